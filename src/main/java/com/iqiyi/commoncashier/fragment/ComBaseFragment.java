/*
 * Abstract base for the cashier's payment fragments: it shows the paying animation, turns a
 * payment result into either a result page or a toast plus a finished activity, and sets the
 * activity result through finishWithState. Poll, timeout and countdown work each run on a
 * Timer/TimerTask pair kept in fields; cancelTimers stops the first two, and the countdown pair
 * cancels itself when it reaches zero. reportQos and the two pay-type builders turn fragment state
 * and pay-type lists into strings for QoS pingbacks and statistics. onCreate reads the feature
 * flag and initialises CashierConfigurator with it before subclasses use the fragment.
 */
package com.iqiyi.commoncashier.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.iqiyi.basepay.log.PayLogger;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.SkinUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.util.UriUtils;
import com.iqiyi.basepay.dialog.PayDialog;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.api.env.ApiEnvironment;
import com.iqiyi.basepay.base2.PayBaseFragment;
import com.iqiyi.basepay.pingback.PingbackStep;
import com.iqiyi.basepay.pingback.QosDataModel;
import com.iqiyi.basepay.pingback.QosPingbackSender;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.config.CashierConfigurator;
import com.iqiyi.commoncashier.activity.QYCommonPayActivity;
import com.iqiyi.payment.manage.PayManager;
import com.iqiyi.payment.model.CashierPayResultInternal;
import com.iqiyi.payment.model.OrderParams;
import com.iqiyi.payment.pay.PayProcessor;
import com.iqiyi.payment.paytype.models.PayType;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ComBaseFragment extends PayBaseFragment {
    /**
     * Read from ApiEnvironment in onCreate and passed to CashierConfigurator.init, so it is only
     * meaningful after onCreate has run.
     */
    protected boolean hasFeatureFlag;

    //onStart中初始化，onStop中计算
    protected long stopDuration = 0;
    /**
     * Set in onStart; onStop subtracts it from the current time to get stopDuration, the
     * milliseconds the fragment was started.
     */
    protected long startTime = 0;
    protected String partnerCode = "";
    protected String sourceCode = "";
    protected String cashierType = "";
    protected String payChannel = "";
    protected String diyTag = "";
    /**
     * Replaced with a new model on each reportQos call, so it holds only the data of the most
     * recent report.
     */
    public QosDataModel qosDataModel;//qos埋点的数据
    /**
     * Poll and timeout pairs are stopped together by cancelTimers; a field is null once its timer
     * has been cancelled or was never started.
     */
    protected Timer pollTimer = null;
    protected TimerTask pollTask = null;
    protected Timer timeoutTimer = null;
    protected TimerTask timeoutTask = null;
    /**
     * The countdown pair is not touched by cancelTimers; CountdownTask cancels and nulls both
     * fields itself when the count reaches zero.
     */
    protected Timer countdownTimer = null;
    protected TimerTask countdownTask = null;
    protected PayProcessor payProcessor;
    protected PayManager payManager;
    /**
     * Shared by startCountdown, which resets it to 3, and CountdownTask, which decrements it once
     * per tick on the timer thread.
     */
    protected int countdownSeconds = 3;
    /**
     * Sent as the sub-state when the timeout dialog finishes the activity; it is read at click
     * time, so a value set after the dialog opens is still used.
     */
    protected int paySubState = 0;

    private PayDialog timeoutDialog;

    protected long lastPayTime = 0;

    /**
     * Receives countdown ticks on the UI thread: updateTime for each remaining second above zero,
     * then close once.
     */
    interface CountdownCallback {
        void updateTime(int seconds);

        void close();
    }

    class CountdownTask extends TimerTask {

        private final CountdownCallback callback;

        CountdownTask(CountdownCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            // Decrement first, then test: starting at 3, the ticks give 2 (update), 1 (update), 0
            // (close), so close arrives about three seconds after startCountdown.
            if (--countdownSeconds > 0) {
                // With no activity the tick is skipped but the timer keeps running, so later ticks
                // still count down.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        callback.updateTime(countdownSeconds);
                    }
                });

            } else {

                // The callback is posted only if an activity is attached, but the timer is
                // cancelled on this branch either way.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.close();
                        }
                    });
                }

                countdownTimer.cancel();
                countdownTimer = null;

                countdownTask.cancel();
                countdownTask = null;

            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag must be read before CashierConfigurator.init because init takes it as an
        // argument.
        hasFeatureFlag = ApiEnvironment.hasFeature(getContext());
        CashierConfigurator.init(getContext(), hasFeatureFlag);
    }

    @Override
    public void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopDuration = System.currentTimeMillis() - startTime;
    }

    /**
     * Nothing is shown when isUISafe is false; card payments use a different loading animation
     * asset from every other pay type, including a null type.
     */
    protected void showPayLoading(PayType payType) {
        if (isUISafe()) {
            if(payType!=null&&"CARDPAY".equals(payType.payType)){
                showLoadingView(getString(R.string.pay_verifying_other), 0, "p_security_loading.json", 0);

            }else {
                showLoadingView(getString(R.string.pay_verifying_other), 0, "pay_loading.json", 0);
            }
        }
    }

    /**
     * Each timer and its task are cancelled separately and nulled, so calling this twice, or
     * before any timer exists, does nothing.
     */
    protected void cancelTimers() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }

        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
    }

    public void dismissTimeoutDialog() {
        if (timeoutDialog != null) {
            timeoutDialog.dismiss();
        }
    }

    /**
     * Any dialog already showing is dismissed first, so at most one timeout dialog is open through
     * this field.
     */
    public void showTimeoutDialog() {
        dismissTimeoutDialog();
        timeoutDialog = PayDialog.newInstance(getActivity(), null);
        timeoutDialog.setDialogBackground(ThemeManager.getInstance().getDrawable("dialog_bg_8dp_corner"));
        timeoutDialog.setDividerColor(ThemeManager.getInstance().getColor("color_ffeeeeee_26ffffff"));
        // A transparent button background (colour 0).
        timeoutDialog.setButtonBackground(new ColorDrawable(0));
        timeoutDialog.setPositiveButtonColor(ThemeManager.getInstance().getColor("color_ffff7e00_ffeb7f13"));
        timeoutDialog.setMessageText(getString(R.string.p_pc_dialog_timeout_content));
        // The OK button and the back key both dismiss the dialog and finish with result state
        // 640004 and the current paySubState.
        timeoutDialog.setPositiveButton(getString(R.string.p_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finishWithState(null, 640004, paySubState);
            }
        });
        timeoutDialog.setMessageTextColor(ThemeManager.getInstance().getColor("color_ff333333_dbffffff"));
        timeoutDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed by returning true; every other key returns false so the dialog
                // handles it as usual.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (dialog != null) {
                        dialog.dismiss();
                        finishWithState(null, 640004, paySubState);
                        return true;
                    }
                }
                return false;
            }
        });
        timeoutDialog.show();

    }

    protected void reportQos(String cashierType, String reqTime, String failType, String errorCode, String drawTime) {
        qosDataModel = new QosDataModel();
        qosDataModel.diy_step = PingbackStep.DEFAULT;
        qosDataModel.diy_tag = diyTag;
        qosDataModel.diy_reqtm = reqTime;
        qosDataModel.diy_backtm = "";
        qosDataModel.diy_failtype = failType;
        qosDataModel.diy_failcode = errorCode;
        // Empty source codes give an empty field; otherwise a prefix is added, e.g. "abc" becomes
        // "r_abc".
        qosDataModel.diy_src = CommonUtils.isEmpty(sourceCode) ? "" : ("r_" + sourceCode);
        qosDataModel.diy_drawtm = drawTime;
        qosDataModel.diy_cashier = cashierType;
        qosDataModel.diy_partner = partnerCode;
        qosDataModel.diy_quiet = "0";
        qosDataModel.diy_testmode = "0";
        qosDataModel.diy_getskutm = "0";
        qosDataModel.diy_iscache = "0";
        // 发送QOS的Pingback
        QosPingbackSender.send(qosDataModel);
    }

    // 处理支付结果回调
    protected void handlePayResult(Object result) {
        // instanceof is already false for null, so null and any other type take the else branch.
        if(null != result && result instanceof CashierPayResultInternal){
            showResultOrToast((CashierPayResultInternal)result);
        }else {
            // Finishes with state 610001 and no result data, then shows the generic success toast.
            finishWithSubState(null, 610001);
            PayToast.showToast(getActivity(), getActivity().getString(R.string.p_pay_success));
        }
    }

    //显示结果页还是直接关闭收银台
    private void showResultOrToast(CashierPayResultInternal result) {
        // A result page is shown only when the result asks for one and the UI can be changed;
        // otherwise the result's own message, or the generic success text, is toasted and the
        // activity finishes with 610001.
        if (result.isShowResultPage && isUISafe()) {
            // The cast assumes the host activity is a QYCommonPayActivity.
            String pageType = String.valueOf(((QYCommonPayActivity) getActivity()).getPageType());
            // The result fragment is chosen by this fragment's concrete class: full-screen and
            // half-screen QiDou fragments get their matching QiDou result page, all others the
            // common one.
            if (this instanceof QiDouFragment) {
                QiDouResultFragment resultFragment = QiDouResultFragment.newInstance(result, pageType);
                replaceContainerFragment(resultFragment, true);
            }else if (this instanceof QiDouHalfFragment) {
                QiDouResultHalfFragment resultFragment = QiDouResultHalfFragment.newInstance(result, pageType);
                replaceContainerFragment(resultFragment, true);
            }
            else {
                ComPayResultFragment resultFragment = ComPayResultFragment.newInstance((CashierPayResultInternal) result, pageType);
                replaceContainerFragment(resultFragment, true);
            }
        } else {
            if (!CommonUtils.isEmpty(result.getMessage())) {
                PayToast.showToast(getActivity(), result.getMessage());
            } else if (getActivity() != null) {
                PayToast.showToast(getActivity(), getActivity().getString(R.string.p_pay_success));
            }
            finishWithSubState(result, 610001);
        }
    }

    /**
     * Returns without doing anything when the activity is gone or already finishing, so repeated
     * calls from the dialog or result paths set the result at most once.
     */
    public void finishWithState(CashierPayResultInternal result, int resultState, int paySubState) {
        //当前context有可能已经finish
        if (getActivity() == null || getActivity().isFinishing())
            return;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("PAY_RESULT_STATE", resultState);
        bundle.putInt("PAY_RESULT_SUB_STATE", paySubState);

        // The serialised data is null when no result object is given, as on the timeout and
        // generic-success paths.
        bundle.putSerializable("PAY_RESULT_DATA", result == null ? null : result.generatePayResult());
        intent.putExtras(bundle);
        // RESULT_OK is always set; success or failure is carried only in the state and sub-state
        // extras.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    protected void finishWithSubState(CashierPayResultInternal result, int resultState) {
        finishWithState(result, resultState, 0);
    }

    /**
     * Returns null when the arguments hold no URI; otherwise partner order number, partner and
     * cashier type come from its query parameters and payOrder from the caller.
     */
    protected OrderParams buildPayOrder(String payOrder) {
        Uri uri = UriUtils.getUri(getArguments());
        OrderParams orderParams = null;
        if (uri != null) {
            orderParams = new OrderParams();
            orderParams.partnerOrderNo = uri.getQueryParameter("partner_order_no");
            orderParams.partner = uri.getQueryParameter("partner");
            orderParams.payOrder = payOrder;
            orderParams.cashierType = uri.getQueryParameter("cashierType");
        }
        return orderParams;
    }

    /**
     * Only a null check is made on type; the same string resource is used as both text and tag
     * before the view is made visible.
     */
    protected void setTextIfEnabled(TextView wcPayment, PayType type, int resId) {
        if (type == null || !isUISafe()) return;
        wcPayment.setText(getString(resId));
        wcPayment.setTag(getString(resId));
        wcPayment.setVisibility(View.VISIBLE);
    }

    /**
     * 组装支付方式列表的json参数
     */
    public String buildPayTypesJson(List<PayType> payTypes, int start) {
        String payTypesJson = "";
        if (null != payTypes && payTypes.size() > 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                if (payTypes.size() == 1) {
                    jsonObject.put("type", "single");
                } else {
                    jsonObject.put("type", "list");
                }

                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < payTypes.size(); i++) {
                    JSONObject object = new JSONObject();
                    object.put("sort", String.valueOf(start + i));
                    // Card payments are split into new and bound cards by whether cardId is empty;
                    // the card type is credit when the name contains the credit-card text,
                    // otherwise debit for bound cards and empty for new ones.
                    if("CARDPAY".equals(payTypes.get(i).payType)){
                        object.put("pay_type",CommonUtils.isEmpty(payTypes.get(i).cardId) ? "new_cardpay" : "binded_cardpay");
                        if(payTypes.get(i).name.contains("信用卡")) {
                            object.put("card_type ", "credit");
                        }
                        else {
                            object.put("card_type ", CommonUtils.isEmpty(payTypes.get(i).cardId) ? "" : "debit");
                        }

                    }else {
                        object.put("pay_type", payTypes.get(i).payType);
                        object.put("card_type ", "");
                    }
                    // The bank code is the text between the last "/" and the last "_" of the icon
                    // URL, e.g. "icons/bankx_2.png" gives "bankx"; if "_" comes before the last
                    // "/", the code is empty.
                    if (!CommonUtils.isEmpty(payTypes.get(i).iconUrl) && payTypes.get(i).iconUrl.contains("/") && payTypes.get(i).iconUrl.contains("_")) {
                        int startIndex = payTypes.get(i).iconUrl.lastIndexOf("/");
                        int endIndex = payTypes.get(i).iconUrl.lastIndexOf("_");
                        if (endIndex > startIndex) {
                            object.put("bank", payTypes.get(i).iconUrl.substring(startIndex + 1, endIndex));
                        } else {
                            object.put("bank", "");
                        }
                    } else {
                        object.put("bank", "");
                    }
                    if (!CommonUtils.isEmpty(payTypes.get(i).promotion)) {
                        object.put("activity", "Y");
                    } else {
                        object.put("activity", "N");
                    }
                    if (payTypes.get(i).is_hide.equals("1")) {
                        object.put("fold", "Y");
                    } else {
                        object.put("fold", "N");
                    }
                    jsonArray.put(object);
                }
                jsonObject.put("value", jsonArray);
            } catch (JSONException e) {
                PayLogger.log("CommonBaseFragment",e.toString());
            }

            payTypesJson = jsonObject.toString();
        }
        return payTypesJson;
    }

    /**
     * 组装支付方式列表的统计字段
     */
    public String buildPayTypesQuery(List<PayType> payTypes, boolean isNeedSort) {
        String payTypesQuery = "activity=N;fold=N";
        if (null != payTypes && payTypes.size() > 0) {
            boolean isFold = false;
            boolean isActivity = false;
            int lastSort = 0;
            for (int i = 0; i < payTypes.size(); i++) {
                if (!CommonUtils.isEmpty(payTypes.get(i).promotion)) {
                    isActivity = true;
                }
                if (payTypes.get(i).is_hide.equals("1")) {
                    isFold = true;
                }
                if (isNeedSort) {
                    lastSort = payTypes.get(i).sort;
                }
            }
            payTypesQuery = isActivity ? "activity=Y" : "activity=N";
            payTypesQuery = isFold ? (payTypesQuery + ";fold=Y") : (payTypesQuery + ";fold=N");
            payTypesQuery = isNeedSort ? (payTypesQuery + ";sort=" + String.valueOf(lastSort)) : payTypesQuery;
        }
        return payTypesQuery;
    }

    public void updateTitleBar(String title, int titleColor, int bgColor, int backgroundResid) {
        // Returns early before the layout is inflated; the title text and back button are set only
        // if found, and the back button falls back to the skin's "pic_top_back" when
        // backgroundResid is not positive.
        if (null == rootView) {
            return;
        }
        TextView tittleView = (TextView) findViewById(com.iqiyi.basepay.R.id.phoneTitle);
        if (null != tittleView) {
            tittleView.setText(title);
            tittleView.setTextColor(titleColor);
        }
        ((RelativeLayout) findViewById(R.id.phone_pay_title)).setBackgroundColor(bgColor);
        ImageView imageView = ((ImageView) findViewById(com.iqiyi.basepay.R.id.phoneTopBack));
        if (null != imageView) {
            if (backgroundResid > 0) {
                imageView.setBackgroundResource(backgroundResid);
            } else {
                SkinUtils.setViewBackground(imageView, "pic_top_back");
            }
        }
    }

    /**
     * The first value is delivered right away on the calling thread; later ticks come every second
     * after a one-second delay.
     */
    @UiThread
    protected void startCountdown(@NonNull CountdownCallback callback) {
        countdownSeconds = 3;

        callback.updateTime(countdownSeconds);

        countdownTimer = new Timer();
        countdownTask = new CountdownTask(callback);
        countdownTimer.schedule(countdownTask, 1000, 1000);
    }

}
