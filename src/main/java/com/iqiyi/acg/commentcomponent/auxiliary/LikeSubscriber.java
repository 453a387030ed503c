/*
 * Handles the server answer to a like request started by LikeClickListener: it counts the like on
 * the comment, updates the row's icon and broadcasts the change over EventBus.
 */
package com.iqiyi.acg.commentcomponent.auxiliary;

import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.runtime.event.EventMessage;

import org.greenrobot.eventbus.EventBus;

class LikeSubscriber extends BaseObserver<Boolean> {

    final LikeClickListener listener;
    final int position;

    LikeSubscriber(LikeClickListener listener) {
        this.listener = listener;
        // Captures the adapter position at click time so onNext can tell whether the holder still
        // shows this comment. If the holder moved from position 5 to 9 in the meantime, the icon
        // is left alone but the comment is still updated.
        this.position = listener.holder.getAdapterPosition();
    }

    @Override
    public void onNext(Boolean aBoolean) {
        if (aBoolean) {
            listener.comment.setLikes(listener.comment.getLikes() + 1);
            listener.comment.setAgree(true);
            if (listener.holder.getAdapterPosition() == position) {
                listener.holder.praiseIcon.setImageResource(R.drawable.ic_like_32_pressed);
            }
            // post event 41 with the updated comment and its position
            EventBus.getDefault().post(new EventMessage(41, listener.comment, position));
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
    }
}
