package org.velreren.basecore.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * A Toast for Android 7.1 (API 25), where showing a toast whose window token has already gone
 * throws BadTokenException from the toast's own handler: the handler of the toast's TN is
 * wrapped so that this exception is dropped instead of crashing the app.
 */
public class NougatToast extends Toast {

    public NougatToast(Context context) {
        super(context);
        hookHandler();
    }

    private void hookHandler() {
        try {
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tn = tnField.get(this);
            if (tn == null) {
                return;
            }
            Field handlerField = tn.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            Handler original = (Handler) handlerField.get(tn);
            if (original != null) {
                handlerField.set(tn, new SafeHandler(original));
            }
        } catch (Exception e) {
            // not this platform's layout: keep the toast as it is
        }
    }

    private static class SafeHandler extends Handler {
        private final Handler mOriginal;

        SafeHandler(Handler original) {
            super(original.getLooper());
            mOriginal = original;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (WindowManager.BadTokenException e) {
                // the window of the toast is gone
            }
        }

        @Override
        public void handleMessage(Message msg) {
            mOriginal.handleMessage(msg);
        }
    }
}
