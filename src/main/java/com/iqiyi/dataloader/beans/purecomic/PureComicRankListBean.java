/*
 * Data holder for a named comic ranking with a total and one ComicsBean per comic, each carrying
 * current and previous rank, title, author, image, tags and newest item number.
 */
package com.iqiyi.dataloader.beans.purecomic;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class PureComicRankListBean extends AcgSerializeBean {
    public String name;
    public int total;
    public List<ComicsBean> comics;

    public static class ComicsBean extends AcgSerializeBean {
        public long id;
        public int rank;
        public int oldRank;
        public String title;
        public String author_name;
        public String image_url;
        public String comic_tags;
        public int newest_item_number;
        public boolean fun_member;
    }
}
