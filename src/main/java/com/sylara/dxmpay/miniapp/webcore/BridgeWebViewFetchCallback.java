/*
 * Processes the JSON array the page returns from its message queue. A message with a response id
 * completes a native call by invoking and removing the matching callback. Every other message goes
 * to a named handler from BridgeCenter or to a default handler, and only when the page URL passes
 * the trusted-domain check. Handlers get a callback that sends their result back as a response
 * message, queued until the page has loaded, and logs the result code through StatApi.
 */
package com.sylara.dxmpay.miniapp.webcore;

import android.app.Activity;
import android.text.TextUtils;

import com.sylara.dxmpay.config.CfgManager;
import com.sylara.dxmpay.config.paycfg.PayCfgEntity;
import com.sylara.dxmpay.dxmstatistics.StatApi;
import com.sylara.dxmpay.miniapp.config.MiniAppConfig;
import com.sylara.dxmpay.miniapp.ui.IMiniAppView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class BridgeWebViewFetchCallback
implements CallBackFunction {
    final BridgeWebView webView;

    BridgeWebViewFetchCallback(BridgeWebView bridgeWebView) {
        this.webView = bridgeWebView;
    }

    @Override
    public void onCallBack(String responseStr) {
        List<Message> list = null;
        // Any exception from parsing drops the whole batch.
        try {
            list = Message.parse(responseStr);
        }
        catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); ++i) {
            final Message m = list.get(i);
            String responseId = m.getResponseId();
            // A response answers an earlier native-to-page call. Its id is removed even when no
            // callback was found, and the message goes to no handler.
            if (!TextUtils.isEmpty(responseId)) {
                CallBackFunction functionObject = this.webView.callbacks.get(responseId);
                if (functionObject != null) {
                    functionObject.onCallBack(m.getResponseData());
                }
                this.webView.callbacks.remove(responseId);
                continue;
            }
            // Captured now so the reply can tell whether the view has navigated away while the
            // handler ran.
            final  String pageUrl = this.webView.getUrl();
            final IMiniAppView miniAppView = (this.webView.getContext() instanceof IMiniAppView) ? (IMiniAppView) this.webView.getContext() : null;
            final  Activity activity = (this.webView.getContext() instanceof Activity) ? (Activity) this.webView.getContext():  null;
            final String callbackId = m.getCallbackId();

            CallBackFunction resultFuncton = null;
            if (!TextUtils.isEmpty(callbackId)) { // 如果有回调函数(功能按钮中有回调函数)
                resultFuncton = new CallBackFunction() { // 新建一个Function对象，在回调函数执行后，将数据转发给JavaScript执行
                    @Override
                    public void onCallBack(String data) {
                        // 防止页面跳转后，把信息推到新页面
                        try {
                            URL uriWebView = new URL(webView.getUrl());
                            URL uriPageUrl;
                            uriPageUrl = new URL(pageUrl);
                            if (!uriWebView.sameFile(uriPageUrl)) {
                                HashSet<String> set = new HashSet<String>();
                                set.add(uriWebView.toString());
                                if (pageUrl != null) {
                                    set.add(pageUrl);
                                    set.add(uriWebView.toString());
                                }
                                return;
                            }
                        } catch (MalformedURLException e) {
                        }
                        Message responseMsg = new Message();
                        responseMsg.setResponseId(callbackId);
                        responseMsg.setResponseData(data);
                        // Queued while the startup list is still non-null, that is, before the
                        // page has finished loading.
                        List<Message> messageList = webView.getStartupMessage();
                        if (messageList != null) { // 有恶心的情况，先保存messageList 等到页面加载结束后再notify
                            webView.getStartupMessage().add(responseMsg);
                        } else {
                            webView.dispatchMessage(responseMsg);
                        }
                        // The logged code is 0 when data is empty and otherwise the JSON code
                        // field. It is 1 when that field is missing or data is not JSON, so data
                        // {} logs 1 with an empty message.
                        int callCode = 0;
                        String msg = "";
                        if (!TextUtils.isEmpty(data)) {
                            try {
                                JSONObject json = new JSONObject(data);
                                callCode = json.optInt("code", 1);
                                msg = json.optString("msg");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callCode = 1;
                            }
                        }

                        // 记录NA能力调用后的返回码
                        List<String> postParamList = new ArrayList<String>();
                        postParamList.add(m.getHandlerName());
                        postParamList.add(Integer.toString(callCode));
                        postParamList.add(msg);
                        StatApi.onEventWithValues("DXMPay_NAAbilityCallBack", postParamList);
                    }
                };
            } else { // 功能按钮中没有回调函数
                // A no-op callback lets handlers always call back, even when the page expects no
                // answer.
                resultFuncton = new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        return ;
                    }
                };
            }

            IMiniAppInvokeHandler handler = null;
            if (!TextUtils.isEmpty(m.getHandlerName())) {
                // An unregistered name leaves handler null, so the message is only logged.
                handler = BridgeCenter.getHandlers().get(m.getHandlerName());
                // 记录NA能力入参
                List<String> postParamList = new ArrayList<String>();
                postParamList.add(m.getHandlerName());
                postParamList.add(m.getData());
                StatApi.onEventWithValues("DXMPay_CallNAAbility", postParamList);
            } else {
                // Without a name, the view's own default comes first, then the global one.
                handler = webView.defaultHandler;
                if (handler == null) {
                    handler = BridgeCenter.getDefaultHandler();
                }
            }
            if (handler != null) {
                PayCfgEntity cfg = CfgManager.getInstance().getConfig(PayCfgEntity.class);
                // Falls back to the built-in trusted domains when the config is missing or lists
                // none.
                String[] trust_domains = cfg != null ? cfg.trust_domain : null;
                if (trust_domains == null || trust_domains.length <= 0) {
                    trust_domains = PayCfgEntity.TRUST_DOMAINS;
                }
                // only pages from the configured domains may call the handlers
                if (MiniAppConfig.getInstance().checkSafeDomain(pageUrl, trust_domains)) {
                    // The check uses the page URL captured for this message, and the handler runs
                    // synchronously on the thread that delivered the queue.
                    handler.handle(activity, miniAppView, webView, pageUrl, m.getData(), resultFuncton);
                }
            }
        }
    }
}
