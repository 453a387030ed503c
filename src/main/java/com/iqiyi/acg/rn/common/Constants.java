/*
 * Holds string constants for the React Native layer: component names and biz ids, asset bundle
 * paths, root view names with their display titles, and action values nested under
 * ReactNative.Bundle. Nothing here runs; callers read the fields and pass the values on, so the
 * only shared state is the values themselves. Every field is a static final String literal, which
 * javac inlines into the classes that use it, so changing a value means recompiling those classes
 * as well. Several fields hold the same value, so any code that compares by value cannot tell
 * those fields apart.
 */
package com.iqiyi.acg.rn.common;

/**
 * Marked deprecated, so uses from other classes draw deprecation warnings; the values themselves
 * still apply unchanged.
 */
@Deprecated
public class Constants {
    /**
     * The two tag strings differ, so filtering log output on one will not match lines written with
     * the other.
     */
    public static final String TAG                                                 = "HrnConstants";
    public static final String LOGTAG                                                 = "HRN";
    /**
     * The pure-comic and mine-message component names and biz ids all hold one value, so the two
     * components look identical to any code that keys on these strings.
     */
    public static final String PURE_COMIC_COMPONENT_NAME                                      = "pure_comic";
    public static final String PURE_COMIC_BIZ_ID                                              = "pure_comic";
    public static final String MINE_MESSAGE_COMPONENT_NAME                                          = "pure_comic";
    public static final String MINE_MESSAGE_BIZ_ID                                              = "pure_comic";

    /**
     * Unlike the pure-comic pair above, this component name differs from its biz id, so callers
     * must pass the right one of the two.
     */
    public static final String RN_OPERATE_COMPONENT_NAME                                       = "acgAppOperateRN";
    public static final String RN_OPERATE_BIZ_ID                                               = "rn_operate";
    public static final String JS_BUNDLE_PATH_RN_OPERATE                                  = "assets://rn_operate.bundle";

    /**
     * Both paths name the same bundle file, which matches the component name that the pure-comic
     * and mine-message entries share.
     */
    public static final String JS_BUNDLE_PATH_PURE_COMIC                                  = "assets://pure_comic.bundle";
    public static final String JS_BUNDLE_PATH_MINE_MESSAGE                                = "assets://pure_comic.bundle";
    /**
     * Kept as a fixed literal; nothing here derives it or checks it.
     */
    public static final String FUN_BOSSID                                         = "873180ca13a9f139";
    //----------------------------------------------- 组件类型 --------------------------------------

    public static final String APP_TYPE_PURE_COMIC                                     = "APP_TYPE_PURE_COMIC";
    /**
     * Each app-type value spells out its own field name.
     */
    public static final String APP_TYPE_ACG_BUD                                        = "APP_TYPE_ACG_BUD";


