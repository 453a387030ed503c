/*
 * Shows a list of feed pictures in a ViewPager, one zoomable image per page. Each content entry
 * gets a prebuilt holder whose view is kept for the adapter's lifetime. instantiateItem only
 * attaches that view and destroyItem only detaches it, so zoom state and loaded images survive
 * paging. bindItem starts a Fresco load for a holder, and its callbacks switch between the
 * loading, faded-in image and failure views while reporting to the PhotoBrowserListener.
 * updateContents rebinds existing holders from loadedCount onward and builds holders for any extra
 * entries, so setLoadedCount must be called first to mark where rebinding starts.
 */
package com.iqiyi.acg.comicphotobrowser;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.commonwidget.photoview.PhotoDraweeView;
import com.iqiyi.commonwidget.photoview.listener.OnEdgeChangeListener;
import com.iqiyi.commonwidget.photoview.listener.PhotoBrowserListener;
import com.iqiyi.commonwidget.photoview.listener.PhotoDoubleTapListener;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;

import java.util.ArrayList;
import java.util.List;

public class HorizontalReadAdapter extends PagerAdapter {
    private static final String TAG = HorizontalReadAdapter.class.getSimpleName();
    /**
     * Holders are indexed by page position; built in the constructor and appended when
     * updateContents receives a longer list.
     */
    private final List<PhotoPageHolder> items = new ArrayList<>();

    private LayoutInflater inflater;
    /**
     * The list being shown. It may be null, which means no pages and no holders. updateContents
     * replaces it as a whole.
     */
    private List<FeedContentsBean> contents;

    private Context context;

    /**
     * Receives taps, edge changes and load results. It may be null and is checked before every
     * call.
     */
    private PhotoBrowserListener listener;

    /**
     * The position the browser opened at. It is set once in the constructor and only decides
     * whether a successful load reports onImageLoadFinished.
     */
    private int currentPosition;

    /**
     * The index from which updateContents rebinds holders; a new list must also be longer than
     * this to be accepted. Example: with loadedCount 3, 5 holders and a new 8-entry list, holders
     * 3 and 4 are rebound and holders 5 to 7 are created.
     */
    private int loadedCount;     //加载的个数

