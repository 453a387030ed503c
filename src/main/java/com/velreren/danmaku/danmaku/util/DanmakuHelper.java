/*
 * Static helpers for danmaku items: collision tests, ordering, rendering into a reusable draw
 * cache, text splitting, optional emotion parsing and thinning a store. isCollision first compares
 * start times, then asks overlapsAt for each item's point array at a given time, and
 * checkOverlapDirection compares those arrays per lane type. normalizeType is applied throughout,
 * so type 8 is tested as type 1. limitDanmakuCount cuts a store into spans 1000 sequence units
 * wide and caps how many items each span keeps. The only shared state is the static emotion
 * parser, which both emotion methods check before use.
 */
package com.velreren.danmaku.danmaku.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;

import com.velreren.danmaku.core.model.DanmakuCollection;
import com.velreren.danmaku.core.model.DanmakuIterator;
import com.velreren.danmaku.core.model.DanmakuItem;
import com.velreren.danmaku.core.model.DanmakuRenderer;
import com.velreren.danmaku.core.model.DanmakuView;
import com.velreren.danmaku.danmaku.model.android.DanmakuStore;
import com.velreren.danmaku.danmaku.model.android.DrawCache;
import com.velreren.danmaku.danmaku.model.android.DrawCacheHolder;

import java.util.regex.Pattern;

/**
 * 弹幕工具类
 */
public class DanmakuHelper {

    /**
     * Null unless assigned; until then containsEmotion reports false and toEmotionText only wraps
     * the text.
     */
    private static EmotionParser emotionParser;

    /**
     * Example: a danmaku at 1000 and an item at 1500 with duration 3000 give an offset of 500. If
     * neither is fixed and the lane type is not 4 or 5, points are compared at currTime and again
     * when the first item ends, at its time plus its duration.
     */
    public static boolean isCollision(DanmakuView danmakuView, DanmakuItem danmaku, DanmakuItem Danmakuitem, long duration, long currTime) {
        int type = normalizeType(danmaku.getType());
        if (danmaku.isHidden())
            return false;

        long time = Danmakuitem.getTime() - danmaku.getTime();
        // An item starting at or before the first one counts as colliding, whatever its position.
        if (time <= 0)
            return true;
        if (Math.abs(time) >= duration || danmaku.isFixed() || Danmakuitem.isFixed())
            return false;
        // Types 4 and 5 collide whenever their start times lie within duration of each other, with
        // no point check.
        if (type == 5 || type == 4)
            return true;
        return overlapsAt(danmakuView, danmaku, Danmakuitem, currTime) ||
                overlapsAt(danmakuView, danmaku, Danmakuitem, danmaku.getTime() + danmaku.getDuration());
    }

    public static boolean isSpecialDanmaku(DanmakuItem item) {
        if (item == null) {
            return false;
        }
        return item.getType() == 8 || item.getType() == 9;
    }

    /**
     * Equal priorities fall back to sequence. For example, sequences 7 and 3 give 4, placing item1
     * after item2. The long difference is cast to int.
     */
    public static int compareDanmaku(DanmakuItem item1, DanmakuItem item2) {
        if (item1.getPriority() == item2.getPriority()) {
            return (int) (item1.getSequence() - item2.getSequence());
        }
        return item1.getPriority() - item2.getPriority();
    }

    /**
     * Returns false when either item gives no points at that time, so such items never overlap.
     */
    private static boolean overlapsAt(DanmakuView view, DanmakuItem d1, DanmakuItem d2, long time) {
        float[] rectARL = d1.getPoints(view, time);
        float[] rectBRL = d2.getPoints(view, time);

        if (rectARL == null || rectBRL == null) {
            return false;
        }
        return checkOverlapDirection(d1.getType(), d2.getType(), rectARL, rectBRL);
    }

    /**
     * Only items of the same normalized type can overlap. Type 1 compares B's element 0 with A's
     * element 2, type 6 compares B's element 2 with A's element 0, and any other type yields
     * false.
     */
    private static boolean checkOverlapDirection(int t1, int t2, float[] rectA, float[] rectB) {
        t1 = normalizeType(t1);
        t2 = normalizeType(t2);
        if (t1 != t2) {
            return false;
        }

        boolean overlap = false;
        if (t1 == 1) {
            overlap = rectB[0] < rectA[2];
        } else if (t1 == 6) {
            overlap = rectB[2] > rectA[0];
        }

        return overlap;
    }

