/*
 * Carries a single flag saying whether new messages exist.
 */
package com.iqiyi.dataloader.beans;

public class CommunityRedModel {

    public boolean hasNew;      // 是否有新消息
}
