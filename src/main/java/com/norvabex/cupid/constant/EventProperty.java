/*
 * Holds string constants for event property keys and the values they can take, split into a set
 * prefixed CEVENT_PROPERTY_KEY or CEVENT_PROPERTY_VAL and a set prefixed plain KEY_ or VAL_. The
 * strings are exact identifiers, so their spelling and case must stay as they are.
 */
package com.norvabex.cupid.constant;

public class EventProperty {
    /**
     * Negative feedback is reported with two keys, one for an id and one for details.
     */
    public static final String CEVENT_PROPERTY_KEY_NEGATIVE_FEEDBACK_DETAILS = "feedbackDetails";
    public static final String CEVENT_PROPERTY_KEY_NEGATIVE_FEEDBACK_ID = "feedbackId";
    /**
     * The key string is only the three letters cla; the click-area values in this class are
     * separate plain strings with no link to this key in code.
     */
    public static final String CEVENT_PROPERTY_KEY_CLICK_AREA = "cla";
    public static final String CEVENT_PROPERTY_VAL_CLICK_PLAY_BUTTON = "play_button";    //按钮
    public static final String CEVENT_PROPERTY_VAL_CLICK_PLAY_BUTTON_BANNER = "play_button_banner";    //按钮
    public static final String CEVENT_PROPERTY_VAL_CLICK_BUTTON = "button";              //播放按钮(小窗右上角）
    public static final String CEVENT_PROPERTY_VAL_CLICK_BUTTON_OK = "button_ok";        //播放按钮(右上角）
    public static final String CEVENT_PROPERTY_VAL_CLICK_BUTTON_CANCEL = "button_cancel";//播放按钮(暂停）
    public static final String CEVENT_PROPERTY_VAL_CLICK_OPEN_DETAIL = "open_detail";    //播放按钮(中间）
    public static final String CEVENT_PROPERTY_VAL_CLICK_CLOSE_DETAIL = "close_detail";  //播放按钮(退出全屏）
    public static final String CEVENT_PROPERTY_VAL_CLICK_DETAIL_DOWNLOAD = "detail_download"; //点击详情页下载按钮上报
    public static final String CEVENT_PROPERTY_VAL_CLICK_EXT_BUTTON = "ext_button";      //文字
    public static final String CEVENT_PROPERTY_VAL_CLICK_EXT_GRAPHIC = "ext_graphic";    //图片
    public static final String CEVENT_PROPERTY_VAL_CLICK_NEGATIVE = "negative";          //不喜欢按钮
    public static final String CEVENT_PROPERTY_VAL_CLICK_GRAPHIC = "graphic";            //图片/屏幕/半屏 点击
    public static final String CEVENT_PROPERTY_VAL_CLICK_PLAY_GRAPHIC = "play_graphic";  //播放半屏弹卡图片
    public static final String CEVENT_PROPERTY_VAL_CLICK_PLAY_GRAPHIC_BANNER = "play_graphic_banner";  //播放半屏弹卡图片
    public static final String CEVENT_PROPERTY_VAL_CLICK_GUIDE = "guide";                //万能按钮
    /**
     * Only the key is defined here; this class does not set the format of the install status value
     * it carries.
     */
    public static final String CEVENT_PROPERTY_KEY_APP_INSTALL_STATUS = "appInstallStatus";  //上报拉起失败时app安装状态
    public static final String CEVENT_PROPERTY_KEY_PLAY_DURATION = "playDuration";       // 上报插件播放时长(秒)

    public static final String KEY_SLIDE_STATUS = "slideStatus";                                 //竖播状态
    /**
     * All lowercase, showtype, unlike the camelCase keys around it; changing the case makes a
     * different key.
     */
    public static final String KEY_SHOW_TYPE = "showtype";                                       //下载弹窗类型
    public static final String KEY_BARRAGE_TYPE = "barrageType";                                 //弹幕类型
    public static final String KEY_DISPLAY_PROPORTION= "displayProportion";                      //播放器窗口大小
    public static final String KEY_AUTO_CLOSE= "autoClose";                                      //预约弹幕是否已经自主点击关闭（1）或系统自主关闭（0）
    public static final String KEY_VOLUME_STATUS = "volumeStatus";                               //静音状态(开启：0，静音：1，隐藏：2)
    /**
     * Barrage types are the digit strings "1" to "4", not ints, so compare them with equals rather
     * than ==; the string "1" and the int 1 never match.
     */
    public static final String VAL_OPEN_BARRAGE = "1";                                           //普通开启弹幕
    public static final String VAL_UPCOMING_BARRAGE = "2";                                       //预约弹幕
    public static final String VAL_INVITATION_BARRAGE = "3";                                     //邀请弹幕
    public static final String VAL_BULLETIN_BARRAGE = "4";                                       //公告弹幕

    /**
     * The vertical-panel area values that follow are short words such as coming, open and invite,
     * distinct from the older click values above.
     */
    public static final String VAL_CLICK_PLAY_OVERLAY = "play_overlay";                          //竖播面板上点击的area值：其他
    public static final String VAL_CLICK_VOLUME_BUTTON = "volume_button";                        //竖播面板上点击的area值：静音按钮
    public static final String VAL_CLICK_CONVERSION_BUTTON = "conv_button";                      //竖播面板上点击的area值：转化按钮
    public static final String VAL_CLICK_INTEROVER_BUTTON = "inter_button";                      //竖播面板上点击的area值：交互结束关闭按钮
    public static final String VAL_CLICK_UPCOMING_BARRAGE = "coming";                            //竖播面板上点击的area值：即将开播按钮
    public static final String VAL_CLICK_OPEN_BARRAGE = "open";                                  //竖播面板上点击的area值：开启弹幕按钮
    public static final String VAL_CLICK_INVITATION_BARRAGE = "invite";                          //竖播面板上点击的area值：邀请功能按钮

    /**
     * The b_ prefix keeps the bulletin barrage area values apart from panel values such as open or
     * invite.
     */
    public static final String VAL_CLICK_BULLETIN_BARRAGE_KNOW = "b_know";                       //竖播公告弹幕上的area值点击了'知道了'按钮
    public static final String VAL_CLICK_BULLETIN_BARRAGE_LOGO = "b_logo";                       //竖播公告弹幕上的area值点击了'Logo'元素
    public static final String VAL_CLICK_BULLETIN_BARRAGE_DETAIL = "b_detail";                   //竖播公告弹幕上的area值点击了'查看详情'按钮
}
