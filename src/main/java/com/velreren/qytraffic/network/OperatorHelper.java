/*
 * Works out the SIM's carrier and exposes it as an enum, an integer code, an English name or a
 * localized display name. Every getter ends up in detectOperator, which tries sources in a fixed
 * order: a mock value, then the operator_id saved through NetworkUtils3, then a one-time IMSI
 * prefix lookup. That lookup's result lives in two static fields for the rest of the process.
 */
package com.velreren.qytraffic.network;

import android.Manifest;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.velreren.qytraffic.R;
import com.velreren.qytraffic.basewrapper.ExceptionUtils2;
import com.velreren.qytraffic.basewrapper.OperatorUtil;
import com.velreren.qytraffic.flow.SettingFlow;
import com.velreren.qytraffic.state.TrafficBase;

public class OperatorHelper extends TrafficBase {

	/**
	 * Result of the IMSI lookup. It stays UNKNOWN when the permission is missing, the IMSI is
	 * empty, or its prefix matches none of the listed groups.
	 */
	private static OperatorUtil.OPERATOR cachedOperator = OperatorUtil.OPERATOR.UNKNOWN;
	/**
	 * Set before the permission check, so the IMSI is read at most once per process. Later calls
	 * with no saved id just return cachedOperator.
	 */
	private static boolean hasQueriedImsi;

	public static int getOperatorCode(Context mContext) {
		if (mContext == null) {
			return -1;
		}
		int code = -1;
		OperatorUtil.OPERATOR operator = detectOperator(mContext);
		// Codes here are Mobile 1, Telecom 2, Unicom 3, otherwise -1. The stored operator_id uses
		// its own numbering in detectOperator, so a stored id of 1 (Unicom) comes out as code 3.
		switch (operator) {
			case China_Mobile:
				code = 1;
				break;
			case China_Unicom:
				code = 3;
				break;
			case China_Telecom:
				code = 2;
				break;
			case UNKNOWN:
				code = -1;
				break;

			default:
				break;
		}
		if (TrafficLog.isEnabled()) {
			TrafficLog.logInfo("SettingFlow", "OPERATOR:", operator);
		}
		return  code;
	}

	public static OperatorUtil.OPERATOR getSupportedOperator(Context mContext) {
		// Returns UNKNOWN whenever SettingFlow reports direct flow as disabled, whatever the
		// actual carrier.
		if (SettingFlow.isDirectFlowEnabled(mContext)) {
			return detectOperator(mContext);
		} else {
			return OperatorUtil.OPERATOR.UNKNOWN;
		}
	}

	public static String getOperatorName(Context mContext) {
		if (mContext == null) {
			return "";
		}
		OperatorUtil.OPERATOR operator = detectOperator(mContext);
		String operatorName = "";
		switch (operator) {
			case China_Mobile:
				operatorName = "china mobile";
				break;
			case China_Unicom:
				operatorName = "china uinicom";
				break;
			case China_Telecom:
				operatorName = "china telecom";
				break;
			case UNKNOWN:
				operatorName = "unknown";
				break;
			default:
				operatorName = "unknown";
				break;
		}
		return operatorName;
	}

	public static String getOperatorDisplayName(Context mContext) {
		if (mContext == null) {
			return "";
		}
		String operatorName = "";
		// Based on getOperatorCode, so UNKNOWN gives an empty string rather than a resource
		// lookup.
		switch (getOperatorCode(mContext)) {
			case 1:
				operatorName = mContext.getResources().getString(R.string.player_flow_operater_china_mobile);
				break;
			case 3:
				operatorName = mContext.getResources().getString(R.string.player_flow_operater_china_unicom);
				break;
			case 2:
				operatorName = mContext.getResources().getString(R.string.player_flow_operater_china_telecom);
				break;
			default:
				operatorName = "";
				break;
		}
		return operatorName;
	}

	public static OperatorUtil.OPERATOR detectOperator(Context context) {
		if (context == null) {
			return OperatorUtil.OPERATOR.UNKNOWN;
		}
		String mockOperatorFromSp = MockData.getNetwork();
		// A mock value of ctcc, cmcc or cucc overrides all detection. Any other non-empty value is
		// ignored and detection goes on.
		if (!TextUtils.isEmpty(mockOperatorFromSp)) {
			switch (mockOperatorFromSp) {
				case "ctcc":
					return OperatorUtil.OPERATOR.China_Telecom;
				case "cmcc":
					return OperatorUtil.OPERATOR.China_Mobile;
				case "cucc":
					return OperatorUtil.OPERATOR.China_Unicom;
			}
		}
		try {
			int operatorId = NetworkUtils3.getOperatorId(context);
			if (TrafficLog.isEnabled()) {
				TrafficLog.logInfo("SettingFlow", "getOperatorType##operator_id:", operatorId, " ", cachedOperator);
			}
			// A stored id other than -1 that is outside 1..3 matches no case and ends in UNKNOWN
			// at the bottom, without touching the IMSI.
			if (operatorId != -1) {
				switch (operatorId) {
					case 1:
						return OperatorUtil.OPERATOR.China_Unicom;
					case 2:
						return OperatorUtil.OPERATOR.China_Mobile;
					case 3:
						return OperatorUtil.OPERATOR.China_Telecom;
				}
			} else if (hasQueriedImsi) {
				return cachedOperator;
			} else {
				hasQueriedImsi = true;
				// 0 is the granted result. Without READ_PHONE_STATE this call returns UNKNOWN, and
				// since the flag is already set, later calls return the still-UNKNOWN
				// cachedOperator.
				if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != 0) {
					return OperatorUtil.OPERATOR.UNKNOWN;
				}
				if (cachedOperator != OperatorUtil.OPERATOR.UNKNOWN) {
					return cachedOperator;
				}
				String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
				if (TrafficLog.isEnabled()) {
					TrafficLog.logInfo("SettingFlow", "GetPhoneNumberBySelf: " + imsi);
				}
				// The three prefix groups do not overlap, so at most one assignment fires. An IMSI
				// starting "46000" caches China_Mobile, an unmatched prefix caches and returns
				// UNKNOWN, and an empty IMSI falls through to UNKNOWN.
				if (!TextUtils.isEmpty(imsi)) {
					if (imsi.startsWith("46001") || imsi.startsWith("46006") || imsi.startsWith("46009")) {
						TrafficLog.logInfo("SettingFlow", "get operator from imsi.(unicom)");
						cachedOperator = OperatorUtil.OPERATOR.China_Unicom;
					}
					if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
						TrafficLog.logInfo("SettingFlow", "get operator from imsi.(mobile)");
						cachedOperator = OperatorUtil.OPERATOR.China_Mobile;
					}
					if (imsi.startsWith("46003") || imsi.startsWith("46011") || imsi.startsWith("46005")) {
						TrafficLog.logInfo("SettingFlow", "get operator from imsi.(telecom)");
						cachedOperator = OperatorUtil.OPERATOR.China_Telecom;
					}
					return cachedOperator;
				}
			}
		} catch (IllegalArgumentException | SecurityException e) {
			ExceptionUtils2.logThrowable(e);
			return OperatorUtil.OPERATOR.UNKNOWN;
		}
		return OperatorUtil.OPERATOR.UNKNOWN;
	}
}
