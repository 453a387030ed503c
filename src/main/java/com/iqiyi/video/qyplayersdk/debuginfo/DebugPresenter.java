/*
 * Controls the debug overlay: start begins the refreshing core panel, the show methods open the
 * other panels, and release tears them down.
 */
package com.iqiyi.video.qyplayersdk.debuginfo;

public interface DebugPresenter
{
    void release();
    
    void setSystemCore(final boolean p0);
    
    void showCoreTiming();
    
    void showLiveInfo();
    
    void showSdkInfo();
    
    void start();
}
