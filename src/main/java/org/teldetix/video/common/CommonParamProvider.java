/*
 * Supplies the common URL parameter getter with no extra data: an empty parameter map, new empty
 * passport and player beans, and empty strings for the API version and location.
 */
package org.teldetix.video.common;

import android.content.Context;

import java.util.Collections;
import java.util.Map;

import org.velreren.context.utils.UrlAppendCommonParamTool;

public class CommonParamProvider implements UrlAppendCommonParamTool.ICommonParamGetter
{
    @Override
    public Map<String, String> getExtraCommonParams(Context context, String url, int scenes) {
        // Collections.emptyMap is immutable, so callers cannot add to the returned map.
        return Collections.emptyMap();
    }

    @Override
    public UrlAppendCommonParamTool.PassportCommonBean getPassportInfo() {
        return new UrlAppendCommonParamTool.PassportCommonBean();
    }

    @Override
    public UrlAppendCommonParamTool.PlayerCommonBean getPlayerInfo() {
        return new UrlAppendCommonParamTool.PlayerCommonBean();
    }

    @Override
    public String getApiVersion() {
        return "";
    }

    @Override
    public String getLocationInfo(Context context, int type) {
        return "";
    }
}
