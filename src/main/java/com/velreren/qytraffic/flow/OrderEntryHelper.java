/*
 * Decides whether the order entry is shown on the player and on the My main page, and builds the
 * H5 order-page URL for each. Each URL is the configured H5 base, then entry (checked against
 * orderEntries), province, and a localCarrier code taken from the detected operator. Player URLs
 * can also carry the operator's own order URL, URL-encoded. Every decision branches on the network
 * state: Wi-Fi is tested first, then mobile data, and anything else is treated as no network.
 * Inputs come from TrafficSettings, LocProvStore and operator detection, and the class keeps no
 * state beyond the entry list.
 */
package com.velreren.qytraffic.flow;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.qytraffic.basewrapper.ExceptionUtils2;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
import com.velreren.qytraffic.basewrapper.OperatorUtil.OPERATOR;
import com.velreren.qytraffic.network.LocProvStore;
import com.velreren.qytraffic.network.NetworkTypeHelper;
import com.velreren.qytraffic.network.OperatorHelper;
import com.velreren.qytraffic.network.TrafficLog;
import com.velreren.qytraffic.state.TrafficBase;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 该类主要包含入口的判断逻辑{@code isOrderEntryShown*}以及拼接各种入口和场景下的订单URL。
 */
public class OrderEntryHelper extends TrafficBase {

    /**
     * Accepted entry values. Index 0 is the fallback that resolveOrderEntry returns, so whatever
     * sits first in this array becomes the default entry.
     */
    private static final String[] orderEntries = new String[]{
            "player", "half_ply", "full_ply", "cache_data", "my_data", "live_ply", "sy_service", "navi_service", "dx_dfz"
    };

    /// 构造各种场景下的URL开始.

    /**
     * 拼接订单页URL：入口、省份及本地运营商。
     */
    public static String buildOrderPageUrl(Context context, String entry) {
        // Example: base B, entry half_ply, province P and an operator that matches no case give
        // B?entry=half_ply&province=P&localCarrier=0. The province is appended exactly as
        // TrafficSettings returns it.
        StringBuilder builder = new StringBuilder(TrafficSettings.getH5Url(context));
        builder.append("?entry=").append(resolveOrderEntry(entry));
        builder.append("&province=").append(TrafficSettings.getProvince());
        // localCarrier is appended last, so callers that extend this URL add their own parameters
        // after it, each with a leading &.
        appendLocalCarrier(context, builder);
        return builder.toString();
    }

    /**
     * 拼接订单页URL，与{@link #buildOrderPageUrl(Context, String)}相同。
     */
    public static String buildCachedOrderPageUrl(Context context, String entry) {
        StringBuilder builder = new StringBuilder(TrafficSettings.getH5Url(context));
        builder.append("?entry=").append(resolveOrderEntry(entry));
        builder.append("&province=").append(TrafficSettings.getProvince());
        appendLocalCarrier(context, builder);
        return builder.toString();
    }

    /**
     * 是否显示cell的入口
     *
     * @param context
     */
    public static boolean hasCellularOrderInfo(Context context) {
        // Reads only the stored cellular entry switch and ignores context.
        // hasCellularOrderInfoForPlayer reads the same switch, so both return the same value.
        return TrafficSettings.isEntryCellular();
    }

    /**
     * 播放页是否显示cell的入口
     *
     * @param context
     */
    public static boolean hasCellularOrderInfoForPlayer(Context context) {
        return TrafficSettings.isEntryCellular();
    }

    /**
     * 是否显示wifi的入口
     *
     * @param context
     */
    public static boolean hasWifiOrderInfo(Context context) {
        // Reads only the stored Wi-Fi entry switch; context is not used.
        return TrafficSettings.isEntryWifi();
    }

    /**
     * The three matched OPERATOR cases append 1, 3 and 2 in switch order, and any other operator
     * appends 0. Every URL built here therefore carries a localCarrier value.
     */
    private static void appendLocalCarrier(Context context, StringBuilder builder) {
        OPERATOR currentOperator = OperatorHelper.detectOperator(context);
        switch (currentOperator) {
            case China_Mobile:
                builder.append("&localCarrier=1");
                break;
            case China_Telecom:
                builder.append("&localCarrier=3");
                break;
            case China_Unicom:
                builder.append("&localCarrier=2");
                break;
            default:
                builder.append("&localCarrier=0");
                break;
        }
    }

