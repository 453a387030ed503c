/*
 * Immutable carrier of a mark bean, with the bean's comic id copied out when the event is built.
 */
package com.iqiyi.dataloader.beans;

public class GetComicMarkEvent {

    public final long comicId;
    public final ComicMarkBean mBean;

    /**
     * Reads mBean.comicId at once, so a null bean throws NullPointerException here, and a later
     * change to the bean's id does not reach this.comicId.
     */
    public GetComicMarkEvent(ComicMarkBean mBean) {
        this.comicId = mBean.comicId;
        this.mBean = mBean;
    }
}
