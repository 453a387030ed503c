/*
 * Fetches the Huawei push token and hands it to the parts of the SDK that use Huawei as their
 * channel. startWork asks HmsInstanceId for a token using the appId stored by setAppId, so
 * setAppId must run first. The token then goes through dispatchToken, which HwPushReceiveService
 * also calls when HMS issues a new token. dispatchToken broadcasts TOKEN_MSG when KPush's push
 * types include HW_PUSH and OFFLINE_TOKEN_MSG when OfflinePushManager uses HW_PUSH, and it may
 * send both.
 */
package com.iqiyi.hwpush.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.iqiyi.commom.KPush;
import com.iqiyi.commom.log.ImLogger;
import com.iqiyi.offlinepush.OfflinePushManager;
import com.iqiyi.pushservice.PushType;

import java.util.List;

public class HwPushServiceManager {

	/**
	 * The only instance, built when the class loads. The constructor is private, and the static
	 * entry points delegate to this instance.
	 */
	private static HwPushServiceManager instance;
	static {
		instance = new HwPushServiceManager();
	}

	/**
	 * Shared by all callers; it stays "" until setAppId is called.
	 */
	private static String appId = "";

	private HwPushServiceManager() {

	}

	public static void setAppId(String appId) {
		HwPushServiceManager.appId = appId;
	}

	public static void startWork(Context context) {
		ImLogger.debugTagged("HwPushServiceManager", "startWork");
		instance.requestToken(context);
	}
	
	public static void stopWork(Context context) {
		ImLogger.debugTagged("HwPushServiceManager", "stopWork");
		instance.release(context);
	}
	
	private boolean requestToken(Context context) {
		if (context != null) {
			try {
				// getToken returns the token directly on this thread. After an ApiException the
				// method still returns true, so the result only tells whether a context was given.
				String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
				ImLogger.debugTagged("HwPushServiceManager", "hw getToken = " + token);
				dispatchToken(context, token);
			} catch (ApiException e) {
				e.printStackTrace();
			}
			return true;
		}
		return false;
	}
	
	private void release(Context context) {
	
	}

	public static void sendTokenBroadcast(Context context, String token) {
		ImLogger.debugTagged("HwPushServiceManager", "HW sendToken to feige = " + token);
		Intent intent = new Intent();
		intent.setAction("com.iqiyi.pushsdk.TOKEN_MSG");
		intent.putExtra("msg", token);
		intent.putExtra("type", String.valueOf(PushType.HW_PUSH.value()));
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	public static void sendOfflineTokenBroadcast(Context context, String token) {
		ImLogger.debugTagged("HwPushServiceManager", "HW sendToken to kepler offline = " + token);
		Intent intent = new Intent();
		intent.setAction("com.iqiyi.pushsdk.OFFLINE_TOKEN_MSG");
		intent.putExtra("msg", token);
		intent.putExtra("type", String.valueOf(PushType.HW_PUSH.value()));
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	public static void dispatchToken(Context context, String token) {
		// A null or empty token sends nothing.
		if (!TextUtils.isEmpty(token)) {
			List<PushType> pushTypes = KPush.INSTANCE.getPushType();
			if (pushTypes != null) {
				// One TOKEN_MSG broadcast goes out per matching entry, so a list that holds
				// HW_PUSH twice sends the token twice.
				for (PushType type : pushTypes) {
					if(type.value() == PushType.HW_PUSH.value()) {
						sendTokenBroadcast(context, token);
					}
				}
			}
			// Checked independently of the list above, so the same token can go out on both
			// actions.
			final PushType pushType = OfflinePushManager.getInstance().getPushType();
			if (pushType != null) {
				if (pushType.value() == PushType.HW_PUSH.value()) {
					sendOfflineTokenBroadcast(context, token);
				}
			}
		}
	}
}
