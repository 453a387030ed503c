/*
 * Adds a track index (default -1) and a track mode (default 0) to the base settings.
 */
package com.iqiyi.video.qyplayersdk.core.data.model;

import com.norvabex.player.mctoplayer.MctoPlayerSettings;

public class ExtendedPlayerSettings extends MctoPlayerSettings {
    public int trackIndex = -1;
    public int trackMode = 0;
}
