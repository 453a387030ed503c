/*
 * Base class for JSON response parsers: subclasses supply ResponseParser2.parse and use the
 * protected get* and read* helpers, which delegate to JsonUtils with a fallback value (0 for
 * getInt, the empty string for getString). The shared logic reads a vip list JSON array into
 * VipListBean entries on a LoginResponse. parseVipList rebuilds mVipList from the array, then
 * applyVipType routes each entry by its vType string to one of four converters. Each converter
 * copies the bean into a typed object (Vip, SportVip, FunVip or TennisVip), turns the millisecond
 * deadline into a year-month-day text, and the result is stored on the matching LoginResponse
 * field.
 */
package com.iqiyi.passportsdk.api;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.request.ResponseParser2;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.psdk.base.logging.ExceptionHelper;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.PassportLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供最基本的解析功能
 * 需要继承的子类自行解析响应Json数据。
 *
 * @param <T> 解析结果类型
 */
public abstract class AbsParser<T> implements ResponseParser2<T> {


    protected long getLong(JSONObject src, String name, long defaultValue) {
        return JsonUtils.getLong(src, name, defaultValue);
    }

    /**
     * Passes 0 as the fallback, so a caller can't tell a missing field from a real 0; use
     * getIntWithDefault when that difference matters.
     */
    protected int getInt(JSONObject src, String name) {
        return JsonUtils.getInt(src, name, 0);
    }

    protected JSONObject getJsonObject(JSONObject src, String name) {
        return JsonUtils.getJsonObject(src, name);
    }

    /**
     * The empty-string fallback is what parseVipList gets for every VipListBean field whose key is
     * absent.
     */
    protected String getString(JSONObject src, String name) {
        return JsonUtils.getStringOrDefault(src, name, "");
    }

    /**
     * Same field copy as toVip, but it builds a SportVip; every field is copied as is except
     * deadline, which is reformatted.
     */
    private UserInfo.SportVip toSportVip(UserInfo.VipListBean vipInfo) {
        UserInfo.SportVip sportVip = new UserInfo.SportVip();
        sportVip.code = vipInfo.code;
        sportVip.level = vipInfo.level;
        sportVip.status = vipInfo.status;
        sportVip.payType = vipInfo.payType;
        sportVip.extraSecond = vipInfo.extraSecond;
        sportVip.vType = vipInfo.vType;
        sportVip.type = vipInfo.type;
        // A new SimpleDateFormat on each call means no formatter instance is shared between
        // threads; it uses the device's default locale and time zone.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
        Date date = new Date();
        // deadline holds epoch milliseconds as text, since Date.setTime takes milliseconds; if
        // toLongOrDefault can't convert it, its 0L default makes the output the epoch's calendar
        // day.
        date.setTime(PBUtils.toLongOrDefault(vipInfo.deadline, 0L));
        sportVip.deadline = sf.format(date);
        sportVip.extraFirst = vipInfo.extraFirst;
        sportVip.extraThird = vipInfo.extraThird;
        sportVip.extraFourth = vipInfo.extraFourth;
        sportVip.autoRenew = vipInfo.autoRenew;
        PassportLog.logDebug("AbsParser-->", sportVip.toString());
        return sportVip;
    }


    /**
     * Same copy and deadline formatting as toVip, producing a TennisVip.
     */
    private UserInfo.TennisVip toTennisVip(UserInfo.VipListBean vipInfo) {
        UserInfo.TennisVip tennisVip = new UserInfo.TennisVip();
        tennisVip.code = vipInfo.code;
        tennisVip.level = vipInfo.level;
        tennisVip.status = vipInfo.status;
        tennisVip.payType = vipInfo.payType;
        tennisVip.extraSecond = vipInfo.extraSecond;
        tennisVip.vType = vipInfo.vType;
        tennisVip.type = vipInfo.type;
        SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
        Date date = new Date();
        date.setTime(PBUtils.toLongOrDefault(vipInfo.deadline, 0L));
        tennisVip.deadline = sf.format(date);
        tennisVip.extraFirst = vipInfo.extraFirst;
        tennisVip.extraThird = vipInfo.extraThird;
        tennisVip.extraFourth = vipInfo.extraFourth;
        tennisVip.autoRenew = vipInfo.autoRenew;
        PassportLog.logDebug("AbsParser-->", tennisVip.toString());
        return tennisVip;
    }

