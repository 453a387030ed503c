/*
 * Holds parameter keys, "t" values and endpoint paths for older-style event pingbacks; the private
 * constructor leaves it usable only as a constant namespace. The deprecated full URLs join a fixed
 * host with the same paths that ACT_PATH, ALT_ACT_PATH and MBD_ACT_PATH hold on their own. The
 * path-only form is what PingbackMaker resolves against the base URL, as "/v5/alt/act" in
 * longyuanAct.
 */
package org.velreren.android.pingback.constants;

public final class LongyuanConstants extends PingbackParamConstants {

  // 参数Key，用于老版本的事件打点

  public static final String T = "t";
  public static final String RPAGE = "rpage";
  public static final String BLOCK = "block";
  public static final String RSEAT = "rseat";
  public static final String RTIME = "rtime";
  public static final String BSTP = "bstp";
  public static final String EXT = "ext";
  public static final String TARGET_URL = "target_url";
  public static final String EID = "eid";


  // 参数Value，用于老版本的事件打点
  public static final String T_CLICK = "20";
  public static final String T_BLOCK_SHOW = "21";
  public static final String T_PAGE_SHOW = "22";
  public static final String T_FEED_DURATION = "23";
  public static final String T_PAGE_DURATION = "30";


  // 打点地址
  @Deprecated
  public static final String PINGBACK_HOST = "http://msg.pingback.example";
  @Deprecated
  public static final String URL_ACT = PINGBACK_HOST + "/act";
  @Deprecated
  public static final String URL_ALT_ACT = PINGBACK_HOST + "/v5/alt/act";
  @Deprecated
  public static final String URL_MBD_ACT = PINGBACK_HOST + "/v5/mbd/act";

  /**
   * Relative paths; they carry no host, so the pingback base URL decides where they go.
   */
  public static final String ACT_PATH = "/act";
  public static final String ALT_ACT_PATH = "/v5/alt/act";
  public static final String MBD_ACT_PATH = "/v5/mbd/act";


  // 处理yxzb的特殊逻辑
  @Deprecated
  public static final String PINGBACK_HOST_HTTPS = "https://msg.pingback.example";
  @Deprecated
  public static final String YXZB_PATH = "/v5/yxzb/livetab";
  @Deprecated
  public static final String YXZB_URL = PINGBACK_HOST_HTTPS + YXZB_PATH;
  @Deprecated
  public static final String YXZB_T_BLOCK_SHOW = "900";
  @Deprecated
  public static final String YXZB_T_CLICK = "901";

  private LongyuanConstants() {
    // hide constructor
  }

}
