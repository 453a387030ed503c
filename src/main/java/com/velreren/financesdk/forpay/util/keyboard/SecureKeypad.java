/*
 * Builds a numeric keypad view in code, collects pressed digits into a password buffer of at most
 * six characters and reports each press to a KeyboardListener. createView stores the listener,
 * clears the buffer and inflates a layout into which buildKeyboard adds three rows of three digit
 * keys and a bottom row of a blank key, the key for digits[0] and a delete-icon key, with
 * one-pixel dividers between keys and rows. Key labels come from the digits array, filled in order
 * and permuted when shuffle is set. release drops the listener so later presses report nothing.
 */
package com.velreren.financesdk.forpay.util.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;

import java.util.Random;

public class SecureKeypad {
    private KeyboardListener listener;
    /**
     * Maps each key position to the digit it shows: index 0 is the bottom-row key and indices 1 to
     * 9 fill the grid row by row.
     */
    private final int[] digits = new int[10];
    private boolean shuffle = false;
    private final Random random = new Random();
    private StringBuilder passwordBuilder;
    private int maxLength = 6;

    /**
     * Fisher–Yates shuffle: each position i, from 9 down to 0, swaps with a random index in 0..i,
     * giving every ordering of the ten digits an equal chance.
     */
    private void shuffleDigits() {
        for (int i = 9; i >= 0; i--) {
            swapDigits(random.nextInt(i + 1), i);
        }
    }

    private LinearLayout createRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Zero height with weight 1 makes all rows share the keypad's height equally.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        lp.weight = 1;
        row.setLayoutParams(lp);
        return row;
    }

    private void prepareDigits() {
        for (int i = 0; i < 10; i++) {
            digits[i] = i;
        }
        if (shuffle) {
            shuffleDigits();
        }
    }

    private View createBottomRow(Context context) {
        LinearLayout row = createRow(context);
        // The bottom-left key is a blank, non-clickable placeholder that keeps the bottom digit
        // key under the middle column.
        row.addView(createActionKey(context, R.drawable.w_keyboard_d_bg, -1, "", false));
        row.addView(createDivider(context, 0));
        row.addView(createDigitKey(context, String.valueOf(digits[0]), R.drawable.w_keyboard_op_bg));
        row.addView(createDivider(context, 0));
        row.addView(createActionKey(context, R.drawable.w_keyboard_d_bg, R.drawable.p_w_kb_dele_icon, "", true));
        return row;
    }

    /**
     * Returns null when context is null; otherwise each call starts a fresh, empty password and
     * rebuilds the key order.
     */
    public View createView(Context context, KeyboardListener listener) {
        if (context == null) return null;
        this.listener = listener;
        passwordBuilder = new StringBuilder();
        return buildKeyboard(context);
    }

    private View buildKeyboard(Context context) {
        prepareDigits();
        View rootView = View.inflate(context, R.layout.p_w_keyboard_layout, null);
        LinearLayout keyboardLayout = rootView.findViewById(R.id.w_keyb_layout);

        // Starts at 1 because digits[0] belongs to the bottom row; without shuffle the grid reads
        // 1-2-3, 4-5-6, 7-8-9.
        int currentDigit = 1;
        // 1~9 rows
        for (int i = 0; i < 3; i++) {
            LinearLayout rowLayout = createRow(context);
            // digits
            for (int j = 0; j < 3; j++) {
                TextView keyView = createDigitKey(context, String.valueOf(digits[currentDigit]), R.drawable.w_keyboard_op_bg);
                rowLayout.addView(keyView);
                // vertical line
                if (j < 2) {
                    View verticalLine = createDivider(context, 0);
                    rowLayout.addView(verticalLine);
                }
                currentDigit += 1;
            }

            keyboardLayout.addView(rowLayout);
            // horizontal line
            View horizontalLine = createDivider(context, 1);
            keyboardLayout.addView(horizontalLine);
        }
        keyboardLayout.addView(createBottomRow(context));
        return rootView;
    }

    private int getMaxLength() {
        return maxLength;
    }

    private void swapDigits(int i, int j) {
        int digit = digits[i];
        digits[i] = digits[j];
        digits[j] = digit;
    }

    private TextView createDigitKey(Context context, String digit, int bgId) {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        lp.width = 0;
        TextView keyView = new TextView(context);
        keyView.setTextSize(25);
        keyView.setText(digit);
        keyView.setTextColor(Color.BLACK);
        keyView.getPaint().setFakeBoldText(true);
        keyView.setGravity(Gravity.CENTER);
        if (bgId > 0) keyView.setBackgroundResource(bgId);
        keyView.setLayoutParams(lp);
        // The tag equals the label, which onKeyClick checks before treating the press as a digit.
        keyView.setTag(digit);
        keyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onKeyClick(v);
            }
        });
        return keyView;
    }

    /**
     * Direction 0 gives a one-pixel-wide vertical divider and 1 a one-pixel-high horizontal one;
     * any other value keeps default layout params.
     */
    private View createDivider(Context context, int direction) {
        View divider = new View(context);
        LayoutParams clp = null;
        if (0 == direction) {
            clp = new LayoutParams(1, LayoutParams.MATCH_PARENT);
        } else if (1 == direction) {
            clp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        }
        if (clp != null) divider.setLayoutParams(clp);
        divider.setBackgroundColor(context.getResources().getColor(R.color.p_color_8b8b8b));
        return divider;
    }

    private View createActionKey(Context context, int bgId, int iconId, String tag, boolean clickable) {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        lp.width = 0;
        LinearLayout actionLayout = new LinearLayout(context);
        actionLayout.setGravity(Gravity.CENTER);
        if (bgId > 0) actionLayout.setBackgroundResource(bgId);
        actionLayout.setLayoutParams(lp);

        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        TextView icon = new TextView(context);
        icon.setGravity(Gravity.CENTER);
        if (iconId > 0) icon.setBackgroundResource(iconId);
        icon.setLayoutParams(iconParams);
        actionLayout.addView(icon);
        actionLayout.setTag(tag);

        if (clickable) {
            actionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onKeyClick(v);
                }
            });
        } else {
            actionLayout.setClickable(false);
        }
        return actionLayout;
    }

    private void onKeyClick(View v) {
        if (v != null && v.getTag() != null && !v.getTag().equals("")) {
            if (v.getTag().equals("")) {
                if (passwordBuilder.length() > 0) {
                    passwordBuilder.delete(passwordBuilder.length() - 1, passwordBuilder.length());
                }
                // -1: delete
                notifyListener(-1, "");
            } else {
                // Presses after the buffer holds maxLength digits are ignored, so the buffer never
                // exceeds six characters.
                if (v.getTag().equals(((TextView) v).getText()) && passwordBuilder.length() < getMaxLength()) {
                    passwordBuilder.append(((TextView) v).getText());
                    // 1: digit entered
                    notifyListener(1, ((TextView) v).getText());
                    // Reached once per fill: with maxLength 6, the sixth digit sends event 1 and
                    // then event 0.
                    if (passwordBuilder.length() == getMaxLength()) {
                        // 0: input complete
                        notifyListener(0, "");
                    }
                }
            }
        }
    }

    private void notifyListener(int eventId, Object data) {
        if (listener != null) {
            listener.onKeyboardEvent(eventId, data);
        }
    }

    public void release() {
        listener = null;
    }
}
