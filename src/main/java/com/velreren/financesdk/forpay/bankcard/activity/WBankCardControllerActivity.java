/*
 * Reads an int "actionId" extra and a JSON "data" extra from the launching intent and shows one of
 * two fragments: the bank card number verification screen or the unbind card screen. Each fragment
 * gets a presenter built with this activity, then receives arguments copied from the JSON.
 * onCreate and onNewIntent run the same dispatch, so a new intent sent to a running instance opens
 * its flow here. On destroy it clears the launcher callback and resets the password keyboard
 * popup.
 */
package com.velreren.financesdk.forpay.bankcard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.log.Logger;
import com.velreren.financesdk.forpay.bankcard.verify.BankCardVerifyPresenter;
import com.velreren.financesdk.forpay.bankcard.verify.UnbindCardPresenter;
import com.velreren.financesdk.forpay.bankcard.presenter.BankCardLauncher;
import com.velreren.financesdk.forpay.util.JsonUtil;
import com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard;
import com.velreren.financesdk.forpay.bankcard.fragment.WUnbindBankCardState;
import com.velreren.financesdk.forpay.bankcard.fragment.WVerifyBankCardNumState;
import com.velreren.financesdk.forpay.base.WBaseActivity;
import com.velreren.financesdk.forpay.base.toast.ToastUtils2;

import org.json.JSONObject;

/**
 * 银行卡验证与解绑入口
 */
public class WBankCardControllerActivity extends WBaseActivity {
    /**
     * Read from the "actionId" extra; -1 when the extra is absent, which falls to the error toast
     * branch.
     */
    private int actionId;

    /**
     * Dispatches on actionId: 1001 opens verification and 1002 opens unbinding. Any other value,
     * including -1 for a missing extra, only shows a parameter error toast and leaves the
     * container empty.
     */
    private void registerFinishReceiver() {
        switch (actionId) {
            case 1001:
                openBankCardVerify();
                break;
            case 1002:
                openUnbindBankCard();
                break;
            default:
                ToastUtils2.showToast(this, getString(R.string.p_w_req_param_error));
                break;
        }
    }

    private void openBankCardVerify() {
        try {
            // A null or malformed "data" extra makes the JSONObject constructor throw; the catch
            // only logs it, so no fragment is shown.
            JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("data"));
            String orderCode = JsonUtil.readString(jsonObject, "order_code");
            String fromPage = JsonUtil.readString(jsonObject, "fromPage");

            Bundle bundle = new Bundle();
            bundle.putString("order_code", orderCode);
            bundle.putString("fromPage", fromPage);
            // contract is "1" only when fromPage is non-empty and not "from_bank_card_pay". For
            // example, an empty fromPage or "from_bank_card_pay" gives "0" and also sets the
            // window background to color 0, which is fully transparent.
            if (!TextUtils.isEmpty(fromPage) && !"from_bank_card_pay".equals(fromPage)) {
                bundle.putString("contract", "1");
            } else {
                getWindow().getDecorView().setBackgroundColor(0);
                bundle.putString("contract", "0");
            }
            WVerifyBankCardNumState bankCardNumState = new WVerifyBankCardNumState();
            // The presenter is not kept by the activity; it receives the activity and the fragment
            // before the fragment is shown.
            new BankCardVerifyPresenter(this, bankCardNumState);
            bankCardNumState.setArguments(bundle);
            showFragment(bankCardNumState, true, false);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private void openUnbindBankCard() {
        try {
            JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("data"));
            String bank_code = JsonUtil.readString(jsonObject, "bank_code");
            String bank_name = JsonUtil.readString(jsonObject, "bank_name");
            String card_id = JsonUtil.readString(jsonObject, "card_id");
            String card_type = JsonUtil.readString(jsonObject, "card_type");
            String bank_icon = JsonUtil.readString(jsonObject, "bank_icon");
            String pay_type = JsonUtil.readString(jsonObject, "pay_type");
            String card_num_last = JsonUtil.readString(jsonObject, "card_num_last");

            // Read under the JSON key "is_wallet_pwd_set" but passed to the fragment under the key
            // "isSetPwd".
            String isWalletPwdSet = JsonUtil.readString(jsonObject, "is_wallet_pwd_set");

            final WUnbindBankCardState wunbindBankCardState = new WUnbindBankCardState();
            new UnbindCardPresenter(this, wunbindBankCardState);

            Bundle bundle = new Bundle();
            //正常解绑银行卡参数
            bundle.putString("bank_code", bank_code);
            bundle.putString("bank_name", bank_name);
            bundle.putString("card_id", card_id);
            bundle.putString("card_type", card_type);
            bundle.putString("bank_icon", bank_icon);
            bundle.putString("pay_type", pay_type);
            bundle.putString("card_num_last", card_num_last);
            bundle.putString("isSetPwd", isWalletPwdSet);

            wunbindBankCardState.setArguments(bundle);
            showFragment(wunbindBankCardState, true, false);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_controller_trans_maincontainer);
        actionId = getIntent().getIntExtra("actionId", -1);
        registerFinishReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BankCardLauncher.clearCallback();
        PasswordKeyboard.resetPopup(); //解绑银行卡的时候有密码键盘
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so the open methods, which call getIntent(), read the new extras
        // rather than those of the first launch.
        setIntent(intent);
        actionId = getIntent().getIntExtra("actionId", -1);
        registerFinishReceiver();
    }
}
