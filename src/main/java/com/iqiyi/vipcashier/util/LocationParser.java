package com.iqiyi.vipcashier.util;

import com.iqiyi.vipcashier.model.Location;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the VIP cashier's node locations (a text with its link, link type and light/dark icons)
 * from the cashier's JSON; the vipcashier model's counterpart of payment.parser.LocationParser.
 */
public class LocationParser {

    /** Null input returns null, so an optJSONObject result can be passed directly. */
    public static Location parseLocation(JSONObject lObj) {
        if (lObj == null) {
            return null;
        }
        Location location = new Location();
        location.icon = lObj.optString("icon");
        location.darkIcon = lObj.optString("darkIcon");
        location.text = lObj.optString("text");
        location.url = lObj.optString("url");
        location.urlType = lObj.optString("urlType");
        return location;
    }

    public static Location parse(JSONObject lObj) {
        return parseLocation(lObj);
    }

    /** Null or empty input returns null; entries that are not objects are skipped. */
    public static List<Location> parseLocationList(JSONArray lArray) {
        if (lArray == null || lArray.length() == 0) {
            return null;
        }
        List<Location> locations = new ArrayList<>();
        for (int i = 0; i < lArray.length(); i++) {
            JSONObject lObj = lArray.optJSONObject(i);
            if (lObj != null) {
                locations.add(parseLocation(lObj));
            }
        }
        return locations;
    }
}
