/*
 * Collects bank-card and identity details for the password set or reset flow and hands them to a
 * presenter. On the first resume it shows a loading dialog and calls presenter.retry().
 * showBankCardInfo then stores the model and builds each form row the model flags for display.
 * startCountdown launches a card-list activity for a result, and onActivityResult redraws the card
 * whose id matches the returned one. The presenter reads the inputs through the view getters, a
 * successful message-code result moves on to WSetPwdState, and most clickable views share the
 * presenter's goBack() listener.
 */
package com.velreren.financesdk.forpay.pwd.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.analytics.Analytics;
import com.velreren.financesdk.forpay.bankcard.presenter.BankCardLauncher;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardListModel;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardModel;
import com.velreren.financesdk.forpay.bindphone.presenter.BankCardVerifyPresenter;
import com.velreren.financesdk.forpay.bindphone.presenter.SetPasswordPresenter;
import com.velreren.financesdk.forpay.base.WalletBaseFragment;
import com.velreren.financesdk.forpay.base.ButtonAction;
import com.velreren.financesdk.forpay.base.toast.ToastUtils2;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.velreren.financesdk.forpay.constants.UrlConstants;
import com.velreren.financesdk.forpay.paypwd.contract.BankCardVerifyView;
import com.velreren.financesdk.forpay.paypwd.contract.RetryView;
import com.velreren.financesdk.forpay.pwd.models.WVerifyBankCardModel;
import com.velreren.financesdk.forpay.pwd.models.WVerifyMsgCodeModel;
import com.velreren.financesdk.forpay.util.CardNumberWatcherUtils;
import com.velreren.financesdk.forpay.util.Countdown;
import com.velreren.financesdk.forpay.util.PayConfigHolder;
import com.velreren.financesdk.forpay.util.ProgressCallback;
import com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard;

/**
 * 验证银行卡卡面信息页
 */
public class WVerifyBankCardState extends WalletBaseFragment implements BankCardVerifyView {
    /**
     * Set by showBankCardInfo. The row builders, the getters and the card-list result read it, and
     * showSelectedCard writes the chosen card id back into it.
     */
    private WVerifyBankCardModel verifyModel;

    /**
     * Set through setPresenter, or a new BankCardVerifyPresenter when null is passed. It also
     * serves as the title action and supplies the shared goBack() click listener.
     */
    private RetryView presenter;

    private LinearLayout cvv2Layout;
    private LinearLayout validityLayout;
    /**
     * Input fields stay null until their rows are built, and they stay null for hidden rows, so
     * the getters check for null and fall back to an empty string.
     */
    private EditText telephoneEdt;
    private EditText realNameEdt;
    private EditText securityCodeEdt;
    private EditText validityEdt;
    private ImageView cardIconView;
    private TextView cardNameView;
    private EditText cardNumEdt;
    private EditText certNumEdt;
    private TextView getMsgCodeBtn;
    private EditText msgCodeEdt;
    private TextView nextBtn;

    /**
     * True until startCountdown launches the card list. After that, resuming neither fetches again
     * nor rebinds the views.
     */
    private boolean firstLoad = true;

    /**
     * Written by the validity watcher before each edit. It is true only when the text held no
     * slash, so a slash is added once and is not added back after the user deletes it.
     */
    private boolean allowAutoSlash = true;

    private String removeSpaces(String inputPhone) {
        // Null or empty input gives an empty string; e.g. "1234 5678 9012" becomes "123456789012".
        return !TextUtils.isEmpty(inputPhone) ? inputPhone.replace(" ", "") : "";
    }

    // Converts a "MM/YY" validity into "YYMM"
    private String reportRetainPayCode(String retainPayCodeModel) {
        if (!TextUtils.isEmpty(retainPayCodeModel)) {
            // Text longer than five characters, or equal to "00/00", shows a format toast and is
            // returned unchanged. Empty text skips every check and is returned as is.
            if (retainPayCodeModel.length() > 5 || retainPayCodeModel.length() < 0 || retainPayCodeModel.equals("00/00")) {
                ToastUtils2.showToast(getActivity(), getString(R.string.p_w_data_format_error));
                return retainPayCodeModel;
            }
            String[] monthAndYear = retainPayCodeModel.split("/");
            // e.g. "08/27" splits into ["08", "27"] and becomes "2708". "0827" has no slash,
            // splits into one part and takes the toast branch below.
            if (monthAndYear.length == 2) {
                retainPayCodeModel = monthAndYear[1] + monthAndYear[0];
            } else {
                ToastUtils2.showToast(getActivity(), getString(R.string.p_w_data_format_error));
                return retainPayCodeModel;
            }
        }
        return retainPayCodeModel;
    }

