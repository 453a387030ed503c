/*
 * Gives page script a bridge to the custom file chooser in CustomWebChromeClient, guarded by a
 * flag that can move off 0 only once. Opening the chooser first sets the flag to -1 if it is still
 * unset, then opens the chooser, unless the flag was already 1, in which case it returns without
 * opening.
 */
package org.velreren.basecore.widget.commonwebview;

import android.webkit.JavascriptInterface;

public class CheckSupportUploadNew {
    //isSupportUpdate 为 1 时表示支持；仅在当前值为 0 时才会被修改
    private final Object lock = new Object();
    private CustomWebChromeClient customWebChromeClient = null;
    private volatile int isSupportUpdate = 0;


    public CheckSupportUploadNew(CustomWebChromeClient customWebChromeclient) {
        this.customWebChromeClient = customWebChromeclient;
    }


    public int getIsSupportUpload() {
        return isSupportUpdate;
    }


    @JavascriptInterface
    public boolean isSupport() {
        return getIsSupportUpload() == 1;
    }


    @JavascriptInterface
    public void openCustomFileChooser() {
        openCustomFileChooser("image/*", null);
    }


    public void setIsSupportUpload(int isSupport) {
        // Holding the lock makes the check and the write one step, so when two callers race only
        // the first one changes the flag.
        synchronized (lock) {
            if (getIsSupportUpload() == 0) {
                this.isSupportUpdate = isSupport;
            }
        }
    }

    @JavascriptInterface
    public void openCustomFileChooser(String acceptType, String capture) {
        setIsSupportUpload(-1);
        if (isSupport()) {
            return;
        }
        if (customWebChromeClient != null) {
            customWebChromeClient.openCustomFileChooser(acceptType, capture);
        }
    }

}
