package org.velreren.context.constants.player;

/**
 * Player constants shared with the app: the screen state sent with play requests ("scrn_sts",
 * the state's ordinal).
 */
public class PlayerConstants {

    public enum SCREEN_STATUS {
        SCREEN_DEFAULT,
        SCREEN_PORTRAIT,
        SCREEN_LANDSCAPE
    }
}
