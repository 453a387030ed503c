/*
 * Bridges the adapter-layer executor API onto the internal Request engine. Each HttpRequest is
 * rebuilt as an engine Request by passing its method, timeouts, retries, body, params, headers,
 * parser and DNS resolver through converter methods. sendRequest stores that Request as the
 * HttpRequest's tag so that cancel can find it later. execute runs the Request blocking and maps
 * the engine Response into a Response2. Adapter callbacks are wrapped so that engine errors arrive
 * as HttpAdapterException with the network response fields copied in.
 */
package org.velreren.baseline.adapter;

import com.velreren.net.adapter.HttpAdapterException;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.PostBody;
import com.velreren.net.adapter.body.MultipartEntity;
import com.velreren.net.adapter.parser.StringResponseParser;
import com.velreren.net.adapter.DnsResolver2;
import com.velreren.net.adapter.Callback2;
import com.velreren.net.adapter.RequestExecutor;
import com.velreren.net.adapter.ResponseParser2;
import com.velreren.net.adapter.ResponseCallback;
import com.velreren.net.adapter.ReservedHolder;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.velreren.net.Request;
import org.velreren.net.Response;
import org.velreren.net.adapter.NetworkResponse;
import org.velreren.net.cache.Cache;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.callback.MultiHeadersHttpCallback;
import org.velreren.net.convert.BaseOptimizeResponseConvert;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.entity.FormBody;
import org.velreren.net.entity.IBody;
import org.velreren.net.entity.JsonBody;
import org.velreren.net.entity.StringBody;
import org.velreren.net.exception.HttpException;
import org.velreren.net.httpengine.AbsDnsAddressListPolicy;
import org.velreren.net.httpengine.IDnsPolicy;
import org.velreren.net.performance.NetworkPerformanceEntity;
import org.velreren.net.postfile.MultipartBody;

/**
 * Adapts the adapter-layer HttpRequest/Response2 API onto the internal org.velreren.net Request
 * engine, in both async (sendRequest) and blocking (execute) forms.
 */
public class QYNetworkOperator implements RequestExecutor {
    /**
     * Wraps the adapter resolver in an engine DNS policy whose lookups delegate to it host name by
     * host name; a null resolver yields a null policy.
     */
    private IDnsPolicy convertDnsPolicy(final DnsResolver2 dnsPolicy){
        if(dnsPolicy != null){
            return new  AbsDnsAddressListPolicy(){
                @Override
                public List<InetAddress> getIpAddressListByHostName(String hostName) {
                    return dnsPolicy.lookup(hostName);
                }
            };
        }else {
            return null;
        }
    }

    /**
     * Copies the engine Response fields into a Response2 builder one at a time; headers are taken
     * from the cache entry's multi-value headers, so a response with no cache entry gets null
     * headers.
     */
    private <T> com.velreren.net.adapter.Response2<T> convertResponseInternal(Response<T> response) {
        com.velreren.net.adapter.Response2.ResponseBuilder<T> builder = new com.velreren.net.adapter.Response2.ResponseBuilder<T>();
        builder.setBody(response.result);
        builder.setCode(response.statusCode);
        builder.setElapsedMillis(response.contentLength);
        builder.setError(response.error);
        builder.setMessage(response.finalUrl);
        Cache.Entry cacheEntry = response.cacheEntry;
        builder.setHeaders(cacheEntry == null ? null  : cacheEntry.multiHeaders);
        return builder.build();
    }

    /**
     * Builds the engine Request in one chain, with each adapter getter passed through its
     * converter, so an unmapped method becomes GET and a null body or parser becomes null. The
     * three flag checks then adjust the builder before build binds it to the response class.
     */
    private <T> Request<T> convertRequestInternal(HttpRequest<T> request) {
        Request.Builder builder = new Request.Builder<T>().url(request.getUrl())
                .method(convertMethod(request.getMethod()))
                .timeOut(request.getConnectTimeout(), request.getReadTimeout(), request.getWriteTimeout())
                .maxRetry(request.getMaxRetries()).setBody(convertBody(request.getBody()))
                .setParams(request.getParams()).setHeaders(request.getHeaders())
                .parser(convertParser(request.getParser())).retryOnSslError(request.getShouldRetry())
                .setDnsPolicy(convertDnsPolicy(request.getDns()));
        if (!request.isCacheEnabled()) {
            builder.disableAutoAddParams();
        }
        if (request.isRetryOnFailure()) {
            builder.autoAddNetSecurityParams();
        }
        if (request.isCacheOnly()) {
            builder.callBackOnWorkThread();
        }
        return builder.build(request.getResponseClass());
    }

    @Override
    public <T> void sendRequest(HttpRequest<T> request) {
        // The tag is set before sending so that cancel can reach the engine request while it is
        // still in flight.
        final Request<T> convertRequestInternal = convertRequestInternal(request);
        request.setTag(convertRequestInternal);
        // A null adapter callback converts to a null engine callback.
        final IHttpCallback<T> convertHttpCallback = convertHttpCallback(request, convertRequestInternal,
                request.getCallback());
        convertRequestInternal.sendRequest(convertHttpCallback);
    }

