/*
 * Horizontally paged strip of third-party and alternative login icons for the lite login pages.
 * The host fragment calls setInitDatas, which collects the enabled login-type keys and drops the
 * one matching the caller's source. It then splits the keys into pages of at most five in
 * pageItems, builds a dot indicator and refreshes LiteOwvPageAdapter. Taps come back through
 * onItemClick, which ignores fast repeats, sends a pingback with the host's rpage and dispatches
 * by key to the presenter or to another screen. The dot drawables are made in the constructor, so
 * they exist before any redraw.
 */
package com.iqiyi.pui.lite;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iqiyi.passportsdk.config.AppCredentials;
import com.iqiyi.passportsdk.config.ColorTheme;
import com.iqiyi.passportsdk.config.ThemeHolder;
import com.iqiyi.passportsdk.interflowsdk.InterflowSdk;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyPresenter;
import com.iqiyi.passportsdk.utils.CallerUtils;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.lite.PBLiteBaseFragment;
import com.iqiyi.psdk.base.ActionHolder;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.PassportLog;
import com.iqiyi.psdk.base.logging.UserPrefs;
import com.iqiyi.pui.lite.viewpager.LiteOwvPageAdapter;
import com.iqiyi.pui.login.LoginWayChecker;
import com.iqiyi.pui.util.ClickUtils;
import com.iqiyi.pui.util.XiaomiLoginHandler;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.interflow.InterflowActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import app.login.lite.keyboard.AccountUiHelper;
import psdk.v.OWV;

public class LiteOwvView extends RelativeLayout implements LiteOwvPageAdapter.OnItemClickListener {
    /**
     * Cast from the constructor's context; every navigation and network check below uses it.
     */
    private LiteAccountActivity activity;
    private PBLiteBaseFragment fragment;
    private String rpage;
    private ThirdPartyPresenter thirdPartyLogin;
    private ViewPager viewPager;
    /**
     * Maps page index to that page's type keys. The adapter receives this same SparseArray while
     * it is still empty and sees the entries once initLoginTypes fills it and calls
     * notifyDataSetChanged.
     */
    private SparseArray<List<String>> pageItems;
    private LiteOwvPageAdapter pageAdapter;
    /**
     * Holds one dot per page, in page order; updateIndicator matches the selected page to its dot
     * by index.
     */
    private List<View> pointViews;

    /**
     * The order of the add calls in initLoginTypes sets the order of the icons across the pages.
     */
    private List<String> loginTypes = new ArrayList<>();

    private final int cornerRadius = PBUtils.dpToPxDefault(2.0F);

    /**
     * A selected dot is 7dp wide and the others are 3dp, all 3dp high, so the current page shows
     * as a short bar.
     */
    private final int selectedDotWidth = PBUtils.dpToPxDefault(7.0F);
    private final int dotWidth = PBUtils.dpToPxDefault(3.0F);
    private final int dotHeight = PBUtils.dpToPxDefault(3.0F);
    private final int dotMargin = PBUtils.dpToPxDefault(3.0F);

    private GradientDrawable normalDrawable;
    private GradientDrawable selectedDrawable;

    /**
     * Delegates with null attributes and style 0, so every public constructor ends in initView.
     */
    public LiteOwvView(Context context) {
        this(context, null);
    }

    public LiteOwvView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only available from API 21, because the four-argument RelativeLayout constructor was added
     * there.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LiteOwvView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public LiteOwvView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The context must be a LiteAccountActivity, otherwise the cast throws ClassCastException.
     */
    private void initView(Context context) {
        activity = (LiteAccountActivity) context;
        viewPager = new ViewPager(context);
        pageItems = new SparseArray<>();
        pageAdapter = new LiteOwvPageAdapter(activity, pageItems, this);
        viewPager.setAdapter(pageAdapter);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(viewPager, params);

        pointViews = new ArrayList<>();
        // The drawables are created here, before any page-change callback or initIndicator,
        // because updateIndicator applies them directly.
        initSelectedDrawable();
        initNormalDrawable();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Redraws the dots whenever the user settles on a new page.
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Adds one dot per entry in pageItems, so it must run after the pages are built. It then marks
     * page 0 as selected.
     */
    private void initIndicator(Context context) {
        LinearLayout indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(CENTER_HORIZONTAL);
        indicatorLayout.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        for (int i = 0; i < pageItems.size(); i++) {
            View pointView = new View(context);
            pointViews.add(pointView);
            indicatorLayout.addView(pointView, pointParams);
        }
        addView(indicatorLayout);

        updateIndicator(0);
    }

    /**
     * Every dot except the first gets a 3dp left margin. With three dots the margins are 0, 3dp
     * and 3dp.
     */
    private LinearLayout.LayoutParams getSelectedDotParams(int position) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (selectedDotWidth, dotHeight);
        if (position != 0) {
            params.leftMargin = dotMargin;
        }
        return params;
    }

