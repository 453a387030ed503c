package org.velreren.webview;

public final class R {

  private R() {}

  public static final class anim {

    private anim() {}

    public static final int pop_scale_alpha_enter = 2130772069;

    public static final int pop_scale_alpha_exit = 2130772070;

    public static final int webview_progress_exit = 2130772109;
  }

  public static final class attr {
    private attr() {}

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

    public static final int statusBarBackground = 2130969292;
  }

  public static final class bool {
    private bool() {}

    public static final int abc_action_bar_embed_tabs = 2131034112;
  }

  public static final class color {
    private color() {}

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

    public static final int default_black = 2131100058;

    public static final int default_gary = 2131100063;

    public static final int default_grean = 2131100064;

    public static final int devide_line_color = 2131100077;

    public static final int notification_action_color_filter = 2131100226;

    public static final int notification_icon_bg_color = 2131100227;

    public static final int notification_material_background_media_default_color = 2131100228;

    public static final int popwindow_background_color = 2131100452;

    public static final int popwindow_baseline_color = 2131100453;

    public static final int popwindow_cancel_text_color = 2131100454;

    public static final int popwindow_text_color = 2131100455;

    public static final int primary_text_default_material_dark = 2131100461;

    public static final int ripple_material_light = 2131100576;

    public static final int secondary_text_default_material_dark = 2131100585;

    public static final int secondary_text_default_material_light = 2131100586;
  }

  public static final class dimen {
    private dimen() {}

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
  }

  public static final class drawable {
    private drawable() {}

    public static final int back_popupwindow_back = 2131230856;

    public static final int back_popupwindow_bg = 2131230857;

    public static final int back_popupwindow_close = 2131230858;

    public static final int back_popupwindow_guide_bg = 2131230859;

    public static final int back_popupwindow_slideback = 2131230860;

    public static final int default_toast_bg = 2131231666;

    public static final int dialog_icon_close = 2131231698;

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

    public static final int phone_account_back_small = 2131233034;

    public static final int phone_account_back_small_bg = 2131233035;

    public static final int phone_account_back_small_selected = 2131233037;

    public static final int phone_activity_webview_more_menu_contact_service = 2131233038;

    public static final int phone_activity_webview_more_menu_modify_info = 2131233039;

    public static final int phone_activity_webview_more_menu_record = 2131233040;

    public static final int phone_empty_data_img = 2131233046;

    public static final int phone_title_bar_back_normal = 2131233050;

    public static final int phone_title_bar_back_pressed = 2131233052;

    public static final int share_icon_not_pressed = 2131233627;

    public static final int share_icon_pressed = 2131233628;

    public static final int tips_dialog_bg = 2131233744;

    public static final int webview_close = 2131233833;

    public static final int webview_dialog_bg = 2131233834;

    public static final int webview_dialog_negative_btn = 2131233835;

    public static final int webview_dialog_negative_btn_normal = 2131233836;

    public static final int webview_dialog_negative_btn_pressed = 2131233837;

    public static final int webview_dialog_positive_btn = 2131233838;

    public static final int webview_dialog_positive_btn_normal = 2131233839;

    public static final int webview_dialog_positive_btn_pressed = 2131233840;

    public static final int webview_immersion = 2131233841;

    public static final int webview_more_operation = 2131233844;

    public static final int webview_menu_item_share = 2131233842;

    public static final int webview_menu_text_color = 2131233843;

    public static final int webview_progress_drawable = 2131233845;

    public static final int webview_share = 2131233846;

    public static final int webview_share_drawable = 2131233847;

    public static final int webview_title_bar_back = 2131233848;
  }

  public static final class id {
    private id() {}

    public static final int action0 = 2131296299;

    public static final int action_container = 2131296320;

    public static final int action_divider = 2131296322;

    public static final int action_image = 2131296325;

    public static final int action_text = 2131296333;

    public static final int actions = 2131296344;

    public static final int async = 2131296404;

    public static final int blocking = 2131296470;

    public static final int bottom = 2131296484;

    public static final int cancel = 2131296560;

    public static final int cancel_action = 2131296561;

    public static final int cancel_btn = 2131296563;

    public static final int chronometer = 2131296660;

    public static final int common_webview_menu_parent = 2131296855;

    public static final int confirm_btn = 2131296888;

    public static final int empty_layout = 2131297154;

    public static final int end = 2131297176;

    public static final int end_padder = 2131297177;

    public static final int forever = 2131297390;

    public static final int icon = 2131297536;

    public static final int icon_group = 2131297544;

    public static final int info = 2131297681;

    public static final int italic = 2131297703;

    public static final int layout = 2131297809;

    public static final int left = 2131297814;

    public static final int line1 = 2131297838;

    public static final int line3 = 2131297840;

    public static final int ll_content = 2131297885;

    public static final int media_actions = 2131298045;

    public static final int menu_item = 2131298047;

    public static final int menu_item_icon = 2131298049;

    public static final int menu_item_text = 2131298050;

    public static final int message = 2131298053;

    public static final int none = 2131298120;

    public static final int normal = 2131298121;

    public static final int notification_background = 2131298129;

    public static final int notification_main_column = 2131298130;

    public static final int notification_main_column_container = 2131298131;

    public static final int phoneEmptyText = 2131298474;

    public static final int phone_common_webview_container = 2131298491;

    public static final int phone_common_webview_origin = 2131298492;

    public static final int popup_back = 2131298580;

    public static final int popup_back_arrow = 2131298581;

    public static final int popup_close = 2131298582;

    public static final int popup_container = 2131298583;

    public static final int popup_content = 2131298584;

    public static final int popup_guide = 2131298585;

