/*
 * Shared base for account pages hosted in PhoneAccountActivity: subclasses supply a page tag and
 * an rpage value, and the base sends pingbacks with that rpage when the UI is created and when
 * back is pressed. Its navigation helpers cast mActivity to PhoneAccountActivity, so a page that
 * calls them must be hosted there or the cast throws.
 */
package com.iqiyi.pui.base;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.Pingback2;

import app.login.lite.keyboard.AccountUiHelper;
import app.ui.dialog.ViewThemer;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.util.PassportHelper;

public abstract class AccountBaseUIPage extends PUIPage {

	protected abstract String getPageTag();
	protected abstract String getRpage();

	protected View includeView = null;


	/**
	 * 切换帐号界面
	 */
	public void changeAccout() {
		// Chooses the next login page: SMS login when the session key is "LoginByMobileUI", the
		// LOGIN_MOBILE page when the mobile prefetch succeeded, and SMS login in every other case.
		PhoneAccountActivity activity = (PhoneAccountActivity) mActivity;
		if ("LoginByMobileUI".equals(LoginState.getInstance().getSessionKey())) {
			activity.openUIPage(UiId.LOGIN_SMS.ordinal());
		} else if(PassportHelper.isMobilePrefechSuccess()){
			activity.openUIPage(UiId.LOGIN_MOBILE.ordinal());
		}else {
			activity.openUIPage(UiId.LOGIN_SMS.ordinal());
		}
	}

	/**
	 * 初始化账号注册按钮
	 */
	protected void initTopRightButton() {
		final PhoneAccountActivity activity = (PhoneAccountActivity) mActivity;
		TextView topRightBtn = activity.getTopRightButton();
		topRightBtn.setVisibility(View.VISIBLE);
		topRightBtn.setText(R.string.psdk_phone_register);
		topRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden first so it does not stay open over the register page
				// that replaces this one.
				AccountUiHelper.hideSoftkeyboard(activity);
				activity.replaceUIPage(UiId.REGISTER.ordinal(), null);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses are reported to two pingback channels; reporting does not consume the
		// event, and the base class still decides the return value.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AltPingbackSender.sendPassportAct("psprt_back", getRpage());
			Pingback2.sendCancel(getRpage());
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Applies theming to the host activity, then reports the page view under getRpage().
	 */
	protected void onUICreated() {
		ViewThemer.applyToActivity(mActivity);
		AltPingbackSender.sendAct(getRpage());
	}
}
