/*
 * Shows an animated image from a URL in a full-width, dimmed, untitled dialog and reports its life
 * cycle to optional callbacks. A Builder collects the URL, layout, listeners and context, and the
 * private constructor copies them and builds the view and Dialog at once. Loading starts only when
 * the dialog is shown: onShow installs a Fresco controller whose listener starts the animation
 * once the final image arrives, limits it to one loop, and relays start, stop and failure to the
 * GifListener. Clicks on the image and close views, and the dismiss event, are passed on to the
 * caller's listeners.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.fresco.animation.backend.AnimationBackend;
import com.facebook.fresco.animation.backend.AnimationBackendDelegate;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.BaseAnimationListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.velreren.baselib.utils.ui.ScreenUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.widget.R;

/**
 * 内置的支持显示gif的dialog
 */
public class GifDialog implements DialogInterface.OnShowListener,
        View.OnClickListener, DialogInterface.OnDismissListener {
    static final String TAG = "GifDialog";
    private DialogInterface.OnDismissListener mDismissListener;
    private GifListener mGifListener;
    /**
     * Set from Fresco's successful load; stays null until then, and also for results that have no
     * animation.
     */
    private Animatable mAnimatable;
    private OnClickListener mClickListener;
    private Dialog mDialog;
    private QiyiDraweeView mImage;
    private String mUrl;
    /**
     * The default layout, replaced only when the builder was given a layout id. Any layout used
     * must contain a QiyiDraweeView with id image and a view with id close, since initView looks
     * up both.
     */
    private Integer mLayoutId = R.layout.layout_gif_dialog;
    /**
     * Kept so show() can read the screen height when it sizes the window.
     */
    private Context mContext;

    /**
     * Builder类
     */
    public static class Builder {
        private String gifUrl;//gif图片的路径
        private Integer layoutId;//布局id
        private GifListener gifListener;//gif状态
        private DialogInterface.OnDismissListener dismissListener;//dialog消失的监听
        private OnClickListener clickListener;//获取点击事件
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The boxed layoutId is passed as is, so an unset id arrives as null and the constructor
         * keeps the default layout. The Dialog is built right away.
         */
        public GifDialog build() {
            return new GifDialog(context, layoutId, gifUrl, gifListener, dismissListener, clickListener);
        }

        public OnClickListener getClickListener() {
            return clickListener;
        }

        public DialogInterface.OnDismissListener getDismissListener() {
            return dismissListener;
        }

        public GifListener getGifListener() {
            return gifListener;
        }

        public String getGifUrl() {
            return gifUrl;
        }

        /**
         * Falls back to the same default the dialog uses, so this reports the layout that build()
         * ends up with even when none was set.
         */
        public int getLayoutId() {
            return layoutId != null ? layoutId : R.layout.layout_gif_dialog;
        }

        public Builder setClickListener(OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public Builder setDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public Builder setGifListener(GifListener gifListener) {
            this.gifListener = gifListener;
            return this;
        }

        public Builder setGifUrl(String gifUrl) {
            this.gifUrl = gifUrl;
            return this;
        }

        public Builder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }
    }

    private void initView(Context context) {
        // Inflated with no parent, so the root's own layout params are dropped. The MATCH_PARENT
        // params given to addContentView below size it instead.
        View view = LayoutInflater.from(context).inflate(mLayoutId, null);
        mImage = ((QiyiDraweeView) view.findViewById(R.id.image));
        // The image and close views share this handler. The caller's OnClickListener gets the
        // clicked view and can tell the two apart by its id.
        mImage.setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);
        mDialog = new Dialog(context);
        // Must run before any content is added, because window features can't be requested after
        // that.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // GifDialog itself listens, so dismiss and show events pass through its onDismiss and
        // onShow.
        mDialog.setOnDismissListener(this);
        mDialog.setOnShowListener(this);
    }

    private void setDraweeViewController() {
        BaseControllerListener listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo,
                                        Animatable animatable) {
                DebugLog.log(TAG, "load success");
                // Only animated results carry an Animatable. For a still image nothing is started
                // and no animation callbacks follow, so the dialog stays open until it is closed
                // some other way.
                if (animatable != null) {
                    mAnimatable = animatable;
                    setGifAnimListener();
                    mAnimatable.start();
                }
            }

            private void setGifAnimListener() {
                if (mAnimatable instanceof AnimatedDrawable2) {
                    final AnimatedDrawable2 animatedDrawable2 = (AnimatedDrawable2) mAnimatable;
                    if (animatedDrawable2.getAnimationBackend() != null) {
                        // Wraps the decoded backend so its loop count reads 1. The animation then
                        // plays once and stops, which fires onAnimationStop and so
                        // GifListener.onAnimationEnd.
                        AnimationBackend animationBackend = new AnimationBackendDelegate<AnimationBackend>(animatedDrawable2.getAnimationBackend()) {
                            @Override
                            public int getLoopCount() {
                                return 1;
                            }
                        };
                        animatedDrawable2.setAnimationBackend(animationBackend);
                    }
                    // Only AnimatedDrawable2 results get this listener. Any other Animatable type
                    // starts without start or end callbacks.
                    animatedDrawable2.setAnimationListener(new BaseAnimationListener() {
                        @Override
                        public void onAnimationStart(AnimatedDrawable2 drawable) {
                            super.onAnimationStart(drawable);
                            if (mGifListener != null) {
                                mGifListener.onAnimationStart(GifDialog.this);
                            }
                        }

                        @Override
                        public void onAnimationStop(AnimatedDrawable2 drawable) {
                            super.onAnimationStop(drawable);
                            if (mGifListener != null) {
                                mGifListener.onAnimationEnd(GifDialog.this);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                if (mGifListener != null) {
                    mGifListener.onLoadFailure(GifDialog.this);
                }
                // Closes the dialog after the failure is reported, so a failed load doesn't leave
                // an empty dialog on screen. mDismissListener then runs through onDismiss.
                dismiss();
            }
        };
        // Passing the current controller lets Fresco reuse it rather than discard it each time the
        // dialog is shown.
        PipelineDraweeControllerBuilder controllerBuilder = Fresco
                .newDraweeControllerBuilder()
                .setOldController(mImage.getController());

        // 不自动播放，加载完成后在onFinalImageSet中手动启动
        AbstractDraweeController controller = controllerBuilder
                .setControllerListener(listener)
                .setAutoPlayAnimations(false)
                .setUri(Uri.parse(mUrl))
                .build();
        mImage.setController(controller);
    }

    public void dismiss() {
        // mDialog is set in the constructor. The dialog's own dismiss triggers onDismiss below.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    @Override
    public void onClick(View view) {
        if (mClickListener != null) {
            // Passes both the clicked view and this wrapper, so the listener can, for example,
            // dismiss the dialog when the close view is tapped.
            mClickListener.onClick(view, this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (mDismissListener != null) {
            // The listener receives the platform dialog's DialogInterface, not this GifDialog.
            mDismissListener.onDismiss(dialogInterface);
        }
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Each show builds a new controller and starts the load again. GifListener.onShow runs
        // after the load is requested, not after it finishes.
        setDraweeViewController();
        if (mGifListener != null) {
            mGifListener.onShow(this);
        }
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        mDismissListener = dismissListener;
    }

    public void show() {
        if (mDialog != null) {
            mDialog.show();
            Window window = mDialog.getWindow();
            if (window != null) {
                // 0x80000000 is black with alpha 0x80, about half opacity, which dims what lies
                // behind the dialog.
                window.setBackgroundDrawable(new ColorDrawable(0x80000000));
                // Clears the decor view's default padding so the content can reach the window
                // edges.
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                // Starts from the window's current attributes so that only width and height
                // change.
                lp.copyFrom(window.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                // Height is set to the full screen height from ScreenUtils rather than
                // MATCH_PARENT.
                lp.height = ScreenUtils.getScreenHeight(mContext);
                mDialog.show();
                window.setAttributes(lp);
            }
        }
    }

    private GifDialog(Context context, Integer layoutId, String gifUrl,
                      GifListener gifListener, DialogInterface.OnDismissListener dismissListener,
                      OnClickListener clickListener) {
        mGifListener = gifListener;
        mUrl = gifUrl;
        mClickListener = clickListener;
        // A null value means the builder got no layout id, so the default from the field
        // initializer stays.
        if (layoutId != null) {
            mLayoutId = layoutId;
        }
        mContext = context;
        mDismissListener = dismissListener;
        // The view and Dialog are built here, so mDialog is non-null once the object exists.
        initView(context);
    }

    /**
     * 可以监听点击入口
     */
    public interface OnClickListener {
        /**
         * view is whichever of the image or close views was clicked.
         */
        void onClick(View view, GifDialog dialog);
    }

    /**
     * gif状态回调
     */
    public interface GifListener {
        void onAnimationEnd(GifDialog dialog);

        void onAnimationStart(GifDialog dialog);

        void onLoadFailure(GifDialog dialog);

        void onShow(GifDialog dialog);
    }

    /**
     * A default listener that closes the dialog when the single play ends or loading fails, and
     * does nothing on start or show.
     */
    public static class SimpleGifListener implements GifListener {
        @Override
        public void onAnimationEnd(GifDialog dialog) {
            dialog.dismiss();
        }

        @Override
        public void onAnimationStart(GifDialog dialog) {
        }

        @Override
        public void onLoadFailure(GifDialog dialog) {
            dialog.dismiss();
        }

        @Override
        public void onShow(GifDialog dialog) {
        }
    }
}
