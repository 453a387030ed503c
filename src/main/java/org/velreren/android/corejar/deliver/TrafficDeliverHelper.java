/*
 * Packs download and traffic settings into a DeliverTrafficStatistics whose req_src is fixed to
 * "AndroidQYDownload". The object goes to MessageDelivery's deliver with the application context,
 * which builds the URL and sends it. The shorter overloads fill flow_type, tvid and vid with empty
 * strings and then call the full version.
 */
package org.velreren.android.corejar.deliver;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.video.module.deliver.exbean.DeliverTrafficStatistics;

public class TrafficDeliverHelper {

	private static final String TAG = "TrafficDeliverHelper";
	/**
	 * The DW_* "1"/"0" pairs are the on and off values for dw_notice, dw_tip and dw_allow.
	 */
	public static final String DW_NOTICE_ON = "1";
	public static final String DW_NOTICE_OFF = "0";
	public static final String DW_TIP_ON = "1";
	public static final String DW_TIP_OFF = "0";

	public static final String DW_ALLOW_ON = "1";
	public static final String DW_ALLOW_OFF = "0";

	/**
	 * ACTION_* values go into the action field.
	 */
	public static final String ACTION_DL_CLICK = "dl_click";
	public static final String ACTION_DL_CLICK_ALL = "dl_click_all";
	public static final String ACTION_DL_FLOW_CLICK = "dl_flow_click";
	public static final String ACTION_DL_FLOW_CLICK_ALL = "dl_flow_click_all";
	public static final String ACTION_DL_CMCC_CLICK = "dl_cmcc_click";
	public static final String ACTION_DL_CMCC_CLICK_ALL = "dl_cmcc_click_all";
	public static final String ACTION_DL_SETTING = "dl_setting";
	public static final String ACTION_DL_NETCHANGE = "dl_netchange";
	public static final String ACTION_DL_FLOW_NETCHANGE = "dl_flow_netchange";
	public static final String ACTION_DL_ADD = "dl_add";
	public static final String ACTION_DL_SETTING_CLOSE = "dl_setting_close";

	/**
	 * JNI_ACT_* values go into jni_act; JNI_ACT_NO is the empty string.
	 */
	public static final String JNI_ACT_START = "Call start";
	public static final String JNI_ACT_STOP= "Call stop";
	public static final String JNI_ACT_NO = "";

	/**
	 * FLOW_TYPE_* codes go into flow_type unchanged.
	 */
	public static final String FLOW_TYPE_NO = "0";
	public static final String FLOW_TYPE_CMCC = "1";
	public static final String FLOW_TYPE_TELECOM = "2";
	public static final String FLOW_TYPE_UNICOM_PACK = "3";
	public static final String FLOW_TYPE_UNICOM_SHENG_CARD = "4";

	public static void deliverTrafficStatistics(String dw_notice, String dw_tip,
			String dw_allow, String action, String jni_act
			) {
		deliverTrafficStatistics(dw_notice, dw_tip, dw_allow, action, jni_act,"","","");
	}
	
	/**
	 * Sends an object the caller built, as it is, without setting req_src. statistics must not be
	 * null, because its toString is logged first.
	 */
	public static void deliverTrafficeStatistics(DeliverTrafficStatistics statistics){
		DebugLog.log(TAG,"statistics:",statistics.toString());
		MessageDelivery.getInstance()
        .deliver(QyContext.getAppContext(), statistics);
	}

	public static void deliverTrafficStatistics(String dw_notice, String dw_tip,
			String dw_allow, String action, String jni_act, String flow_type
			) {
		deliverTrafficStatistics(dw_notice, dw_tip, dw_allow, action, jni_act,flow_type,"","");
	}
	
	/**
	 * Every argument is copied into the object unchanged, so a null argument stays null in the
	 * sent statistics.
	 */
	public static void deliverTrafficStatistics(String dw_notice, String dw_tip,
			String dw_allow, String action, String jni_act, String flow_type,
			String tvid, String vid) {
		DeliverTrafficStatistics statistics = new DeliverTrafficStatistics();
		statistics.req_src = "AndroidQYDownload";
		statistics.dw_notice = dw_notice;
		statistics.dw_tip = dw_tip;
		statistics.dw_allow = dw_allow;
		statistics.action = action;
		statistics.jni_act = jni_act;
		statistics.flow_type = flow_type;
		statistics.tvid = tvid;
		statistics.vid = vid;

		DebugLog.log(TAG,"statistics:",statistics.toString());

		MessageDelivery.getInstance()
				.deliver(QyContext.getAppContext(), statistics);
	}
}
