/*
 * Holds reading-session details as strings: start time, time consumed, episode id, page and book
 * id.
 */
package com.iqiyi.dataloader.beans;

public class ReaderUserInfoBean {

    public String startTime;
    public String consumeTime;
    public String episodeId;
    public String page;
    public String bookId;
}
