package com.iqiyi.dynamic.component;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.dynamic.component.installer.ComponentInstallActivity;
import com.iqiyi.dynamic.component.service.IPCService;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a start meant for a component's screen through the install screen while the component is
 * not loaded, and names the IPC service that each process key binds.
 */
public class IntentRedirector {
    public static final String EXTRA_INTENT = "_intent";
    public static final String SERVICE_MAIN = "main";

    /** Process key to the IPC service class bound for it. */
    public static final Map<String, String> serviceMap = new HashMap<>();

    static {
        serviceMap.put(SERVICE_MAIN, IPCService.class.getName());
    }

    public static Intent redirect(Context context, Intent intent) {
        if (intent == null) {
            return null;
        }
        ComponentName target = intent.getComponent();
        if (target == null) {
            return intent;
        }
        ComponentManager manager = ComponentManager.getInstance();
        com.iqiyi.dynamic.component.bean.ComponentInfo info = manager.findComponentOrNull(target.getClassName());
        if (info == null || manager.isLoaded(info)) {
            return intent;
        }
        Intent install = new Intent(context, ComponentInstallActivity.class);
        install.putExtra(EXTRA_INTENT, intent);
        return install;
    }
}
