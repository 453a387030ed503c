/*
 * Builds MarketData from a marketing response by parsing each object in data.market_info into a
 * MarketItem. The first two items get their top titles from tile_1 and tile_2.
 */
package com.iqiyi.commoncashier.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.commoncashier.model.MarketData;
import com.iqiyi.commoncashier.model.MarketItem;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description：营销活动卡片解析
 */
public class MarketDataParser extends PayBaseParser<MarketData> {
	@Nullable
	@Override
	public MarketData parse(@NonNull JSONObject object) {
		MarketData data = new MarketData();

		data.code = readString(object, "code");
		data.msg = readString(object, "msg");

		JSONObject dataJsonObj = readObj(object, "data");
		if (dataJsonObj != null) {
			String topTittle1 = readString(dataJsonObj, "tile_1");
			String topTittle2 = readString(dataJsonObj, "tile_2");
			JSONArray markets = readArr(dataJsonObj, "market_info");

			if (markets != null) {
				data.markets.clear();

				// Entries that are not JSON objects are skipped, so a position in markets can
				// differ from the array index, while topTitle still follows the array index i.
				for (int i = 0; i < markets.length(); ++i) {
					MarketItem item = new MarketItem();
					JSONObject itemJSONObject = markets.optJSONObject(i);
					if (itemJSONObject != null) {
						item.parse(itemJSONObject);
						// For example, index 0 takes tile_1, index 1 takes tile_2, and index 2
						// onward gets an empty title.
						if (i == 0) {
							item.topTitle = topTittle1;
						} else if (i == 1) {
							item.topTitle = topTittle2;
						} else {
							item.topTitle = "";
						}
						data.markets.add(item);
					}
				}
			}
		}
		return data;
	}
}
