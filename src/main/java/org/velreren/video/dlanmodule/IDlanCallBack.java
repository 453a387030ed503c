package org.velreren.video.dlanmodule;

/**
 * The player's callback that a cast (DLNA) request carries in DlanExBean.
 */
public interface IDlanCallBack {
}
