/*
 * Fills the header above a variety show's episode rows with a finished or ongoing status and a
 * matching count line. setData stores the detail and redraws both. A null detail leaves them
 * unchanged.
 */
package com.iqiyi.acg.videocomponent.widget.detail;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

public class VarietyEpisodeSelectInfoView extends EpisodeSelectInfoView {
    private TextView statusView;
    private TextView updateInfoView;

    public VarietyEpisodeSelectInfoView(Context context) {
        this(context, null);
    }

    public VarietyEpisodeSelectInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VarietyEpisodeSelectInfoView(Context context, @Nullable AttributeSet attrs,
                                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rootView = LayoutInflater.from(context)
                .inflate(R.layout.variety_album_selectinfo, this);

        bindViews();
    }

    private void updateStatus() {
        if (videoDetail != null) {
            // A finished show with a total of 12 reads "全12集". With a total of 0 or less it reads
            // "已完结" instead.
            if (videoDetail.getIs_finished()) {
                statusView.setText(R.string.update_finished);

                String selectInfoText;
                int totalEpi = videoDetail.getTotal();
                if (totalEpi > 0) {
                    selectInfoText = String.format("全%s集", totalEpi);
                } else {
                    selectInfoText = String.format("已完结");
                }
                updateInfoView.setText(selectInfoText);
            } else {
                statusView.setText(R.string.update_unfinished);

                String selectInfoText ;
                // last_order is read as a long. An ongoing show with last_order 30 reads "更新至30期",
                // and a value of 0 or less falls back to "更新中".
                long latestEpisode = videoDetail.last_order;
                if (latestEpisode > 0) {
                    selectInfoText = String.format("更新至%s期", latestEpisode);
                } else {
                    selectInfoText = "更新中";
                }
                updateInfoView.setText(selectInfoText);
            }

        }
    }

    public void bindViews() {
        if (rootView != null) {
            statusView = rootView.findViewById(R.id.status);
            TextView expandView = rootView.findViewById(R.id.expand);
            // The count line is bound to the update_stretagy id, not to update_info as in the
            // album header.
            updateInfoView = rootView.findViewById(R.id.update_stretagy);
        }
    }

    /**
     * The single redraw step, called from setData after the detail is stored.
     */
    public void refreshViews() {
        updateStatus();
    }

    @Override
    public void setData(VideoDetailBean videoDetail) {
        super.setData(videoDetail);
        refreshViews();
    }
}
