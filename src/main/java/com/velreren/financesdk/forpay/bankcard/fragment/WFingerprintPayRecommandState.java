/*
 * Shows a slide-up fragment that offers fingerprint payment after a payment, then reports the
 * payment result and closes. onCreate reads the result JSON and the originating page from the
 * arguments. onViewCreated wires the close, skip and confirm views and starts the delayed dimming
 * of the top area. Confirm registers a fingerprint through PassportBridge and, on success, asks
 * the server to enable fingerprint payment; failures show a dialog whose button leads to the same
 * exit. Every exit through restoreFromArguments or restoreSavedState passes status 1 and the
 * stored JSON to the static BankCardLauncher.callback when it is set, then closes screens
 * according to the originating page.
 */
package com.velreren.financesdk.forpay.bankcard.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.finance.fingerprintpay.request.FingerprintRequests;
import com.iqiyi.finance.fingerprintpay.callback.RegisterCallback;
import com.iqiyi.finance.fingerprintpay.bridge.PassportBridge;
import com.iqiyi.finance.fingerprintpay.model.BaseFingerprintPayResponse;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.paypwd.callback.PayResultCallback;
import com.velreren.financesdk.forpay.bankcard.presenter.BankCardLauncher;
import com.velreren.financesdk.forpay.bankcard.contract2.BankCardOfferBaseView;
import com.velreren.financesdk.forpay.bankcard.contract2.BankCardOfferPresenter;
import com.velreren.financesdk.forpay.base.WalletBaseFragment;
import com.velreren.financesdk.forpay.base.toast.ToastUtils2;
import com.velreren.financesdk.forpay.base.dialog.PayDialog;
import com.velreren.financesdk.forpay.base.webview.config.WebviewConfig;
import com.velreren.financesdk.forpay.util.ActivityUtil;
import com.velreren.financesdk.forpay.util.PayBaseInfoUtils;
import com.velreren.financesdk.forpay.util.PayCommonUtils;
import com.velreren.financesdk.forpay.tools.TextSpanUtils;
import com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard;
import com.velreren.net.adapter.Callback2;

import java.util.List;

/**
 * 建议开通指纹支付 场景UI
 */
public class WFingerprintPayRecommandState extends WalletBaseFragment implements View.OnClickListener, BankCardOfferPresenter {
    /**
     * Close icon; like the skip text, it exits through restoreFromArguments without enabling
     * anything.
     */
    private ImageView closeButton;
    /**
     * 跳过
     */
    private TextView jumpPassText;
    /**
     * 开启
     */
    private TextView confirmButton;
    /**
     * 信息
     */
    private TextView protocolText;

    /**
     * Payment result from the arguments, passed unchanged to the callback on exit; null when no
     * arguments were given.
     */
    private String payResultJson;
    private LinearLayout topTransparentLayout;
    /**
     * Created on the first failure and reused for later ones.
     */
    private PayDialog resultDialog;

    /**
     * Selects how restoreFromArguments closes screens. getInt yields 0 when the key is absent, and
     * 0 takes the default branch.
     */
    private int recommandFromPage = 0;

    /**
     * Page 1 and the default finish only this activity, and page 2 finishes through
     * ActivityUtil.finishAll. Page 3 first broadcasts the finish-list and finish-pay actions so
     * listening screens close, then calls finishAll. In each branch the callback runs before any
     * screen closes.
     */
    private void restoreFromArguments() {
        switch (recommandFromPage) {
            case 1: {
                PayResultCallback resultCallback = BankCardLauncher.callback;
                if (resultCallback != null) {
                    resultCallback.onPayResult(1, payResultJson);
                }
                getActivity().finish();
                break;
            }
            case 2: {
                PayResultCallback resultCallback = BankCardLauncher.callback;
                if (resultCallback != null) {
                    resultCallback.onPayResult(1, payResultJson);
                }
                ActivityUtil.finishAll(getActivity());
                break;
            }
            case 3: {
                PayResultCallback resultCallback = BankCardLauncher.callback;
                if (resultCallback != null) {
                    resultCallback.onPayResult(1, payResultJson);
                }

                // Both broadcasts are sent before finishAll, while this fragment's activity is
                // still there to send them.
                Intent finishListIntent = new Intent("receiver_action_finish_list");
                getActivity().sendBroadcast(finishListIntent);
                Intent finishPayIntent = new Intent("receiver_action_finish_pay");
                getActivity().sendBroadcast(finishPayIntent);
                ActivityUtil.finishAll(getActivity());
                break;
            }
            default: {
                PayResultCallback resultCallback = BankCardLauncher.callback;
                if (resultCallback != null) {
                    resultCallback.onPayResult(1, payResultJson);
                }
                getActivity().finish();
                break;
            }
        }
    }

