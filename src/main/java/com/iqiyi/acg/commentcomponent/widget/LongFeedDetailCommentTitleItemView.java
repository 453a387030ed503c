/*
 * Renders the title row above a long feed's comments: a reply count taken from a header bean, plus
 * two sort labels, hottest and newest. Tapping either label swaps the two label colors so the
 * tapped one gets color_e61a1a1a and the other color_661a1a1a. It then reports a sort code through
 * AlbumFeedCallback.onSortChanged, but only when the Context given to the constructor implements
 * that interface.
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
import com.iqiyi.dataloader.beans.community.LongFeedDetailCommentHeaderBean;

public class LongFeedDetailCommentTitleItemView extends FrameLayout {
    View rootView;
    Context context;

    TextView titleView;

    TextView hottestView;
    TextView newestView;

    /**
     * Set once in initViews, and only when the constructor's Context implements AlbumFeedCallback.
     * Otherwise it stays null, and taps just recolor the labels.
     */
    AlbumFeedCallback listener;

    public LongFeedDetailCommentTitleItemView(@NonNull Context context) {
        this(context, null);
    }

    public LongFeedDetailCommentTitleItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongFeedDetailCommentTitleItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_longfeeddetail_commenttitleitem, this);
        initViews();
    }

    void initViews() {
        titleView = rootView.findViewById(R.id.comment_title);
        hottestView = rootView.findViewById(R.id.comment_hottest);
        newestView = rootView.findViewById(R.id.comment_newest);

        if (context instanceof AlbumFeedCallback) {
            listener = (AlbumFeedCallback)context;
        }

        // Hottest reports sort code 0 and newest reports sort code 1. Both handlers set both
        // colors, so the pair always shows exactly one highlighted label, whatever was tapped
        // before.
        hottestView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hottestView.setTextColor(getResources().getColor(R.color.color_e61a1a1a));
                newestView.setTextColor(getResources().getColor(R.color.color_661a1a1a));

                if (listener != null) {
                    listener.onSortChanged(0);
                }
            }
        });

        newestView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hottestView.setTextColor(getResources().getColor(R.color.color_661a1a1a));
                newestView.setTextColor(getResources().getColor(R.color.color_e61a1a1a));

                if (listener != null) {
                    listener.onSortChanged(1);
                }
            }
        });
    }

    /**
     * The position argument is not read, and a null bean leaves the previous title in place. A
     * positive total such as 12 is shown as the number followed by a reply suffix; a total of zero
     * or less shows only the bare reply label.
     */
    public void setData(int position, LongFeedDetailCommentHeaderBean bean) {
        if (bean == null) return;
        titleView.setText(bean.total > 0 ? bean.total + "条回复" : "回复");
    }
}
