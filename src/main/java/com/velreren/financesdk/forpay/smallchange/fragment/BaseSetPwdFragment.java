/*
 * Half-screen dialog shared by the password-setup steps, for entering a six-digit payment password
 * on a custom keyboard. onViewCreated looks up the views, lets the subclass style the backdrop
 * through initBackground, fills the title and description from getTitle and getDesc, and binds the
 * keyboard by posting initKeyboard. Keyboard events work on pwdBuilder, and when the keyboard is
 * dismissed with exactly six characters the subclass receives them through onPwdComplete.
 * Subclasses also supply the title-bar back action, and tapping the transparent backdrop binds the
 * keyboard again.
 */
package com.velreren.financesdk.forpay.smallchange.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.base.PayBaseFragment;
import com.velreren.financesdk.forpay.base.toast.ToastUtils2;
import com.velreren.financesdk.forpay.util.ResourceUtils;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardListener;
import com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard;

/**
 * 这个类是一个简单的基类, 为了刷新键盘已经界面效果
 * 真正的实现在子类里面
 */
public abstract class BaseSetPwdFragment extends PayBaseFragment implements View.OnClickListener {
    private EditText pwdInput;
    private TextView pwdHint;
    private LinearLayout keyboardLayout;
    private RelativeLayout halfDialog;
    private TextView phoneTitle;
    private TextView inputDesc;
    private ImageView topBack;
    /**
     * Characters entered so far. It is replaced with a fresh builder whenever the keyboard shows
     * or the input is cleared, so a partial entry never carries over.
     */
    private StringBuilder pwdBuilder;
    protected View transparentLayout;

    /**
     * Does nothing until onViewCreated has found the input and keyboard views. The input takes
     * focus after binding.
     */
    public void initKeyboard() {
        if (pwdInput != null && keyboardLayout != null) {
            PasswordKeyboard.bindKeyboard(getContext(), pwdInput, false, 6, new KeyboardListener() {
                @Override
                public void onKeyboardEvent(int key, Object val) {
                    PasswordKeyboard.handleKey(keyboardLayout, pwdBuilder, key, val);
                }

                @Override
                public void onDismiss() {
                    // A shorter entry, such as 4 characters when the keyboard closes, is dropped
                    // without notice; only exactly 6 characters reach onPwdComplete.
                    if (pwdBuilder != null && pwdBuilder.length() == 6) {
                        onPwdComplete(pwdBuilder.toString());
                    }
                }

                @Override
                public void onShow() {
                    // Each show starts an empty entry and redraws the dots, so reopening the
                    // keyboard discards anything typed before.
                    pwdBuilder = new StringBuilder();
                    PasswordKeyboard.refreshPasswordDots(keyboardLayout, pwdBuilder);
                }
            });
            pwdInput.requestFocus();
        }
    }

    /**
     * Resets both the EditText and the builder, then redraws the dots from the empty builder.
     */
    public void clearInputContent(){
        if (pwdInput != null) {
            pwdInput.setText("");
            pwdBuilder = new StringBuilder();
            PasswordKeyboard.refreshPasswordDots(keyboardLayout, pwdBuilder);
        }
    }

    @Override
    protected void applySkin(boolean isSkinMode) {
        super.applySkin(isSkinMode);
        // Needs the inflated view: halfDialog is set in onCreateView, and the other views are
        // looked up by id.
        halfDialog.setBackgroundColor(ResourceUtils.getColor(getContext(), R.color.white));
        ImageView tob_back = (ImageView) findViewOf(R.id.top_Back);
        tob_back.setImageDrawable(ResourceUtils.getDrawable(getContext(), R.drawable.f_ic_pay_bank_card_return));
        TextView title = (TextView) findViewOf(R.id.phoneTitle);
        title.setTextColor(ResourceUtils.getColor(getContext(), R.color.p_color_333333));
        View line = findViewOf(R.id.bottom_line);
        line.setBackgroundColor(ResourceUtils.getColor(getContext(), R.color.p_color_e6e6e6));
        TextView input_desc = (TextView) findViewOf(R.id.input_desc);
        input_desc.setTextColor(ResourceUtils.getColor(getContext(), R.color.p_color_333333));
        TextView hint = (TextView) findViewOf(R.id.pwd_hint2);
        hint.setTextColor(ResourceUtils.getColor(getContext(), R.color.p_color_999999));
        View pwdInput = findViewOf(R.id.pwd_input);
        ResourceUtils.setCursorColor(getContext(), pwdInput);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_Back) {
            // The keyboard is closed before the subclass back action runs.
            PasswordKeyboard.dismiss();
            onBackAction();
        } else if (v.getId() == R.id.transparent_layout) {
            // A tap on the backdrop binds the keyboard to the input again and refocuses it.
            initKeyboard();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_plus_for_pay_pwd_dialog, container, false);
        halfDialog = view.findViewById(R.id.half_dialog);
        return view;
    }

    @Override
    public void onDetach() {
        // Closes the keyboard so that it does not stay open after the fragment detaches.
        PasswordKeyboard.dismiss();
        super.onDetach();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A clickable root consumes touches, so they do not reach views beneath this fragment.
        view.setClickable(true);

        transparentLayout = findViewOf(R.id.transparent_layout);
        // initBackground runs as soon as transparentLayout is known, before the other views are
        // looked up, so a subclass can rely only on transparentLayout there.
        initBackground();

        topBack = (ImageView) findViewOf(R.id.top_Back);
        keyboardLayout = (LinearLayout) findViewOf(R.id.w_keyb_layout);
        pwdInput = (EditText) findViewOf(R.id.edt_pwdinput);
        pwdHint = (TextView) findViewOf(R.id.pwd_hint2);
        pwdHint.setVisibility(View.GONE);
        phoneTitle = (TextView) findViewOf(R.id.phoneTitle);
        inputDesc = (TextView) findViewOf(R.id.input_desc);
        inputDesc.setVisibility(View.VISIBLE);

        topBack.setOnClickListener(this);
        // Posting moves keyboard binding to a later turn of the UI message queue, after
        // onViewCreated has returned.
        transparentLayout.post(new Runnable() {
            @Override
            public void run() {
                initKeyboard();
            }
        });
        phoneTitle.setText(getTitle());
        inputDesc.setText(getDesc());
    }

    /**
     * Shows the toast only while isUiAvailable() holds.
     */
    public void showDataError(String errorTips) {
        if(isUiAvailable()) {
            ToastUtils2.showToast(getContext(), errorTips);
        }
    }

    public void showLoading() {
        showPayLoading();
    }

    /**
     * Subclass hooks: the title-bar back action, description and title text, handling of a
     * complete six-character entry, and backdrop styling.
     */
    abstract void onBackAction();
    abstract String getDesc();
    abstract String getTitle();
    abstract void onPwdComplete(String pwd);
    abstract void initBackground();
}
