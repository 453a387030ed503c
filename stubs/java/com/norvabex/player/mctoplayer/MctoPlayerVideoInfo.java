// Stand-in for the native player core (not served): MctoPlayerVideoInfo, a plain data holder.
package com.norvabex.player.mctoplayer;

/**
 * What the core knows of the playing video.
 */
public class MctoPlayerVideoInfo {
    public int width;
    public int height;
    public int bitstream;
    public int frame_rate;
    public int video_codec;
    public int audio_codec;
    public long audio_size;
    public int dimension_type;
    public int pano_type;
    public int stream_type;
    public int vr_render_type;
    public int dropped_frames;
    public int title_time;
    public int trailer_time;
}
