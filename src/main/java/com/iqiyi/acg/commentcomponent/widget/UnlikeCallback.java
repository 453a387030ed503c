package com.iqiyi.acg.commentcomponent.widget;

import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.runtime.event.EventMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * Applies a confirmed unlike to the row and the comment bean.
 */
class UnlikeCallback extends BaseObserver<Boolean> {
    final LikeClickListener listener;

    UnlikeCallback(LikeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onNext(Boolean b) {
        // A false result changes nothing, so the icon and count stay as they were.
        if (b) {
            listener.holder.praiseIcon.setImageResource(R.drawable.ic_like_32_normal);
            // No lower bound is applied here, so a stale count of 0 would become -1.
            listener.comment.setLikes(listener.comment.getLikes() - 1);
            listener.comment.setAgree(false);

            // Event 41 carries the updated bean and its current adapter position to whoever
            // redraws the list.
            EventBus.getDefault().post(new EventMessage(41,
                    listener.comment, listener.holder.getAdapterPosition()));
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
    }
}
