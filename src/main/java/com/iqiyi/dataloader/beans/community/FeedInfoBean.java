/*
 * Serializable holder of a feed's description, ids, author nickname, thumbnail and attached video.
 */
package com.iqiyi.dataloader.beans.community;

import java.io.Serializable;

public class FeedInfoBean implements Serializable{
    public String description;
    public String feedId;
    public String nickName;
    public String thumbnail;
    public String uid;
    public VideoInfoBean videoInfo;
}
