/*
 * Builds a QiyiDanmakuParser with a DanmakuContext, loads an input stream wrapped in StreamHolder,
 * parses it, and flattens the returned collection into a list by draining its iterator. The shared
 * XML holds three bullets out of show-time order, one of them with a content type that is not
 * enabled, so the tests can check ordering, filtering, field decoding and the parse index.
 * setEnabledTypes changes a global table, so restoreTypes puts the full type list back after every
 * test.
 */
package danmaku.parser.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velreren.danmaku.core.model.DanmakuIterator;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.danmaku.drawing.DanmakuTypeTable;
import com.velreren.danmaku.engine.model.Danmaku;
import com.velreren.danmaku.engine.model.DanmakuCollection;
import host.HostRunner;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** A danmaku XML file, as the bullet server sends it, parsed into the engine's danmakus. */
@RunWith(HostRunner.class)
public class QiyiDanmakuParserTest {

    /**
     * In file order: c2 at 12 s, c1 at 3 s, and c3 with type 77. Show times are in seconds, and
     * the tests expect milliseconds (3000 and 12000).
     */
    private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<danmu><data><entry><list>"
            + "<bulletInfo><contentId>c2</contentId><content>second &amp;lt;3</content><showTime>12</showTime>"
            + "<color>ff0000</color><contentType>0</contentType><uid>u2</uid><name>Bo</name></bulletInfo>"
            + "<bulletInfo><contentId>c1</contentId><content>first</content><showTime>3</showTime>"
            + "<color>00ff00</color><contentType>200</contentType><uid>u1</uid><name>Al</name></bulletInfo>"
            + "<bulletInfo><contentId>c3</contentId><content>odd type</content><showTime>5</showTime>"
            + "<color>ffffff</color><contentType>77</contentType></bulletInfo>"
            + "</list></entry></data></danmu>";

    @After
    public void restoreTypes() {
        // The full set of enabled types, restored so that a narrowed set cannot leak into the next
        // test.
        DanmakuTypeTable.setEnabledTypes(0, 8, 9, 10, 100, 108, 109, 200, 208);
    }

    private static DanmakuCollection parse(java.io.InputStream in) {
        QiyiDanmakuParser parser = new QiyiDanmakuParser();
        // The context is set before load and parse, in that order, as every parse in this class
        // does.
        parser.setConfig(DanmakuContext.create(RuntimeEnvironment.getApplication()));
        parser.load(new StreamHolder(in));
        return parser.parse();
    }

    private static List<Danmaku> list(DanmakuCollection collection) {
        List<Danmaku> out = new ArrayList<>();
        // Each item is cast to Danmaku, so the collection is expected to hold only that type.
        DanmakuIterator it = collection.iterator();
        while (it.hasNext()) {
            out.add((Danmaku) it.next());
        }
        return out;
    }

    @Test
    public void fileIsParsedIntoTimeOrderedDanmakus() throws Exception {
        // Writing the XML to a cache file runs the parser over a file stream;
        // disabledTypesAreLeftOut uses a byte-array stream instead.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bullets.xml");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(XML.getBytes(StandardCharsets.UTF_8));
        }
        List<Danmaku> danmakus = list(parse(new FileInputStream(file)));

        // the unknown content type 77 is dropped; the rest come in show-time order
        assertEquals(2, danmakus.size());
        // Sorting by show time puts c1 (3 s) ahead of c2 (12 s), even though c2 comes first in the
        // file.
        Danmaku first = danmakus.get(0);
        assertEquals("first", first.getContent());
        assertEquals(3000, first.getTime());
        // "00ff00" is read as RGB and given full alpha, which yields 0xFF00FF00.
        assertEquals(0xFF00FF00, first.getTextColor());
        assertEquals(200, first.getContentType());
        assertEquals(Danmaku.TYPE_FIX_BOTTOM, first.getType()); // 200 maps to the bottom layout
        assertEquals("u1", first.getUid());
        assertEquals(1, first.index); // second in parse order

        Danmaku second = danmakus.get(1);
        assertEquals("second <3", second.getContent()); // "&amp;" decoded first, then "&lt;"
        assertEquals(12000, second.getTime());
        assertEquals(0xFFFF0000, second.getTextColor());
        assertEquals(Danmaku.TYPE_SCROLL_RL, second.getType());
        assertEquals(0, second.index);
        // painted at least 16dp high
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        // A density of 2 would give a paint height of 32 pixels; the delta allows for float
        // rounding.
        assertEquals(16 * density, second.getPaintHeight(), 0.01f);
    }

    @Test
    public void disabledTypesAreLeftOut() {
        // With only type 200 enabled, c2 (type 0) is dropped along with c3, which leaves c1 alone.
        DanmakuTypeTable.setEnabledTypes(200);
        List<Danmaku> danmakus = list(parse(new ByteArrayInputStream(XML.getBytes(StandardCharsets.UTF_8))));
        assertEquals(1, danmakus.size());
        assertEquals("c1", danmakus.get(0).getContentId());
    }

    @Test
    public void malformedNumberGivesAnEmptyList() {
        // A showTime of "soon" is not a number; the parse returns an empty collection instead of
        // throwing.
        String bad = "<danmu><bulletInfo><content>x</content><showTime>soon</showTime>"
                + "<contentType>0</contentType></bulletInfo></danmu>";
        DanmakuCollection result = parse(new ByteArrayInputStream(bad.getBytes(StandardCharsets.UTF_8)));
        assertTrue(result.isEmpty());
    }

    @Test
    public void noSourceGivesAnEmptyList() {
        // No config and no load are given, and parse still returns a non-null, empty collection.
        QiyiDanmakuParser parser = new QiyiDanmakuParser();
        DanmakuCollection result = parser.parse();
        assertFalse(result == null);
        assertTrue(result.isEmpty());
    }
}
