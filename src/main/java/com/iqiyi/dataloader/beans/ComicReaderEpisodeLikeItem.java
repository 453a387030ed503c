/*
 * Holds the like state of one episode on the client; fake starts true and reset returns it to
 * true.
 */
package com.iqiyi.dataloader.beans;

public class ComicReaderEpisodeLikeItem {
    public boolean fake = true;
    public String id;

    public long likes;

    // 标记是否点赞
    public boolean isLike;

    /**
     * Restores the initial fake, not-liked state but keeps id and likes as they are.
     */
    public void reset() {
        fake = true;
        isLike = false;
    }

    @Override
    public String toString() {
        return "ComicReaderEpisodeLikeItem{" +
                ", valid=" + fake +
                ", id='" + id + '\'' +
                ", likes=" + likes +
                ", isLike=" + isLike +
                '}';
    }
}
