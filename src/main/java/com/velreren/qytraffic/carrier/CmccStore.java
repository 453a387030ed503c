/*
 * Keeps the China Mobile state for the traffic plugin in one shared instance. saveResponse passes
 * the last response text through SignHelper.sign and stores it in a preferences entry, and
 * getCachedResponse reads that same entry back. describeLocalData builds a one-line summary of
 * locally cached data, which RecLog.dumpLog adds to its report.
 */
package com.velreren.qytraffic.carrier;

import android.content.Context;

import com.velreren.qytraffic.basewrapper.FileUtils2;
import com.velreren.qytraffic.basewrapper.SharedPrefs;
import com.velreren.qytraffic.network.TrafficLog;
import com.velreren.qytraffic.order.meal.CmccManager;
import com.velreren.qytraffic.order.telecom.crypto.SignHelper;
import com.velreren.qytraffic.state.TrafficBase;

public final class CmccStore extends TrafficBase
{
	/**
	 * Volatile so that the double-checked lock in getInstance never hands out a partly constructed
	 * object to another thread.
	 */
	private static volatile CmccStore instance;

	private CmccStore(){}

	public static CmccStore getInstance()
	{
		if (instance == null)
		{
			synchronized (CmccStore.class)
			{
				if (instance == null)
				{
					instance = new CmccStore();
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
		// Returns exactly what saveResponse last stored, or "" when nothing has been saved yet.
		return SharedPrefs.getString(context, "key_cmcc_response", "", "qy_traffic_plugin_sp");
	}

	public void saveResponse(Context context, String response)
	{
		if (context == null)
		{
			return;
		}
		StringBuilder sb = new StringBuilder();
		// The payload is "result:<response>\ntimestamp:<current millis>\n", so the save time is
		// always part of the text that is signed.
		sb.append("result:").append(response).append("\n")
				.append("timestamp:").append(System.currentTimeMillis()).append("\n");
		String sign = SignHelper.sign(sb.toString(), "YOUR_CMCC_RESPONSE_KEY");
		SharedPrefs.saveString(context, "key_cmcc_response", sign, "qy_traffic_plugin_sp");
		TrafficLog.logInfo("SettingFlow", new Object[]{"saveCmccLastResponse: " + sign + " ; " + sb});
	}

	public String describeLocalData(Context context)
	{
		if (context == null)
		{
			return "";
		}
		// Each field is read fresh on every call, and nothing is cached in this object.
		return "Local_CMCC_Data## userId:" + FileUtils2.readString(FileUtils2.getCacheFile(context, "content_cache", "cmcc_flow"), null) +
				" LeftInPercentageProductId:" + CmccManager.getInstance().getLeftProductId(context) +
				" LeftInPercentageProduct:" + CmccManager.getInstance().getLeftProduct(context) +
				" LeftInPercentageTip:" + CmccManager.getInstance().getLeftTip(context) +
				" LeftInPercentageSP:" + CmccManager.getInstance().getLeftSp(context) +
				" newStatusResponse:" + FileUtils2.readString(FileUtils2.getCacheFile(context, "content_cache", "cmcc_flow_new_order_status")) +
				" oldStatusResponse:" + FileUtils2.readString(FileUtils2.getCacheFile(context, "content_cache", "cmcc_flow_status"));
	}


}
