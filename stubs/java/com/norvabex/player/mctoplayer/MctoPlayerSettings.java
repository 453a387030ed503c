// Stand-in for the native player core (not served): MctoPlayerSettings, a plain data holder.
package com.norvabex.player.mctoplayer;

/**
 * Player settings (extended by the SDK).
 */
public class MctoPlayerSettings {
}
