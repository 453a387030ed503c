/*
 * Shared download constants: an operator enum, player-core codes held as the strings "0" to "5",
 * and integer download-way codes whose values are not contiguous.
 */
package org.velreren.video.module.download.exbean;

public class Constants {


    public enum OPERATOR {
        UNKNOWN, China_Mobile, China_Telecom, China_Unicom
    }

    public static final String QIYI_OLD_CORE = "0";
    public static final String BIGPLAY_CORE = "1";
    public static final String QIYIPPS_CORE = "2";
    public static final String QIYI_CORE = "3";
    public static final String SYSTEM_CORE = "4";   //调用系统播放器
    public static final String BIGPLAY_SIMPLIFIED_CORE = "5";

    public static final int DOWNLOAD_WAY_CDN = 0;//CDN
    public static final int DOWNLOAD_WAY_MIX = 3;//MIX
    public static final int DOWNLOAD_WAY_F4V = 4;//F4V
    public static final int DOWNLOAD_WAY_PC = 6;//PC
    public static final int DOWNLOAD_WAY_HCDN_DOWNLOADER = 8;//HCDN下载器

}