    /**
     * Builds a holder, and starts an image load, for every entry before the listener is stored.
     * The load callbacks read the listener field only when they fire.
     */
    public HorizontalReadAdapter(Context context, List<FeedContentsBean> contents, PhotoBrowserListener listener, int position) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.contents = contents;
        if (this.contents != null) {
            createItems(this.context, 0, this.contents);
        }
        this.listener = listener;
        currentPosition = position;
    }

    public void setLoadedCount(int count) {
        loadedCount = count;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view. The holder and its view stay in items, so instantiateItem can
        // add the same view again later.
        container.removeView((View) object);
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        // A NullPointerException thrown by the base finishUpdate is logged and swallowed, so it
        // does not crash the pager.
        try {
            super.finishUpdate(container);
        } catch (NullPointerException nullPointerException) {
            Log.e(TAG, "catch NullPointerException in HorizontalReadAdapter finishUpdate");
        }
    }

    @Override
    public int getCount() {
        // The page count comes from contents, and instantiateItem assumes a holder exists at each
        // of these positions.
        return contents == null ? 0 : contents.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // True only for the exact root view that instantiateItem returned.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Reuses the holder's prebuilt view instead of inflating a new one.
        View view = items.get(position).rootView;
        container.addView(view);
        return view;
    }

    public void updateContents(List<FeedContentsBean> contents) {
        // Ignores null or empty lists, and lists that are not longer than loadedCount.
        if (contents != null && contents.size() != 0 && contents.size() > loadedCount) {
            this.contents = contents;
            // The holder count before any holders are added. It bounds the loop so that only
            // existing holders are rebound.
            int built = items.size();
            for (int i = loadedCount; i < this.contents.size() && i < built; i++) {
                // Entries beyond the existing holders get new holders below.
                bindItem(items.get(i), i);
            }
            if (this.contents.size() > built) {
                // createItems both builds and binds the new holders, starting at the first
                // position that has none.
                createItems(context, built, this.contents);
                // The page count grew, so the pager must be told.
                notifyDataSetChanged();
            }
        }
    }

    public void resetScale(int position) {

        PhotoPageHolder item = items.get(position);
        // Leaves the page alone if it is already at minimum scale; otherwise it zooms the page
        // back out to the minimum.
        if (item.photoView.getMinimumScale() == item.photoView.getScale()) {
            return;
        }
        item.photoView.setScale(item.photoView.getMinimumScale());
    }

    private void bindItem(final PhotoPageHolder item, int position) {
        // Empty contents or an out-of-range position leave the holder in its initial loading
        // state.
        if (CollectionUtils.isEmpty(contents) || position > contents.size() - 1)
            return;

        final FeedContentsBean contentsBean = contents.get(position);

        // An entry with no image URL of any size is skipped without touching the views.
        if (contentsBean == null || (TextUtils.isEmpty(contentsBean.imageSmallUrl) &&
                TextUtils.isEmpty(contentsBean.imageBigUrl) &&
                TextUtils.isEmpty(contentsBean.imageUrl) &&
                TextUtils.isEmpty(contentsBean.imageMiddleUrl))) {
            return;
        }

        AbstractDraweeControllerBuilder abstractDraweeControllerBuilder = Fresco.newDraweeControllerBuilder();
        // When a small image exists, it is shown as a low-resolution placeholder while the main
        // request loads.
        if (!TextUtils.isEmpty(contentsBean.imageSmallUrl)) {
            abstractDraweeControllerBuilder.setLowResImageRequest(ImageRequest.fromUri(contentsBean.imageSmallUrl));
        }

        // PhotoImageHelper chooses the main URL. An empty result also ends binding, and the
        // loading view stays shown.
        final String url = PhotoImageHelper.getImageUrl(contentsBean);

        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Passing the holder's current controller lets Fresco reuse it when the page is rebound.
        // Animated images start playing by themselves.
        AbstractDraweeController controller = ((PipelineDraweeControllerBuilder) abstractDraweeControllerBuilder.setImageRequest(PhotoImageHelper.buildImageRequest(contentsBean.width, contentsBean.height, url)).setOldController(item.photoView.getController())).setAutoPlayAnimations(true)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        // On failure the photo becomes invisible, the failure view is shown and
                        // the view is sized to the full screen. The listener hears both the
                        // failure for this position and that loading has finished.
                        item.loadingView.setVisibility(View.GONE);
                        item.photoView.setAlpha(0);
                        item.failedView.setVisibility(View.VISIBLE);
                        PhotoImageHelper.resizePhotoView(item.photoView, ScreenUtils.getScreenHeight(), ScreenUtils.getScreenWidth());
                        item.loaded = false;
                        if (listener != null) {
                            listener.onImageLoadFailed(position);
                            listener.onImageLoadFinished();
                        }
                    }

                    @Override
                    public void onRelease(String id) {
                        super.onRelease(id);
                    }

                    @Override
                    public void onSubmit(String id, Object callerContext) {
                        super.onSubmit(id, callerContext);
                    }

                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        item.loadingView.setVisibility(View.GONE);
                        // Fades the image in from transparent to opaque over 200 ms once the final
                        // image is set.
                        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1f).setDuration(200);
                        valueAnimator.addUpdateListener(animation -> {
                            float alpha = (float) animation.getAnimatedValue();
                            item.photoView.setAlpha(alpha);
                        });
                        valueAnimator.start();
                        item.failedView.setVisibility(View.GONE);
                        // The view is sized from the decoded image's own height and width.
                        int height = imageInfo.getHeight();
                        int width = imageInfo.getWidth();
                        PhotoImageHelper.resizePhotoView(item.photoView, height, width);
                        item.loaded = true;
                        // On success only the page at the opening position reports
                        // onImageLoadFinished, while a failure on any page reports it.
                        if (listener != null && position == currentPosition) {
                            listener.onImageLoadFinished();
                        }
                    }

                }).build();

        item.photoView.setController(controller);

    }

    private void createItems(Context context, int startPosition, final List<FeedContentsBean> contents) {

        // Holders are built from startPosition to the end of contents.
        for (int position = startPosition; position < contents.size(); position++) {
            final PhotoPageHolder item = new PhotoPageHolder();
            // Inflated with no parent. The pager attaches the view later, in instantiateItem.
            item.rootView = inflater.inflate(R.layout.photo_browser_horizontal_read_layout, null);
            item.loadingView = item.rootView.findViewById(R.id.comic_photo_browser_img_loading);
            item.photoView = item.rootView.findViewById(R.id.iv_image);
            item.failedView = item.rootView.findViewById(R.id.comic_photo_browser_img_failed);
            // Each new page starts with the spinner visible, the photo transparent and the failure
            // view hidden. The callbacks in bindItem change these states later.
            item.loadingView.setVisibility(View.VISIBLE);
            item.photoView.setAlpha(0);
            item.failedView.setVisibility(View.GONE);
            bindItem(item, position);

            // A tap on the photo and a click on the root view both report onPhotoTap.
            item.photoView.setOnViewTapListener(new com.iqiyi.commonwidget.photoview.listener.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    if (listener != null) {
                        listener.onPhotoTap();
                    }
                }
            });

            item.photoView.setOnDoubleTapListener(new PhotoDoubleTapListener(item.photoView.getAttacher()) {
                @Override
                public boolean onDoubleTap(MotionEvent ev) {
                    if (listener != null) {
                        listener.onPhotoDoubleTap();
                    }
                    // The listener is told first. Then the base handler, tied to the view's
                    // attacher, processes the gesture, and its result is returned.
                    return super.onDoubleTap(ev);
                }
            });
            item.photoView.setOnEdgeChangeListener(new OnEdgeChangeListener() {
                @Override
                public void onEdgeChange(int vectorX, int vectorY) {
                    if (listener != null) {
                        // Forwards the edge direction values unchanged.
                        listener.onEdgeChanged(vectorX, vectorY);
                    }
                }
            });

            item.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        listener.onPhotoTap();
                    }
                }
            });
            // Holders are appended in position order, which keeps items indexed by page position.
            items.add(item);
        }
    }

    public boolean isLoaded(int position) {
        // A position without a holder counts as not loaded.
        if (items.size() > position) {
            return items.get(position).loaded;
        }
        return false;
    }
}
