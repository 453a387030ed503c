/*
 * Pager adapter for the comic reader. It creates page holders, binds each position's
 * ReaderItemData from the PageDataProvider, and tracks per-page load state in a map. Pages whose
 * state is "1" are not rebound, so a holder that is bound or notified again does not reload an
 * image that is already shown. It also relays danmaku like, dislike and list actions from holders
 * to an outer listener and keeps at most one danmaku popup open. getItemCount dereferences the
 * provider, so it must not be reached after onDestroy nulls it.
 */
package com.iqiyi.acg.comic.creader.core.pagerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.core.PageControl;
import com.iqiyi.acg.comic.creader.core.ReaderCallbacks;
import com.iqiyi.acg.comic.creader.core.RetryCallback;
import com.iqiyi.acg.comic.creader.danmaku.DanmakuContainerView;
import com.iqiyi.acg.comic.creader.danmaku.DanmakuItemView;
import com.iqiyi.acg.comic.creader.danmaku.DanmakuPopup;
import com.iqiyi.acg.comic.creader.danmaku.DanmakuPresenter;
import com.iqiyi.dataloader.beans.ReaderItemData;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

class ComicReaderPagerAdapter extends ComicRecyclePagerAdapter<ComicPageHolder>
        implements DanmakuContainerView.DanmakuActionListener {
    private PageControl.GestureListener mReadGestureListener;
    private RetryCallback mRetryCallback;
    private LayoutInflater inflater;
    private ReaderCallbacks.PageDataProvider mSwitcherCallback;

    /**
     * Keyed by episodeId + "_" + pageIndex; episode "a" page 3, for example, becomes "a_3". Only
     * the value "1" is acted on here, and it means skip rebinding.
     */
    private Map<String, String> mPicLoadState = new HashMap<>();

    private DanmakuContainerView.DanmakuActionListener mDanmakuCallback;
    private DanmakuPopup mCurrentPopup;

    ComicReaderPagerAdapter(Context context, RetryCallback retryCallback, ReaderCallbacks.PageDataProvider pageSwitcherCallback) {
        inflater = LayoutInflater.from(context);
        mRetryCallback = retryCallback;
        mSwitcherCallback = pageSwitcherCallback;
    }

    void setOnComicReaderPageControlCallback(PageControl.GestureListener callback) {
        mReadGestureListener = callback;
    }

    void clearData() {
        notifyDataSetChanged();
    }

    /**
     * Rebinds only the first attached holder at that position; if none is attached, nothing
     * happens.
     */
    void updateProgress(int position) {
        for (PageHolder holder : getAttachedViewHolders()) {
            if (holder.position == position) {
                onNotifyItemChanged(holder);
                break;
            }
        }
    }

    /**
     * The base handling runs first; the holder is then rebound with fresh item data unless its
     * page is already in state "1".
     */
    @Override
    protected void onNotifyItemChanged(PageHolder holder) {
        super.onNotifyItemChanged(holder);
        ReaderItemData data = mSwitcherCallback.getItemData(holder.position);
        if (data == null) return;

        String state = mPicLoadState.get(data.episodeId + "_" + data.pageIndex);
        if ("1".equals(state))
            return;

        ((ComicPageHolder) holder).bind(mSwitcherCallback.getItemData(holder.position), mRetryCallback);
    }

    @Override
    public ComicPageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ComicPageHolder(inflater.inflate(R.layout.reader_pager_adapter_item, parent, false),
                new WeakReference<>(mReadGestureListener), this);
    }

    @Override
    public void onBindViewHolder(ComicPageHolder holder, int position) {
        if (mSwitcherCallback == null)
            return;
        ReaderItemData data = mSwitcherCallback.getItemData(position);
        if (data == null) return;
        String state = mPicLoadState.get(data.episodeId + "_" + data.pageIndex);
        if ("1".equals(state))
            return;
        // The danmaku callback is attached only here, so a holder skipped because its page is in
        // state "1" keeps whatever callback it had before.
        holder.bind(data, mRetryCallback);
        holder.setDanmakuCallback(this);
    }

    public String getLoadState(String episodeId, int pageIndex) {
        return mPicLoadState.get(episodeId + "_" + pageIndex);
    }

    /**
     * A null state removes the entry, so getLoadState then returns null, the same as for a page
     * that never loaded.
     */
    public void resetLoadState(String episodeId, int pageIndex, String state) {
        if (state == null) {
            mPicLoadState.remove(episodeId + "_" + pageIndex);
        } else {
            mPicLoadState.put(episodeId + "_" + pageIndex, state);
        }
    }

    /**
     * After these fields are nulled, onBindViewHolder returns early because mSwitcherCallback is
     * null.
     */
    void onDestroy() {
        notifyDataSetChanged();
        inflater = null;
        mRetryCallback = null;
        mSwitcherCallback = null;

        mReadGestureListener = null;
    }

    @Override
    public int getItemCount() {
        return mSwitcherCallback.getPageCount();
    }

    public void setDanmakuCallback(DanmakuContainerView.DanmakuActionListener listener) {
        mDanmakuCallback = listener;
    }

    @Override
    public void onDislikeDanmu(String danmakuId) {
        if (mDanmakuCallback != null) {
            mDanmakuCallback.onDislikeDanmu(danmakuId);
        }
    }

    @Override
    public void onLikeDanmu(String danmakuId) {
        if (mDanmakuCallback != null) {
            mDanmakuCallback.onLikeDanmu(danmakuId);
        }
    }

    @Override
    public void onShowDanmakuList(int page, float x, float y) {
        if (mDanmakuCallback != null) {
            mDanmakuCallback.onShowDanmakuList(page, x, y);
        }
    }

    /**
     * Any open popup is dismissed first, so only one is showing at a time.
     */
    @Override
    public void onShowPopup(final DanmakuItemView danamkuItemView, final DanmakuContainerView.DanmakuPopupListener listener, final String danmakuId) {
        if (mCurrentPopup != null) {
            mCurrentPopup.dismiss();
        }
        mCurrentPopup = DanmakuPopup.show(danamkuItemView, new DanmakuContainerView.DanmakuPopupListener() {
            @Override
            public void onDislike() {
                listener.onDislike();

                // The local listener is always notified. The outer dislike is skipped when the
                // stored like status is already "false", and onLike does the same for "true".
                // Concatenating with "" turns a null id into the string "null".
                if ("false".equals(DanmakuPresenter.getLikeStatus(danmakuId + ""))) {
                    return;
                }
                onDislikeDanmu(danmakuId + "");
            }

            @Override
            public void onLike() {
                listener.onLike();

                if ("true".equals(DanmakuPresenter.getLikeStatus(danmakuId + ""))) {
                    return;
                }
                onLikeDanmu(danmakuId + "");
            }

            @Override
            public void onDismiss() {
                listener.onDismiss();

                // Cleared on dismiss so that a closed popup is no longer treated as the current
                // one.
                mCurrentPopup = null;
            }
        });
    }

    /**
     * The field is cleared even when no dismiss callback arrives, so the next onShowPopup starts
     * with no current popup.
     */
    void hideDanmakuAction() {
        if (mCurrentPopup != null) {
            mCurrentPopup.dismiss();
        }
        mCurrentPopup = null;
    }
}
