package com.iqiyi.acg.videocomponent.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.dataloader.beans.community.FeedModel;

/**
 * The comment bar under the community video's detail: an entry that opens the comment input, the
 * comment count (a jump to the comments, shown while the comments are not on screen), the like
 * count with the user's like, and share. Its page hears the taps (IFaceCommentDetailInputView).
 */
public class CommunityHalfVideoCommentView extends LinearLayout implements View.OnClickListener {

    /** What the comment bar asks of its page. */
    public interface IFaceCommentDetailInputView {
        void onCommentInputClick();

        void onCommentIconClick(String feedId);

        void onFeedLikeClick();

        void onShareClick();

        boolean isCommentInputShowing();
    }

    private TextView inputView;
    private View commentEntry;
    private TextView commentCountView;
    private TextView likeView;
    private View shareView;
    private IFaceCommentDetailInputView listener;
    private FeedModel feed;
    private String commentString = "";

    public CommunityHalfVideoCommentView(Context context) {
        this(context, null);
    }

    public CommunityHalfVideoCommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommunityHalfVideoCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_community_half_video_comment, this, true);
        inputView = findViewById(R.id.comment_bar_input);
        commentEntry = findViewById(R.id.comment_bar_comment);
        commentCountView = findViewById(R.id.comment_bar_comment_count);
        likeView = findViewById(R.id.comment_bar_like);
        shareView = findViewById(R.id.comment_bar_share);
        inputView.setOnClickListener(this);
        commentEntry.setOnClickListener(this);
        likeView.setOnClickListener(this);
        shareView.setOnClickListener(this);
    }

    public void setIFaceCommentDetailInputView(IFaceCommentDetailInputView listener) {
        this.listener = listener;
    }

    /** The word the comment count stands beside while there are no comments. */
    public void setCommentString(String commentString) {
        this.commentString = commentString == null ? "" : commentString;
        refreshView();
    }

    public void setData(FeedModel feed) {
        this.feed = feed;
        refreshView();
    }

    /** The comment sent: the entry shows its hint again. */
    public void clearInput() {
        inputView.setText(null);
    }

    /** Shows the jump to the comments while they are not on screen. */
    public void showCommentEntry(boolean show) {
        commentEntry.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void refreshView() {
        long comments = feed == null ? 0 : feed.getCommentCount();
        commentCountView.setText(comments > 0 ? String.valueOf(comments) : commentString);
        long likes = feed == null ? 0 : feed.getLikeCount();
        likeView.setText(likes > 0 ? String.valueOf(likes) : getContext().getString(R.string.comment_bar_like));
        likeView.setSelected(feed != null && feed.isLiked());
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v == inputView) {
            if (!listener.isCommentInputShowing()) {
                listener.onCommentInputClick();
            }
        } else if (v == commentEntry) {
            listener.onCommentIconClick(feed == null ? null : String.valueOf(feed.getFeedid()));
        } else if (v == likeView) {
            listener.onFeedLikeClick();
        } else if (v == shareView) {
            listener.onShareClick();
        }
    }

    String getInputText() {
        CharSequence text = inputView.getText();
        return TextUtils.isEmpty(text) ? "" : text.toString();
    }
}
