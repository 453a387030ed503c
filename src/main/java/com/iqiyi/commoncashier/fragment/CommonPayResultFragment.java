/*
 * Shows the cashier's payment-result page with the paid amount, the bonus, a done button, a
 * success icon and, when the presenter supplies one, an advertising list. newInstance stores the
 * arguments, and onViewCreated reads them back and builds the presenter. onResume then asks the
 * presenter to refresh, schedules a dimmed backdrop fade and fills the views. The presenter
 * answers through showAdSpace: with markets the ad list is shown, and with none the result block
 * is centred and the page closes itself after two seconds. The done button, onLeave and that timed
 * close all pass payResult to finishWithState with code 610001.
 */
package com.iqiyi.commoncashier.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.util.AnimationHelper;
import com.iqiyi.basepay.util.MoneyFormat;
import com.iqiyi.basepay.util.ResourceUtils;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.basepay.util.UriBundles;
import com.iqiyi.basepay.util.ValueParser;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.config.ThemeConfigs;
import com.iqiyi.commoncashier.contract.PayResultCallback;
import com.iqiyi.commoncashier.contract.PayResultView;
import com.iqiyi.commoncashier.presenter.PayResultPresenterImpl;
import com.iqiyi.commoncashier.stats.PayStatistics;
import com.iqiyi.commoncashier.adapter.PayResultAdvertiseSpaceAdapter;
import com.iqiyi.commoncashier.model.PayResultAdSpaceModel;
import com.iqiyi.commoncashier.model.CashierTextFields;
import com.iqiyi.payment.model.CashierPayResultInternal;

public class CommonPayResultFragment extends CommonBaseFragment implements PayResultView {

    /**
     * Stays null when the fragment has no arguments; updateViews, showAdSpace and the back
     * listener check for that before using it.
     */
    private CashierPayResultInternal payResult;
    /**
     * Built in onViewCreated, before onResume calls onRefresh on it; setPresenter can replace it.
     */
    private PayResultCallback presenter;
    private PayResultAdvertiseSpaceAdapter adSpaceAdapter;
    /**
     * Loaded before the arguments check, so it is set even without arguments; updateViews reads
     * firstValue as the done-button colour and fifthValue as a drawable name.
     */
    private CashierTextFields resultStyle;
    private Uri resultUri;
    /**
     * Looked up lazily from the activity; in showTransparentBackground a non-null value also means
     * the fade was already scheduled.
     */
    private LinearLayout topTransparentLayout;

    private void loadResultStyle() {
        resultStyle = ThemeConfigs.getColors();
    }

    public static CommonPayResultFragment newInstance(@NonNull final CashierPayResultInternal result, String resultUri) {
        CommonPayResultFragment fragment = new CommonPayResultFragment();
        Bundle bundle = new Bundle();
        // onViewCreated reads the result back under this same key.
        bundle.putParcelable("arg.common.pay.result", result);
        bundle.putString("uri_data", resultUri);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean interceptBackPress() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_common_result_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadResultStyle();

        Bundle bundle = getArguments();
        // Without arguments neither payResult nor the presenter is set.
        if (bundle == null) {
            return;
        }

        payResult = bundle.getParcelable("arg.common.pay.result");
        resultUri = UriBundles.toUri(bundle);
        presenter = new PayResultPresenterImpl(getActivity(), this, resultUri);
    }

    private void setupAdSpace(PayResultAdSpaceModel model) {
        // The list is looked up in the activity's view tree, not in this fragment's view.
        RecyclerView list = (RecyclerView) this.getActivity().findViewById(R.id.ad_space_rv);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(llm);
        // The adapter is created once and reused, but model, style flag and result are pushed
        // again on every call.
        if (adSpaceAdapter == null) {
            adSpaceAdapter = new PayResultAdvertiseSpaceAdapter(getActivity());
        }
        adSpaceAdapter.setSpaceModel(model);
        adSpaceAdapter.setCommonStyle(true);
        adSpaceAdapter.setPayResult(payResult);

        list.setAdapter(adSpaceAdapter);
    }

