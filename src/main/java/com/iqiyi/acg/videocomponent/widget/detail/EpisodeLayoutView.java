/*
 * Holds the episode section of a detail page: a header view and an episode list view, chosen by
 * the kind of video. setVideoDetail stores the detail and rebuilds both children, picking the Film
 * or Album pair from a code parsed out of the album id. The listeners and the current episode are
 * cached in fields. Values set before the detail arrives are applied to children built later, and
 * values set afterwards go straight to the current children.
 */
package com.iqiyi.acg.videocomponent.widget.detail;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.iqiyi.acg.videocomponent.adapter.EpisodeRecyclerViewAdapter;
import com.iqiyi.acg.videocomponent.utils.ResultCodeParser;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

public class EpisodeLayoutView extends LinearLayout {
    EpisodeSelectInfoView selectInfoView;
    EpisodeListView episodeListView;
    VideoDetailBean videoDetail;
    OnClickListener clickListener;
    EpisodeModel episodeModel;
    EpisodeRecyclerViewAdapter.OnEpisodeClickListener episodeChangedListener;

    private Context context;

    public EpisodeLayoutView(Context context) {
        this(context, null);
    }

    public EpisodeLayoutView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EpisodeLayoutView(Context context, @Nullable AttributeSet attrs,
                                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * video must be non-null, because its album id is read before anything else. The children are
     * fed from the videoDetail field, which setVideoDetail sets to the same object first.
     */
    private void buildViews(VideoDetailBean video) {
        //根据专辑id解析出的类型选择单片或合集布局
        int videoType = ResultCodeParser.parseResultCode(video.getAlbumId() + "");
        // All children are removed first, so a code other than 2 or 0 leaves the section empty.
        removeAllViews();
        if (videoType == 2) {
            // The header is created only when none exists, so a later call reuses it. clearViews
            // sets it to null so that the next build makes a new one.
            if(selectInfoView == null) {
                selectInfoView = new FilmEpisodeSelectInfoView(context);
            }
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            selectInfoView.setData(videoDetail);
            addView(selectInfoView,layoutParams);

            // In this branch only the current episode is passed on; neither stored listener is
            // attached.
            episodeListView = new FilmEpisodeListView(context);
            episodeListView.setData(videoDetail);
            if (episodeModel != null) {
                episodeListView.setEpisodeModel(episodeModel);
            }
            addView(episodeListView,layoutParams);
        } else if (videoType == 0) {
            if (selectInfoView == null) {
                selectInfoView = new AlbumEpisodeSelectInfoView(context);
            }
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            selectInfoView.setData(videoDetail);
            if (clickListener != null) {
                selectInfoView.setOnClickListener(clickListener);
            }
            addView(selectInfoView, layoutParams);

            // A new list view is made on every build, unlike the header.
            episodeListView = new AlbumEpisodeListView(context);
            // Episodes are loaded by setData before the listener and the selection are applied to
            // them.
            episodeListView.setData(videoDetail);

            if (episodeChangedListener != null) {
                episodeListView.setOnEpisodeChangedListener(episodeChangedListener);
            }
            if (episodeModel != null) {
                episodeListView.setEpisodeModel(episodeModel);
            }
            addView(episodeListView, layoutParams);
        }
    }

    public void setVideoDetail(VideoDetailBean video) {
        this.videoDetail = video;
        buildViews(video);
    }

    public EpisodeListView getEpisodeListView() {
        return episodeListView;
    }

    public EpisodeSelectInfoView getSelectInfoView() {
        return selectInfoView;
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
        if(selectInfoView!=null)
        selectInfoView.setOnClickListener(clickListener);
    }

    public void setOnEpisodeChangedListener(EpisodeRecyclerViewAdapter.OnEpisodeClickListener
                                                    episodeChangedListener) {
        this.episodeChangedListener = episodeChangedListener;
        if (episodeListView != null) {
            episodeListView.setOnEpisodeChangedListener(episodeChangedListener);
        }
    }

    public void setEpisodeModel(EpisodeModel currentEpisode) {
        this.episodeModel = currentEpisode;
        if (episodeListView != null) {
            episodeListView.setEpisodeModel(episodeModel);
        }
    }

    /**
     * Only the list's items are cleared; both children stay attached.
     */
    public void reset() {
        if (episodeListView != null) {
            episodeListView.reset();
        }
    }

    /**
     * Detaching and nulling both children makes the next setVideoDetail build new ones. Until then
     * the forwarding setters only store their values.
     */
    public void clearViews() {
        if (selectInfoView != null) {
            removeView(selectInfoView);
            selectInfoView = null;
        }
        if (episodeListView != null) {
            removeView(episodeListView);
            episodeListView = null;
        }
    }
}
