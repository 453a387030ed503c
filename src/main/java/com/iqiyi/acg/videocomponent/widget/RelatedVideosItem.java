/*
 * A card for one related video. The constructors inflate a layout into this FrameLayout and look
 * up its child views. setData fills the cover, episode text, duration, title and popularity, or
 * hides the card when given null. A click first passes the album id to the hosting Context if that
 * Context implements OnVideoClickListener, then always sends a click pingback. The pingback reads
 * the bean and position last stored by setData, so setData has to run before the card can be
 * clicked.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.CommonCoverDraweeView;
import com.iqiyi.acg.runtime.baseutils.BitmapUtils;
import com.iqiyi.acg.runtime.baseutils.NumberFormatter;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.listenerAux.PlayerControlCallback;
import com.iqiyi.dataloader.beans.video.RelatedVideosBean;

public class RelatedVideosItem extends FrameLayout {
    /**
     * Position given to setData; reportClick sends it as the rseat value.
     */
    int position;

    /**
     * The click listener finds the receiver by checking whether the view's Context implements this
     * interface, so no listener is ever registered directly.
     */
    public interface OnVideoClickListener{
        void onVideoClick(String id);
    }

    Context context;

    View rootView;
    CommonCoverDraweeView coverView;
    TextView titleView, nameView, hotView;
    TextView durationView;

    /**
     * Last bean passed to setData; the click listener reads it for the album id.
     */
    RelatedVideosBean video;
    public RelatedVideosItem(@NonNull Context context) {
        this(context, null);
    }

    public void setData(RelatedVideosBean video, int position) {
        this.position = position;
        this.video = video;

        // A null bean hides the card and skips every setter below, leaving the child views with
        // whatever they showed before.
        setVisibility(video == null ? GONE : VISIBLE);

        if (video == null) return;

        this.coverView.setImageURI(BitmapUtils.readCachedValue(video.getImage(), "_320_180"));

        // Fixed wording is wrapped around getLast_order(), so a missing value shows up inside that
        // text as the string "null".
        titleView.setText("更新至" + video.getLast_order() + "话");
        durationView.setText(formatDuration(video.getDuration()));
        nameView.setText(video.title);

        // The raw hot_score goes through NumberFormatter.formatCountCn before the suffix is
        // appended.
        hotView.setText(NumberFormatter.formatCountCn(video.hot_score) + "人气");
    }

    public RelatedVideosItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RelatedVideosItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Because this view is passed as the root, the layout is attached to it, and inflate
        // returns this view.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.item_video_recommendmore, this);
        bindViews();
    }

    private void bindViews() {
        View pRootView = rootView.findViewById(R.id.parent);
        nameView = rootView.findViewById(R.id.name);
        titleView = rootView.findViewById(R.id.tv_desc);
        hotView = rootView.findViewById(R.id.tv_hot);
        coverView = rootView.findViewById(R.id.image);
        CommonCoverDraweeView indicatorView = rootView.findViewById(R.id.tag);
        durationView = rootView.findViewById(R.id.duration);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context != null && context instanceof OnVideoClickListener) {
                    // An empty album id only skips the callback; the pingback below is still sent.
                    if (video != null && !TextUtils.isEmpty(video.getAlbumId())) {
                        ((OnVideoClickListener) context).onVideoClick(video.getAlbumId());
                    }
                }

                if (context != null && context instanceof PlayerControlCallback) {
                }
                reportClick(video.getAlbumId());
            }
        });
    }

    private void reportClick(String qipuId) {
        // Every field except the referrer and rseat is a constant, so clicks from different cards
        // differ only in album id and position.
        Pingback2.PingbackBuilder builder = Pingback2.create().builder();
        builder.setRpage("dynamic_comic_page");
        builder.setBlock("bt_dcp_recommend");

        builder.setReferrer(qipuId);
        builder.setPosition("3");
        builder.setRseat(String.valueOf(position));
        builder.setTitle("20");
        builder.setAction("");

        builder.sendClick();
    }


    /**
     * Drops empty leading units: 3725 s gives hr=1, min=2, sec=5, so "1:02:05"; 125 s gives
     * "02:05"; 7 s gives just "07".
     */
    private String formatDuration(int seconds) {
        long hr = seconds / 3600;
        long min = seconds % 3600 / 60;
        long sec = seconds % 60;

        if (hr == 0) {
            if (min == 0) {
                return String.format("%02d", sec);
            } else {
                return String.format("%02d:%02d", min, sec);
            }
        } else {
            return String.format("%d:%02d:%02d", hr, min, sec);
        }
    }
}
