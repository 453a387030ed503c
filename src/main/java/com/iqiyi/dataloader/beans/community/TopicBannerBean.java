/*
 * Banner record with an image URL, a display order and a click action; with no setters or
 * constructor arguments, its private fields are filled only by code that writes fields directly
 * through reflection, and otherwise read null or 0.
 */
package com.iqiyi.dataloader.beans.community;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

public class TopicBannerBean {

    private String imageUrl;
    private int bannerOrder;
    private ClickEventBean clickEvent;

    public int getBannerOrder() {
        return bannerOrder;
    }

    public ClickEventBean getClickEvent() {
        return clickEvent;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
