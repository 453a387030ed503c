/*
 * Serializable book record: identity, authorship, word count, category and tag lists, cover,
 * brief, serialization status, score and last chapter time.
 */
package com.iqiyi.acg.runtime.basemodel.light;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class LBook extends AcgSerializeBean {
    public long bookId;
    public String name;
    public String author;
    public long   wordCount;
    public List<LCategory> categoryVos;
    public List<LTag>      tagVos;
    public String cover;
    public String brief;
    public int    serializeStatus;
    public double score;
    public long   chapterLastOnlineTime;

    public String icon;
}
