/*
 * Runs the card-number entry page of the add-bank-card flow. Each onResume asks the presenter for
 * promotional info, and updatePromotionalInfo stores it, reports the auth status and draws the
 * notice flipper, masked user name, phone-binding dialog and scan icon. A text watcher on the card
 * input feeds each length change into the bank lookup and into the next-button and icon state. The
 * presenter answers through toNextPage or toVerifyUserInfoPage, which pack the card data into
 * arguments for the user-info state and replace this fragment with it. A successful scan activity
 * result is forwarded in the same way to a scan-result state. Click listeners come from the
 * presenter, so setPresenter is expected to run before initView.
 */
package com.velreren.financesdk.forpay.bankcard.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.iqiyi.finance.bankcardscan.ScanSupport;
import com.iqiyi.finance.bankcardscan.core.ScanHelper;
import com.iqiyi.finance.imageloader.ImageLoader;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.analytics.Analytics;
import com.velreren.financesdk.forpay.bankcard.BankCardConfig;
import com.velreren.financesdk.forpay.bankcard.contracts.BankCardPresenter;
import com.velreren.financesdk.forpay.bankcard.contracts.IVerifyBankCardNumContract;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardInfoModel;
import com.velreren.financesdk.forpay.bankcard.models.WPromotionalInfoModel;
import com.velreren.financesdk.forpay.bankcard.models.WVerifyBankCardNumModel;
import com.velreren.financesdk.forpay.bankcard.presenters.WVerifyBankCardNumPresenter;
import com.velreren.financesdk.forpay.bankcard.presenters.WVerifyUserInfoPresenter;
import com.velreren.financesdk.forpay.base.WalletBaseFragment;
import com.velreren.financesdk.forpay.base.utils.ToastUtil;
import com.velreren.financesdk.forpay.pingback.Pingback2;
import com.velreren.financesdk.forpay.scan.BankCardScanListener;
import com.velreren.financesdk.forpay.scan.BankCardScanResultState;
import com.velreren.financesdk.forpay.util.ActivityUtil;
import com.velreren.financesdk.forpay.util.CardNumWatcherUtil;
import com.velreren.financesdk.forpay.util.DialogUtil;
import com.velreren.financesdk.forpay.util.MaskUtil;
import com.velreren.financesdk.forpay.util.NetworkUtils2;
import com.velreren.financesdk.forpay.util.OnCardNumLengthListener;
import com.velreren.financesdk.forpay.util.ResourceUtils;

import java.util.Map;

public class WVerifyBankCardNumForPayState extends WalletBaseFragment implements IVerifyBankCardNumContract.IView {
    /**
     * True while the input holds at least one character. clearNum uses it to decide whether the
     * shared icon clears the text or starts a scan.
     */
    private boolean cardNumFilled;
    private EditText cardNumInput;

    private Button nextButton;

    /**
     * Looked up only when an error message is first shown, so it stays null until then; hence the
     * null checks that guard it.
     */
    private TextView cardNumErrorView;
    private ImageView scanIcon;
    /**
     * Null until the first updatePromotionalInfo. showUserName, showPromotionNotice and
     * onScanResult dereference it without a check.
     */
    private WPromotionalInfoModel promotionInfo;
    /**
     * Set only in toVerifyUserInfoPage, and read by reportBackPingback for its auth status.
     */
    private WVerifyBankCardNumModel cardModel;
    /**
     * Looked up only when bank info is first shown, and null before that.
     */
    private RelativeLayout cardTypeLayout;

    private BankCardPresenter presenter;
    private String fromPage;
    /**
     * Set to true once a non-empty user name arrives. No code here sets it back to false.
     */
    private boolean hasUserName = false;

    private String getAuthStatus() {
        return hasUserName ? "authY" : "authN";
    }

    private void initCardNumViews() {
        cardNumInput = (EditText) findView(R.id.p_w_bind_bank_card_num);
        if (cardNumInput != null) {
            // Each length change from the watcher drives both the bank lookup and the button and
            // icon state.
            CardNumWatcherUtil.addCardNumWatcher(getContext(), cardNumInput, new OnCardNumLengthListener() {
                @Override
                public void onLengthChanged(int length) {
                    onCardNumLengthChanged(length);
                    updateNextButton(length);
                }
            });
            cardNumInput.requestFocus();
        }

        scanIcon = (ImageView) findView(R.id.p_w_close_or_scan_img);
        if (scanIcon != null) {
            if (presenter != null) {
                // Both the scan icon and the next button get their click listener from
                // presenter.goBack(), so the presenter decides what those clicks do. The icon's
                // clear-or-scan choice is made in clearNum.
                scanIcon.setOnClickListener(presenter.goBack());
            }
        }

        nextButton = (Button) findView(R.id.p_w_bind_bank_card_next);
        if (nextButton != null && presenter != null) {
            // The button starts disabled. initView then calls updateNextButton with the current
            // text length to set its real state.
            nextButton.setEnabled(false);
            nextButton.setOnClickListener(presenter.goBack());
        }

        ActivityUtil.adjustSoftInput(getActivity());
    }

