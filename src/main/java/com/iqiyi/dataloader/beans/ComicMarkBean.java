/*
 * Holds like and dislike counts for one comic, with an int mark value.
 */
package com.iqiyi.dataloader.beans;

public class ComicMarkBean {


    /**
     * comicId : 18299
     * like : 6
     * dislike : 1
     * mark : 1
     */

    public long comicId;
    public long like;
    public long dislike;
    public int mark;
}
