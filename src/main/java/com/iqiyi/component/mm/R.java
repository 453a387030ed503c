package com.iqiyi.component.mm;

public final class R {
  private R() {}

  public static final class attr {
    public static final int coordinatorLayoutStyle = 0x7f0300d9;
    public static final int font = 0x7f03014d;
    public static final int fontProviderAuthority = 0x7f03014f;
    public static final int fontProviderCerts = 0x7f030150;
    public static final int fontProviderFetchStrategy = 0x7f030151;
    public static final int fontProviderFetchTimeout = 0x7f030152;
    public static final int fontProviderPackage = 0x7f030153;
    public static final int fontProviderQuery = 0x7f030154;
    public static final int fontStyle = 0x7f030155;
    public static final int fontWeight = 0x7f030156;
    public static final int keylines = 0x7f03019e;
    public static final int layout_anchor = 0x7f0301a3;
    public static final int layout_anchorGravity = 0x7f0301a4;
    public static final int layout_behavior = 0x7f0301a5;
    public static final int layout_dodgeInsetEdges = 0x7f0301d1;
    public static final int layout_insetEdge = 0x7f0301de;
    public static final int layout_keyline = 0x7f0301df;
    public static final int statusBarBackground = 0x7f0302cc;

    private attr() {}
  }

  public static final class bool {
    public static final int abc_action_bar_embed_tabs = 0x7f050000;

    private bool() {}
  }

  public static final class color {
    public static final int notification_action_color_filter = 0x7f060242;
    public static final int notification_icon_bg_color = 0x7f060243;
    public static final int notification_material_background_media_default_color = 0x7f060244;
    public static final int primary_text_default_material_dark = 0x7f06032d;
    public static final int ripple_material_light = 0x7f0603a0;
    public static final int secondary_text_default_material_dark = 0x7f0603a9;
    public static final int secondary_text_default_material_light = 0x7f0603aa;

    private color() {}
  }

  public static final class dimen {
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

    private dimen() {}
  }

  public static final class drawable {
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

    private drawable() {}
  }

  public static final class id {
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
    public static final int left = 0x7f090616;
    public static final int line1 = 0x7f09062e;
    public static final int line3 = 0x7f090630;
    public static final int media_actions = 0x7f0906fd;
    public static final int none = 0x7f090748;
    public static final int normal = 0x7f090749;
    public static final int notification_background = 0x7f090751;
    public static final int notification_main_column = 0x7f090752;
    public static final int notification_main_column_container = 0x7f090753;
    public static final int right = 0x7f090ad1;
    public static final int right_icon = 0x7f090ad9;
    public static final int right_side = 0x7f090add;
    public static final int start = 0x7f090c6c;
    public static final int status_bar_latest_event_content = 0x7f090c70;
    public static final int tag_transition_group = 0x7f090cc1;
    public static final int text = 0x7f090cf2;
    public static final int text2 = 0x7f090cf3;
    public static final int time = 0x7f090d08;
    public static final int title = 0x7f090d16;
    public static final int top = 0x7f090d58;

    private id() {}
  }

  public static final class integer {
    public static final int cancel_button_image_alpha = 0x7f0a0004;
    public static final int status_bar_notification_info_maxnum = 0x7f0a0010;

    private integer() {}
  }

  public static final class layout {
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

    private layout() {}
  }

  public static final class string {
    public static final int app_name = 0x7f10003d;
    public static final int status_bar_notification_info_overflow = 0x7f1008ce;

    private string() {}
  }

  public static final class style {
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

    private style() {}
  }

  public static final class styleable {
    public static final int[] CoordinatorLayout = {
      0x7f03019e, 0x7f0302cc
    };
    public static final int CoordinatorLayout_keylines = 0;
    public static final int CoordinatorLayout_statusBarBackground = 1;
    public static final int[] CoordinatorLayout_Layout = {
      0x10100b3, 0x7f0301a3, 0x7f0301a4, 0x7f0301a5, 0x7f0301d1, 0x7f0301de, 0x7f0301df
    };
    public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
    public static final int CoordinatorLayout_Layout_layout_anchor = 1;
    public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
    public static final int CoordinatorLayout_Layout_layout_behavior = 3;
    public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
    public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
    public static final int CoordinatorLayout_Layout_layout_keyline = 6;
    public static final int[] FontFamily = {
      0x7f03014f, 0x7f030150, 0x7f030151, 0x7f030152, 0x7f030153, 0x7f030154
    };
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;
    public static final int[] FontFamilyFont = {
      0x1010532, 0x1010533, 0x101053f, 0x7f03014d, 0x7f030155, 0x7f030156
    };
    public static final int FontFamilyFont_android_font = 0;
    public static final int FontFamilyFont_android_fontStyle = 2;
    public static final int FontFamilyFont_android_fontWeight = 1;
    public static final int FontFamilyFont_font = 3;
    public static final int FontFamilyFont_fontStyle = 4;
    public static final int FontFamilyFont_fontWeight = 5;

    private styleable() {}
  }
}
