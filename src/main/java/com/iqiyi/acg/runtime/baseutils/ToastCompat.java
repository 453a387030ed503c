package com.iqiyi.acg.runtime.baseutils;

import android.content.Context;
import android.widget.Toast;

/**
 * The toast ToastUtils2 creates on API 25 only, the level where the system's show of a toast whose
 * window token has gone throws WindowManager.BadTokenException. It is an ordinary Toast here:
 * the platform classes this build compiles against (API 35) leave WindowManager too wide to wrap
 * in a few lines, and no other level uses this class.
 */
public class ToastCompat extends Toast {

    public ToastCompat(Context context) {
        super(context);
    }
}
