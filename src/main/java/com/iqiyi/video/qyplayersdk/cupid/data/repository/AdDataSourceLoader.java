/*
 * Turns ad JSON into QYAdDataSource objects and hands them to an AdDataLoader.Callback2. Every
 * method that takes JSON returns at once on null or empty input, parses the input with a parser
 * for that ad kind, and calls onDataSourceReady at most once, wrapping the result with a fixed
 * integer type code. List-based kinds forward only the first parsed ad, the extra kind forwards
 * one object and the multi kind forwards a whole map. onAdReady and onPreAdReady instead fetch the
 * ad's detail JSON from Cupid.getAdExtraInfo by ad id, and the class holds no state between calls.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.repository;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.AdDataLoader;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdGroup;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdGoodsInfo;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdOverlayInfo;
import com.iqiyi.video.qyplayersdk.cupid.data.model.SwitchableAdInfo;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidPatchAdInfo;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidPauseAdInfo;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.data.parser2.CreativeAdParser;
import com.iqiyi.video.qyplayersdk.cupid.data.parser.ExtraAdParser;
import com.iqiyi.video.qyplayersdk.cupid.data.parser.MultiAdParser;
import com.iqiyi.video.qyplayersdk.cupid.data.parser2.PositionAdParser;
import com.iqiyi.video.qyplayersdk.cupid.data.parser.PreAdParser;
import com.iqiyi.video.qyplayersdk.cupid.data.parser.SlotAdParser;
import com.iqiyi.video.qyplayersdk.cupid.data.parser2.VideoAdParser;
import com.iqiyi.video.qyplayersdk.cupid.data.parser.WebAdParser;
import com.iqiyi.video.qyplayersdk.cupid.data.parser.WholeCornerAdParser;
import com.norvabex.cupid.Cupid;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;

public class AdDataSourceLoader implements AdDataLoader {


    /**
     * Takes an ad id rather than JSON and has no input check. The detail JSON goes through
     * PreAdParser, and nothing is delivered if parsing yields no ad or no creative object.
     */
    public void onAdReady(int ad_id,
                          AdDataLoader.Callback2 callback) {
        PreAdParser parser = new PreAdParser();
        String cupidJson = Cupid.getAdExtraInfo(ad_id);
        DebugLog.i("CupidADRepositoryPLAY_SDK_AD_MAIN", " onAdReady. cupidJson: ", cupidJson);
        CupidAD<PreAD> ad = parser.parsePreAd(cupidJson);
        DebugLog.i("CupidADRepositoryPLAY_SDK_AD_MAIN", " onAdReady. getAd after parse: ", ad);
        if (ad != null && ad.getCreativeObject() != null) {
            // Template type 6 maps to source type 3 and every other template type to 0, so
            // template 2 gives 0.
            callback.onDataSourceReady(new QYAdDataSource(
                    ad.getTemplateType() == 6 ? 3 : 0, ad));
        }
    }

    /**
     * Uses the parser package's SlotAdParser, not the parser2 one, and delivers with type 27;
     * onViewPointAdReady runs the same parsing with type 25.
     */
    public void onFloatAdReady(String adJson, AdDataLoader.Callback2 callback) {
        if(TextUtils.isEmpty(adJson)) {
            return;
        }
        SlotAdParser slotAdParser = new SlotAdParser();
        List<CupidAD<SwitchableAdInfo>> ads = slotAdParser.parseSlotAds(adJson);
        // Only ads.get(0) is delivered, and any further parsed ads are dropped.
        if (!StringUtils.isEmpty(ads, 1)) {
            callback.onDataSourceReady(new QYAdDataSource(27, ads.get(0)));

        }

    }

    public void onCreativeAdReady(String adJson, AdDataLoader.Callback2 callback) {
        if(TextUtils.isEmpty(adJson)) {
            return;
        }
        CreativeAdParser slotAdParser = new CreativeAdParser();
        List<CupidAD<CupidPatchAdInfo>> ads = slotAdParser.parseAds(adJson);
        if (!StringUtils.isEmpty(ads, 1)) {
            callback.onDataSourceReady(new QYAdDataSource(21, ads.get(0)));
        }

    }

    public void onPositionAdReady(String adJson, AdDataLoader.Callback2 callback) {
        if(TextUtils.isEmpty(adJson)) {
            return;
        }
        PositionAdParser positionAdParser = new PositionAdParser();
        List<CupidAD<CupidPauseAdInfo>> ads = positionAdParser.parseAds(adJson);
        // This path tests the list with isEmpty directly, so it needs parseAds to return a list
        // rather than null.
        if (!ads.isEmpty()) {
            callback.onDataSourceReady(new QYAdDataSource(10, ads.get(0)));
        }

    }

    public void onVideoAdReady(String adJson, AdDataLoader.Callback2 callback) {
        if(TextUtils.isEmpty(adJson)) {
            return;
        }
        VideoAdParser parser = new VideoAdParser();
        List<CupidAD<AdGroup>> ads = parser.parseAds(adJson);
        if (!StringUtils.isEmpty(ads, 1)) {
            callback.onDataSourceReady(new QYAdDataSource(22, ads.get(0)));
        }
    }

    /**
     * Here adJson is a small descriptor whose ad_id, ad_type, slot_type and show fields drive a
     * second lookup of the ad's detail JSON.
     */
    public void onPreAdReady(String adJson, AdDataLoader.Callback2 callback) {
        if(TextUtils.isEmpty(adJson)) {
            return;
        }

        PreAdParser parser = new PreAdParser();
        try {
            JSONObject data = new JSONObject(adJson);
            // The ids default to -1 and show defaults to 0, so a descriptor without "show"
            // delivers nothing.
            int adId = data.optInt("ad_id", -1);
            int adType = data.optInt("ad_type", -1);
            int slotType = data.optInt("slot_type", -1);
            int show = data.optInt("show", 0);
            DebugLog.i("PLAY_SDK_AD_MAIN", " onPreAdDataSourceReady. data: ", adJson);
            // Only show == 1 triggers the lookup; show 0 or 2 ends the call without a callback.
            if (show == 1) {
                String cupidJson = Cupid.getAdExtraInfo(adId);
                DebugLog.i("PLAY_SDK_AD_MAIN", " onPreAdDataSourceReady. cupidJson: ", cupidJson);
                CupidAD<PreAD> ad = parser.parsePreAd(cupidJson);
                DebugLog.i("CupidADRepositoryPLAY_SDK_AD_MAIN", " onPreAdDataSourceReady. getAd after parse: ", ad);
                if (ad != null && ad.getCreativeObject() != null) {
                    // The descriptor's ad type and slot type overwrite the creative object's
                    // values before delivery.
                    ad.getCreativeObject().setAdType(adType);
                    ad.getCreativeObject().setSlotType(slotType);
                    QYAdDataSource ds = new QYAdDataSource(ad.getTemplateType() == 6 ? 3 : 0, ad);
                    // The raw detail JSON is kept on the data source, which onAdReady does not do.
                    ds.setSourceData(cupidJson);
                    callback.onDataSourceReady(ds);
                }
            }
        } catch (JSONException e) {
            // A malformed descriptor is only printed, and no callback follows.
            e.printStackTrace();
        }
    }

    public void onWebAdReady(String adJson, AdDataLoader.Callback2 callback) {
        if(TextUtils.isEmpty(adJson)) {
            return;
        }
        WebAdParser webAdParser = new WebAdParser();
        // parseNegativeFeedbackData returns a raw List, so ads.get(0) is passed on as a plain
        // Object with type 23.
        List ads = webAdParser.parseNegativeFeedbackData(adJson);
        if (!StringUtils.isEmpty(ads, 1)) {
            callback.onDataSourceReady(new QYAdDataSource(23, ads.get(0)));
        }

    }

    public void onExtraAdReady(String adJson, AdDataLoader.Callback2 callback) {
        if(TextUtils.isEmpty(adJson)) {
            return;
        }
        ExtraAdParser parser = new ExtraAdParser();

        Object info = null;
        try {
            // The whole string is one creative object rather than a list of ads. Invalid JSON
            // leaves info null, so the callback is skipped.
            info = parser.parseCreativeObject(new JSONObject(adJson));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (info != null) {
            callback.onDataSourceReady(new QYAdDataSource(13, info));
        }
    }

    public void onMultiAdReady(String adJson, AdDataLoader.Callback2 callback) {
        if(TextUtils.isEmpty(adJson)) {
            return;
        }
        HashMap<Integer, ArrayList<CupidAD<AdGoodsInfo>>> map = null;
        MultiAdParser parser = new MultiAdParser();
        try {
            map = parser.parseMultiAds(adJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The map is forwarded whole with type 17 whenever parsing did not throw, even if it holds
        // no entries.
        if (map != null) {
            callback.onDataSourceReady(new QYAdDataSource(17, map));
        }
    }

    public void onWholeCornerAdReady(String adJson, AdDataLoader.Callback2 callback) {
        if(TextUtils.isEmpty(adJson)) {
            return;
        }
        // The raw JSON is logged at debug level before parsing.
        DebugLog.d("PLAY_SDK_AD_MAIN", "cupid data ready whole corner json = ", adJson);
        WholeCornerAdParser wholeCornerAdParser = new WholeCornerAdParser();
        List<CupidAD<AdOverlayInfo>> ads = wholeCornerAdParser.parseAds(adJson);
        if (!StringUtils.isEmpty(ads, 1)) {
            callback.onDataSourceReady(new QYAdDataSource(32, ads.get(0)));
        }

    }

    public void onViewPointAdReady(String adJson, AdDataLoader.Callback2 callback) {
        if(TextUtils.isEmpty(adJson)) {
            return;
        }
        SlotAdParser slotAdParser = new SlotAdParser();
        List<CupidAD<SwitchableAdInfo>> ads = slotAdParser.parseSlotAds(adJson);
        if (!StringUtils.isEmpty(ads, 1)) {
            callback.onDataSourceReady(new QYAdDataSource(25, ads.get(0)));
        }

    }
}
