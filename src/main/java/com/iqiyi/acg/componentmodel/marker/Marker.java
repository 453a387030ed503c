package com.iqiyi.acg.componentmodel.marker;

/**
 * An interface which is supposed to be empty of any meaning,
 * just used as a marker.
 */
public interface Marker {
}
