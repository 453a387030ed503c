/*
 * Source-only constants for the two feed types; the fragments' getFeedType values 1 and 2 equal
 * them.
 */
package com.iqiyi.acg.communitycomponent.topic.list;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface TopicListType {
    int TOPIC_LIST_HOT = 1;
    int TOPIC_LIST_FOLLOW = 2;
}
