/*
 * A single image button, inflated from a layout, whose taps are forwarded to a replaceable
 * OnFeedPublishClickListener; taps are ignored while no listener is set.
 */
package com.iqiyi.commonwidget.community;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.iqiyi.commonwidget.R;

public class FeedPublishButton extends FrameLayout {
    private OnFeedPublishClickListener listener;
    private Context context;
    private ImageView publishButton;

    public FeedPublishButton(Context context) {
        // The shorter constructors chain down to the three-argument one, so init runs exactly once
        // whichever constructor is used.
        this(context, null);
    }

    public FeedPublishButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedPublishButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(this.context, R.layout.feed_publish_btn_layout, this);
        publishButton = findViewById(R.id.feed_publish_btn);
        publishButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPublishClick();
            }
        });
    }

    /**
     * Accepts null, which stops taps from being forwarded. The click handler reads this field at
     * tap time, so a replacement takes effect at once.
     */
    public void setOnFeedPublishClickListener(OnFeedPublishClickListener listener) {
        this.listener = listener;
    }

    public interface OnFeedPublishClickListener {
        void onPublishClick();
    }
}
