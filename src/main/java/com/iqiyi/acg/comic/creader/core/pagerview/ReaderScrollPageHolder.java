/*
 * Binds one comic page into a reused reader item view. It chooses between an error panel, a
 * loading panel and a Fresco image, based on the adapter's state for that page and the page data.
 * loadPage picks the view, loadImage builds the image request and sizes the zoomable image, and
 * showError and showLoading size their panels with layoutImage before showing them. Taps on the
 * image, or on the loading and error panels through a GestureDetector, become left, center or
 * right zones for the reader. The holder also hosts a danmaku container, clears it on every bind,
 * and relays that container's callbacks to an optional listener.
 */
package com.iqiyi.acg.comic.creader.core.pagerview;

import android.net.Uri;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.ReaderLoadingView;
import com.iqiyi.acg.comic.creader.ReaderNetErrorView;
import com.iqiyi.acg.comic.creader.ReaderScreenInfo;
import com.iqiyi.acg.comic.creader.core.TapGestureListener;
import com.iqiyi.acg.comic.creader.core.PageChangeListener;
import com.iqiyi.acg.comic.creader.danmaku.DanmakuContainerView;
import com.iqiyi.acg.comic.creader.danmaku.DanmakuItemView;
import com.iqiyi.acg.runtime.baseutils.NetworkUtils2;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.commonwidget.photoview.PhotoDraweeView;
import com.iqiyi.commonwidget.photoview.listener.PhotoTapListener;
import com.iqiyi.dataloader.beans.ReaderItemData;
import com.iqiyi.dataloader.beans.purecomic.comic.DanmakuItemBean;

import java.lang.ref.WeakReference;
import java.util.Random;

class ReaderScrollPageHolder extends PagerItemHolder implements DanmakuContainerView.DanmakuApi {
    /**
     * Holds either the "empty" marker or a URL; loadImage skips a request whose URL equals it, and
     * showError and showLoading reset it to "empty" so a later loadImage for the same URL runs
     * again.
     */
    public String loadState = "empty";
    /**
     * Held weakly so the holder does not keep the reader's page listener alive; set in loadPage
     * and cleared in detach.
     */
    private WeakReference<PageChangeListener> reloadCallbackRef;
    PhotoDraweeView photoView;
    ReaderLoadingView loadingView;
    ReaderNetErrorView errorView;
    private DanmakuContainerView.DanmakuApi danmakuListener;
    DanmakuContainerView danmakuContainer;

    private GestureDetector gestureDetector;
    private ReaderPagerAdapter pageLoader;
    private Random random = new Random();

