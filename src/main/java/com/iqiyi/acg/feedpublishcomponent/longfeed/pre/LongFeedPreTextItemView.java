/*
 * Shows one text segment of the post in a TextView inflated from the text item layout. setData
 * replaces the text on every bind, so a recycled view never keeps an earlier row's text.
 */
package com.iqiyi.acg.feedpublishcomponent.longfeed.pre;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.dataloader.beans.community.LongFeedItemData;

public class LongFeedPreTextItemView extends FrameLayout {

    Context context;

    View rootView;
    TextView textView;

    public LongFeedPreTextItemView(@NonNull Context context) {
        this(context, null);
    }

    public LongFeedPreTextItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongFeedPreTextItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_longfeed_pre_text_item, this);
        // The TextView is looked up by the id edit inside the inflated layout.
        textView = rootView.findViewById(R.id.edit);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    public void setData(int position, LongFeedItemData itemData) {
        // Concatenating with an empty string turns any data object into text through its string
        // form.
        textView.setText(itemData.data + "");
    }

}
