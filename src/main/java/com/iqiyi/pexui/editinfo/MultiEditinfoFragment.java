/*
 * Base for the steps hosted by MultiEditInfoActivity, keeping a typed reference to that activity
 * from onAttach. saveInfo shows a loading bar and sends a personal-info update. On a plain
 * "success" reply it writes the non-empty values into the cached user info and, once the loading
 * animation finishes, calls the subclass's goToNextPage. Any other reply or a network failure is
 * shown to the user instead.
 */
package com.iqiyi.pexui.editinfo;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.psdk.base.PassportManager;

import app.ui.dialog.ViewThemer;
import ui.dialog.DialogHelper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.editinfo.MultiEditInfoActivity;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.basecore.widget.tips.ProgressLoadingDrawable;

public abstract class MultiEditinfoFragment extends Fragment {
    /**
     * Set in onAttach by casting the context, so attaching to any other activity type throws
     * ClassCastException.
     */
    protected MultiEditInfoActivity activity;

    protected abstract void goToNextPage();

    /**
     * The parameter order differs from updatePersonalInfo, which takes nickname, gender, birthday.
     * For example, saveInfo("abcd", "", "") changes only the cached uname.
     */
    protected void saveInfo(String nickName, String birthday, String gender) {
        activity.showLoadingBar(getString(R.string.psdk_tips_saving), false);
        PassportExtraApi.updatePersonalInfo(nickName, gender, birthday, "","", "", new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // The callback can arrive after the fragment is detached, when getString and the
                // activity are no longer usable, so it returns early.
                if (!isAdded()) { return; }
                if (!TextUtils.isEmpty(data) && data.equals("success")) {
                    activity.dismissLoadingBar(true, "保存成功", new ProgressLoadingDrawable.LoadListener() {
                        @Override
                        public void onLoad(int progress, int status, boolean end) {
                            // goToNextPage runs only when the loading animation reports end with
                            // status 2.
                            if (end && status == 2) {
                                goToNextPage();
                            }
                        }
                    });
                    // 该接口返回内容只有success字样，没有用户信息。
                    // 所以手动设置一下用户信息。
                    UserInfo userInfo = PassportManager.getUserInfo();
                    if (!TextUtils.isEmpty(nickName)) {
                        userInfo.getLoginResponse().uname = nickName;
                    }
                    if (!TextUtils.isEmpty(birthday)) {
                        userInfo.getLoginResponse().birthday = birthday;
                    }
                    if (!TextUtils.isEmpty(gender)) {
                        userInfo.getLoginResponse().gender = gender;
                    }
                    // Saved once, after all non-empty fields have been copied into the login
                    // response.
                    PassportManager.saveUserInfo(userInfo);
                } else {
                    // For replies starting with P00181, only the text after the first '#' is shown
                    // in a dialog. "P00181#msg" shows "msg"; with no '#', indexOf gives -1 and
                    // substring(0) shows the whole reply.
                    if (data.startsWith("P00181")) {
                        int index = data.indexOf('#');
                        activity.dismissLoadingBar();
                        DialogHelper.showSignInFailedDialog(activity, data.substring(index + 1), null);
                    } else {
                        // Any other reply text is shown as the failure message on the loading bar.
                        activity.dismissLoadingBar(false, data, null);
                    }
                }
            }

            @Override
            public void onFailed(Object object) {
                if (!isAdded()) { return; }
                activity.dismissLoadingBar(false, getString(R.string.psdk_tips_network_fail_and_try), null);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MultiEditInfoActivity) context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The theme is applied to the host activity each time a step's view is created.
        ViewThemer.applyToActivity(activity);
    }
}