    @Override
    protected void bindTitleAction(ButtonAction titleAction) {
        super.bindTitleAction(titleAction);
        // A config value of 1002 selects the reset-password title; any other value selects the
        // set-password title.
        if (PayConfigHolder.getValue() == 1002) {
            setTitle(getString(R.string.p_w_reset_pwd));
        } else {
            setTitle(getString(R.string.p_w_set_pwd));
        }
        getBackView().setVisibility(View.VISIBLE);
        TextView txtPopView = getRightTextView();
        txtPopView.setText(getString(R.string.p_cancel));
        // The cancel text is wired to the action's goBack() listener but kept hidden.
        txtPopView.setVisibility(View.GONE);
        txtPopView.setOnClickListener(titleAction.goBack());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_verify_bank_card_info_for_pay, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, unlike the fetch below.
        Analytics.trackEvent("22", "verify_bindcard", null, null);
        if (firstLoad) {
            // Only the first resume asks the presenter to fetch. Returning from the card list
            // skips this because startCountdown cleared firstLoad.
            showLoading5();
            presenter.retry();
        }
    }

    @Override
    protected void onResumeExtra() {
        super.onResumeExtra();
        // Builds the rows that need no model, on the first load only; the model-driven rows are
        // built later in showBankCardInfo.
        if (firstLoad) {
            bindTitleAction(presenter);
            initLabelStyle();
            initTelephoneRow();
            createViewStateBundle();
            nextBtn = (TextView) findViewOf(R.id.p_w_next_btn);
            nextBtn.setOnClickListener(presenter.goBack());
            // Disabled until the message-code field holds at least six characters.
            nextBtn.setEnabled(false);
        }
    }

    private void initLabelStyle() {
        ((TextView) findViewOf(R.id.p_w_left_num)).setSelected(true);
        ((TextView) findViewOf(R.id.p_w_left_content)).setSelected(true);
        findViewOf(R.id.p_w_dividing_line).setSelected(true);
    }

    private void initTelephoneRow() {
        LinearLayout telephoneRow = (LinearLayout) findViewOf(R.id.p_w_verify_user_info_p6);
        ((TextView) telephoneRow.findViewById(R.id.p_w_left_p)).setText(getString(R.string.p_w_telphone));
        telephoneEdt = (EditText) telephoneRow.findViewById(R.id.p_w_right_p);
        telephoneEdt.setHint(R.string.p_w_telphone_hint);
        telephoneEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Limits the phone number to 11 digits.
        telephoneEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
    }

    @Override
    public String getCardNumber() {
        WVerifyBankCardModel verifyBankCardModel = verifyModel;
        if (verifyBankCardModel != null && !TextUtils.isEmpty(verifyBankCardModel.real_name)) {
            // Prefers the real name from the model. The edit field is read only when the model
            // has no name.
            return verifyBankCardModel.real_name;
        }
        return realNameEdt != null ? realNameEdt.getText().toString().trim() : "";
    }

    @Override
    public String getPhoneNumber() {
        return telephoneEdt != null ? telephoneEdt.getText().toString().trim() : "";
    }

    @Override
    public String getExpiry() {
        // Returns the security-code field, which exists only for card types "2" and "3".
        return securityCodeEdt != null ? securityCodeEdt.getText().toString().trim() : "";
    }

    @Override
    public String getCardHolder() {
        WVerifyBankCardModel verifyBankCardModel = verifyModel;
        if (verifyBankCardModel != null) {
            // This is the id of the card last chosen in showSelectedCard.
            return verifyBankCardModel.cardId;
        }
        return "";
    }

    @Override
    public String getSmsCode() {
        // The validity text is not trimmed and is converted by reportRetainPayCode, e.g. "08/27"
        // to "2708". It is an empty string when the row was never built.
        return reportRetainPayCode(validityEdt != null ? validityEdt.getText().toString() : "");
    }

    @Override
    public String getPhone() {
        // Returns the message-code field.
        return msgCodeEdt != null ? msgCodeEdt.getText().toString().trim() : "";
    }

