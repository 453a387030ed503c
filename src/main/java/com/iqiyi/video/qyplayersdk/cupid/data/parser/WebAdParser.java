package com.iqiyi.video.qyplayersdk.cupid.data.parser;

import java.util.List;

import org.json.JSONObject;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;

/**
 * The web ads that carry a negative-feedback (dislike) page (ad type 23): the ads' shared fields
 * through CupidAdParser; the creative is the page's address ("url").
 */
public class WebAdParser extends CupidAdParser<String> {

    /** The ads of the answer; none for an empty or malformed answer. */
    public List<CupidAD<String>> parseNegativeFeedbackData(String json) {
        return parseAds(json);
    }

    @Override
    public String parseCreativeObject(JSONObject json) {
        return json == null ? null : json.optString("url");
    }
}
