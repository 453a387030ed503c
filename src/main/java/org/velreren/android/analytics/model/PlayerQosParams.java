/*
 * Holds one show's timings together with the builder that starts them. The moment fields start at
 * -1 and are filled one by one through the setters as each step happens. The duration and interval
 * fields start at 0, and no code in this class derives them from the moments. The builder fixes
 * only the identity fields and startTime, and clone copies everything field by field.
 */
package org.velreren.android.analytics.model;

import android.support.annotation.NonNull;

/**
 * One half-player show's timings: the moment of each step (-1 until the step runs), each step's
 * duration from the start and interval from the step before, and how the show is classed. A
 * clone keeps a sent sample apart from the live one.
 */
public class PlayerQosParams implements Cloneable {
    public String bizId;
    public String subBizId;
    public String tvId;
    public String loadType;

    /**
     * -1 marks a step that has not happened yet, so a reader can tell a missing step from a real
     * moment.
     */
    public long startTime = -1;
    public long responseTime = -1;
    public long surfaceCreateTime = -1;
    public long setDataTime = -1;
    public long setDataThreadTime = -1;
    public long bindDataTime = -1;
    public long bindDataThreadTime = -1;

    public long requestDuration;
    public long requestInterval;
    public long surfaceCreateDuration;
    public long surfaceCreateInterval;
    public long setDataDuration;
    public long setDataInterval;
    public long bindDataDuration;
    public long bindDataInterval;
    public long bindDataThreadInterval;

    public PlayerQosStrategy strategy;
    public boolean lowDevice;

    public void setTvId(String tvId) {
        this.tvId = tvId;
    }

    public void setLoadType(String loadType) {
        this.loadType = loadType;
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    public void setSurfaceCreateTime(long surfaceCreateTime) {
        this.surfaceCreateTime = surfaceCreateTime;
    }

    public void setSetDataTime(long setDataTime) {
        this.setDataTime = setDataTime;
    }

    public void setSetDataThreadTime(long setDataThreadTime) {
        this.setDataThreadTime = setDataThreadTime;
    }

    public void setBindDataTime(long bindDataTime) {
        this.bindDataTime = bindDataTime;
    }

    public void setBindDataThreadTime(long bindDataThreadTime) {
        this.bindDataThreadTime = bindDataThreadTime;
    }

    /**
     * A shallow Object.clone is enough: every field is a primitive, an immutable String or an enum
     * constant, so a later setter on the live object does not change a clone already taken.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @NonNull
    @Override
    public String toString() {
        // Prints the identity fields, the main moments and the class; the thread times, durations
        // and intervals are left out.
        return "PlayerQosParams{bizId=" + bizId + ", subBizId=" + subBizId + ", tvId=" + tvId
                + ", loadType=" + loadType + ", startTime=" + startTime
                + ", responseTime=" + responseTime + ", surfaceCreateTime=" + surfaceCreateTime
                + ", setDataTime=" + setDataTime + ", bindDataTime=" + bindDataTime
                + ", strategy=" + strategy + ", lowDevice=" + lowDevice + "}";
    }

    public static final class PlayerQosParamsBuilder {
        private String bizId;
        private String subBizId;
        /**
         * Defaults to -1 like the class field, so params built without withStartTime read as not
         * started.
         */
        private long startTime = -1;

        private PlayerQosParamsBuilder() {
        }

        public static PlayerQosParamsBuilder aPlayerQosParams() {
            return new PlayerQosParamsBuilder();
        }

        public PlayerQosParamsBuilder withBizId(String bizId) {
            this.bizId = bizId;
            return this;
        }

        public PlayerQosParamsBuilder withSubBizId(String subBizId) {
            this.subBizId = subBizId;
            return this;
        }

        public PlayerQosParamsBuilder withStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        /**
         * Each call makes a fresh object, so one builder can stamp several shows; the other
         * moments keep their -1 defaults.
         */
        public PlayerQosParams build() {
            PlayerQosParams params = new PlayerQosParams();
            params.bizId = bizId;
            params.subBizId = subBizId;
            params.startTime = startTime;
            return params;
        }
    }
}
