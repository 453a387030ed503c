/*
 * Holds, in one process-wide instance, the listeners and data of the share in progress, and hands
 * the share result to them. Channels record the platform with setSharePlatform and then report
 * with setResultCode or setResultFromString, each of which calls transferResult at once. For that
 * reason setResultExtra and setResultExJson must come before the code if their values are to go
 * with it. transferResult delivers to the ShareBean result listener, the ShareParams result
 * listener and the string callback, and clears each one after it fires so that a later result does
 * not reach it again.
 */
package com.velreren.share.model;

import android.text.TextUtils;

import com.velreren.share.helper.ShareUtils;
import com.velreren.share.wrapper.debug.DebugWrapper;
import com.velreren.share.wrapper.toast.ToastWrapper;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;
import org.velreren.share.bean.ShareParams;
import org.velreren.video.module.icommunication.Callback;

public class ShareManager {
    private static final String TAG = "ShareResultTransfer";
    /**
     * Created when the class loads, so getInstance returns that one object and every caller shares
     * the same fields.
     */
    private static ShareManager instance = new ShareManager();
    private int resultCode;
    private String resultExtra;
    private String resultExJson;
    //单次分享有效
    private String sharePlatform;
    private String from;
    //默认是false
    private boolean needTransResult;


    private ShareBean.IonShareResultListener resultListener;
    private ShareBean.IOnDismissListener dismissListener;
    private ShareBean.IOnShareItemClickListener itemClickListener;

    private ShareBean.IOnWrapperDismissListener wrapperDismissListener;
    private ShareBean.IOnCustomizedShareItemClickListener customizedItemClickListener;
    //shareSdk 接口
    private ShareParams.IOnShareResultListener paramsResultListener;
    private ShareParams.IOnDismissListener paramsDismissListener;
    private ShareParams.IOnShareItemClickListener paramsItemClickListener;

    private ShareBean shareBean;
    //目前单次分享有效
    private Callback<String> callback;
    // title and text of a dialog asked before a report; nothing sets them here, so none is shown
    private String negativeTitle;
    private String negativeContent;


    private ShareManager() {

    }

    public static ShareManager getInstance() {
        return instance;
    }

    /**
     * Order matters: first the third-party report, then the platform check, then the ShareBean
     * listener, the ShareParams listener and the callback.
     */
    private void transferResult() {
        DebugWrapper.log(TAG,
                "shareResultListener : " + resultListener
                        + " transResult : " + resultCode
                        + " sharePlstform is :" + sharePlatform
                        + " resultExJson is " + resultExJson);
        if (needTransResult) {
            ShareUtils.sendThirdPartyShareResult(resultCode, sharePlatform, resultExtra);
        }
        // When no platform is recorded nothing is delivered and the listeners stay set, so a later
        // result that does have a platform still reaches them.
        if (TextUtils.isEmpty(sharePlatform)) {
            DebugWrapper.log(TAG, "sharePlatfrom is null , so not trans result");
            if (DebugWrapper.isDebug()) {
                //测试环境才提示
                ToastWrapper.showToast(QyContext.getAppContext(), "");
            }
            return;
        }
        // The listener is one-shot: it and the platform are cleared after a single call.
        if (resultListener != null) {
            resultListener.onShareResult(resultCode, sharePlatform, resultExJson);
            resultListener = null;
            sharePlatform = null;
        }
        if (paramsResultListener != null) {
            String shareResult = "";
            //回传结果种类有限
            switch (resultCode){
                case 1:
                    shareResult = "success";
                    break;
                case 2:
                    shareResult = "failed";
                    break;
                case 3:
                    shareResult = "cancel";
                    break;
                default:
                    shareResult = "";

            }

            // The platform goes out in ShareParams naming, for example "xlwb" as "sina".
            paramsResultListener.onShareResult(shareResult, ShareBeanConverter.mapPlatformName(sharePlatform));

            paramsResultListener = null;
            sharePlatform = null;
        }
        // The callback receives a JSON object with share_result, platform and from, and putOpt
        // leaves out any key whose value is null. The callback is cleared after either onSuccess
        // or onFail, so it fires once.
        if (getCallback() != null) {
            try {
                JSONObject obj = new JSONObject();
                obj.putOpt("share_result", resultCode);
                obj.putOpt("platform", sharePlatform);
                obj.putOpt("from", from);
                getCallback().onSuccess(obj.toString());
                DebugWrapper.log(TAG, "callback success : " + obj.toString());
                setCallback(null);
            } catch (JSONException e) {
                DebugWrapper.log(TAG, "callback failed : " + e.getMessage());
                getCallback().onFail("[callback failed] :" + e.getMessage());
                setCallback(null);
            }
        }
    }

