/*
 * Lists the integer action codes for the traffic module, covering data-plan validity checks, toast
 * and dialog texts, order-page handling, operator lookups and free-data banners. The codes sit in
 * three bands: 1001 to 1019, 2020 to 2031, and a scattered set between 112 and 172 declared out of
 * numeric order. Every value in the file is distinct, and the class holds only static constants.
 */
package org.velreren.video.module.action.traffic;

/**
 * A new constant needs a value absent from all three bands. Examples in the low band are 114, 118
 * to 121, 125, 127, 128, 130 to 132, 136 to 140 and 160 to 171. The range 1020 to 2019 is also
 * unused, because the second band jumps straight from 1019 to 2020, and anything from 2032 upward
 * is open.
 */
public final class ITrafficAction {

	/**
	 * 判断直连流量是否可用
	 */
	public static final int ACTION_TRAFFIC_IS_DIRECT_FLOW_VALID = 1001;
	/**
	 * 专用于下载流程的直连流量是否可用的判断
	 */
	public static final int ACTION_TRAFFIC_IS_DIRECT_FLOW_VALID_ACTUALLY_FOR_DOWNLOAD = 1002;
	/**
	 * 专用于播放流程的直连流量是否可用的判断
	 */
	public static final int ACTION_TRAFFIC_IS_DIRECT_FLOW_VALID_ACTUALLY_FOR_PLAYER = 1003;
	/**
	 * 链接wifi转移到上网时的文案
	 */
	public static final int ACTION_TRAFFIC_GET_DOWNLOAD_TOAST_ON_WIFI_TO_CELLUAR = 1004;
	/**
	 * 添加任务成功的文案
	 */
	public static final int ACTION_TRAFFIC_GET_DOWNLOAD_TOAST_ON_ADD_SUCCESS = 1005;
	/**
	 * 请求移动流量比例
	 */
	public static final int ACTION_TRAFFIC_REQUEST_CMCC_TRAFFIC_PERCENT = 1006;
	/**
	 * 取得业务线路的类型
	 */
	public static final int ACTION_TRAFFIC_GET_DELIVER_TRAFFIC_TYPE = 1007;
	/**
	 * 取得流量参数
	 */
	public static final int ACTION_TRAFFIC_GET_TRAFFIC_PARAMS = 1008;
	/**
	 * 清除所有的业务线路缓存
	 */
	public static final int ACTION_TRAFFIC_CLEAR_TRAFFIC_DATA = 1009;
	/**
	 * 初始化所有的业务线路
	 */
	public static final int ACTION_TRAFFIC_INIT_TRAFFIC_DATA = 1010;
	/**
	 * 基于webview的订购页消息记录的解析
	 */
	public static final int ACTION_TRAFFIC_PARSE_ORDER_PAGE_RESULT = 1011;
	/**
	 * 生成基于webview的订购页参数JSON
	 */
	public static final int ACTION_TRAFFIC_GENERATE_ORDER_PAGE_JSON = 1012;

	/**
	 * 判断移动流量是否为零
	 */
	public static final int ACTION_TRAFFIC_IS_CMCC_TRAFFIC_ZERO = 1013;
	/**
	 * 判断是否支持直播进行不同的toast展示
	 */
	public static final int ACTION_TRAFFIC_SUPPORT_LIVE_PLAY = 1014;
	/**
	 * 显示订购面板
	 */
	public static final int ACTION_TRAFFIC_SHOW_SUBSCRIBE_PANEL = 1015;
	/**
	 * 普通定向下拿到的toast
	 */
	public static final int ACTION_TRAFFIC_GET_PLAY_NORMAL_TOAST = 1016;
	/**
	 * 直连而且不支持的时候展示的toast
	 */
	public static final int ACTION_TRAFFIC_GET_PLAY_NOT_SUPPORT_TOAST = 1017;
	/**
	 * 直连并且出错的时候展示的toast
	 */
	public static final int ACTION_TRAFFIC_GET_PLAY_ERROR_TOAST = 1018;
	/**
	 * 拿到在播放过程中的提醒
	 */
	public static final int ACTION_TRAFFIC_GET_PLAYING_TOAST = 1019;
	/**
	 * 获取播放器VV统计
	 */
	public static final int ACTION_TRAFFIC_GET_PLAYER_VV_STAT = 2020;
	/**
	 * 播放器中各活动入口图片、文字描述、跳转程序
	 */
	public static final int ACTION_TRAFFIC_GET_PLAYER_ENTRY_UI = 2021;
	/**
	 * 获取播放器使用的流量参数
	 */
	public static final int ACTION_TRAFFIC_GET_TRAFFIC_PARAMS_FOR_PLAYER = 2022;
	/**
	 * 移动网络下添加下载视频时的文案提示
	 */
	public static final int ACTION_TRAFFIC_GET_DOWNLOAD_TOAST_ON_ADD_VIDEO_IN_MOBILE = 2023;
	/**
	 * 获取服务端下发的运营商配置
	 */
	public static final int ACTION_TRAFFIC_GET_OPERATOR = 2024;
	/**
	 * 获取服务端下发的fakeID
	 */
	public static final int ACTION_TRAFFIC_GET_FAKEID = 2025;
	/**
	 * 获取服务端下发的小程序ID
	 */
	public static final int ACTION_TRAFFIC_GET_LITTLE_PROGRAM_ID = 2026;
	/**
	 * 获取服务端下发的外跳文案
	 */
	public static final int ACTION_TRAFFIC_GET_JUMP_TEXT = 2027;
	/**
	 * 获取服务端下发的展示toast功能
	 */
	public static final int ACTION_TRAFFIC_START_APP_TOAST = 2028;
	/**
	 * 获取T+F参数状态
	 */
	public static final int ACTION_TRAFFIC_GET_TF_STATUS = 2029;

