/*
 * Lists integer action codes for navigation: opening and exiting pages, posting events, key input,
 * saving and recovering instance state, navigation buttons and bar, listeners, styling and height
 * queries. Values run from 0x65 to 0x89 with gaps and overlap the numbers in IPluginCenterAction,
 * so a number alone does not show which of the two classes it came from.
 */
package org.velreren.video.module.action.qynavigation;

public final class INavigationAction {
    public static final int ACTION_OPEN_PAGE = 0x65;
    public static final int ACTION_OPEN_PAGE_PARAM = 0x66;
    public static final int ACTION_POST_EVENT = 0x67;
    public static final int ACTION_GET_NAVI_TEXT = 0x68;
    public static final int ACTION_INIT_NAVIGATION = 0x69;
    public static final int ACTION_OPEN_PAGE_CONFIG = 0x6a;
    public static final int ACTION_GET_CURRENT_PAGE = 0x6b;
    /**
     * 0x6c is skipped between 0x6b and 0x6d, and 0x73 through 0x7a are also unassigned before
     * 0x7b.
     */
    public static final int ACTION_EXIT_PAGE = 0x6d;
    public static final int ACTION_KEY_DOWN = 0x6e;
    public static final int ACTION_SAVE_INSTANCE_STATE = 0x6f;
    public static final int ACTION_RECOVER_INSTANCE_STATE = 0x70;
    public static final int ACTION_GET_NAVIGATION_BUTTON_LIST = 0x71;
    public static final int ACTION_HAS_INIT = 0x72;
    public static final int ACTION_GET_CONFIGS = 0x7b;
    public static final int ACTION_SET_PARAM_INJECTOR = 0x7e;
    public static final int ACTION_GET_NAVIGATION_BUTTON = 0x7f;
    public static final int ACTION_SET_NAVIGATION_STYLE = 0x7f;
    /**
     * 0x81 and 0x82 are not assigned after this code.
     */
    public static final int ACTION_SET_REFRESH_REDDOT = 0x80;
    public static final int ACTION_UPDATE_TXT_DRAWABLE = 0x83;
    public static final int ACTION_ADD_NAVIGATION_LISTENER = 0x84;
    public static final int ACTION_REMOVE_NAVIGATION_LISTENER = 0x85;
    public static final int ACTION_UPDATE_NAVIGATION_BAR = 0x86;
    public static final int ACTION_CLEAR_NAVIGATION_CONTROLLER = 0x87;
    public static final int ACTION_GET_NAVIGATION_HEIGHT = 0x88;
    public static final int ACTION_GET_INIT_NAVIGATION_STEPS = 0x89;
}
