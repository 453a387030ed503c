/*
 * Feeds a RecyclerView with one item per comic page read from a ReaderView.ViewCallback, plus an
 * optional footer view as the last item. Each bind sizes the item to screen width, with height
 * taken from the page's aspect ratio, then shows an error, a loading view or a Fresco image load,
 * chosen from a load-state map keyed "episodeId_pageIndex". ReaderImageListener writes that map as
 * each request is submitted, fails, finishes or is released, so later binds of the same page know
 * whether to start a new load. Each holder's state string holds the URL it last requested, which
 * lets repeated binds skip reloading. Danmaku events from every holder are forwarded to one
 * adapter-level listener, and danmakuDialog tracks the popup currently shown.
 */
package com.iqiyi.acg.comic.creader.core.recyclerview;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.AcgCReaderActivity;
import com.iqiyi.acg.comic.creader.ReaderLoadingView;
import com.iqiyi.acg.comic.creader.ReaderNetErrorView;
import com.iqiyi.acg.comic.creader.ReaderScreenInfo;
import com.iqiyi.acg.comic.creader.core.PageChangeListener;
import com.iqiyi.acg.comic.creader.core.ReaderView;
import com.iqiyi.acg.comic.creader.danmaku.DanmakuContainerView;
import com.iqiyi.acg.comic.creader.danmaku.DanmakuItemPopup;
import com.iqiyi.acg.comic.creader.danmaku.DanmakuItemView;
import com.iqiyi.acg.comic.creader.danmaku.DanmakuPresenter;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.dataloader.beans.ReaderItemData;
import com.iqiyi.dataloader.beans.purecomic.comic.DanmakuItemBean;

import java.util.HashMap;
import java.util.Map;

class ReaderAdapter extends RecyclerView.Adapter<ReaderAdapter.ReaderViewHolder> {
    private static final String TAG = "Reader/" + ReaderAdapter.class.getSimpleName();

    private LayoutInflater inflater;
    private PageChangeListener pageCallback;
    private ReaderView.ViewCallback pageSource;
    public Context context;

    /**
     * When non-null, adds exactly one extra item after the last page and is the view used by the
     * footer holder.
     */
    private View footerView;
    /**
     * The popup currently shown, or null; a new selection dismisses the previous one first, so at
     * most one is tracked.
     */
    private DanmakuItemPopup danmakuDialog;
    private DanmakuContainerView.DanmakuApi danmakuListener;

    // load state per "episodeId_pageIndex": "0" loading, "1" loaded, "-1" failed
    private Map<String, String> loadStates = new HashMap<>();

