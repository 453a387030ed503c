/*
 * Resolves a device id string and caches it. getQiyiId goes to one lazily created instance, which
 * checks its in-memory QyIdInfo first, then stored data, and only then asks DeviceId.getBaseIQID.
 * Stored lookups try, in order: a JSON record of all ids in preferences, the same record in a
 * file, the id under its own preference key, a second preference file, and a plain id file. Both
 * "" and "0" count as absent. A hit from the plain file is saved back as the JSON record, so later
 * cold lookups stop earlier.
 */
package org.velreren.video.legacy;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.DeviceId;
import org.velreren.video.security.MD5Util;
import org.velreren.video.util.DeviceUtil;
import org.velreren.video.v2.util.ParamUtil;
import org.velreren.video.v2.util.PrefUtil;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class QyIdGetter {
    /**
     * Name of the JSON record holding qyid and three other ids; it is used as a preference key and
     * also, with no suffix, as a file name.
     */
    private static final String ALL_KEY = "qyid_nodes";
    private static final String QYID_KEY = "qyid_v1";

    private static final String IMEI_KEY = "imei_v1";
    private static final String MACADDR_MD5_KEY = "md5_mac_v1x";
    private static final String OPENUDID_KEY = "openudid_v1";

    private static final String ID_SP_NAME = "deviceIds";

    /**
     * Placeholder for no id; isValid rejects it just as it rejects an empty string.
     */
    private static final String DEFAULT_VALUE = "0";

    /**
     * Both flags are constant true, so the file fallbacks always run and getSpName always returns
     * base_core_file.
     */
    private static final boolean IsCompatible = true;
    private static final boolean SWITCH_TO_BIQID = true;

    /**
     * In-memory record shared by every lookup; once its qyid is valid, getCachedQyId returns it
     * without reading storage.
     */
    private QyIdInfo mIdInfo = new QyIdInfo();
    private StorageHelper mStorageHelper = null;

    public static String getQiyiId(@NonNull Context context) {
        return getInstance().getQyIdInternal(context);
    }

    private String getQyIdInternal(Context context) {

        String qiyiId = getCachedQyId(context);

        // getCachedQyId can return "0" when the plain file holds it, so "0" is rejected again
        // here. For example, if the file contains "0", mIdInfo.qyid becomes "0", this test fails,
        // and DeviceId supplies the value.
        if (!TextUtils.isEmpty(qiyiId) && !TextUtils.equals(qiyiId, DEFAULT_VALUE)) {
            return qiyiId;
        }

        // The fetched id replaces the in-memory one and is returned without a validity check; this
        // method does not store it anywhere else.
        mIdInfo.qyid = DeviceId.getBaseIQID(context);
        return mIdInfo.qyid;
    }

    private String generateQyId(Context context) {
        String qiyiId;

        boolean needSave = false;

        if (TextUtils.isEmpty(mIdInfo.imei)) {
            mIdInfo.imei = getImei(context, false);
            needSave = true;
        }

        if (TextUtils.isEmpty(mIdInfo.macAddrMd5)) {
            mIdInfo.macAddrMd5 = getMacAddrMd5(context, false);
            needSave = true;
        }

        if (TextUtils.isEmpty(mIdInfo.openUdid)) {
            mIdInfo.openUdid = getOpenUdid(context, false);
            needSave = true;
        }

        if (!mIdInfo.isReady()) {
            mIdInfo.imei = getImei(context, true);
            mIdInfo.macAddrMd5 = getMacAddrMd5(context, true);
            mIdInfo.openUdid = getOpenUdid(context, true);
            needSave = true;
        }

        if (isValid(mIdInfo.imei)) {
            qiyiId = mIdInfo.imei;
        } else if (isValid(mIdInfo.macAddrMd5)) {
            qiyiId = mIdInfo.macAddrMd5;
        } else if (isValid(mIdInfo.openUdid)) {
            qiyiId = mIdInfo.openUdid;
        } else {
            qiyiId = "";
        }

        if (needSave) {
            String idInfoJson = mIdInfo.toString();
            saveToSp(context, ALL_KEY, idInfoJson);
            if (IsCompatible) {
                getStorageHelper().saveDataToFile(context, ALL_KEY, idInfoJson);
            }
        }

        return qiyiId;
    }

    private String getImei(Context context, boolean ignoreCache) {
        String imei = ignoreCache ? "" : getCachedImei(context);
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }

        imei = DeviceUtil.getImei(context);
        return TextUtils.isEmpty(imei) ? DEFAULT_VALUE : imei;
    }

    private String getMacAddrMd5(Context context, boolean ignoreCache) {
        String md5 = ignoreCache ? "" : getCachedMacAddr(context);
        if (!TextUtils.isEmpty(md5)) {
            return md5;
        }

        String macAddr = DeviceUtil.getMacAddress(context);
        macAddr = macAddr.replaceAll("-", "");
        macAddr = macAddr.replaceAll(":", "");
        macAddr = macAddr.replaceAll(" ", "");
        macAddr = macAddr.toUpperCase();
        if (!TextUtils.isEmpty(macAddr)) {
            md5 = MD5Util.toMd5(macAddr);
        }

        return TextUtils.isEmpty(md5) ? DEFAULT_VALUE : md5;
    }

    private String getOpenUdid(Context context, boolean ignoreCache) {
        String openUdid = ignoreCache ? "" : getCachedOpenUdid(context);
        if (!TextUtils.isEmpty(openUdid)) {
            return openUdid;
        }
        return ParamUtil.getOpenUdid(context);
    }

    private String getCachedImei(Context context) {
        String imei;

        imei = getFromSp(context, IMEI_KEY);
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }

        if (IsCompatible) {
            imei = getStorageHelper().getDataFromFile(context, IMEI_KEY + ".txt");
            if (!TextUtils.isEmpty(imei)) {
                return imei;
            }
        }
        return "";
    }

    private String getCachedMacAddr(Context context) {
        String macAddr;

        macAddr = getFromSp(context, MACADDR_MD5_KEY);
        if (!TextUtils.isEmpty(macAddr)) {
            return macAddr;
        }

        if (IsCompatible) {
            macAddr = getStorageHelper().getDataFromFile(context, MACADDR_MD5_KEY + ".txt");
            if (!TextUtils.isEmpty(macAddr)) {
                return macAddr;
            }
        }

        return "";
    }

    private String getCachedOpenUdid(Context context) {
        String openUdid;

        openUdid = getFromSp(context, OPENUDID_KEY);
        if (!TextUtils.isEmpty(openUdid)) {
            return openUdid;
        }

        if (IsCompatible) {
            openUdid = getStorageHelper().getDataFromFile(context, OPENUDID_KEY + ".txt");
            if (!TextUtils.isEmpty(openUdid)) {

            }
            return openUdid;
        }

        return "";
    }

    private String getCachedQyId(Context context) {
        String qyId;

        // Each step returns as soon as it finds a valid id; later steps read other stores.
        if (isValid(mIdInfo.qyid)) {
            return mIdInfo.qyid;
        }

        QyIdInfo idInfo = getCachedAllData(context);
        if (idInfo != null) {
            // update copies the stored imei, MAC hash and openUdid into memory, but copies qyid
            // only if memory holds none. If memory holds "0", that value is kept, the next check
            // fails, and the lookup moves on to the single-key preference.
            mIdInfo.update(idInfo);
            if (isValid(mIdInfo.qyid)) {
                return mIdInfo.qyid;
            }
        }

        // A hit from this store or the next is copied into memory only; nothing is written back.
        qyId = getFromSp(context, QYID_KEY);
        if (isValid(qyId)) {
            mIdInfo.qyid = qyId;
            return qyId;
        }

        qyId = getFromOldSp(context, "QIYI_QIYIID");
        if (isValid(qyId)) {
            mIdInfo.qyid = qyId;
            return qyId;
        }

        if (IsCompatible) {
            // Only emptiness is checked here, so a stored "0" is accepted and returned, and
            // getQyIdInternal then rejects it.
            qyId = getStorageHelper().getDataFromFile(context, QYID_KEY + ".txt");
            if (!TextUtils.isEmpty(qyId)) {
                mIdInfo.qyid = qyId;

                // The whole in-memory record, now holding this qyid, is saved as the JSON
                // preference, so the next cold lookup can stop at getCachedAllData.
                String info = mIdInfo.toString();
                saveToSp(context, ALL_KEY, info);
                return qyId;
            }

            return "";
        }

        return "";
    }

    private QyIdInfo getCachedAllData(Context context) {
        String json;
        QyIdInfo idInfo;

        // Preferences are tried before the file. A source counts only if it parses and its qyid is
        // valid.
        json = getFromSp(context, ALL_KEY);
        idInfo = parseInfo(json);
        if (idInfo != null && isValid(idInfo.qyid)) {
            return idInfo;
        }

        if (IsCompatible) {
            // This file name is ALL_KEY itself, with no .txt suffix, unlike the single-id files.
            json = getStorageHelper().getDataFromFile(context, ALL_KEY);
            idInfo = parseInfo(json);
            if (idInfo != null && isValid(idInfo.qyid)) {
                return idInfo;
            }
        }

        return null;
    }

    private QyIdInfo parseInfo(String json) {
        // Empty or "0" input is rejected before parsing; malformed JSON is printed and gives null.
        if (!isValid(json)) {
            return null;
        }

        try {
            JSONObject obj = new JSONObject(json);
            QyIdInfo info = new QyIdInfo(obj);
            // Missing keys become empty strings through optString, so a record without a valid
            // qyid is dropped even if other ids are present.
            return isValid(info.qyid) ? info : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private String getFromSp(@NonNull Context context, String key) {
        return PrefUtil.getV1SpValue(context, getSpName(), key);
    }

    private String getFromOldSp(@NonNull Context context, String key) {
        String spName = "default_sharePreference";
        return PrefUtil.getV1SpValue(context, spName, key);
    }

    private void saveToSp(@NonNull Context context, String key, String value) {
        PrefUtil.putV1SpValue(context, getSpName(), key, value);
    }

    private StorageHelper getStorageHelper() {
        // Built on first use only, so no StorageHelper exists while every lookup is answered from
        // memory or preferences.
        if (mStorageHelper == null) {
            mStorageHelper = new StorageHelper();
        }

        return mStorageHelper;
    }

    /**
     * Holder idiom: the JVM initializes this class, creating the one instance, on the first
     * getInstance call, and class initialization runs once even with concurrent callers.
     */
    private static class InnerHolder {
        private static QyIdGetter sInstance = new QyIdGetter();
    }

    private static QyIdGetter getInstance() {
        return InnerHolder.sInstance;
    }

    private QyIdGetter() {
    }

    /**
     * For example, null, "" and "0" give false; any other string gives true.
     */
    private static boolean isValid(String val) {
        return !TextUtils.isEmpty(val) && !TextUtils.equals(val, DEFAULT_VALUE);
    }

    private String getSpName() {
        return SWITCH_TO_BIQID ? "base_core_file" : ID_SP_NAME;
    }

    /**
     * All four ids are strings that default to empty. The JSON keys in the constructor and in
     * toString must match, or a saved record will not parse back.
     */
    private static class QyIdInfo {
        String qyid = "";
        String imei = "";
        String macAddrMd5 = "";
        String openUdid = "";

        QyIdInfo() {
        }

        QyIdInfo(JSONObject obj) {
            qyid = obj.optString("qyid");
            imei = obj.optString("imei");
            macAddrMd5 = obj.optString("macAddrMd5");
            openUdid = obj.optString("openUdid");
        }

        boolean isReady() {
            return isValid(qyid)
                    || isValid(imei)
                    || isValid(macAddrMd5)
                    || isValid(openUdid);
        }

        @Override
        public String toString() {
            // Produces the JSON object stored under ALL_KEY, with the keys qyid, imei, macAddrMd5
            // and openUdid.
            JSONObject obj = new JSONObject();
            try {
                obj.put("qyid", qyid);
                obj.put("imei", imei);
                obj.put("macAddrMd5", macAddrMd5);
                obj.put("openUdid", openUdid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return obj.toString();
        }

        void update(QyIdInfo info) {
            // Only an empty qyid is replaced, so an existing one survives, even "0". The other
            // three ids are always overwritten, even with empty values.
            if (TextUtils.isEmpty(qyid)) {
                qyid = info.qyid;
            }
            imei = info.imei;
            macAddrMd5 = info.macAddrMd5;
            openUdid = info.openUdid;
        }
    }
}
