/*
 * Opens the account login screen for a caller and reports the outcome once the user returns.
 * onPause saves login state as that screen covers this one, and the next onResume has the
 * presenter compare it with the current state. A change leads to onLoginResult, which fires seed,
 * behavior-trigger and history requests on a true result. No change leads to onLoginFailed. Both
 * deliver a result keyed by callerId and finish.
 */
package com.iqiyi.acg.userinfo.passport;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.ResultListener2;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.router2.AcgRouterUtils;
import com.iqiyi.acg.runtime.tracking.AppState;

import app.login.lite.keyboard.AccountUiHelper;

public class PassportWrapperActivity extends AcgBaseCompatMvpActivity<PassportLoginPresenter>
        implements PassportLoginView {

    private boolean firstResume = true;

    private long callerId;

    /**
     * Held in a field while the behavior trigger runs; its handler does nothing.
     */
    private AcgRouterUtils.TriggerCallback routerCallback;

    private void openAccountActivity() {
        AccountUiHelper.toAccountActivity(this, 1);
    }

    /**
     * Sends a fire-and-forget request to the task component with an empty result listener, built
     * on AppState.context rather than this activity; triggerGetSeedInfo works the same way with
     * another action.
     */
    private void triggerCheckSeedAdopt() {
        Bundle b = new Bundle();
        b.putString("ACTION", "ACTION_CHECK_SEED_ADOPT");
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_TASK_COMPONENT");
        builder.setContext(AppState.context);
        builder.putAll(b);
        builder.build().enqueue(new ResultListener2() {
            @Override
            public void onResult(MarchResponse response) {

            }
        });
    }

    private void triggerGetSeedInfo() {
        Bundle b = new Bundle();
        b.putString("ACTION", "ACTION_GET_SEED_INFO");
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_TASK_COMPONENT");
        builder.setContext(AppState.context);
        builder.putAll(b);
        builder.build().enqueue(new ResultListener2() {
            @Override
            public void onResult(MarchResponse response) {

            }
        });
    }

    /**
     * Delivers a SUCCESS result with the flag as payload for any flag; only a true flag adds the
     * seed requests, the behavior trigger and the history notice. The trigger is registered under
     * this class's simple name, the same key finish() releases.
     */
    @Override
    public void onLoginResult(Boolean isSuccess) {
        MarchResult result = new MarchResult(isSuccess, MarchResult.ResultType.SUCCESS);
        MarchManager.deliverResult(callerId, result);
        if(isSuccess != null && isSuccess) {
            triggerGetSeedInfo();
            triggerCheckSeedAdopt();
            routerCallback = new AcgRouterUtils.TriggerCallback() {
                @Override
                public void onTriggerResult(String taskName, String taskDesc, boolean isThrottle, boolean isTrigger) {
                }
            };
            // 以登录行为触发任务组件
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(PassportWrapperActivity.class.getSimpleName(), "BEHAVIOR_LOGIN", getIntent().getExtras(), routerCallback);
        }
        // 通知历史记录组件
        if(isSuccess != null && isSuccess) {
            Bundle params = new Bundle();
            params.putInt("action", 7);
            MarchManager.RequestBuilder builder = MarchManager.createBuilder("AcgHistoryComponent");
            builder.setContext(this);
            builder.putAll(params);
            builder.build().enqueue(response -> {
            });
        }
        finish();
    }

    /**
     * Runs on both the success and failure paths, turning off the exit animation and releasing the
     * trigger registered under this class's simple name.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
        AcgRouterUtils.INSTANCE.releaseTriggerTaskDisposable(PassportWrapperActivity.class.getSimpleName());
    }

    /**
     * Delivers a FAIL result with no payload, then sends ACTION_ASSIGN_KEY with KEY_LEAVE_TO_LOGIN
     * set to false to the task component before finishing.
     */
    @Override
    public void onLoginFailed() {
        MarchResult result = new MarchResult(null, MarchResult.ResultType.FAIL);
        MarchManager.deliverResult(callerId, result);
        Bundle b = new Bundle();
        b.putString("ACTION", "ACTION_ASSIGN_KEY");
        b.putBoolean("KEY_LEAVE_TO_LOGIN", false);
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_TASK_COMPONENT");
        builder.setContext(this);
        builder.putAll(b);
        builder.build().enqueue(new ResultListener2() {
            @Override
            public void onResult(MarchResponse response) {

            }
        });
        finish();
    }

    /**
     * Makes the status bar transparent before super.onCreate. A missing CallerId extra reads as -1
     * and aborts with an exception before the account screen opens.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ScreenUtils.setStatusBarColor2(this, 1,true,Color.TRANSPARENT);

        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        callerId = getIntent().getLongExtra("CallerId", -1);
        if(callerId == -1) {
            throw new RuntimeException("CallerId can not be null");
        }
        openAccountActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 储存本次登录状态, 方便对比登录状态变化
        mPresenter.saveLoginState();
    }

    /**
     * The first resume follows onCreate while the account screen is just opening, so only later
     * resumes check login state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(firstResume) {
            firstResume = false;
            return;
        }
        mPresenter.checkLoginState();
    }

    @Override
    public PassportLoginPresenter getPresenter() {
        return new PassportLoginPresenter(this, callerId);
    }
}
