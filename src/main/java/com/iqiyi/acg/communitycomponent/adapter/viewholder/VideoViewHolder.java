/*
 * Binds one small-video feed card: cover image, duration, title, author avatar and name, and the
 * play and comment counts. Taps on the whole card are reported to a VideoClickListener, whose
 * field is read at tap time, so setListener may be called before or after bind.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.FeedSmallUserAvatarView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.baseutils.NumberFormatter;
import com.iqiyi.acg.runtime.baseutils.BitmapUtils;
import com.iqiyi.dataloader.beans.purecomic.comic.SmallVideoBean;
import com.velreren.baselib.utils.StringUtils;

public class VideoViewHolder extends RecyclerView.ViewHolder {
    private SimpleDraweeView coverView;
    private TextView durationView;
    private TextView titleView;

    private FeedSmallUserAvatarView avatarView;
    private TextView userNameView;
    private TextView playCountView;
    private TextView commentCountView;
    private VideoClickListener listener;

    public VideoViewHolder(View itemView) {
        super(itemView);
        coverView = (SimpleDraweeView) itemView.findViewById(R.id.img_video_cover);
        durationView = (TextView) itemView.findViewById(R.id.tv_video_time);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);

        avatarView = (FeedSmallUserAvatarView) itemView.findViewById(R.id.feed_avatar_view);
        userNameView = (TextView) itemView.findViewById(R.id.tv_user_name);
        playCountView = (TextView) itemView.findViewById(R.id.tv_play_count);
        commentCountView = (TextView) itemView.findViewById(R.id.tv_comment_count);
    }

    public void bind(SmallVideoBean.FeedsBean bean) {
        // Incomplete beans are skipped after clearing the cover, texts and click listener, so a
        // recycled holder does not keep the previous video's content.
        if (bean == null || bean.getUser() == null || bean.getVideo_info() == null) {
            coverView.setImageURI((String) null);
            durationView.setText(null);
            titleView.setText(null);
            userNameView.setText(null);
            playCountView.setText(null);
            commentCountView.setText(null);
            itemView.setOnClickListener(null);
            return;
        }
        // The cover URL is not used as given; it goes through BitmapUtils.insertBeforeExtension
        // with the "_480_270" suffix.
        coverView.setImageURI(BitmapUtils.insertBeforeExtension(bean.getImage_url(), "_480_270"));
        // The duration in seconds is multiplied by 1000 before formatting, so 95 becomes 95000.
        durationView.setText(StringUtils.formatDuration(bean.getVideo_info().getDuration_seconds() * 1000));
        titleView.setText(bean.getTitle());

        avatarView.setImageURI(bean.getUser().getIcon());
        userNameView.setText(bean.getUser().getNickname());
        // The play count text comes from the hot score, formatted with one decimal, while the
        // comment count uses the short format.
        playCountView.setText(NumberFormatter.formatCountOneDecimal(bean.getHot_score()));
        commentCountView.setText(NumberFormatter.formatCountShort(bean.getComment_count()));

        // A new listener is set on every bind and captures this bean, so a recycled holder reports
        // the video it currently shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is looked up at tap time, so it follows later moves in the list
                    // and can be RecyclerView.NO_POSITION if the item has been removed.
                    listener.onVideoClick(bean, getAdapterPosition());
                }
            }
        });
    }

    public void setListener(VideoClickListener listener) {
        this.listener = listener;
    }

    public interface VideoClickListener {
        void onVideoClick(SmallVideoBean.FeedsBean videoBean, int position);
    }
}
