/*
 * Sends traffic pingbacks for player events. Each deliver method posts a job through
 * JobManagerUtils, and the job builds a delayed, guaranteed POST pingback to the flux path. The
 * pingback carries the event, the flow type, the player core version, the video id, a timestamp
 * and the network code. The two methods differ only in the key that carries the event: action for
 * user actions and jni_act for native actions.
 */
package org.velreren.android.coreplayer.utils;

import com.iqiyi.video.qyplayersdk.adapter.PlayerStatsProxy;
import com.norvabex.player.mctoplayer.PumaPlayer;
import com.velreren.baselib.net.NetworkUtils2;
import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.network.FlowDataChecker;
import org.teldetix.video.mode.PlayerSettings;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.basecore.jobquequ.JobManagerUtils;

public class PlayerTrafficeTool {
    private static final String TAG = "PlayerTrafficeTool";

    /** The traffic pingback's path, under the app's pingback host (PingbackManager.setPingbackHost). */
    public static final String PINGBACK_URL_FLUX = "/v5/ypt/flux_manager?";
    /**
     * Sent as req_src on every traffic pingback.
     */
    public static final String SRC_MODULE = "AndroidQYPlayer";
    /**
     * The ACTION_ values are passed as the action parameter of
     * deliverUserActionTrafficeStatistics.
     */
    public static final String ACTION_PLAY = "pl_continue_play";
    public static final String ACTION_HOME_OUT = "pl_home_out";
    public static final String ACTION_HOME_IN = "pl_home_in";
    public static final String ACTION_SETTING_NOTICE = "pl_setting";
    public static final String ACTION_NETWORK_LAYER_SHOW_NO = "pl_network_layer_no";
    public static final String ACTION_NETWORK_LAYER_SHOW_MOBILE = "pl_network_layer_mobile";
    public static final String ACTION_NETWORK_LAYER_SHOW_WIFI = "pl_network_layer_wifi";    
    public static final String ACTION_NETWORK_CHANGE = "pl_network_change";
    
    /**
     * The JNI_ACTION_ values are passed as the jni_act parameter of
     * deliverJniActionTrafficeStatistics.
     */
    public final static String JNI_ACTION_PAUSE = "pause";
    public final static String JNI_ACTION_RESUME = "resume";
    public final static String JNI_ACTION_STOPLOAD = "stopLoad";
    public final static String JNI_ACTION_STARTLOAD = "startLoad";    
    public final static String JNI_ACTION_SET_FLOW_STATE = "set_flow_state:";
    public final static String JNI_ACTION_SLEEP = "sleep";
    public final static String JNI_ACTION_WAKE_UP = "wakeup";
    
    /**
     * The flow_type value sent when FlowDataChecker does not count the current network as flow
     * data.
     */
    public static final String FLOW_TYPE_NO = "0";
    
    /**
     * Returns at once. tvId and action are captured by the job, but flow_type, tickcnt and
     * net_type are read when the job runs, not at call time.
     */
    public static void deliverUserActionTrafficeStatistics(final String tvId, final String action) {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                
                // The URL joins the host from PingbackManager with PINGBACK_URL_FLUX; the request
                // is sent by POST, delayed by 10000 and marked guaranteed.
                Pingback.delayPingback(10000).initUrl(PingbackManager.getPingbackHost() + PINGBACK_URL_FLUX).usePostMethod().setGuaranteed(true)
                .addParam("req_src", SRC_MODULE)
                .addParam("play_notice", "1")
                .addParam("action", action)
                .addParam("flow_type", PlayerTrafficeTool.getTrafficeDeliverFlowTyep())
                .addParam("pumav", PumaPlayer.GetMctoPlayerVersion())
                .addParam("tvid", tvId)
                .addParam("tickcnt", StringUtils.toStringWithDefault(System.currentTimeMillis(),"") )
                .addParam("net_type", NetworkUtils2.getNetworkCode(PlayerSettings.appContext))
                .send();
                
            }
        }, TAG);
    }
    
    public static void deliverJniActionTrafficeStatistics(final String tvId, final String jniAct) {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Every "&" is stripped from the native action before it becomes a parameter
                // value, so "pause&x" is sent as "pausex".
                String action = jniAct.replace("&", "");//避免连接上pingback
                Pingback.delayPingback(10000).initUrl(PingbackManager.getPingbackHost() + PINGBACK_URL_FLUX).usePostMethod().setGuaranteed(true)
                .addParam("req_src", SRC_MODULE)
                .addParam("play_notice", "1")
                .addParam("jni_act", action)
                .addParam("flow_type", PlayerTrafficeTool.getTrafficeDeliverFlowTyep())
                .addParam("pumav", PumaPlayer.GetMctoPlayerVersion())
                .addParam("tvid", tvId)
                .addParam("tickcnt", StringUtils.toStringWithDefault(System.currentTimeMillis(),"") )
                .addParam("net_type", NetworkUtils2.getNetworkCode(PlayerSettings.appContext))
                .send();
                
            }
        }, TAG);
    }
    
    /**
     * Returns PlayerStatsProxy's traffic type when FlowDataChecker counts the normalized network
     * status as flow data, otherwise FLOW_TYPE_NO ("0").
     */
    public static String getTrafficeDeliverFlowTyep() {
        boolean isFlowDataCareNetworkStatus = FlowDataChecker.isFlowDataNetwork(NetworkUtils2.getNormalizedNetworkStatus(PlayerSettings.appContext));
            if (isFlowDataCareNetworkStatus) {
                return PlayerStatsProxy.getDeliverTrafficType();
            } else {
                return FLOW_TYPE_NO;
            }
    }
}
