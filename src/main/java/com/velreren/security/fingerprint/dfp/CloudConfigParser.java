/*
 * Turns the cloud-config JSON reply into a CloudConfigData by peeling nested layers. The top
 * object's "content" string holds JSON whose "dfp_config" string holds JSON whose
 * "cloud_config_android" value is Base64 text of compressed bytes. Those bytes are decompressed,
 * cached in ConfigCache for FingerPrintManager to pass to Protect, and parsed as JSON carrying a
 * version and a "keys" map. A missing layer yields DfpErrorData naming it, a non-zero code yields
 * null, and malformed inner JSON throws JSONException to the caller.
 */
package com.velreren.security.fingerprint.dfp;

import android.util.Base64;

import com.velreren.security.fingerprint.debug.logging.Logger2;
import com.velreren.security.fingerprint.model.CloudConfigData;
import com.velreren.security.fingerprint.model.CloudConfigData.KeyConfig;
import com.velreren.security.fingerprint.model.DfpErrorData;
import com.velreren.security.fingerprint.model.DfpResult;
import com.velreren.security.fingerprint.util.ByteUtils;
import com.velreren.security.fingerprint.util.ConfigCache;
import com.velreren.device.util.FileUtils2;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudConfigParser {


    public static DfpResult parseCloudConfig(JSONObject json)
            throws JSONException {
        // optString turns a numeric code into text, so both 0 and "0" pass; a missing code gives
        // "" and fails.
        String code = json.optString("code");

        Object data;
        if (!"0".equals(code)) {
            Logger2.log("CloudConfigRequestParse", "parseData error ! code != 0");
            // Returns null rather than DfpErrorData; both config loaders in FingerPrintManager
            // treat null as a failed fetch and disable the config.
            return null;
        } else {
            String content = json.optString("content");
            if (content.isEmpty()) {
                return new DfpErrorData("no content");
            } else {
                JSONObject contentJson = new JSONObject(content);
                String dfp_config = contentJson.optString("dfp_config");
                if (dfp_config.isEmpty()) {
                    return new DfpErrorData("no dfp_config");
                } else {
                    JSONObject dfpJson = new JSONObject(dfp_config);
                    if (!dfpJson.has("cloud_config_android")) {
                        return new DfpErrorData("no cloud_config_android");
                    } else {
                        String android_config = dfpJson.optString("cloud_config_android");
                        if (android_config.length() <= 0) {
                            return new DfpErrorData("android_config.length() <= 0");
                        } else {
                            // NO_WRAP decoding expects no line breaks. Malformed Base64 makes
                            // decode throw IllegalArgumentException, which
                            // CloudConfigRequestHandler catches like any other failure.
                            byte[] decompress = ByteUtils.decompress(Base64.decode(android_config.getBytes(), Base64.NO_WRAP));
                            android_config = new String (decompress);
                            FileUtils2.logChunked("android_config_decoded: ", android_config);
                            // Stored before the JSON parse below, so these bytes stay cached even
                            // if that parse throws.
                            ConfigCache.cloudConfigBytes = decompress;
                            JSONObject dataJson = new JSONObject(android_config);
                            String version = dataJson.optString("ver");
                            JSONObject apps = dataJson.optJSONObject("keys");
                            Iterator<String> appMapKeys;
                            // Without a "keys" object the result still counts as success, carrying
                            // the version and a null map.
                            if (apps == null) {
                                data = new CloudConfigData(version, null);
                            } else {


                                appMapKeys = apps.keys();

                                String filenameKey;
                                JSONObject appObject;
                                int erp;
                                String pkg;
                                String ofs;
                                KeyConfig appAuthInfo;
                                HashMap<String, KeyConfig> keyMap = new HashMap<>();
                                // The put runs in the loop's update step, after each body, so
                                // every key gets exactly one entry. For
                                // {"a":{"erp":3,"pkg":"p","ofs":"o"}} the map holds "a" mapped to
                                // KeyConfig("o","p",3).
                                for(; appMapKeys.hasNext(); keyMap.put(filenameKey, appAuthInfo)) {
                                    filenameKey = appMapKeys.next();
                                    // Each value must itself be an object; otherwise this returns
                                    // null and the next line throws NullPointerException, which
                                    // reaches the caller as DfpErrorData. Missing fields default
                                    // to 0 for erp and "" for the strings.
                                    appObject = apps.optJSONObject(filenameKey);
                                    erp = appObject.optInt("erp");
                                    pkg = appObject.optString("pkg");
                                    ofs = appObject.optString("ofs");
                                    appAuthInfo = new KeyConfig(ofs, pkg, erp);
                                }

                                data = new CloudConfigData(version, keyMap);
                            }
                            return (DfpResult)data;
                        }
                    }
                }
            }
        }
    }

}
