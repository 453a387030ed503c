/*
 * Holds the values the bottom login popup needs: a user name for the phone tip, HTML protocol text
 * with links, and the two action codes it reports when a button is clicked. Fields start as null
 * or 0 until the setters run.
 */
package org.velreren.basecore.widget.bottomtips;

/**
 * 底部提示框和登录接口回调的一些数据封装
 */
public class LoginBean {

    private String mUserName;
    private String mProtocol;
    /**
     * Reported with the current type when the quick-login button is clicked, or with NORMAL when
     * the right button is clicked in the NORMAL layout.
     */
    private int    mLoginAction;
    /**
     * Reported with LoginType.OTHER when the right button is clicked in any layout other than
     * NORMAL.
     */
    private int    mOtherLoginAction;

    public int getLoginAction() {
        return mLoginAction;
    }

    public int getOtherLoginAction() {
        return mOtherLoginAction;
    }

    public String getProtocol() {
        return mProtocol;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setLoginAction(int loginAction) {
        mLoginAction = loginAction;
    }

    public void setOtherLoginAction(int otherLoginAction) {
        mOtherLoginAction = otherLoginAction;
    }

    public void setProtocol(String protocol) {
        mProtocol = protocol;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    /**
     * Used in debug logs. The int fields are wrapped in quotes just like the strings.
     */
    @Override
    public String toString() {
        return "LoginBean{" +
                "mUserName='" + mUserName + '\'' +
                ", mProtocol='" + mProtocol + '\'' +
                ", mLoginAction='" + mLoginAction + '\'' +
                ", mOtherLoginAction='" + mOtherLoginAction + '\'' +
                '}';
    }
}