    /**
     * Stores the code and delivers it immediately, so the platform and extras must be set first.
     */
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
        transferResult();
    }

    public void setResultExtra(String extra) {
        this.resultExtra = extra;
    }

    public void setResultExJson(String extras) {
        this.resultExJson = extras;
    }

    //分享结果回传的平台
    public void setSharePlatform(String platform) {
        this.sharePlatform = platform;
    }

    //分享状态码记录
    public void setResultFromString(String shareResult) {
        switch (shareResult) {
            case "success":
                resultCode = 1;
                break;
            case "failed":
                resultCode = 2;
                break;
            case "cancel":
                resultCode = 3;
                break;
            default:
                resultCode = -1;
                break;
        }
        transferResult();
    }


    public Callback<String> getCallback() {
        return callback;
    }

    public ShareBean.IOnShareItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public ShareBean.IonShareResultListener getResultListener() {
        return resultListener;
    }

    public ShareBean.IOnWrapperDismissListener getWrapperDismissListener() {
        return wrapperDismissListener;
    }

    public ShareBean.IOnDismissListener getDismissListener() {
        return dismissListener;
    }

    public ShareParams.IOnShareResultListener getParamsResultListener() {
        return paramsResultListener;
    }

    public String getNegativeTitle() {
        return negativeTitle;
    }

    public String getNegativeContent() {
        return negativeContent;
    }

    public ShareParams.IOnDismissListener getParamsDismissListener() {
        return paramsDismissListener;
    }

    public ShareParams.IOnShareItemClickListener getParamsItemClickListener() {
        return paramsItemClickListener;
    }

    public void setNeedTransResult(boolean need) {
        this.needTransResult = need;
    }

    public void setResultListener(ShareBean.IonShareResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public ShareBean getShareBean() {
        return shareBean;
    }

    public void setDismissListener(ShareBean.IOnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setItemClickListener(ShareBean.IOnShareItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ShareBean.IOnCustomizedShareItemClickListener getCustomizedItemClickListener() {
        return customizedItemClickListener;
    }

    public void setCustomizedItemClickListener(ShareBean.IOnCustomizedShareItemClickListener customizedItemClickListener) {
        this.customizedItemClickListener = customizedItemClickListener;
    }

    public void setShareBean(ShareBean shareBean) {
        this.shareBean = shareBean;
    }

    /**
     * Replaces any pending callback; transferResult clears it once used.
     */
    public void setCallback(Callback<String> callback) {
        this.callback = callback;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setWrapperDismissListener(ShareBean.IOnWrapperDismissListener wrapperDismissListener) {
        this.wrapperDismissListener = wrapperDismissListener;
    }

    public void setParamsResultListener(ShareParams.IOnShareResultListener paramsResultListener) {
        this.paramsResultListener = paramsResultListener;
    }

    public void setParamsDismissListener(ShareParams.IOnDismissListener paramsDismissListener) {
        this.paramsDismissListener = paramsDismissListener;
    }

    public void setParamsItemClickListener(ShareParams.IOnShareItemClickListener paramsItemClickListener) {
        this.paramsItemClickListener = paramsItemClickListener;
    }


}
