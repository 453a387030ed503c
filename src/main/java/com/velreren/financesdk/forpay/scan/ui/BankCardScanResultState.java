/*
 * Shows the scanned card image and the recognized card number split across editable digit boxes,
 * and enables the next button only while the boxes hold 16 to 19 digits in total. onCreate reads
 * the bitmap and number from the fragment arguments, so the fragment must be created with
 * arguments; onViewCreated then builds one EditText per digit group, and a shared TextWatcher
 * rechecks the total length after every edit. The presenter handed in through setPresenter must be
 * set before the view is created, because onViewCreated uses it for the next button's click
 * listener. After verification, showVerifyResult either reports failure to the presenter or builds
 * a Bundle from the result and these arguments and opens the user-info verification fragment.
 */
package com.velreren.financesdk.forpay.scan.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.pingback.PingbackTracker;
import com.velreren.financesdk.forpay.pingback.PingbackEvent;
import com.velreren.financesdk.forpay.pingback.PingbackSender;
import com.velreren.financesdk.forpay.bankcard.contract2.BankCardAddPresenter;
import com.velreren.financesdk.forpay.bankcard.contract2.BankCardAddView;
import com.velreren.financesdk.forpay.bankcard.verify.UserInfoVerifyPresenter;
import com.velreren.financesdk.forpay.bankcard.fragment.WVerifyUserInfoState;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardInfoModel;
import com.velreren.financesdk.forpay.bankcard.models.WPromotionalInfoModel;
import com.velreren.financesdk.forpay.bankcard.models.WVerifyBankCardNumModel;
import com.velreren.financesdk.forpay.base.WalletBaseFragment;
import com.velreren.financesdk.forpay.base.toast.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

public class BankCardScanResultState extends WalletBaseFragment implements BankCardAddPresenter, View.OnClickListener {

    private View rootView;

    /**
     * Set only through setPresenter, which ignores null, so a presenter set earlier is kept.
     */
    private BankCardAddView presenter;

    private Bitmap bitmap;

