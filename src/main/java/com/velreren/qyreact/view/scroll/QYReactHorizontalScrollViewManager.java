/*
 * Registers the horizontal scroll view under the JS name QYHorizontalScrollView. It builds one
 * QYReactHorizontalScrollView per instance and applies the velocity prop to it as a fling divisor.
 */
package com.velreren.qyreact.view.scroll;

import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.scroll.FpsListener;
import com.facebook.react.views.scroll.ReactHorizontalScrollViewManager;

import javax.annotation.Nullable;

@ReactModule(name = QYReactHorizontalScrollViewManager.REACT_CLASS)
public class QYReactHorizontalScrollViewManager extends ReactHorizontalScrollViewManager {
    protected static final String REACT_CLASS = "QYHorizontalScrollView";
    @Nullable
    private FpsListener mFpsListener = null;

    public QYReactHorizontalScrollViewManager() {
        this(null);
    }

    public QYReactHorizontalScrollViewManager(@Nullable FpsListener fpsListener) {
        // Kept only to be handed to each view this manager creates.
        mFpsListener = fpsListener;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }


    @Override
    public QYReactHorizontalScrollView createViewInstance(ThemedReactContext context) {
        return new QYReactHorizontalScrollView(context, mFpsListener);
    }

    @ReactProp(name = "velocity")
    public void setVelocity(QYReactHorizontalScrollView view, int velocity) {
        // Values below 1 are dropped, so the view keeps its previous divisor (1 if never set).
        // Every divisor that reaches fling through this prop is therefore at least 1, and fling
        // never divides by zero through this path.
        if (velocity >= 1) {
            view.setVelocity(velocity);
        }
    }


}
