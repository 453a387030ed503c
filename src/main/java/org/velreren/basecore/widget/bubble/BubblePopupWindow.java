package org.velreren.basecore.widget.bubble;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup that shows a bubble (BubbleLinearLayout) beside a point of the screen. Subclasses build
 * the content in createContentView (setting mBubbleView) and may fix margins in adjustLayout. The
 * gravity says on which side of the anchor point the bubble sits, and so where its arrow points:
 * a bubble to the LEFT of the point has its arrow on the right, one ABOVE it at the bottom.
 */
public abstract class BubblePopupWindow extends PopupWindow {
    protected final Context mContext;
    protected BubbleLinearLayout mBubbleView;
    private int mGravity = Gravity.TOP;
    private int mXOffset;
    private int mOffsetX;
    private int mOffsetY;
    private boolean mContentCreated;

    public BubblePopupWindow(Context context) {
        super(context);
        mContext = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(false);
    }

    /** Builds the content view; sets mBubbleView. */
    protected abstract View createContentView();

    /** Called after the arrow's side is known, before showing. */
    protected void adjustLayout() {
    }

    /** The side the bubble takes relative to the anchor point: Gravity.LEFT/RIGHT/TOP/BOTTOM. */
    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    public int getGravity() {
        return mGravity;
    }

    /** Extra horizontal shift that the content itself needs (e.g. to centre a big icon). */
    public void setXOffset(int xOffset) {
        mXOffset = xOffset;
    }

    public void setOffset(int x, int y) {
        mOffsetX = x;
        mOffsetY = y;
    }

    /** 0 arrow on top, 1 left, 2 right, 3 bottom: opposite the side the bubble takes. */
    public int getBubbleOrientation() {
        switch (mGravity) {
            case Gravity.LEFT:
            case Gravity.START:
                return BubbleLinearLayout.ORIENTATION_RIGHT;
            case Gravity.RIGHT:
            case Gravity.END:
                return BubbleLinearLayout.ORIENTATION_LEFT;
            case Gravity.TOP:
                return BubbleLinearLayout.ORIENTATION_BOTTOM;
            default:
                return BubbleLinearLayout.ORIENTATION_TOP;
        }
    }

    private void ensureContent() {
        if (!mContentCreated) {
            setContentView(createContentView());
            mContentCreated = true;
        }
        if (mBubbleView != null) {
            mBubbleView.setArrowOrientation(getBubbleOrientation());
        }
        adjustLayout();
    }

    /** Shows the bubble in the parent's window at the given gravity and the offsets set before. */
    public void showAtLocation(View parent, int gravity) {
        ensureContent();
        super.showAtLocation(parent, gravity, mOffsetX + mXOffset, mOffsetY);
    }

    /** Shows the bubble against the anchor view, on the side set with setGravity. */
    public void showAsDropDown(View anchor) {
        ensureContent();
        super.showAsDropDown(anchor, mOffsetX + mXOffset, mOffsetY);
    }
}