    @Override
    public void showAdSpace(PayResultAdSpaceModel model) {
        // An ad area needs both a non-null model and at least one market entry.
        boolean hasAd = model != null && !model.markets.isEmpty();

        if (hasAd) {
            ((RelativeLayout) findViewByIdSafe(R.id.notice_Rel)).setVisibility(View.VISIBLE);
            setupAdSpace(model);
            if (payResult != null)
                PayStatistics.recordAdSpaceShown(payResult.getPartner(), "activity=Y", payResult.getPay_type());
        } else {
            RelativeLayout midRel = ((RelativeLayout) findViewByIdSafe(R.id.mid_rel));
            if (midRel != null) {
                // Copying the current params keeps the block's size while CENTER_IN_PARENT moves
                // it to the middle, since no ad list takes the space below.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(midRel.getLayoutParams());
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                midRel.setLayoutParams(layoutParams);
                // The Handler is bound to the calling thread's looper, so the close runs there
                // 2000 ms later, and only when midRel was found.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishWithState(payResult, 610001);
                    }
                }, 2000);
            }
            if (payResult != null)
                PayStatistics.recordAdSpaceShown(payResult.getPartner(), "activity=N", payResult.getPay_type());
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            return AnimationHelper.enterAnimation();
        } else {

            // 去掉背景
            if (topTransparentLayout == null) {
                // On exit the backdrop colour is cleared before the exit animation plays.
                topTransparentLayout = (LinearLayout) getActivity().findViewById(R.id.p_top_transparent_layout);
            }
            topTransparentLayout.setBackgroundColor(Color.TRANSPARENT);

            return AnimationHelper.exitAnimation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // visibleDuration is inherited from the base class and is sent as text.
        PayStatistics.recordPageStay(String.valueOf(visibleDuration), payResult.getPartner(), payResult.getPay_type());
    }

    @Override
    public void onLeave() {
        // Leaving records a return click and closes with the same state code as the done button.
        PayStatistics.recordReturnClick(payResult.getPartner(), payResult.getPay_type());
        this.finishWithState(payResult, 610001);
    }

    private void showTransparentBackground() {
        // Only the first call schedules the fade; after that the field is non-null and later
        // resumes skip it.
        if (topTransparentLayout == null) {
            topTransparentLayout = (LinearLayout) getActivity().findViewById(R.id.p_top_transparent_layout);
            topTransparentLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The 500 ms delay means the fragment may no longer be attached, so the colour
                    // and animation are applied only when the activity is still usable.
                    if (isActivityReady()) {
                        topTransparentLayout.setBackgroundColor(getResources().getColor(R.color.p_color_7F000000));
                        // Fades the half-transparent colour in from alpha 0 to 1 over 500 ms, so
                        // it finishes about one second after the first resume.
                        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
                        animation.setDuration(500);
                        topTransparentLayout.startAnimation(animation);
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onRefresh();
        showTransparentBackground();
        updateViews();
    }

    protected void updateViews() {
        if (payResult != null) {
            TextView feeView = (TextView) findViewByIdSafe(R.id.p_pay_money_tv);
            // The fee uses a scale of 100.0, the same as the bonus, and gets the yuan suffix; an
            // empty fee hides the view.
            if (!StringUtils2.isEmpty(payResult.getFee())) {
                feeView.setText(MoneyFormat.formatAmountScaled(
                        payResult.getFee(), 100.0) + getString(R.string.p_rmb_yuan));
                feeView.setVisibility(View.VISIBLE);
            } else {
                feeView.setVisibility(View.GONE);
            }

            TextView discountView = (TextView) findViewByIdSafe(R.id.p_off_money_tv);
            String bonus = payResult.getBonus();
            if (!StringUtils2.isEmpty(bonus)) {
                // The formatted resource string is parsed as HTML before it is set, so markup in
                // the resource is rendered.
                discountView.setText(Html.fromHtml(getString(R.string.p_pay_off_price, MoneyFormat.formatAmountScaled(bonus, 100.0))));
                discountView.setVisibility(View.VISIBLE);
            } else {
                discountView.setVisibility(View.GONE);
            }
        }

        // The back listener is set even when payResult is null; it navigates first and logs only
        // when a result exists.
        setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
                if (payResult != null) {
                    PayStatistics.recordReturnClick(payResult.getPartner(), payResult.getPay_type());
                }
            }
        });

        TextView doneTextView = (TextView) findViewByIdSafe(R.id.p_complete_tv);
        // The done-button colour comes from the theme's firstValue string.
        doneTextView.setTextColor(ValueParser.parseColor(resultStyle.firstValue));
        doneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayStatistics.recordCompleteClick(payResult.getOrder_status(), payResult.getPartner(), payResult.getPay_type());
                finishWithState(payResult, 610001);
            }
        });

        ImageView successIcon = (ImageView) this.getActivity().findViewById(R.id.success_icon);
        if (successIcon != null) {
            // A positive id means the theme named an existing drawable; otherwise p_loading_3 is
            // used.
            int resId = ResourceUtils.getDrawableId(resultStyle.fifthValue);
            if (resId > 0) {
                successIcon.setImageResource(resId);
            } else {
                successIcon.setImageResource(R.drawable.p_loading_3);
            }
        }
    }

    @Override
    public void setPresenter(PayResultCallback presenter) {
        this.presenter = presenter;
    }

    @Override
    public String getPayResultUrl() {
        if (payResult != null) {
            // The order code is returned here, or an empty string when there is no result.
            return payResult.getOrder_code();
        }
        return "";
    }
}