    /**
     * "我的-首页"入口的订单URL，按当前网络选择。
     *
     * @param context
     */
    public static String getOrderPageUrlForMyMain(Context context, String entry) {
        String flowUrl;
        // Uses getNetworkStatusCompat, while the isOrderEntryShown methods use getNetworkStatus.
        if (NetworkTypeHelper.getNetworkStatusCompat(context) == NetworkStatus.WIFI) {
            boolean isOpenInCulluar = TrafficSettings.isOpenInCellular(context);
            TrafficLog.logInfo("SettingFlow", "isOpenInCulluar = " + isOpenInCulluar);
            // On Wi-Fi, the isOpenInCellular setting picks the branch rather than the cellular
            // entry switch. Both builders assemble the same parameters, so the branch mainly
            // changes which message is logged.
            if (isOpenInCulluar) {
                flowUrl = buildOrderPageUrl(context, entry);
                TrafficLog.logInfo("SettingFlow", "getTrafficOrderPageUrlForMyMain from wifi,use cached 4G info:", flowUrl);
            } else {
                flowUrl = buildCachedOrderPageUrl(context, entry);
                TrafficLog.logInfo("SettingFlow", "getTrafficOrderPageUrlForMyMain from wifi:", flowUrl);
            }
        } else if (NetworkTypeHelper.isMobileNetwork(context)) {
            if (hasCellularOrderInfo(context)) {
                flowUrl = buildOrderPageUrl(context, entry);
                TrafficLog.logInfo("SettingFlow", "getTrafficOrderPageUrlForMyMain from celluar:", flowUrl);
            } else {
                flowUrl = buildCachedOrderPageUrl(context, entry);
                TrafficLog.logInfo("SettingFlow", "getTrafficOrderPageUrlForMyMain from celluar,use cached wifi info:", flowUrl);
            }
        } else {
            if (hasCellularOrderInfo(context)) {
                flowUrl = buildOrderPageUrl(context, entry);
                TrafficLog.logInfo("SettingFlow", "getTrafficOrderPageUrlForMyMain from no network,use cached 4G info:", flowUrl);
            } else {
                flowUrl = buildCachedOrderPageUrl(context, entry);
                TrafficLog.logInfo("SettingFlow", "getTrafficOrderPageUrlForMyMain from no network,use cached wifi info:", flowUrl);
            }
        }
        return flowUrl;
    }

    /// 构造各种场景下的URL 结束.

    /**
     * 播放页入口的订单URL，按当前网络选择。
     *
     * @param context
     */
    public static String getOrderPageUrlForPlayer(Context context, String entry) {
        String flowUrl;
        // In any network state, a true cellular switch selects
        // buildOrderPageUrlForPlayerInCellular, which adds the operator's order URL. Otherwise the
        // plain order page is returned.
        if (NetworkTypeHelper.getNetworkStatusCompat(context) == NetworkStatus.WIFI) {
            if (hasCellularOrderInfoForPlayer(context)) {
                flowUrl = buildOrderPageUrlForPlayerInCellular(context, entry);
                TrafficLog.logInfo("SettingFlow", "getTrafficOrderPageUrlForPlayer from wifi,has cached 4G info,use 4G order url");
            } else {
                flowUrl = buildCachedOrderPageUrl(context, entry);
            }
            TrafficLog.logInfo("SettingFlow", "getTrafficOrderPageUrlForPlayer from wifi:", flowUrl);
        } else if (NetworkTypeHelper.isMobileNetwork(context)) {
            if (hasCellularOrderInfoForPlayer(context)) {
                flowUrl = buildOrderPageUrlForPlayerInCellular(context, entry);
                TrafficLog.logInfo("SettingFlow", "getTrafficOrderPageUrlForPlayer from celluar:", flowUrl);
            } else {
                flowUrl = buildCachedOrderPageUrl(context, entry);
                TrafficLog.logInfo("SettingFlow", "getTrafficOrderPageUrlForPlayer from celluar,use cached wifi info:", flowUrl);
            }
        } else {
            if (hasCellularOrderInfoForPlayer(context)) {
                flowUrl = buildOrderPageUrlForPlayerInCellular(context, entry);
                TrafficLog.logInfo("SettingFlow", "getTrafficOrderPageUrlForPlayer from no network,use cached 4G info:", flowUrl);
            } else {
                flowUrl = buildCachedOrderPageUrl(context, entry);
                TrafficLog.logInfo("SettingFlow", "getTrafficOrderPageUrlForPlayer from no network,use cached wifi info:", flowUrl);
            }
        }
        return flowUrl;
    }

