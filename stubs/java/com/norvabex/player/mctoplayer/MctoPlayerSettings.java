// Stand-in for the native player core (not served): MctoPlayerSettings, a plain data holder.
package com.norvabex.player.mctoplayer;

/**
 * Player settings (extended by the SDK): skipping of titles and trailers, subtitle rendering,
 * the decoder to use and the caller's extra info.
 */
public class MctoPlayerSettings {
    public boolean skip_titles;
    public boolean skip_trailer;
    public int subtitle_render;
    public String extend_info;
    public String decoder_type;
}
