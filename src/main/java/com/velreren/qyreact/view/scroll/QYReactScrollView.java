/*
 * Vertical counterpart of the horizontal view. Fling velocity is integer-divided by a factor of at
 * least 1 that the manager sets, which slows flings.
 */
package com.velreren.qyreact.view.scroll;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.views.scroll.FpsListener;
import com.facebook.react.views.scroll.ReactScrollView;

import javax.annotation.Nullable;

public class QYReactScrollView extends ReactScrollView {
    private int velocity = 1;

    public QYReactScrollView(ReactContext context) {
        super(context);
    }

    public QYReactScrollView(ReactContext context, @Nullable FpsListener fpsListener) {
        super(context); // the served react-native 0.20.1 scroll views take no FPS listener
    }

    @Override
    public void fling(int velocityY) {
        // Example: a velocityY of -2500 with a factor of 2 gives -1250, so the sign and direction
        // are kept.
        super.fling(velocityY / velocity);
    }

    public void setVelocity(int velocity) {
        this.velocity = velocity;
    }
}
