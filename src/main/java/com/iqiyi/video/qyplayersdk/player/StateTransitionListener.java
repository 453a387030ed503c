/*
 * Notified when the state machine enters a state, leaves one, or is reset.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.player.state.BaseState;

/**
 * 负责监听状态机状态转移事件
 */
public interface StateTransitionListener {

    void onStateEntered(BaseState target);

    void onStateExited(BaseState previous);

    void onStateReset();

}
