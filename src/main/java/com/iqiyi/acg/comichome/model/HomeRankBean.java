/*
 * Describes a ranking list returned for the home page: its name, its total count and the comics in
 * it. Each comic carries display fields such as cover, title, author, status and hot score, along
 * with its current and previous rank, and both classes extend the shared serializable base bean.
 */
package com.iqiyi.acg.comichome.model;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class HomeRankBean extends AcgSerializeBean {

    public String name;
    public int total;
    public List<ComicsBean> comics;


    public static class ComicsBean extends AcgSerializeBean {
        public String id;
        public String image_url;
        public String pic;
        public String title;
        public String authorsName;
        public String brief;
        public int serializeStatus;
        public int rank;

        public int oldRank; // 上一个排名，和现在的排名相比,可以看出是上升还是下降
        public int isMemberFree;

        public String publisher;
        public String comic_tags;
        public int hotScore;
        public String attractionPoint;

        public String prompt;
        public String rankImage;
        public int comicType;

        public int episodeCount;
        public String publishTime;
        public int episodeLastOnlineTime;
    }
}
