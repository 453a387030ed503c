/*
 * Carries one episode's like state: an id, a like flag stored as an int and the like count.
 */
package com.iqiyi.dataloader.beans;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

/**
 * 漫画话点赞信息
 */
public class ComicReaderEpisodeLikeBean extends AcgSerializeBean {
    public String id;
    public int isLike;

    public long likes;

}
