/*
 * Shows the outcome of a QiDou recharge in a half-screen panel, with a marketing card below it.
 * onCreate reads the pay result and uri from the arguments, takes the partner code from the uri
 * and builds the presenter with that uri. Each onResume reapplies the theme if the feature flag
 * changed, dismisses loading, binds the views and pay details, hides the bottom card and asks the
 * presenter to load ad space. updateAdSpaceView then fills the card from the first market item, or
 * closes the page three seconds later when there is none.
 */
package com.iqiyi.commoncashier.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.provider.SkinProvider;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.SkinUtils;
import com.iqiyi.basepay.util.UriUtils;
import com.iqiyi.basepay.api.env.ApiEnvironment;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.config.CashierConfigurator;
import com.iqiyi.commoncashier.report.PayReporter;
import com.iqiyi.commoncashier.contract.ICommonPayResultContract;
import com.iqiyi.commoncashier.contract.CommonPayResultContract;
import com.iqiyi.commoncashier.model.MarketData;
import com.iqiyi.commoncashier.model.MarketItem;
import com.iqiyi.commoncashier.model.MarketItemBinder;
import com.iqiyi.commoncashier.presenter.CommonPayResultPresenter;
import com.iqiyi.payment.model.CashierPayResultInternal;

import java.util.List;

/**
 * Description： 奇豆收银台支付结果页
 */

public class QiDouResultHalfFragment extends ComBaseFragment implements ICommonPayResultContract.IView {

	/**
	 * Result passed in the arguments; it is null when there are no arguments, and each use in this
	 * class checks for null first.
	 */
	private CashierPayResultInternal payResult;
	private TextView topTitleView;
	private TextView doneButton;
	private TextView successMsgView;
	private TextView accountKeyView;
	private TextView accountValueView;
	private TextView priceKeyView;
	private TextView priceValueView;
	private TextView bottomTitleView;
	private TextView bottomSubTitleView;
	private TextView sendButton;
	private ImageView closeIcon;
	private ImageView successIcon;
	private View topLine;
	private RelativeLayout mainLayout;
	private RelativeLayout bottomLayout;
	private Bundle arguments;
	/**
	 * Parsed from the arguments and may be null, in which case partnerCode is not set here and the
	 * presenter receives null.
	 */
	private Uri resultUri;
	/**
	 * Built in onCreate only when arguments exist; setPresenter replaces it only with a non-null
	 * value.
	 */
	private CommonPayResultContract presenter;

	/**
	 * Gives each view a light and a dark resource and lets SkinUtils pick one by the current
	 * theme. It runs when onResume sees the feature flag change and at the end of every
	 * updateAdSpaceView, so the card is recoloured after its text is set.
	 */
	private void applyThemeColors() {
		SkinUtils.setColorByTheme(topTitleView, R.color.p_color_040f26, R.color.p_color_dbffffff);
		SkinUtils.setColorByTheme(doneButton, R.color.p_color_FF7E00, R.color.p_color_eb7f13);
		SkinUtils.setColorByTheme(successMsgView, R.color.p_color_040f26, R.color.p_color_dbffffff);
		SkinUtils.setColorByTheme(accountKeyView, R.color.p_color_8e939e, R.color.p_color_75ffffff);
		SkinUtils.setColorByTheme(accountValueView, R.color.p_color_040f26, R.color.p_color_dbffffff);
		SkinUtils.setColorByTheme(priceKeyView, R.color.p_color_8e939e, R.color.p_color_75ffffff);
		SkinUtils.setColorByTheme(priceValueView, R.color.p_color_040f26, R.color.p_color_dbffffff);
		SkinUtils.setColorByTheme(bottomTitleView, R.color.p_color_040f26, R.color.p_color_dbffffff);
		SkinUtils.setColorByTheme(bottomSubTitleView, R.color.p_color_8e939e, R.color.p_color_75ffffff);
		SkinUtils.setColorByTheme(sendButton, R.color.p_color_ffffff, R.color.p_color_ffffff);
		SkinUtils.setDrawableByTheme(sendButton, R.drawable.p_draw_15dp_ff7e00, R.drawable.p_draw_15dp_eb7f13);
		SkinUtils.setDrawableByTheme(closeIcon, R.drawable.p_qd_half_close_light, R.drawable.p_qd_half_close_dark);
		SkinUtils.setDrawableByTheme(successIcon, R.drawable.p_success_2_light, R.drawable.p_success_2_dark);
		SkinUtils.setColorByTheme(topLine, R.color.p_color_e6e7ea, R.color.p_color_0cffffff);

		SkinUtils.setDrawableByTheme(mainLayout, R.drawable.p_draw_8dp_up_white, R.drawable.p_draw_8dp_up_131f30);
		SkinUtils.setDrawableByTheme(bottomLayout, R.drawable.p_draw_2dp_7ff4f5f6, R.drawable.p_draw_2dp_0cffffff);
	}

