package com.iqiyi.video.qyplayersdk.player.state;

/**
 * What the player's state tells outside the SDK: its type (Stopped is 12; the screens compare
 * against other types, such as 8, and a placeholder with no player reports 0).
 */
public interface IState {
    int getStateType();
}
