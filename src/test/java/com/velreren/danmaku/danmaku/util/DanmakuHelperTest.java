package com.velreren.danmaku.danmaku.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velreren.danmaku.core.model.DanmakuItem;
import com.velreren.danmaku.core.model.DanmakuIterator;
import com.velreren.danmaku.core.model.DanmakuView;
import com.velreren.danmaku.danmaku.model.android.DanmakuList;
import com.velreren.danmaku.engine.model.TextDanmaku;
import host.HostRunner;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The rules the danmaku layer lays out and thins its danmakus by. */
@RunWith(HostRunner.class)
public class DanmakuHelperTest {

    private static TextDanmaku danmaku(String text, long time, int type, long duration) {
        TextDanmaku d = new TextDanmaku(text, type);
        d.setTime(time);
        d.duration = duration;
        d.width = 100;
        d.height = 20;
        return d;
    }

    private static final DanmakuView VIEW = new DanmakuView() {
        public int getWidth() { return 1000; }
        public int getHeight() { return 500; }
        public float getDensity() { return 1; }
        public boolean isHardwareAccelerated() { return false; }
        public float getXOffset() { return 0; }
        public float getYOffset() { return 0; }
    };

    @Test
    public void crowdedSecondsAreThinnedToTheThreshold() {
        DanmakuList list = new DanmakuList();
        // five danmakus in the first second, one in each of the next two
        for (int i = 0; i < 5; i++) {
            list.addItem(danmaku("a" + i, 100 * i, 1, 4000));
        }
        list.addItem(danmaku("b", 1500, 1, 4000));
        list.addItem(danmaku("c", 2500, 1, 4000));

        DanmakuHelper.limitDanmakuCount(list, 2);

        List<String> left = new ArrayList<>();
        DanmakuIterator it = list.iterator();
        while (it.hasNext()) {
            left.add(String.valueOf(it.next().text));
        }
        // the first two of the crowded second survive, in order; sparse seconds are untouched
        assertArrayEquals(new String[]{"a0", "a1", "b", "c"}, left.toArray(new String[0]));
    }

    @Test
    public void thresholdZeroClearsAll() {
        DanmakuList list = new DanmakuList();
        list.addItem(danmaku("a", 0, 1, 4000));
        list.addItem(danmaku("b", 3000, 1, 4000));
        DanmakuHelper.limitDanmakuCount(list, 0);
        assertTrue(list.isEmpty());
    }

    @Test
    public void scrollingDanmakusCollideOnlyWhenTheyOverlap() {
        DanmakuItem first = danmaku("first", 1000, 1, 4000);
        DanmakuItem close = danmaku("close", 1100, 1, 4000);
        DanmakuItem far = danmaku("far", 3000, 1, 4000);
        // the second one entered before the first left the right edge: they overlap
        assertTrue(DanmakuHelper.isCollision(VIEW, first, close, 4000, 1100));
        // two seconds apart, the first is far ahead of the second
        assertFalse(DanmakuHelper.isCollision(VIEW, first, far, 4000, 3000));
        // one starting at or before the first always collides; one a whole duration later never
        assertTrue(DanmakuHelper.isCollision(VIEW, close, first, 4000, 1100));
        assertFalse(DanmakuHelper.isCollision(VIEW, first, danmaku("later", 5000, 1, 4000), 4000, 5000));
    }

    @Test
    public void fixedTypesAlwaysCollideWithinTheDuration() {
        DanmakuItem top = danmaku("top", 1000, 5, 4000);
        assertTrue(DanmakuHelper.isCollision(VIEW, top, danmaku("top2", 3000, 5, 4000), 4000, 3000));
        top.setHidden(true);
        assertFalse(DanmakuHelper.isCollision(VIEW, top, danmaku("top3", 3000, 5, 4000), 4000, 3000));
    }

    @Test
    public void textWithLineMarkersIsSplit() {
        TextDanmaku d = danmaku("", 0, 1, 4000);
        DanmakuHelper.setDanmakuText(d, "one/ntwo/n");
        assertEquals("one/ntwo/n", d.text);
        assertArrayEquals(new String[]{"one", "two", ""}, d.lines);
    }
}