    /**
     * 订单页URL后附上当前运营商的订购URL
     */
    public static String buildOrderPageUrlForPlayerInCellular(Context context, String entry) {
        // Starts from the full order-page URL, so the operator parameter follows localCarrier.
        // Example: ...&localCarrier=1&cmccOrderUrl= with nothing after it when LocProvStore holds
        // no cmcc URL.
        String flowUrl = buildOrderPageUrl(context, entry);
        StringBuilder builder = new StringBuilder(flowUrl);
        buildFlowUrlWithCarrierOrderUrl(context, builder);
        TrafficLog.logInfo("SettingFlow", "buildFlowOrderPageUrlForPlayerInCellaur:", builder.toString());
        return builder.toString();
    }

    /**
     * 按当前运营商附加对应的订购URL
     *
     * @param builder
     */
    private static void buildFlowUrlWithCarrierOrderUrl(Context context, StringBuilder builder) {
        // The operator is detected a second time here. Each matched case appends its parameter
        // name even when the stored URL is empty, leaving the value blank, and any other operator
        // appends nothing.
        OPERATOR currentOperator = OperatorHelper.detectOperator(context);
        switch (currentOperator) {
            case China_Mobile:
                builder.append("&cmccOrderUrl=");
                String cmccUrl = LocProvStore.getLocProv(context, "cmcc");
                if (!TextUtils.isEmpty(cmccUrl)) builder.append(encodeOrderUrl(cmccUrl));
                break;
            case China_Telecom:
                builder.append("&ctccOrderUrl=");
                String ctccUrl = LocProvStore.getLocProv(context, "ctcc");
                if (!TextUtils.isEmpty(ctccUrl)) builder.append(encodeOrderUrl(ctccUrl));
                break;
            case China_Unicom:
                builder.append("&cuccOrderUrl=");
                String cuccUrl = LocProvStore.getLocProv(context, "cucc");
                // As in buildJumpTextUrl, the stored URL is URL encoded before it is appended.
                if (!TextUtils.isEmpty(cuccUrl)) builder.append(encodeOrderUrl(cuccUrl));
                break;
            default:
                break;
        }
    }

    /**
     * Encodes in UTF-8 form style: spaces become +, and & and = are escaped, so the nested URL
     * stays a single parameter value. On UnsupportedEncodingException it logs the exception and
     * returns the URL unchanged.
     */
    private static String encodeOrderUrl(String url) {
        try {
            return URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            ExceptionUtils2.logThrowable(e);
            return url;
        }
    }

    /**
     * 播放页是否显示订购入口
     *
     * @param context
     */
    public static boolean isOrderEntryShownForPlayer(Context context) {
        // Every branch ends up as hasWifiOrderInfo || hasCellularOrderInfoForPlayer. On mobile
        // data the cellular switch is read first and the Wi-Fi switch only when it is false, which
        // changes only the log lines.
        boolean isShown = false;
        if (NetworkTypeHelper.getNetworkStatus(context) == NetworkStatus.WIFI) {
            isShown = hasWifiOrderInfo(context) || hasCellularOrderInfoForPlayer(context);
            TrafficLog.logInfo("SettingFlow", "isShowOrderEntryForPlayer from wifi:", isShown);
        } else if (NetworkTypeHelper.isMobileNetwork(context)) {
            isShown = hasCellularOrderInfoForPlayer(context);
            TrafficLog.logInfo("SettingFlow", "isShowOrderEntryForPlayer from celluar:", isShown);
            if (!isShown) {
                isShown = hasWifiOrderInfo(context);
                TrafficLog.logInfo("SettingFlow", "isShowOrderEntryForPlayer from celluar,use cached wifi entry:", isShown);
            }
        } else {
            isShown = hasWifiOrderInfo(context) || hasCellularOrderInfoForPlayer(context);
            TrafficLog.logInfo("SettingFlow", "isShowOrderEntryForPlayer from no network:", isShown);
        }
        return isShown;
    }

