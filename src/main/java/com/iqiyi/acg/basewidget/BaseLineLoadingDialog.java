/*
 * A loading dialog that shows a spinning LoadingDrawable above an optional text message, and does
 * not cancel on outside touches. The view is built in onCreate, which super.show runs on the first
 * show. For that reason show starts the drawable only after calling super, and dismiss stops it
 * again. Each dismiss of a showing dialog also clears the main-looper handler's pending messages.
 */
package com.iqiyi.acg.basewidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.publicresources.R;

public class BaseLineLoadingDialog extends Dialog {
    private LoadingDrawable loadingDrawable;
    private TextView tipsView;

    private CharSequence message = "";
    private Handler handler = new Handler(Looper.getMainLooper());

    public BaseLineLoadingDialog(@NonNull Context context, String message) {
        super(context, R.style.BaseLineTipsLoadingDialog);
        this.message = message;
    }

    @Override
    public void dismiss() {
        // Returns early when the dialog is not showing, so repeated dismiss calls do nothing and
        // the drawable is not stopped twice.
        if (!isShowing()) {
            return;
        }

        // Any exception from stopping the drawable or from super.dismiss is logged and swallowed;
        // the finally block clears pending handler callbacks either way.
        try {
            if (loadingDrawable != null) {
                loadingDrawable.stop();
            }
            super.dismiss();
        } catch (Exception e) {
            Log.e("BaseLineLoadingDialog", "dismiss exception: " + e.getMessage());
        } finally {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.baseline_tips_loading_dialog, null);
        ImageView imageView = view.findViewById(R.id.baseline_loading_dialog_image);
        tipsView = view.findViewById(R.id.baseline_loading_dialog_tint);

        // A null or empty message leaves the layout's own text in place.
        if (!TextUtils.isEmpty(message)) {
            tipsView.setText(message);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        loadingDrawable = new LoadingDrawable();
        imageView.setImageDrawable(loadingDrawable);

        setContentView(view);

        // Only outside touches are blocked from cancelling; the back key still follows the
        // dialog's cancelable setting.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();

        // super.show runs onCreate on the first show, so the drawable exists here and restarts on
        // every show.
        if (loadingDrawable != null) {
            loadingDrawable.start();
        }
    }
}
