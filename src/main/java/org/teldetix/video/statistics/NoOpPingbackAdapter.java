/*
 * Adapter whose dispatch ignores both the category and the map, so every pingback routed through
 * it is dropped.
 */
package org.teldetix.video.statistics;

import java.util.HashMap;

public class NoOpPingbackAdapter extends AbstractPingbackAdapter {

    @Override
    public void dispatch(PingbackUrlType urlType, HashMap<String, String> params) {
        // Pingback is no operation
    }
}
