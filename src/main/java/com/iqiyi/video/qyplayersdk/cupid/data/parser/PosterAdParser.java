/*
 * Maps a poster creative JSON object onto a PosterAdInfo for CupidAdParser.parseAd. It holds no
 * state and returns null for a null object, so the ad then has no creative.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.PosterAdInfo;

import org.json.JSONObject;

public class PosterAdParser extends CupidAdParser<PosterAdInfo> {

    @Override
    public PosterAdInfo parseCreativeObject(JSONObject creativeObject) {
        if (creativeObject == null) {
            return null;
        }
        PosterAdInfo posterAdInfo = new PosterAdInfo();
        posterAdInfo.setPoster(creativeObject.optString("poster"));
        // mode and type fall back to -1 when absent, so a value of 0 that was actually sent stays
        // distinguishable from a missing one. The string fields fall back to empty.
        posterAdInfo.setMode(creativeObject.optInt("mode", -1));
        posterAdInfo.setType(creativeObject.optInt("type", -1));
        posterAdInfo.setName(creativeObject.optString("name"));
        posterAdInfo.setIntro(creativeObject.optString("intro"));
        posterAdInfo.setScore(creativeObject.optString("score"));
        posterAdInfo.setPrice(creativeObject.optString("price"));
        posterAdInfo.setQipuId(creativeObject.optString("qipuid"));
        posterAdInfo.set2d(creativeObject.optString("2d"));
        posterAdInfo.set3d(creativeObject.optString("3d"));
        posterAdInfo.setImax(creativeObject.optString("imax"));
        return posterAdInfo;
    }
}
