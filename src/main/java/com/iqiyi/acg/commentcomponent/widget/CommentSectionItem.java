/*
 * A section header row that shows a title, from a string resource or plain text, beside a count
 * wrapped in parentheses.
 */
package com.iqiyi.acg.commentcomponent.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.acg.commentcomponent.R;

public class CommentSectionItem extends FrameLayout {
    private View contentView;
    private TextView titleView;
    private TextView countView;

    public CommentSectionItem(@NonNull Context context) {
        this(context, null);
    }

    public CommentSectionItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentSectionItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as the root attaches the layout to this frame, so both text views
        // are looked up under this item itself.
        contentView = LayoutInflater.from(context).inflate(R.layout.view_comment_section_item, this);
        titleView = (TextView) contentView.findViewById(R.id.allCommentTitle);
        countView = (TextView) contentView.findViewById(R.id.allCommentCount);
    }

    public void setData(@StringRes int title,String countStr){
        titleView.setText(title);
        // For a count string of "12" the count view shows "(12)"; both overloads format the count
        // the same way.
        countView.setText("(" + countStr + ")");
    }

    public void setData(String title,String countStr){
        titleView.setText(title);
        countView.setText("(" + countStr + ")");
    }
}
