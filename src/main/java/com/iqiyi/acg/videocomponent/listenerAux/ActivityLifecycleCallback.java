/*
 * Adds no members to ActivityListener; it only gives that listener a name in this package.
 */
package com.iqiyi.acg.videocomponent.listenerAux;

import com.facebook.common.activitylistener.ActivityListener;

public interface ActivityLifecycleCallback extends ActivityListener {
}
