/*
 * Entry point for remote calls. postForObject and getForObject each register a temporary
 * Accept-header interceptor, build a request with createRequest (which runs every interceptor
 * against it), send it with execute, and convert the response with extractResponse. The
 * interceptor list is shared instance state, so the temporary entry is added before the request is
 * built and removed before it is sent. execute can swap in an IP-based URL from
 * RestHttpDNSEnabler, reports the host on failure and wraps any error in RestRuntimeException.
 * extractResponse returns null for missing, 4xx or 5xx responses and closes both request and
 * response.
 */
package com.sylara.dxmpay.apollon.restnet;

import android.content.Context;

import com.sylara.dxmpay.apollon.restnet.converter.AbstractHttpMessageConverter;
import com.sylara.dxmpay.apollon.restnet.http.HttpDefines;
import com.sylara.dxmpay.apollon.restnet.http.HttpStatus;
import com.sylara.dxmpay.apollon.restnet.rest.RestHttpNetwork;
import com.sylara.dxmpay.apollon.restnet.rest.RestHttpRequest;
import com.sylara.dxmpay.apollon.restnet.rest.RestHttpRequestInterceptor;
import com.sylara.dxmpay.apollon.restnet.rest.RestHttpResponse;
import com.sylara.dxmpay.apollon.restnet.rest.RestResponseExtractor;
import com.sylara.dxmpay.apollon.restnet.rest.httpurlconnection.RestUrlConnection;
import com.sylara.dxmpay.apollon.restnet.rest.httpurlconnection.RestUrlConnectionRequest;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ClassName: RestTemplate
 * 远程调用总入口
 */
public class RestTemplate {
	/** 期望返回信息解码器**/
	private AbstractHttpMessageConverter<?> messageConverter = null;
    /** 拦截器 用来设定request信息(header)**/
    private List<RestHttpRequestInterceptor> interceptors = new ArrayList<RestHttpRequestInterceptor>();

    /**
     * Set from getApplicationContext, so the template does not keep a shorter-lived context that a
     * caller passed in.
     */
    private Context context = null;

    /**
     * Passed to each RestUrlConnection built in createRequest, while the per-call url argument is
     * the target of the request.
     */
    private String baseUrl = null;


    /**
     * When true, execute asks RestHttpDNSEnabler for an IP-based URL before each send. Nothing in
     * this class sets it to false.
     */
    private boolean dnsEnabled = true;
    
    /** constructor
	 * @param https
	 * @param context
	 * @param baseUrl
	 * @param rdcValue  not used
	 *    */
    public RestTemplate(boolean https,Context context,String baseUrl,String rdcValue) {
        // context must be non-null. The https and rdcValue arguments are not read here.
        this.context = context.getApplicationContext();
        this.baseUrl = baseUrl;
    }

    /**
     * 设定拦截器,用来自定义request中的header
     * @param interceptors
     */
    public void setInterceptors (List<RestHttpRequestInterceptor> interceptors) {
        // The list is stored by reference, and both request methods later add to and remove from
        // it. It must therefore be mutable: a list from Arrays.asList would throw on add.
        this.interceptors = interceptors;
    }

	
	/**
	 * 参数请用nameValuePairs
     * @param baseUrl
     *     Request URL
     * @param nameValuePairs
     *     Key Value Post arguments
     * @param body
     *     Arbitrary Body String
     * @param responseType
     *     Expected Response
     * @return
     *     Response Object extracted from the response body.
     * @throws RestRuntimeException
     *     Message is useful when encounter error.
     */
	public <T> T postForObject(String baseUrl, List<RestNameValuePair> nameValuePairs, String body,
		Class<T> responseType) throws RestRuntimeException {

        // A new interceptor for each call ties the Accept header to this call's responseType.
        RestTemplate.AcceptHeaderRequestInterceptor requestInterceptor =
            new RestTemplate.AcceptHeaderRequestInterceptor(responseType);
        // Adds to the shared list for this call only; it is removed again once the request is built.
        interceptors.add (requestInterceptor);

        RestResponseExtractor<T> extractor =
            new RestResponseExtractor<T>(responseType, messageConverter);
        // Builds a POST with no multipart entity and isHttps false. createRequest returns null if
        // baseUrl is null.
        RestHttpRequest request = createRequest(baseUrl, nameValuePairs, null,
            body, HttpDefines.HttpMethod.POST, false);
        // The entry is removed right after the interceptors have run inside createRequest, so it
        // does not affect later calls.
        interceptors.remove (requestInterceptor);
        /**RestHttpResponse 是服务方返回数据的 包装类 */
        RestHttpResponse response = execute(request);
        // extractResponse closes both the request and the response, whatever the outcome.
        return extractResponse(request, response, extractor);
	}

    public void setMessageConverter(AbstractHttpMessageConverter<?> messageConverter) {
        this.messageConverter = messageConverter;
    }


    /**
	 * GET request, the response body is converted to responseType.
	 *
	 * @param nameValuePairs
     * @param responseType
	 */
	public <T> T getForObject(String baseUrl, List<RestNameValuePair> nameValuePairs,
            String body, Class<T> responseType) throws RestRuntimeException {

		// Same sequence as postForObject, except that the method is GET; the body is still passed
		// through.
		RestTemplate.AcceptHeaderRequestInterceptor requestInterceptor =
				new RestTemplate.AcceptHeaderRequestInterceptor(responseType);

		interceptors.add (requestInterceptor);

		RestResponseExtractor<T> extractor =
				new RestResponseExtractor<T>(responseType, messageConverter);
		RestHttpRequest request = createRequest(baseUrl, nameValuePairs, null,
				body, HttpDefines.HttpMethod.GET, false);
		interceptors.remove (requestInterceptor);
		RestHttpResponse response = execute(request);
		return extractResponse(request, response, extractor);
	}


