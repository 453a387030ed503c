/*
 * Static helpers for the account screens. They color protocol text and title backgrounds from the
 * current theme, mask phone numbers for display, and show or hide the soft keyboard. They also
 * build intents that open the web verification pages or the phone account activity. The methods
 * keep no state, and each reads the theme or SDK settings at call time, so a theme change shows on
 * the next call. The launchers that take both an activity and a fragment start the intent from the
 * fragment when one is given.
 */
package app.login.lite.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.config.ColorTheme;
import com.iqiyi.passportsdk.config.ThemeHolder;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.FingerPrintHelper;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.login.LoginManager;
import com.iqiyi.psdk.base.login.UserSession;
import com.iqiyi.psdk.baseui.R;

import org.velreren.android.video.ui.account.inspection.PWebViewActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

public class AccountUiHelper {
    /**
     * 显示一个默认协议文案
     */
    public static void buildDefaultProtocolText(Activity activity, final TextView resultTextView) {
        String text = activity.getString(R.string.psdk_default_protocol);
        // The SDK's protocol color wins, and the theme's confirm color is used only when that
        // setting is blank.
        String color = PassportManager.getSdkSettings().getProtocolColor();
        if (PBUtils.isBlank(color)) {
            color = ThemeHolder.getInstance().getTheme().colorConfirm;
        }


        // The text is set as HTML, with the chosen color parsed from its string form.
        PBUtils.setHtmlText(resultTextView, text, PBUtils.parseColor(color));
    }


