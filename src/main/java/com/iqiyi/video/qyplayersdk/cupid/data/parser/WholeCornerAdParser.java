package com.iqiyi.video.qyplayersdk.cupid.data.parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.AdOverlayInfo;

import org.json.JSONObject;

/**
 * The whole-corner overlay ad (ad type 32): the ads' shared fields through CupidAdParser, each
 * creative an AdOverlayInfo (picture, size, position and size limits as screen fractions, label,
 * whether the user may close it).
 */
public class WholeCornerAdParser extends CupidAdParser<AdOverlayInfo> {

    @Override
    public AdOverlayInfo parseCreativeObject(JSONObject json) {
        if (json == null) {
            return null;
        }
        AdOverlayInfo info = new AdOverlayInfo();
        info.setCreativeUrl(json.optString("url"));
        info.setWidth(json.optInt("width"));
        info.setHeight(json.optInt("height"));
        info.setXScale(json.optDouble("xScale", 0d));
        info.setYScale(json.optDouble("yScale", 0d));
        info.setMaxWidthScale(json.optDouble("maxWidthScale", 0d));
        info.setMaxHeightScale(json.optDouble("maxHeightScale", 0d));
        info.setLabel(json.optString("label"));
        info.setCloseable(json.optBoolean("isCloseable", false));
        return info;
    }
}
