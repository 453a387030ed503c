/*
 * A process-wide singleton that holds one ResultListener. It turns each outcome into a JSON string
 * with resultCode, resultMsg and resultData before passing it on. resultCode is 0 for success and
 * 1 for failure. If no listener has been set, the call throws, the exception is swallowed, and the
 * result is lost.
 */
package com.unicom.xiaowo.login.auth;

import com.unicom.xiaowo.login.ResultListener;

import org.json.JSONObject;

/**
 * 结果通知类 用于持有回调的Listener
 *
 */
public class ResultNotifier {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile ResultNotifier instance;

    /**
     * 结果的监听器
     */
    private ResultListener listener;

    private ResultNotifier() {
    }

    /**
     * 使用了单例模式来进行保证唯一实例
     */
    public static ResultNotifier getInstance() {
        if (null == instance) {
            synchronized (ResultNotifier.class) {
                // A second check under the lock stops two threads that both saw null from each
                // creating an instance.
                if (null == instance) {
                    instance = new ResultNotifier();
                }
            }
        }
        return instance;
    }

    /**
     * 设置回调的监听者
     */
    public final void setListener(ResultListener listener) {
        // A later call replaces the earlier listener; only one is held.
        this.listener = listener;
    }

    /**
     * 返回失败结果
     *
     * @param result 失败的消息
     */
    public final void sendFailure(String result) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("resultCode", 1);
            jsonObject.put("resultMsg", result);
            jsonObject.put("resultData", "");
            listener.onResult(jsonObject.toString());
        } catch (Exception e) {
        }
    }

    /**
     * 返回成功结果
     *
     * @param result     结果消息
     * @param resultData 成功时的数据结果
     */
    public final void sendSuccess(String result, String resultData) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("resultCode", 0);
            jsonObject.put("resultMsg", result);
            // resultData is parsed and nested as an object, not a string; for example, {"a":1}
            // gives "resultData":{"a":1}. Text that is not JSON throws and nothing is sent.
            jsonObject.put("resultData",
                    new JSONObject(resultData));
            listener.onResult(jsonObject.toString());
        } catch (Exception e) {
        }
    }
}
