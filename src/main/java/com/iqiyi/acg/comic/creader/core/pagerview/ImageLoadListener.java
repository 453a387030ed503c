/*
 * A Fresco controller listener that tracks the load of one page image for a
 * ReaderScrollPageHolder. Each callback reports a read event for the page with a status string:
 * "0" on submit, "-1" on failure, "1" on success and null on release. It also updates the host's
 * loadState, which holds the key of the image that last loaded successfully. On success it may
 * push the image size to the host, and it hides the loading indicator.
 */
package com.iqiyi.acg.comic.creader.core.pagerview;

import android.graphics.drawable.Animatable;
import android.text.TextUtils;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.acg.runtime.baseutils.AcgLog;

public class ImageLoadListener extends BaseControllerListener<ImageInfo> { // 图片的加载状态回调和处理类
    private ReaderScrollPageHolder host;
    private String imageKey;
    private boolean adjustSize = false;

    private String itemKey;
    private int pageIndex;

    public ImageLoadListener(ReaderScrollPageHolder host, String key, boolean adjustSize, String itemKey, int pageIndex) {
        this.host = host;
        this.imageKey = key;
        this.adjustSize = adjustSize;

        this.itemKey = itemKey;
        this.pageIndex = pageIndex;
    }

    private long startTimeNanos;
    @Override
    public void onSubmit(String id, Object callerContext) {
        super.onSubmit(id, callerContext);
        startTimeNanos = System.nanoTime();
        host.reportReadEvent(itemKey, pageIndex, "0");
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        // loadState is reset only if it still names this image, so one image's failure does not
        // clear another image that loaded later.
        if (TextUtils.equals(imageKey, host.loadState)) {
            host.loadState = "empty";
        }
        super.onFailure(id, throwable);
        startTimeNanos = -1;
        host.reportReadEvent(itemKey, pageIndex, "-1");
        AcgLog.logException(throwable);
    }

    @Override
    public void onRelease(String id) {
        if (TextUtils.equals(imageKey, host.loadState)) {
            host.loadState = "empty";
        }
        super.onRelease(id);
        startTimeNanos = -1;
        host.reportReadEvent(itemKey, pageIndex, null);
    }

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        // Recorded before anything else so the host already sees this image as loaded when
        // applyImageSize runs.
        host.loadState = imageKey;
        super.onFinalImageSet(id, imageInfo, animatable);

        int h = imageInfo.getHeight();
        int w = imageInfo.getWidth();

        // With adjustSize false the host resizes to the image; height is passed before width.
        if (!adjustSize) {
            host.applyImageSize(h, w);
        }

        if (startTimeNanos > 0) {
            System.nanoTime();
        }
        startTimeNanos = -1;
        host.reportReadEvent(itemKey, pageIndex, "1");
        host.hideLoading();
    }
}
