/*
 * Fills an Intent with routing data: typed values from path placeholders, query options as
 * strings, and registry parameter maps that a DynamicConfig mapping can rename and type. The
 * public setters return the Intent they were given, so calls can be chained. When two steps write
 * the same extra key, the later write wins.
 */
package org.velreren.video.router.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import org.velreren.video.router.dynamic.DynamicConfig;
import org.velreren.video.router.registry.RegistryBean;

public final class IntentUtils {

	private static final String TAG = "QYRouter";

	private IntentUtils() {
	}

	/**
	 * Any exception thrown while reading the extra is logged, and the method returns null.
	 */
	public static String getStringExtra(Intent intent, String name) {
		String retValue = null;
		try {
			retValue = intent.getStringExtra(name);
		} catch (Exception e) {
			LogUtils.e(TAG, "error=" + e);
		}
		return retValue;
	}

	/**
	 * An empty name or type writes nothing. Known types are parsed through StringUtils, so type
	 * "int" with "7" stores 7 and with "x" stores 0. The "string" type and unknown types store the
	 * raw text.
	 */
	private static void putExtraByType(String name, String value, String type, Intent intent) {
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(type)) {
			return;
		}
		switch (type) {
			case "int": {
				intent.putExtra(name, StringUtils.toInt(value, 0));
				break;
			}
			case "boolean": {
				intent.putExtra(name, StringUtils.toBoolean(value, false));
				break;
			}
			case "long": {
				intent.putExtra(name, StringUtils.toLong(value, 0L));
				break;
			}
			case "float": {
				intent.putExtra(name, StringUtils.toFloat(value, 0F));
				break;
			}
			case "double": {
				intent.putExtra(name, StringUtils.toDouble(value, 0D));
				break;
			}
			case "string": {
				intent.putExtra(name, value);
				break;
			}
			default:
				intent.putExtra(name, value);
				break;
		}
	}

	/**
	 * A key with no mapping is added as a string extra under its own name, and so is every key
	 * when mappings is null. A mapped key is renamed to its intent_param and typed. A key whose
	 * mapping is null is dropped.
	 */
	private static void putRegistryParams(Map<String, String> params,
										  Map<String, DynamicConfig.ParamMapping> mappings, Intent intent) {
		for (Map.Entry<String, String> entry : params.entrySet()) {
			String key = entry.getKey();
			if (mappings == null || !mappings.containsKey(key)) {
				intent.putExtra(key, entry.getValue());
			} else {
				DynamicConfig.ParamMapping mapping = mappings.get(key);
				if (mapping != null) {
					putExtraByType(mapping.intent_param, entry.getValue(), mapping.type, intent);
				}
			}
		}
	}

	public static Intent setData(Uri data, Intent intent) {
		intent.setData(data);
		return intent;
	}

	public static Intent setExtras(Bundle extras, Intent intent) {
		intent.putExtras(extras);
		return intent;
	}

	/**
	 * Pairs rule segments and real segments by index. For a rule segment like ":i{id}", the key is
	 * the text inside the braces and the letter after the colon picks the type, so a real segment
	 * "42" stores int 42 under "id". Segments without a leading colon are skipped. realPath needs
	 * a segment at every index the rule has.
	 */
	public static Intent setKeyValueInPath(String rulePath, String realPath, Intent intent) {
		List<String> ruleSegments = UrlUtils.getPathSegments(rulePath);
		List<String> realSegments = UrlUtils.getPathSegments(realPath);
		for (int i = 0; i < ruleSegments.size(); i++) {
			String ruleSeg = ruleSegments.get(i);
			if (ruleSeg.startsWith(":")) {
				String key = ruleSeg.substring(ruleSeg.indexOf('{') + 1, ruleSeg.indexOf('}'));
				char flag = ruleSeg.charAt(1);
				String value = realSegments.get(i);
				switch (flag) {
					case 'i': {
						intent.putExtra(key, StringUtils.toInt(value, 0));
						break;
					}
					case 'd': {
						intent.putExtra(key, StringUtils.toDouble(value, 0D));
						break;
					}
					case 'f': {
						intent.putExtra(key, StringUtils.toFloat(value, 0F));
						break;
					}
					case 'l': {
						intent.putExtra(key, StringUtils.toLong(value, 0L));
						break;
					}
					case 'c': {
						intent.putExtra(key, value == null || value.isEmpty() ? ' ' : value.charAt(0));
						break;
					}
					default:
						intent.putExtra(key, value);
						break;
				}
			}
		}
		return intent;
	}

	public static Intent setOptionParams(String path, Intent intent) {
		Map<String, String> options = UrlUtils.getParameters(path);
		for (Map.Entry<String, String> entry : options.entrySet()) {
			intent.putExtra(entry.getKey(), entry.getValue());
		}
		return intent;
	}

	/**
	 * Does nothing if bean or config is null. The maps are applied in this order, so a key
	 * repeated in bizStatistics overrides the earlier ones.
	 */
	public static Intent setRegistryParams(RegistryBean bean, DynamicConfig config, Intent intent) {
		if (bean != null && config != null) {
			putRegistryParams(bean.bizParamsMap, config.mapping, intent);
			putRegistryParams(bean.bizDynamicParams, config.mapping, intent);
			putRegistryParams(bean.bizExtendParams, config.mapping, intent);
			putRegistryParams(bean.bizStatistics, config.mapping, intent);
		}
		return intent;
	}
}
