/*
 * Outer code and message around one DataBean with its own score and codes.
 */
package com.iqiyi.dataloader.beans.task;

public class IntegralRewardResponse {

    public DataBean data;
    public String code;
    public String message;

    /**
     * Non-static inner class, so creating one directly needs an enclosing IntegralRewardResponse
     * instance.
     */
    public class DataBean {

        public String message;
        public int score;
        public String code;
        public String typeCode;
    }
}
