/*
 * Holds a one-time upload-support flag that page JavaScript can query, plus a file chooser entry
 * point. The flag starts at 0; the first setIsSupportUpload call fixes it under mLock, and
 * isSupport is true only for 1. openCustomFileChooser fixes the flag at -1 if it is still unset,
 * then forwards type and capture to the listener, if one was given, unless the flag is 1.
 */
package com.iqiyi.webcontainer.interactive;

import android.webkit.JavascriptInterface;

public class FileChooserBridge {
    private int mIsSupportUpload = 0;
    private final Object mLock = new Object();
    private FileChooserChromeClient mListener = null;
    public FileChooserBridge(FileChooserChromeClient listener) {
        mListener = listener;
    }

    public int getIsSupportUpload() {
        return mIsSupportUpload;
    }

    /**
     * 设置支持文件上传的状态，仅在尚未设置过(为0)时生效
     *
     * @param support 1表示支持,其他值表示不支持
     */
    public void setIsSupportUpload(int support) {
        synchronized(mLock) {
            if (getIsSupportUpload() == 0) {
                mIsSupportUpload = support;
            }
        }
    }

    /**
     * H5调用判断本地环境是否支持文件上传
     */
    @JavascriptInterface
    public boolean isSupport() {
        return (getIsSupportUpload() == 1);
    }

    /**
     * 打开相册
     */
    @JavascriptInterface
    public void openCustomFileChooser() {
        openCustomFileChooser("image/*", null);
    }

    @JavascriptInterface
    public void openCustomFileChooser(String aType, String aCapture) {
        // 未设置过支持状态时标记为不支持，仅在不支持时才交给监听者处理
        setIsSupportUpload(-1);
        if (isSupport()) {
            return;
        }

        if (null!=mListener)
            mListener.openCustomFileChooser(aType, aCapture);
    }
}
