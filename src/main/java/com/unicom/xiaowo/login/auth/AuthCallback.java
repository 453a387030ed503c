/*
 * Handles the response of an authentication request. When the request succeeds and code is "0", it
 * decrypts the data field with CryptoUtils and the KeyUtils key and URL-decodes it as UTF-8. In
 * mode 1 it extracts mobile and accessCode and passes them to AuthHelper.handleAccessCode; in
 * other modes it reports the data directly. Every other outcome, including any parse or decrypt
 * exception, is reported as a failure. Results reach the app only through the ResultNotifier
 * singleton.
 */
package com.unicom.xiaowo.login.auth;

import android.content.Context;
import android.text.TextUtils;

import com.unicom.xiaowo.login.crypto.CryptoUtils;
import com.unicom.xiaowo.login.request.RequestCallback;
import com.unicom.xiaowo.login.util.KeyUtils;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * 本类是认证结果回调，根据认证的结果来判断是成功还是失败
 */
final class AuthCallback implements RequestCallback {

    /**
     * 认证模式，为1时需用解密出的accessCode继续处理
     */
    private int mode;

    /**
     * 用于继续处理accessCode的对象
     */
    private AuthHelper helper;

    /**
     * Used only in mode 1, where it is passed to handleAccessCode.
     */
    private Context context;

    /**
     * 这是认证结果的回调构造方法
     *
     * @param helper    继续处理accessCode的对象
     * @param mode      本次认证的模式
     * @param context   当前能够调用的context上下文
     */
    AuthCallback(AuthHelper helper, int mode, Context context) {
        this.helper = helper;
        this.mode = mode;
        this.context = context;
    }

    /**
     * 认证结果的处理函数
     *
     * @param number 结果码，1表示请求成功
     * @param result 请求返回的结果
     */
    @Override
    public final void onResponse(int number, String result) {
        // Any other number means the request itself failed; in that case the raw result, if not
        // empty, becomes the failure message.
        if (number == 1) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                //响应码，为0说明请求成功
                String code = jsonObject.optString("code");
                //状态码的消息内容
                String msg = jsonObject.optString("msg");
                //加密的数据
                String data = jsonObject.optString("data");
                //判断状态码是否返回正确
                if ("0".equals(code)) {
                    //解密 得到真实数据
                    data = CryptoUtils.decrypt(data, KeyUtils.getKey());
                    // Decoding follows decryption. In modes other than 1 the decoded text must be
                    // a JSON object, because sendSuccess parses it and, on error, sends nothing.
                    data = URLDecoder.decode(data, "UTF-8");
                    //判断认证模式
                    if (mode != 1) {
                        //直接返回解码后的数据
                        ResultNotifier.getInstance().sendSuccess("", data);
                    } else {
                        //解析解码后的数据
                        JSONObject dataJson = new JSONObject(data);
                        //获取手机号码
                        String mobile = dataJson.optString("mobile");
                        //获取accessCode
                        String accessCode = dataJson.optString("accessCode");
                        //用accessCode继续处理
                        helper.handleAccessCode(context, accessCode, mobile, mode);
                    }
                } else {
                    //状态码不等于0 返回失败消息
                    ResultNotifier.getInstance().sendFailure(msg);
                }
            } catch (Exception e) {
                // Also catches exceptions thrown by handleAccessCode, and reports all of them with
                // an empty message.
                ResultNotifier.getInstance().sendFailure("");
            }
        } else {
            //请求失败
            if (!TextUtils.isEmpty(result)) {
                //返回失败的结果
                ResultNotifier.getInstance().sendFailure(result);
            } else {
                ResultNotifier.getInstance().sendFailure("");
            }
        }
    }
}
