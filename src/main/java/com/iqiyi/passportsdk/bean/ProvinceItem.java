/*
 * Parses a province code-to-name map into a static list and tracks the selected province. Whenever
 * a province becomes selected, its cities from CityItem.citiesByProvince are copied into
 * CityItem.cityList, and switching to a different province clears CityItem.selectedCity.
 * parseProvinces has to run before CityItem.parseCities, which iterates this list.
 */
package com.iqiyi.passportsdk.bean;

import android.support.annotation.UiThread;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.PassportLog;
import com.iqiyi.psdk.base.logging.PBUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@UiThread
public class ProvinceItem {
    /**
     * Order follows the JSON key iteration. parseProvinces appends to this list without clearing
     * it.
     */
    public static List<ProvinceItem> provinces = new ArrayList<>();
    public static ProvinceItem selectedProvince;

    public String provinceCode;
    public String provinceName;
    public boolean selected;

    /**
     * Expects {"province": {code: name}}. An entry is skipped when getString fails or when its
     * code or name is blank.
     */
    public static void parseProvinces(JSONObject jsonData) {
        if (jsonData == null) {
            return;
        }

        JSONObject provinceData = jsonData.optJSONObject("province");
        if (provinceData == null) {
            return;
        }

        Iterator<String> it = provinceData.keys();

        while (it.hasNext()) {
            ProvinceItem item = new ProvinceItem();
            item.provinceCode = it.next();

            try {
                item.provinceName = provinceData.getString(item.provinceCode);
            } catch (JSONException e) {
                PassportLog.logDebug("Province", e.getMessage());
            }
            if (PBUtils.isBlank(item.provinceCode) || PBUtils.isBlank(item.provinceName)) {
                continue;
            }

            provinces.add(item);
        }
    }

    public static void refreshSelection() {
        UserInfo.LoginResponse response = PassportManager.getCurrentUserInfo().getLoginResponse();
        // Without a province in the login response, the first province is selected by default so
        // cityList still gets filled. An empty list selects nothing.
        if (response == null || PBUtils.isBlank(response.province)) {
            for (int i = 0; i < provinces.size(); ++i) {
                ProvinceItem item = provinces.get(i);
                item.selected = (i == 0);
                markSelected(item);
            }
            return;
        }
        for (ProvinceItem item : provinces) {
            item.selected = response.province.equals(item.provinceCode);
            markSelected(item);
        }
    }

    /**
     * Replaces cityList only when the province has a parsed city list. Otherwise cityList keeps
     * the cities loaded for the previous selection.
     */
    private static void markSelected(ProvinceItem item) {
        if (item.selected) {
            selectedProvince = item;
            List<CityItem> cities = CityItem.citiesByProvince.get(item.provinceCode);
            if (cities != null) {
                CityItem.cityList.clear();
                CityItem.cityList.addAll(cities);
            }
        }
    }

    /**
     * previous is read before the loop because markSelected overwrites selectedProvince. The city
     * is reset only when both are non-null and the codes differ: going from "A" to "B" clears
     * selectedCity, while reselecting "A" keeps it.
     */
    public static void selectProvince(ProvinceItem province) {
        ProvinceItem previous = selectedProvince;
        for (ProvinceItem item : provinces) {
            item.selected = TextUtils.equals(item.provinceCode, province.provinceCode);
            markSelected(item);
        }
        if (previous != null && selectedProvince != null && !TextUtils.equals(previous.provinceCode, selectedProvince.provinceCode)) {
            CityItem.selectedCity = null;
        }
    }

    /**
     * Matches by province code. It returns 0 both when nothing is selected and when no entry
     * matches.
     */
    public static int getSelectedIndex() {
        if (selectedProvince == null) {
            return 0;
        }
        for (int i = 0; i < provinces.size(); ++i) {
            if (TextUtils.equals(provinces.get(i).provinceCode, selectedProvince.provinceCode)) {
                return i;
            }
        }
        return 0;// fallback to first item
    }
}
