package com.iqiyi.acg.commentcomponent.widget;

import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.runtime.event.EventMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * Applies a confirmed like to the row and the comment bean.
 */
class LikeCallback extends BaseObserver<Boolean> {

    final LikeClickListener listener;

    LikeCallback(LikeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onNext(Boolean b) {
        // Nothing is updated optimistically. The bean and icon change only after the server
        // returns true.
        if (b) {
            listener.comment.setLikes(listener.comment.getLikes() + 1);
            listener.comment.setAgree(true);

            listener.holder.praiseIcon.setImageResource(R.drawable.ic_like_32_pressed);

            // The position is read when the response arrives. If the row was recycled or removed
            // in the meantime, it may be NO_POSITION.
            EventBus.getDefault().post(new EventMessage(41,
                    listener.comment, listener.holder.getAdapterPosition()));
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
    }
}
