/*
 * Bank card payment screen. onCreate reads the extras: actionId 1015 opens a fixed card password
 * form, and any other value parses the order fields and asks BankCardPayPresenter through
 * selectPayWay whether to pay by fingerprint or by password. The ValueListener answer then does
 * one of three things: builds or restores WBankCardPayState through refreshPayState, starts the
 * fingerprint dialog, or finishes the activity. The activity also acts as the BankCardVerifyView
 * for loading, error and verification result calls. A successful verification reports -1 through
 * BankCardLauncher.callback, and backing out of the last fragment reports -199. The SMS dialog is
 * inflated from a ViewStub on the first showSmsDialog call.
 */
package com.velreren.financesdk.forpay.bankcard.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewStub;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.pingback.PingbackEvent;
import com.velreren.financesdk.forpay.pingback.PingbackSender;
import com.velreren.financesdk.forpay.pingback.PingbackTracker;
import com.velreren.financesdk.forpay.log.Logger;
import com.velreren.financesdk.forpay.launcher.ActivityLauncher;
import com.velreren.financesdk.forpay.bankcard.contract2.BankCardBaseView;
import com.velreren.financesdk.forpay.bankcard.contract2.BankCardVerifyView;
import com.velreren.financesdk.forpay.bankcard.presenter.BankCardLauncher;
import com.velreren.financesdk.forpay.bankcard.presenter.BankCardPayPresenter;
import com.velreren.financesdk.forpay.bankcard.verify.SmsVerifyPresenter;
import com.velreren.financesdk.forpay.cardpay.listener.ResultCallback;
import com.velreren.financesdk.forpay.cardpay.listener.ValueListener;
import com.velreren.financesdk.forpay.base.dialog.PayDialog;
import com.velreren.financesdk.forpay.util.DialogUtil;
import com.velreren.financesdk.forpay.util.JsonUtil;
import com.velreren.financesdk.forpay.util.PayCommonUtils;
import com.velreren.financesdk.forpay.util.ActivityUtil;
import com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard;
import com.velreren.financesdk.forpay.bankcard.fragment.WBankCardPayState;
import com.velreren.financesdk.forpay.bankcard.fragment.WFingerprintPayRecommandState;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardModel;
import com.velreren.financesdk.forpay.base.WBaseActivity;
import com.velreren.financesdk.forpay.base.view.NewSmsDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行卡支付页：指纹支付流程与短信验证码弹窗
 */

public class WBankCardPayActivity extends WBaseActivity implements BankCardVerifyView {
    private static final String TAG = WBankCardPayActivity.class.getSimpleName();
    private String orderCode;
    private String isWalletPwdSet;
    private String partner;
    /**
     * Parsed from the "data" extra in onCreate; stays null on the 1015 path and when parsing
     * fails.
     */
    private JSONObject payData = null;

    /**
     * 收银台-银行卡支付：检测是否开启指纹支付。
     */
    private BankCardPayPresenter fingerprintPayManager;//银行卡支付模式（指纹支付接口回调）
    /**
     * Set in onCreate from a string extra, defaulting to 0, and overwritten by refreshPayState. It
     * is passed to selectPayWay and into the fragment as "is_fp_open".
     */
    private int fpOpenStatus;//是否开启指纹支付-取值：0   1
    /**
     * Null until the first fragment is built; refreshPayState uses null to choose between building
     * the fragment and restoring the existing one.
     */
    private WBankCardPayState payState;

    private int actionId;
    /**
     * When non-empty it describes one specific card. openBankCardPay then parses it instead of the
     * first "cards" entry and turns off card switching.
     */
    private String extraData;

    private NewSmsDialog smsDialog;
    @Nullable
    private ViewStub smsDialogStub;
    /**
     * Used as the "isSetPwd" argument on the 1015 path.
     */
    private static final String IS_CHECK_IDENTITY = "0";

