/*
 * Data model for one push message. Int constants name display styles, jump targets (TYPE_),
 * sub-targets (SAT_) and show modes, and the instance fields carry everything set for a message.
 * Nested static classes group related parts: delivery settings, message text, ticket, album, game,
 * favourite, VIP and dynamic data. Most parts are created eagerly so callers can fill them without
 * null checks, while mPushDynamic starts null. The class only stores values and formats some of
 * them; which constant applies to a field is decided by the code that reads it.
 */
package org.velreren.android.corejar.model.push;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class PushMsg {
	/**
	 * Several display constants share values. Each FTK variant equals its plain counterpart (2 and
	 * 3), and LANDSCAPE_IMAGE_WITHOUT_PLAY_BTN shares 4 with VERTICAL_IMAGE_FTK, so a display code
	 * alone cannot tell the two apart.
	 */
	public static final int NOTIFICATION_DISPLAY_BIG_IMAGE = 2;

	public static final int NOTIFICATION_DISPLAY_BIG_IMAGE_FTK = 2;

	public static final int NOTIFICATION_DISPLAY_LANDSCAPE_IMAGE = 3;

	public static final int NOTIFICATION_DISPLAY_LANDSCAPE_IMAGE_FTK = 3;

	public static final int NOTIFICATION_DISPLAY_LANDSCAPE_IMAGE_WITHOUT_PLAY_BTN = 4;

	public static final int NOTIFICATION_DISPLAY_VERTICAL_IMAGE_FTK = 4;

	/**
	 * These show-mode values form their own set: the number 2 here is unrelated to the
	 * display-style 2 above.
	 */
	public static final int ONLY_BOTTOM_TIPS_SHOW = 2;

	public static final int ONLY_NOTIFICAION_BAR_SHOW = 1;

	public static final int REQ_TYPE_ALL = 3;

	/**
	 * Jump-type codes are not contiguous. They run 0 to 17, 22 to 27, 29, 31 to 34, 36 to 44 and
	 * 46 to 48, then 70, 82, 88 and 100, so a new type must take a number not already in use.
	 */
	public static final int TYPE_PUSH_TIP_MSG = 0;

	public static final int TYPE_PUSH_MSG = 1;

	public static final int TYPE_OPEN_QIYI_CATEGORY = 2;

	public static final int TYPE_OPEN_QIYI_TOPIC = 3;

	public static final int TYPE_PUSH_MSG_PLAY_VIDEO = 4;

	public static final int TYPE_UPDATE_QIYI = 5;
	
	public static final int TYPE_OPEN_TOPIC_PLAY_VIDEO = 6;
	
	public static final int TYPE_PLAY_VIP = 7;
	
	public static final int TYPE_TO_BILLBOARD = 8;
	
	public static final int TYPE_TO_SILVER_VIP = 9;
	
	public static final int TYPE_TO_VIP = 10;
	
	public static final int TYPE_TO_ACTION_OLD = 11;
	
	public static final int TYPE_RECOMMAND_APP_INSTALL = 12;
	
	public static final int TYPE_TO_UPLOADVIDEO = 13;
	
	public static final int TYPE_TO_COMMENTVIDEO = 14;
	
	public static final int TYPE_TO_STACKVIDO = 15;
	
	public static final int TYPE_TO_FOLLOW = 16;
	
	public static final int TYPE_TO_VIDOUP = 17;

	public static final int TYPE_TO_GAME_GIFT = 29;

	
	public static final int TYPE_TO_MODIFY_PASSWORD = 31;
	
	public static final int TYPE_TO_PAOPAO = 32;

	
	public static final int TYPE_TO_SPECIAL_TOPIC = 33;
	
	public static final int TYPE_TO_UPDATE_MAIN_PAGE = 34;
	
	public static final int TYPE_TO_VIP_CHANNEL = 36;
	
	public static final int TYPE_TO_VIP_CLUB = 37;
	
	public static final int TYPE_TO_VIP_SKIN_CENTER = 38;
	
	public static final int TYPE_TO_USER_LOGOUT = 39;
	
	public static final int TYPE_TO_H5 = 40;
	
	public static final int TYPE_TO_APPSTORE_ACTIVITY = 41;
	
	public static final int TYPE_TO_GAME_DETAIL = 42;
	
	public static final int TYPE_TO_PAOPAO_PUSH = 43;
	
	public static final int TYPE_TO_PLUGIN_READER = 44;
	
	public static final int TYPE_TO_PAOPAO_BILLBOARD = 46;
	
	public static final int TYPE_TO_VIP_PAGES = 47;
	
	public static final int TYPE_TO_ISHOW = 48;

	public static final int TYPE_TO_GAME_LIVE = 70;

	public static final int TYPE_TO_CARTOON = 82;

	public static final int TYPE_TO_REGISTER = 88;
	
	public static final int TYPE_TO_ACT = 22;

	public static final int TYPE_TO_AUTO_VIDEO_SUGGEST = 23;

	/**
	 * 跳打榜页
	 */
	public static final int TYPE_TO_ACT_DETAILS = 24;

	/**
	 * 跳轮子那（最热，跳过了使用视频的推荐页，直接点进去）
	 */
	public static final int TYPE_TO_FILM_TICKETS = 25;

	/**
	 * 跳应用商店
	 */
	public static final int TYPE_TO_APPSTORE_DOWNLOAD = 26;

	/**
	 * 下载策略模块->离线下载
	 */
	public static final int TYPE_TO_OFFLINE_DOWNLOAD = 27;

	/**
	 * 跳轮子那（影院 & 猜你喜欢，可以到使用视频的标签页，也可以点进去）
	 */
	public static final int SAT_TYPE_TO_FILM_TICKETS_MAIN = 1;

	/**
	 * 跳轮子那（影院详情页）
	 */
	public static final int SAT_TYPE_TO_FILM_TICKETS_DETAILS = 2;

	/**
	 * 跳轮子那（影院列表页）
	 */
	public static final int SAT_TYPE_TO_FILM_TICKETS_SELECT_CINEMA = 3;

	/**
	 * 跳轮子那（选座页）
	 */
	public static final int SAT_TYPE_TO_FILM_TICKETS_SELECT_SEATS = 4;

	/**
	 * 跳轮子那（当前正在播放跳转）
	 */
	public static final int SAT_TYPE_TO_FILM_TICKETS_ACTION = 5;

	/**
	 * 跳轮子那（播放优选片头片尾）
	 */
	public static final int SAT_TYPE_TO_FILM_TICKETS_PARTIAL_PLAY = 6;

	/**
	 * SAT_ values restart at 1 for each target. This 1 belongs to the update-main-page target,
	 * while the film-ticket and VIP groups also start at 1, so a sat value only has meaning
	 * together with the message type.
	 */
	public static final int SAT_TYPE_TO_UPDATE_MAIN_PAGE = 1;

	public static final int TYPE_CHASE_PUSH_MSG = 100;

	/**
	 * 我的金VIP    vipChannelPage
	 */
	public static final int SAT_TYPE_TO_VIP_VIP = 1;
	/**
	 * 我的金VIP    vipRightChoosePage
	 */
	public static final int SAT_TYPE_TO_VIP_VIP_BOOKING = 2;
	/**
	 * 跳我的订座页
	 */
	public static final int SAT_TYPE_TO_VIP_MINE_BOOKING = 3;
	/**
	 * 跳我的VIP页
	 */
	public static final int SAT_TYPE_TO_VIP_MINE_VIP = 4;
	/**
	 * 跳VIP升级详细页
	 */
	public static final int SAT_TYPE_TO_VIP_MINE_UPGRADE = 5;
	/**
	 * 跳我的奇吧包月页
	 */
	public static final int SAT_TYPE_TO_VIP_MINE_MONTHLY = 6;
	/**
	 * 跳我的VIP，再弹折叠影票页
	 */
	public static final int SAT_TYPE_TO_VIP_PLAYER_TICKET = 7;
	
	/**
	 * 我的金VIP    vipRightChoosePage 之前直接跳的batchBookingPopup
	 */
	public static final int SAT_TYPE_TO_VIP_BOOKING_SECONDARY_PAGE = 8;
	
	/**
	 * 账号管理
	 */
	public static final int SAT_TYPE_TO_VIP_ACCOUNT_MANAGEMENT = 9;
	
	/**
	 * 推送唯一Id
	 */
	public static String mPushId = "";

	/**
	 * These parts are built along with the message so that parsing code can assign their fields
	 * directly. toString relies on msg, favs and pushAlbum being non-null.
	 */
	public Set set = new Set();

	public Msg msg = new Msg();

	public Ticket ticket = new Ticket();

	/**
	 * Unlike the other parts, this one starts null and holds data only once something assigns it.
	 */
	public PushDynamic mPushDynamic = null;

	public PushAlbum pushAlbum = new PushAlbum();

	public Game game = new Game();
	
	public PushMsgActionNotice notice = new PushMsgActionNotice();

	/**
	 * 服务端建议的优先级
	 */
	public int et;
	/**
	 * 推送播放逻辑，服务端字段
	 * <p>
	 * 0 走播放逻辑
	 * 1 不走播放逻辑
	 */
	public int np;
	/**
	 * 推送播放逻辑，客户端字段
	 * <p>
	 * 0 该推送可用作播放逻辑
	 * 1 该推送不能用作播放逻辑
	 */
	public int dtm;

	public String pimg;
	public String pimg2;

	public int style;

	/**
	 * 位置信息，用于统计
	 */
	public String bubble = "";
	public String whole_message = "";//用于火花

	public List<Fav> favs = new ArrayList<Fav>();

	public Vip vip = new Vip();

	/**
	 * Delivery settings. opentype follows the codes listed beneath it, and OPEN_TYPE_CAN_REQUEST
	 * matches 3, which is message flow plus red dot.
	 */
	public static class Set {

		/**
		 * 显示类型
		 */
		public int opentype;
		//-1: 无权限获取
		//1:消息流展示
		//2:小红点展示
		//3:消息流 + 小红点
		// 4: 通知栏展示(待实现)

		public static final int OPEN_TYPE_CAN_REQUEST = 3;
		/**
		 * type=3时，手动类推送间隔
		 */
		public int type3_sep;
		/**
		 *-1:不限制；0:取反值；>0 间隔天数
		 */
		public int msg_sep;

		@Override
		public String toString() {
			return "Set [opentype=" + opentype + ", type3_sep=" + type3_sep + ", msg_sep=" + msg_sep + "]";
		}
	}

	/**
	 * Message text with title and content variants. Its toString leaves out bitmap, exinfo and
	 * group, so those never show in log output.
	 */
	public static class Msg {
		public String id;

		public Bitmap bitmap;

		//标题、内容正文
		public String title;
		public String title_sp;
		public String title_cf;

		public String content;
		public String content_sp;
		public String content_cf;
		public String exinfo;
		public int badge;
		public int hot_aid;

		//显示类型
		public int notification_display_type;
		//分组
		public int group;
		
		public String startdate;
		
		public String enddate;

		public String toString() {
			return "Msg [id=" + id + ", title=" + title + ", title_sp=" + title_sp + ", title_cf=" + title_cf
					+ ", content=" + content + ", content_sp=" + content_sp + ", content_cf=" + content_cf + ", startdate=" + startdate + ", enddate=" + enddate + ", notification_display_type=" + notification_display_type
					+ ", hot_aid=" + hot_aid + ", badge=" + badge + "]";
		}
	}
	public static class Ticket {
		public String url;
		public long mid;
		public long cid;
		public int style;
		public String subContent;
		public String poster;
		public String fromType;//来源
		public String fromSubType;//跳转下一级
		
		public String toString(){
			return "Ticket [url="+url + ", mid="+mid + ", cid="+cid + ", style="+style + ", subContent="
					+ subContent + ", poster="+ poster + "], fromType="+fromType + ", fromSubType=" + fromSubType ;
		}
	}
	/**
	 * Dynamic content. The related lists are not created here, so they stay null until assigned.
	 */
	public static class PushDynamic{
		public String uid;
		public ArrayList<String> related_albums;
		public ArrayList<related_user> related_users;
		public ArrayList<related_video> related_videos;
	}
	public static class related_user {
		public String uid;
		public String icon;
		public String nickname;
	}
	public static class related_video {
		public String cid;
		public String allSets;
		public String tvYear;
		public String albumName;
		public String order;
		public String videoName;
		public String tvId;
		public String duration;
		public String videoPic;
		public String videoUrl;
		public String sourceName;
	}
	/**
	 * Album summary with short field names. It has no toString of its own, so PushMsg.toString
	 * prints Object's default class-name-and-hash form for it.
	 */
	public static class PushAlbum {
	
	    public int _cid;
	    public String _dn;
	    public int _dl;
	    public String _sc;// source code
	    public String _id;// album id
	    public String desc;
	    public String _img;// 图片
	    public int p_s;
	    public String _t;// title
	    public String tag;// "标签": "主题合辑",
	    public String ctype; // "1正片，0花絮"
	    public String _ma;// 导演：groud_actors
	    public String clm; //播出平台
	    public int _vt;// 类型：et
	    public int _pc;// 播放数：play_count
	    public String _da;// 上映时期： datetime
	    public String fst_time;// 首次上映时间yyyymmdd
	
	    public int _tvs;// 集数ted_sets
	    public String year;
	    public String cn_year;//显示年份
	    public String qiyi_year;
	    public String tvfcs;//子频道
	}

	/**
	 * Favourite entry. ctype and traffic_layout default to -1 so an unset value can be told apart
	 * from 0, which for traffic_layout means free.
	 */
	public static class Fav {
		public String albumId;//详情页诉求
		public int _pc;//观看人数
		public String a_ps;//是否跟星
		public int updated_tv_sets;
		public int total_tv_sets;
		public int ctype = -1;
		/**
		 * 付费标识 -1无付费信息，0 免费，1 vip
		 */
		public int traffic_layout = -1;
		/**
		 * Leaves _pc and ctype out of the text.
		 */
		@Override
		public String toString() {
			return "Fav [albumId=" + albumId + ", a_ps=" + a_ps + ", updated_tv_sets=" + updated_tv_sets
					+ ", total_tv_sets=" + total_tv_sets + ", traffic_layout=" + traffic_layout + "]";
		}
	}

	public static class Game{
		public long gid;
		public int download;
		public String name;
		public String gicon;
		public String dlink;
		public String pacname;
		public String gver;
	}

	public static class Vip{
		/**
		 * 二维码失效后的base64编码信息
		 */
		public String pid;

		/**
		 * vip 直充信息的 服务码
		 */
		public String serviceCode;

		/**
		 * vip 直充信息的 结算码
		 */
		public String sourceCode;
	}
	
	public  String tvId;
	
	public  String albumId;
	
	public  String activity_source;//推送活动图咨询来源
	public  String fc;
	/**
	 * 来源（qpid before_player,卡片上用）
	 * */
	public  String fromSdk;
	
	/**
	 * Starts as "zh" unless a locale is assigned.
	 */
	public  String loc = "zh";

	/**
	 * verCon 是否进行版本的判断
	 *
	 * 0  不需要进行版本判断    大部分的消息都是这个值
	 * 1  需要进行版本判断,本地版本号和服务器版本号如果一致则展示消息
	 */
	public  String verCon;

	/**
	 * 推送来源
	 * */
	public  String source = "";
	
	public  String ad_url;//自动搜索接口返回的


	/**
	 * 展示优先级
	 * 0 实时（直接拉起落层页）
	 * 1 延时（状态条 + 底部提示）
	 */
	public int pos;

	/**
	 * 实时推送对 tv 打点好区分，tv要求从 player
	 * 结构体中获取
	 */
	public String av;

	/**
	 * 潜藏 -- 离线，跟星组潜藏消息 每 6 小时下发
	 * at = - 1 , 认为是潜藏消息
	 * at = 0 默认值
	 */
	public int at;

	/**
	 * ftk 消息定制了 H5 苹果模板
	 * sat = 1 即使用打开 H5 模板，
	 * 其它为跳轮子那页面
	 * 0 默认值，主页
	 */
	public int sat;

	// 公共推送消息信息端上埋点
	public long ad_id;
	/**
	 * group_id, activity_id and traffic_layer start at -1 rather than 0, so an absent value can be
	 * told apart from a real 0.
	 */
	public long group_id = -1;
	/**
	 * TO WEBVIEW URL
	 * */
	public static final String WEBVIEW_URL = "webview_url";
	/**
	 * TO WEBVIEW TYPE : PING BACK OR NONE PING BACK
	 * */
	public static final String WEBVIEW_URL_TYPE = "webview_url_type";
	
	/**
	 * 外链相关信息
	 */
	
	public String packageName = "";

	/**
	 * 是否直接跳转,
	 * 直接跳转为直接跳转到推送所需要的界面,不跳转为正常的推送逻辑;
	 */
	public int direct_jump = 0;

	public int traffic_layer = -1;

	/**
	 *  projectType 消息类型
	 */
	public  String ctype = "";

	/**
	 * Builds a bracketed summary of msg, the favs list and pushAlbum. Each Fav is printed through
	 * its own toString in list order, and an empty list prints as [] between the commas. Top-level
	 * scalar fields such as tvId, pos or sat are not included.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("PushMsg [");
        sb.append(msg.toString());
		sb.append(", ");
		sb.append(favs.toString());
		sb.append(", ");
		sb.append(pushAlbum.toString());
		sb.append("]");
		return sb.toString();
	}
	/**
	 * Starts at 19, and fromSubType starts at 0, unless a source is assigned.
	 */
	public int fromType = 19; /////消息来源, 注意本类中的带fromType和fromSubType
    // 的子类已和实际的fromType和fromSubType没
    // 关系, 请注意另行获取

	public int fromSubType = 0;

	public long activity_id = -1;
	/**
	 * 玩法原始消息ID UMS 活动原始消息ID
	 */
	public String activity_qpid = "";
}
