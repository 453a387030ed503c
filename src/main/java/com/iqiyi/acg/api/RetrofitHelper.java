/*
 * Builds ordered OkHttp interceptor lists. Each list starts with either a retrying interceptor or
 * a server-time interceptor, followed by a timestamp interceptor (first overload only), a cookie
 * interceptor and a signing interceptor. The shared timeOffset links them: a response whose code
 * header is "1" stores the server's time header minus the device clock, and the timestamp
 * interceptor adds that offset to the time it writes into each URL. Because application
 * interceptors run in list order, the signer sees the cookie header set before it.
 */
package com.iqiyi.acg.api;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetrofitHelper {
	/**
	 * Server clock minus device clock, in milliseconds; it stays zero until a code "1" response
	 * sets it. For example, a time header 1500 ms ahead of the device stores 1500.
	 */
	public static AtomicLong timeOffset = new AtomicLong(0);

	public interface CookieSupplier {
		String getCookie();
	}

	public interface UrlSigner {
		String sign(String url);
	}

	static void log(String tag, String msg) {
	}

	static class Interceptors {

		/**
		 * Stops once tryCount reaches 3. Below that, a code "1" response stores the new offset and
		 * retries, other responses retry only when unsuccessful, and an absent response always
		 * retries. A missing or non-numeric time header makes parseLong throw
		 * NumberFormatException.
		 */
		private static boolean shouldRetry(int tryCount, Response response, Exception e) {
			boolean shouldRetry = true;
			if (tryCount >= 3) {
				shouldRetry = false;
			} else {
				if (response != null) {
					if ("1".equals(response.header("code"))) {
						long offset = Long.parseLong(response.header("time")) - System.currentTimeMillis();
						timeOffset.set(offset);
						return true;
					}
					shouldRetry = !response.isSuccessful();
				}
			}
			return shouldRetry;
		}

		private static class ServerTimeInterceptor implements okhttp3.Interceptor {
			private boolean syncServerTime(Response response) {
				boolean needRetry = false;
				// code "1" carries the server time: store the clock offset and send the request again
				if (response != null && "1".equals(response.header("code"))) {
					long offset = Long.parseLong(response.header("time")) - System.currentTimeMillis();
					timeOffset.set(offset);
					needRetry = true;
				}

				return needRetry;
			}

			@Override
			public Response intercept(Chain chain) throws IOException {
				boolean needRetry;
				Request request = chain.request();
				Response response = chain.proceed(request);
				needRetry = syncServerTime(response);
				// A code "1" answer is closed and the same request is sent once more with no
				// delay, getting a fresh stamp if a timestamp interceptor follows. The second
				// response is returned whatever it says.
				if (needRetry) {
					response.close();
					response = chain.proceed(request);
				}
				return response;
			}
		}

		private static class RetryInterceptor implements okhttp3.Interceptor {
			@Override
			public Response intercept(Chain chain) throws IOException {
				Request request = chain.request();
				Response response = null;
				boolean valid = false;
				int tryCount = 0;
				// tryCount counts attempts, and shouldRetry receives the count before this
				// attempt. Checks therefore run with 0, 1, 2 and 3, so at most four attempts are
				// made. The waits between them are 3000, 6000 and then 9000 ms, capped at one
				// minute.
				do {
					try {
						response = chain.proceed(request);
						tryCount++;
						valid = shouldRetry(tryCount - 1, response, null);
					} catch (ConnectException e) {
						log("RetrofitClient", "exception occured, the url is: " + request.url().toString()
								+ ", ConnectException : " + e);
						tryCount++;
						valid = shouldRetry(tryCount - 1, response, e);
						if (!valid) {
							throw e;
						}
					} catch (SocketException e) {
						log("RetrofitClient", "exception occured, the url is: " + request.url().toString()
								+ ", SocketException : " + e);
						tryCount++;
						valid = shouldRetry(tryCount - 1, response, e);
						if (!valid) {
							throw e;
						}
					} catch (UnknownHostException e) {
						log("RetrofitClient", "exception occured, the url is: " + request.url().toString()
								+ ", UnknownHostException : " + e);
						tryCount++;
						valid = shouldRetry(tryCount - 1, response, e);
						if (!valid) {
							throw e;
						}
					} catch (SocketTimeoutException e) {
						log("RetrofitClient", "exception occured, the url is: " + request.url().toString()
								+ ", SocketTimeoutException : " + e);
						tryCount++;
						valid = shouldRetry(tryCount - 1, response, e);
						if (!valid) {
							throw e;
						}
					} catch (Exception e) {
						// Any other exception is rethrown at once, without a retry.
						log("RetrofitClient", "exception occured, the url is: " + request.url().toString()
								+ ", Exception : " + e);
						throw e;
					}

					if (valid) {
						log("RetrofitClient", "RetryInterceptor tryCount: " + tryCount);
						// OkHttp sends the request again only once the last answer is closed
						if (response != null) {
							response.close();
						}
						int sleep;
						sleep = tryCount * 3000;
						try {
							Thread.sleep(Math.min(sleep, 60 * 1000));
						} catch (InterruptedException ignore) {
							ignore.printStackTrace();
							// Restores the interrupt flag and turns the interrupted wait into an
							// InterruptedIOException, so the call fails as an IOException.
							Thread.currentThread().interrupt();
							throw new InterruptedIOException("retry interrupted");
						}
					}
				} while (valid);
				return response;
			}
		}

		private static class CookieInterceptor implements okhttp3.Interceptor {

			CookieSupplier cookieSupplier;
			public CookieInterceptor(CookieSupplier cookieSupplier) {
				this.cookieSupplier = cookieSupplier;
			}

			@Override
			public Response intercept(@NonNull Chain chain) throws IOException {
				Request request = chain.request();
				String url = request.url().toString();
				// A cookie in the URL wins over the supplier. Since \w stops at the first non-word
				// character, ?authCookie=ab12&x=1 sends ab12. An empty value such as authCookie=&x
				// splits into one piece, so the supplier is used instead.
				java.util.regex.Matcher matcher = cookiePattern.matcher(url);
				if(matcher.find()) {
					String string = matcher.group(0);
					String[] pieces = string.split("=");
					if(pieces.length >= 2 && pieces[1] != null && !"".equals(pieces[1].trim())) {
						return chain.proceed(request.newBuilder()
								.header("authCookie", pieces[1])
								.build());
					}
				}
				if(cookieSupplier != null) {
					return chain.proceed(request.newBuilder()
							.header("authCookie", cookieSupplier.getCookie())
							.build());
				} else {
					return chain.proceed(chain.request());
				}
			}
		}

		private static class SignInterceptor implements okhttp3.Interceptor{
			/**
			 * The signature's header name: blank in the source. OkHttp takes no header without a
			 * name, so while it stays blank the request goes on without the signature header.
			 */
			private static final String SIGN_HEADER = "";
			private UrlSigner signer;
			public SignInterceptor(UrlSigner signer) {
				this.signer = signer;
			}
			@Override
			public okhttp3.Response intercept(@NonNull Chain chain) throws IOException {
				Request request = chain.request();
				// Signs the URL's path and query with every "?" removed, followed by the
				// authCookie header if there is one. For example, path /a/b?x=1 with cookie abc
				// gives /a/bx=1abc. An empty or absent authCookie header is removed rather than
				// sent.
				String url = request.url().url().getFile().replace("?", "");
				if(!url.startsWith("/")) {
					url = "" + url;
				}
				Request.Builder newBuilder = request.newBuilder();
				if(!TextUtils.isEmpty(request.header("authCookie"))) {
					url += request.header("authCookie");
				} else {
					newBuilder.removeHeader("authCookie");
				}
				if (!TextUtils.isEmpty(SIGN_HEADER)) {
					newBuilder.header(SIGN_HEADER, signer.sign(url));
				}
				return chain.proceed(newBuilder.build());
			}
		}

		private static class TimestampInterceptor implements okhttp3.Interceptor {
			@Override
			public Response intercept(@NonNull Chain chain) throws IOException {
				Request request = chain.request();
				String timestamp;
				// Each attempt gets a fresh timestamp. With a device time of 5000 ms and an offset
				// of 200, it writes timeStamp=5200.
				if (timeOffset.get() != 0) {
					timestamp = "" + (System.currentTimeMillis() + timeOffset.get());
				} else {
					timestamp = "" + System.currentTimeMillis();
				}
				String url = request.url().toString();
				java.util.regex.Matcher matcher = timestampPattern.matcher(url);
				String newUrl;
				// The first existing timeStamp parameter, even an empty one, is replaced.
				// Otherwise the parameter is appended after "?" when the URL has no query, or
				// after "&" when it has one.
				if(matcher.find()) {
					newUrl = matcher.replaceFirst("timeStamp=" + timestamp);
				} else {
					newUrl = url + (request.url().query() == null ? "?" : "&") + "timeStamp=" + timestamp;
				}
				return chain.proceed(request.newBuilder().url(newUrl).build());
			}
		}

		private static Pattern timestampPattern = Pattern.compile("timeStamp=\\d*");
		private static Pattern cookiePattern = Pattern.compile("authCookie=\\w*");
	}

	public static List<okhttp3.Interceptor> buildInterceptors(UrlSigner urlSigner, boolean withSocket) {
		List<okhttp3.Interceptor> interceptors = new ArrayList<>();
		// The retrying or server-time interceptor sits first, so every repeat it sends passes
		// through the later interceptors again and gets a new timestamp, cookie and signature. The
		// cookie interceptor has no supplier here, so only a cookie found in the URL is sent.
		interceptors.add(withSocket ? new Interceptors.RetryInterceptor() : new Interceptors.ServerTimeInterceptor());
		interceptors.add(new Interceptors.TimestampInterceptor());
		interceptors.add(new Interceptors.CookieInterceptor(null));
		interceptors.add(new Interceptors.SignInterceptor(urlSigner));
		return interceptors;
	}

	/**
	 * Same order without the timestamp interceptor; the supplier provides the cookie when the URL
	 * has none.
	 */
	public static List<okhttp3.Interceptor> buildInterceptors(UrlSigner urlSigner, CookieSupplier cookieSupplier, boolean withSocket) {
		List<okhttp3.Interceptor> interceptors = new ArrayList<>();
		interceptors.add(withSocket ? new Interceptors.RetryInterceptor() : new Interceptors.ServerTimeInterceptor());
		interceptors.add(new Interceptors.CookieInterceptor(cookieSupplier));
		interceptors.add(new Interceptors.SignInterceptor(urlSigner));
		return interceptors;
	}
}
