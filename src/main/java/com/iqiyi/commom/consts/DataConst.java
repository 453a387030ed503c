/*
 * Names the two kinds of pushed message: pass-through or notification-bar message.
 */
package com.iqiyi.commom.consts;

public class DataConst {

    public enum MessageType {
        MESSAGE_TYPE_PASS_THROUGH,//代表透传
        MESSAGE_TYPE_NOTIFICATION//代表通知栏消息
    }
}
