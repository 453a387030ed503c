/*
 * Base for plugin actions that forward calls to an optional proxy of the same type. Each
 * forwarding method does nothing until setActionProxy supplies a proxy. onPluginReady sets a local
 * flag and also informs the proxy, so isPluginReady reflects only calls made on this instance.
 */
package org.velreren.android.plugin.common;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

public abstract class PluginBaseAction {
    private PluginBaseAction mProxy;
    protected String pkgName;
    private boolean isReady = false;

    public PluginBaseAction(String pkgName) {
        this.pkgName = pkgName;
    }

    protected final void setActionProxy(PluginBaseAction proxy) {
        mProxy = proxy;
    }

    public boolean isPluginReady() {
        return isReady;
    }

    protected final void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void onEnterPlugin(Context context) {
        if (mProxy != null) {
            mProxy.onEnterPlugin(context);
        }
    }

    /**
     * Leaves pkgName null until setPkgName is called.
     */
    public PluginBaseAction() {
    }

    public void enterPluginProxy(Context context, ServiceConnection sc, Intent intent, String className) {
        if (mProxy != null) {
            mProxy.enterPluginProxy(context, sc, intent, className);
        }
    }

    public void startPlugin(Context context, Intent intent) {
        if (mProxy != null) {
            mProxy.startPlugin(context, intent);
        }

    }

    public void onPluginReady() {
        isReady = true;
        if (mProxy != null) {
            mProxy.onPluginReady();
        }
    }
}
