/*
 * A GET request whose headers are added one pair at a time. Each accepted pair goes into this
 * class's own map, which is then installed as the request's header map.
 */
package org.teldetix.video.playernetwork.httprequest.request;

import com.velreren.baselib.utils.StringUtils;

import java.util.Hashtable;
import java.util.Map;

import org.teldetix.video.playernetwork.httprequest.PlayerRequest;

public class HeaderRequest<T> extends PlayerRequest<T>
{
	private Map<String, String> headers = new Hashtable<>();

	public void addHeader(String key, String value)
	{
		// Empty keys and null values are dropped; Hashtable would throw on a null value.
		if (!StringUtils.isEmpty(key) && value != null)
		{
			headers.put(key, value);
			setmHeaders(headers);
		}
	}

	@Override
	public int getMethod()
	{
		return PlayerRequest.GET;
	}
}
