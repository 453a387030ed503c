/*
 * Dispatches taps on clickable spans of a fixed Spannable. It converts touch coordinates to a text
 * offset, highlights the span on press and fires it on release.
 */
package com.iqiyi.commonwidget.feed.text;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 主要是对文本的点击事件进行分发
 */
public class TopicTouchListener implements View.OnTouchListener {
    Spannable spannable;

    public TopicTouchListener(Spannable s) {
        spannable = s;
    }

    @Override
    public boolean onTouch(View widget, MotionEvent event) {
        // The raw action is compared, so pointer index bits are not masked out before the DOWN and
        // UP checks.
        int action = event.getAction();

        if (!(widget instanceof TextView)) return false;
        TextView textView = (TextView) widget;

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Padding is removed and scroll is added so that x and y are in the layout's own
            // coordinates before the line and offset lookup.
            x -= textView.getTotalPaddingLeft();
            y -= textView.getTotalPaddingTop();

            x += textView.getScrollX();
            y += textView.getScrollY();

            Layout layout = textView.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // When spans overlap at the offset, only the first one found is handled.
            ClickableSpan[] links = spannable.getSpans(off, off, ClickableSpan.class);
            if (links.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(textView);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(spannable, spannable.getSpanStart(links[0]), spannable.getSpanEnd(links[0]));
                }
                // Returns true on both press and release over a span, so the TextView never sees
                // those events.
                return true;
            } else {
                // Touches outside any span clear the selection and return false, leaving the event
                // to the view.
                Selection.removeSelection(spannable);
            }
        }

        return false;
    }
}
