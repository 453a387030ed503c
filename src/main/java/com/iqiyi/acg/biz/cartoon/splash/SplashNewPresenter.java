/*
 * Drives the splash flow for SplashActivity. After the privacy agreement and the phone-state
 * permission request, it starts background initialization, decides whether to show a splash ad and
 * starts cloud config and home-data loading. The chosen ad entry is kept in pageInfo, shared by
 * shouldShowAd, recordAdShown and showSplashOrNavigate, and its frequency rule is kept through
 * keys in SettingsStore. Two of the parallel streams race a 3-second timer under take(1), so each
 * ends within about three seconds. adManager is assigned in the onCreate lifecycle callback, which
 * must run before the chain reaches requestAdData.
 */
package com.iqiyi.acg.biz.cartoon.splash;

import android.Manifest;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.basewidget.DensityUtil;
import com.iqiyi.acg.biz.cartoon.splash.privacyagreement.PrivacyAgreementManager;
import com.iqiyi.acg.comichome.utils.OperationManager;
import com.iqiyi.acg.init.InitManager;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodel.CloudConfigBean;
import com.iqiyi.acg.runtime.basemodel.PageTypeBean;
import com.iqiyi.acg.runtime.baseutils.DateUtils2;
import com.iqiyi.acg.runtime.baseutils.HardwareUtils;
import com.iqiyi.acg.runtime.baseutils.Logger2;
import com.iqiyi.acg.runtime.baseutils.PermissionHelper;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.config.CloudConfigManager;
import com.iqiyi.dataloader.provider.pagetype.PageTypeManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class SplashNewPresenter extends AcgBaseMvpModulePresenter<SplashView> implements CloudConfigManager.CloudConfigCallback {
    /**
     * Ad entry chosen by selectPageInfo; it stays null when page types have no usable entry, which
     * sends the user straight to the main screen.
     */
    private PageTypeBean.PageInfo5 pageInfo;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private CloudConfigManager adManager;

    public SplashNewPresenter(Context context) {
        super(context);
    }

    /**
     * Emits 0 after 3000 ms; merged with real work under take(1), it caps how long that work is
     * waited on.
     */
    private Observable<Long> delayedTimeout() {
        return Observable.just(0L)
                .delay(3000, TimeUnit.MILLISECONDS);
    }

    /**
     * Picks the first type5 entry of the female or male section according to the operation
     * setting; a missing level leaves pageInfo untouched.
     */
    private void selectPageInfo() {
        PageTypeBean pageTypeBean = PageTypeManager.getInstance().getCurrentPageType();
        if (OperationManager.getInstance().isFemale()) {
            if (pageTypeBean != null && pageTypeBean.female != null && pageTypeBean.female.type5 != null && pageTypeBean.female.type5.get(0) != null) {
                pageInfo = pageTypeBean.female.type5.get(0);
            }
        } else {
            if (pageTypeBean != null && pageTypeBean.male != null && pageTypeBean.male.type5 != null && pageTypeBean.male.type5.get(0) != null) {
                pageInfo = pageTypeBean.male.type5.get(0);
            }
        }
    }

    /**
     * requestAdData and initComicHomeData run when this method builds the chain, not on
     * subscription, because they are called as arguments. The concat then just emits their zeros
     * at once, so take(1) completes on the first of those, well before the 3-second timer.
     */
    private Observable<Long> buildLoadChain() {
        return Observable.merge(
                delayedTimeout(),
                    Observable.concat(
                        requestAdData(),
                        initComicHomeData()
                    )
                )
                .subscribeOn(Schedulers.computation())
                .take(1);
    }

    private void initComicReaderComponent() {
        MarchManager.createRequest("COMIC_READER_COMPONENT", appContext, "ACTION_INIT").build().execute();
    }

    /**
     * Races the 3-second timer against a Single that, on a computation thread, initializes the
     * reader component unless the device is flagged low-memory and starts page-type loading, then
     * emits the elapsed milliseconds; take(1) keeps whichever emits first.
     */
    private Observable<Long> createInitObservable() {
        return Observable.merge(
                delayedTimeout(),
                Single.<Long>create(
                        emitter -> {
                            long startTime = System.nanoTime();
                            if (! HardwareUtils.isLowMemoryDevice()) {
                                initComicReaderComponent();
                            }
                            // The callback refreshes the skin once page types arrive.
                            PageTypeManager.getInstance().loadPageTypes(new SkinRefreshCallback(SplashNewPresenter.this));
                            long endTime = System.nanoTime();
                            // Converts nanoseconds to milliseconds: 2,500,000 ns gives 2 ms, with
                            // integer division dropping the remainder.
                            emitter.onSuccess((endTime - startTime) / (1000 * 1000));
                        }
                ).subscribeOn(Schedulers.computation())
                        .toObservable()
        ).take(1);
    }

    /**
     * Runs synchronously when called, so the show-or-navigate decision uses the page types already
     * held at that moment.
     */
    private Observable<Long> prepareSplashPage() {
        selectPageInfo();
        showSplashOrNavigate();
        return Observable.just(0L);
    }

    /**
     * A frequency of 1 means show once ever, tracked by the value "yes"; 2 means once per day,
     * tracked by today's date; any other value always shows. The key is splash1125 followed by the
     * frequency, for example the URL then "1".
     */
    private boolean shouldShowAd() {
        if (pageInfo == null) {
            return false;
        }
        if (pageInfo.frequency == 1) {//只显示一次
            String isShowed = SettingsStore.getInstance(appContext)
                    .getString(pageInfo.splash1125 + pageInfo.frequency);
            if (isShowed == null || !isShowed.equals("yes")) {
                return true;
            }
        } else if (pageInfo.frequency == 2) {//每天只显示一次
            String showToday = DateUtils2.getToday();
            String storedDate = SettingsStore.getInstance(appContext)
                    .getString(pageInfo.splash1125 + pageInfo.frequency);
            // A stored date different from today, or no stored date at all, allows the ad.
            if (!showToday.equals(storedDate)) {
                SettingsStore.getInstance(appContext)
                        .putString(pageInfo.splash1080 + pageInfo.frequency, showToday);
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Writes the marker that shouldShowAd reads, so the ad keeps to its frequency on later
     * launches; an empty URL or a missing entry records nothing.
     */
    public void recordAdShown(String resUrl) {
        if (!TextUtils.isEmpty(resUrl) && pageInfo != null) {
            if (pageInfo.frequency == 1) {
                SettingsStore.getInstance(appContext)
                        .putString(pageInfo.splash1125 + pageInfo.frequency, "yes");
            } else if (pageInfo.frequency == 2) {
                String today = DateUtils2.getToday();
                SettingsStore.getInstance(appContext)
                        .putString(pageInfo.splash1125 + pageInfo.frequency, today);
            }
        }
    }

    /**
     * Asks for cloud config with this presenter as the callback, and onConfigLoaded later stores
     * tab_type. adManager must already be set by onCreate. The returned 0 only feeds the chain.
     */
    public Observable<Long> requestAdData() {
        adManager.requestCloudConfig(this, true);
        return Observable.just(0L);
    }

    public Observable<Long> initComicHomeData() {
        MarchManager.createRequest("ComicHomeComponent", AppState.context, "actionInitOperationData").build().execute();
        return Observable.just(0L);
    }

    /**
     * Sends the startup pingback, initializes SDKs and starts collection and feed-cache setup;
     * SplashActivity calls it before checkPrivacyAndStart.
     */
    public void startInitialization() {

        sendPingback(true);
        InitManager.getInstance().initSdk();
        initCollectionComponent();
        initFeedCache();
    }

    void initFeedCache() {
        MarchManager.createRequest("FeedPublishComponent",
                appContext, "ACTION_INIT_CACHEFEED").build().execute();
    }

    /**
     * Decides the view's next step: the main screen when there is no entry or its frequency rule
     * blocks it, otherwise the ad.
     */
    public void showSplashOrNavigate() {
        if (pageInfo == null) {
            view.navigateToMain();
            return;
        }
        if (!shouldShowAd()) {
            view.navigateToMain();
            return;
        }
        view.showSplashAd(pageInfo);
    }

    public void initCollectionComponent() {
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("AcgCollectionComponent");
        builder.putInt("action", 12);
        builder.setContext(AppState.context);
        builder.build().enqueue(null);
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        super.onCreate(owner);
        Logger2.logNet("SplashNewPresenter onCreate LifecycleOwner === ");
        adManager = CloudConfigManager.getInstance();
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        super.onDestroy(owner);
        Logger2.logNet("SplashNewPresenter onDestroy LifecycleOwner === ");
        if (compositeDisposable != null) {
            // Disposing stops the splash chain so no callback reaches the view after destruction.
            compositeDisposable.dispose();
        }
    }

    private ObservableSource<Boolean> requestPhonePermission(SplashActivity activity) {
        return new PermissionHelper(activity)
                .request(new String[]{Manifest.permission.READ_PHONE_STATE});
    }


    private void sendPingback(boolean hasReported) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("Status", hasReported);
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("AcgPingbackComponent");
        builder.setContext(AppState.context);
        builder.putAll(bundle);
        builder.build().enqueue(null);
    }

    /**
     * Runs in order: privacy agreement result, phone-state permission, a collection request for
     * logged-in users, then the three merged startup streams on the main thread. The flow
     * continues whatever the permission result, and any error sends the user to the main screen.
     */
    public void checkPrivacyAndStart(SplashActivity activity) {
        PrivacyAgreementManager mgr = new PrivacyAgreementManager(activity);
        mgr.getResult().flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(Boolean ret) throws Exception {
                return requestPhonePermission(activity);
            }
        }).doOnNext(granted -> {
            if (UserInfoHelper.isLogin()) {
                Bundle bundle = new Bundle();
                bundle.putInt("action", 10);
                MarchManager.RequestBuilder builder = MarchManager.createBuilder("AcgCollectionComponent");
                builder.setContext(activity);
                builder.putAll(bundle);
                builder.build().enqueue(response -> {});
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .flatMap((Function<Boolean, Observable<Long>>) granted -> Observable.merge(
                createInitObservable(),
                prepareSplashPage(),
                buildLoadChain()
                ))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(Long aLong) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Falls back to the main screen so a failure does not leave the user on
                        // the splash.
                        view.navigateToMain();
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Returns splash1125 on large screens and splash1080 otherwise, but only when the presenter's
     * context is a SplashActivity. In every other case it returns the empty string, which makes
     * showSplashAd navigate away.
     */
    public String getSplashUrl(PageTypeBean.PageInfo5 pageInfo) {
        String url = "";
        if(appContext instanceof SplashActivity) {
            boolean isLargeScreen = DensityUtil.isLargeScreen((SplashActivity)appContext);
            url = isLargeScreen ? pageInfo.splash1125 : pageInfo.splash1080;
        }
        return url;
    }

    @Override
    public void onConfigLoaded(CloudConfigBean config) {
        if (config != null) {
            SettingsStore.getInstance(appContext)
                    .putInt("tab_type", config.entry_tab == 0 ? 2 : config.entry_tab);
        }

    }
}
