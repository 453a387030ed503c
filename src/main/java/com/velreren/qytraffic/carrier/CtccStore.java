/*
 * Holds the China Telecom state for the traffic plugin in one lazily created instance.
 * saveResponse records a result together with its timestamp, the request origin and the current
 * retry count, passes the text through SignHelper.sign and stores it in shared preferences.
 * getCachedResponse returns that stored value. describeLocalData gathers user, request and status
 * values for the RecLog diagnostic dump.
 */
package com.velreren.qytraffic.carrier;

import android.content.Context;

import com.velreren.qytraffic.basewrapper.FileUtils2;
import com.velreren.qytraffic.basewrapper.SharedPrefs;
import com.velreren.qytraffic.flow.TrafficSettings;
import com.velreren.qytraffic.network.TrafficLog;
import com.velreren.qytraffic.order.telecom.CtccManager;
import com.velreren.qytraffic.order.telecom.crypto.SignHelper;
import com.velreren.qytraffic.state.TrafficBase;

public final class CtccStore extends TrafficBase
{
	/**
	 * Volatile so that the double-checked lock in getInstance never publishes a partly constructed
	 * object.
	 */
	private static volatile CtccStore instance;

	private CtccStore(){}

	public static CtccStore getInstance()
	{
		if (instance == null)
		{
			synchronized (CtccStore.class)
			{
				if(instance == null)
				{
					instance = new CtccStore();
				}
			}
		}
		return instance;
	}

	public String getCachedResponse(Context context)
	{
		if (context == null)
		{
			return "";
		}
		return SharedPrefs.getString(context, "key_ctcc_response", "", "qy_traffic_plugin_sp");
	}

	/**
	 * Unlike the China Mobile store, the timestamp comes from the caller. The retry count is read
	 * from TrafficSettings at the moment of saving.
	 */
	public void saveResponse(Context context, String resultStr, String timestamp, int requestFrom)
	{
		if (context == null)
		{
			return;
		}
		StringBuilder sb = new StringBuilder();
		// The order is timestamp, result, requestFrom, retryTimes, and the last line has no
		// trailing newline.
		sb.append("timestamp:").append(timestamp).append("\n").append("result:").append(resultStr).append("\n")
				.append("requestFrom:").append(requestFrom).append("\n")
				.append("retryTimes:").append(TrafficSettings.getCtccOrderRetryTs(context));
		String sign = SignHelper.sign(sb.toString(), "YOUR_CTCC_RESPONSE_KEY");
		SharedPrefs.saveString(context, "key_ctcc_response", sign, "qy_traffic_plugin_sp");
		TrafficLog.logInfo("SettingFlow", new Object[]{"saveCtccLastResponse: " + sign + " ; " + sb});
	}

	public String describeLocalData(Context context)
	{
		if (context == null)
		{
			return "";
		}
		return "Local_CTCC_Data## userId:" + CtccManager.getInstance().getUserId(context) +
				" NoFlowUserReqTs:" + CtccManager.getInstance().getNoFlowUserReqTs(context) +
				" NoFlowUserReqTimes:" + CtccManager.getInstance().getNoFlowUserReqTimes(context) +
				" FlowUserReqMonth:" + CtccManager.getInstance().getFlowUserReqMonth(context) +
				" oldAxkStatus:" + SharedPrefs.getInt(context, "key_ctcc_aixiangka_status", -1, "qy_traffic_plugin_sp") +
				" oldBdPackageStatus:" + SharedPrefs.getInt(context, "key_ctcc_bdpackage_status", -1, "qy_traffic_plugin_sp") +
				" oldCdwStatus:" + SharedPrefs.getInt(context, "key_ctcc_cdw_status", -1, "qy_traffic_plugin_sp") +
				" status_response:" + FileUtils2.readString(FileUtils2.getCacheFile(context, "content_cache", "ctcc_flow_new_order_status"), null);
	}
}
