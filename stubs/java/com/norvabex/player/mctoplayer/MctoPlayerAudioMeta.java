// Stand-in for the native player core (not served): MctoPlayerAudioMeta, a plain data holder.
package com.norvabex.player.mctoplayer;

/**
 * Timing of decoded audio.
 */
public class MctoPlayerAudioMeta {
    public long clock_pts;
    public long decode_pts;
}
