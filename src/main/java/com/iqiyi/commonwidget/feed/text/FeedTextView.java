/*
 * A TextView that renders feed text with clickable, colored topic spans, and limits lines during
 * measurement. Each setRichText call hands the content, the current color, the topic list and an
 * internal forwarding listener to TopicTextBuilder. The builder sets the spanned text and a touch
 * listener on this view. Topic taps go through the internal listener to whatever listener was last
 * registered, so the outside listener can be swapped without rebuilding the text.
 */
package com.iqiyi.commonwidget.feed.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.DynamicLayout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.dataloader.beans.community.TopicBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Title: 识别文本中的话题并高亮显示，可点击
 */
@SuppressLint("AppCompatCustomView")
public class FeedTextView extends TextView {
    // 高亮色
    private int topicColor = 0xff0000ff;
    /**
     * May be null. The forwarding listener checks it on every tap, so registering it after the
     * text is set still works.
     */
    private TopicClickListener listener;
    private List<TopicBean> topicList = new ArrayList<>();

    public FeedTextView(Context context) {
        super(context);
        init(context, null);
    }

    public FeedTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FeedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public int getTopicColor() {
        return topicColor;
    }

    /**
     * Returns the live list rather than a copy, so changes to it affect the next render.
     */
    public List<TopicBean> getTopicList() {
        return topicList;
    }

    /**
     * Around super.onMeasure, the maximum visible line count of DynamicLayout's shared static
     * layout is set through reflection to this view's getMaxLines(), and afterwards it is reset to
     * Integer.MAX_VALUE. If either field cannot be found or accessed, the error is printed and
     * measurement runs unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        StaticLayout staticLayout = null;
        Field dynamicField = null;

        try {
            Field staticField = DynamicLayout.class.getDeclaredField("sStaticLayout");

            staticField.setAccessible(true);
            staticLayout = (StaticLayout) staticField.get(DynamicLayout.class);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        if (staticLayout != null) {
            try {
                dynamicField = StaticLayout.class.getDeclaredField("mMaximumVisibleLineCount");
                dynamicField.setAccessible(true);
                dynamicField.setInt(staticLayout, getMaxLines());
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The reset runs only when both reflection steps succeeded, so a failed lookup never
        // writes to a field it did not find.
        if (staticLayout != null && dynamicField != null) {
            try {
                dynamicField.setInt(staticLayout, Integer.MAX_VALUE);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    private void init(Context context, AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }

    }

    /**
     * 生成特殊文本
     *
     * @param content 源文本
     */
    private void renderText(String content) {
        // A new builder is made per render, so color and topics are read at call time. A later
        // setTopicColor shows only after the next setRichText.
        TopicTextBuilder builder = new TopicTextBuilder(getContext());
        builder.setText(content);
        builder.setColor(topicColor);
        builder.setTopics(topicList);
        builder.setTextView(this);
        builder.setListener(topicClickListener);
        builder.build();
    }


    /**
     * Passing this fixed forwarder, not the outside listener, means spans built earlier still
     * reach a listener registered later.
     */
    private TopicClickListener topicClickListener = new TopicClickListener() {
        @Override
        public void onTopicClick(View view, TopicBean topic) {
            if (listener != null) {
                listener.onTopicClick(view, topic);
            }
        }

    };

    /**
     * Reuses whatever topic list is currently held.
     */
    public void setRichText(String content) {
        setRichText(content, topicList);
    }

    public void setRichText(String content, List<TopicBean> topics) {
        // A null list keeps the previous topics instead of clearing them.
        if (topics != null) {
            topicList = topics;
        }
        renderText(content);
    }

    public void setRichTextTopic(String content, List<TopicBean> topics) {
        setRichText(content, topics);
    }

    public void setSpanTopicCallBackListener(TopicClickListener listener) {
        this.listener = listener;
    }

    public void setTopicColor(int color) {
        topicColor = color;
    }

    public void setTopicList(List<TopicBean> topicList) {
        this.topicList = topicList;
    }
}
