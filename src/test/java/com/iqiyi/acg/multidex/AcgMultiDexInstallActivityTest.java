/*
 * Installs a security manager that refuses System.exit and records its status. It then builds the
 * install activity with an intent carrying a Messenger onto a main-looper handler that counts
 * messages, and waits for the exit attempt. The previous security manager is restored in a finally
 * block before the main looper is idled, which delivers the queued message. The test then expects
 * exit status 0, exactly one message and a finishing activity.
 */
package com.iqiyi.acg.multidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import host.HostRunner;

import java.security.Permission;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The MultiDex install screen installs MultiDex on its thread, tells the caller through the
 * caller's Messenger, then ends the process (the exit is caught here and not carried out).
 */
@RunWith(HostRunner.class)
public class AcgMultiDexInstallActivityTest {

    /** Lets everything but ending the JVM; records the status of an exit and refuses it. */
    private static final class ExitCatcher extends SecurityManager {
        /**
         * Stays -1 until checkExit runs, so reading 0 proves an exit with status 0 was attempted.
         */
        final AtomicInteger status = new AtomicInteger(-1);
        final CountDownLatch exited = new CountDownLatch(1);

        /**
         * Both permission checks do nothing, so everything except ending the JVM stays allowed
         * while this manager is installed.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int code) {
            status.set(code);
            exited.countDown();
            // The throw is what stops the exit: System.exit consults checkExit first and does not
            // end the JVM when it throws.
            throw new SecurityException("exit refused in the test");
        }
    }

    /**
     * setSecurityManager is deprecated for removal in newer JDKs, hence the suppression.
     */
    @SuppressWarnings("removal")
    @Test
    public void theScreenInstallsTellsTheCallerAndEndsTheProcess() throws Exception {
        final AtomicInteger messages = new AtomicInteger();
        Handler caller = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.incrementAndGet();
            }
        };
        Intent intent = new Intent().putExtra("MESSENGER", new Messenger(caller));

        SecurityManager before = System.getSecurityManager();
        ExitCatcher catcher = new ExitCatcher();
        System.setSecurityManager(catcher);
        ActivityController<AcgMultiDexInstallActivity> controller;
        try {
            controller = Robolectric.buildActivity(AcgMultiDexInstallActivity.class, intent).setup();
            assertTrue(catcher.exited.await(60, TimeUnit.SECONDS));
        } finally {
            System.setSecurityManager(before);
        }
        // The caller handler lives on the main looper, so the activity's message is only counted
        // once the looper is idled here.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, catcher.status.get());
        assertEquals(1, messages.get());
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }
}
