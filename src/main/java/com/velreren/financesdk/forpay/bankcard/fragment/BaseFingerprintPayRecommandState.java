/*
 * Shows a screen after a payment that invites the user to turn on fingerprint payment, with a skip
 * link and a confirm button. Confirming, or choosing continue in the give-up dialog, runs
 * startFingerprintVerify. That method shows loading and asks PassportBridge to register a
 * fingerprint. When registration returns 1, it sends the open-fingerprint request, and the
 * response leads to onFingerprintResult(1), a result dialog, or only hiding the loading.
 * Subclasses supply shouldAnimate and onFingerprintResult, which gets 1 after the server confirms
 * and -1 when the user gives up or dismisses the result dialog. The give-up and result dialogs
 * share the confirmDialog field.
 */
package com.velreren.financesdk.forpay.bankcard.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.finance.fingerprintpay.bridge.PassportBridge;
import com.iqiyi.finance.fingerprintpay.callback.RegisterCallback;
import com.iqiyi.finance.fingerprintpay.request.FingerprintRequests;
import com.iqiyi.finance.fingerprintpay.model.BaseFingerprintPayResponse;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.analytics.Analytics;
import com.velreren.financesdk.forpay.bankcard.contracts.IFingerprintRecommandContract;
import com.velreren.financesdk.forpay.bankcard.contracts.IFingerprintRecommandPresenter;
import com.velreren.financesdk.forpay.base.WalletBaseFragment;
import com.velreren.financesdk.forpay.base.webview.config.WebviewConfig;
import com.velreren.financesdk.forpay.base.dialog.AlertDialogBuilder;
import com.velreren.financesdk.forpay.base.toast.ToastUtils2;
import com.velreren.financesdk.forpay.pingback.PingbackTracker;
import com.velreren.financesdk.forpay.util.PayBaseInfoUtils;
import com.velreren.financesdk.forpay.util.NetworkUtils2;
import com.velreren.financesdk.forpay.util.ResourceUtils;
import com.velreren.financesdk.forpay.tools.TextSpanUtils;
import com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard;
import com.velreren.net.adapter.INetworkCallback;

import java.util.List;

/**
 * Fields read from the arguments are protected so subclasses can use them when they handle
 * onFingerprintResult.
 */
public abstract class BaseFingerprintPayRecommandState extends WalletBaseFragment implements View.OnClickListener, IFingerprintRecommandContract.IView {

    /**
     * Stays null when the fragment has no arguments or the key is missing.
     */
    protected String payResultJsonData;

    /**
     * Bundle.getInt returns 0 for a missing key, so 0 means either no arguments or no page given.
     */
    protected int recommandFromPage = 0;

    /**
     * When this returns false, onCreateAnimation returns null and no slide animation is built
     * here.
     */
    protected abstract boolean shouldAnimate();

    /**
     * Receives 1 only after a success code with data "true", and -1 from the give-up dialog or the
     * result dialog button; when fingerprint registration returns anything other than 1, it is not
     * called at all.
     */
    public abstract void onFingerprintResult(int resultCode);

    private TextView jumpPassTv;
    private TextView confirmBtn;
    private TextView protocolTv;
    /**
     * showGiveUpDialog dismisses and replaces this dialog, while showResultDialog reuses it if it
     * already exists.
     */
    private AlertDialogBuilder confirmDialog;

    /**
     * Both showTransparentLayout and onCreateAnimation look this layout up again if it is still
     * null.
     */
    private LinearLayout topTransparentLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_w_recommand_view, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields keep their defaults: null and 0.
        if (getArguments() != null) {
            payResultJsonData = getArguments().getString("pay_result_json_data");
            recommandFromPage = getArguments().getInt("to_recommand_from_page");
        }
        // Dismisses the shared password keyboard as soon as the fragment is created, before its
        // view exists.
        PasswordKeyboard.dismiss();
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // applySkin and onClick dereference these fields, and super.onViewCreated runs last, so
        // any hook reached from the superclass call already sees them assigned.
        jumpPassTv = (TextView) findViewOf(R.id.jump_pass_tv);
        confirmBtn = (TextView) findViewOf(R.id.confirm_btn);
        topTransparentLayout = (LinearLayout) findViewOf(R.id.f_f_top_transparent_layout);
        protocolTv = (TextView) findViewOf(R.id.protocol_tv);


