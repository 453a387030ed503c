package com.iqiyi.passportsdk;

public final class R {
    private R() {
    }
    public static final class xml {

        private xml() {
        }

        public static final int filepaths = 0x7f130002;
    }

    public static final class styleable {

        private styleable() {
        }

        public static final int[] CircleLoadingView = {
                0x7f040048, 0x7f0400c4, 0x7f040241, 0x7f0402b1, 0x7f0402cb,
                0x7f0402d1};
        public static final int CircleLoadingView_auto_animation = 0;
        public static final int CircleLoadingView_color_round = 1;
        public static final int CircleLoadingView_padding_vertical = 2;
        public static final int CircleLoadingView_size = 3;
        public static final int CircleLoadingView_static_play = 4;
        public static final int CircleLoadingView_stroke_width = 5;
        public static final int[] CoordinatorLayout = {
                0x7f04019e, 0x7f0402cc};
        public static final int[] CoordinatorLayout_Layout = {
                android.R.attr.layout_gravity,
                0x7f0401a3, 0x7f0401a4, 0x7f0401a5, 0x7f0401d1, 0x7f0401de,
                0x7f0401df};
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int[] FontFamily = {
                0x7f04014f, 0x7f040150, 0x7f040151, 0x7f040152, 0x7f040153,
                0x7f040154};
        public static final int[] FontFamilyFont = {
                android.R.attr.font, android.R.attr.fontWeight,
                android.R.attr.fontStyle,
                0x7f04014d, 0x7f040155, 0x7f040156};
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
    }

    public static final class style {

        private style() {
        }

        public static final int TextAppearance_Compat_Notification = 0x7f110162;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f110163;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f110164;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f110165;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f110166;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f110167;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f110168;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f110169;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f11016a;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f11016b;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f110202;
        public static final int Widget_Compat_NotificationActionText = 0x7f110203;
        public static final int Widget_Support_CoordinatorLayout = 0x7f11020f;
    }

    public static final class string {

        private string() {
        }

        public static final int app_name = 0x7f10003d;
        public static final int backpop_layer_slideclose_tips = 0x7f100043;
        public static final int phone_loading_data_waiting = 0x7f1004bf;
        public static final int router_loading_data_failed = 0x7f100851;
        public static final int status_bar_notification_info_overflow = 0x7f1008ce;
    }

    public static final class layout {

        private layout() {
        }

        public static final int activity_router_transition = 0x7f0b0052;
        public static final int back_popupwindow_content = 0x7f0b0072;
        public static final int notification_action = 0x7f0b01fb;
        public static final int notification_action_tombstone = 0x7f0b01fc;
        public static final int notification_media_action = 0x7f0b01fd;
        public static final int notification_media_cancel_action = 0x7f0b01fe;
        public static final int notification_template_big_media = 0x7f0b01ff;
        public static final int notification_template_big_media_custom = 0x7f0b0200;
        public static final int notification_template_big_media_narrow = 0x7f0b0201;
        public static final int notification_template_big_media_narrow_custom = 0x7f0b0202;
        public static final int notification_template_custom_big = 0x7f0b0203;
        public static final int notification_template_icon_group = 0x7f0b0204;
        public static final int notification_template_lines_media = 0x7f0b0205;
        public static final int notification_template_media = 0x7f0b0206;
        public static final int notification_template_media_custom = 0x7f0b0207;
        public static final int notification_template_part_chronometer = 0x7f0b0208;
        public static final int notification_template_part_time = 0x7f0b0209;
        public static final int router_page_loading_view = 0x7f0b0388;
    }

    public static final class integer {

        private integer() {
        }

        public static final int cancel_button_image_alpha = 0x7f0a0004;
        public static final int status_bar_notification_info_maxnum = 0x7f0a0010;
    }

    public static final class id {

        private id() {
        }

