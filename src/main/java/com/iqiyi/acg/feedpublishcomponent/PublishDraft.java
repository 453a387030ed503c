/*
 * Holds a titled group of pre-publish beans; both fields start null.
 */
package com.iqiyi.acg.feedpublishcomponent;

import com.iqiyi.dataloader.beans.publish.PrePublishBean;

import java.util.List;

public class PublishDraft {
    public String title;
    public List<PrePublishBean> beans;
}
