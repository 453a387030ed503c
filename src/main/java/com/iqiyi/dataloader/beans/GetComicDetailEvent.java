/*
 * Immutable carrier that pairs a comic id with its detail bean and a success flag. The constructor
 * stores its arguments without any checks.
 */
package com.iqiyi.dataloader.beans;

public class GetComicDetailEvent {

    public final boolean success;
    public final String comicId;
    public final ComicDetailNBean comicDetail;

    public GetComicDetailEvent(boolean success, String comicId, ComicDetailNBean comicDetail) {
        this.success = success;
        this.comicId = comicId;
        this.comicDetail = comicDetail;
    }
}
