/*
 * Holds the city lists parsed from region JSON and the picker's selection state, all in static
 * fields shared with Province. prepare builds sCityMap keyed by province code, and it must run
 * after Province.prepare because it iterates Province.sProvinces. check and resetCheckState set
 * isChecked on every city and record a matching city in sCheckedCity. Province fills sCurrentCitys
 * with the selected province's cities, and getCheckedPositon searches that list.
 */
package com.iqiyi.passportsdk.bean;

import android.text.TextUtils;

import androidx.annotation.UiThread;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.UserManager;
import com.iqiyi.psdk.base.utils.LogUtils2;
import com.iqiyi.psdk.base.utils.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@UiThread
public class City {

    private static final String TAG = "City";
    /**
     * Maps a province code to its cities; a province that has no object in the JSON gets no entry.
     */
    public static Map<String, List<City>> sCityMap = new HashMap<>();
    /**
     * Filled by Province.setCheckProvince with the selected province's cities.
     */
    public static List<City> sCurrentCitys = new ArrayList<>();
    public static City sCheckedCity;

    public String parentCode;//省份代码
    public String code;//城市代码
    public String name;//城市名称
    public boolean isChecked;//当前城市是否被选中

    public static void prepare(JSONObject data) {
        if (data == null) return;
        JSONObject jsonObject = data.optJSONObject("city");
        if (jsonObject == null) {
            return;
        }
        for (Province province : Province.sProvinces) {
            JSONObject cityOfProvinceOjb = null;
            try {
                // getJSONObject throws when the code is absent or is not an object; the error is
                // logged and the province is skipped.
                cityOfProvinceOjb = jsonObject.getJSONObject(province.code);
            } catch (JSONException e) {
                LogUtils2.error(TAG, e.getMessage());
            }
            if (cityOfProvinceOjb == null) {
                continue;
            }
            Iterator<String> citys = cityOfProvinceOjb.keys();
            List<City> cityList = new ArrayList<>();
            while (citys.hasNext()) {
                String cityCode = citys.next();
                City city = new City();
                city.parentCode = province.code;
                city.code = cityCode;
                try {
                    city.name = cityOfProvinceOjb.getString(cityCode);
                } catch (JSONException e) {
                    LogUtils2.error(TAG, e.getMessage());
                }
                // Cities with an empty code or name are left out, including any whose getString
                // failed.
                if (!StringUtils2.isEmpty(city.code) && !StringUtils2.isEmpty(city.name)) {
                    cityList.add(city);
                }
            }
            // put replaces any earlier list for this code, so a second prepare overwrites instead
            // of appending.
            sCityMap.put(province.code, cityList);
        }
    }

    public static void check(City city) {
        for (Map.Entry<String, List<City>> entry : sCityMap.entrySet()) {
            for (City c : entry.getValue()) {
                // A city matches only when both its code and its parent province code equal the
                // argument's.
                c.isChecked = TextUtils.equals(c.code, city.code) && TextUtils.equals(c.parentCode, city.parentCode);
                setCheckCity(c);
            }
        }
    }

    public static void resetCheckState() {
        UserInfo.LoginResponse loginResponse = UserManager.getCurrentUser().getLoginResponse();
        // With no login response, or an empty saved province or city, every city is unchecked and
        // the selection is cleared.
        if (loginResponse == null || StringUtils2.isEmpty(loginResponse.province)
                || StringUtils2.isEmpty(loginResponse.city)) {
            for (Map.Entry<String, List<City>> entry : sCityMap.entrySet()) {
                for (City city : entry.getValue()) {
                    city.isChecked = false;
                }
            }
            sCheckedCity = null;
        } else {
            for (Map.Entry<String, List<City>> entry : sCityMap.entrySet()) {
                for (City city : entry.getValue()) {
                    city.isChecked = loginResponse.city.equals(city.code) && loginResponse.province.equals(city.parentCode);
                    setCheckCity(city);
                }
            }
        }
    }

    private static void setCheckCity(City city) {
        if (city.isChecked) {
            sCheckedCity = city;
        }
    }

    /**
     * Returns the index in sCurrentCitys whose code equals sCheckedCity.code, or 0 when nothing is
     * checked or no entry matches.
     */
    public static int getCheckedPositon() {
        if (sCheckedCity != null) {
            for (int i = 0; i < sCurrentCitys.size(); i++) {
                if (TextUtils.equals(sCurrentCitys.get(i).code, sCheckedCity.code)) {
                    return i;
                }
            }

            return 0;
        }

        return 0;
    }
}
