/*
 * Receives the outcome of a login attempt: success, or failure with the SDK result code.
 */
package im.login;

import com.iqiyi.hcim.core.im.HCLogin;

public interface LoginListener {
    void onLoginSuccess();
    void onLoginError(HCLogin.ResultCode resultCode);
}
