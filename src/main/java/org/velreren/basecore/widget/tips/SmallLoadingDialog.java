/*
 * Shows a smaller modal loading indicator built on SmallProgressLoadingDrawable, following the
 * same cycle of show, then a success or failure result, then a timed close. show starts the
 * drawable created in onCreate. loadSuccess and loadFail set state 1 or 2 and register a listener
 * that writes the result text; after the end animation, the listener schedules dismissal 800 ms
 * later through a main-thread handler. A fallback dismissal is also queued: 1500 ms for success,
 * and for failure a caller-chosen delay that defaults to 1500 ms. dismiss stops the drawable and
 * drops every queued message.
 */
package org.velreren.basecore.widget.tips;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import org.velreren.widget.toast.R;

public class SmallLoadingDialog extends Dialog {

    private final String TAG = "LoadingDialog";

    private SmallProgressLoadingDrawable mLoadingDrawable;
    private CharSequence mLoadingText = "";
    private boolean mIsAnimating = false;

    private static final int MSG_DISMISS_LOADING = 100;

    private Handler mHandler;

    protected ImageView mLoadingImage;
    protected TextView mTintView;

    /**
     * Runs on the main looper and references the dialog weakly, so a pending delayed dismiss does
     * not keep a discarded dialog alive.
     */
    private static class InnerHandler extends Handler {
        private WeakReference<SmallLoadingDialog> mRef;

        public InnerHandler(SmallLoadingDialog loadingDialog) {
            super(Looper.getMainLooper());
            mRef = new WeakReference<SmallLoadingDialog>(loadingDialog);
        }

        private void dismissDialog() {
            if (mRef != null && mRef.get() != null) {
                mRef.get().dismiss();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_DISMISS_LOADING:
                    dismissDialog();
                    break;

                default:
                    break;
            }
        }
    }

    public SmallLoadingDialog(@NonNull Context context) {
        super(context, R.style.SmallLoadingDialog);

        mHandler = new InnerHandler(this);
    }

    public SmallLoadingDialog(@NonNull Context context, String tip) {
        super(context, R.style.SmallLoadingDialog);

        mHandler = new InnerHandler(this);
        mLoadingText = tip;
    }

    @Override
    public void dismiss() {
        // A hidden dialog still reaches super.dismiss so its window is removed; super.dismiss
        // itself ignores a repeated dismiss from the handler or the caller.
        try {
            if (mLoadingDrawable != null) {
                mLoadingDrawable.stop();
                mIsAnimating = false;
            }

            super.dismiss();
        } catch (WindowManager.BadTokenException e) {

        } catch (IllegalArgumentException e) {

        } finally {
            // Clears both the 800 ms dismiss and the fallback dismiss, so neither fires after this
            // call.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public boolean isAnimationRunning() {
        return mIsAnimating;
    }

    public void loadFail(@StringRes int tint) {
        loadFail(getContext().getString(tint));
    }

    public void loadSuccess(@StringRes int tint) {
        loadSuccess(getContext().getString(tint));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.small_loading_dialog, null);
        mLoadingImage = (ImageView) contentView.findViewById(R.id.small_loading_dialog_image);
        mTintView = (TextView) contentView.findViewById(R.id.small_loading_dialog_tint);

        if (!TextUtils.isEmpty(mLoadingText))
            mTintView.setText(mLoadingText);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mLoadingImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // The drawable is only ever created here, so it stays null until the first show, and
        // loadSuccess or loadFail called before then do nothing.
        mLoadingDrawable = new SmallProgressLoadingDrawable();

        mLoadingImage.setImageDrawable(mLoadingDrawable);

        setContentView(contentView);

        setCanceledOnTouchOutside(false);
    }

    /**
     * Text given before onCreate is stored and applied there if non-empty; afterwards it goes
     * straight to the view.
     */
    public void setMessage(String text) {
        if (mTintView != null) {
            mTintView.setText(text);
        } else {
            mLoadingText = text;
        }
    }

    @Override
    public void show() {
        super.show();

        if (mLoadingDrawable != null) {
            mLoadingDrawable.start();
            mIsAnimating = true;
        }
    }

    /**
     * Uses the default 1500 ms fallback delay.
     */
    public void loadFail(final CharSequence tint) {
        loadFail(tint, true, 1500L);
    }

    public void loadSuccess(final CharSequence tint) {
        loadSuccess(tint, true);
    }

    /**
     * 显示加载失败的Loading
     * @param tint   显示文字
     * @param time   loading消失时间
     */
    public void loadFail(final CharSequence tint, long time){
        loadFail(tint,true,time);
    }

    /**
     * Sets success state 1 and shows the text when the drawable reports index 1. Once the state-1
     * animation has played, the 1500 ms fallback is replaced by a dismiss 800 ms later. For
     * example, if that animation ends 400 ms after this call, the dialog closes near 1200 ms
     * rather than at 1500 ms.
     */
    public void loadSuccess(final CharSequence reobtain, final boolean autoDismiss) {
        if (mLoadingDrawable != null) {
            mLoadingDrawable.updateLoadingState(1);
            mLoadingDrawable.setLoadListener(new SmallProgressLoadingDrawable.LoadListener() {
                @Override
                public void onLoad(int state, int index, boolean hasAnimation) {
                    if (index == 1) {
                        mTintView.setText(reobtain);
                    }
                    if (hasAnimation && state == 1) {
                        mIsAnimating = false;

                        if (autoDismiss) {
                            mHandler.removeMessages(MSG_DISMISS_LOADING);
                            mHandler.sendEmptyMessageDelayed(MSG_DISMISS_LOADING, 800);
                        }
                    }
                }
            });

            if (autoDismiss) {
                mHandler.sendEmptyMessageDelayed(MSG_DISMISS_LOADING, 1500);
            }
        }
    }

    public void loadFail(final CharSequence tint, final boolean autoDismiss) {
        loadFail(tint,autoDismiss,1500L);
    }

    /**
     * Every loadFail overload ends here. time is only the fallback delay; if the state-2 animation
     * finishes first, the close happens 800 ms after it instead. Passing false for autoDismiss
     * shows the result, clears mIsAnimating and leaves the dialog open.
     */
    public void loadFail(final CharSequence tint, final boolean autoDismiss, long time) {
        if (mLoadingDrawable != null) {
            mLoadingDrawable.updateLoadingState(2);
            mLoadingDrawable.setLoadListener(new SmallProgressLoadingDrawable.LoadListener() {
                @Override
                public void onLoad(int state, int index, boolean hasAnimation) {
                    if (index == 1) {
                        mTintView.setText(tint);
                    }

                    if (hasAnimation && state == 2) {
                        mIsAnimating = false;

                        if (autoDismiss) {
                            mHandler.removeMessages(MSG_DISMISS_LOADING);
                            mHandler.sendEmptyMessageDelayed(MSG_DISMISS_LOADING, 800);
                        }
                    }
                }
            });

            if (autoDismiss) {
                mHandler.sendEmptyMessageDelayed(MSG_DISMISS_LOADING, time);
            }
        }
    }

    /**
     * show builds the views on the first call, so mTintView is set before the text is written.
     */
    public void show(CharSequence tint) {
        show();

        mTintView.setText(tint);
    }
}
