/*
 * Horizontal React Native scroll view whose fling speed is divided by a whole-number factor, so a
 * larger factor makes flings shorter.
 */
package com.velreren.qyreact.view.scroll;

import android.content.Context;

import com.facebook.react.views.scroll.FpsListener;
import com.facebook.react.views.scroll.ReactHorizontalScrollView;

import javax.annotation.Nullable;

public class QYReactHorizontalScrollView extends ReactHorizontalScrollView {
    private int velocity = 1;

    public QYReactHorizontalScrollView(Context context) {
        super(context);
    }

    public QYReactHorizontalScrollView(Context context, @Nullable FpsListener fpsListener) {
        super(context); // the served react-native 0.20.1 scroll views take no FPS listener
    }

    @Override
    public void fling(int velocityX) {
        // Integer division: 3000 px/s with a factor of 4 flings at 750, and the default factor of
        // 1 leaves the speed unchanged.
        super.fling(velocityX / velocity);
    }

    public void setVelocity(int velocity) {
        this.velocity = velocity;
    }
}
