/*
 * Callback for ad status codes, possible ad blocking, and ad messages.
 */
package com.iqiyi.video.qyplayersdk.cupid;

public interface AdEventListener
{
    void onAdStatus(int adEvent);

    void onAdMayBeBlocked(int adBlocked);

    void onAdMessage(String adMessage);
}
