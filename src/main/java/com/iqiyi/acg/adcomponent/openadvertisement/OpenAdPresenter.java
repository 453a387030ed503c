/*
 * Decides whether a stored open ad may be shown and keeps its display state in SettingsStore so it
 * survives restarts. fetchOpenAd pulls the ad list over the network, and handleDetail stores the
 * first entry as JSON; when that entry differs from the stored one it also resets the click flag,
 * daily count and last show time, and prefetches the image into Fresco's disk cache. showCachedAd
 * later reads the stored entry on an IO thread and keeps it only if shouldShow allows it and its
 * image is already on disk. On the main thread it then binds the ad and records the show, or tells
 * the listener to start without it.
 */
package com.iqiyi.acg.adcomponent.openadvertisement;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.adcomponent.AcgADResourceBean;
import com.iqiyi.acg.adcomponent.AcgADResourceBean.AcgADResourceDetail;
import com.iqiyi.acg.adcomponent.BaseAdRequest;
import com.iqiyi.acg.adcomponent.ResponseWrapper;
import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.componentmodel.adview.Presenter;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DateUtils2;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;

import javax.annotation.Nullable;

import retrofit2.Response;

public class OpenAdPresenter extends BaseAdRequest {

    /**
     * Gets start() when no ad is to appear and bind(detail) when one is; release sets it to null,
     * after which pending results are dropped.
     */
    private Presenter adListener;
    /**
     * Subscription of the latest showCachedAd, kept so a later call or release can cancel it.
     */
    private Disposable disposable;
    /**
     * Most recent prefetch request, kept only so release can close it; each prefetchImage call
     * overwrites it.
     */
    private DataSource<Void> prefetchSource;

    /**
     * SettingsStore keys; the stored detail, click flag, daily count and last show time together
     * make up the show state.
     */
    private static final String KEY_TIMES_SHOWN = "times_show_open_ad";
    private static final String KEY_CURRENT_TIME_SHOW_OPEN_AD = "current_time_show_open_ad";
    private static final String KEY_IS_CLICKED_OPEN_AD = "is_clicked_open_ad";
    private static final String KEY_OPEN_AD_CLICK_EVENT = "open_ad_click_event";
    private static final String KEY_LAST_HOT_AD_TIME = "LAST_SHOW_HOT_AD_TIME";

    /**
     * Checks run in order: a clicked ad is hidden first, then the daily limit, then the start and
     * end time window.
     */
    private Boolean shouldShow(AcgADResourceDetail detail) {
        if (isClickedOpenAd()) {
            return false;
        }

        long times = getTimesShown();

        // Stays 1 when number is null or not a valid long, because the parse error is swallowed,
        // so such an ad is allowed one show per day.
        long number = 1L;
        try {
            number = Long.valueOf(detail.number);
        } catch (Exception ignore) {
        }

        // With number "3" and three shows counted today, 3 >= 3 hides the ad; a start or end time
        // of 0 or less leaves that side of the window open.
        if (times >= number) {
            return false;
        } else if (detail.startTime > 0
                && System.currentTimeMillis() < detail.startTime) {
            return false;
        } else if (detail.endTime > 0) {
            return System.currentTimeMillis() > detail.endTime ? false : true;
        }

        return true;
    }

    /**
     * Reading the count also rolls it over: until an open ad is shown on a new day, the count is
     * reset to 0, so every caller sees a fresh count. The show time is written only on a show.
     */
    private Long getTimesShown() {
        boolean isSameDayOfYear = DateUtils2.isSameDay(getOpenAdShowTime());
        long timesCache;
        if (isSameDayOfYear) {
            timesCache = SettingsStore.getInstance(appContext).getLong(KEY_TIMES_SHOWN);
        } else {
            /*新的一天*/
            setTimesShown(0);
            timesCache = 0L;
        }
        return timesCache;
    }

    /**
     * Reads through getTimesShown so a count left from an earlier day is first rolled back to 0,
     * making the first show of a day count as 1.
     */
    private void incrementTimesShown() {
        long timesCache = getTimesShown();
        setTimesShown(timesCache + 1);
    }

