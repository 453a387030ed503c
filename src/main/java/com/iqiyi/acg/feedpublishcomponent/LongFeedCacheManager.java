/*
 * Keeps a per-user list of unpublished long-form feed drafts in memory, persists it as one JSON
 * string, and drives each draft through picture upload and then publishing. addToCache and
 * retryUpload start the pipeline: uploadFeedPictures compresses and uploads pictures (first
 * fetching an open API token when the current one is not valid), merges the results into the bean
 * and retries leftovers, then publishCache and uploadFeed send the publish request and record the
 * outcome. Status changes are written back by saveCache on an io thread and announced as EventBus
 * messages. The singleton's cache is the shared state, guarded mostly by the class lock; attach
 * should run first so the application context is set and the stored cache is restored, pruned and
 * cleaned. Separately, an editor item list and a chosen topic are kept in SettingsStore.
 */
package com.iqiyi.acg.feedpublishcomponent;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.api.ClientConfig;
import com.iqiyi.acg.api.RetrofitHelper;
import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.basewidget.utils.MimeTypeUtils;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.feedpublishcomponent.utils.FeedCacheStore;
import com.iqiyi.acg.feedpublishcomponent.publish.compress.ImageCompressor;
import com.iqiyi.acg.feedpublishcomponent.publish.compress.UrlConfig;
import com.iqiyi.acg.feedpublishcomponent.publish.presenter.OpenAPITokenPresenter;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.HardwareUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.http.ApiException;
import com.iqiyi.acg.runtime.baseutils.http.HttpTransformer;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.commonwidget.model.PublishItem;
import com.iqiyi.dataloader.apis.CommunityApi2;
import com.iqiyi.dataloader.apis.UploadApi;
import com.iqiyi.dataloader.beans.CommunityUploadPicture;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.LongFeedItemData;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;
import com.iqiyi.dataloader.beans.publish.Detect;
import com.iqiyi.dataloader.beans.publish.FeedUploadPictureBean;
import com.iqiyi.dataloader.beans.publish.FeedUploadPictureResult;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.dataloader.comic.PingbackParams;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class LongFeedCacheManager {

    private static final String TAG = "LongFeedCacheManager";
    /**
     * Key under which saveCache writes, and restoreCache reads, the whole serialized
     * PublishDraftList in FeedCacheStore.
     */
    private static final String LONG_FEED_CACHE_TAG = "LONG_FEED_CACHE_TAG";

    /**
     * Lazily created by getInstance under the class lock; every public entry point is reached
     * through this one object.
     */
    private static LongFeedCacheManager instance;
    /**
     * Starts as AppState.context via getInstance and is replaced by the application context in
     * attach; removeFromCache and addToCache do nothing while it is null.
     */
    private Context context;
    /**
     * Holds the drafts of all users who published on this device; each PublishDraft uses its title
     * as the owning user id, and getCacheList picks the current user's entry by comparing that
     * title with PingbackParams.getUserId(). Null until restoreCache parses a stored copy or
     * addToCache creates one.
     */
    private PublishDraftList cache;

    /**
     * Both API clients are created lazily by initApis, which every upload, publish and
     * remote-delete path calls before use.
     */
    private UploadApi uploadApi;
    private CommunityApi2 feedApi;

    void onCacheChanged() {

    }

    /**
     * Double-checked creation of the singleton; the context fallback runs on every call, so a
     * caller that never invoked attach still gets a non-null context as long as AppState.context
     * is set.
     */
    public static LongFeedCacheManager getInstance() {
        if (instance == null) {
            synchronized (LongFeedCacheManager.class) {
                if (instance == null) {
                    instance = new LongFeedCacheManager();
                }
            }
        }
        // Fills the context only when it is missing, so an application context installed by attach
        // is never overwritten here.
        if(instance.context == null) {
            instance.context = AppState.context;
        }
        return instance;
    }

    /**
     * Announces a status change of an existing draft; it uses the same EventMessage code as
     * notifyFeedAdded, and the two differ only in the first PublishItem argument (1 here, 0
     * there).
     */
    void postCacheEvent(PrePublishBean feedPublishBean) {
        EventBus.getDefault().post(new EventMessage(9, new PublishItem(1, feedPublishBean)));
    }

    /**
     * Removes one bean from the current user's draft, deleting its compressed pictures and
     * persisting the result. A bean matches by equal preFeedId, or, when its feed status is 3, by
     * equal feedId. Only the first draft owned by the current user is searched; the method returns
     * after it whether or not a match was found.
     */
    void removeFromCache(PrePublishBean feedPublishBean) {
        if (feedPublishBean  == null || this.context == null || cache == null) {
            return;
        }

        if (cache.drafts == null || cache.drafts.size() == 0){
            return;
        }


        // Held across the search and removal so the list is not changed by addToCache or saveCache
        // at the same time; saveCache's own write runs later on an io thread under the same lock.
        synchronized (LongFeedCacheManager.class) {
            for (PublishDraft publishDraft : cache.drafts) {
                if (publishDraft != null && TextUtils.equals(publishDraft.title, PingbackParams.getUserId())
                        && publishDraft.beans != null && publishDraft.beans.size() > 0) {
                    PrePublishBean itemToRemove = null;
                    for (PrePublishBean bean : publishDraft.beans) {
                        // The search stops at the first match, so at most one bean is removed per
                        // call even if duplicates share the preFeedId.
                        if (bean != null && bean.preFeedId == feedPublishBean.preFeedId ||
                                bean.getFeedStatu() == 3 && bean.feedId == feedPublishBean.feedId) {
                            itemToRemove = bean;
                            break;
                        }
                    }

                    if (itemToRemove != null) {
                        deletePictures(itemToRemove);
                        publishDraft.beans.remove(itemToRemove);
                        saveCache();
                    }
                    return;
                }
            }
        }
    }

    /**
     * Deletes only picture files under ImageCompressor's cache directory, i.e. the compressed
     * copies; any path outside it, such as the user's original photo, is left on disk.
     */
    void deletePictures(PrePublishBean item) {
        if (item == null || item.getPics() == null) {
            return;
        }
        for (CommunityUploadPicture picture : item.getPics()) {
            if (picture == null) {
                continue;
            }
            // A prefix check on the path string; a null path or a null cache directory would throw
            // here.
            if (picture.path.startsWith(ImageCompressor.getImageCacheDir())) {
                File file = new File(picture.path);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Counts the current user's beans whose feed status is not 3; returns 0 when not logged in or
     * when the user has no draft.
     */
    public int getUnfinishedCount() {
        List<PrePublishBean> list = getCacheList();
        int unfinished = 0;
        if(list != null) {
            for (PrePublishBean feedPublishBean : list) {
                if (feedPublishBean.getFeedStatu() != 3) {
                    unfinished ++;
                }
            }
        }
        return unfinished;
    }

    /**
     * Creates each API client only when it is still null, so calling this before every request is
     * cheap after the first time.
     */
    void initApis() {
        if (uploadApi == null) {
            final String uploadBaseUrl = UrlConfig.getUploadUrl();

            // The upload client gets interceptors that sign each URL through
            // HttpTransformer.signUrl with the stored context, plus three explicit 60L values in
            // its ClientConfig; the feed client uses ApiFactory's default service setup.
            ClientConfig clientConfig = new ClientConfig(RetrofitHelper.buildInterceptors(new RetrofitHelper.UrlSigner() {
                @Override
                public String sign(String url) {
                    return HttpTransformer.signUrl(context, url);
                }
            }, false), 60L, 60L, 60L);

            uploadApi = ApiFactory.createServiceWithConfig(UploadApi.class, uploadBaseUrl, clientConfig);
        }

        if (feedApi == null) {
            feedApi = ApiFactory.createService(CommunityApi2.class, ApiConfig.getBaseUrl());
        }
    }


    /**
     * Drops every bean of the current user whose upload status is 3, deleting its compressed
     * pictures and sending the remote pre-publish delete for its preFeedId. It edits the list in
     * place and does not call saveCache, so the removal is persisted only by a later save.
     */
    void removeUploadedFeeds() {//remove success and clean file

        synchronized (LongFeedCacheManager.class) {
            List<PrePublishBean> cacheList = getCacheList();
            if (cacheList != null && cacheList.size() > 0) {
                Iterator<PrePublishBean> iterator = cacheList.iterator();
                while (iterator.hasNext()) {
                    PrePublishBean feedPublishBean = iterator.next();
                    if (feedPublishBean.getUploadStatu() == 3) {
                        deletePictures(feedPublishBean);
                        // The remote delete is asynchronous and its result is ignored, so the
                        // local removal continues even if the request fails.
                        deleteRemoteFeed(feedPublishBean.preFeedId + "");
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Deletes files in ImageCompressor's cache directory that no picture of any user's draft still
     * references by absolute path. It returns early when the directory is unset, missing, empty,
     * or when there are no drafts at all, so with an empty cache nothing is deleted.
     */
    void removeInvalidPictures() {
        AcgLog.error(TAG, "begin remove invalid pic \n");
        if (TextUtils.isEmpty(ImageCompressor.getImageCacheDir())) {
            AcgLog.error(TAG, "no invalid pic to remove\n");
            return;
        }

        File file = new File(ImageCompressor.getImageCacheDir());
        if (!file.exists() || !file.isDirectory() || this.cache == null|| this.cache.drafts == null || this.cache.drafts.size() == 0) {
            AcgLog.error(TAG, "no invalid pic to remove\n");
            return;
        }

        File[] files = file.listFiles();
        if (files == null || files.length == 0) {
            AcgLog.error(TAG, "no invalid pic to remove\n");
            return;
        }

        // For each file every picture of every draft is scanned, so the cost is files times
        // pictures; the inner loops keep scanning even after a match is found.
        for (File f : files) {
            AcgLog.error(TAG, f.getName());
            boolean isExist = false;
            for (PublishDraft cacheItem : this.cache.drafts) {
                if (cacheItem == null) {
                    continue;
                }

                if (cacheItem.beans == null || cacheItem.beans.size() <= 0) {
                    continue;
                }

                for (PrePublishBean feedPublishBean : cacheItem.beans) {
                    if (feedPublishBean != null && feedPublishBean.getPics() != null && feedPublishBean.getPics().size() > 0) {
                        for (CommunityUploadPicture picture : feedPublishBean.getPics()) {
                            if (picture != null) {
                                // Matching is on the exact absolute path string, so a picture
                                // stored under a different but equivalent path does not protect
                                // the file.
                                if (TextUtils.equals(picture.path, f.getAbsolutePath())) {
                                    isExist = true;
                                }
                            }
                        }
                    }
                }
            }
            if (!isExist) {
                AcgLog.error(TAG, f.getName() + "--removed");
                f.delete();
            }
        }

        AcgLog.error(TAG, "finish remove invalid pic \n");
    }

    /**
     * Run at restore time: a bean whose feed status is still 1 after a restart has lost its
     * upload, so its upload status is set to 2 to show it as failed and allow a retry. Only the
     * in-memory list is changed.
     */
    void resetUploadingFeeds() {
        List<PrePublishBean> cacheList = getCacheList();
        if (cacheList == null) {
            return;
        }
        for (PrePublishBean picFeedPublishBean : cacheList) {
            if (picFeedPublishBean.getFeedStatu() == 1) {
                picFeedPublishBean.setUploadStatu(2);
            }
        }
    }


    /**
     * Serializes the whole cache, all users included, on an io thread under the class lock; any
     * exception from serializing or writing is dropped, so a failed save gives no signal to the
     * caller.
     */
    void saveCache() {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                synchronized (LongFeedCacheManager.class) {
                    try {
                        FeedCacheStore.getInstance(context).putValues(new FeedCacheStore.Entry(LONG_FEED_CACHE_TAG, JsonUtils.toJson(cache)));
                    } catch (Exception ignore) {
                    }
                }
            }
        });

    }

    /**
     * Returns the live beans list of the first draft owned by the current user, not a copy, so
     * callers that modify it change the cache. Returns null when not logged in, when there are no
     * drafts, or when no draft belongs to the user.
     */
    List<PrePublishBean> getCacheList() {
        if(!PingbackParams.isLogin()) {
            return null;
        }

        if (cache == null || cache.drafts == null || cache.drafts.size() <= 0) {
            return null;
        }
        for (PublishDraft cacheItem : cache.drafts) {
            if (cacheItem == null) {
                continue;
            }
            if (!TextUtils.equals(cacheItem.title, PingbackParams.getUserId())) {
                continue;
            }

            // The first draft whose title equals the user id wins; later drafts with the same
            // title are never reached.
            return cacheItem.beans;

        }


        return null;
    }

    /**
     * Builds display models for the current user's beans, skipping those with feed status 3, and
     * as a side effect marks stale in-progress beans failed. Unlike getCacheList, a user draft
     * with an empty beans list is skipped, and null is returned when nothing matches.
     */
    public List<FeedModel> getFeedModels() {
        if(!PingbackParams.isLogin()) {
            return null;
        }

        if (cache == null || cache.drafts == null || cache.drafts.size() <= 0) {
            return null;
        }
        for (PublishDraft cacheItem : cache.drafts) {
            if (cacheItem == null) {
                continue;
            }
            if (!TextUtils.equals(cacheItem.title, PingbackParams.getUserId())) {
                continue;
            }
            if (cacheItem.beans == null || cacheItem.beans.size() <= 0) {
                continue;
            }
            List<FeedModel> feeds = new ArrayList<>();
            for (PrePublishBean headerBean : cacheItem.beans) {
                if (headerBean.getFeedStatu() == 3) {
                    continue;
                }

                // A bean created more than 120 * 1000 ms (two minutes) ago whose feed status is
                // still 1 gets upload status 2 and a change event; e.g. createTime 150000 ms
                // before now passes the check, 90000 ms does not. The change is not saved here.
                if ((System.currentTimeMillis() - headerBean.createTime) > 120 * 1000 &&
                        headerBean.getFeedStatu() == 1) {
                    headerBean.setUploadStatu(2);
                    postCacheEvent(headerBean);
                }

                FeedModel feedModel = headerBean.transform();
                feedModel.uid = cacheItem.title;

                feeds.add(feedModel);

            }

            // Sorts newest first by createTime; when two models have different feedStatu, any
            // model whose feedStatu is 3 is placed after the other, otherwise order falls back to
            // createTime descending.
            Collections.sort(feeds, new Comparator<FeedModel>() {
                @Override
                public int compare(FeedModel o1, FeedModel o2) {
                    if (o1.feedStatu == o2.feedStatu) {
                        return Long.compare(o2.createTime, o1.createTime);
                    } else {
                        if (o2.feedStatu == 3) {
                            return -1;
                        } else if (o1.feedStatu == 3) {
                            return 1;
                        } else {
                            return Long.compare(o2.createTime, o1.createTime);
                        }
                    }
                }
            });

            return feeds;
        }
        return null;
    }

    /**
     * Reads the editor item list written by saveLongFeedItems from the "cache_list" setting; each
     * array element carries index, needHint and data. Elements that fail to read as JSONObject are
     * logged and skipped, and an empty or missing setting yields an empty list, never null.
     */
    public List<LongFeedItemData> loadLongFeedItems() {
        String dataStr = SettingsStore.getInstance(context).getString("cache_list");
        List<LongFeedItemData> list = new ArrayList<>();
        if (!TextUtils.isEmpty(dataStr)) {
            JSONArray jsonArray = JsonUtils.parseJsonArray(dataStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    LongFeedItemData item = new LongFeedItemData();
                    item.index = jsonObject.optInt("index");
                    item.needHint = jsonObject.optBoolean("needHint");
                    String data = jsonObject.optString("data");
                    // The data value is told apart by its first character: a string starting with
                    // "{" is parsed back into an ImageItem, anything else is kept as plain text.
                    if (data.startsWith("{")) {
                        item.data = JsonUtils.fromJsonType(data, new TypeToken<ImageItem>() {
                        }.getType());
                    } else {
                        item.data = data;
                    }
                    list.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return list;
    }


    /**
     * Chooses the upload thread-pool size: one thread on low-memory devices, otherwise the
     * processor count, reduced when pictures are large on average. Sizes that fail to parse as
     * long are logged and counted as zero.
     */
    private int computeThreadCount(List<CommunityUploadPicture> picList) {
        int optCorePoolSize;
        if (!HardwareUtils.isLowMemoryDevice()) {
            long totalSize = 0;
            for (CommunityUploadPicture uploadPicture : picList) {
                if (uploadPicture != null) {
                    try {
                        totalSize += Long.parseLong(uploadPicture.size);
                    } catch (Exception e) {
                        AcgLog.error(TAG, "error occurred in parseLong: " + e.getMessage());
                    }
                }
            }
            // 20971520 bytes is 20 MiB, so the weight is the total size in 20 MiB units,
            // truncated. Example with 8 processors: 10 pictures totalling 100 MiB give weight 5,
            // 10 / 5 = 2 threads; a total under 40 MiB gives weight 0 or 1 and uses all 8; 3
            // pictures totalling 80 MiB give weight 4, 3 / 4 = 0, raised to 1.
            int avgTaskWeight = (int) (totalSize / 20971520L);
            optCorePoolSize = avgTaskWeight <= 1 ? Runtime.getRuntime().availableProcessors() :
                    Math.min(Math.max(picList.size() / avgTaskWeight, 1), Runtime.getRuntime().availableProcessors());
        } else {
            optCorePoolSize = 1;
        }

        AcgLog.trace(TAG, "the opt thread pool size is: " + optCorePoolSize);
        return optCorePoolSize;

    }


    /**
     * Looks up the cached bean with the same preFeedId in the current user's list and restarts it
     * from there, so the cached object, not the argument, is the one updated. Nothing happens when
     * no match exists or the user has no list.
     */
    public void retryUpload(PrePublishBean feedPublishBean) {
        AcgLog.error(TAG, "click to retry upload,prefeedid:" + feedPublishBean.preFeedId);
        List<PrePublishBean> cacheList = getCacheList();
        if (cacheList != null) {
            for (PrePublishBean head : cacheList) {
                if (head == null) {
                    continue;
                }

                if (head.preFeedId == feedPublishBean.preFeedId) {
                    head.setFeedStatu(1);
                    postCacheEvent(head);
                    // Only pictures reported as failed are uploaded again; if that list is empty,
                    // uploadFeedPictures goes straight to publishing.
                    uploadFeedPictures(head, head.getUploadFailPics());
                    return;
                }
            }
        }
    }

    /**
     * Stores the application context, so holding it in the singleton does not keep an activity
     * alive, then restores the persisted cache off the calling thread. A null context is ignored
     * and nothing is restored.
     */
    public void attach(final Context context) {
        if (context == null) {
            return;
        }
        this.context = context.getApplicationContext();
        runInBackground(new Runnable() {
            @Override
            public void run() {

                restoreCache();
            }
        });
    }

    /**
     * Sends the publish request on an io thread and handles the result on the main thread, setting
     * upload status 3 and the server feedId on success or 2 on failure, then saving and posting a
     * change event. Errors retry by calling this method again, sharing the bean's retryTimes
     * counter with picture-upload retries, so earlier picture retries leave fewer publish retries.
     */
    public void uploadFeed(final PrePublishBean feedPublishBean) {

        Observable.just("").flatMap(new Function<String, ObservableSource<PrePublishBean>>() {
            @Override
            public ObservableSource<PrePublishBean> apply(String s) throws Exception {
                return buildPublishRequest(feedPublishBean);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<PrePublishBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(PrePublishBean result) {
                if (result != null && result.detect != null) {
                    Detect dect = result.detect;
                    // A detect label equal to the checked value counts as rejected content: the
                    // detect tag is shown as a toast, and the bean is marked failed without retry.
                    if (TextUtils.equals(dect.label, "")) {
                        AcgLog.error(TAG, TextUtils.isEmpty(dect.tag) ? "bad but tag is null" : dect.tag);
                        ToastUtils2.showToast(context, TextUtils.isEmpty(dect.tag) ? "" : dect.tag);
                        feedPublishBean.setUploadStatu(2);
                        saveCache();
                        postCacheEvent(feedPublishBean);
                    } else {
                        // A response without a positive feedId is treated as a failed publish even
                        // though the request itself succeeded.
                        if (result.feedId <= 0) {
                            AcgLog.error(TAG, "public fail:feedid is null");
                            ToastUtils2.showToast(context, "");
                            feedPublishBean.setUploadStatu(2);
                            saveCache();
                            postCacheEvent(feedPublishBean);
                        } else {
                            // The feedId is stored so removeFromCache can later match this bean by
                            // feedId once its feed status is 3.
                            feedPublishBean.setUploadStatu(3);
                            if (result != null) {
                                feedPublishBean.feedId = result.feedId;
                            }
                            AcgLog.error(TAG, "public success prefeedid:" + feedPublishBean.preFeedId + "\n server reponse data:" + JsonUtils.toJson(result));
                            saveCache();
                            postCacheEvent(feedPublishBean);
                        }
                    }
                } else {
                    AcgLog.error(TAG, "public fail:feedPublishBean.dect == null");
                    feedPublishBean.setUploadStatu(2);
                    saveCache();
                    postCacheEvent(feedPublishBean);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!NetUtils.isNetworkAvailable(context)) {
                    ToastUtils2.showToast(context, "");
                    AcgLog.error(TAG, "");
                } else if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                    ToastUtils2.showToast(context, "");
                    AcgLog.error(TAG, e.getMessage());

                } else if (e != null && e instanceof TimeoutException) {
                    ToastUtils2.showToast(context, "");
                    AcgLog.error(TAG, "\nserver time out!");
                }

                // Every error path, whatever the toast shown above, ends here: retry while
                // retryTimes is below MAX_RETRY_TIMES, otherwise mark failed, save and post. The
                // failed state is saved only once retries run out.
                if (feedPublishBean.retryTimes < PrePublishBean.MAX_RETRY_TIMES) {
                    feedPublishBean.retryTimes++;
                    uploadFeed(feedPublishBean);
                } else {
                    feedPublishBean.setUploadStatu(2);
                    saveCache();
                    postCacheEvent(feedPublishBean);
                }

            }

            @Override
            public void onComplete() {

            }
        });

    }

    private void runInBackground(Runnable runnable) {
        Schedulers.io().scheduleDirect(runnable);
    }

    /**
     * Builds the JSON publish body once, eagerly, and returns a cold Observable that runs the
     * publish call synchronously on whatever thread subscribes. A JSONException stops filling the
     * object, and the body is sent with whatever fields were added before it.
     */
    private Observable<PrePublishBean> buildPublishRequest(final PrePublishBean feedPublishBean) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("contentType", String.valueOf(9));
            jsonParams.put("privateLevel", 0);
            if (!TextUtils.isEmpty(feedPublishBean.title)) {
                jsonParams.put("title", feedPublishBean.title);
            }
            jsonParams.put("topicId", TextUtils.isEmpty(feedPublishBean.topicId) ? "" : feedPublishBean.topicId);
            jsonParams.put("albumId", TextUtils.isEmpty(feedPublishBean.albumId) ? "" : feedPublishBean.albumId);
            jsonParams.put("description", TextUtils.isEmpty(feedPublishBean.description) ? "" : feedPublishBean.description);
            jsonParams.put("userId", UserInfoHelper.getUserId());
            if (feedPublishBean.preFeedId > 0) {
                jsonParams.put("", String.valueOf(feedPublishBean.preFeedId));
            }

            if (!CollectionUtils.isEmpty(feedPublishBean.tagList)) {
                jsonParams.put("tag", FeedTagBean.generateTagIds(feedPublishBean.tagList));
            }

            jsonParams.put("contents", feedPublishBean.getContentJsonArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request body is built outside the Observable so every subscription reuses the same
        // serialized parameters.
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonParams.toString());

        // Emits the server's data on success; a missing body becomes an ApiException carrying the
        // HTTP code and message, and any other failure an ApiException with the server's code and
        // msg.
        final Observable<PrePublishBean> observable = Observable.create(new ObservableOnSubscribe<PrePublishBean>() {
            @Override
            public void subscribe(ObservableEmitter<PrePublishBean> emitter) throws Exception {

                Response<ComicServerBean<PrePublishBean>> result = feedApi.publish(PingbackParams.getCommonParams(), requestBody).execute();
                if (emitter.isDisposed()) {
                    return;
                }

                // The first branch needs a successful response with both body and data present; a
                // successful response whose body has null data falls to the last branch.
                if (result != null && result.isSuccessful() && result.body() != null && result.body().data != null) {
                    emitter.onNext(result.body().data);
                } else if (result != null && result.body() == null) {
                    emitter.onError(new ApiException(String.valueOf(result.code()), result.message(), ""));
                } else {
                    emitter.onError(new ApiException(result.body().code, result.body().msg, result.body().data == null ? "" : result.body().data.toString()));
                }
                // After onError this onComplete is ignored by RxJava's emitter, so it only ends
                // the stream in the success case.
                emitter.onComplete();

            }


        });
        return observable;
    }


    /**
     * Reads back the topic stored by saveTopic; how a missing setting is parsed depends on
     * JsonUtils.
     */
    public TopicBean getCachedTopic() {
        String topic = SettingsStore.getInstance(context).getString("cache_topic");
        return JsonUtils.fromJsonType(topic, new TypeToken<TopicBean>() {
        }.getType());
    }


    /**
     * Stamps the bean's creation time, inserts it at the front of the current user's draft
     * (creating the list or the draft when absent), saves, posts the added event and starts
     * picture upload. All of it runs under the class lock; a null bean or a missing context is
     * ignored.
     */
    public void addToCache(final PrePublishBean feedPublishBean) {
        synchronized (LongFeedCacheManager.class) {
            if (feedPublishBean == null || this.context == null) {
                return;
            }
            // createTime set here is what getFeedModels compares against its two-minute limit and
            // uses to sort newest first.
            feedPublishBean.createTime = System.currentTimeMillis();

            if (cache == null) {
                cache = new PublishDraftList();
                cache.drafts = new ArrayList<>();
            }

            if (cache.drafts == null) {
                cache.drafts = new ArrayList<>();
            }

            if (cache.drafts.size() != 0) {

                boolean has = false;
                for (PublishDraft publishDraft : cache.drafts) {
                    if (publishDraft != null && TextUtils.equals(publishDraft.title, PingbackParams.getUserId())) {
                        has = true;

                        // Adding at index 0 keeps each user's beans newest first. An existing
                        // draft's beans list must be non-null here.
                        publishDraft.beans.add(0, feedPublishBean);

                        break;
                    }
                }

                if (!has) {
                    PublishDraft publishDraft = new PublishDraft();

                    publishDraft.title = PingbackParams.getUserId();
                    publishDraft.beans = new ArrayList<>();
                    publishDraft.beans.add(0, feedPublishBean);

                    cache.drafts.add(publishDraft);
                }
            } else {
                PublishDraft publishDraft = new PublishDraft();

                publishDraft.title = PingbackParams.getUserId();
                publishDraft.beans = new ArrayList<>();
                publishDraft.beans.add(0, feedPublishBean);

                cache.drafts.add(publishDraft);
            }

            // The save is queued before the upload starts, so the stored copy already contains the
            // new bean if the app stops during upload.
            saveCache();
            notifyFeedAdded(feedPublishBean);
            uploadFeedPictures(feedPublishBean, feedPublishBean.getPics());
        }

    }

    /**
     * Builds the query map for one picture upload; the access token comes from
     * OpenAPITokenPresenter and is replaced by an empty string when it is missing.
     */
    private Map<String, String> buildUploadParams(String fileType) {
        Map<String, String> params = new HashMap<>();
        String openToken = OpenAPITokenPresenter.INSTANCE.getAccessToken();
        params.put("access_token", TextUtils.isEmpty(openToken) ? "" : openToken);
        params.put("file_type", fileType);
        params.put("file_md5", "");
        params.put("business_type", "image");
        params.put("share_type", "external");
        params.put("share_expire", "");
        return params;
    }


    /**
     * Replaces the in-memory cache with the stored copy, then normalizes it in this order:
     * interrupted uploads are marked failed, uploaded feeds are removed with their files, and
     * unreferenced compressed files are deleted. Nothing happens without a context or a stored
     * copy.
     */
    void restoreCache() {
        synchronized (cache != null ? cache : LongFeedCacheManager.instance) {

            if (this.context == null) {
                return;
            }
            String cache = FeedCacheStore.getInstance(context).getString(LONG_FEED_CACHE_TAG);
            if (TextUtils.isEmpty(cache)) {
                return;
            }
            this.cache = JsonUtils.fromJson(FeedCacheStore.getInstance(this.context).getString(LONG_FEED_CACHE_TAG), PublishDraftList.class);
            // Resetting first sets upload status 2 on every bean with feed status 1 before
            // removeUploadedFeeds looks for upload status 3; removeInvalidPictures runs last so it
            // checks files against the pruned list.
            resetUploadingFeeds();
            removeUploadedFeeds();
            removeInvalidPictures();
            onCacheChanged();
        }

    }

    /**
     * Posts the added event that addToCache sends for a new bean, then calls onCacheChanged.
     */
    void notifyFeedAdded(PrePublishBean feedPublishBean) {
        EventBus.getDefault().post(new EventMessage(9, new PublishItem(0, feedPublishBean)));
        onCacheChanged();
    }

    /**
     * Returns four counts for the current user: total beans, then those with feed status 1, 2 and
     * 3 in that order; all four are 0 when the user has no list. Beans with any other status count
     * only in the total.
     */
    public List<Integer> getStatusCounts() {
        List<Integer> list = new ArrayList<>();
        List<PrePublishBean> headerBeanList = getCacheList();
        if (headerBeanList == null) {
            list.add(0);
            list.add(0);
            list.add(0);
            list.add(0);
        } else {
            int dealingCnt = 0;
            int successCnt = 0;
            int failCnt = 0;
            for (PrePublishBean headerBean : headerBeanList) {
                if (headerBean.getFeedStatu() == 1) {
                    dealingCnt++;
                }
                if (headerBean.getFeedStatu() == 2) {
                    failCnt++;
                }
                if (headerBean.getFeedStatu() == 3) {
                    successCnt++;
                }
            }

            list.add(headerBeanList.size());
            list.add(dealingCnt);
            list.add(failCnt);
            list.add(successCnt);
        }
        return list;
    }

    public void release() {
    }

    /**
     * Sends the remote pre-publish delete when the bean has a positive preFeedId, then removes it
     * locally. Reading feedPublishBean.preFeedId in the log line means a null argument throws
     * before the null check below.
     */
    public void deleteFeed(PrePublishBean feedPublishBean) {
        synchronized (cache != null ? cache : LongFeedCacheManager.instance) {
            AcgLog.error(TAG, "click to delete cache feed:" + feedPublishBean.preFeedId);
            if (feedPublishBean != null && feedPublishBean.preFeedId > 0) {
                deleteRemoteFeed(feedPublishBean.preFeedId + "");
            }
            removeFromCache(feedPublishBean);
            onCacheChanged();
        }
    }

    /**
     * Uploads each picture through its own inner Observable: compress, upload, and emit a
     * (picture, result) pair only when the response checks pass. Failed pictures emit nothing, so
     * the final list holds successes only and the caller finds the rest through
     * removeUploadSuccessPics.
     */
    private Observable<List<FeedUploadPictureBean>> uploadPictures(final CommunityUploadPicture[] uploadPictures) {
        return Observable.fromArray(uploadPictures).flatMap(new Function<CommunityUploadPicture, ObservableSource<Pair<CommunityUploadPicture, FeedUploadPictureResult>>>() {
            @Override
            public ObservableSource<Pair<CommunityUploadPicture, FeedUploadPictureResult>> apply(final CommunityUploadPicture picture) throws Exception {
                return Observable.create(new ObservableOnSubscribe<Pair<CommunityUploadPicture, FeedUploadPictureResult>>() {
                    @Override
                    public void subscribe(ObservableEmitter<Pair<CommunityUploadPicture, FeedUploadPictureResult>> emitter) throws Exception {

                        Response<ComicServerBean<FeedUploadPictureResult>> result = null;
                        try {
                            byte[] buffer = ImageCompressor.compress(picture);
                            AcgLog.trace(TAG, "after compress: " + picture.name);

                            // A picture that cannot be compressed completes without emitting, so
                            // it is simply missing from the result list and later counts as left
                            // over.
                            if (buffer == null) {
                                AcgLog.error(TAG, "file compress error:buffer is null \n");
                                emitter.onComplete();
                                return;
                            }

                            RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/octet-stream"), buffer);

                            String fileType = picture.mimeType;
                            if ("image/gif".equalsIgnoreCase(picture.mimeType)) {
                                fileType = "gif";
                            }
                            Map<String, String> paramsMap = buildUploadParams(fileType);
                            result = uploadApi.uploadPicture(paramsMap, body).execute();
                        } catch (Exception e) {
                            AcgLog.logThrowable(TAG, e);
                        }

                        if (emitter.isDisposed()) {
                            return;
                        }

                        FeedUploadPictureResult uploadResult = null;
                        // Success needs a successful HTTP response whose body code passes the
                        // check and whose data has both a file_id and an httpInnerUrl; any
                        // exception above leaves result null and fails only this picture.
                        if (result != null && result.isSuccessful() && "".equals(result.body().code)
                                && result.body().data != null && !TextUtils.isEmpty(result.body().data.file_id)
                                && !TextUtils.isEmpty(result.body().data.httpInnerUrl)) {
                            uploadResult = result.body().data;
                        }
                        if (uploadResult != null) {
                            emitter.onNext(new Pair<>(picture, uploadResult));
                        }
                        emitter.onComplete();
                    }
                });
            }
        }).map(new Function<Pair<CommunityUploadPicture, FeedUploadPictureResult>, FeedUploadPictureBean>() {
            @Override
            public FeedUploadPictureBean apply(Pair<CommunityUploadPicture, FeedUploadPictureResult> pair) throws Exception {
                // Converts a successful upload into the bean the publish request uses: format type
                // 2 with dynamic 1 for GIFs, else 1 and 0. It marks the source picture as uploaded
                // and saves the cache after each picture, so progress survives a restart.
                FeedUploadPictureBean feedUploadPictureBean = new FeedUploadPictureBean();
                if (pair.second != null) {
                    feedUploadPictureBean.dynamic = 0;
                    feedUploadPictureBean.fileId = pair.second.file_id;
                    feedUploadPictureBean.formatType = 1;
                    if (MimeTypeUtils.isGif(pair.first.mimeType)) {
                        feedUploadPictureBean.formatType = 2;//gif
                        feedUploadPictureBean.dynamic = 1;
                    }


                    feedUploadPictureBean.httpInnerUrl = pair.second.httpInnerUrl;
                    feedUploadPictureBean.httpOuterUrl = pair.second.share_url;
                    feedUploadPictureBean.swiftUrl = pair.second.file_path;
                    feedUploadPictureBean.width = pair.first.width;
                    feedUploadPictureBean.height = pair.first.height;
                    feedUploadPictureBean.name = pair.first.name;
                    feedUploadPictureBean.index = pair.first.index;
                    pair.first.hasUpload = true;
                    AcgLog.error(TAG, "upload finish:" + pair.first.name + "\n" + JsonUtils.toJson(feedUploadPictureBean) + "\n");
                    saveCache();
                } else {
                    AcgLog.error(TAG, "upload pic fail:" + pair.first.name + "\n");
                }
                return feedUploadPictureBean;
            }
        }).toList().toObservable().map(new Function() {
            @Override
            public Object apply(Object o) throws Exception {

                // Only changes the static type of the collected list from a raw Object to a typed
                // List; the list itself is returned unchanged.
                return passThrough((List<FeedUploadPictureBean>) o);
            }

            <T> List<T> passThrough(List<T> list) {
                return list;
            }
        });
    }

    /**
     * Either publishes directly or uploads the given pictures and then publishes. After an upload
     * round, leftover pictures are retried up to MAX_RETRY_TIMES; when none remain the feed is
     * published. Picture-level failures, token failures and thrown errors all end with upload
     * status 2 and a change event.
     */
    void uploadFeedPictures(final PrePublishBean feedPublishBean, final List<CommunityUploadPicture> uploadPictures) {

        initApis();

        // A draft without pictures skips uploading; this check comes before the null check on the
        // bean, and publishCache tolerates a null bean.
        if (uploadPictures == null || uploadPictures.size() == 0) {//no pic
            publishCache(feedPublishBean);
            return;
        }


        // Upload status 3 means already published, so nothing is sent again.
        if (feedPublishBean == null || feedPublishBean.getUploadStatu() == 3) {
            return;
        }

        // Upload status 1 means every picture is already uploaded, so only the publish step is
        // repeated.
        if (feedPublishBean.getUploadStatu() == 1) {//uploaded
            publishCache(feedPublishBean);
            return;
        }

        // When the stored token is not valid, a fresh one is fetched first and the upload starts
        // after it arrives; an error there reaches onError below like any upload failure.
        Observable uploadObservable = OpenAPITokenPresenter.INSTANCE.isValidateOpenAPIToken() ? uploadPictures(uploadPictures.toArray(new CommunityUploadPicture[uploadPictures.size()])) :
                OpenAPITokenPresenter.INSTANCE.makeOpenApiObservable().flatMap(new Function<String, ObservableSource<List<FeedUploadPictureBean>>>() {
                    @Override
                    public ObservableSource<List<FeedUploadPictureBean>> apply(String s) throws Exception {
                        return uploadPictures(uploadPictures.toArray(new CommunityUploadPicture[uploadPictures.size()]));
                    }

                }).doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });


        // A new pool is created per call and sized by computeThreadCount; doFinally shuts it down
        // whether the stream completes or fails, so pools do not pile up across retries.
        final ExecutorService executorService = Executors.newFixedThreadPool(computeThreadCount(uploadPictures));

        uploadObservable.subscribeOn(Schedulers.from(executorService)).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                // Orderly shutdown first, waiting 200 ms, then a forced shutdown with a further
                // 100 ms wait; an interrupt during waiting forces shutdown and restores the
                // thread's interrupt flag.
                if (null != executorService && !executorService.isShutdown()) {
                    executorService.shutdown();
                    try {
                        if (!executorService.awaitTermination(200, TimeUnit.MILLISECONDS)) {



                            /*-
                             * If tasks don't respond to being cancelled, forcing them.
                             */
                            executorService.shutdownNow();

                            /*-
                             * Wait a while for tasks to respond to being interrupted
                             */
                            if (!executorService.awaitTermination(100, TimeUnit.MILLISECONDS)) {
                                AcgLog.error(TAG, "The long feed upload executorService shutdown failed!");
                            }
                        }
                    } catch (InterruptedException e) {
                        executorService.shutdownNow();
                        Thread.currentThread().interrupt();
                    }
                    AcgLog.trace(TAG, "upload executorService shutdown!");
                }
            }
        }).observeOn(Schedulers.io()).subscribe(new Observer<List<FeedUploadPictureBean>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<FeedUploadPictureBean> o) {
                // Successful picture results are merged into the bean first, then
                // removeUploadSuccessPics reports how many pictures are still not uploaded.
                feedPublishBean.addFeedUploadPictureBeans(o);
                // left drives the next step: above 0 sets upload status 0 and retries or gives up,
                // 0 sets status 1 and publishes. E.g. 5 pictures with 4 successes gives left 1 and
                // one more round over the failed picture.
                final int left = feedPublishBean.removeUploadSuccessPics();

                feedPublishBean.setUploadStatu(left > 0 ? 0 : 1);

                // Retries reuse the bean's retryTimes field, the same counter uploadFeed
                // increments, so all retries for one bean share MAX_RETRY_TIMES.
                if (left > 0) {//has left
                    if (feedPublishBean.retryTimes < PrePublishBean.MAX_RETRY_TIMES) {

                        feedPublishBean.retryTimes++;
                        uploadFeedPictures(feedPublishBean, feedPublishBean.getUploadFailPics());
                    } else {
                        feedPublishBean.setUploadStatu(2);
                        saveCache();
                        postCacheEvent(feedPublishBean);
                    }
                } else {
                    publishCache(feedPublishBean);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!NetUtils.isNetworkAvailable(context)) {
                    AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils2.showToast(context, "");
                        }
                    });

                    AcgLog.error(TAG, "");
                } else if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                    AcgLog.error(TAG, e.getMessage());
                }

                // Unlike the give-up path in onNext, this failure is not saved, so the stored copy
                // keeps its earlier status until the next saveCache.
                feedPublishBean.setUploadStatu(2);

                postCacheEvent(feedPublishBean);
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Ignores a null bean, makes sure the API clients exist, logs the bean and hands it to
     * uploadFeed.
     */
    private void publishCache(PrePublishBean feedPublishBean) {
        if (feedPublishBean == null) {
            return;
        }
        initApis();
        AcgLog.error(TAG, "public cache feed to server start \n" + JsonUtils.toJson(feedPublishBean));
        uploadFeed(feedPublishBean);
    }

    /**
     * Fire-and-forget request to delete the server-side pre-publish record: the common params get
     * the user id and the preFeedId added, and every result or error is ignored.
     */
    void deleteRemoteFeed(final String preFeedId) {
        initApis();
        Map<String, String> map = PingbackParams.getCommonParams();

        if (map != null) {
            map.put("userId", UserInfoHelper.getUserId());
            map.put("", preFeedId);
        }

        Observable<PrePublishBean> observable = HttpTransformer.transform(feedApi.deletePrePublish(map)).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        }).doOnNext(new Consumer<PrePublishBean>() {
            @Override
            public void accept(PrePublishBean feedBean) throws Exception {

            }
        });

        // Subscribed on io and observed on the main thread only to run the empty callbacks;
        // callers never learn whether the delete worked.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<PrePublishBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(PrePublishBean o) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Serializes the topic into the "cache_topic" setting that getCachedTopic reads.
     */
    public void saveTopic(TopicBean circleBean) {
        SettingsStore.getInstance(context).putString("cache_topic", JsonUtils.toJson(circleBean));
    }

    /**
     * Writes the editor items to the "cache_list" setting as a JSON array, one object per item
     * with index, needHint and data; an item whose fields cannot be put is skipped, and the whole
     * array replaces any earlier value.
     */
    public void saveLongFeedItems(List<LongFeedItemData> items) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < items.size(); i++) {
            try {
                LongFeedItemData item = items.get(i);
                // An ImageItem in data is replaced in the caller's own object by its JSON string,
                // so the caller's list is changed, and loadLongFeedItems recognizes it by its
                // leading brace.
                if (item.data instanceof ImageItem) {
                    item.data = JsonUtils.toJson(item.data);
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("index", item.index);
                jsonObject.put("needHint", item.needHint);
                // After the replacement above data is a string, so this branch is not taken for
                // such items and the JSON string is stored as is.
                if (item.data instanceof ImageItem) {
                    jsonObject.put("data", JsonUtils.toJson(item.data));
                } else {
                    jsonObject.put("data", item.data);
                }
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // SettingsStore is reached through the stored context, so this needs getInstance or attach
        // to have set one.
        SettingsStore.getInstance(context).putString("cache_list", jsonArray.toString());
    }

}
