/*
 * Adapts the player's PlayerRequest objects to the HTTP library's Request and routes results back
 * through IPlayerRequestCallBack. buildRequest turns a PlayerRequest and its extra arguments into
 * a Request. execute3 runs it synchronously and returns the typed result, while executeAsync and
 * executeAsyncOnWorker send it and pass results to deliverResponse or deliverResponseAsync, which
 * wrap them in HttpResponseJob. initHttpManager sets up the shared HttpManager these requests go
 * through and registers CommonParamsInterceptor; prepareRequest cancels a request and
 * buildCacheKey summarizes an error as text.
 */
package org.teldetix.video.adapter.download.http;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.PlayerRequest;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestBase;
import org.teldetix.video.playernetwork.httprequest.RequestEndCallback;
import org.teldetix.video.playernetwork.response.HttpResponseJob;
import org.teldetix.video.playernetwork.response.ResponseParser2;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.net.HttpLog;
import org.velreren.net.HttpManager;
import org.velreren.net.Request;
import org.velreren.net.Response;
import org.velreren.net.adapter.NetworkResponse;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.callback.IStatisticsCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.net.performance.IRequestPerformanceDataCallback;

public class HttpRequestAdapter extends PlayerRequestBase
{

    @Override
    public void executeAsyncOnWorker(final Context context, final PlayerRequest playerRequest, final IPlayerRequestCallBack callback,
            final ResponseParser2 parser, Object... extra)
    {
        buildRequest(context, playerRequest, extra).sendRequest(new IHttpCallback<Object>()
        {
            @Override
            public void onResponse(Object response)
            {
                // The request is marked finished before any delivery, on the success path and the
                // error path alike.
                playerRequest.setIsFinish();
                DebugLog.v("OKHttpRequestAdapter", "sendSuccessResultCallback, Thread :", Thread.currentThread().getName(),
                        " , playerRequest = ", playerRequest);
                // Success is always reported as status 200, since only the parsed body arrives
                // here; true asks for the callback on the worker thread, the one difference from
                // executeAsync.
                deliverResponse(200, callback, response, parser, true);
            }

            @Override
            public void onErrorResponse(HttpException e)
            {
                playerRequest.setIsFinish();
                // An error that carries no network response is reported with status 0.
                int statusCode = e.getNetworkResponse() == null ? 0 : e.getNetworkResponse().statusCode;
                // Errors go through the background job queue, while successes are delivered inline
                // on the current thread.
                deliverResponseAsync(statusCode, callback, e, true);
            }
        });
    }

    public static void initHttpManager(@NonNull Context context) {
        String processName = QyContext.getCurrentProcessName(context);

        final String packageName = context.getPackageName();
        if (HttpLog.DEBUG && !TextUtils.isEmpty(packageName)) {
            HttpLog.d("initHttpManager processName:%s", packageName);
        }

        HttpManager.Builder builder = new HttpManager.Builder();
        // The cache folder name starts with the process name, so each process gets its own private
        // cache directory.
        builder.cacheDir(context.getDir(processName + "qiyi_http_cache", Context.MODE_PRIVATE))
                .debugMode(DebugLog.isDebug())
                .statisticsCallback(new IStatisticsCallback() {
                    @Override
                    public void onHttpRequestError(Request<?> request, HttpException e) {
                    }
                });

        // On Android the main process is named after the package; other processes get smaller
        // pools, 5 and 3 instead of 9 and 4 for the second figure.
        boolean isMainProcess = TextUtils.equals(processName, packageName);
        if (isMainProcess) {
            builder.netThreadPoolSize(2, 9)
                     .pingbackThreadPoolSize(2, 4);
        } else {
            builder.netThreadPoolSize(2, 5)
                    .pingbackThreadPoolSize(2, 3);
        }
        HttpManager.getInstance().initHttpEnvironment(context, builder);
        // The interceptor is registered only after the environment is initialized, so requests
        // sent through HttpManager pass through it.
        HttpManager.getInstance().addInterceptor(new CommonParamsInterceptor(context));
    }

