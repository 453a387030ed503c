/*
 * Holds a code, a message and a list of task entries, each a private-field bean with one getter
 * and one setter per field and no other behavior. An entry describes a task by channel, group,
 * type and vertical codes, reward scores, per-period limits, progress and reward counters, a time
 * window, ordering and rule numbers, four untyped detail slots and a list of label, name and value
 * extras. Nothing here compares progress with limits or orders entries by sortNum.
 */
package com.iqiyi.dataloader.beans.task;

import java.util.List;

public class SeedTaskListBean {

    private String code;
    private String msg;
    /**
     * data starts null, and getData returns the stored list itself, so changes made through it
     * affect this bean.
     */
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Every int counter reads 0 when never set, so a missing limit and a limit of zero look the
     * same to readers.
     */
    public static class DataBean {

        private String channelCode;
        /**
         * channelGroup is an int beside the groupName and channelName strings; each is set
         * separately and none is derived from another.
         */
        private int channelGroup;
        private String channelName;
        /**
         * continuousScore and continuousValue sit next to score as separate ints; no method
         * combines them.
         */
        private int continuousScore;
        private int continuousValue;
        private String description;
        /**
         * durationType, ruleType and multiple are bare ints with no named constants here, so this
         * class does not define their values.
         */
        private int durationType;
        /**
         * endTime and startTime are int here, unlike the long times in IntegralTaskList.Task and
         * GrowthActivityTaskList; an int holds at most 2147483647, so larger values cannot pass
         * through setStartTime or setEndTime.
         */
        private int endTime;
        /**
         * Counters come in day, week, month and total variants across the getReward, limitPer and
         * process families; nothing here computes one from another or checks one against another.
         */
        private int getRewardDayCount;
        private int getRewardMonthCount;
        private int getRewardTotalCount;
        private int getRewardWeekCount;
        private String groupName;
        /**
         * id is an int and reads 0 when absent, which cannot be told apart from a real id of 0.
         */
        private int id;
        private int limitPerDay;
        private int limitPerMonth;
        private int limitPerWeek;
        private int limitTotal;
        private int multiple;
        /**
         * The four Object fields accept any value, so a reader must check the runtime type before
         * casting; a wrong cast fails with ClassCastException at that reader.
         */
        private Object nextTRDetail;
        private Object nextTRLotDetail;
        private int processCount;
        private int processMonthCount;
        private int processScore;
        private int processTotalCount;
        private int processWeekCount;
        private int ruleType;
        private int score;
        /**
         * sortNum is stored only; the data list keeps the order it was given.
         */
        private int sortNum;
        private int startTime;
        private Object tRDetailList;
        private Object tRLotDetailList;
        private String typeCode;
        /**
         * userId is the only long here; the other numeric fields are int.
         */
        private long userId;
        private String verticalCode;
        /**
         * exts defaults to null rather than an empty list.
         */
        private List<ExtsBean> exts;

        public String getChannelCode() {
            return channelCode;
        }

        public int getChannelGroup() {
            return channelGroup;
        }

        public String getChannelName() {
            return channelName;
        }

        public int getContinuousScore() {
            return continuousScore;
        }

        public int getContinuousValue() {
            return continuousValue;
        }

        public String getDescription() {
            return description;
        }

        public int getDurationType() {
            return durationType;
        }

        public int getEndTime() {
            return endTime;
        }

        public List<ExtsBean> getExts() {
            return exts;
        }

        /**
         * The field name already starts with get, so the accessor doubles it; the week, month and
         * total variants follow the same pattern.
         */
        public int getGetRewardDayCount() {
            return getRewardDayCount;
        }

        public int getGetRewardMonthCount() {
            return getRewardMonthCount;
        }

        public int getGetRewardTotalCount() {
            return getRewardTotalCount;
        }

        public int getGetRewardWeekCount() {
            return getRewardWeekCount;
        }

        public String getGroupName() {
            return groupName;
        }

        public int getId() {
            return id;
        }

        public int getLimitPerDay() {
            return limitPerDay;
        }

        public int getLimitPerMonth() {
            return limitPerMonth;
        }

        public int getLimitPerWeek() {
            return limitPerWeek;
        }

        public int getLimitTotal() {
            return limitTotal;
        }

        public int getMultiple() {
            return multiple;
        }

        public Object getNextTRDetail() {
            return nextTRDetail;
        }

        public Object getNextTRLotDetail() {
            return nextTRLotDetail;
        }

        public int getProcessCount() {
            return processCount;
        }

