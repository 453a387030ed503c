/*
 * Builds the URL of the request that asks the server which player kernel libraries can be updated.
 * The URL is a fixed endpoint plus common parameters, followed by the platform type in lower case,
 * the SDK key code, a fixed build string and an ABI filter.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;

import com.velreren.baselib.utils.device.DeviceUtils;

import org.teldetix.video.constants.PlayerKeyConfig;
import org.teldetix.video.playernetwork.httprequest.PlayerRequest;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.context.utils.UrlAppendCommonParamTool;

/**
 * 获取需要更新的内核信息的请求
 */
public class GetKernelInfoTask extends PlayerRequest {
	
	/**需要更新的库信息接口*/
	private final static String SCHOLOCK_DOWNLOADBLE_KERNEL_INFO_FOR_IFACE2 = "http://iface.example/video/3.0/kernel";
	private static final String KEY_APP_P = "app_p";
	private static final String KEY_SDK_V = "sdk_v";
	private static final String KEY_SDK_BUILD = "sdk_build";
	private static final String KEY_ABI_FILTER = "abiFilter";
	
	@Override
	public String buildRequestUrl(Context ctx, Object... args) {
		String url = SCHOLOCK_DOWNLOADBLE_KERNEL_INFO_FOR_IFACE2;
		
		StringBuilder sb = new StringBuilder(url);
		// The abiFilter value 1 is chosen only when the device is 64-bit and PlayerStrategy
		// enables 64-bit libraries; otherwise ArmV7 is checked. For example, a 64-bit device with
		// 64-bit libraries disabled and ArmV7 enabled sends abiFilter=2.
		UrlAppendCommonParamTool.appendCommonParams(sb, ctx, 3);
		// abiFilter: 1 为64位库, 2 为armv7库, 0 为其他
		sb.append('&')
			.append(KEY_APP_P).append('=').append(PlatformUtil.getPlatFormType(ctx).toLowerCase())
			.append('&')
			.append(KEY_SDK_V).append('=').append(PlayerKeyConfig.keyCode)
			.append('&')
			.append(KEY_SDK_BUILD).append('=').append("552.0.1125")
			.append('&')
			.append(KEY_ABI_FILTER).append('=').append((DeviceUtils.is64BitDevice(ctx) && PlayerStrategy.getInstance().isUse64bitLib()) ? 1 : (PlayerStrategy.getInstance().isUseArmV7() ? 2 : 0))
		;

		return sb.toString();
	}

}
