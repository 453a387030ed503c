/*
 * The concrete pooled adapter for reader pages: it creates page holders from a layout, loads each
 * page's data from the ViewCallback data source, and relays danmaku and tap events outward. A map
 * of page load states keyed by episode id and page index lets bindItem and onRecycleItem skip
 * reloading pages whose state is "1". It is the DanmakuApi for every holder it binds, forwarding
 * likes, unlikes and bubble clicks to danmakuListener and keeping at most one danmaku popup open.
 * release clears its references, after which bindItem does nothing.
 */
package com.iqiyi.acg.comic.creader.core.pagerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.core.PageChangeListener;
import com.iqiyi.acg.comic.creader.core.ReaderView;
import com.iqiyi.acg.comic.creader.core.TapGestureListener;
import com.iqiyi.acg.comic.creader.danmaku.DanmakuContainerView;
import com.iqiyi.acg.comic.creader.danmaku.DanmakuItemPopup;
import com.iqiyi.acg.comic.creader.danmaku.DanmakuItemView;
import com.iqiyi.acg.comic.creader.danmaku.DanmakuPresenter;
import com.iqiyi.dataloader.beans.ReaderItemData;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据加载的核心类
 */
class ReaderPagerAdapter extends ComicRecyclePagerAdapter<ReaderScrollPageHolder>
    implements DanmakuContainerView.DanmakuApi{

    private LayoutInflater inflater;
    /**
     * External receiver for danmaku actions; every forwarded call is dropped while it is null.
     */
    private DanmakuContainerView.DanmakuApi danmakuListener;
    private PageChangeListener readerContext;
    private ReaderView.ViewCallback dataSource;

    private DanmakuItemPopup danmakuPopup;
    /**
     * Set by the pager's setAdapter, and captured through a weak reference only by holders created
     * afterwards.
     */
    private TapGestureListener.TapListener readControlListener;

    // page的加载状态，key为episodeId_pageIndex
    private Map<String, String> loadedPages = new HashMap<>();

    ReaderPagerAdapter(Context context, PageChangeListener context1, ReaderView.ViewCallback dataSource) {
        this.inflater = LayoutInflater.from(context);
        this.readerContext = context1;
        this.dataSource = dataSource;
    }

    @Override
    public int getDataCount() {
        return dataSource.getPageCount();
    }

    /**
     * Reloads only the first attached holder found at that position.
     */
    void recycleItemAt(int position) {
        for (PagerItemHolder holder : getAttachedItems()) {
            if (holder.position == position) {
                onRecycleItem(holder);
                break;
            }
        }
    }

    void refresh() {
        notifyDataSetChanged();
    }

    void dismissDanmaku() {
        if (danmakuPopup != null) {
            danmakuPopup.dismiss();
        }
        danmakuPopup = null;
    }

    void release() {
        // Attached pages are refreshed before the references below are cleared, because that path
        // still reads dataSource.
        notifyDataSetChanged();
        inflater = null;
        readerContext = null;
        dataSource = null;
        readControlListener = null;
    }

    @Override
    public void onUnlike(String danmakuId) {
        if (danmakuListener != null) {
            danmakuListener.onUnlike(danmakuId);
        }
    }

    public void setDanmakuListener(DanmakuContainerView.DanmakuApi danmakuListener) {
        this.danmakuListener = danmakuListener;
    }

    void setReadControlListener(TapGestureListener.TapListener readControlListener) {
        this.readControlListener = readControlListener;
    }

    @Override
    public void onLike(String danmakuId) {
        if (danmakuListener != null) {
            danmakuListener.onLike(danmakuId);
        }
    }

    @Override
    public void bindItem(ReaderScrollPageHolder holder, int position) {
        if (dataSource != null) {
            ReaderItemData data = dataSource.getPageData(position);
            if (data == null) {
                return;
            }
            // Uses the same key format as updatePageState, so states written there control the
            // skip here. Example: episode 12, page 3 is looked up as 12_3.
            String pageState = loadedPages.get(data.episodeId + "_" + data.pageIndex);
            // A page already marked "1" is left as it is instead of being reloaded.
            if ("1".equals(pageState)) {
                return;
            }
            holder.loadPage(data, readerContext);
            // The adapter itself is the danmaku callback, so popups and likes are coordinated
            // here.
            holder.setDanmakuListener(this);
        }
    }

    @Override
    public ReaderScrollPageHolder createItem(ViewGroup parent, int viewType) {
        // The tap listener is wrapped weakly at creation time, so changing it later does not reach
        // existing holders.
        return new ReaderScrollPageHolder(inflater.inflate(R.layout.reader_pager_adapter_item, parent, false),
            new WeakReference<>(readControlListener), this);
    }

    public void updatePageState(String episodeId, int pageIndex, String state) {
        // A null state removes the entry, so getPageState then returns null for that page.
        if (state == null) {
            loadedPages.remove(episodeId + "_" + pageIndex);
        } else {
            loadedPages.put(episodeId + "_" + pageIndex, state);
        }
    }

    public String getPageState(String episodeId, int pageIndex) {
        return loadedPages.get(episodeId + "_" + pageIndex);
    }

    @Override
    protected void onRecycleItem(PagerItemHolder holder) {
        super.onRecycleItem(holder);
        // Recycled holders are reloaded unless their page is marked "1"; the danmaku listener set
        // in bindItem is left as it was.
        ReaderItemData data = dataSource.getPageData(holder.position);
        if (data == null) {
            return;
        }
        String pageState = loadedPages.get(data.episodeId + "_" + data.pageIndex);
        if ("1".equals(pageState)) {
            return;
        }
        ReaderItemData itemData = dataSource.getPageData(holder.position);
        ReaderScrollPageHolder h = (ReaderScrollPageHolder) holder;
        h.loadPage(itemData, readerContext);
    }

    @Override
    public void onBubbleClick(int id, float x, float y) {
        if (danmakuListener != null) {
            danmakuListener.onBubbleClick(id, x, y);
        }
    }

    @Override
    public void onDanmakuSelect(DanmakuItemView view,
                                final DanmakuContainerView.DanmakuActionCallback callback, final String danmakuId) {
        // Only one popup shows at a time, so any previous one is dismissed first.
        if (danmakuPopup != null) {
            danmakuPopup.dismiss();
        }
        danmakuPopup = DanmakuItemPopup.show(view,
            new DanmakuContainerView.DanmakuActionCallback() {
                @Override
                public void onUnlikeDone() {
                    callback.onUnlikeDone();
                    if ("false".equals(DanmakuPresenter.getLikeStatus(danmakuId + ""))) {
                        return;
                    }
                    onLike(danmakuId + "");
                }

                @Override
                public void onLikeDone() {
                    callback.onLikeDone();
                    if ("true".equals(DanmakuPresenter.getLikeStatus(danmakuId + ""))) {
                        return;
                    }
                    onUnlike(danmakuId + "");
                }

                @Override
                public void onDismiss() {
                    callback.onDismiss();

                    // Clearing the field lets dismissDanmaku and the next selection see that no
                    // popup is open.
                    danmakuPopup = null;
                }
            });
    }
}
