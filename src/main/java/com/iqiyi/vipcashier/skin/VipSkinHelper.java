/*
 * Keeps one process-wide skin in the static skinData and applies it to ThemeManager. preloadSkin
 * fills skinData from the local cache file, or from the bundled raw resource when the file yields
 * nothing, and then starts a background fetch. A non-null network result replaces skinData, and
 * its parser has already saved the response for the next start. Both apply methods first fall back
 * to the raw resource when skinData or its vipMap is missing. They then pick a value group and a
 * key map by vip type or "common" and by light or dark mode.
 */
package com.iqiyi.vipcashier.skin;

import android.content.Context;

import com.iqiyi.basepay.api.PayApi;
import com.iqiyi.basepay.log.PayLogger;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.SkinUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.skinconfig.BackAction;
import com.iqiyi.vipcashier.skinconfig.BrowseAction;
import com.iqiyi.vipcashier.skinconfig.CommentAction;
import com.iqiyi.vipcashier.skinconfig.CommonDarkSkinMap;
import com.iqiyi.vipcashier.skinconfig.CopyAction;
import com.iqiyi.vipcashier.skinconfig.DeleteAction;
import com.iqiyi.vipcashier.skinconfig.DownloadAction;
import com.iqiyi.vipcashier.skinconfig.FollowAction;
import com.iqiyi.vipcashier.skinconfig.ShareCardAction;
import com.iqiyi.vipcashier.skinconfig.SkinManager;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class VipSkinHelper {

    /**
     * Shared by every method here and replaceable from the network thread at any time after
     * preloadSkin.
     */
    public static VipSkinData skinData;
    /**
     * Name of the private cache file, written by VipSkinDataParser and read by loadCachedSkin.
     */
    public static String skinCacheKey = "vvpp-skin-name";

    public static void preloadSkin() {
        // The cache is read on the calling thread before the fetch thread starts, so skinData is
        // set when this returns unless both local sources fail.
        loadCachedSkin();

        Thread skinThread = new Thread(new Runnable() {
            @Override
            public void run() {
                fetchSkinFromNet();
            }
        }, "initFromNet");
        skinThread.start();
    }

    /**
     * Loads the skin from the local file, falling back to the bundled raw resource.
     */
    private static void loadCachedSkin() {
        // readSkinFromLocalFile returns "" for a missing file, a missing context or a read error,
        // and each of these falls through to the raw resource.
        String cacheResponse = readSkinFromLocalFile(skinCacheKey);
        if (CommonUtils.isEmpty(cacheResponse)) {
            cacheResponse = readRawSkinResource(R.raw.android_skin_qypay);
            PayLogger.log("skinlog", "readVipSkin From Res");
        } else {
            PayLogger.log("skinlog", "readVipSkin From Local File");
        }
        if (!CommonUtils.isEmpty(cacheResponse)) {
            try {
                JSONObject obj = new JSONObject(cacheResponse);
                skinData = new VipSkinData();
                skinData.parse(obj, true);
            } catch (JSONException e) {
                // A parse failure leaves skinData null, which makes the apply methods try
                // loadDefaultSkin.
                skinData = null;
            }
        } else {
            skinData = null;
        }
    }

    public static void fetchSkinFromNet() {
        if(!CommonUtils.isNetworkAvailable((Context) null)) {
            return;
        }
        PayLogger.log("skinlog", "initFromNet");

        HttpRequest<VipSkinData> request = SkinProvider.buildRequest();
        // A null request means nothing is sent.
        if(request == null) {
            return;
        }
        request.sendRequest(new INetworkCallback<VipSkinData>() {
            @Override
            public void onResponse(VipSkinData response) {
                // A null response, such as one VipSkinDataParser rejected, keeps the current skin,
                // and network errors are ignored.
                if (response != null) {
                    skinData = response;
                }
            }

            @Override
            public void onErrorResponse(Exception e) {

            }
        });
    }

    /**
     * Reads only the bundled raw resource and skips the local file.
     */
    private static void loadDefaultSkin() {
        String cacheResponse = readRawSkinResource(R.raw.android_skin_qypay);
        if (!CommonUtils.isEmpty(cacheResponse)) {
            PayLogger.log("skinlog", "readVipSkin From Res default");
            try {
                JSONObject obj = new JSONObject(cacheResponse);
                skinData = new VipSkinData();
                skinData.parse(obj, true);
            } catch (JSONException e) {
                skinData = null;
            }
        } else {
            skinData = null;
        }
    }

    public static void applyVipTypeSkin(Context context, String vipType, boolean isSystemDark) {
        // Retries from the raw resource once; if that also fails, nothing is applied.
        if (skinData == null || skinData.vipMap == null) {
            loadDefaultSkin();
        }
        if (skinData == null || skinData.vipMap == null) {
            //No skin cached by either net or local
            return;
        } else {
            Map<String, String> skinMap = new HashMap<>();
            // The vip type and dark mode select the key map. For example, "4" in dark mode uses
            // CopyAction's map, and any type other than 13, 4 or 56 uses SkinManager or
            // CommentAction.
            if ("13".equals(vipType)) {
                if (isSystemDark) {
                    skinMap = DeleteAction.getSkinMap();
                } else {
                    skinMap = ShareCardAction.getSkinMap();
                }
            } else if("4".equals(vipType)){
                if (isSystemDark) {
                    skinMap = CopyAction.getSkinMap();
                } else {
                    skinMap = DownloadAction.getSkinMap();
                }
            } else if ("56".equals(vipType)) {
                if (isSystemDark) {
                    skinMap = BrowseAction.getSkinMap();
                } else {
                    skinMap = BackAction.getSkinMap();
                }
            } else {
                if (isSystemDark) {
                    skinMap = SkinManager.getSkinMap();
                } else {
                    skinMap = CommentAction.getSkinMap();
                }
            }

            // A vip type with no group in vipMap leaves ThemeManager untouched.
            VipSkinData.VipSkinValueGroups group = skinData.vipMap.get(vipType);
            if (group != null) {
                if (isSystemDark) {
                    ThemeManager.getInstance().setVipSkin(group.darkColors, skinMap, group.darkUrls);
                } else {
                    ThemeManager.getInstance().setVipSkin(group.lightColors, skinMap, group.lightUrls);
                }
            }
        }
    }

    public static void applyCommonSkin(Context context, boolean isSystemDark) {
        // initSkin runs before the skin checks, so it happens even when no skin is found.
        SkinUtils.initSkin(context);

        if (skinData == null || skinData.vipMap == null) {
            loadDefaultSkin();
        }
        if (skinData == null || skinData.vipMap == null) {
            //No skin cached by either net or local
            return;
        }

        // The shared group is stored under the key "common", which VipSkinDataParser requires in
        // every accepted response.
        VipSkinData.VipSkinValueGroups group = skinData.vipMap.get("common");
        if (group != null) {
            if (isSystemDark) {
                ThemeManager.getInstance().setCommonSkin(group.darkColors,
                        CommonDarkSkinMap.getSkinMap(), group.darkUrls);
            } else {
                ThemeManager.getInstance().setCommonSkin(group.lightColors, FollowAction.getSkinMap(), group.lightUrls);
            }
        }
    }

    /**
     * Reads the skin data from a raw resource.
     *
     * @param id resource id
     * @return response string
     */
    private static String readRawSkinResource(int id) {
        InputStream inputStream = null;
        // A missing context makes the next call throw, and the catch turns that into "".
        Context mContext = PayApi.getInstance().context;
        try {
            inputStream = mContext.getResources().openRawResource(id);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        try {
            // The buffer is sized by available() and filled with a single read, and a read of zero
            // bytes returns "".
            byte[] read = new byte[inputStream.available()];
            if (inputStream.read(read) > 0) {
                String response = new String(read, "UTF-8");
                if (CommonUtils.isEmpty(response)) {
                    return "";
                } else {
                    return response;
                }
            } else {
                return "";
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            // The stream is closed on every path once it has been opened.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String readSkinFromLocalFile(String fileName) {
        try {
            if(PayApi.getInstance().context == null) {
                return "";
            }
            // A missing file throws here, and the catch returns "".
            FileInputStream in = PayApi.getInstance().context.openFileInput(fileName);
            int lenght = in.available();
            byte[] buffer = new byte[lenght];
            in.read(buffer);
            String res = EncodingUtils.getString(buffer, "encoding");
            PayLogger.log("skinlog", "readVipSkinFromLocalFile Success!");
            return res;
        } catch (Exception e) {
            PayLogger.log("skinlog", "readVipSkinFromLocalFile Failed!");
            return "";
        }
    }

    public static void saveSkinToLocalFile(String fileName, String file) {
        try {
            // Empty content or a missing context is skipped silently and leaves any existing file
            // as it was.
            if (CommonUtils.isEmpty(file) || PayApi.getInstance().context == null) {
                return;
            }
            // MODE_PRIVATE replaces the existing file rather than appending to it.
            FileOutputStream fos = PayApi.getInstance().context.openFileOutput(fileName, Context.MODE_PRIVATE);
            // 将要写入的字符串转换为byte数组
            byte[] bytes = file.getBytes();
            fos.write(bytes);
            fos.close();
            PayLogger.log("skinlog", "saveVipSkinToLocalFile Success!");
        } catch (IOException e) {
            PayLogger.log("skinlog", "saveVipSkinToLocalFile Failed!");
        }
    }
}
