/*
 * Wraps a Mana as a Packet so it can travel as one and be read back by getMana or toMana; toXML
 * gives the Mana's stream text, or null when none is wrapped.
 */
package com.iqiyi.hcim.connector;

import com.iqiyi.nexus.packet.Packet;

/**
 * 对外Mana包类
 *
 */
public class PacketConverter extends Packet {

    private final Mana mana;

    public PacketConverter( final Mana mana ) {
        this.mana = mana;
    }

    public Mana getMana() {
        return mana;
    }

    @Override
    public String toXML() {
        if( mana != null ) {
            return mana.toStream();
        }
        return null;
    }

    @Override
    public Mana toMana() {
        return mana;
    }
}
