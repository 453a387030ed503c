/*
 * Parses the area-code response into a map of three region lists keyed hotareas, areas and local.
 * Unless the input is marked as coming from local storage, it first saves the raw response and the
 * current time to preferences. parse checks the code and data, then hands each section to a
 * helper. Every helper passes single region objects through parseName, which appends them to the
 * list it is given.
 */
package com.iqiyi.passportsdk.iface.parser;

import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.api.AbsParser;
import com.iqiyi.passportsdk.utils.JsonUtils2;
import com.iqiyi.psdk.base.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAreaCodeParser extends AbsParser<Map<String, List<Region>>> {

    public static final String KEY_HOT = "hotareas";
    public static final String KEY_AREAS = "areas";
    public static final String KEY_LOCAL = "local";

    /**
     * When true, parse skips writing the response and time to preferences, so re-parsing stored
     * data leaves the saved copy and its time unchanged.
     */
    boolean isParseFromLocal;

    public GetAreaCodeParser(boolean isParseFromLocal){
        this.isParseFromLocal = isParseFromLocal;
    }

    /**
     * areas is nested: each element is a group whose value array holds region objects. For
     * example, [{value:[A,B]},{value:[]}] yields two regions. Groups that getJsonObject yields
     * null for, or that lack a non-empty value array, are skipped.
     */
    private void pareseRegionList(List<Region> regions,JSONArray jsonArray){
        if ((jsonArray == null) ||(jsonArray.length() == 0)){
            return;
        }
        for (int i=0;i<jsonArray.length();i++){
            JSONObject jsonObject = JsonUtils2.getJsonObject(jsonArray,i);
            if (jsonObject == null){
                continue;
            }
            JSONArray valueArray = JsonUtils2.getJsonArray(jsonObject,"value");
            if ((valueArray == null) ||(valueArray.length() <= 0)){
                continue;
            }
            for (int j=0;j<valueArray.length();j++){
                JSONObject obj = JsonUtils2.getJsonObject(valueArray,j);
                parseName(regions,obj);
            }
        }
    }

    /**
     * hotareas is a flat array of region objects. Any entry for which getJsonObject yields null is
     * dropped inside parseName.
     */
    private void parseHotRegion(List<Region> regions,JSONArray jsonArray){
        if ((jsonArray == null) ||(jsonArray.length() == 0)){
            return;
        }
        for (int i=0;i<jsonArray.length();i++){
            JSONObject jsonObject = JsonUtils2.getJsonObject(jsonArray,i);
            parseName(regions,jsonObject);
        }
    }

    /**
     * Appends one Region per non-null object. The constructor takes name, acode, init, then rcode,
     * which is not the order the fields are read in.
     */
    private void parseName(List<Region> regions,JSONObject jsonObject){
        if (jsonObject == null){
            return;
        }
        String name = readString(jsonObject,"name");
        String region_code = readString(jsonObject, "rcode");
        String area_code = readString(jsonObject,"acode");
        String head_letter = readString(jsonObject,"init");
        Region region = new Region(name,area_code,head_letter,region_code);
        regions.add(region);
    }

    @Override
    public Map<String, List<Region>> parse(JSONObject jsonObject) {
        String code = readString(jsonObject, "code");
        // A code other than A00000, or a missing data object, yields null rather than an empty
        // map.
        if (!"A00000".equals(code)){
            return null;
        }
        JSONObject dataObj = readObj(jsonObject, "data");
        if (dataObj == null){
            return null;
        }
        if (!isParseFromLocal) {// save data
            // Stores the whole response, code included, not just the data object.
            PreferenceUtils.saveRegionJson(String.valueOf(jsonObject));
            PreferenceUtils.saveRegionTime(System.currentTimeMillis());
        }
        JSONArray hotArray = readArr(dataObj, KEY_HOT);
        JSONObject localObj = readObj(dataObj, KEY_LOCAL);
        JSONArray areasArray = readArr(dataObj, KEY_AREAS);

        List<Region> hotRegionList = new ArrayList<>();
        List<Region> localRegionList = new ArrayList<>();
        List<Region> areasRegionList = new ArrayList<>();
        parseHotRegion(hotRegionList, hotArray);
        pareseRegionList(areasRegionList, areasArray);
        // local is a single object, so its list holds at most one region.
        parseName(localRegionList,localObj);

        // Once data is present, all three keys are always put, with empty lists for absent or
        // empty sections.
        Map<String, List<Region>> regionMap = new HashMap<>();
        regionMap.put(KEY_HOT, hotRegionList);
        regionMap.put(KEY_AREAS, areasRegionList);
        regionMap.put(KEY_LOCAL, localRegionList);

        return regionMap;
    }
}
