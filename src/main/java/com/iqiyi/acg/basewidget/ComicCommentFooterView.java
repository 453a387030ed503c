/*
 * Footer for a comment list that inflates a fixed layout and shows one of four messages chosen by
 * an integer state. An extra empty-state view is revealed only for state 0.
 */
package com.iqiyi.acg.basewidget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.acg.publicresources.R;

public class ComicCommentFooterView extends FrameLayout {

    private View rootView;
    private View emptyView;
    private TextView textView;

    public ComicCommentFooterView(@NonNull Context context) {
        this(context, null);
    }

    public ComicCommentFooterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComicCommentFooterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rootView = LayoutInflater.from(context).inflate(R.layout.footer_comic_comment_list, this);
        emptyView = rootView.findViewById(R.id.footerEmptyView);
        textView = (TextView) rootView.findViewById(R.id.footerTextView);
    }

    /**
     * State codes: 0 shows the loadingView_error text with the empty view visible, 2 shows the
     * no-more text, and 3 shows a hard-coded failure message. Any other value, 1 or negatives
     * included, falls to the load-more text. Every non-zero state hides the empty view.
     */
    public void setData(int state) {
        switch (state) {
            case 0:
                textView.setText(R.string.loadingView_error);
                break;
            case 2:
                textView.setText(R.string.footer_no_more);
                break;
            case 3:
                textView.setText("加载失败，请稍候重试");
                break;
            default:
                textView.setText(R.string.footer_load_more);
                break;
        }
        emptyView.setVisibility(state == 0 ? VISIBLE : GONE);
    }
}
