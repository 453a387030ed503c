/*
 * Creates Retrofit service proxies that convert JSON with Gson and return RxJava 2 types, each
 * running on an OkHttp client derived from one lazily made base client. The settings given to
 * configure, setLogger and setInterceptors are read only when a client is built. The default and
 * interceptor clients are cached at first use, so those calls must come before it to reach them.
 */
package com.iqiyi.acg.api;

import com.google.gson.GsonBuilder;
import com.safframework.http.interceptor.LoggingInterceptor;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiFactory {
	/**
	 * Dispatcher limits. A value of zero or less keeps OkHttp's default, and the limits apply only
	 * when an executor is set.
	 */
	private static int maxRequests = 0;
	private static int maxRequestsPerHost = 0;
	private static ExecutorService executor;
	private static Logger logger;
	private static List<Interceptor> interceptors;
	private static Interceptor networkInterceptor;

	/**
	 * Every client is derived from baseClient through newBuilder, so all of them share its
	 * connection pool.
	 */
	public static volatile OkHttpClient baseClient;
	public static volatile OkHttpClient defaultClient;
	public static volatile OkHttpClient interceptorClient;
	private static volatile GsonConverterFactory gsonFactory;

	/**
	 * Affects only clients built after this call; cached clients keep the dispatcher they already
	 * have.
	 */
	public static void configure(ExecutorService executor, int maxRequests, int maxRequestsPerHost) {
		ApiFactory.executor = executor;
		ApiFactory.maxRequests = maxRequests;
		ApiFactory.maxRequestsPerHost = maxRequestsPerHost;
	}

	public static <T> T create(Class<T> clazz, String baseUrl) {
		return createService(clazz, baseUrl);
	}

	public static <T> T createApi(Class<T> clazz, String baseUrl) {
		return createService(clazz, baseUrl);
	}

	public static <T> T createService(Class<T> clazz, String baseUrl) {
		return createServiceWithConfig(clazz, baseUrl, null);
	}

	/**
	 * Returns null instead of throwing when the class is null or the base URL is null or empty.
	 */
	public static <T> T createServiceWithConfig(Class<T> clazz, String baseUrl, ClientConfig clientConfig) {
		if (clazz != null && baseUrl != null && !"".equals(baseUrl)) {
			return buildService(clazz, baseUrl, clientConfig);
		} else {
			return null;
		}
	}
	
	private static <T> T buildService(Class<T> clazz, String baseUrl, ClientConfig clientConfig) {
		if (gsonFactory == null) {
			gsonFactory = GsonConverterFactory.create(new GsonBuilder().create());
		}
		return new Retrofit.Builder()
				.baseUrl(baseUrl)
				.client(clientConfig == null ? getInterceptorClient() : buildClient(clientConfig))
				.addConverterFactory(gsonFactory)
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()
				.create(clazz);
	}

	public static CacheProvider getCacheProvider() {
		return new NetworkCacheEnvironment();
	}

	public static DataCache getCache() {
		return MemoryCache.getInstance();
	}

	public static DataCache getMemoryCache() {
		return MemoryCache.getInstance();
	}

	// 获取不带拦截器的client
	public static OkHttpClient getDefaultClient() {
		initBaseClient();
		if (defaultClient == null) {
			// Five-second connect, read and write timeouts, with no interceptors and no logging.
			defaultClient = buildClient(new ClientConfig(null,
					5L, 5L, 5L, false));
		}
		return defaultClient;
	}

	public static OkHttpClient getInterceptorClient() {
		initBaseClient();
		if (interceptorClient == null) {
			// Captures the interceptor list as it stands at the first call; a later
			// setInterceptors does not change this cached client.
			interceptorClient = buildClient(new ClientConfig(interceptors,
					5L, 5L, 5L, true));
		}
		return interceptorClient;
	}

	public static void setLogger(Logger log) {
		// Only the first non-null logger is kept; later calls are ignored.
		if (log != null && logger == null) {
			logger = log;
		}
	}

	public static void setInterceptors(List<Interceptor> interceptors2) {
		// Accepts only the first non-empty list and keeps it by reference, so later changes to
		// that list show in clients built afterwards.
		if (interceptors == null && interceptors2 != null && interceptors2.size() > 0) {
			interceptors = interceptors2;
		}
	}

	private static OkHttpClient buildClient(ClientConfig clientConfig) {
		initBaseClient();

		OkHttpClient.Builder newBuilder = baseClient.newBuilder();
		if (clientConfig.getConnectTimeout() > 0) {
			newBuilder.connectTimeout(clientConfig.getConnectTimeout(), TimeUnit.SECONDS);
		}
		if (clientConfig.getReadTimeout() > 0) {
			newBuilder.readTimeout(clientConfig.getReadTimeout(), TimeUnit.SECONDS);
		}
		if (clientConfig.getWriteTimeout() > 0) {
			newBuilder.writeTimeout(clientConfig.getWriteTimeout(), TimeUnit.SECONDS);
		}
		if (clientConfig.getInterceptors() != null && clientConfig.getInterceptors().size() > 0) {
			// Interceptors are added in list order, which is the order in which OkHttp passes each
			// request through them.
			for (Interceptor interceptor : clientConfig.getInterceptors()) {
				newBuilder.addInterceptor(interceptor);
			}
		}
		// A set logger only acts as a switch here. The logging interceptor is added after the
		// config's interceptors.
		if (clientConfig.isLogEnabled() && logger != null) {
			LoggingInterceptor.a builder = new LoggingInterceptor.a();
			builder.b(false);
			builder.h();
			builder.a("Request");
			builder.i();
			builder.b("Response");
			newBuilder.addInterceptor(builder.a());
		}
		// ipv6: the IPv6 manager's settings need a patched OkHttp (ipv6ConnectTimeout,
		// ipv6FallbackToIpv4) and Ipv6ManagerHolder never holds a manager, so none is applied.
		// Other customization.
		if (networkInterceptor != null) {
			newBuilder.addNetworkInterceptor(networkInterceptor);
		}
		if (executor != null) {
			// Each built client gets its own Dispatcher over the shared executor, so the request
			// limits are counted per client, not across all clients.
			Dispatcher dispatcher = new Dispatcher(executor);
			if (maxRequests > 0) {
				dispatcher.setMaxRequests(maxRequests);
			}
			if (maxRequestsPerHost > 0) {
				dispatcher.setMaxRequestsPerHost(maxRequestsPerHost);
			}
			newBuilder.dispatcher(dispatcher);
		}
		return newBuilder.build();
	}

	private static void initBaseClient() {
		if (baseClient == null) {
			baseClient = new OkHttpClient();
		}
	}
}
