/*
 * Installs the phone-account implementations into static hooks: PhoneAccountFlow.factory gets a
 * factory that builds a MarchRouter for a given activity, and AccountListenerProxy.delegate gets
 * an AccountPageBridge; each call replaces whatever those hooks held before.
 */
package com.iqiyi.passportsdk;

import account.phone.flow.AccountPageBridge;
import account.phone.flow.MarchRouter;
import app.login.lite.impl.AccountListenerProxy;
import app.login.lite.impl.PhoneAccountFlow;

import org.velreren.android.video.ui.account.PhoneAccountActivity;

public class ApiRegistry {

    public static void registerImplementations() {
        // The factory makes PhoneAccountActivity build a MarchRouter whenever a flow is
        // requested.
        PhoneAccountFlow.factory = new PhoneAccountFlow.Factory() {
            @Override
            public PhoneAccountFlow create(PhoneAccountActivity activity) {
                return new MarchRouter(activity);
            }
        };
        // A fresh AccountPageBridge is created on every call, so calling this more than once swaps
        // out the earlier delegate instance.
        AccountListenerProxy.delegate = new AccountPageBridge();
    }
}
