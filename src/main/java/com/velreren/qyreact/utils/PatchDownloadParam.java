package com.velreren.qyreact.utils;

/**
 * What the bundle patch check sends: the platform id of the app and the user's device id (qyid).
 */
public class PatchDownloadParam {
    public String platformId;
    public String qyid;

    public PatchDownloadParam(String platformId, String qyid) {
        this.platformId = platformId;
        this.qyid = qyid;
    }
}
