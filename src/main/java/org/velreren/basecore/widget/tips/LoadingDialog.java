/*
 * Shows a modal loading indicator whose drawable animates from show until a success or failure
 * state has played, then closes the dialog after a short delay. show starts the
 * ProgressLoadingDrawable. loadSuccess and loadFail switch the drawable to state 1 or 2 and
 * register a listener that writes the result text; once the end animation has played, the listener
 * schedules dismissal through a main-thread handler. A fallback dismissal after 5000 ms is also
 * queued in case the listener never reports the end animation. dismiss stops the drawable and
 * clears every queued message.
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

public class LoadingDialog extends Dialog {

    private final String TAG = "LoadingDialog";

    private ProgressLoadingDrawable mLoadingDrawable;
    private CharSequence mLoadingText = "";
    /**
     * True from show until the result animation finishes or dismiss runs; setLoadingDrawable reads
     * it to decide whether a replacement drawable must start at once.
     */
    private boolean mIsAnimating = false;

    private static final int MSG_DISMISS_LOADING = 100;

    private Handler mHandler;

    private View mContentView;
    protected ImageView mLoadingImage;
    protected TextView mTintView;

    /**
     * Posts on the main looper and holds the dialog only weakly, so a delayed dismiss message runs
     * on the UI thread and does not keep a discarded dialog reachable; if the dialog has been
     * collected, the message does nothing.
     */
    private static class InnerHandler extends Handler {
        private WeakReference<LoadingDialog> mRef;

        public InnerHandler(LoadingDialog loadingDialog) {
            super(Looper.getMainLooper());
            mRef = new WeakReference<LoadingDialog>(loadingDialog);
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

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.TipsLoadingDialog);

        mHandler = new InnerHandler(this);
    }

    public LoadingDialog(@NonNull Context context, ProgressLoadingDrawable loadingDrawable) {
        super(context, R.style.TipsLoadingDialog);

        mHandler = new InnerHandler(this);
        mLoadingDrawable = loadingDrawable;
    }

    public LoadingDialog(@NonNull Context context, String tip) {
        super(context, R.style.TipsLoadingDialog);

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
            // Runs even when the window is already gone, so no dismiss queued by loadSuccess or
            // loadFail outlives this call.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public ProgressLoadingDrawable getLoadingDrawable() {
        return mLoadingDrawable;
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

        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.tips_loading_dialog, null);
        mLoadingImage = (ImageView) mContentView.findViewById(R.id.loading_dialog_image);
        mTintView = (TextView) mContentView.findViewById(R.id.loading_dialog_tint);

        // Applies text stored by the constructor or setMessage before the views existed; an empty
        // string leaves the layout's own text in place.
        if (!TextUtils.isEmpty(mLoadingText))
            mTintView.setText(mLoadingText);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mLoadingImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // A drawable passed to the constructor or setLoadingDrawable before the first show wins;
        // one set after onCreate is attached to the image by setLoadingDrawable.
        if (mLoadingDrawable == null) {
            mLoadingDrawable = new ProgressLoadingDrawable();
        }

        mLoadingImage.setImageDrawable(mLoadingDrawable);

        setContentView(mContentView);

        setCanceledOnTouchOutside(false);
    }

    /**
     * After onCreate this stops the old drawable, puts the new one on the image and starts it if
     * the dialog is currently animating. Before onCreate it only stores the drawable for onCreate
     * to use. Returns this for chaining.
     */
    public LoadingDialog setLoadingDrawable(ProgressLoadingDrawable drawable) {
        if (mLoadingImage != null) {
            if (mLoadingDrawable != null) {
                mLoadingDrawable.stop();
            }
            mLoadingImage.setImageDrawable(drawable);
            if (mIsAnimating && drawable != null) {
                drawable.start();
            }
        }
        mLoadingDrawable = drawable;

        return this;
    }

    /**
     * Before onCreate the text is kept in mLoadingText and applied when the views are built;
     * afterwards it goes straight to the view.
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

    public void loadFail(final CharSequence tint) {
        loadFail(tint, true);
    }

    public void loadSuccess(final CharSequence tint) {
        loadSuccess(tint, true);
    }

    /**
     * Switches the drawable to failure state 2. The listener writes the text when the drawable
     * reports index 1, and once the state-2 animation has played it replaces any pending dismiss,
     * including the 5000 ms fallback, with one 800 ms later. With no drawable nothing happens.
     */
    public void loadFail(final CharSequence tint, final boolean autoDismiss) {
        if (mLoadingDrawable != null) {
            mLoadingDrawable.updateLoadingState(2);
            mLoadingDrawable.setLoadListener(new ProgressLoadingDrawable.LoadListener() {
                @Override
                public void onLoad(int state, int index, boolean hasAnimation) {
                    if (index == 1) {
                        mTintView.setText(tint);
                    }

                    if (hasAnimation && state == 2) {
                        mIsAnimating = false;

                        if (autoDismiss) {
                            mHandler.removeMessages(MSG_DISMISS_LOADING);
                            mHandler.sendEmptyMessageDelayed(MSG_DISMISS_LOADING, 800L);
                        }
                    }
                }
            });

            if (autoDismiss) {
                mHandler.sendEmptyMessageDelayed(MSG_DISMISS_LOADING, 5000);
            }
        }
    }

    /**
     * Same flow as loadFail but with success state 1, ending on the same 800 ms and 5000 ms
     * timings.
     */
    public void loadSuccess(final CharSequence reobtain, final boolean autoDismiss) {
        if (mLoadingDrawable != null) {
            mLoadingDrawable.updateLoadingState(1);
            mLoadingDrawable.setLoadListener(new ProgressLoadingDrawable.LoadListener() {
                @Override
                public void onLoad(int state, int index, boolean hasAnimation) {
                    if (index == 1) {
                        mTintView.setText(reobtain);
                    }
                    if (hasAnimation && state == 1) {
                        mIsAnimating = false;

                        if (autoDismiss) {
                            mHandler.removeMessages(MSG_DISMISS_LOADING);
                            mHandler.sendEmptyMessageDelayed(MSG_DISMISS_LOADING, 800L);
                        }
                    }
                }
            });

            if (autoDismiss) {
                mHandler.sendEmptyMessageDelayed(MSG_DISMISS_LOADING, 5000);
            }
        }
    }

    /**
     * show runs onCreate on the first call, so mTintView exists by the time the text is set; this
     * text overrides any set earlier.
     */
    public void show(CharSequence tint) {
        show();

        mTintView.setText(tint);
    }
}
