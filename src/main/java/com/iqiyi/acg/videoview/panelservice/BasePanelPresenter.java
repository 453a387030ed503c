/*
 * Shared base for side-panel presenters. It holds the panel view, the Panel listener and the
 * activity, and it forwards show and hide to the view. It also supplies an animation listener that
 * hides the view when an animation ends, unless the activity is finishing. Subclasses must assign
 * the view in the constructor, otherwise show and hide do nothing.
 */
package com.iqiyi.acg.videoview.panelservice;

import android.app.Activity;
import android.view.animation.Animation;

/**
 * package : com.iqiyi.acg.videoview.panelservice
 * description : BasePanelPresenter
 */

public class BasePanelPresenter<T> implements PanelPresenter {

    /**
     * Despite its name, this field holds the panel view; it stays null until a subclass sets it.
     */
    protected PanelView<T> presenter;
    protected Panel listener;
    protected Activity activity;

    public BasePanelPresenter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setListener(Panel listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        if (presenter != null) {
            presenter.onShowRequested();
        }
    }

    @Override
    public void hide() {
        if (presenter != null) {
            presenter.onHideRequested();
        }
    }

    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Skips hiding when the activity is null or finishing, so views are not changed while
            // it is torn down.
            if (activity != null && !activity.isFinishing()) {
                hide();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    @Override
    public Animation.AnimationListener getAnimationListener() {
        return animationListener;
    }

    @Override
    public Animation.AnimationListener getExitAnimationListener() {
        // By default no exit listener is supplied, so whichever animation receives it runs without
        // one.
        return null;
    }
}