    /**
     * Maps each adapter method to the engine method of the same name; any other constant reaches
     * the default branch and falls through to GET.
     */
    private Request.Method convertMethod(HttpRequest.Method method) {
        switch (method) {
            case DELETE:
                return Request.Method.DELETE;
            case GET:
                return Request.Method.GET;
            case HEAD:
                return Request.Method.HEAD;
            case POST:
                return Request.Method.POST;
            case PUT:
                return Request.Method.PUT;
            default:
                break;
        }
        return Request.Method.GET;
    }

    /**
     * A ResponseCallback is wrapped in a MultiHeadersHttpCallback so that success also delivers
     * the multi-value header map through onSuccess. Any other callback gets a plain IHttpCallback
     * that first copies follow-up info and a performance holder onto the adapter request, then
     * forwards the result. Both wrappers convert HttpException using the engine request, which
     * supplies errno.
     */
    private <T> IHttpCallback<T> convertHttpCallback(final HttpRequest httpRequest, final Request request,
                                                     final Callback2<T> networkCallback) {
        if (networkCallback == null) {
            return null;
        } else {
            if (networkCallback instanceof ResponseCallback) {
                return new MultiHeadersHttpCallback<T>() {
                    @Override
                    public void onErrorResponse(HttpException exception) {
                        networkCallback.onErrorResponse(converToHttpAdapterException(exception, request));
                    }

                    @Override
                    public void onResponse(T response, Map<String, List<String>> headers) {
                        ((ResponseCallback<T>) networkCallback).onSuccess(response, headers);
                    }

                };
            } else {
                return new IHttpCallback<T>() {

                    @Override
                    public void onErrorResponse(HttpException exception) {
                        // These are copied before forwarding so the adapter callback can read them
                        // from httpRequest inside its own handler.
                        httpRequest.setFollowUpInfo(request.getFollowUpInfo());
                        httpRequest.setProgressListener(getStaticPerformanceEntity(request));
                        networkCallback.onErrorResponse(converToHttpAdapterException(exception, request));
                    }

                    @Override
                    public void onResponse(T response) {
                        httpRequest.setFollowUpInfo(request.getFollowUpInfo());
                        httpRequest.setProgressListener(getStaticPerformanceEntity(request));
                        networkCallback.onResponse(response);
                    }

                };
            }
        }
    }

    /**
     * A branch is taken only when the declared body type and the runtime class of the content both
     * match. For example, a JSON_BODY whose content is a Map matches no branch and throws
     * UnsupportedOperationException. A null PostBody or null content returns null.
     */
    private IBody convertBody(PostBody body) {
        if (body == null || body.getBody() == null) {
            return null;
        }
        Object bodyContent = body.getBody();
        PostBody.BodyType bodyType = body.getBodyType();
        if (bodyType == PostBody.BodyType.STRING_BODY && bodyContent instanceof String) {
            StringBody b = new StringBody((String) bodyContent);
            convertContentTypeAndEncoding(body, b);
            return b;
        }
        if (bodyType == PostBody.BodyType.JSON_BODY && bodyContent instanceof String) {
            JsonBody b = new JsonBody((String) bodyContent);
            convertContentTypeAndEncoding(body, b);
            return b;
        }
        if (bodyType == PostBody.BodyType.FORM_BODY && bodyContent instanceof Map) {
            FormBody b = new FormBody((Map<String, String>) bodyContent);
            convertContentTypeAndEncoding(body, b);
            return b;
        }
        if (bodyType == PostBody.BodyType.BYTE_ARRAY_BODY && bodyContent instanceof byte[]) {
            IBody b = generateByteArrayBody((byte[]) bodyContent);
            convertContentTypeAndEncoding(body, b);
            return b;
        } else if (bodyType == PostBody.BodyType.POST_FILE_BODY
                && bodyContent instanceof MultipartEntity) {
            IBody b = generateMultipartBody((MultipartEntity) bodyContent);
            convertContentTypeAndEncoding(body, b);
            return b;
        }

        throw new UnsupportedOperationException("Unknown body");
    }

    /**
     * The engine body is changed only when the adapter builds a non-null Content-Type header that
     * differs from the body's current content type; otherwise the body keeps its own default.
     */
    private void convertContentTypeAndEncoding(PostBody body, IBody b) {
        if (body.buildContentTypeHeader() != null && !body.buildContentTypeHeader().equals(b.getContentType())) {
            b.setParamsEncoding(body.getCharset());
            b.setContentType(body.getContentType() + "; charset=");
        }
    }

