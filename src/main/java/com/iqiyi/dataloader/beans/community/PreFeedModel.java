/*
 * Models a feed record identified by preId: equals and hashCode both use only that id, so
 * hash-based collections treat two instances with the same preId as one entry whatever their
 * contents, title or user.
 */
package com.iqiyi.dataloader.beans.community;

import com.iqiyi.dataloader.beans.publish.CloudControl;
import com.iqiyi.dataloader.beans.publish.Detect;

import java.util.List;

public class PreFeedModel {
    public long preId;
    public List<FeedContentsBean> contents;
    /**
     * description and title start as empty strings, and cloudControl, detect and feedUserBean
     * start as fresh instances, while contents and user stay null until assigned.
     */
    public String description ="";
    public String title = "";
    public int privateLevel;
    public CloudControl cloudControl = new CloudControl();
    public Detect detect = new Detect();
    public int userType;
    public int contentType;
    public int status;
    public FeedUserBean user;
    public boolean followed;
    public long userId;
    public FeedUserBean feedUserBean = new FeedUserBean();

    /**
     * Equality rests on preId alone, and hashCode is derived from preId as well.
     */
    @Override
    public boolean equals(Object obj){
        // instanceof is false for null, so equals(null) returns false without reaching the cast.
        if(obj instanceof PreFeedModel){
            if(preId == ((PreFeedModel)obj).preId){
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode(){
        // Folds the 64-bit id into 32 bits by XORing its high half into its low half, the same
        // value Long.hashCode gives; for example preId 0x100000002 gives 1 ^ 2 = 3.
        return (int) (preId ^ (preId >>> 32));
    }


}
