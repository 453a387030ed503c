package com.iqiyi.hcim.connector;

/**
 * Told of each framed unit (arcane: header and body) a connection's reader takes off the socket
 * and verifies, whatever its business type.
 */
public interface ArcaneListener {

    void onArcaneReceive(Arcane arcane);
}
