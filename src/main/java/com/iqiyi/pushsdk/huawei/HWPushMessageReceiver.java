/*
 * Android broadcast receiver whose onReceive has an empty body, so every delivered intent is
 * dropped.
 */
package com.iqiyi.pushsdk.huawei;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HWPushMessageReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(final Context context, Intent intent) {
	}


}
