/*
 * Builds and edits URL query strings. buildQuery appends key=value pairs to a URL with the right
 * separator. appendParams first overwrites parameters the URL already has and passes only the new
 * ones to buildQuery. Values are inserted as given, without URL encoding.
 */
package org.teldetix.video.playernetwork.httprequest;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlParamUtils2
{
	public static String buildQuery(String url, LinkedHashMap<String, String> params)
	{
		String queryString = "";
		if(params != null)
		{
			StringBuilder query = new StringBuilder(256);
			 for (Map.Entry<String, String> p : params.entrySet()) {
				 String key = p.getKey();
				 // Entries with empty keys are skipped, and a null value is appended as the text
				 // "null".
				 if(!TextUtils.isEmpty(key))
				 query.append(key + "=" + p.getValue() + "&");
			 }
			 queryString = query.toString();
		}
		
		// Strips the "&" left after the last pair: {a=1, b=2} builds "a=1&b=2&", which becomes
		// "a=1&b=2".
		int pos = queryString.lastIndexOf("&");
		if(pos >= 0 && pos + 1 == queryString.length())
		{
			queryString=queryString.substring(0, pos);
		}
		if(!TextUtils.isEmpty(queryString) && !TextUtils.isEmpty(url))
		{
			if(url.contains("?"))
			{
				if(url.endsWith("&"))
					url += queryString;
				else
					url += "&" + queryString;
			}
			else
				url += "?" + queryString;
		}
		return url;
	}
	
	/**
	 * 遍历参数，查找已存在的参数名称
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public static String appendParams(String url, Map<String, String> params) {
		if (url == null || params == null) {
			return url;
		}

		LinkedHashMap<String, String> newParams = new LinkedHashMap<String, String>();
		for (Map.Entry<String, String> p : params.entrySet()) {
			String key = p.getKey();
			if (key == null) {
				continue;
			}

			// The "?" or "&" prefix matches whole names only, so key "id" never hits "tv_id=". For
			// example, "...?id=5&x=1" with id=7 becomes "...?id=7&x=1".
			String dest = "?" + key + "=";
			if (url.contains(dest)) {
				// The "?" and key are quoted for the regex; "|" lets an empty value match as well.
				String pattern = Pattern.quote(dest) + "([^&]+|)";
				// quoteReplacement keeps "$" and "\" in the value literal, and replaceAll rewrites
				// every occurrence of the name.
				url = url.replaceAll(pattern, Matcher.quoteReplacement(dest + p.getValue()));
				continue;
			}

			dest = "&" + key + "=";
			if (url.contains(dest)) {
				String pattern = Pattern.quote(dest) + "([^&]+|)";
				url = url.replaceAll(pattern, Matcher.quoteReplacement(dest + p.getValue()));
				continue;
			}

			// Keys not found in the URL keep the input map's iteration order when appended.
			newParams.put(key, p.getValue());
		}

		url = buildQuery(url, newParams);
		return url;
	}
}
