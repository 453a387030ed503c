/*
 * Sends clicks and long presses on the text to the ClickableSpan under the last touch point. On
 * API 17 to 23 it also trims the extra line spacing below the last line. onTouchEvent records each
 * event's coordinates and whether the event was ACTION_UP. performClick looks up a span only when
 * that flag is set and then clears it; performLongClick always uses the last recorded point. A
 * span can implement ClickHandler or LongClickHandler to decide whether it consumes the event;
 * otherwise its onClick runs and the event counts as consumed.
 */
package com.velreren.qyui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.SpannedString;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velreren.qyui.config.AppConfig;

/**
 * 点击、长按时分发给触摸点下的ClickableSpan
 */
public class QyUiTextView extends StaticLayoutTextView {
    /**
     * Last touch coordinates in view space, overwritten by every touch event.
     */
    private PointF touchPoint = new PointF();
    /**
     * True only right after an ACTION_UP, so a click not following a finger release skips span
     * lookup.
     */
    private boolean touchClickPending;

    public QyUiTextView(Context context) {
        this(context, null);
    }

    public QyUiTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QyUiTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A ClickHandler's result decides whether the click is consumed; a plain span always consumes
     * it, and no span returns false so the normal click path runs.
     */
    private boolean dispatchClick(final TextView textView, final ClickableSpan clickableSpan) {
        if (clickableSpan != null) {
            if (clickableSpan instanceof ClickHandler) {
                return ((ClickHandler) clickableSpan).handle(textView);
            } else {
                clickableSpan.onClick(textView);
                return true;
            }
        }
        return false;
    }

    private boolean dispatchLongClick(final TextView textView, final ClickableSpan clickableSpan) {
        if (clickableSpan != null) {
            if (clickableSpan instanceof LongClickHandler) {
                return ((LongClickHandler) clickableSpan).handle(textView);
            } else {
                // A plain span's onClick serves long presses too.
                clickableSpan.onClick(textView);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Only on API 17 through 23 with positive extra spacing is the height reduced by the
            // trailing spacing that updateLayout reports.
            if (Build.VERSION.SDK_INT > 16 && Build.VERSION.SDK_INT < 24) {


                if (getLineSpacingExtra() > 0f) {
                    int measureHeight = getMeasuredHeight();
                    int offset;
                    if ((offset = updateLayout()) > 0) {

                        // Example: measured height 120 and offset 8 give a final height of 112.
                        setMeasuredDimension(getMeasuredWidth(),
                                measureHeight - offset);
                    }
                }
            }
        } catch (Exception e) {
            // Rethrown in debug configuration; otherwise the exception is swallowed and measuring
            // ends here.
            if (AppConfig.isDebug4()) {
                throw e;
            }
            return;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchPoint.set(event.getX(), event.getY());
        touchClickPending = event.getActionMasked() == MotionEvent.ACTION_UP;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // Clearing the flag keeps a later click without a new ACTION_UP from reusing a stale
        // point.
        ClickableSpan clickableSpan = touchClickPending ? findSpanAt(touchPoint) : null;
        touchClickPending = false;

        if (dispatchClick(this, clickableSpan)) {
            return true;
        }
        // Falls back to the view's own click handling when no span consumed it.
        return super.performClick();
    }

    @Override
    public boolean performLongClick() {
        try {
            // Uses the last point whatever its action, since a long press fires while the finger
            // is still down.
            ClickableSpan clickableSpan = findSpanAt(touchPoint);
            if (dispatchLongClick(this, clickableSpan)) {
                return true;
            }
            return super.performLongClick();
        } catch (Exception e) {
            if (AppConfig.isDebug4()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }

        // Reached only after a swallowed exception; reports the long press as not handled.
        return false;
    }

    private ClickableSpan findSpanAt(PointF pointF) {

        if (pointF == null) return null;
        try {
            // Only SpannedString text is searched; any other text type yields null.
            if (getText() instanceof SpannedString) {
                SpannedString spannedString = (SpannedString) getText();
                final int x = (int) pointF.x;
                final int y = (int) pointF.y;
                // Example: touch x 50 with total left padding 10 and scrollX 0 gives horizontal
                // offset 40 into the layout.
                int offsetX = x - getTotalPaddingLeft();
                int offsetY = y - getTotalPaddingTop();

                offsetX += getScrollX();
                offsetY += getScrollY();

                Layout layout = getTextLayout();
                final int line = layout.getLineForVertical(offsetY);
                final int offset = layout.getOffsetForHorizontal(line, offsetX);
                // An offset at the very end of the text has no character and is skipped; of
                // several spans there, only the first is returned.
                if (getText() != null && offset < getText().length()) {
                    ClickableSpan[] spans =
                            spannedString.getSpans(offset, offset, ClickableSpan.class);

                    if (spans.length != 0) return spans[0];
                }
            }
        } catch (Exception e) {
            if (AppConfig.isDebug4()) {
                throw e;
            }
        }
        return null;
    }

    /**
     * Reused by updateLayout to avoid allocating a Rect on each measure.
     */
    private Rect textBounds = new Rect();


    /**
     * 计算最后一行多出的行间距，没有时返回0
     */
    public int updateLayout() {
        textBounds.setEmpty();
        // Index of the last line; with no lines it is -1 and the method returns 0.
        int lineCount = getLineCount() - 1;

        if (lineCount >= 0) {
            Layout l = getTextLayout();
            if (null == l) {
                return 0;
            }
            // pos is the last line's baseline, while textBounds.bottom includes the spacing added
            // below it.
            int pos = getLineBounds(lineCount, textBounds);
            // The trim is computed only when the measured height equals the layout height.
            if (getMeasuredHeight() == l.getHeight()) {
                // Example: bounds bottom 130, baseline 110 and descent 8 give 12 pixels of
                // trailing spacing.
                int offset = textBounds.bottom - (pos + l.getPaint().getFontMetricsInt().descent);
                return offset;
            }
        }
        return 0;
    }

    /**
     * Lets a span report whether it consumed a click; false makes performClick fall back to the
     * normal path.
     */
    public interface ClickHandler {
        boolean handle(final View view);
    }

    public interface LongClickHandler {
        boolean handle(final View view);
    }
}
