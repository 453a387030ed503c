package com.iqiyi.nexus.filter;

import com.iqiyi.nexus.packet.Packet;

/**
 * Picks the packets sent that a packet listener or interceptor is given.
 */
public interface PacketFilter {

    boolean accept(Packet packet);
}
