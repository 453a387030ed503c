/*
 * Turns the first tab of each line in key/value text into an invisible spacer so that every value
 * starts at the same horizontal position. Keys are measured with an internal Paint whose size the
 * caller sets. One spacer per key is built and cached, and buildText rebuilds the cache only when
 * the key list or the text size changes. reset clears the cache.
 */
package com.iqiyi.video.qyplayersdk.overlay.tab;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;

public class TabAlignHelper {

    private Paint paint = new Paint();

    /**
     * False forces the next buildText to measure keys and rebuild spacers.
     */
    private volatile boolean measured;
    private List<String> keys = new ArrayList<>();
    private List<ShapeDrawable> drawables = new ArrayList<>();

    private List<String> splitKeys(String content) {
        List<String> list = new ArrayList<>();

        // Each line's key is the text before its first tab, or the whole line if it has none;
        // String.split drops trailing empty lines.
        String[] items = content.split("\n");
        if (items != null) {
            for (String item : items) {
                if (item != null) {
                    String[] kv = item.split("\t");
                    // already key value
                    list.add(kv[0]);
                }
            }
        }

        return list;
    }

    public void setTextSize(float size) {
        paint.setTextSize(size);
        measured = false;
    }

    public SpannableString buildText(String content) {
        List<String> keysNeedCheck = splitKeys(content);
        // List.equals compares keys in order, so renamed, added or reordered keys all trigger a
        // new measurement.
        if (!keys.equals(keysNeedCheck)) {
            DebugLog.i("{TabAlignHelpper}", "keys had been changed, so need measure again.");
            measured = false;
            keys = keysNeedCheck;
        }
        if (!measured) {
            DebugLog.i("{TabAlignHelpper}", "begin to measure key and create tab drawable.");
            List<ShapeDrawable> shapeDrawables = measureTabs(keysNeedCheck);
            measured = true;
            drawables = shapeDrawables;
        }
        SpannableString ss = buildSpans(content, drawables);
        return ss;
    }

    private List<ShapeDrawable> measureTabs(List<String> keys) {
        float[] keyWidths = new float[keys.size()];
        int index = 0;
        float xMax = 0.f;
        for (String key : keys) {
            float x = paint.measureText(key);
            if (x >= xMax) {
                xMax = x;
            }
            keyWidths[index++] = x;
        }

        int l = 5;
        // Example: key widths 30 and 80px give xMax 80 and totalMax 130, so the spacers are 100
        // and 50px wide and each key plus its spacer spans 130px.
        float totalMax = xMax + l * 10.f;

        List<ShapeDrawable> tabs = new ArrayList<>(keyWidths.length);
        for (float keyWidth : keyWidths) {
            ShapeDrawable tab = new ShapeDrawable();
            tab.getPaint().setColor(Color.TRANSPARENT);
            float realWidth = totalMax - keyWidth;
            tab.setBounds(0, 0, (int) realWidth, l);
            tabs.add(tab);
        }
        return tabs;
    }

    private SpannableString buildSpans(String content, List<ShapeDrawable> drawables) {
        SpannableString ss = new SpannableString(content);

        int size = drawables.size();
        int start = 0;
        // The i-th tab found in the text gets the i-th spacer, which replaces that tab character
        // through an ImageSpan; once the tabs run out, the remaining spacers are unused.
        for (int i = 0; i < size; i++) {
            int index = content.indexOf("\t", start);
            if (index >= 0) {
                ShapeDrawable shapeDrawable = drawables.get(i);
                ImageSpan span = new ImageSpan(shapeDrawable);
                start = index + 1;
                ss.setSpan(span, index, start, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        return ss;
    }

    public void reset() {
        measured = false;
        keys.clear();
        drawables.clear();
    }

}
