package com.baidu.sapi2;

import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.OAuthResult;

/**
 * Stand-in for the Baidu sign-in SDK's account manager (not served): nobody is ever signed in to
 * Baidu here, and a token exchange fails.
 */
public class SapiAccountManager {
    private static final SapiAccountManager INSTANCE = new SapiAccountManager();
    private final AccountService accountService = new AccountService();

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    /** The signed-in Baidu account: none. */
    public SapiAccount getSession() {
        return null;
    }

    public AccountService getAccountService() {
        return accountService;
    }

    /** The SDK's account requests. */
    public static class AccountService {
        /** Exchanges a Baidu session for an OAuth token: no Baidu service here, it fails. */
        public void oauth(SapiCallback<OAuthResult> callback, String bduss) {
            if (callback == null) {
                return;
            }
            callback.onStart();
            callback.onFailure(new OAuthResult());
            callback.onFinish();
        }
    }
}