    ReaderScrollPageHolder(View itemView, final WeakReference<TapGestureListener.TapListener> listener, ReaderPagerAdapter pageLoader) {
        super(itemView);
        this.pageLoader = pageLoader;
        photoView = (PhotoDraweeView) itemView.findViewById(R.id.reader_scroll_adapter_iv_image);
        loadingView = (ReaderLoadingView) itemView.findViewById(R.id.reader_scroll_adapter_ll_loading);
        errorView = (ReaderNetErrorView) itemView.findViewById(R.id.reader_scroll_adapter_ll_error);


        danmakuContainer = (DanmakuContainerView)itemView.findViewById(R.id.reader_scroll_danmaku_container);
        // The container reports likes, bubble clicks and selections to this holder, which relays
        // them to danmakuListener.
        danmakuContainer.setIDanmakuApi(this);
        photoView.setOnDoubleTapListener(new AttacherGestureListener(photoView.getAttacher()));

        // Double-tap zoom and the danmaku hookup are installed before this check, so they work
        // without a tap listener; only tap-zone handling needs one.
        if (listener == null) {
            return;
        }

        final PhotoTapListener tapListener = new PhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // The tap listener is held weakly, so once it is collected a tap does nothing.
                TapGestureListener.TapListener tapListener = listener.get();
                if (tapListener == null) {
                    return;
                }

                // tap zone: -1 left, 1 right, 0 center
                if (x < 0.3f) {
                    // x is a fraction of the view width: 0.2 gives -1, 0.5 gives 0 and 0.85 gives
                    // 1.
                    tapListener.onTapZone(-1);
                } else if (x > 0.7f) {
                    tapListener.onTapZone(1);
                } else {
                    tapListener.onTapZone(0);
                }
            }
        };

        photoView.setOnPhotoTapListener(tapListener);

        // The loading and error panels sit over the image, so their touches go through this
        // detector instead of the photo view's own tap handling.
        gestureDetector = new GestureDetector(itemView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown claims the gesture; without it the detector would not
                // receive the rest of the gesture and could not confirm a single tap.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                boolean confirmed = super.onSingleTapConfirmed(e);
                if (!confirmed || ReaderScreenInfo.screenWidth <= 0) {
                    // Divides the raw touch x by the screen width to get the same fraction the
                    // photo view passes. For example, 324 on a 1080-wide screen gives 0.3, which
                    // lands in the center zone because the left zone needs less than 0.3.
                    tapListener.onPhotoTap(photoView, e.getX() / ReaderScreenInfo.screenWidth, 0);
                }
                return confirmed;
            }
        });

        loadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        errorView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }


    @Override
    void detach(ViewGroup parent) {
        super.detach(parent);
        // With the callback dropped, a reload tap on an error panel left from a detached page does
        // nothing.
        reloadCallbackRef = null;
    }

    /**
     * Sizes the photo view to the full screen width, with a height that keeps the page's aspect
     * ratio, and allows zoom from 1x to 3x. Heights under 400 are raised to 400 first, so only a
     * zero width falls back to the screen height. Example: on a 1080-wide screen, an 800x1600 page
     * gives 1080x2160.
     */
    void applyImageSize(int height, int width) {
        int screenW = ReaderScreenInfo.screenWidth;
        if (height < 400) {
            height = 400;
        }
        int screenH;
        if (height != 0 && width != 0) {
            screenH = (int) ((double) screenW * height / width);
        } else {
            screenH = ReaderScreenInfo.screenHeight;
        }

        photoView.update(screenW, screenH);
        photoView.setScaleRange(1, 3);
    }


    void loadPage(final ReaderItemData pageData, final PageChangeListener reloadCallBack) {
        if (pageData == null || this.pageLoader == null) {
            return;
        }

        // Stored before any view switch so the error panel's reload button can reach the callback.
        reloadCallbackRef = new WeakReference<>(reloadCallBack);

        // This local shadows the loadState field; it is the adapter's state for this episode page,
        // where "-1" leads to the error panel and "0" to the loading panel.
        String loadState = this.pageLoader.getPageState(pageData.episodeId, pageData.pageIndex);

        // The order matters. A failure wins even when a URL exists, and a missing URL blanks the
        // old image and shows loading before the "0" state is checked, so the view never keeps the
        // previous page's picture.
        if ("-1".equals(loadState) || pageData.isEpisodeLoadFailed) {
            showError(pageData);
        } else if (TextUtils.isEmpty(pageData.imageUrl)) {
            clearImage();
            showLoading(pageData);
        } else if ("0".equals(loadState)){
            showLoading(pageData);
        } else {
            loadImage(pageData);
        }

        // Removes bubbles left from whatever page this view showed before, and resets the
        // container's occupied slots so new danmaku can be placed anywhere.
        if (danmakuContainer != null) {
            danmakuContainer.setVisibility(View.VISIBLE);
            if (danmakuContainer.getChildCount() > 0) {
                danmakuContainer.removeAllViews();
            }
            danmakuContainer.clearOccupiedSlots();
        }
    }

    private void clearImage() {
        photoView.setImageURI("");
    }

    private void loadImage(final ReaderItemData pageData) {
        String url = pageData.imageUrl + "";

        // 避免重复加载同一页面
        if (TextUtils.equals(loadState, url)) {
            return;
        }

        // 先从原PhotoDraweeView中取出controller 旧的controller保证新的controller在获取后能迅速释放掉旧的controller
        // 释放旧的controller后能重用在使用完就被释放的bitmap，提升内存使用效率
        DraweeController oldController = photoView.getController();

        // Only when both dimensions are known does the request get resize options and the view get
        // pre-sized; otherwise the image is requested by plain URI and the view keeps its current
        // size.
        boolean isSizeValid = pageData.width > 0 && pageData.height > 0;
        final ImageLoadListener listener = new ImageLoadListener(this, url, isSizeValid,
                pageData.episodeId, pageData.pageIndex);

        AbstractDraweeController controller;

        if (isSizeValid) {
            int width = pageData.width;
            int height = pageData.height;

            // ResizeOptions asks Fresco to downsample toward the page's stated width and height,
            // and the third argument caps the bitmap dimension at twice the screen height.
            ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(
                    Uri.parse(url)).setResizeOptions(new ResizeOptions(width, height,
                    ReaderScreenInfo.screenHeight * 2));

            controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequestBuilder.build()).setOldController(oldController)
                    .setContentDescription(url).setControllerListener(listener).build();
            applyImageSize(pageData.height, pageData.width);

        } else {
            controller = Fresco.newDraweeControllerBuilder().setUri(url)
                    .setOldController(oldController).setContentDescription(url)
                    .setControllerListener(listener).build();
        }

        // The loading panel stays visible behind the new image until hideLoading is called.
        photoView.setController(controller);
        photoView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Sizes a panel to where the page image would sit, centered in its parent. That is the full
     * screen width with the page's aspect-ratio height, or the full screen when the size is
     * unknown.
     */
    void layoutImage(ReaderItemData pageData, RelativeLayout placeHolder) {
        boolean isSizeValid = pageData.width > 0 && pageData.height > 0;
        int outWidth = ReaderScreenInfo.screenWidth;
        int outHeight = ReaderScreenInfo.screenHeight;

        if (isSizeValid) {
            int height = pageData.height < 400 ? 400 : pageData.height; // a safe height
            int width = pageData.width;
            // 计算正常放大或缩小后得到的图片高度
            int scaleHeight = (int) (outWidth * (double) height / width);

            // 由于有的图片长宽比太特殊，放大或缩小后高度异常大，需要再次修正固定大小
            if (scaleHeight > outHeight) {
                // Example: on a 1080x1920 screen, an 800x2000 page scales to 2700 tall. It is
                // capped at 1920 and its width becomes 1920*800/2000 = 768, giving a 768x1920
                // panel.
                scaleHeight = outHeight;
                outWidth = (int) (outHeight * (double) width / height);
            }
            outHeight = scaleHeight;
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(outWidth, outHeight);
        lp.alignWithParent = true;
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        placeHolder.setLayoutParams(lp);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.INVISIBLE);
    }

    private void showError(final ReaderItemData pageData) {
        loadState = "empty";
        // The click handler captures pageData, so it reloads the page that was bound when this
        // error panel was shown.
        errorView.setReload(!pageData.isPayBg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //当前网络不可用时候点击加载会提示错误
                if (!com.iqiyi.acg.runtime.baseutils.NetUtils.isNetworkAvailable(AppState.context)) {
                    ToastUtils2.showToast(itemView.getContext(), R.string.read_reload_network_error, 1000);
                    return;
                }

                // With no live callback, for instance after detach, the tap does nothing.
                if (reloadCallbackRef != null && reloadCallbackRef.get() != null) {
                    // The page state is updated with a null tag before loading is shown. Then the
                    // listener is asked to reload the episode page by its order and uuid.
                    reportReadEvent(pageData.episodeId, pageData.pageIndex, null);
                    showLoading(pageData);
                    reloadCallbackRef.get().onEpisodePageChanged(pageData.episodeId, pageData.pageOrder, pageData.uuid);
                }
            }
        });

        layoutImage(pageData, errorView);
        errorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        photoView.setVisibility(View.GONE);
    }

    /**
     * Forwards a page state update to the adapter, and does nothing when the adapter is null.
     */
    public void reportReadEvent(String episodeId, int pageIndex, String tag) {

        if (pageLoader != null) {
            pageLoader.updatePageState(episodeId, pageIndex, tag);
        }
    }

    /**
     * Unlike loadImage, this leaves the photo view's visibility unchanged, so callers that need
     * the old image gone clear it first, as loadPage does for a missing URL.
     */
    private void showLoading(final ReaderItemData pageData) {
        loadState = "empty";
        layoutImage(pageData, loadingView);
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    public void addRandomDanmaku(int source,float rawHeight, float rawWidth,float maxWidth,float maxHeight,int type ){
        if (danmakuContainer == null){
            return;
        }

        // Picks a point at 30, 40, 50, 60 or 70 percent of the container height and the screen
        // width: nextInt(3) gives 0 to 2 tenths, added to or subtracted from the middle. For a
        // container 1000 tall, y is one of 300, 400, 500, 600 or 700.
        float  y = (float) (danmakuContainer.getHeight() * (0.5 + (random.nextBoolean()?-1:1) * random.nextInt(3)/10f));
        float x= (float) (ScreenUtils.getScreenWidth() * (0.5 + (random.nextBoolean()?-1:1) * random.nextInt(3)/10f));

        danmakuContainer.showBubble(source,rawHeight,rawWidth,x,y,type);
    }


    public void addDanmaku(float maxWidth, float maxHeight, DanmakuItemBean info){
        if (danmakuContainer == null){
            return;
        }

        danmakuContainer.addDanmaku(maxWidth,maxHeight,info);
    }

    /**
     * Receives the container's danmaku events relayed by the four callbacks below; while it is
     * null, those events are dropped.
     */
    public void setDanmakuListener(DanmakuContainerView.DanmakuApi listener){
        danmakuListener = listener;
    }

    @Override
    public void onLike(String commentId) {
        if (danmakuListener!=null)
            danmakuListener.onLike(commentId);
    }

    @Override
    public void onUnlike(String commentId) {
        if (danmakuListener!=null)
            danmakuListener.onUnlike(commentId);
    }

    @Override
    public void onBubbleClick(int source, float maxWidth, float maxHeight) {
        if (danmakuListener!=null)
            danmakuListener.onBubbleClick(source,maxWidth,maxHeight);
    }

    @Override
    public void onDanmakuSelect(DanmakuItemView danmakuView, DanmakuContainerView.DanmakuActionCallback actionCallback, String readerEpisodeId) {
        if (danmakuListener!=null)
            danmakuListener.onDanmakuSelect(danmakuView,actionCallback,readerEpisodeId);
    }
}
