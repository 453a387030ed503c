/*
 * Pairs a PrePublishBean with an int position in public fields, which can be reassigned after
 * construction.
 */
package com.iqiyi.commonwidget.model;

import com.iqiyi.dataloader.beans.publish.PrePublishBean;

public class PublishItem  {

    public PrePublishBean bean;

    public int position = 0;

    public PublishItem(int position, PrePublishBean bean) {
        this.position = position;
        this.bean = bean;
    }
}
