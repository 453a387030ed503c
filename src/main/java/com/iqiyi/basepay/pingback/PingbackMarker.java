package com.iqiyi.basepay.pingback;

/**
 * Pingback标记接口
 */

public interface PingbackMarker {

}
