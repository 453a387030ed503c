package com.iqiyi.passportsdk.interflowsdk.sign;

import org.json.JSONArray;

/**
 * Stand-in for the interflow SDK's list of apps allowed to take the account over (not served):
 * the list the passport service answers is kept for this process; no partner app checks it here.
 */
public class PackageSignUtils {
    private static JSONArray authList = new JSONArray();

    public static synchronized void saveAuthList(JSONArray list) {
        authList = list == null ? new JSONArray() : list;
    }

    /** The list last saved (an empty array before any). */
    public static synchronized JSONArray getAuthList() {
        return authList;
    }
}
