/*
 * Empty marker interface with no methods; implementing it adds no behavior.
 */
package com.iqiyi.acg.videoview.playerpresenter;

public interface PanelMarker {
}
