/*
 * Runs the add-bank-card screen where the user types or scans a card number. A watcher on the
 * input reports its length, which enables the next button, turns the icon into a clear button, and
 * at length 12 asks the presenter to look the card up. The presenter calls back into the show*
 * methods with card info, promotion data, errors and the verification result. A passing result
 * opens WVerifyUserInfoState with the verified fields in its arguments. A scan result opens
 * BankCardScanResultState; each new page gets a presenter built with it before showFragment, and
 * pingback events mark resume, destroy, back, clear, scan and notice taps.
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

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.cardscan.CardScanUtils;
import com.velreren.financesdk.forpay.pingback.PingbackEvent;
import com.velreren.financesdk.forpay.pingback.PingbackSender;
import com.velreren.financesdk.forpay.pingback.PingbackTracker;
import com.velreren.financesdk.forpay.bankcard.verify.BankCardVerifyPresenter;
import com.velreren.financesdk.forpay.bankcard.verify.UserInfoVerifyPresenter;
import com.velreren.financesdk.forpay.bankcard.contract2.BankCardAddPresenter;
import com.velreren.financesdk.forpay.bankcard.contract2.BankCardAddView;
import com.velreren.financesdk.forpay.bankcard.presenter.BankCardLauncher;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.velreren.financesdk.forpay.util.ActivityUtil;
import com.velreren.financesdk.forpay.util.CardNumberWatcherUtils;
import com.velreren.financesdk.forpay.util.DialogUtil;
import com.velreren.financesdk.forpay.util.NameMaskUtils;
import com.velreren.financesdk.forpay.util.PayCommonUtils;
import com.velreren.financesdk.forpay.util.ProgressCallback;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardInfoModel;
import com.velreren.financesdk.forpay.bankcard.models.WPromotionalInfoModel;
import com.velreren.financesdk.forpay.bankcard.models.WVerifyBankCardNumModel;
import com.velreren.financesdk.forpay.base.WalletBaseFragment;
import com.velreren.financesdk.forpay.base.toast.ToastUtils2;
import com.velreren.financesdk.forpay.scan.ui.BankCardScanResultState;

public class WVerifyBankCardNumState extends WalletBaseFragment implements BankCardAddPresenter {
    private BankCardAddView presenter;
    private ImageView scanOrClearIcon;
    private Button nextButton;
    private EditText cardNumInput;
    private RelativeLayout cardTypeLayout;
    private TextView cardNumErrorTv;
    /**
     * Set by showCardDetail; saveToArguments reads it to report authY or authN on back.
     */
    private WVerifyBankCardNumModel verifyModel;
    /**
     * True while the input is non-empty; submitAdd uses it to choose between clearing the input
     * and starting a scan.
     */
    private boolean hasCardNum;
    /**
     * Read from the arguments on each resume. "from_withdraw" makes showVerifyResult refuse card
     * types "2" and "3", and the value is forwarded to the next page.
     */
    private String fromPage;
    /**
     * Set by showPromotion; restoreFromArguments and onScanResult read its fields directly, so
     * they assume showPromotion has already run.
     */
    private WPromotionalInfoModel promotionInfo;

    // kept from the page's base of another version; nothing here overrides it
    public boolean isActivityDestroyed() {
        // Delegates to the presenter, so setPresenter must have run first.
        return presenter.shouldDismiss();
    }

    @Override
    public void onBackHandled() {
        // Back runs onVerifyStart: it reports -199 to the launcher callback, leaves the page and
        // sends the back pingback.
        onVerifyStart();
    }

    @Override
    protected void onResumeExtra() {
        super.onResumeExtra();
        bindActionWithTitle(presenter, getString(R.string.p_w_add_bank_card));
        // Must run before updateNextButton, because it looks up the input, button and icon that
        // updateNextButton uses. Passing the current length restores the button and icon state
        // when the page is shown again.
        restoreSavedState();

        updateNextButton(cardNumInput.getText().length());

        // getArguments() must be non-null here, as in the other argument getters below.
        fromPage = getArguments().getString("fromPage");
    }

    @Override
    public void onResume() {
        super.onResume();

        PingbackEvent event = PingbackTracker.createEvent("", "");
        event.addParam("rpage", "input_cardno");
        ((PingbackSender) event).send();

        // The presenter is told through onAddSuccess on every resume, after the page-view
        // pingback.
        presenter.onAddSuccess();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        PingbackEvent event = PingbackTracker.createEvent("", "");
        event.addParam("rpage", "input_cardno_out");
        // stayDuration comes from the base fragment and is sent as the rtime value.
        event.addParam("rtime", String.valueOf(stayDuration));
        ((PingbackSender) event).send();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_verify_bank_card_num, container, false);
    }

    private void restoreSavedState() {
        cardNumInput = (EditText) findViewOf(R.id.p_w_bind_bank_card_num);
        if (cardNumInput != null) {
            // On each length change the card-type and error views are updated first, then the
            // button and the icon.
            CardNumberWatcherUtils.addWatcher(getContext(), cardNumInput, new ProgressCallback() {
                @Override
                public void onProgress(int progress) {
                    onCardNumLengthChanged(progress);
                    updateNextButton(progress);
                }
            });

            cardNumInput.requestFocus();
        }

        scanOrClearIcon = (ImageView) findViewOf(R.id.p_w_close_or_scan_img);
        if (scanOrClearIcon != null && presenter != null) {
            // The icon and the next button both take the listener returned by presenter.goBack();
            // the button starts disabled until the watcher reports input.
            scanOrClearIcon.setOnClickListener(presenter.goBack());
        }

        nextButton = (Button) findViewOf(R.id.p_w_bind_bank_card_next);
        if (nextButton != null && presenter != null) {
            nextButton.setEnabled(false);
            nextButton.setOnClickListener(presenter.goBack());
        }
        ActivityUtil.adjustWindow(getActivity());

    }

    protected void onCardNumLengthChanged(int len) {
        // Exactly 12 reported characters triggers the lookup via showCardNo with the space-free
        // number. Shorter input hides any earlier bank and error line. Longer input changes
        // nothing here, so a 13th digit keeps the bank shown at 12.
        if (len == 12) {
            presenter.showCardNo(getCardName());
        } else if (len < 12) {
            if (cardTypeLayout != null) {
                cardTypeLayout.setVisibility(View.INVISIBLE);
            }

            if (cardNumErrorTv != null) {
                cardNumErrorTv.setVisibility(View.GONE);
            }
        }
    }

    private void updateNextButton(int cardNumLen) {
        // Non-empty input enables the button and shows the icon as a clear button. Empty input
        // disables the button and restores the scan drawable, and updateScanIconVisibility decides
        // whether the icon shows at all.
        if (cardNumLen > 0) {
            hasCardNum = true;
            nextButton.setEnabled(true);

            scanOrClearIcon.setVisibility(View.VISIBLE);
            scanOrClearIcon.setBackgroundResource(R.drawable.p_close_1);
        } else {
            hasCardNum = false;
            updateScanIconVisibility();
            nextButton.setEnabled(false);

            scanOrClearIcon.setBackgroundResource(R.drawable.p_w_bankcardscan_icon);
        }
    }

    /**
     * Removes every space, e.g. "1234 5678" becomes "12345678"; null or empty input gives "".
     */
    private String reportRetainPayCode(String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            errorMsg = errorMsg.replace(" ", "");
        } else {
            errorMsg = "";
        }
        return errorMsg;

    }

    /**
     * Shows the masked user name from the promotion data when it is non-empty, otherwise the
     * generic bind-your-card notice. The info icon opens the name-instructions dialog and sends an
     * info_name pingback.
     */
    private void restoreFromArguments() {
        RelativeLayout nameLayout = (RelativeLayout) findViewOf(R.id.p_w_bind_bank_card_name_layout);
        TextView realNameTv = (TextView) nameLayout.findViewById(R.id.p_w_bind_bank_card_real_name_tv);
        ImageView noticeIv = (ImageView) nameLayout.findViewById(R.id.p_w_notice_iv);
        TextView bindYourCardNotice = (TextView) findViewOf(R.id.p_bind_your_card_notice);

        String userName = promotionInfo.userName;
        if (!TextUtils.isEmpty(userName)) {
            realNameTv.setText(NameMaskUtils.mask(userName));
            nameLayout.setVisibility(View.VISIBLE);
            bindYourCardNotice.setVisibility(View.GONE);
        } else {
            nameLayout.setVisibility(View.GONE);
            bindYourCardNotice.setVisibility(View.VISIBLE);
        }

        noticeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showNoticeDialog(getActivity(), getString(R.string.p_name_instructions),
                        getString(R.string.p_ensure_account_safe), getString(R.string.p_bind_card_of_yourself));
                PingbackEvent event = PingbackTracker.createEvent("", "");
                event.addParam("rpage", "input_cardno");
                event.addParam("rseat", "info_name");
                ((PingbackSender) event).send();
            }
        });
    }

    private void createViewStateBundle() {
        // Notices appear only when display is set and the list is non-empty; a null list counts as
        // empty.
        boolean hasMsg = promotionInfo.display && promotionInfo.noticeList != null
                && promotionInfo.noticeList.size() > 0;
        if (hasMsg) {
            RelativeLayout msgLayout = (RelativeLayout) findViewOf(R.id.p_w_notice_layout);
            ViewFlipper viewFlipper = (ViewFlipper) findViewOf(R.id.p_w_viewflipper);
            viewFlipper.setInAnimation(getActivity(), R.anim.p_w_promotion_info_in);
            viewFlipper.setOutAnimation(getActivity(), R.anim.p_w_promotion_info_out);
            viewFlipper.setFlipInterval(3000);
            // Clears earlier notice views so a repeated showPromotion does not stack duplicates.
            viewFlipper.removeAllViews();

            for (String notice : promotionInfo.noticeList) {
                TextView textView = new TextView(getActivity());
                textView.setLines(1);
                // Each notice is one line capped at 18 characters in 13sp text. The flipper
                // rotates them every 3000 ms, and the title divider is hidden while the bar shows.
                textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
                textView.setText(notice);
                textView.setTextSize(13);
                textView.setTextColor(getResources().getColor(R.color.p_color_FF7E00));

                viewFlipper.addView(textView);
            }

            viewFlipper.startFlipping();
            findViewOf(R.id.p_w_title_dividing_line).setVisibility(View.GONE);
            msgLayout.setVisibility(View.VISIBLE);
        }

        restoreFromArguments();
        // When the promotion data says no phone is bound, the presenter is notified through
        // onAddStart.
        if (promotionInfo != null && !promotionInfo.hasBindTel) {
            presenter.onAddStart();
        }

        // Re-evaluated now that the access token is known, since it decides whether scanning is
        // offered.
        updateScanIconVisibility();

    }

    @Override
    public void setPresenter(BankCardAddView presenter) {
        // A null argument falls back to a new BankCardVerifyPresenter built with this view.
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter = new BankCardVerifyPresenter(getActivity(), this);
        }
    }

    @Override
    public void showCardInfoModel(WBankCardInfoModel wBankCardInfoModel) {
        if (wBankCardInfoModel != null) {
            cardTypeLayout = (RelativeLayout) findViewOf(R.id.p_w_card_type_layout);
            ImageView bankIconIv = (ImageView) findViewOf(R.id.p_bank_card_icon);
            TextView bankNameTv = (TextView) findViewOf(R.id.p_bank_card_name_tv);

            // The bank is shown only when the icon URL is not made of digits only and the bank
            // name is non-empty. Otherwise earlier bank and error views stay as they were.
            boolean valid = !TextUtils.isDigitsOnly(wBankCardInfoModel.bankIconUrl)
                    && !TextUtils.isEmpty(wBankCardInfoModel.bankName);
            if (valid) {
                cardTypeLayout.setVisibility(View.VISIBLE);
                // The URL is stored as the view's tag before the load call, which receives only
                // the view.
                bankIconIv.setTag(wBankCardInfoModel.bankIconUrl);
                ImageLoader.load(bankIconIv);
                bankNameTv.setText(wBankCardInfoModel.bankName);

                if (null != cardNumErrorTv) {
                    cardNumErrorTv.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void showVerifyResult(WVerifyBankCardNumModel verify) {
        // Dialogs are dismissed first; verify must be non-null.
        dismissDialogs();
        String cardType = verify.card_type;
        // Coming from withdraw, card types "2" and "3" are refused through presenter.onAddFail.
        // Any other type or origin goes on, e.g. "from_withdraw" with type "1" reaches
        // showCardDetail.
        if ("from_withdraw".equals(fromPage)
                && ("2".equals(cardType) || "3".equals(cardType))) {
            presenter.onAddFail();
        } else {
            showCardDetail(verify);
        }
    }

    @Override
    public void showCardDetail(WVerifyBankCardNumModel verifyModel) {
        this.verifyModel = verifyModel;
        WVerifyUserInfoState verifyUserInfoState = new WVerifyUserInfoState();
        // The presenter is built with the new page before it is shown; no reference to it is kept
        // here.
        new UserInfoVerifyPresenter(getActivity(), verifyUserInfoState);
        Bundle arguments = new Bundle();
        arguments.putString("uid", verifyModel.uid);
        arguments.putString("id_card", verifyModel.id_card);
        arguments.putString("user_name", verifyModel.user_name);
        arguments.putString("bank_code", verifyModel.bank_code);
        arguments.putString("bank_name", verifyModel.bank_name);
        arguments.putString("card_type", verifyModel.card_type);
        arguments.putString("card_type_string", verifyModel.card_type_string);
        arguments.putString("order_code", verifyModel.order_code);
        // card_num is the current input with spaces removed, not a field of the model.
        arguments.putString("card_num", getCardName());
        arguments.putString("card_num_last", verifyModel.card_num_last);
        arguments.putString("fromPage", fromPage);
        arguments.putString("bank_protocol_url", verifyModel.bank_protocol_url);
        arguments.putString("bank_protocol_name", verifyModel.bank_protocol_name);
        arguments.putString("addition_protocol_url", verifyModel.addition_protocol_url);
        arguments.putString("addition_protocol_name", verifyModel.addition_protocol_name);
        arguments.putString("subject", verifyModel.subject);
        arguments.putInt("", verifyModel.fee);
        arguments.putBoolean("has_off", verifyModel.has_off);
        arguments.putInt("off_price", verifyModel.off_price);
        arguments.putBoolean("has_gift", verifyModel.has_gift);
        arguments.putString("gift_msg", verifyModel.gift_msg);
        arguments.putString("telphoneNum", verifyModel.telphoneNum);
        arguments.putBoolean("", verifyModel.needCvv);
        arguments.putBoolean("needExpireTime", verifyModel.needExpireTime);
        arguments.putBoolean("isShowIdCardNum", verifyModel.isShowIdCardNum);
        verifyUserInfoState.setArguments(arguments);
        showFragment(verifyUserInfoState, true, false);
    }

    @Override
    public void showVerifyError(WBankCardInfoModel cardInfo) {
        // The error line is shown only for a non-null model with a non-empty msg, and is looked up
        // here the first time.
        if (cardInfo != null && !TextUtils.isEmpty(cardInfo.msg)) {
            cardNumErrorTv = (TextView) findViewOf(R.id.p_card_num_error_notice);
            cardNumErrorTv.setText(cardInfo.msg);
            cardNumErrorTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoading() {
        showLoading5();
    }

    @Override
    public void showError(String errorMsg) {
        dismissDialogs();
        showErrorToast(errorMsg);
    }

    @Override
    public void showPromotion(WPromotionalInfoModel promotionInfo) {
        this.promotionInfo = promotionInfo;
        createViewStateBundle();
    }

    @Override
    public String getBankCode() {
        // Passes through the contract value that the previous page put in the arguments.
        return getArguments().getString("contract");
    }

    @Override
    public String getCardNumber() {
        // Passes through the order_code argument.
        return getArguments().getString("order_code");
    }

    @Override
    public String getCardName() {
        // Requires restoreSavedState to have found the input.
        return reportRetainPayCode(cardNumInput.getText().toString());
    }

    @Override
    public void onVerifyStart() {
        // The static launcher callback, when registered, gets -199 before the page is left.
        if (BankCardLauncher.callback != null) {
            BankCardLauncher.callback.onPayResult(-199, null);
        }
        goBack();
        saveToArguments();
    }

    private void saveToArguments() {
        // authY when verification produced a non-empty user name; authN otherwise, including
        // before any verification.
        String auth = verifyModel != null && !TextUtils.isEmpty(verifyModel.user_name) ? "authY" : "authN";

        PingbackEvent event = PingbackTracker.createEvent("", "");
        event.addParam("rpage", "input_cardno");
        event.addParam("rseat", "back");
        event.addParam("", auth);
        ((PingbackSender) event).send();
    }


    @Override
    public void submitAdd() {
        // With input present this acts as clear: a pingback, then the text is emptied. With no
        // input it starts a card scan.
        if (hasCardNum) {
            PingbackEvent event = PingbackTracker.createEvent("", "");
            event.addParam("rpage", "input_cardno");
            event.addParam("rseat", "clear");
            ((PingbackSender) event).send();

            if (cardNumInput != null) {
                cardNumInput.setText("");
            }
        } else {
            startCardScan();
        }
    }

    private void startCardScan() {
        PingbackEvent event = PingbackTracker.createEvent("", "");
        event.addParam("rpage", "input_cardno");
        event.addParam("rseat", "bankcard_scan");
        ((PingbackSender) event).send();

        // Scanning needs the user name and access token from the promotion data; without that data
        // a data-error toast is shown.
        if (this.promotionInfo != null) {
            CardScanUtils.startScan(this, this.promotionInfo.userName, this.promotionInfo.accessToken);
        } else {
            ToastUtils2.showToast(getContext(), getString(R.string.p_getdata_error));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10000 with RESULT_OK and non-null data counts as a scan result; a
        // canceled or empty one is dropped. All other codes go to the superclass.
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

    private void onScanResult(Intent data) {
        // The scanned bitmap and number are forwarded together with order_code, contract and
        // fromPage from this page's arguments. The discount fields come from promotionInfo, which
        // must be non-null.
        Bitmap bitmap = (Bitmap) data.getParcelableExtra("extra.bitmap");
        String cardNum = data.getStringExtra("extra.number");

        BankCardScanResultState cardScanState = new BankCardScanResultState();
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra.bitmap", bitmap);
        bundle.putString("extra.card.number", cardNum);
        bundle.putString("order_code", getCardNumber());
        bundle.putString("contract", getBankCode());
        bundle.putString("fromPage", getArguments().getString("fromPage"));
        bundle.putString("", getArguments().getString(""));
        bundle.putBoolean("has_off", promotionInfo.has_off);
        bundle.putInt("off_price", promotionInfo.off_price);
        cardScanState.setArguments(bundle);
        new BankCardVerifyPresenter(getActivity(), cardScanState);
        showFragment(cardScanState, true, false);
    }

    private void updateScanIconVisibility() {
        // The icon is hidden when the device cannot scan, or when promotion data exists but has no
        // access token. It is shown otherwise, including before promotion data arrives.
        if (!CardScanUtils.isSupported()) {
            scanOrClearIcon.setVisibility(View.GONE);
            return;
        }

        if (this.promotionInfo != null && PayCommonUtils.isEmptyOrNull(this.promotionInfo.accessToken)) {
            scanOrClearIcon.setVisibility(View.GONE);
        } else {
            scanOrClearIcon.setVisibility(View.VISIBLE);
        }
    }
}
