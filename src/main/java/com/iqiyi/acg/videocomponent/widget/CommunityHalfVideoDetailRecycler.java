package com.iqiyi.acg.videocomponent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;

/**
 * The detail list under the community video's player. A drag upwards first folds the player's
 * panel away (while it is open), a drag downwards at the top of the list opens it again; the list
 * scrolls only when the panel is where the drag would put it. The page it sits on answers for the
 * panel (DetailRecyclerCallback).
 */
public class CommunityHalfVideoDetailRecycler extends CommonPtrRecyclerView {

    /** What the list asks of its page about the player's folding panel. */
    public interface DetailRecyclerCallback {
        void collapsePanel();

        void expandPanel();

        boolean isLayoutExpanded();

        boolean isAnimationRunning();

        boolean isPanelExpanded();
    }

    private DetailRecyclerCallback callback;
    private final int touchSlop;
    private float downY;
    private boolean panelHandled;

    public CommunityHalfVideoDetailRecycler(Context context) {
        this(context, null);
    }

    public CommunityHalfVideoDetailRecycler(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommunityHalfVideoDetailRecycler(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (context instanceof DetailRecyclerCallback) {
            callback = (DetailRecyclerCallback) context;
        }
    }

    public void setDetailRecyclerCallback(DetailRecyclerCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (callback == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                panelHandled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (panelHandled) {
                    return true;
                }
                if (callback.isAnimationRunning()) {
                    return true;
                }
                float dy = ev.getY() - downY;
                if (dy < -touchSlop && callback.isPanelExpanded()) {
                    // upwards: the panel folds before the list moves
                    callback.collapsePanel();
                    panelHandled = true;
                    return true;
                }
                if (dy > touchSlop && !callback.isLayoutExpanded() && isContentAtTop()) {
                    // downwards at the top of the list: the panel opens
                    callback.expandPanel();
                    panelHandled = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
