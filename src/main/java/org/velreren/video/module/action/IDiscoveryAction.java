/*
 * Integer ids 800 to 804 for discovery actions; IDiscoveryApi uses each one as the id of one
 * @Method, so changing a value changes that method's id.
 */
package org.velreren.video.module.action;

import androidx.annotation.Keep;

@Keep
public class IDiscoveryAction{
    public static final int ACTION_SHOW_COMMENT = 800;
    public static final int ACTION_SHOW_SLIDE_VERIFY_ACTIVITY = 801;
    public static final int ACTION_DISCOVERY_GET_INIT_REDDOT_MSG_INFO_LIST = 802;
    public static final int ACTION_DISCOVERY_NOTIFY_NEW_REDDOT_INFO = 803;
    public static final int ACTION_NOTIFY_TAB_REFRESH_REDDOT = 804;
}
