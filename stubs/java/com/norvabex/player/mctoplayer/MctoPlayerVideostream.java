// Stand-in for the native player core (not served): MctoPlayerVideostream, a plain data holder.
package com.norvabex.player.mctoplayer;

/**
 * A video stream: bit stream (rate) and HDR type.
 */
public class MctoPlayerVideostream {
    public int bitstream;
    public int hdr_type;
    public String extend_info;

    public MctoPlayerVideostream() {
    }

    public MctoPlayerVideostream(int bitstream, int hdr_type, String extend_info) {
        this.bitstream = bitstream;
        this.hdr_type = hdr_type;
        this.extend_info = extend_info;
    }
}
