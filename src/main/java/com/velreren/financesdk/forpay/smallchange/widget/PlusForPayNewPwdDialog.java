/*
 * Half-screen dialog for entering a six-digit payment password on a custom keyboard. show() slides
 * the dialog in and posts a runnable. After the layout pass that runnable marks the dialog ready
 * and binds PasswordKeyboard to the hidden EditText. Each keystroke goes through
 * PasswordKeyboard.handleKey together with pwdBuilder, which also drives the dot indicator. When
 * the keyboard closes holding exactly six characters, the verify callback receives the string.
 * dismiss(), the back button and clearPassword() each undo part of that state.
 */
package com.velreren.financesdk.forpay.smallchange.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.base.view.BasePopDialog;
import com.velreren.financesdk.forpay.launcher.ActivityLauncher;
import com.velreren.financesdk.forpay.util.ResourceUtils;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardListener;
import com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard;

public class PlusForPayNewPwdDialog extends BasePopDialog {
    private View transparentLayout;
    private ImageView backButton;
    private LinearLayout keyboardLayout;
    private EditText pwdInput;
    private TextView pwdHint;
    private View rootView;
    /**
     * Holds the characters typed so far. It is null until the keyboard first shows, which is why
     * onDismiss checks it for null. After that it is replaced with an empty builder on every
     * onShow and in clearPassword.
     */
    private StringBuilder pwdBuilder;
    /**
     * True only from the runnable posted in show() until the next dismiss(); isReady() reports it.
     */
    private boolean ready;
    private PwdVerifyCallback verifyCallback;

    public PlusForPayNewPwdDialog(Context context) {
        super(context);
        initViews();
    }

    /**
     * ready is cleared on every call. The visibility guard stops a second call from closing the
     * keyboard again or replaying the slide-out on a dialog that is already hidden.
     */
    public void dismiss() {
        this.ready = false;
        if (getVisibility() != View.GONE) {
            setVisibility(View.GONE);
            PasswordKeyboard.dismiss();
            slideOutAnimation(this.transparentLayout, this.rootView);
        }
    }

    public void applyTheme(boolean isBlackTheme) {
        ImageView backButton = (ImageView) findViewById(R.id.top_Back);
        findViewById(R.id.half_dialog).setBackgroundColor(ResourceUtils.getColor(getContext(), R.color.white));
        backButton.setImageDrawable(ResourceUtils.getDrawable(getContext(), R.drawable.f_ic_pay_bank_card_return));
        ((TextView) findViewById(R.id.phoneTitle)).setTextColor(ResourceUtils.getColor(getContext(), R.color.p_color_333333));
        findViewById(R.id.bottom_line).setBackgroundColor(ResourceUtils.getColor(getContext(), R.color.p_color_e6e6e6));
        ((TextView) findViewById(R.id.input_desc)).setTextColor(ResourceUtils.getColor(getContext(), R.color.p_color_333333));
        ((TextView) findViewById(R.id.pwd_hint2)).setTextColor(ResourceUtils.getColor(getContext(), R.color.p_color_999999));
        ResourceUtils.applyPwdInputStyle(getContext(), findViewById(R.id.pwd_input));
    }

    public void setOnVerifyPwdCallback(PwdVerifyCallback listener) {
        this.verifyCallback = listener;
    }

