/*
 * Shows an inline panel where the user enters a coupon exchange code and an image verification
 * code, and hands both to an ExchangeCallback. Every constructor runs initView, which inflates the
 * layout into this view, wires the buttons, loads the first verification image and attaches a
 * watcher that groups the exchange code in fours. Submitting checks both fields and strips the
 * grouping spaces. The callback is called without a null check on submit and on verification-field
 * focus, so setExchangeCallback has to run before the user interacts.
 */
package com.iqiyi.vipcashier.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.pay.util.VipInfoUtils;
import com.iqiyi.basepay.toast.ToastHelper;
import com.iqiyi.basepay.user.UserInfoHelper;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.basepay.vcodeview.VCodeView;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.pingback.CashierPingback;

public class ExchangeCouponDialog extends LinearLayout {

    private View rootView;
    private EditText codeInput;
    private VCodeView vCodeView;
    private TextView submitButton;
    private TextView cancelButton;
    private TextView titleView;
    private ExchangeCallback exchangeCallback;

    public ExchangeCouponDialog(Context context) {
        super(context);
        initView();
    }

    public ExchangeCouponDialog(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ExchangeCouponDialog(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExchangeCouponDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Checks the exchange code first and the verification code second, showing a toast and
     * returning at the first empty one. Before the call, the spaces inserted by the formatter are
     * removed, e.g. "abcd efgh" is sent as "abcdefgh".
     */
    private void submitExchange() {
        String exCode = codeInput.getText().toString();
        String pCode = vCodeView.getText();

        if (StringUtils2.isEmpty(exCode)) {
            ToastHelper.showToast(getContext(), getContext().getString(R.string.p_coupon_code_not_empty));
            return;
        }
        if (StringUtils2.isEmpty(pCode)) {
            ToastHelper.showToast(getContext(), getContext().getString(R.string.p_input_msg_code_2_hint));
            return;
        }
        if (!StringUtils2.isEmpty(exCode)) {
            exCode = exCode.replace(" ", "");
        } else {
            exCode = "";
        }
        exchangeCallback.onSubmit(exCode, pCode);
    }

    private void addCodeFormatter() {
        if (codeInput == null) {
            return;
        }
        // Android calls beforeTextChanged, onTextChanged and afterTextChanged in that order for
        // each edit; the first two rebuild sb as a copy of the new text and decide whether
        // afterTextChanged reformats it.
        TextWatcher mAddTextListener = new TextWatcher() {
            // 字符串长度
            int lastStrLength = 0;// 改变前的字符串长度
            int nowStrLength = 0;// 改变后的字符串长度

            // Toggled rather than set, because the setText in afterTextChanged re-enters this
            // watcher synchronously: the user's edit turns it on and the nested edit from setText
            // turns it off, so already formatted text is not formatted again.
            private boolean isResetContent = false;
            int spaceCountBAK = 0; // 改变前原始空格的总数
            private StringBuilder sb = new StringBuilder();

            @Override
            public void afterTextChanged(Editable edt) {
                if (isResetContent) {
                    mCont = codeInput.getSelectionEnd();
                    int index = 0;
                    // Deleting shifts the following characters left, so the index only advances
                    // when the current character is kept.
                    while (index < sb.length()) {
                        if (sb.charAt(index) == ' ') {
                            sb.deleteCharAt(index);
                            continue;
                        }
                        index++;
                    }
                    int spaceCount = 0;// 重新插入的空格总数
                    // Each insert lengthens sb, so spaces land at indexes 4, 9, 14 and so on; e.g.
                    // "abcdefghijkl" becomes "abcd efgh ijkl". Because the bound is re-read on
                    // each pass, no trailing space follows a full last group.
                    for (int i = 0; i < sb.length(); i++) {
                        // 输入的长度满足5的时候，添加空格 -1-1-1-1-1-
                        if ((i + 1) % 5 == 0) {
                            sb.insert(i, ' ');
                            spaceCount++;
                        }
                    }

                    // Only a net gain of spaces moves the caret; e.g. typing a fifth character at
                    // the end of "abcd" leaves the caret at 5 in "abcde", the text becomes "abcd
                    // e" with one new space, and the caret moves to 6.
                    if (spaceCount > spaceCountBAK) {
                        int addCount = spaceCount - spaceCountBAK;
                        mCont += addCount;
                    }

                    String formattedCode = sb.toString();
                    // Keeps the caret inside the new text, since removed spaces can leave the old
                    // position past its end.
                    if(mCont > formattedCode.length()){
                        mCont = formattedCode.length();
                    }else if(mCont < 0){
                        mCont = 0;
                    }

                    codeInput.setText(formattedCode);
                    Selection.setSelection(codeInput.getText(), mCont);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastStrLength = s.length();

                if(sb.length()>0){
                    sb.delete(0,sb.length());
                }

                spaceCountBAK = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        spaceCountBAK++;
                    }
                }
            }

            // 编辑框的字符串的新的光标所在位置，初始状态编辑框的光标在起始位置，其它状态由TextWatcher内部控制
            private int mCont = 0;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                nowStrLength = s.length();
                sb.append(s.toString());

                // Only a length change to more than three characters toggles the flag; otherwise
                // it resets to false, which also ends the nested pass when setText leaves the
                // length unchanged, e.g. "abcd" set again as "abcd".
                if (nowStrLength != lastStrLength && nowStrLength > 3) {
                    if (!isResetContent) {
                        isResetContent = true;
                    } else {
                        isResetContent = false;
                    }
                } else {
                    isResetContent = false;
                }

            }

        };
        codeInput.addTextChangedListener(mAddTextListener);
    }

