/*
 * Entry activity for the small-change checkout; it picks its first screen from the integer
 * "page_type" intent extra. A value of 1 starts the payment flow, 2 opens the first step of
 * setting a payment password, 3 offers the fingerprint-pay recommendation, and any other value,
 * including a missing extra, closes the activity. The payment flow parses the order JSON and the
 * optional wallet JSON, copies the wallet's password and fingerprint flags onto the order, and
 * then uses the PassportBridge support check to choose fingerprint pay or plain small-change pay.
 * Each screen is a new fragment, given its presenter and arguments before showFragment.
 */
package com.velreren.financesdk.forpay.smallchange.activity;

import android.os.Bundle;
import android.text.TextUtils;

import android.support.v4.app.Fragment;

import com.iqiyi.finance.fingerprintpay.bridge.PassportBridge;
import com.iqiyi.finance.fingerprintpay.callback.SupportCallback;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.log.ErrorLogger;
import com.velreren.financesdk.forpay.manager.PayCallbackHolder;
import com.velreren.financesdk.forpay.callback.ResultCallback;
import com.velreren.financesdk.forpay.base.PayBaseFragment;
import com.velreren.financesdk.forpay.base.WBaseActivity;
import com.velreren.financesdk.forpay.bankcard.presenters.FingerprintRecommendPresenter;
import com.velreren.financesdk.forpay.smallchange.fragment.FingerprintPayFragment;
import com.velreren.financesdk.forpay.smallchange.fragment.PlusFingerprintPayRecommandState;
import com.velreren.financesdk.forpay.smallchange.fragment.SetPwdFirstStepFragment;
import com.velreren.financesdk.forpay.smallchange.fragment.SmallchangePayFragment;
import com.velreren.financesdk.forpay.smallchange.model.OrderInfoModel;
import com.velreren.financesdk.forpay.smallchange.model.WalletInfoModel;
import com.velreren.financesdk.forpay.smallchange.presenter.SetPwdForPayPresenter;
import com.velreren.financesdk.forpay.smallchange.presenter.SmallChangeFingerprintPayPresenter;
import com.velreren.financesdk.forpay.smallchange.presenter.SmallChangePayPresenter;
import com.velreren.financesdk.forpay.util.JsonUtil;
import com.velreren.financesdk.forpay.util.WindowUtil;
import com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard;

import java.util.List;

/**
 * 零钱收银台入口Activity
 */
public class SmallChangePlusPayActivity extends WBaseActivity {

    /**
     * Set only by initPayFlow and passed as a Serializable to both pay fragments; it stays null on
     * the password-setting and recommendation paths.
     */
    private OrderInfoModel orderInfo;

    /**
     * 支持指纹时显示开通指纹支付推荐页，否则回调结果并关闭
     */
    private void showFingerprintRecommend() {
        // The result arrives through a callback: when fingerprint is not supported, -1 with an
        // empty message is reported to the shared pay result callback, if one exists, and the
        // activity then closes.
        PassportBridge.checkFingerprintSupport(new SupportCallback() {
            @Override
            public void onSupportResult(boolean quickGetPayPwd, int supportType) {
                ErrorLogger.log("FingerprintPayFragment", "queryFingerprint:" + quickGetPayPwd);
                if (quickGetPayPwd) {
                    PlusFingerprintPayRecommandState frag = new PlusFingerprintPayRecommandState();
                    FingerprintRecommendPresenter presenter = new FingerprintRecommendPresenter(SmallChangePlusPayActivity.this, frag);
                    frag.setPresenter(presenter);
                    Bundle bundle = new Bundle();
                    // The recommendation page receives an empty pay-result JSON string.
                    bundle.putString("pay_result_json_data", "");
                    frag.setArguments(bundle);
                    showFragment(frag, true, false);
                } else {
                    ResultCallback mPayResultCallback = PayCallbackHolder.payResultCallback;
                    if (mPayResultCallback != null) {
                        mPayResultCallback.onResult(-1, "");
                    }
                    finish();
                }
            }
        });
    }

