package com.iqiyi.nexus;

import com.iqiyi.nexus.packet.Packet;

/**
 * Allows packets queued for sending to be intercepted.
 */
public interface PacketInterceptor {
	
    /**
     * Process the next packet sent to this packet Interceptor.<p>
     *
     * Implementations of this method should not block
     * for any longer than is necessary.<p>
     *
     * @param packet the packet to process.
     */
    void interceptPacket(Packet packet);

}
