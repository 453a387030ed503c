/*
 * Receives the outcome of a logout request: success, or failure with the SDK result code.
 */
package im.login;

import com.iqiyi.hcim.core.im.HCLogin;

public interface LogoutListener {
    void onLogoutSuccess();
    void onLogoutError(HCLogin.ResultCode resultCode);
}
