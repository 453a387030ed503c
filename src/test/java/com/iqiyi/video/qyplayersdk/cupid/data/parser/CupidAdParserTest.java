/*
 * Feeds literal JSON strings to BannerADParser.parseAds and checks the list of CupidAD<BannerAD>
 * it returns. Top-level fields are copied into every ad, and each ad's creativeObject becomes a
 * BannerAD. An array element that is not an object stops parsing but keeps the ads already read.
 * An empty string, or an answer with no ads array, gives an empty list.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iqiyi.video.qyplayersdk.cupid.data.model.BannerAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;

import host.HostRunner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The ad parsers: an ad answer's list of ads with the shared fields and each ad's creative object,
 * the creative's defaults where the answer leaves a field out, and a broken answer keeping the ads
 * read before the break.
 */
@RunWith(HostRunner.class)
public class CupidAdParserTest {

    @Test
    public void aBannerAnswerGivesItsAdsWithTheirCreativesAndTheSharedStartTime() {
        String json = "{\"startTime\":15,\"templateType\":21,\"slotType\":4,\"ads\":["
                + "{\"adId\":7,\"duration\":30,\"clickThroughUrl\":\"http://localhost/ad/7\","
                + "\"creativeObject\":{\"url\":\"b/7.png\",\"type\":2,\"appName\":\"Comics\","
                + "\"needAdBadge\":false,\"showStatus\":\"half\"}},"
                + "{\"adId\":8,\"creativeObject\":{\"url\":\"b/8.png\"}}]}";

        List<CupidAD<BannerAD>> ads = new BannerADParser().parseAds(json);

        assertEquals(2, ads.size());
        CupidAD<BannerAD> first = ads.get(0);
        assertEquals(7, first.getAdId());
        assertEquals(30, first.getDuration());
        // startTime 15 and slotType 4 come from the top level of the answer, not from the ad, and
        // slotType is read back as the ad category.
        assertEquals(15, first.getStartTime());
        assertEquals(4, first.getAdCategory());
        assertEquals("b/7.png", first.getCreativeObject().getUrl());
        assertEquals(2, first.getCreativeObject().getType());
        assertFalse(first.getCreativeObject().isNeedAdBadge());
        assertEquals("half", first.getCreativeObject().getShowStatus());

        BannerAD second = ads.get(1).getCreativeObject();
        // The second creative gives only its url, so type defaults to -1, needAdBadge to true and
        // showStatus to "full".
        assertEquals(-1, second.getType());
        assertTrue(second.isNeedAdBadge());
        assertEquals("full", second.getShowStatus());
    }

    @Test
    public void aBrokenAnswerKeepsTheAdsReadBeforeTheBreakAndNoAnswerGivesNone() {
        String json = "{\"ads\":[{\"adId\":1,\"creativeObject\":{\"url\":\"b/1.png\"}},\"not an ad\"]}";

        List<CupidAD<BannerAD>> ads = new BannerADParser().parseAds(json);

        // The string "not an ad" breaks the array after the first ad, so exactly that one ad is
        // kept.
        assertEquals(1, ads.size());
        assertEquals(1, ads.get(0).getAdId());
        assertTrue(new BannerADParser().parseAds("").isEmpty());
        assertTrue(new BannerADParser().parseAds("{\"startTime\":3}").isEmpty());
    }
}