    private LinearLayout.LayoutParams getNormalDotParams(int position) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (dotWidth, dotHeight);
        if (position != 0) {
            params.leftMargin = dotMargin;
        }
        return params;
    }

    /**
     * With no dots it returns, and with a single page it hides that dot. For three pages and
     * position 1, dot 1 becomes 7x3dp with the selected gradient, while dots 0 and 2 stay 3x3dp
     * and grey.
     */
    private void updateIndicator(int position) {
        int count = pointViews.size();

        if (count == 0) {
            PassportLog.logDebug("LiteOwvView-->", "point view is null ,so return");
            return;
        }

        if (count == 1) {
            pointViews.get(0).setVisibility(View.INVISIBLE);
            PassportLog.logDebug("LiteOwvView-->", "point view size is 1  ,so invisible");
            return;
        }

        for (int i = 0; i < pointViews.size(); i++) {
            View pointView = pointViews.get(i);
            if (position == i) {
                pointView.setLayoutParams(getSelectedDotParams(i));
                setDotBackground(pointView, getSelectedDrawable());
            } else {
                pointView.setLayoutParams(getNormalDotParams(i));
                setDotBackground(pointView, getNormalDrawable());
            }
        }
    }

    /**
     * setBackground exists only from API 16, so older devices use the older setBackgroundDrawable
     * call.
     */
    private void setDotBackground(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Uses source 0, which the switch in initLoginTypes treats as no filtering.
     */
    public void setInitDatas(PBLiteBaseFragment fragment, ThirdPartyPresenter thirdPartyLogin, String rpage) {
        setInitDatas(fragment, thirdPartyLogin, 0, rpage);
    }

    /**
     * The presenter, fragment and rpage are stored before the list is built, because the click
     * handlers use all three.
     */
    public void setInitDatas(PBLiteBaseFragment fragment, ThirdPartyPresenter thirdPartyLogin, int from, String rpage) {
        this.thirdPartyLogin = thirdPartyLogin;
        this.fragment = fragment;
        this.rpage = rpage;

        initLoginTypes(from);
        new OWV(activity);
    }


    /**
     * Each add method checks its own condition and appends one key, so the list holds only the
     * ways that are available.
     */
    private void initLoginTypes(int from) {
        addIqiyiLogin();
        addXiaomiLogin();
        addWechatLogin();
        addQqLogin();
        addSinaLogin();
        addBaiduLogin();
        addEmailLogin();
        addAppleLogin();

        //根据来源进行过滤
        switch (from) {
            // The source removes the way the calling page already offers: 1 removes WeChat, 2 QQ,
            // 3 email and 4 Sina. remove(Object) does nothing when that key was never added.
            case 1: {
                loginTypes.remove("PSDK_WECHAT");
                break;
            }
            case 2: {
                loginTypes.remove("PSDK_QQ");
                break;
            }
            case 3: {
                loginTypes.remove("PSDK_EMAIL"); //通过邮箱登陆没有邮箱登陆
                break;
            }
            case 4: {
                loginTypes.remove("PSDK_SINA");
                break;
            }
            default:
                break;
        }

        int size = loginTypes.size();

        // split the login types into pages of five
        if (size <= 5) {
            // Up to five keys go on page 0, which holds the loginTypes list itself rather than a
            // copy.
            pageItems.append(0, loginTypes);
        } else {
            // The loop builds up to size/5 + 1 pages. For 7 keys, at i = 0 there are at least 5
            // keys, so subList(0, 5) fills the first page. At i = 1 there are fewer than 10, so
            // subList(5, 7) puts the remaining 2 on the second page.
            for (int i = 0; i <= size / 5; i++) {
                if (size >= (i + 1) * 5) {
                    List<String> items = new ArrayList<>(5);
                    items.addAll(loginTypes.subList(i, 5));
                    pageItems.put(i, items);
                } else {
                    List<String> items = new ArrayList<>(size % 5);
                    items.addAll(loginTypes.subList(i * 5, size));
                    pageItems.put(i, items);
                }
            }
        }
        // The dots are built only after pageItems is final, so their count matches the number of
        // pages. The adapter is notified afterwards.
        initIndicator(activity);
        pageAdapter.notifyDataSetChanged();
    }

    private void addAppleLogin() {
        if (UserPrefs.isAppleLoginShown()) {
            loginTypes.add("PSDK_APPLE");
        }
    }

    private void addXiaomiLogin() {
        // Xiaomi login needs both the SDK flag and a MIUI device.
        if (PassportManager.getConfig().getSdkLogin().isXiaomiSdkEnabled() && PBUtils.isMiui()) {
            loginTypes.add("PSDK_XIAOMI");
        }
    }

    private void addIqiyiLogin() {
        // Needs interflow enabled in the SDK config and supported on this activity.
        if (PassportManager.getConfig().getSdkLogin().isInterflowEnabled() && InterflowSdk.isInterflowSupported(activity)) {
            loginTypes.add("PSDK_IQIYI");
        }
    }

    private void addWechatLogin() {
        // Adds WeChat only when LoginWayChecker.isFingerprintLoginAvailable(activity, true)
        // returns true.
        if (LoginWayChecker.isFingerprintLoginAvailable(activity, true)) {
            loginTypes.add("PSDK_WECHAT");
        }
    }

    private void addQqLogin() {
        if (LoginWayChecker.isSnsLoginReady(activity)) {
            loginTypes.add("PSDK_QQ");
        }
    }

    private void addSinaLogin() {
        // Adds Sina only when LoginWayChecker.isSecureLoginReady reports true.
        if (LoginWayChecker.isSecureLoginReady(activity)) {
            loginTypes.add("PSDK_SINA");
        }
    }

    private void addBaiduLogin() {
        boolean isSdkEnable = PassportManager.getConfig().getSdkLogin().isBaiduSdkEnabled();
        boolean isProtocol = PBUtils.isLicensedApp();
        // Both flags are logged before the check, so the log shows which one blocked Baidu.
        PassportLog.logDebug("LiteOwvView-->", "checkAddBaidu, isSdkEnable : " + isSdkEnable + "isProtocol : " + isProtocol);

        if (isSdkEnable && isProtocol) {
            loginTypes.add("PSDK_BAIDU");
        }
    }

    private void addEmailLogin() {
        // Email is always offered for the Qiyi app package. Other apps get it only when a non-null
        // action has debugMode set.
        if (PBUtils.isQiyiAppPackage(PassportManager.getAppContext())) {
            loginTypes.add("PSDK_EMAIL");
        } else {
            AppCredentials action = ActionHolder.getInstance().getAction();
            if (action != null && action.debugMode) {
                loginTypes.add("PSDK_EMAIL");
            }
        }
    }

    private GradientDrawable getNormalDrawable() {
        return normalDrawable;
    }

    private GradientDrawable getSelectedDrawable() {
        return selectedDrawable;
    }

    private void initNormalDrawable() {
        // Both gradient stops use the same grey, so the dot is a flat rounded grey.
        normalDrawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR,
                new int[]{0xffd8d8d8, 0xffd8d8d8});
        normalDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        normalDrawable.setCornerRadius(cornerRadius);
    }

    private void initSelectedDrawable() {
        ColorTheme colorTheme = ThemeHolder.getInstance().getTheme();
        // normal green
        int startGreen = 0xFF00CC36;
        int endGreen = 0xFF16E09D;
        // Each end of the green gradient keeps its default unless the theme supplies a non-blank
        // color string, which is then parsed.
        if (!PBUtils.isBlank(colorTheme.colorGreenLight)) {
            startGreen = PBUtils.parseColor(colorTheme.colorGreenLight);
        }
        if (!PBUtils.isBlank(colorTheme.colorGreenDark)) {
            endGreen = PBUtils.parseColor(colorTheme.colorGreenDark);
        }
        selectedDrawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR,
                new int[]{startGreen, endGreen});
        selectedDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        selectedDrawable.setCornerRadius(cornerRadius);
    }

    @Override
    public void onItemClick(String type) {
        // Ignores a fast repeat tap before any state change or pingback.
        if (ClickUtils.isFastClick()) {
            PassportLogger.log("LiteOwvView-->","click so fast, so return");
            return;
        }
        UserPrefs.setReSnsLoginType("");
        // Sent for every accepted tap. The Xiaomi and Apple handlers add their own pingback after
        // their network check.
        AltPingbackSender.sendActEmbedFull("pssdkhf-tpicon", "Passport", rpage);

        switch (type) {
            case "PSDK_WECHAT": {
                onWechatClick();
                break;
            }
            case "PSDK_QQ": {
                onQqClick();
                break;
            }
            case "PSDK_SINA": {
                onSinaClick();
                break;
            }
            case "PSDK_XIAOMI": {
                onXiaomiLoginClick();
                break;
            }
            case "PSDK_IQIYI": {
                onIqiyiLoginClick();
                break;
            }
            case "PSDK_APPLE": {
                onAppleLoginClick();
                break;
            }
            case "PSDK_EMAIL": {
                onEmailLoginClick();
                break;
            }
            case "PSDK_PHONE_PWD": {
                onPhonePwdLoginClick();
                break;
            }
            case "PSDK_QR": {
                onQrLoginClick();
                break;
            }
            case "PSDK_BAIDU": {
                onBaiduLoginClick();
                break;
            }
            // An unknown key is ignored.
            default: {
                break;
            }
        }
    }

    /**
     * Uses the presenter from setInitDatas, so this only works once setInitDatas has run.
     */
    public void onWechatClick() {
        thirdPartyLogin.doWeixinLogin(activity);
    }


    public void onQqClick() {
        thirdPartyLogin.doQQSdkLogin(activity);
    }

    public void onSinaClick() {
        thirdPartyLogin.doSinaWeiboSdkLogin(activity);
    }

    private void onXiaomiLoginClick() {
        // A null network info counts as offline: the user sees a toast, and neither the pingback
        // nor the login runs.
        if (CallerUtils.getNetworkInfo((Context) activity) == null) {
            ToastHelper.showToast(activity, R.string.psdk_toast_account_vip_net_failure);
            return;
        }
        AltPingbackSender.sendActEmbedFull("pssdkhf-otxm", "Passport", rpage);
        XiaomiLoginHandler handler = new XiaomiLoginHandler(activity);
        handler.startXiaomiLogin();
    }

    private void onIqiyiLoginClick() {
        // Opens the interflow screen and then finishes the host activity.
        InterflowActivity.start(activity);
        activity.finish();
    }

    private void onAppleLoginClick() {
        if (CallerUtils.getNetworkInfo((Context) activity) == null) {
            ToastHelper.showToast(activity, R.string.psdk_toast_account_vip_net_failure);
            return;
        }
        AltPingbackSender.sendActEmbedFull("pssdkhf-otapp", "Passport", rpage);
        // Opens the full account activity with code 52 and then finishes the lite host activity.
        AccountUiHelper.toAccountActivity(activity, 52);
        activity.finish();
    }

    private void onEmailLoginClick() {
        // The email page is shown first, then the hosting fragment is dismissed, so the activity
        // always has a page.
        LiteEmailPwdLoginUI.show(activity);
        fragment.dismiss();
    }

    private void onPhonePwdLoginClick() {
        LitePhonePwdLoginUI.show(activity);
        fragment.dismiss();
    }

    private void onQrLoginClick() {
        LiteQrLoginUI.launch(activity);
        fragment.dismiss();
    }

    private void onBaiduLoginClick() {
        // Opens the full account activity with code 6 and then finishes the lite host activity.
        AccountUiHelper.toAccountActivity(activity, 6);
        activity.finish();
    }
}
