// Stand-in for the native player core (not served): the listener of decoded data.
package com.norvabex.player.mctoplayer;

/**
 * Receives decoded audio, video pictures and user data from a player instance.
 */
public interface IMctoPlayerDataListener {
    void OnGotAudioData(MctoPlayerAudioFormat format, MctoPlayerAudioMeta meta);

    void OnGotVideoPicture(MctoPlayerVideoPicture picture);

    void OnGotCommonUserData(int type, byte[] data, int size, String extra);
}
