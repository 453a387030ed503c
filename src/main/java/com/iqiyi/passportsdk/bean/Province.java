/*
 * Parses provinces from region JSON into the static sProvinces list and tracks which one the
 * picker has selected. Selecting through check or resetCheckState also copies that province's
 * cities from City.sCityMap into City.sCurrentCitys, so City.prepare must already have run for
 * that list to fill. getCheckedPositon maps the selection back to a list index.
 */
package com.iqiyi.passportsdk.bean;

import android.text.TextUtils;

import androidx.annotation.UiThread;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.UserManager;
import com.iqiyi.psdk.base.utils.LogUtils2;
import com.iqiyi.psdk.base.utils.StringUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@UiThread
public class Province {

    private static final String TAG = "Province";
    /**
     * Order follows the JSON keys' iteration order; prepare appends to this list and never clears
     * it.
     */
    public static List<Province> sProvinces = new ArrayList<>();
    public static Province sCheckedProvince;

    public String code;//省份代码
    public String name;//省份名称
    public boolean isChecked;//当前省份是否被选中

    public static void prepare(JSONObject data) {
        if (data == null) return;

        JSONObject provinceJsonData = data.optJSONObject("province");
        if (provinceJsonData == null) return;

        Iterator<String> provinces = provinceJsonData.keys();
        while (provinces.hasNext()) {
            Province province = new Province();
            province.code = provinces.next();
            try {
                province.name = provinceJsonData.getString(province.code);
            } catch (JSONException e) {
                LogUtils2.error(TAG, e.getMessage());
            }
            // Entries with an empty code or name are skipped, including those whose getString
            // failed.
            if (!StringUtils2.isEmpty(province.code) && !StringUtils2.isEmpty(province.name)) {
                sProvinces.add(province);
            }
        }
    }

    public static void check(Province province) {
        // Kept so that a switch to a different province clears City.sCheckedCity; the first
        // selection, when previous is null, leaves it alone.
        Province previous = sCheckedProvince;
        for (Province p : sProvinces) {
            p.isChecked = TextUtils.equals(p.code, province.code);
            setCheckProvince(p);
        }
        if (previous != null && sCheckedProvince != null) {
            if (!TextUtils.equals(previous.code, sCheckedProvince.code)) {
                City.sCheckedCity = null;//第一次选中之后,换了省份，重置城市检查状态
            }
        }
    }

    public static void resetCheckState() {
        UserInfo.LoginResponse loginResponse = UserManager.getCurrentUser().getLoginResponse();
        // Without a saved province, the first province becomes the default selection.
        if (loginResponse == null || StringUtils2.isEmpty(loginResponse.province)) {
            for (int i = 0; i < sProvinces.size(); i++) {
                Province province = sProvinces.get(i);
                province.isChecked = (i == 0);
                setCheckProvince(province);
            }
        } else {
            for (Province province : sProvinces) {
                province.isChecked = loginResponse.province.equals(province.code);
                setCheckProvince(province);
            }
        }
    }

    private static void setCheckProvince(Province province) {
        if (province.isChecked) {
            sCheckedProvince = province;

            // The list is null when City.prepare made no entry for this code, and sCurrentCitys
            // then keeps its old contents.
            List<City> list = City.sCityMap.get(sCheckedProvince.code);
            if (list != null) {
                City.sCurrentCitys.clear();
                City.sCurrentCitys.addAll(list);
            }
        }
    }

    /**
     * Returns the index of the checked province in sProvinces, or 0 when none is checked or none
     * matches.
     */
    public static int getCheckedPositon() {
        if (sCheckedProvince != null) {
            for (int i = 0; i < sProvinces.size(); i++) {
                if (TextUtils.equals(sProvinces.get(i).code, sCheckedProvince.code)) {
                    return i;
                }
            }

            return 0;
        }

        return 0;
    }
}
