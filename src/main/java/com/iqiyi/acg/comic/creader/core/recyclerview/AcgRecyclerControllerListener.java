/*
 * Receives Fresco load events for one page image and writes that page's load status into the
 * adapter's shared map under its episode and page key. A submitted request stores "0", and a
 * decoded image stores "1". A failure stores "-1" and shows the error view, and a release removes
 * the key. On success it also resizes the item to the image's aspect ratio. onBindViewHolder reads
 * these states to decide whether to keep, reload, or show loading or error for the page.
 */
package com.iqiyi.acg.comic.creader.core.recyclerview;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.acg.comic.creader.AcgCReaderActivity;
import com.iqiyi.acg.runtime.baseutils.LogUtils2;
import com.iqiyi.dataloader.beans.ReaderItemData;

public class AcgRecyclerControllerListener extends BaseControllerListener<ImageInfo> {

    private boolean mImageInfoValid = false;
    private ComicReaderRecyclerAdapter mAdapter;
    private ComicReaderRecyclerAdapter.ReaderViewHolder mViewHolder;
    private String mLocalPath;

    private int mPageIndex;

    private String mEpisodeId;

    /**
     * Set from System.nanoTime() in onSubmit and used in the trace log for elapsed milliseconds;
     * failure and release set it to -1.
     */
    private long startTime;
    private ReaderItemData mReaderItemData;

    public AcgRecyclerControllerListener(ComicReaderRecyclerAdapter adapter, ComicReaderRecyclerAdapter.ReaderViewHolder viewHolder,String path,boolean hasSize,String episodeId,int pageIndex,ReaderItemData readerItemData) {
        mAdapter = adapter;
        mViewHolder=viewHolder;
        mLocalPath = path;
        mImageInfoValid = hasSize;
        mEpisodeId = episodeId;
        mPageIndex = pageIndex;
        mReaderItemData = readerItemData;

    }

    @Override
    public void onSubmit(String id, Object callerContext) {
        super.onSubmit(id, callerContext);
        startTime=System.nanoTime();
        LogUtils2.debug("CReaderTrace","onSubmit=>"+mEpisodeId+"_"+mPageIndex+"____"+(System.nanoTime()- AcgCReaderActivity.start)/1000000,new Object[0]);
        // "0" makes a rebind of this page show the loading view instead of issuing another
        // request.
        mAdapter.resetLoadState(mEpisodeId,mPageIndex,"0");
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        super.onFailure(id, throwable);
        // "-1" makes later binds call showError again, even after this holder is recycled.
        mAdapter.resetLoadState(mEpisodeId,mPageIndex,"-1");
        mAdapter.showError(mViewHolder,mReaderItemData);
        startTime=-1;
        throwable.printStackTrace();
        LogUtils2.logException(throwable);
    }

    @Override
    public void onFinalImageSet(
            String id,
            ImageInfo imageInfo,
            Animatable anim) {

        LogUtils2.debug("CReaderTrace","onFinalImageSet=>"+mEpisodeId+"_"+mPageIndex+"____"+(System.nanoTime()- AcgCReaderActivity.start)/1000000
                +"____"+(System.nanoTime()-startTime)/1000000,new Object[0]);


        // Recording the URL lets onBindViewHolder skip this holder once the state becomes "1" and
        // the URL matches.
        mViewHolder.loadedUrl = mLocalPath;
        super.onFinalImageSet(id, imageInfo, anim);
        int localHeight = imageInfo.getHeight();
        int localWidth = imageInfo.getWidth();
        // Height follows the decoded ratio: a 800x1200 image with itemWidth 1080 gives
        // 1080*1200/800 = 1620.
        mAdapter.resetHeightAndWidth("Fresco", mViewHolder, localHeight, localWidth);

        if (startTime>0){
            System.nanoTime();
        }

        // Written after the resize so a bind that sees "1" finds the final layout in place.
        mAdapter.resetLoadState(mEpisodeId,mPageIndex,"1");

    }

    @Override
    public void onRelease(String id) {
        super.onRelease(id);
        startTime=-1;
        // With the key gone, the next bind of this page finds no state and starts a fresh load
        // through showView.
        mAdapter.resetLoadState(mEpisodeId,mPageIndex,null);
    }




}
