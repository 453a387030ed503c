/*
 * Base class for the header views above an episode list. It keeps the context, the inflated root
 * and the latest detail. setData only stores the detail, and each subclass overrides it to redraw
 * its text views after calling the base version.
 */
package com.iqiyi.acg.videocomponent.widget.detail;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.iqiyi.dataloader.beans.video.VideoDetailBean;

public class EpisodeSelectInfoView extends LinearLayout {
    protected View rootView;
    protected VideoDetailBean videoDetail;
    protected Context context;

    public EpisodeSelectInfoView(Context context) {
        this(context, null);
    }

    public EpisodeSelectInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EpisodeSelectInfoView(Context context, @Nullable AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setData(VideoDetailBean videoDetail) {
        this.videoDetail = videoDetail;
    }
}
