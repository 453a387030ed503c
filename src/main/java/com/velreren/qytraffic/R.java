package com.velreren.qytraffic;

public final class R {
  private R() {
  }

  public static final class string {
    public static final int dialog_cucc_traffic_tip = 0x7f10017c;
    public static final int dialog_wo_flow_2g3g = 0x7f10018a;
    public static final int dialog_wo_flow_2g3g_error = 0x7f10018b;
    public static final int dialog_wo_flow_2g3g_not_support = 0x7f10018c;
    public static final int dialog_wo_flow_2g3g_tip = 0x7f10018d;
    public static final int phone_download_add_succes_with_free_traffic = 0x7f1004a8;
    public static final int phone_download_cmcc_insufficient = 0x7f1004aa;
    public static final int phone_download_cmcc_traffic_download = 0x7f1004ab;
    public static final int phone_download_cmcc_traffic_exhaust = 0x7f1004ac;
    public static final int phone_download_cucc_traffic_exhaust = 0x7f1004ad;
    public static final int phone_download_traffic_download = 0x7f1004b5;
    public static final int phone_download_vip_direct_flow_toast = 0x7f1004b6;
    public static final int phone_download_wifi_to_free_telecom = 0x7f1004b7;
    public static final int phone_download_wifi_to_free_unicom = 0x7f1004b8;
    public static final int player_flow_operater_china_mobile = 0x7f10054e;
    public static final int player_flow_operater_china_telecom = 0x7f10054f;
    public static final int player_flow_operater_china_unicom = 0x7f100550;
    public static final int start_app_traffic_toast_cmcc = 0x7f1008c3;
    public static final int start_app_traffic_toast_ctcc = 0x7f1008c4;
    public static final int start_app_traffic_toast_cucc = 0x7f1008c5;
    public static final int traffic_cmcc_download_dialog_flow_exhaust = 0x7f100910;
    public static final int traffic_cmcc_download_dialog_flow_insufficient = 0x7f100911;
    public static final int traffic_cmcc_download_flow_exhaust = 0x7f100912;
    public static final int traffic_cmcc_download_flow_insufficient = 0x7f100913;
    public static final int traffic_cmcc_download_left_nvip_0 = 0x7f100914;
    public static final int traffic_cmcc_download_left_nvip_0_nodownloading = 0x7f100915;
    public static final int traffic_cmcc_download_left_nvip_less_10 = 0x7f100916;
    public static final int traffic_cmcc_download_left_nvip_less_10_nodownloading = 0x7f100917;
    public static final int traffic_cmcc_download_left_nvip_more_10 = 0x7f100918;
    public static final int traffic_cmcc_download_left_vip_0 = 0x7f100919;
    public static final int traffic_cmcc_download_left_vip_less_10 = 0x7f10091a;
    public static final int traffic_cmcc_download_left_vip_more_10 = 0x7f10091b;
    public static final int traffic_cmcc_download_left_wifitodata_0 = 0x7f10091c;
    public static final int traffic_cmcc_download_left_wifitodata_0_downlading = 0x7f10091d;
    public static final int traffic_cmcc_download_left_wifitodata_less_10 = 0x7f10091e;
    public static final int traffic_cmcc_download_left_wifitodata_less_10_downloading = 0x7f10091f;
    public static final int traffic_cmcc_download_left_wifitodata_more_10 = 0x7f100920;
    public static final int traffic_cmcc_player_left_in_percentage_0 = 0x7f100921;
    public static final int traffic_cmcc_player_left_in_percentage_less_10 = 0x7f100922;
    public static final int traffic_cmcc_player_left_in_percentage_more_10 = 0x7f100923;
    public static final int traffic_ctcc_b2c_description = 0x7f100924;
    public static final int traffic_ctcc_vr_player_description = 0x7f100925;
    public static final int traffic_cucc_b2c_description = 0x7f100926;
    public static final int traffic_cucc_download_flow_exhaust = 0x7f100927;
    public static final int traffic_cucc_download_left_nvip_0 = 0x7f100928;
    public static final int traffic_cucc_download_left_nvip_0_nodownloading = 0x7f100929;
    public static final int traffic_cucc_download_left_vip_0 = 0x7f10092a;
    public static final int traffic_cucc_download_left_wifitodata_0_downlading = 0x7f10092b;
    public static final int traffic_cucc_package_vr_player_description = 0x7f10092c;
    public static final int traffic_cucc_sheng_card_vr_player_description = 0x7f10092d;
    public static final int app_name = 0x7f10003d;

    private string() {
    }
  }
}
