/*
 * Bundles one preview: the comic profile, the current and latest episodes, the page image list,
 * and integer authorization, purchase, free-read and preview-count values.
 */
package com.iqiyi.dataloader.beans.comicpreview;

import java.io.Serializable;
import java.util.List;

public class PreviewDataBean implements Serializable{
    public PreviewBookBaseBean comic;//小人书基本资料
    public PreviewEpisodeBaseBean episode;//小人书所在章节
    public PreviewEpisodeBaseBean lastEpisode;//最新一集
    public List<PreviewPageBean> pictureList;//单页图片列表

    public int authStatus;//显示用户拥有的权益

    public int hasGeneralAuth;//是否拥有购买权
    public int comicMonthlyMemberFreeRead;//是否为免费阅读状态
    public int showSize;//试看张数
}
