/*
 * Runs one HTTP request on an AsyncTask background thread and reports the outcome to every
 * registered ResultListener. It sends a GET for a single URL parameter, or a UTF-8 form POST when
 * a second parameter carries the body. An optional delay is slept first, then doInBackground
 * repeats the request on non-200 responses up to retry times. Any exception, including a timeout,
 * ends the task with a single failure report and no further attempt.
 */
package com.norvabex.ads.internal.net;

import android.annotation.TargetApi;
import android.os.AsyncTask;

import com.norvabex.ads.internal.common.CommonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

@TargetApi(3)
public class HttpAsyncTask extends AsyncTask<String, Void, Void>
{
	/**
	 * Called on the background thread; onSuccess receives the body of a 200 response.
	 */
	public static interface ResultListener {
		void onSuccess(String data);
		void onFailed(String errorMessage);
	}

	/**
	 * In milliseconds, used for both the connect and read timeout; retry below is the total number
	 * of attempts, not the number of extra ones.
	 */
	private int timeOut = 5000;
	private int retry = 2;

	private int delay = 0;
	/**
	 * A set, so adding the same listener twice notifies it once; notification order is
	 * unspecified.
	 */
	private Set<ResultListener> callbacks = new HashSet<ResultListener>();

	private String getResponseData(HttpResponse response) throws IOException {

		if (response == null) {
            return "";
        }
		InputStream inputStream = response.getEntity().getContent();
		// Lines are rejoined with '\n', so a non-empty body ends with a newline; the default
		// charset decodes it.
		try {
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				sb.append(line).append('\n');
			}
			String data = sb.toString();
			return data;
		} finally {
			// The stream is closed after the read, whether or not it completes.
			inputStream.close();
		}
	}

	private void callbackSuccess(String data) {
		for (ResultListener callback : callbacks) {
			callback.onSuccess(data);
		}
	}

	private void callbackFailed(String errorMessage) {
		for (ResultListener callback: callbacks) {
			callback.onFailed(errorMessage);
		}
	}

	public HttpAsyncTask() {}

	public void addCallback(ResultListener callback) {
		callbacks.add(callback);
	}

	public void removeCallback(ResultListener callback) {
		callbacks.remove(callback);
	}

	@Override
	protected Void doInBackground(String... params) {

		if (params.length < 1) {
			callbackFailed("param invalid");
			return null;
		}

		//delay before sending the request.
		if (delay > 0) {
			// An interrupt during the delay reports a failure and skips the request.
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
				e.printStackTrace();
				callbackFailed("delay timer failed : " + e.getMessage());
				return null;
			}
		}

		int n = 0;
		String uri = params[0];
		String postData = null;

		// Exactly two parameters select POST; three or more leave postData null and send a GET.
		if (params.length == 2) {
			postData = params[1];
		}

		try {
			URI url = new URI(uri);
			BasicHttpParams httpParams = new BasicHttpParams();
			HttpClientParams.setRedirecting(httpParams, true);
			HttpConnectionParams.setSoTimeout(httpParams, timeOut);
			HttpConnectionParams.setConnectionTimeout(httpParams, timeOut);

			int code;
			do {
				// With retry at 0 or less, this returns before any attempt and no listener is
				// called.
				if (n >= retry) {
					return null;
				}
				n++;
				DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
				HttpUriRequest request;

				if (postData == null) {
					request = new HttpGet(url);
				} else {
					HttpPost post = new HttpPost(url);
					request = post;
					post.addHeader("Content-type", "application/x-www-form-urlencoded; charset=utf-8");
					StringEntity entity = new StringEntity(postData, Charset.forName("UTF-8").toString());
					post.setEntity(entity);
				}

				request.setHeader("User-Agent", CommonUtils.getUserAgent());
				try {
					HttpResponse response = httpClient.execute(request);

					code = response.getStatusLine().getStatusCode();
					if (code == 200) {
						String data = getResponseData(response);
						callbackSuccess(data);
						return null;
					}
				} finally {
					// A fresh client per attempt is shut down after that attempt, whether it
					// succeeded, got a non-200 status or threw.
					httpClient.getConnectionManager().shutdown();
				}
			} while (n != retry);

			// Reached after retry non-200 responses; with the default of 2, the message carries
			// the second status code.
			callbackFailed("max retry times, code : " + code);
			return null;

		} catch (Exception e) {
			// URI syntax errors, I/O errors and timeouts from any attempt all land here.
			e.printStackTrace();
			callbackFailed(e.getMessage());
			return null;
		}
	}

	public long getTimeOut() {
		return timeOut;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public int getRetry() {
		return retry;
	}

	public void setRetry(int retry) {
		this.retry = retry;
	}

	public int getDelay() {
		return delay;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}
}
