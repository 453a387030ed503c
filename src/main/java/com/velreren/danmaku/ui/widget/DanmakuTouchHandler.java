/*
 * Lets the user tap the bullet-comment (danmaku) items that are on screen. On ACTION_DOWN it
 * hit-tests the touch point against the bounds of every visible item and keeps the matches in
 * touchedDanmakus. On ACTION_UP it reports that set, and then its last item, to the view's click
 * listener. The handler therefore depends on a DOWN arriving before each UP, and it shares one
 * view reference and two reusable rectangles across calls.
 */
package com.velreren.danmaku.ui.widget;

import android.graphics.RectF;
import android.view.MotionEvent;

import com.velreren.danmaku.controller.IDanmakuView;
import com.velreren.danmaku.core.model.DanmakuItem;
import com.velreren.danmaku.core.model.DanmakuIterator;
import com.velreren.danmaku.danmaku.model.android.DanmakuStore;
import com.velreren.danmaku.util.DisplayUtils;

public class DanmakuTouchHandler {

    private IDanmakuView danmakuView;
    /**
     * Replaced on every ACTION_DOWN and read on the next ACTION_UP; it is null when the down
     * landed in the ignored corner area.
     */
    private DanmakuStore touchedDanmakus;

    /**
     * Reused for every hit test so that checking each item allocates no new RectF.
     */
    private RectF hitRect;
    private RectF clickArea;

    private DanmakuTouchHandler(IDanmakuView view) {
        danmakuView = view;
        hitRect = new RectF();
        clickArea = new RectF();
    }

    /**
     * Each call returns a new handler bound to the given view; no instance is shared.
     */
    public static synchronized DanmakuTouchHandler create(IDanmakuView view) {
        DanmakuTouchHandler handler = new DanmakuTouchHandler(view);
        return handler;
    }

    private void notifyDanmakusClicked(DanmakuStore danmakus) {
        // With no listener registered, the click is silently dropped.
        if (danmakuView.getOnDanmakuClickListener() != null) {
            danmakuView.getOnDanmakuClickListener().onDanmakusClick(danmakus);
        }
    }

    private void notifyDanmakuClicked(DanmakuItem danmaku) {
        if (danmakuView.getOnDanmakuClickListener() != null) {
            danmakuView.getOnDanmakuClickListener().onDanmakuClick(danmaku);
        }
    }

    /**
     * Returns true only when the down or up touches at least one item, so the caller can consume
     * the gesture; MOVE, CANCEL and other actions fall through and return false.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        boolean result = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touchedDanmakus = findDanmakusAt(event.getX(), event.getY());

                if (touchedDanmakus != null && !touchedDanmakus.isEmpty()) {
                    result = true;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (touchedDanmakus != null && !touchedDanmakus.isEmpty()) {
                    notifyDanmakusClicked(touchedDanmakus);
                    // The last item in the store is treated as the topmost one and gets the
                    // single-item callback after the whole set has been reported.
                    DanmakuItem danmaku = getTopDanmaku(touchedDanmakus);
                    if (danmaku != null) notifyDanmakuClicked(danmaku);
                    result = true;
                }
                break;
            }
        }
        return result;
    }

    /**
     * Returns null for a touch in the corner area, otherwise a new store that may be empty;
     * handleTouchEvent treats both cases as "no hit".
     */
    private DanmakuStore findDanmakusAt(float x, float y) {
        DanmakuStore result = new DanmakuStore();

        hitRect.setEmpty();
        clickArea.setEmpty();

        // touches inside this corner area are ignored
        clickArea.set(DisplayUtils.dipToPx(10.0F), DisplayUtils.dipToPx(10.0F),
                DisplayUtils.dipToPx(50.0F), DisplayUtils.dipToPx(50.0F));
        // Touch coordinates are relative to the view, so this square is measured from the view's
        // top-left corner using the converted 10 and 50 values on both axes.
        if (clickArea.contains(x, y)) {
            return null;
        }

        // Only the items the view currently reports as visible are tested, not every item that has
        // been loaded.
        DanmakuStore danmakus = danmakuView.getCurrentVisibleDanmakus();
        if (danmakus != null && !danmakus.isEmpty()) {
            DanmakuIterator itr = danmakus.iterator();
            while (itr.hasNext()) {
                DanmakuItem danmaku = itr.next();

                if (danmaku == null) continue;

                hitRect.set(danmaku.getLeft(), danmaku.getTop(), danmaku.getRight(), danmaku.getBottom());

                // RectF.contains includes the left and top edges and excludes the right and bottom
                // ones. For an item spanning 100,40 to 300,80, a touch at (150,60) hits and a
                // touch at (300,60) misses.
                if (hitRect.contains(x, y)) {
                    result.addItem(danmaku);
                }
            }
        }
        return result;
    }

    private DanmakuItem getTopDanmaku(DanmakuStore danmakus) {
        // An empty store yields null, so no single-item callback is sent.
        if (danmakus.isEmpty()) {
            return null;
        }
        DanmakuItem topDanmaku = danmakus.last();
        return topDanmaku;
    }

}
