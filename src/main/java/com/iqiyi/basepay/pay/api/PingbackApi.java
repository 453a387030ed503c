/*
 * Host pingback values; PingbackUtils forwards each getter and falls back to empty strings.
 */
package com.iqiyi.basepay.pay.api;

public interface PingbackApi {
    String getQiyiIdV2();

    String getDe();

    String getIqid();

    String getBIqid();

    String getHu();

    String getKey();

    String getMode();

    String getP1();
}
