/*
 * Turns a region-list response into a map with three keys, hotareas, areas and local, each holding
 * a list of Region entries. It returns null unless the code is A00000 and data exists. Hot areas
 * come from a flat array, areas from groups whose value arrays are flattened into one list, and
 * local from a single object. All three pass through addRegion, which skips null objects and
 * splits slash-joined names.
 */
package com.iqiyi.passportsdk.iface.parser;

import com.iqiyi.passportsdk.api.AbsParser;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegionListParser extends AbsParser<Map<String, List<Region>>> {
    /**
     * Adds one or more regions per array element in array order; a null or empty array adds
     * nothing.
     */
    private void addRegionsFromArray(List<Region> regions, JSONArray array) {
        if(array == null || array.length() == 0) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            addRegion(regions, JsonUtils.getJsonObjectAt(array, i));
        }
    }

    @Override
    public Map<String, List<Region>> parse(JSONObject o) {
        if (!"A00000".equals(getString(o, "code"))) {
            return null;
        }

        JSONObject data = getJsonObject(o, "data");

        if(data == null) {
            return null;
        }

        JSONArray hotAreaArray = getJsonArray(data, "hotareas");
        JSONObject localObject = getJsonObject(data, "local");
        JSONArray areaArray = getJsonArray(data, "areas");

        List<Region> hotRegions = new ArrayList<>();
        List<Region> regions = new ArrayList<>();
        List<Region> localRegions = new ArrayList<>();

        addRegionsFromArray(hotRegions, hotAreaArray);
        addRegionGroups(regions, areaArray);
        addRegion(localRegions, localObject);

        // On success all three keys are present, each mapped to an empty list when its source is
        // missing.
        Map<String, List<Region>> result = new HashMap<>();
        result.put("hotareas", hotRegions);
        result.put("areas", regions);
        result.put("local", localRegions);

        return result;

    }

    /**
     * Flattens every group's value array into one list in group order. Groups that are null or
     * have no value array are skipped.
     */
    private void addRegionGroups(List<Region> regions, JSONArray array) {
        if(array == null || array.length() == 0) {
            return;
        }
        for(int i=0;i<array.length();i++) {
            JSONObject jsonObject = JsonUtils.getJsonObjectAt(array, i);
            if(jsonObject != null) {
                JSONArray valueArray = JsonUtils.getJsonArray(jsonObject, "value");
                if(valueArray != null && valueArray.length() > 0) {
                    for(int k=0;k<valueArray.length();k++) {
                        addRegion(regions, JsonUtils.getJsonObjectAt(valueArray, k));
                    }
                }
            }
        }
    }

    /**
     * The Region constructor takes name, acode, init and rcode in that order, which differs from
     * the order the fields are read.
     */
    private void addRegion(List<Region> regions, JSONObject o) {
        if(o == null) {
            return;
        }
        String names = getString(o, "name");
        String rcode = getString(o, "rcode");
        String acode = getString(o, "acode");
        String shortName = getString(o, "init");
        // A name such as "A/B" yields two Regions, "A" and "B", that share the same codes. Because
        // indexOf must exceed 0, a name starting with a slash, such as "/A", is kept whole.
        if(names.indexOf("/") > 0) {
            String[] splits = names.split("/");
            for(String name:splits) {
                regions.add(new Region(name, acode, shortName, rcode));
            }
        }
        else {
            regions.add(new Region(names, acode, shortName, rcode));
        }
    }



}