        public static final int action0 = 0x7f09002b;
        public static final int action_container = 0x7f090040;
        public static final int action_divider = 0x7f090042;
        public static final int action_image = 0x7f090045;
        public static final int action_text = 0x7f09004d;
        public static final int actions = 0x7f090058;
        public static final int async = 0x7f090094;
        public static final int blocking = 0x7f0900d6;
        public static final int bottom = 0x7f0900e4;
        public static final int cancel_action = 0x7f090131;
        public static final int chronometer = 0x7f090194;
        public static final int end = 0x7f090398;
        public static final int end_padder = 0x7f090399;
        public static final int forever = 0x7f09046e;
        public static final int icon = 0x7f090500;
        public static final int icon_group = 0x7f090508;
        public static final int info = 0x7f090591;
        public static final int italic = 0x7f0905a7;
        public static final int lab_footer = 0x7f090608;
        public static final int lab_footer_circle_loading = 0x7f090609;
        public static final int left = 0x7f090616;
        public static final int line1 = 0x7f09062e;
        public static final int line3 = 0x7f090630;
        public static final int media_actions = 0x7f0906fd;
        public static final int none = 0x7f090748;
        public static final int normal = 0x7f090749;
        public static final int notification_background = 0x7f090751;
        public static final int notification_main_column = 0x7f090752;
        public static final int notification_main_column_container = 0x7f090753;
        public static final int popup_back = 0x7f090914;
        public static final int popup_back_arrow = 0x7f090915;
        public static final int popup_close = 0x7f090916;
        public static final int popup_container = 0x7f090917;
        public static final int popup_content = 0x7f090918;
        public static final int popup_guide = 0x7f090919;
        public static final int popup_left_back = 0x7f09091a;
        public static final int popup_left_back_text = 0x7f09091b;
        public static final int popup_logo = 0x7f09091c;
        public static final int right = 0x7f090ad1;
        public static final int right_icon = 0x7f090ad9;
        public static final int right_side = 0x7f090add;
        public static final int router_empty_view = 0x7f090b3e;
        public static final int router_loading_view = 0x7f090b3f;
        public static final int router_title_bar = 0x7f090b40;
        public static final int start = 0x7f090c6c;
        public static final int status_bar_latest_event_content = 0x7f090c70;
        public static final int tag_transition_group = 0x7f090cc1;
        public static final int text = 0x7f090cf2;
        public static final int text2 = 0x7f090cf3;
        public static final int textView1 = 0x7f090cf8;
        public static final int time = 0x7f090d08;
        public static final int title = 0x7f090d16;
        public static final int top = 0x7f090d58;
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int back_popupwindow_back = 0x7f080088;
        public static final int back_popupwindow_bg = 0x7f080089;
        public static final int back_popupwindow_close = 0x7f08008a;
        public static final int back_popupwindow_guide_bg = 0x7f08008b;
        public static final int back_popupwindow_slideback = 0x7f08008c;
        public static final int notification_action_background = 0x7f080828;
        public static final int notification_bg = 0x7f080829;
        public static final int notification_bg_low = 0x7f08082a;
        public static final int notification_bg_low_normal = 0x7f08082b;
        public static final int notification_bg_low_pressed = 0x7f08082c;
        public static final int notification_bg_normal = 0x7f08082d;
        public static final int notification_bg_normal_pressed = 0x7f08082e;
        public static final int notification_icon_background = 0x7f08082f;
        public static final int notification_template_icon_bg = 0x7f080830;
        public static final int notification_template_icon_low_bg = 0x7f080831;
        public static final int notification_tile_bg = 0x7f080832;
        public static final int notify_panel_notification_icon_bg = 0x7f080833;
        public static final int phone_empty_data_img = 0x7f080916;
    }

    public static final class dimen {

        private dimen() {
        }

        public static final int compat_button_inset_horizontal_material = 0x7f07009a;
        public static final int compat_button_inset_vertical_material = 0x7f07009b;
        public static final int compat_button_padding_horizontal_material = 0x7f07009c;
        public static final int compat_button_padding_vertical_material = 0x7f07009d;
        public static final int compat_control_corner_material = 0x7f07009e;
        public static final int notification_action_icon_size = 0x7f070149;
        public static final int notification_action_text_size = 0x7f07014a;
        public static final int notification_big_circle_margin = 0x7f07014b;
        public static final int notification_content_margin_start = 0x7f07014c;
        public static final int notification_large_icon_height = 0x7f07014d;
        public static final int notification_large_icon_width = 0x7f07014e;
        public static final int notification_main_column_padding_top = 0x7f07014f;
        public static final int notification_media_narrow_margin = 0x7f070150;
        public static final int notification_right_icon_size = 0x7f070151;
        public static final int notification_right_side_padding_top = 0x7f070152;
        public static final int notification_small_icon_background_padding = 0x7f070153;
        public static final int notification_small_icon_size_as_large = 0x7f070154;
        public static final int notification_subtext_size = 0x7f070155;
        public static final int notification_top_pad = 0x7f070156;
        public static final int notification_top_pad_large_text = 0x7f070157;
        public static final int title_bar_height = 0x7f070250;
    }

