/*
 * Enumerates the push channels and carries per-channel settings: key, id, secret, a message
 * handler and a flag for the app's own channels. Enum constants are process-wide singletons, so
 * the setters and valueOfJson change state seen by every user of that constant. toString writes
 * the settings as JSON and valueOfJson reads them back onto the matching constant.
 */
package com.iqiyi.pushservice;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 第三方推送服务商列表.
 */
public enum PushType {
	ERROR_PUSH_TYPE(0),
	MI_PUSH(1),
	HW_PUSH(2),
	/**
	 * TIGASE_PUSH and PEC override isQiyiChannel to return true, so the mQiyiChannel field has no
	 * effect on them.
	 */
	TIGASE_PUSH(3) {
		@Override
		public boolean isQiyiChannel() {
			return true;
		}
	},
	FLYME_PUSH(4),
	FXC_PUSH(5),
	OP_PUSH(6),
	PEC(7) {
		@Override
		public boolean isQiyiChannel() {
			return true;
		}
	},
	VIVO_PUSH(8);

	//是否是自有专有通道
	private boolean mQiyiChannel;

	//类型对应的数值，用于查找支持的通道实体
	private int mValue;
	//用于区分推送厂商
	private String key;
	//用于保存APP_ID或者channel_id等数据
	private String id;
	//用于保存APP_SECRET或者channel_secret等数据
	private String secret;
	//消息处理者
	private IPushMessageHandler messageHandler;

	PushType(int value) {
		mQiyiChannel = false;
		mValue = value;
	}

	public boolean isQiyiChannel() {
		return mQiyiChannel;

	}

	public int value() {
		return this.mValue;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public IPushMessageHandler getMessageHandler() {
		return messageHandler;
	}

	public void setMessageHandler(IPushMessageHandler messageHandler) {
		this.messageHandler = messageHandler;
	}

	@Override
	public String toString() {
		JSONObject jsonObject = new JSONObject();

		try {
			// JSONObject.put leaves out null fields, which valueOfJson then reads back as ""; the
			// message handler is never written.
			jsonObject.put("key", key);
			jsonObject.put("id", id);
			jsonObject.put("secret", secret);
			jsonObject.put("isQiyiChannel", isQiyiChannel());
			jsonObject.put("value", mValue);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}

	/**
	 * value must be 0 to 8, since it indexes values() by ordinal, which here equals each
	 * constant's number. Example: {"value":2,"key":"k"} updates HW_PUSH with key "k" and empty id
	 * and secret; a missing value returns ERROR_PUSH_TYPE unchanged.
	 */
	public static PushType valueOfJson(JSONObject json) {
		PushType pushType = ERROR_PUSH_TYPE;
		try {
			int value = json.getInt("value");
			pushType = PushType.values()[value];
			pushType.mQiyiChannel = json.optBoolean("isQiyiChannel");
			pushType.key = json.optString("key");
			pushType.id = json.optString("id");
			pushType.secret = json.optString("secret");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pushType;
	}
}
