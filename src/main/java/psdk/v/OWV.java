/*
 * Shows alternative login ways as icon tiles, four per ViewPager page, and starts the matching
 * login flow when a tile is tapped. Construction inflates the layout and picks the host activity.
 * It then builds the way list from config and device checks, splits it into pages and adds dot
 * indicators. If no user is logged in, it also registers a local receiver that finishes the
 * activity when an interflow-login broadcast arrives. onClick reads the tapped view's Integer tag
 * as the way type, sends a pingback and opens an SDK, web or page flow. Results return through the
 * ThirdPartyInfo and SwitchLoginListener callbacks, and the host calls release to unregister and
 * stop helpers.
 */
package psdk.v;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.bean.ThirdPartyLoginConfig;
import com.iqiyi.passportsdk.control.AccountListResult;
import com.iqiyi.passportsdk.control.LoginBridge;
import com.iqiyi.passportsdk.control.LoginBridgeImpl;
import com.iqiyi.passportsdk.control.SwitchLoginListener;
import com.iqiyi.passportsdk.interflowsdk.InterflowSdk;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.model.SNSType;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyInfo;
import com.iqiyi.passportsdk.UserVipHelper;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.PassportSpUtils;
import com.iqiyi.passportsdk.utils.PassportStatUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.LoginPrefs;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.Pingback2;
import com.iqiyi.psdk.base.logging.StatisticsState;
import com.iqiyi.psdk.base.logging.UserPrefs;
import com.iqiyi.pui.login.LoginWayChecker;
import com.iqiyi.pui.login.OtherWayPageAdapter;
import com.iqiyi.pui.login.OtherWayPageChangeListener;
import com.iqiyi.pui.login.finger.FingerLoginHelper;
import com.iqiyi.pui.multiAccount.MultiAccountDialog;
import com.iqiyi.pui.multiAccount.MultiAccountHandler;
import com.iqiyi.pui.util.XiaomiLoginHandler;
import com.iqiyi.pui.dialog.ConfirmDialog;
import app.login.lite.keyboard.AccountUiHelper;
import ui.dialog.DialogHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.dialog.ThirdLoginPresenter;
import org.velreren.android.video.ui.account.interflow.InterflowActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.video.module.event.passport.UserTracker;

/**
 * 其他登录方式面板（微信、QQ、微博、短信、扫码等），按每页 4 个分页显示
 */
