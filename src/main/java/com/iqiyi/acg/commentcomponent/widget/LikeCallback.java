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
    final int position;

    LikeCallback(LikeClickListener listener) {
        this.listener = listener;
        this.position = listener.holder.getAdapterPosition();
    }

    @Override
    public void onNext(Boolean b) {
        // Nothing is updated optimistically. The bean and icon change only after the server
        // returns true.
        if (b) {
            listener.comment.setLikes(listener.comment.getLikes() + 1);
            listener.comment.setAgree(true);

            if (listener.holder.getAdapterPosition() == position) {
                listener.holder.praiseIcon.setImageResource(R.drawable.ic_like_32_pressed);
            }

            // The position is the one the liked row had when it was tapped; a holder recycled in
            // the meantime for another row is left as it is.
            EventBus.getDefault().post(new EventMessage(41,
                    listener.comment, position));
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
    }
}