    //----------------------------------------------- 页面 --------------------------------------
    public static final String RN_ROOT_VIEW_NEWER_PACKAGE                              = "new_user_package";
    /**
     * Root view names for the mine pages; most pair with a RN_ROOT_VIEW_TITLE_ field further down
     * that holds the title text. The pairing exists only by naming, and some names differ
     * (FUN_AUTO_PURCHASE pairs with TITLE_MINE_AUTO_PURCHASE), so adding a page means adding both
     * fields by hand.
     */
    public static final String RN_ROOT_VIEW_MINE_HELP                                  = "HelpPage";
    public static final String RN_ROOT_VIEW_MINE_SETTING                               = "SettingPage";
    public static final String RN_ROOT_VIEW_MINE_FUN_AUTO_PURCHASE                     = "FunAutoPurchase";
    public static final String RN_ROOT_VIEW_MINE_AUTH                                  = "certification";
    public static final String RN_ROOT_VIEW_MINE_AUTH_DESC                             = "certification_desc";
    public static final String RN_ROOT_VIEW_MINE_AUTH_FORM                             = "certification_form";
    public static final String RN_ROOT_VIEW_MINE_ACCOUNT                               = "Account";
    public static final String RN_ROOT_VIEW_MINE_HISTORY_COUPON                        = "HistoryCouponPage";
    public static final String RN_ROOT_VIEW_MINE_COUPON                                = "MyCouponPage";
    public static final String RN_ROOT_VIEW_MINE_INVITE                                = "Invite";
    public static final String RN_ROOT_VIEW_MINE_ENERGY_STATION                        = "CouponDetail";
    public static final String RN_ROOT_VIEW_MINE_MESSAGE                               = "MineMessage";
    public static final String RN_ROOT_VIEW_GOODS_DETAIL                               = "CouponGiftDetail";
    /**
     * Comic page names whose values are repeated exactly by the ACTION_GO_COMIC_PAGE_ fields in
     * ReactNative.Bundle, for example both hold "PAGE_MALL" for the mall page. Changing a value on
     * one side only breaks that match.
     */
    public static final String RN_ROOT_VIEW_COMIC_PAGE_MINE                       = "Mine";
    public static final String RN_ROOT_VIEW_COMIC_PAGE_GAME_CIRCLE                = "PAGE_GAME_CIRCLE";
    public static final String RN_ROOT_VIEW_COMIC_PAGE_MINE_FOLLOW                = "PAGE_MINE_FOLLOW";
    public static final String RN_ROOT_VIEW_COMIC_PAGE_MINE_FANS                  = "PAGE_MINE_FANS";
    public static final String RN_ROOT_VIEW_COMIC_PAGE_CARD_GAME                  = "PAGE_CARD_GAME";
    /**
     * Holds the same value as RN_ROOT_VIEW_MINE_MESSAGE, so both fields name one root view.
     */
    public static final String RN_ROOT_VIEW_COMIC_PAGE_MINE_MESSAGE               = "MineMessage";
    public static final String RN_ROOT_VIEW_COMIC_PAGE_MALL                       = "PAGE_MALL";
    public static final String RN_ROOT_VIEW_COMIC_PAGE_HISTORY                    = "PAGE_HISTORY";
    public static final String RN_ROOT_VIEW_COMIC_PAGE_USER_HOME                  = "USER_HOME";
    /**
     * This title, like those for the user home page, the new-user dialog and the seed home, is an
     * empty string rather than null.
     */
    public static final String RN_ROOT_VIEW_COMIC_TITLE_PAGE_MINE                 = "";
    public static final String RN_ROOT_VIEW_COMIC_TITLE_PAGE_GAME_CIRCLE          = "游戏圈";
    public static final String RN_ROOT_VIEW_COMIC_TITLE_PAGE_MINE_FOLLOW          = "我的关注";
    public static final String RN_ROOT_VIEW_COMIC_TITLE_PAGE_MINE_FANS            = "我的粉丝";
    public static final String RN_ROOT_VIEW_COMIC_TITLE_PAGE_CARD_GAME            = "快看卡片";
    public static final String RN_ROOT_VIEW_COMIC_TITLE_PAGE_MINE_MESSAGE         = "我的消息";
    public static final String RN_ROOT_VIEW_COMIC_TITLE_PAGE_MALL                 = "商城";
    public static final String RN_ROOT_VIEW_COMIC_TITLE_PAGE_HISTORY              = "历史页";
    public static final String RN_ROOT_VIEW_COMIC_TITLE_PAGE_USER_HOME            = "";
    public static final String RN_ROOT_VIEW_HEAD_DIY                                   = "HeadDiy";
    public static final String RN_ROOT_VIEW_NEW_USER_DLG                               = "FreshRewardModal";
    public static final String RN_ROOT_VIEW_SEED_HOME                                  = "SEED_HOME";

    public static final String RN_ROOT_VIEW_TITLE_NEW_USER_DLG                         = "";
    /**
     * Display titles for the root views above; the mine-message title and the comic mine-message
     * title hold the same text.
     */
    public static final String RN_ROOT_VIEW_TITLE_NEWER_PACKAGE                        = "新手大礼包";
    public static final String RN_ROOT_VIEW_TITLE_MINE_HELP                            = "帮助与反馈";
    public static final String RN_ROOT_VIEW_TITLE_MINE_SETTING                         = "设置";
    public static final String RN_ROOT_VIEW_TITLE_MINE_AUTH                            = "星河漫画认证";
    public static final String RN_ROOT_VIEW_TITLE_MINE_AUTH_DESC                       = "星河漫画认证说明";
    public static final String RN_ROOT_VIEW_TITLE_MINE_AUTH_FORM                       = "认证";
    /**
     * Pairs with RN_ROOT_VIEW_MINE_FUN_VIP, which is declared further down.
     */
    public static final String RN_ROOT_VIEW_TITLE_MINE_FUN_VIP                         = "Fun会员";
    public static final String RN_ROOT_VIEW_TITLE_MINE_AUTO_PURCHASE                   = "续费管理";
    public static final String RN_ROOT_VIEW_TITLE_MINE_ACCOUNT                         = "我的账户";
    public static final String RN_ROOT_VIEW_TITLE_MINE_HISTORY_COUPON                  = "历史卡券";
    public static final String RN_ROOT_VIEW_TITLE_MINE_COUPON                          = "我的卡券";
    public static final String RN_ROOT_VIEW_TITLE_MINE_INVITE                          = "邀请好友";
    public static final String RN_ROOT_VIEW_TITLE_MINE_ENERGY_STATION                  = "能量站";
    public static final String RN_ROOT_VIEW_TITLE_MINE_ENERGY_LOTTERY                  = "能量站抽奖";
    public static final String RN_ROOT_VIEW_TITLE_MINE_MESSAGE                         = "我的消息";
    public static final String RN_ROOT_VIEW_TITLE_MINE_MINECONTRIBUTE                  = "我要投稿";
    public static final String RN_ROOT_VIEW_TITLE_MINE_TASK_CENTER                     = "任务栏";
    public static final String RN_ROOT_VIEW_TITLE_SEED_HOME                            = "";
    public static final String RN_ROOT_VIEW_TITLE_GOODS_DETAIL                         = "商品详情";
    public static final String RN_ROOT_VIEW_TITLE_HEAD_DIY                             = "个性装扮";

