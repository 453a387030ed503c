/*
 * Registers one event index instance with the EventMetroManager singleton when addEventIndex is
 * called.
 */
package org.velreren.video.module;

import org.greenrobot.eventbus.EventMetroManager;

public class EventIndex_passport {

/**
 * Add EventIndex to EventMetro
 */

public static void addEventIndex() {
EventMetroManager.getInstance().addEventIndex(new org.velreren.video.module.eventindex.Index_QYPassportUI());
}

}
