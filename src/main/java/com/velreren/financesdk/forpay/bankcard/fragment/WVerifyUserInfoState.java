/*
 * Builds a bank-card verification form that collects the holder's name, ID number, an optional
 * security code, an optional MM/YY validity date and a phone number, and enables the next button
 * only when every required field is filled. onViewCreated sets up each field section from the
 * fragment arguments. Each field's watcher writes a boolean flag and calls updateNextButton, which
 * reads all the flags together. onResumeExtra then binds the presenter, the next button and the
 * promotion, bank, gift and protocol sections. The UserInfoPresenter getters expose argument
 * values and field text, and the showUserInfo, showError and onUserInfoStart callbacks move the
 * screen on, report an error or go back, with pingback events sent along the way.
 */
package com.velreren.financesdk.forpay.bankcard.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.pingback.PingbackTracker;
import com.velreren.financesdk.forpay.bankcard.contract2.UserInfoBaseView;
import com.velreren.financesdk.forpay.bankcard.contract2.UserInfoPresenter;
import com.velreren.financesdk.forpay.bankcard.verify.SmsVerifyPresenter2;
import com.velreren.financesdk.forpay.bankcard.verify.UserInfoVerifyPresenter;
import com.velreren.financesdk.forpay.util.AmountFormatUtils;
import com.velreren.financesdk.forpay.util.CardNumberWatcherUtils;
import com.velreren.financesdk.forpay.util.DialogUtil;
import com.velreren.financesdk.forpay.util.NameMaskUtils;
import com.velreren.financesdk.forpay.util.PayCommonUtils;
import com.velreren.financesdk.forpay.util.ProgressCallback;
import com.velreren.financesdk.forpay.bankcard.models.WVerifyUserInfoModel;
import com.velreren.financesdk.forpay.base.WalletBaseFragment;
import com.velreren.financesdk.forpay.base.toast.ToastUtils2;
import com.iqiyi.basepay.imageloader.ImageLoader;

/**
 * Acts as the view side for a UserInfoBaseView presenter. Its flags are written by field listeners
 * and read together by updateNextButton.
 */
public class WVerifyUserInfoState extends WalletBaseFragment implements UserInfoPresenter {
    /**
     * Assigned in setPresenter, which falls back to a new UserInfoVerifyPresenter when given null.
     * It is dereferenced in onResumeExtra and saveToArguments, so it must be set before the
     * fragment resumes.
     */
    private UserInfoBaseView presenter;
    // p4
    private boolean userNameValid;
    private EditText userNameInput;
    // p5
    private boolean idCardValid;
    private EditText idCardInput;
    // p6
    private boolean securityCodeValid;
    /**
     * Decides whether securityCodeValid takes part in the next-button check.
     */
    private boolean showSecurityCode;
    private EditText securityCodeInput;
    // p7
    private boolean validityFilled;
    /**
     * Decides whether validityFilled takes part in the next-button check.
     */
    private boolean needExpireTime;
    private EditText validityInput;
    // p8
    private boolean phoneValid;
    // other
    private boolean protocolChecked = true;
    private TextView nextButton;
    /**
     * Recomputed before every edit of the validity text, so a slash is appended only when the text
     * being replaced had none.
     */
    private boolean autoSlashEnabled = true;