public class OWV extends RelativeLayout implements ThirdPartyInfo,
        View.OnClickListener, SwitchLoginListener {

    /**
     * Created and registered in requestLogin; popSelectBox hands it to the multi-account dialog
     * and handler, so it stays null until a third-party login has succeeded.
     */
    private LoginBridge loginCallback;

    /**
     * Set in initView from LoginState.getDeviceKey(); getRpage, onClick and openPhoneLogin compare
     * it with page names such as "LoginByMobileUI" to pick pingback ids and target pages.
     */
    private String loginPageName = "";

    /**
     * Host activity taken from the constructor context; flows that switch pages cast it further to
     * PUIPageActivity.
     */
    private PBActivity activity;
    /**
     * One dot per page, filled only when there are at least two pages; the same list is passed to
     * OtherWayPageChangeListener, which updates the dots as pages change.
     */
    private List<View> pointViews;
    /**
     * Number of pages, the ceiling of the way count divided by four; left at its previous value
     * when the list is empty.
     */
    private int pageCount = 0;
    /**
     * Maps page index to the ways on that page, at most four each; read by OtherWayPageAdapter to
     * build the tiles.
     */
    private SparseArray<List<LoginWay>> wayPages;
    private ViewPager viewPager;
    private ThirdLoginPresenter presenter;
    private UserTracker userTracker;
    private XiaomiLoginHandler loginHelper;
    private LoginSuccessReceiver loginSuccessReceiver;
    private Fragment fragment;
    /**
     * Chooses in loginFacebook between the presenter's SDK flow and the SNS web page with type 7.
     */
    private boolean facebookSdkEnabled;
    /**
     * Assigned only in popSelectBox's success branch; onSwitchLogin forwards account-switch
     * results to it.
     */
    private MultiAccountHandler multiAccountHelper;
    private MultiAccountDialog multiAccountDialog;
    /**
     * Way type dropped from the default list at the end of addDefaultLoginWays; -1 means nothing
     * is dropped.
     */
    private int excludedWayType = -1;

    public OWV(Context context) {
        super(context);
        init(context);
    }

    public OWV(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Order matters: initView assigns activity, which initPager's availability checks and the
     * receiver registration both use.
     */
    private void init(Context context) {
        initView(context);
        initPager(context);
        // The receiver is registered only when no user is logged in at construction; release
        // unregisters it only if it was created.
        if (!PassportManager.isLoggedIn()) {
            loginSuccessReceiver = new LoginSuccessReceiver(activity);
            LocalBroadcastManager.getInstance(activity).registerReceiver(loginSuccessReceiver, new IntentFilter
                    ("BRORDCAST_INTERFLOW_LOGIN_SUCCESS"));
        }
    }

    /**
     * The layout must be inflated into this view before findViewById can find the pager.
     */
    private void initView(Context context) {
        View.inflate(context, R.layout.psdk_other_login_way, this);
        loginPageName = LoginState.getInstance().getDeviceKey();
        viewPager = (ViewPager) findViewById(R.id.vp_content);
        TextView tvMore = (TextView) findViewById(R.id.ptv_other_way);
        // A context that is neither PBActivity nor PUIPageActivity fails the cast with
        // ClassCastException.
        if (context instanceof PBActivity) {
            activity = (PBActivity) context;
        } else {
            activity = (PUIPageActivity) context;
        }
        // The presenter gets this view as its ThirdPartyInfo, so SDK login results come back to
        // onThirdLoginSuccess and onThirdLoginFailed.
        presenter = new ThirdLoginPresenter(this);
    }

    /**
     * One tile: type is the code onClick switches on, titleRes and iconRes are resource ids for
     * its label and icon.
     */
    public class LoginWay {
        public int type;
        public int titleRes;
        public int iconRes;

        LoginWay(int type, int titleRes, int iconRes) {
            this.type = type;
            this.titleRes = titleRes;
            this.iconRes = iconRes;
        }
    }

    /**
     * buildPages must run first because the adapter needs wayPages and the indicator needs
     * pageCount; the indicator is built before the listener because the listener receives
     * pointViews.
     */
    private void initPager(Context context) {
        buildPages();
        viewPager.setAdapter(new OtherWayPageAdapter(context, wayPages, this));
        initPageIndicator(context);
        viewPager.addOnPageChangeListener(new OtherWayPageChangeListener(this.pointViews));
    }

    /**
     * Maps the current page name to a pingback page id; a null or blank name becomes "" first
     * because switching on a null String throws NullPointerException. Example: "LoginByQRCodeUI"
     * while LoginState reports QR scanning gives "qr_login_ok", and any unlisted name gives
     * "other_loginpanel".
     */
    private String getRpage() {
        if (PBUtils.isBlank(loginPageName)) {
            loginPageName = "";
        }
        switch (loginPageName) {
            case "LoginByPhoneUI":
                return "account_login";
            case "LoginBySMSUI":
                return "sms_login";
            case "LoginByResmsUI":
                return "re_sms_login";
            case "LoginByQRCodeUI":
                if (LoginState.getInstance().isQrScanning()) {
                    return "qr_login_ok";
                }
                return "qr_login";
            default:
                return "other_loginpanel";
        }
    }

    /**
     * Account-login-mode order: the QR and password tiles come before the Weixin and QQ tiles, and
     * there are no interflow, Weibo, Baidu or vendor tiles.
     */
    private void addAccountLoginWays(List<LoginWay> wayList) {
        addFingerLogin(wayList);
        addOneKeyLogin(wayList);
        addReservedWay(wayList);
        addQrLogin(wayList);
        addPwdLogin(wayList);
        addWeixinLogin(wayList);
        addQqLogin(wayList);
    }

    /**
     * Default order; list position decides tile position, so reordering these calls moves tiles
     * between pages.
     */
    private void addDefaultLoginWays(List<LoginWay> wayList) {
        // The interflow tile, type 14, needs both the config switch and InterflowSdk support on
        // this device.
        if (PassportManager.getConfig().getSdkLogin().isInterflowEnabled() && InterflowSdk.isInterflowSupported(activity)) {
            wayList.add(new LoginWay(14, R.string.psdk_sms_iqiyi, R.drawable.psdk_share_login_iqiyi));
        }

        addFingerLogin(wayList);
        addOneKeyLogin(wayList);
        addReservedWay(wayList);
        addWeixinLogin(wayList);
        addQqLogin(wayList);
        addQrLogin(wayList);
        addPwdLogin(wayList);
        addWeiboLogin(wayList);

        if (PassportManager.getConfig().getSdkLogin().isBaiduLoginEnabled() && PBUtils.isLicensedApp()) {
            wayList.add(new LoginWay(5, R.string.psdk_sns_title_baidu, R.drawable.psdk_share_baidu));
        }
        // At most one vendor tile is added: when the Huawei check passes, the Xiaomi check is not
        // evaluated. initHuaweiLogin runs while the list is built, so the presenter is prepared
        // before the tile is tapped.
        if (PassportHelper.openHuaweiSdkLogin(getContext())) {
            //华为登录
            presenter.initHuaweiLogin(activity);
            wayList.add(new LoginWay(9, R.string.psdk_sns_title_huawei, R.drawable.psdk_share_huawei));
        } else if (PassportManager.getConfig().getSdkLogin().isXiaomiLoginEnabled() && PBUtils.isMiui()) {
            wayList.add(new LoginWay(4, R.string.psdk_sns_title_xiaomi, R.drawable.psdk_share_xiaomi));
        }
        //移除被排除的登录方式
        if (excludedWayType != -1) {
            List<LoginWay> wayMoveList = new ArrayList<LoginWay>();
            for (LoginWay way : wayList) {
                if (excludedWayType == way.type) {
                    wayMoveList.add(way);
                }
            }
            wayList.removeAll(wayMoveList);
        }
    }

    /**
     * Picks the way list for the configured mode, then slices it into pages of four in wayPages.
     */
    private void buildPages() {
        List<LoginWay> wayList = new ArrayList<LoginWay>();
        if (PassportManager.getConfig().isAccountLoginMode()){
            addAccountLoginWays(wayList);
        } else {
            addDefaultLoginWays(wayList);
        }

        // pageCount is the ceiling of size over four: 8 ways give 8 % 4 == 0, so 2 pages; 9 ways
        // give 9 / 4 + 1, so 3 pages. With no ways, pageCount keeps its previous value, which is 0
        // on first use.
        int size = wayList.size();
        if (size > 0) {
            if (size % 4 == 0) {
                pageCount = size / 4;
            } else {
                pageCount = (size / 4) + 1;
            }
        }
        wayPages = new SparseArray<List<LoginWay>>();
        int startPos = 0;
        // Page i starts at index 4i. On the last page, subList(startPos, size - 1) plus the final
        // item covers the rest. Example with 9 ways on page 2: startPos 8 and endPos 12 >= 9, so
        // subList(8, 8) is empty and item 8 is appended, giving one tile. With 8 ways on page 1:
        // endPos 8 >= 8, so items 4 to 6 plus item 7 are used.
        for (int i = 0; i < pageCount; i++) {
            if (size > 0) {
                int endPos = startPos + 4;
                List<LoginWay> currentPage;
                if (endPos >= size) {
                    currentPage = new ArrayList<LoginWay>(wayList.subList(startPos, size - 1));
                    currentPage.add(wayList.get(size - 1));
                } else {
                    currentPage = new ArrayList<LoginWay>(wayList.subList(startPos, endPos));
                }
                wayPages.put(i, currentPage);
                startPos = endPos;
            } else {
                wayPages.put(0, new ArrayList<LoginWay>(0));
            }
        }
    }

    /**
     * Zero pages hide the dot row. One page adds a single invisible 14x14 view that is kept out of
     * pointViews, so the row keeps its height but shows no dot. Two or more pages add one dot per
     * page: the first is fully opaque, the rest are at alpha 0.3 with a left margin of 16. All
     * sizes are raw pixels.
     */
    private void initPageIndicator(Context context) {
        LinearLayout llPoint = (LinearLayout) findViewById(R.id.ll_point);
        llPoint.removeAllViews();
        if (pageCount == 0) {
            llPoint.setVisibility(GONE);
        } else {
            pointViews = new ArrayList<View>(pageCount);
            if (pageCount == 1) {
                View pointView = new View(context);
                pointView.setLayoutParams(new LinearLayout.LayoutParams(14, 14));
                pointView.setVisibility(View.INVISIBLE);
                llPoint.addView(pointView);
            } else {
                for (int i = 0; i < pageCount; i++) {
                    View pointView = new View(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(14, 14);
                    if (i != 0) {
                        params.leftMargin = 16;
                        pointView.setAlpha(0.3f);
                    }
                    pointView.setLayoutParams(params);
                    pointView.setBackgroundResource(R.drawable.psdk_shape_other_login_way_point);
                    llPoint.addView(pointView);
                    pointViews.add(pointView);
                }
            }

        }
    }

    /**
     * Replaces the current page rather than stacking on it; needs the host to be a
     * PUIPageActivity.
     */
    private void openMobileLogin() {
        ((PUIPageActivity) activity).replaceUIPage(UiId.LOGIN_MOBILE
                .ordinal(), null);
    }

    private void addPwdLogin(List<LoginWay> wayList) {
        wayList.add(new LoginWay(13, R.string.psdk_title_my_account_pwd_login, R.drawable.psdk_share_login_pwd));
    }

    /**
     * The fragment given here is what loginFacebook passes to the presenter's SDK flow, so it
     * should be set before that tile is tapped.
     */
    public void setFragment(Fragment fragment){
        this.fragment = fragment;
    }

    /**
     * A tag that is not an Integer becomes -1 and falls to the no-op default. Before any dispatch,
     * the stored re-SNS login type is cleared. On the "LoginByMobileUI" page, types 0, 1, 11 and
     * 13 send a quick-login stat with codes 3, 4, 2 and 5 instead of the usual pingback.
     */
    @Override
    public void onClick(View view) {
        // tag 为 LoginWay.type
        int type = view.getTag() instanceof Integer ? (int) view.getTag() : -1;
        UserPrefs.setReSnsLoginType("");
        switch (type) {
            case 0:
                if ("LoginByMobileUI".equals(loginPageName)) {
                    PassportStatUtils.sendQuickLoginStat(3);
                } else {
                    AltPingbackSender.sendPassportAct("ol_go_wx", getRpage());
                }
                this.loginWeixin(activity, false);
                break;
            case 1:
                if ("LoginByMobileUI".equals(loginPageName)) {
                    PassportStatUtils.sendQuickLoginStat(4);
                } else {
                    AltPingbackSender.sendPassportAct("ol_go_qq", getRpage());
                }
                startQqLogin((Activity) activity);
                break;
            case 3:
                AltPingbackSender.sendPassportAct("ol_go_wb", getRpage());
                loginWeibo(activity);
                break;
            case 4:
                AltPingbackSender.sendPassportAct("ol_go_xm", getRpage());
                initLoginHelper(activity);
                break;
            case 5:
                AltPingbackSender.sendPassportAct("ol_go_bd", getRpage());
                openBaiduLogin((Activity) activity);
                break;
            // Both types go through startSnsLogin, which fills SNSType fields for 6 and 8 and
            // opens the SNS login page.
            case 6:
            case 8:
                startSnsLogin(activity, type);
                break;
            case 7:
                loginFacebook(activity, fragment);
                break;
            case 9:
                AltPingbackSender.sendPassportAct("ol_go_hw", getRpage());
                loginWithHuawei();
                break;
            case 10:
                AltPingbackSender.sendPassportAct("psprt_go2mil", getRpage());
                openMailLogin(activity);
                break;
            case 11:
                if ("LoginByMobileUI".equals(loginPageName)) {
                    PassportStatUtils.sendQuickLoginStat(2);
                } else {
                    AltPingbackSender.sendPassportAct("psprt_go2sl", getRpage());
                }
                openSmsLogin(activity);
                break;
            case 12:
                AltPingbackSender.sendPassportAct("psprt_go2qr", getRpage());
                openQrLogin(activity);
                break;
            case 13:
                if ("LoginByMobileUI".equals(loginPageName)) {
                    PassportStatUtils.sendQuickLoginStat(5);
                } else {
                    AltPingbackSender.sendPassportAct("psprt_go2al", getRpage());
                }
                openPhoneLogin((Activity) activity);
                break;
            case 14:
                AltPingbackSender.sendPassportAct("psprt_go2sso", getRpage());
                startInterflowLogin();
                break;
            case 15:
                // The try count is set to 1 before the mobile login page replaces the current one.
                LoginState.getInstance().setTryCount(1);
                AltPingbackSender.sendPassportAct("psprt_qkln_btn", "psprt_qkln");
                openMobileLogin();
                break;
            case 16:
                openFingerLogin();
                break;
            default:
                break;
        }
    }

    /**
     * The handler is kept in a field so that release can clear its queued callbacks and messages.
     */
    private void initLoginHelper(PBActivity activity) {
        loginHelper = new XiaomiLoginHandler(activity);
        loginHelper.startXiaomiLogin();
    }

    /**
     * Starts the fingerprint request with the device id and token from UserVipHelper.
     */
    private void openFingerLogin() {
        String uid = UserVipHelper.getDeviceId();
        String token = UserVipHelper.getDeviceToken();
        FingerLoginHelper.startFingerRequest(activity, true,
                uid, token, true);
    }

    @Override
    public void showLoading() {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_login));
    }

    @Override
    public void dismissLoading() {
        activity.dismissLoadingBar();
    }

    /**
     * Hides the soft keyboard, then shows the sign-in-failed dialog with the given message; the
     * url argument is not used here.
     */
    @Override
    public void showRemoteSwitchOff(String url, String message) {
        AccountUiHelper.hideSoftkeyboard(activity);
        DialogHelper.showSignInFailedDialog(activity, message, null);
    }

    /**
     * Turns offline mode on and biometric login off in LoginState before opening the phone
     * verification entry page.
     */
    @Override
    public void showVerifyPhone() {
        AccountUiHelper.hideSoftkeyboard(activity);
        LoginState.getInstance().setOfflineMode(true);
        LoginState.getInstance().setBiometricLogin(false);
        ((PUIPageActivity) activity).openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE
                .ordinal());
    }

    /**
     * Builds an SNSType for the web SNS login page from the way type. Types 1, 6 and 8 also send
     * their own pingback here. Types 3, 4 and 7 set a bind or login type without one. Any other
     * type opens the page with an SNSType whose fields are left at their defaults.
     */
    private void startSnsLogin(Activity activity, int type) {
        SNSType snsType = new SNSType();
        switch (type) {
            case 1:
                AltPingbackSender.sendPassportAct("ol_go_QQ", getRpage());
                snsType.config_name = "qqWeb";
                snsType.bind_type = SNSType.SNSBIND_TYPE.QZONE.ordinal();
                snsType.login_type = 4;
                break;
            case 3:
                snsType.config_name = "weibo";
                snsType.bind_type = SNSType.SNSBIND_TYPE.SINA.ordinal();
                snsType.login_type = 2;
                break;
            case 6:
                AltPingbackSender.sendPassportAct("ol_go_zfb", getRpage());
                snsType.config_name = "zhifubao";
                snsType.login_type = 5;
                break;
            case 4:
                snsType.config_name = "xiaomi";
                snsType.login_type = 30;
                break;
            case 7:
                snsType.config_name = "facebook";
                snsType.login_type = 28;
                break;
            case 8:
                AltPingbackSender.sendPassportAct("ol_go_gg", getRpage());
                snsType.config_name = "google";
                snsType.login_type = 32;
                break;
            default:
                break;
        }
        ((PUIPageActivity) activity).openUIPage(
                UiId.SNSLOGIN.ordinal(), snsType);
    }

    /**
     * When PassportSpUtils reports the H5 mode, the SNS web page opens with config "baidu" and
     * login type 1; otherwise the dedicated BAIDU_LOGIN page opens.
     */
    public void openBaiduLogin(Activity activity) {
        if (PassportSpUtils.isBaiduLoginH5()) {
            SNSType snsType = new SNSType();
            snsType.config_name = "baidu";
            snsType.login_type = 1;
            ((PUIPageActivity) activity).openUIPage(
                    UiId.SNSLOGIN.ordinal(), snsType);
        } else
            ((PUIPageActivity) activity).openUIPage(UiId.BAIDU_LOGIN.ordinal());
    }

    /**
     * Replaces the current page with the SMS login page; needs a PUIPageActivity.
     */
    private void openSmsLogin(Activity activity) {
        ((PUIPageActivity) activity).replaceUIPage(UiId.LOGIN_SMS.ordinal(),
                null);
    }

    private void openQrLogin(Activity activity) {
        LoginState.getInstance().setLoginMode("qr_login");
        ((PUIPageActivity) this.activity).replaceUIPage(UiId.LOGIN_QR_CODE.ordinal(), null);
    }

    private void openMailLogin(Activity activity) {
        ((PUIPageActivity) this.activity).replaceUIPage(UiId.LOGIN_MAIL.ordinal(), null);
    }

    /**
     * From the "LoginByResmsUI" page the password tile goes to LOGIN_REPWD; from every other page
     * it goes to LOGIN_PHONE.
     */
    public void openPhoneLogin(Activity activity) {
        PUIPageActivity pPageActivity = (PUIPageActivity) activity;
        if ("LoginByResmsUI".equals(loginPageName)) {
            pPageActivity.replaceUIPage(UiId.LOGIN_REPWD.ordinal(), null);
        } else {
            pPageActivity.replaceUIPage(UiId.LOGIN_PHONE.ordinal(), null);
        }
    }

    /**
     * The pingback is sent first on both paths. With the SDK flag set, the presenter runs the SDK
     * flow with the stored fragment; otherwise the SNS web page opens with type 7.
     */
    public void loginFacebook(Activity activity, Fragment fragment) {
        AltPingbackSender.sendPassportAct("ol_go_fb", getRpage());
        if (facebookSdkEnabled) {
            presenter.doFacebookLogin(fragment);
        } else {
            startSnsLogin(activity, 7);
        }
    }

    /**
     * Passes an activity result unchanged to the presenter's Facebook result handler.
     */
    public void handleFacebookResult(int requestCode, int resultCode, Intent data) {
        presenter.onFacebookLoginResult(requestCode, resultCode, data);
    }

    /**
     * 微信登录方法
     *
     * @param activity 主activity
     */
    public void loginWeixin(Activity activity, boolean userInfo) {
        presenter.doWeixinLogin(activity);
    }

    /**
     * Opens the SNS web page with type 3 only when checkWeiboLogin allows it; otherwise that check
     * has already shown a dialog or toast.
     */
    private void loginWeiboWeb(Activity activity) {
        String toast = activity.getString(R.string.psdk_wbsdk_cant_login);
        String toast2 = activity.getString(R.string.psdk_login_shareplugin_not_installed_tips);
        String toast3 = activity.getString(R.string.psdk_wbweb_login_wb_not_installed_tips);
        boolean canLogin = checkWeiboLogin(activity, toast, toast2, toast3);
        if (canLogin) {
            startSnsLogin(activity, 3);
        }
    }

    /**
     * NameNotFoundException from the package manager means the package is absent, so the result
     * stays false.
     */
    public static boolean isQQInstalled(Context context) {
        boolean installed = false;
        try {
            if (context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 64) != null) {
                installed = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // 未安装
        }
        return installed;
    }

    public static boolean isWeixinInstalled(Context context) {
        return PassportManager.getConfig().getSdkLogin().isWxAppInstalled(context);
    }

    public static boolean isWeiboInstalled(Context context) {
        boolean installed = false;
        try {
            if (context.getPackageManager().getPackageInfo("com.sina.weibo", 64) != null) {
                installed = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // 未安装
        }
        return installed;
    }

    /**
     * Picks the message by what is installed. Both apps installed gives fallbackMsg; only the
     * Weixin app gives message1; only the Weibo app gives message2; neither gives the config's
     * msg. An empty pick keeps fallbackMsg. Action 2 shows a dialog and returns false, action 1
     * shows a toast and returns false. Any other action, or a null config, returns true. Example:
     * only Weibo installed with action 1 toasts message2, or fallbackMsg if message2 is empty.
     */
    public static boolean checkWeiboLogin(Activity activity, String fallbackMsg,
                                          String shareplugNotInstalled, String weiboNotInstalled) {
        ThirdPartyLoginConfig.LoginChannelConfig weiboConfig = LoginState.getInstance().getLoginInfo().weiboWebConfig;
        boolean weixinInstalled = isWeixinInstalled(activity);
        boolean weiboInstalled = isWeiboInstalled(activity);
        if (weiboConfig != null) {
            String message = weiboConfig.msg;
            if (weixinInstalled && weiboInstalled) {
                message = fallbackMsg;
            } else if (weixinInstalled) {
                message = weiboConfig.message1;
            } else if (weiboInstalled) {
                message = weiboConfig.message2;
            }
            if (!TextUtils.isEmpty(message)) {
                fallbackMsg = message;
            }
            int action = weiboConfig.action;
            if (action == 2) {
                PassportManager.logoutListener.showDialog(activity, fallbackMsg, null);
                return false;
            } else if (action == 1) {
                ToastHelper.showToast(activity, fallbackMsg);
                return false;
            }
        }
        return true;

    }

    /**
     * 微博登录方法
     *
     * @param activity 主activity
     */
    public void loginWeibo(PBActivity activity) {
        // With the SDK switch on, the SDK path runs when available, after checkWeiboSdkLogin
        // allows it; otherwise the web path runs. With the switch off, the web path runs only if
        // web login is enabled; otherwise the tap does nothing.
        boolean weiboSdkEnabled = ThirdPartyLoginConfig.isWeiboSdkEnabled();
        if (weiboSdkEnabled) {
            if (PassportManager.getConfig().getSdkLogin().isSinaWeiboSdkAvailable(activity)){
                boolean result = checkWeiboSdkLogin(activity, activity.getString(R.string.psdk_wbsdk_cant_login));
                if (result) {
                    presenter.doSinaWeiboSdkLogin(activity);
                }
            }else {
                loginWeiboWeb(activity);
            }
        } else {
            if (ThirdPartyLoginConfig.isWeiboWebEnabled()) {
                loginWeiboWeb(activity);
            }
        }
    }

    private void loginWithHuawei() {
        presenter.doHuaweiLogin();
    }

    /**
     * Same action rules as checkWeiboLogin, but the message is only the config's msg, or
     * fallbackMsg when that is empty; a null config allows login.
     */
    public static boolean checkWeiboSdkLogin(Activity activity, String fallbackMsg) {
        ThirdPartyLoginConfig.LoginChannelConfig weiboConfig = LoginState.getInstance().getLoginInfo().weiboSdkConfig;
        if (weiboConfig != null) {
            String msg = weiboConfig.msg;
            if (!TextUtils.isEmpty(msg)) {
                fallbackMsg = msg;
            }
            int action = weiboConfig.action;
            if (action == 2) {
                PassportManager.logoutListener.showDialog(activity, fallbackMsg, null);
                return false;
            } else if (action == 1) {
                ToastHelper.showToast(activity, fallbackMsg);
                return false;
            }
        }
        return true;
    }

    /**
     * The Weibo tile's visibility rests on LoginWayChecker.isSecureLoginAvailable for the host
     * activity.
     */
    public boolean isWeiboAvailable() {
        return LoginWayChecker.isSecureLoginAvailable(activity);
    }


    /**
     * 第三方登录成功
     */
    @Override
    @SuppressLint("StringFormatInvalid")
    public void onThirdLoginSuccess(int type) {
        // Records the login type as the device state and as the last login way before any
        // navigation. Types 22, 28 and 2 each send an extra pingback, and the success toast names
        // the type.
        UserInfoHelper.setDeviceState(type);
        LoginPrefs.setLastLoginWay(String.valueOf(type));
        if (type == 22) {
            AltPingbackSender.sendAct("mba3rdlgnok_hw");
        } else if (type == 28) {
            AltPingbackSender.sendAct("mba3rdlgnok_fb");
        } else if (type == 2) {
            AltPingbackSender.sendAct("mba3rdlgnok_wb");
        }
        AltPingbackSender.sendAct(getRpage());

        ToastHelper.showToast(activity,
                activity.getString(R.string.psdk_sns_login_success, activity.getString(PassportHelper.getNameByLoginType(type))));
        // When UserVipHelper's login type is not 1 and PassportHelper requires a bound phone, the
        // bind-phone page replaces this one and the method returns without calling requestLogin.
        if (UserVipHelper.getLoginType() != 1) {
            // 已经登录，但是没有绑定手机号
            if (PassportHelper.isNeedToBindPhoneAfterLogin()) {
                // 跳转到绑定手机号页面
                ((PUIPageActivity) activity).replaceUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), true, null);
                return;
            }
        }
        requestLogin();
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public void onThirdLoginFailed(int type, String code, String message) {
        // For type 4 with code "登录取消", the result is recorded as "qq_auth_cancel" and a cancel
        // pingback is sent; every other failure records the given code and message and sends a
        // failure pingback.
        String detailMsg = "loginType_" + type;
        if (type == 4 && "登录取消".equals(code)) {
            StatisticsState.getInstance().recordResult("qq_auth_cancel", "qq_auth_cancel", detailMsg);
            Pingback2.sendCancel("OwvOnThirdLoginCancel");
        } else {
            StatisticsState.getInstance().recordResult(code, message, detailMsg);
            Pingback2.sendFailed("OwvOnThirdLoginFailed");
        }
        // For type 28, the SDK session is logged out so that the next attempt starts fresh.
        if (type == 28) {
            PassportManager.getConfig().getSdkLogin().facebookLogout();
        }
        // A blank message is replaced by the generic failure string, formatted with the name for
        // the login type.
        if (PBUtils.isBlank(message)) {
            // 登录失败
            message = activity.getString(R.string.psdk_sns_login_fail, activity.getString(PassportHelper.getNameByLoginType(type)));
        }
        ToastHelper.showToast(activity, message);
        // A guest on PhoneAccountActivity also gets prePhone(false) after the toast.
        if(LoginState.getInstance().isGuest() && activity instanceof PhoneAccountActivity){
            ((PhoneAccountActivity)activity).prePhone(false);
        }
    }

    /**
     * 第三方登录成功之后继续登录流程
     */
    protected void requestLogin() {
        // Shows the waiting bar, then registers a LoginBridgeImpl bound to this view; its later
        // results arrive through the SwitchLoginListener methods, such as popSelectBox, which
        // dismisses the bar.
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        loginCallback = new LoginBridgeImpl(this);
        loginCallback.registerListener();
    }

    @Override
    public void showProtect(String mobileInfo) {
        AccountUiHelper.hideSoftkeyboard(activity);
        PassportHelper.showLoginProtectPage(activity, mobileInfo, getRpage());
    }

    @Override
    public void showNewDeviceH5() {
        // Hides the soft keyboard, then opens the H5 device-verification page.
        AccountUiHelper.hideSoftkeyboard(activity);
        ((PUIPageActivity) activity).openUIPage(UiId.VERIFY_DEVICE_H5
                .ordinal(), null);
    }

    /**
     * 处理新设备登录
     */
    @Override
    public void showNewDevice() {
        PassportHelper.showLoginNewDevicePage(activity, getRpage());
    }

    @Override
    public void showRegisterDialog(String operation, String msg) {
        AccountUiHelper.hideSoftkeyboard(activity);
        ConfirmDialog.showRegisterDialog(activity);
    }

    @Override
    public void onSwitchLogin(String uname, String uid, String authcookie) {
        // multiAccountHelper exists only after popSelectBox's success branch, so this forwarding
        // depends on that having run.
        multiAccountHelper.onSwitchReturn(uname, uid, authcookie);
    }

    @Override
    public void popSelectBox(AccountListResult result) {
        // Does nothing once the activity is no longer alive. With a successful result, it shows
        // the multi-account dialog and creates the handler; its dismiss callback offers
        // fingerprint setup and then finishes the activity. Otherwise it offers fingerprint setup
        // and finishes at once.
        if (!PBUtils.isActivityAlive(activity)) return;
        activity.dismissLoadingBar();
        if (result != null && result.success) {
            multiAccountDialog = new MultiAccountDialog();
            multiAccountDialog.setDismissCallback(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    FingerLoginHelper.guideFingerAfterLogin((Activity) activity, false);
                    finishActivity(activity);
                }
            });
            multiAccountDialog.setAccountData(loginCallback, result);
            multiAccountDialog.show(activity.getSupportFragmentManager(), "multiAccount");
            multiAccountHelper = new MultiAccountHandler(activity, loginCallback, getRpage());
        } else {
            FingerLoginHelper.guideFingerAfterLogin((Activity) activity, false);
            finishActivity(activity);
        }
    }

    /**
     * Sets result code 1000 before finishing; a null activity is ignored.
     */
    public void finishActivity(PBActivity activity) {
        if (activity != null) {
            activity.setResult(1000);
            activity.finish();
        }
    }


    /**
     * Static and holding only a weak reference, so the registered receiver does not keep the
     * activity alive; on a broadcast it finishes the activity only if it still exists and a user
     * is now logged in.
     */
    private static class LoginSuccessReceiver extends BroadcastReceiver {

        WeakReference<Activity> activityRef;

        public LoginSuccessReceiver(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (activityRef.get() != null) {
                if (PassportManager.isLoggedIn()) {
                    activityRef.get().finish();
                }
            }
        }
    }

    /**
     * Each step is null-guarded, because the handler, the tracker and the receiver are each
     * created only on some paths.
     */
    public void release() {
        if (loginHelper != null) {
            loginHelper.removeCallbacksAndMessages(null);
        }
        if (userTracker != null) {
            userTracker.stopTracking();
        }
        if (loginSuccessReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(loginSuccessReceiver);
        }
    }

    /**
     * With the SDK switch on, checkQqSdkLogin runs first; if it allows login, the SDK is used when
     * available, else the web path when web login is enabled. With the switch off, only the web
     * path can run. When no branch applies, the tap does nothing.
     */
    public void startQqLogin(Activity activity) {
        PassportLogger.log("OtherWayView", "do doQQLogin");
        if (ThirdPartyLoginConfig.isQqSdkEnabled()) {
            if (checkQqSdkLogin(activity, activity.getString(R.string.psdk_qqsdk_cant_login))) {
                if (PassportManager.getConfig().getSdkLogin().isQqSdkAvailable(activity)) {
                    PassportLogger.log("OtherWayView", "do QQSDK login");
                    presenter.doQQSdkLogin(activity);
                    Pingback2.sendVerifyBegin(getRpage());
                } else if (ThirdPartyLoginConfig.isQqWebEnabled()) {
                    startQqWebLogin(activity);
                }
            }
        } else if (ThirdPartyLoginConfig.isQqWebEnabled()) {
            startQqWebLogin(activity);
        }
    }

    /**
     * Hands off to InterflowActivity; a login finished there is picked up by LoginSuccessReceiver
     * through the local broadcast.
     */
    private void startInterflowLogin() {
        InterflowActivity.startFromOWV(activity);
    }

    /**
     * Same action rules as checkWeiboSdkLogin, applied to the QQ SDK config: action 2 shows a
     * dialog, action 1 a toast, and both block login.
     */
    public static boolean checkQqSdkLogin(Activity activity, String fallbackMsg) {
        ThirdPartyLoginConfig.LoginChannelConfig qqConfig = LoginState.getInstance().getLoginInfo().qqSdkConfig;
        if (qqConfig != null) {
            String msg = qqConfig.msg;
            if (!TextUtils.isEmpty(msg)) {
                fallbackMsg = msg;
            }
            int action = qqConfig.action;
            if (action == 2) {
                PassportManager.logoutListener.showDialog(activity, fallbackMsg, null);
                return false;
            } else if (action == 1) {
                ToastHelper.showToast(activity, fallbackMsg);
                return false;
            }
        }
        return true;
    }

    /**
     * 网页登录QQ
     */
    private void startQqWebLogin(Activity activity) {
        final String toast = activity.getString(R.string.psdk_qqweb_login_tips);
        String toast1 = activity.getString(R.string.psdk_qqsdk_cant_login);
        String toast2 = activity.getString(R.string.psdk_login_shareplugin_not_installed_tips);
        String toast3 = activity.getString(R.string.psdk_qqweb_login_qq_not_installed_tips);

        boolean canLogin = checkQQLogin(activity, toast1, toast2, toast3);
        if (canLogin) {
            startSnsLogin(activity, 1);
            PassportLogger.log("OtherWayView", "do QQWeb login");
        }
    }

    /**
     * The QQ tile's visibility rests on LoginWayChecker.isSnsLoginAvailable for the host activity.
     */
    public boolean isQqAvailable() {
        return LoginWayChecker.isSnsLoginAvailable(activity);
    }

    /**
     * Picks the message by what is installed. Both apps installed gives fallbackMsg; only the
     * Weixin app gives message1; only QQ gives message2; neither gives the config's msg. An empty
     * pick keeps fallbackMsg. Action 2 shows a dialog and returns false, action 1 a toast and
     * returns false; anything else, or a null config, returns true.
     */
    public static boolean checkQQLogin(Activity activity, String fallbackMsg,
                                        String shareplugNotInstalled, String qqNotInstalled) {
        ThirdPartyLoginConfig.LoginChannelConfig qqConfig = LoginState.getInstance().getLoginInfo().qqWebConfig;

        boolean wechatInstalled = isWeixinInstalled(activity);
        boolean qqInstalled = isQQInstalled(activity);
        if (qqConfig != null) {
            String message = qqConfig.msg;
            if (wechatInstalled && qqInstalled) {
                message = fallbackMsg;
            } else if (wechatInstalled) {
                message = qqConfig.message1;
            } else if (qqInstalled) {
                message = qqConfig.message2;
            }
            if (!TextUtils.isEmpty(message)) {
                fallbackMsg = message;
            }
            int action = qqConfig.action;
            if (action == 2) {
                PassportManager.logoutListener.showDialog(activity, fallbackMsg, null);
                return false;
            } else if (action == 1) {
                ToastHelper.showToast(activity, fallbackMsg);
                return false;
            }
        }
        return true;
    }

    /**
     * 指纹登录
     */
    private void addFingerLogin(List<LoginWay> wayList) {
        // Adds type 16 only when FingerLoginHelper allows fingerprint login for this activity.
        if (FingerLoginHelper.isFingerLoginAllowed(activity)) {
            wayList.add(new LoginWay(16, R.string.psdk_login_by_finger, R.drawable.psdk_share_login_finger));
        }
    }

    /**
     * 开关一键登录
     * 当sdk开关打开并满足sdk预取号条件时添加一键登录，否则显示普通登录
     */
    private void addOneKeyLogin(List<LoginWay> wayList) {
        // Type 15 needs the config switch, SDK support and a successful number prefetch. Otherwise
        // type 11 is added, with the same title and icon, so the list always gets exactly one
        // phone tile.
        boolean oneKeyLogin = PassportManager.getConfig().getSdkLogin().isMobileLoginEnabled();
        boolean isEnablePhone = PassportHelper.isMobileSdkEnable(activity);
        boolean phonePreFetch = PassportHelper.isMobilePrefechSuccess();
        if (oneKeyLogin && isEnablePhone && phonePreFetch) {
            wayList.add(new LoginWay(15, R.string.psdk_once_login, R.drawable.psdk_share_login_phone));
        } else {
            addPhoneLogin(wayList);
        }
    }

    private void addWeixinLogin(List<LoginWay> wayList) {
        // Adds type 0, which onClick sends to loginWeixin, when
        // LoginWayChecker.isFingerprintLoginAvailable(activity, false) returns true.
        if (LoginWayChecker.isFingerprintLoginAvailable(activity, false)) {
            wayList.add(new LoginWay(0, R.string.psdk_sns_title_weixin, R.drawable.psdk_share_login_wx));
        }
    }

    private void addQqLogin(List<LoginWay> wayList) {
        if (isQqAvailable()) {
            wayList.add(new LoginWay(1, R.string.psdk_sns_title_qq, R.drawable.psdk_share_login_qq));
        }
    }

    /**
     * 微博登录
     */
    private void addWeiboLogin(List<LoginWay> wayList) {
        if (isWeiboAvailable()) {
            wayList.add(new LoginWay(3, R.string.psdk_sns_title_weibo, R.drawable.psdk_share_login_sina));
        }
    }

    /**
     * 扫码登录
     */
    private void addQrLogin(List<LoginWay> wayList) {
        // Adds type 12 only when QR login is enabled in the SDK config.
        boolean qrLoginEnable = PassportManager.getConfig().getSdkLogin().isQrLoginEnabled();
        if (qrLoginEnable) {
            wayList.add(new LoginWay(12, R.string.psdk_title_my_account_scan_login, R.drawable.psdk_share_login_qr));
        }
    }

    /**
     * 短信登录
     */
    private void addPhoneLogin(List<LoginWay> wayList) {
        // Type 11 opens the SMS login page from onClick.
        wayList.add(new LoginWay(11, R.string.psdk_once_login, R.drawable.psdk_share_login_phone));
    }

    private void addReservedWay(List<LoginWay> loginWayList) {
    }
}
