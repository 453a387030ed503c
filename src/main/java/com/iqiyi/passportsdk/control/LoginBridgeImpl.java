/*
 * Implements LoginBridge by delegating to LoginRepository and PassportManager. The listener is
 * wrapped in a ListenerHolder that keeps it only through a SoftReference, so callbacks are
 * silently dropped once the reference is cleared. With the no-argument constructor the holder
 * stays null, and that null is what registerListener and switchAccount hand to the repository.
 */
package com.iqiyi.passportsdk.control;

import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.login.LoginRepository;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.psdk.base.PassportManager;

import java.lang.ref.SoftReference;

public class LoginBridgeImpl implements LoginBridge {

    public LoginBridgeImpl(SwitchLoginListener l) {
        listener = new ListenerHolder(l);
    }
    private ListenerHolder listener;

    public LoginBridgeImpl(){}
    @Override
    public void logout() {
        LoginRepository.getInstance().disableTip2();
    }

    @Override
    public void registerListener() {
        LoginRepository.getInstance().checkMultiAccount(listener);
    }

    @Override
    public void loginWithToken(String uid, String token, String area_code,String cookie, ResponseCallback callback) {
        LoginRepository.getInstance().verifyLogin2(uid, token, area_code, cookie, callback);
    }

    @Override
    public void switchAccount(String token) {
        LoginRepository.getInstance().switchAccount2(token, listener);
    }

    /**
     * Logs the current user out before requesting the page for source, so the page always starts
     * from a logged-out state.
     */
    @Override
    public void showPage(String source, SimpleCallback callback) {
        PassportManager.logout();
        PassportManager.request(source, callback);
    }

    /**
     * Adapts repository SwitchCallback events to the host's SwitchLoginListener: onSelectBox maps
     * to popSelectBox, and onSwitchLogin is passed on unchanged.
     */
    public static class ListenerHolder implements SwitchCallback {
        SoftReference<SwitchLoginListener> listenerRef;

        private ListenerHolder(SwitchLoginListener listener) {
            listenerRef = new SoftReference<>(listener);
        }

        @Override
        public void onSelectBox(AccountListResult result) {
            if (listenerRef.get() != null) {
                listenerRef.get().popSelectBox(result);
            }
        }

        @Override
        public void onSwitchLogin(String switchUid, String token, String areaCode) {
            if (listenerRef.get() != null) {
                listenerRef.get().onSwitchLogin(switchUid, token, areaCode);
            }
        }
    }
}
