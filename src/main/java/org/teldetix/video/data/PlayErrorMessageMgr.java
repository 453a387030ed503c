/*
 * Resolves player error codes of the form "business-type-details" into user-facing messages and
 * jump links, using a table of ErrorMessage entries. The table is static and shared by all
 * callers, together with lastVersion and languageMode. It is filled lazily, first from the cached
 * copy for the current traditional or simplified language and otherwise from a bundled asset file.
 * fetchErrorMessages compares a server-announced version with the loaded and cached versions, then
 * either reloads from the cache or downloads a new table, parses it and caches it. Lookups try the
 * full code first, then "business-type", then the business alone, and finally a "default" entry or
 * a string resource.
 */
package org.teldetix.video.data;

import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.ResourceUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.teldetix.video.mode.PlayerSettings;
import org.teldetix.video.request.manager.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.request.CommonParamsRequest;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.io.sp.SPBigStringFileFactory;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;

public class PlayErrorMessageMgr {
    /**
     * The single instance, created on the first call to getInstance.
     */
    private static PlayErrorMessageMgr instance;
    /**
     * Static; each load of a table that has "data" replaces all entries, so entries from an
     * earlier language or version do not stay in place.
     */
    private static final Map<String, ErrorMessage> errorMessages = new HashMap<>(500);
    /**
     * Version of the loaded table. The value -1 means the table came from the bundled asset, or
     * from nothing yet.
     */
    private static long lastVersion = -1;
    /**
     * Records which language the loaded table is for. It stays MODE_NONE until a table has been
     * loaded from the cache, the asset or the network.
     */
    private static LanguageMode languageMode = LanguageMode.MODE_NONE;

    private String readCachedMessage() {
        // The cache keeps separate traditional and simplified copies, so the key follows the
        // current mode. A missing key gives "".
        String spKey = isTraditionalChinese() ? "error_msg_value_tw" : "error_msg_value";
        return SPBigStringFileFactory.getInstance(QyContext.getAppContext()).getKeySync(spKey, "");
    }

    private long readCachedVersion() {
        String spKey = isTraditionalChinese() ? "error_msg_version_tw" : "error_msg_version";
        // A missing version key reads as "-1", and text that is not a number also ends as -1.
        String versionText = SPBigStringFileFactory.getInstance(QyContext.getAppContext()).getKeySync(spKey, "-1");
        long version = -1L;
        try {
            version = Long.valueOf(versionText).longValue();
        }
        catch (NumberFormatException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return version;
    }

    public static synchronized PlayErrorMessageMgr getInstance() {
        PlayErrorMessageMgr playErrorMessageMgr;
        // The instance is created lazily under the class lock, so concurrent first calls share one
        // object.
        synchronized (PlayErrorMessageMgr.class) {
            if (instance == null) {
                instance = new PlayErrorMessageMgr();
            }
            playErrorMessageMgr = instance;
        }
        return playErrorMessageMgr;
    }

    private boolean isTraditionalChinese() {
        return ModeContext.isTraditional();
    }

    /**
     * Returns early only when the language matches and the map is non-empty. If the language
     * differs or the map is empty, it reloads from the cache or asset.
     */
    private void ensureLoaded() {
        // ensure err msg is loaded successfully
        boolean isTraditional = isTraditionalChinese();
        if (!isLanguageMismatch() && !StringUtils.isEmptyMap(errorMessages)) {
            return;
        }
        // The cached copy is tried first, and the asset file is used only when the cache is empty
        // or does not parse.
        String jsonStr = readCachedMessage();
        if (!StringUtils.isEmpty(jsonStr) && parseMessages(jsonStr)) {
            // reload data from cache
            lastVersion = readCachedVersion();
            // The stored cache version replaces any "version" value that loadFromJson may have set
            // while parsing.
            languageMode = isTraditional ? LanguageMode.MODE_TW : LanguageMode.MODE_CN;
        } else {
            String assetFileName = isTraditional ? "player_error_code_msg_tw.json" : "player_error_code_msg.json";
            jsonStr = FileUtils.readAssetsFile(QyContext.getAppContext(), assetFileName);
            if (!StringUtils.isEmpty(jsonStr) && parseMessages(jsonStr)) {
                // reload data from assets file
                lastVersion = -1L;
                // The asset has no version, so lastVersion drops to -1, and any server version of
                // 0 or more counts as newer. If both sources fail, languageMode is left unchanged.
                languageMode = isTraditional ? LanguageMode.MODE_TW : LanguageMode.MODE_CN;
            }
        }
    }

    private boolean parseMessages(String json) {
        try {
            // Malformed JSON is logged and reported as false, so callers fall through to their
            // next source.
            JSONObject jsonObj = new JSONObject(json);
            return loadFromJson(jsonObj);
        }
        catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
            return false;
        }
    }

