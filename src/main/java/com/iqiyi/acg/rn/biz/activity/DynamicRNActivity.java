/*
 * Plain Activity that shows a single QYReactView running the "acgAppOperateRN" component under
 * business id "rn_operate", for example the one-time spring festival egg page. startEggPage checks
 * and sets a persisted flag so the egg page opens at most once, and it adds the downloaded image
 * list when there is one. start and startSelf put the root view, navigation title and user, device
 * and app data into one bundle stored under "bundle_extra". onCreate reads that bundle back, adds
 * the status bar height and passes it to the React view as launch options.
 */
package com.iqiyi.acg.rn.biz.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.react.bridge.WritableArray;
import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.rn.R;
import com.iqiyi.acg.rn.biz.utils.HrnComicUtils;
import com.iqiyi.acg.rn.biz.utils.HrnRnUtil;
import com.iqiyi.acg.rn.dynamic.EggDownLoadManager;
import com.iqiyi.acg.runtime.baseutils.AppConfig;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils2;
import com.iqiyi.acg.runtime.userinfo.AppInfo;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.velreren.acg.pagerslider.PagerSlider;
import com.velreren.acg.pagerslider.model.SliderInterface;
import com.velreren.qyreact.base.HostParamsParcel;
import com.velreren.qyreact.container.view.QYReactView;

import org.json.JSONArray;
import org.velreren.android.pingback.context.PingbackParameters;

public class DynamicRNActivity extends Activity {
    /**
     * Intent extra key that connects startSelf to onCreate; the activity must be started with this
     * extra or onCreate fails when it adds the status bar height.
     */
    private static final String BUNDLE = "bundle_extra";
    private final static String TAG = "DynamicRNActivity";
    /**
     * SettingsStore key whose true value means the egg page has already been opened.
     */
    public static final String key = "spring_egg_start_record";

    public static void startEggPage(Context context) {
        // Once the stored flag is true, later calls return without opening anything.
        if (SettingsStore.getInstance(context).getBoolean(key, false)) {
            logW("startEggPage ----  already show and finish ");
            return;
        }
        Bundle bundle = new Bundle();
        JSONArray jsonArray = EggDownLoadManager.get().getJsonResult();
        WritableArray array = HrnRnUtil.jsonArray2WritableArray(jsonArray);
        String resultString = array.toString();

        // A string of two characters or fewer is treated as no images and the "HRNImages" key is
        // left out, but the page still opens.
        if (resultString == null || resultString.length() <= 2){
            logW("startEggPage ----  break for HRNImages !!!");
        } else {
            bundle.putString("HRNImages", resultString);
            logI("startEggPage ----  result = " + resultString);
        }
        // The flag is saved before the activity starts, whether or not images were found, so even
        // a page opened without images counts as shown.
        SettingsStore.getInstance(context).putBoolean(key, true);
        start(context, "SpringFestivalEgg", "", bundle);
    }

    /**
     * A null bundle is replaced with an empty one, so callers may pass null here but not to
     * startSelf.
     */
    public static void start(Context context, String rootView, String navTitle, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("rootView", rootView);
        bundle.putString("navTitle", navTitle);
        startSelf(context, bundle);
    }

    /**
     * The bundle must be non-null. The status bar height is left out here because onCreate
     * measures it from the activity itself.
     */
    public static void startSelf(Context context, Bundle bundle) {
        bundle.putInt("androidSdkVersion", Build.VERSION.SDK_INT);
        bundle.putString("authCookie", HrnComicUtils.getUserAuthCookie());
        bundle.putString("userId", HrnComicUtils.getUserId(context));
        bundle.putBoolean("isLogin", HrnComicUtils.isUserLogined(context));
        bundle.putString("userIcon", HrnComicUtils.getUserImage(context));
        bundle.putString("userName", HrnComicUtils.getUserName(context));
        bundle.putBoolean("isMonthlyMember", UserInfoHelper.getMonthlyMemberState() == 1);
        bundle.putDouble("monthlyMemberEndTime", UserInfoHelper.getMonthlyMemberEndTime());
        bundle.putString("qiyiId", HrnComicUtils.getQiyiId(context));
        bundle.putString("appVersion", AppInfo.getAppVersion());
        bundle.putString("appChannel", AppConfig.getExportKey());
        bundle.putString("dfp", PingbackParameters.getDfp(context));
        bundle.putString("devInfo", Build.BRAND);
        bundle.putString("devModel", Build.MODEL);
        bundle.putString("sysOs", Build.VERSION.RELEASE);

        Intent intent = new Intent(context, DynamicRNActivity.class);
        intent.putExtra(BUNDLE, bundle);
        context.startActivity(intent);
    }

    SliderInterface slidrInterface;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarColor2(this, 0x01, true, Color.TRANSPARENT);
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra(BUNDLE);
        // Adds the status bar height to the bundle before the React view is built, so the launch
        // options include it.
        bundle.putInt("statusBarHeight", ScreenUtils.getStatusBarHeight(this));
        setContentView(R.layout.activity_egg);
        FrameLayout container = findViewById(R.id.bang_container);
        // The React view is added to the layout container, and the slider is attached afterwards
        // so it wraps the full content.
        View view = getView(bundle);
        if (view != null) {
            container.addView(view);
            LogUtils2.printLog(3, "EggActivity", "onCreate ----  rn real set && start ");
        }

        slidrInterface = PagerSlider.attach(this);
    }

    @Override
    public void finish() {
        super.finish();
        LogUtils2.printLog(3, "EggActivity", " ==== finish ==== ");
    }

    /**
     * Builds a new transparent React view each time it is called; the activity's bundle becomes
     * the component's launch options and debug mode is off.
     */
    View getView(Bundle bundle) {
        QYReactView qyReactView = new QYReactView(this);

        qyReactView.setReactArguments(new HostParamsParcel.Builder()
                .bizId("rn_operate")
                .bundlePath("")
                .debugMode(false)
                .componentName("acgAppOperateRN")
                .launchOptions(bundle)
                .build());
        qyReactView.setBackgroundColor(Color.TRANSPARENT);
        return qyReactView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils2.printLog(3, "EggActivity", " ==== onDestroy ==== ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on each resume so the slider keeps no callback from an earlier visit.
        slidrInterface.setSliderListener(null);
    }

    /**
     * Both helpers log through LogUtils2 under this class's TAG and differ only in the level
     * passed.
     */
    private static void logI(String info) {
        LogUtils2.printLog(3, TAG, info);
    }

    private static void logW(String info) {
        LogUtils2.printLog(4, TAG, info);
    }
}
