/*
 * Implements the SDK's stat interface by fetching the "traffic" ITrafficApi module again on every
 * call and returning its answers, with no state kept here. Each SDK method maps to a differently
 * named traffic call. For example, getLoginStatus returns the traffic parameters, isVipUser
 * returns the player-specific direct-flow check, getUserType returns the operator and getVipStatus
 * returns the fake id.
 */
package org.teldetix.video.adapter.bridge;

import android.os.Bundle;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.api.traffic.ITrafficApi;
import org.velreren.video.module.v2.ModuleManager;

import com.iqiyi.video.qyplayersdk.adapter.PlayerStatAdapter;

/**
 * 流量接口的默认实现
 */
public class PlayerTrafficAdapter implements PlayerStatAdapter { // the traffic stats adapter (TrafficAdapter stood for it)

    @Override
    public String getLoginStatus(boolean b) {
        return ModuleManager.getModule("traffic", ITrafficApi.class).getTrafficParamsForPlayer();
    }

    @Override
    public boolean isVipUser() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).isDirectFlowValidActuallyForPlayer();
    }

    @Override
    public String getUserType() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).getOperator();
    }

    @Override
    public void resetStat() {
        // The bundle values are all fixed: isLeft false, from "player", and operator always "cucc"
        // rather than the value from getUserType.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLeft", false);
        bundle.putString("from", "player");
        bundle.putString("operator", "cucc");
        ModuleManager.getModule("traffic", ITrafficApi.class).notifyTrafficLeft(bundle);
        DebugLog.d("PLAY_SDK_TRAFFIC", " player  notifyTrafficLeftOver ");
    }

    @Override
    public boolean isTrafficValid() {
        // This uses isDirectFlowValid, a different module query from the
        // isDirectFlowValidActuallyForPlayer call behind isVipUser.
        return ModuleManager.getModule("traffic", ITrafficApi.class).isDirectFlowValid();
    }

    @Override
    public String getDeliverTrafficType() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).getDeliverTrafficType();
    }

    @Override
    public int getInitLoginPingbackValue() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).getInitLoginPingbackValue();
    }

    @Override
    public int getPlayerVVStat() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).getPlayerVVStat();
    }

    @Override
    public String getTfStatus() {
        // "player" is passed to the module as the caller argument of getTfStatus.
        return ModuleManager.getModule("traffic", ITrafficApi.class).getTfStatus("player");
    }

    @Override
    public String getVipStatus() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).getFakeId();
    }
}
