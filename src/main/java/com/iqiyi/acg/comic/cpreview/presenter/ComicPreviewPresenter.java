/*
 * MVP presenter for the comic preview page: it loads preview info, read history, collection state
 * and the ids of the episodes before and after a given one, delivering each result on the main
 * thread to a weakly held view. Network calls run as blocking Retrofit calls inside
 * Observable.create on the io scheduler; local history and collection queries are subscribed with
 * a one-item-at-a-time Subscriber. Each load keeps its own handle, and the preview and
 * neighbour-episode loads return early while a previous request of the same kind is still active.
 * detachView cancels every handle and drops the view reference, after which results reach no view.
 */
package com.iqiyi.acg.comic.cpreview.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.comic.CollectionRepository;
import com.iqiyi.acg.comic.cpreview.ComicPreviewView;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.apis.ComicApi;
import com.iqiyi.dataloader.beans.CartoonServerBean;
import com.iqiyi.dataloader.beans.CatalogBatchReadBean;
import com.iqiyi.dataloader.beans.ComicCompleteEpisodeBean;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.beans.comicpreview.PreviewDataBean;
import com.iqiyi.dataloader.comic.ComicConverter;
import com.iqiyi.dataloader.comic.HistoryLoader;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 *
 * 模块说明：
 *    漫画预览页
 *
 */
public class ComicPreviewPresenter extends AcgBaseMvpModulePresenter<ComicPreviewView> {
    /**
     * Weak so the presenter does not keep the view alive; null when constructed with a null view
     * or after detachView, and every callback checks both the reference and its referent.
     */
    private WeakReference<ComicPreviewView> viewRef;

    private Disposable disposable;
    private Disposable previewDisposable;
    private Disposable prevEpisodeDisposable;
    private Disposable nextEpisodeDisposable;
    /**
     * Set in onSubscribe and used both to pull the next item and to cancel the query in
     * detachView.
     */
    private Subscription historySubscription;
    private Subscription collectionSubscription;

    /**
     * Built once in the constructor with the default API config and shared by all network loads.
     */
    private ComicApi api;

    public ComicPreviewPresenter(Context context, ComicPreviewView view) {
        super(context);

        api = ApiFactory.createService(ComicApi.class, ApiConfig.getDefault());

        if (view != null) {
            viewRef = new WeakReference<>(view);
        }
    }

    private void cancelCollectionRequest() {
        if (collectionSubscription != null) {
            collectionSubscription.cancel();
        }
    }

    private void cancelHistoryRequest() {
        if (historySubscription != null) {
            historySubscription.cancel();
        }
    }

