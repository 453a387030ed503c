package com.velreren.financesdk.forpay.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Input watchers of the card pages: a card number field shown in groups of four digits, and
 * plain fields whose length the page follows.
 */
public class CardNumberWatcherUtils {

    /**
     * Groups the typed card number as "6222 0000 1111 2222" and reports the number of digits
     * (spaces not counted) after each change.
     */
    public static void addWatcher(Context context, final EditText editText, final ProgressCallback callback) {
        editText.addTextChangedListener(new TextWatcher() {
            private boolean formatting;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                String digits = s.toString().replace(" ", "");
                StringBuilder grouped = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    if (i > 0 && i % 4 == 0) {
                        grouped.append(' ');
                    }
                    grouped.append(digits.charAt(i));
                }
                if (!grouped.toString().equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), grouped);
                    formatting = false;
                }
                if (callback != null) {
                    callback.onProgress(digits.length());
                }
            }
        });
    }

    public static void addCardNumberWatcher(Context context, EditText editText, ProgressCallback callback) {
        addWatcher(context, editText, callback);
    }

    /** Reports the field's text length after each change. */
    public static void addLengthWatcher(EditText editText, final ProgressCallback callback) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (callback != null) {
                    callback.onProgress(s.length());
                }
            }
        });
    }
}
