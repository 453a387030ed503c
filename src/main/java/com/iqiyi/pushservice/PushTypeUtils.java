/*
 * Singleton registry that maps push channels to message parsers and starts or stops them through a
 * pluggable PushTypeImplement. setPtImplement must run first: it stores the implementation and
 * loads the shared supportEntities map, keyed by PushType.value(), which every lookup, parse and
 * bitmask method reads. Channels become bitmasks by shifting 1 left by each bundle's app id.
 */
package com.iqiyi.pushservice;

import android.content.Context;

import com.iqiyi.commom.consts.DataConst;
import com.iqiyi.commom.entity.PushMessageBundle;
import com.iqiyi.commom.entity.PushMessageEntity;
import com.iqiyi.commom.log.ImLogger;
import com.iqiyi.commom.prefs.PushPrefs;

import java.util.HashMap;
import java.util.List;

/**
 * @category 此类用来管理使用的PushType支持通道.
 */
public enum PushTypeUtils {
	INSTANCE;
	/**
	 * 以BIT值为依据记录使用的通道.
	 */
	public static final int BIT_MI_PUSH            = 1;
	public static final int BIT_HW_PUSH            = 2;
	public static final int BIT_TIGASE_PUSH		   = 5;
	public static final int BIT_FLYME_PUSH         = 7;
	public static final int BIT_OPPO_PUSH         = 9;
	public static final int BIT_VIVO_PUSH          = 11;

	public static final int CHANNEL_FLYME_PUSH     = 7;
	public static final int CHANNEL_OPPO_PUSH      = 8;
	public static final int CHANNEL_VIVO_PUSH      = 9;
	public static final int CHANNEL_HW_PUSH        = 5;
	public static final int CHANNEL_MI_PUSH        = 4;
	public static final int CHANNEL_IM_PUSH        = 2;

	private static final String TAG = "PushTypeUtils";
	private static final int DATA_ERROR = -1;
	/**
	 * Static, and filled only by setPtImplement; until then it is null.
	 */
	private static HashMap<Integer,PushMessageBundle> supportEntities;

	private PushTypeImplement ptImplement;

	/**
	 * Pass-through messages go to the bundle's primary entity factory and notifications to the
	 * secondary one; an unsupported type or any other message type yields an entity built from "".
	 */
	public PushMessageEntity parseMessage(String msg, PushType type,
										  DataConst.MessageType messageType) {

		PushMessageBundle bundle = getPushTypeEntity(type);
		if (bundle != null) {
			if (messageType == DataConst.MessageType.MESSAGE_TYPE_PASS_THROUGH) {
				return bundle.getPrimaryEntity().create(msg);

			} else if (messageType == DataConst.MessageType.MESSAGE_TYPE_NOTIFICATION) {
				return bundle.getSecondaryEntity().create(msg);

			}

		}

		return new PushMessageEntity("");
	}

	/**
	 * 依据PushType取得对应的PushMessageBundle
	 */
	public static PushMessageBundle getPushTypeEntity(PushType pushType) {
		PushMessageBundle bundle = null;
		if (supportEntities.containsKey(pushType.value())) {
			bundle = supportEntities.get(pushType.value());
		}
		return bundle;
	}

	/**
	 * Example: two supported types whose bundles have app ids 1 and 2 give 0b10 | 0b100 = 6;
	 * unsupported types are skipped, and a null or empty list gives 0. Java masks shift counts to
	 * five bits, so app ids must be 0 to 31 to map to distinct bits.
	 */
	public static int getAllTypesBinary(List<PushType> typeList){
		int binary = 0;
		if(typeList == null || typeList.size() == 0){
			return binary;
		}

		for (PushType pushType : typeList) {
			PushMessageBundle bundle = getPushTypeEntity(pushType);
			if(bundle == null){
				continue;
			}

			int temp = 1 << bundle.getAppId();
			binary |= temp;
		}
		return binary;
	}

	/**
	 * Returns -1 for an unsupported type, which callers can tell apart from any single-bit mask.
	 */
	public static int getTypeBinary(PushType pushType){
		PushMessageBundle bundle = getPushTypeEntity(pushType);
		if(bundle == null){
			return DATA_ERROR;
		}

		int binary = 1 << bundle.getAppId();
		return binary;
	}

	/**
	 * @param ptImplement  必须优先设置实现接口
	 */
	public void setPtImplement(PushTypeImplement ptImplement) {
		this.ptImplement = ptImplement;
		supportEntities = ptImplement.getSupportEntities();
	}


	/**
	 * 启动Push服务
	 */
	public void startPushService(Context context, List<PushType> pushTypeList){
		// When the list is empty or no implementation is set, nothing starts and the preference is
		// left unchanged.
		if(pushTypeList == null || pushTypeList.size() == 0 || ptImplement == null){
			ImLogger.debugTagged(TAG, "gStartWork error type empty");
			return;
		}

		//设置不启动我们自己的服务.
		PushPrefs.setAllowQiyiPushService(context,false);

		// startWork runs once per list entry, in list order, so a repeated type is started again.
		for (PushType push : pushTypeList) {
			ptImplement.startWork(context, push);
		}
	}

	public void stopPushService(Context context){
		if(ptImplement != null){
			ptImplement.stopWork(context);
		}
	}


	public interface PushTypeImplement {
		HashMap<Integer,PushMessageBundle> getSupportEntities();

		boolean isSupportedPushType(PushType pushType);

		void startWork(Context context, PushType type);
		void stopWork(Context context);
	}

}
