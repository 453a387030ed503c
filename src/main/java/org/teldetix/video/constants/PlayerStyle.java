package org.teldetix.video.constants;

/**
 * The style that the host gives the player (IAdCommonParameterFetcher.getPlayerStyle); the hosts
 * of this version give none (null), and no caller reads a member of it.
 */
public class PlayerStyle {
}
