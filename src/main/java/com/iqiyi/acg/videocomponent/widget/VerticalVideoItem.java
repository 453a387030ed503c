/*
 * One full-screen page of a vertical video feed: a slot for the player view, a mask overlay, a
 * first-frame cover and a right-side toolbar with like and comment counts. The hosting Context is
 * expected to implement VideoDetailCallback and EpisodeSelectListener, and each interaction
 * reaches it only through instanceof checks, so with any other host it is dropped. setData binds
 * an EpisodeModel, which the like handler then toggles in place before passing it to the host.
 * addVideoView moves a single player view into this page.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.runtime.baseutils.NumberFormatter;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.listenerAux.EpisodeSelectListener;
import com.iqiyi.acg.videocomponent.listenerAux.VideoDetailCallback;
import com.iqiyi.acg.videoview.player.QiyiVideoView;
import com.iqiyi.dataloader.beans.video.EpisodeModel;

public class VerticalVideoItem extends FrameLayout implements View.OnClickListener {
    Context context;
    View rootView;
    VerticalVideoMaskView maskView;
    ViewGroup videoContainer;
    View rightToolLay;
    View likeLay, commentLay;
    TextView likeCountText, commentCountText;
    ImageView likeImg;
    ImageView centerPauseImg;
    /**
     * The episode last passed to setData, bindCommentCount or updateLikeState; the click handlers
     * read and change this same object.
     */
    EpisodeModel data;
    SimpleDraweeView coverImage;
    public VerticalVideoItem(@NonNull Context context) {
        this(context, null);
    }

    public VerticalVideoItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalVideoItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    void initViews() {
        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_vertical_video_item, this);
        maskView = rootView.findViewById(R.id.vertical_video_mask);
        videoContainer = rootView.findViewById(R.id.video_container);
        rightToolLay = rootView.findViewById(R.id.right_tool_lay);

        centerPauseImg = rootView.findViewById(R.id.vertical_center_pause);
        likeLay = rootView.findViewById(R.id.like_lay);
        commentLay = rootView.findViewById(R.id.comment_lay);
        likeImg = rootView.findViewById(R.id.like_img);
        ImageView commentImg = rootView.findViewById(R.id.comment_img);
        likeCountText = rootView.findViewById(R.id.like_count);
        commentCountText = rootView.findViewById(R.id.comment_count);
        coverImage = rootView.findViewById(R.id.conver);
        commentLay.setOnClickListener(this);
        likeLay.setOnClickListener(this);
        centerPauseImg.setOnClickListener(this);

        // INVISIBLE, unlike GONE, keeps the comment button's layout space while it is hidden.
        commentLay.setVisibility(canComment() ? VISIBLE : INVISIBLE);

    }

    /**
     * True only when the host is a VideoDetailCallback that reports isTrialEnded; any other host
     * gives false.
     */
    boolean canComment() {
        return context instanceof VideoDetailCallback && ((VideoDetailCallback) context).isTrialEnded();
    }

    /**
     * Sends the fixed player event through the host's sendStatistics; nothing is sent when the
     * host is not a VideoDetailCallback.
     */
    void reportLoadingEvent(){
        if(context != null){
            if(context instanceof VideoDetailCallback){
                ((VideoDetailCallback)context).sendStatistics("player","3400202", "loading");
            }
        }
    }

    public void showRightTools() {
        rightToolLay.setVisibility(VISIBLE);
        // canComment is checked again here because the host's trial state can change after this
        // view was built.
        commentLay.setVisibility(canComment() ? VISIBLE : INVISIBLE);
    }

    public void showCover(){
        coverImage.setVisibility(VISIBLE);
    }

    public void hideRightTools() {
        rightToolLay.setVisibility(GONE);
    }

    public EpisodeModel getData() {
        return data;
    }

    /**
     * data must not be null, since its cover URI is read at the end after the like and comment
     * bindings.
     */
    public void setData(EpisodeModel data) {
        this.data = data;
        updateLikeState(this.data);
        bindCommentCount(this.data);
        coverImage.setImageURI(data.getFirst_frame_cover());
    }

    public void bindCommentCount(EpisodeModel data){
        this.data = data;
        // A zero count shows the label "评论" instead of a number; every other count goes through
        // NumberFormatter.formatCountShort.
        commentCountText.setText(this.data.getComment_count() == 0 ? "评论" :
                NumberFormatter.formatCountShort(this.data.getComment_count()));
    }

    public void updateLikeState(EpisodeModel data) {
        this.data = data;
        // A zero like count likewise shows the label "点赞".
        likeCountText.setText(this.data.getLike_count() == 0 ? "点赞" : "" + NumberFormatter.formatCountShort(this.data.getLike_count()));
        // The liked flag is set as the selected state on both the icon and the count so their
        // selectors can show the liked style.
        likeImg.setSelected(this.data.isLiked());
        likeCountText.setSelected(this.data.isLiked());
    }

    @Override
    public void onClick(View v) {
        if (v == commentLay) {
            if (context instanceof EpisodeSelectListener) {
                ((EpisodeSelectListener) context).onEpisodeSelected(data);
            }
        } else if (v == likeLay) {
            // A logged-out tap on a VideoDetailCallback host only hides controls and reports the
            // event, returning before the like state changes.
            if(context != null && context instanceof VideoDetailCallback && !((VideoDetailCallback)context).isLogin()){
                ((VideoDetailCallback)this.context).hideControls();
                reportLoadingEvent();
                return;
            }
            if (context instanceof EpisodeSelectListener) {
                // The count is adjusted from the old liked flag before the flag is flipped; for
                // example, liked with 10 becomes 9 and unliked, while flipping first would move
                // the count the wrong way.
                data.setLike_count(data.isLiked() ? data.getLike_count() - 1 : data.getLike_count() + 1);
                data.setLiked(!data.isLiked() ? 1 : 0);
                // The screen is refreshed from the changed model, and the host then receives the
                // same model through onEpisodePlay.
                updateLikeState(data);
                ((EpisodeSelectListener) context).onEpisodePlay(data);
            }
        }

    }

    public void addVideoView(QiyiVideoView videoView) {
        // A page that already holds a child keeps it and ignores later views.
        if(videoContainer.getChildCount() > 0){
            return;
        }
        // A view can have only one parent, and addView throws if it already has one, so the player
        // is first detached from its previous page.
        if(videoView != null && videoView.getParent() != null){
            ((ViewGroup)videoView.getParent()).removeView(videoView);
        }
        videoContainer.addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public VerticalVideoMaskView getMaskView() {
        return maskView;
    }

    public ImageView getVertical_center_pause() {
        return centerPauseImg;
    }

    public void hideCover() {
        coverImage.setVisibility(GONE);
    }
}