	/**
	 * 监听流量余量
	 */
	public static final int ACTION_TRAFFIC_NOTIFY_LEFT = 2030;
	/**
	 * 判断是否还有可用流量
	 */
	public static final int ACTION_TRAFFIC_IS_TRAFFIC_LEFT = 2031;
	/**
	 * 是否展示移动流量条目
	 */
	public static final int ACTION_TRAFFIC_IS_SHOW_MOBILE_FLOW_ITEM = 112;
	/**
	 * 是否支持移动流量播放视频
	 */
	public static final int ACTION_TRAFFIC_IS_MOBILE_FLOW_AVAILABLE = 113;
	/**
	 * 播放器流量是否可用
	 */
	public static final int ACTION_TRAFFIC_IS_FLOW_AVAILABLE_PLAYER = 115;
	/**
	 * 当前运营商流量是否可用
	 */
	public static final int ACTION_TRAFFIC_GET_CURRRENT_OPERATOR_FLOW_AVAILABLE = 116;

	/**
	 * 从订购返回后需要更新流量状态
	 */
	public static final int ACTION_TRAFFIC_UPDATE_FLOW_WIFI_TO_MOBILE_DATA = 123;

	/**
	 * 获取流量管理日志
	 */
	public static final int ACTION_TRAFFIC_GET_FLOW_LOG = 126;

	/**
	 * 根据IP获取所在运营商
	 */
	public static final int ACTION_TRAFFIC_GET_OPERATOR_ON_IP = 124;

	/**
	 * 从订购页面返回时获取流量用户ID和状态
	 */
	public static final int ACTION_TRAFFIC_GET_FLOW_USER_ID_AND_STATUS_RETURN_FROM_ORDER_PAGE = 122;

	/**
	 * 获取播放器流量使用description
	 */
	public static final int ACTION_TRAFFIC_SWITCH_GET_PLAYER_DESC_AB_TEST = 135;

	/**
	 * 播放器中流量使用状态文本
	 */
	public static final int ACTION_TRAFFIC_GET_FLOW_USAGE_STATUS_TEXT = 133;
	/**
	 * 播放器流量使用弹窗文本
	 */
	public static final int ACTION_TRAFFIC_GET_FLOW_USAGE_DIALOG_TEXT = 134;
	/**
	 * 流量推广图片的url地址
	 */
	public static final int ACTION_TRAFFIC_SWITCH_GET_FLOW_PROMITION_IMG_URL = 141;

	/**
	 * 构建订购页面的url地址
	 */
	public static final int ACTION_TRAFFIC_BUILD_FLOW_ORDER_PAGER_URL = 117;
	/**
	 * 根据运营商下发文案
	 */
	public static final int ACTION_TRAFFIC_SWITCH_GET_FLOW_PROMOTION_TEXT_URL = 143;
	/**
	 * 免流数据提示-是否展示
	 */
	public static final int ACTION_TRAFFIC_SWITCH_IS_SHOW_FREE_NET_DATA_VIEW = 152;
	/**
	 * 免流数据提示-是否展示全屏播放面板
	 */
	public static final int ACTION_TRAFFIC_SWITCH_IS_FULL_SCREEN_SHOW_FREE_NET_BUTTON_VIEW = 153;
	/**
	 * 免流数据提示-设置免流旗帜显示时间
	 */
	public static final int ACTION_TRAFFIC_SWITCH_SET_SHOW_FREE_NET_DATA_SHOW_TIME = 156;
	/**
	 * 流量包订单状态上传pingback
	 */
	public static final int ACTION_TRAFFIC_PINGBACK_ORDER_STATUS = 157;
	/**
	 * 流量剩余百分比展示时用文案
	 */
	public static final int ACTION_TRAFFIC_LEFT_IN_PERCENTAGE_B2C = 158;

	/**
	 * Uses 129, which sits in the scattered low band between 126 and 133 and is held by no other
	 * constant here. The constants declared just before and after it use 158 and 159, so neither
	 * the declaration order nor the neighboring comments follow the numeric order.
	 */
	public static final int ACTION_TRAFFIC_GET_LEFT_IN_PERCENTAGE_DESC_FOR_PLAYER_TEXT = 129;

	/**
	 * VR播放器的流量描述
	 */
	public static final int ACTION_TRAFFIC_VR_PLAYER_DESCRIPTION = 159;
	/**
	 * 跳转订购页面路径
	 */
	public static final int ACTION_TRAFFIC_GET_ORDER_URL = 172;
	
}
