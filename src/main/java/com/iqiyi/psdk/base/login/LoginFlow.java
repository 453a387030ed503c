package com.iqiyi.psdk.base.login;

/**
 * State of the sign-in flow in progress, shared by the passport screens: whether the current page
 * was reached from phone verification and whether that verification has succeeded.
 */
public class LoginFlow {
    private static final LoginFlow INSTANCE = new LoginFlow();

    private boolean fromVerifyPhone;
    private boolean verifyPhoneSuccess;
    private boolean fromOpenUIPage;

    public static LoginFlow get() {
        return INSTANCE;
    }

    public void setFromVerifyPhone(boolean fromVerifyPhone) {
        this.fromVerifyPhone = fromVerifyPhone;
    }

    public void setVerifyPhoneSuccess(boolean verifyPhoneSuccess) {
        this.verifyPhoneSuccess = verifyPhoneSuccess;
    }

    /** Whether the page now shown was opened with data (PUIPageActivity.openUIPage). */
    public void setFromOpenUIPage(boolean fromOpenUIPage) {
        this.fromOpenUIPage = fromOpenUIPage;
    }
}
