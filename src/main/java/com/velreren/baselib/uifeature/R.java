package com.velreren.baselib.uifeature;

public final class R {
    private R() {

    }

    public static final class attr {
        private attr() {

        }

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

    public static final class color {
        private color() {

        }

        public static final int notification_action_color_filter = 2131100226;

        public static final int notification_icon_bg_color = 2131100227;

        public static final int notification_material_background_media_default_color = 2131100228;

        public static final int primary_text_default_material_dark = 2131100461;

        public static final int ripple_material_light = 2131100576;

        public static final int secondary_text_default_material_dark = 2131100585;

        public static final int secondary_text_default_material_light = 2131100586;
    }

    public static final class bool {
        private bool() {

        }

        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class dimen {
        private dimen() {

        }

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
        private drawable() {

        }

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
    }

    public static final class id {
        private id() {

        }

        public static final int action0 = 2131296299;

        public static final int action_bar_container = 2131296314;

        public static final int action_container = 2131296320;

        public static final int action_divider = 2131296322;

        public static final int action_image = 2131296325;

        public static final int action_text = 2131296333;

        public static final int actions = 2131296344;

        public static final int async = 2131296404;

        public static final int blocking = 2131296470;

        public static final int bottom = 2131296484;

        public static final int cancel_action = 2131296561;

        public static final int chronometer = 2131296660;

        public static final int end = 2131297176;

        public static final int end_padder = 2131297177;

        public static final int forever = 2131297390;

        public static final int icon = 2131297536;

        public static final int icon_group = 2131297544;

        public static final int immersion_fits_layout_overlap = 2131297675;

        public static final int immersion_navigation_bar_view = 2131297676;

        public static final int info = 2131297681;

        public static final int italic = 2131297703;

        public static final int left = 2131297814;

        public static final int line1 = 2131297838;

        public static final int line3 = 2131297840;

        public static final int media_actions = 2131298045;

        public static final int none = 2131298120;

        public static final int normal = 2131298121;

        public static final int notification_background = 2131298129;

        public static final int notification_main_column = 2131298130;

        public static final int notification_main_column_container = 2131298131;

        public static final int right = 2131299025;

        public static final int right_icon = 2131299033;

        public static final int right_side = 2131299037;

        public static final int start = 2131299436;

        public static final int status_bar_latest_event_content = 2131299440;

        public static final int status_bar_mask = 2131299441;

        public static final int tag_transition_group = 2131299521;

        public static final int text = 2131299570;

        public static final int text2 = 2131299571;

        public static final int time = 2131299592;

        public static final int title = 2131299606;

        public static final int top = 2131299672;
    }

    public static final class integer {
        private integer() {

        }

        public static final int cancel_button_image_alpha = 2131361796;

        public static final int status_bar_notification_info_maxnum = 2131361808;
    }

    public static final class layout {
        private layout() {

        }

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
    }

    public static final class string {
        private string() {

        }

        public static final int status_bar_notification_info_overflow = 2131757262;
    }

    public static final class style {
        private style() {

        }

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
    }

    public static final class styleable {
        private styleable() {

        }

        public static final int[] CoordinatorLayout = { 2130968990, 2130969292 };

        public static final int CoordinatorLayout_keylines = 0;

        public static final int CoordinatorLayout_statusBarBackground = 1;

        public static final int[] CoordinatorLayout_Layout = { 0x010100b3, 2130968995, 2130968996, 2130968997, 2130969041, 2130969054, 2130969055 };

        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;

        public static final int CoordinatorLayout_Layout_layout_anchor = 1;

        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;

        public static final int CoordinatorLayout_Layout_layout_behavior = 3;

        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;

        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;

        public static final int CoordinatorLayout_Layout_layout_keyline = 6;

        public static final int[] FontFamily = { 2130968911, 2130968912, 2130968913, 2130968914, 2130968915, 2130968916 };

        public static final int FontFamily_fontProviderAuthority = 0;

        public static final int FontFamily_fontProviderCerts = 1;

        public static final int FontFamily_fontProviderFetchStrategy = 2;

        public static final int FontFamily_fontProviderFetchTimeout = 3;

        public static final int FontFamily_fontProviderPackage = 4;

        public static final int FontFamily_fontProviderQuery = 5;

        public static final int[] FontFamilyFont = { 0x01010532, 0x01010533, 0x0101053f, 2130968909, 2130968917, 2130968918 };

        public static final int FontFamilyFont_android_font = 0;

        public static final int FontFamilyFont_android_fontWeight = 1;

        public static final int FontFamilyFont_android_fontStyle = 2;

        public static final int FontFamilyFont_font = 3;

        public static final int FontFamilyFont_fontStyle = 4;

        public static final int FontFamilyFont_fontWeight = 5;
    }

    public static final class xml {
        private xml() {

        }

        public static final int filepaths = 2131951618;
    }
}