    /**
     * Queries the current user's history for the comic and maps the first record into a three-slot
     * array: chapter id, chapter title and image index as text, e.g. readImageIndex 12 becomes
     * "12". An empty result gives three empty strings; errors are swallowed and the view is not
     * told.
     */
    public void loadHistory(String comicId) {
        if (TextUtils.isEmpty(comicId)) {
            return;
        }

        HistoryLoader.getInstance().queryHistory(UserInfoHelper.getUserId(), comicId).map(new Function<List<AcgHistoryItemData>, String[]>() {
            @Override
            public String[] apply(List<AcgHistoryItemData> acgHistoryItemData) throws Exception {
                String[] historyData = new String[3];
                if (!CollectionUtils.isEmpty(acgHistoryItemData)) {
                    AcgHistoryItemData item = acgHistoryItemData.get(0);

                    historyData[0] = item.currentChapterId;
                    historyData[1] = item.currentChapterTitle;
                    historyData[2] = item.readImageIndex + "";
                } else {
                    historyData[0] = "";
                    historyData[1] = "";
                    historyData[2] = "";
                }
                return historyData;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String[]>() {
            @Override
            public void onNext(String[] o) {
                // Requesting one more after each item keeps later emissions from the query
                // flowing, still at most one outstanding at a time.
                historySubscription.request(1);
                if (viewRef != null) {
                    ComicPreviewView v = viewRef.get();
                    if (v != null) {
                        v.showReadHistory(o);
                    }
                }
            }

            @Override
            public void onSubscribe(Subscription subscription) {
                // Stored before the first request because onNext dereferences this field to
                // request the next item.
                historySubscription = subscription;
                subscription.request(1);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Collected means the first record's status is anything other than 2, e.g. status 1 gives true
     * and status 2 gives false; an empty result gives false. Errors are swallowed silently.
     */
    public void loadCollectionState(String comicId) {
        if (TextUtils.isEmpty(comicId)) {
            return;
        }

        CollectionRepository.getInstance().queryCollections(UserInfoHelper.getUserId(), comicId).map(new Function<List<AcgCollectionItemData>, Boolean>() {
            @Override
            public Boolean apply(List<AcgCollectionItemData> acgCollectionItemData) throws Exception {
                if (!CollectionUtils.isEmpty(acgCollectionItemData)) {
                    AcgCollectionItemData data = acgCollectionItemData.get(0);
                    return data.status != 2;
                } else {
                    return false;
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onSubscribe(Subscription subscription) {
                collectionSubscription = subscription;
                subscription.request(1);
            }

            @Override
            public void onNext(Boolean o) {
                // Pulls the next emission so later changes to the collection record also reach the
                // view.
                collectionSubscription.request(1);
                if (viewRef != null) {
                    ComicPreviewView v = viewRef.get();
                    if (v != null) {
                        // A null mapped value is shown as collected.
                        v.showCollected(o == null ? true : o);
                    }
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * An empty comicId or an episodeId of "-1" tells the view there is no previous episode
     * immediately. A call made while a previous request is still active is dropped with no
     * callback. Otherwise a batch-read request with order "2" and size "2" is sent, and the
     * element at index 1 of the result supplies the previous episode id.
     */
    public void loadPrevEpisode(final String comicId, final String episodeId) {
        if (TextUtils.isEmpty(comicId) || "-1".equalsIgnoreCase(episodeId)) {
            if (viewRef != null) {
                ComicPreviewView v = viewRef.get();
                if (v != null) {
                    v.showPrevEpisode(null);
                }
            }

            return;
        }

        if (RxHelper.isActive(prevEpisodeDisposable)) {
            return;
        }

        Observable.create(new ObservableOnSubscribe<List<EpisodeItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<EpisodeItem>> emitter) throws Exception {
                Map<String, String> params = buildCommonParams(appContext);

                params.put("comicId", comicId);
                params.put("episodeId", episodeId);
                params.put("order", "2");
                params.put("size", "2");
                Response<CartoonServerBean<CatalogBatchReadBean>> response;
                // Any exception from the blocking call becomes a null response, which ends in the
                // "no data" error path below.
                try {
                    response = api.getBatchRead(params).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    response = null;
                }

                CartoonServerBean<CatalogBatchReadBean> serverBean = null;
                List<EpisodeItem> episodes = null;
                // Checked after the blocking call, since the subscriber may have been disposed
                // while the request was running.
                if (emitter.isDisposed()) {
                    return;
                }
                // Episodes are converted only when the body exists, its code equals "A00000", and
                // the episode list is non-empty; otherwise episodes stays null.
                if (response != null && response.body() != null && (serverBean = response.body()) != null
                        && "A00000".equals(serverBean.code) && serverBean.data != null
                        && !CollectionUtils.isEmpty(serverBean.data.episodes)) {

                    episodes = CollectionUtils.map(serverBean.data.episodes, new CollectionUtils.Mapper<ComicCompleteEpisodeBean, EpisodeItem>() {
                        @Override
                        public EpisodeItem apply(ComicCompleteEpisodeBean comicCompleteEpisodeBean) {
                            return ComicConverter.catalogConverter.toEpisodeItem(comicId, comicCompleteEpisodeBean);
                        }
                    });
                }

                // Emits either onNext followed by onComplete, or onError, never both, and nothing
                // at all once disposed.
                if (!emitter.isDisposed() && !CollectionUtils.isEmpty(episodes)) {
                    emitter.onNext(episodes);
                    emitter.onComplete();
                } else if (!emitter.isDisposed()) {
                    emitter.onError(new Exception("no data"));
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<EpisodeItem>>() {
            @Override
            public void onSubscribe(Disposable d) {
                prevEpisodeDisposable = d;
            }

            @Override
            public void onNext(List<EpisodeItem> episodeItems) {
                if (viewRef != null) {
                    ComicPreviewView v = viewRef.get();
                    if (v != null) {
                        // Needs at least two items; a one-item result yields null even though the
                        // request succeeded.
                        if (episodeItems != null && episodeItems.size() > 1 && episodeItems.get(1) != null) {
                            v.showPrevEpisode(episodeItems.get(1).episodeId);
                        } else {
                            v.showPrevEpisode(null);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                AcgLog.logException(e);

                if (viewRef != null) {
                    ComicPreviewView v = viewRef.get();
                    if (v != null) {
                        v.showPrevEpisode(null);
                    }
                }

                // Disposes the handle once the request ends; the isActive guard at the top of this
                // method reads this same handle.
                RxHelper.dispose(prevEpisodeDisposable);
            }

            @Override
            public void onComplete() {
                RxHelper.dispose(prevEpisodeDisposable);
            }
        });
    }

    /**
     * Mirror of loadPrevEpisode, but it sends order "1" and takes the element at index 0, so any
     * non-empty result with a non-null first item yields a next-episode id.
     */
    public void loadNextEpisode(final String comicId, final String episodeId) {
        if (TextUtils.isEmpty(comicId) || "-1".equalsIgnoreCase(episodeId)) {
            if (viewRef != null) {
                ComicPreviewView v = viewRef.get();
                if (v != null) {
                    v.showNextEpisode(null);
                }
            }

            return;
        }

        if (RxHelper.isActive(nextEpisodeDisposable)) {
            return;
        }

        Observable.create(new ObservableOnSubscribe<List<EpisodeItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<EpisodeItem>> emitter) throws Exception {
                Map<String, String> params = buildCommonParams(appContext);

                params.put("comicId", comicId);
                params.put("episodeId", episodeId);
                params.put("order", "1");
                params.put("size", "2");
                Response<CartoonServerBean<CatalogBatchReadBean>> response;
                try {
                    response = api.getBatchRead(params).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    response = null;
                }

                CartoonServerBean<CatalogBatchReadBean> serverBean = null;
                List<EpisodeItem> episodes = null;
                if (emitter.isDisposed()) {
                    return;
                }
                if (response != null && response.body() != null && (serverBean = response.body()) != null
                        && "A00000".equals(serverBean.code) && serverBean.data != null
                        && !CollectionUtils.isEmpty(serverBean.data.episodes)) {

                    episodes = CollectionUtils.map(serverBean.data.episodes, new CollectionUtils.Mapper<ComicCompleteEpisodeBean, EpisodeItem>() {
                        @Override
                        public EpisodeItem apply(ComicCompleteEpisodeBean comicCompleteEpisodeBean) {
                            return ComicConverter.catalogConverter.toEpisodeItem(comicId, comicCompleteEpisodeBean);
                        }
                    });
                }

                if (!emitter.isDisposed() && !CollectionUtils.isEmpty(episodes)) {
                    emitter.onNext(episodes);
                    emitter.onComplete();
                } else if (!emitter.isDisposed()) {
                    emitter.onError(new Exception("no data"));
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<EpisodeItem>>() {
            @Override
            public void onSubscribe(Disposable d) {
                nextEpisodeDisposable = d;
            }

            @Override
            public void onNext(List<EpisodeItem> episodeItems) {
                if (viewRef != null) {
                    ComicPreviewView v = viewRef.get();
                    if (v != null) {
                        // Index 0 is used here, unlike index 1 for the previous episode.
                        if (episodeItems != null && episodeItems.size() > 0 && episodeItems.get(0) != null) {
                            v.showNextEpisode(episodeItems.get(0).episodeId);
                        } else {
                            v.showNextEpisode(null);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                AcgLog.logException(e);

                if (viewRef != null) {
                    ComicPreviewView v = viewRef.get();
                    if (v != null) {
                        v.showNextEpisode(null);
                    }
                }

                // Disposes the handle once the request ends; the isActive guard at the top of this
                // method reads this same handle.
                RxHelper.dispose(nextEpisodeDisposable);
            }

            @Override
            public void onComplete() {
                RxHelper.dispose(nextEpisodeDisposable);
            }
        });
    }

    /**
     * Starts from the common params, or from an empty map if those are null, then always adds
     * comicId (an empty string when comicId is empty). episodeId is added only when it is
     * non-empty and not "-1": "-1" or "" leave the key out, while "123" is sent.
     */
    private Map<String, String> buildRequestParams(String comicId, String episodeId) {
        Map<String, String> requestMap = super.buildCommonParams(appContext);
        if (requestMap == null) {
            requestMap = new HashMap<>();
        }
        requestMap.put("comicId", TextUtils.isEmpty(comicId) ? "" : comicId);
        if (!"-1".equalsIgnoreCase(episodeId)) {
            if (!TextUtils.isEmpty(episodeId)) {
                requestMap.put("episodeId", episodeId);
            }
        }
        return requestMap;
    }

    /**
     * An empty comicId returns silently with no view callback, unlike the episode loaders. A call
     * made while a preview request is still active is dropped.
     */
    public void loadPreviewInfo(final String comicId, final String episodeId) {
        if (TextUtils.isEmpty(comicId)) {
            return;
        }

        if (RxHelper.isActive(previewDisposable)) {
            return;
        }

        Observable.create(new ObservableOnSubscribe<PreviewDataBean>() {

            @Override
            public void subscribe(ObservableEmitter<PreviewDataBean> emitter) throws Exception {
                Response<CartoonServerBean<PreviewDataBean>> response;

                try {
                    // Any Throwable is logged and turned into a null response, which then takes
                    // the error branch below.
                    response = api.getCatalogPreview(buildRequestParams(comicId, episodeId)).execute();
                } catch (Throwable t) {
                    AcgLog.logNetMessage(t.getMessage());
                    response = null;
                }

                if (emitter.isDisposed()) {
                    return;
                }
                // Requires an HTTP success status, a body, and a code equal to "A00000" ignoring
                // case; the body's data is emitted as-is.
                if (response != null && response.isSuccessful()
                        && response.body() != null
                        && "A00000".equalsIgnoreCase((response.body()).code)) {
                    emitter.onNext((response.body()).data);
                    emitter.onComplete();
                } else {
                    // This exception is what the view receives through showError.
                    emitter.onError(new Exception("fetch preview info error"));
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<PreviewDataBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                previewDisposable = d;
            }

            @Override
            public void onNext(PreviewDataBean previewDataBean) {
                if (viewRef != null) {
                    ComicPreviewView v = viewRef.get();
                    if (v != null) {
                        v.showPreview(previewDataBean);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (viewRef != null) {
                    ComicPreviewView v = viewRef.get();
                    if (v != null) {
                        v.showError(e);
                    }
                }

                // Disposes the handle once the request ends so the isActive guard at the top of
                // this method sees it as finished.
                RxHelper.dispose(previewDisposable);
            }

            @Override
            public void onComplete() {
                RxHelper.dispose(previewDisposable);
            }
        });
    }

    @Override
    public void detachView() {
        super.detachView();
        RxHelper.dispose(disposable);
        RxHelper.dispose(previewDisposable);
        RxHelper.dispose(prevEpisodeDisposable);
        RxHelper.dispose(nextEpisodeDisposable);
        this.cancelCollectionRequest();
        this.cancelHistoryRequest();

        viewRef = null;
    }

    public void handlePreviewData(Context mContext, PreviewDataBean data, int lastIndex) {
        if (mContext == null || data == null || data.comic == null) {
            return;
        }

    }
}
