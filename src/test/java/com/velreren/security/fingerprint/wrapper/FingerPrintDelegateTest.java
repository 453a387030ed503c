/*
 * Tests FingerPrintDelegate.setFpConfig by reading the static holders it fills: AppContextHolder,
 * SpConfigHolder, DeviceInfoHolder, ServerUrlHolder and FpDebugLog.fpLog. setUp clears the holders
 * and saves the current log, and tearDown puts that log back, so each test starts empty and leaves
 * the shared logger as it found it. The single test calls setFpConfig twice in a row. After the
 * first call it checks every holder. After the second it checks which of those values the later
 * configuration replaced.
 */
package com.velreren.security.fingerprint.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velreren.security.fingerprint.constants.DfpServerUrlEnum;
import com.velreren.security.fingerprint.debug.logging.Logger2;
import com.velreren.security.fingerprint.wrapper.info.IFingerPrintInfo;
import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;
import com.velreren.security.fingerprint.wrapper.log.IFingerPrintDebugLog;
import com.velreren.security.fingerprint.wrapper.sp.IFingerPrintSp;

import fingerprint.sdk.internal.core.AppContextHolder;
import fingerprint.sdk.internal.core.bridge.info.DeviceInfoHolder;
import fingerprint.sdk.internal.core.bridge.sp.SpConfigHolder;
import fingerprint.sdk.internal.core.server.ServerUrlHolder;

import host.HostRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The app's settings handed to the fingerprint SDK: device info once per process, the rest each time. */
@RunWith(HostRunner.class)
public class FingerPrintDelegateTest {

    /**
     * FpDebugLog.fpLog is static and setFpConfig overwrites it, so the log in place before the
     * test is kept here for tearDown.
     */
    private IFingerPrintDebugLog oldLog;

    @Before
    public void setUp() {
        // Save the log first, because the configuration calls below replace it.
        oldLog = FpDebugLog.fpLog;
        // Clears the values an earlier test may have left in the static holders, so the assertions
        // see only this test's configuration.
        DeviceInfoHolder.initialized = false;
        DeviceInfoHolder.deviceInfo = null;
        ServerUrlHolder.serverUrl = null;
        SpConfigHolder.fingerPrintSp = null;
    }

    @After
    public void tearDown() {
        // Puts back the logger saved in setUp, so later tests do not log into this test's ListLog.
        FpDebugLog.fpLog = oldLog;
    }

    /**
     * Builds device info that answers with the given user id and server (null here means no server
     * is named). Every other getter returns a fixed value.
     */
    private static IFingerPrintInfo device(final String userId, final DfpServerUrlEnum server) {
        return new IFingerPrintInfo() {
            @Override
            public String getAuthCookie() {
                return "";
            }

            @Override
            public String getUserId() {
                return userId;
            }

            @Override
            public String getDeviceId(Context context) {
                return "device-1";
            }

            @Override
            public String getIqid(Context context) {
                return "";
            }

            @Override
            public String getOaid(Context context) {
                return "";
            }

            @Override
            public DfpServerUrlEnum getServerUrl() {
                return server;
            }
        };
    }

    /**
     * Debug log that records each call as one string: the tag, then each value after a single
     * space.
     */
    private static class ListLog implements IFingerPrintDebugLog {
        final List<String> lines = new ArrayList<String>();

        @Override
        public void setDebug(boolean debug) {
        }

        @Override
        public void log(String tag, Object... values) {
            StringBuilder line = new StringBuilder(tag);
            for (Object value : values) {
                line.append(' ').append(value);
            }
            lines.add(line.toString());
        }

        @Override
        public boolean isDebug() {
            // Reports debug as on.
            return true;
        }
    }

    @Test
    public void theFirstDeviceInfoStaysAndTheOtherSettingsFollowTheLatest() {
        Context context = RuntimeEnvironment.getApplication();
        // The interface needs no methods implemented here. The instance is only compared by
        // identity.
        IFingerPrintSp sp = new IFingerPrintSp() {
        };
        ListLog log = new ListLog();
        IFingerPrintInfo first = device("1001", null);
        // First configuration: a store, a log and device info, with no server named.
        FingerPrintDelegate.getInstance().setFpConfig(context, new FpConfigure.Builder()
                .fingerPrintSp(sp).fingerPrintLog(log).fpDeviceInfo(first).build());

        // The holder is compared with the application context of the context that was passed in.
        assertSame(context.getApplicationContext(), AppContextHolder.appContext);
        assertSame(sp, SpConfigHolder.fingerPrintSp);
        assertSame(first, DeviceInfoHolder.deviceInfo);
        // no server named: the default one
        assertEquals(DfpServerUrlEnum.DEFAULT, ServerUrlHolder.serverUrl);

        // the SDK's messages reach the app's log
        Logger2.log("FingerPrint", "parseData data : ", 7);
        // A message sent through Logger2 must show up in the ListLog set above.
        assertTrue(log.lines.contains("FingerPrint parseData data : 7"));

        // a second set-up: no store given keeps the first; the device info and server stay
        ListLog second = new ListLog();
        // Second configuration: no store, a new log, and device info with another user and the
        // INTERNATIONAL server.
        FingerPrintDelegate.getInstance().setFpConfig(context, new FpConfigure.Builder()
                .fingerPrintLog(second).fpDeviceInfo(device("2002", DfpServerUrlEnum.INTERNATIONAL)).build());
        assertSame(sp, SpConfigHolder.fingerPrintSp);
        assertSame(first, DeviceInfoHolder.deviceInfo);
        assertEquals(DfpServerUrlEnum.DEFAULT, ServerUrlHolder.serverUrl);
        // Only the log follows the later call.
        assertSame(second, FpDebugLog.fpLog);
    }
}
