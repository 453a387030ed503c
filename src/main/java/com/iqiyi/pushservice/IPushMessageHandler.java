package com.iqiyi.pushservice;

/**
 * Receives every push message that a channel delivers, with its global id, code, body and time.
 */
public interface IPushMessageHandler {

    void dispatchMessage(long msgId, int msgCode, String msg, long timestamp, boolean isFront, boolean isGoal);
}
