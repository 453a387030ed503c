/*
 * Base presenter for feature modules that, on attach, settles the page's rPage identifier and
 * creates the tracking helpers. attachView takes the rPage from the constructor, else from the
 * attached view (activity, fragment or plain View), else from the context when it is an activity,
 * binds it through RPageUtils, and then builds the helpers, so those fields stay null until
 * attachView runs. It also builds a common request-parameter map, estimates server time, and
 * disposes or cancels batches of async work.
 */
package com.iqiyi.acg.runtime.base;

import android.content.Context;
import android.view.View;

import com.iqiyi.acg.api.RetrofitHelper;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.baseutils.AppConfig;
import com.iqiyi.acg.runtime.baseutils.Logger2;
import com.iqiyi.acg.runtime.baseutils.RPageUtils;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.tracking.TypeCodes;
import com.iqiyi.acg.runtime.userinfo.AppInfo;
import com.iqiyi.acg.runtime.userinfo.DeviceIdProvider;
import com.iqiyi.acg.runtime.userinfo.FeatureFlags;
import com.iqiyi.acg.runtime.userinfo.StatisticsHelper;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;

import java.util.HashMap;

import io.reactivex.disposables.Disposable;
import org.velreren.android.pingback.context.PingbackParameters;
import task.core.CancelableTask;

public class AcgBaseMvpModulePresenter<T extends PresenterHost> extends AcgBaseMvpPresenter<T> {
    protected Context appContext;
    private String rPageSource;//页面级别的rPage
    protected DeviceIdProvider eventTracker;
    protected FeatureFlags pingbackTracker;
    protected Pingback2 pingback;
    protected StatisticsHelper statisticsHelper;


    public AcgBaseMvpModulePresenter(Context context) {
        appContext = context;
        // Left null so that attachView resolves it from the view or context.
        rPageSource = null;
    }

    /**
     * 外部可以设置界面的rPage
     */
    public AcgBaseMvpModulePresenter(Context context, String fPage, String rpage) {
        // fPage becomes the rPage, which makes attachView skip looking it up.
        appContext = context;
        rPageSource = fPage;
    }

    @Override
    public void attachView(T view) {
        super.attachView(view);
        //设置RPage
        if (rPageSource == null) {
            if (view != null) {
                if (view instanceof AcgBaseCompatActivity) {
                    rPageSource = ((AcgBaseCompatActivity) view).getRPageSource();
                } else if (view instanceof AcgBaseCompatFragment) {
                    rPageSource = ((AcgBaseCompatFragment) view).getRPageSource();
                } else if (view instanceof View) {
                    rPageSource = RPageUtils.getRPageSource((View) view);
                }
                Logger2.log("AcgBaseMvpModulePresenter", getClass().getSimpleName() +
                        ".onInit(" +
                        view.getClass().getSimpleName() + ").mRPageSource = " + rPageSource);
            } else if (appContext != null) {
                if (appContext instanceof AcgBaseCompatActivity) {
                    rPageSource = ((AcgBaseCompatActivity) appContext).getRPageSource();
                }
                Logger2.log("AcgBaseMvpModulePresenter", getClass().getSimpleName() +
                        ".onInit(" +
                        appContext.getClass().getSimpleName() + ").mRPageSource = " + rPageSource);
            }
        }
        // Binds before the fallback below, so a page with no resolved rPage is bound as null.
        RPageUtils.bindPresenterPage(this, rPageSource);
        //基础信息的设置
        statisticsHelper = new StatisticsHelper();
        pingbackTracker = new FeatureFlags(AppState.context);

        eventTracker = new DeviceIdProvider();
        // The default keeps the startsWith call below from throwing on null.
        if (rPageSource == null) {
            rPageSource = "undefine_rpage";
        }
        if ("undefine_rpage".equals(rPageSource) || rPageSource.startsWith("default_rpage")) {
            pingback = Pingback2.create();
        } else {
            pingback = Pingback2.create();
        }
    }

    @Override
    public void detachView() {
        // Cleared before the base clears the view; since rPageSource stays set after the first
        // attach, a later attachView does not look it up again.
        appContext = null;
        super.detachView();
    }


    public String getRPageSource2() {
        return rPageSource;
    }

    public static long getServerTimestamp() {
        // Local clock plus the offset held by RetrofitHelper; a local time of 1,000,000 ms with an
        // offset of -2,000 gives 998,000.
        return System.currentTimeMillis() + RetrofitHelper.timeOffset.get();
    }

    protected final HashMap<String, String> buildCommonParams(Context context) {

        HashMap<String, String> params = new HashMap<>();
        params.put("agentType", TypeCodes.agentType);
        params.put("agentVersion", TypeCodes.agentVersion);
        params.put("srcPlatform", TypeCodes.srcPlatform);
        params.put("appVer", TypeCodes.appVersion);
        params.put("targetX", "app");
        params.put("appChannel", AppConfig.getExportKey());
        params.put("apiLevel", AppInfo.getApiLevel());
        // An exception here is only printed, so the map keeps the fixed entries plus any added
        // before the failure and lacks the rest.
        try {
            params.put("qiyiId", DeviceIdProvider.getQiyiId(context));
            params.put("qypid", "YOUR_QYPID");

            // userId and authCookie are present only for a logged-in user.
            if (UserInfoHelper.isLogin()) {
                params.put("userId", UserInfoHelper.getUserId());
                params.put("authCookie", UserInfoHelper.getAuthCookie());
            }
            params.put("timeStamp", getServerTimestamp() + "");
            params.put("dfp", PingbackParameters.getDfp(context));
            params.put("capability", "3");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    protected final void disposeAll(Disposable... disposables) {
        // Accepts no arguments, a null array, and null or already disposed entries, skipping each
        // of them.
        if (disposables != null && disposables.length > 0) {
            for (Disposable disposable : disposables) {
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
        }
    }

    protected final void cancelAll(CancelableTask... tasks) {
        if (tasks != null && tasks.length > 0) {
            for (CancelableTask task : tasks) {
                // Null entries are skipped; every other task gets cancel whatever its state.
                if (task != null) {
                    task.cancel();
                }
            }
        }
    }
}
