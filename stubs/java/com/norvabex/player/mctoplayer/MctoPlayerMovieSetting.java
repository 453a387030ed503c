// Stand-in for the native player core (not served): MctoPlayerMovieSetting, a plain data holder.
package com.norvabex.player.mctoplayer;

/**
 * Stream, audio track and subtitle a movie plays with.
 */
public class MctoPlayerMovieSetting {
    public MctoPlayerVideostream bitstream;
    public MctoPlayerAudioTrackLanguage audiotrack_lang;
    public int subtitle_lang;
}
