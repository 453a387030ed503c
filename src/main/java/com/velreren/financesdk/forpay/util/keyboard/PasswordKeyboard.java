/*
 * Shows a custom six-digit password keypad in a popup in place of the system keyboard, and draws
 * the typed digits into a row of password boxes. bindKeyboardWithNotice wires an EditText so that
 * focus or a click hides the system keyboard and opens the popup through showPopupWindow.
 * handleKey edits a caller-owned StringBuilder for each key code and redraws the boxes through
 * refreshPasswordDots. All state is static, so one popup reference and one keypad are shared by
 * every bound field.
 */
package com.velreren.financesdk.forpay.util.keyboard;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.log.Logger;
import com.velreren.financesdk.forpay.base.toast.ToastUtils2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PasswordKeyboard {

    /**
     * Holds the popup currently or last shown. It stays set after a normal dismiss and is cleared
     * only by resetPopup or the back-key handler.
     */
    private static PopupWindow popupWindow  = null;
    private static SecureKeypad keyboardView      = null;
    private static final String TAG = "b";
    /**
     * Set once focus gain has opened the keypad, so later focus gains do nothing until the field
     * is bound again.
     */
    private static boolean firstFocusCalled    = false;
    /**
     * Set when binding opens the keypad for a field that already has focus. The next focus change
     * clears it and is otherwise ignored, so that change cannot open the keypad a second time.
     */
    private static boolean initShown           = false;


    /**
     * Caps the number of digits handleKey accepts, and matches the six box IDs and six divider IDs
     * below.
     */
    private static final int PASSWORD_DIGIT = 6;

    /**
     * refreshPasswordDots indexes both arrays with the same i, so they must keep the same length
     * and order.
     */
    private static int[] passwordBoxIds;
    private static int[] dividerIds;
    static {
        //初始化密码框和分割线ID
        passwordBoxIds =  new int[]{
                R.id.qy_pwd_t1,
                R.id.qy_pwd_t2,
                R.id.qy_pwd_t3,
                R.id.qy_pwd_t4,
                R.id.qy_pwd_t5,
                R.id.qy_pwd_t6
        };

        dividerIds  =  new int[] {
                R.id.qy_w_bottom_dividing_line1,
                R.id.qy_w_bottom_dividing_line2,
                R.id.qy_w_bottom_dividing_line3,
                R.id.qy_w_bottom_dividing_line4,
                R.id.qy_w_bottom_dividing_line5,
                R.id.qy_w_bottom_dividing_line6
        };
    }

    static boolean isInitShown(){
        return initShown;
    }

    public static boolean dismiss() {
        return dismissPopup();
    }

    /**
     * Returns true only when a showing popup was dismissed, which fires DismissListener. Otherwise
     * it resets the stale state and returns false, which it also does when dismiss throws.
     */
    private static boolean dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            try {
                popupWindow.dismiss();
                return true;
            } catch (Exception e) {
                Logger.logException(e);
            }
        } else {
            resetPopup();
        }
        return false;
    }

    public static void resetPopup() {
        popupWindow = null;
        // Releases the keypad built by the last showPopupWindow, if there is one.
        if (null != keyboardView) {
            keyboardView.release();
        }
    }

    private static void openKeyboard(Context context,
                                     boolean disableEditText,
                                     int passwordLength,
                                     EditText editText,
                                     KeyboardListener listener) {
        showPopupWindow(context,  disableEditText, editText, listener );

    }

    private static void hideSystemKeyboard(EditText editText) {
        try {
            // Without a window token the field is not attached to a window yet, so nothing is
            // done.
            if (null != editText.getWindowToken()) {
                editText.setCursorVisible(false);
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                if (Build.VERSION.SDK_INT >= 11) {
                    try {
                        // Tries setSoftInputShownOnFocus first, then setShowSoftInputOnFocus. If
                        // neither exists, or invoking the second fails, the input type is cleared
                        // to 0 so the field asks for no soft keyboard. Failures while invoking the
                        // first method are only logged.
                        Method method = EditText.class
                                .getMethod("setSoftInputShownOnFocus", boolean.class);
                        method.setAccessible(true);
                        method.invoke(editText, false);

                    } catch (NoSuchMethodException noSoftInputMethod) {
                        try {
                            Method method = EditText.class.getMethod("setShowSoftInputOnFocus",
                                    boolean.class);
                            method.setAccessible(true);
                            method.invoke(editText, false);
                        } catch (NoSuchMethodException noShowSoftInputMethod) {
                            editText.setInputType(0);
                        } catch (Exception invokeFailed) {
                            editText.setInputType(0);
                        }
                    } catch (IllegalAccessException e) {
                        Logger.logException(e);
                    } catch (IllegalArgumentException e) {
                        Logger.logException(e);
                    } catch (InvocationTargetException e) {
                        Logger.logException(e);
                    }
                } else {
                    editText.setInputType(0);
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public static void bindKeyboard(final Context context,
                                    final EditText editText,
                                    final boolean  disableEditText,
                                    final int passwordLength,
                                    final KeyboardListener listener) {
        bindKeyboardWithNotice(context, editText, disableEditText, passwordLength, listener, false);
    }

    public static void bindKeyboardWithNotice(final Context context,
                                              final EditText editText,
                                              final boolean disableEditText,
                                              final int passwordLength,
                                              final KeyboardListener listener,
                                              boolean showNctPasswordNotice){

        // The notice toast is shown even when editText is null and nothing else happens.
        if(showNctPasswordNotice){
            ToastUtils2.showToast(context, context.getString(R.string.p_w_security_pay_notice));
        }
        if (editText == null) return;
        // Reset on each binding so that the next focus gain can open the keypad again.
        firstFocusCalled = false;
        Logger.logMessage(TAG, "isFirstCallFocus: " + firstFocusCalled);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(PasswordKeyboard.isInitShown()){
                    initShown = false;
                    Logger.logMessage(TAG, "isInitShow: " + PasswordKeyboard.isInitShown() );
                    return;
                }
                Logger.logMessage(TAG, "onFocusChange: isFirstCallFocus" + firstFocusCalled);
                // Focus gain opens the keypad only once per binding. Clicks below open it every
                // time, and showPopupWindow ignores the call while a popup is already showing.
                if (hasFocus && !firstFocusCalled) {
                    PasswordKeyboard.hideSystemKeyboard((EditText)v);
                    PasswordKeyboard.openKeyboard(context,
                            disableEditText,
                            passwordLength,
                            editText,
                            listener);
                    firstFocusCalled = true;
                    Logger.logMessage(TAG, "hasFocus&&!isFirstCallFocus isFirstCallFocus" + firstFocusCalled);
                }

            }
        });

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PasswordKeyboard.hideSystemKeyboard((EditText)v);
                PasswordKeyboard.openKeyboard(context,
                        disableEditText,
                        passwordLength,
                        editText,
                        listener);
            }
        });

        // A field that already has focus gets the keypad at once. Otherwise any popup left over
        // from an earlier binding is dismissed.
        if (editText.hasFocus()) {
            initShown = true;
            Logger.logMessage(TAG, "editText.hasFocus() "  + initShown);
            openKeyboard(context,
                    disableEditText,
                    passwordLength,
                    editText,
                    listener);
        } else {
            PasswordKeyboard.dismiss();
        }
    }

    public static void refreshPasswordDots(LinearLayout linearLayout,
                                           StringBuilder stringBuilder) {
        // The cursor goes in the first empty box. For example, with 2 digits boxes 0 and 1 show
        // dots and box 2 blinks; with 6 digits no box blinks, because no index equals 6.
        int cursorIndex = stringBuilder.length() > 0  ? stringBuilder.length() : 0;

        for (int i = 0; i < passwordBoxIds.length; i++) {
            TextView textView = (TextView) linearLayout.findViewById(passwordBoxIds[i]);
            View divider = linearLayout.findViewById(dividerIds[i]);
            // Filled boxes get a dot and a selected divider, and empty boxes are cleared and
            // deselected. A divider missing from the layout is skipped.
            if (i < stringBuilder.length()) {
                if (null != divider) {
                    divider.setSelected(true);
                }

                textView.setText("●");
            } else {
                if(null != divider) {
                    divider.setSelected(false);
                }

                textView.setText("");
            }
            if(textView instanceof CursorTextView){
                CursorTextView cursorTextView = (CursorTextView)textView;
                // Every cursor box stops blinking first, so that afterwards only the box at the
                // cursor blinks.
                cursorTextView.stopBlink();
                if (i == cursorIndex) {

                    cursorTextView.startBlink();
                }

            }

        }
    }

    public static void handleKey(LinearLayout pwdBoxLayout,
                                 StringBuilder stringBuilder,
                                 int key,
                                 Object letter){
        // A null buffer leaves both the text and the boxes untouched.
        if(null == stringBuilder){
            return ;
        }
        // Key 0 closes the keypad, a negative key deletes the last digit, and a positive key
        // appends letter while fewer than six digits are held. For example, with 12345 a digit key
        // makes six digits and a further digit is dropped. The boxes are redrawn in every case.
        if(key == 0){
            dismissPopup();

        }else {
            if (key < 0) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
                }
            } else if (key > 0) {
                if (stringBuilder.length() < PASSWORD_DIGIT) {
                    stringBuilder.append(letter);
                }
            }
        }
        refreshPasswordDots(pwdBoxLayout, stringBuilder);

    }

    @SuppressWarnings("deprecation")
    private static void showPopupWindow(Context context,
                                        boolean disableEditText,
                                        EditText editText,
                                        KeyboardListener listener) {
        // A popup already on screen is left as it is, so repeated focus and click events do not
        // stack popups.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        try {
            keyboardView = new SecureKeypad();
            View mecyKeyboardView = keyboardView.createView(context, listener);
            mecyKeyboardView.setFocusable(true);
            mecyKeyboardView.setFocusableInTouchMode(true);
            // The back key closes the popup and clears the reference, so the next open builds a
            // new popup.
            mecyKeyboardView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismissPopup();
                        popupWindow = null;
                        return true;
                    }
                    return false;
                }
            });
            // Full width and content height. The focusable flag given here is overridden by
            // setFocusable(false) below, before the popup is shown.
            popupWindow = new PopupWindow(mecyKeyboardView, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, true);
            // DismissListener re-enables the field after a delay and passes onDismiss on to the
            // listener.
            popupWindow.setOnDismissListener(new DismissListener(editText, context, listener));
            if (disableEditText) {
                // With disableEditText, touches outside the popup are consumed by the interceptor
                // instead of reaching the popup's own outside-touch handling.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                            return true;
                        }
                        return false;
                    }
                });
            }
            popupWindow.setFocusable(false);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            // onShow fires before the popup is placed at the bottom of the window that holds
            // editText. A failure anywhere in this setup is only logged.
            if (listener != null) {
                listener.onShow();
            }
            popupWindow.showAtLocation(editText, Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

}
