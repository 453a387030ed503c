/*
 * Builds the password sheet from an inflated layout: header views, a tip, a CodeInputLayout and a
 * keyboard. It registers itself as the keyboard's listener. Key 1 deletes the last digit and key 0
 * appends the given code, so key presses drive the code cells directly. Input is enabled as soon
 * as the views are bound. Getters expose child views so hosts such as PasswordDialog can attach
 * clicks or hide them.
 */
package com.iqiyi.finance.commonforpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.iqiyi.finance.commonforpay.R;
import com.iqiyi.finance.commonforpay.model.PasswordInfo;
import com.iqiyi.finance.commonforpay.utils.StringFormatter;
import com.iqiyi.finance.commonforpay.widget.keyboard.FinanceKeyboard;
import com.iqiyi.finance.commonforpay.widget.keyboard.KeyboardActionListener;

public class PasswordLayout extends ConstraintLayout implements KeyboardActionListener {
    private ImageView topLeftImg;
    private TextView titleTv;
    private TextView topRightTv;
    private LinearLayout contentContainer;
    private TextView tipContentTv;
    private CodeInputLayout codeInputLayout;
    private TextView passwordForgetTv;
    private FinanceKeyboard keyboard;

    public PasswordLayout(Context context) {
        this(context, null);
    }

    public PasswordLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflates into this view. bindViews depends on the ids in this layout, so it must run
        // after inflation.
        View.inflate(context, R.layout.f_lay_password_layout, this);

        bindViews();

        // A default background, which PasswordDialog replaces when it has a background resource.
        setBackgroundResource(R.drawable.f_bg_top_corner_dialog);
    }

    private void bindViews() {
        topLeftImg = (ImageView) findViewById(R.id.top_left_img);
        titleTv = (TextView) findViewById(R.id.title_tv);
        topRightTv = (TextView) findViewById(R.id.top_right_tv);
        contentContainer = (LinearLayout) findViewById(R.id.content_container);
        tipContentTv = (TextView) findViewById(R.id.tip_content_tv);
        codeInputLayout = (CodeInputLayout) findViewById(R.id.password_layout);
        // Turns input on right away, so the first cell shows the bar and key presses are accepted
        // with no further call.
        codeInputLayout.startInput();
        passwordForgetTv = (TextView) findViewById(R.id.password_forget_tv);
        keyboard = (FinanceKeyboard) findViewById(R.id.keyboard_layout);
        keyboard.setOnKeyboardActionListener(this);
    }

    public void bindInfo(PasswordInfo info) {
        // The title goes through StringFormatter.format. The tip is set as given.
        titleTv.setText(StringFormatter.format(info.title));
        tipContentTv.setText(info.tip);
    }

    // key 0: digit input, key 1: delete
    @Override
    public void onKeyboardAction(int key, String code) {
        // Key values other than 0 and 1 have no effect.
        if (key == 1) {
            codeInputLayout.deleteLastDigit();
        } else if (key == 0) {
            codeInputLayout.appendDigit(code);
        }
    }

    public void clearInput() {
        // Clears the digits but leaves input enabled, so typing can start again at once.
        codeInputLayout.clear();
    }

    public LinearLayout getContentContainer() {
        return contentContainer;
    }

    public FinanceKeyboard getKeyboard() {
        return keyboard;
    }

    public TextView getPasswordForgetTv() {
        return passwordForgetTv;
    }

    /**
     * The listener is passed straight through to the code input. It fires once all cells are
     * filled.
     */
    public void setOnInputCompleteListener(CodeInputLayout.OnInputCompleteListener inputCompleteListener) {
        this.codeInputLayout.setOnInputCompleteListener(inputCompleteListener);
    }

    public ImageView getTopLeftImg() {
        return topLeftImg;
    }

    public TextView getTopRightTv() {
        return topRightTv;
    }
}
