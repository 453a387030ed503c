/*
 * Carries one episode with its order, page count, access and member-only status, title, cover and
 * page images. It is the element type of ComicCatalogPayBean.episodes.
 */
package com.iqiyi.dataloader.beans;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class ComicCompleteEpisodeBean extends AcgSerializeBean {

    public int bossStatus;
    public int memberOnlyStatus;
    public int episodeOrder;
    public int pageCount;

    public String memberOnlyToast;
    public String episodeId;
    public String episodeTitle;
    public String episodeCover;
    public String authStatus;

    /**
     * Page images in the form that ComicCatalogPictureNBean describes.
     */
    public List<ComicCatalogPictureNBean> episodePicture;

    /**
     * Prints the page list first, then the episode fields, and leaves episodeCover out.
     */
    @Override
    public String toString() {
        return "ComicCompleteEpisodeBean{" +
                "episodePicture=" + episodePicture +
                ", episodeId='" + episodeId + '\'' +
                ", episodeTitle='" + episodeTitle + '\'' +
                ", episodeOrder=" + episodeOrder +
                ", authStatus=" + authStatus +
                ", pageCount=" + pageCount +
                ", bossStatus=" + bossStatus +
                ", memberOnlyStatus=" + memberOnlyStatus +
                ", memberOnlyToast='" + memberOnlyToast + '\'' +
                '}';
    }
}
