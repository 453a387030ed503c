package com.iqiyi.video.qyplayersdk.adapter.listener;

import org.json.JSONObject;

/**
 * Hears the network quality (QoE) a monitor reads from the system: which vendor's monitor sent it
 * and its measures (delays, bandwidths, loss rate) as JSON.
 */
public interface QoeListener {
    void onQoeInfo(String vendor, JSONObject qoeInfo);
}
