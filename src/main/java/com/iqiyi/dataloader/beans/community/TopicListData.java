/*
 * Serializable page of topics with an end-of-list flag.
 */
package com.iqiyi.dataloader.beans.community;

import java.io.Serializable;
import java.util.List;

public class TopicListData implements Serializable {
    public boolean isEnd;   //是否结束，true为结束，false为非结束

    public List<TopicBean> topics;

    @Override
    public String toString() {
        // Printing topics calls each TopicBean's toString, so every topic appears as JSON; a null
        // list prints as "null".
        return "TopicListData{" +
                "isEnd=" + isEnd +
                ", topics=" + topics +
                '}';
    }
}