    /**
     * 延时渐显顶部半透明背景
     */
    private void createViewStateBundle() {
        // Looks the layout up again only if onViewCreated has not already set it.
        if (topTransparentLayout == null) {
            topTransparentLayout = (LinearLayout) findViewOf(R.id.f_f_top_transparent_layout);
        }
        // The 500 ms delay lets the 500 ms enter slide from onCreateAnimation finish before the
        // 500 ms fade-in of the dim starts.
        topTransparentLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The runnable may run after the screen is gone, so it does nothing unless the
                // activity is still alive.
                if (isActivityAlive()) {
                    topTransparentLayout.setBackgroundColor(getResources().getColor(R.color.p_color_7F000000));
                    AlphaAnimation mShowAction = new AlphaAnimation(0.0f, 1.0f);
                    mShowAction.setDuration(500);
                    topTransparentLayout.startAnimation(mShowAction);
                }
            }
        }, 500);
    }

    /**
     * 开通未成功时弹出提示对话框
     */
    public void reportRetainPayCode(String payMessage) {
        // A null or empty message from the server falls back to the default failure text.
        if (TextUtils.isEmpty(payMessage)) {
            payMessage = getString(R.string.f_w_fingerprint_result_content);
        }
        if (resultDialog == null) {
            // Built once; later calls set a new message and button listener on the same dialog.
            resultDialog = PayDialog.createWithView(getActivity(), null);
        }
        // 设置文案
        resultDialog.setSubMessage(payMessage);
        resultDialog.setOrangeButton(getString(R.string.f_w_fingerprint_result_tips), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before restoreFromArguments, so it does not outlive its
                // activity when that activity finishes.
                dialog.dismiss();
                restoreFromArguments();
            }
        });
        resultDialog.show();
    }

    @Override
    protected void onResumeExtra() {
        super.onResumeExtra();
    }

    /**
     * Does the same report-and-finish as the default branch of restoreFromArguments, but ignores
     * the originating page.
     */
    public void restoreSavedState() {
        PayResultCallback resultCallback = BankCardLauncher.callback;
        if (resultCallback != null) {
            resultCallback.onPayResult(1, payResultJson);
        }
        getActivity().finish();
    }

    @Override
    protected boolean shouldHideOnPause() {
        return false;
    }

    @Override
    public void onClick(View view) {
        // Close and skip both leave without enabling fingerprint payment.
        if (view.getId() == R.id.close_btn || view.getId() == R.id.jump_pass_tv) {
            restoreFromArguments();
        } else if (view.getId() == R.id.confirm_btn) {
            //显示加载
            showLoading();
            //注册指纹
            PassportBridge.registerFingerprint(new RegisterCallback() {
                @Override
                public void onResult(int result) {
                    // Result 1 goes on to the server request. Any other result only clears the
                    // loading, leaving the user on this screen to retry or skip.
                    if (result == 1) {
                        FingerprintRequests.openFingerprint().enqueue(new Callback2<BaseFingerprintPayResponse>() {
                            @Override
                            public void onResponse(BaseFingerprintPayResponse response) {
                                // Loading is cleared first on every response, including a null
                                // one.
                                dismissDialogs(); //取消加载
                                if (response != null) {
                                    // Success needs a response that passes the code check and
                                    // whose data is the string "true". It exits, then shows msg as
                                    // a toast if the activity is still alive. A passing code with
                                    // other data, or a null response, leaves the screen open. A
                                    // failing code shows the dialog with the server msg.
                                    if ("".equals(response.code)) {
                                        if ("true".equals(response.data)) {
                                            //开通成功
                                            restoreFromArguments();
                                            if (isActivityAlive() && !PayCommonUtils.isEmptyOrNull(response.msg)) {
                                                ToastUtils2.showToast(getActivity(), response.msg);
                                            }
                                        }
                                    } else if (isActivityAlive()) {
                                        reportRetainPayCode(response.msg);
                                    }
                                }
                            }

                            @Override
                            public void onErrorResponse(Exception e) {
                                dismissDialogs(); //取消加载
                                // Network or parsing errors show the dialog with the default text,
                                // but only while the activity is alive to host it.
                                if (isActivityAlive()) {
                                    reportRetainPayCode(null);
                                }
                            }
                        });
                    } else {
                        // 指纹校验未通过
                        dismissDialogs(); //取消加载
                    }
                }
            });
        }
    }

    /**
     * 当界面创建的时候回调
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, payResultJson stays null and the page stays 0.
        if (getArguments() != null) {
            payResultJson = getArguments().getString("pay_result_json_data");
            recommandFromPage = getArguments().getInt("to_recommand_from_page");
        }
        PasswordKeyboard.dismiss();
    }

    @Override
    public void setPresenter(BankCardOfferBaseView bankCardOfferBaseView) {
    }

    @Override
    public void showLoading() {
        // Routes the presenter-facing loading call to the base fragment's showLoading5.
        showLoading5();
    }

    @Override
    public void showError(String errorMessage) {
        showErrorToast(errorMessage);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAni) {
        TranslateAnimation translateAnimation;
        // On entry the view slides up from one own height below to its place. On exit it slides
        // down by one height. Both slides last 500 ms.
        if (enter) {
            translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        } else {
            if (topTransparentLayout == null) {
                topTransparentLayout = (LinearLayout) findViewOf(R.id.p_top_transparent_layout);
            }
            // Clears the dim before the exit slide so the translucent backdrop does not move down
            // with the view.
            topTransparentLayout.setBackgroundColor(0);
            translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0F);
        }
        translateAnimation.setDuration(500);
        return translateAnimation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.f_w_recommand_view, container, false);
    }

    @Override
    public void onViewCreated(View initView, Bundle savedInstanceState) {
        super.onViewCreated(initView, savedInstanceState);
        closeButton = (ImageView) findViewOf(R.id.close_btn);
        jumpPassText = (TextView) findViewOf(R.id.jump_pass_tv);
        confirmButton = (TextView) findViewOf(R.id.confirm_btn);
        topTransparentLayout = (LinearLayout) findViewOf(R.id.f_f_top_transparent_layout);
        protocolText = (TextView) findViewOf(R.id.protocol_tv);
        closeButton.setOnClickListener(this);
        jumpPassText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Called after topTransparentLayout is assigned, so the delayed runnable finds it set.
        createViewStateBundle();

        //建议指纹支付信息
        protocolText.setText(TextSpanUtils.applyClickSpan(TextSpanUtils.buildSpannable(getString(R.string.f_w_fingerprint_desc)),
                ContextCompat.getColor(getContext(), R.color.f_w_fingerprint_desc_oriangec), new TextSpanUtils.SpanClickListener() {
            @Override
            public void onSpanClick(TextSpanUtils.SpanInfo spanInfo) {
                String url = "";
                if (!TextUtils.isEmpty(url)) {
                    //跳转到指定的URL
                    WebviewConfig.Builder builder = new WebviewConfig.Builder();
                    builder.setUrl(url);
                    WebviewConfig config = builder.build();
                    PayBaseInfoUtils.openWebview(getContext(), config);
                }
            }

            @Override
            public void onMultiSpanClick(TextSpanUtils.SpanInfo spanInfo, List<String> list) {

            }
        }));
        // LinkMovementMethod is required for the clickable spans in protocolText to receive taps.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
