/*
 * An exception that carries an upload flag, an image path and a CDN string. DataLoaderController
 * forwards it to the listener only when isNeedUpload is true. The one-argument form sets the flag
 * to false and both strings to empty.
 */
package com.iqiyi.acg.comic.creader.data;

public class DownloadLogException extends Exception {

    private final boolean mNeedUpload;
    private final String  mImagePath;
    private final String  mCDN;

    public DownloadLogException(String message) {
        this(message, false, "", "");
    }

    public String getCDN() {
        return mCDN;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public boolean isNeedUpload() {
        return mNeedUpload;
    }

    public DownloadLogException(String message, boolean needUpload, String imagePath, String cdn) {
        super(message);
        mNeedUpload = needUpload;
        mImagePath = imagePath;
        mCDN = cdn;
    }
}
