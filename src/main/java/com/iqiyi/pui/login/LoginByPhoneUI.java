/*
 * Phone number and password login page built on AbsPwdLoginUI. onViewCreated wires the region
 * picker, the clear button and watchers on both inputs, then restores the region from LoginPrefs
 * or picks a default from the Taiwan config. It then shows the logo. The login button is enabled
 * only while a password is typed and the phone entry passes openModifyPwdPage. Both watchers, a
 * returned region and unhiding the page re-check that rule. A region picked in
 * AreaCodeListActivity comes back through onActivityResult and is saved to LoginPrefs, and the
 * base class reads the values through getAreaCode, getAreaName and getPhoneNumber.
 */
package com.iqiyi.pui.login;

import app.login.lite.keyboard.AccountUiHelper;
import app.ui.dialog.ViewThemer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.utils.CallerUtils;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.LoginPrefs;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.areacode.AreaCodeListActivity;

public class LoginByPhoneUI extends AbsPwdLoginUI {
    private EditText phoneEdit;
    private TextView regionView;
    private ImageView deleteButton;
    /**
     * Set by performLogin or by a picked region. openModifyPwdPage switches on it, so it must be
     * non-null before that check reaches the switch.
     */
    private String areaCode;
    /**
     * Changed only by the password watcher; true while the password field is non-empty.
     */
    private boolean hasPassword;

    @Override
    protected int getContentLayoutId() {
        LoginState.getInstance().setDeviceKey(getPageTag());
        return R.layout.psdk_login_phone;
    }

    @Override
    protected String getPageTag() {
        return "LoginByPhoneUI";
    }

    @Override
    protected String getRpage() {
        return "account_login";
    }

    /**
     * 输入的账号是否可用：通过账号格式校验，或按区号校验手机号长度
     * （中国大陆 11 位，中国台湾 10 位，其他地区非空即可）
     */
    private boolean openModifyPwdPage() {
        // An empty entry always fails. An entry passing CallerUtils.isValidLoginAccount passes in
        // any region. Otherwise "86" needs exactly 11 characters and "886" exactly 10, and any
        // other code accepts any non-empty entry. For example, 10 digits under "86" fail, and 5
        // digits under "852" pass.
        if (phoneEdit.length() == 0) {
            return false;
        }
        if (CallerUtils.isValidLoginAccount(phoneEdit.getText().toString())) {
            return true;
        }
        switch (areaCode) {
            case "86"://中国大陆
                if (phoneEdit.length() != 11) {
                    return false;
                }
                break;
            case "886"://中国台湾
                if (phoneEdit.length() != 10) {
                    return false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void jumpToVerifyAccount() {
        // Same rule the text watchers apply directly to loginButton, here through the base-class
        // setter.
        setLoginButtonEnabled(this.hasPassword && openModifyPwdPage());
    }

    private void performLogin() {
        String regionCode = LoginPrefs.getRegionCode();
        String regionName = LoginPrefs.getRegionName();
        // If either saved value is missing, both the label and the area code come from the Taiwan
        // flag ("886" or "86"). This default is not written back to LoginPrefs.
        if (TextUtils.isEmpty(regionCode) || TextUtils.isEmpty(regionName)) {
            boolean isTwMode = PassportManager.getConfig().isTaiwan();
            regionView.setText(isTwMode ? R.string.psdk_phone_my_setting_region_taiwan :
                    R.string.psdk_phone_my_setting_region_mainland);
            areaCode = isTwMode ? "886" : "86";
        } else {
            areaCode = regionCode;
            regionView.setText(regionName);
        }
    }

    @Override
    protected String getAreaCode() {
        return areaCode;
    }

    @Override
    protected String getAreaName() {
        return regionView.getText().toString();
    }

    @Override
    protected String getPhoneNumber() {
        return phoneEdit.getText().toString();
    }

    public void showMustChangePwdTip() {
        // Performs view setup despite its name. It must run before performLogin, which writes to
        // regionView assigned here.
        regionView = (TextView) includeView.findViewById(R.id.phone_my_account_region_choice);
        regionView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AltPingbackSender.sendPassportAct("psprt_region", getRpage());
                AccountUiHelper.hideSoftkeyboard(mActivity);
                Intent intent = new Intent(mActivity, AreaCodeListActivity.class);
                // Request code 0 and area type 1 are what onActivityResult expects back from the
                // picker.
                intent.putExtra("KEY_AREA_TYPE", 1);
                startActivityForResult(intent, 0);
            }
        });
        this.deleteButton = (ImageView) includeView.findViewById(R.id.img_delete_t);
        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clearing the text fires the phone watcher, which hides this button and disables
                // login.
                LoginByPhoneUI.this.phoneEdit.setText(null);
            }
        });
        TextView protocolView = (TextView) includeView.findViewById(R.id.psdk_tv_protocol);
        AccountUiHelper.buildDefaultProtocolText(mActivity, protocolView);
        phoneEdit = (EditText) includeView.findViewById(R.id.et_phone);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            public void afterTextChanged(Editable editable) {
                if (editable != null && editable.length() > 0) {
                    LoginByPhoneUI.this.deleteButton.setVisibility(View.VISIBLE);
                } else {
                    LoginByPhoneUI.this.deleteButton.setVisibility(View.GONE);
                }
                LoginByPhoneUI.this.loginButton
                        .setEnabled(LoginByPhoneUI.this.hasPassword && openModifyPwdPage());
            }
        });
        // passwordInput, clearButton and loginButton are inherited, so they must already be bound
        // when this runs after super.onViewCreated.
        passwordInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            public void afterTextChanged(Editable editable) {
                if (editable != null && editable.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }

                // A null editable still hides the clear button but leaves hasPassword and the
                // login button as they were.
                if (editable == null) {
                    return;
                }
                hasPassword = editable.toString().length() != 0;
                loginButton.setEnabled(hasPassword && openModifyPwdPage());
            }
        });
        initTopRightButton();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is RESULT_OK; data is read without a null check once both codes match.
        if (requestCode == 0 && resultCode == -1) {
            Region region = (Region) data.getParcelableExtra("region");
            if (region != null) {
                this.areaCode = region.regionCode;
                // The area code is updated before the re-check, so the new region's length rule
                // applies. For example, 11 digits valid under "86" become invalid after switching
                // to "886", unless the text passes the account-format check.
                jumpToVerifyAccount();
                this.regionView.setText(region.regionName);
                LoginPrefs.setRegionCode(this.areaCode);
                LoginPrefs.setRegionName(region.regionName);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the page is shown again, the top-right button and the login button state are
        // refreshed.
        if (!hidden) {
            initTopRightButton();
            jumpToVerifyAccount();
        }
    }

    @Override
    protected Fragment getOtherWayFragment() {
        // The page serves as its own fragment for other login ways.
        return this;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views must be bound first, because performLogin writes the region label and the
        // phone watcher relies on areaCode.
        showMustChangePwdTip();
        performLogin();

        ImageView iconLogo = (ImageView) includeView.findViewById(R.id.iv_icon_logo);
        iconLogo.setImageDrawable(PassportManager.getSdkSettings().getLogoDrawable());
        ViewThemer.fadeInDelayed(iconLogo);
        // 初始化
        onUICreated();
    }
}
