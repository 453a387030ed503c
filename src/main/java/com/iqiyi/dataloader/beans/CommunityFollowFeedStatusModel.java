/*
 * Reports whether followed feeds have new items, and how many.
 */
package com.iqiyi.dataloader.beans;

/**
 * 更新消息model
 */

public class CommunityFollowFeedStatusModel {
    public boolean hasNew;    // 是否有新消息
    public int num;           // 新消息数量
}
