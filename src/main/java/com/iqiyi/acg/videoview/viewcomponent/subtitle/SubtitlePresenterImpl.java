package com.iqiyi.acg.videoview.viewcomponent.subtitle;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Builds its own SubtitleViewImpl from the parent view group and keeps it as the view.
 */
public class SubtitlePresenterImpl implements SubtitlePresenter {

    private SubtitleView view;

    public SubtitlePresenterImpl(Context context, ViewGroup parentView) {
        SubtitleViewImpl impl = new SubtitleViewImpl(context, parentView);
        impl.setPresenter(this);
        setView(impl);
    }

    public void setView(SubtitleView impl) {
        this.view = impl;
    }

    @Override
    public void setTextSizeMode(int candidate) {
        // Mode 1 gives size 12; every other value, including 0 or negative, gives 22.
        int textSize = 22;
        if (candidate == 1) {
            textSize = 12;
        } else {
            textSize = 22;
        }

        // No null check here, unlike setText; view is set in the constructor, so it is non-null
        // unless setView(null) is called.
        view.setTextSize(textSize);
    }

    @Override
    public void setText(String text) {
        if (view != null) {
            view.setText(text);
        }
    }
}
