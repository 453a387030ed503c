/*
 * Marker interface with no methods; CupidAdView.getAdHolder returns this type.
 */
package com.iqiyi.video.qyplayersdk.cupid;

public interface CupidAdHolder {
}
