package com.iqiyi.hcim.connector;

/**
 * A unit that travels over the IM connection: a ping ({@link PingMana}) or a framed packet
 * ({@link Arcane}: a {@link Spell} header and its body). Every unit starts with the protocol's
 * magic byte, which the reader hunts for to find the next unit in the stream.
 */
public abstract class Mana {

    /** First byte of every unit on the wire. */
    public static final byte MAGIC = (byte) 0xC7;

    public static final String CHARSET_UTF8 = "UTF-8";

    public abstract byte[] toByteArray();

    public abstract String toStream();
}
