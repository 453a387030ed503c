/*
 * Click type 116 hands the event's topicId to the topic_detail route under the extra key topicId;
 * the callback is ignored and launch's result is returned.
 */
package com.iqiyi.acg.runtime.card.action;

import android.content.Context;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

/**
 * Topic: opens the topic the event names (topicId).
 */
public class TopicAction extends ActionHandler {
    @Override
    public int getType() {
        return 116;
    }

    @Override
    public boolean exec(Context context, ClickEventBean clickEventBean, ActionCallback callback) {
        return launchWith(context, "topic_detail", "topicId", params(clickEventBean).topicId);
    }
}
