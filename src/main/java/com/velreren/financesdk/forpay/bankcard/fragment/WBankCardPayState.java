/*
 * Runs the bank-card payment sheet for a saved card and serves as the view side of a presenter
 * held in the field named presenter. onViewCreated reads the launch arguments. onResumeExtra looks
 * up the views and schedules refreshLayout. refreshLayout picks one of two paths: the card
 * re-verification form (security code, validity and SMS code), or the pay-password, set-password
 * or fingerprint path. saveToArguments then fills in the card row and the verification inputs. The
 * presenter reads the typed values back through the getter overrides. Errors arrive through
 * showError or payByCard and are shown in the shared loadingDialog, which dialogShowing lets
 * onResume bring back after a pause. Switching cards starts a picker with request code 1008, and
 * onActivityResult feeds its result into onCardSelected.
 */
package com.velreren.financesdk.forpay.bankcard.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.activity.WBankCardPayActivity;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardListModel;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardModel;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardOfferAndGiftModel;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardPayModel;
import com.velreren.financesdk.forpay.base.WalletBaseFragment;
import com.velreren.financesdk.forpay.base.dialog.PayDialog;
import com.velreren.financesdk.forpay.base.toast.ToastUtils2;
import com.velreren.financesdk.forpay.base.view.NewSmsDialog;
import com.velreren.financesdk.forpay.util.CardNumberWatcherUtils;
import com.velreren.financesdk.forpay.util.ProgressCallback;
import com.velreren.financesdk.forpay.util.PayCommonUtils;
import com.velreren.financesdk.forpay.util.AmountFormatUtils;
import com.velreren.financesdk.forpay.bankcard.presenter.BankCardLauncher;
import com.velreren.financesdk.forpay.bankcard.contract2.BankCardVerifyView;
import com.velreren.financesdk.forpay.bankcard.contract2.BankCardPayPresenter;
import com.velreren.financesdk.forpay.bankcard.contract2.BankCardPayView;
import com.velreren.financesdk.forpay.constants.UrlConstants;
import com.velreren.financesdk.forpay.bankcard.verify.SmsVerifyPresenter;
import com.velreren.financesdk.forpay.bankcard.verify.NoopPresenter;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.velreren.financesdk.forpay.log.Logger;
import com.velreren.financesdk.forpay.pingback.PingbackEvent;
import com.velreren.financesdk.forpay.pingback.PingbackSender;
import com.velreren.financesdk.forpay.pingback.PingbackTracker;
import com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard;

/**
 * Implements BankCardPayPresenter but stores a BankCardPayView; the stored object drives the flow
 * and calls back the overrides below to show results, errors and dialogs.
 */
public class WBankCardPayState extends WalletBaseFragment implements BankCardPayPresenter {
    private static final String TAG = WBankCardPayState.class.getSimpleName();
    private View rootView;
    /**
     * Reported by getAmount; replaced from the "card_id" argument or by onCardSelected, and passed
     * to requestOffer, the SMS dialog and the fingerprint listener.
     */
    private String cardId = "";
    /**
     * initPayMode shows the set-password tip only when this is "0"; readArguments can replace it
     * with null when the key is missing, and null then takes the password-input branch.
     */
    private String isSetPwd = "0";
    private boolean fromPlus;
    /**
     * Assigned only in setPresenter. onResume, initVerificationViews, initPayMode and the dialog
     * callbacks use it without a null check, so setPresenter must run before the fragment resumes.
     */
    private BankCardPayView presenter;
    private EditText pwdInput;
    private TextView bankNameTv;
    private TextView setPwdBtn;
    private LinearLayout topTransparentLayout;
    private RelativeLayout payByBankCardLayout;
    private ImageView bankIcon;
    private RelativeLayout inputPwdLayout;
    private View paddingView = null;
    private RelativeLayout setPayPwdTip;
    private TextView giftsTv;
    /**
     * Set only through setVerifyView; initPayMode calls it when isFpOpen is 1, so it must be set
     * before a fingerprint-enabled card is laid out.
     */
    private BankCardVerifyView listener;
    private String partner = "";
    private String orderCode = "";
    private String bankCode = "";
    private String bankName = "";
    private String cardType = "";
    private String cardNumLast = "";
    private boolean canCardSwitch;
    /**
     * The value 1 sends initPayMode down the fingerprint branch; restoreSavedState puts it back to
     * 0.
     */
    private int isFpOpen = 0;
    private boolean secondCheckIdentity;
    private boolean cardCvv2Display;
    private boolean cardValidityDisplay;
    /**
     * Only "cashier" selects the return-arrow icon in onResumeExtra; any other value, including
     * null from a missing argument, gets the close icon.
     */
    private String fromPage = "noneCashier";
    private EditText securityCodeEt, validityEt, verificationCodeEt;
    private WBankCardPayModel payModel;
    /**
     * Set to true when an error dialog is shown and back to false only by its button handlers, so
     * onResume can show the dialog again after onPause dismissed it.
     */
    private boolean dialogShowing;

