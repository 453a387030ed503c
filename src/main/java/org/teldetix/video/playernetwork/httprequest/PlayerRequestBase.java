/*
 * Declares what an HTTP engine must do for PlayerRequest objects. It prepares a request, derives a
 * cache key, and runs the request asynchronously with an IPlayerRequestCallBack and a
 * ResponseParser2, either on the usual path or on a worker. It can also run the request
 * synchronously through execute3, whose return type follows the request's T.
 */
package org.teldetix.video.playernetwork.httprequest;

import android.content.Context;

import org.teldetix.video.playernetwork.response.ResponseParser2;

abstract public class PlayerRequestBase
{
	public abstract String buildCacheKey(Object o);
	public abstract void prepareRequest(PlayerRequest request);

	public abstract void executeAsync(final Context context, final PlayerRequest request,
			final IPlayerRequestCallBack callback,
			final ResponseParser2 parser, Object... params);
	public abstract <T> T execute3(final Context context, final PlayerRequest<T> request,
			Object... params);
	
	public abstract void executeAsyncOnWorker(final Context context, final PlayerRequest request,
			final IPlayerRequestCallBack callback,
			final ResponseParser2 parser, Object... params);
}