    public static final class color {

        private color() {
        }

        public static final int color_brand_1 = 0x7f0600a4;
        public static final int color_brand_10 = 0x7f0600a5;
        public static final int color_brand_11 = 0x7f0600a6;
        public static final int color_brand_12 = 0x7f0600a7;
        public static final int color_brand_13 = 0x7f0600a8;
        public static final int color_brand_14 = 0x7f0600a9;
        public static final int color_brand_15 = 0x7f0600aa;
        public static final int color_brand_16 = 0x7f0600ab;
        public static final int color_brand_17 = 0x7f0600ac;
        public static final int color_brand_18 = 0x7f0600ad;
        public static final int color_brand_19 = 0x7f0600ae;
        public static final int color_brand_1_1 = 0x7f0600af;
        public static final int color_brand_1_2 = 0x7f0600b0;
        public static final int color_brand_2 = 0x7f0600b1;
        public static final int color_brand_20 = 0x7f0600b2;
        public static final int color_brand_21 = 0x7f0600b3;
        public static final int color_brand_22 = 0x7f0600b4;
        public static final int color_brand_23 = 0x7f0600b5;
        public static final int color_brand_24 = 0x7f0600b6;
        public static final int color_brand_25 = 0x7f0600b7;
        public static final int color_brand_26 = 0x7f0600b8;
        public static final int color_brand_2_1 = 0x7f0600b9;
        public static final int color_brand_2_2 = 0x7f0600ba;
        public static final int color_brand_3 = 0x7f0600bb;
        public static final int color_brand_33 = 0x7f0600bc;
        public static final int color_brand_4 = 0x7f0600bd;
        public static final int color_brand_4_1 = 0x7f0600be;
        public static final int color_brand_5 = 0x7f0600bf;
        public static final int color_brand_5_1 = 0x7f0600c0;
        public static final int color_brand_6 = 0x7f0600c1;
        public static final int color_brand_6_1 = 0x7f0600c2;
        public static final int color_brand_7 = 0x7f0600c3;
        public static final int color_brand_8 = 0x7f0600c4;
        public static final int color_brand_9 = 0x7f0600c5;
        public static final int color_gradient_10_end = 0x7f0600f5;
        public static final int color_gradient_10_start = 0x7f0600f6;
        public static final int color_gradient_1_end = 0x7f0600f7;
        public static final int color_gradient_1_start = 0x7f0600f8;
        public static final int color_gradient_2_end = 0x7f0600f9;
        public static final int color_gradient_2_start = 0x7f0600fa;
        public static final int color_gradient_3_end = 0x7f0600fb;
        public static final int color_gradient_3_start = 0x7f0600fc;
        public static final int color_gradient_4_end = 0x7f0600fd;
        public static final int color_gradient_4_start = 0x7f0600fe;
        public static final int color_gradient_5_end = 0x7f0600ff;
        public static final int color_gradient_5_start = 0x7f060100;
        public static final int color_gradient_6_end = 0x7f060101;
        public static final int color_gradient_6_start = 0x7f060102;
        public static final int color_gradient_8_end = 0x7f060103;
        public static final int color_gradient_8_start = 0x7f060104;
        public static final int color_gradient_9_end = 0x7f060105;
        public static final int color_gradient_9_start = 0x7f060106;
        public static final int color_gray_11 = 0x7f060108;
        public static final int color_gray_1_5 = 0x7f060109;
        public static final int color_gray_1_6 = 0x7f06010a;
        public static final int color_gray_2 = 0x7f06010b;
        public static final int color_gray_2_1 = 0x7f06010c;
        public static final int color_gray_2_2 = 0x7f06010d;
        public static final int color_gray_3 = 0x7f06010e;
        public static final int color_gray_3_1 = 0x7f06010f;
        public static final int color_gray_4 = 0x7f060110;
        public static final int color_gray_5 = 0x7f060111;
        public static final int color_gray_5_1 = 0x7f060112;
        public static final int color_gray_6 = 0x7f060113;
        public static final int color_gray_6_1 = 0x7f060114;
        public static final int color_gray_6_3 = 0x7f060115;
        public static final int color_gray_7 = 0x7f060116;
        public static final int color_gray_7_1 = 0x7f060117;
        public static final int color_gray_7_14 = 0x7f060118;
        public static final int color_gray_7_15 = 0x7f060119;
        public static final int color_gray_7_16 = 0x7f06011a;
        public static final int color_gray_7_17 = 0x7f06011b;
        public static final int color_gray_7_19 = 0x7f06011c;
        public static final int color_gray_7_2 = 0x7f06011d;
        public static final int color_gray_7_21 = 0x7f06011e;
        public static final int color_gray_7_23 = 0x7f06011f;
        public static final int color_gray_7_24 = 0x7f060120;
        public static final int color_gray_7_27 = 0x7f060121;
        public static final int color_gray_7_29 = 0x7f060122;
        public static final int color_gray_7_3 = 0x7f060123;
        public static final int color_gray_7_31 = 0x7f060124;
        public static final int color_gray_7_4 = 0x7f060125;
        public static final int color_gray_7_40 = 0x7f060126;
        public static final int color_gray_7_41 = 0x7f060127;
        public static final int color_gray_7_43 = 0x7f060128;
        public static final int color_gray_7_49 = 0x7f060129;
        public static final int color_gray_7_5 = 0x7f06012a;
        public static final int color_gray_7_51 = 0x7f06012b;
        public static final int color_gray_7_59 = 0x7f06012c;
        public static final int color_gray_7_72 = 0x7f06012d;
        public static final int color_gray_7_79 = 0x7f06012e;
        public static final int color_gray_7_8 = 0x7f06012f;
        public static final int color_gray_7_80 = 0x7f060130;
        public static final int color_gray_7_94 = 0x7f060131;
        public static final int color_gray_7_95 = 0x7f060132;
        public static final int color_gray_9_1 = 0x7f060133;
        public static final int color_native_1 = 0x7f06013a;
        public static final int color_native_2 = 0x7f06013b;
        public static final int color_native_3 = 0x7f06013c;
        public static final int color_native_5 = 0x7f06013d;
        public static final int color_native_6 = 0x7f06013e;
        public static final int notification_action_color_filter = 0x7f060242;
        public static final int notification_icon_bg_color = 0x7f060243;
        public static final int notification_material_background_media_default_color = 0x7f060244;
        public static final int primary_text_default_material_dark = 0x7f06032d;
        public static final int qiyi_dark_grey = 0x7f060383;
        public static final int ripple_material_light = 0x7f0603a0;
        public static final int secondary_text_default_material_dark = 0x7f0603a9;
        public static final int secondary_text_default_material_light = 0x7f0603aa;
        public static final int title_bar_bg_color = 0x7f0603e8;
    }

