/*
 * Holds a code, a message and a list of action groups, each naming an action and listing its
 * tasks, where a task carries limits, a time window, a description and name/value parameters.
 * There is no logic beyond toString, and those overrides nest: printing the top object prints each
 * list, and a List prints by calling toString on every element, so the whole tree appears in one
 * string.
 */
package com.iqiyi.dataloader.beans.task;

import java.util.List;

public class GrowthActivityTaskList {

    public String code;
    public String message;
    public List<DataItem> data;

    @Override
    public String toString() {
        // String concatenation turns a null field into the text null, so an unset code or list
        // prints without throwing.
        return "GrowthActivityTaskList{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    public static class DataItem {

        public String actionName;
        public String actionCode;

        public List<TasksItem> tasks;

        @Override
        public String toString() {
            return "DataItem{" +
                    "actionName='" + actionName + '\'' +
                    ", actionCode='" + actionCode + '\'' +
                    ", tasks=" + tasks +
                    '}';
        }

        public static class TasksItem {

            public String typeCode;
            public String taskCode;
            public String taskName;
            /**
             * Limits are primitive long, so an absent value reads as 0, the same as an explicit
             * zero.
             */
            public long limitPerDay;
            public long limitPerWeek;
            public long limitTotal;
            /**
             * startTime and endTime are stored as given; nothing here checks their order or unit.
             */
            public long startTime;
            public long endTime;
            public String description;
            public List<ActionParamsItem> actionParams;

            @Override
            public String toString() {
                return "TasksItem{" +
                        "typeCode='" + typeCode + '\'' +
                        ", taskCode='" + taskCode + '\'' +
                        ", taskName='" + taskName + '\'' +
                        ", limitPerDay=" + limitPerDay +
                        ", limitPerWeek=" + limitPerWeek +
                        ", limitTotal=" + limitTotal +
                        ", startTime=" + startTime +
                        ", endTime=" + endTime +
                        ", description='" + description + '\'' +
                        ", actionParams=" + actionParams +
                        '}';
            }

            /**
             * A name and value pair, both quoted in toString.
             */
            public static class ActionParamsItem {

                public String name;
                public String value;

                @Override
                public String toString() {
                    return "ActionParamsItem{" +
                            "name='" + name + '\'' +
                            ", value='" + value + '\'' +
                            '}';
                }
            }
        }
    }
}
