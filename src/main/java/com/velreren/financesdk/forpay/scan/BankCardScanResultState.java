/*
 * Shows the result of a bank card scan: the scanned image and the recognised number, split into
 * editable groups of up to four digits, so the user can correct it before going on. onCreate reads
 * the bitmap and number from the arguments. onViewCreated splits the number and builds one
 * EditText per group, and every group shares a watcher that enables the next button only while the
 * combined digit count is 16 to 19. The presenter must be set through setPresenter before the view
 * is created, because its click listener is attached there. The presenter later calls toNextPage,
 * which either shows a dialog for withdrawals or opens the user-info verification page, with
 * arguments built from the model and this fragment's own arguments.
 */
package com.velreren.financesdk.forpay.scan;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.analytics.Analytics;
import com.velreren.financesdk.forpay.bankcard.contracts.BankCardPresenter;
import com.velreren.financesdk.forpay.bankcard.contracts.IVerifyBankCardNumContract;
import com.velreren.financesdk.forpay.bankcard.fragment.WVerifyUserInfoState;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardInfoModel;
import com.velreren.financesdk.forpay.bankcard.models.WPromotionalInfoModel;
import com.velreren.financesdk.forpay.bankcard.models.WVerifyBankCardNumModel;
import com.velreren.financesdk.forpay.bankcard.verify.UserInfoVerifyPresenter;
import com.velreren.financesdk.forpay.base.WalletBaseFragment;
import com.velreren.financesdk.forpay.base.toast.ToastUtils2;
import com.velreren.financesdk.forpay.pingback.PingbackTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行卡扫描的结果页
 */
