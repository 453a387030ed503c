package org.teldetix.video.mode;

/**
 * The player's global settings under the name some player views read them by (appContext):
 * PlayerSettings, which they are.
 */
public class PlayerModes extends PlayerSettings {
}
