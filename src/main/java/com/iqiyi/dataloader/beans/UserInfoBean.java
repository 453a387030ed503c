/*
 * Response envelope with msg, code and a data section holding a user's score and level details.
 * All fields are private and reached only through getters and setters that store and return values
 * unchanged. DataBean carries the same six fields as UserAllInfo.ScoreInfoBean, but behind
 * accessors instead of as public fields.
 */
package com.iqiyi.dataloader.beans;

/**
 * 用户信息
 */

public class UserInfoBean {

    private DataBean data;
    private String msg;
    /**
     * A String here, as in the other envelopes such as VipInfoBean.
     */
    private String code;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public static class DataBean {

        private int fuli;
        private int level;
        /**
         * The accessors keep the field's underscore spelling, e.g. getLevel_name and
         * setNext_level_score.
         */
        private String level_name;
        private int next_level;
        private int next_level_score;
        private int score;

        public int getFuli() {
            return fuli;
        }

        public void setFuli(int fuli) {
            this.fuli = fuli;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getLevel_name() {
            return level_name;
        }

        public void setLevel_name(String level_name) {
            this.level_name = level_name;
        }

        public int getNext_level() {
            return next_level;
        }

        public void setNext_level(int next_level) {
            this.next_level = next_level;
        }

        public int getNext_level_score() {
            return next_level_score;
        }

        public void setNext_level_score(int next_level_score) {
            this.next_level_score = next_level_score;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }
    }
}