    public void show() {
        CashierPingback.sendChangeCouponPingback();
        setVisibility(VISIBLE);
    }

    public void setExchangeCallback(ExchangeCallback callback) {
        exchangeCallback = callback;
    }

    public void hide() {
        setVisibility(GONE);
    }

    public interface ExchangeCallback {

        void onSubmit(String exCode, String pCode);

        void onCodeFocus();

    }

    public void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_coupon_exchange, this);
        // An empty click listener makes the root clickable, so taps on the panel's blank area are
        // consumed instead of reaching the views behind it.
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // do nothing
            }
        });

        codeInput = (EditText) rootView.findViewById(R.id.p_ex_code);
        addCodeFormatter();

        vCodeView = (VCodeView) rootView.findViewById(R.id.p_ex_scode);

        // The verification image address carries the current account, device id, client version
        // and login token, and it is built only once, when this view is created.
        vCodeView.setVCodeUrl("https://api.example/order/gvc.action?userId=" + UserInfoHelper.getUserAccount()
                + "&qyid=" + BaseInfoUtils.getDeviceId() + "&type=vdCoupon&gphone=1&version=" + BaseInfoUtils.getClientVersion2()
                + "&P00001=" + UserInfoHelper.getUserToken());

        vCodeView.setVCodeInputListener(new VCodeView.OnCodeInputListener() {
            @Override
            public void onInputChanged(boolean isFull, @Nullable String inputCode) {

            }
        });

        vCodeView.setIOnFocusChangeListener(new VCodeView.OnFocusListener() {
            @Override
            public void onFocusChanged(View view) {
                exchangeCallback.onCodeFocus();
            }
        });

        refreshVCode();

        submitButton = (TextView) rootView.findViewById(R.id.p_ex_submit);
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                submitExchange();
            }
        });

        cancelButton = (TextView) rootView.findViewById(R.id.p_ex_cancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });

        titleView = (TextView) rootView.findViewById(R.id.p_ex_title);

        // In the mode reported by VipInfoUtils.isTwMode, the hint, the submit text and the title
        // switch to their alternate string resources.
        if(VipInfoUtils.isTwMode()){
            codeInput.setHint(R.string.p_vipcoupon_excode_hint_tw);
            submitButton.setText(R.string.p_vipcoupon_exchange_ok);
            titleView.setText(R.string.p_vipcoupon_addcoupon_tw);
        }
    }

    public void refreshVCode() {
        if(vCodeView != null) {
            vCodeView.refreshCode();
        }
    }
}
