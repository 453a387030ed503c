/*
 * Report payload built from five caller strings. The constructor also stamps timestamp with the
 * current epoch milliseconds as a decimal string, so each instance records its creation time.
 */
package com.iqiyi.dataloader.beans.purecomic.comic;

public class ReportBody {
    public ReportBody(String uid, String nickName, String feedId, String reason, String reportDescription) {
        this.uid = uid;
        this.nickName = nickName;
        this.feedId = feedId;
        this.timestamp = System.currentTimeMillis() + "";
        this.reason = reason;
        this.reportDescription = reportDescription;
    }

    String uid;
    String nickName;
    String feedId;
    String timestamp;
    String reason;
    String reportDescription;

}
