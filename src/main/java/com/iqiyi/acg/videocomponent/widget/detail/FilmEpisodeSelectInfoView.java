/*
 * Fills the header above a single film's row. It always shows the finished status and a total
 * episode count. setData stores the detail and redraws. The count comes from the album id suffix
 * or from last_order.
 */
package com.iqiyi.acg.videocomponent.widget.detail;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

public class FilmEpisodeSelectInfoView extends EpisodeSelectInfoView {
    private TextView statusView;
    private TextView updateInfoView;
    private String selectInfoText;

    public FilmEpisodeSelectInfoView(Context context) {
        this(context, null);
    }

    public FilmEpisodeSelectInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilmEpisodeSelectInfoView(Context context, @Nullable AttributeSet attrs,
                                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rootView = LayoutInflater.from(context)
                .inflate(R.layout.film_selectinfo, this);

        bindViews();
    }

    /**
     * Once a detail is present, its album id must be a non-null string. For example, an id ending
     * in 00 gives "全1集", while any other id with last_order 3 gives "全3集".
     */
    private void updateStatus() {
        if (videoDetail != null) {
            //当作已完结
            statusView.setText(R.string.update_finished);

            //albumId尾号00时显示全1集，否则显示last_order
            int totalEpi = videoDetail.getAlbumId().endsWith("00") ? 1
                    : videoDetail.last_order;
            // The int is boxed and printed through %s.
            selectInfoText = String.format("全%s集", totalEpi);
            updateInfoView.setText(selectInfoText);
        }
    }

    public void bindViews() {
        if (rootView != null) {
            statusView = rootView.findViewById(R.id.status);
            updateInfoView = rootView.findViewById(R.id.update_info);
        }
    }

    public void refreshViews() {
        updateStatus();
    }

    @Override
    public void setData(VideoDetailBean videoDetail) {
        super.setData(videoDetail);
        refreshViews();
    }
}
