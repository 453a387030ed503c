/*
 * Handles the server answer to an unlike request from LikeClickListener: it removes the like from
 * the comment, restores the row's normal icon and broadcasts the change over EventBus.
 */
package com.iqiyi.acg.commentcomponent.auxiliary;

import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.runtime.event.EventMessage;

import org.greenrobot.eventbus.EventBus;

class UnlikeSubscriber extends BaseObserver<Boolean> {

    final LikeClickListener listener;
    final int position;

    UnlikeSubscriber(LikeClickListener listener) {
        this.listener = listener;
        this.position = listener.holder.getAdapterPosition();
    }

    @Override
    public void onNext(Boolean aBoolean) {
        if (aBoolean) {
            // The position captured at click time guards the icon: if the holder now shows another
            // row, only the comment model changes. The like count then drops by one, so 3 becomes
            // 2.
            if (listener.holder.getAdapterPosition() == position) {
                listener.holder.praiseIcon.setImageResource(R.drawable.ic_like_32_normal);
            }
            listener.comment.setLikes(listener.comment.getLikes() - 1);
            listener.comment.setAgree(false);
            // post event 41 with the updated comment and its position
            EventBus.getDefault().post(new EventMessage(41, listener.comment, position));
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
    }
}