    @Override
    public String getIdCard() {
        // Returns the card number with its spaces removed.
        return cardNumEdt != null ? removeSpaces(cardNumEdt.getText().toString().trim()) : "";
    }

    @Override
    public String getVerifyCode() {
        // A certificate number from the model takes precedence over the edit field.
        if (!TextUtils.isEmpty(verifyModel.cert_num)) {
            return verifyModel.cert_num;
        }
        return certNumEdt != null ? certNumEdt.getText().toString().trim() : "";
    }

    @Override
    public void startCountdown() {
        // Cleared before leaving, so that returning to this fragment skips the initial fetch and
        // the view setup.
        firstLoad = false;
        String isSetPwd = "0";
        // Sends "1" only when the arguments hold isSetPwd as true. Missing arguments or a missing
        // key give "0".
        if (getArguments() != null && getArguments().getBoolean("isSetPwd")) {
            isSetPwd = "1";
        }
        Intent intent = new Intent();
        intent.putExtra("fromPage", "from_bank_set_or_reset_pwd");
        intent.putExtra("cardId", verifyModel.cardId);
        intent.putExtra("isSetPwd", isSetPwd);
        intent.setComponent(new ComponentName(getActivity().getPackageName(), BankCardLauncher.popListActivityName));
        // 1013 is the request code that onActivityResult checks, together with result code 1014.
        startActivityForResult(intent, 1013);
    }

    @Override
    public TextView getCountdownView() {
        if (getMsgCodeBtn != null) {
            return getMsgCodeBtn;
        }
        // Falls back to a lookup by id until createViewStateBundle has cached the button.
        return (TextView) findViewOf(R.id.p_w_get_msg_code_tv);
    }