    /**
     * Needs backButton, which initViews finds and every constructor runs. The wrapper hides the
     * dialog, slides it out and closes the keyboard before it passes the click to the caller's
     * listener, which may be null.
     */
    public void setBackClickListener(final OnClickListener backClick) {
        if (this.backButton != null) {
            this.backButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("######", "onClick2222");
                    PlusForPayNewPwdDialog.this.setVisibility(View.GONE);
                    PlusForPayNewPwdDialog.this.slideOutAnimation(PlusForPayNewPwdDialog.this.transparentLayout, PlusForPayNewPwdDialog.this.rootView);
                    PasswordKeyboard.dismiss();
                    if (backClick != null) {
                        backClick.onClick(v);
                    }
                }
            });
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
        slideInAnimation(this.transparentLayout, this.rootView);
        // The hint opens another screen with request code 1002. The context is cast to Activity,
        // so the dialog must be inflated with an Activity context.
        this.pwdHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.launch((android.app.Activity) PlusForPayNewPwdDialog.this.getContext(), 1002);
            }
        });
        // Posting delays ready and the keyboard binding until the transparent layout has gone
        // through the message queue after becoming visible. Until then, isReady() returns false.
        this.transparentLayout.post(new Runnable() {
            @Override
            public void run() {
                PlusForPayNewPwdDialog.this.ready = true;
                PlusForPayNewPwdDialog.this.showKeyboard();
            }
        });
    }

    /**
     * Empties both the EditText and the builder, then redraws the dots so the indicator shows an
     * empty entry.
     */
    public void clearPassword() {
        if (this.pwdInput != null) {
            this.pwdInput.setText("");
            this.pwdBuilder = new StringBuilder();
            PasswordKeyboard.refreshPasswordDots(this.keyboardLayout, this.pwdBuilder);
        }
    }

    public PlusForPayNewPwdDialog(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PlusForPayNewPwdDialog(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(21)
    public PlusForPayNewPwdDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Inflates into this view itself, so rootView is the dialog. Making it clickable means taps on
     * the dialog are consumed and do not reach the views beneath it.
     */
    public void initViews() {
        this.rootView = LayoutInflater.from(getContext()).inflate(R.layout.f_plus_for_pay_pwd_dialog, this);
        this.rootView.setClickable(true);
        this.transparentLayout = this.rootView.findViewById(R.id.transparent_layout);
        this.backButton = (ImageView) this.rootView.findViewById(R.id.top_Back);
        this.keyboardLayout = (LinearLayout) this.rootView.findViewById(R.id.w_keyb_layout);
        this.pwdInput = (EditText) this.rootView.findViewById(R.id.edt_pwdinput);
        this.pwdHint = (TextView) this.rootView.findViewById(R.id.pwd_hint2);
    }

    public boolean isReady() {
        return this.ready;
    }

    /**
     * Does nothing unless both views were found. The length 6 given to bindKeyboard is the same
     * length onDismiss requires before it reports a password.
     */
    public void showKeyboard() {
        if (this.pwdInput != null && this.keyboardLayout != null) {
            PasswordKeyboard.bindKeyboard(getContext(), this.pwdInput, false, 6, new KeyboardListener() {
                @Override
                public void onKeyboardEvent(int value, Object iconView) {
                    // Each key press goes to PasswordKeyboard.handleKey together with the dot
                    // layout and the shared pwdBuilder.
                    PasswordKeyboard.handleKey(PlusForPayNewPwdDialog.this.keyboardLayout, PlusForPayNewPwdDialog.this.pwdBuilder, value, iconView);
                }

                @Override
                public void onDismiss() {
                    // Reports only an entry of exactly six characters; for example, closing the
                    // keyboard after five digits reports nothing. verifyCallback is called without
                    // a null check, so it must be set before a full entry can be submitted.
                    if (PlusForPayNewPwdDialog.this.pwdBuilder != null && PlusForPayNewPwdDialog.this.pwdBuilder.length() == 6) {
                        PlusForPayNewPwdDialog.this.verifyCallback.onPwdComplete(PlusForPayNewPwdDialog.this.pwdBuilder.toString());
                    }
                }

                @Override
                public void onShow() {
                    // Each time the keyboard appears, the entry starts again from empty.
                    PlusForPayNewPwdDialog.this.pwdBuilder = new StringBuilder();
                    PasswordKeyboard.refreshPasswordDots(PlusForPayNewPwdDialog.this.keyboardLayout, PlusForPayNewPwdDialog.this.pwdBuilder);
                }
            });
            this.pwdInput.requestFocus();
        }
    }

    public interface PwdVerifyCallback {
        void onPwdComplete(String pwd);
    }
}
