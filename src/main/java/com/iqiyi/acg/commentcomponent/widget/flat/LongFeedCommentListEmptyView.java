/*
 * An empty-state view for a long feed's comment list, whose reply text passes a tap on to the
 * hosting context.
 */
package com.iqiyi.acg.commentcomponent.widget.flat;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.commonwidget.comment.CommentActionListener;

public class LongFeedCommentListEmptyView extends FrameLayout {

    private TextView replyView;

    public LongFeedCommentListEmptyView(@NonNull Context context) {
        this(context, null);
    }

    public LongFeedCommentListEmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongFeedCommentListEmptyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflates the layout into this view, so findViewById below searches its children.
        inflate(context, R.layout.view_longfeeddetail_listempty, this);

        replyView = (TextView) findViewById(R.id.empty_comment_reply);
        replyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens unless the context passed to the constructor implements
                // CommentActionListener. When it does, onReplyAdded is called with null, null and
                // false.
                if (context instanceof CommentActionListener) {
                    ((CommentActionListener) context).onReplyAdded(null, null, false);
                }
            }
        });
    }
}
