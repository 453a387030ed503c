/*
 * Holds one dynamic routing rule as public fields: the biz_id and biz_sub_id pairs it answers to,
 * the target activity and its scheme, and a map of ParamMapping entries, each tying a registry
 * parameter to an intent parameter with a type. @Keep stops code shrinking from renaming or
 * removing these classes and fields.
 */
package org.velreren.video.router.dynamic;

import android.support.annotation.Keep;

import java.util.List;
import java.util.Map;

/**
 * 动态化路由规则
 */
@Keep
public class DynamicConfig {
    /**
     * 注册业务id必要字段
     */
    public List<Registry> registry;
    /**
     * 目标activity
     */
    public String activity;
    /**
     * 目标activity的scheme
     */
    public String scheme;
    /**
     * url参数和intent参数的映射关系
     */
    public Map<String, ParamMapping> mapping;

    @Keep
    public static class ParamMapping {
        @Keep
        public String registry_param;
        @Keep
        public String intent_param;
        /**
         * 参数类型
         */
        @Keep
        public String type;

        @Override
        public String toString() {
            return "ParamMapping{" +
                    "registry_param='" + registry_param + '\'' +
                    ", intent_param='" + intent_param + '\'' +
                    ", type='" + type + '\'' +
                    '}';
        }
    }

    @Keep
    public static class Registry {
        @Keep
        public String biz_id;
        @Keep
        public String biz_sub_id;

        @Override
        public String toString() {
            return "Registry{" +
                    "biz_id='" + biz_id + '\'' +
                    ", biz_sub_id='" + biz_sub_id + '\'' +
                    '}';
        }
    }

    /**
     * The nested list and map print through their elements' toString, so one call shows the full
     * rule; unset fields print as null.
     */
    @Override
    public String toString() {
        return "DynamicConfig{" +
                "activity='" + activity + '\'' +
                ", scheme='" + scheme + '\'' +
                ", registry=" + registry +
                ", mapping=" + mapping +
                '}';
    }
}
