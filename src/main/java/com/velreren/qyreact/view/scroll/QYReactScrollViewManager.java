/*
 * Exposes the vertical scroll view to JS as QYScrollView. It builds one QYReactScrollView per
 * instance and applies the velocity prop as that view's fling divisor.
 */
package com.velreren.qyreact.view.scroll;

import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.scroll.FpsListener;
import com.facebook.react.views.scroll.ReactScrollViewManager;

import javax.annotation.Nullable;

@ReactModule(name = QYReactScrollViewManager.REACT_CLASS)
public class QYReactScrollViewManager extends ReactScrollViewManager {
    protected static final String REACT_CLASS = "QYScrollView";
    @Nullable
    private FpsListener mFpsListener = null;

    public QYReactScrollViewManager() {
        this(null);
    }

    public QYReactScrollViewManager(@Nullable FpsListener fpsListener) {
        // Kept only to be handed to each new view in createViewInstance.
        mFpsListener = fpsListener;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }


    @Override
    public QYReactScrollView createViewInstance(ThemedReactContext context) {
        return new QYReactScrollView(context, mFpsListener);
    }

    @ReactProp(name = "velocity")
    public void setVelocity(QYReactScrollView view, int velocity) {
        // A prop of 0 or a negative number is ignored, leaving the view's last accepted factor in
        // place (1 when never set).
        if (velocity >= 1) {
            view.setVelocity(velocity);
        }
    }


}
