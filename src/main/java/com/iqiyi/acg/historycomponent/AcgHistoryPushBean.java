/*
 * Plain serializable holder for one history entry: book, chapter and volume ids, chapter order,
 * business, user id, a numeric schedule and an operation time.
 */
package com.iqiyi.acg.historycomponent;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class AcgHistoryPushBean extends AcgSerializeBean {
    public String bookId;
    public String chapterId;
    public String business;
    public String userId;
    public long schedule;
    public long opTime;//操作时间
    public String volumeId;
    public String chapterOrder;
}
