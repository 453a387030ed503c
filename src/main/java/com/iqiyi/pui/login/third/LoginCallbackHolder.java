package com.iqiyi.pui.login.third;

import android.os.Bundle;

/**
 * Holds the one caller waiting for a QQ sign-in or QQ profile result. The QQ screens hand it the
 * result bundle (null when the user cancelled or QQ failed) and clear it, so each waiting caller
 * is answered once.
 */
public class LoginCallbackHolder {

    private static final LoginCallbackHolder INSTANCE = new LoginCallbackHolder();

    public Callback callback;

    public static LoginCallbackHolder getInstance() {
        return INSTANCE;
    }

    public interface Callback {
        void onResult(Bundle bundle);
    }
}