    ReaderAdapter(Context context, PageChangeListener pageCallback, ReaderView.ViewCallback pageSource) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        this.pageCallback = pageCallback;
        this.pageSource = pageSource;
    }

    /**
     * Requires pageSource to be set, because it is read without a null check.
     */
    @Override
    public int getItemCount() {
        // With no pages the footer is hidden too, so an empty source gives zero items even when a
        // footer is set.
        if (pageSource.getPageCount() == 0) {
            return 0;
        }

        if (footerView != null) {
            return pageSource.getPageCount() + 1;
        } else {
            return pageSource.getPageCount();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer always takes the last position: with 5 pages and a footer the count is 6, and
        // position 5 is FOOTER.
        if (footerView != null && position == getItemCount() - 1) {
            return FOOTER;
        } else {
            return IMAGE;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the adapter position itself, so it moves with the item whenever items shift.
        return position;
    }

    @Override
    @NonNull
    public ReaderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // All footer holders wrap the same footerView instance; the holder constructor recognises
        // it by identity and skips the child lookups.
        if (footerView != null && viewType == FOOTER) {
            return new ReaderViewHolder(footerView);
        }

        View view = inflater.inflate(R.layout.reader_scroll_adapter_item, parent, false);
        return new ReaderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReaderViewHolder holder, int position) {
        if (getItemViewType(position) == IMAGE) {
            // After release() clears pageSource, this gives null and the bind returns, leaving the
            // holder untouched.
            ReaderItemData data = pageSource != null ? pageSource.getPageData(position) : null;
            if (data == null) {
                return;
            }

            // The key has the same "episodeId_pageIndex" form that setLoadState writes.
            String loadState = loadStates.get(data.episodeId + "_" + data.pageIndex);
            AcgLog.log("CReaderTrace", "onBindViewHolder=>"+data.episodeId+"_"+data.pageIndex+ "____" + loadState + "  " + (System.nanoTime() - AcgCReaderActivity.loadStartNanos)/1000000, new Object[0]);
            // Already displayed in this holder: skip resizing and reloading so the existing image
            // is not disturbed.
            if ("1".equals(loadState) && TextUtils.equals(holder.state, data.imageUrl)) {
                return;
            }

            // The item view's tag holds a Boolean saying whether this page shows an episode
            // divider.
            setHolderTag(holder, data.showEpisodeDivider());
            // Sizing happens before choosing the content, so error, loading and image views all
            // take the page's final height.
            applyItemSize(holder,data);

            // Order matters: a failure (recorded "-1", or a failed episode) wins; a missing URL
            // means the page is not ready; "0" means a request is already running and must not be
            // resubmitted; anything else, including "1" for a different holder URL, starts a load.
            if("-1".equals(loadState) || data.isEpisodeLoadFailed){
                showError(holder, data);
            }else if (TextUtils.isEmpty(data.imageUrl)) {
                // Clears whatever image a recycled holder still shows from the page it displayed
                // before.
                clearImage(holder);
                showLoading(holder, data);
            } else if("0".equals(loadState)){
                showLoading(holder, data);
            } else {
                loadImage(holder, data);
            }

            // Bubbles are cleared on every image rebind so danmaku from the page this holder
            // showed before do not stay, and occupied slots are reset for new placement.
            if(holder.danmakuView!=null) {
                holder.danmakuView.setVisibility(View.VISIBLE);
                if (holder.danmakuView.getChildCount() > 0) {
                    holder.danmakuView.removeAllViews();
                }
                holder.danmakuView.clearOccupiedSlots();
            }
        }else{
            if(holder.danmakuView!=null)
             holder.danmakuView.setVisibility(View.GONE);
        }
    }

    /**
     * Puts a recycled holder back to its first state: hides error and loading views, detaches the
     * Fresco controller and sets state to "empty", so no later URL compare can match and the next
     * bind loads again.
     */
    private void resetHolder(ReaderViewHolder holder){
        if(holder.errorView!=null) {
            // Clears the error view's reload action before hiding it.
            holder.errorView.setReload(false,null);
            holder.errorView.setVisibility(View.GONE);
        }
        if(holder.image!=null) {
            holder.image.setController(null);
        }
        if(holder.loadingView!=null) {
            holder.loadingView.setVisibility(View.GONE);
        }
        holder.state = "empty";
    }

    @Override
    public void onViewRecycled( @NonNull ReaderViewHolder holder) {
        super.onViewRecycled(holder);
        resetHolder(holder);
    }

    /**
     * A null state removes the entry, so the next bind treats the page as never loaded; for
     * example ("12", 3, "1") stores key "12_3".
     */
    public void setLoadState(String episodeId, int pageIndex, String state) {
        if (state == null) {
            loadStates.remove(episodeId + "_" + pageIndex);
        } else {
            loadStates.put(episodeId + "_" + pageIndex, state);
        }
    }

    private void clearImage(ReaderViewHolder holder) {
        holder.image.setImageURI("");
    }

    private void loadImage(ReaderViewHolder holder, ReaderItemData data) {
        // 需要这一条吗？
        if (TextUtils.equals(holder.state, data.imageUrl)) {
            return;
        }

        DraweeController controller = holder.image.getController();
        // The concatenation always yields a String; onBindViewHolder only reaches here with a
        // non-empty URL.
        String uri = "" + data.imageUrl;
        DraweeController newController;

        int width = data.width;
        int height = data.height;
        // Decode target: screen width, and height scaled by aspect ratio; with a 1080 px screen
        // and an 800x2400 page, resizeH = 1080 * 3.0 = 3240. An unknown page size falls back to
        // screen height.
        int resizeW = ReaderScreenInfo.screenWidth;
        int resizeH;
        if (width > 0 && height > 0) {
            resizeH = (int) (resizeW * ((double) height / (double) width));
        } else {
            resizeH = ReaderScreenInfo.screenHeight;
        }

        // False when the screen width or the derived height is not positive; then a plain URI
        // request is built without resize options.
        boolean hasSize = resizeW > 0 && resizeH > 0;
        ReaderImageListener listener = new ReaderImageListener(this, holder, uri, hasSize, data.episodeId, data.pageIndex, data);
        if (hasSize) {
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri));
            // The third argument is Fresco's maximum bitmap size, twice the screen height: a 1920
            // px screen caps it at 3840.
            ResizeOptions options = new ResizeOptions(resizeW, resizeH, 2 * ReaderScreenInfo.screenHeight);
            builder.setResizeOptions(options);
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
            controllerBuilder = controllerBuilder.setImageRequest(builder.build());
            // Passing the old controller lets Fresco reuse it instead of building a fresh one.
            controllerBuilder.setOldController(controller);
            controllerBuilder.setContentDescription(uri);

            controllerBuilder.setControllerListener(listener);
            newController = controllerBuilder.build();
        } else {
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
            builder.setUri(uri);
            builder.setOldController(controller);
            builder.setContentDescription(uri);
            builder.setControllerListener(listener);
            newController = builder.build();
        }
        // Recorded before the result arrives; ReaderImageListener sets the same value again when
        // the final image is set.
        holder.state = uri;
        holder.image.setController(newController);
        holder.errorView.setVisibility(View.GONE);

        AcgLog.error(TAG, "imageURI = " + uri, new Object[0]);
    }

    /**
     * Sizes the item from the page's metadata before any image is decoded: with screen width 1080
     * and a 720x1280 page the height is 1080 * 1280 / 720 = 1920; a missing size gives a
     * full-screen item.
     */
    public void applyItemSize(ReaderViewHolder holder, ReaderItemData data) {
        int w = data.width;
        int h = data.height;

        int itemWidth;
        int itemHeight;
        if (w > 0 && h > 0) {
            itemWidth = ReaderScreenInfo.screenWidth;
            itemHeight = (int) ((double) itemWidth * (double) h / (double) w);
        } else {
            itemWidth = ReaderScreenInfo.screenWidth;
            itemHeight = ReaderScreenInfo.screenHeight;
        }

        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Layout params are reassigned only when they change, since setLayoutParams requests a new
        // layout pass.
        if (params.height != itemHeight || params.width != itemWidth) {
            params.width = itemWidth;
            params.height = itemHeight;
            holder.itemView.setLayoutParams(params);
        }
    }

    /**
     * Same sizing as applyItemSize, but from the decoded image's size, passed as height then
     * width; it is called after Fresco sets the final image.
     */
    public void applyImageSize(String from, ReaderViewHolder holder, int h, int w) {
        int itemWidth;
        int itemHeight;
        if (w != 0 && h != 0) {
            itemWidth = ReaderScreenInfo.screenWidth;
            itemHeight = (int) ((double) itemWidth * (double) h / (double) w);
        } else {
            itemWidth = ReaderScreenInfo.screenWidth;
            itemHeight = ReaderScreenInfo.screenHeight;
        }

        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params.height != itemHeight || params.width != itemWidth) {
            params.width = itemWidth;
            params.height = itemHeight;
            holder.itemView.setLayoutParams(params);
        }
    }

    /**
     * Implements DanmakuApi so the holder's danmaku container reports likes, unlikes and bubble
     * clicks here; each one is forwarded to the adapter's danmakuListener, or dropped when none is
     * set.
     */
    class ReaderViewHolder extends RecyclerView.ViewHolder implements DanmakuContainerView.DanmakuApi {
        public SimpleDraweeView image;
        public ReaderLoadingView loadingView;
        public ReaderNetErrorView errorView;
        public DanmakuContainerView danmakuView;
        public ImageView watermark;
        /**
         * "empty", or the URL this holder last requested; onBindViewHolder and loadImage compare
         * it with the page URL.
         */
        public String state = "empty";

        public ReaderViewHolder(View view) {
            super(view);

            // Footer holders keep every view field null, and the methods below check for that.
            if (view == footerView) {
                return;
            }

            image = view.findViewById(R.id.reader_scroll_adapter_iv_image);
            loadingView = view.findViewById(R.id.reader_scroll_adapter_ll_loading);
            errorView = view.findViewById(R.id.reader_scroll_adapter_ll_error);
            danmakuView = view.findViewById(R.id.reader_scroll_danmaku_container);
            // The inflated page layout must contain the danmaku container, since it is used here
            // without a null check.
            danmakuView.setIDanmakuApi(this);
            watermark = view.findViewById(R.id.reader_img_water_mark);
        }

        /**
         * The watermark is visible only when isLogin is true; footer holders ignore the call.
         */
        public void setWatermarkVisible(boolean isLogin) {
            if (watermark != null) {
                watermark.setVisibility(isLogin ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void onLike(String danmakuId) {
            if(danmakuListener==null){
                return;
            }
            danmakuListener.onLike(danmakuId);
        }

        @Override
        public void onUnlike(String danmakuId) {
            if(danmakuListener==null){
                return;
            }
            danmakuListener.onUnlike(danmakuId);
        }

        /**
         * Puts a bubble on this page through the danmaku container; it does nothing on a footer
         * holder.
         */
        public void addDanmakuAt(int type, float pageX, float pageY, float width, float height, int pageIndex) {
            if(danmakuView == null){
                return;
            }
            danmakuView.showBubble(type, pageX, pageY, width, height, pageIndex);
        }

        public void addDanmakuItem(float pageX, float pageY, DanmakuItemBean item){
            if(danmakuView == null){
                return;
            }
            danmakuView.addDanmaku(pageX, pageY, item);
        }

        @Override
        public void onBubbleClick(int type, float pageX, float pageY) {
            if(danmakuListener==null){
                return;
            }
            danmakuListener.onBubbleClick(type, pageX, pageY);
        }

        @Override
        public void onDanmakuSelect(DanmakuItemView itemView, final DanmakuContainerView.DanmakuActionCallback callback, final String danmakuId) {
            if(danmakuDialog !=null){
                danmakuDialog.dismiss();
            }
            danmakuDialog = DanmakuItemPopup.show(itemView, new DanmakuContainerView.DanmakuActionCallback() {
                @Override
                public void onUnlikeDone() {
                    callback.onUnlikeDone();
                    if("false".equals(DanmakuPresenter.getLikeStatus(""+danmakuId))) {
                        return;
                    }
                    ReaderViewHolder.this.onLike(""+danmakuId);
                }

                @Override
                public void onLikeDone() {
                    callback.onLikeDone();
                    if("true".equals(DanmakuPresenter.getLikeStatus(""+danmakuId))) {
                        return;
                    }
                    ReaderViewHolder.this.onUnlike(""+danmakuId);
                }

                @Override
                public void onDismiss() {
                    callback.onDismiss();
                    // Clearing the field on dismiss stops dismissDanmaku from acting on a popup
                    // that is already closed.
                    danmakuDialog = null;
                }
            });
        }
    }

    public void refreshItem(int position) {
        // Only the two-argument onBindViewHolder is overridden, and RecyclerView's default payload
        // overload calls it, so this change runs the full bind path.
        notifyItemChanged(position, 10086);
    }

    public void showError(final ReaderViewHolder holder, final ReaderItemData data) {
        // Resetting state means a later loadImage for the same URL is not skipped by the URL
        // compare.
        holder.state = "empty";
        // Reload is offered unless the page is a pay background; with a network connection a click
        // clears the stored state, shows loading and asks pageCallback to fetch the page again,
        // and without one it shows a toast for 1000 ms.
        holder.errorView.setReload(!data.isPayBg, (view) -> {
            if (NetUtils.isNetworkAvailable(AppState.context)) {
                if (pageCallback != null) {
                    // Removing the "-1" entry keeps the next bind from sending this page straight
                    // back to showError.
                    setLoadState(data.episodeId, data.pageIndex, null);
                    showLoading(holder, data);
                    pageCallback.onEpisodePageChanged(data.episodeId, data.pageOrder, data.uuid);
                }
            } else {
                ToastUtils2.showToast(context, R.string.read_reload_network_error, 1000);
            }
        });
        holder.errorView.setVisibility(View.VISIBLE);
        holder.loadingView.setVisibility(View.GONE);
    }

    private void showLoading(ReaderViewHolder holder, ReaderItemData data) {
        holder.errorView.setVisibility(View.GONE);
        holder.loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * After this, onBindViewHolder returns early because pageSource is null, and reload clicks do
     * nothing because pageCallback is null.
     */
    public void release() {
        notifyDataSetChanged();
        pageCallback = null;
        context = null;
        footerView = null;
        pageSource = null;
        inflater = null;
    }

    /**
     * Drops only the callback and context; pages and footer stay, so items can still bind but
     * reload clicks have no effect.
     */
    public void detach() {
        pageCallback = null;
        context = null;
    }

    public void dismissDanmaku() {
        if(danmakuDialog!=null){
            danmakuDialog.dismiss();
        }
        danmakuDialog = null;
    }

    public void setHolderTag(ReaderViewHolder holder, boolean showEpisode) {
        holder.itemView.setTag(showEpisode);
    }

    public void setDanmakuListener(DanmakuContainerView.DanmakuApi listener){
        this.danmakuListener = listener;
    }

    /**
     * View types: any position except the footer's is IMAGE.
     */
    private static final int IMAGE = 2;
    private static final int FOOTER = 1;

    public void setFooterView(View view) {
        footerView = view;
        // getItemCount already includes the new footer, so its last index is the footer's slot:
        // with 10 pages the insert is at 10.
        notifyItemInserted(getItemCount() - 1);
    }
}
