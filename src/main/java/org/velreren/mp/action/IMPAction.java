/*
 * Integer action ids that IMPApi's @Method annotations use to identify each module call.
 */
package org.velreren.mp.action;

import android.support.annotation.Keep;

@Keep
public final class IMPAction {

    public final static int ACTION_MP_INIT_NLE = 1001;

    public final static int ACTION_MP_INIT_NLE_SYNC = 1002;

    /**
     * 通知生产页的发布状态
     */
    public final static int ACTION_MP_SPACE_PAGE_PUBLISH_STATUS = 1003;
}
