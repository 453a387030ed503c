/*
 * Represents a ping as the fixed three bytes MAGIC, 0, 0, shown as text or as a byte dump.
 */
package com.iqiyi.hcim.connector;

import com.iqiyi.hcim.utils.HCTools;

/**
 * Ping数据包
 *
 */
class PingMana extends Mana {

    /**
     * The same static array is returned by every toByteArray call, so a change to it affects all
     * later pings.
     */
    private static final byte[] pingBytes = new byte[]{MAGIC, (byte) 0, (byte) 0};

    @Override
    public byte[] toByteArray() {
        return pingBytes;
    }

    @Override
    public String toStream() {
        try {
            return new String(toByteArray(), CHARSET_UTF8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String toString() {
        return HCTools.toString(toByteArray());
    }
}
