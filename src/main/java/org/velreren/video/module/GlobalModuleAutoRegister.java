/*
 * Registers six modules: passport_extra, passport, fingerprint, share, traffic and
 * download_service. registerModules does this on one thread in a fixed order. registerModulesAsync
 * splits them into four groups: the caller runs the first group and three pool tasks run the rest.
 * The async path waits only a bounded time for the pool tasks, so later groups may still be
 * registering when it returns.
 */
package org.velreren.video.module;

import android.content.Context;
import android.support.annotation.Keep;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.velreren.video.module.utils.ThreadUtils;

@Keep
public class GlobalModuleAutoRegister {

    public static void registerModules(Context context, String hostProcessName) {
        ModuleRegisterpassport_extra.registerModules(context, hostProcessName);
        ModuleRegisterpassport.registerModules(context, hostProcessName);
        ModuleRegisterfingerprint.registerModules(context, hostProcessName);
        ModuleRegistershare.registerModules(context, hostProcessName);
        ModuleRegistertraffic.registerModules(context, hostProcessName);
        ModuleRegisterdownload_service.registerModules(context, hostProcessName);
    }

    public static void registerModulesAsync(final Context context, final String hostProcessName) {
        // Must equal the number of switch cases below, since each task counts the latch down
        // exactly once.
        int asyncStubCount = 3;
        final CountDownLatch latch = new CountDownLatch(asyncStubCount);

        for (int i = 0; i < asyncStubCount; i++) {
            // Loop index 0 runs stub 1 on thread mm-register-thread#0, index 1 runs stub 2, and
            // index 2 runs stub 3.
            final int num = i;
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        switch(num) {
                            
                            case 0:
                                registerModulesStub1(context, hostProcessName);
                                break;
                            
                            case 1:
                                registerModulesStub2(context, hostProcessName);
                                break;
                            
                            case 2:
                                registerModulesStub3(context, hostProcessName);
                                break;
                            
                        }
                    } finally {
                        // Counting down in finally releases the waiter even when a stub throws.
                        latch.countDown();
                    }
                }
            }, "mm-register-thread#" + i);
        }

        // Stub 0 runs on the calling thread while the pool tasks run, so the passport modules are
        // registered before this method returns.
        registerModulesStub0(context, hostProcessName);

        try {
            // The boolean from await is ignored: after 600 ms the method returns whether or not
            // the three tasks finished.
            latch.await(600L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private static void registerModulesStub0(final Context context, final String hostProcessName) {
        ModuleRegisterpassport_extra.registerModules(context, hostProcessName);
        ModuleRegisterpassport.registerModules(context, hostProcessName);
    }

    private static void registerModulesStub1(final Context context, final String hostProcessName) {
        ModuleRegisterfingerprint.registerModules(context, hostProcessName);
        ModuleRegistershare.registerModules(context, hostProcessName);
    }

    private static void registerModulesStub2(final Context context, final String hostProcessName) {
        ModuleRegistertraffic.registerModules(context, hostProcessName);
    }

    private static void registerModulesStub3(final Context context, final String hostProcessName) {
        ModuleRegisterdownload_service.registerModules(context, hostProcessName);
    }


}