    private void showUserName() {
        RelativeLayout userNameLayout = (RelativeLayout) findView(R.id.p_w_bind_bank_card_name_layout);
        // Assumes the name layout exists and that promotionInfo is already set.
        TextView userNameTv = userNameLayout.findViewById(R.id.p_w_bind_bank_card_real_name_tv);
        ImageView userNameTip = userNameLayout.findViewById(R.id.p_w_notice_iv);
        TextView userNameHint = (TextView) findView(R.id.p_bind_your_card_notice);
        String userNameStr = promotionInfo.userName;
        if (!TextUtils.isEmpty(userNameStr)) {
            // The name is masked before display. When it is empty, the name row is hidden and the
            // generic hint is shown instead.
            userNameStr = MaskUtil.maskName(userNameStr);
            userNameTv.setText(userNameStr);
            userNameLayout.setVisibility(View.VISIBLE);
            userNameHint.setVisibility(View.GONE);
        } else {
            userNameLayout.setVisibility(View.GONE);
            userNameHint.setVisibility(View.VISIBLE);
        }

        userNameTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showNoticeDialog(getActivity(), getString(R.string.p_name_instructions),
                        getString(R.string.p_ensure_account_safe),
                        getString(R.string.p_bind_card_of_yourself));
                Pingback2.create("t", "20").add("rpage", "input_cardno").add("rseat", "info_name").send();
            }
        });
    }

    private void showPromotionNotice() {
        // Notices are shown only when the display flag is set and the list has at least one entry.
        boolean hasNoticeInfo = promotionInfo.display && promotionInfo.noticeList != null && promotionInfo.noticeList.size() > 0;
        if (hasNoticeInfo) {
            RelativeLayout topNoticeLayout = (RelativeLayout) findView(R.id.p_w_notice_layout);
            ViewFlipper viewFlipper = (ViewFlipper) findView(R.id.p_w_viewflipper);
            viewFlipper.setInAnimation(getActivity(), R.anim.p_w_promotion_info_in);
            viewFlipper.setOutAnimation(getActivity(), R.anim.p_w_promotion_info_out);
            // Each notice flips every 3000 ms. Removing the old views first keeps repeated loads,
            // one per onResume, from stacking duplicate notices.
            viewFlipper.setFlipInterval(3000);
            viewFlipper.removeAllViews();
            TextView noticeInfoTv;
            for (String noticeInfo : promotionInfo.noticeList) {
                noticeInfoTv = new TextView(getActivity());
                noticeInfoTv.setLines(1);
                // Each notice is held to one line and cut to at most 18 characters.
                noticeInfoTv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
                noticeInfoTv.setText(noticeInfo);
                noticeInfoTv.setTextSize(13);
                noticeInfoTv.setTextColor(getResources().getColor(R.color.p_color_FF7E00));
                viewFlipper.addView(noticeInfoTv);
            }
            viewFlipper.startFlipping();
            View dividingLinView = findView(R.id.p_w_title_dividing_line);
            dividingLinView.setVisibility(View.GONE);
            topNoticeLayout.setVisibility(View.VISIBLE);
        }
        // The user name, phone-binding dialog and scan icon are updated whether or not any notice
        // was shown.
        showUserName();

        if (promotionInfo != null && !promotionInfo.hasBindTel) {
            presenter.showBindPhoneDialog();
        }

        updateScanIconVisibility();

    }

    private void reportBackPingback() {
        // Unlike getAuthStatus, this reads cardModel, which is set only after a card was
        // submitted. A back press before that always reports "authN".
        String stat = null != cardModel && !TextUtils.isEmpty(cardModel.user_name) ? "authY" : "authN";
        Pingback2.create("t", "20").add("rpage", "input_cardno").add("rseat", "back").add("mcnt", stat).send();
        Map<String ,String> analyticsMap = Analytics.newParams();
        analyticsMap.put("stat", stat);
        Analytics.sendEvent("20", "pay_input_cardno", "input_cardno", "back", analyticsMap);
    }

    private void updateScanIconVisibility() {
        // The icon is hidden when scanning is unsupported, or when loaded promotion info has an
        // empty access token. It is visible when scanning is supported and promotionInfo is still
        // null.
        if (!ScanSupport.isSupported()) {
            scanIcon.setVisibility(View.GONE);
        } else {
            if (promotionInfo != null && NetworkUtils2.isEmpty(promotionInfo.accessToken)) {
                scanIcon.setVisibility(View.GONE);
            } else {
                scanIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    private void startBankCardScan() {
        Pingback2.create("t", "20").add("rpage", "input_cardno").add("rseat", "bankcard_scan").send();
        Analytics.sendClick("pay_input_cardno", "input_cardno", "bankcard_scan");
        // The scan needs the user name and access token from promotionInfo. Without them, a
        // data-error toast is shown instead.
        if (promotionInfo != null) {
            ScanHelper.setScanCallback(new BankCardScanListener());
            ScanSupport.startScan(this, promotionInfo.userName, promotionInfo.accessToken);
        } else {
            ToastUtil.show(this.getContext(), getString(R.string.p_getdata_error));
        }
    }

    private void updateNextButton(int length) {
        // The style is reset and then reapplied for the new state. A positive length enables the
        // button and forces the icon visible as a close image, even where scanning is unsupported.
        // A length of 0 disables the button, restores the scan image and recomputes the icon's
        // visibility.
        ResourceUtils.resetButtonStyle(nextButton, getActivity());
        if (length > 0) {
            cardNumFilled = true;
            nextButton.setEnabled(true);

            ResourceUtils.setButtonEnabledStyle(nextButton, getContext());
            scanIcon.setVisibility(View.VISIBLE);
            scanIcon.setImageDrawable(ResourceUtils.getDrawable(getContext(), R.drawable.c_p_close_1));
        } else {
            cardNumFilled = false;
            updateScanIconVisibility();
            nextButton.setEnabled(false);
            ResourceUtils.setButtonDisabledStyle(nextButton, getContext());
            scanIcon.setImageDrawable(ResourceUtils.getDrawable(getContext(), R.drawable.p_w_bankcardscan_icon));
        }
    }

    private String stripSpaces(String cardNumWithSpaces) {
        // Null or empty input gives "". Otherwise every space is removed; for example "1234 5678
        // 9012" becomes "123456789012".
        String result = "";
        if (!TextUtils.isEmpty(cardNumWithSpaces)) {
            result = cardNumWithSpaces.replace(" ", "");
        }
        return result;
    }

    @Override
    public boolean shouldInterceptBack() {
        // Whether back is intercepted is left wholly to the presenter.
        return presenter.shouldInterceptBack();
    }

    @Override
    public void handleBack() {
        onDoBack();
    }

    @Override
    public void clearNum() {
        // The same icon clears the input when it has text and starts the card scan when it is empty
        if (cardNumFilled) {
            Pingback2.create("t", "20").add("rpage", "input_cardno").add("rseat", "clear").send();
            if (cardNumInput != null) {
                cardNumInput.setText("");
            }
        } else {
            startBankCardScan();
        }
    }

    @Override
    protected void applyTheme(boolean themeChanged) {
        super.applyTheme(themeChanged);
        findView(R.id.root_layout).setBackgroundColor(ResourceUtils.getColor(getContext(), R.color.white));
        ResourceUtils.applyTitleBarTheme(getContext(), findView(R.id.p_w_title_layout));

        TextView notice = (TextView) findView(R.id.p_bind_your_card_notice);
        notice.setTextColor(ResourceUtils.getColor(getContext(), R.color.p_color_999999));

        TextView titleName = (TextView) findView(R.id.p_w_bind_bank_card_name_tv);
        titleName.setTextColor(ResourceUtils.getColor(getContext(), R.color.p_color_333333));
        TextView realNameTitle = (TextView) findView(R.id.p_w_bind_bank_card_real_name_tv);
        realNameTitle.setTextColor(ResourceUtils.getColor(getContext(), R.color.p_color_333333));
        ImageView userNameTip = (ImageView) findView(R.id.p_w_notice_iv);
        userNameTip.setImageDrawable(ResourceUtils.getDrawable(getContext(), R.drawable.p_w_info_1));
        View view = findView(R.id.divider_line_name);
        view.setBackgroundColor(ResourceUtils.getColor(getContext(), R.color.p_color_EDEDED));

        TextView realName = (TextView) findView(R.id.p_w_bind_bank_card_name);
        realName.setTextColor(ResourceUtils.getColor(getContext(), R.color.p_color_333333));
        EditText promotionNum = (EditText) findView(R.id.p_w_bind_bank_card_num);
        promotionNum.setTextColor(ResourceUtils.getColor(getContext(), R.color.p_color_333333));
        promotionNum.setHintTextColor(ResourceUtils.getColor(getContext(), R.color.p_color_999999));
        View bottomView = findView(R.id.divider_line_bank_card);
        bottomView.setBackgroundColor(ResourceUtils.getColor(getContext(), R.color.p_color_EDEDED));
        TextView bankCardName = (TextView) findView(R.id.p_bank_card_name_tv);
        bankCardName.setTextColor(ResourceUtils.getColor(getContext(), R.color.p_color_666666));

        ResourceUtils.applyButtonTheme(getContext(), findView(R.id.p_w_bind_bank_card_next));
        ResourceUtils.applyLayoutTheme(getContext(), findView(R.id.p_security_notice_layout));
        // The presenter's dialog, if it holds one, is re-themed along with the page.
        if (presenter.getDialog() != null) {
            presenter.getDialog().refreshTheme();
        }
    }

    protected void onCardNumLengthChanged(int length) {
        // The card's bank is looked up once 12 digits are entered
        if (length == 12) {
            presenter.queryBankCardInfo(getBankCardNum());
        } else if (length < 12) {
            if (null != cardTypeLayout) {
                cardTypeLayout.setVisibility(View.INVISIBLE);
            }
            if (null != cardNumErrorView) {
                cardNumErrorView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public String getBankCardNum() {
        return stripSpaces(cardNumInput.getText().toString());
    }

    @Override
    public String getContract() {
        // Assumes the fragment was created with arguments. getOrderCode and initView make the same
        // assumption.
        return getArguments().getString("contract");
    }

    @Override
    public String getOrderCode() {
        return getArguments().getString("order_code");
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleBar(presenter, getString(R.string.p_w_add_bank_card));
        initCardNumViews();
        updateNextButton(cardNumInput.getText().length());
        // fromPage is read here and later checked in toNextPage for the withdraw case.
        fromPage = getArguments().getString("fromPage");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10000 is routed to onScanResult, but only with RESULT_OK and non-null data.
        // Other request codes go to the base class.
        if (requestCode == 10000) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    onScanResult(data);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_p_w_verify_bank_card_num, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The time spent on the page is reported to both trackers when the fragment is destroyed.
        Pingback2.create("t", "22").add("rpage", "input_cardno_out").add("rtime", String.valueOf(pageStayTime)).send();
        Analytics.sendStayTime("pay_input_cardno", pageStayTime);
    }

    @Override
    public void onDoBack() {
        // Any registered result callback gets -199 with null data before the fragment steps back.
        // The back tracking is sent after that.
        if (BankCardConfig.resultCallback != null) {
            BankCardConfig.resultCallback.onResult(-199, null);
        }
        doback();
        reportBackPingback();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the promotion UI is redrawn each time the page returns.
        presenter.loadPromotionalInfo();
    }

    @Override
    public void showDataError(String msg) {
        dismissLoading();
        showErrorMsg(msg);
    }

    @Override
    public void showLoading() {
        showDefaultLoading();
    }

    @Override
    public void toNextPage(WVerifyBankCardNumModel model) {
        dismissLoading();
        String cardType = model.card_type;
        // Coming from the withdraw page, card type "2" or "3" is stopped with the
        // credit-unsupported dialog. Any other combination, such as fromPage "from_withdraw" with
        // type "1", goes on to the user-info page.
        if ("from_withdraw".equals(fromPage) && ("2".equals(cardType) || "3".equals(cardType))) {
            presenter.showCreditUnsupportedDialog();
        } else {
            toVerifyUserInfoPage(model);
        }
    }

    @Override
    public void toVerifyUserInfoPage(WVerifyBankCardNumModel model) {
        // Kept so that a later back press can report auth status from the submitted card's user
        // name.
        cardModel = model;
        WVerifyUserInfoState nextState = new WVerifyUserInfoState();
        new WVerifyUserInfoPresenter(getActivity(), nextState);
        Bundle bundle = new Bundle();
        bundle.putString("uid", model.uid);
        bundle.putString("id_card", model.id_card);
        bundle.putString("user_name", model.user_name);
        bundle.putString("bank_code", model.bank_code);
        bundle.putString("bank_name", model.bank_name);
        bundle.putString("card_type", model.card_type);
        bundle.putString("card_type_string", model.card_type_string);
        bundle.putString("order_code", model.order_code);
        // The full number is taken from the input without spaces. The model only supplies
        // card_num_last.
        bundle.putString("card_num", getBankCardNum());
        bundle.putString("card_num_last", model.card_num_last);
        bundle.putString("fromPage", fromPage);
        bundle.putString("bank_protocol_url", model.bank_protocol_url);
        bundle.putString("bank_protocol_name", model.bank_protocol_name);
        bundle.putString("addition_protocol_url", model.addition_protocol_url);
        bundle.putString("addition_protocol_name", model.addition_protocol_name);
        bundle.putString("subject", model.subject);
        bundle.putInt("fee", model.fee);
        bundle.putBoolean("has_off", model.has_off);
        bundle.putInt("off_price", model.off_price);
        bundle.putBoolean("has_gift", model.has_gift);
        bundle.putString("gift_msg", model.gift_msg);
        bundle.putString("telphoneNum", model.telphoneNum);
        bundle.putBoolean("needCvv", model.needCvv);
        bundle.putBoolean("needExpireTime", model.needExpireTime);
        bundle.putBoolean("isShowIdCardNum", model.isShowIdCardNum);
        nextState.setArguments(bundle);

        replaceFragment(nextState, true, false);

    }

    @Override
    public void updateBankCardInfo(WBankCardInfoModel model) {
        if (model != null) {
            cardTypeLayout = (RelativeLayout) findView(R.id.p_w_card_type_layout);
            ImageView cardIcon = (ImageView) findView(R.id.p_bank_card_icon);
            TextView cardName = (TextView) findView(R.id.p_bank_card_name_tv);
            // The bank row is shown only when both the icon URL and the bank name are non-empty;
            // otherwise its visibility is left as it was. The URL goes on the icon's tag before
            // loadImage, which receives only the view.
            boolean hasUrl = !TextUtils.isEmpty(model.bankIconUrl) && !TextUtils.isEmpty(model.bankName);
            if (hasUrl) {
                cardTypeLayout.setVisibility(View.VISIBLE);
                cardIcon.setTag(model.bankIconUrl);
                ImageLoader.loadImage(cardIcon);
                cardName.setText(model.bankName);
                if (cardNumErrorView != null) {
                    cardNumErrorView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void updateCardErrorInfo(WBankCardInfoModel model) {
        // The error view is shown only for a non-empty message. It is hidden again by a successful
        // bank lookup or by the length dropping under 12.
        if (null != model && !TextUtils.isEmpty(model.msg)) {
            cardNumErrorView = (TextView) findView(R.id.p_card_num_error_notice);
            cardNumErrorView.setText(model.msg);
            cardNumErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updatePromotionalInfo(WPromotionalInfoModel promotionInfo) {
        this.promotionInfo = promotionInfo;
        if (!TextUtils.isEmpty(promotionInfo.userName)) {
            hasUserName = true;
        }

        // The auth status is sent to both trackers before the promotion UI is drawn.
        Pingback2.send("22", "input_cardno", null, null, getAuthStatus());
        Map<String ,String> analyticsMap = Analytics.newParams();
        analyticsMap.put("stat", getAuthStatus());
        Analytics.sendEvent("22", "pay_input_cardno", "", "", analyticsMap);
        showPromotionNotice();
    }

    @Override
    public void setPresenter(BankCardPresenter bankCardPresenter) {
        // A null presenter is replaced with a new WVerifyBankCardNumPresenter for this view.
        if (bankCardPresenter != null) {
            presenter = bankCardPresenter;
        } else {
            presenter = new WVerifyBankCardNumPresenter(getActivity(), this);
        }
    }


    private void onScanResult(Intent data) {
        // Forwards the scanned bitmap and number to the scan-result state. It also passes the
        // order code, contract, fromPage and fee from this fragment's arguments, and the discount
        // fields from promotionInfo.
        Bitmap bitmap = data.getParcelableExtra("extra.bitmap");
        BankCardScanResultState next = new BankCardScanResultState();
        Bundle args = new Bundle();
        args.putParcelable("extra.bitmap", bitmap);
        args.putString("extra.card.number", data.getStringExtra("extra.number"));
        args.putString("order_code", getOrderCode());
        args.putString("contract", getContract());
        args.putString("fromPage", getArguments().getString("fromPage"));
        String fee = getArguments().getString("fee");
        args.putString("fee", fee);
        args.putBoolean("has_off", promotionInfo.has_off);
        args.putInt("off_price", promotionInfo.off_price);
        next.setArguments(args);
        new WVerifyBankCardNumPresenter(getActivity(), next);
        replaceFragment(next, true, false);
    }
}