    private void reportPayFailed() {
        PingbackEvent pbMqp = PingbackTracker.create("t", "20");
        pbMqp.add("rpage", "input_paycode_card2nd");
        // The cast requires the object returned by create to also be a PingbackSender; otherwise a
        // ClassCastException is thrown here.
        PingbackSender pbSqp = (PingbackSender) pbMqp;
        pbSqp.add("rseat", "error_msg");
        pbSqp.add("block", "input_code");
        pbSqp.add("mcnt", "to pay failed");
        pbSqp.send();
    }

    private void openBankCardPay() {
        try {
            boolean canCardSwitch = true; //未指定银行卡时可以切换卡

            WBankCardModel cardModel = new WBankCardModel();
            if (!TextUtils.isEmpty(extraData)) {
                cardModel.parseExtraCard(extraData);
                canCardSwitch = false;
            } else
                cardModel.parasCard(JsonUtil.readArray(payData, "cards").getJSONObject(0));

            String from = getIntent().getStringExtra("from");
            if (TextUtils.isEmpty(from)) {
                // Defaults to "noneCashier" when the launcher gave no "from" extra.
                from = "noneCashier";
            }

            payState = new WBankCardPayState();
            // Registers this activity as the fragment's verify view.
            payState.setVerifyView(this);
            //走短信验证的接口
            new SmsVerifyPresenter(this, payState);

            Bundle bundle = new Bundle();
            bundle.putBoolean("canCardSwitch", canCardSwitch);
            bundle.putString("order_code", orderCode);
            bundle.putString("isSetPwd", isWalletPwdSet);
            bundle.putString("partner", partner);

            bundle.putString("card_id", cardModel.card_id);
            bundle.putString("bank_name", cardModel.bank_name);
            bundle.putString("bank_code", cardModel.bank_code);
            bundle.putString("card_num_last", cardModel.card_num_last);
            bundle.putString("card_type", cardModel.card_type);

            bundle.putBoolean("secondCheckIdentity", cardModel.secondCheckIdentity);
            bundle.putBoolean("cardValidityDisplay", cardModel.cardValidityDisplay);
            bundle.putBoolean("cardCvv2Display", cardModel.cardCvv2Display);
            bundle.putString("from", from);

            // Copies fpOpenStatus as it is when the fragment is built.
            bundle.putInt("is_fp_open", fpOpenStatus);

            payState.setArguments(bundle);
            showFragment(payState, true, false);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * 运营商手机充值校验银行卡密码
     */
    private void openPlusPay() {
        try {
            payState = new WBankCardPayState();

            //走短信验证的接口
            new SmsVerifyPresenter(this, payState);

            Bundle bundle = new Bundle();
            // The 1015 path passes fixed flags and no order or card fields: no switching, no
            // second identity check, no validity or CVV2 inputs.
            bundle.putBoolean("canCardSwitch", false);
            bundle.putString("isSetPwd", IS_CHECK_IDENTITY);
            bundle.putBoolean("secondCheckIdentity", false);
            bundle.putBoolean("cardValidityDisplay", false);
            bundle.putBoolean("cardCvv2Display", false);
            bundle.putBoolean("fromplus", true);

            payState.setArguments(bundle);
            showFragment(payState, true, false);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * 更新指纹支付后，fragment的页面显示
     */
    private void refreshPayState(int refreshState) {
        // Stored before either branch, so a newly built fragment picks the value up through
        // "is_fp_open".
        fpOpenStatus = refreshState;
        if (payState == null) {
            openBankCardPay();
        } else {
            payState.restoreSavedState();
        }
    }

    /**
     * 收银台-银行卡支付：获取开启指纹的支付状态，按支付状态，刷新银行卡支付页面。
     */
    public void checkFingerprintPay(final String cardId) {
        //Step1-获取开启指纹的支付状态。
        fingerprintPayManager.selectPayWay(fpOpenStatus, new ValueListener() {
            @Override
            public void onProgress(int isPayByFingerprint, int isOpenState) {
                // The first argument selects the mode. 0 opens password payment. 1 starts the
                // fingerprint dialog when cardId is non-empty, and otherwise builds the page with
                // status 1. Any other value, e.g. 2, finishes the activity.
                switch (isPayByFingerprint) {
                    case 0://密码支付
                        refreshPayState(0);
                        break;
                    case 1://启动指纹支付
                        Logger.log("WBankCardPayActivity", "startFingerprintPay:");
                        if (!TextUtils.isEmpty(cardId)) {
                            //Step2-启动指纹dialog。
                            fingerprintPayManager.payByFingerprint(isOpenState, cardId, orderCode, new ResultCallback() {
                                @Override
                                public void onProgress(int progress, int state) {
                                    // Only progress 0 falls back to password payment; other
                                    // progress values are ignored here.
                                    if (progress == 0) {
                                        refreshPayState(0);
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    showFingerprintCancelDialog();
                                }

                                @Override
                                public void onCancel() {
                                    refreshPayState(0);
                                }
                            });
                        } else {
                            refreshPayState(1);
                        }
                        break;
                    default://退出收银台
                        finish();
                        break;
                }
            }
        });
    }


    @Override
    public void popBackStackOrFinish() {
        try {
            // 如果支付密码键盘是显示状态，优先将它关闭
            if (PasswordKeyboard.dismiss()) {
                return;
            }

            // With exactly one fragment left, backing out pops it, reports -199 to the launcher
            // callback if one is set, and finishes after a 500 ms delay.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                getSupportFragmentManager().popBackStack();
                if (BankCardLauncher.callback != null) {
                    BankCardLauncher.callback.onPayResult(-199, "");
                    Logger.log(TAG, "WPayResultConstants.W_PAY_RESULT_USER_CANCEL: -199");
                }
                ActivityUtil.finishDelayed(this, 500);
            } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                // The fingerprint recommendation page is restored instead of being popped.
                if (getCurrentFragment() instanceof WFingerprintPayRecommandState) {
                    ((WFingerprintPayRecommandState) getCurrentFragment()).restoreSavedState();
                } else {
                    getSupportFragmentManager().popBackStack();
                }
            } else {
                // With no back stack entries the activity finishes directly.
                super.finish();
            }
        } catch (Exception e) {
            Logger.logException(e);
            // Any exception during back handling still ends the activity.
            super.finish();
        }
    }

    public void registerFinishReceiver() {
        // Hides the SMS dialog only when it has been inflated and is currently shown.
        if (smsDialog != null && smsDialog.isShown()) {
            smsDialog.hideDialog();
        }
    }

    /**
     * 指纹支付已取消弹窗
     */
    public void showFingerprintCancelDialog() {
        PayDialog dialog = PayDialog.createWithView(this, null);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        dialog.setCancelable(false);
        dialog.setSubMessage(getString(R.string.f_fingerprint_pay_cancel_cotent));
        dialog.setWhiteButton(getString(R.string.f_fingerprint_pay_cancel_left), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The left button falls back to password payment.
                refreshPayState(0);
            }
        });
        dialog.setOrangeButton(getString(R.string.f_fingerprint_pay_cancel_right), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The right button only goes back when a specific card was passed in extraData;
                // otherwise it just closes the dialog.
                if (!TextUtils.isEmpty(extraData)) {
                    goBack();
                }
            }
        });
        dialog.show();
    }

    public boolean isSmsDialogShowing() {
        return smsDialog != null && smsDialog.isShown();
    }

    public void showSmsDialog(@NonNull String phoneNumber, @NonNull String token,
                              @Nullable NewSmsDialog.VerifySmsCallback smsCallback) {
        // The first call inflates the stub and stores that call's callback. Later calls reuse the
        // same dialog and ignore their smsCallback argument.
        if (smsDialog == null) {
            smsDialog = (NewSmsDialog) smsDialogStub.inflate().findViewById(R.id.sms_dialog);
            smsDialog.setOnVerifySmsCallback(smsCallback);
        }
        // If the dialog is already visible, the new phone number and token are not applied.
        if (!smsDialog.isShown()) {
            smsDialog.showSmsDialog(phoneNumber, token);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showProgress() {
        // A progress request from the presenter rebuilds or restores the page in password mode.
        refreshPayState(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_base_trans_bank_pay_maincontainer);
        //显示填写短信验证码dialog
        smsDialogStub = (ViewStub) findViewById(R.id.sms_dialog_stub);
        actionId = getIntent().getIntExtra("actionId", -1);

        // The status arrives as a string; a non-empty value must be a decimal integer for
        // Integer.parseInt.
        String status = getIntent().getStringExtra("fpOpenStatus");
        if (!PayCommonUtils.isEmptyOrNull(status)) {
            fpOpenStatus = Integer.parseInt(status);
        } else {
            fpOpenStatus = 0;
        }

        // The 1015 path skips the JSON parsing and does not create fingerprintPayManager, so that
        // field stays null on this path.
        if (actionId == 1015) {//从运营商充值进入
            openPlusPay();
        } else {
            try {
                payData = new JSONObject(getIntent().getStringExtra("data"));
                orderCode = JsonUtil.readString(payData, "order_code");
                isWalletPwdSet = JsonUtil.readString(payData, "is_wallet_pwd_set");
                partner = JsonUtil.readString(payData, "partner");

                // Read inside the try, so a JSON failure earlier in the block leaves extraData
                // null, which is treated as empty.
                extraData = getIntent().getStringExtra("extraData");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            fingerprintPayManager = new BankCardPayPresenter(this);

            // Without extraData, checkFingerprintPay receives card_id from this newly constructed,
            // unparsed model.
            WBankCardModel cardModel = new WBankCardModel();
            if (TextUtils.isEmpty(extraData)) {
                checkFingerprintPay(cardModel.card_id);
            } else {
                cardModel.parseExtraCard(extraData);
                //当该卡需要二次校验时，走密码支付
                if (cardModel.secondCheckIdentity) {
                    refreshPayState(0);
                } else {
                    //不需要二次校验时走指纹支付
                    checkFingerprintPay(cardModel.card_id);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityLauncher.clear();
        BankCardLauncher.clearCallback();
    }

    //---------------------接口回调(指纹支付)------------------------
    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void dismissProgress() {
        dismissDialogs();
    }

    @Override
    public void showError(int type, String phoneNumber) {
        // Switches the presenter to pay mode 1 and runs the pay way selection again, so the
        // listener in checkFingerprintPay chooses the next screen.
        fingerprintPayManager.setPayMode(1);
        checkFingerprintPay(phoneNumber);
    }

    @Override
    public void setPresenter(BankCardBaseView presenter) {
        // The pay presenter is made in onCreate (BankCardPayPresenter); nothing is handed in.
    }

    @Override
    public void showError(String errorMessage) {
        dismissProgress();
        DialogUtil.showMessage(this, errorMessage, "");
    }

    @Override
    public void onVerifyResult(boolean result, String message) {
        // On success, confirming the dialog reports -1 to the launcher callback and goes back; on
        // failure only the message is shown. reportPayFailed runs after either branch.
        dismissProgress();
        if (result) {
            DialogUtil.showDialog(this,
                    "", message,
                    "", "",
                    0, 0, new DialogUtil.OnConfirmListener() {
                        @Override
                        public void onConfirm(PayDialog dialog) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }

                            if (BankCardLauncher.callback != null) {
                                BankCardLauncher.callback.onPayResult(-1, "");
                            }
                            goBack();
                        }
                    });
        } else {
            DialogUtil.showMessage(this, message, "");
        }
        reportPayFailed();
    }

    @Override
    public void goBack() {
        // Calls the base back handling directly, bypassing this class's keyboard check and -199
        // report.
        super.popBackStackOrFinish();
    }
}
