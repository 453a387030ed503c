/*
 * Checks a remote server for an app update and reports the target version to a React Native
 * callback. A lazily created singleton keeps the last successful result in updateInfo, and later
 * checkUpdate calls answer from it without a request. Otherwise a blocking, time-signed call runs
 * on an IO thread and its outcome is delivered on the main thread. Successful results are also
 * pushed into versionSubject, which observerVersionInfo exposes so other code receives the latest
 * update bean.
 */
package com.iqiyi.acg.rn.upgrade;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.facebook.react.bridge.Callback;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.runtime.userinfo.AppInfo;
import com.iqiyi.acg.runtime.baseutils.AppConfig;
import com.iqiyi.acg.runtime.baseutils.SignUtils;
import com.iqiyi.acg.runtime.SignConstants;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.dataloader.apis.UpdateApi;
import com.iqiyi.dataloader.beans.AcgUpdateNBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.HashMap;
import java.util.Map;

import org.velreren.context.QyContext;

import retrofit2.Response;

public class AcgUpdateManager {
    private Disposable mDownloadDisposable;
    private Disposable mDisposable;
    /**
     * volatile is required by the double-checked locking in getInstance, so another thread never
     * sees a partly constructed instance.
     */
    private static volatile AcgUpdateManager instance;

    private NotificationManager nm;
    private NotificationCompat.Builder builder;

    private UpdateApi apiACGServer = ApiFactory.createService(UpdateApi.class, ApiConfig.getBaseUrl());

    /**
     * A BehaviorSubject replays its latest value to each new subscriber. The empty default UpFull
     * gives a subscriber a value at once, even before any check has succeeded.
     */
    private BehaviorSubject<AcgUpdateNBean.Content.UpFull> versionSubject = BehaviorSubject.createDefault(new AcgUpdateNBean.Content.UpFull());

    /**
     * Set only by a successful check. checkUpdate never clears it once it is non-null, so it
     * answers every later call.
     */
    AcgUpdateNBean.Content.UpFull updateInfo;
    /**
     * Holds the failure from the latest request and is reset before each new one.
     */
    Throwable updateError;

    static final String UPDATE_REJECT_VERSION_KEY = "update_reject_version";
    static final String UPDATE_REJECT_COUNT_KEY = "update_reject_count";

    /**
     * Builds a fresh map on every call, combining device and app values with fixed platform
     * identifiers.
     */
    private Map<String, String> addBasicParams() {
        Map<String, String> map = new HashMap<>();
        map.put("app_v", AppInfo.getAppVersion());
        map.put("app_k", AppConfig.getExportKey());
        map.put("dev_os", Build.VERSION.RELEASE); //操作系统版本
        map.put("dev_ua", Build.MODEL); //机型
        map.put("aqyid", QyContext.getQiyiId()); // 设备号
        map.put("app_gv", "");
        map.put("platform_id", "11120");
        map.put("secure_v", "1");
        map.put("secure_p", "GPhone_cartoon");
        return map;
    }

    private AcgUpdateManager() {
    }

    public static AcgUpdateManager getInstance() {
        if (instance == null) {
            synchronized (AcgUpdateManager.class) {
                if (instance == null) {
                    instance = new AcgUpdateManager();
                }
            }
        }
        return instance;
    }

    /**
     * The time is XORed with SignConstants.TIME_KEY and printed in decimal, then joined with the
     * salt, export key and app version. The joined string is MD5-hashed and lowercased, and the
     * caller sends the same raw time alongside it.
     */
    private String getSign(Context context, long time) {
        time ^= SignConstants.TIME_KEY;
        String expK = AppConfig.getExportKey();
        String vn = "" + AppInfo.getAppVersion();
        String sign = SignUtils.md5Hex(time + "SIGN_SALT_PLACEHOLDER" + expK + vn);
        return sign.toLowerCase();
    }

    /**
     * The callback receives the target version on success and an empty string on failure or
     * cancellation.
     */
    public void checkUpdate(Context context, Callback callback) {
        if (updateInfo != null) {
            //有缓存的有效更新信息直接使用
            callback.invoke(updateInfo.targetVersion);
            return;
        }

        // Disposing an in-flight request fires that chain's doOnDispose, so the earlier caller's
        // callback receives an empty string before the new request starts.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }

        //清除无效的缓存
        updateInfo = null;
        updateError = null;

        Observable.create(new ObservableOnSubscribe<AcgUpdateNBean.Content.UpFull>() {
            @Override
            public void subscribe(ObservableEmitter<AcgUpdateNBean.Content.UpFull> emitter) throws Exception {
                Response<AcgUpdateNBean> response = null;
                long time = System.currentTimeMillis();

                // execute() blocks, which is acceptable because subscribeOn puts this on an IO
                // thread. Any exception leaves response null, so it falls into the no-update error
                // below.
                try {
                    response = apiACGServer
                            .getUpdateInfo(time, getSign(AppState.context, time), addBasicParams())
                            .execute();
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                Throwable throwable = null;
                // Every malformed or failed outcome counts as no update: no response, a non-2xx
                // status, no body, a nonzero code, or missing content or upfull. A type of 0 is
                // treated the same way, and the message means "already the latest version".
                if (response == null || !response.isSuccessful() || response.body() == null || response.body().code != 0
                        || response.body().content == null || response.body().content.upfull == null) {
                    throwable = new Exception("当前已是最新版本");
                } else if (response.body().content.upfull.type == 0) {
                    throwable = new Exception("当前已是最新版本");
                }

                // Stops if the subscriber was disposed while the blocking call ran.
                if (emitter.isDisposed()) {
                    return;
                }

                if (throwable != null)
                    emitter.onError(throwable);
                else {
                    emitter.onNext(response.body().content.upfull);
                    emitter.onComplete();
                }

            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        callback.invoke("");
                    }
                })
                .subscribe(new Observer<AcgUpdateNBean.Content.UpFull>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so that a later checkUpdate can cancel this request.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(AcgUpdateNBean.Content.UpFull updateNewBean) {
                        // Caching here is what lets later checkUpdate calls skip the network.
                        updateInfo = updateNewBean;

                        versionSubject.onNext(updateInfo);
                        callback.invoke(updateInfo.targetVersion);
                    }

                    @Override
                    public void onError(Throwable e) {
                        updateError = e;
                        mDisposable = null;

                        callback.invoke("");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The consumer is first called synchronously with the current subject value. Later values
     * arrive on the main thread from onNext, and errors are only printed. The caller must dispose
     * the returned Disposable to stop receiving updates.
     */
    public Disposable observerVersionInfo(Consumer<AcgUpdateNBean.Content.UpFull> accept) {
        return versionSubject.subscribe(accept, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
    }

}
