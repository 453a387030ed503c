/*
 * Sends one heartbeat through HCPing on a fresh thread, so callers never block on it.
 */
package im.chat;

import com.iqiyi.hcim.core.im.HCPing;

public class HeartbeatSender {

    public static void sendHeartbeat() {
        new Thread() {
            @Override
            public void run() {
                HCPing.INSTANCE.sendHeartbeat();
            }
        }.start();
    }

}
