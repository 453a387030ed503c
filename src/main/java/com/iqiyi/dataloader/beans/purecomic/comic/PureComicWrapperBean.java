/*
 * Bundles the comic detail, catalog, related recommendations, comment entity, benefit price and
 * video topic beans, together with a type string, into one mutable holder. Each field is
 * independent: any can be null while others are set, and nothing links type to which beans are
 * present.
 */
package com.iqiyi.dataloader.beans.purecomic.comic;

import com.iqiyi.dataloader.beans.RelatedRecommendBean;
import com.iqiyi.dataloader.beans.video.VideoTopicBean;

import java.util.List;

public class PureComicWrapperBean {

    private ComicDetailBean comicDetailBean;
    private CataLogBean cataLogBean;
    /**
     * The setter keeps the given list reference and the getter returns it, so changes made through
     * either one are seen by every holder of that list.
     */
    private List<RelatedRecommendBean> relatedComicBeans;
    private CommentEntity commentEntity;
    /**
     * Plain string; no constants or checks in this class limit its values.
     */
    private String type;
    private BenefitPriceBean benefitPriceBean;
    private VideoTopicBean videoTopicBean;

    public BenefitPriceBean getBenefitPriceBean() {
        return benefitPriceBean;
    }

    public CataLogBean getCataLogBean() {
        return cataLogBean;
    }

    public ComicDetailBean getComicDetailBean() {
        return comicDetailBean;
    }

    public CommentEntity getCommentEntity() {
        return commentEntity;
    }

    public List<RelatedRecommendBean> getRelatedComicBeans() {
        return relatedComicBeans;
    }

    public String getType() {
        return type;
    }

    public VideoTopicBean getVideoTopicBean() {
        return videoTopicBean;
    }

    public void setBenefitPriceBean(BenefitPriceBean benefitPriceBean) {
        this.benefitPriceBean = benefitPriceBean;
    }

    public void setCataLogBean(CataLogBean cataLogBean) {
        this.cataLogBean = cataLogBean;
    }

    public void setComicDetailBean(ComicDetailBean comicDetailBean) {
        this.comicDetailBean = comicDetailBean;
    }

    public void setCommentEntity(CommentEntity commentEntity) {
        this.commentEntity = commentEntity;
    }

    public void setRelatedComicBeans(List<RelatedRecommendBean> relatedComicBeans) {
        this.relatedComicBeans = relatedComicBeans;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVideoTopicBean(VideoTopicBean videoTopicBean) {
        this.videoTopicBean = videoTopicBean;
    }

}
