/*
 * One-method hook that asks its implementer to refresh.
 */
package com.iqiyi.acg.videocomponent.listenerAux;

public interface RefreshCallback {
    void refresh();
}
