/*
 * Fills the header above an album's episode row with a fixed select prompt, an episode count line
 * and the update schedule text. The constructor inflates the layout and looks up the text views.
 * Each setData stores the detail and redraws all three parts. A null detail leaves them as they
 * were.
 */
package com.iqiyi.acg.videocomponent.widget.detail;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;
import com.velreren.baselib.utils.StringUtils;

public class AlbumEpisodeSelectInfoView extends EpisodeSelectInfoView {
    private TextView statusView;
    private TextView infoView;
    private String selectInfoText;
    private TextView updateStrategyView;

    public AlbumEpisodeSelectInfoView(Context context) {
        this(context, null);
    }

    public AlbumEpisodeSelectInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumEpisodeSelectInfoView(Context context, @Nullable AttributeSet attrs,
                                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rootView = LayoutInflater.from(context)
                .inflate(R.layout.album_selectinfo, this);

        bindViews();
    }

    /**
     * If the album is finished, the header shows the total, for example "全24集". Otherwise it shows
     * the latest order, for example "更新至12集". When last_order is 0 or less, selectInfoText is
     * null and the line is empty.
     */
    private void updateEpisodeCount() {
        if (videoDetail != null) {
            if (videoDetail.getIs_finished()) {
                // getTotal is passed through %s as it is, so a total of 0 prints as "全0集".
                selectInfoText = String.format("全%s集", videoDetail.getTotal());
            } else {
                int latestOrder = videoDetail.last_order;
                // Cleared first so that a previous value never survives when last_order is not
                // positive.
                selectInfoText = null;
                if (latestOrder > 0) {
                    selectInfoText = String.format("更新至%d集", latestOrder);
                }
            }
            infoView.setText(selectInfoText);
        }
    }

    private void updateStatus() {
        if (videoDetail != null) {
            statusView.setText(R.string.select_episode);
        }
    }

    private void updateStrategy() {
        // When isEmpty reports the strategy as empty, the update is skipped and the view keeps its
        // current text.
        if (videoDetail != null && !StringUtils.isEmpty(videoDetail.getUpdate_strategy())) {
            updateStrategyView.setText(videoDetail.getUpdate_strategy());
        }
    }

    public void bindViews() {
        if (rootView != null) {
            statusView = rootView.findViewById(R.id.status);
            infoView = rootView.findViewById(R.id.update_info);
            TextView expandView = rootView.findViewById(R.id.expand);
            updateStrategyView = rootView.findViewById(R.id.update_stretagy);
        }
    }

    /**
     * The three updates touch separate views and can run in any order. Each one returns early on a
     * null detail.
     */
    public void refreshViews() {
        updateStatus();
        updateEpisodeCount();
        updateStrategy();
    }

    @Override
    public void setData(VideoDetailBean videoDetail) {
        super.setData(videoDetail);
        refreshViews();
    }
}