    /**
     * These four root view names come after the titles yet pair with the energy lottery, task
     * center, Fun VIP and contribute titles above. Declaration order has no effect here because
     * all of them are compile-time constants.
     */
    public static final String RN_ROOT_VIEW_MINE_ENERGY_LOTTERY                        = "LotteryPage";
    public static final String RN_ROOT_VIEW_MINE_TASK_CENTER                           = "TaskCenterPage";
    public static final String RN_ROOT_VIEW_MINE_FUN_VIP                               = "Vip";
    public static final String RN_ROOT_VIEW_MINE_MINECONTRIBUTE                        = "MineContribute";

    /**
     * Nested holder for React Native keys; its COMPONENT_NAME is a separate value from the
     * component names at the top of the class.
     */
    public static class ReactNative {
        public static final String COMPONENT_NAME = "ACG_REACT_NATIVE";

        /**
         * ACTION is the key, and the fields that follow are values that may be stored under it.
         * Most spell out their own names, but some repeat root view names and two are lowercase
         * ids.
         */
        public static final class Bundle {
            public static final String ACTION = "ACTION";

            public static final String ACTION_GO_MINE_HEAD_DIY = "ACTION_GO_MINE_HEAD_DIY";
            public static final String ACTION_GO_MINE_INVITE = "ACTION_GO_MINE_INVITE";
            public static final String ACTION_GO_FUN_VIP_PAGE = "ACTION_GO_FUN_VIP_PAGE";
            public static final String ACTION_GO_HELP_AND_REPORT = "ACTION_GO_HELP_AND_REPORT";
            /**
             * Equals RN_ROOT_VIEW_NEWER_PACKAGE, while ACTION_PAGE_NEW_USER_PACKAGE below holds a
             * different value, so the two new-user-package actions never compare equal.
             */
            public static final String ACTION_GO_NEW_USER_PACKAGE = "new_user_package";
            public static final String ACTION_GO_MINE_AUTH = "ACTION_GO_MINE_AUTH";
            public static final String ACTION_GO_MINE_COUPON_PAGE = "ACTION_GO_MINE_COUPON_PAGE";
            public static final String ACTION_GO_MINE_ENERGY = "ACTION_GO_MINE_ENERGY";
            public static final String ACTION_GO_MINE_MESSAGE_PAGE  = "ACTION_GO_MINE_MESSAGE_PAGE";
            public static final String ACTION_GO_GOODS_DETAIL       = "ACTION_GO_GOODS_DETAIL";
            /**
             * Each comic page action holds exactly the value of the matching
             * RN_ROOT_VIEW_COMIC_PAGE_ field above.
             */
            public static final String ACTION_GO_COMIC_PAGE_MINE  = "Mine";
            public static final String ACTION_GO_COMIC_PAGE_GAME_CIRCLE  = "PAGE_GAME_CIRCLE";
            public static final String ACTION_GO_COMIC_PAGE_MINE_FOLLOW  = "PAGE_MINE_FOLLOW";
            public static final String ACTION_GO_COMIC_PAGE_MINE_FANS  = "PAGE_MINE_FANS";
            public static final String ACTION_GO_COMIC_PAGE_CARD_GAME  = "PAGE_CARD_GAME";
            public static final String ACTION_GO_COMIC_PAGE_MINE_MESSAGE  = "MineMessage";
            public static final String ACTION_GO_COMIC_PAGE_USER_HOME  = "USER_HOME";
            public static final String ACTION_GO_PAGE_SEED_HOME  = "ACTION_GO_PAGE_SEED_HOME";
            public static final String ACTION_GO_COMIC_PAGE_MALL  = "PAGE_MALL";
            public static final String ACTION_GO_COMIC_PAGE_HISTORY  = "PAGE_HISTORY";
            public static final String ACTION_GO_DYNAMIC_OPERATE  = "ACTION_GO_DYNAMIC_OPERATE";
            public static final String ACTION_GO_MINE_ENERGY_LOTTERY  = "ACTION_GO_MINE_ENERGY_LOTTERY";
            public static final String ACTION_GO_NEW_USER_DLG   = "ACTION_GO_NEW_USER_DLG";
            public static final String ACTION_GO_MINE_TASK_CENTER = "ACTION_GO_MINE_TASK_CENTER";
            /**
             * A lowercase value, unlike the actions around it, and it matches none of the root
             * view names declared in this class.
             */
            public static final String ACTION_PAGE_NEW_MINE_ACCOUNT = "my_account";
            public static final String ACTION_PAGE_NEW_USER_PACKAGE = "ACTION_PAGE_NEW_USER_PACKAGE";
            public static final String ACTION_GO_MINE_CONTRIBUTION = "ACTION_GO_MINE_CONTRIBUTION";
        }
    }
}
