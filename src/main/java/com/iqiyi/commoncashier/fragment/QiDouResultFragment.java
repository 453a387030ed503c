/*
 * Shows the outcome of a Qidou recharge: account and fee rows from the passed pay result, a title
 * bar and a complete button, then a request for marketing ads. If ads come back, the ad list is
 * shown; with an empty list, the page finishes by itself after three seconds. The complete button
 * and the auto-finish both go through ensureSecurityAndFinish, which first offers pay password or
 * fingerprint setup when the result says they are missing. Back press and the title back button
 * finish directly with sub state 610001.
 */
package com.iqiyi.commoncashier.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.log.PayLogger;
import com.iqiyi.basepay.user.UserInfo;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.SignUtils;
import com.iqiyi.basepay.util.SkinUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.util.UriUtils;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.api.env.ApiEnvironment;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.config.CashierConfigurator;
import com.iqiyi.commoncashier.config.CashierSdk;
import com.iqiyi.commoncashier.request.CertRequestFactory;
import com.iqiyi.commoncashier.pingback.CashierTracker;
import com.iqiyi.commoncashier.adapter.MarketAdapter;
import com.iqiyi.commoncashier.model.MarketData;
import com.iqiyi.payment.model.CashierPayResultInternal;
import com.velreren.financesdk.forpay.ForPayEntry;
import com.velreren.financesdk.forpay.callback.PayResultCallback;
import com.velreren.net.adapter.INetworkCallback;

import java.util.HashMap;
import java.util.Map;

public class QiDouResultFragment extends ComBaseFragment {
    /**
     * Pay result taken from the arguments. It is read throughout for the partner, pay type, order
     * code, fee and security flags.
     */
    private CashierPayResultInternal payResult;
    private String cashierType2 = "";
    private ScrollView scrollView;
    private Uri uri;

    private MarketAdapter marketAdapter;

    private Bundle arguments;

