package com.velreren.rntablayout;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int alpha = 2130968628;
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
        public static final int pstsDividerColor = 2130969176;
        public static final int pstsDividerPadding = 2130969177;
        public static final int pstsIndicatorBottom = 2130969178;
        public static final int pstsIndicatorColor = 2130969179;
        public static final int pstsIndicatorHeight = 2130969180;
        public static final int pstsIndicatorWidth = 2130969183;
        public static final int pstsScrollOffset = 2130969184;
        public static final int pstsScrollToCenter = 2130969185;
        public static final int pstsShouldExpand = 2130969186;
        public static final int pstsTabBackground = 2130969187;
        public static final int pstsTabPaddingLeftRight = 2130969188;
        public static final int pstsTextAllCaps = 2130969189;
        public static final int pstsUnderlineColor = 2130969190;
        public static final int pstsUnderlineHeight = 2130969191;
        public static final int statusBarBackground = 2130969292;

        private attr() {
        }
    }

    public static final class color {
        public static final int background_tab_pressed = 2131099697;
        public static final int black = 2131099737;
        public static final int default_black = 2131100058;
        public static final int default_grean = 2131100064;
        public static final int notification_action_color_filter = 2131100226;
        public static final int notification_icon_bg_color = 2131100227;
        public static final int notification_material_background_media_default_color = 2131100228;
        public static final int primary_text_default_material_dark = 2131100461;
        public static final int ripple_material_light = 2131100576;
        public static final int secondary_text_default_material_dark = 2131100585;
        public static final int secondary_text_default_material_light = 2131100586;
        public static final int tab_color = 2131100607;

        private color() {
        }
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

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int background_tab = 2131230861;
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

        private drawable() {
        }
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
        public static final int bottom = 2131296484;
        public static final int cancel_action = 2131296561;
        public static final int chronometer = 2131296660;
        public static final int end = 2131297176;
        public static final int end_padder = 2131297177;
        public static final int forever = 2131297390;
        public static final int icon = 2131297536;
        public static final int icon_group = 2131297544;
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
        public static final int tabText = 2131299490;
        public static final int tag_transition_group = 2131299521;
        public static final int text = 2131299570;
        public static final int text2 = 2131299571;
        public static final int time = 2131299592;
        public static final int title = 2131299606;
        public static final int top = 2131299672;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361796;
        public static final int status_bar_notification_info_maxnum = 2131361808;

        private integer() {
        }
    }

    public static final class layout {
        public static final int custom_tab_view = 2131427527;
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

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755069;
        public static final int status_bar_notification_info_overflow = 2131757262;

        private string() {
        }
    }

    public static final class style {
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

        private style() {
        }
    }

    public static final class styleable {
        public static final int ColorStateListItem_android_color = 0;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_alpha = 2;

        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int PagerSlidingTabStrip_pstsDividerColor = 0;
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 1;
        public static final int PagerSlidingTabStrip_pstsIndicatorBottom = 2;
        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 3;
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 4;
        public static final int PagerSlidingTabStrip_pstsIndicatorRadius = 5;
        public static final int PagerSlidingTabStrip_pstsIndicatorRect = 6;
        public static final int PagerSlidingTabStrip_pstsIndicatorWidth = 7;
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 8;
        public static final int PagerSlidingTabStrip_pstsScrollToCenter = 9;
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 10;
        public static final int PagerSlidingTabStrip_pstsTabBackground = 11;
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 12;
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 13;
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 14;
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 15;
        public static final int[] ColorStateListItem = { 16843173, 16843551, 2130968628 };
        public static final int[] CoordinatorLayout = { 2130968990, 2130969292 };
        public static final int[] CoordinatorLayout_Layout = { 16842931, 2130968995,
                2130968996, 2130968997, 2130969041, 2130969054, 2130969055 };
        public static final int[] FontFamily = { 2130968911, 2130968912, 2130968913,
                2130968914, 2130968915, 2130968916 };
        public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095,
                2130968909, 2130968917, 2130968918 };
        public static final int[] PagerSlidingTabStrip = { 2130969176, 2130969177,
                2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183,
                2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189,
                2130969190, 2130969191 };

        private styleable() {
        }
    }
}