    public static int parseTypeCode(String errorCode) {
        // The split limit of 3 keeps any dashes inside details, so "3-2-404" gives "2" → 2. A
        // missing segment or one that is not a number gives -1.
        String segment = splitSegment(errorCode, 1, 3);
        if (StringUtils.isNotEmpty(segment)) {
            try {
                return Integer.valueOf(segment);
            } catch (NumberFormatException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        return -1;
    }

    public boolean isErrorVisible(String errorCode) {
        ensureLoaded();
        // An error is visible unless the table has a non-null entry whose show_code is something
        // other than 1. Codes that are not in the table count as visible.
        if (errorMessages.containsKey(errorCode)) {
            ErrorMessage errorMsg = errorMessages.get(errorCode);
            return errorMsg == null || errorMsg.show_code == 1;
        } else {
            return true;
        }
    }

    private boolean isLanguageMismatch() {
        boolean isTraditional = isTraditionalChinese();
        // Returns true when the loaded mode is MODE_CN and the current language is simplified, or
        // when it is MODE_TW and the current language is traditional. It returns false otherwise,
        // which includes MODE_NONE.
        switch (languageMode) {
            case MODE_CN: {
                isTraditional ^= true;
                break;
            }
            case MODE_TW:
            {
                break;
            }
            default:
            {
                isTraditional = false;
                break;
            }
        }
        return isTraditional;
    }

    public static String parseDetails(String errorCode) {
        // Everything after the second dash, so "1-1-403-5" gives "403-5".
        return splitSegment(errorCode, 2, 3);
    }

    public static int parseBusinessCode(String errorCode) {
        String segment = splitSegment(errorCode, 0, 3);
        if (StringUtils.isNotEmpty(segment)) {
            try {
                return Integer.valueOf(segment);
            } catch (NumberFormatException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        return -1;
    }

    public void fetchErrorMessages(VPlayResponse.ErrorMessageInfo errorMessageInfo) {
        if (errorMessageInfo == null) return;

        final boolean isTraditional = isTraditionalChinese();
        final long newVersion = errorMessageInfo.code;
        // This skip applies only while the loaded language matches the current one, and only
        // when the version is not newer.
        if (!isLanguageMismatch()) {
            if (newVersion <= lastVersion) {
                return;
            }
        }

        // When the server version is no newer than the cached one, for example 12 against a cached
        // 12, the cached copy is parsed and no request is made.
        long cachedVersion = readCachedVersion();
        if (newVersion <= cachedVersion) {
            String jsonStr = readCachedMessage();
            if (parseMessages(jsonStr)) {
                lastVersion = cachedVersion;
                languageMode = isTraditional ? LanguageMode.MODE_TW : LanguageMode.MODE_CN;
            }
        }
        else {
            // The request is built from the server's version code and message.
            CommonParamsRequest request = new CommonParamsRequest(errorMessageInfo.code, errorMessageInfo.message);
            IPlayerRequestCallBack callback = new IPlayerRequestCallBack() {
                // isTraditional and newVersion are captured when the request is sent, so the reply
                // is stored under the language that was active then, even if the mode has changed
                // since.
                @Override
                public void onSuccess(int tag, Object data) {
                    if (data instanceof String) {
                        String jsonStr = (String) data;
                        // Only a reply that parses is written to the cache, and both keys are
                        // written asynchronously.
                        if (parseMessages(jsonStr)) {
                            String msgKey = isTraditional ? "error_msg_value_tw" : "error_msg_value";
                            String verKey = isTraditional ? "error_msg_version_tw" : "error_msg_version";
                            SPBigStringFileFactory.getInstance(QyContext.getAppContext()).addKeyAsync(msgKey, jsonStr);
                            SPBigStringFileFactory.getInstance(QyContext.getAppContext()).addKeyAsync(verKey, "" + newVersion);

                            lastVersion = newVersion;
                            languageMode = isTraditional ? LanguageMode.MODE_TW : LanguageMode.MODE_CN;
                        }
                    }
                }

                // A failed request changes nothing, so lastVersion stays older and a later call
                // with the same version tries again.
                @Override
                public void onFail(int tag, Object errorMsg) {
                }
            };
            PlayerRequestManager.sendRequest(PlayerSettings.appContext, request, callback);
        }
    }

    public String getErrorMessage(String errorCode, Bundle extra) {
        ensureLoaded();
        // Fallback chain: for "3-2-404" this tries "3-2-404", then "3-2", then "3", then the
        // default entry. A code that does not parse gives business -1, so it tries "-1--1" and
        // "-1".
        String message = getMessageForCode(errorCode, extra);
        if (!TextUtils.isEmpty(message)) {
            return message;
        }

        int businessCode = parseBusinessCode(errorCode);
        String typePrefix = businessCode + "-" + parseTypeCode(errorCode);
        message = getMessageForCode(typePrefix, extra);
        if (!TextUtils.isEmpty(message)) {
            return message;
        }

        message = getMessageForCode("" + businessCode, extra);
        if (!TextUtils.isEmpty(message)) {
            return message;
        }

        message = getDefaultMessage(errorCode, extra);
        return message;
    }

    /**
     * Follows the same key order as getErrorMessage but stops at the first key that is present,
     * even when that entry's jump is empty. It never looks at "default", and it returns "" when no
     * key matches.
     */
    public String getJumpUrl(String errorCode) {
        ensureLoaded();
        int businessCode = parseBusinessCode(errorCode);
        String typePrefix = businessCode + "-" + parseTypeCode(errorCode);
        String generalPrefix = "" + businessCode;

        String jumpUrl = "";
        if (errorMessages.containsKey(errorCode)) {
            ErrorMessage errorMsg = errorMessages.get(errorCode);
            if (errorMsg != null) {
                jumpUrl = errorMsg.jump;
            }
        }
        else if (errorMessages.containsKey(typePrefix)) {
            ErrorMessage errorMsg = errorMessages.get(typePrefix);
            if (errorMsg != null) {
                jumpUrl = errorMsg.jump;
            }
        }
        else if (errorMessages.containsKey(generalPrefix)) {
            ErrorMessage errorMsg = errorMessages.get(generalPrefix);
            if (errorMsg != null) {
                jumpUrl = errorMsg.jump;
            }
        }

        return jumpUrl;
    }

    private String getDefaultMessage(String errorCode, Bundle extra) {
        StringBuilder sb = new StringBuilder();
        ErrorMessage errorMsg = errorMessages.get("default");
        if (errorMsg != null && !TextUtils.isEmpty(errorMsg.message)) {
            sb.append(errorMsg.message);
            // The code is appended unless extra carries withOutCode=true. A null extra keeps the
            // code.
            if (extra == null || (extra != null && !extra.getBoolean("withOutCode", false))) {
                sb.append(" [" + errorCode + "]");
            }
        }
        else {
            // When there is no usable default entry, the string resource is used and the code is
            // always appended, whatever extra says.
            String moreErrInfo = PlayerSettings.appContext.getResources().getString(ResourceUtils.getStringResId("default_play_error_msg"));
            sb.append(moreErrInfo + " [" + errorCode + "]");
        }
        return sb.toString();
    }

    /**
     * Returns "" when the key is missing or its message is empty, which lets getErrorMessage try
     * the next key. The code appended is the key that matched, such as "3-2", not the caller's
     * full code.
     */
    private String getMessageForCode(String errorCode, Bundle extra) {
        if (errorMessages.containsKey(errorCode)) {
            ErrorMessage errorMsg = errorMessages.get(errorCode);
            if (errorMsg != null && !TextUtils.isEmpty(errorMsg.message)) {
                String message = errorMsg.message;
                // isErrorVisible calls ensureLoaded again before it checks show_code.
                if (isErrorVisible(errorCode)) {
                    if (extra == null || (extra != null && !extra.getBoolean("withOutCode", false))) {
                        message = message + " [" + errorCode + "]";
                    }
                }
                return message;
            }
        }
        return "";
    }

    public static boolean isVipRequired(String errorCode) {
        // True only when the first segment parses to 15, so "15-1-0" needs VIP and "15x" does not.
        return parseBusinessCode(errorCode) == 15;
    }

    /**
     * Replaces the existing entries when "data" is present. It returns true even when "data"
     * is missing, so an empty or unrelated object still counts as parsed.
     */
    private boolean loadFromJson(JSONObject root) {
        if (root == null) return false;
        String version = root.optString("version");

        JSONObject dataObj = root.optJSONObject("data");
        if (dataObj != null) {
            errorMessages.clear();
            Iterator<String> keyIter = dataObj.keys();
            while (keyIter.hasNext()) {
                String key = keyIter.next();
                // Values under "data" that are not JSON objects are skipped without any error.
                JSONObject valObj = dataObj.optJSONObject(key);
                if (valObj != null) {
                    ErrorMessage errorMsg = new ErrorMessage();
                    errorMsg.show_code = valObj.optInt("show_code", 0);
                    errorMsg.message = valObj.optString("msg", "");
                    errorMsg.jump = valObj.optString("jump", "");
                    int ifFresh = valObj.optInt("fresh", 0);
                    int ifFeedback = valObj.optInt("feedback", 0);

                    errorMessages.put(key, errorMsg);
                }
            }

            try {
                // lastVersion changes only when "data" exists. A missing or non-numeric "version"
                // is logged and leaves the old value in place.
                lastVersion = Long.valueOf(version);
            } catch (NumberFormatException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        return true;
    }

    private static String splitSegment(String errorCode, int index, int limit) {
        // Null or empty input, and any index past the last segment, give "".
        if (!StringUtils.isEmpty(errorCode)) {
            String[] segments = errorCode.split("-", limit);
            if (segments.length > index) {
                return segments[index];
            }
        }

        return "";
    }

    private PlayErrorMessageMgr() {
    }

    /**
     * One table entry: show_code 1 shows the code after the message, msg is the display text, and
     * jump is a link that may be empty.
     */
    public static class ErrorMessage {
        public int show_code;
        public String message;
        public String jump;
    }

    /**
     * MODE_NONE means no table has been loaded yet, and the other two mark a simplified or
     * traditional table.
     */
    public enum LanguageMode {
        MODE_NONE,
        MODE_CN,
        MODE_TW
    }
}