    public static final int popup_left_back = 2131298586;

    public static final int popup_left_back_text = 2131298587;

    public static final int popup_logo = 2131298588;

    public static final int popwindow_rl = 2131298593;

    public static final int process_debug = 2131298647;

    public static final int qiyi_sdk_phone_common_webview_more_operation_menu = 2131298801;

    public static final int right = 2131299025;

    public static final int right_icon = 2131299033;

    public static final int right_side = 2131299037;

    public static final int save_img = 2131299159;

    public static final int save_img_baseline = 2131299160;

    public static final int second_line = 2131299262;

    public static final int separator_line = 2131299282;

    public static final int share_img = 2131299317;

    public static final int share_img_baseline = 2131299318;

    public static final int start = 2131299436;

    public static final int status_bar_latest_event_content = 2131299440;

    public static final int tag_transition_group = 2131299521;

    public static final int text = 2131299570;

    public static final int text2 = 2131299571;

    public static final int time = 2131299592;

    public static final int title = 2131299606;

    public static final int top = 2131299672;

    public static final int videolayout = 2131300175;

    public static final int wb_backward = 2131300263;

    public static final int wb_close_separator = 2131300264;

    public static final int wb_close_tv = 2131300265;

    public static final int wb_closed = 2131300266;

    public static final int wb_title = 2131300268;

    public static final int webview_progress = 2131300277;

    public static final int webview_progressbar_container = 2131300278;

    public static final int webview_toolbar = 2131300279;

    public static final int webview_toolbar_right_view_RL = 2131300280;
  }

  public static final class integer {
    private integer() {}

    public static final int cancel_button_image_alpha = 2131361796;

    public static final int status_bar_notification_info_maxnum = 2131361808;
  }

  public static final class layout {
    private layout() {}

    public static final int back_popupwindow_content = 2131427442;

    public static final int layout_webview_progressbar = 2131427813;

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

    public static final int phone_common_webview_menu = 2131428016;

    public static final int phone_common_webview_new = 2131428017;

    public static final int toast_tips_default = 2131428315;

    public static final int webview_dialog = 2131428469;

    public static final int webview_menu_item = 2131428470;

    public static final int webview_menu_item_dynamic = 2131428471;

    public static final int webview_popwindow = 2131428473;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 2131755069;

    public static final int backpop_layer_slideclose_tips = 2131755075;

    public static final int cancel_dialog = 2131755125;

    public static final int confirm = 2131755331;

    public static final int file_download = 2131755475;

    public static final int file_too_large = 2131755476;

    public static final int head_text = 2131755504;

    public static final int not_support_type = 2131755705;

    public static final int permission_not_grannted_storage = 2131756176;

    public static final int phone_loading_data_fail = 2131756221;

    public static final int phone_loading_data_not_network = 2131756222;

    public static final int pick_file = 2131756232;

    public static final int player_download_vip_add_video_success = 2131756364;

    public static final int pulltorefresh_fail_network_down = 2131756985;

    public static final int save_img = 2131757138;

    public static final int save_img_2_album = 2131757139;

    public static final int security_warning = 2131757169;

    public static final int share_img = 2131757200;

    public static final int ssl_continue = 2131757249;

    public static final int ssl_warnings_header = 2131757250;

    public static final int status_bar_notification_info_overflow = 2131757262;

    public static final int tips_loading_data_waiting = 2131757309;

    public static final int wb_back = 2131757438;

    public static final int wb_close = 2131757439;

    public static final int wb_share = 2131757440;
  }

  public static final class style {
    private style() {}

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

    public static final int Widget_Compat_NotificationActionContainer = 2131821058;

    public static final int Widget_Compat_NotificationActionText = 2131821059;

    public static final int Widget_Support_CoordinatorLayout = 2131821071;

    public static final int customdialog = 2131821098;

    public static final int top_base_item_new = 2131821182;

    public static final int top_menu_anim = 2131821183;

    public static final int top_title_new = 2131821185;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] CoordinatorLayout = { 2130968990, 2130969292 };

    public static final int CoordinatorLayout_keylines = 0;

    public static final int CoordinatorLayout_statusBarBackground = 1;

    public static final int[] CoordinatorLayout_Layout = { 16842931, 2130968995, 2130968996, 2130968997,
        2130969041, 2130969054, 2130969055 };

    public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;

    public static final int CoordinatorLayout_Layout_layout_anchor = 1;

    public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;

    public static final int CoordinatorLayout_Layout_layout_behavior = 3;

    public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;

    public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;

    public static final int CoordinatorLayout_Layout_layout_keyline = 6;

    public static final int[] FontFamily = { 2130968911, 2130968912, 2130968913, 2130968914, 2130968915,
        2130968916 };

    public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, 2130968909, 2130968917,
        2130968918 };

    public static final int FontFamily_fontProviderAuthority = 0;

    public static final int FontFamily_fontProviderCerts = 1;

    public static final int FontFamily_fontProviderFetchStrategy = 2;

    public static final int FontFamily_fontProviderFetchTimeout = 3;

    public static final int FontFamily_fontProviderPackage = 4;

    public static final int FontFamily_fontProviderQuery = 5;

    public static final int FontFamilyFont_android_font = 0;

    public static final int FontFamilyFont_android_fontStyle = 2;

    public static final int FontFamilyFont_android_fontWeight = 1;

    public static final int FontFamilyFont_font = 3;

    public static final int FontFamilyFont_fontStyle = 4;

    public static final int FontFamilyFont_fontWeight = 5;
  }

  public static final class xml {
    private xml() {}

    public static final int filepaths = 2131951618;
  }
}
