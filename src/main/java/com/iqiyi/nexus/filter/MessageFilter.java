package com.iqiyi.nexus.filter;

import com.iqiyi.hcim.proto.nano.ProtoPackets;

/**
 * Picks the received messages a packet collector keeps.
 */
public interface MessageFilter {

    boolean accept(ProtoPackets.QYOneMessage message);
}
