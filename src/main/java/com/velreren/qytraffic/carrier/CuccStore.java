/*
 * Gathers China Unicom state from the Wo, Ln and Card managers and from a cached user-id file.
 * Nothing is saved here: getCachedResponse rebuilds the text and signs it again on every call.
 * describeLocalData produces the plain one-line summary that RecLog.dumpLog uses.
 */
package com.velreren.qytraffic.carrier;

import android.content.Context;

import com.velreren.qytraffic.basewrapper.FileUtils2;
import com.velreren.qytraffic.order.status.CuccCardManager;
import com.velreren.qytraffic.order.status.CuccLnManager;
import com.velreren.qytraffic.order.status.CuccWoManager;
import com.velreren.qytraffic.order.telecom.crypto.SignHelper;
import com.velreren.qytraffic.state.TrafficBase;

public final class CuccStore extends TrafficBase
{
	/**
	 * Volatile backing field for the double-checked singleton in getInstance.
	 */
	private static volatile CuccStore instance;

	private CuccStore(){}

	public static CuccStore getInstance()
	{
		if (instance == null)
		{
			synchronized (CuccStore.class)
			{
				if (instance == null)
				{
					instance = new CuccStore();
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
		StringBuilder sb = new StringBuilder();
		// The user id here comes from the file_key_wo_flow_user_id cache file, with "" as
		// fallback, whereas describeLocalData asks CuccWoManager for it.
		sb.append("userId:").append(FileUtils2.readString(FileUtils2.getCacheFile(context, "content_cache", "file_key_wo_flow_user_id"),""))
				.append("\n").append("status:").append(CuccWoManager.getInstance().getStatus(context))
				.append("\n").append("ln-phone:").append(CuccLnManager.getInstance().getPhone(context))
				.append("\n").append("ln-response:").append(CuccLnManager.getInstance().getResponse(context))
				.append("\n").append("card-phone:").append(CuccCardManager.getInstance().getPhone(context))
				.append("\n").append("card-response:").append(CuccCardManager.getInstance().getResponse(context)).append("\n");
		// Every line, including the last, ends in a newline before the whole text goes to
		// SignHelper.sign.
		return SignHelper.sign(sb.toString(), "YOUR_CUCC_RESPONSE_KEY");
	}

	public String describeLocalData(Context context)
	{
		if (context == null)
		{
			return "";
		}
		// Shows the same phone and response values as getCachedResponse, but on one
		// space-separated line, with the wo_flow_status file added.
		return "Local_CUCC_Data## userId:" + CuccWoManager.getInstance().getUserId(context) +
				" ln-phone:" + CuccLnManager.getInstance().getPhone(context) +
				" ln-response:" + CuccLnManager.getInstance().getResponse(context) +
				" card-phone:" + CuccCardManager.getInstance().getPhone(context) +
				" card-response" + CuccCardManager.getInstance().getResponse(context) +
				" status_response:" + FileUtils2.readString(FileUtils2.getCacheFile(context, "content_cache", "wo_flow_status"), null);
	}


}
