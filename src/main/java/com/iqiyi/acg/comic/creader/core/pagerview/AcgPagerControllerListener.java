/*
 * Fresco controller listener tied to one reader page holder that reports each image load's
 * lifecycle for its episode and page as a state string: "0" on submit, "1" when the final image is
 * set, "-1" on failure, and null on release. It also keeps the holder's currentPath in step. The
 * path is set to this listener's local path on success and reset to "empty" on failure or release.
 * The reset happens only if the holder still shows this path, so an older listener cannot wipe a
 * newer page's path. startTime records the submit time and is reset to -1 at each terminal event.
 */
package com.iqiyi.acg.comic.creader.core.pagerview;

import android.graphics.drawable.Animatable;
import android.text.TextUtils;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.acg.runtime.baseutils.LogUtils2;

public class AcgPagerControllerListener extends BaseControllerListener<ImageInfo> {
    private ComicPageHolder mViewHolder;
    private String mLocalPath;
    /**
     * False means the page size known when the load was set up can't be used, so the decoded
     * image's size is passed to the holder instead.
     */
    private boolean mImageInfoValid = false;
    private String mEpisodeId;
    private int mPageIndex;

    private long startTime;

    public AcgPagerControllerListener(ComicPageHolder viewHolder, String localPath,
                                      boolean imageInfoValid, String episodeId, int pageIndex) {
        mViewHolder = viewHolder;
        mLocalPath = localPath;
        mImageInfoValid = imageInfoValid;
        mEpisodeId = episodeId;
        mPageIndex = pageIndex;
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        if (TextUtils.equals(mLocalPath, mViewHolder.currentPath)) {
            mViewHolder.currentPath = "empty";
        }
        super.onFailure(id, throwable);

        startTime = -1;
        mViewHolder.updateLoadState(mEpisodeId, mPageIndex, "-1");
        LogUtils2.logException(throwable);
    }

    @Override
    public void onRelease(String id) {
        if (TextUtils.equals(mLocalPath, mViewHolder.currentPath)) {
            mViewHolder.currentPath = "empty";
        }
        super.onRelease(id);

        startTime = -1;
        mViewHolder.updateLoadState(mEpisodeId, mPageIndex, null);
    }

    @Override
    public void onSubmit(String s, Object o) {
        super.onSubmit(s, o);

        startTime = System.nanoTime();
        mViewHolder.updateLoadState(mEpisodeId, mPageIndex, "0");
    }

    @Override
    public void onFinalImageSet(String id, ImageInfo info, Animatable animatable) {
        mViewHolder.currentPath = mLocalPath;
        super.onFinalImageSet(id, info, animatable);
        int height = info.getHeight();
        int width = info.getWidth();
        // The decoded dimensions are handed over height first, matching setImageSize's parameter
        // order.
        if (!mImageInfoValid) {
            mViewHolder.setImageSize(height, width);
        }

        if (startTime > 0) {
            System.nanoTime();
        }
        startTime = -1;
        mViewHolder.updateLoadState(mEpisodeId, mPageIndex, "1");
        // Called after the state has been set to "1", so anything it triggers already sees the
        // page as loaded.
        mViewHolder.onImageLoaded();
    }
}
