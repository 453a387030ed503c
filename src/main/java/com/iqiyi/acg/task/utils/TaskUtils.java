package com.iqiyi.acg.task.utils;

import java.util.Map;

/** What the seed and growth requests start from: the shared parameters and the default seed. */
public class TaskUtils {

    /** The shared request parameters (TaskCommonUtils builds them). */
    public static Map<String, String> baseParams() {
        return TaskCommonUtils.buildCommonParams();
    }

    /** The seed code that the seed info is asked for by default. */
    public static String defaultSeedCode() {
        return "CM_BUD1";
    }
}
