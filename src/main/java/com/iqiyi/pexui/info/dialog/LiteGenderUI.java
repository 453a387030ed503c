/*
 * Shows a half-screen gender picker and sends the choice to the server. Checking a radio button
 * sets the gender field and enables save. A save click sends the gender through
 * updatePersonalInfo; on "success" the cached user is updated and finishAfterSave opens the
 * birthday screen if it is still needed, or closes the host activity.
 */
package com.iqiyi.pexui.info.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.UserPrefs;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.lite.LiteBaseFragment;

import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import ui.dialog.DialogHelper;

public class LiteGenderUI extends LiteBaseFragment
{

    private View rootView;
    private TextView titleText;
    private ImageView closeButton;
    private TextView saveButton;
    private RadioGroup genderGroup;

    /**
     * Stays "-1" until a radio button is checked; the left option maps to "1" and any other
     * checked id maps to "0".
     */
    private String gender = "-1";

    private void finishAfterSave()
    {
        UserPrefs.setGender(false);
        // After gender comes the birthday step, which replaces this fragment; with nothing left,
        // the host activity closes.
        if(UserPrefs.needsBirthday()) {
            dismiss();
            LiteBirthUI.show(activity);
        } else {
            finishHostActivity();
        }
    }

    @Override
    protected void handleBackKey()
    {
        finishHostActivity();
    }

    protected View inflateView()
    {
        return View.inflate(activity, R.layout.psdk_half_info_gender_select, null); 
    }

    public void showLoading()
    {
        // Disabling save during the request blocks repeat submissions; hideLoading turns it back
        // on.
        saveButton.setEnabled(false);
        activity.showLoginLoadingBar(getString(R.string.psdk_tips_saving));
    }

    public void hideLoading()
    {
        saveButton.setEnabled(true);
        activity.dismissLoadingBar();
    }

    public static void show(LiteAccountActivity activity) 
    {
        new LiteGenderUI().showFragment(activity, "LiteGenderUI");
    }

    @NonNull
    @Override
    public View createContentView(Bundle savedInstanceState)
    {
        rootView = inflateView();
        titleText = (TextView)rootView.findViewById(R.id.psdk_half_info_title);
        closeButton = (ImageView)rootView.findViewById(R.id.psdk_half_info_close);
        genderGroup = (RadioGroup)rootView.findViewById(R.id.psdk_half_info_gender_group);
        saveButton = (TextView)rootView.findViewById(R.id.psdk_half_info_save);
        titleText.setText(R.string.psdk_half_info_select_gender_title);
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.psdk_half_info_images_left) {
                    gender = "1";
                } else {
                    gender = "0";
                }
                saveButton.setEnabled(true);
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                showLoading();
                // Only the gender argument is filled, so the request carries the current value of
                // the gender field.
                PassportExtraApi.updatePersonalInfo("", gender, "", "", "", "", new ResponseCallback<String>() {
                    @Override
                    public void onFailed(Object arg0) {
                        if(!isAdded()) return;
                        hideLoading();
                        ToastHelper.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                    }

                    @Override
                    public void onSuccess(String response) {
                        if(!isAdded()) return;
                        hideLoading();
                        if(!TextUtils.isEmpty(response) && "success".equals(response)) {
                            UserInfo user = PassportManager.getUserInfo();
                            user.getLoginResponse().gender = gender;
                            PassportManager.saveUserInfo(user);
                            ToastHelper.showToast(activity, R.string.psdk_half_info_save_success);
                            finishAfterSave();
                        } else if(response.startsWith("P00181")) {
                            // For "P00181#msg" the dialog shows "msg"; the dismiss listener is
                            // null, so this screen stays open.
                            int start = response.indexOf("#");
                            String msg = response.substring(start + 1);
                            DialogHelper.showSignInFailedDialog(activity, msg, null);
                        } else {
                            ToastHelper.showToast(activity, R.string.psdk_half_info_save_failed);
                        }
                    }
                });
                // This click event is reported right after the request starts, without waiting for
                // the response.
                AltPingbackSender.sendPassportActEmbed("psprt_gend_ok", "psprt_embed_gend");
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finishHostActivity();
                AltPingbackSender.sendPassportActEmbed("psprt_close", "psprt_embed_gend");
            }
        });
        AltPingbackSender.sendActEmbed("psprt_embed_gend");
        return wrapView(rootView);
    }

}
