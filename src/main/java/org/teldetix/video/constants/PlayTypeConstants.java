/*
 * Holds the two string values that name the half and full play types.
 */
package org.teldetix.video.constants;

public class PlayTypeConstants {
    public static String halfPlayType = "half_ply";
    public static String fullPlayType = "full_ply";
    public PlayTypeConstants() {
    }

}