    /**
     * These three flags are true while the matching field is empty, not when its content is valid.
     * The update methods keep a button disabled while any flag it depends on is true. onPause
     * sets all three again from the current field contents, so they still match the fields when
     * the next length callback arrives.
     */
    private boolean securityCodeValid = true;
    private boolean validityValid = true;
    private boolean verificationCodeValid = true;
    private ScrollView verifyCardInfo;
    private RelativeLayout giftsLayout;
    /**
     * Captured in beforeTextChanged, so onTextChanged knows whether the text had a slash before
     * the edit.
     */
    private boolean noSlashInput = true;

    // kept from the page's base of another version; nothing here overrides it
    public boolean isActivityDestroyed() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The gift views and rootView are captured here, so showOfferAndGift can work before
        // saveToArguments has looked up the rest of the layout.
        View view = inflater.inflate(R.layout.p_w_pay_by_bank_card_for_pay, container, false);
        giftsLayout = (RelativeLayout) view
                .findViewById(R.id.p_w_gifts_layout_forpay);
        giftsTv = (TextView) view.findViewById(R.id.p_w_gifts_tv_for_pay);
        rootView = view;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before onResumeExtra, which reads secondCheckIdentity, fromPlus and fromPage to
        // choose the title, tip text and close icon.
        readArguments();
    }

    @Override
    protected void onResumeExtra() {
        super.onResumeExtra();
        if (secondCheckIdentity) {
            setTitle(getString(R.string.p_w_verify_card_info));
        } else {
            bindActionWithTitle(presenter, getString(R.string.p_w_input_pwd));
        }
        // refreshLayout dereferences these four views without null checks, so they must be
        // assigned before showTransparentLayout schedules it.
        setPayPwdTip = (RelativeLayout) findViewOf(R.id.set_pay_pwd_tip);
        inputPwdLayout = (RelativeLayout) findViewOf(R.id.input_pwd_layout);
        verifyCardInfo = (ScrollView) findViewOf(R.id.p_w_verify_card_info);
        paddingView = findViewOf(R.id.padding_view);
        verifyCardInfo.setVerticalScrollBarEnabled(false);
        // The first call schedules refreshLayout 500 ms later; later resumes skip this because the
        // layout field is already set.
        showTransparentLayout();
        setPwdBtn = (TextView) findViewOf(R.id.set_pwd_btn);
        TextView tipTv = (TextView) findViewOf(R.id.tip_text);
        // From the plus entry, the tip and button switch to the set-password wording and the
        // presenter's submit is enabled with the flag's value, true.
        if (fromPlus) {
            tipTv.setText(getString(R.string.p_w_set_pwd_tip2));
            setPwdBtn.setText(getString(R.string.p_w_set_pwd));
            if (presenter != null) {
                presenter.setSubmitEnabled(fromPlus);
            }
        }
        TextView forgetPwdBtn = (TextView) findViewOf(R.id.p_w_pay_by_bank_card_forget);
        // The forget-password and set-password buttons share the single click listener that the
        // presenter returns from goBack().
        if (presenter != null) {
            if (forgetPwdBtn != null)
                forgetPwdBtn.setOnClickListener(presenter.goBack());
            if (setPwdBtn != null)
                setPwdBtn.setOnClickListener(presenter.goBack());

        }
        ImageView closeBtn = (ImageView) findViewOf(R.id.phoneTopBack);
        if ("cashier".equals(fromPage)) {
            closeBtn.setImageResource(R.drawable.f_ic_pay_bank_card_return);
        } else {
            closeBtn.setImageResource(R.drawable.p_close_3);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Entry event carrying the page name and a summary of which verification fields are shown;
        // onStop sends the matching event with the time spent on the page.
        PingbackEvent enter = PingbackTracker.create("t", "22");
        enter.add("rpage", getRpage());
        enter.add("mcnt", createViewStateBundle());
        ((PingbackSender) enter).send();

        presenter.hideKeyboard();
        // Re-shows the error dialog only if it was still open when the fragment paused, and only
        // if it is not already visible.
        if (dialogShowing && loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Always starts with the SMS-code marker and appends one suffix per extra field; with both
     * fields shown the result is "card_smscode-card_cvv2_display-card_validity_display".
     */
    private String createViewStateBundle() {
        String content = "card_smscode";
        if (cardCvv2Display) {
            content += "-card_cvv2_display";
        }
        if (cardValidityDisplay) {
            content += "-card_validity_display";
        }
        return content;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The field flags are refreshed here so they still match the fields' contents when the
        // next length callback arrives.
        dismissDialogs();
        securityCodeValid = securityCodeEt == null || securityCodeEt.length() <= 0;
        validityValid = validityEt == null || validityEt.length() <= 0;
        verificationCodeValid = verificationCodeEt == null || verificationCodeEt.length() <= 0;
    }

    @Override
    public void onStop() {
        super.onStop();
        PingbackEvent exit = PingbackTracker.create("t", "22");
        exit.add("rpage", getRpage());
        exit.add("rtime", String.valueOf(stayDuration));
        ((PingbackSender) exit).send();
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing string keys come back as null and replace the "" defaults; a missing
            // "canCardSwitch" defaults to true, while the other booleans and "is_fp_open" default
            // to false and 0.
            this.isSetPwd = bundle.getString("isSetPwd");
            this.orderCode = bundle.getString("order_code");
            this.partner = bundle.getString("partner");
            this.bankCode = bundle.getString("bank_code");
            this.bankName = bundle.getString("bank_name");
            this.cardType = bundle.getString("card_type");
            this.cardId = bundle.getString("card_id");
            this.isFpOpen = bundle.getInt("is_fp_open");
            this.cardNumLast = bundle.getString("card_num_last");
            this.canCardSwitch = bundle.getBoolean("canCardSwitch", true);
            this.secondCheckIdentity = bundle.getBoolean("secondCheckIdentity");
            this.cardValidityDisplay = bundle.getBoolean("cardValidityDisplay");
            this.cardCvv2Display = bundle.getBoolean("cardCvv2Display");
            this.fromPlus = bundle.getBoolean("fromplus");
            this.fromPage = bundle.getString("from");
        }
    }

    /**
     * Fills in the selected-card row (tap behaviour, icon, name) and then builds the verification
     * inputs; it does nothing once the fragment has no activity.
     */
    private void saveToArguments() {

        if (getActivity() == null) {
            return;
        }
        View bottomLine = findViewOf(R.id.bottom_line);
        payByBankCardLayout = (RelativeLayout) findViewOf(R.id.p_w_pay_by_bank_card_p2);
        if (null != payByBankCardLayout) {
            ImageView arrow = (ImageView) payByBankCardLayout.findViewById(R.id.p_w_pay_by_bank_card_arrow);
            // With switching allowed, the row opens the presenter's listener, the password block
            // sits 16 dp lower and the divider is hidden. Otherwise the row and its arrow are
            // hidden, the margin is 28 dp and the divider is visible. The divider only changes
            // when inputPwdLayout exists.
            if (canCardSwitch) {
                if (presenter != null)
                    payByBankCardLayout.setOnClickListener(presenter.goBack());
                if (inputPwdLayout != null) {
                    ViewGroup.LayoutParams layoutParams = inputPwdLayout.getLayoutParams();
                    ((LinearLayout.LayoutParams) layoutParams).topMargin = getResources()
                            .getDimensionPixelSize(R.dimen.p_dimen_16);
                    bottomLine.setVisibility(View.GONE);
                }
            } else {
                if (inputPwdLayout != null) {
                    ViewGroup.LayoutParams layoutParams = inputPwdLayout.getLayoutParams();
                    ((LinearLayout.LayoutParams) layoutParams).topMargin = getResources()
                            .getDimensionPixelSize(R.dimen.p_dimen_28);
                    bottomLine.setVisibility(View.VISIBLE);
                }
                payByBankCardLayout.setVisibility(View.GONE);
                arrow.setVisibility(View.INVISIBLE);
            }
            bankIcon = (ImageView) findViewOf(R.id.p_w_pay_by_bank_card_icon);
            // The bank icon URL is the bank code appended to the pay server's icon path. ImageLoader reads the
            // URL from the view tag, so the tag must be set before loadImage.
            String iconUrl = UrlConstants.baseUrl + "image/bank_icon/" + bankCode;
            bankIcon.setTag(iconUrl);
            ImageLoader.load(bankIcon);

            giftsTv = (TextView) findViewOf(R.id.p_w_gifts_tv_for_pay);
            bankNameTv = (TextView) findViewOf(R.id.p_w_pay_by_bank_card_name);
            // Joins the three parts without separators, for example "Bank", "Debit" and "1234"
            // give "BankDebit(1234)".
            String name = bankName + cardType + "(" + cardNumLast + ")";
            bankNameTv.setText(name);
            // Runs on every refreshLayout, after the card fields are current, because the inputs
            // shown depend on cardCvv2Display and cardValidityDisplay.
            initVerificationViews();

            // The row is hidden only when all three parts are empty or null; one non-empty part
            // keeps it visible.
            if (PayCommonUtils.isEmptyOrNull(bankName) && PayCommonUtils.isEmptyOrNull(cardType) && PayCommonUtils.isEmptyOrNull(cardNumLast)) {
                payByBankCardLayout.setVisibility(View.GONE);
            }
        }
    }

    private void initVerificationViews() {
        // Pay button of the verification form: it reports a tap and lets the presenter show its
        // agreement step, and it stays disabled while the SMS-code field is empty.
        final TextView payTv = (TextView) verifyCardInfo.findViewById(R.id.p_w_pay_tv);
        payTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackGoPay();
                presenter.showAgreement();
            }
        });
        RelativeLayout cardInfo = (RelativeLayout) verifyCardInfo.findViewById(R.id.p_w_verification_code_rl);

        verificationCodeEt = (EditText) cardInfo.findViewById(R.id.p_w_verification_code_et);
        // Caps the SMS code at 10 characters.
        verificationCodeEt.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
        CardNumberWatcherUtils.addLengthWatcher(verificationCodeEt, new ProgressCallback() {
            @Override
            public void onProgress(int length) {
                verificationCodeValid = length <= 0;
                updateVerifyEnabled(payTv);
            }
        });
        final TextView view = (TextView) cardInfo.findViewById(R.id.p_w_verification_code_tv);
        view.setText(R.string.p_w_get_msg_code);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the get-code text view to the presenter when it is tapped.
                presenter.showTipView(view);
            }
        });

        // Only the SMS code is needed, so request it right away
        if (secondCheckIdentity && !cardValidityDisplay && !cardCvv2Display) {
            presenter.showTipView(view);
        }

        // Sets the starting state before any typing: the pay button follows the SMS-code flag, and
        // the get-code button follows the security-code and validity flags.
        updateVerifyEnabled(payTv);
        updateButtonEnabled(view);

        // Both inputs take the get-code view, so typing in them re-evaluates whether a code may be
        // requested. requestInitialFocus runs after them because it uses the EditTexts they
        // assign.
        initSecurityCodeInput(view);
        initValidityInput(view);
        requestInitialFocus();
    }

    private void trackPayFailed() {
        // Failure event; its page name is fixed and does not follow getRpage.
        PingbackEvent payEvent = PingbackTracker.create("t", "20");
        payEvent.add("rpage", "input_paycode_card2nd");
        payEvent.add("rseat", "error_msg");
        payEvent.add("block", "input_code");
        payEvent.add("mcnt", "to pay failed");
        ((PingbackSender) payEvent).send();
    }

    private void trackGoPay() {
        PingbackEvent payBtnTap = PingbackTracker.create("t", "20");
        payBtnTap.add("rpage", "highly_verify_card2nd");
        payBtnTap.add("rseat", "go_pay");
        ((PingbackSender) payBtnTap).send();
    }

    private void requestInitialFocus() {
        // The security code takes focus before validity; with neither shown, focus is left alone.
        if (cardCvv2Display) {
            securityCodeEt.requestFocus();
        } else if (cardValidityDisplay) {
            validityEt.requestFocus();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1008 is the request code that requestOffer passes to the launcher; only result code 1009
        // carries the "cards" extra, which is parsed from JSON with Gson.
        if (requestCode == 1008 && resultCode == 1009) {
            WBankCardListModel bankCardListModel = new Gson().fromJson(data.getStringExtra("cards"),
                    WBankCardListModel.class);
            onCardSelected(bankCardListModel);
        }
    }

    /**
     * Finds the card whose card_id matches the list's cardId, copies its display and verification
     * flags, and stops at the first match. With no match only cardId changes and the layout is not
     * redrawn. isSetPwd and isFpOpen stay as they were.
     */
    public void onCardSelected(WBankCardListModel bankCardListModel) {
        this.cardId = bankCardListModel.cardId;
        for (WBankCardModel bankCardModel : bankCardListModel.cards) {
            if (bankCardModel.card_id.equals(bankCardListModel.cardId)) {
                this.bankCode = bankCardModel.bank_code;
                this.bankName = bankCardModel.bank_name;
                this.cardType = bankCardModel.card_type;
                this.cardNumLast = bankCardModel.card_num_last;
                this.secondCheckIdentity = bankCardModel.secondCheckIdentity;
                this.cardValidityDisplay = bankCardModel.cardValidityDisplay;
                this.cardCvv2Display = bankCardModel.cardCvv2Display;
                refreshLayout();
                break;
            }
        }
    }

    /**
     * Re-verification shows the card-info form and hides the password areas; otherwise initPayMode
     * chooses the password mode. Both paths then refill the card row and the inputs.
     */
    private void refreshLayout() {
        if (secondCheckIdentity) {
            verifyCardInfo.setVisibility(View.VISIBLE);
            inputPwdLayout.setVisibility(View.GONE);
            paddingView.setVisibility(View.GONE);
            setPayPwdTip.setVisibility(View.GONE);
        } else {
            initPayMode();
        }
        saveToArguments();
    }

    private void showTransparentLayout() {
        if (topTransparentLayout == null) {
            topTransparentLayout = (LinearLayout) findViewOf(R.id.p_top_transparent_layout);
            // After 500 ms the layout is built, and then the dim background fades in over another
            // 500 ms. refreshLayout runs even when the activity is gone; only the fade is guarded.
            topTransparentLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout();
                    if (isActivityAlive()) {
                        topTransparentLayout.setBackgroundColor(getResources().getColor(R.color.p_color_7F000000));
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                        alphaAnimation.setDuration(500);
                        topTransparentLayout.startAnimation(alphaAnimation);
                    }
                }
            }, 500);
        }
    }

    @Override
    public void showOfferAndGift(WBankCardOfferAndGiftModel wBankCardOfferAndGiftModel) {
        Logger.log(TAG, "wBankCardOfferAndGiftModel.has_off: " + wBankCardOfferAndGiftModel.has_off);
        if (wBankCardOfferAndGiftModel.has_off) {
            TextView discountTv = (TextView) rootView.findViewById(R.id.p_w_pay_by_bank_card_pro_info);
            int discountFee = wBankCardOfferAndGiftModel.off_price;
            // When has_off is set but off_price is 0, the text is left as is and the else branch
            // below hides it.
            if (discountFee > 0) {
                String tmp = getString(R.string.p_w_pay_off_price, AmountFormatUtils.formatRatio(discountFee, 1));
                discountTv.setText(Html.fromHtml(tmp));
            }
            // The row may not have been looked up yet if this arrives before saveToArguments has
            // run.
            if (payByBankCardLayout == null && rootView != null) {
                payByBankCardLayout = (RelativeLayout) rootView.findViewById(R.id.p_w_pay_by_bank_card_p2);
            }
            if (canCardSwitch && wBankCardOfferAndGiftModel.off_price > 0) {
                discountTv.setVisibility(View.VISIBLE);
                payByBankCardLayout.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.p_dimen_57);
            } else {
                discountTv.setVisibility(View.GONE);
                payByBankCardLayout.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.p_dimen_47);
            }
        }
        Logger.log(TAG, "wBankCardOfferAndGiftModel.has_gift: " + wBankCardOfferAndGiftModel.has_gift
                + "wBankCardOfferAndGiftModel.gift_msg: " + wBankCardOfferAndGiftModel.gift_msg);
        if (wBankCardOfferAndGiftModel.has_gift && canCardSwitch) {
            if (giftsLayout == null) {
                giftsLayout = (RelativeLayout) rootView.findViewById(R.id.p_w_gifts_layout_forpay);
            }
            giftsLayout.setVisibility(View.VISIBLE);
            if (giftsTv != null) {
                giftsTv.setTextColor(ContextCompat.getColor(getContext(), R.color.p_color_FF7E00));
            }
            String gift = wBankCardOfferAndGiftModel.gift_msg;
            giftsTv.setText(gift);
            Logger.log(TAG, "GET Text: " + giftsTv.getText().toString());
        } else {
            if (giftsLayout == null) {
                giftsLayout = (RelativeLayout) rootView.findViewById(R.id.p_w_gifts_layout_forpay);
            }
            giftsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showOfferLoading() {
        // Only dismisses the current dialogs; the error paths call it before showing a new one.
        dismissDialogs();
    }

    @Override
    public void saveCardNo(String cardNumLast) {
        // Shows the string it receives as a toast, and only while the activity is alive.
        if (isActivityAlive()) {
            ToastUtils2.showToast(getActivity(), cardNumLast);
        }
    }

    @Override
    public void clearInput() {
        PasswordKeyboard.dismiss();
    }

    @Override
    public void showLoading() {
        showLoading5();
    }

    @Override
    public void submitPay() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showCardInfo(String jsonString) {
        clearInput();
        WFingerprintPayRecommandState card = new WFingerprintPayRecommandState();
        card.setPresenter(new NoopPresenter(getActivity(), card));
        Bundle arguments = new Bundle();
        arguments.putString("pay_result_json_data", jsonString);
        arguments.putInt("to_recommand_from_page", 1);
        card.setArguments(arguments);
        showFragment(card, true, false);
    }

    @Override
    public void showError(String msg) {
        showOfferLoading();
        showErrorDialog(msg, "", "");
        trackPayFailed();
    }

    private void showErrorDialog(String msg, final String code, final String forgot_url) {
        if (isActivityAlive()) {
            if (loadingDialog == null) {
                loadingDialog = PayDialog.createWithView(getActivity(), null);
                loadingDialog.setOrangeStyleEnabled(false);
                loadingDialog.setCancelable(false);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setMessage("");
                loadingDialog.setMessageTextSize(18);
                loadingDialog.setSubMessageTextSize(16f);
                loadingDialog.setOrangeButtonTextSize(18f);
            }
            if ("ERR00011".equals(code)) {
                Logger.log(TAG, "is lock");
                loadingDialog.setOrangeButtonTextColor(ContextCompat.getColor(getContext(), R.color.p_color_FF7E00));
                loadingDialog.setOrangeButtonBackground(ContextCompat.getDrawable(getContext(), R.drawable.p_draw_10dp_rb_white));
                loadingDialog.setWhiteButtonTextColor(ContextCompat.getColor(getContext(), R.color.p_color_666666));
                loadingDialog.setWhiteButtonBackground(ContextCompat.getDrawable(getContext(), R.drawable.p_draw_10dp_lb_white));
                loadingDialog.setOrangeButton(
                        getResources().getString(R.string.reset),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                handleErrorCode(code, forgot_url);
                                dialogShowing = false;
                            }
                        });
                loadingDialog.setWhiteButton(
                        getResources().getString(R.string.f_w_i_know),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                handleCardError(code);
                                dialogShowing = false;
                            }
                        });
            } else {
                Logger.log(TAG, "not is lock");
                loadingDialog.setWhiteButtonText("");
                loadingDialog.setOrangeButtonBackground(ContextCompat.getDrawable(getContext(), R.drawable.p_draw_10dp_white));
                loadingDialog.setOrangeButton(
                        getResources().getString(R.string.f_w_i_know),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                handleErrorCode(code, forgot_url);
                                dialogShowing = false;
                            }
                        }
                );
                loadingDialog.setSingleButton(getResources().getString(R.string.f_w_i_know),
                        ContextCompat.getColor(getContext(), R.color.p_color_FF7E00),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                handleErrorCode(code, forgot_url);
                                dialogShowing = false;
                            }
                        });
            }

            loadingDialog.setSubMessage(msg);
            // Dismisses a dialog that is already visible and shows it again, so the new message
            // and buttons take effect; dialogShowing lets onResume restore it.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog.show();
            dialogShowing = true;
        }
    }


    /**
     * The second argument is whatever the dialog received as forgot_url. For example,
     * payByCard(msg, "CAR00006", x) ends here after the button tap, reports -198 with x to the
     * launcher callback if one is set, then closes the page. ERR00011 opens the presenter's offer
     * dialog.
     */
    private void handleErrorCode(String code, String tips) {
        Logger.log(TAG, "code: " + code);
        if (!PayCommonUtils.isEmptyOrNull(code)) {
            switch (code) {
                case "CAR00006":
                    if (BankCardLauncher.callback != null) {
                        BankCardLauncher.callback.onPayResult(-198, tips);
                    }
                    goBack();
                    break;
                case "ERR00011":
                    presenter.showOfferDialog();
                    break;
                default:
                    break;
            }
        }
    }

    private void handleCardError(String code) {
        // CAR00006 goes back; empty, null and every other code do nothing.
        if (PayCommonUtils.isEmptyOrNull(code)) {
            return;
        }
        switch (code) {
            case "CAR00006":
                goBack();
                break;
            default:
                break;
        }
    }

    @Override
    public void dismissDialog() {
        showOfferLoading();
        ((WBankCardPayActivity) getActivity()).registerFinishReceiver();
    }

    @Override
    public void payByCard(String cardNumber, String type, String amount) {
        showOfferLoading();
        showErrorDialog(cardNumber, type, amount);
        trackPayFailed();
    }

    @Override
    public String getAmount() {
        return cardId;
    }


    @Override
    public String getCardNo() {
        return reportRetainPayCode(validityEt != null ? validityEt.getText().toString() : "");
    }

    @Override
    public String getPhone() {
        if (verificationCodeEt != null) {
            return verificationCodeEt.getText().toString().trim();
        }
        return "";
    }


    @Override
    public String getOrderNo() {
        String orderNo = "";
        if (securityCodeEt != null) {
            orderNo = securityCodeEt.getText().toString().trim();
        }
        return orderNo;
    }

    @Override
    public String getRpage() {
        if (secondCheckIdentity) {
            return "highly_verify_card2nd";
        }
        return "input_paycode_card2nd";
    }

    @Override
    public String getBankCode() {
        return orderCode;
    }

    @Override
    public void setPresenter(BankCardPayView iPresenter) {
        // A null argument makes the fragment build its own SmsVerifyPresenter bound to this
        // fragment.
        if (iPresenter != null) {
            presenter = iPresenter;
        } else {
            presenter = new SmsVerifyPresenter(getActivity(), this);
        }
    }

    @Override
    public void requestOffer() {
        BankCardLauncher.startCardPayForResult(this, getActivity().getPackageName(), "from_bank_card_pay", cardId,
                isSetPwd, orderCode, partner, 1008);
    }

    @Override
    public void goBack() {
        // Closes the password keyboard before leaving, so it is not left on screen.
        PasswordKeyboard.dismiss();
        super.goBack();
    }

    @Override
    public void showPayInfo(WBankCardPayModel wBankCardPayModel, String cardId) {
        // The model is kept so the dialog's resend callback can hand it back to the presenter.
        this.payModel = wBankCardPayModel;
        showSmsDialog(wBankCardPayModel, cardId);
    }

    /**
     * Opens the host's SMS dialog with the hint model.msg + ":" + model.mobile. A complete code
     * goes to presenter.showPayResult with the card id. Resend passes the stored payModel back,
     * and closing opens the presenter's offer dialog. A null model means nothing is shown.
     */
    public void showSmsDialog(final WBankCardPayModel model, final String cardId) {
        if (model == null) {
            return;
        }
        StringBuilder hintStr = new StringBuilder(model.msg).append(":").append(model.mobile);
        ((WBankCardPayActivity) getActivity()).showSmsDialog(getContext().getResources().getString(R.string.f_c_input_sms_code_title),
                hintStr.toString(), new NewSmsDialog.VerifySmsCallback() {
                    @Override
                    public void onCodeComplete(String pwd) {
                        if (model == null) {
                            return;
                        }
                        Logger.log(TAG, " iPresenter.verifyPwd");
                        presenter.showPayResult(cardId, pwd, true);
                    }

                    @Override
                    public void onResend() {
                        if (model == null) {
                            return;
                        }
                        Logger.log(TAG, " iPresenter.onResendSms");
                        presenter.showPayModel(payModel);
                    }

                    @Override
                    public void onKeyboardShown() {
                    }

                    @Override
                    public void onKeyboardDismissed() {
                    }

                    @Override
                    public void onClose() {
                        presenter.showOfferDialog();
                    }
                });
    }

    /**
     * Shown only when cardCvv2Display is true: a numeric field capped at 3 digits, whose length
     * changes re-gate the get-code button.
     */
    private void initSecurityCodeInput(final TextView btn) {
        LinearLayout securityCodeInfo = (LinearLayout) verifyCardInfo.findViewById(R.id.p_w_security_code_layout);
        if (cardCvv2Display) {
            securityCodeInfo.setVisibility(View.VISIBLE);
            TextView label = (TextView) securityCodeInfo.findViewById(R.id.p_w_left_p);
            label.setText(getString(R.string.p_w_security_code));

            securityCodeEt = (EditText) securityCodeInfo.findViewById(R.id.p_w_right_p);
            securityCodeEt.setHint(getString(R.string.p_w_security_code_hint));
            securityCodeEt.setInputType(InputType.TYPE_CLASS_NUMBER);
            securityCodeEt.setFilters(new InputFilter[] {new InputFilter.LengthFilter(3)});
            CardNumberWatcherUtils.addLengthWatcher(securityCodeEt, new ProgressCallback() {
                @Override
                public void onProgress(int length) {
                    securityCodeValid = length <= 0;
                    updateButtonEnabled(btn);
                }
            });
        } else {
            securityCodeInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Shown only when cardValidityDisplay is true: numeric input capped at 5 characters, enough
     * for "MM/YY", with the slash added by the watcher.
     */
    private void initValidityInput(final TextView btn) {
        LinearLayout validityInfo = (LinearLayout) verifyCardInfo.findViewById(R.id.p_w_validity_period_layout);
        if (cardValidityDisplay) {
            validityInfo.setVisibility(View.VISIBLE);
            TextView label = (TextView) validityInfo.findViewById(R.id.p_w_left_p);
            label.setText(getString(R.string.p_w_validity));
            validityEt = (EditText) validityInfo.findViewById(R.id.p_w_right_p);
            validityEt.setHint(getString(R.string.p_w_validity_hint));
            validityEt.setInputType(InputType.TYPE_CLASS_NUMBER);
            validityEt.setFilters(new InputFilter[] {new InputFilter.LengthFilter(5)});
            validityEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    noSlashInput = !s.toString().contains("/");
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Insert the separator after the month digits
                    if (s.length() == 2 && noSlashInput) {
                        // Typing "1" then "2" gives "12" with no slash before, so the text becomes
                        // "12/" with the caret at the end. The nested call sees length 3 and adds
                        // nothing. Deleting back to "12" starts from "12/", which had a slash, so
                        // it is not re-added and the user can keep deleting.
                        String temp = s.toString() + "/";
                        validityEt.setText(temp);
                        validityEt.setSelection(temp.length());
                    }
                    validityValid = s.length() <= 0;
                    updateButtonEnabled(btn);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } else {
            validityInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Enables the button when every field that is shown has text. Security code only: it needs
     * that field. Validity only: it needs that field. Both: it needs both. Neither shown: always
     * enabled.
     */
    private void updateButtonEnabled(final TextView btn) {
        if (cardCvv2Display && !cardValidityDisplay) {
            if (securityCodeValid) {
                btn.setEnabled(false);
            } else {
                btn.setEnabled(true);
            }
        } else if (!cardCvv2Display && cardValidityDisplay) {
            if (validityValid) {
                btn.setEnabled(false);
            } else {
                btn.setEnabled(true);
            }
        } else if (cardCvv2Display && cardValidityDisplay) {
            if (securityCodeValid || validityValid) {
                btn.setEnabled(false);
            } else {
                btn.setEnabled(true);
            }
        } else {
            btn.setEnabled(true);
        }
    }

    private void updateVerifyEnabled(final TextView btn) {
        // Enabled only once the SMS-code field has at least one character.
        if (verificationCodeValid) {
            btn.setEnabled(false);
        } else {
            btn.setEnabled(true);
        }
    }

    @Override
    public void onBackHandled() {
        super.onBackHandled();
        // With the host's SMS dialog open, back registers the finish receiver instead of closing
        // the page.
        if (((WBankCardPayActivity) getActivity()).isSmsDialogShowing()) {
            ((WBankCardPayActivity) getActivity()).registerFinishReceiver();
        } else {
            goBack();
        }
    }

    // Converts "MM/YY" into "YYMM"
    private String reportRetainPayCode(String temp) {
        // For example "12/25" splits into "12" and "25" and returns "2512". "00/00", or text
        // without exactly one slash such as "1225", shows a format toast and is returned
        // unchanged. Empty text returns "".
        if (!TextUtils.isEmpty(temp) && (temp.length() > 5 || temp.length() < 0 || temp.equals("00/00"))) {
            ToastUtils2.showToast(getActivity(), getString(R.string.p_w_data_format_error));
        } else if (!TextUtils.isEmpty(temp)) {
            String[] items = temp.split("/");
            if (items.length == 2) {
                temp = items[1] + items[0];
            } else {
                ToastUtils2.showToast(getActivity(), getString(R.string.p_w_data_format_error));
            }
        }
        return temp;
    }

    /**
     * Clears the fingerprint flag so the rebuilt layout falls through to the set-password or
     * password-input branch.
     */
    public void restoreSavedState() {
        isFpOpen = 0;
        refreshLayout();
    }

    private void initPayMode() {
        // Fingerprint-enabled cards hide the password block and pass mode 1 and the card id to the
        // listener. isSetPwd "0" shows the set-password tip. Anything else shows the password
        // field, focuses it and binds it to the presenter's keyboard. The verification form is
        // hidden in all three cases.
        if (isFpOpen == 1) {
            inputPwdLayout.setVisibility(View.GONE);
            paddingView.setVisibility(View.GONE);
            listener.showError(1, cardId);
        } else if (!TextUtils.isEmpty(isSetPwd) && "0".equals(isSetPwd)) {
            inputPwdLayout.setVisibility(View.GONE);
            paddingView.setVisibility(View.GONE);
            setPayPwdTip.setVisibility(View.VISIBLE);
        } else {
            inputPwdLayout.setVisibility(View.VISIBLE);
            paddingView.setVisibility(View.VISIBLE);
            setPayPwdTip.setVisibility(View.GONE);
            LinearLayout inputWrapper = (LinearLayout) findViewOf(R.id.w_keyb_layout);
            pwdInput = (EditText) findViewOf(R.id.edt_pwdinput);
            pwdInput.requestFocus();
            presenter.bindInputLayout(inputWrapper, pwdInput);
        }
        verifyCardInfo.setVisibility(View.GONE);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation;
        if (enter) {
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        } else {
            if (topTransparentLayout == null) {
                topTransparentLayout = (LinearLayout) findViewOf(R.id.p_top_transparent_layout);
            }
            // The dim background from showTransparentLayout is cleared before the exit slide
            // starts.
            topTransparentLayout.setBackgroundColor(Color.TRANSPARENT);
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        }
        animation.setDuration(500);
        return animation;
    }

    /**
     * Supplies the listener that initPayMode calls for fingerprint-enabled cards.
     */
    public void setVerifyView(BankCardVerifyView listener) {
        this.listener = listener;
    }
}
