package com.iqiyi.nexus.packet;

/**
 * A packet handed to the nexus connection to be sent (and, when it asks for one, acknowledged).
 */
public interface MarchRouter {
}
