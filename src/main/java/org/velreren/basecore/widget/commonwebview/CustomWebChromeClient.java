package org.velreren.basecore.widget.commonwebview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * The common web view's chrome client: hands the page's load progress and title to the
 * CommonWebViewNew around it, and runs the page's file choosers (the WebView's own, or the one
 * the page opens through the upload bridge) through the system picker, answering the page's
 * callback with the chosen files when the activity's result comes back.
 */
public class CustomWebChromeClient extends WebChromeClient {
    private static final String TAG = "CustomWebChromeClient";
    /** The request code the picker is started under (apart from the JS bridge's camera/gallery codes). */
    public static final int FILE_CHOOSER_REQUEST = 6401;

    private Activity mActivity;
    private CommonWebViewNew mCommonWebViewNew;
    private ValueCallback<Uri[]> mFilePathCallback;
    private boolean mNeedSupportUploadForKitKat;
    private CheckSupportUploadNew mUploadBridge;

    public CustomWebChromeClient(Activity activity, CommonWebViewNew commonWebViewNew) {
        mActivity = activity;
        mCommonWebViewNew = commonWebViewNew;
    }

    /**
     * Where the WebView has no file chooser of its own (KitKat), the page opens one through the
     * upload bridge: set, the bridge goes onto the web view under its class name.
     */
    public void setIsNeedSupportUploadForKitKat(boolean need) {
        mNeedSupportUploadForKitKat = need;
        if (need && mUploadBridge == null && mCommonWebViewNew != null) {
            mUploadBridge = new CheckSupportUploadNew(this);
            mCommonWebViewNew.addJavascriptInterface(mUploadBridge, "CheckSupportUploadNew");
        }
    }

    public boolean isNeedSupportUploadForKitKat() {
        return mNeedSupportUploadForKitKat;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (mCommonWebViewNew != null) {
            mCommonWebViewNew.setProgress(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (mCommonWebViewNew != null && title != null) {
            mCommonWebViewNew.setNavigateTitle(title);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = filePathCallback;
        String acceptType = null;
        if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null
                && fileChooserParams.getAcceptTypes().length > 0) {
            acceptType = fileChooserParams.getAcceptTypes()[0];
        }
        return openCustomFileChooser(acceptType, null);
    }

    /**
     * Opens the system picker for files of acceptType (any file when empty); capture, when given,
     * asks for the camera instead. False when there is no activity.
     */
    public boolean openCustomFileChooser(String acceptType, String capture) {
        if (mActivity == null) {
            return false;
        }
        Intent intent;
        if (!TextUtils.isEmpty(capture)) {
            intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        }
        try {
            mActivity.startActivityForResult(Intent.createChooser(intent, null), FILE_CHOOSER_REQUEST);
            return true;
        } catch (RuntimeException e) {
            DebugLog.v(TAG, "no picker: ", e.getMessage());
            answer(null);
            return true;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST) {
            return;
        }
        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (data.getClipData() != null && data.getClipData().getItemCount() > 0) {
                result = new Uri[data.getClipData().getItemCount()];
                for (int i = 0; i < result.length; i++) {
                    result[i] = data.getClipData().getItemAt(i).getUri();
                }
            } else if (data.getData() != null) {
                result = new Uri[]{data.getData()};
            }
        }
        answer(result);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        DebugLog.v(TAG, "onRequestPermissionsResult ", requestCode);
    }

    public void onDestroy() {
        answer(null);
        mActivity = null;
        mCommonWebViewNew = null;
    }

    private void answer(Uri[] result) {
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(result);
            mFilePathCallback = null;
        }
    }
}
