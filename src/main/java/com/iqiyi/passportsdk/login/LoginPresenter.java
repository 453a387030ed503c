package com.iqiyi.passportsdk.login;

/**
 * 登录中间层，用于分离视图与模型
 */
public interface LoginPresenter {
    /**
     * 提交登录
     */
    void submitLogin(String account, String password, String captcha);

    /**
     * 提交登录（带附加参数）
     */
    void submitLoginWithCode(String verifyCode, String requestId, String account, String smsCode);
}
