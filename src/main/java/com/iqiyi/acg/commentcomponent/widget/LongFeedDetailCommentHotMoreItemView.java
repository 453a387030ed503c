/*
 * A row under the hot comments with a more button. Tapping it calls onRetry on the hosting context
 * when that context implements CommentActionListener; otherwise the tap does nothing.
 */
package com.iqiyi.acg.commentcomponent.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.commonwidget.comment.CommentActionListener;

public class LongFeedDetailCommentHotMoreItemView extends FrameLayout {
    Context context;

    View moreView;
    View rootView;

    public LongFeedDetailCommentHotMoreItemView(@NonNull Context context) {
        this(context, null);
    }

    void initViews() {
        moreView = rootView.findViewById(R.id.more);
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is found by checking the context's type, so a view built with any
                // other context reports nothing.
                if(context != null && context instanceof CommentActionListener){
                    ((CommentActionListener) context).onRetry();
                }
            }
        });
    }


    public LongFeedDetailCommentHotMoreItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongFeedDetailCommentHotMoreItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // initViews reads rootView, so it has to run after this inflation has attached the layout
        // to this frame.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_longfeeddetail_hotmoreitem, this);
        initViews();
    }
}
