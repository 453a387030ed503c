/*
 * Holds a code, a message and a DataBean with a uid, a currentSeed string and a list of seed code
 * and name pairs, all as private-field beans with getters and setters and no other logic.
 */
package com.iqiyi.dataloader.beans.task;

import java.util.List;

public class SeedStatusBean {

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

    public static class DataBean {

        /**
         * uid is a long and reads 0 when unset.
         */
        private long uid;
        /**
         * currentSeed is a plain string; nothing here checks that it matches a seedCode in
         * seedCodeList, so a lookup by it may find no entry.
         */
        private String currentSeed;
        private List<SeedCodeListBean> seedCodeList;

        public String getCurrentSeed() {
            return currentSeed;
        }

        public List<SeedCodeListBean> getSeedCodeList() {
            return seedCodeList;
        }

        public long getUid() {
            return uid;
        }

        public void setCurrentSeed(String currentSeed) {
            this.currentSeed = currentSeed;
        }

        public void setSeedCodeList(List<SeedCodeListBean> seedCodeList) {
            this.seedCodeList = seedCodeList;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        /**
         * Code and name pair; the list keeps duplicates and order exactly as set.
         */
        public static class SeedCodeListBean {

            private String seedCode;
            private String seedName;

            public String getSeedCode() {
                return seedCode;
            }

            public String getSeedName() {
                return seedName;
            }

            public void setSeedCode(String seedCode) {
                this.seedCode = seedCode;
            }

            public void setSeedName(String seedName) {
                this.seedName = seedName;
            }
        }
    }
}