    /**
     * Gives the view a background in the theme's white whose top two corners are rounded by 8dp
     * and whose bottom corners are square. A null view is ignored.
     */
    public static void setLiteTitleBg(View view) {
        if (view == null) {
            return;
        }
        ColorTheme theme = ThemeHolder.getInstance().getTheme();
        GradientDrawable background = new GradientDrawable();
        int radius = PBUtils.dpToPxDefault(8);
        // Radii come in x/y pairs clockwise from top-left. The first four values round the
        // top-left and top-right corners, and the four zeros leave the bottom corners square.
        background.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        // Color.WHITE is passed as the default for the theme's white value.
        background.setColor(PBUtils.parseColorOrDefault(theme.colorWhite, Color.WHITE));
        // setBackground exists only from API 16, so older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }

    /**
     * 隐藏输入法窗口
     */
    public static void hideSoftkeyboard(Activity activity) {
        PBUtils.hideSoftInput(activity);
    }

    /**
     * 根据国家代码和包含地区码的手机号码，得到脱敏化的手机号码
     *
     * @param codes           国家代码
     * @param numberAndAreaNo 包括国家代码的手机号码
     * @return 例如(+86 133****1234)
     */
    public static String getFormatNumber(String codes, String numberAndAreaNo) {
        return getFormatNumber(codes, numberAndAreaNo, "****");
    }

    /**
     * Keeps the first and last parts and replaces exactly four middle characters with middleChar,
     * whatever its length. A number shorter than six characters is returned whole after the
     * optional prefix. A blank number gives an empty string even when a code is given.
     */
    public static String getFormatNumber(String codes, String numberAndAreaNo, String middleChar) {
        if (PBUtils.isBlank(numberAndAreaNo)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        if (!PBUtils.isBlank(codes)) {
            sb.append("+");
            sb.append(codes);
            sb.append(" ");
        }
        int length = numberAndAreaNo.length();
        if (length < 6) {
            return sb.append(numberAndAreaNo).toString();
        }
        // For "13312341234" (length 11), start is (11-4)/2 = 3, so "133" and "1234" remain and the
        // result is "133****1234", or "+86 133****1234" with code "86". For length 6, one
        // character stays on each side.
        int start = (length - 4) / 2;

        String noSt = numberAndAreaNo.substring(0, start);
        String noEd = numberAndAreaNo.substring(start + 4, length);

        return sb.append(noSt)
                .append(middleChar)
                .append(noEd).toString();
    }

    public static void showSoftKeyboard(final View view, final Activity activity) {
        PBUtils.showSoftInput(view, activity);
    }

    /**
     * Opens the slide verification page with the token appended to the URL without escaping. A
     * LiteAccountActivity gets page type 2 and a URL with nobar=1; any other activity gets type 3
     * without it.
     */
    public static void toSlideInspection(final Activity activity, Fragment fragment, int requestCode, String token, int requestType) {
        Intent intent = new Intent(activity, PWebViewActivity.class);
        if (activity instanceof LiteAccountActivity) {
            intent.putExtra("H5TYPE", 2);
            intent.putExtra("H5URL",
                    "https://security.portal.example/static/verifycenter/page/native-slide.html?nobar=1&token="+ token);//防刷验证入口，native滑动验证码
        } else {
            intent.putExtra("H5TYPE", 3);
            intent.putExtra("H5URL",
                    "https://security.portal.example/static/verifycenter/page/native-slide.html?token="+ token);//防刷验证入口，native滑动验证码
        }
        intent.putExtra("H5TITLE", activity.getString(R.string.psdk_slide_to_secure_detect));
        intent.putExtra("inspect_request_type", requestType);
        // Starting from the fragment sends the result to the fragment's onActivityResult instead
        // of the activity's.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 滑动验证,弃用
     */
    @Deprecated
    public static void toSlideVerification(final Activity mActivity, Fragment fragment, final int requestCode) {
        // params gets its leading separator per branch: "&" after the existing "?nobar=1" query,
        // or "?" to begin the query on the plain URL.
        String params = "";
        UserInfo.LoginResponse userInfo = PassportManager.getCurrentUserInfo().getLoginResponse();
        String userName = "";
        String userId = "";

        // User id and URL-encoded user name are filled only when logged in; otherwise they go into
        // the URL as empty values.
        if (PassportManager.isLoggedIn()) {
             userId = userInfo.getUserId();
             userName = Uri.encode(userInfo.uname);
        }
        // The session uid, fingerprint, device id and qc5 values below are appended without URL
        // encoding.
        String uid = UserSession.getInstance().getUid();
        String fingerPrint = FingerPrintHelper.getFingerPrint();
        String qiyiId = PBUtils.getQiyiIdV2();
        String qc5 = LoginManager.getInstance().getUniqueId();
        // 该区间的请求码打开无标题栏的验证页
        boolean isShowRegSlideVerf = requestCode > 1500 && requestCode < 1900;
        String url;
        Intent intent;
        // Request codes 1501 through 1899 give page type 2, and every other code gives type 1.
        if (isShowRegSlideVerf) {
            params = params + "&uid=" + userId + "&username=" + userName + "&api=" + uid
                    + "&dfp=" + fingerPrint + "&device_id=" + qiyiId + "&qc5=" + qc5;
            url = "https://www.portal.example/login/mobile/captcha?nobar=1" + params;
            intent = new Intent(mActivity, PWebViewActivity.class);
            intent.putExtra("H5TYPE", 2);
            intent.putExtra("H5URL", url);
            intent.putExtra("H5TITLE", mActivity.getString(R.string.psdk_slide_to_verify));
        } else {

            params = params + "?uid=" + userId + "&username=" + userName + "&api=" + uid
                    + "&dfp=" + fingerPrint + "&device_id="
                    + qiyiId + "&qc5=" + qc5;
            url = "https://www.portal.example/login/mobile/captcha" + params;
            intent = new Intent(mActivity, PWebViewActivity.class);
            intent.putExtra("H5TYPE", 1);
            intent.putExtra("H5URL", url);
            intent.putExtra("H5TITLE", mActivity.getString(R.string.psdk_slide_to_verify));
        }
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            mActivity.startActivityForResult(intent, requestCode);
        }

    }

    /**
     * The shorter overloads default to no bundle, toastLoginFailed false and loginType -1.
     */
    public static void toAccountActivity(Context context, int actionId) {
        toAccountActivity(context, actionId, false, -1);
    }

    public static void toAccountActivity(Context context, int actionId, Bundle bundle) {
        toAccountActivity(context, actionId, bundle, false, -1);
    }

    public static void toAccountActivity(Context context, int actionId, boolean toastLoginFailed, int loginType) {
        toAccountActivity(context, actionId, null, toastLoginFailed, loginType);
    }

    /**
     * A null context is replaced by the application context. The target is named by its class
     * string. FLAG_ACTIVITY_NEW_TASK is set because starting an activity from a non-activity
     * context requires it.
     */
    public static void toAccountActivity(Context context, int actionId, Bundle bundle, boolean toastLoginFailed, int loginType) {
        if (context == null) {
            context = PassportManager.getAppContext();
        }
        Intent intent = new Intent();
        intent.setClassName(context, "org.velreren.android.video.ui.account.PhoneAccountActivity");
        intent.putExtra("actionid", actionId);    //根据actionid进入账户相应页面
        intent.putExtra("loginType", loginType);
        intent.putExtra("toastLoginFailed", toastLoginFailed);
        intent.putExtra("key_bundle", bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
