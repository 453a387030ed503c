/*
 * Hosts the VIP cashier on behalf of a caller and reports back to it. onCreate reads the caller id
 * and has the presenter open the cashier. onPause stores VIP and login state as the cashier covers
 * this screen. When the user returns, onRestart shows a loading dialog and onResume has the
 * presenter re-check against that stored state. The presenter then calls onLoginResult or
 * onLoginFailed, and each delivers a MarchResult keyed by callerId and finishes without animation.
 */
package com.iqiyi.acg.userinfo.passport;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.iqiyi.acg.basewidget.BaseLineLoadingDialog;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.ResultListener2;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.baseutils.AcgLog;

public class ComicVipWrapperActivity extends AcgBaseCompatMvpActivity<ComicVipWrapperPresenter> implements ComicVipWrapperView {
    /**
     * When true, onRestart skips the loading dialog.
     */
    private boolean skipLoading = false;
    /**
     * Read from the CallerId extra; MarchManager.deliverResult uses it to address the outcome.
     */
    private long callerId;

    private BaseLineLoadingDialog loadingDialog;

    /**
     * True until the first onResume, which comes right after onCreate and is skipped.
     */
    private boolean firstResume = true;

    protected void dismissLoading() {
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
    }

    /**
     * Builds, configures and shows the dialog only when none exists yet, so a second call does
     * nothing; a failure in show() is only logged.
     */
    protected void showLoading() {
        if(loadingDialog == null){
            loadingDialog = new BaseLineLoadingDialog(this,"加载中...");
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
            try{
                loadingDialog.show();
            }catch (Exception e){
                AcgLog.infoObject(e.getMessage());
            }
        }

    }

    /**
     * Reports SUCCESS with the given flag as payload even when it is false or null; only a true
     * flag also triggers the task component with the login behavior.
     */
    @Override
    public void onLoginResult(Boolean isSuccess) {
        MarchResult result = new MarchResult(isSuccess, MarchResult.ResultType.SUCCESS);
        MarchManager.deliverResult(callerId, result);
        if(isSuccess != null && isSuccess) {
            Bundle b = new Bundle();
            b.putString("ACTION", "ACTION_TRIGGER_BY_BEHAVIOR");
            b.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_LOGIN");
            MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_TASK_COMPONENT");
            builder.setContext(this);
            builder.putAll(b);
            builder.build().enqueue(new ResultListener2() {
                @Override
                public void onResult(MarchResponse response) {

                }
            });
        }
        finish();
    }

    /**
     * Passing 0, 0 right after super.finish() turns off the exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onLoginFailed() {
        MarchResult result = new MarchResult(null, MarchResult.ResultType.FAIL);
        MarchManager.deliverResult(callerId, result);
        finish();
    }

    /**
     * A missing CallerId extra reads as the -1 default and aborts creation with an exception
     * before the cashier opens.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        callerId = getIntent().getLongExtra("CallerId", -1);
        String fc = getIntent().getStringExtra("key_fun_fc");
        if(callerId == -1) {
            throw new RuntimeException("CallerId can not be null");
        }
        mPresenter.startVipCashier(this, fc);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy and the reference cleared after it.
        dismissLoading();
        super.onDestroy();
        loadingDialog = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 储存本次会员状态, 方便对比
        if(mPresenter != null) mPresenter.saveVipState();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if(skipLoading) return;
        showLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(firstResume) {
            firstResume = false;
            return;
        }
        if(mPresenter != null) mPresenter.checkVipStatus();
    }

    @Override
    public ComicVipWrapperPresenter getPresenter() {
        return new ComicVipWrapperPresenter();
    }
}
