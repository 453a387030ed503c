/*
 * Receives Huawei HMS push callbacks and relays them as broadcasts limited to this app's package.
 * New tokens go to HwPushServiceManager.dispatchToken. A data payload is parsed as pass-through,
 * checked by message id against MessageFilterManager, and broadcast as PUSH_MSG. A notification
 * body is parsed as a notification and broadcast with the notification-click action. Both
 * broadcasts put the text under "msg" and the HW_PUSH value, as a string, under "type".
 */
package com.iqiyi.hwpush.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.iqiyi.commom.KPush;
import com.iqiyi.commom.consts.DataConst;
import com.iqiyi.commom.entity.PushMessageEntity;
import com.iqiyi.commom.filter.MessageFilterManager;
import com.iqiyi.commom.log.ImLogger;
import com.iqiyi.pushservice.PushType;
import com.iqiyi.pushservice.PushTypeUtils;

public class HwPushReceiveService extends HmsMessageService {

	private static final PushType pushType = PushType.HW_PUSH;

	@Override
	public void onNewToken(String token) {
		Context context = HwPushReceiveService.this.getApplicationContext();
		HwPushServiceManager.dispatchToken(context, token);
	}

	@Override
	public void onMessageReceived(RemoteMessage message) {
		// The data and notification branches are checked separately, so one message carrying both
		// can produce two broadcasts.
		if (message.getData().length() > 0) {

			String msg = message.getData();

			if (TextUtils.isEmpty(msg)) {
				return;
			}
			// 从第三方推送厂商接收到推送消息后的回调
			ImLogger.debugTagged("HwPushReceiveService", "HW onPushMsg " + msg);

			// KPush is initialised before each parse.
			KPush.INSTANCE.init(HwPushReceiveService.this, null);
			// 消息被接收
			PushMessageEntity messageEntity = PushTypeUtils.INSTANCE.parseMessage(msg, pushType, DataConst.MessageType.MESSAGE_TYPE_PASS_THROUGH);

			// The broadcast goes out only when filterMessage returns false for this id; otherwise
			// the message is dropped.
			if (!MessageFilterManager.getInstance().filterMessage(HwPushReceiveService.this, messageEntity.getMessageId())) {
				sendPushMessage(HwPushReceiveService.this, msg);
			}
		}

		if (message.getNotification() != null) {
			// 通知栏消息
			String msg = message.getNotification().getBody();
			ImLogger.debugTagged("HwPushReceiveService", "HW notification message " + msg);
			if (TextUtils.isEmpty(msg)) {
				return;
			}
			KPush.INSTANCE.init(HwPushReceiveService.this, null);

			// The body is parsed with the notification type before the click broadcast is sent.
			PushTypeUtils.INSTANCE.parseMessage(msg, pushType, DataConst.MessageType.MESSAGE_TYPE_NOTIFICATION);

			sendNotificationClick(HwPushReceiveService.this, msg);
		}
	}

	/**
	 * setPackage limits delivery to receivers inside this app.
	 */
	public static void sendNotificationClick(Context context, String msg) {

		ImLogger.debugTaggedKepler("HwPushReceiveService", "sendNotificationMsgClick = " + msg);

		Intent intent = new Intent();
		intent.setAction("com.iqiyi.pushsdk.PUSH_MSG.notification_click");
		intent.putExtra("msg", msg);
		intent.putExtra("type", String.valueOf(PushType.HW_PUSH.value()));
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/**
	 * Same extras as sendNotificationClick, but with the plain PUSH_MSG action used for
	 * pass-through data.
	 */
	public static void sendPushMessage(Context context, String msg) {

		Intent intent = new Intent();
		intent.setAction("com.iqiyi.pushsdk.PUSH_MSG");
		intent.putExtra("msg", msg);
		intent.putExtra("type", String.valueOf(PushType.HW_PUSH.value()));
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

}
