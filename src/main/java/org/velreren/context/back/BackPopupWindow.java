/*
 * Wraps a non-focusable PopupWindow, 28dp high and anchored to a parent view, showing the back
 * popup's text, logo, back and close buttons and a slide guide. The content view is inflated once
 * in the constructor through the adapter's baseline context, and the setters change its child
 * views in place. show places the window at offsets from the bottom-left and update moves it; a
 * BadTokenException from showing or dismissing is caught. showSlideGuide slides the guide in and
 * darkens the container, then two seconds later slides it out and restores a translucent black
 * background.
 */
package org.velreren.context.back;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velreren.baselib.utils.display.ViewDensityUtils;

import org.velreren.context.R;
import org.velreren.context.adapter.ContextProviderMgr;
import org.velreren.context.error.ErrorHandler;

/**
 * Description: 向后返回通用pop view
 */

public class BackPopupWindow {

    private Context mContext;
    private PopupWindow mPopupWindow;
    private View mContentView;
    private View mParent;

    private LinearLayout mPopContainer;
    private TextView mContentTextView;
    private ImageView mContentLogo;
    private LinearLayout mPopupGuide;

    /**
     * initContentView must run before the PopupWindow is built, because the window takes
     * mContentView.
     */
    public BackPopupWindow(View parent) {
        mContext = parent.getContext();
        mParent = parent;
        initContentView();
        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewDensityUtils.dpToPx(28.0F));
        // Not focusable and not touchable outside, so keys and outside touches stay with the
        // underlying activity while the popup still receives its own touches.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(false);
    }

    /**
     * Recolours the container's existing drawable in place; any drawable other than a gradient or
     * colour drawable is left unchanged.
     */
    private void changePopLayerBackground(int color) {
        Drawable drawable = mPopContainer.getBackground();
        if (drawable instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) drawable;
            gradientDrawable.setColor(color);
        } else if (drawable instanceof ColorDrawable) {
            ColorDrawable colorDrawable = (ColorDrawable) drawable;
            colorDrawable.setColor(color);
        }
    }

    private void dismissSlideGuide() {
        // Slides the guide from rest to 500px left over 400ms. Only when the animation ends is the
        // guide hidden and the container set back to translucent black.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mPopupGuide, "translationX", 0, -500);
        animator.setDuration(400);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mPopupGuide.setVisibility(View.GONE);
                changePopLayerBackground(0xcc000000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator.start();
    }
    private void initContentView() {
        Context context = ContextProviderMgr.getBaseLineContext(mContext);
        // Inflated with a null root, so the window's own size arguments decide the popup size.
        mContentView = LayoutInflater.from(context).inflate(R.layout.back_popupwindow_content, null);
        mPopContainer = (LinearLayout) mContentView.findViewById(R.id.popup_container);
        mContentTextView = (TextView) mContentView.findViewById(R.id.popup_content);
        mContentLogo = (ImageView) mContentView.findViewById(R.id.popup_logo);
        mPopupGuide = (LinearLayout) mContentView.findViewById(R.id.popup_guide);
        // The guide stays hidden until showSlideGuide makes it visible.
        mPopupGuide.setVisibility(View.GONE);
    }

    /**
     * A BadTokenException here is ignored, whereas show reports it through ErrorHandler.
     */
    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            try {
                mPopupWindow.dismiss();
            } catch (WindowManager.BadTokenException exception) {
            }
        }
    }

    public Context getContext() {
        return mContext;
    }

    public View getParent() {
        return mParent;
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void setBackClickListener(View.OnClickListener listener) {
        // Looks the button up on each call; a new listener replaces the old one.
        mContentView.findViewById(R.id.popup_back).setOnClickListener(listener);
    }

    public void setBackground(Drawable backgroundDrawable) {
        // A null drawable keeps the current background.
        if (backgroundDrawable != null) {
            mContentView.setBackgroundDrawable(backgroundDrawable);
        }
    }

    public void setCloseBtnVisibility(boolean visibility) {
        mContentView.findViewById(R.id.popup_close).setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setCloseClickListener(View.OnClickListener listener) {
        mContentView.findViewById(R.id.popup_close).setOnClickListener(listener);
    }

    /**
     * The URL is stored as the view's tag before loadImage, so the loader gets it through the
     * ImageView alone; with the default adapter the logo is shown but stays empty.
     */
    public void setContentLogo(String logoUrl) {
        if (TextUtils.isEmpty(logoUrl)) {
            mContentLogo.setVisibility(View.GONE);
        } else {
            mContentLogo.setVisibility(View.VISIBLE);
            mContentLogo.setTag(logoUrl);
            ContextProviderMgr.loadImage(mContentLogo);
        }
    }

    public void setContentLogo(Drawable drawable) {
        if (drawable == null) {
            mContentLogo.setVisibility(View.GONE);
        } else {
            mContentLogo.setVisibility(View.VISIBLE);
            mContentLogo.setImageDrawable(drawable);
        }
    }

    /**
     * Empty text hides the text view instead of showing a blank line.
     */
    public void setContentText(String contentText) {
        if (TextUtils.isEmpty(contentText)) {
            mContentTextView.setVisibility(View.GONE);
        } else {
            mContentTextView.setVisibility(View.VISIBLE);
            mContentTextView.setText(contentText);
        }
    }

    /**
     * The interceptor receives every touch dispatched to the popup window before its views do.
     */
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        if (mPopupWindow != null) {
            mPopupWindow.setTouchInterceptor(onTouchListener);
        }
    }

    /**
     * Ignored while already showing, so use update to move a visible popup; x and y are offsets
     * from the bottom-left.
     */
    public void show(int x, int y) {
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            try {
                mPopupWindow.showAtLocation(mParent, Gravity.BOTTOM | Gravity.LEFT, x, y);
            } catch (WindowManager.BadTokenException exception) {
                ErrorHandler.handleError(exception);
            }
        }
    }

    public void showSlideGuide() {
        // Starts 500px off to the left and slides in over 400ms; when it ends, the slide-out is
        // posted two seconds later. Each call schedules its own slide-out.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mPopupGuide, "translationX", -500, 0);
        animator.setDuration(400);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mPopupGuide.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissSlideGuide();
                    }
                }, 2000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator.start();
        // The guide becomes visible only after the animator starts, and the container switches to
        // opaque dark grey while the guide shows.
        mPopupGuide.setVisibility(View.VISIBLE);
        changePopLayerBackground(0xff333333);
    }

    public void update(int x, int y) {
        if (isShowing()) {
            // Width and height of -1 keep the current size, and force applies the move; the
            // content view is also translated by the same x inside the window.
            mPopupWindow.update(x, y, -1, -1, true);
            mPopupWindow.getContentView().setTranslationX(x);
        }
    }
}
