package com.iqiyi.dataloader.beans.community;

/**
 * Request body for deleting a feed. It is built fresh for each request because the timestamp is
 * captured at construction.
 */
public class DeleteFeedBody {
    /*
     feedId	String	是	feed id
     uid	String	是	用户 id
     deleteType	String	是	删除类型 ，默认为1
     timestamp	String	是	毫秒级时间戳 */
    String uid;
    String feedId;
    String timestamp;
    String deleteType;

    public DeleteFeedBody(String uid, String feedId) {
        this.uid = uid;
        this.feedId = feedId;
        // Milliseconds since the epoch as a decimal string, for example "1700000000000".
        this.timestamp = System.currentTimeMillis() + "";
        this.deleteType = "1";
    }
}
