/*
 * List footer that shows either an animated loading indicator with a load-more label, or a finish
 * image with a no-more label. The constructor starts in loading mode. setLoadingDrawable and
 * setFinishDrawable only store drawables, which take effect on the next setLoading call. At most
 * one AnimationDrawable is tracked, and it is stopped before another starts or the finish state is
 * shown.
 */
package com.iqiyi.acg.basewidget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.publicresources.R;

public class CommonFooterView extends FrameLayout {

    private ImageView loadImageView;
    private TextView moreTextView;
    private View rootView;
    /**
     * Optional override for the loading background. When it is null, the default animated resource
     * is used. It must be an AnimationDrawable, because setLoading casts the background to that
     * type.
     */
    Drawable loadingDrawable;
    Drawable finishDrawable;
    AnimationDrawable loadingAnimation;

    public CommonFooterView(@NonNull Context context) {
        this(context, null);
    }

    public CommonFooterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Stops and forgets the tracked animation. With nothing tracked it does nothing, so callers
     * need not check first.
     */
    private void stopAnimation() {
        if (loadingAnimation != null) {
            loadingAnimation.stop();
            loadingAnimation = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public CommonFooterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // AbsListView layout params let the view be added as a full-width ListView footer.
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView = LayoutInflater.from(context).inflate(R.layout.common_load_more_footer, this);
        moreTextView = (TextView) rootView.findViewById(R.id.tv_more);
        loadImageView = (ImageView) rootView.findViewById(R.id.im_load);
        setLoading(true);
    }

    public void setFinishDrawable(Drawable finishDrawable) {
        this.finishDrawable = finishDrawable;
    }

    public void setLoading(boolean isLoading) {
        if (isLoading) {
            loadImageView.setBackground(loadingDrawable == null ? getResources().getDrawable(R.drawable.con_loading_weak_anim) : loadingDrawable);
            // Stops any earlier animation before reading the new background, so calling
            // setLoading(true) twice does not leave an old animation running untracked.
            stopAnimation();
            loadingAnimation = (AnimationDrawable) loadImageView.getBackground();
            loadingAnimation.start();
            moreTextView.setText(getResources().getString(R.string.footer_load_more));
        } else {
            stopAnimation();
            // A null finishDrawable clears the image's background.
            loadImageView.setBackground(finishDrawable);

            moreTextView.setText(getResources().getString(R.string.footer_no_more));
        }
    }

    public void setLoadingDrawable(Drawable loadingDrawable) {
        this.loadingDrawable = loadingDrawable;
    }
}
