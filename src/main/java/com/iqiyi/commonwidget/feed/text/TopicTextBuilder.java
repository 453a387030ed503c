/*
 * Collects text, topics, color, target TextView and click listener, then builds the spanned topic
 * text into the view in one step. build passes everything to TopicSpanner and installs a
 * TopicTouchListener bound to the resulting span. Without that listener the spans would never
 * receive taps. Text defaults to empty, which renders as a single space.
 */
package com.iqiyi.commonwidget.feed.text;

import android.content.Context;
import android.text.Spannable;
import android.widget.TextView;

import com.iqiyi.dataloader.beans.community.TopicBean;

import java.util.List;

/**
 * Title: 话题文本构建
 */
public class TopicTextBuilder {
    // 文本
    private String text = "";
    // 高亮的色值, 不传使用默认颜色，蓝色
    private int color = 0xff0000ff;
    // 话题列表
    private List<TopicBean> topics;
    // TextView
    private TextView textView;
    //点击监听
    private TopicClickListener listener;

    private Context context;

    public TopicTextBuilder(Context context) {
        this.context = context;
    }

    public TopicTextBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public TopicTextBuilder setTopics(List<TopicBean> topics) {
        this.topics = topics;
        return this;
    }

    public TopicTextBuilder setTextView(TextView textView) {
        this.textView = textView;
        return this;
    }

    public TopicTextBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public TopicTextBuilder setListener(TopicClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Context and TextView are required, and a missing one throws IllegalStateException before any
     * work. A null topic list gives plain text.
     */
    public void build() {
        if (context == null) throw new IllegalStateException("context could not be null.");
        if (textView == null) throw new IllegalStateException("textView could not be null.");
        TextReadyCallback callback = new TextReadyCallback() {
            @Override
            public void onTextReady(CharSequence sequence) {
                // The text is set here through the callback and then again after build returns,
                // both times with the same Spannable.
                textView.setText(sequence);
            }
        };

        Spannable span = TopicSpanner.buildSpannableFromText(context, text, topics, callback, color, listener);
        // The listener is bound to this exact Spannable. Each build installs a new one, so it
        // always matches the text that was just set.
        textView.setOnTouchListener(new TopicTouchListener(span));
        textView.setText(span);
    }
}
