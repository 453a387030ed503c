/*
 * Callback handed the rows produced when a request ends, each row a map of named values.
 */
package org.teldetix.video.playernetwork.httprequest;

import java.util.HashMap;
import java.util.List;

public interface RequestEndCallback
{

	public void onRequestEnd(List<HashMap<String, Object>> data);
}
