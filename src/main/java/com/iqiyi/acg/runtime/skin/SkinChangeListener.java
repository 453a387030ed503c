/*
 * Callbacks for skin download progress or failure, and for skin change success or failure.
 */
package com.iqiyi.acg.runtime.skin;

public interface SkinChangeListener {
    void onSkinDownloadProgress(float percent);

    void onSkinDownloadFailed(int errCode, String errMessage);

    void onSkinChangeSucceed();

    void onSkinChangeFailed();
}