    public static final class bool {

        private bool() {
        }

        public static final int abc_action_bar_embed_tabs = 0x7f050000;
    }

    public static final class attr {

        private attr() {
        }

        public static final int auto_animation = 0x7f040048;
        public static final int color_round = 0x7f0400c4;
        public static final int coordinatorLayoutStyle = 0x7f0400d9;
        public static final int font = 0x7f04014d;
        public static final int fontProviderAuthority = 0x7f04014f;
        public static final int fontProviderCerts = 0x7f040150;
        public static final int fontProviderFetchStrategy = 0x7f040151;
        public static final int fontProviderFetchTimeout = 0x7f040152;
        public static final int fontProviderPackage = 0x7f040153;
        public static final int fontProviderQuery = 0x7f040154;
        public static final int fontStyle = 0x7f040155;
        public static final int fontWeight = 0x7f040156;
        public static final int keylines = 0x7f04019e;
        public static final int layout_anchor = 0x7f0401a3;
        public static final int layout_anchorGravity = 0x7f0401a4;
        public static final int layout_behavior = 0x7f0401a5;
        public static final int layout_dodgeInsetEdges = 0x7f0401d1;
        public static final int layout_insetEdge = 0x7f0401de;
        public static final int layout_keyline = 0x7f0401df;
        public static final int padding_vertical = 0x7f040241;
        public static final int size = 0x7f0402b1;
        public static final int static_play = 0x7f0402cb;
        public static final int statusBarBackground = 0x7f0402cc;
        public static final int stroke_width = 0x7f0402d1;
    }
}
