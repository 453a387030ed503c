/*
 * Records a book update as a book id with a chapter id and order; it extends AcgSerializeBean.
 */
package com.iqiyi.dataloader.beans;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class ComicBookUpdateBean extends AcgSerializeBean {
    public String bookId;
    public long chapterId;
    public int chapterOrder;
}
