/*
 * Holds a response envelope of a code, a message and a data payload. The payload's list of comics
 * gives, for each comic, its id, a finished value, the latest episode's id and order, a picture
 * and a total count. There are only getters and setters, with nothing validated or derived, so any
 * field that is never set stays null for references or zero for numbers.
 */
package com.iqiyi.dataloader.beans;

import java.util.List;

public class GetBookUpdateResponse {

    private String code;
    private Data data;
    private String msg;

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Data wraps only the comic list. getComics returns the stored list itself, not a copy, so a
     * caller that edits it changes this object; it is null until set.
     */
    public static class Data {
        private List<Comics> comics;

        public List<Comics> getComics() {
            return comics;
        }

        public void setComics(List<Comics> comics) {
            this.comics = comics;
        }

        public static class Comics {

            private String comicId;
            /**
             * isFinished is an int rather than a boolean, and this class gives its values no
             * meaning.
             */
            private int isFinished;
            /**
             * latestEpisodeId is a long while latestEpisodeOrder is an int and comicId a String,
             * so ids and orders cannot be mixed without conversion.
             */
            private long latestEpisodeId;
            private int latestEpisodeOrder;
            private String pic;
            private int totalCount;

            public String getComicId() {
                return comicId;
            }

            public int getIsFinished() {
                return isFinished;
            }

            public long getLatestEpisodeId() {
                return latestEpisodeId;
            }

            public int getLatestEpisodeOrder() {
                return latestEpisodeOrder;
            }

            public String getPic() {
                return pic;
            }

            public int getTotalCount() {
                return totalCount;
            }

            public void setComicId(String comicId) {
                this.comicId = comicId;
            }

            public void setIsFinished(int isFinished) {
                this.isFinished = isFinished;
            }

            public void setLatestEpisodeId(long latestEpisodeId) {
                this.latestEpisodeId = latestEpisodeId;
            }

            public void setLatestEpisodeOrder(int latestEpisodeOrder) {
                this.latestEpisodeOrder = latestEpisodeOrder;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public void setTotalCount(int totalCount) {
                this.totalCount = totalCount;
            }
        }
    }
}
