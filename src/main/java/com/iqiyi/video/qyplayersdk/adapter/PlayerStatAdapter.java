/*
 * Host hook exposing VIP, login, user-type and traffic status along with statistic counters, plus
 * a reset.
 */
package com.iqiyi.video.qyplayersdk.adapter;

public interface PlayerStatAdapter {
	String getVipStatus();

	String getLoginStatus(boolean isBDVideo);

	boolean isVipUser();

	String getUserType();

	void resetStat();

	boolean isTrafficValid();

	String getDeliverTrafficType();

	int getInitLoginPingbackValue();

	int getPlayerVVStat();

	String getTfStatus();

}
