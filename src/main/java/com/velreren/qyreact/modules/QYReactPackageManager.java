package com.velreren.qyreact.modules;

import com.facebook.react.ReactPackage;
import com.velreren.qyreact.baseline.services.BaseLineService;
import com.velreren.qyreact.baseline.services.SimpleService;

import java.util.ArrayList;
import java.util.List;

/**
 * The native packages every host is built with: the framework's own package and those of each
 * provider the app registered, in the order registered. checkInit runs the host bridge's deferred
 * set-up once, before the first page or host needs it.
 */
public final class QYReactPackageManager {
    private static final List<IQYReactPackageProvider> sProviders = new ArrayList<IQYReactPackageProvider>();
    private static boolean sInited;

    private QYReactPackageManager() {
    }

    /** A provider of a class already registered (the app's init run again) takes its place. */
    public static synchronized void setProvider(IQYReactPackageProvider provider) {
        if (provider == null) {
            return;
        }
        for (int i = 0; i < sProviders.size(); i++) {
            if (sProviders.get(i).getClass() == provider.getClass()) {
                sProviders.set(i, provider);
                return;
            }
        }
        sProviders.add(provider);
    }

    public static synchronized void checkInit() {
        if (sInited || !SimpleService.hasBridge()) {
            return;
        }
        sInited = true;
        BaseLineService.advancedInit();
    }

    public static synchronized List<ReactPackage> getPackages() {
        List<ReactPackage> packages = new ArrayList<ReactPackage>();
        packages.add(new QYReactPackage());
        for (IQYReactPackageProvider provider : sProviders) {
            List<ReactPackage> provided = provider.getPackages();
            if (provided != null) {
                packages.addAll(provided);
            }
        }
        return packages;
    }
}
