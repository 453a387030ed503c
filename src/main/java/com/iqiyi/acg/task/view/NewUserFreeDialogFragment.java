/*
 * Shows the new-user free-reading gift dialog. onCreateView wires the buttons, sends a page
 * pingback and starts an async fetch of the dialog picture, which is written into the image view
 * when the server replies. The confirm label is chosen from the login state at creation, but both
 * click handlers check login again at click time. A logged-out confirm opens navigation and flags
 * AcgTaskManager that the user left to log in. When the dialog is dismissed while the user is
 * logged in, user info is refreshed and the all-free task check runs again with this fragment's
 * arguments.
 */
package com.iqiyi.acg.task.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoErrorCallback;
import com.iqiyi.acg.runtime.basemodel.FreeDlgBean;
import com.iqiyi.acg.runtime.baseutils.Logger2;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.task.AcgTaskManager;
import com.iqiyi.acg.task.R;
import com.iqiyi.acg.task.controller.NewUserFreeController;
import com.iqiyi.acg.task.utils.TaskCommonUtils;
import com.iqiyi.dataloader.apis.ComicApi;
import com.iqiyi.dataloader.beans.CartoonServerBean;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewUserFreeDialogFragment extends BaseTaskDialogFragment {
    SimpleDraweeView dlgImage;
    TextView confirmButton;
    ImageView closeButton;
    /**
     * Login state at view creation; it only picks the confirm label.
     */
    boolean loggedIn;

    @Override
    public void onDismissed() {
        super.onDismissed();
        if(UserInfoHelper.isLogin()){
            UserInfoHelper.refreshUserInfo((UserInfoErrorCallback) null);
            // Copies the arguments into a new bundle, so an empty bundle is passed when the
            // fragment has none.
            Bundle args = new Bundle();
            if (getArguments() != null) {
                args.putAll(getArguments());
            }
            AcgTaskManager.INSTANCE.checkAllFreeTask(args, null);
        }
    }

    void loadRemoteImage() {
        Logger2.error(defaultTag, "Set remote image");
        // The call is enqueued, so its result arrives in the callback after onCreateView has
        // already returned.
        ApiFactory.createService(ComicApi.class, ApiConfig.getBaseUrl()).getFreeDialogProp(TaskCommonUtils.buildCommonParams(), "comic-rn-operate-free-dlg").enqueue(new Callback<CartoonServerBean<FreeDlgBean>>() {
            @Override
            public void onResponse(Call<CartoonServerBean<FreeDlgBean>> call, Response<CartoonServerBean<FreeDlgBean>> response) {
                // Accepts only HTTP 200 with a body whose code matches the server's success code;
                // any other reply leaves the image unchanged.
                if(response.code() == 200 && response.body() != null && response.body().code.equals("A00000")) {
                    Logger2.error(defaultTag, "new user dlg http response: " + response.toString());
                    FreeDlgBean bean = response.body().data;
                    // value holds a JSON string, and the picture URL is read from its "dlg_pic"
                    // key.
                    String content = bean.value;
                    Logger2.error(defaultTag, "transform gson: " + content);

                    String url = null;
                    try {
                        Gson gson = new Gson();
                        FreeDlgBean.FreeDlgInfo info = gson.fromJson(content, FreeDlgBean.FreeDlgInfo.class);
                        if (info != null)
                            Logger2.error(defaultTag, "url is: " + info.content);
                        JSONObject jsonObject = new JSONObject(content);
                        url = jsonObject.getString("dlg_pic");
                    } catch (JSONException | JsonParseException e) {
                        e.printStackTrace();
                    }
                    if (url != null)
                        dlgImage.setImageURI(url);
                    Logger2.error(defaultTag, "set image url done");
                }
            }

            @Override
            public void onFailure(Call<CartoonServerBean<FreeDlgBean>> call, Throwable t) {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.dialogfragment_newuser_free, null);
        NewUserFreeController.INSTANCE.getNewUserFreeDay();
        loggedIn = UserInfoHelper.isLogin();
        dlgImage = (SimpleDraweeView) contentView.findViewById(R.id.dialog_new_free_day);

        confirmButton = contentView.findViewById(R.id.dialog_new_free_btn);
        confirmButton.setText(loggedIn ? "我收下了" : "登录领取礼包");
        // Both branches end in confirm(). Logged-out users are first sent through navigate, with
        // the leave-to-login flag set.
        confirmButton.setOnClickListener(v -> {
            if(!UserInfoHelper.isLogin()) {
                TaskCommonUtils.navigate(getContext(), null);
                AcgTaskManager.INSTANCE.setLeaveToLogin(true);
                AcgTaskManager.INSTANCE.sendClickPingBack("nufreeread2", "yhnl0201", "login_nl");
            }else {
                AcgTaskManager.INSTANCE.sendClickPingBack("nufreeread", "yhnu0201", "get_nu");
            }
            confirm();
        });

        closeButton = contentView.findViewById(R.id.dialog_new_free_close);
        // Sends the cancel pingback that matches the current login state, then closes.
        closeButton.setOnClickListener(v -> {
            if(!UserInfoHelper.isLogin()){
                AcgTaskManager.INSTANCE.sendClickPingBack("nufreeread2", "yhnl0201", "cancel_nl");
            }
            else {
                AcgTaskManager.INSTANCE.sendClickPingBack("nufreeread", "yhnu0201", "cancel_nu");
            }
            close();
        });

        AcgTaskManager.INSTANCE.sendPagePingBack("nufreeread", null, null);

        // Started last, after dlgImage is bound, because the response handler writes into it.
        loadRemoteImage();
        return contentView;
    }
}