    /**
     * Reuses the given holder when one is passed and creates one otherwise. Bounds are recorded
     * only for hardware-accelerated views.
     */
    public static DrawCacheHolder createDrawCache(DanmakuItem danmaku, DanmakuView danmakuView, DrawCacheHolder holder) {
        if (holder == null) {
            holder = new DrawCacheHolder();
        }

        // The measured size is rounded up, e.g. 10.2 by 4.0 becomes 11 by 4, so no fractional
        // pixel is clipped.
        int width = (int) Math.ceil(danmaku.width);
        int height = (int) Math.ceil(danmaku.height);

        holder.resize(width, height, danmakuView.getDensity(), false);

        DrawCache cache = holder.get();
        if (cache != null) {
            // The view has to implement DanmakuRenderer as well, or this cast throws.
            DanmakuRenderer renderer = (DanmakuRenderer) danmakuView;
            renderer.drawDanmaku(danmaku, cache.canvas, 0, 0, true);
            if (danmakuView.isHardwareAccelerated()) {
                cache.setBounds(danmakuView.getWidth(), danmakuView.getHeight(),
                        danmakuView.getXOffset(), danmakuView.getYOffset());
            }
        }

        return holder;
    }

    /**
     * The same object is never reported as a duplicate of itself. Two items sharing one text
     * reference, or both with null text, are duplicates; otherwise equals decides.
     */
    public static final boolean isSameContent(DanmakuItem d1, DanmakuItem d2) {
        if (d1 == d2) {
            return false;
        }

        if (d1.text == d2.text) {
            return true;
        }

        return d1.text != null && d1.text.equals(d2.text);
    }

    public static void setDanmakuText(DanmakuItem danmaku, CharSequence text) {
        danmaku.text = text;

        // The separator is the two-character string "/n". The -1 limit keeps trailing empty lines,
        // so "a/nb/n" gives three lines. Text without a separator leaves lines unchanged.
        if (!TextUtils.isEmpty(text) && text.toString().contains("/n")) {
            String[] lines = String.valueOf(danmaku.text).split("/n", -1);
            if (lines.length > 1) {
                danmaku.lines = lines;
            }
        }
    }

    public static boolean containsEmotion(String text) {
        if (null != emotionParser) {
            return emotionParser.isContainEmotion(text);
        }
        return false;
    }

    /**
     * Without a parser the text still comes back as a SpannableString, so callers get a spannable
     * result either way.
     */
    public static CharSequence toEmotionText(Context context, CharSequence source, int fontHeight) {
        if (null != emotionParser) {
            source = emotionParser.parseEmotion(context, source, fontHeight);
        } else {
            SpannableString spannableString = new SpannableString(source);
            source = spannableString;
        }
        return source;
    }

    /**
     * 是否匹配
     */
    public static boolean matchesPattern(String text, Pattern matcher) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // find() succeeds on a match anywhere in the text, not only on a full-string match.
        return matcher.matcher(text).find(); //正则匹配。．．
    }

    /**
     *  限制数量
     */
    public static void limitDanmakuCount(DanmakuCollection danmakuCollection, int threshold) {
        if (danmakuCollection == null || danmakuCollection.isEmpty()) {
            return;
        }

        if (threshold == 0) {
            danmakuCollection.clear();
            return;
        }

        // The spread between the first and last sequence is cut into whole 1000-wide spans. For
        // example, 0 to 5500 gives range 5, and items past 5000 are never scanned. With threshold
        // 3 and 20 items, 3 × 5 = 15 is below 20, so trimming runs.
        long start = danmakuCollection.first().getSequence();
        long end = danmakuCollection.last().getSequence();
        long duration = end - start;
        long range = duration/1000;
        if (range <= 0) {
            return;
        }

        if ((threshold*range) >= (danmakuCollection.size())) {
            return;
        }

        // The collection has to be a DanmakuStore. A second sorted store over its items answers
        // getRange, while removals go to the original collection.
        DanmakuStore temp = new DanmakuStore();
        temp.setSorted(true);
        temp.setItems(((DanmakuStore) danmakuCollection).items);
        for (int ix = 0; ix < range; ix++) {
            end = start + 1000;
            DanmakuCollection subs = temp.getRange(start, end);
            if (subs != null) {
                int last = subs.size();
                // Within each span the first threshold items in iteration order stay, and the rest
                // are removed.
                if (last > threshold) {
                    int index = 0;
                    DanmakuIterator i1 = subs.iterator();
                    while (i1.hasNext()) {
                        DanmakuItem d1 = i1.next();
                        if (index < threshold) {
                            index++;
                        } else {
                            danmakuCollection.remove(d1);
                        }
                    }
                }
            }
            start = end;
        }
    }

    /**
     * Null counts as normal. Otherwise the type field must be 0 and getType must be neither 8 nor
     * 9, the types isSpecialDanmaku reports.
     */
    public static boolean isNormalDanmaku(DanmakuItem danmakuItem) {
        if (danmakuItem == null) {
            return true;
        }
        if (danmakuItem.type == 0 && danmakuItem.getType()!= 8 &&
                danmakuItem.getType()!=9) {
            return true;
        }
        return false;
    }

    // type 8 is laid out like type 1
    private static int normalizeType(int type) {
        if (type == 8) {
            return 1;
        }
        return type;
    }

    /**
     * Assumes four bytes per pixel, e.g. 100 by 50 gives 20000.
     */
    public static int bitmapByteSize(int width, int height) {
        int bp = 4;
        return bp * width * height;
    }


}
