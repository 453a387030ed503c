package com.iqiyi.webcontainer.interactive;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.log.WebViewLog;

/**
 * The panel's chrome client: loading progress and the page's title go to the panel; a page's file
 * input (or, where the web view has no file chooser, the page's own call through
 * {@link FileChooserBridge}) opens the system picker, whose answer comes back through
 * {@link #onActivityResult}.
 */
public class FileChooserChromeClient extends WebChromeClient {
    private static final String TAG = "FileChooserChromeClient";
    public static final int REQUEST_FILE_CHOOSER = 6425;

    private final QYWebviewCorePanel panel;
    private ValueCallback<Uri[]> filePathCallback;
    private boolean needSupportUploadForKitKat;

    public FileChooserChromeClient(QYWebviewCorePanel panel) {
        this.panel = panel;
    }

    public void setIsNeedSupportUploadForKitKat(boolean need) {
        this.needSupportUploadForKitKat = need;
    }

    public boolean isNeedSupportUploadForKitKat() {
        return needSupportUploadForKitKat;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        panel.onProgressChanged(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        panel.onReceivedTitle(title);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        String[] types = params == null ? null : params.getAcceptTypes();
        String type = types != null && types.length > 0 && types[0] != null && !types[0].isEmpty() ? types[0] : "*/*";
        return openPicker(type);
    }

    /**
     * The page asks for a file itself (FileChooserBridge): the picked file is handed to the page as
     * a file input would get it.
     */
    public void openCustomFileChooser(String type, String capture) {
        openPicker(type == null || type.isEmpty() ? "*/*" : type);
    }

    private boolean openPicker(String type) {
        Activity activity = panel.mHostActivity;
        if (activity == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(type);
        try {
            activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_FILE_CHOOSER);
            return true;
        } catch (ActivityNotFoundException e) {
            WebViewLog.e(TAG, e);
            answer(null);
            return true;
        }
    }

    /**
     * The picker's answer: true when it was this chooser's request.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER) {
            return false;
        }
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        answer(uri == null ? null : new Uri[]{uri});
        return true;
    }

    private void answer(Uri[] uris) {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(uris);
            filePathCallback = null;
        }
    }
}
