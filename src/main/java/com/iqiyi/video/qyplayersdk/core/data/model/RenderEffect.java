/*
 * Reads an integer render effect from a JSON config string at construction. The value stays 0 when
 * the string is null or empty, cannot be parsed, or has no render_effect key, because optInt
 * returns 0 for a missing key.
 */
package com.iqiyi.video.qyplayersdk.core.data.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;

public class RenderEffect {
    private int renderEffect = 0;

    public RenderEffect(String renderConfig) {
        parseConfig(renderConfig);
    }

    private void parseConfig(String renderConfig) {

        if (TextUtils.isEmpty(renderConfig)) {
            return;
        }

        JSONObject res = null;
        try {
            res = new JSONObject(renderConfig);
        } catch (JSONException e) {
            if (DebugLog.isDebug()) {
                e.printStackTrace();
            }
        }
        if (res != null) {
            renderEffect = res.optInt("render_effect");
            res.optDouble("fov_base");
            res.optDouble("fov_current");
        }
    }

    public int getRenderEffect() {
        return renderEffect;
    }

}
