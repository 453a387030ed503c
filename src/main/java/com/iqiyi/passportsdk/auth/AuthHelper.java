package com.iqiyi.passportsdk.auth;

import com.iqiyi.passportsdk.interflowsdk.sign.PackageSignUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps allowed to take the signed-in account over without asking (the passport's auth list,
 * kept by the interflow SDK): each with its agent type, name and icon.
 */
public class AuthHelper {

    /** The list the passport answered last; empty before it has answered. */
    public static List<PsdkAppAuthInfo> getAuthList() {
        return parse(PackageSignUtils.getAuthList());
    }

    /** The list to go by when the passport did not answer: none is allowed without asking. */
    public static List<PsdkAppAuthInfo> getDefaultAuthList() {
        return new ArrayList<>();
    }

    private static List<PsdkAppAuthInfo> parse(JSONArray array) {
        List<PsdkAppAuthInfo> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            PsdkAppAuthInfo info = new PsdkAppAuthInfo();
            info.agentType = item.optString("agentType");
            info.appName = item.optString("appName");
            info.appIcon = item.optString("appIcon");
            list.add(info);
        }
        return list;
    }

    private AuthHelper() {
    }
}
