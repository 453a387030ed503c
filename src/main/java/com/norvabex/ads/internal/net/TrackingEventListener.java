/*
 * Declares one callback that registers a tracking URL and headers for an event type and party.
 */
package com.norvabex.ads.internal.net;

import java.util.Map;

public interface TrackingEventListener {

    void addTrackingEventCallback(int eventType, TrackingParty party, String url, Map<String, String> headers);

}
