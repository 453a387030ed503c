/*
 * Builds a re-login page that shows the current user's last avatar and account name and offers one
 * login button chosen from the stored last login way. onViewCreated calls setupViews before
 * initUserInfo. initUserInfo stores a byte tag on submitRow, and handleOtherWayClick later reads
 * that tag to decide which otherWayView call a click makes. When the stored way is missing,
 * unparseable or unmapped, or its availability check fails, the page is replaced by the SMS login
 * page. Activity results and view teardown are passed on to otherWayView.
 */
package com.iqiyi.pui.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.login.lite.keyboard.AccountUiHelper;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.CallerUtils;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.LoginPrefs;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.pui.base.AccountBaseUIPage;
import com.iqiyi.pui.login.finger.FingerLoginHelper;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;

import psdk.v.OWV;
import psdk.email.PDV;

/**
 * 重新登录的SNS登录UI
 */
public class LoginByResnsUI extends AccountBaseUIPage {
    private TextView submitTextView;
    private TextView nameView;
    private PDV avatarView;
    private View submitRow;
    private OWV otherWayView;

    /**
     * Must run before initUserInfo, because it assigns the view fields that initUserInfo writes
     * to. It also needs includeView to be set already, which onViewCreated does just before
     * calling it.
     */
    public void setupViews() {
        TextView protocolView = includeView.findViewById(R.id.psdk_tv_protocol);
        AccountUiHelper.buildDefaultProtocolText(mActivity, protocolView);
        avatarView = includeView.findViewById(R.id.phone_avatar_icon);
        nameView = includeView.findViewById(R.id.tv_relogin_name);
        submitTextView = includeView.findViewById(R.id.tv_submit);
        submitRow = includeView.findViewById(R.id.rl_submit);
        // The whole row acts as the button, and what a click does is decided by the tag that
        // initUserInfo sets on the row afterwards.
        submitRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleOtherWayClick();
            }
        });
        otherWayView = includeView.findViewById(R.id.other_way_view);
        otherWayView.setFragment(this);
        initTopRightButton();
    }

    /**
     * Dispatches on the byte tag that initUserInfo put on submitRow: tags 1 to 4 call loginWeixin,
     * finishActivity, loginWeibo and openBaiduLogin, and any other byte does nothing. For example,
     * a stored last login way of 1 sets tag 4, so a click calls openBaiduLogin.
     */
    private void handleOtherWayClick() {
        Object tag = submitRow.getTag();
        // instanceof is also false for a null tag, so a click on a row that was never tagged is
        // ignored.
        if (tag instanceof Byte) {
            byte type = (Byte) tag;
            switch (type) {
                case 1:
                    otherWayView.loginWeixin(mActivity, false);
                    break;
                case 2:
                    otherWayView.finishActivity(mActivity);
                    break;
                case 3:
                    otherWayView.loginWeibo(mActivity);
                    break;
                case 4:
                    otherWayView.openBaiduLogin((Activity) mActivity);
                    break;
            }
        }
    }

    @Override
    protected int getContentLayoutId() {
        // Records this page's name as the LoginState device key, as a side effect of returning the
        // layout id.
        LoginState.getInstance().setDeviceKey("LoginByResnsUI");
        return R.layout.psdk_login_resns;
    }

    @Override
    protected String getRpage() {
        return "re_sns_login";
    }

    @Override
    protected String getPageTag() {
        return "LoginByResnsUI";
    }

    /**
     * Fills the avatar and name from the current UserInfo, then picks the button's label, icon and
     * tag from the last login way stored in LoginPrefs.
     */
    private void initUserInfo() {
        UserInfo uinfo = PassportManager.getCurrentUserInfo();
        // A non-blank last icon URL is loaded as a circle-cropped image; a blank one shows the
        // bundled placeholder drawable instead.
        if (!PBUtils.isBlank(uinfo.getLastIcon())) {
            RoundingParams mRounding = new RoundingParams();
            mRounding.setRoundAsCircle(true);
            GenericDraweeHierarchy hierarchy = avatarView.getHierarchy();
            // Builds a default hierarchy when the view has none, so the circle rounding can still
            // be applied to it.
            if (hierarchy == null) {
                hierarchy = new GenericDraweeHierarchyBuilder(getResources()).build();
            }
            hierarchy.setRoundingParams(mRounding);
            avatarView.setHierarchy(hierarchy);
            avatarView.setImageURI(Uri.parse(uinfo.getLastIcon()));
        } else {
            avatarView.setImageResource(R.drawable.psdk_my_main_login_img);
        }
        nameView.setText(uinfo.getUserAccount());
        // Stored way to tag: 1 gives tag 4; 4 gives tag 2 if isQqAvailable; 2 gives tag 3 if
        // isWeiboAvailable; 29 gives tag 1 if isFingerprintLoginAvailable. For example, "2" with
        // Weibo available sets tag 3 and the psdk_resns_wb text and icon.
        String loginWay = LoginPrefs.getLastLoginWay();
        if (CallerUtils.isNotEmpty(loginWay)) {
            int type;
            try {
                type = Integer.parseInt(loginWay);
            } catch (NumberFormatException e) {
                // A non-numeric stored value becomes 0, which has no case and so falls to the
                // default branch and redirects.
                type = 0;
            }
            // Set by every failed availability check and by unknown ways, so that the single
            // replaceUIPage call below handles all of these cases.
            boolean needRedirect = false;
            switch (type) {
                case 1:
                    submitRow.setTag((byte) 4);
                    submitTextView.setText(R.string.psdk_resns_bd);
                    submitTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.psdk_icon_resns_bd, 0, 0, 0);
                    break;
                case 4:
                    if (otherWayView.isQqAvailable()) {
                        submitRow.setTag((byte) 2);
                        submitTextView.setText(R.string.psdk_resns_qq);
                        submitTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.psdk_icon_resns_qq, 0, 0, 0);
                    } else {
                        needRedirect = true;
                    }
                    break;
                case 2:
                    if (otherWayView.isWeiboAvailable()) {
                        submitRow.setTag((byte) 3);
                        submitTextView.setText(R.string.psdk_resns_wb);
                        submitTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.psdk_icon_resns_wb, 0, 0, 0);
                    } else {
                        needRedirect = true;
                    }
                    break;
                case 29:
                    // Passing false leaves out the isDeviceSecure part of the check.
                    if (LoginWayChecker.isFingerprintLoginAvailable(mActivity, false)) {
                        submitRow.setTag((byte) 1);
                        submitTextView.setText(R.string.psdk_resns_wx);
                        submitTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.psdk_icon_resns_wx, 0, 0, 0);
                    } else {
                        needRedirect = true;
                    }
                    break;
                default:
                    needRedirect = true;
                    break;
            }
            if (needRedirect) {
                // The button is left untagged on this path, so handleOtherWayClick ignores any
                // click on it.
                mActivity.replaceUIPage(UiId.LOGIN_SMS.ordinal(), true, null);
            }
        } else {
            mActivity.replaceUIPage(UiId.LOGIN_SMS.ordinal(), true, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null check covers callbacks that arrive before setupViews has assigned otherWayView.
        if (otherWayView != null) {
            otherWayView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (otherWayView != null) {
            otherWayView.release();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-applies the top-right button each time the page becomes visible again, and not only
        // when setupViews first runs.
        if (!hidden) {
            initTopRightButton();
        }
    }

    /**
     * includeView must be set before setupViews looks up views in it, and setupViews must finish
     * before initUserInfo writes to those views. initUserInfo may request the SMS page replacement
     * before the intent handling, onUICreated and the finger check run.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        includeView = view;
        setupViews();
        initUserInfo();
        PassportManager.getConfig().getIntentHandler().handleIntent(mActivity.getIntent(), getRpage());
        onUICreated();
        checkFingerLogin(mActivity);
    }

    /**
     * The cast means the host activity must be a PhoneAccountActivity; any other host throws
     * ClassCastException.
     */
    protected void checkFingerLogin(Activity activity) {
        FingerLoginHelper.startDefaultFingerCheck((PhoneAccountActivity) activity);
    }
}
