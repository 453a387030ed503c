package org.velreren.context.constants;

import android.net.Uri;

/**
 * Address of the player's play-info API (the "v_play" requests of the player SDK). On this
 * machine it is the local play-info server.
 */
public final class URLConstants {

    /** The play-info API's base address. */
    public static final String IFACE2_URL = "http://localhost:8081/";

    private URLConstants() {
    }

    /** host[:port] of the play-info API. */
    public static String getIface2Host() {
        Uri api = Uri.parse(IFACE2_URL);
        String host = api.getHost() != null ? api.getHost() : "localhost";
        return api.getPort() > 0 ? host + ":" + api.getPort() : host;
    }

    /** Scheme of the play-info API. */
    public static String getIface2Scheme() {
        String scheme = Uri.parse(IFACE2_URL).getScheme();
        return scheme != null ? scheme : "http";
    }
}
