/*
 * Parses click-event JSON into ClickEventBean with JsonUtils and passes it to
 * ActionManager.getInstance().execRouter. It then checks the boolean result and the page name and
 * Bundle that RECORDER captured. RECORDER is registered on ActivityLauncher and reordered before
 * each test, and the static recording flag switches it on in setUp and off in tearDown. One test
 * instead reads the Intent the Robolectric application started, where the page is named by its
 * target extra.
 */
package com.iqiyi.acg.runtime.card.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import host.HostRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * A card's click event goes through ActionManager to the handler of its type, which opens the
 * page through the app's page router (ActivityLauncher; the test's route handler stands where the
 * app's init registers the comic router and records the page it is asked for).
 */
@RunWith(HostRunner.class)
public class ActionManagerTest {
    /**
     * Set by RECORDER on each route it accepts, and reset to null in setUp.
     */
    private static String page;
    private static Bundle extras;
    /** Route handlers stay registered for the process; this one answers only while its test runs. */
    private static boolean recording;
    /**
     * Returning false declines the route. Returning true accepts it after storing the page name
     * and params.
     */
    private static final ActivityLauncher.RouteHandler RECORDER = (context, nav, params) -> {
        if (!recording) {
            return false;
        }
        page = nav;
        extras = params;
        return true;
    };

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // register runs on every setUp. askedFirst then removes the first occurrence of RECORDER
        // and inserts it at index 0.
        ActivityLauncher.register(RECORDER);
        askedFirst(RECORDER);
        recording = true;
        // Reset so a value left by an earlier test cannot satisfy this test's asserts; several
        // tests expect page to stay null.
        page = null;
        extras = null;
    }

    @After
    public void tearDown() {
        // Switched off after each test, so RECORDER declines routes that other test classes make
        // while it stays in the list.
        recording = false;
    }

    /**
     * The recorder is asked before the comic router that the manifest's Application registers
     * (which would open the pages itself), so it reads the page each event asks for.
     */
    @SuppressWarnings("unchecked")
    private static void askedFirst(ActivityLauncher.RouteHandler handler) throws ReflectiveOperationException {
        // handlers is static, hence get(null). The list obtained is the field's own object, so
        // reordering it reorders the live list.
        java.lang.reflect.Field field = ActivityLauncher.class.getDeclaredField("handlers");
        field.setAccessible(true);
        java.util.List<ActivityLauncher.RouteHandler> handlers = (java.util.List<ActivityLauncher.RouteHandler>) field.get(null);
        // remove drops the first occurrence, if any, before add puts the handler at index 0, ahead
        // of those already there.
        handlers.remove(handler);
        handlers.add(0, handler);
    }

    private static ClickEventBean event(String json) {
        return JsonUtils.fromJson(json, ClickEventBean.class);
    }

    @Test
    public void comicDetailEventOpensTheComicsDetailPage() {
        // Type 102 with a comicId is expected to open comic_detail, with comicId passed through
        // unchanged.
        ClickEventBean bean = event("{\"eventType\":\"102\",\"eventParam\":{\"comicId\":\"2050\"}}");
        assertTrue(ActionManager.getInstance().execRouter(context, bean));
        assertEquals("comic_detail", page);
        assertEquals("2050", extras.getString("comicId"));
    }

    @Test
    public void typeIsTakenFromTheSuffixAfterTheLastUnderscore() {
        // For card_103 the type read is 103, which opens novel_detail with bookId.
        ClickEventBean bean = event("{\"eventType\":\"card_103\",\"eventParam\":{\"bookId\":\"77\"}}");
        // The three-argument overload with a null callback must still route.
        assertTrue(ActionManager.getInstance().execRouter(context, bean, null));
        assertEquals("novel_detail", page);
        assertEquals("77", extras.getString("bookId"));
    }

    @Test
    public void animeEventPlaysTheAnimeAndAVerticalVideoOpensTheShortPlayer() {
        // With animeId, type 101 opens video_detail, and the id arrives under QIPU_ID.
        assertTrue(ActionManager.getInstance().execRouter(context,
                event("{\"eventType\":\"101\",\"eventParam\":{\"animeId\":\"9\"}}")));
        assertEquals("video_detail", page);
        assertEquals("9", extras.getString("QIPU_ID"));

        // The same type with videoVertical true opens short_player, with videoId instead.
        assertTrue(ActionManager.getInstance().execRouter(context,
                event("{\"eventType\":\"101\",\"eventParam\":{\"videoId\":\"5\",\"videoVertical\":true,\"title\":\"t\"}}")));
        assertEquals("short_player", page);
        assertEquals("5", extras.getString("videoId"));
    }

    @Test
    public void unknownTypeIsBlockedAndOpensNothing() {
        // 999 and the empty string are invalid types, while 102 is valid.
        assertTrue(ActionManager.getInstance().isNotValidType("999"));
        assertTrue(ActionManager.getInstance().isNotValidType(""));
        assertFalse(ActionManager.getInstance().isNotValidType("102"));
        // An invalid type returns false and never reaches RECORDER, so page stays null.
        assertFalse(ActionManager.getInstance().execRouter(context, event("{\"eventType\":\"999\"}")));
        assertNull(page);
    }

    @Test
    public void eventMissingWhatItsPageNeedsOpensNothing() {
        // Each returns false: type 102 with no eventParam, type 124 whose eventParam has no url,
        // and a null context.
        assertFalse(ActionManager.getInstance().execRouter(context, event("{\"eventType\":\"102\"}")));
        assertFalse(ActionManager.getInstance().execRouter(context, event("{\"eventType\":\"124\",\"eventParam\":{}}")));
        assertFalse(ActionManager.getInstance().execRouter(null, event("{\"eventType\":\"102\"}")));
        assertNull(page);
    }

    @Test
    public void changeFooterRefreshesTheCardItCameFrom() {
        // calls[0] counts onCardShown and calls[1] counts refresh.
        final int[] calls = new int[2];
        ActionCallback card = new ActionCallback() {
            @Override
            public void onCardShown() {
                calls[0]++;
            }

            @Override
            public void refresh() {
                calls[1]++;
            }
        };
        // Type 135 calls refresh on the callback passed in and returns true.
        assertTrue(ActionManager.getInstance().execRouter(context, event("{\"eventType\":\"135\"}"), card));
        assertEquals(1, calls[1]);
        // With no callback to refresh, type 135 returns false.
        assertFalse(ActionManager.getInstance().execRouter(context, event("{\"eventType\":\"135\"}"), null));
        // Type 123 calls onCardShown instead.
        assertTrue(ActionManager.getInstance().execRouter(context, event("{\"eventType\":\"123\"}"), card));
        assertEquals(1, calls[0]);
    }

    @Test
    public void webEventOpensItsUrlInTheWebView() {
        // Type 124 opens h5 and passes the url under clickParam.
        assertTrue(ActionManager.getInstance().execRouter(context,
                event("{\"eventType\":\"124\",\"eventParam\":{\"url\":\"http://127.0.0.1/a\"}}")));
        assertEquals("h5", page);
        assertEquals("http://127.0.0.1/a", extras.getString("clickParam"));
    }

    @Test
    public void jumpEventWithAStatisticsPieceWithoutAValueStillOpensItsPage() {
        // The url is itself an escaped JSON string inside the event's JSON. Its biz_statistics
        // ends in "from" with no "=", which is the valueless piece that must not stop the jump.
        String jump = "{\\\"biz_params\\\":{\\\"biz_sub_id\\\":\\\"2\\\","
                + "\\\"biz_dynamic_params\\\":\\\"qipu_id=2050\\\",\\\"biz_statistics\\\":\\\"s2=home&from\\\"}}";
        assertTrue(ActionManager.getInstance().execRouter(context,
                event("{\"eventType\":\"126\",\"eventParam\":{\"url\":\"" + jump + "\"}}")));
        // The opened page is read from the Intent the application started, not from RECORDER's
        // fields.
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("comic_detail", started.getStringExtra("target"));
        assertEquals("2050", started.getStringExtra("comicId"));
    }
}
