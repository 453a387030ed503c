// Stand-in for the native player core (not served): MctoPlayerVideoPicture, a plain data holder.
package com.norvabex.player.mctoplayer;

/**
 * A decoded video picture handed to the data listener.
 */
public class MctoPlayerVideoPicture {
    public int width;
    public int height;
    public byte[] data;
}
