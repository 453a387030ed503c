package com.iqiyi.finance.commonforpay.widget.keyboard;

/**
 * Receives the finance keyboard's keys: action 0 with the digit typed, action 1 for delete.
 */
public interface KeyboardActionListener {

    void onKeyboardAction(int action, String text);
}
