/*
 * Turns annotated interface methods into HttpRequest2 objects through a JDK dynamic proxy: each
 * call on the proxy reads the method's Method, Url and BaseParam annotations and its Param-tagged
 * arguments. A method value of 0 puts the arguments into the URL query string; any other value
 * collects them into a map sent as params. Common parameters are then added through CommonParams,
 * and BaseParam chooses between merging the account's extra params, a key-sorted map, or the plain
 * fill. The request comes back unsent, typed for JSONObject responses.
 */
package com.iqiyi.passportsdk.api;

import android.text.TextUtils;

import com.iqiyi.passportsdk.http.annotation.BaseParam;
import com.iqiyi.passportsdk.http.annotation.Param;
import com.iqiyi.passportsdk.http.annotation.Url;
import com.iqiyi.passportsdk.request.HttpRequest2;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.PassportLog;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 代理API工厂类
 */
public class ApiProxyFactory {


    /**
     * 工厂方法。
     * 生成请求Api接口的代理实现。
     *
     * @param clazz 定义了API方法的接口
     * @return 生成的Api对象
     */
    public static Object createProxy(final Class clazz) {
        // Each call on the proxy goes to createRequest, so the interface methods should declare a
        // return type that an HttpRequest2 can be returned as.
        return Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                return createRequest(method, args);

            }

        });
    }


    private static Object createRequest(Method method, Object[] args){
        StringBuilder sb = new StringBuilder();
        PassportLog.logDebug("ApiProxyFactory--->", "createDefaultHttpRequest");
        Annotation[] annotations = method.getAnnotations();
        String url = null;
        // Defaults for a method without those annotations: method value 1 (params in a map) and
        // BaseParam 0 (plain fill); url stays null without a Url annotation.
        int methodValue = 1;
        int baseParamType = 0;
        for (Annotation annotation : annotations) {
            if (annotation instanceof com.iqiyi.passportsdk.http.annotation.Method) {
                methodValue = ((com.iqiyi.passportsdk.http.annotation.Method) annotation).value();
            } else if (annotation instanceof Url) {
                url = ((Url) annotation).value();
            } else if (annotation instanceof BaseParam) {
                baseParamType = ((BaseParam) annotation).value();
            }
        }

        Annotation[][] annotations1 = method.getParameterAnnotations();
        int length = annotations1.length;
        PassportLog.logDebug("ApiProxyFactory--->","params count is " + length);
        Map<String, String> treeMap = null;
        boolean hasParams = false;
        // A parameter without a Param annotation is ignored. args is null for a no-argument
        // method, but then length is 0 and args is never read.
        for (int i = 0; i < length; i++) {
            Annotation[] annotations2 = annotations1[i];
            for (Annotation annotation : annotations2) {
                if (annotation instanceof Param) {
                    Param mParam = (Param) annotation;
                    String paramName = mParam.value();
                    String paramValue = "";
                    // A null argument still sends its key, with an empty value, for example b= .
                    if (args[i] != null) {
                        paramValue = args[i].toString();
                    }
                    // 方法值为0时参数拼接到URL上
                    if (methodValue == 0) {
                        // Each pair ends with '&', so two params give a=1&b=2& before the last '&'
                        // is trimmed below.
                        sb.append(paramName);
                        sb.append("=");
                        sb.append(paramValue);
                        sb.append("&");
                    } else {
                        if (treeMap == null) {
                            treeMap = new HashMap<>();
                        }
                        // A repeated parameter name keeps the value of the last argument.
                        treeMap.put(paramName, paramValue);
                    }
                    hasParams = true;
                }
            }
        }
        if (treeMap != null) {
            PassportLog.logDebug("ApiProxyFactory--->", "passport treemap size is : " + treeMap.size() + " value is : " + treeMap.toString());
        } else {
            PassportLog.logDebug("ApiProxyFactory--->", "passport treemap is empty");
        }
        HttpRequest2 request = HttpRequest2.create(JSONObject.class);
        request.setMethod(methodValue);
        request.enablePost();
        if (hasParams) {
            if (methodValue == 0) {
                String params = sb.toString();
                if (!TextUtils.isEmpty(params)) {
                    // substring drops the trailing '&', so "a=1&b=2&" is appended to the URL as
                    // "a=1&b=2".
                    url = PBUtils.appendQueryParam(url, params.substring(0, params.length() - 1));
                }
                request.setUrl(CommonParams.appendParamsForGet(url));
            } else {
                //需要加公参的就加上
                if (baseParamType == 1) {
                    // treeMap is non-null here, because hasParams with a non-zero method value
                    // means at least one put happened.
                    CommonParams.mergeParams(treeMap, PassportManager.getAccountManager().getExtraParams());
                    CommonParams.fillParams(treeMap);
                } else if (baseParamType == 2) {
                    // The copy into a TreeMap orders the parameters by key before fillSortedParams
                    // adds the common ones; the sorted map then becomes the params.
                    TreeMap<String, String> sortedParams = new TreeMap<>(treeMap);
                    CommonParams.fillSortedParams(sortedParams);
                    treeMap = sortedParams;
                } else {
                    CommonParams.fillParams(treeMap);
                }
                request.setUrl(url);
                request.setParams(treeMap);
            }
        } else {
            if (methodValue == 0) {
                request.setUrl(CommonParams.appendParamsForGet(url));
            } else {
                // With no Param arguments and a non-zero method value, the params map holds only
                // what fillParams adds.
                Map<String, String> params = new HashMap<>();
                CommonParams.fillParams(params);
                request.setUrl(url);
                request.setParams(params);
            }
        }
        return request;

    }
}
