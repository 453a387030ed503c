/*
 * Saves and reads the user's chosen bit rate in shared preferences. Feed pages (pageType 2) and
 * all other pages use separate key pairs, and each pair splits mobile from wifi. Saving picks the
 * key from the current network type and offline mode. Reading uses the same choice, falls back to
 * a default-definition preference and then 4, and passes the result through validateRate. That
 * step swaps in the codec's first supported rate when the stored one is not in its list.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.adapter.PlayerStatsProxy;
import com.velreren.baselib.net.NetworkUtils2;

import java.util.List;

import org.teldetix.video.network.FlowDataChecker;
import org.teldetix.video.mode.PlayerRate;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class BitRateStorage
{
    /**
     * These keys are public and not final, so outside code can redirect where rates are stored.
     */
    public static String mobileRateKey = "USER_DATA_CURRENT_DATA_RATE_TYPE";
    public static String wifiRateKey = "USER_WIFI_CURRENT_RATE_TYPE";
    public static String feedMobileRateKey = "FEED_USER_DATA_CURRENT_DATA_RATE_TYPE";
    public static String feedWifiRateKey = "FEED_USER_WIFI_CURRENT_RATE_TYPE";

    /**
     * Only pageType 2 selects the feed keys; every other value, including unknown ones, uses the
     * normal keys.
     */
    public static void saveRate(Context context, int pageType, PlayerRate rate) {
        if (pageType == 2) {
            saveFeedRate(context, rate);
        } else {
            saveNormalRate(context, rate);
        }
    }

    private static void saveNormalRate(Context context, PlayerRate rate) {
        boolean networkValid = FlowDataChecker.isMobileNetwork(NetworkUtils2.getNormalizedNetworkStatus(context));
        boolean offline = PlayerStatsProxy.isOfflineMode();
        // The mobile key is used only on a mobile network outside offline mode; offline playback
        // on mobile is stored under the wifi key.
        String key = networkValid && !offline ? mobileRateKey : wifiRateKey;
        SharedPreferencesFactory.set(context, key, rate.getRate(), true);
    }

    private static void saveFeedRate(Context context, PlayerRate rate) {
        boolean networkValid = FlowDataChecker.isMobileNetwork(NetworkUtils2.getNormalizedNetworkStatus(context));
        boolean offline = PlayerStatsProxy.isOfflineMode();
        String key = networkValid && !offline ? feedMobileRateKey : feedWifiRateKey;
        SharedPreferencesFactory.set(context, key, rate.getRate(), true);
    }

    private static int readNormalRate(Context context) {
        boolean networkValid = FlowDataChecker.isMobileNetwork(NetworkUtils2.getNormalizedNetworkStatus(context));
        // Offline mode is only checked on a mobile network, because off mobile the key is the wifi
        // one whatever it returns.
        boolean offline = networkValid ? PlayerStatsProxy.isOfflineMode() : false;
        String key = networkValid && !offline ? mobileRateKey : wifiRateKey;
        int rate = SharedPreferencesFactory.get(context, key, -1);
        // -1 means nothing was saved for this network. The read then falls back to the
        // default_definition preference for the same network, and to 4 if that is also missing.
        if (rate == -1) {
            String defKey = networkValid && !offline ? "default_definition_data" : "default_definition_wifi";
            rate = SharedPreferencesFactory.get(context, defKey, 4);
        }
        return validateRate(rate);
    }

    public static int getRate(Context context, int pageType) {
        // A null context returns 4 straight away, without checking the codec's rate list.
        if (context == null) {
            return 4;
        }
        if (pageType == 2) {
            return readFeedRate(context);
        }
        return readNormalRate(context);
    }

    /**
     * Keeps the rate if the codec lists it, otherwise returns the first listed rate. For example,
     * stored 8 with list [4, 16] gives 4. A null or empty list returns the input unchanged.
     */
    private static int validateRate(int defaultRate) {
        List<PlayerRate> playerRateList = DLController.getInstance().getCodecRuntimeStatus().mRateList;
        if (null != playerRateList && playerRateList.size() > 0) {
            for (PlayerRate rate : playerRateList) {
                if (rate.getRate() == defaultRate) {
                    return defaultRate;
                }
            }
            defaultRate = playerRateList.get(0).getRate();
        }
        return defaultRate;
    }

    private static int readFeedRate(Context context) {
        boolean networkValid = FlowDataChecker.isMobileNetwork(NetworkUtils2.getNormalizedNetworkStatus(context));
        boolean offline = networkValid ? PlayerStatsProxy.isOfflineMode() : false;
        String key = networkValid && !offline ? feedMobileRateKey : feedWifiRateKey;
        int rate = SharedPreferencesFactory.get(context, key, -1);
        if (rate == -1) {
            // Feed pages fall back to their own feed_definition defaults, not the
            // default_definition keys.
            String defKey = networkValid && !offline ? "feed_definition_data" : "feed_definition_wifi";
            rate = SharedPreferencesFactory.get(context, defKey, 4);
        }
        return validateRate(rate);
    }
}
