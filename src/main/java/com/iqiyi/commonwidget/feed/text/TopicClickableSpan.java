/*
 * Clickable span for one topic. It draws in the given color with no underline and sends taps to
 * the listener together with its topic. A null listener makes taps do nothing, and the context
 * argument is not stored.
 */
package com.iqiyi.commonwidget.feed.text;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.iqiyi.dataloader.beans.community.TopicBean;

/**
 * 需要点击高亮的span
 */
public class TopicClickableSpan extends ClickableSpan {
    private TopicBean topic;
    private TopicClickListener listener;
    private int color;

    public TopicClickableSpan(Context context, TopicBean spaceBean, int color, TopicClickListener listener) {
        this.topic = spaceBean;
        this.listener = listener;
        this.color = color;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onTopicClick(widget, topic);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }

}
