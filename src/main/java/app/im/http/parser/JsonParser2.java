/*
 * Each method parses its input afresh with org.json, catches parse exceptions and returns a
 * fallback instead. The fallback is null, an empty string, an empty or partial collection, a
 * default number or the input itself, so callers tell a missing field from a failure only by that
 * fallback.
 */
package app.im.http.parser;

import im.util.Logger2;

import android.text.TextUtils;

import com.iqiyi.x_imsdk.core.entity.model.RichTxtMsgJump;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser2 {

    /**
     * Reads each entry of paramArray into a RichTxtMsgJump; location, length and biz_id default to
     * 0 when absent, and jump is kept as its JSON text. An error stops the loop but keeps what was
     * built, so a bad entry at index 2 still returns entries 0 and 1.
     */
    public static List<RichTxtMsgJump> parseJumpArray(String json) {
        List<RichTxtMsgJump> result = new ArrayList<>();
        Logger2.info("IMJsonParser", "parseJumpArrayJson json: ", json);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.optJSONArray("paramArray");

            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject tempJsonObject = jsonArray.getJSONObject(i);

                    RichTxtMsgJump richTxtMsgJump = new RichTxtMsgJump();
                    richTxtMsgJump.setLocation(tempJsonObject.optInt("location"));
                    richTxtMsgJump.setLength(tempJsonObject.optInt("length"));
                    richTxtMsgJump.setBiz_id(tempJsonObject.optInt("biz_id"));
                    JSONObject temp = tempJsonObject.optJSONObject("jump");
                    if (temp != null) {
                        richTxtMsgJump.setJump_params(temp.toString());
                    }
                    result.add(richTxtMsgJump);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return result;
    }

    public static String parseMsgContent(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // For webcam messages, msg is expected to be an object and is returned as JSON text.
            // If msg is a string instead, optJSONObject yields null, toString throws, and the
            // inner catch falls back to the plain string. Other types return msg as a string,
            // which is empty when absent, and unparsable input is returned unchanged.
            if (jsonObject.optString("itype").equals("webcam")) {
                try {
                    return jsonObject.optJSONObject("msg").toString();
                } catch (Exception ex1) {
                    try {
                        return jsonObject.optString("msg");
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                    }
                }
            } else {
                return jsonObject.optString("msg");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    public static String parseExtraMsg(String json) {
        try {
            // getString throws when the key is absent, so a missing extraMsg and bad JSON both
            // give null; parseMaxVersion, parseMinVersion and parseParam follow the same rule.
            return new JSONObject(json).getString("extraMsg");
        } catch (Exception e) {
        }
        return null;
    }

    public static String parseItype(String json) {
        try {
            // Unlike the other single-field readers, failure here returns an empty string rather
            // than null.
            return new JSONObject(json).getString("itype");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String parseMaxVersion(String json) {
        try {
            return new JSONObject(json).getString("maxVersion");
        } catch (Exception e) {
        }
        return null;
    }

    public static String parseMinVersion(String json) {
        try {
            return new JSONObject(json).getString("minVersion");
        } catch (Exception e) {
        }
        return null;
    }

    public static String parseParam(String json) {
        try {
            return new JSONObject(json).getString("param");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String parseNickname(String json) {
        try {
            return new JSONObject(json).optString("nickname");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static int parseShowType(String json) {
        try {
            // Both a missing showType and unparsable JSON give 1.
            return new JSONObject(json).optInt("showType", 1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 1;
    }

    public static List<Long> parseReceiverUids(String json) {
        List<Long> receiverUids = new ArrayList<>();
        try {
            JSONObject jsonObject = null;
            jsonObject = new JSONObject(json);
            String extraMsg = jsonObject.optString("extraMsg");
            Logger2.error("IMJsonParser", "parseReceiverUidList 1 : ", extraMsg);
            // extraMsg is itself JSON text that holds uidArray. Its entries are read as strings
            // and parsed, and only positive ids are kept, so ["5","0","12"] gives [5, 12].
            if (!TextUtils.isEmpty(extraMsg)) {
                Logger2.error("IMJsonParser", "parseReceiverUidList 2");
                JSONObject jsonObject_extra = new JSONObject(extraMsg);
                JSONArray uidArray = jsonObject_extra.getJSONArray("uidArray");
                if (uidArray != null && uidArray.length() > 0) {
                    for (int i = 0; i < uidArray.length(); i++) {
                        long tempId = Long.valueOf(uidArray.getString(i));
                        if (tempId > 0)
                            receiverUids.add(tempId);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return receiverUids;
    }

    public static Map<Long, Long> parseCurrentStoreIds(String json, Set<Long> ids, int chatType) {
        Map<Long, Long> maxStoreIds = new HashMap<>();
        try {
            // Any positive chat type reads groupCurrent, and zero or negative reads
            // privateCurrent. Each requested id maps to its value, or to -1 if absent, so
            // {"groupCurrent":{"42":1005}} with ids {42, 7} gives {42=1005, 7=-1}. A missing outer
            // object leaves the map empty.
            String objectId = chatType > 0 ? "groupCurrent" : "privateCurrent";
            JSONObject jsonObject = new JSONObject(json).getJSONObject(objectId);
            for (Long id : ids) {
                long idValue = id;
                maxStoreIds.put(idValue, jsonObject.optLong(idValue + "", -1));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return maxStoreIds;
    }
}
