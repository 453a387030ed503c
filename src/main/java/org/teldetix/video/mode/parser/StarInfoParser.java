/*
 * Turns a JSON object whose values are star entries into StarInfo records and merges them into a
 * StarInfoMap, creating the map when none is passed. Each entry's own "id" field becomes the map
 * key, not the outer key. A JSON error stops the loop, but entries added before it stay in the
 * map.
 */
package org.teldetix.video.mode.parser;

import android.text.TextUtils;

import java.util.Iterator;

import org.teldetix.video.mode.StarInfo;
import org.teldetix.video.mode.StarInfoMap;
import org.json.JSONException;
import org.json.JSONObject;

public class StarInfoParser {
	public static StarInfoMap parseStarInfos(StarInfoMap starInfoMap, String sRootObject) {
		if (starInfoMap == null) {
			starInfoMap = new StarInfoMap();
		}
		if (TextUtils.isEmpty(sRootObject)) {
			return starInfoMap;
		}
		
		try {
			JSONObject rootObject = new JSONObject(sRootObject);
			Iterator<String> starIds = rootObject.keys();
			if (starIds == null) {
				return starInfoMap;
			}
			
			while (starIds.hasNext()) {
				String starId = starIds.next();
				// getJSONObject throws when a value is not an object; the catch then returns the
				// map with only the earlier entries in it.
				JSONObject starObject = rootObject.getJSONObject(starId);
				StarInfo star = new StarInfo();
				String iconUrl = starObject.optString("img");
				// The outer key is overwritten here, so two entries with the same inner id leave
				// only the later one in the map.
				starId = starObject.optString("id");
				String name = starObject.optString("name");
				star.setIconUrl(iconUrl);
				star.setId(starId);
				star.setName(name);
				starInfoMap.getMap().put(starId, star);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return starInfoMap;
	}
}