public class BankCardScanResultState extends WalletBaseFragment implements
        IVerifyBankCardNumContract.IView, View.OnClickListener {

    private ImageView cardImage;
    Button nextButton;
    private Bitmap cardBitmap;
    private String cardNumber;
    /**
     * Groups of the scanned number produced by splitCardNumber; there are always at least four
     * entries, with empty strings as padding.
     */
    private String[] cardNumberParts;

    private LinearLayout editorContainer;
    /**
     * One editor per group, in display order; collectCardNumber joins them in this same order.
     */
    private List<EditText> editTexts;

    private BankCardPresenter presenter;
    private String fromPage;
    private View rootView;

    /**
     * Shared by every group editor, so an edit in any box recomputes the total length across all
     * boxes.
     */
    private final TextWatcher numberWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int length = 0;
            for (EditText editText : editTexts) {
                length += editText.length();
            }
            // The bounds are inclusive: boxes holding 4+4+4+4 digits give 16 and enable the
            // button, while 4+4+4+3 gives 15 and disables it.
            nextButton.setEnabled(length <= 19 && length >= 16);
        }
    };

    /**
     * 初始化标题
     */
    private void initTitleBar() {
        TextView title = rootView.findViewById(R.id.phoneTitle);
        title.setText(getString(R.string.qy_w_bankcardscan_result_title));
        //关闭页面
        ImageView closeCardVerifyInfo =  rootView.findViewById(R.id.phoneTopBack);
        closeCardVerifyInfo.setOnClickListener(this);
    }

    /**
     * Concatenates the trimmed text of every box, skipping null text; getBankCardNum and the next
     * page's card_num both read the number through here, so they see the user's corrections rather
     * than the raw scan.
     */
    private String collectCardNumber() {
        StringBuilder number = new StringBuilder();
        for (EditText editText : editTexts) {
            Editable text = editText.getText();
            if (text == null) {
                continue;
            }
            number.append(text.toString().trim());
        }
        return number.toString();
    }

    @Override
    public String getBankCardNum() {
        return collectCardNumber();
    }

    /**
     * Computes ceil(length / 4) groups as (length - 1) / 4 + 1 and raises the count to at least 4.
     * For example, 19 digits give 18 / 4 + 1 = 5 groups of 4,4,4,4,3, and 10 digits give 3 groups
     * padded to "1234","5678","90","". An empty number gives -1 / 4 + 1 = 1 group, and
     * substring(0, 0) makes it "".
     */
    @NonNull
    private String[] splitCardNumber(String cardNum) {
        int cardNumLength = cardNum.length();
        int numParts = (cardNumLength - 1) / 4 + 1;
        if (numParts < 4) {  // 四组银行扫描框，不足4组用空串补齐
            numParts = 4;
        }

        String[] cardNumberParts = new String[numParts];
        for (int i = 0; i < numParts; i++) {
            if (i < (cardNumLength - 1) / 4 + 1) {
                // Clamps the end index to the string length so the last partial group does not
                // overrun.
                int end = (i + 1) * 4 > cardNumLength ? cardNumLength : (i + 1) * 4;
                cardNumberParts[i] = cardNum.substring(i * 4, end);
            } else {
                cardNumberParts[i] = "";
            }
        }
        return cardNumberParts;
    }

    @Override
    public String getContract() {
        // getArguments is non-null here because onCreate throws when the arguments are missing.
        return getArguments().getString("contract");
    }

    @Override
    public String getOrderCode() {
        return getArguments().getString("order_code");
    }

    @Override
    protected void showErrorToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils2.showToast(getActivity(), msg);
        } else {
            ToastUtils2.showToastResource(getActivity(), R.string.p_getdata_error);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.phoneTopBack) {
            doback();
        }
    }

    /**
     * The arguments are mandatory and creation fails without them; the pingback and analytics page
     * events are sent once for each creation.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            cardBitmap = bundle.getParcelable("extra.bitmap");
            // onViewCreated calls length() on this value without a check, so the
            // "extra.card.number" argument must be present.
            cardNumber = bundle.getString("extra.card.number");
        } else {
            throw new IllegalArgumentException("Use newInstance to create this fragment");
        }
        PingbackTracker.create("t", "22")
                .add("rpage", "bankcard_confirm")//银行卡信息确认页
                .send();
        Analytics.track("22", "pay_bankcard_confirm", null, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.p_w_bankcardscan_result_layout, container, false);
        return rootView;
    }

    @Override
    public void onDoBack() {
        doback();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cardImage = rootView.findViewById(R.id.qy_w_bankcardscan_result_image);
        editorContainer = rootView.findViewById(R.id.qy_w_bankcardscan_result_editor_container);
        nextButton = rootView.findViewById(R.id.qy_w_bankcardscan_result_next);

        // presenter is dereferenced here, so setPresenter must be called before the view is
        // created.
        nextButton.setOnClickListener(presenter.getClickListener());
        // Sets the initial enabled state from the scanned length using the same 16 to 19 rule,
        // because the watcher does not fire while the boxes are first filled.
        nextButton.setEnabled(cardNumber.length() <= 19 && cardNumber.length() >= 16);
        cardNumberParts = splitCardNumber(cardNumber);

        editTexts = new ArrayList<>(cardNumberParts.length);
        for (int i = 0; i < cardNumberParts.length; i++) {
            String numberPart = cardNumberParts[i];
            int maxLength = 4;
            boolean needDivider = true;
            // Caps the fifth box at three digits, so four full boxes plus this one hold at most
            // 19, the top of the valid range.
            if (i == 4) {
                // 最后一个框可能只有三位
                maxLength = 3;
            }

            // A divider follows every box except the last one.
            if (i == cardNumberParts.length - 1) {
                // 最后一个框不跟任何框连着
                needDivider = false;
            }

            EditText editor = createEditText(editorContainer, numberPart, maxLength, needDivider);
            editTexts.add(editor);
        }

        cardImage.setImageBitmap(cardBitmap);
        initTitleBar();
        Bundle bundle = getArguments();
        // fromPage decides the credit-card check in toNextPage and is also forwarded to the
        // verification page.
        fromPage = bundle.getString("fromPage");
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showDataError(String msg) {
        dismissLoading();
        showErrorToast(msg);
    }

    @Override
    public void updateBankCardInfo(WBankCardInfoModel model) {
    }

    @Override
    public void updatePromotionalInfo(WPromotionalInfoModel model) {
    }

    @Override
    public void updateCardErrorInfo(WBankCardInfoModel mModel) {
    }

    @Override
    public void toNextPage(WVerifyBankCardNumModel model) {
        dismissLoading();
        String cardType = model.card_type;
        // On a withdrawal flow, card_type "2" or "3" makes the presenter show its
        // credit-unsupported dialog instead of moving on.
        if ("from_withdraw".equals(fromPage) && ("2".equals(cardType) || "3".equals(cardType))) {
            presenter.showCreditUnsupportedDialog();
        } else {
            toVerifyUserInfoPage(model);
        }
    }

    @Override
    public void toVerifyUserInfoPage(WVerifyBankCardNumModel model) {
        WVerifyUserInfoState verifyBankCardFragment = new WVerifyUserInfoState();
        new UserInfoVerifyPresenter(getActivity(), verifyBankCardFragment);
        Bundle bundle = new Bundle();
        bundle.putString("uid", model.uid);
        bundle.putString("id_card", model.id_card);
        bundle.putString("user_name", model.user_name);
        bundle.putString("bank_code", model.bank_code);
        bundle.putString("bank_name", model.bank_name);
        bundle.putString("card_type", model.card_type);
        bundle.putString("card_type_string", model.card_type_string);
        bundle.putString("order_code", model.order_code);
        // The card number comes from the edited boxes, not the scanned value, so the user's
        // corrections carry forward.
        bundle.putString("card_num", getBankCardNum());
        bundle.putString("card_num_last", model.card_num_last);
        bundle.putString("fromPage", fromPage);
        bundle.putString("bank_protocol_url", model.bank_protocol_url);
        bundle.putString("bank_protocol_name", model.bank_protocol_name);
        bundle.putString("addition_protocol_url", model.addition_protocol_url);
        bundle.putString("addition_protocol_name", model.addition_protocol_name);
        bundle.putString("subject", model.subject);
        // fee, has_off and off_price are copied from this fragment's own arguments rather than
        // from the model.
        bundle.putString("fee", getArguments().getString("fee"));

        bundle.putBoolean("has_off", getArguments().getBoolean("has_off"));
        bundle.putInt("off_price", getArguments().getInt("off_price"));
        bundle.putBoolean("has_gift", model.has_gift);
        bundle.putString("gift_msg", model.gift_msg);
        bundle.putString("telphoneNum", model.telphoneNum);
        bundle.putBoolean("needCvv", model.needCvv);
        bundle.putBoolean("needExpireTime", model.needExpireTime);
        bundle.putBoolean("isShowIdCardNum", model.isShowIdCardNum);
        verifyBankCardFragment.setArguments(bundle);

        // When the presenter's view is this scan result page, the top back-stack entry is popped
        // synchronously before the verification page is shown.
        if (presenter.getView() instanceof BankCardScanResultState) {
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }

        showFragment(verifyBankCardFragment, true, false);
    }

    /**
     * Builds one group box: zero width with weight 1 gives every box an equal share of the row,
     * and the LengthFilter caps how many digits can be typed into it.
     */
    private EditText createEditText(LinearLayout container, String numberPart, int maxLength, boolean needDivider) {
        EditText editText = new EditText(getContext());
        editText.setMaxLines(1);
        editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
        // The text is set before the watcher is attached, so the initial fill does not run
        // afterTextChanged while editTexts is still only partly built.
        editText.setText(numberPart);
        editText.setGravity(Gravity.CENTER);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setTextColor(getResources().getColor(R.color.p_color_333333));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.addTextChangedListener(numberWatcher);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        container.addView(editText, params);

        if (needDivider) {
            View divider = new View(getContext());
            divider.setBackgroundResource(R.drawable.p_w_draw_bankcardscan_editor_divider);
            container.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        return editText;
    }

    @Override
    public void clearNum() {    }

    @Override
    public void setPresenter(BankCardPresenter presenter) {
        // A null presenter is ignored, and any presenter set earlier stays in place.
        if (presenter != null) {
            this.presenter = presenter;
        }
    }
}