	/**
	 * INVISIBLE, unlike GONE, keeps the bottom card's space in the layout while it is hidden.
	 */
	private void setBottomLayoutVisible(boolean visible) {
		bottomLayout.setVisibility(visible ? RelativeLayout.VISIBLE : RelativeLayout.INVISIBLE);
	}

	/**
	 * Runs on every onResume, so each time the fragment resumes the views are looked up again, the
	 * listeners are rebound, the pay info is rebound and the result-show report is sent again.
	 */
	private void initView() {
		topTitleView = (TextView) findView(R.id.qidou_result_half_top_title);
		doneButton = (TextView) findView(R.id.qidou_result_half_top_done);
		successMsgView = (TextView) findView(R.id.qidou_result_half_success_msg);
		accountKeyView = (TextView) findView(R.id.qidou_result_half_account_key);
		accountValueView = (TextView) findView(R.id.qidou_result_half_account_value);
		priceKeyView = (TextView) findView(R.id.qidou_result_half_price_key);
		priceValueView = (TextView) findView(R.id.qidou_result_half_price_value);
		bottomTitleView = (TextView) findView(R.id.qidou_result_half_bottom_title);
		bottomSubTitleView = (TextView) findView(R.id.qidou_result_half_bottom_sub_title);
		sendButton = (TextView) findView(R.id.qidou_result_half_bottom_send);
		closeIcon = (ImageView) findView(R.id.qidou_result_half_top_close);
		successIcon = (ImageView) findView(R.id.qidou_result_half_success_icon);
		topLine = findView(R.id.qidou_result_half_top_line);
		mainLayout = (RelativeLayout) findView(R.id.qidou_result_half_main_layout);
		bottomLayout = (RelativeLayout) findView(R.id.qidou_result_half_bottom_layout);

		closeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePage();
			}
		});

		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The page is closed first; the click is reported only when a pay result exists.
				closePage();
				if (payResult != null) {
					PayReporter.reportDoneClick(payResult.getPay_type(),
							payResult.getOrder_status(), partnerCode);
				}
			}
		});

		bindPayInfo();

		if (payResult != null) {
			PayReporter.reportResultShow(payResult.getPay_type(), payResult.getOrder_status(), partnerCode);
		}
	}

	@Override
	public void onBackPressed() {
		closePage();
	}

	public void hideLoading() {
		// The loading dialog is dismissed only when isUISafe passes.
		if (isUISafe()) {
			CommonUtils.dismissLoading(getActivity());
		}
	}

	public void closePage() {
		// The close icon, the done button, a back press and the no-ad timer all finish through
		// this call with these same arguments.
		finishWithState(null, 610001, 0);
	}

	/**
	 * The account name is shown only when SkinProvider.isSkinEnabled is true and is blank
	 * otherwise. The price is the fee followed by the p_qd_qd string, so a fee of 3000 shows 3000
	 * with that suffix; with no pay result it is blank. The null checks on the views let it run
	 * before they are found.
	 */
	public void bindPayInfo() {
		String feeDesc = "";
		String account = SkinProvider.isSkinEnabled() ? SkinProvider.getAccountName() : "";

		if (accountValueView != null) {
			accountValueView.setText(account);
		}
		if (payResult != null) {
			feeDesc = payResult.getFee() + getString(R.string.p_qd_qd);
		}
		if (priceValueView != null) {
			priceValueView.setText(feeDesc);
		}
	}

	/**
	 * Returns an empty string, not null, when there is no pay result.
	 */
	@Override
	public String getOrderCode() {
		if (payResult != null) {
			return payResult.getOrder_code();
		}
		return "";
	}

	@Override
	public String getPartner() {
		return partnerCode;
	}

	/**
	 * Without arguments it returns early, leaving payResult, resultUri and presenter null.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		arguments = getArguments();
		if (arguments == null) {
			return;
		}
		payResult = (CashierPayResultInternal) arguments.getParcelable("arg.qidou.pay.result.half");
		resultUri = UriUtils.parseUri(arguments);
		if (resultUri != null) {
			// The partner query parameter feeds getPartner and every PayReporter call.
			partnerCode = resultUri.getQueryParameter("partner");
			resultUri.getQueryParameter("cashierType");
		}
		presenter = new CommonPayResultPresenter(getActivity(), this, resultUri);
	}

	/**
	 * attachToRoot is false, so the returned view is not added to the container here.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.p_qd_recharge_result_half, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Sends the stay time held in stopDuration as text, but only when a pay result was passed.
		if (payResult != null) {
			PayReporter.reportResultStay(payResult.getPay_type(), String.valueOf(stopDuration), partnerCode);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is read again and compared with the cached hasFeatureFlag; only when it has
		// changed is the configurator updated and the theme reapplied.
		if (hasFeatureFlag != ApiEnvironment.getFeatureFlag(getContext())) {
			hasFeatureFlag = ApiEnvironment.getFeatureFlag(getContext());
			CashierConfigurator.applyFeatureFlag(getContext(), hasFeatureFlag);
			applyThemeColors();
		}
		hideLoading();
		initView();

		// The bottom card stays hidden until updateAdSpaceView decides from the loaded data.
		setBottomLayoutVisible(false);
		presenter.loadAdSpace();
	}

	/**
	 * The card shows only the first market item, so with two items the second is ignored. With
	 * null data or an empty list the card stays hidden and the page closes itself 3000 ms later.
	 * The theme is applied in both cases, after the text has been set.
	 */
	@Override
	public void updateAdSpaceView(MarketData marketData) {
		boolean hasData = (marketData != null && !marketData.markets.isEmpty());
		setBottomLayoutVisible(hasData);

		if (hasData) {
			List<MarketItem> items = marketData.markets;
			if (items.size() > 0) {
				MarketItem item = items.get(0);
				bottomTitleView.setText(item.title);
				bottomSubTitleView.setText(item.des1);
				sendButton.setText(item.btnNane);

				// The binder hooks the send button to this item, and each click also reports a
				// market click with the partner code.
				new MarketItemBinder(getActivity()).bind(item, sendButton, new MarketItemBinder.Listener() {
					@Override
					public void onItemClick(String message) {
						PayReporter.reportMarketClick(partnerCode);
					}
				});
			}

			PayReporter.reportMarketShow(partnerCode);
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					closePage();
				}
			}, 3000);
		}
		applyThemeColors();
	}

	/**
	 * Builds the fragment with the uri string under "uri_data" and the result under the key that
	 * onCreate reads.
	 */
	public static QiDouResultHalfFragment newInstance(@NonNull CashierPayResultInternal result, String uri) {
		QiDouResultHalfFragment fragment = new QiDouResultHalfFragment();
		Bundle bundle = new Bundle();
		bundle.putString("uri_data", uri);
		bundle.putSerializable("arg.qidou.pay.result.half", result);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * A null value is ignored, so the presenter built in onCreate is kept.
	 */
	@Override
	public void setPresenter(CommonPayResultContract presenter) {
		if (presenter != null) {
			this.presenter = presenter;
		}
	}
}
