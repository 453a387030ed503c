/*
 * Groups integer action codes for sharing: showing a share panel, per-channel enablement checks,
 * fetching share fragments or lists of enabled platforms, and shortcut-related actions. Values run
 * from 99 to 120, and the class holds only static constants with no behavior.
 */
package org.velreren.video.module.action.share;

/**
 * 分享模块的action：获得分享面板、显示分享面板，isXXXEnable判断各分享渠道是否可用
 */
public final class IShareAction {
	/**
	 * 显示面板
	 */
	public static final int ACTION_SHARE_SHOW_PANEL = 100;
	/**
	 * Takes 99, one below the panel code above, so it falls just outside the 100-and-up range the
	 * other constants use.
	 */
	public static final int ACTION_SHARE_SHOW_PANEL_WITH_CALLBACK = 99;
	/**
	 * 分渠道开关
	 */
	public static final int ACTION_SHARE_IS_FACEBOOK_ENABLE = 101;
	public static final int ACTION_SHARE_IS_QQ_ENABLE = 102;
	public static final int ACTION_SHARE_IS_WEIBO_ENABLE = 103;
	public static final int ACTION_SHARE_IS_ZFB_ENABLE = 104;
	public static final int ACTION_SHARE_IS_LINE_ENABLE = 105;
	public static final int ACTION_SHARE_IS_WECHAT_ENABLE = 106;
	public static final int ACTION_SHARE_IS_WECHAT_PYQ_ENABLE = 107;

	/**
	 * From here the numbering continues the channel sequence, running 108 through 119 without gaps
	 * and covering whole-list and fragment lookups.
	 */
	public static final int ACTION_GET_ALL_ENABLE_SHARE_PLATFORMS = 108;
	public static final int ACTION_GET_SHARE_FRAGMENT = 109;
	public static final int ACTION_SINGLE_SHARE_VIP_GIV_PIECE = 110;
	public static final int ACTION_GET_ALL_ENABLE_SHARE_IMAGE_PLATFORMS = 111;
	public static final int ACTION_GET_ALL_ENABLE_SHARE_GIF_PLATFORMS = 112;
	public static final int ACTION_GET_SHARE_FRAGMENT_WITHOUT_SINA = 113;
	
	public static final int ACTION_GET_SHARE_DEFAULT_FRAGMENT_LAND = 114;

	public static final int ACTION_GET_SHARE_FRAGMENT_WITHOUT_SINA_FOR_LAND = 115;
	public static final int ACTION_SHARE_DEBUG = 116;
	public static final int ACTION_HANDLE_WX_SHARE_RESULT = 117;
	public static final int ACTION_DISMISS_SHARE_DIALOG = 118;
	public static final int ACTION_GET_DEFAULT_PORTRAIT_SHARE_FRAGMENT = 119;

	/**
	 * 检查快捷方式状态是否成功开启
	 */
	public static final int ACTION_CHECK_SHORTCUT_EXISTS = 120;

	public static final int ACTION_JUMP_TO_OPEN_SHORTCUT_AUTHORITY = 120;

}
