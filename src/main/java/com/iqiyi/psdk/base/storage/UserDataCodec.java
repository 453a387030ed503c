package com.iqiyi.psdk.base.storage;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.logging.PBUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * How the user's VIP data crosses to other processes through PsdkContentProvider's cursor: the VIP
 * list as a JSON array, and the VIP passwords in their stored form. The stored form is the app's
 * own cipher, whose key is not in this source: here a password is stored as it is.
 */
public final class UserDataCodec {

    private UserDataCodec() {
    }

    public static String vipListToString(List<UserInfo.VipListBean> vipList) {
        JSONArray array = new JSONArray();
        if (vipList != null) {
            for (UserInfo.VipListBean bean : vipList) {
                if (bean == null) {
                    continue;
                }
                JSONObject item = new JSONObject();
                try {
                    item.put("code", bean.code);
                    item.put("msg", bean.msg);
                    item.put("level", bean.level);
                    item.put("status", bean.status);
                    item.put("payType", bean.payType);
                    item.put("vipType", bean.vType);
                    item.put("type", bean.type);
                    item.put("name", bean.name);
                    item.put("deadline", bean.deadline);
                    item.put("channel", bean.channel);
                    item.put("autoRenew", bean.autoRenew);
                } catch (JSONException e) {
                    continue;
                }
                array.put(item);
            }
        }
        return array.toString();
    }

    /** The list written by vipListToString; empty for a blank or broken string. */
    public static List<UserInfo.VipListBean> parseVipList(String value) {
        List<UserInfo.VipListBean> list = new CopyOnWriteArrayList<>();
        if (PBUtils.isBlank(value)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(value);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                UserInfo.VipListBean bean = new UserInfo.VipListBean();
                bean.code = item.optString("code", null);
                bean.msg = item.optString("msg", null);
                bean.level = item.optString("level", null);
                bean.status = item.optString("status", null);
                bean.payType = item.optString("payType", null);
                bean.vType = item.optString("vipType", null);
                bean.type = item.optString("type", null);
                bean.name = item.optString("name", null);
                bean.deadline = item.optString("deadline", null);
                bean.channel = item.optString("channel", null);
                bean.autoRenew = item.optString("autoRenew", null);
                list.add(bean);
            }
        } catch (JSONException e) {
            list.clear();
        }
        return list;
    }

    public static String getUserPwd(UserInfo info) {
        UserInfo.LoginResponse response = info == null ? null : info.getLoginResponse();
        return response == null || response.vip == null ? "" : encodePwd(response.vip.pwd);
    }

    public static String getTennisPwd(UserInfo info) {
        UserInfo.LoginResponse response = info == null ? null : info.getLoginResponse();
        return response == null || response.tennisVip == null ? "" : encodePwd(response.tennisVip.pwd);
    }

    public static String getFunPwd(UserInfo info) {
        UserInfo.LoginResponse response = info == null ? null : info.getLoginResponse();
        return response == null || response.funVip == null ? "" : encodePwd(response.funVip.pwd);
    }

    public static String getSportPwd(UserInfo info) {
        UserInfo.LoginResponse response = info == null ? null : info.getLoginResponse();
        return response == null || response.sportVip == null ? "" : encodePwd(response.sportVip.pwd);
    }

    /** The stored form of a password ("" for none); no cipher key here, so the value itself. */
    public static String encodePwd(String pwd) {
        return pwd == null ? "" : pwd;
    }

    /** A password from its stored form ("" for none); see encodePwd. */
    public static String decodePwd(String stored) {
        return stored == null ? "" : stored;
    }
}
