/*
 * Holds one lazily created app-side manager whose initPayModule wires this package's five
 * providers into a PayConfig and hands that config to the pay SDK's own PayManager. The login
 * methods in PayAccountBridge and PayCallbackImpl read that SDK manager's appContext.
 */
package com.iqiyi.acg.biz.cartoon.pay;

import android.content.Context;

import com.iqiyi.basepay.pay.PayConfig;

public class PayManager {
    public static PayManager instance;

    public static PayManager getInstance(){
        // The second null check inside the lock stops two threads that both saw null from creating
        // two instances.
        if (instance == null){
            synchronized (PayManager.class){
                if (instance == null){
                    instance = new PayManager();
                }   
            }
        }
        return instance;
    }

    public void initPayModule(Context context){
        PayConfig.Builder builder = new PayConfig.Builder();
        builder.setBaseInfoProvider(new PayCallbackImpl());
        builder.setPingbackProvider(new PayConfigImpl());
        builder.setUserInfoProvider(new PayAccountBridge());
        builder.setAutoRenewProvider(new IQYPayAutoRenewImpl());
        builder.setInitCallback(new PayInitializer());
        PayConfig config = builder.build();

        // Written fully qualified because this class has the same simple name as the SDK manager.
        com.iqiyi.basepay.pay.PayManager.getInstance().init(context,config);
    }
}
