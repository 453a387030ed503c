/*
 * Holds process-wide player settings in one lazily created instance: native-library choices,
 * partner and ad flags, ad client ids and the current client type. setIQIYIClientType turns an int
 * into an IQIYIClientType through getClientType, and useSP and excludeLiveNet6 then classify that
 * type. initJson rebuilds mHasMap, a table from library name to URL, out of a JSON string. The
 * other members are plain getters and setters that do no validation.
 */
package org.velreren.android.corejar.strategy;

import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerStrategy {
    public static final String CLIENT_CARTOON = "GPhone_client_cartoon";
    public static final String PARTNER_2345_YINGSHI = "GPhone_player_apk_yingshi";
    public static final String PARTNER_BOTAIVEHI = "GPhone_trd_botaivehi";
    public static final String PARTNER_COMIC = "GPhone_comic";
    public static final String PARTNER_KAIXUN = "GPhone_trd_kaixun";
    public static final String PARTNER_OPPO = "GPhone_sdk_oppo";
    public static final String PARTNER_SJBAIDU_APK = "GPhone_player_apk_baidu";
    public static final String PARTNER_XIAOMI_APK = "GPhone_player_apk_xiaomi";
    /**
     * A mutable static, shared by all code in the process rather than held per instance.
     */
    public static String THIRD_COORPERATION_PACKAGE = "";
    private int cupidClient;
    private int cupidClientType;
    /**
     * Null until initJson runs; each call to initJson replaces it with a new map.
     */
    public HashMap<String, String> mHasMap;
    private boolean use64bitLib;
    private boolean useArmV7;
    private boolean useLocalFullSo;
    private boolean isThirdPartner = false;
    private int volumeStrategy = 0;
    private int advertisingStrategy = 0;
    private boolean isNeedShowJumpAd = false;
    private boolean isOtherProcessPlay = false;
    /**
     * Starts as BASELINE because getClientType(0) returns BASELINE.
     */
    private IQIYIClientType mIQIYIClientType = IQIYIClientType.getClientType(0);

    /**
     * Under JVM class-initialization rules, the holder class loads and builds the instance on the
     * first getInstance call.
     */
    static class SinglerHolder {
        static PlayerStrategy instance = new PlayerStrategy();
    }

    public static PlayerStrategy getInstance() {
        if (SinglerHolder.instance == null) {
            SinglerHolder.instance = new PlayerStrategy();
        }
        return SinglerHolder.instance;
    }

    private PlayerStrategy() {
    }

    public boolean isNeedShowJumpAd() {
        return this.isNeedShowJumpAd;
    }

    public void setNeedShowJumpAd(boolean isNeedShowJumpAd) {
        this.isNeedShowJumpAd = isNeedShowJumpAd;
    }

    public boolean isUse64bitLib() {
        return this.use64bitLib;
    }

    public void setUse64bitLib(boolean use64bitLib) {
        this.use64bitLib = use64bitLib;
    }

    public boolean isUseArmV7() {
        return this.useArmV7;
    }

    public void setUseArmV7(boolean useArmV7) {
        this.useArmV7 = useArmV7;
    }

    public boolean isUseLocalFullSo() {
        return this.useLocalFullSo;
    }

    public void setUseLocalFullSo(boolean useLocalFullSo) {
        this.useLocalFullSo = useLocalFullSo;
    }

    public boolean isThirdPartner() {
        return this.isThirdPartner;
    }

    public void setThirdPartner(boolean thirdPartner) {
        this.isThirdPartner = thirdPartner;
    }

    public int getVolumeStrategy() {
        return this.volumeStrategy;
    }

    public void setVolumeStrategy(int volumeStrategy) {
        this.volumeStrategy = volumeStrategy;
    }

    public int getAdvertisingStrategy() {
        return this.advertisingStrategy;
    }

    public void setAdvertisingStrategy(int advertisingStrategy) {
        this.advertisingStrategy = advertisingStrategy;
    }

    public int getCupidClient() {
        return this.cupidClient;
    }

    public void setCupidClient(int cupidClient) {
        this.cupidClient = cupidClient;
    }

    public int getCupidClientType() {
        return this.cupidClientType;
    }

    public void setCupidClientType(int cupidClientType) {
        this.cupidClientType = cupidClientType;
    }

    public boolean isOtherProcessPlay() {
        return this.isOtherProcessPlay;
    }

    public void setOtherProcessPlay(boolean otherProcessPlay) {
        this.isOtherProcessPlay = otherProcessPlay;
    }

    public IQIYIClientType getIQIYIClientType() {
        return this.mIQIYIClientType;
    }

    public void setIQIYIClientType(int value) {
        // Goes through getClientType, so 10 or any unlisted code stores BASELINE.
        this.mIQIYIClientType = IQIYIClientType.getClientType(value);
    }

    /**
     * True for every CLIENT_ type plus GAMELIVE, ANIME, PAOPAO and MOVIE_TICKET_APP.
     * setIQIYIClientType can never store MI_PLUGIN, so every reachable type returns true from
     * exactly one of this method and excludeLiveNet6.
     */
    public boolean useSP() {
        switch (this.mIQIYIClientType) {
            case CLIENT_TOUTIAO:
            case CLIENT_DONGHUAWU:
            case CLIENT_QIXIU:
            case CLIENT_A71_TVGUO:
            case GAMELIVE:
            case ANIME:
            case PAOPAO:
            case MOVIE_TICKET_APP:
            case CLIENT_QYKNOWLEDGE:
            case CLIENT_GPLAY:
            case CLIENT_GAMELIVE:
            case CLIENT_MALL:
            case CLIENT_COMICS:
            case CLIENT_PPS:
                return true;
            default:
                return false;
        }
    }

    /**
     * True for BASELINE and every PLUGIN_ type; MI_PLUGIN appears in neither this list nor
     * useSP's.
     */
    public boolean excludeLiveNet6() {
        switch (this.mIQIYIClientType) {
            case BASELINE:
            case PLUGIN_QIXIU:
            case PLUGIN_PAOPAO:
            case PLUGIN_SHANGCHENG:
            case PLUGIN_DIANYINGPIAO:
            case PLUGIN_DONGMAN:
            case PLUGIN_GAMELIVE:
            case PLUGIN_MOVIE_PARTY:
            case PLUGIN_GAME_CENTER:
            case PLUGIN_QYKNOWLEDGE:
                return true;
            default:
                return false;
        }
    }

    /**
     * Expects an object whose "os_array" array holds objects with "so_name" and "so_url". A pair
     * is skipped when StringUtils.isEmpty holds for either value, and a later duplicate so_name
     * overwrites the earlier URL: two entries named a with URLs u1 then u2 leave a mapped to u2.
     */
    public void initJson(String json) {
        // The map is created before parsing, so malformed JSON leaves an empty map rather than
        // null or the old table.
        this.mHasMap = new HashMap<>();
        try {
            JSONArray array = new JSONObject(json).getJSONArray("os_array");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    if (object != null) {
                        // getString throws when a key is absent, which ends the loop; entries
                        // already added stay in the map and the rest are lost.
                        String libraryName = object.getString("so_name");
                        String libraryUrl = object.getString("so_url");
                        if (!StringUtils.isEmpty(libraryName) && !StringUtils.isEmpty(libraryUrl)) {
                            this.mHasMap.put(libraryName, libraryUrl);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
