/*
 * Sends offline-token broadcasts through HwPushServiceManager and reads the receiver's static
 * token map by reflection and its "IM_PS" log lines through ShadowLog. A real token is stored
 * under key "2", and the receiver logs that no channel has been negotiated yet, without the "not
 * setting" error. An empty token is logged as received but not stored. The token map is static, so
 * it is cleared before each phase.
 */
package com.iqiyi.offlinepush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.iqiyi.hwpush.manager.HwPushServiceManager;
import com.iqiyi.kepler.KeplerSettings;
import host.HostRunner;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The offline token a vendor's push SDK hands the app comes to the declared receiver as the app's
 * own broadcast: the token is kept under its channel's type; with no channel negotiated yet it is
 * not uploaded; an empty token is not kept.
 */
@RunWith(HostRunner.class)
public class KOfflinePushReceiverTest {

    @After
    public void tearDown() {
        // Resets the debug flag so that the extra logging does not carry into other tests.
        KeplerSettings.debugEnabled = false;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> tokens() throws Exception {
        // The static "tokens" field, read through reflection; being static, it keeps its content
        // across tests.
        Field f = KOfflinePushReceiver.class.getDeclaredField("tokens");
        f.setAccessible(true);
        return (Map<String, String>) f.get(null);
    }

    /**
     * True if any log line under the "IM_PS" tag contains the text.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("IM_PS").stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void offlineTokenIsKeptUnderItsChannelAndNotUploadedBeforeNegotiation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Debug logging on, because the assertions below depend on the receiver's log lines.
        KeplerSettings.debugEnabled = true;
        tokens().clear();

        HwPushServiceManager.sendOfflineTokenBroadcast(app, "hw-token-42");
        // Idling the main looper delivers the broadcast to the receiver.
        ShadowLooper.idleMainLooper();

        // The token is stored under key "2".
        assertEquals("hw-token-42", tokens().get("2"));
        assertTrue(logged("[KOfflinePushReceiver]  onReceive action = com.iqiyi.pushsdk.OFFLINE_TOKEN_MSG"));
        assertTrue(logged("[KOfflinePushReceiver] Haven't negotiated channel yet."));
        assertFalse(logged("It's an error for not setting"));

        tokens().clear();
        // Clears the map and the log so the next checks see only the empty-token broadcast.
        ShadowLog.clear();
        HwPushServiceManager.sendOfflineTokenBroadcast(app, "");
        ShadowLooper.idleMainLooper();

        // The empty token is still received and logged, but it is not stored and the negotiation
        // message is not logged.
        assertTrue(logged("token regId received "));
        assertNull(tokens().get("2"));
        assertFalse(logged("Haven't negotiated channel yet."));
    }
}
