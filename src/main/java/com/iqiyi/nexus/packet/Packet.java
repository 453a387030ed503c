package com.iqiyi.nexus.packet;

import com.iqiyi.hcim.connector.Mana;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Something the nexus writer sends: a framed unit ({@link #toMana()}) or, when it has none, XML
 * text that the writer frames itself. Each packet gets an id for the writer's log.
 */
public abstract class Packet {

    private static final AtomicLong ID = new AtomicLong();

    private String packetID = "pkt" + ID.incrementAndGet();

    public String getPacketID() {
        return packetID;
    }

    public void setPacketID(String packetID) {
        this.packetID = packetID;
    }

    public abstract String toXML();

    /** The framed unit, or null when the packet travels as XML. */
    public Mana toMana() {
        return null;
    }
}
