/*
 * Feeds literal JSON answers to SlotAdParser.parseSlotAds and UrlAdParser.parseCreativeObject,
 * then asserts on the parsed models' getters. Each test makes a new parser, so no parser state
 * carries from one case to the next; the JSON strings are the only input, and the asserts fix how
 * each field is picked or defaulted.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.parser2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iqiyi.video.qyplayersdk.cupid.data.model.BannerCommonAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.BannerAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;

import host.HostRunner;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The slot and link ad parsers of the ad data (parser2): a slot answer's ads come from its first
 * slot (else from its top-level ads), each starting at 0; the creatives' defaults (badge shown,
 * shown in full, no type) apply where the answer leaves them out.
 */
@RunWith(HostRunner.class)
public class SlotAdParserTest {

    @Test
    public void slotAdsComeFromTheFirstSlotAndStartAtZero() {
        // The answer puts startTime 30 at the top and has two slots plus top-level ad 98. Only ads
        // 11 and 12 from the first slot are expected, so slot two's ad 99 and ad 98 must both be
        // skipped.
        String answer = "{\"startTime\":30,\"slots\":[{\"ads\":["
                + "{\"adId\":11,\"creativeObject\":{\"url\":\"http://127.0.0.1/a\",\"needAdBadge\":\"false\",\"apkName\":\"pkg.a\"}},"
                + "{\"adId\":12,\"creativeObject\":{\"url\":\"http://127.0.0.1/b\",\"showStatus\":\"half\"}}]},"
                + "{\"ads\":[{\"adId\":99,\"creativeObject\":{}}]}],"
                + "\"ads\":[{\"adId\":98,\"creativeObject\":{}}]}";

        List<CupidAD<BannerCommonAD>> ads = new SlotAdParser().parseSlotAds(answer);

        assertEquals(2, ads.size());
        assertEquals(11, ads.get(0).getAdId());
        // The top-level startTime of 30 is not carried onto the ad; the ad reads 0.
        assertEquals(0, ads.get(0).getStartTime());
        BannerCommonAD first = ads.get(0).getCreativeObject();
        assertEquals("http://127.0.0.1/a", first.getUrl());
        // needAdBadge arrives as the string "false" and must become boolean false, while the
        // second ad leaves it out and gets true.
        assertFalse(first.isNeedAdBadge());
        assertEquals("pkg.a", first.getApkName());
        // The first creative has no showStatus, so it gets the default, while the second keeps the
        // half it sets.
        assertEquals("full", first.getShowStatus());
        BannerCommonAD second = ads.get(1).getCreativeObject();
        assertTrue(second.isNeedAdBadge());
        assertEquals("half", second.getShowStatus());
    }

    @Test
    public void withoutSlotsTheTopLevelAdsAreReadAndABadAnswerGivesNone() {
        List<CupidAD<BannerCommonAD>> ads = new SlotAdParser().parseSlotAds(
                "{\"ads\":[{\"adId\":5,\"creativeObject\":{\"url\":\"u\"}}]}");
        assertEquals(1, ads.size());
        assertEquals(5, ads.get(0).getAdId());

        // Input that is not JSON yields an empty list rather than null or a thrown exception, so
        // callers can iterate the result directly.
        assertTrue(new SlotAdParser().parseSlotAds("not json").isEmpty());
    }

    @Test
    public void aLinkAdTakesItsDefaults() throws Exception {
        BannerAD info = new UrlAdParser().parseCreativeObject(new JSONObject("{\"url\":\"http://127.0.0.1/c\"}"));

        assertEquals("http://127.0.0.1/c", info.getUrl());
        // The creative holds only a url, so type falls back to -1, the badge to true, showStatus
        // to full and playSource to an empty string.
        assertEquals(-1, info.getType());
        assertTrue(info.isNeedAdBadge());
        assertEquals("full", info.getShowStatus());
        assertEquals("", info.getPlaySource());
        // A null creative object gives null, not a model filled with defaults.
        assertEquals(null, new UrlAdParser().parseCreativeObject(null));
    }
}