    void showCachedAd() {
        // Cancels an earlier check still in flight so only the latest result reaches the listener.
        disposeSubscription();
        Single.create(new SingleOnSubscribe<AcgADResourceDetail>() {
                @Override
                public void subscribe(SingleEmitter<AcgADResourceDetail> emitter) throws Exception {
                    // No stored detail ends in onError, which the observer turns into start().
                    AcgADResourceDetail detail = getClickedDetail();
                    if (detail != null) {
                        emitter.onSuccess(detail);
                    } else {
                        emitter.onError(new Throwable());
                    }
                }
            })
            .map(detail -> {
                if (shouldShow(detail) && isImageCached(getImageUrl(detail))) {
                    return detail;
                } else {
                    // A fresh detail stands for nothing to show; onSuccess treats its empty resId
                    // as that case.
                    return new AcgADResourceDetail();
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SingleObserver<AcgADResourceDetail>() {
                    @Override
                    public void onSuccess(AcgADResourceDetail detail) {
                        if (OpenAdPresenter.this.adListener == null) {
                            return;
                        }
                        if (TextUtils.isEmpty(detail.resId)) {
                            OpenAdPresenter.this.adListener.start();
                        } else {
                            OpenAdPresenter.this.adListener.bind(detail);
                            // The count is raised before the show time is written:
                            // incrementTimesShown checks the old show time for a new day, and
                            // writing today's time first would keep yesterday's count.
                            incrementTimesShown();
                            setCurrentTimeShowOpenAd(System.currentTimeMillis());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (adListener != null) {
                            OpenAdPresenter.this.adListener.start();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        OpenAdPresenter.this.disposable = d;
                    }
                });
    }

    /**
     * Same checks as showCachedAd, run on the calling thread against SettingsStore and the Fresco
     * disk cache; it does not count a show, though reading the count may reset it on a new day.
     */
    public Boolean canShowOpenAd() {
        AcgADResourceDetail detail = getClickedDetail();
        return detail != null
                && shouldShow(detail)
                && isImageCached(getImageUrl(detail));
    }

    /**
     * True when neither the last hot ad nor the last open ad show is within the past two hours; a
     * time never written counts as due.
     */
    public Boolean canShowHotAd() {
        return isHotAdDue() && isOpenAdDue();
    }

    @Nullable
    public String getImageUrl(AcgADResourceDetail detail) {
        // The image is picked by screen shape; a key absent from kvPair also gives null.
        HashMap<String, String> kv = detail.kvPair;
        if (kv != null && kv.size() > 0) {
            if (ScreenUtils2.isLongScreen(appContext)) {
                return kv.get("1080_1850");
            } else {
                return kv.get("720_1096");
            }
        } else {
            AcgLog.error("广告闪屏页", "kvPair is null or empty");
            return null;
        }
    }

    public Boolean fetchOpenAd() {
        Response<ResponseWrapper<AcgADResourceBean>> resp;
        try {
            // Retrofit execute() blocks, so this must be called off the main thread.
            resp = adApi.fetchAdResources(getCommonParams(), "START_DISPLAY_ADVERT").execute();
        } catch (IOException e) {
            // A network failure returns true, the same as a changed or removed ad; only an
            // unchanged ad returns false.
            return true;
        }
        if (resp != null
                && resp.body() != null
                && "A00000".equals(resp.body().code)
                && resp.body().data != null) {
            // The fetch time is written only for a response with code A00000 and non-null data.
            SettingsStore.getInstance(appContext).putLong("LAST_START_AD_FETCH_TIME",
                    System.currentTimeMillis());
            // Only the first resource is used; an empty or missing resList clears the stored
            // detail.
            return handleDetail(CollectionUtils.isEmpty(resp.body().data.resList) ?
                    null : resp.body().data.resList.get(0));
        } else {
            return true;
        }
    }

    /**
     * <ul>
     *     <li>cached-detail不存在：保存，重置状态
     * </ul>
     */
    private Boolean handleDetail(@Nullable AcgADResourceDetail detail) {
        AcgADResourceDetail cachedDetail = getClickedDetail();

        // No ad in the response: the stored detail is overwritten with the JSON of null, so later
        // reads find no ad.
        if (detail == null) {
            if (cachedDetail != null) {
                saveClickedDetail(null);
            }
            return true;
        }

        // Same ad as stored, as judged by AcgADResourceDetail.equals: the show counters are kept
        // and the image is fetched again only if it has left the disk cache.
        if (detail.equals(cachedDetail)) {
            saveClickedDetail(detail);

            Schedulers.io().scheduleDirect(() -> {
                if (!TextUtils.isEmpty(getImageUrl(detail)) && !isImageCached(getImageUrl(detail))) {
                    prefetchImage(getImageUrl(detail));
                }
            });
            return false;
        } else {
            // New ad: the save, the counter reset and the prefetch run as one IO task, so this
            // method returns before they happen.
            Schedulers.io().scheduleDirect(() -> {
                saveClickedDetail(detail);
                resetShowState();
                prefetchImage(getImageUrl(detail));
            });
            return true;
        }
    }

    /**
     * Asks Fresco to fetch the image into its disk cache only; nothing is decoded for display.
     */
    private void prefetchImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageRequest request = ImageRequest.fromUri(url);
        prefetchSource = Fresco.getImagePipeline().prefetchToDiskCache(request, null);
        prefetchSource.subscribe(new BaseDataSubscriber<Void>() {
            // The source is closed on both success and failure so it is freed either way; the
            // callbacks run on whatever thread delivers them.
            void closeSource(DataSource<Void> dataSource) {
                if (dataSource != null && !dataSource.isClosed()) {
                    dataSource.close();
                }
            }
            @Override
            protected void onFailureImpl(DataSource<Void> dataSource) {
                closeSource(dataSource);
            }

            @Override
            protected void onNewResultImpl(DataSource<Void> dataSource) {
                closeSource(dataSource);
            }
        }, CallerThreadExecutor.getInstance());
    }

    private void saveClickedDetail(AcgADResourceDetail detail) {
        SettingsStore.getInstance(appContext).putString(KEY_OPEN_AD_CLICK_EVENT,
                JsonUtils.toJson(detail));
    }

    /**
     * Gives a newly fetched ad a clean start: not clicked, never shown, zero shows today.
     */
    private void resetShowState() {
        setClickedOpenAd(false);
        setCurrentTimeShowOpenAd(0L);
        setTimesShown(0L);
    }

    private void disposeSubscription() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private void closePrefetch() {
        if (prefetchSource != null && !prefetchSource.isClosed()) {
            prefetchSource.close();
        }
    }

    /**
     * Two-hour cooldown measured from the last time an open ad was actually bound and shown.
     */
    private Boolean isOpenAdDue() {
        long time = getOpenAdShowTime();
        // 0, as written by resetShowState, means the ad has not been shown and is therefore due.
        if (time <= 0) {
            return true;
        }
        return DateUtils2.isExpiredHours(time, 2);
    }

    /**
     * Same two-hour rule as isOpenAdDue, measured from the time written by recordHotAdShown.
     */
    private Boolean isHotAdDue() {
        long time = getLastHotAdTime();
        if (time <= 0) {
            return true;
        }
        return DateUtils2.isExpiredHours(time, 2);
    }

    public OpenAdPresenter(Context context, Presenter l) {
        super(context);
        adListener = l;
    }

    private boolean isClickedOpenAd() {
        return SettingsStore.getInstance(appContext).getBoolean(KEY_IS_CLICKED_OPEN_AD, false);
    }

    private long getLastHotAdTime() {
        return SettingsStore.getInstance(appContext).getLong(KEY_LAST_HOT_AD_TIME);
    }

    private Long getOpenAdShowTime() {
        return SettingsStore.getInstance(appContext).getLong(KEY_CURRENT_TIME_SHOW_OPEN_AD);
    }

    private void setTimesShown(long times) {
        SettingsStore.getInstance(appContext).putLong(KEY_TIMES_SHOWN, times);
    }

    /**
     * Once true, shouldShow hides the open ad until a different ad is fetched and resetShowState
     * clears the flag.
     */
    void setClickedOpenAd(boolean b) {
        SettingsStore.getInstance(appContext).putBoolean(KEY_IS_CLICKED_OPEN_AD, b);
    }

    private void setCurrentTimeShowOpenAd(long currentTime) {
        SettingsStore.getInstance(appContext).putLong(KEY_CURRENT_TIME_SHOW_OPEN_AD, currentTime);
    }

    public void recordHotAdShown() {
        SettingsStore.getInstance(AppState.context)
                .putLong(KEY_LAST_HOT_AD_TIME, System.currentTimeMillis());
    }

    /**
     * Whatever JsonUtils.fromJson returns for the stored string; showCachedAd and canShowOpenAd
     * treat null as no stored ad.
     */
    private AcgADResourceDetail getClickedDetail() {
        String json = SettingsStore.getInstance(appContext).getString(KEY_OPEN_AD_CLICK_EVENT);
        return JsonUtils.fromJson(json, AcgADResourceDetail.class);
    }

    /**
     * Looks only in Fresco's main disk cache, with the key built by
     * DefaultCacheKeyFactory.getEncodedCacheKey; an empty url counts as not cached.
     */
    private Boolean isImageCached(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
        boolean has = Fresco.getImagePipelineFactory().getMainFileCache()
                .hasKey(DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, appContext));
        return has;
    }

    /**
     * After this, a result still in flight finds adListener null and does nothing.
     */
    public void release() {
        disposeSubscription();
        closePrefetch();
        adListener = null;
    }
}
