/*
 * A FrameLayout that owns a DrawTouchDelegate created with addChild set to true. The stroke is
 * therefore painted by an overlay child that the delegate adds on the first drag, not by this
 * layout's own drawing. Every public method passes straight through to the delegate.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DrawTouchFrameLayout extends FrameLayout {

    /**
     * The delegate constructor registers itself as this layout's touch listener. It runs after the
     * superclass constructor, so the context is already available.
     */
    DrawTouchDelegate delegate = new DrawTouchDelegate(this, true);

    public DrawTouchFrameLayout(Context context) {
        super(context);
    }

    public DrawTouchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawTouchFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean checkTouchMoveState() {
        return delegate.checkTouchMoveState();
    }

    /**
     * Re-arming addChild lets the delegate attach a new overlay after setDrawTouch(false) has
     * removed the old one.
     */
    public void reset() {
        delegate.reset();
        delegate.setAddChild(true);
    }

    public void setDrawTouch(boolean drawTouch) {
        delegate.setDrawTouch(drawTouch);
    }

    public void setInteractiveListener(DrawTouchDelegate.IInteractiveListener listener) {
        delegate.setInteractiveListener(listener);
    }

    public void setLayerCoverListener(DrawTouchDelegate.LayerCoverListener listener) {
        delegate.setLayerCoverListener(listener);
    }
}