    /**
     * Digits from the recognition step, read from the "extra.card.number" argument in onCreate;
     * after that the EditTexts hold the user's edits, not this field.
     */
    private String cardNumber;    // 卡号

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.p_w_bankcardscan_result_layout, container, false);
        return rootView;
    }

    private ImageView resultImage;

    private LinearLayout editorContainer;

    Button nextButton;

    /**
     * Groups of up to four digits produced by reportRetainPayCode; each group becomes one EditText
     * in editTexts, in the same order.
     */
    private String[] cardNumberParts;

    private List<EditText> editTexts;

    private String fromPage;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 设置图片/进入同意协议页的按钮
        resultImage = (ImageView) rootView.findViewById(R.id.qy_w_bankcardscan_result_image);
        editorContainer = (LinearLayout) rootView.findViewById(R.id.qy_w_bankcardscan_result_editor_container);
        nextButton = (Button) rootView.findViewById(R.id.qy_w_bankcardscan_result_next);
        // The click listener comes from the presenter, so setPresenter must already have been
        // called.
        nextButton.setOnClickListener(presenter.goBack());
        // 初始化状态
        nextButton.setEnabled(cardNumber.length() <= 19 && cardNumber.length() >= 16);
        cardNumberParts = reportRetainPayCode(cardNumber);
        // 每组卡号一个输入框，文本变化时做处理
        editTexts = new ArrayList<>(cardNumberParts.length);
        for (int i = 0; i < cardNumberParts.length; i++) {
            String cardNumberPart = cardNumberParts[i];
            EditText editText = createCardEditText(editorContainer, cardNumberPart, i == 4 ? 3 : 4, i != cardNumberParts.length - 1);
            editTexts.add(editText);
        }

        resultImage.setImageBitmap(bitmap);

        restoreSavedState();

        // Kept so showCardDetail can pass it on to the next fragment, and so showVerifyResult can
        // choose its branch.
        fromPage = getArguments().getString("fromPage");
    }

    /**
     * Splits the card number into groups of four digits, padding with empty groups up to four.
     */
    @NonNull
    private String[] reportRetainPayCode(String cardNumber) {
        int cardNumberLength = cardNumber.length();
        // Ceiling division by four. A 19 digit number gives (18/4)+1 = 5 groups, a 16 digit one
        // gives 4, and an empty string gives (-1/4)+1 = 1, because Java integer division truncates
        // toward zero.
        final int count = ((cardNumberLength - 1) / 4) + 1;
        final String[] parts;
        // At least four groups are always returned, so short numbers still get four input boxes. A
        // 10 digit number gives "1234", "5678", "90", "".
        if (count < 4) {
            parts = new String[4];
        } else {
            parts = new String[count];
        }
        for (int i = 0; i < parts.length; i++) {
            if (i < count) {
                int start = i * 4;
                int end = (i + 1) * 4;
                // The last group is cut off at the string's end, so for 19 digits the fifth group
                // is substring(16, 19) with three digits.
                if (end > cardNumberLength) {
                    end = cardNumberLength;
                }
                parts[i] = cardNumber.substring(start, end);
            } else {
                parts[i] = "";
            }
        }
        return parts;
    }

    /**
     * Despite its name, this only sets the title text and the back button listener. It restores no
     * saved state.
     */
    private void restoreSavedState() {
        TextView titleView = (TextView) rootView.findViewById(R.id.phoneTitle);
        titleView.setText(getString(R.string.qy_w_bankcardscan_result_title));
        View mBack = rootView.findViewById(R.id.phoneTopBack);
        mBack.setOnClickListener(this);
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Sums the lengths of all boxes, so a digit moved from one box to another does not
            // change whether the button is enabled.
            int length = 0;
            for (EditText editText : editTexts) {
                length += editText.length();
            }
            nextButton.setEnabled(length <= 19 && length >= 16);
        }
    };

    /**
     * Builds one weighted EditText for a digit group and adds it to the container. Every box gets
     * equal width through weight 1 and width 0, is limited to length characters by the filter, and
     * accepts numeric input only.
     */
    private EditText createCardEditText(LinearLayout container, String cardNumberPart, int length, boolean needSeparator) {
        final EditText cardNumberEditText = new EditText(getContext());
        cardNumberEditText.setMaxLines(1);
        cardNumberEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        cardNumberEditText.setText(cardNumberPart);
        cardNumberEditText.setGravity(Gravity.CENTER);
        cardNumberEditText.setBackgroundColor(Color.TRANSPARENT);
        cardNumberEditText.setTextColor(getResources().getColor(R.color.p_color_333333));
        cardNumberEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        cardNumberEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        cardNumberEditText.addTextChangedListener(textWatcher);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1.0f;
        container.addView(cardNumberEditText, layoutParams);
        if (needSeparator) {
            final View separator = new View(getContext());
            separator.setBackgroundResource(R.drawable.p_w_draw_bankcardscan_editor_divider);
            // A one pixel wide, full height divider drawn between neighbouring boxes.
            container.addView(separator, new LinearLayout.LayoutParams(1, -1));
        }
        return cardNumberEditText;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        // Both the bitmap and the card number come only from the arguments, so a fragment created
        // without them cannot work.
        if (arguments == null) {
            throw new IllegalArgumentException("Use newInstance to create this fragment");
        }
        bitmap = arguments.getParcelable("extra.bitmap");
        cardNumber = arguments.getString("extra.card.number");
        // Records a page view with rpage "bankcard_confirm" when the fragment is created.
        PingbackEvent pe = PingbackTracker.create("t", "22");
        pe.add("rpage", "bankcard_confirm");
        ((PingbackSender) pe).send();
    }

    @Override
    public String getBankCode() {
        return getArguments().getString("contract");
    }

    @Override
    public String getCardName() {
        return restoreFromArguments();
    }

    /**
     * Joins the trimmed text of every box in order. Editing the boxes therefore changes the number
     * reported by getCardName and the "card_num" value passed on in showCardDetail.
     */
    private String restoreFromArguments() {
        StringBuilder stringBuilder = new StringBuilder();
        for (EditText editText : editTexts) {
            Editable text = editText.getText();
            if (text != null) {
                stringBuilder.append(text.toString().trim());
            }
        }
        return stringBuilder.toString();
    }

    @Override
    public String getCardNumber() {
        // Returns the "order_code" argument, not the digits typed in the boxes; those come from
        // getCardName.
        return getArguments().getString("order_code");
    }

    @Override
    protected void showErrorToast(String message) {
        // An empty or null message falls back to the generic data error string resource.
        if (!TextUtils.isEmpty(message)) {
            ToastUtils2.showToast(getActivity(), message);
        } else {
            ToastUtils2.showToastResource(getActivity(), R.string.p_getdata_error);
        }
    }

    @Override
    public void showCardDetail(WVerifyBankCardNumModel cardDetail) {
        // The verification fragment that replaces this screen. A UserInfoVerifyPresenter is
        // constructed with it on the next line and is not stored here.
        WVerifyUserInfoState WVerifyUserInfoState = new WVerifyUserInfoState();
        new UserInfoVerifyPresenter(getActivity(), WVerifyUserInfoState);
        /*------------------设置bundle----------------*/
        Bundle bundle = new Bundle();
        bundle.putString("uid", cardDetail.uid);
        bundle.putString("id_card", cardDetail.id_card);
        bundle.putString("user_name", cardDetail.user_name);
        bundle.putString("bank_code", cardDetail.bank_code);
        bundle.putString("bank_name", cardDetail.bank_name);
        bundle.putString("card_type", cardDetail.card_type);
        bundle.putString("card_type_string", cardDetail.card_type_string);
        bundle.putString("order_code", cardDetail.order_code);
        // The card number is taken from the edited boxes, not from the recognized cardNumber
        // field.
        bundle.putString("card_num", getCardName());
        bundle.putString("card_num_last", cardDetail.card_num_last);
        bundle.putString("fromPage", fromPage);//从哪个页面进来的
        bundle.putString("bank_protocol_url", cardDetail.bank_protocol_url);
        bundle.putString("bank_protocol_name", cardDetail.bank_protocol_name);
        bundle.putString("addition_protocol_url", cardDetail.addition_protocol_url);
        bundle.putString("addition_protocol_name", cardDetail.addition_protocol_name);
        bundle.putString("subject", cardDetail.subject);
        // "fee", "has_off" and "off_price" are copied from this fragment's own arguments, not from
        // the verification result.
        bundle.putString("fee", getArguments().getString("fee"));
        bundle.putBoolean("has_off", getArguments().getBoolean("has_off"));//是否有折扣
        bundle.putInt("off_price", getArguments().getInt("off_price"));
        bundle.putBoolean("has_gift", cardDetail.has_gift);
        bundle.putString("gift_msg", cardDetail.gift_msg);
        bundle.putString("telphoneNum",cardDetail.telphoneNum);
        bundle.putBoolean("needCvv", cardDetail.needCvv);
        bundle.putBoolean("needExpireTime", cardDetail.needExpireTime);
        bundle.putBoolean("isShowIdCardNum", cardDetail.isShowIdCardNum);
        WVerifyUserInfoState.setArguments(bundle);
        // When the presenter's add target is this class, this screen is first popped off the back
        // stack, so back navigation from the new fragment skips it.
        if (presenter.getAddPresenter() instanceof BankCardScanResultState) {
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
        showFragment(WVerifyUserInfoState, true, false);
    }

    @Override
    public void submitAdd() {

    }

    @Override
    public void showVerifyResult(WVerifyBankCardNumModel wVerifyBankCardNumModel) {
        dismissDialogs();
        String cardType = wVerifyBankCardNumModel.card_type;
        // Only for the "from_withdraw" entry page, a card_type of "2" or "3" is sent to
        // presenter.onAddFail() instead of opening the detail fragment.
        if ("from_withdraw".equals(fromPage) && ("2".equals(cardType) || "3".equals(cardType))) {
            presenter.onAddFail();
        } else
        {
            showCardDetail(wVerifyBankCardNumModel);
        }
    }

    @Override
    public void setPresenter(BankCardAddView presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        }
    }

    @Override
    public void onVerifyStart() {
        goBack();
    }

    @Override
    public void showError(String errText) {
        dismissDialogs();
        showErrorToast(errText);
    }

    @Override
    public void showCardInfoModel(WBankCardInfoModel wBankCardInfoModel) {

    }

    @Override
    public void showPromotion(WPromotionalInfoModel wCashieInfoModel) {

    }

    @Override
    public void showVerifyError(WBankCardInfoModel result) {

    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back view uses this listener; other clicks are ignored.
        if (v.getId() == R.id.phoneTopBack) {
            goBack();
        }
    }

    @Override
    public void showLoading() {

    }
}
