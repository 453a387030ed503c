/*
 * Carries one outbound link string, set through the constructor.
 */
package com.iqiyi.dataloader.beans.community;

public class LongFeedOutLinkItemBean{
    public String outLink;

    public LongFeedOutLinkItemBean(String outLink) {
        this.outLink = outLink;
    }
}
