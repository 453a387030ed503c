/*
 * Shows short toasts and modal tip or loading dialogs through static methods. Every public toast
 * overload resolves its text and icon and then ends in the private five-argument showToast, which
 * builds a centered Toast from the shared tips layout. The dialog methods keep a single current
 * dialog in the static mDialog. showTipsDialog dismisses the old dialog before creating a new one,
 * showProgressDialog refuses to replace one that is showing, and dismissDialog and updateMessage
 * act on whatever mDialog holds. Failures are logged and swallowed rather than thrown.
 */
package org.velreren.basecore.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.ResourceUtils;
import com.velreren.baselib.utils.display.ViewDensityUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.widget.tips.LoadingDialog;
import org.velreren.widget.R;

public class QYTips {

    private static final String TAG = "QYTips";

    /**
     * The one dialog this class tracks; it is shared by all callers and may point to a dialog that
     * is already dismissed until dismissDialog or a dismiss listener clears it.
     */
    private static Dialog mDialog;
    private static final int DIALOG_TYPE_VERT_ICON = 0;
    private static final int DIALOG_TYPE_VERT_LOADING = 1;
    private static final int DIALOG_TYPE_HORI_LOADING = 2;

    /**
     * Returns true only when a showing dialog was dismissed; a dismissed dialog's reference is
     * cleared later by its dismiss listener, or by the next call here, which sees it is no longer
     * showing.
     */
    public static boolean dismissDialog() {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                return true;
            }
            // Reached only when nothing is showing, so a stale reference to an already dismissed
            // dialog is dropped here.
            mDialog = null;
        } catch (Exception e) {
            DebugLog.e(TAG, "dismissDialog error:", e);
        }

        return false;
    }

    /**
     * Looks up drawable and string resource ids by name; if either lookup throws, no toast is
     * shown at all.
     */
    @Deprecated
    public static void showToast(final Context ctx, String imgName, String hintName) {
        int imgId = 0;
        int hintId = 0;
        try {
            imgId = ResourceUtils.getDrawableResId(imgName);
            hintId = ResourceUtils.getStringResId(hintName);
        } catch (Exception e) {
            return;
        }
        showToast(ctx, imgId, hintId);
    }

    /**
     * 展示图片加文字的提示 Toast
     */
    public static void showToast(final Context ctx, int imgId, int hintId) {
        // If the string id cannot be resolved the method returns silently instead of showing a
        // toast without text.
        if (null == ctx) {
            return;
        }
        String prompt = "";
        try {
            prompt = ctx.getString(hintId);
        } catch (Exception e) {
            return;
        }
        showToast(ctx, imgId, prompt);
    }


    /**
     * Short toast with icon and text; the icon is only shown when imageId is not zero.
     */
    public static void showToast(final Context ctx, int imageId, String prompt) {
        showToast(ctx, imageId, prompt, false, false);
    }

    /**
     * Text-only short toast: promptOnly is true, so the icon view is hidden.
     */
    public static void showToast(final Context ctx, String prompt) {
        if (null == ctx) {
            return;
        }
        showToast(ctx, 0, prompt, false, true);
    }

    /**
     * Text-only short toast, like the String overload, with the text looked up from a string
     * resource id.
     */
    public static void showToast(final Context ctx, int promptId) {
        if (null == ctx) {
            return;
        }
        showToast(ctx, 0, ctx.getString(promptId), false, true);
    }

    public static void showSuccessToast(final Context ctx, String hintMsg) {
        showToast(ctx, R.drawable.toast_success, hintMsg);
    }

    public static void showFailedToast(final Context ctx, String hintMsg) {
        showToast(ctx, R.drawable.toast_fail, hintMsg);
    }

    /**
     * Delegates to ToastUtils.defaultToast instead of the custom tips layout used by the other
     * overloads.
     */
    public static void showLongRectToast(final Context ctx, String prompt) {
        if (null == ctx) {
            return;
        }
        ToastUtils.defaultToast(ctx, prompt, Toast.LENGTH_SHORT);
    }


    /**
     * longDuration 为 true 时长时间显示；promptOnly 为 true 时只显示文字，隐藏图标
     */
    private static void showToast(final Context ctx, int imageId, String prompt, boolean longDuration, boolean promptOnly) {
        // For example, imageId 0 with promptOnly false leaves the image view as the layout defines
        // it, while promptOnly true always hides it.
        if (null == ctx) {
            return;
        }
        try {

            View view = ViewDensityUtils.inflateView(ctx, R.layout.dialog_tips_layout, null);
            TextView text = (TextView) view.findViewById(R.id.tips_hint);
            ImageView img = (ImageView) view.findViewById(R.id.tips_img);
            ProgressBar indicate = (ProgressBar) view.findViewById(R.id.tips_loading);
            if (null != img && img != null && imageId != 0 && !promptOnly) {
                img.setImageResource(imageId);
                img.setVisibility(View.VISIBLE);
            }
            if (null != img && img != null && promptOnly) {
                img.setVisibility(View.GONE);
            }
            // An empty or null prompt leaves the text view untouched, so only the icon from the
            // layout is shown.
            if (null != text && text != null && !TextUtils.isEmpty(prompt)) {
                text.setVisibility(View.VISIBLE);
                text.setText(prompt);
            }
            // The same layout serves the loading dialog; toasts never show the spinner.
            if (null != indicate) {
                indicate.setVisibility(View.GONE);
            }

            Toast toast = ToastUtils.newToast(ctx);
            toast.setView(view);
            toast.setDuration(longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            DebugLog.e(TAG, "showToast error:", e);
        }
    }

    /**
     * 展示纵向排列的图片加文字的提示对话框
     */
    public static void showTipsDialog(Activity ctx, int imageId, int hintMsg) {
        // A null activity or an unresolvable string id means no dialog is shown.
        if (ctx != null) {
            try {
                String prompt = ctx.getString(hintMsg);
                showTipsDialog(ctx, imageId, prompt, DIALOG_TYPE_VERT_ICON);
            } catch (Exception e) {
                DebugLog.e(TAG, "showTipsDialog error:", e);
            }
        }
    }

    /**
     * 展示加载环形进度条加文字横向排列的提示对话框
     */
    public static void showHoriLoadingDialog(Activity ctx, String hintMsg) {
        showTipsDialog(ctx, 0, hintMsg, DIALOG_TYPE_HORI_LOADING);
    }

    /**
     * 展示加载环形进度条加文字纵向排列的提示对话框
     */
    public static void showVertLoadingDialog(Activity ctx, String hintMsg) {
        showTipsDialog(ctx, 0, hintMsg, DIALOG_TYPE_VERT_LOADING);
    }

    /**
     * The current dialog is dismissed first so that only one tips dialog is tracked; an unknown
     * type returns after that dismissal, so the old dialog is still closed.
     */
    private static void showTipsDialog(Activity ctx, int imageId, String hintMsg, int type) {
        try {
            dismissDialog();
            switch (type) {
                case DIALOG_TYPE_VERT_ICON:
                    mDialog = new TipsDialog(ctx, imageId, hintMsg, false);
                    break;
                case DIALOG_TYPE_VERT_LOADING:
                    mDialog = new LoadingDialog(ctx, hintMsg);
                    break;
                case DIALOG_TYPE_HORI_LOADING:
                    mDialog = new CircleLoadingDialog(ctx, hintMsg);
                    break;
                default:
                    return;
            }

            mDialog.show();
            // The listener only clears mDialog when it still points to a dialog that is not
            // showing, so dismissing an old dialog after a newer one replaced it does not drop the
            // newer reference.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mDialog != null && !mDialog.isShowing()) {
                        mDialog = null;
                    }
                }
            });
            // Back returns the result of dismissDialog: it is consumed when a dialog was showing
            // and closed, otherwise passed on.
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // 返回键关闭对话框
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return dismissDialog();
                    }
                    return false;
                }
            });

        } catch (Exception e) {
            DebugLog.e(TAG, "showTipsDialog error:", e);
        }
    }

    /**
     * Only ProgressDialog instances are updated, which includes CircleLoadingDialog; a TipsDialog
     * keeps its text.
     */
    public static void updateMessage(String message) {
        if (mDialog != null && mDialog.isShowing() && mDialog instanceof ProgressDialog) {
            ((ProgressDialog) mDialog).setMessage(message);
        }
    }

    public static void showProgressDialog(Context context, String message, final DialogInterface.OnCancelListener listener) {
        // Unlike showTipsDialog, an already showing dialog of any kind is kept and this request is
        // ignored.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        try {
            mDialog = new ProgressDialog(context);
            ProgressDialog dialog = (ProgressDialog) mDialog;
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setProgressStyle(android.R.attr.progressBarStyleSmall);
            dialog.setMessage(message);
            dialog.setIndeterminate(false);
            // A cancel listener makes the dialog cancelable by back; without one the dialog can
            // only be closed in code, for example through dismissDialog.
            if (listener != null) {
                mDialog.setCancelable(true);
                mDialog.setOnCancelListener(listener);
            } else {
                mDialog.setCancelable(false);
            }
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // The menu key is always consumed; the back key is consumed only when no
                    // cancel listener was given, so the cancelable flag set above applies.
                    return (keyCode == KeyEvent.KEYCODE_BACK && listener == null) || keyCode == KeyEvent.KEYCODE_MENU;
                }
            });
            mDialog.show();
        } catch (Exception e) {
            DebugLog.e(TAG, "showSystemDialog error:", e);
        }
    }

    /**
     * Progress dialog with a custom layout that shows a spinner and text side by side; its text
     * can change later through setMessage.
     */
    private static class CircleLoadingDialog extends ProgressDialog {

        private String message;
        private Context context;
        private TextView messageTv;

        CircleLoadingDialog(Context context, String message) {
            super(context);
            this.context = context;
            this.message = message;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Removes the dimming of the screen behind the dialog.
            Window window = getWindow();
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            View view = LayoutInflater.from(context).inflate(R.layout.tips_progress_dialog, null);
            messageTv = (TextView) view.findViewById(R.id.message);
            // An empty message leaves the layout's own text in place.
            if (!StringUtils.isEmpty(message)) {
                messageTv.setText(message);
            }
            mDialog.setContentView(view);
            mDialog.setCancelable(false);
            setContentView(view);
        }

        @Override
        public void setMessage(CharSequence message) {
            // Before onCreate has inflated the layout messageTv is null, so the text goes to the
            // base ProgressDialog instead.
            if (messageTv != null) {
                messageTv.setText(message);
            } else {
                super.setMessage(message);
            }
        }
    }

    /**
     * 图片加文字的提示对话框，在 showTipsDialog 中创建。
     */
    private static class TipsDialog extends Dialog {

        /**
         * Text and image id are stored until onCreate builds the view; mIsLoading chooses between
         * the spinner and the image, and showTipsDialog always passes false.
         */
        private String mText;
        private int mImageId;
        private boolean mIsLoading;

        TipsDialog(Context ctx, int imageResId, String hintMsg, boolean isLoading) {
            // The dialog theme is resolved by name at run time rather than through a generated
            // resource id.
            super(ctx, ResourceUtils.getStyleResId("TipsDialogStyle"));
            mText = hintMsg;
            mImageId = imageResId;
            mIsLoading = isLoading;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            try {
                View view = ViewDensityUtils.inflateView(getContext(), R.layout.dialog_tips_layout, null);
                final TextView text = (TextView) view.findViewById(R.id.tips_hint);
                final ImageView img = (ImageView) view.findViewById(R.id.tips_img);
                final ProgressBar indicate = (ProgressBar) view.findViewById(R.id.tips_loading);

                // Spinner and image are mutually exclusive: a loading dialog shows the spinner and
                // hides the image, any other shows the image.
                if (null != indicate) {
                    indicate.setVisibility(mIsLoading ? View.VISIBLE : View.GONE);
                }

                if (null != text && !TextUtils.isEmpty(mText)) {
                    text.setText(mText);
                }

                if (null != img) {
                    img.setVisibility(mIsLoading ? View.GONE : View.VISIBLE);
                }
                // With image id 0 the image view stays visible but keeps whatever the layout
                // defines.
                if (!mIsLoading && img != null && mImageId != 0) {
                    img.setImageResource(mImageId);
                }
                setContentView(view);

            } catch (Exception e) {
                DebugLog.e(TAG, "TipsDialog onCreate error:", e);
            }
        }

    }
}
