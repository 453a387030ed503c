/*
 * Static helpers that turn location JSON (icon, text, url) into Location objects, either one
 * object at a time or from an array; parseLocations calls parseLocation for each element.
 */
package com.iqiyi.payment.parser;

import com.iqiyi.payment.model.Location;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationParser {
    public static Location parseLocation(JSONObject lObj) {
        if (lObj == null) {
            return null;
        }

        Location pointer = new Location();
        // optString yields an empty string for a missing key, so each of these fields is non-null.
        pointer.icon = lObj.optString("icon");
        pointer.text = lObj.optString("text");
        pointer.url = lObj.optString("url");

        return pointer;
    }

    public static List<Location> parseLocations(JSONArray lArray) {
        // A null or empty array gives null rather than an empty list. An array whose elements are
        // all non-objects gives an empty list, since such elements are skipped below.
        if (lArray != null && lArray.length() > 0) {
            List<Location> locationList = new ArrayList<>();
            for (int i = 0; i < lArray.length(); ++i) {
                JSONObject lObj = lArray.optJSONObject(i);
                if (lObj != null) {
                    locationList.add(parseLocation(lObj));
                }
            }
            return locationList;
        }
        return null;
    }
}