        jumpPassTv.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);

        // Starts the delayed fade-in of the dimmed backdrop; see showTransparentLayout.
        showTransparentLayout();

        // Without LinkMovementMethod, the click span that applySkin puts on the protocol text
        // would not receive taps.
        protocolTv.setMovementMethod(LinkMovementMethod.getInstance());

        // Each time the view is created, one page event goes to each of the two trackers.
        PingbackTracker.track("22", "fingerpassword", null, null);
        Analytics.track("22", "pay_fingerpassword", null, null);

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The backdrop appears in two stages: nothing for 500 ms, then a 500 ms alpha fade from 0 to 1
     * on the semi-transparent colour, so it is fully shown about 1 s after the view is created.
     */
    private void showTransparentLayout() {
        if (topTransparentLayout == null) {
            topTransparentLayout = (LinearLayout) findViewOf(R.id.f_f_top_transparent_layout);
        }
        // The view may be detached before the 500 ms delay passes, so the runnable checks
        // isUiAvailable() before touching resources.
        topTransparentLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isUiAvailable()) {
                    topTransparentLayout.setBackgroundColor(getResources().getColor(R.color.p_color_7F000000));
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
                    alphaAnimation.setDuration(500);
                    topTransparentLayout.startAnimation(alphaAnimation);
                }
            }
        }, 500);
    }

    /**
     * Offsets are RELATIVE_TO_SELF, so on enter a 600 px tall view starts 600 px lower (fromY 1.0)
     * and slides up to 0; on exit it slides from 0 down to 1.0. Both directions last 500 ms.
     */
    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (!shouldAnimate()) {
            return null;
        }
        TranslateAnimation translateAnimation;
        if (enter) {
            translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f
            );
        } else {
            if (topTransparentLayout == null) {
                topTransparentLayout = (LinearLayout) findViewOf(R.id.p_top_transparent_layout);
            }
            // The dim colour is cleared to transparent before the exit slide starts, so it
            // vanishes at once instead of moving down with the panel.
            topTransparentLayout.setBackgroundColor(0);

            translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f
            );
        }
        translateAnimation.setDuration(500);
        return translateAnimation;
    }

    /**
     * Re-colours the views found in onViewCreated and rebuilds the protocol text with its click
     * span. It also restyles the inherited mAlertDialog.
     */
    @Override
    protected void applySkin(boolean isTheme) {
        super.applySkin(isTheme);

        findViewOf(R.id.content_lin).setBackgroundColor(ResourceUtils.getColor(getContext(), R.color.white));

        ((TextView) findViewOf(R.id.title_tv)).setTextColor(ResourceUtils.getColor(getContext(), R.color.f_title_color));

        jumpPassTv.setTextColor(ResourceUtils.getColor(getContext(), R.color.f_hint_color_grey));
        findViewOf(R.id.title_divider_line).setBackgroundColor(ResourceUtils.getColor(getContext(), R.color.f_divider_line_color));

        ((TextView) findViewOf(R.id.tv_title)).setTextColor(ResourceUtils.getColor(getContext(), R.color.f_title_color));
        ((TextView) findViewOf(R.id.tv_sub_tip)).setTextColor(ResourceUtils.getColor(getContext(), R.color.f_assist_text_color_secondary));

        confirmBtn.setBackground(ResourceUtils.getDrawable(getContext(), R.drawable.p_w_draw_45dp_ff7e00_ffd8b2_selector));

        protocolTv.setTextColor(ResourceUtils.getColor(getContext(), R.color.p_color_333333));
        // The whole description string is turned into a spannable, and its clickable part is
        // tinted. A tap logs the treaty event and opens the terms page in a webview built through
        // WebviewConfig.Builder.
        protocolTv.setText(TextSpanUtils.applyClickSpan(TextSpanUtils.buildSpannable(getString(R.string.f_w_fingerprint_desc)), ResourceUtils.getColor(getContext(), R.color.p_color_FF7E00), new TextSpanUtils.SpanClickListener() {
            @Override
            public void onSpanClick(TextSpanUtils.SpanInfo span) {
                PingbackTracker.track("20", "fingerpassword", "fingerpassword", "treaty");
                Analytics.track("20", "pay_fingerpassword", "fingerpassword", "treaty");
                if (!TextUtils.isEmpty("https://terms.example/common/TouSerXY.html")) {
                    WebviewConfig.Builder builder = new WebviewConfig.Builder();
                    builder.setUrl("https://terms.example/common/TouSerXY.html");
                    WebviewConfig protocolRequest = builder.build();
                    PayBaseInfoUtils.openWebview(getContext(), protocolRequest);
                }
            }

            @Override
            public void onMultiSpanClick(TextSpanUtils.SpanInfo span, List<String> list) {

            }
        }));

        // A single-button dialog gets the p_draw_10dp_white background on its positive button. A
        // two-button dialog gets the _rb_ variant on the positive button and the _lb_ variant on
        // the negative one. Any exception is swallowed, and the dialog keeps its current look.
        if (mAlertDialog != null) {
            try {
                if (mAlertDialog.isSingleButton()) {
                    mAlertDialog.setPositiveButtonBackground(ResourceUtils.getDrawable(getContext(), R.drawable.p_draw_10dp_white));
                    mAlertDialog.setPositiveButtonTextColor(ResourceUtils.getColor(getContext(), R.color.p_color_FF7E00));
                } else {
                    mAlertDialog.setPositiveButtonTextColor(ResourceUtils.getColor(getContext(), R.color.p_color_FF7E00));
                    mAlertDialog.setPositiveButtonBackground(ResourceUtils.getDrawable(getContext(), R.drawable.p_draw_10dp_rb_white));
                    mAlertDialog.setNegativeButtonTextColor(ResourceUtils.getColor(getContext(), R.color.f_hint_color_grey));
                    mAlertDialog.setNegativeButtonBackground(ResourceUtils.getDrawable(getContext(), R.drawable.p_draw_10dp_lb_white));
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Other view ids fall through without effect.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.jump_pass_tv) {
            PingbackTracker.track("20", "fingerpassword", "fingerpassword", "skip");
            Analytics.track("20", "pay_fingerpassword", "fingerpassword", "skip");

            showGiveUpDialog();
        } else if (v.getId() == R.id.confirm_btn) {
            PingbackTracker.track("20", "fingerpassword", "fingerpassword", "agree");
            Analytics.track("20", "pay_fingerpassword", "fingerpassword", "agree");

            startFingerprintVerify();
        }
    }

    /**
     * Asks the user to confirm skipping. Give up reports -1; continue restarts verification and
     * then closes the dialog.
     */
    private void showGiveUpDialog() {
        // The previous dialog is dismissed before the field is overwritten, so no earlier instance
        // is left showing without a reference.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }

        PingbackTracker.track("21", "fingerpassword", "stay", null);
        Analytics.track("21", "pay_fingerpassword", "stay", null);

        String tip = getContext().getString(R.string.f_p_finger_recommend_cancel_tip);
        confirmDialog = AlertDialogBuilder.create(getActivity(), null);
        confirmDialog.setMessageText(tip);
        confirmDialog.setMessageTextSize(16.0F);
        confirmDialog.setNegativeButton(getString(R.string.p_w_giveup_set), (dialog, which) -> {

            PingbackTracker.track("20", "fingerpassword", "stay", "giveup");
            Analytics.track("20", "pay_fingerpassword", "stay", "give_up");

            dialog.dismiss();
            // Reporting -1 hands control to the subclass, which decides how to leave this screen.
            onFingerprintResult(-1);
        });
        confirmDialog.setButtonTextSize(18.0F);
        confirmDialog.setNegativeButtonTextColor(ResourceUtils.getColor(getContext(), R.color.f_hint_color_grey));

        confirmDialog.setPositiveButton(getString(R.string.p_w_continue_set), (dialog, which) -> {

            PingbackTracker.track("20", "fingerpassword", "stay", "continue");
            Analytics.track("20", "pay_fingerpassword", "stay", "continue");

            startFingerprintVerify();
            dialog.dismiss();
        });
                confirmDialog.setPositiveButtonTextColor(ResourceUtils.getColor(getContext(), R.color.p_color_FF7E00));

        confirmDialog.setPositiveButtonBackground(ResourceUtils.getDrawable(getContext(), R.drawable.p_draw_10dp_ff7e00_plus));

        confirmDialog.show();
    }

    /**
     * Loading is shown first, and every branch below that ends the flow calls dismissLoading.
     */
    private void startFingerprintVerify() {
        showPayLoading();
        PassportBridge.registerFingerprint(new RegisterCallback() {
            @Override
            public void onResult(int resultCode) {
                // Any result code other than 1 only hides the loading; the user stays on this
                // screen and onFingerprintResult is not called.
                if (resultCode == 1) {
                    // 指纹设置成功
                    FingerprintRequests.openFingerprint().enqueue(new INetworkCallback<BaseFingerprintPayResponse>() {
                        @Override
                        public void onErrorResponse(Exception e) {
                            // A network failure passes null, so showResultDialog falls back to its
                            // default message.
                            dismissLoading();
                            if (isUiAvailable()) {
                                showResultDialog(null);
                            }
                        }

                        @Override
                        public void onResponse(BaseFingerprintPayResponse response) {
                            dismissLoading();
                            // A null response only hides the loading.
                            if (response != null) {
                                // A success code whose data is not "true" ends with only the
                                // loading hidden. A non-success code shows the server message in
                                // the result dialog.
                                if ("SUC00000".equals(response.code)) {
                                    // A success code with null data is treated as data not
                                    // "true".
                                    if ("true".equals(response.data)) {

                                        PingbackTracker.track("21", "fingerpassword", "success", null);
                                        Analytics.track("21", "pay_fingerpassword", "success", null);

                                        // The toast is shown after the result callback, which may
                                        // already have detached the fragment; isUiAvailable() guards
                                        // that case.
                                        onFingerprintResult(1);

                                        if (isUiAvailable()) {
                                            // The toast appears only when the server sent a
                                            // non-empty message.
                                            if (!NetworkUtils2.isEmpty(response.msg)) {
                                                ToastUtils2.showToast(getActivity(), response.msg);
                                            }
                                        }
                                    }
                                } else if (isUiAvailable()) {
                                    showResultDialog(response.msg);
                                }
                            }
                        }
                    });
                } else {
                    dismissLoading();
                }
            }
        });
    }

    /**
     * A null or empty msg is replaced by the default result text; for example, the network-error
     * path passes null and gets f_w_fingerprint_result_content. The single button closes the
     * dialog and reports -1.
     */
    public void showResultDialog(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = getString(R.string.f_w_fingerprint_result_content);
        }

        if (confirmDialog == null) {
            confirmDialog = AlertDialogBuilder.create(getActivity(), null);
        }
        confirmDialog.setMessageText(msg);
        confirmDialog.setPositiveButton(getString(R.string.f_w_fingerprint_result_tips), (dialog, which) -> {
            dialog.dismiss();

            onFingerprintResult(-1);
        });
        confirmDialog.show();
    }

    /**
     * The presenter is not kept; this screen calls PassportBridge and FingerprintRequests
     * directly.
     */
    @Override
    public void setPresenter(IFingerprintRecommandPresenter presenter) {
    }

    /**
     * Maps the contract's loading call to the payment loading view that startFingerprintVerify
     * also uses.
     */
    @Override
    public void showLoading() {
        showPayLoading();
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    /**
     * Errors pushed through the contract are ignored; failures reach the user through
     * showResultDialog.
     */
    @Override
    public void showDataError(String msg) {
    }
}
