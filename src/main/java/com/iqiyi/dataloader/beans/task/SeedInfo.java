/*
 * Holds a code, a message and a DataBean that pairs one seed's state with a list of level entries.
 * Every class is a private-field bean with a getter and setter per field and no other logic;
 * getters return the stored references, so a list from getLevelInfo is the very object held inside
 * and changes to it show through.
 */
package com.iqiyi.dataloader.beans.task;

import java.util.List;

public class SeedInfo {

    private String code;
    private DataBean data;
    private String msg;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * seedCode is stored both here and in SeedInfoBean; the two are set separately and nothing
     * keeps them equal.
     */
    public static class DataBean {

        private String seedCode;
        private SeedInfoBean seedInfo;
        /**
         * levelInfo stays null until setLevelInfo is called, so callers cannot assume an empty
         * list.
         */
        private List<LevelInfoBean> levelInfo;

        public List<LevelInfoBean> getLevelInfo() {
            return levelInfo;
        }

        public String getSeedCode() {
            return seedCode;
        }

        public SeedInfoBean getSeedInfo() {
            return seedInfo;
        }

        public void setLevelInfo(List<LevelInfoBean> levelInfo) {
            this.levelInfo = levelInfo;
        }

        public void setSeedCode(String seedCode) {
            this.seedCode = seedCode;
        }

        public void setSeedInfo(SeedInfoBean seedInfo) {
            this.seedInfo = seedInfo;
        }

        /**
         * level, nextLevel, totalScore and nextLevelScore are independent ints: nothing here
         * derives one from another or checks that nextLevel exceeds level, and unset values read
         * as 0.
         */
        public static class SeedInfoBean {

            private String seedCode;
            private String seedName;
            private int level;
            private int nextLevel;
            private int totalScore;
            private int nextLevelScore;
            /**
             * userId is a long, unlike the int counters, so ids past 2147483647 fit.
             */
            private long userId;

            public int getLevel() {
                return level;
            }

            public int getNextLevel() {
                return nextLevel;
            }

            public int getNextLevelScore() {
                return nextLevelScore;
            }

            public String getSeedCode() {
                return seedCode;
            }

            public String getSeedName() {
                return seedName;
            }

            public int getTotalScore() {
                return totalScore;
            }

            public long getUserId() {
                return userId;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public void setNextLevel(int nextLevel) {
                this.nextLevel = nextLevel;
            }

            public void setNextLevelScore(int nextLevelScore) {
                this.nextLevelScore = nextLevelScore;
            }

            public void setSeedCode(String seedCode) {
                this.seedCode = seedCode;
            }

            public void setSeedName(String seedName) {
                this.seedName = seedName;
            }

            public void setTotalScore(int totalScore) {
                this.totalScore = totalScore;
            }

            public void setUserId(long userId) {
                this.userId = userId;
            }
        }

        /**
         * One entry of levelInfo: a level number, a name and an int lowScore. The list keeps the
         * order it was set with; nothing here sorts it or finds an entry by level.
         */
        public static class LevelInfoBean {

            private int level;
            private String levelName;
            private int lowScore;

            public int getLevel() {
                return level;
            }

            public String getLevelName() {
                return levelName;
            }

            public int getLowScore() {
                return lowScore;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public void setLevelName(String levelName) {
                this.levelName = levelName;
            }

            public void setLowScore(int lowScore) {
                this.lowScore = lowScore;
            }
        }
    }
}
