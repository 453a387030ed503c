package com.velreren.financesdk.forpay.util.keyboard;

/**
 * Events of the secure pay keypad: a key event (1: digit entered, 0: input complete, with the
 * data of the event), and the keypad showing and dismissing.
 */
public interface KeyboardListener {

    void onKeyboardEvent(int eventId, Object data);

    void onShow();

    void onDismiss();
}
