// Stand-in for the native player core (not served): MctoPlayerAudioFormat, a plain data holder.
package com.norvabex.player.mctoplayer;

/**
 * Format of decoded audio handed to the data listener.
 */
public class MctoPlayerAudioFormat {
    public int type;
    public byte[] data;
    public int size;
}
