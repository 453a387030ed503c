/*
 * Parses a host check result from JSON, made of a valid flag and a list of host strings.
 */
package com.iqiyi.hcim.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VerifiedHost {
    private boolean mIsVerify;
    private List<String> mIpList;

    public static VerifiedHost fill(JSONObject object) {
        VerifiedHost verifiedHost = new VerifiedHost();

        // A missing or JSON null valid key leaves the flag false.
        if (!object.isNull("valid")) {
            verifiedHost.setVerify(object.optBoolean("valid"));
        }

        // If hosts is present but not an array, optJSONArray gives null and the list stays null.
        if (!object.isNull("hosts")) {
            verifiedHost.setIpList(fillHosts(object.optJSONArray("hosts")));
        }

        return verifiedHost;
    }

    private static List<String> fillHosts(JSONArray array) {
        if (array == null) {
            return null;
        }

        List<String> ipList = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            ipList.add(array.optString(i));
        }

        // An empty array also gives null, so the list is either null or holds at least one entry.
        return ipList.isEmpty() ? null : ipList;
    }

    public List<String> getIpList() {
        return mIpList;
    }

    public boolean isVerify() {
        return mIsVerify;
    }

    public VerifiedHost setIpList(List<String> ipList) {
        this.mIpList = ipList;
        return this;
    }

    public VerifiedHost setVerify(boolean verify) {
        this.mIsVerify = verify;
        return this;
    }

}
