package com.iqiyi.nexus;

import com.iqiyi.nexus.packet.Packet;

/**
 * Processes packets delivered by a connection. A listener may be wrapped together with a
 * {@link com.iqiyi.nexus.filter.PacketFilter} that decides which packets reach it.
 */
public interface PacketListener2 {

    /**
     * Process the next packet sent to this packet listener.<p>
     *
     * Implementations of this method should not block
     * for any longer than is necessary.<p>
     *
     * @param packet the packet to process.
     */
    void processPacket(Packet packet);

}
