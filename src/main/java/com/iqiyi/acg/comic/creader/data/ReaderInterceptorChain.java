/*
 * Runs a page request through a list of interceptors, with one chain object per step. Each chain
 * holds the position of the next interceptor. proceed hands that interceptor a new chain one
 * position further on, and the interceptor may call proceed on it in turn. Past the end of the
 * list, the request is settled from the block store and the item's image URL. A cancellation
 * checked at every step ends the run with result 0.
 */
package com.iqiyi.acg.comic.creader.data;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.iqiyi.acg.comic.creader.data.interceptor.Interceptor2;
import com.iqiyi.dataloader.beans.ReaderItemData;

import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;

class ReaderInterceptorChain implements Interceptor2.Chain {
    private final ReaderDataRequest request;
    private final String comicId;
    private final int index;
    private final List<Interceptor2> interceptors;
    private final OkHttpClient client;
    private final EpisodeBlockStore pageCache;
    private Call call;
    private ChainCallback callback;

    ReaderInterceptorChain(String comicId,
                           ReaderDataRequest request,
                           List<Interceptor2> interceptors,
                           int index,
                           OkHttpClient client,
                           EpisodeBlockStore pageCache,
                           ChainCallback callback) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
        this.comicId = comicId;
        this.client = client;
        this.pageCache = pageCache;
        this.callback = callback;
    }

    public interface ChainCallback {
    }

    @Override
    public ReaderDataRequest getRequest() {
        return request;
    }

    @Override
    public void finish() {
        // Cancels the held call if there is one that is not yet cancelled, then forgets it, so a
        // second finish does nothing.
        if (call != null && !call.isCanceled()) {
            call.cancel();
            call = null;
        }
    }

    @Override
    public ReaderDataResponse proceed(@NonNull ReaderDataRequest request, Interceptor2.Cancellation cancellation) {
        ReaderDataResponse response;
        ReaderItemData itemData = request.item;
        if (cancellation.isCanceled()) {
            return cancelledResponse(request);
        }
        // Example: a page with an image URL that is not yet stored gives 1 and is saved, and later
        // requests for the same episode and order get 1 from the store without checking the URL. A
        // page without a URL gives -1 and is not saved, so it is checked again next time.
        if (index >= interceptors.size()) {
            // result 1: loaded, -1: no image url
            if (pageCache.isBlockLoaded(itemData.episodeId, itemData.pageOrder, 1)) {
                response = new ReaderDataResponse(request, 1, null);
            } else {
                if (TextUtils.isEmpty(itemData.imageUrl)) {
                    response = new ReaderDataResponse(request, -1, null);
                } else {
                    response = new ReaderDataResponse(request, 1, null);
                }
                if (response.result == 1) {
                    pageCache.saveBlock(itemData.episodeId, itemData.pageOrder, 1);
                }
            }
        } else {
            // The next chain shares the list, client, store and callback, and differs only in its
            // index.
            response = interceptors.get(index).intercept(new ReaderInterceptorChain(
                    comicId,
                    request, interceptors,
                    index + 1,
                    client,
                    pageCache,
                    callback), cancellation);
        }
        return response;
    }

    private ReaderDataResponse cancelledResponse(ReaderDataRequest request) {
        return new ReaderDataResponse(request, 0, null);
    }
}
