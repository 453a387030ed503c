/*
 * Shows the success page after a cashier payment, built from a CashierPayResultInternal and a
 * result URI passed in the arguments. onViewCreated reads those arguments and creates a
 * CommonPayResultPresenter. onResume asks the presenter for marketing data and binds the amount
 * views; updateAdSpaceView is the callback that receives that data. With markets the list is
 * shown; without them, when mid_rel is found, a close is scheduled three seconds later.
 * finishHandler and finishRunnable are shared so that the timed close and a tap on done cancel
 * each other, and verifyAndFinish may pass through password or fingerprint setup before finishing
 * with sub-state 610001.
 */
package com.iqiyi.commoncashier.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.api.environment.ApiEnvironment;
import com.iqiyi.basepay.utils.AnimUtils;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.utils.MoneyUtils;
import com.iqiyi.basepay.util.SkinUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.utils.UriUtils;
import com.iqiyi.basepay.utils.ViewStyleUtils;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.adapter.MarketAdapter;
import com.iqiyi.commoncashier.config.CashierConfigurator;
import com.iqiyi.commoncashier.config.CashierSdk;
import com.iqiyi.commoncashier.contract.CommonPayResultContract;
import com.iqiyi.commoncashier.contract.ICommonPayResultContract;
import com.iqiyi.commoncashier.model.MarketData;
import com.iqiyi.commoncashier.pingback.CashierPingback;
import com.iqiyi.commoncashier.presenter.CommonPayResultPresenter;
import com.iqiyi.payment.model.CashierPayResultInternal;
import com.velreren.financesdk.forpay.ForPaySdk;
import com.velreren.financesdk.forpay.callback.PayResultCallback;

public class ComPayResultFragment extends ComBaseFragment implements ICommonPayResultContract.IView {

    private View rootLayout;
    private View dividerLine;
    private TextView payResultTv;
    private TextView paySuccessTv;
    private LinearLayout transparentLayout;

    /**
     * 支付成功信息
     */
    private CashierPayResultInternal payResult;

    /**
     * 收银台Uri
     */
    private Uri resultUri;

    private MarketAdapter marketAdapter;

    /**
     * 产品化接口
     */
    private CommonPayResultContract presenter;

    /**
     * Bound to the looper of the thread that creates the fragment. It holds at most one pending
     * finishRunnable because its only post is preceded by removeCallbacks.
     */
    private final Handler finishHandler = new Handler();

