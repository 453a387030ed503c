package com.iqiyi.acg.videoview.panel;

/**
 * What the player's panel pieces (bottom tips) ask of the player: its position and its Dolby and
 * trial states.
 */
public interface PiecePanelInvoker {

    /** The play position in ms. */
    long getCurrentPosition();

    /** Whether the Dolby sound plays in panorama mode (else surround). */
    boolean isDolbyPanorama();

    /** Whether the free Dolby trial has ended. */
    boolean isDolbyTryEnd();

    /** Whether Dolby is being switched off because its trial ended. */
    boolean isDolbyTryEndChanging();

    boolean isInTrialWatchingState();
}
