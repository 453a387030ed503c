/*
 * Records timestamped player events and turns the gaps between chosen pairs into millisecond
 * costs, a text report and a shared cost map.
 */
package com.iqiyi.video.qyplayersdk.debuginfo;

import java.util.concurrent.ConcurrentHashMap;

public interface DebugStatistics
{
    void clearStatistics();
    
    ConcurrentHashMap<String, Long> getCosts();
    
    long getPreMovieCost();
    
    String getReport();
    
    long getStartCost();
    
    void onEvent(final PlayerEvent2 p0);
}
