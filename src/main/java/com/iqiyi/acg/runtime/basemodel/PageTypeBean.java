/*
 * Page and popup configuration split by gender. female and male each hold a SexConfigBean whose
 * six lists take the JSON keys "1" to "6" through Gson's @SerializedName. List 5 holds PageInfo5,
 * which adds a frequency limit and two splash image URLs to the common PageInfo. Each PageInfo
 * carries images, animation, a time window, tab styles, target ids and a ClickEventBean whose
 * ParamsBean holds comic, episode, URL and link targets.
 */
package com.iqiyi.acg.runtime.basemodel;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class PageTypeBean extends AcgSerializeBean {
    /**
     * The CLICK_* constants cover the values 0 to 6.
     */
    public final static int CLICK_TO_CLOSE = 0;
    public final static int CLICK_JUMP_TO_DETAIL_PAGE = 1;
    public final static int CLICK_JUMP_TO_PRIVIEW_PAGE = 2;
    public final static int CLICK_JUMP_TO_READER = 3;
    public final static int CLICK_JUMP_TO_H5 = 4;
    public final static int CLICK_JUMP_TO_MEMBER = 5;
    public final static int CLICK_JUMP_TO_OTHER = 6;

    public SexConfigBean female;
    public SexConfigBean male;

    /**
     * Inherits every PageInfo field; only its extra fields are declared here.
     */
    public static class PageInfo5 extends PageInfo{
        public int  frequency;        // 最大可弹出次数

        public String splash1080;
        public String splash1125;
    }

    public static class PageInfo extends AcgSerializeBean{
        public String id;           // 配置信息ID
        public String image;        // 页面背景图片地址
        public String animationUrl; // 动画文件URL
        public int animationLoop;   // 动画播放的次数
        public long startTime;      // 活动开始时间
        public long endTime;        // 活动结束时间
        public String webpUrl;
        public int type;
        public ClickEventBean click;// 参数
        public int canClose;        // 是否可以关闭页面
        public String selectedStyle;//强调时tab对应的样式
        public String unselectedStyle;//未强调时tab对应的样式
        public List<String> tabs;
        public long siteEpisodeId;
        public long siteComicId;
        public int gender;

        /**
         * PageInfo5 does not override this method, so its frequency and splash fields never appear
         * in the output.
         */
        @Override
        public String toString() {
            return "PageInfo{" +
                    "canClose=" + canClose +
                    ", image='" + image + '\'' +
                    ", animationUrl='" + animationUrl + '\'' +
                    ", gender=" + gender +
                    ", animationLoop=" + animationLoop +
                    ", startTime=" + startTime +
                    ", endTime=" + endTime +
                    ", id='" + id + '\'' +
                    ", webpUrl='" + webpUrl + '\'' +
                    ", type=" + type +
                    ", click=" + click +
                    ", selectedStyle='" + selectedStyle + '\'' +
                    ", unselectedStyle='" + unselectedStyle + '\'' +
                    ", tabs=" + tabs +
                    ", siteEpisodeId=" + siteEpisodeId +
                    ", siteComicId=" + siteComicId +
                    '}';
        }
    }

    public static class SexConfigBean extends AcgSerializeBean{
        @SerializedName("1")
        public List<PageInfo> type1;
        @SerializedName("2")
        public List<PageInfo> type2;
        @SerializedName("3")
        public List<PageInfo> type3;
        @SerializedName("4")
        public List<PageInfo> type4;
        /**
         * Key "5" is the only one read as PageInfo5, so only these entries keep frequency and the
         * splash URLs.
         */
        @SerializedName("5")
        public List<PageInfo5> type5;
        
        @SerializedName("6")
        public List<PageInfo> type6;
    }

    public static class ClickEventBean extends AcgSerializeBean{
        /**
         * Stays -1 when the payload has no event, because Gson builds this class through its
         * implicit no-arg constructor, which runs the initializer; -1 lies outside the 0 to 6
         * range of the CLICK_* constants.
         */
        public int event = -1;  // 点击事件
        public ParamsBean params;  // 参数

        @Override
        public String toString() {
            return "ClickEventBean{" +
                    "event=" + event +
                    ", paramsBean=" + params +
                    '}';
        }

        public static class ParamsBean extends AcgSerializeBean {
            public String comicId;    // 跳转漫画ID
            public String episode_id;    // 跳转章节ID
            public String url;      // 页面URL
            public String ulink;

            @Override
            public String toString() {
                return "ParamsBean{" +
                        "comicId='" + comicId + '\'' +
                        ", episode_id='" + episode_id + '\'' +
                        ", url='" + url + '\'' +
                        ", ulink='" + ulink + '\'' +
                        '}';
            }
        }
    }

    @Override
    public String toString() {
        return "PageTypeBean{" +
                "female=" + female +
                ", male=" + male +
                '}';
    }

}
