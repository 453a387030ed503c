/*
 * Turns a VV value map, keyed by integer statistic index, into upload formats: a tab-joined string
 * of values and a map of named request parameters. buildVvParams copies many indexes straight into
 * named parameters. It hands compound entries to helpers that split comma lists or parse JSON
 * objects into several parameters. Both entry points log the whole value map when debug logging is
 * on, tagged with the source the caller supplies.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.vv;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;

public class VvParamUtils {
    public VvParamUtils() {
    }

    public static String joinVvValues(String source, ConcurrentHashMap<Integer, String> valueMap) {
        StringBuilder data = new StringBuilder();

        // Walks indexes from 3 up to size minus one, which presumes keys that are dense from zero.
        // With keys 0..9 it joins indexes 3..9, but a map holding only keys 3 and 50 has size 2
        // and yields an empty string.
        for(int i = 3; i < valueMap.size(); ++i) {
            // Absent indexes add neither a value nor a tab, so 3=a, no 4, and 5=b give "a\tb".
            if (valueMap.get(i) != null) {
                data.append(valueMap.get(i));
                data.append('\t');
            }
        }

        if (data.length() > 0) {
            // Drops the trailing tab left after the last appended value.
            data.deleteCharAt(data.length() - 1);
        }

        if (DebugLog.isDebug()) {
            logVvParams(source, valueMap);
        }

        String vvStr = data.toString();
        return vvStr;
    }

    public static ConcurrentHashMap<String, String> buildVvParams(String source, ConcurrentHashMap<Integer, String> valueMap) {
        // ConcurrentHashMap rejects null values, so each index copied directly below, such as 17,
        // 31 or 14, must be present in valueMap or the put throws NullPointerException.
        ConcurrentHashMap param = new ConcurrentHashMap(100);
        param.put("c1", valueMap.get(17));
        param.put("gps", valueMap.get(31));
        param.put("r", valueMap.get(14));
        param.put("de", valueMap.get(63));
        param.put("ht", valueMap.get(42));
        String pt = valueMap.get(25);
        // Index 25 becomes pt. Empty or absent gives 0, and non-numeric text throws
        // NumberFormatException.
        long startTime = TextUtils.isEmpty(pt) ? 0L : Long.parseLong(pt);
        param.put("pt", String.valueOf(startTime));
        String allTypes = PlayerPassportUtils.getAllVipTypes();
        // The VIP type list comes from passport state, not from valueMap; an empty result is sent
        // as -1.
        if (TextUtils.isEmpty(allTypes)) {
            param.put("hu", "-1");
        } else {
            param.put("hu", allTypes);
        }

        param.put("isdm", valueMap.get(57));
        param.put("ra", valueMap.get(26));
        // The helpers run in this order, each adding its own parameter names. None of them writes
        // a name that is set elsewhere in this method.
        putClientType(param, valueMap);
        putSegmentPos(param, valueMap);
        putLazyCatExtras(param, valueMap);
        param.put("tm", valueMap.get(43));
        param.put("ispre", valueMap.get(58));
        param.put("utype", valueMap.get(41));
        param.put("fan", valueMap.get(70));
        param.put("grayv", valueMap.get(62));
        param.put("play_t", valueMap.get(3));
        param.put("dolbyh", valueMap.get(59));
        putRe(param, valueMap);
        param.put("fatherid", valueMap.get(33));
        param.put("stauto", valueMap.get(82));
        putZoomaiFields(param, valueMap);
        param.put("adplt", valueMap.get(84));
        param.put("adplt", valueMap.get(84));
        param.put("isot", valueMap.get(78));
        param.put("upid", valueMap.get(71));
        param.put("isdcdu", valueMap.get(81));
        param.put("adcrid", valueMap.get(85));
        param.put("eptm", valueMap.get(73));
        param.put("vrtm", valueMap.get(76));
        param.put("speed", valueMap.get(77));
        param.put("qyidv2", valueMap.get(67));
        param.put("ntwk", valueMap.get(10));
        if (DebugLog.isDebug()) {
            logVvParams(source, valueMap);
        }

        return param;
    }

    private static void putClientType(ConcurrentHashMap<String, String> param, ConcurrentHashMap<Integer, String> valueMap) {
        // Index 15 is read without a null check, so it must be present. When it equals "27", clt
        // takes index 16; otherwise clt is empty.
        if (valueMap.get(15).equals("27")) {
            param.put("clt", valueMap.get(16));
        } else {
            param.put("clt", "");
        }

    }

    private static void putZoomaiFields(ConcurrentHashMap<String, String> param, ConcurrentHashMap<Integer, String> valueMap) {
        // Index 83 holds a JSON object. Each field missing from it becomes an empty string through
        // optString, except svit, which defaults to "0".
        String ivs = valueMap.get(83);
        if (!TextUtils.isEmpty(ivs)) {
            try {
                // Only this constructor can throw. So either all nine parameters are set, or, on
                // malformed JSON, none are and the stack trace is printed.
                JSONObject jsonObject = new JSONObject(ivs);
                String zoomai = jsonObject.optString("iszoomai");
                String wint = jsonObject.optString("isswin");
                String wifimac = jsonObject.optString("wifimac");
                String thmid = jsonObject.optString("thmid");
                String abtest = jsonObject.optString("abtest");
                String grpid = jsonObject.optString("grpid");
                String prtype = jsonObject.optString("prtype");
                String citime = jsonObject.optString("citime");
                String svit = jsonObject.optString("svit", "0");
                param.put("zoomai", zoomai);
                param.put("wint", wint);
                param.put("wifimac", wifimac);
                param.put("thmid", thmid);
                param.put("abtest", abtest);
                param.put("grpid", grpid);
                param.put("prtype", prtype);
                param.put("citime", citime);
                param.put("svit", svit);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    // Value is "re,vre"; a part equal to "null" is skipped.
    private static void putRe(ConcurrentHashMap<String, String> param, ConcurrentHashMap<Integer, String> valueMap) {
        // "a,b" sets re=a and vre=b; a value without a second part sets only re.
        String reStr = valueMap.get(8);
        // Empty or missing input still sets both keys to empty strings, whereas the non-empty path
        // may set neither.
        if (TextUtils.isEmpty(reStr)) {
            param.put("vre", "");
            param.put("re", "");
            return;
        }

        // split drops trailing empty parts, so "5," yields one part and vre stays unset. "null,7"
        // skips re and sets vre to 7.
        String[] reStrArray = reStr.split(",");
        if (!reStrArray[0].equals("null")) {
            param.put("re", reStrArray[0]);
        }

        if (reStrArray.length > 1 && !reStrArray[1].equals("null")) {
            param.put("vre", reStrArray[1]);
        }

    }

    private static void logVvParams(String source, ConcurrentHashMap<Integer, String> valueMap) {
        StringBuilder vvString = new StringBuilder();
        vvString.append("print VV param, source= ").append(source).append(". ");
        // ConcurrentHashMap iteration order is not guaranteed, so the logged pairs may not appear
        // in index order.
        Iterator<Map.Entry<Integer, String>> it = valueMap.entrySet().iterator();

        while(it.hasNext()) {
            Map.Entry<Integer, String> keyValuePair = it.next();
            vvString.append(keyValuePair.getKey()).append(": ").append(keyValuePair.getValue()).append("; ");
        }

        DebugLog.i("PLAY_SDK_VV", "LazyCatVideoVvUtils", vvString.toString());
    }

    private static void putLazyCatExtras(ConcurrentHashMap<String, String> param, ConcurrentHashMap<Integer, String> valueMap) {
        // Index 61 holds a JSON object, and any field missing from it becomes an empty string.
        String vcontent = valueMap.get(61);
        if (!TextUtils.isEmpty(vcontent)) {
            try {
                // Parsing is all-or-nothing, as in putZoomaiFields: malformed JSON leaves all
                // fourteen parameters unset.
                JSONObject jsonObject = new JSONObject(vcontent);
                String isshortv = jsonObject.optString("isshortv");
                String preview = jsonObject.optString("preview");
                String iscache = jsonObject.optString("iscache");
                String ps2 = jsonObject.optString("ps2");
                String ps3 = jsonObject.optString("ps3");
                String rtype = jsonObject.optString("rtype");
                String u2 = jsonObject.optString("u2");
                String pu2 = jsonObject.optString("pu2");
                String smu = jsonObject.optString("smu");
                String iqid2 = jsonObject.optString("iqid2");
                String biqid2 = jsonObject.optString("biqid2");
                String unionid2 = jsonObject.optString("unionid2");
                String replay = jsonObject.optString("replay");
                String endtp = jsonObject.optString("endtp");
                param.put("isshortv", isshortv);
                param.put("preview", preview);
                // The JSON field iscache is written under the parameter name iscahe, and rtype
                // under stype.
                param.put("iscahe", iscache);
                param.put("ps2", ps2);
                param.put("ps3", ps3);
                param.put("stype", rtype);
                param.put("u2", u2);
                param.put("pu2", pu2);
                param.put("smu", smu);
                param.put("iqid2", iqid2);
                param.put("biqid2", biqid2);
                param.put("unionid2", unionid2);
                param.put("replay", replay);
                param.put("endtp", endtp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    // Value is "s2,s3:spos".
    private static void putSegmentPos(ConcurrentHashMap<String, String> param, ConcurrentHashMap<Integer, String> valueMap) {
        String segmentStr = valueMap.get(53);
        if (!TextUtils.isEmpty(segmentStr)) {
            // Only the first two comma parts are read. For example, "12,ab:30" sets s2=12, s3=ab,
            // and both spos and pspos to 30.
            String[] vvString = segmentStr.split(",");
            if (vvString.length > 0 && !TextUtils.isEmpty(vvString[0])) {
                param.put("s2", vvString[0]);
            }

            if (vvString.length >= 2 && !TextUtils.isEmpty(vvString[1]) && vvString[1].contains(":")) {
                // A second part without ':' sets neither s3 nor spos.
                int endIndex = vvString[1].lastIndexOf(":");
                String s3 = vvString[1].substring(0, endIndex);
                if (!TextUtils.isEmpty(s3)) {
                    param.put("s3", s3);
                }

                String spos = vvString[1].substring(endIndex + 1);
                if (!TextUtils.isEmpty(spos)) {
                    param.put("spos", spos);
                    param.put("pspos", spos);
                }
            }
        }

    }
}
