package com.velreren.financesdk.forpay.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

/**
 * The small change cashier's window: its pages are sheets over the page that opened it, so the
 * window is see-through and spans the screen's width, and the system keyboard stays hidden (the
 * pages have their own keypad).
 */
public final class WindowUtil {

    private WindowUtil() {
    }

    public static void applyWindowStyle(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