    /**
     * Handler on the looper of the thread that creates the fragment, used only to post and remove
     * the delayed auto-finish.
     */
    private final Handler finishHandler = new Handler();

    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            ensureSecurityAndFinish();
        }
    };

    private void finishResult() {
        finishWithSubState(payResult, 610001);
    }

    /**
     * Without a network connection a toast is shown and no request is made, so no auto-finish gets
     * scheduled either.
     */
    private void requestMarketAds() {
        if (!CommonUtils.isNetworkConnected((Context) getActivity())) {
            PayToast.show(getActivity(), getString(R.string.p_network_error));
            return;
        }

        // This map is used only to compute the signature; the request itself is built from the
        // separate arguments passed to createRequest.
        Map<String, String> params = new HashMap<>();
        // Add uid to params
        String uid = UserInfo.getUid();
        params.put("uid", uid);
        // Add partner to params
        params.put("partner", partnerCode);
        // Add version to params
        params.put("version", "1.0");
        // Add platform to params
        params.put("platform", ApiEnvironment.getPlatform());
        // Add client_version to params
        String clientVersion = ApiEnvironment.getClientVersion();
        params.put("client_version", clientVersion);
        // Add cashier_type to params
        params.put("cashier_type", cashierType2);
        // Add order_code to params
        String orderCode = payResult.getOrder_code();
        params.put("order_code", orderCode);
        // Add sign to params
        String sign = SignUtils.sign(params, "");

        CertRequestFactory.createRequest(
                uid, partnerCode, "", ApiEnvironment.getPlatform(), clientVersion, cashierType2, orderCode, sign)
                .sendRequest(new INetworkCallback<MarketData>() {
            @Override
            public void onErrorResponse(Exception e) {
                // Errors are only logged, so the page stays open with no ads and no auto-finish
                // timer.
                PayLogger.logError(e);
            }

            @Override
            public void onResponse(MarketData marketData) {
                // Only an empty code counts as success and updates the ad space.
                if (marketData != null && "".equals(marketData.code)) {
                    updateAdSpaceView(marketData);
                }

            }
        });
    }

    /**
     * Shows the complete button in the title bar; it runs the same security-then-finish flow as
     * the auto-finish timer.
     */
    private void bindCompleteButton() {
        TextView completeButton = (TextView) findView(R.id.phoneRightTxt);
        completeButton.setText(getString(R.string.p_complete));
        SkinUtils.setTextSkin(completeButton, "");
        completeButton.setVisibility(View.VISIBLE);
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ensureSecurityAndFinish();
                CashierTracker.trackFinishClick(payResult.getPay_type(), payResult.getOrder_status(), payResult.getPartner());
            }
        });
    }

    /**
     * Removes any pending auto-finish first, so the timer cannot finish the page again while a
     * setup flow is open. Password setup takes priority over fingerprint setup. Each setup
     * callback finishes the page whatever result it reports, and when both are already enabled the
     * page finishes at once.
     */
    private void ensureSecurityAndFinish() {
        finishHandler.removeCallbacks(finishRunnable);
        PayResultCallback callback = new PayResultCallback() {
            @Override
            public void onResult(int i, String s) {
                finishResult();
            }
        };

        if (!payResult.is_pwd_set) {
            ForPayEntry.setPayPassword(getContext(), "", callback);
            CashierTracker.trackSecurity(payResult.getPartner(), payResult.getPay_type(), "paycode");
        } else if (!payResult.is_fp_open) {
            ForPayEntry.openFingerprintPay(getContext(), "", callback);
            CashierTracker.trackSecurity(payResult.getPartner(), payResult.getPay_type(), "fingercode");
        } else {
            finishResult();
            CashierTracker.trackSecurity(payResult.getPartner(), payResult.getPay_type(), "");
        }
    }

    private void applySkin() {
        String skinKey = "";
        SkinUtils.setBackgroundSkin(findView(R.id.page_container), skinKey);
        SkinUtils.setBackgroundSkin(findView(R.id.page_linear_p0), skinKey);
        SkinUtils.setBackgroundSkin(findView(R.id.page_linear_p1), skinKey);
        SkinUtils.setTextSkin((TextView) findView(R.id.success_text), skinKey);
    }

    /**
     * INVISIBLE hides the scroll view but keeps its layout space.
     */
    private void setContentVisible(boolean visiable) {
        scrollView.setVisibility(visiable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Runs on every resume, so existing rows are removed before the account and fee rows are added
     * again; otherwise the rows would duplicate.
     */
    private void initView() {
        setContentVisible(true);
        LinearLayout resultLayout = (LinearLayout)getActivity().findViewById(R.id.page_linear_p1);
        if (resultLayout != null) {
            resultLayout.removeAllViews();
        }
        // The account row shows the user's phone when logged in and an empty value otherwise. The
        // fee row appends the Qidou unit text to the fee, for example "60" followed by that unit.
        String email = UserInfo.isLogin() ? UserInfo.getUserPhone() : "";
        String qidouDesc = payResult != null ? payResult.getFee() + getString(R.string.p_qd_qd) : "";

        // add account info
        addResultRow(resultLayout, getString(R.string.p_qd_recharge_result_account), email, true, 0.0f);
        // add qidou info
        addResultRow(resultLayout, getString(R.string.p_qd_recharge_result_fee), qidouDesc, false, 0.0f);

        SkinUtils.setImageSkin((ImageView)getActivity().findViewById(R.id.success_icon), "pic_qidou_recharge_success");
        applySkin();
    }

    /**
     * A null response or an empty market list counts as having no ads.
     */
    private void updateAdSpaceView(MarketData marketData) {
        boolean hasAds = marketData != null && !marketData.markets.isEmpty();

        if (hasAds) {
            View dividerLine1 = findView(R.id.divider_line_1);
            dividerLine1.setVisibility(View.VISIBLE);
            dividerLine1.setBackgroundColor(ThemeManager.getInstance().getColor(""));

            showAdSpace(marketData);
            if (payResult != null) {
                CashierTracker.trackStatus(payResult.getPay_type(), "activity=Y", payResult.getPartner());
            }
        } else {
            // if no ads, direct close after 3 seconds
            finishHandler.removeCallbacks(finishRunnable);
            // Only one auto-finish stays queued, because any earlier one was removed just before
            // this post.
            finishHandler.postDelayed(finishRunnable, 3000L);

            if (payResult != null) {
                CashierTracker.trackStatus(payResult.getPay_type(), "activity=N", payResult.getPartner());
            }
        }
        applySkin();
    }


    /**
     * Back press finishes with the pay result directly, skipping the password and fingerprint
     * prompts.
     */
    @Override
    public void onBackPressed() {
        finishResult();
        CashierTracker.trackBack(payResult.getPartner(), payResult.getPay_type());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        // Without arguments, payResult, the URI and the partner and cashier type values all stay
        // unset.
        if (arguments == null) {
            return;
        }
        payResult = (CashierPayResultInternal)arguments.getParcelable("arg.qidou.pay.result");
        uri = UriUtils.fromArguments(arguments);
        if (uri != null) {
            partnerCode = uri.getQueryParameter("partner");
            // Sent with the ad request; when there is no URI it keeps its empty default.
            cashierType2 = uri.getQueryParameter("cashierType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.p_qd_recharge_result, container, false);
        scrollView = (ScrollView)view.findViewById(R.id.pageview);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the runnable stops a pending auto-finish from running after the fragment is
        // destroyed.
        finishHandler.removeCallbacks(finishRunnable);
        CashierTracker.trackStay(payResult.getPay_type(), String.valueOf(stopDuration));
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reinitializes the SDK and reapplies configuration and skin only when the environment
        // value has changed since it was last stored.
        if (hasFeatureFlag != ApiEnvironment.getEnvironment(getContext())) {
            hasFeatureFlag = ApiEnvironment.getEnvironment(getContext());
            CashierSdk.init();
            CashierConfigurator.apply(getContext(), hasFeatureFlag);
            applySkin();
        }
        updateTitleBar(getString(R.string.p_qd_result_title),
                ThemeManager.getInstance().getColor(""),
                ThemeManager.getInstance().getColor(""),
                ThemeManager.getInstance().getImageResId("pic_top_back")
        );
        setTitleBarBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishResult();
                CashierTracker.trackBack(payResult.getPartner(), payResult.getPay_type());
            }
        });

        bindCompleteButton();
        // The content is hidden here and shown again by initView, which rebuilds the rows. The ad
        // request comes last, after the rows exist.
        setContentVisible(false);
        initView();

        requestMarketAds();
    }

    /**
     * Packs the pay result and URI string into the arguments under the keys that onCreate reads.
     */
    public static QiDouResultFragment newInstance(@NonNull CashierPayResultInternal payResult, String uriString) {
        QiDouResultFragment fragment = new QiDouResultFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("arg.qidou.pay.result", payResult);
        bundle.putString("uri_data", uriString);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reuses one adapter across calls, replacing its data and partner, and sets a fresh vertical
     * linear layout manager each time.
     */
    private void showAdSpace(MarketData marketData) {
        RecyclerView recyclerView = (RecyclerView) getActivity().findViewById(R.id.ad_space_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(1);
        recyclerView.setLayoutManager(layoutManager);
        if (marketAdapter == null) {
            marketAdapter = new MarketAdapter(getActivity());
        }
        marketAdapter.setAdSpaceModel(marketData);
        marketAdapter.setPartner(payResult.getPartner());
        recyclerView.setAdapter(marketAdapter);
    }

    /**
     * Inflates one label/value row and appends it to parent. With a positive width the value is
     * cut with an ellipsis at the end to fit that many pixels; otherwise it is shown in full.
     */
    private void addResultRow(LinearLayout parent, String type, CharSequence value, boolean isEmail, float width) {
        RelativeLayout resultRow = (RelativeLayout) View.inflate(getActivity(), R.layout.p_qd_recharge_result_item, null);
        TextView txtType = (TextView)resultRow.findViewById(R.id.txt_p1);
        SkinUtils.setTextSkin(txtType, "");
        txtType.setText(type);
        TextView txtValue = (TextView)resultRow.findViewById(R.id.txt_p3);
        SkinUtils.setTextSkin(txtValue, "");
        if (width > 0.0f) {
            txtValue.setText(TextUtils.ellipsize(value, txtValue.getPaint(), width, TextUtils.TruncateAt.END));
        } else {
            txtValue.setText(value);
        }
        parent.addView(resultRow);
    }

}
