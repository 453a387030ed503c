/*
 * Holds a code, a message and a DataBean of task lists in six categories plus score info and score
 * rules, and defines equality through JSON. toString serializes the whole tree with Gson, equals
 * compares two such strings ignoring case, and hashCode folds each character's case the same way
 * before hashing, so objects that are equal also hash alike. Both serialize the full tree on every
 * call, so cost grows with the data, and any setter call can change the result.
 */
package com.iqiyi.dataloader.beans.task;

import com.google.gson.Gson;

import java.util.List;

/**
 * 活跃度数据中心
 */
public class UserPointTask {

    /**
     * Static, so Gson leaves both constants out of the JSON that equals and hashCode compare.
     */
    public static final int TASK_COMPLETE = 1;
    public static final int TASK_UNCOMPLETE = 0;
    private String code;
    private DataBean data;
    private String msg;

    @Override
    public boolean equals(Object obj) {

        // A null or foreign argument fails instanceof and returns false. Matching is on the JSON
        // text, so list order counts, and two objects differing only in the case of a string, such
        // as a desc, are equal.
        if (obj instanceof UserPointTask) {
            return obj.toString().equalsIgnoreCase(this.toString());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Any mutation through a setter changes this value, so an instance must not be changed
        // while it is a key in a hash-based collection.
        String json = toString();
        int hash = 0;
        for (int i = 0; i < json.length(); i++) {
            // Lower-casing the upper-cased character mirrors the last step of equalsIgnoreCase, so
            // strings it treats as equal give the same hash; for example A and a both add 97 at
            // this step. The int arithmetic wraps on overflow, which is harmless for a hash.
            hash = hash * 31 + Character.toLowerCase(Character.toUpperCase(json.charAt(i)));
        }
        return hash;
    }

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

    @Override
    public String toString() {
        // A fresh Gson each call gives default behavior: static fields are skipped and null fields
        // are omitted, so an unset field and an absent one produce the same text.
        return new Gson().toJson(this);
    }

    /**
     * Each task list holds DailyTaskBean entries; the category is given only by which field holds
     * the list.
     */
    public static class DataBean {

        /**
         * 连续签到任务
         */
        private List<DailyTaskBean> continuous_task;
        /**
         * 每日任务
         */
        private List<DailyTaskBean> daily_task;
        /**
         * 免费任务
         */
        private List<DailyTaskBean> free_task;
        /**
         * Same element type as the other task lists.
         */
        private List<DailyTaskBean> fun_gift;
        /**
         * 重大任务
         */
        private List<DailyTaskBean> key_task;
        /**
         * 只有一次机会的任务
         */
        private List<DailyTaskBean> oneoff_task;
        /**
         * 得分情况
         */
        private ScoreInfoBean score_info;
        /**
         * 得分规则
         */
        private ScoreRuleBean score_rule;


        public List<DailyTaskBean> getContinuous_task() {
            return continuous_task;
        }

        public List<DailyTaskBean> getDaily_task() {
            return daily_task;
        }

        public List<DailyTaskBean> getFree_task() {
            return free_task;
        }

        public List<DailyTaskBean> getFun_gift() {
            return fun_gift;
        }

        public List<DailyTaskBean> getKey_task() {
            return key_task;
        }

        public List<DailyTaskBean> getOneoff_task() {
            return oneoff_task;
        }

        public ScoreInfoBean getScore_info() {
            return score_info;
        }

        public ScoreRuleBean getScore_rule() {
            return score_rule;
        }

        public void setContinuous_task(List<DailyTaskBean> continuous_task) {
            this.continuous_task = continuous_task;
        }

        public void setDaily_task(List<DailyTaskBean> daily_task) {
            this.daily_task = daily_task;
        }

        public void setFree_task(List<DailyTaskBean> free_task) {
            this.free_task = free_task;
        }

        public void setFun_gift(List<DailyTaskBean> fun_gift) {
            this.fun_gift = fun_gift;
        }

        public void setKey_task(List<DailyTaskBean> key_task) {
            this.key_task = key_task;
        }

        public void setOneoff_task(List<DailyTaskBean> oneoff_task) {
            this.oneoff_task = oneoff_task;
        }

        public void setScore_info(ScoreInfoBean score_info) {
            this.score_info = score_info;
        }

        public void setScore_rule(ScoreRuleBean score_rule) {
            this.score_rule = score_rule;
        }

        /**
         * Public fields with no accessors; toString's Gson output includes them like the private
         * ones, since Gson works on fields, not getters.
         */
        public static class ContinuousItemBean {
            public String itemId;
            public String itemName;
            public String shortName;
            public String labelUrl;
            public int itemCount;
            public int signDay;
        }
        /**
         * Mixes private fields behind getters with public fuliTrDetailList, start_time and
         * end_time; all are serialized into the JSON used by UserPointTask.equals.
         */
        public static class DailyTaskBean {
            private String desc;
            private int limit_total;
            private int complete_num;
            private int task_type;
            private int every_reward_fuli;
            private int every_reward_score;
            private int next_reward_fuli;
            private int next_reward_score;
            private String rule;
            private String sub_title;

            /**
             * fuliTrDetailList, start_time and end_time have no getters or setters and are read or
             * assigned directly.
             */
            public List<ContinuousItemBean> fuliTrDetailList;
            private int consecutive_days;
            private int process_total_count;

            public long start_time;
            public long end_time;


            public int getComplete_num() {
                return complete_num;
            }

            public int getConsecutive_days() {
                return consecutive_days;
            }

            public String getDesc() {
                return desc;
            }

            public int getEvery_reward_fuli() {
                return every_reward_fuli;
            }

            public int getEvery_reward_score() {
                return every_reward_score;
            }

            public int getLimit_total() {
                return limit_total;
            }

            public int getNext_reward_fuli() {
                return next_reward_fuli;
            }

            public int getNext_reward_score() {
                return next_reward_score;
            }

            public int getProcess_total_count() {
                return process_total_count;
            }

            public String getRule() {
                return rule;
            }

            public String getSub_title() {
                return sub_title;
            }

            public int getTask_type() {
                return task_type;
            }

            /**
             * Combines eight fields in a 31-based chain, starting with
             * complete_num*31+consecutive_days; for complete_num 2 and consecutive_days 3 it
             * starts at 65, then a null desc gives 65*31+0 = 2015. limit_total, rule,
             * process_total_count, the times and the item list are left out. equals is not
             * overridden, so distinct beans stay unequal even when hashes match.
             */
            @Override
            public int hashCode() {

                int hash = complete_num * 31 + consecutive_days;

                // A null desc or sub_title contributes 0, so null and an empty string hash alike.
                hash = hash * 31 + (desc != null ? desc.hashCode() : 0);
                hash = hash * 31 + every_reward_fuli;
                hash = hash * 31 + every_reward_score;
                hash = hash * 31 + next_reward_fuli;
                hash = hash * 31 + next_reward_score;
                hash = hash * 31 + (sub_title != null ? sub_title.hashCode() : 0);
                hash = hash * 31 + task_type;

                return hash;
            }

            public void setComplete_num(int complete_num) {
                this.complete_num = complete_num;
            }

            public void setConsecutive_days(int consecutive_days) {
                this.consecutive_days = consecutive_days;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public void setEvery_reward_fuli(int every_reward_fuli) {
                this.every_reward_fuli = every_reward_fuli;
            }

            public void setEvery_reward_score(int every_reward_score) {
                this.every_reward_score = every_reward_score;
            }

            public void setLimit_total(int limit_total) {
                this.limit_total = limit_total;
            }

            public void setNext_reward_fuli(int next_reward_fuli) {
                this.next_reward_fuli = next_reward_fuli;
            }

            public void setNext_reward_score(int next_reward_score) {
                this.next_reward_score = next_reward_score;
            }

            public void setProcess_total_count(int process_total_count) {
                this.process_total_count = process_total_count;
            }

            public void setRule(String rule) {
                this.rule = rule;
            }

            public void setSub_title(String sub_title) {
                this.sub_title = sub_title;
            }

            public void setTask_type(int task_type) {
                this.task_type = task_type;
            }

        }

        /**
         * Public description strings with no logic; a null entry is left out of the Gson output.
         */
        public static class ScoreRuleBean {

            public String vip_desc;
            public String charge_desc;
            public String log_desc;
            public String buy_desc;
            public String sign_in_desc;
            public String free_all7day_desc;
            public String read_desc;
            public String thumb_desc;
        }

        /**
         * Score and level figures as private fields with getters and setters; next_level and
         * next_level_score are stored, not computed from score.
         */
        public static class ScoreInfoBean {

            /**
             * fuli is long and getFuli returns long, but setFuli takes an int, so values beyond
             * 2147483647 cannot be stored through the setter.
             */
            private long fuli;
            private int score;
            private int level;
            private int next_level;
            private int next_level_score;
            /**
             * level_name is a string alongside the int level; nothing here keeps the two in step.
             */
            private String level_name;

            public long getFuli() {
                return fuli;
            }

            public int getLevel() {
                return level;
            }

            public String getLevel_name() {
                return level_name;
            }

            public int getNext_level() {
                return next_level;
            }

            public int getNext_level_score() {
                return next_level_score;
            }

            public int getScore() {
                return score;
            }

            public void setFuli(int fuli) {
                this.fuli = fuli;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public void setLevel_name(String level_name) {
                this.level_name = level_name;
            }

            public void setNext_level(int next_level) {
                this.next_level = next_level;
            }

            public void setNext_level_score(int next_level_score) {
                this.next_level_score = next_level_score;
            }

            public void setScore(int score) {
                this.score = score;
            }
        }
    }
}
