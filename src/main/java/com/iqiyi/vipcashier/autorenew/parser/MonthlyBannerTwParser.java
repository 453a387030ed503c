/*
 * Builds a MonthlyBannerTw from a banner-list response. It reads code and creates a BannerData up
 * front. It then appends one BannerItem per entry of data.autopayTWBannerItems, carrying that
 * entry's image, link and short title.
 */
package com.iqiyi.vipcashier.autorenew.parser;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.vipcashier.autorenew.model.MonthlyBannerTw;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 台湾连续包月开通banner列表解析
 */
public class MonthlyBannerTwParser extends PayBaseParser<MonthlyBannerTw> {
    @Nullable
    @Override
    public MonthlyBannerTw parse(@NonNull JSONObject json) {
        MonthlyBannerTw autoRenewTwListBannerBean = new MonthlyBannerTw();
        autoRenewTwListBannerBean.code = readString(json, "code");
        // data is allocated before the response is inspected, so callers get a non-null data even
        // when "data" or the banner array is missing.
        autoRenewTwListBannerBean.data = new MonthlyBannerTw.BannerData();

        JSONObject jsonData = readObj(json, "data");
        if (jsonData != null) {
            // The array is looked up once for this presence check and again for the loop. Both
            // lookups use the same key, so they see the same array.
            if (readArr(jsonData, "autopayTWBannerItems") != null) {
                JSONArray autopayTWBannerItems = readArr(jsonData, "autopayTWBannerItems");
                for (int i = 0; i < autopayTWBannerItems.length(); i++) {
                    JSONObject autopayTWBannerItem = readObj(autopayTWBannerItems, i);
                    MonthlyBannerTw.BannerData.BannerItem bannerItem = new MonthlyBannerTw.BannerData.BannerItem();
                    // When readObj yields null for an entry, a BannerItem with unfilled fields is
                    // still added. banners therefore keeps one item per array slot: three entries
                    // with one bad still give three banners.
                    if (autopayTWBannerItem != null) {
                        bannerItem.imageUrl = readString(autopayTWBannerItem, "img");
                        bannerItem.linkUrl = readString(autopayTWBannerItem, "url");
                        bannerItem.title = readString(autopayTWBannerItem, "shortTitle");
                    }
                    autoRenewTwListBannerBean.data.banners.add(bannerItem);
                }
            }
        }
        return autoRenewTwListBannerBean;
    }
}
