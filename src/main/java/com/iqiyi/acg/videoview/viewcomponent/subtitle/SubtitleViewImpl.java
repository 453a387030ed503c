/*
 * Looks up a StrokeTextView named qiyi_sdk_video_subtitle inside the given parent once, at
 * construction, and forwards text and size to it. When the lookup finds nothing, both setters do
 * nothing.
 */
package com.iqiyi.acg.videoview.viewcomponent.subtitle;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.iqiyi.acg.util.ViewHelper;

import com.velreren.danmaku.widget.StrokeTextView;

public class SubtitleViewImpl implements SubtitleView {
    private ViewGroup parent;
    private StrokeTextView subtitleView;

    public SubtitleViewImpl(Context context, ViewGroup parentView) {
        parent = parentView;
        initViews();
    }

    private void initViews() {
        subtitleView = (StrokeTextView) ViewHelper.findViewByName(parent, "qiyi_sdk_video_subtitle");
    }

    @Override
    public void setText(String text) {
        if (subtitleView != null) {
            subtitleView.setText(text);
        }
    }

    @Override
    public void setTextSize(int size) {
        if (subtitleView != null) {
            subtitleView.setTextSize(size);
        }
    }

    /**
     * The presenter is not stored, and the view never calls back into it.
     */
    @Override
    public void setPresenter(@NonNull SubtitlePresenter presenter) {

    }
}
