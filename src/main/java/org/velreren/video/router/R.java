package org.velreren.video.router;

public final class R {
    private R() {}

    public static final class xml {

        public static final int filepaths = 2131951618;

        private xml() {}
    }

    public static final class styleable {
        public static final int[] CircleLoadingView = new int[]{2130968648, 2130968772, 2130969153, 2130969265, 2130969291, 2130969297};
        public static final int CircleLoadingView_auto_animation = 0;
        public static final int CircleLoadingView_color_round = 1;
        public static final int CircleLoadingView_padding_vertical = 2;
        public static final int CircleLoadingView_size = 3;
        public static final int CircleLoadingView_static_play = 4;
        public static final int CircleLoadingView_stroke_width = 5;
        public static final int[] CoordinatorLayout = new int[]{2130968990, 2130969292};
        public static final int[] CoordinatorLayout_Layout = new int[]{16842931, 2130968995, 2130968996, 2130968997, 2130969041, 2130969054, 2130969055};
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int[] FontFamily = new int[]{2130968911, 2130968912, 2130968913, 2130968914, 2130968915, 2130968916};
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 2130968909, 2130968917, 2130968918};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        private styleable() {}
    }

    public static final class style {

        public static final int SmallLoadingDialog = 2131820841;

        public static final int TextAppearance_Compat_Notification = 2131820898;

        public static final int TextAppearance_Compat_Notification_Info = 2131820899;

        public static final int TextAppearance_Compat_Notification_Info_Media = 2131820900;

        public static final int TextAppearance_Compat_Notification_Line2 = 2131820901;

        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131820902;

        public static final int TextAppearance_Compat_Notification_Media = 2131820903;

        public static final int TextAppearance_Compat_Notification_Time = 2131820904;

        public static final int TextAppearance_Compat_Notification_Time_Media = 2131820905;

        public static final int TextAppearance_Compat_Notification_Title = 2131820906;

        public static final int TextAppearance_Compat_Notification_Title_Media = 2131820907;

        public static final int TipsHintText = 2131820963;

        public static final int TipsLoadingDialog = 2131820964;

        public static final int Widget_Compat_NotificationActionContainer = 2131821058;

        public static final int Widget_Compat_NotificationActionText = 2131821059;

        public static final int Widget_Support_CoordinatorLayout = 2131821071;

        private style() {}
    }

    public static final class string {

        public static final int app_name = 2131755069;

        public static final int backpop_layer_slideclose_tips = 2131755075;

        public static final int loading_tint = 2131755639;

        public static final int phone_loading_data_waiting = 2131756223;

        public static final int player_download_vip_add_video_success = 2131756364;

        public static final int pulltorefresh_fail_network_down = 2131756985;

        public static final int router_loading_data_failed = 2131757137;

        public static final int small_loading_tint = 2131757220;

        public static final int start_vivo_silent_download_tint = 2131757254;

        public static final int status_bar_notification_info_overflow = 2131757262;

        private string() {}
    }

    public static final class layout {

        public static final int activity_router_transition = 2131427410;

        public static final int back_popupwindow_content = 2131427442;

        public static final int notification_action = 2131427835;

        public static final int notification_action_tombstone = 2131427836;

        public static final int notification_media_action = 2131427837;

        public static final int notification_media_cancel_action = 2131427838;

        public static final int notification_template_big_media = 2131427839;

        public static final int notification_template_big_media_custom = 2131427840;

        public static final int notification_template_big_media_narrow = 2131427841;

        public static final int notification_template_big_media_narrow_custom = 2131427842;

        public static final int notification_template_custom_big = 2131427843;

        public static final int notification_template_icon_group = 2131427844;

        public static final int notification_template_lines_media = 2131427845;

        public static final int notification_template_media = 2131427846;

        public static final int notification_template_media_custom = 2131427847;

        public static final int notification_template_part_chronometer = 2131427848;

        public static final int notification_template_part_time = 2131427849;

        public static final int phone_custom_view_toast_template = 2131428018;

        public static final int qiyi_sdk_player_model_download_vip_toast_layout = 2131428188;

        public static final int router_page_loading_view = 2131428232;

        public static final int small_loading_dialog = 2131428290;

        public static final int stand_toast_temp = 2131428301;

        public static final int tips_loading_dialog = 2131428311;

        public static final int toast_player_default = 2131428314;

        public static final int toast_tips_default = 2131428315;

        private layout() {}
    }

    public static final class integer {

        public static final int cancel_button_image_alpha = 2131361796;

        public static final int status_bar_notification_info_maxnum = 2131361808;

        private integer() {}
    }

    public static final class id {

        public static final int action0 = 2131296299;

        public static final int action_container = 2131296320;

        public static final int action_divider = 2131296322;

        public static final int action_image = 2131296325;

        public static final int action_text = 2131296333;

        public static final int actions = 2131296344;

        public static final int async = 2131296404;

        public static final int blocking = 2131296470;

        public static final int body = 2131296472;

        public static final int bottom = 2131296484;

        public static final int cancel_action = 2131296561;

        public static final int chronometer = 2131296660;

        public static final int container = 2131296893;

        public static final int end = 2131297176;

        public static final int end_padder = 2131297177;

        public static final int forever = 2131297390;

        public static final int icon = 2131297536;

        public static final int icon_group = 2131297544;

        public static final int info = 2131297681;

        public static final int italic = 2131297703;

        public static final int lab_footer = 2131297800;

        public static final int lab_footer_circle_loading = 2131297801;

        public static final int left = 2131297814;

        public static final int line1 = 2131297838;

        public static final int line3 = 2131297840;

        public static final int loading_dialog_image = 2131297968;

        public static final int loading_dialog_tint = 2131297969;

        public static final int media_actions = 2131298045;

        public static final int message = 2131298053;

        public static final int none = 2131298120;

        public static final int normal = 2131298121;

        public static final int notification_background = 2131298129;

        public static final int notification_main_column = 2131298130;

        public static final int notification_main_column_container = 2131298131;

        public static final int phone_custom_toast_img = 2131298493;

        public static final int phone_custom_toast_text = 2131298494;

        public static final int popup_back = 2131298580;

        public static final int popup_back_arrow = 2131298581;

        public static final int popup_close = 2131298582;

        public static final int popup_container = 2131298583;

        public static final int popup_content = 2131298584;

        public static final int popup_guide = 2131298585;

        public static final int popup_left_back = 2131298586;

        public static final int popup_left_back_text = 2131298587;

        public static final int popup_logo = 2131298588;

        public static final int right = 2131299025;

        public static final int right_icon = 2131299033;

        public static final int right_side = 2131299037;

        public static final int router_empty_view = 2131299134;

        public static final int router_loading_view = 2131299135;

        public static final int router_title_bar = 2131299136;

        public static final int small_loading_dialog_image = 2131299373;

        public static final int small_loading_dialog_tint = 2131299374;

        public static final int start = 2131299436;

        public static final int status_bar_latest_event_content = 2131299440;

        public static final int tag_transition_group = 2131299521;

        public static final int text = 2131299570;

        public static final int text2 = 2131299571;

        public static final int textView1 = 2131299576;

        public static final int time = 2131299592;

        public static final int title = 2131299606;

        public static final int top = 2131299672;

        private id() {}
    }

    public static final class drawable {

        public static final int back_popupwindow_back = 2131230856;

        public static final int back_popupwindow_bg = 2131230857;

        public static final int back_popupwindow_close = 2131230858;

        public static final int back_popupwindow_guide_bg = 2131230859;

        public static final int back_popupwindow_slideback = 2131230860;

        public static final int default_toast_bg = 2131231666;

        public static final int loading_toast_bg = 2131232543;

        public static final int loading_toast_shadow_bg = 2131232544;

        public static final int notification_action_background = 2131232808;

        public static final int notification_bg = 2131232809;

        public static final int notification_bg_low = 2131232810;

        public static final int notification_bg_low_normal = 2131232811;

        public static final int notification_bg_low_pressed = 2131232812;

        public static final int notification_bg_normal = 2131232813;

        public static final int notification_bg_normal_pressed = 2131232814;

        public static final int notification_icon_background = 2131232815;

        public static final int notification_template_icon_bg = 2131232816;

        public static final int notification_template_icon_low_bg = 2131232817;

        public static final int notification_tile_bg = 2131232818;

        public static final int notify_panel_notification_icon_bg = 2131232819;

        public static final int phone_common_vip_toast = 2131233043;

        public static final int phone_empty_data_img = 2131233046;

        public static final int player_toast_bg = 2131233154;

        public static final int qiyi_vip_download_add_tips_bg = 2131233376;

        public static final int small_loading_toast_bg = 2131233678;

        public static final int tips_dialog_bg = 2131233744;

        public static final int toast_fail = 2131233756;

        private drawable() {}
    }

    public static final class dimen {

        public static final int compat_button_inset_horizontal_material = 2131165338;

        public static final int compat_button_inset_vertical_material = 2131165339;

        public static final int compat_button_padding_horizontal_material = 2131165340;

        public static final int compat_button_padding_vertical_material = 2131165341;

        public static final int compat_control_corner_material = 2131165342;

        public static final int notification_action_icon_size = 2131165513;

        public static final int notification_action_text_size = 2131165514;

        public static final int notification_big_circle_margin = 2131165515;

        public static final int notification_content_margin_start = 2131165516;

        public static final int notification_large_icon_height = 2131165517;

        public static final int notification_large_icon_width = 2131165518;

        public static final int notification_main_column_padding_top = 2131165519;

        public static final int notification_media_narrow_margin = 2131165520;

        public static final int notification_right_icon_size = 2131165521;

        public static final int notification_right_side_padding_top = 2131165522;

        public static final int notification_small_icon_background_padding = 2131165523;

        public static final int notification_small_icon_size_as_large = 2131165524;

        public static final int notification_subtext_size = 2131165525;

        public static final int notification_top_pad = 2131165526;

        public static final int notification_top_pad_large_text = 2131165527;

        public static final int title_bar_height = 2131165776;

        private dimen() {}
    }

    public static final class color {

        public static final int color_brand_1 = 2131099812;

        public static final int color_brand_10 = 2131099813;

        public static final int color_brand_11 = 2131099814;

        public static final int color_brand_12 = 2131099815;

        public static final int color_brand_13 = 2131099816;

        public static final int color_brand_14 = 2131099817;

        public static final int color_brand_15 = 2131099818;

        public static final int color_brand_16 = 2131099819;

        public static final int color_brand_17 = 2131099820;

        public static final int color_brand_18 = 2131099821;

        public static final int color_brand_19 = 2131099822;

        public static final int color_brand_1_1 = 2131099823;

        public static final int color_brand_1_2 = 2131099824;

        public static final int color_brand_2 = 2131099825;

        public static final int color_brand_20 = 2131099826;

        public static final int color_brand_21 = 2131099827;

        public static final int color_brand_22 = 2131099828;

        public static final int color_brand_23 = 2131099829;

        public static final int color_brand_24 = 2131099830;

        public static final int color_brand_25 = 2131099831;

        public static final int color_brand_26 = 2131099832;

        public static final int color_brand_2_1 = 2131099833;

        public static final int color_brand_2_2 = 2131099834;

        public static final int color_brand_3 = 2131099835;

        public static final int color_brand_33 = 2131099836;

        public static final int color_brand_4 = 2131099837;

        public static final int color_brand_4_1 = 2131099838;

        public static final int color_brand_5 = 2131099839;

        public static final int color_brand_5_1 = 2131099840;

        public static final int color_brand_6 = 2131099841;

        public static final int color_brand_6_1 = 2131099842;

        public static final int color_brand_7 = 2131099843;

        public static final int color_brand_8 = 2131099844;

        public static final int color_brand_9 = 2131099845;

        public static final int color_gradient_10_end = 2131099893;

        public static final int color_gradient_10_start = 2131099894;

        public static final int color_gradient_1_end = 2131099895;

        public static final int color_gradient_1_start = 2131099896;

        public static final int color_gradient_2_end = 2131099897;

        public static final int color_gradient_2_start = 2131099898;

        public static final int color_gradient_3_end = 2131099899;

        public static final int color_gradient_3_start = 2131099900;

        public static final int color_gradient_4_end = 2131099901;

        public static final int color_gradient_4_start = 2131099902;

        public static final int color_gradient_5_end = 2131099903;

        public static final int color_gradient_5_start = 2131099904;

        public static final int color_gradient_6_end = 2131099905;

        public static final int color_gradient_6_start = 2131099906;

        public static final int color_gradient_8_end = 2131099907;

        public static final int color_gradient_8_start = 2131099908;

        public static final int color_gradient_9_end = 2131099909;

        public static final int color_gradient_9_start = 2131099910;

        public static final int color_gray_11 = 2131099912;

        public static final int color_gray_1_5 = 2131099913;

        public static final int color_gray_1_6 = 2131099914;

        public static final int color_gray_2 = 2131099915;

        public static final int color_gray_2_1 = 2131099916;

        public static final int color_gray_2_2 = 2131099917;

        public static final int color_gray_3 = 2131099918;

        public static final int color_gray_3_1 = 2131099919;

        public static final int color_gray_4 = 2131099920;

        public static final int color_gray_5 = 2131099921;

        public static final int color_gray_5_1 = 2131099922;

        public static final int color_gray_6 = 2131099923;

        public static final int color_gray_6_1 = 2131099924;

        public static final int color_gray_6_3 = 2131099925;

        public static final int color_gray_7 = 2131099926;

        public static final int color_gray_7_1 = 2131099927;

        public static final int color_gray_7_14 = 2131099928;

        public static final int color_gray_7_15 = 2131099929;

        public static final int color_gray_7_16 = 2131099930;

        public static final int color_gray_7_17 = 2131099931;

        public static final int color_gray_7_19 = 2131099932;

        public static final int color_gray_7_2 = 2131099933;

        public static final int color_gray_7_21 = 2131099934;

        public static final int color_gray_7_23 = 2131099935;

        public static final int color_gray_7_24 = 2131099936;

        public static final int color_gray_7_27 = 2131099937;

        public static final int color_gray_7_29 = 2131099938;

        public static final int color_gray_7_3 = 2131099939;

        public static final int color_gray_7_31 = 2131099940;

        public static final int color_gray_7_4 = 2131099941;

        public static final int color_gray_7_40 = 2131099942;

        public static final int color_gray_7_41 = 2131099943;

        public static final int color_gray_7_43 = 2131099944;

        public static final int color_gray_7_49 = 2131099945;

        public static final int color_gray_7_5 = 2131099946;

        public static final int color_gray_7_51 = 2131099947;

        public static final int color_gray_7_59 = 2131099948;

        public static final int color_gray_7_72 = 2131099949;

        public static final int color_gray_7_79 = 2131099950;

        public static final int color_gray_7_8 = 2131099951;

        public static final int color_gray_7_80 = 2131099952;

        public static final int color_gray_7_94 = 2131099953;

        public static final int color_gray_7_95 = 2131099954;

        public static final int color_gray_9_1 = 2131099955;

        public static final int color_native_1 = 2131099962;

        public static final int color_native_2 = 2131099963;

        public static final int color_native_3 = 2131099964;

        public static final int color_native_5 = 2131099965;

        public static final int color_native_6 = 2131099966;

        public static final int notification_action_color_filter = 2131100226;

        public static final int notification_icon_bg_color = 2131100227;

        public static final int notification_material_background_media_default_color = 2131100228;

        public static final int primary_text_default_material_dark = 2131100461;

        public static final int qiyi_dark_grey = 2131100547;

        public static final int ripple_material_light = 2131100576;

        public static final int secondary_text_default_material_dark = 2131100585;

        public static final int secondary_text_default_material_light = 2131100586;

        public static final int title_bar_bg_color = 2131100648;

        private color() {}
    }

    public static final class bool {

        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {}
    }

    public static final class attr {

        public static final int auto_animation = 2130968648;

        public static final int color_round = 2130968772;

        public static final int coordinatorLayoutStyle = 2130968793;

        public static final int font = 2130968909;

        public static final int fontProviderAuthority = 2130968911;

        public static final int fontProviderCerts = 2130968912;

        public static final int fontProviderFetchStrategy = 2130968913;

        public static final int fontProviderFetchTimeout = 2130968914;

        public static final int fontProviderPackage = 2130968915;

        public static final int fontProviderQuery = 2130968916;

        public static final int fontStyle = 2130968917;

        public static final int fontWeight = 2130968918;

        public static final int keylines = 2130968990;

        public static final int layout_anchor = 2130968995;

        public static final int layout_anchorGravity = 2130968996;

        public static final int layout_behavior = 2130968997;

        public static final int layout_dodgeInsetEdges = 2130969041;

        public static final int layout_insetEdge = 2130969054;

        public static final int layout_keyline = 2130969055;

        public static final int padding_vertical = 2130969153;

        public static final int size = 2130969265;

        public static final int static_play = 2130969291;

        public static final int statusBarBackground = 2130969292;

        public static final int stroke_width = 2130969297;

        private attr() {}
    }
}
