/*
 * Returns one shared `QiyiIdProviderImpl`. The nested holder class creates it the first time
 * `getInstance` is called.
 */
package com.iqiyi.acg.app.module.account;

public final class ListenerHolder {

    public static synchronized QiyiIdProvider getInstance(){
        return Holder.instance;
    }

    private static class Holder {
        
        static QiyiIdProvider instance = new QiyiIdProviderImpl();
    }




}
