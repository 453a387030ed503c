/*
 * Header row for a comment list that inflates its own layout and shows a total count and a title.
 * The constructor inflates the layout and binds both text views, so setData can be called any time
 * after construction. A null bean leaves the previous text in place.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.dataloader.beans.community.LongFeedDetailCommentHeaderBean;

public class ViewerCommentTitleItemView extends FrameLayout {
    View rootView;
    Context context;
    TextView countView;
    TextView titleView;

    public ViewerCommentTitleItemView(@NonNull Context context) {
        this(context, null);
    }

    public ViewerCommentTitleItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewerCommentTitleItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating with this as the root attaches the layout and returns this container, so
        // rootView is the view itself.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_viewer_comment_title_item, this);
        bindViews();
    }

    void bindViews() {
        countView = rootView.findViewById(R.id.comment_count);
        titleView = rootView.findViewById(R.id.comment_title);
    }

    public void setData(int page, LongFeedDetailCommentHeaderBean mLongFeedDetailCommentHeaderBean) {
        if (mLongFeedDetailCommentHeaderBean == null){
            return;
        }
        // A total of 12 shows as (12).
        countView.setText("(" + mLongFeedDetailCommentHeaderBean.total + ")");
        // isHot selects the hot-comments title; otherwise the all-comments title is shown.
        titleView.setText(mLongFeedDetailCommentHeaderBean.isHot ? "精彩评论" : "全部评论");
    }
}