        public int getProcessMonthCount() {
            return processMonthCount;
        }

        public int getProcessScore() {
            return processScore;
        }

        public int getProcessTotalCount() {
            return processTotalCount;
        }

        public int getProcessWeekCount() {
            return processWeekCount;
        }

        public int getRuleType() {
            return ruleType;
        }

        public int getScore() {
            return score;
        }

        public int getSortNum() {
            return sortNum;
        }

        public int getStartTime() {
            return startTime;
        }

        /**
         * The accessors for tRDetailList upper-case its first letter, giving getTRDetailList and
         * setTRDetailList; tRLotDetailList is handled the same way.
         */
        public Object getTRDetailList() {
            return tRDetailList;
        }

        public Object getTRLotDetailList() {
            return tRLotDetailList;
        }

        public String getTypeCode() {
            return typeCode;
        }

        public long getUserId() {
            return userId;
        }

        public String getVerticalCode() {
            return verticalCode;
        }

        public void setChannelCode(String channelCode) {
            this.channelCode = channelCode;
        }

        public void setChannelGroup(int channelGroup) {
            this.channelGroup = channelGroup;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public void setContinuousScore(int continuousScore) {
            this.continuousScore = continuousScore;
        }

        public void setContinuousValue(int continuousValue) {
            this.continuousValue = continuousValue;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDurationType(int durationType) {
            this.durationType = durationType;
        }

        public void setEndTime(int endTime) {
            this.endTime = endTime;
        }

        public void setExts(List<ExtsBean> exts) {
            this.exts = exts;
        }

        public void setGetRewardDayCount(int getRewardDayCount) {
            this.getRewardDayCount = getRewardDayCount;
        }

        public void setGetRewardMonthCount(int getRewardMonthCount) {
            this.getRewardMonthCount = getRewardMonthCount;
        }

        public void setGetRewardTotalCount(int getRewardTotalCount) {
            this.getRewardTotalCount = getRewardTotalCount;
        }

        public void setGetRewardWeekCount(int getRewardWeekCount) {
            this.getRewardWeekCount = getRewardWeekCount;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLimitPerDay(int limitPerDay) {
            this.limitPerDay = limitPerDay;
        }

        public void setLimitPerMonth(int limitPerMonth) {
            this.limitPerMonth = limitPerMonth;
        }

        public void setLimitPerWeek(int limitPerWeek) {
            this.limitPerWeek = limitPerWeek;
        }

        public void setLimitTotal(int limitTotal) {
            this.limitTotal = limitTotal;
        }

        public void setMultiple(int multiple) {
            this.multiple = multiple;
        }

        /**
         * Setters for the Object fields store any value without checks, including null.
         */
        public void setNextTRDetail(Object nextTRDetail) {
            this.nextTRDetail = nextTRDetail;
        }

        public void setNextTRLotDetail(Object nextTRLotDetail) {
            this.nextTRLotDetail = nextTRLotDetail;
        }

        public void setProcessCount(int processCount) {
            this.processCount = processCount;
        }

        public void setProcessMonthCount(int processMonthCount) {
            this.processMonthCount = processMonthCount;
        }

        public void setProcessScore(int processScore) {
            this.processScore = processScore;
        }

        public void setProcessTotalCount(int processTotalCount) {
            this.processTotalCount = processTotalCount;
        }

        public void setProcessWeekCount(int processWeekCount) {
            this.processWeekCount = processWeekCount;
        }

        public void setRuleType(int ruleType) {
            this.ruleType = ruleType;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public void setSortNum(int sortNum) {
            this.sortNum = sortNum;
        }

        /**
         * Takes an int, matching the field; a long time value must be narrowed by the caller
         * before it can be passed.
         */
        public void setStartTime(int startTime) {
            this.startTime = startTime;
        }

        public void setTRDetailList(Object tRDetailList) {
            this.tRDetailList = tRDetailList;
        }

        public void setTRLotDetailList(Object tRLotDetailList) {
            this.tRLotDetailList = tRLotDetailList;
        }

        public void setTypeCode(String typeCode) {
            this.typeCode = typeCode;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public void setVerticalCode(String verticalCode) {
            this.verticalCode = verticalCode;
        }

        /**
         * Label, name and value strings with no logic; nothing enforces unique names within exts,
         * so a lookup by name must decide among duplicates itself.
         */
        public static class ExtsBean {

            private String label;
            private String name;
            private String value;

            public String getLabel() {
                return label;
            }

            public String getName() {
                return name;
            }

            public String getValue() {
                return value;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
