/*
 * Reads the Qiyi ids from `QyContext` and, once `init()` is called, reacts to login state changes
 * reported by `UserInfoHelper`. When a user becomes logged out, it logs out of the chat session
 * and clears the invite and red-dot data. While logged in, it logs into the chat session and sends
 * a request to the collection component. Only on a change from logged out to logged in does it
 * also fire four task component requests and an invite code request. Every March request is sent
 * with an empty listener, so results are ignored.
 */
package com.iqiyi.acg.app.module.account;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.acg.biz.cartoon.invite.InviteController;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoCallback;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.ResultListener2;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.reddot.RedDotManager;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import im.session.core.SessionManager2;

import org.velreren.context.QyContext;

public class QiyiIdProviderImpl implements QiyiIdProvider {

    /**
     * Without `init()`, this listener is never registered and none of the login or logout handling
     * happens.
     */
    private UserInfoCallback userInfoListener = new UserInfoCallback() {

        @Override
        public void onResult(boolean isSuccess, AcgUserInfo fromUserInfo, AcgUserInfo toUserInfo) {
            // A failed update, or one missing either user snapshot, is ignored entirely, with no
            // login or logout work.
            if(isSuccess && fromUserInfo != null && toUserInfo != null){
                // 登出状态变登录状态
                if(toUserInfo.isLogin){
                    // When both snapshots are logged in, this block is skipped, but the chat login
                    // and the collection request below still run.
                    if (!fromUserInfo.isLogin) {
                        getUserSeedTaskList();
                        checkSeedAdopt();
                        getSeedInfo();
                        getUserTaskList();

                        InviteController.getInstance().requestInviteCode();
                    }

                    //登录聊天室
                    SessionManager2.login(UserInfoHelper.getUserId(), UserInfoHelper.getUserName(), UserInfoHelper.getAuthCookie());
                    // Sends `action` 10 to `AcgCollectionComponent` using `AppState.appContext`;
                    // the response is discarded.
                    Bundle bundle = new Bundle();
                    bundle.putInt("action", 10);
                    MarchManager.RequestBuilder builder = MarchManager.createBuilder("AcgCollectionComponent");
                    builder.setContext(AppState.appContext);
                    builder.putAll(bundle);
                    builder.build().enqueue(new ResultListener2() {
                        @Override
                        public void onResult(MarchResponse marchResponse) {

                        }
                    });
                }else{
                    // Runs whenever the new state is not logged in, even if the old state was
                    // already logged out.
                    SessionManager2.logout();
                    //登出需清除全局邀请码状态数据
                    InviteController.getInstance().clearInviteData();
                    //登出需清除全局红点数据
                    RedDotManager.getInstance().clearByUser();
                }

            }
        }
    };
    @Override
    public String getQiyiId(Context context) {
        return QyContext.getQiyiId();
    }

    @Override
    public String getQiyiIdV2(Context context) {
        return QyContext.getQiyiIdV2(context);
    }

    @Override
    public void init() {
        // The class's simple name is the registration key, and the listener field is passed as the
        // callback.
        UserInfoHelper.registerUserInfoListener(QiyiIdProviderImpl.class.getSimpleName(), userInfoListener);
    }

    /**
     * Each of the four task helpers sends a bundle whose `ACTION` key names the request to
     * `ACG_TASK_COMPONENT`, using `AppState.appContext`, and ignores the response. They are
     * enqueued one after another with no dependency between them.
     */
    private void checkSeedAdopt(){
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_CHECK_SEED_ADOPT");
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_TASK_COMPONENT");
        builder.setContext(AppState.appContext);
        builder.putAll(bundle);
        builder.build().enqueue(new ResultListener2() {
            @Override
            public void onResult(MarchResponse marchResponse) {
        }
        });
    }

    private void getSeedInfo() {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_GET_SEED_INFO");
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_TASK_COMPONENT");
        builder.setContext(AppState.appContext);
        builder.putAll(bundle);
        builder.build().enqueue(new ResultListener2() {
            @Override
            public void onResult(MarchResponse marchResponse) {

            }
        });
    }

    /**
     * Unlike the other helpers, this one also sets `KEY_SEED_LIST_REQUEST_TYPE` to `reward`.
     */
    private void getUserSeedTaskList() {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_GET_USER_SEED_TASK_LIST");
        bundle.putString("KEY_SEED_LIST_REQUEST_TYPE", "reward");
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_TASK_COMPONENT");
        builder.setContext(AppState.appContext);
        builder.putAll(bundle);
        builder.build().enqueue(new ResultListener2() {
            @Override
            public void onResult(MarchResponse marchResponse) {

            }
        });
    }

    private void getUserTaskList() {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_GET_USER_TASK_LIST");
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_TASK_COMPONENT");
        builder.setContext(AppState.appContext);
        builder.putAll(bundle);
        builder.build().enqueue(new ResultListener2() {
            @Override
            public void onResult(MarchResponse marchResponse) {

            }
        });
    }
}