    private void toSetPwdPage() {
        SetPwdFirstStepFragment coinPhonePayFragment = new SetPwdFirstStepFragment();
        SetPwdForPayPresenter presenter = new SetPwdForPayPresenter(coinPhonePayFragment);
        coinPhonePayFragment.setPresenter(presenter);
        Bundle bundle = new Bundle();
        coinPhonePayFragment.setArguments(bundle);
        showFragment(coinPhonePayFragment, true, true);
    }

    private void initPayFlow() {
        String intentData = getIntent().getStringExtra("data");
        String walletInfoData = getIntent().getStringExtra("walletInfo");
        // Without order data the activity closes at once; the wallet info is optional and only
        // adds its flags to the order.
        if (TextUtils.isEmpty(intentData)){
            finish();
            return;
        }
        orderInfo = JsonUtil.parseOrderInfo(intentData);
        if (!TextUtils.isEmpty(walletInfoData)) {
            WalletInfoModel walletInfoModel = JsonUtil.parseWalletInfo(walletInfoData);

            if (walletInfoModel != null && orderInfo != null) {
                // orderInfo is checked for null here as well, so a failed order parse skips this
                // block and the activity closes below.
                orderInfo.setIs_wallet_pwd_set(walletInfoModel.getIs_pwd_set());
                orderInfo.setIs_fp_open(walletInfoModel.getIs_fp_open());
            }
        }

        // Also catches a failed order parse, since parseOrderInfo's result is checked only here.
        if (orderInfo == null) {
            finish();
            return;
        }
        // The fingerprint page is tried only when is_fp_open is positive, and even then the device
        // check can fall back to plain small-change pay.
        if (orderInfo.getIs_fp_open() > 0) {
            PassportBridge.checkFingerprintSupport(new SupportCallback() {
                @Override
                public void onSupportResult(boolean quickGetPayPwd, int supportType) {
                    ErrorLogger.log("FingerprintPayFragment", "queryFingerprint:" + quickGetPayPwd);
                    if (quickGetPayPwd) {
                        showFingerprintPay(supportType);
                    } else {
                        showSmallChangePay();
                    }
                }
            });
        } else {
            showSmallChangePay();
        }
    }

    /**
     * 显示零钱支付--指纹支付页面
     */
    public void showFingerprintPay(int supportType) {
        FingerprintPayFragment mFingerprintPayFragment = new FingerprintPayFragment();
        Bundle bundle = new Bundle();
        // The supportType reported by the device check is forwarded unchanged to the fingerprint
        // page.
        bundle.putInt("supportType", supportType);
        bundle.putSerializable("OrderInfoModel", orderInfo);
        mFingerprintPayFragment.setArguments(bundle);
        SmallChangeFingerprintPayPresenter mSmallChangeFingerprintPayPresenter = new SmallChangeFingerprintPayPresenter(mFingerprintPayFragment);
        mFingerprintPayFragment.setPresenter(mSmallChangeFingerprintPayPresenter);
        showFragment(mFingerprintPayFragment, false, false);
    }

    @Override
    public void onBackPressed() {
        // Every PayBaseFragment in the manager, not only the visible one, is notified before the
        // default back handling runs.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null && fragmentList.size()>0) {
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof PayBaseFragment) {
                    ((PayBaseFragment)fragment).onActivityBackPressed();
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtil.applyWindowStyle(this);
        // The password keyboard is dismissed both when the activity starts and again in onDestroy.
        PasswordKeyboard.dismiss();
        setContentView(R.layout.f_smallchange_pay_maincontainer);

        // getIntExtra defaults to 0 when the extra is missing, and 0 falls through to finish.
        switch (getIntent().getIntExtra("page_type", 0)) {
            // 零钱支付
            case 1 : initPayFlow(); break;
            // 设置支付密码
            case 2 : toSetPwdPage(); break;
            // 开通指纹支付
            case 3 : showFingerprintRecommend(); break;
            default: finish();
        }
    }

    @Override
    protected void onDestroy() {
        PasswordKeyboard.dismiss();
        super.onDestroy();
    }

    /**
     * 显示零钱支付页面
     */
    public void showSmallChangePay() {
        SmallchangePayFragment fragment = new SmallchangePayFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("OrderInfoModel", orderInfo);
        fragment.setArguments(bundle);
        SmallChangePayPresenter presenter = new SmallChangePayPresenter(fragment);
        fragment.setPresenter(presenter);
        showFragment(fragment, false, false);
    }
}
