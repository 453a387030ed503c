/*
 * Holds an app id together with a primary and a secondary PushMessageFactory, exposed through
 * getters.
 */
package com.iqiyi.commom.entity;

import com.iqiyi.commom.factory.PushMessageFactory;
import com.iqiyi.pushservice.PushType;

public class PushMessageBundle {

    /**
     * Set only by the constructor; with no setters, a bundle does not change after it is built.
     */
    private PushMessageFactory secondaryEntity;
    private PushMessageFactory primaryEntity;
    private int appId;

    public PushMessageBundle(PushType type, int appCode, int appId, PushMessageFactory primaryEntity, PushMessageFactory secondaryEntity) {
        this.appId = appId;
        this.primaryEntity = primaryEntity;
        this.secondaryEntity = secondaryEntity;
    }

    public int getAppId() {
        return appId;
    }

    public PushMessageFactory getSecondaryEntity() {
        return secondaryEntity;
    }

    public PushMessageFactory getPrimaryEntity() {
        return primaryEntity;
    }
}
