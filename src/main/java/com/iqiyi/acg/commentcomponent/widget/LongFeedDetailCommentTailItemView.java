/*
 * A tail row after the comments with a comment count view. Tapping it calls onCommentCountClick on
 * the hosting context when that context implements AlbumFeedCallback.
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
import com.iqiyi.acg.commentcomponent.callback.AlbumFeedCallback;
import com.iqiyi.dataloader.beans.community.LongFeedDetailCommentTailBean;

public class LongFeedDetailCommentTailItemView extends FrameLayout {
    Context context;

    TextView countView;
    View rootView;

    public LongFeedDetailCommentTailItemView(@NonNull Context context) {
        this(context, null);
    }

    void initViews() {
        countView = rootView.findViewById(R.id.comment_count);
        countView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // instanceof is false for null, so this one check also covers a missing context,
                // and the tap then does nothing.
                if(context instanceof AlbumFeedCallback){
                    ((AlbumFeedCallback) context).onCommentCountClick();
                }
            }
        });
    }

    public void setData(int sectionIndex, LongFeedDetailCommentTailBean tailBean){
    }

    public LongFeedDetailCommentTailItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongFeedDetailCommentTailItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The layout is attached to this frame here, and initViews relies on rootView being set
        // first.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_longfeeddetail_commenttailitem, this);
        initViews();
    }

}