    /**
     * Holds the unmasked prefilled phone number while the input shows a masked form. It is cleared
     * whenever the user wipes the field, so getIdType then falls back to the typed text.
     */
    private String phoneNum;
    private EditText phoneInput;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.p_w_verify_user_info, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Every init step reads getArguments(), so arguments must be set before the view is
        // created. nextButton is still null at this point, so any updateNextButton call triggered
        // from these steps does nothing until onResumeExtra binds the button.
        super.onViewCreated(view, savedInstanceState);
        initUserNameField();  //姓名
        restoreFromArguments();  //身份证号
        initSecurityCodeField(); //信用卡验证码
        initExpireField(); // 有效期
        initPhoneField(); //手机号
    }

    /**
     * When a name is supplied in the arguments, the section is hidden and userNameInput stays
     * null, so getUserName returns the argument instead.
     */
    private void initUserNameField() {
        final LinearLayout linearLayout = (LinearLayout) findViewOf(R.id.p_w_verify_user_info_p4);
        if (!TextUtils.isEmpty(getArguments().getString("user_name"))) {
            // 如果有姓名则隐藏
            userNameValid = true;
            linearLayout.setVisibility(View.GONE);
        } else {
            ((TextView) linearLayout.findViewById(R.id.p_w_left_p)).setText(getString(R.string.p_w_user_name));
            userNameInput = (EditText) linearLayout.findViewById(R.id.p_w_right_p);
            userNameInput.setHint(getString(R.string.p_w_user_name_hint));
            final ImageView imageView = (ImageView) linearLayout.findViewById(R.id.p_right_iv);
            imageView.setVisibility(View.VISIBLE);
            // The flag becomes true once the reported progress is above zero, and the icon
            // switches between a clear icon and an info icon to match.
            CardNumberWatcherUtils.addLengthWatcher(userNameInput, new ProgressCallback() {
                @Override
                public void onProgress(int progress) {
                    // 如果用户名不为空则显示叉号鼠标点击清除input输入框
                    userNameValid = progress > 0;
                    if (userNameValid) {
                        imageView.setBackgroundResource(R.drawable.p_close_1);
                    } else {
                        // 否则显示信息问好鼠标点击显示弹层
                        imageView.setBackgroundResource(R.drawable.p_w_info_1);
                    }
                    updateNextButton();
                }
            });
            // The same icon clears the input while a name is present and opens the name
            // instructions dialog while the input is empty.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userNameValid) {
                        userNameInput.setText("");
                    } else {
                        //pingback统计
                        PingbackTracker.create("", "").add("rpage", "input_cardinfo").add("rseat", "info_name").send();
                        DialogUtil.showInstructions(getActivity(), getString(R.string.p_name_instructions),
                                getString(R.string.p_ensure_account_safe),
                                getString(R.string.p_bind_card_of_yourself));
                    }
                }
            });
        }
    }

    /**
     * Configures the ID number section. getBoolean returns false for a missing key, so the section
     * is hidden and treated as valid unless the argument is explicitly true.
     */
    private void restoreFromArguments() {
        final LinearLayout linearLayout = (LinearLayout) findViewOf(R.id.p_w_verify_user_info_p5);
        boolean isShowIdCardNum = getArguments().getBoolean("isShowIdCardNum");
        if (!isShowIdCardNum) {
            idCardValid = true;
            linearLayout.setVisibility(View.GONE);
        } else {
            ((TextView) linearLayout.findViewById(R.id.p_w_left_p)).setText(getString(R.string.p_w_id_num));
            idCardInput = (EditText) linearLayout.findViewById(R.id.p_w_right_p);
            idCardInput.setHint(getString(R.string.p_w_id_num_hint));
            final ImageView imageView = (ImageView) linearLayout.findViewById(R.id.p_right_iv);
            // Here the icon only ever clears the input. It is shown while there is text and hidden
            // when the input is empty.
            imageView.setBackgroundResource(R.drawable.p_close_1);
            CardNumberWatcherUtils.addLengthWatcher(idCardInput, new ProgressCallback() {
                @Override
                public void onProgress(int progress) {
                    idCardValid = progress > 0;
                    if (idCardValid) {
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        imageView.setVisibility(View.GONE);
                    }
                    updateNextButton();
                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //pingback统计
                    PingbackTracker.create("", "").add("rpage", "input_cardinfo").add("rseat", "info_clear").send();
                    idCardInput.setText("");
                }
            });
        }
    }

    private void initSecurityCodeField() {
        final LinearLayout linearLayout = (LinearLayout) findViewOf(R.id.p_w_verify_user_info_p6);
        // Read from a boolean argument. When it is false the section stays hidden and
        // securityCodeValid is ignored by updateNextButton.
        showSecurityCode = getArguments().getBoolean("");
        if (showSecurityCode) {
            linearLayout.setVisibility(View.VISIBLE);
            ((TextView) linearLayout.findViewById(R.id.p_w_left_p)).setText(getString(R.string.p_w_security_code));
            securityCodeInput = (EditText) linearLayout.findViewById(R.id.p_w_right_p);
            securityCodeInput.setHint(getString(R.string.p_w_security_code_hint));
            // Restricts the security code to the numeric keyboard.
            securityCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            CardNumberWatcherUtils.addLengthWatcher(securityCodeInput, new ProgressCallback() {
                @Override
                public void onProgress(int progress) {
                    securityCodeValid = progress > 0;
                    updateNextButton();
                }
            });
        } else {
            linearLayout.setVisibility(View.GONE);
        }
    }

    private void initExpireField() {
        final LinearLayout linearLayout = (LinearLayout) findViewOf(R.id.p_w_verify_user_info_p7);
        needExpireTime = getArguments().getBoolean("needExpireTime");
        if (needExpireTime) {
            linearLayout.setVisibility(View.VISIBLE);
            ((TextView) linearLayout.findViewById(R.id.p_w_left_p)).setText(getString(R.string.p_w_validity));
            validityInput = (EditText) linearLayout.findViewById(R.id.p_w_right_p);
            validityInput.setHint(getString(R.string.p_w_validity_hint));
            // Five characters is exactly enough for the MM/YY form, for example "08/27".
            validityInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            validityInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Example: typing "1" then "2" sees no slash beforehand, so reaching length 2
                    // produces "12/". Deleting from "12/" sees a slash beforehand, so the text can
                    // shrink to "12" without the slash being added back.
                    autoSlashEnabled = !s.toString().contains("/");
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Only emptiness is checked here. The MM/YY format is checked later, in
                    // reportRetainPayCode, when getRealName is called.
                    validityFilled = !TextUtils.isEmpty(s.toString());
                    updateNextButton();
                    if (s.length() == 2 && autoSlashEnabled) {
                        String newStr = s.toString() + "/";
                        // setText re-enters this watcher. At that point the length is 3, so no
                        // second slash is added, and the cursor is moved to the end so typing
                        // continues after the slash.
                        validityInput.setText(newStr);
                        validityInput.setSelection(newStr.length());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } else {
            linearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The phone section is always shown. It may be prefilled from the arguments, in which case it
     * shows a masked number while the real one stays in phoneNum.
     */
    private void initPhoneField() {
        phoneNum = getArguments().getString("telphoneNum");

        final LinearLayout linearLayout = (LinearLayout) findViewOf(R.id.p_w_verify_user_info_p8);
        TextView left = (TextView) linearLayout.findViewById(R.id.p_w_left_p);
        final ImageView imageView = (ImageView) linearLayout.findViewById(R.id.p_right_iv);
        imageView.setVisibility(View.VISIBLE);
        left.setText(getString(R.string.p_w_telphone));
        phoneInput = (EditText) linearLayout.findViewById(R.id.p_w_right_p);
        phoneInput.setHint(getString(R.string.p_w_telphone_hint));
        // Limits input to 11 characters, the same length the delete-key handler checks for.
        phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        CardNumberWatcherUtils.addLengthWatcher(phoneInput, new ProgressCallback() {
            @Override
            public void onProgress(int progress) {
                phoneValid = progress > 0;
                if (phoneValid) {
                    imageView.setBackgroundResource(R.drawable.p_close_1);
                } else {
                    imageView.setBackgroundResource(R.drawable.p_w_info_1);
                }
                updateNextButton();
            }
        });
        // Pressing delete while the trimmed text is 11 characters long wipes the whole field and
        // forgets phoneNum instead of removing one character. Returning true consumes the key
        // event.
        phoneInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (phoneInput != null && phoneInput.getText().toString().trim().toCharArray().length == 11) {
                        phoneInput.setText("");
                        phoneNum = "";
                        return true;
                    }
                }
                return false;
            }
        });

        // The prefilled number is shown masked and marked valid straight away. getIdType later
        // returns phoneNum rather than the masked text on screen.
        if (!TextUtils.isEmpty(phoneNum)) {
            phoneInput.setText(NameMaskUtils.maskPhoneNum(phoneNum));
            imageView.setBackgroundResource(R.drawable.p_close_1);
            phoneValid = true;
        }

        // While valid, the icon clears both the field and phoneNum. While empty, it opens the
        // reserved-phone instructions dialog using a custom layout.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (phoneValid) {
                    //pingback统计
                    PingbackTracker.create("", "").add("rpage", "input_cardinfo").add("rseat", "info_clear").send();
                    phoneInput.setText("");
                    phoneNum = "";
                } else {
                    //pingback统计
                    PingbackTracker.create("", "").add("rpage", "input_cardinfo").add("rseat", "info_phoneno").send();
                    DialogUtil.showInstructionsWithLayout(getActivity(), getString(R.string.p_telephone_num_instructions),
                            getString(R.string.p_reserve_telephone_num),
                            getString(R.string.p_update_telephone_num),R.layout.p_w_special_security_notice_layout);
                }
            }
        });
    }

    @Override
    protected void onResumeExtra() {
        super.onResumeExtra();
        // Binds the next button here rather than in onViewCreated. The button starts disabled
        // until updateNextButton re-evaluates the flags.
        bindActionWithTitle(presenter, getString(R.string.p_w_verify_bank_card_num));
        nextButton = (TextView) findViewOf(R.id.p_w_verify_user_info_next);
        nextButton.setEnabled(false);
        // The click listener is supplied by the presenter, as it is for the protocol links below.
        nextButton.setOnClickListener(presenter.goBack());
        // These three calls fill, in order, the promotion banner, the bank row with its gift
        // message, and the protocol section, all from the arguments.
        createViewStateBundle();
        restoreSavedState();
        saveToArguments();
    }

    /**
     * Fills the promotion banner from the arguments.
     */
    private void createViewStateBundle() {
        boolean isSuccess = getArguments().getBoolean("has_off");
        int off_price = getArguments().getInt("off_price");
        int pay_price = getArguments().getInt("");
        String prdoctName = getArguments().getString("subject");
        // The banner appears only when has_off is true, both prices are positive and the product
        // name is non-empty. Otherwise it keeps its layout default.
        boolean result = isSuccess && off_price > 0 && !TextUtils.isEmpty(prdoctName) && pay_price > 0;

        if (result) {
            RelativeLayout relativeLayout = (RelativeLayout) findViewOf(R.id.p_w_pay_promotion_layout);
            relativeLayout.setVisibility(View.VISIBLE);
            ((TextView) findViewOf(R.id.p_w_product_name)).setText(prdoctName);
            ((TextView) findViewOf(R.id.p_w_off_price)).setText(Html.fromHtml(getString(R.string.p_w_pay_off_price, AmountFormatUtils.formatRatio(off_price, 1))));
            ((TextView) findViewOf(R.id.p_w_pay_price)).setText(Html.fromHtml(getString(R.string.p_w_pay_price, AmountFormatUtils.formatRatio(pay_price, 1))));
        }
    }

    /**
     * 填充礼品优惠
     */
    private void restoreSavedState() {
        // Besides the gift line, this fills the bank row: an icon derived from bank_code, and a
        // read-only label built from the bank name, card type and last digits.
        LinearLayout linearLayout = (LinearLayout) findViewOf(R.id.p_w_verify_user_info_p1);
        String bankicon = getArguments().getString("bank_code");
        if (!TextUtils.isEmpty(bankicon)) {
            // The bank code is appended to a fixed image path and stored as the view's tag before
            // ImageLoader.load is called on that view.
            bankicon = "https://pay.example/image/bank_icon/" + bankicon;
            ImageView imageView = (ImageView) linearLayout.findViewById(R.id.p_w_mid_p);
            imageView.setTag(bankicon);
            ImageLoader.load(imageView);
            imageView.setVisibility(View.VISIBLE);
        }
        String bankname = getArguments().getString("bank_name");
        String cardTypeString = getArguments().getString("card_type_string");
        String cardEndNum = getArguments().getString("card_num_last");
        if (!TextUtils.isEmpty(bankname) && !TextUtils.isEmpty(cardTypeString) && !TextUtils.isEmpty(cardEndNum)) {
            // Example: the name "Bank A", the type "Debit" and the last digits "1234" become "Bank
            // ADebit(1234)". The label is set only when all three values are non-empty.
            bankname += cardTypeString + "(" + cardEndNum + ")";
            EditText editText = (EditText) linearLayout.findViewById(R.id.p_w_right_p);
            editText.setText(bankname);
            // Making the field not focusable keeps the bank label from being edited.
            editText.setFocusable(false);
        }

        boolean hasGift = getArguments().getBoolean("has_gift");
        String giftMsg = getArguments().getString("gift_msg");
        // The gift line is shown only when has_gift is true and the message is non-empty.
        boolean isSuccess = hasGift && !TextUtils.isEmpty(giftMsg);

        if (isSuccess) {
            ((LinearLayout) linearLayout.findViewById(R.id.p_w_gifts_layout)).setVisibility(View.VISIBLE);
            ((TextView) linearLayout.findViewById(R.id.p_w_gifts_tv)).setText(giftMsg);
        }
    }

    /**
     * 填充协议
     */
    private void saveToArguments() {
        // 判断Url是否为空
        String protocolUrl = getArguments().getString("bank_protocol_url");
        String protocolName = getArguments().getString("bank_protocol_name");
        // A protocol counts as present only when both its URL and its name are non-empty and
        // neither is the literal text "null".
        boolean hasProtocol = !PayCommonUtils.isEmptyOrNull(protocolUrl) && !TextUtils.isEmpty(protocolName)
                && !"null".equals(protocolUrl) && !"null".equals(protocolName);

        LinearLayout frameLayout = (LinearLayout) findViewOf(R.id.p_w_protocol_layout);
        if (hasProtocol) {
            frameLayout.setVisibility(View.VISIBLE);
            CheckBox checkBox = (CheckBox) findViewOf(R.id.p_w_verify_user_info_protocol_cb);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecking the box clears protocolChecked, which disables the next button
                    // regardless of the other fields.
                    protocolChecked = isChecked;
                    updateNextButton();
                }
            });
            TextView textView = (TextView) findViewOf(R.id.p_w_verify_user_info_protocol_tv);
            textView.setText(getString(R.string.p_w_wallet_protocol, protocolName));
            textView.setOnClickListener(presenter.goBack());
            textView.setVisibility(View.VISIBLE);
            /*银行协议*/
            boolean showAdditionProtocol = !TextUtils.isEmpty(getArguments().getString("addition_protocol_url"))
                    && !TextUtils.isEmpty(getArguments().getString("addition_protocol_name"))
                    && !"null".equals(getArguments().getString("addition_protocol_url"))
                    && !"null".equals(getArguments().getString("addition_protocol_name"));
            // The additional protocol link is considered only inside the main protocol branch,
            // using the same non-empty and not-"null" test.
            if (showAdditionProtocol) {
                textView = (TextView) findViewOf(R.id.p_w_bank_protocol_tv);
                textView.setText(getString(R.string.p_w_bank_protocol, getArguments().getString("addition_protocol_name")));
                textView.setOnClickListener(presenter.goBack());
                textView.setVisibility(View.VISIBLE);
            }
        } else {
            frameLayout.setVisibility(View.GONE);
            // With no protocol section shown, the agreement flag is forced to true so it cannot
            // block the next button.
            protocolChecked = true;
        }
    }

    /**
     * The four branches come down to this: name, ID, phone and protocol are always required, the
     * security code is required when shown, and the validity is required when needed. The null
     * check covers watcher calls that arrive before onResumeExtra binds the button.
     */
    private void updateNextButton() {
        if (nextButton != null) {
            if (showSecurityCode && needExpireTime) {
                // 需要信用卡有效期和安全码
                if (userNameValid && idCardValid && phoneValid && protocolChecked && securityCodeValid && validityFilled) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            } else if (showSecurityCode && !needExpireTime) {
                // 只需要安全码
                if (userNameValid && idCardValid && phoneValid && protocolChecked && securityCodeValid) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            } else if (!showSecurityCode && needExpireTime) {
                // 只需要信用卡有效期
                if (userNameValid && idCardValid && phoneValid && protocolChecked && validityFilled) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            } else {
                // 不需要有效期和安全码
                if (userNameValid && idCardValid && phoneValid && protocolChecked) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        }
    }

    @Override
    public void showLoading() {
        // Delegates to the base class's showLoading5 loading display.
        showLoading5();
    }


    @Override
    public void showUserInfo(WVerifyUserInfoModel model) {
        // Runs on success. It records the next click, dismisses dialogs and opens the SMS code
        // fragment. That fragment gets the cache key, order code, transaction sequence and SMS key
        // from the model, the uid and fromPage from the arguments, and the phone number from
        // getIdType.
        reportNextClick();
        dismissDialogs();
        WVerifySmsCodeState osIDVerifyState = new WVerifySmsCodeState();
        // The SMS presenter is built with the new fragment and is not kept by this class.
        new SmsVerifyPresenter2(getActivity(), osIDVerifyState);
        Bundle bundle = new Bundle();
        bundle.putString("cache_key", model.cache_key);
        bundle.putString("order_code", model.order_code);
        bundle.putString("trans_seq", model.trans_seq);
        bundle.putString("uid", getArguments().getString("uid"));
        bundle.putString("sms_key", model.sms_key);
        bundle.putString("fromPage", getArguments().getString("fromPage"));
        bundle.putString("", getIdType());
        osIDVerifyState.setArguments(bundle);
        showFragment(osIDVerifyState, true, false);
    }

    @Override
    public void onUserInfoStart() {
        // Navigates back first and then sends the back-click pingback.
        goBack();
        reportBackClick();
    }

    @Override
    public void showError(String errorMsg) {
        // Dismisses any loading dialog before showing the message, then reports the error text.
        dismissDialogs();
        DialogUtil.showMessage(getActivity(), errorMsg, "");
        reportCardError(errorMsg);
    }

    @Override
    public void setPresenter(UserInfoBaseView presenter) {
        // A null argument makes this fragment create its own UserInfoVerifyPresenter bound to
        // itself.
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter = new UserInfoVerifyPresenter(getActivity(), this);
        }

    }

    /**
     * Returns the addition_protocol_name argument as it stands.
     */
    @Override
    public String getBankCardNo() {
        return getArguments().getString("addition_protocol_name");
    }

    @Override
    public String getGender() {
        // Returns the trimmed security code text, or an empty string when the security code
        // section was never set up.
        return securityCodeInput != null ? securityCodeInput.getText().toString().trim() : "";
    }

    @Override
    public String getAddress() {
        // Returns the addition_protocol_url argument.
        return getArguments().getString("addition_protocol_url");
    }

    @Override
    public String getNation() {
        // Returns the bank_protocol_name argument.
        return getArguments().getString("bank_protocol_name");
    }

    @Override
    public String getExpireDate() {
        // Prefers the id_card argument and falls back to the typed ID number. It stays null when
        // the argument is missing and the ID input was never created.
        String idCard = getArguments().getString("id_card");
        if (TextUtils.isEmpty(idCard)) {
            idCard = idCardInput != null ? idCardInput.getText().toString().trim() : idCard;
        }
        return idCard;
    }

    @Override
    public String getIdCardNo() {
        // Returns the card_num argument.
        return getArguments().getString("card_num");
    }

    @Override
    public String getIssuer() {
        // Returns the order_code argument.
        return getArguments().getString("order_code");
    }

    @Override
    public String getIdType() {
        // Prefers the unmasked phoneNum, because a prefilled field shows masked text. After the
        // user clears the field it returns the trimmed typed number instead.
        if (!TextUtils.isEmpty(phoneNum)) {
            return phoneNum;
        }
        return phoneInput != null ? phoneInput.getText().toString().trim() : "";
    }

    @Override
    public String getCardType() {
        // Returns the card_type argument.
        return getArguments().getString("card_type");
    }

    @Override
    public String getRealName() {
        // Passes the validity text through reportRetainPayCode, so "08/27" is returned as "2708".
        // An empty string is returned when there is no validity field.
        return reportRetainPayCode(validityInput != null ? validityInput.getText().toString() : "");
    }

    @Override
    public String getValidDate() {
        // Returns the bank_protocol_url argument.
        return getArguments().getString("bank_protocol_url");
    }

    @Override
    public String getUid() {
        return getArguments().getString("uid");
    }

    @Override
    public String getUserName() {
        // Uses the name from the arguments when present. Otherwise it returns the trimmed input,
        // or null if neither exists.
        String userName = getArguments().getString("user_name");
        if (TextUtils.isEmpty(userName)) {
            userName = userNameInput != null ? userNameInput.getText().toString().trim() : userName;
        }
        return userName;
    }

    @Override
    protected void saveViewState(Bundle outState) {
        // Saves the raw text of each field that was created. Hidden sections have null inputs and
        // are skipped.
        super.saveViewState(outState);
        if (outState != null) {
            if (userNameInput != null) {
                outState.putString("name", userNameInput.getText().toString());
            }
            if (idCardInput != null) {
                outState.putString("", idCardInput.getText().toString());
            }
            if (securityCodeInput != null) {
                outState.putString("code", securityCodeInput.getText().toString());
            }
            if (validityInput != null) {
                outState.putString("validity", validityInput.getText().toString());
            }
            if (phoneInput != null) {
                outState.putString("", phoneInput.getText().toString());
            }
        }
    }

    @Override
    protected void restoreViewState(Bundle savedInstanceState) {
        // Writes saved text back into the fields that exist. Setting the text fires their
        // watchers, which recompute the validity flags.
        super.restoreViewState(savedInstanceState);
        if (savedInstanceState != null) {
            if (userNameInput != null) {
                userNameInput.setText(savedInstanceState.getString("name"));
            }
            if (idCardInput != null) {
                idCardInput.setText(savedInstanceState.getString(""));
            }
            if (securityCodeInput != null) {
                securityCodeInput.setText(savedInstanceState.getString("code"));
            }
            if (validityInput != null) {
                validityInput.setText(savedInstanceState.getString("validity"));
            }
            if (phoneInput != null) {
                phoneInput.setText(savedInstanceState.getString(""));
            }
        }
    }

    @Override
    public void onBackHandled() {
        super.onBackHandled();
        reportBackClick();
    }

    @Override
    public void onResume() {
        // Runs reportAutoPhone and then re-evaluates the next button, so flags changed while the
        // screen was away are applied.
        super.onResume();
        reportAutoPhone();
        updateNextButton();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Sends the exit pingback each time the fragment stops.
        reportPageExit();
    }

    /**
     * 上报事件
     */
    private void reportPageExit() {
        // Reports how long the page stayed open, using the stayDuration value kept by the base
        // fragment.
        PingbackTracker.create("", "").add("rpage", "input_cardinfo_out").add("rtime", Long.toString(stayDuration)).send();
    }

    private void reportNextClick() {
        PingbackTracker.create("", "").add("rpage", "input_cardinfo").add("rseat", "next").send();
    }

    private void reportBackClick() {
        PingbackTracker.create("", "").add("rpage", "input_cardinfo").add("rseat", "back").send();
    }

    private void reportCardError(String errorMessage) {
        // An empty error is replaced with a fixed default message before it is reported.
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = "The info of the bank card is wrong";
        }
        PingbackTracker.create("", "").add("rpage", "input_cardinfo").add("rseat", "error_msg").add("", errorMessage).send();
    }

    /**
     * Converts MM/YY to YYMM: "08/27" splits into ["08", "27"] and becomes "2708". Text longer
     * than five characters, "00/00", or text without exactly one slash (for example "0827") shows
     * a format toast and is returned unchanged. Empty input is returned as it is.
     */
    private String reportRetainPayCode(String payCode) {
        if (!TextUtils.isEmpty(payCode)) {
            if (payCode.length() <= 5 && payCode.length() >= 0 && !payCode.equals("00/00")) {
                String[] array = payCode.split("/");
                if (array.length == 2) {
                    payCode = array[1] + array[0];
                } else {
                    ToastUtils2.showToast(getActivity(), getString(R.string.p_w_data_format_error));
                }
            } else {
                ToastUtils2.showToast(getActivity(), getString(R.string.p_w_data_format_error));
            }
        }
        return payCode;

    }

    private void reportAutoPhone() {
        // Reports autophone_Y only while a prefilled phone number is still held. Once the user has
        // cleared the field, phoneNum is empty and autophone_N is sent.
        String value = "autophone_N";
        if (!TextUtils.isEmpty(phoneNum)) {
            value = "autophone_Y";
        }
        PingbackTracker.create("", "").add("rpage", "input_cardinfo").add("", value).send();
    }
}
