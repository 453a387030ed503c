// Stand-in for the native player core (not served): MctoPlayerAudioTrackLanguage, a plain data holder.
package com.norvabex.player.mctoplayer;

/**
 * An audio track: language, type, channel type.
 */
public class MctoPlayerAudioTrackLanguage {
    public int lang;
    public int type;
    public int channel_type;
    public String extend_info;

    public MctoPlayerAudioTrackLanguage() {
    }

    public MctoPlayerAudioTrackLanguage(int lang, int type, int channel_type, String extend_info) {
        this.lang = lang;
        this.type = type;
        this.channel_type = channel_type;
        this.extend_info = extend_info;
    }
}
