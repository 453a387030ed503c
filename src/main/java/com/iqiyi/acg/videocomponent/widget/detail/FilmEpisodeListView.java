/*
 * Shows a single film as one fixed row with a title and an optional tag icon, instead of a
 * scrolling list. The constructor inflates the row, gives it a click handler that only shows a
 * toast, and looks up the icon and title. Each setData stores the detail and redraws them.
 * recyclerView is never set in this class, so the inherited scroll has no effect here.
 */
package com.iqiyi.acg.videocomponent.widget.detail;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.adapter.EpisodeRecyclerViewAdapter;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import org.velreren.basecore.widget.ToastUtils;

public class FilmEpisodeListView extends EpisodeListView
        implements EpisodeRecyclerViewAdapter.OnEpisodeClickListener {
    private ImageView iconView;
    private TextView titleView;
    public FilmEpisodeListView(Context context) {
        this(context, null);
    }

    public FilmEpisodeListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilmEpisodeListView(Context context, @Nullable AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rootView = LayoutInflater.from(context)
                .inflate(R.layout.episode_list_film_layout_item, this);
        // Tapping the row never changes the episode; it only reports, in a toast, that the current
        // one is playing.
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.defaultToast(FilmEpisodeListView.this.context,"正在播放当前剧集~");
            }
        });
        bindViews();
    }

    /**
     * Required by the listener interface; clicks are ignored.
     */
    @Override
    public void onEpisodeClick(View view, EpisodeModel episodeModel) {

    }

    public void bindViews() {
        if (rootView != null) {
            iconView = rootView.findViewById(R.id.img_icon);
            titleView = rootView.findViewById(R.id.tv_title);
        }
    }

    public void updateView() {
        // A null detail leaves the row unchanged. Otherwise the icon shows the tag drawable only
        // when getIs_funVip is true, and is removed from layout when it is false.
        if (videoDetail != null) {
            if (videoDetail.getIs_funVip()) {
                iconView.setVisibility(VISIBLE);
                iconView.setImageResource(R.drawable.ca_details_tag_fun);
            } else {
                iconView.setVisibility(GONE);
            }
            titleView.setText(videoDetail.getTitle());
        }
    }


    @Override
    public void setData(VideoDetailBean videoDetail) {
        super.setData(videoDetail);
        updateView();
    }
}
