/*
 * Keeps each process's module-to-process map in step by broadcast. A process announces a new
 * module with notifyRegister and asks the others for their maps with notifyToSync. onReceive
 * merges incoming pairs into ModuleCenter and answers a sync with this process's full map.
 * initAction must run first in every process, since senders and receivers compare the same action
 * strings.
 */
package org.velreren.video.module.v2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.velreren.video.module.utils.LogUtils;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.module.v2.internal.ModuleCenter;

/**
 * Keeps the module-to-process map of the app's processes in step. Actions carry the package name,
 * so only this app's processes hear them: REGISTER names one module and its process, REGISTER_BATCH
 * hands over a process's whole map, SYNC asks every process to send its map.
 */
public class DispatcherReceiver extends BroadcastReceiver {

    private static final String TAG = "MMV2_DispatcherReceiver";

    public static final String EXTRA_MODULE = "module";
    public static final String EXTRA_PROCESS = "process";
    public static final String EXTRA_MODULES = "modules";
    public static final String EXTRA_PROCESSES = "processes";

    /**
     * These are not final: initAction overwrites all three, and onReceive matches against their
     * values at that moment, so every process must call it with the same package name before
     * sending or receiving.
     */
    public static String ACTION_MM_REGISTER = ".mm.action.REGISTER";
    public static String ACTION_MM_REGISTER_BATCH = ".mm.action.REGISTER_BATCH";
    public static String ACTION_MM_SYNC = ".mm.action.SYNC";

    /**
     * Puts the package name in front of the actions; call before registering the receiver.
     */
    public static void initAction(String packageName) {
        ACTION_MM_REGISTER = packageName + ".mm.action.REGISTER";
        ACTION_MM_REGISTER_BATCH = packageName + ".mm.action.REGISTER_BATCH";
        ACTION_MM_SYNC = packageName + ".mm.action.SYNC";
    }

    /**
     * Asks the other processes of the app to send their module maps.
     */
    public static void notifyToSync() {
        Context context = ModuleManager.getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_MM_SYNC);
        intent.setPackage(context.getPackageName());
        // Names the sender, so a process that gets a SYNC can tell whether the request is its own.
        intent.putExtra(EXTRA_PROCESS, ModuleManager.getCurrentProcessName());
        context.sendBroadcast(intent);
    }

    /**
     * Tells the other processes that a module lives in this process.
     */
    public static void notifyRegister(String moduleName) {
        Context context = ModuleManager.getContext();
        if (context == null || TextUtils.isEmpty(moduleName)) {
            return;
        }
        Intent intent = new Intent(ACTION_MM_REGISTER);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MODULE, moduleName);
        intent.putExtra(EXTRA_PROCESS, ModuleManager.getCurrentProcessName());
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return;
        }
        String process = intent.getStringExtra(EXTRA_PROCESS);
        LogUtils.d(TAG, "onReceive ", action, " from ", process);
        if (action.equals(ACTION_MM_REGISTER)) {
            String module = intent.getStringExtra(EXTRA_MODULE);
            if (!TextUtils.isEmpty(module) && !TextUtils.isEmpty(process)) {
                // The single pair is merged into the module's list, so a process already listed is
                // not added twice.
                ModuleCenter.getInstance().initModuleProcessMap(module, Collections.singletonList(process));
            }
        } else if (action.equals(ACTION_MM_REGISTER_BATCH)) {
            ArrayList<String> modules = intent.getStringArrayListExtra(EXTRA_MODULES);
            ArrayList<String> processes = intent.getStringArrayListExtra(EXTRA_PROCESSES);
            // The two lists are parallel, and index i of one pairs with index i of the other;
            // unequal sizes drop the whole batch. For example, modules [a, a, b] with processes
            // [p1, p2, p1] give a to p1 and p2, and b to p1.
            if (modules != null && processes != null && modules.size() == processes.size()) {
                for (int i = 0; i < modules.size(); i++) {
                    ModuleCenter.getInstance().initModuleProcessMap(modules.get(i), Collections.singletonList(processes.get(i)));
                }
            }
        } else if (action.equals(ACTION_MM_SYNC)) {
            String current = ModuleManager.getCurrentProcessName();
            // A SYNC that this process sent is not answered.
            if (TextUtils.equals(process, current)) {
                return;
            }
            ArrayList<String> modules = new ArrayList<>();
            ArrayList<String> processes = new ArrayList<>();
            // Flattens the whole known map, including pairs learned from other processes, into the
            // parallel lists: {a: [p1, p2]} becomes modules [a, a] and processes [p1, p2].
            for (Map.Entry<String, List<String>> entry : ModuleCenter.getInstance().getModuleProcessMap().entrySet()) {
                for (String p : entry.getValue()) {
                    modules.add(entry.getKey());
                    processes.add(p);
                }
            }
            // The reply goes to every process of the package, not only the one that asked, so all
            // of them merge it; the merge drops duplicates.
            Intent reply = new Intent(ACTION_MM_REGISTER_BATCH);
            reply.setPackage(context.getPackageName());
            reply.putStringArrayListExtra(EXTRA_MODULES, modules);
            reply.putStringArrayListExtra(EXTRA_PROCESSES, processes);
            reply.putExtra(EXTRA_PROCESS, current);
            context.sendBroadcast(reply);
        }
    }
}