    private Request buildRequest(Context context, final PlayerRequest playerRequest, Object... extra)
    {
        Request.Builder builder = new Request.Builder();
        // The same extra arguments are given to buildRequestUrl and are searched below for a
        // performance callback.
        builder.url(playerRequest.buildRequestUrl(context, extra));

        // Method 1 means GET and 2 means POST; any other value leaves the builder's default
        // method.
        if (playerRequest.getMethod() == 1) {
            builder.method(Request.Method.GET);
        } else if (playerRequest.getMethod() == 2) {
            builder.method(Request.Method.POST);
        }
        builder.connectTimeOut(playerRequest.getConnectionTimeout());

        // Read and write timeouts are set only when positive, so 0 keeps the library default,
        // while the connect timeout is always passed on.
        if (playerRequest.getConnectionReadTimeout() > 0) {
            builder.readTimeOut(playerRequest.getConnectionReadTimeout());
        }

        if (playerRequest.getConnectionWriteTimeout() > 0) {
            builder.writeTimeOut(playerRequest.getConnectionWriteTimeout());
        }

        builder.maxRetry(playerRequest.getMaxRetries());
        builder.tag(playerRequest.getTag());

        if (!playerRequest.getAutoAddParams()){
            builder.disableAutoAddParams();
        }
        if (playerRequest.autoAddNetSecurityParams()){
            builder.autoAddNetSecurityParams();
        }
        if (playerRequest.isCallbackOnWorkThread()) {
            builder.callBackOnWorkThread();
        }

        Object priority = playerRequest.getPriority();
        // A priority of any other type, or null, is ignored and the builder keeps its default.
        if (priority != null && priority instanceof Request.Priority) {
            builder.priority((Request.Priority) priority);
        }

        // A RequestEndCallback found in extra is wrapped so it gets the request's performance list
        // when the request ends.
        final RequestEndCallback endCallback = findPerformanceCallback(extra);
        if (endCallback != null) {
            builder.setRequestPerformanceDataCallback(new IRequestPerformanceDataCallback() {
                @Override
                public void onRequestEnd(List<HashMap<String, Object>> performanceInfoList) {
                    endCallback.onRequestEnd(performanceInfoList);
                }
            });
        }

        List<?> params = playerRequest.getPostParams();
        if (params != null) {
            // The raw list is cast to NameValuePair items; null entries are skipped and each
            // remaining pair becomes a request parameter.
            for (NameValuePair postParam : (List<NameValuePair>) params) {
                if (postParam != null) {
                    builder.addParam(postParam.getName(), postParam.getValue());
                    DebugLog.v("OKHttpRequestAdapter", "postmethod key=", postParam.getName(), " value=", postParam.getValue());
                }
            }
        }

        Request request = builder.build(playerRequest.getGenericType());
        request.setBodyContentType(playerRequest.getBodyContentType());
        request.setJsonBody(playerRequest.getJsonBody());

        Map<String, String> requestHeader = playerRequest.getRequestHeader();
        if (requestHeader != null && !requestHeader.isEmpty()) {
            for (Map.Entry<String, String> entry : requestHeader.entrySet()) {
                request.addHeader(entry.getKey(), entry.getValue());
                DebugLog.v("OKHttpRequestAdapter", entry.getKey(), ":", entry.getValue());
            }
        }
        return request;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T execute3(Context context, PlayerRequest<T> playerRequest, Object... extra)
    {
        Request request = buildRequest(context, playerRequest, extra);
        // execute returns the response directly, so this call waits on the current thread.
        Response response = request.execute();
        // A result is returned only when the response exists, carries a result and reports
        // success; every other case is logged and yields null, so a failure and an empty result
        // look the same to the caller.
        if (response != null && response.result != null && response.isSuccess()) {
            return (T) response.result;
        } else {
            DebugLog.d("OKHttpRequestAdapter", "url = " + playerRequest.getRequestUrl() + " response.statusCode = "
                    + (response == null ? "" : response.statusCode) + " response.isSuccess = "
                    + (response == null ? "" : response.isSuccess()));
            return null;
        }
    }

    @Override
    public void executeAsync(Context context, final PlayerRequest playerRequest, final IPlayerRequestCallBack callback,
            final ResponseParser2 parser, Object... extra)
    {
        buildRequest(context, playerRequest, extra).sendRequest(new IHttpCallback<Object>() {

            @Override
            public void onErrorResponse(HttpException httpError) {
                playerRequest.setIsFinish();
                int statusCode = (httpError.getNetworkResponse() == null ? 0 : httpError.getNetworkResponse().statusCode);
                // false here, unlike executeAsyncOnWorker, so the callback is not requested on the
                // worker thread.
                deliverResponseAsync(statusCode, callback, httpError, false);
            }

            @Override
            public void onResponse(Object response) {
                playerRequest.setIsFinish();
                DebugLog.v("OKHttpRequestAdapter", "sendSuccessResultCallback, Thread :", Thread.currentThread().getName(),
                        " , playerRequest = ", playerRequest);
                deliverResponse(200, callback, response, parser, false);
            }
        });
    }

    private RequestEndCallback findPerformanceCallback(Object[] extra) {
        // The callback is looked for only at index 0 when extra has one element and at index 1
        // when it has two; with three or more elements none is found. For extra = {params, cb} the
        // result is cb.
        if (extra == null || extra.length < 1) {
            return null;
        }

        if (extra.length == 1 && extra[0] instanceof RequestEndCallback) {
            return (RequestEndCallback)extra[0];
        }

        if (extra.length == 2 && extra[1] instanceof RequestEndCallback) {
            return (RequestEndCallback) extra[1];
        }
        return null;
    }

    private void deliverResponse(int statusCode, IPlayerRequestCallBack callback, Object response, ResponseParser2 parser, boolean performCallbackInWorkThread)
    {
        if (callback == null) {
            return;
        }
        HttpResponseJob.Builder bulider = new HttpResponseJob.Builder(1000, true, statusCode, response);
        bulider.setCallback(callback);
        bulider.setParser(parser);
        bulider.setPerformCallbackInWorkThread(performCallbackInWorkThread);
        HttpResponseJob job = bulider.build();
        try
        {
            // The job's onRun is called directly instead of queuing the job, so parsing and the
            // callback start before this method returns.
            job.onRun(new Object[] { null });
        }
        catch (Throwable e)
        {
            // In debug builds a failure inside the job is rethrown, wrapped in RuntimeException so
            // it surfaces; otherwise it is only printed and swallowed.
            if (DebugLog.isDebug()) {
                throw new RuntimeException(e);
            }
            ExceptionUtils.printStackTrace(e);
        }
    }

    private void deliverResponseAsync(int statusCode, IPlayerRequestCallBack callback, Object response, boolean performCallbackInWorkThread)
    {
        if (callback == null) {
            return;
        }
        DebugLog.v("OKHttpRequestAdapter", "current Thread :", Thread.currentThread().getName());
        // Error jobs get no parser and are added to the background job queue rather than run here.
        HttpResponseJob.Builder bulider = new HttpResponseJob.Builder(1000, false, statusCode, response);
        bulider.setCallback(callback);
        bulider.setPerformCallbackInWorkThread(performCallbackInWorkThread);
        HttpResponseJob job = bulider.build();
        JobManagerUtils.addJobInBackground(job);
    }

    @Override
    public void prepareRequest(PlayerRequest playerRequest) {
        // A null or already cancelled request is left alone, so repeated calls cancel only once.
        if (playerRequest == null || playerRequest.isCancel()) {
            return;
        }

        playerRequest.setCancel();
        // The cancel goes by tag, using the request URL as that tag.
        HttpManager.getInstance().cancelRequestByTag(playerRequest.getRequestUrl());
    }

    @Override
    public String buildCacheKey(Object error) {
        // Null gives an empty string, an HttpException gives a semicolon-separated summary, and
        // any other object gives its toString.
        if (error == null) {
            return "";
        }

        if (error instanceof HttpException) {
            StringBuilder errorMessage = new StringBuilder();
            HttpException errorObj = (HttpException) error;
            NetworkResponse networkResponse = errorObj.getNetworkResponse();
            // With a network response the status and final URL are recorded, otherwise the cause's
            // message if there is one. For status 404, final URL u, message m and 120 ms the
            // result is "{statusCode}:404;{finalUrl}:u;{ExceptionMessage}:m;{NetworkTimeMs}:120".
            if (networkResponse != null) {
                errorMessage.append("{statusCode}:");
                errorMessage.append(networkResponse.statusCode);
                errorMessage.append(";");
                errorMessage.append("{finalUrl}:");
                errorMessage.append(networkResponse.finalUrl);
                errorMessage.append(";");
            } else {
                Throwable cause = errorObj.getCause();
                if (cause != null) {
                    errorMessage.append("{getCause}:");
                    errorMessage.append(cause.getMessage());
                    errorMessage.append(";");
                }
            }

            errorMessage.append("{ExceptionMessage}:");
            errorMessage.append(errorObj.getMessage());
            errorMessage.append(";");

            errorMessage.append("{NetworkTimeMs}:");
            errorMessage.append(errorObj.getNetworkTimeMs());
            return errorMessage.toString();
        } else {
            return error.toString();
        }
    }

}
