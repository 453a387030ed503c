package com.iqiyi.video.qyplayersdk.player.listener;

import android.graphics.Bitmap;

/** Given the captured frame (null when the capture failed). */
public interface ICapturePictureListener {
    void onCapturePicture(Bitmap bitmap);
}
