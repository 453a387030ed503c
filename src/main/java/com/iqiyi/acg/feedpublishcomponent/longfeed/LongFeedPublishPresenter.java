/*
 * Sends a long feed to the server, either as a prepublish request built from title, description,
 * topic, album and tag fields or as a draft built from a PrePublishBean, and reports the result to
 * a PublishView. publish and saveDraft each wrap a blocking Retrofit call in Observable.create,
 * run it on the io scheduler and deliver onNext or onError on the Android main thread.
 * publishDisposable and saveDisposable let cancelRequests and detachView2 stop in-flight requests.
 * Every view callback checks view3 for null, so results that arrive after detachView2 are dropped.
 * fetchPwcEntryStatus separately reads a server flag that shows or hides an entry on the view.
 */
package com.iqiyi.acg.feedpublishcomponent.longfeed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodel.FeedPublishSfilmCloudBean;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.http.ApiException;
import com.iqiyi.acg.runtime.baseutils.http.HttpTransformer;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.baseutils.rx.TransformerFactory;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.dataloader.comic.PingbackParams;
import com.iqiyi.dataloader.apis.CommunityApi2;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class LongFeedPublishPresenter extends AcgBaseMvpModulePresenter {
    private static final String TAG = LongFeedPublishPresenter.class.getSimpleName();
    private CommunityApi2 apiService;
    private PublishView view3;
    private Disposable publishDisposable;
    private Disposable saveDisposable;
    /**
     * Non-null and not disposed only while a fetchPwcEntryStatus request is running; it works as a
     * re-entry guard.
     */
    private Disposable pwcEntryDisposable;

    public LongFeedPublishPresenter(PublishView view, @NonNull Context context) {
        super(context);
        apiService = ApiFactory.createService(CommunityApi2.class, ApiConfig.getBaseUrl());
        view3 = view;
    }

    /**
     * Starts from buildCommonParams and adds userId and authCookie only for a logged-in user. If
     * reading them throws, the error is logged and the map is returned without them.
     */
    private Map<String, String> getCommonParams() {
        AcgLog.log(TAG, "getCommonParams");
        Map<String, String> params = buildCommonParams(appContext);

        try {
            if (UserInfoHelper.isLogin()) {
                params.put("userId", UserInfoHelper.getUserId());
                params.put("authCookie", UserInfoHelper.getAuthCookie());
            }
        } catch (Exception e) {
            AcgLog.logThrowable(TAG, e);
        }
        return params;
    }

    /**
     * Leaves pwcEntryDisposable alone, so an in-flight entry-status request keeps running.
     */
    public void cancelRequests() {
        if (saveDisposable != null && !saveDisposable.isDisposed()) {
            saveDisposable.dispose();
        }
        if (publishDisposable != null && !publishDisposable.isDisposed()) {
            publishDisposable.dispose();
        }
    }

    /**
     * Clearing view3 after cancelling makes any callback that still fires skip the view.
     */
    public void detachView2() {
        cancelRequests();
        view3 = null;
    }

    /**
     * Returns early while a previous request is in flight. Each terminal callback disposes the
     * stored subscription, so a later call can fetch again. A null bean and any error both hide
     * the entry.
     */
    public void fetchPwcEntryStatus() {
        if (pwcEntryDisposable != null && !pwcEntryDisposable.isDisposed()) {
            return;
        }
        HttpTransformer.transform(apiService.getProp(getCommonParams(), "comic-show-pwc-entry"))
                .compose(TransformerFactory.create())
                .subscribe(new Observer<FeedPublishSfilmCloudBean>() {
                    @Override
                    public void onNext(FeedPublishSfilmCloudBean feedPublishSfilmCloudBean) {
                        RxHelper.dispose(pwcEntryDisposable);
                        if (view3 != null) {
                            view3.setPwcEntryVisible(feedPublishSfilmCloudBean == null ? false : feedPublishSfilmCloudBean.isOpen());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxHelper.dispose(pwcEntryDisposable);
                        if (view3 != null) {
                            view3.setPwcEntryVisible(false);
                        }
                    }

                    @Override
                    public void onComplete() {
                        RxHelper.dispose(pwcEntryDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        pwcEntryDisposable = d;
                    }
                });
    }

    /**
     * The images argument is passed as an empty string, so the request body never carries an
     * images key. The body is built when this method runs, but the network call runs only on
     * subscription.
     */
    private Observable<PrePublishBean> buildPublishObservable(String text, String type, String textType, String imgTag, String sfilmId, String episodeTitle, List<FeedTagBean> tagBeans) {
        AcgLog.log(TAG, "makePublishObservable");
        JSONObject paramObj = buildFeedParams(text, type, "", textType, imgTag, sfilmId, episodeTitle, tagBeans);
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), paramObj.toString());
        return Observable.create(new ObservableOnSubscribe<PrePublishBean>() {
            @Override
            public void subscribe(ObservableEmitter<PrePublishBean> emitter) throws Exception {
                Response<ComicServerBean<PrePublishBean>> execute = apiService.prePublish(getCommonParams(), requestBody).execute();
                // A result for a subscriber that has already gone away is discarded.
                if (emitter.isDisposed()) return;
                // Success needs a 2xx response with a body and non-null data. A missing body
                // becomes an error carrying the HTTP code and message. A body with a server error
                // or null data becomes an error carrying the server's code and msg.
                if (execute != null && execute.isSuccessful() && execute.body() != null && execute.body().data != null) {
                    emitter.onNext(execute.body().data);
                } else if (execute != null && execute.body() == null) {
                    emitter.onError(new ApiException(String.valueOf(execute.code()), execute.message(), ""));
                } else {
                    emitter.onError(new ApiException(execute.body().code, execute.body().msg, (execute.body().data == null ? "" : execute.body().data.toString())));
                }
                // After onError the emitter ignores this onComplete, so the subscriber sees
                // exactly one terminal event.
                emitter.onComplete();
            }
        });
    }

    /**
     * Observable.just("").flatMap defers building the params and request to subscription time, so
     * that work runs on the io thread along with the network call. The field keeps the latest
     * subscription, which cancelRequests disposes.
     */
    public void publish(final String text, final String type, final String textType, final String imgTag, final String sfilmId, final String episodeTitle, final List<FeedTagBean> tagBeans) {
        Observable
                .just("")
                .flatMap(new Function<String, ObservableSource<PrePublishBean>>() {
                    @Override
                    public ObservableSource<PrePublishBean> apply(String s) throws Exception {
                        return buildPublishObservable(text, type, textType, imgTag, sfilmId, episodeTitle, tagBeans);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PrePublishBean>() {
                    @Override
                    public void onError(Throwable e) {
                        if (view3 != null) {
                            view3.onPublishError(e);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        publishDisposable = d;
                    }

                    @Override
                    public void onNext(PrePublishBean value) {
                        if (view3 != null) {
                            view3.onPublished(value);
                        }
                    }
                });
    }

    /**
     * Builds the draft body with contentType 9 and privateLevel 0. title and tag are included only
     * when present, and topicId and description default to an empty string. preFeedId is sent only
     * when positive. If a JSONException occurs, its stack trace is printed and whatever was added
     * so far is still sent. Query params come from PingbackParams rather than the login-aware
     * getCommonParams.
     */
    private Observable<PrePublishBean> buildSaveObservable(PrePublishBean draft) {
        JSONObject publishObj = new JSONObject();
        try {
            publishObj.put("contentType", String.valueOf(9));
            publishObj.put("privateLevel", 0);
            if (!TextUtils.isEmpty(draft.title)) {
                publishObj.put("title", draft.title);
            }
            publishObj.put("topicId", TextUtils.isEmpty(draft.topicId) ? "" : draft.topicId);
            if (!CollectionUtils.isEmpty(draft.tagList)) {
                publishObj.put("tag", FeedTagBean.generateTagIds(draft.tagList));
            }
            publishObj.put("description", TextUtils.isEmpty(draft.description) ? "" : draft.description);
            publishObj.put("userId", UserInfoHelper.getUserId());
            if (draft.preFeedId > 0) {
                publishObj.put("preFeedId", String.valueOf(draft.preFeedId));
            }

            publishObj.put("contents", draft.getContentJsonArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), publishObj.toString());
        return Observable.create(new ObservableOnSubscribe<PrePublishBean>() {
            @Override
            public void subscribe(ObservableEmitter<PrePublishBean> emitter) throws Exception {
                Response<ComicServerBean<PrePublishBean>> execute = apiService.publish(PingbackParams.getCommonParams(), requestBody).execute();
                if (emitter.isDisposed()) return;
                if (execute != null && execute.isSuccessful() && execute.body() != null && execute.body().data != null) {
                    emitter.onNext(execute.body().data);
                } else if (execute != null && execute.body() == null) {
                    emitter.onError(new ApiException(String.valueOf(execute.code()), execute.message(), ""));
                } else {
                    emitter.onError(new ApiException(execute.body().code, execute.body().msg, (execute.body().data == null ? "" : execute.body().data.toString())));
                }
                emitter.onComplete();
            }
        });
    }

    /**
     * Follows the same pattern as publish, but builds the body with buildSaveObservable and
     * reports through onDraftSaved and onSaveError.
     */
    public void saveDraft(final PrePublishBean draft) {
        Observable
                .just("")
                .flatMap(new Function<String, ObservableSource<PrePublishBean>>() {
                    @Override
                    public ObservableSource<PrePublishBean> apply(String s) throws Exception {
                        return buildSaveObservable(draft);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PrePublishBean>() {
                    @Override
                    public void onError(Throwable e) {
                        if (view3 != null) {
                            view3.onSaveError(e);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        saveDisposable = d;
                    }

                    @Override
                    public void onNext(PrePublishBean value) {
                        if (view3 != null) {
                            view3.onDraftSaved(value);
                        }
                    }
                });
    }

    /**
     * Maps the arguments to JSON keys as follows: text to title, type to description, textType to
     * topicId, imgTag to topicTitle, sfilmId to albumId and episodeTitle to albumTitle. Scalar
     * values are written as strings. Any Throwable is logged, and the partly filled object is
     * returned rather than an error.
     */
    private JSONObject buildFeedParams(String text, String type, String images, String textType, String imgTag, String sfilmId, String episodeTitle, List<FeedTagBean> tagBeans) {
        AcgLog.log(TAG, "getFeedParamsJSONObj");
        JSONObject publishObj = new JSONObject();
        try {
            // timestamp and publishTime each call getServerTimestamp on their own.
            publishObj.put("timestamp", String.valueOf(getServerTimestamp()));
            publishObj.put("userId", UserInfoHelper.getUserId());
            publishObj.put("sourceType", String.valueOf(23));
            publishObj.put("contentType", String.valueOf(9));

            publishObj.put("title", TextUtils.isEmpty(text) ? "" : text);
            publishObj.put("description", TextUtils.isEmpty(type) ? "" : type);
            // With the empty string passed by buildPublishObservable, no images key is written.
            if (!TextUtils.isEmpty(images)) {
                publishObj.put("images", new JSONArray(TextUtils.isEmpty(images) ? "[]" : images));
            }

            publishObj.put("privateLevel", String.valueOf(0));
            publishObj.put("publishTime", String.valueOf(getServerTimestamp()));
            if (!TextUtils.isEmpty(textType)) {
                publishObj.put("topicId", textType);
            }
            if (!TextUtils.isEmpty(imgTag)) {
                publishObj.put("topicTitle", imgTag);
            }
            if (!TextUtils.isEmpty(sfilmId)) {
                publishObj.put("albumId", sfilmId);
            }
            if (!TextUtils.isEmpty(episodeTitle)) {
                publishObj.put("albumTitle", episodeTitle);
            }
            if (!CollectionUtils.isEmpty(tagBeans)) {
                publishObj.put("tag", FeedTagBean.generateTagIds(tagBeans));
            }
        } catch (Throwable e) {
            AcgLog.logThrowable(TAG, e);
        }
        return publishObj;
    }

    /**
     * Records the topic only when it has a nonzero id and a non-empty title. It is sent as a
     * one-element list to the community component's operate_history_topics action with
     * operate_type 1.
     */
    public void saveTopicHistory(TopicBean topicBean) {
        if (topicBean != null && topicBean.topicId != 0 && !TextUtils.isEmpty(topicBean.title)) {
            ArrayList<TopicBean> history = new ArrayList<>();
            history.add(topicBean);
            MarchManager.RequestBuilder requestBuilder = MarchManager.createRequest("COMMUNITY_COMPONENT", AppState.context, "operate_history_topics");
            requestBuilder.putInt("operate_type", 1);
            requestBuilder.putSerializable("history_topics", history);
            requestBuilder.build().execute();
        }
    }

    /**
     * The presenter calls these on the main thread, and only while a view is attached.
     */
    public interface PublishView {
        void onPublished(PrePublishBean data);

        void onPublishError(Throwable throwable);

        void onDraftSaved(PrePublishBean data);

        void onSaveError(Throwable throwable);

        void setPwcEntryVisible(boolean visible);
    }
}
