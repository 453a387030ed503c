/*
 * Common view of topics and feed tags as an id string, a title and one of two type codes.
 */
package com.iqiyi.dataloader.beans.community;

public interface TopicTag {
    int TYPE_TOPIC = 0;
    int TYPE_TAG = 1;

    String getId();

    String getTitle();

    int getType();
}