    /**
     * Builds the general Vip object that applyVipType uses for most vType values.
     */
    private UserInfo.Vip toVip(UserInfo.VipListBean vipInfo) {
        UserInfo.Vip vip = new UserInfo.Vip();
        vip.code = vipInfo.code;
        vip.level = vipInfo.level;
        vip.status = vipInfo.status;
        vip.payType = vipInfo.payType;
        vip.extraSecond = vipInfo.extraSecond;
        vip.vType = vipInfo.vType;
        vip.type = vipInfo.type;
        SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
        Date date = new Date();
        date.setTime(PBUtils.toLongOrDefault(vipInfo.deadline, 0L));
        vip.deadline = sf.format(date);
        vip.extraFirst = vipInfo.extraFirst;
        vip.extraThird = vipInfo.extraThird;
        vip.extraFourth = vipInfo.extraFourth;
        vip.autoRenew = vipInfo.autoRenew;
        PassportLog.logDebug("AbsParser-->", vip.toString());
        return vip;
    }

    /**
     * Same copy and deadline formatting as toVip, producing a FunVip.
     */
    private UserInfo.FunVip toFunVip(UserInfo.VipListBean vipInfo) {
        UserInfo.FunVip funVip = new UserInfo.FunVip();
        funVip.code = vipInfo.code;
        funVip.level = vipInfo.level;
        funVip.status = vipInfo.status;
        funVip.payType = vipInfo.payType;
        funVip.extraSecond = vipInfo.extraSecond;
        funVip.vType = vipInfo.vType;
        funVip.type = vipInfo.type;
        SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
        Date date = new Date();
        date.setTime(PBUtils.toLongOrDefault(vipInfo.deadline, 0L));
        funVip.deadline = sf.format(date);
        funVip.extraFirst = vipInfo.extraFirst;
        funVip.extraThird = vipInfo.extraThird;
        funVip.extraFourth = vipInfo.extraFourth;
        funVip.autoRenew = vipInfo.autoRenew;
        PassportLog.logDebug("AbsParser-->", funVip.toString());
        return funVip;
    }

    /**
     * Unlike getInt, the caller picks the fallback value.
     */
    protected int getIntWithDefault(JSONObject json, String name, int defaultValue) {
        return JsonUtils.getInt(json, name, defaultValue);
    }

    protected String getStringWithDefault(JSONObject json, String name, String defaultValue) {
        return JsonUtils.getStringOrDefault(json, name, defaultValue);
    }

    protected JSONObject getJsonObjectAt(JSONArray arr, int index) {
        return JsonUtils.getJsonObjectAt(arr, index);
    }

    protected JSONArray getJsonArray(JSONObject json, String name) {
        return JsonUtils.getJsonArray(json, name);
    }

    protected boolean getBoolean(JSONObject json, String name, boolean defaultValue) {
        return JsonUtils.getBoolean(json, name, defaultValue);
    }

    /**
     * The read* names are the ones the third-party and multi-account parsers call; each is the
     * get* helper above.
     */
    protected String readString(JSONObject json, String name) {
        return getString(json, name);
    }

    protected String readString(JSONObject json, String name, String defaultValue) {
        return getStringWithDefault(json, name, defaultValue);
    }

    protected int readInt(JSONObject json, String name) {
        return getInt(json, name);
    }

    protected JSONObject readObj(JSONObject json, String name) {
        return getJsonObject(json, name);
    }

    protected JSONObject readObj(JSONArray arr, int index) {
        return getJsonObjectAt(arr, index);
    }

    protected JSONArray readArr(JSONObject json, String name) {
        return getJsonArray(json, name);
    }

