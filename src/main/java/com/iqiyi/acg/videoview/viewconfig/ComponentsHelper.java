/*
 * Static helpers for reading the packed configs from ComponentSpec. They provide a bit test, used
 * by the top component and the debug builders, and a debug string that names the enabled
 * components of a portrait or landscape spec.
 */
package com.iqiyi.acg.videoview.viewconfig;

/**
 * 播放器UI组件配置帮助类.
 */
public final class ComponentsHelper {

	/**
	 * Throwing here also stops creation through reflection, keeping the class static-only.
	 */
	private ComponentsHelper() {
		throw new UnsupportedOperationException("you can't initialize me.");
	}

	/**
	 * True only when every bit of the mask is set: config 10 (binary 1010) with mask 10 gives
	 * true, and with mask 3 gives false; a mask of 0 always gives true.
	 */
	public static boolean isEnable(long componentConfig,long componentMask){
		return (componentConfig & componentMask ) == componentMask;
	}

	/**
	 * Appends a name for each enabled bit among 1, 2, 4 and 8. The len value is the builder's
	 * length just before the number is appended, so an empty config yields
	 * "landscapeComponents={;len=26}".
	 */
	private static String buildLandscapeDebug(long componentConfig) {
		final StringBuilder landscapeDebugBuilder = new StringBuilder(100);
		landscapeDebugBuilder.append("landscapeComponents={");
		if (ComponentsHelper.isEnable(componentConfig, 1L)) {
			landscapeDebugBuilder.append("back=true,");
		}
		
		if (ComponentsHelper.isEnable(componentConfig, 2L)) {
			landscapeDebugBuilder.append("pause=ture,");
		}

		if (ComponentsHelper.isEnable(componentConfig, 4L)) {
			landscapeDebugBuilder.append("title=ture,");
		}
		if (ComponentsHelper.isEnable(componentConfig, 8L)) {
			landscapeDebugBuilder.append("seekBar=true,");
		}
		landscapeDebugBuilder.append(";len=");
		landscapeDebugBuilder.append(landscapeDebugBuilder.length());

		landscapeDebugBuilder.append("}");
		return landscapeDebugBuilder.toString();
	}

	/**
	 * Same scheme for the portrait bits 1, 2, 4, 512, 8, 1024 and 2048; an empty config yields
	 * "portraitComponents={;len=25}".
	 */
	private static String buildPortraitDebug(long componentConfig) {
		final StringBuilder portraitDebugBuilder = new StringBuilder(110);
		portraitDebugBuilder.append("portraitComponents={");
		if (ComponentsHelper.isEnable(componentConfig, 1L)) {
			portraitDebugBuilder.append("back=true,");
		}
		
		if (ComponentsHelper.isEnable(componentConfig, 2L)) {
			portraitDebugBuilder.append("pause=ture,");
		}

		if (ComponentsHelper.isEnable(componentConfig, 4L)) {
			portraitDebugBuilder.append("title=ture,");
		}
		
		if (ComponentsHelper.isEnable(componentConfig, 512L)) {
			portraitDebugBuilder.append("currentPosition=true,");
		}

		if (ComponentsHelper.isEnable(componentConfig, 8L)) {
			portraitDebugBuilder.append("seekBar=true,");
		}
		
		if (ComponentsHelper.isEnable(componentConfig, 1024L)) {
			portraitDebugBuilder.append("duration=true,");
		}
		
		if (ComponentsHelper.isEnable(componentConfig, 2048L)) {
			portraitDebugBuilder.append("toLandscape=true");
		}
		portraitDebugBuilder.append(";len=");
		portraitDebugBuilder.append(portraitDebugBuilder.length());

		portraitDebugBuilder.append("}");
		return portraitDebugBuilder.toString();
	}
	
	/**
	 * Chooses the format from the type bits alone; any type other than portrait 0 or landscape
	 * Long.MIN_VALUE returns a fixed message.
	 */
	public static String debug(long componentConfig) {
		final long type = ComponentSpec.getType(componentConfig);
		if (type == 0L) {
			return buildPortraitDebug(componentConfig);
		}
		
		if (type == Long.MIN_VALUE) {
			return buildLandscapeDebug(componentConfig);
		}

		return "unkowntypeComponent.";
	}
}
