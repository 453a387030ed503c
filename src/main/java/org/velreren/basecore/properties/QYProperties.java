package org.velreren.basecore.properties;

/**
 * The client mode that the app's properties configure (0 phone, 1 pad, 2 Google Play, 3 PPS),
 * for the base libraries that branch on it.
 */
public class QYProperties {
    private static volatile int clientMode = 0;

    public static void setClientMode(int mode) {
        clientMode = mode;
    }

    public static int getClientMode() {
        return clientMode;
    }

    public static boolean isClientPhone() {
        return clientMode == 0;
    }

    public static boolean isClientPad() {
        return clientMode == 1;
    }

    public static boolean isClientGplay() {
        return clientMode == 2;
    }
}
