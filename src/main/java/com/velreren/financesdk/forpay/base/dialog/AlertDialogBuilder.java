/*
 * Builds a dialog layout in code (no XML) of a title, a message and two equal-width buttons, or
 * wraps a caller's view instead. The text setters only change these built views, so with a custom
 * view they do nothing; only the listeners and the back-key flag are stored. Visibility is worked
 * out at each show() from the text the views hold at that moment, and the content view is set
 * after super.show(). A button click goes to its listener, or dismisses the dialog when none is
 * set.
 */
package com.velreren.financesdk.forpay.base.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The pay pages' message dialog: a title, a message and a row of two buttons (negative on the
 * left, positive on the right). A title, message or button whose text is empty is not shown; a
 * positive button set without a listener stays blank (left out). Built once by a page and set up
 * again before each show.
 */
public class AlertDialogBuilder extends AlertDialog {

    private final Context context;
    /**
     * Non-null means the caller's view is the whole content; the built views below then stay null.
     */
    private final View customView;
    private LinearLayout contentLayout;
    private TextView titleView;
    private TextView messageView;
    private TextView negativeButton;
    private TextView positiveButton;
    private DialogInterface.OnClickListener negativeListener;
    private DialogInterface.OnClickListener positiveListener;
    /**
     * Read on every key event, so changing it after show() still takes effect.
     */
    private boolean backKeyCancelable = true;

    private AlertDialogBuilder(Context context, View view) {
        super(context);
        this.context = context;
        this.customView = view;
        // The built views exist only without a custom view, so every setter null-checks them.
        if (view == null) {
            initViews();
        }
        // Returning true consumes the key: only back is consumed, and only while backKeyCancelable
        // is false; any other case falls through to the default handling.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // With the back key not cancelable the dialog swallows it.
                return keyCode == KeyEvent.KEYCODE_BACK && !backKeyCancelable;
            }
        });
    }

    /** A dialog of the given view, or of the title, message and buttons when view is null. */
    public static AlertDialogBuilder create(Activity activity, View view) {
        return new AlertDialogBuilder(activity, view);
    }

    private void initViews() {
        // All spacing is in dp: 16 dp around the title and the message, with no bottom padding on
        // the title so the message's top padding separates them, and 48 dp button rows.
        int padding = dp(16);
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(0xffffffff);
        titleView = text(0xff333333);
        titleView.setPadding(padding, padding, padding, 0);
        messageView = text(0xff333333);
        messageView.setPadding(padding, padding, padding, padding);
        contentLayout.addView(titleView);
        contentLayout.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        negativeButton = text(0xff666666);
        positiveButton = text(0xffff7e00);
        // Width 0 with weight 1 on each button splits the row in half whatever the text lengths;
        // if one button is GONE, the other takes the whole row.
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, dp(48), 1);
        buttons.addView(negativeButton, half);
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, dp(48), 1));
        contentLayout.addView(buttons);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(negativeListener, DialogInterface.BUTTON_NEGATIVE);
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(positiveListener, DialogInterface.BUTTON_POSITIVE);
            }
        });
    }

    /**
     * With a listener the dialog stays open unless the listener dismisses it; without one the
     * click just dismisses.
     */
    private void click(DialogInterface.OnClickListener listener, int which) {
        if (listener != null) {
            listener.onClick(this, which);
        } else {
            dismiss();
        }
    }

    private TextView text(int color) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(color);
        return view;
    }

    /**
     * Converts dp to pixels by screen density, e.g. 16 dp on a density of 2.0 gives 32 px; the
     * cast drops any fraction.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    @Override
    public void show() {
        // Because this runs at each show, a dialog reused with new text shows exactly the parts
        // set this time, e.g. setNegativeButton("", l) hides the left button and the positive one
        // fills the row.
        if (customView == null) {
            showOrHide(titleView);
            showOrHide(messageView);
            showOrHide(negativeButton);
            showOrHide(positiveButton);
        }
        super.show();
        // setContentView runs after super.show() so it replaces the content the AlertDialog sets
        // up on its first show.
        setContentView(customView != null ? customView : contentLayout);
    }

    /**
     * Empty means null or zero length (TextUtils.isEmpty), so a text of only spaces still shows.
     */
    private static void showOrHide(TextView view) {
        view.setVisibility(TextUtils.isEmpty(view.getText()) ? View.GONE : View.VISIBLE);
    }

    public AlertDialogBuilder setBackKeyCancelable(boolean cancelable) {
        backKeyCancelable = cancelable;
        return this;
    }

    public AlertDialogBuilder setTitleText(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
        return this;
    }

    public AlertDialogBuilder setTitleTextSize(float size) {
        if (titleView != null) {
            titleView.setTextSize(size);
        }
        return this;
    }

    public AlertDialogBuilder setMessageText(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
        return this;
    }

    public AlertDialogBuilder setMessageTextSize(float size) {
        if (messageView != null) {
            messageView.setTextSize(size);
        }
        return this;
    }

    /**
     * The built views are created together, so checking positiveButton alone guards both.
     */
    public AlertDialogBuilder setButtonTextSize(float size) {
        if (positiveButton != null) {
            positiveButton.setTextSize(size);
            negativeButton.setTextSize(size);
        }
        return this;
    }

    /**
     * Overwrites any earlier listener; with null the text becomes "", so an earlier text does not
     * survive to the next show().
     */
    public AlertDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        positiveListener = listener;
        return setPositiveButtonText(listener == null ? "" : text);
    }

    public AlertDialogBuilder setPositiveButtonText(String text) {
        if (positiveButton != null) {
            positiveButton.setText(text);
        }
        return this;
    }

    public AlertDialogBuilder setPositiveButtonTextColor(@ColorInt int color) {
        if (positiveButton != null) {
            positiveButton.setTextColor(color);
        }
        return this;
    }

    public AlertDialogBuilder setPositiveButtonBackground(Drawable background) {
        if (positiveButton != null) {
            positiveButton.setBackground(background);
        }
        return this;
    }

    /**
     * Unlike the positive button, the text is kept with a null listener, and a click then just
     * dismisses.
     */
    public AlertDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        negativeListener = listener;
        if (negativeButton != null) {
            negativeButton.setText(text);
        }
        return this;
    }

    public AlertDialogBuilder setNegativeButtonWithColor(String text, @ColorInt int color, DialogInterface.OnClickListener listener) {
        setNegativeButton(text, listener);
        return setNegativeButtonTextColor(color);
    }

    public AlertDialogBuilder setNegativeButtonTextColor(@ColorInt int color) {
        if (negativeButton != null) {
            negativeButton.setTextColor(color);
        }
        return this;
    }

    public AlertDialogBuilder setNegativeButtonBackground(Drawable background) {
        if (negativeButton != null) {
            negativeButton.setBackground(background);
        }
        return this;
    }

    /** Only the positive button is set (the negative one has no text). */
    public boolean isSingleButton() {
        // Also true with a custom view, where negativeButton is null.
        return negativeButton == null || TextUtils.isEmpty(negativeButton.getText());
    }
}
