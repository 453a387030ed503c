/*
 * Holds a comment id, a feed id and a total count, and extends AcgSerializeBean.
 */
package com.iqiyi.dataloader.beans;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class ComicReaderEpisodeUserLikeBean extends AcgSerializeBean {
    public String commentId;
    public String feedId;
    public long total;
}
