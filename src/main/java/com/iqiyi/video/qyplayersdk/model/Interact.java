/*
 * A serializable bean that pairs the resource's address with its md5. Neither setter checks or
 * changes its value, so both fields stay null until set, and toString prints them exactly as they
 * are.
 */
package com.iqiyi.video.qyplayersdk.model;

import java.io.Serializable;

/**
 * The interactive resource of a video (vplay "interact"): its package url and md5.
 */
public class Interact implements Serializable {
    private String interactRes;
    private String interactResMd5;

    public String getInteractRes() {
        return interactRes;
    }

    public void setInteractRes(String interactRes) {
        this.interactRes = interactRes;
    }

    public String getInteractResMd5() {
        return interactResMd5;
    }

    public void setInteractResMd5(String interactResMd5) {
        this.interactResMd5 = interactResMd5;
    }

    @Override
    public String toString() {
        return "Interact{" + "interactRes=" + interactRes + ", " + "interactResMd5=" + interactResMd5 + "}";
    }
}
