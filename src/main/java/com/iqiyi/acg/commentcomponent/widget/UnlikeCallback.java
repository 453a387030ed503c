/*
 * Handles the result of an unlike request started from LikeClickListener. On a true result it
 * decrements the bean's like count, clears its agree flag and posts event 41; a false result
 * changes nothing here.
 */
package com.iqiyi.acg.commentcomponent.widget;

import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.runtime.event.EventMessage;

import org.greenrobot.eventbus.EventBus;

class UnlikeCallback extends BaseObserver<Boolean> {
    final LikeClickListener listener;
    final int position;

    UnlikeCallback(LikeClickListener listener) {
        this.listener = listener;
        // Built inside the click handler, so this records the row's position at tap time.
        this.position = listener.holder.getAdapterPosition();
    }

    @Override
    public void onNext(Boolean b) {
        if (b) {
            // The icon is reset only if the holder still shows the same position; a holder rebound
            // to another row keeps its own icon.
            if (listener.holder.getAdapterPosition() == position) {
                listener.holder.praiseIcon.setImageResource(R.drawable.ic_like_32_normal);
            }
            listener.comment.setLikes(listener.comment.getLikes() - 1);
            listener.comment.setAgree(false);

            // Event 41 carries the updated bean and the position its row had when tapped to
            // whoever redraws the list.
            EventBus.getDefault().post(new EventMessage(41,
                    listener.comment, position));
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
    }
}