    @Override
    public void resetCountdown() {
        // Only dismisses dialogs; no timer is reset here.
        dismissDialogs();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1013 && resultCode == 1014) {
            Gson gson = new Gson();
            // The "cards" extra is a JSON string parsed with Gson, and only its cardId is used
            // below.
            WBankCardListModel cardListModel = gson.fromJson(data.getStringExtra("cards"),
                    WBankCardListModel.class);
            // The card is redrawn only while the activity is alive and the model has been loaded.
            if (isActivityAlive() && verifyModel != null) {
                // Without a matching id the last card of the list stays selected
                WBankCardModel selectedCard = null;
                for (int i = 0; i < verifyModel.cards.size(); i++) {
                    selectedCard = verifyModel.cards.get(i);
                    if (cardListModel.cardId.equals(selectedCard.card_id)) {
                        break;
                    }
                }
                // The security-code and validity rows are evaluated again because they depend on
                // the new card's type.
                if (selectedCard != null) {
                    showSelectedCard(selectedCard);
                    showCvv2Field(selectedCard);
                    showValidityField(selectedCard);
                }
            }
        }
    }

    /**
     * Builds the card-number row when the model asks for it. The field gets the card-number
     * watcher with an empty progress callback, takes focus and accepts digits; otherwise the row
     * is hidden.
     */
    private void restoreSavedState() {
        LinearLayout cardNumRow = (LinearLayout) findViewOf(R.id.p_w_verify_user_info_p1);
        if (verifyModel.card_num_display) {
            ((TextView) cardNumRow.findViewById(R.id.p_w_left_p)).setText(getString(R.string.p_w_bank_card_num));
            cardNumEdt = (EditText) cardNumRow.findViewById(R.id.p_w_right_p);
            CardNumberWatcherUtils.addCardNumberWatcher(getActivity(), cardNumEdt, new ProgressCallback() {
                @Override
                public void onProgress(int progress) {

                }
            });
            cardNumEdt.requestFocus();
            cardNumEdt.setHint(R.string.p_w_input_bank_card_num);
            cardNumEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            cardNumRow.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the certificate-number row, limited to 18 characters. A number from the model is
     * filled in and made non-focusable, and the row is hidden when the model does not ask for it.
     */
    private void restoreFromArguments() {
        LinearLayout certNumRow = (LinearLayout) findViewOf(R.id.p_w_verify_user_info_p3);
        if (verifyModel.cert_num_display) {
            ((TextView) certNumRow.findViewById(R.id.p_w_left_p)).setText(getString(R.string.p_w_id_num));
            certNumEdt = (EditText) certNumRow.findViewById(R.id.p_w_right_p);
            certNumEdt.setHint(R.string.p_w_id_num_hint);
            certNumEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
            if (!TextUtils.isEmpty(verifyModel.cert_num)) {
                certNumEdt.setText(verifyModel.cert_num);
                certNumEdt.setFocusable(false);
            }
        } else {
            certNumRow.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the message-code row. Unlike the other rows it is always shown and does not depend
     * on the model.
     */
    private void createViewStateBundle() {
        ((TextView) findViewOf(R.id.p_w_msg_code)).setText(getString(R.string.p_w_msg_code));
        msgCodeEdt = (EditText) findViewOf(R.id.p_w_input_msg_code_tv);
        CardNumberWatcherUtils.addLengthWatcher(msgCodeEdt, new ProgressCallback() {
            @Override
            public void onProgress(int length) {
                // e.g. five characters keep Next disabled, six or more enable it, and deleting
                // back below six disables it again.
                if (length >= 6) {
                    nextBtn.setEnabled(true);
                } else {
                    nextBtn.setEnabled(false);
                }
            }
        });
        getMsgCodeBtn = (TextView) findViewOf(R.id.p_w_get_msg_code_tv);
        // Shares the presenter's goBack() listener with the other buttons.
        getMsgCodeBtn.setOnClickListener(presenter.goBack());
    }

    /**
     * Builds the real-name row. A name from the model is shown and made non-focusable, and
     * getCardNumber also prefers that model value.
     */
    private void saveToArguments() {
        LinearLayout realNameRow = (LinearLayout) findViewOf(R.id.p_w_verify_user_info_p2);
        if (verifyModel.real_name_display) {
            ((TextView) realNameRow.findViewById(R.id.p_w_left_p)).setText(getString(R.string.p_w_user_name));
            realNameEdt = (EditText) realNameRow.findViewById(R.id.p_w_right_p);
            realNameEdt.setHint(R.string.p_w_input_real_name);
            if (!TextUtils.isEmpty(verifyModel.real_name)) {
                realNameEdt.setText(verifyModel.real_name);
                realNameEdt.setFocusable(false);
            }
        } else {
            realNameRow.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        showLoading5();
    }

    @Override
    public void setPresenter(RetryView presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            // Passing null makes the fragment create its own BankCardVerifyPresenter bound to this
            // view.
            this.presenter = new BankCardVerifyPresenter(getActivity(), this);
        }
    }

    @Override
    public void goBack() {
        // A back request from the presenter leaves through the same path as the back key.
        onSmsInputCancel();
    }

    /**
     * "1" maps to the debit-card string and "2" to the other card string; any other type adds no
     * text.
     */
    private String getCardTypeName(WBankCardModel bankCardModel) {
        String cardTypeName = "";

        if ("1".equals(bankCardModel.card_type)) {
            cardTypeName = getString(R.string.p_w_debit_card);
        } else if ("2".equals(bankCardModel.card_type)) {
            cardTypeName = getString(R.string.p_vip_month_xingyongka_pay);
        }

        return cardTypeName;
    }

    private void showSelectedCard(WBankCardModel selectedCard) {
        if (selectedCard != null) {
            ((RelativeLayout) findViewOf(R.id.p_w_bank_card_layout)).setOnClickListener(presenter.goBack());

            String cardTypeName;
            String cardName;

            // Marks the card and records its id in the model, where getCardHolder and
            // startCountdown read it.
            selectedCard.setSelected(true);
            verifyModel.cardId = selectedCard.card_id;

            // The icon URL is the base URL plus "image/bank_icon/" and the bank code, stored as
            // the view's tag for ImageLoader.load.
            String iconUrl = UrlConstants.baseUrl + "image/bank_icon/" + selectedCard.bank_code;
            cardIconView = (ImageView) findViewOf(R.id.p_w_card_icon);
            cardIconView.setTag(iconUrl);
            cardIconView.setVisibility(View.VISIBLE);
            ImageLoader.load(cardIconView);

            cardNameView = (TextView) findViewOf(R.id.p_w_card_name);
            cardTypeName = getCardTypeName(selectedCard);
            // e.g. bank name "Bank", type "1" and last digits "1234" give "Bank", then the debit
            // string, then "(1234)".
            cardName = selectedCard.bank_name + cardTypeName + "(" + selectedCard.card_num_last + ")";
            cardNameView.setText(cardName);
        } else {
            // A null card shows the empty view. Tapping it hides that view, shows loading and
            // fetches again.
            showEmptyView(R.id.tk_empty_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideEmptyView();
                    showLoading5();
                    presenter.retry();
                }
            });
        }
    }

    private void showCvv2Field(WBankCardModel bankCardModel) {
        cvv2Layout = (LinearLayout) findViewOf(R.id.p_w_verify_user_info_p4);
        // Shown only when the model allows it and the card type is "2" or "3"; the field takes up
        // to three digits.
        if (verifyModel != null && verifyModel.card_cvv2_display) {
            if ("2".equals(bankCardModel.card_type) || "3".equals(bankCardModel.card_type)) {
                ((TextView) cvv2Layout.findViewById(R.id.p_w_left_p)).setText(getString(R.string.p_w_security_code));
                securityCodeEdt = (EditText) cvv2Layout.findViewById(R.id.p_w_right_p);
                securityCodeEdt.setHint(R.string.p_w_security_code_hint);
                securityCodeEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
                securityCodeEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                cvv2Layout.setVisibility(View.VISIBLE);
            } else {
                cvv2Layout.setVisibility(View.GONE);
            }
        } else {
            cvv2Layout.setVisibility(View.GONE);
        }
    }

    private void showValidityField(WBankCardModel bankCardModel) {
        validityLayout = (LinearLayout) findViewOf(R.id.p_w_verify_user_info_p5);
        if (verifyModel != null && verifyModel.card_validity_display) {
            // Same rule as the security-code row; the five-character limit fits "MM/YY".
            if ("2".equals(bankCardModel.card_type) || "3".equals(bankCardModel.card_type)) {
                validityLayout.setVisibility(View.VISIBLE);
                ((TextView) validityLayout.findViewById(R.id.p_w_left_p)).setText(getString(R.string.p_w_validity));
                validityEdt = (EditText) validityLayout.findViewById(R.id.p_w_right_p);
                validityEdt.setHint(R.string.p_w_validity_hint);
                validityEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
                validityEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                // Appends "/" after the month unless the text already had one before the edit
                validityEdt.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        String text = s.toString();
                        allowAutoSlash = !text.contains("/");
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s.length() == 2 && allowAutoSlash) {
                            String withSlash = s.toString() + "/";
                            // setText re-enters this watcher: beforeTextChanged sees no slash in
                            // "08", but the new length is 3, so nothing more is added and the
                            // cursor moves to the end. After the user deletes the slash, "08/"
                            // held one, so "08" stays as typed.
                            validityEdt.setText(withSlash);
                            validityEdt.setSelection(withSlash.length());
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            } else {
                validityLayout.setVisibility(View.GONE);
            }
        } else {
            validityLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showBankCardInfo(WVerifyBankCardModel bankCardInfo) {
        // Stored first because every row builder below reads the model. The first card must exist,
        // since it is shown by default.
        verifyModel = bankCardInfo;
        dismissDialogs();
        showSelectedCard(bankCardInfo.cards.get(0));
        restoreSavedState();
        saveToArguments();

        restoreFromArguments();
        showCvv2Field(bankCardInfo.cards.get(0));
        showValidityField(bankCardInfo.cards.get(0));
    }

    @Override
    public void showMsgCodeResult(WVerifyMsgCodeModel verifyMsgCodeModel) {
        // Stops the message-code countdown before leaving for the set-password page.
        Countdown.stop();
        dismissDialogs();
        WSetPwdState setPwdState = new WSetPwdState();
        Bundle bundle = new Bundle();
        bundle.putString("token", verifyMsgCodeModel.phone_token);
        bundle.putString("old_password", "");
        // card_id carries the certificate number from getVerifyCode, and real_name carries the
        // name from getCardNumber.
        bundle.putString("card_id", getVerifyCode());
        bundle.putString("real_name", getCardNumber());
        // The process value 1004 goes to WSetPwdState, and the old password is sent empty.
        bundle.putInt("fromProcess", 1004);
        setPwdState.setArguments(bundle);
        new SetPasswordPresenter(getActivity(), setPwdState);
        showFragmentWithStack(setPwdState, true);
    }

    @Override
    public void showError(String errorMsg) {
        showErrorToast(errorMsg);
    }

    public boolean isActivityDestroyed() {
        // Delegates to the presenter's shouldDismiss().
        return presenter.shouldDismiss();
    }

    @Override
    public void onBackHandled() {
        // An open password keyboard takes the back press first.
        if (PasswordKeyboard.dismiss()) {
            return;
        }
        onSmsInputCancel();
    }
}
