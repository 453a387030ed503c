/*
 * Fresco controller listener, one per load started by ReaderAdapter.loadImage, that turns each
 * request's lifecycle into the adapter's load-state map and the holder's display. Submit records
 * "0", final image records "1" and resizes the item to the decoded size, failure records "-1" and
 * shows the error view, and release removes the entry so the next bind reloads. Adapter, holder,
 * URL and page identity are fixed at creation, so every callback acts on the holder that started
 * the request.
 */
package com.iqiyi.acg.comic.creader.core.recyclerview;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.acg.comic.creader.AcgCReaderActivity;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.dataloader.beans.ReaderItemData;

public class ReaderImageListener extends BaseControllerListener<ImageInfo>{
    private ReaderAdapter adapter;
    private ReaderAdapter.ReaderViewHolder holder;
    private String url;
    private String episodeId;
    private int pageIndex;
    private ReaderItemData data;
    /**
     * Set on submit and reset to -1 on failure or release; onFinalImageSet logs the elapsed time
     * from it.
     */
    private long submitTime;

    public ReaderImageListener(ReaderAdapter adapter, ReaderAdapter.ReaderViewHolder holder, String url, boolean hasSize, String episodeId, int pageIndex, ReaderItemData data){
        this.adapter = adapter;
        this.holder = holder;
        this.url = url;
        this.episodeId = episodeId;
        this.pageIndex = pageIndex;
        this.data = data;
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        super.onFailure(id, throwable);

        // Stored before the error view is shown, so a later bind of this page also goes to
        // showError.
        adapter.setLoadState(episodeId, pageIndex, "-1");
        adapter.showError(holder, data);
        submitTime = -1;

        throwable.printStackTrace();
        AcgLog.logException(throwable);
    }

    @Override
    public void onRelease(String id) {
        super.onRelease(id);

        submitTime = -1;
        // Removing the entry makes the next bind start a fresh load instead of trusting an old
        // state.
        adapter.setLoadState(episodeId, pageIndex, null);
    }

    @Override
    public void onSubmit(String id, Object callerContext) {
        super.onSubmit(id, callerContext);

        submitTime = System.nanoTime();

        AcgLog.log("CReaderTrace", "onSubmit=>" + episodeId + "_" + pageIndex + "____" + (System.nanoTime() - AcgCReaderActivity.loadStartNanos) / 1000000, new Object[0]);
        adapter.setLoadState(episodeId, pageIndex, "0");
    }

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        AcgLog.log("CReaderTrace", "onFinalImageSet=>" + episodeId + "_" + pageIndex + "____" + (System.nanoTime() - AcgCReaderActivity.loadStartNanos) / 1000000 + "____" + (System.nanoTime() - submitTime) / 1000000, new Object[0]);

        // With state equal to the URL and "1" stored below, a later bind of this page returns
        // early without reloading.
        holder.state = url;
        super.onFinalImageSet(id, imageInfo, animatable);
        int height = imageInfo.getHeight();
        int width = imageInfo.getWidth();

        // Resizes to the real decoded size: a 1000x3000 image on a 1080 px screen gives height
        // 3240.
        adapter.applyImageSize("Fresco", holder, height, width);

        if (submitTime > 0) {
            System.nanoTime();
        }

        adapter.setLoadState(episodeId, pageIndex, "1");
    }
}