    protected void readVipListInfo(JSONArray vipListArr, UserInfo.LoginResponse loginResponse) {
        parseVipList(vipListArr, loginResponse);
    }

    /**
     * loginResponse must be non-null whenever the array has entries, because its mVipList is read
     * at once. A null or empty array returns early and leaves mVipList and the typed VIP fields as
     * they were.
     */
    protected void parseVipList(JSONArray vipListArr, UserInfo.LoginResponse loginResponse) {
        if (vipListArr != null && vipListArr.length() > 0) {
            // Created on first use, otherwise cleared, so a second parse replaces the entries
            // instead of appending to them.
            if (loginResponse.mVipList == null) {
                loginResponse.mVipList = new CopyOnWriteArrayList<UserInfo.VipListBean>();
            } else {
                loginResponse.mVipList.clear();
            }

            for (int i = 0; i < vipListArr.length(); i++) {
                try {
                    UserInfo.VipListBean vipListBean = new UserInfo.VipListBean();
                    // getJSONObject throws JSONException for an element that isn't an object; the
                    // catch below logs it, that element alone is skipped and the loop goes on.
                    JSONObject object = vipListArr.getJSONObject(i);

                    // Each bean takes the response's code and msg; the converters pass code on
                    // into the typed VIP objects.
                    vipListBean.code = loginResponse.code;
                    vipListBean.msg = loginResponse.msg;

                    // Several server keys land in generically named fields: padiSign goes to
                    // extraSecond, surplus to extraFirst, yearExpire to extraThird and superscript
                    // to extraFourth.
                    vipListBean.autoRenew = getString(object, "autoRenew");
                    vipListBean.level = getString(object, "level");
                    vipListBean.extraSecond = getString(object, "padiSign");
                    vipListBean.vType = getString(object, "vipType");
                    vipListBean.payType = getString(object, "payType");
                    vipListBean.status = getString(object, "status");
                    vipListBean.type = getString(object, "type");
                    vipListBean.extraFirst = getString(object, "surplus");
                    vipListBean.extraThird = getString(object, "yearExpire");
                    // The deadline is nested: it is the value under key t inside the deadline
                    // object.
                    vipListBean.deadline = getString(getJsonObject(object, "deadline"), "t");
                    vipListBean.extraFourth = getString(object, "superscript");

                    // Added before routing, so an entry whose vType matches no case still appears
                    // in mVipList.
                    loginResponse.mVipList.add(vipListBean);
                    applyVipType(vipListBean, loginResponse);
                } catch (JSONException e) {
                    ExceptionHelper.printExceptionWithMessage("AbsParser-->", e);
                }
            }
        }
    }

    /**
     * Entries arrive in array order and each match assigns its field, so a later entry overwrites
     * an earlier one of the same category; for example vTypes "1" then "4" leave loginResponse.vip
     * built from the "4" entry. A vType in no case sets no typed field.
     */
    private void applyVipType(UserInfo.VipListBean vipListBean, UserInfo.LoginResponse loginResponse) {
        if (vipListBean != null && loginResponse != null) {
            switch (vipListBean.vType) {
                case "1":
                case "3":
                case "4":
                case "6":
                case "16":
                case "19":
                case "20":
                case "21":
                case "22":
                case "23":
                case "24":
                case "25":
                case "26":
                case "27":
                case "28":
                case "29":
                case "30":
                case "31":
                case "32":
                case "33":
                case "34":
                case "35":
                case "36":
                case "37":
                case "38":
                case "39":
                case "40":
                case "41":
                case "42":
                case "43":
                case "44":
                    loginResponse.vip = toVip(vipListBean);
                    break;
                case "14": //体育VIP
                    loginResponse.sportVip = toSportVip(vipListBean);
                    break;
                case "13":
                    loginResponse.funVip = toFunVip(vipListBean);
                    break;
                case "7": //网球VIP
                    loginResponse.tennisVip = toTennisVip(vipListBean);
                    break;
            }
        }
    }
}