    /**
     * For each file entry, in-memory bytes take precedence over a File, and entries with neither
     * are skipped. Param values are cast to String, so a non-String value throws
     * ClassCastException.
     */
    private IBody generateMultipartBody(MultipartEntity body) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        if (body.getFileInfos() != null) {
            for (MultipartEntity.FileInfo info : body.getFileInfos()) {
                if (info.getBytes() != null) {
                    builder.addFileInfo(info.getFieldName(), info.getFileName(), info.getBytes());
                } else if (info.getFile() != null) {
                    builder.addFileInfo(info.getFieldName(), info.getFileName(), info.getFile());
                }
            }
        }
        if (body.getParams() != null) {
            for (String key : body.getParams().keySet()) {
                builder.addParams(key, (String) body.getParams().get(key));
            }
        }
        return builder.build();
    }

    /**
     * The body wraps the raw array without copying it. Both setters are empty, so create always
     * uses the fixed form-urlencoded type with the UTF-8 charset, whatever
     * convertContentTypeAndEncoding tries to set.
     */
    private IBody generateByteArrayBody(final byte[] bodyContent) {
        return new IBody() {
            @Override
            public Object getBody() {
                return bodyContent;
            }

            @Override
            public RequestBody create() {
                return RequestBody.create(MediaType.parse(getContentType()), bodyContent);
            }

            @Override
            public String getContentType() {
                return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();

            }

            @Override
            public String getParamsEncoding() {
                return "UTF-8";

            }

            @Override
            public void setContentType(String contentType) {
            }

            @Override
            public void setParamsEncoding(String paramsEncoding) {
            }
        };
    }

    /**
     * A StringResponseParser is given a BaseOptimizeResponseConvert that also accepts string
     * input. In both of its methods an IOException is rethrown as is and any other exception is
     * wrapped in an IOException, as the throws clause requires. Other parsers get a plain
     * converter whose success test is only a non-null result.
     */
    private <T> IResponseConvert<T> convertParser(final ResponseParser2<T> parser) {
        if(parser == null){
            return null;
        }
        IResponseConvert<T> responseConvert;
        if(parser instanceof StringResponseParser){
            responseConvert = new BaseOptimizeResponseConvert<T>() {
                @Override
                public T convert(byte[] data, String charset) throws IOException {
                    try {
                        return parser.parse(data, charset);
                    } catch (IOException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new IOException(e);
                    }
                }

                @Override
                public T convert(String data, String charset) throws IOException {
                    try {
                        return (T) ((StringResponseParser) parser).parse(data, charset);
                    } catch (IOException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new IOException(e);
                    }
                }
            };
        }else {
            responseConvert = new IResponseConvert<T>() {

                @Override
                public T convert(byte[] data, String charset) throws Exception {
                    return parser.parse(data, charset);
                }

                @Override
                public boolean isSuccessData(T t) {
                    // A null parse result is treated as failed data.
                    return t != null;
                }
            };
        }
        return responseConvert;
    }
    /**
     * The message and network time are always copied. The response fields, cause text and errno
     * are copied only when the exception carries a NetworkResponse. A missing cause becomes an
     * empty string rather than null.
     */
    private HttpAdapterException converToHttpAdapterException(HttpException exception, Request request) {
        HttpAdapterException httpAdapterException = new HttpAdapterException(exception.getMessage());
        NetworkResponse data = exception.getNetworkResponse();
        if (data != null) {
            httpAdapterException.content = data.content;
            httpAdapterException.contentLength = data.contentLength;
            httpAdapterException.data = data.data;
            httpAdapterException.finalUrl = data.finalUrl;
            httpAdapterException.headers = data.headers;
            httpAdapterException.httpVersion = data.httpVersion;
            httpAdapterException.multiHeaders = data.multiHeaders;
            httpAdapterException.notModified = data.notModified;
            httpAdapterException.protocolType = data.protocolType;
            httpAdapterException.stringContent = data.stringContent;
            httpAdapterException.statusCode = data.statusCode;
            httpAdapterException.cause = exception.getCause() == null ? "" : exception.getCause().toString();
            httpAdapterException.errno = request.getErrno();
        }
        httpAdapterException.networkTimeMs = exception.getNetworkTimeMs();
        return httpAdapterException;
    }

    @Override
    public <T> void cancel(HttpRequest<T> request) {
        // The tag is a Request only after sendRequest has set it, so cancel does nothing for
        // requests that were only run through execute; instanceof is also false for a null tag.
        if (request.getTag() != null && request.getTag() instanceof Request) {
            ((Request<?>) request.getTag()).cancel();
        }
    }

    @Override
    public <T> com.velreren.net.adapter.Response2<T> execute(HttpRequest<T> request) {
        // No tag is set here, so cancel cannot reach a blocking call.
        Request<T> executor = convertRequestInternal(request);
        Response<T> internalExecute = executor.execute();
        // Follow-up info is copied after the blocking call returns, so the caller finds it on the
        // request together with the returned response.
        request.setFollowUpInfo(executor.getFollowUpInfo());
        return convertResponseInternal(internalExecute);
    }

    /**
     * Returns a new ReservedHolder only when the request has a performance listener whose entity
     * is non-null; otherwise it returns null.
     */
    private ReservedHolder getStaticPerformanceEntity(Request<?> request) {
        if (request.getPerformanceListener() != null) {
            NetworkPerformanceEntity entity = request.getPerformanceListener().getEntity();
            if (entity != null) {
                ReservedHolder performanceEntity = new ReservedHolder();
                entity.getServerIp();
                return performanceEntity;
            }
        }
        return null;
    }

}
