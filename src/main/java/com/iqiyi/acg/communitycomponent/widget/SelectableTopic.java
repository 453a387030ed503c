/*
 * Holds a topic together with a selection flag and an index.
 */
package com.iqiyi.acg.communitycomponent.widget;

import com.iqiyi.dataloader.beans.community.TopicBean;

public class SelectableTopic {
    public TopicBean topic;
    public boolean selected;
    public int index;
}