    /**
     * 拼接带运营商订购地址的跳转URL
     *
     * @param context
     * @param directUrl 运营商的订购页面URL。
     * @param orderType 运营商类型：cmcc、cucc或ctcc，其他类型直接返回directUrl。
     */
    public static String buildJumpTextUrl(Context context, String directUrl, String orderType, String entry) {
        // Returns directUrl as given, possibly null or empty, when context is null or when
        // directUrl or orderType is empty. No order-page URL is built in that case.
        if (context == null || TextUtils.isEmpty(directUrl) || TextUtils.isEmpty(orderType)) {
            return directUrl;
        }
        String jumpTextUrl = buildOrderPageUrl(context, entry);
        StringBuilder builder = new StringBuilder(jumpTextUrl);
        // If encoding throws, the exception is logged and the builder is returned as it stands,
        // ending in the parameter name with no value.
        try {
            // Example: orderType cucc with directUrl a/b?x=1 appends &cuccOrderUrl=a%2Fb%3Fx%3D1
            // after the localCarrier parameter. The type match is exact and case-sensitive.
            if ("cmcc".equals(orderType)) {
                builder.append("&cmccOrderUrl=");
                builder.append(URLEncoder.encode(directUrl, "utf-8"));
            } else if ("cucc".equals(orderType)) {
                builder.append("&cuccOrderUrl=");
                builder.append(URLEncoder.encode(directUrl, "utf-8"));
            } else if ("ctcc".equals(orderType)) {
                builder.append("&ctccOrderUrl=");
                builder.append(URLEncoder.encode(directUrl, "utf-8"));
            } else {
                return directUrl;
            }
        } catch (UnsupportedEncodingException e) {
            ExceptionUtils2.logThrowable(e);
        }
        TrafficLog.logInfo("SettingFlow", "buildJumpTextUrl:", builder.toString());
        return builder.toString();
    }

    // 不在列表中的入口使用默认入口 player
    private static String resolveOrderEntry(String expectedEntry) {
        String resolvedEntry = orderEntries[0];
        if (!TextUtils.isEmpty(expectedEntry)) {
            TrafficLog.logInfo("SettingFlow", "input order entry:", expectedEntry);
            // Exact, case-sensitive match: half_ply is kept, while Half_ply or any unlisted value
            // falls back to orderEntries[0]. A null or empty input skips the search and logs an
            // error line.
            for (int i = 0; i < orderEntries.length; i++) {
                if (expectedEntry.equals(orderEntries[i])) {
                    resolvedEntry = expectedEntry;
                    break;
                }
            }
        } else {
            TrafficLog.logInfo("SettingFlow", "fatal error:input order entry is null");
        }
        TrafficLog.logInfo("SettingFlow", "order entry:", resolvedEntry);
        return resolvedEntry;
    }

    /**
     * "我的-首页"是否显示订购入口
     *
     * @param context
     */
    public static boolean isOrderEntryShownForMyMain(Context context) {
        // Same branching as isOrderEntryShownForPlayer, but using hasCellularOrderInfo. Both read
        // the same cellular switch, so the two methods return the same result for the same network
        // state.
        boolean isShown = false;
        if (NetworkTypeHelper.getNetworkStatus(context) == NetworkStatus.WIFI) {
            isShown = hasWifiOrderInfo(context) || hasCellularOrderInfo(context);
            TrafficLog.logInfo("SettingFlow", "isShowOrderEntryForMyMain from wifi:", isShown);
        } else if (NetworkTypeHelper.isMobileNetwork(context)) {
            isShown = hasCellularOrderInfo(context);
            TrafficLog.logInfo("SettingFlow", "isShowOrderEntryForMyMain from celluar:", isShown);
            if (!isShown) {
                isShown = hasWifiOrderInfo(context);
                TrafficLog.logInfo("SettingFlow", "isShowOrderEntryForMyMain from celluar,use cached wifi entry:", isShown);
            }
        } else {
            isShown = hasWifiOrderInfo(context) || hasCellularOrderInfo(context);
            TrafficLog.logInfo("SettingFlow", "isShowOrderEntryForMyMain from no network:", isShown);
        }
        return isShown;
    }
}
