/*
 * Handles the response of a token request. A successful request whose JSON has a non-empty
 * access_token is reported as a success, with the whole response JSON as resultData; in mode 1 the
 * stored mobile number is added to it. Every other case is reported as a failure through
 * ResultNotifier. The AuthHelper argument is not stored.
 */
package com.unicom.xiaowo.login.auth;

import android.content.Context;
import android.text.TextUtils;

import com.unicom.xiaowo.login.request.RequestCallback;

import org.json.JSONObject;

/**
 * 这个类是拿token信息的回调处理类
 */
final class TokenCallback implements RequestCallback {

    /**
     * 认证模式，为1时在结果中加入手机号码
     */
    private int mode;
    /**
     * 手机号码
     */
    private String mobile;
    /**
     * 当前的上下文内容
     */
    private Context context;

    /**
     * Token结果的回调处理之前的构造函数
     *
     * @param helper 未使用
     * @param mode   当前是认证的模式
     * @param mobile 手机号码
     * @param context   传递的上下文
     */
    TokenCallback(AuthHelper helper, int mode, String mobile, Context context) {
        this.mode = mode;
        this.mobile = mobile;
        this.context = context;
    }

    /**
     * 处理获取到的access_token结果
     * @param number 结果码，1表示请求成功
     * @param result 请求返回的结果
     */
    @Override
    public final void onResponse(int number, String result) {
        // A failed request always sends an empty failure message, even when result has text;
        // AuthCallback passes such text on instead.
        if (number == 1) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String accessToken = jsonObject.optString("access_token");
                //返回的access_token为空
                if (TextUtils.isEmpty(accessToken)) {
                    // The whole raw response becomes the failure message, for example an error
                    // JSON that has no access_token.
                    ResultNotifier.getInstance().sendFailure(result);
                } else {
                    String resultData;
                    //模式为1
                    if (mode == 1) {
                        //在json数据中加一个手机号码
                        jsonObject.put("mobile", mobile);
                        resultData = jsonObject.toString();
                        //发送认证成功的消息
                        ResultNotifier.getInstance().sendSuccess("", resultData);
                    } else {
                        // The response is serialized again from the parsed object, so sendSuccess
                        // parses it back into a nested JSON object.
                        resultData = jsonObject.toString();
                        ResultNotifier.getInstance().sendSuccess("", resultData);
                    }
                }
            } catch (Exception e) {
                // Catches a response that is not valid JSON and reports it with an empty message.
                ResultNotifier.getInstance().sendFailure("");
            }
        } else {
            //当前结果码不为1  发生了错误
            ResultNotifier.getInstance().sendFailure("");
        }
    }
}
