package com.iqiyi.acg.task.controller;

import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.acg.task.utils.TaskCommonUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The growth service's requests for a task (TaskExecutor's list and execute calls, the reward
 * controller's match of a listed task): the task's channel code, the JSON body naming the task for
 * the comic vertical, and the shared parameters signed as the integral requests are (keys sorted,
 * "k=v|" joined, the sign suffix, MD5).
 */
class TaskRequestBuilder {
    private static final String VERTICAL_CODE = "CM";
    /** The suffix the integral requests sign with (TaskRewardController.signParams). */
    private static final String SIGN_SUFFIX = "YOUR_SIGN_SECRET";

    private TaskRequestBuilder() {
    }

    /**
     * The code the growth service lists a task under: the task's name without its "TASK_" prefix,
     * as ChannelCode names them (TASK_SHARE is "SHARE", TASK_LIKE_5_FEEDS "LIKE_5_FEEDS").
     */
    static String channelCodeOf(TaskType task) {
        if (task == null || task == TaskType.TASK_NULL) {
            return "";
        }
        String name = task.name();
        return name.startsWith("TASK_") ? name.substring("TASK_".length()) : name;
    }

    /** The body naming the task: vertical, channel code, task type and the user (or "0"). */
    static JSONObject buildGrowthBody(TaskType task) {
        JSONObject body = new JSONObject();
        try {
            body.put("verticalCode", VERTICAL_CODE);
            body.put("channelCode", channelCodeOf(task));
            body.put("taskType", task == null ? -1 : task.getTaskType());
            body.put("userId", TaskCommonUtils.getUserIdOrZero());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    /** The shared request parameters with the task's channel code, signed last. */
    static Map<String, String> buildSignedParams(TaskType task) {
        Map<String, String> params = TaskCommonUtils.buildCommonParams();
        params.put("verticalCode", VERTICAL_CODE);
        params.put("channelCode", channelCodeOf(task));
        params.put("sign", TaskCommonUtils.signParams(params, SIGN_SUFFIX));
        return params;
    }
}
