/*
 * Read-only view of a link's scheme, host, path and query parameters.
 */
package com.iqiyi.video.qyplayersdk.interfaces;

import java.util.Map;

public interface LinkInfo {

	String getHost();
	String getPath();
	String getScheme();
	Map<String, String> getQueryParams();
}