    /**
     *
     * RestHttpRequest
     *
     * @param nameValuePairs
     *     Key Value Post arguments
     * @param method
     *     @HttpMethod
     * @return
     *     @RestHttpRequest
     */
    private RestHttpRequest createRequest(String url,
            List<RestNameValuePair> nameValuePairs,
            RestMultipartEntity entity, String body,
			HttpDefines.HttpMethod method, boolean isHttps) {

        // A null url or method yields null instead of a request.
        if (url == null || method == null) {
            return null;
        }

        // Each call builds a new connection stack from the template's context and baseUrl.
        RestHttpRequest request = new RestUrlConnectionRequest(
            new RestHttpNetwork(new RestUrlConnection(context, baseUrl, isHttps)),
            url, method, nameValuePairs, entity, body);
        // Interceptors run in list order against the finished request, before it is returned to be
        // sent.
        for (RestHttpRequestInterceptor interceptor : interceptors) {
            interceptor.intercept(context, request);
        }

        return request;
    }

    /**
     * 发送
     *
     * @param request
     *     RestHttpRequest
     * @return
     *     RestHttpResponse
     */
	private RestHttpResponse execute (RestHttpRequest request)
            throws RestRuntimeException {
        RestHttpResponse response = null;
        try {

            // DNS IP Host
            URL oldURL = new URL(request.getUrl());
            String host = oldURL.getHost();
            int port = oldURL.getPort();
            //判断port是否>0，因为有些url地址中没有传入port端口
            if (port > 0) {
            	String hostPort = host + ":" + port;
            }
            if (dnsEnabled) {
                // The IP-based URL is stored separately on the request, and the request URL itself
                // stays the original one.
                String ipUrl = RestHttpDNSEnabler.getIpUrl(oldURL);
                ((RestUrlConnectionRequest) request).setIpUrl(ipUrl);
            }

            request.setUrl (oldURL.toString ());

            response = request.execute();
        } catch (Exception e) {
            // Any failure, whether a malformed URL or a network error, ends up here. The host goes
            // to RestHttpDNSEnabler.onHostFailure, the request is closed, and the error is
            // rethrown wrapped with its message.
            e.printStackTrace();
            try {
                URL oldURL = new URL(request.getUrl());
                String host = oldURL.getHost();
                RestHttpDNSEnabler.onHostFailure(host);
            } catch (MalformedURLException ex) {
                ex.printStackTrace();
            }
            if (request != null) {
                request.close();
            }
            throw new RestRuntimeException("RestRuntimeException: "
                + e.getMessage(), e);
        }
        return response;
    }

    /**
     * 接收返回
     *
     * @param request
     *     RestHttpRequest
     * @param response
     *     RestHttpResponse
     * @param responseExtractor
     *     RestResponseExtractor
     * @return
     *     Type T
     */
    private <T> T extractResponse(RestHttpRequest request,
            RestHttpResponse response,
            RestResponseExtractor<T> responseExtractor) {
        // This return comes before the try, so the finally block that closes the request and
        // response does not run on this path.
        if (responseExtractor == null) {
            return null;
        }

        try {
            // For a 4xx or 5xx status, such as 404 or 500, the method returns null instead of
            // throwing, so callers see the same null as for an empty result.
            if (response == null || response.getStatusCode().series() == HttpStatus.Series.CLIENT_ERROR
                    || response.getStatusCode().series() == HttpStatus.Series.SERVER_ERROR) {
                return null;
            }
            else {
                if (response != null) {
                    // Errors from the extractor are wrapped in RestRuntimeException by the catch
                    // below. The finally block closes the request and response on every path
                    // through the try.
                    T result = responseExtractor.extractData(response);
                    if (result != null) {
                        return result;
                    }
                }
                return null;
            }
        } catch (Exception e) {
            throw new RestRuntimeException("error: "+e.getMessage(), e);
        } finally {
            if (request != null) {
                request.close();
            }
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Interceptor for header "Accept:"
     *
     */
    private final class AcceptHeaderRequestInterceptor
            implements RestHttpRequestInterceptor {

        private final Class<?> responseType;

        private AcceptHeaderRequestInterceptor(Class<?> responseType) {
            this.responseType = responseType;
        }

        @Override
        public void intercept(Context context, RestHttpRequest request) {
            if (responseType != null) {
                List<String> allSupportedMediaTypes = new ArrayList<String>();
                if (!allSupportedMediaTypes.isEmpty()) {
                    StringBuilder builder = new StringBuilder();
                    Iterator<String> iterator =
                    	allSupportedMediaTypes.iterator();
                    // A separator goes only between entries, so the entries a and b give "a, b".
                    while (iterator.hasNext()) {
                        builder.append(iterator.next());
                        if (iterator.hasNext()) {
                            builder.append(", ");
                        }
                    }
                    request.getHeaders().set("Accept", builder.toString());
                }
            }
        }

    }

}