    /**
     * Runs the same completion path as the done button when the timed close fires.
     */
    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            verifyAndFinish();
        }
    };


    /**
     * result must be non-null. The URI is stored as a string under uri_data.
     */
    public static ComPayResultFragment newInstance(@NonNull CashierPayResultInternal result, String resultUri) {
        ComPayResultFragment f = new ComPayResultFragment();
        Bundle args = new Bundle();
        args.putParcelable("arg.common.pay.result", result);
        args.putString("uri_data", resultUri);
        f.setArguments(args);
        return f;
    }

    @Override
    public void setPresenter(CommonPayResultContract presenter) {
        // A null argument is ignored; onViewCreated assigns its own CommonPayResultPresenter
        // either way.
        if (presenter != null) {
            this.presenter = presenter;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.p_common_result_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // SDK init and dark-mode sync run before the arguments are checked, so they happen even
        // when there are none.
        CashierSdk.init();
        CashierConfigurator.setDarkMode(getContext(), ApiEnvironment.isDarkMode(getContext()));
        Bundle bundle = getArguments();
        // With no arguments, payResult, resultUri and presenter all stay null.
        if (null == bundle) {
            return;
        }
        payResult = bundle.getParcelable("arg.common.pay.result");
        resultUri = UriUtils.getUri(bundle);
        presenter = new CommonPayResultPresenter(getActivity(), this, resultUri);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both calls repeat on every resume, so views and click listeners are bound again each
        // time.
        presenter.loadAdSpace();
        initView();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            return AnimUtils.slideIn();
        } else {
            // The activity's transparent top layout is looked up once and cached, and its
            // background is cleared before the exit slide.
            if (transparentLayout == null) {
                transparentLayout = (LinearLayout) getActivity().findViewById(R.id.p_top_transparent_layout);
            }
            transparentLayout.setBackgroundColor(Color.TRANSPARENT);
            return AnimUtils.slideOut();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable keeps the timed close from firing after the fragment is
        // destroyed.
        finishHandler.removeCallbacks(finishRunnable);
        CashierPingback.sendStayTime(String.valueOf(stopDuration), payResult.getPartner(), payResult.getPay_type());
    }

    protected void initView() {
        // Amount views are filled only when a result exists; the back and done handlers below are
        // set either way.
        if (payResult != null) {
            rootLayout = findView(R.id.root_layout);
            ViewStyleUtils.setCornerBackground(rootLayout, ThemeManager.getInstance().getColor("color_ffffffff_ff131f30"), 8f, 8f, 0f, 0f);
            dividerLine = findView(R.id.divider_line_1);
            dividerLine.setBackgroundColor(ThemeManager.getInstance().getColor("color_ffe6e7ea_14ffffff"));
            payResultTv = (TextView) findView(R.id.p_pay_result_tv);
            SkinUtils.setTextColorByKey(payResultTv, "color_ff333e53_dbffffff");

            paySuccessTv = (TextView) findView(R.id.p_pay_success_tv);
            SkinUtils.setTextColorByKey(paySuccessTv, "color_ff333333_dbffffff");
            TextView feeTv = (TextView) findView(R.id.p_pay_money_tv);
            SkinUtils.setTextColorByKey(feeTv, "color_ff333e53_dbffffff");
            TextView discountOffTv = (TextView) findView(R.id.p_off_money_tv);
            SkinUtils.setTextColorByKey(discountOffTv, "color_ffff7e00_ffeb7f13");
            // A free-dut result uses the alternative texts and hides both amounts.
            if (payResult.isFreeDut) {
                payResultTv.setText(getString(R.string.p_pay_result2));
                paySuccessTv.setText(getString(R.string.p_pay_success2));
                feeTv.setVisibility(View.GONE);
                discountOffTv.setVisibility(View.GONE);
            } else {
                payResultTv.setText(getString(R.string.p_pay_result));
                paySuccessTv.setText(getString(R.string.p_pay_success));

                String fee = payResult.getFee();
                if (!CommonUtils.isEmpty(fee)) {
                    // Fee and bonus are divided by 100 before display. A fee of 1990 shows as 19.9
                    // in MoneyUtils' formatting, followed by the yuan string.
                    feeTv.setText(MoneyUtils.divideToString(fee, 100d) + this.getString(R.string.p_rmb_yuan));
                    feeTv.setVisibility(View.VISIBLE);
                } else {
                    feeTv.setVisibility(View.GONE);
                }

                // The bonus amount is placed into an HTML-formatted string resource, and an empty
                // bonus hides the line.
                String original_fee = payResult.getBonus();
                if (!CommonUtils.isEmpty(original_fee)) {
                    discountOffTv.setText(Html.fromHtml(getString(R.string.p_pay_off_price, MoneyUtils.divideToString(original_fee, 100d))));
                    discountOffTv.setVisibility(View.VISIBLE);
                } else {
                    discountOffTv.setVisibility(View.GONE);
                }
            }
        }
        setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation runs first; the close pingback is sent only when a result
                // exists.
                doback();
                if (payResult != null) {
                    CashierPingback.sendClose(payResult.getPartner(), payResult.getPay_type());
                }
            }
        });

        TextView doneTv = (TextView) findView(R.id.p_complete_tv);
        SkinUtils.setTextColorByKey(doneTv, "color_ffff7e00_ffeb7f13");
        doneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyAndFinish();
            }
        });

        // The success icon is looked up in the activity's view tree rather than in this fragment's
        // view.
        SkinUtils.setImageByKey((ImageView) getActivity().findViewById(R.id.success_icon), "pic_qidou_recharge_success");
    }

    /**
     * 显示营销信息
     */
    @Override
    public void updateAdSpaceView(MarketData data) {
        // Markets are shown only for non-null data with a non-empty list.
        boolean showMarket = data != null && !data.markets.isEmpty();
        if (showMarket) {

            RelativeLayout noticeRel = (RelativeLayout) findView(R.id.notice_Rel);
            noticeRel.setVisibility(View.VISIBLE);

            TextView midNotice = (TextView) findView(R.id.mid_notice);
            SkinUtils.setTextColorByKey(midNotice, "color_ffadb2ba_75ffffff");
            View lineLeft = findView(R.id.left_line);
            SkinUtils.setBackgroundByKey(lineLeft, "color_ffe6e7ea_14ffffff");
            View lineRight = findView(R.id.right_line);
            SkinUtils.setBackgroundByKey(lineRight, "color_ffe6e7ea_14ffffff");

            showMarkets(data);

            if (payResult != null) {
                CashierPingback.sendResult(payResult.getPartner(), "activity=Y", payResult.getPay_type());
            }

        } else {
            RelativeLayout midRel = (RelativeLayout) findView(R.id.mid_rel);
            //处理布局显示问题
            if (midRel != null) {
                // Copying the existing params keeps their size while adding CENTER_IN_PARENT.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(midRel.getLayoutParams());
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                midRel.setLayoutParams(params);

                // Replaces any earlier pending close, so only one close fires 3000 ms after the
                // latest empty result.
                finishHandler.removeCallbacks(finishRunnable);
                finishHandler.postDelayed(finishRunnable, 3000);
            }

            if (payResult != null) {
                CashierPingback.sendResult(payResult.getPartner(), "activity=N", payResult.getPay_type());
            }
        }
    }

    /**
     * 填充营销内容
     */
    private void showMarkets(MarketData data) {
        RecyclerView recyclerView = (RecyclerView) getActivity().findViewById(R.id.ad_space_rv);
        // A new layout manager is set on each call, while the adapter is created once and refilled
        // with the latest data.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        if (marketAdapter == null) {
            marketAdapter = new MarketAdapter(getActivity());
        }

        marketAdapter.setAdSpaceModel(data);
        marketAdapter.setCommonCashier(true);
        marketAdapter.setPartner(payResult.getPartner());

        recyclerView.setAdapter(marketAdapter);
    }

    /**
     * 未设置支付密码或未开通指纹时先引导设置，然后关闭页面
     */
    private void verifyAndFinish() {
        // Cancelling first keeps a manual tap and the timed close from both running this path.
        finishHandler.removeCallbacks(finishRunnable);
        PayResultCallback payResultCallback = new PayResultCallback() {
            @Override
            public void onResult(int code, String msg) {
                // The setup flow finishes the page whatever code it reports.
                finishWithSubState(payResult, 610001);
            }
        };

        // Password setup takes priority over fingerprint setup, and the page finishes at once only
        // when both are already in place. Each branch sends a completion pingback naming the guide
        // it opened, or an empty name.
        if (!payResult.is_pwd_set) {
            ForPaySdk.openPwdSetting(getContext(), "", payResultCallback);
            CashierPingback.sendComplete(payResult.getOrder_status(), payResult.getPartner(), payResult.getPay_type(), "paycode");
        } else if (!payResult.is_fp_open) {
            ForPaySdk.openFingerprintSetting(getContext(), "", payResultCallback);
            CashierPingback.sendComplete(payResult.getOrder_status(), payResult.getPartner(), payResult.getPay_type(), "fingercode");
        } else {
            finishWithSubState(payResult, 610001);
            CashierPingback.sendComplete(payResult.getOrder_status(), payResult.getPartner(), payResult.getPay_type(), "");
        }
    }

    @Override
    public String getOrderCode() {
        if (payResult != null) {
            return payResult.getOrder_code();
        }
        return "";
    }

    @Override
    public String getPartner() {
        // Returns the inherited partnerCode, not the partner carried in payResult.
        return partnerCode;
    }

    @Override
    public void onFinish() {
        // Closing from outside sends the close pingback, then finishes with the same sub-state as
        // done.
        CashierPingback.sendClose(payResult.getPartner(), payResult.getPay_type());
        finishWithSubState(payResult, 610001);
    }
}
