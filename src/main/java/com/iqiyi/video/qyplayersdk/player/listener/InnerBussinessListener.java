package com.iqiyi.video.qyplayersdk.player.listener;

/** The SDK's own listener for the core's user data, as its parts (type, bytes, length, JSON). */
public interface InnerBussinessListener {
    void onGotCommonUserData(int type, byte[] data, int size, String descriptionJson);
}
