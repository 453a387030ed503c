/*
 * Builds a per-province city table from JSON and tracks which city is selected, taken either from
 * the current user's login response or from an explicit choice. parseCities walks
 * ProvinceItem.provinces, so provinces must be parsed first or no city is read. ProvinceItem's
 * selection copies the chosen province's cities into cityList, which getSelectedIndex searches.
 * All state is static and shared by these methods on the UI thread.
 */
package com.iqiyi.passportsdk.bean;

import android.support.annotation.UiThread;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.PassportLog;
import com.iqiyi.psdk.base.logging.PBUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@UiThread
public class CityItem {
    /**
     * Keyed by province code. Each list keeps only cities whose name and code are both non-blank,
     * and parsing the same province again replaces its list.
     */
    public static Map<String, List<CityItem>> citiesByProvince = new HashMap<>();
    /**
     * Holds the cities of the currently selected province. ProvinceItem.markSelected fills it, and
     * getSelectedIndex gives positions in it.
     */
    public static List<CityItem> cityList = new ArrayList<>();
    public static CityItem selectedCity;

    public String cityName;
    public String cityCode;
    public boolean selected;
    public String provinceId;

    /**
     * Expects {"city": {provinceCode: {cityName: cityCode}}}. For example, the key "A" with value
     * "a1" under a province gives cityName "A" and cityCode "a1".
     */
    public static void parseCities(JSONObject jsonData) {
        if (jsonData == null) {
            return;
        }

        JSONObject cityData = jsonData.optJSONObject("city");
        if (cityData == null) {
            return;
        }

        for (ProvinceItem provinceItem : ProvinceItem.provinces) {
            JSONObject provinceCityJson = null;
            try {
                // Throws when the province has no entry or the entry is not an object. The
                // exception is logged and the province is skipped, so it gets no map entry at all.
                provinceCityJson = cityData.getJSONObject(provinceItem.provinceCode);
            } catch (JSONException e) {
                PassportLog.logDebug("City", e.getMessage());
            }
            if (provinceCityJson == null) {
                continue;
            }
            Iterator<String> it = provinceCityJson.keys();
            List<CityItem> items = new ArrayList<>();
            while (it.hasNext()) {
                String cityCode = it.next();
                CityItem item = new CityItem();
                item.provinceId = provinceItem.provinceCode;
                item.cityName = cityCode;
                try {
                    item.cityCode = provinceCityJson.getString(cityCode);
                } catch (JSONException e) {
                    PassportLog.logDebug("City", e.getMessage());
                }
                // When getString failed, cityCode is still null, so this check drops the item
                // rather than keeping a city without a code.
                if (PBUtils.isBlank(item.cityName) || PBUtils.isBlank(item.cityCode)) {
                    continue;
                }
                items.add(item);
            }
            // Stored even when every city was dropped, so the province then maps to an empty list
            // rather than being absent.
            citiesByProvince.put(provinceItem.provinceCode, items);
        }
    }

    /**
     * Without a login province and city, every flag and selectedCity are cleared. Otherwise each
     * item is flagged by comparing its name and province with the response. markSelected only ever
     * sets selectedCity and never clears it.
     */
    public static void refreshSelection() {
        UserInfo.LoginResponse response = PassportManager.getCurrentUserInfo().getLoginResponse();
        if (response == null || PBUtils.isBlank(response.province) || PBUtils.isBlank(response.city)) {
            for (Map.Entry<String, List<CityItem>> entry : citiesByProvince.entrySet()) {
                for (CityItem item : entry.getValue()) {
                    item.selected = false;
                }
            }
            selectedCity = null;
            return;
        }
        for (Map.Entry<String, List<CityItem>> entry : citiesByProvince.entrySet()) {
            for (CityItem item : entry.getValue()) {
                item.selected = response.city.equals(item.cityName)
                        && response.province.equals(item.provinceId);
                markSelected(item);
            }
        }
    }

    private static void markSelected(CityItem item) {
        if (item.selected) {
            selectedCity = item;
        }
    }

    /**
     * Compares by name and province with TextUtils.equals, so null fields on either side are
     * tolerated, but city itself must not be null.
     */
    public static void selectCity(CityItem city) {
        for (Map.Entry<String, List<CityItem>> entry : citiesByProvince.entrySet()) {
            for (CityItem item : entry.getValue()) {
                item.selected = TextUtils.equals(item.cityName, city.cityName) &&
                        TextUtils.equals(item.provinceId, city.provinceId);
                markSelected(item);
            }
        }
    }

    /**
     * Matches on cityName alone within cityList. Both "nothing selected" and "not found" return 0,
     * which is indistinguishable from the first item.
     */
    public static int getSelectedIndex() {
        if (selectedCity == null) {
            return 0;
        }
        for (int i = 0; i < cityList.size(); ++i) {
            if (TextUtils.equals(cityList.get(i).cityName, selectedCity.cityName)) {
                return i;
            }
        }
        return 0;// fallback to first item
    }
}
