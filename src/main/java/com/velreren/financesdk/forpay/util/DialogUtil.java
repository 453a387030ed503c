package com.velreren.financesdk.forpay.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.base.dialog.PayDialog;

/**
 * The bank card pages' message dialogs, all on the pay dialog: a title, a message and one
 * confirm button.
 */
public class DialogUtil {

    public interface OnConfirmListener {
        void onConfirm(PayDialog dialog);
    }

    private static boolean usable(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    /**
     * A title and message with one button (confirmText, "OK" when empty); a non-zero colorRes
     * colours the button text. The listener, when given, decides what the button does; without it
     * the button closes the dialog.
     */
    public static PayDialog showDialog(Activity activity, String title, String message, String confirmText,
                                       String cancelText, int colorRes, int textSize,
                                       final OnConfirmListener listener) {
        if (!usable(activity)) {
            return null;
        }
        final PayDialog dialog = PayDialog.createWithView(activity, null);
        dialog.setCancelable(false);
        dialog.setMessage(title);
        dialog.setSubMessage(message);
        if (textSize > 0) {
            dialog.setSubMessageTextSize(textSize);
        }
        String button = TextUtils.isEmpty(confirmText) ? activity.getString(R.string.p_ok) : confirmText;
        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    listener.onConfirm(dialog);
                } else {
                    d.dismiss();
                }
            }
        };
        dialog.setOrangeButton(button, onClick);
        if (colorRes != 0) {
            dialog.setOrangeButtonTextColor(ContextCompat.getColor(activity, colorRes));
        }
        if (!TextUtils.isEmpty(cancelText)) {
            dialog.setWhiteButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    d.dismiss();
                }
            });
        }
        dialog.show();
        return dialog;
    }

    public static PayDialog showDialog(Activity activity, String title, String message, String confirmText,
                                       String cancelText, int colorRes) {
        return showDialog(activity, title, message, confirmText, cancelText, colorRes, 0, null);
    }

    /** A message with an OK button; confirmText names the button when not empty. */
    public static PayDialog showMessage(Activity activity, String message, String confirmText) {
        return showDialog(activity, "", message, confirmText, "", 0, 0, null);
    }

    public static PayDialog showErrorDialog(Activity activity, String message, String confirmText) {
        return showMessage(activity, message, confirmText);
    }

    /** An explanation: a title and its two paragraphs, closed with "I know". */
    public static PayDialog showNoticeDialog(Activity activity, String title, String first, String second) {
        if (!usable(activity)) {
            return null;
        }
        String text = TextUtils.isEmpty(second) ? first : first + "\n" + second;
        return showDialog(activity, title, text, activity.getString(R.string.p_i_know), "", 0, 0, null);
    }

    public static PayDialog showInstructions(Activity activity, String title, String first, String second) {
        return showNoticeDialog(activity, title, first, second);
    }

    /**
     * The explanation laid out by the given layout: its title and the two paragraphs go to the
     * layout's TextViews in order (title first), and any click on it closes the dialog.
     */
    public static PayDialog showInstructionsWithLayout(Activity activity, String title, String first,
                                                       String second, int layoutId) {
        if (!usable(activity)) {
            return null;
        }
        View view = View.inflate(activity, layoutId, null);
        final PayDialog dialog = PayDialog.createWithView(activity, view);
        String[] texts = {title, first, second};
        int next = 0;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount() && next < texts.length; i++) {
                if (group.getChildAt(i) instanceof TextView) {
                    ((TextView) group.getChildAt(i)).setText(texts[next++]);
                }
            }
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }
}
