/*
 * Shows one text block of a long feed in a single TextView. setData supplies the content and
 * setMarginTop adjusts the spacing above the text.
 */
package com.iqiyi.acg.commentcomponent.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;

public class LongFeedDetailTextItemView extends FrameLayout {
    View rootView;
    Context context;

    TextView textView;

    public LongFeedDetailTextItemView(@NonNull Context context) {
        this(context, null);
    }

    public LongFeedDetailTextItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongFeedDetailTextItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_longfeed_detail_text_item, this);

        textView = rootView.findViewById(R.id.edit);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * The position argument is not read. A null bean hides only the inner TextView, not this
     * container, and leaves its old text in place.
     */
    public void setData(int position, FeedContentsBean contentBean) {
        textView.setVisibility(contentBean == null ? GONE : VISIBLE);
        if (contentBean == null) return;

        textView.setText(contentBean.getText());
    }

    /**
     * Converts pMarginTop from dp to pixels and sets it as the text view's top margin, keeping its
     * other layout params.
     */
    public void setMarginTop(float pMarginTop) {
        LayoutParams params = (LayoutParams)textView.getLayoutParams();
        params.topMargin = ScreenUtils2.dp2px(pMarginTop);

        textView.setLayoutParams(params);
    }
}
