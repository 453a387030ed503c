/*
 * Shows the comment list's placeholder area: a heading row and a LoadingView that shows the
 * loading, error or empty state. The constructor inflates the layout, starts the LoadingView in
 * type 3 on a white background with the empty-comment hint, and sets the heading to the comment
 * title. Callers switch the state with setErrorType, attach a retry handler with setErrorListener,
 * and pick the comment or reply heading with setIsComment.
 */
package com.iqiyi.acg.commentcomponent.widget.flat;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.commentcomponent.R;

public class FlatCommentListEmptyView extends FrameLayout {
    TextView emptyTitle;
    View titleContainer;
    LoadingView loadingView;

    public FlatCommentListEmptyView(@NonNull Context context) {
        this(context, null);
    }

    public FlatCommentListEmptyView(@NonNull Context context,
                                    @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlatCommentListEmptyView(@NonNull Context context,
                                    @Nullable AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.flat_view_comment_list_empty, this);
        emptyTitle = findViewById(R.id.empty_comment_title);
        titleContainer = findViewById(R.id.title_container);
        loadingView = (LoadingView) findViewById(R.id.comment_loading_view);
        // The view starts in load type 3, which is also the only type for which setErrorType shows
        // the heading row.
        loadingView.setLoadType(3);
        loadingView.setBackgroundColor(Color.WHITE);
        loadingView.setEmptyTextHint(context.getString(R.string.loadingview_empty_comment));
        setIsComment(true);
    }

    public void setErrorListener(OnClickListener listener) {
        loadingView.setErrorListener(listener);
    }

    /**
     * The heading row is visible only for type 3 and hidden for every other type; the type is then
     * passed to the LoadingView unchanged.
     */
    public void setErrorType(int errorType) {
        if (errorType == 3) {
            titleContainer.setVisibility(VISIBLE);
        } else {
            titleContainer.setVisibility(GONE);
        }
        loadingView.setLoadType(errorType);
    }

    /**
     * Chooses between the all-comments and all-replies headings; the constructor calls this with
     * true.
     */
    public void setIsComment(boolean isComment){
        if (isComment){
            emptyTitle.setText(R.string.all_comment);
        }else {
            emptyTitle.setText(R.string.all_reply);
        }
    }
}
