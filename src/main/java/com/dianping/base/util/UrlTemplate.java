/*
 * Expands a URL template against an Android Intent: the part after the first '?' is split into
 * name=value pairs, and values written as <...> (required) or [...] (optional) placeholders are
 * filled from the intent's data query, its extras, or app-wide values such as location, city,
 * token and device id. buildUrl walks the pairs and hands each placeholder to resolveParam, which
 * picks a key and formats it by a type suffix. splitString does the splitting for both. resolveUrl
 * wraps buildUrl and can also record the template per intent host in the "prefetch" preferences.
 */
package com.dianping.base.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.dianping.app.AppConfig;
import com.dianping.app.DPActivity;
import com.dianping.app.DPApplication;
import com.dianping.archive.DPObject;
import com.dianping.model.GPSCoordinate;
import com.dianping.util.ByteCodec;
import com.dianping.util.Log2;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class UrlTemplate {
	/**
	 * Set once in the constructor and never reassigned here; every build reads it and every log
	 * message quotes it.
	 */
	private String template;

	public UrlTemplate(String template) {
		this.template = template;
	}

	/**
	 * The URL is built before any preference work, so a missing host or a storage failure is only
	 * logged and never changes the returned URL.
	 */
	public String resolveUrl(DPActivity activity, boolean switchToUrlHead) {
		Intent intent = activity.getIntent();
		String url = buildUrl(intent);
		if (switchToUrlHead) {
			try {
				String host = intent.getData() != null ? intent.getData().getHost() : null;
				if (host != null) {
					SharedPreferences share = activity.getSharedPreferences("prefetch", Context.MODE_PRIVATE);
					// The template is written under the host only when absent or different, so
					// repeated opens with the same template write nothing.
					String oldTemplate = share.getString(host, null);
					if (oldTemplate == null) {
						share.edit().putString(host, template).commit();
						Log2.info("url", "new template for \"" + host + "\", " + template);
					} else if (!oldTemplate.equals(template)) {
						share.edit().putString(host, template).commit();
						Log2.warn("url", "replace template for \"" + host + "\" from " + oldTemplate + " to " + template);
					}
				} else {
					// Thrown only to reach the shared catch, which logs it like a storage failure.
					throw new Exception("missing url or host, " + template);
				}
			} catch (Exception e) {
				Log2.error("url", "fail to save/check url template, " + template, e);
			}
		}
		return url;
	}

	public String buildUrl(Intent intent) {
		int queryMark = template.indexOf('?');
		if (queryMark < 0) {
			Log2.warn("url", "missing \"?\", nothing to do with expression " + template);
			return template;
		}
		StringBuilder url = new StringBuilder(template.substring(0, queryMark + 1));
		String paramsString = template.substring(queryMark + 1);
		// Empty pieces from "&&" are skipped by splitString, so they vanish from the output.
		for (String param : splitString(paramsString, '&')) {
			int equalMark = param.indexOf('=');
			if (equalMark < 0) {
				Log2.warn("url", "missing \"=\" in " + param + ", " + template);
				url.append(param).append('&');
			} else {
				String value = param.substring(equalMark + 1);
				if (value.startsWith("<") || value.startsWith("[")) {
					String result = resolveParam(intent, value);
					// A null result (optional placeholder with no value, or unbalanced brackets)
					// drops the pair, while "" keeps it as "name=".
					if (result != null) {
						url.append(param.substring(0, equalMark + 1)).append(result).append('&');
					}
				} else {
					url.append(param).append('&');
				}
			}
		}

		// 去掉最后一个&
		if (url.charAt(url.length() - 1) == '&') {
			url.setLength(url.length() - 1);
		}

		// Only an '&' is trimmed, so a template with nothing after '?' still ends in '?'.
		return url.toString();
	}

	private String resolveParam(Intent intent, String rawParam) {
		if (rawParam.length() == 0) {
			return null;
		}

		final boolean optional;
		// Opening and closing marks must match; a value like "<id]" is not a placeholder and
		// yields null, so buildUrl drops the pair.
		if (rawParam.charAt(0) == '<' && rawParam.charAt(rawParam.length() - 1) == '>') {
			optional = false;
		} else if (rawParam.charAt(0) == '[' && rawParam.charAt(rawParam.length() - 1) == ']') {
			optional = true;
		} else {
			return null; // 以这两个开头才是真正的占位符
		}

		String param = rawParam.substring(1, rawParam.length() - 1);

		String type = "string";
		// The last ':' splits off the type, e.g. "a|b:double2" gives keys "a|b" and type
		// "double2"; a ':' at index 0 stays in the key and the type stays string.
		int typeMark = param.lastIndexOf(':');
		if (typeMark > 0) {
			type = param.substring(typeMark + 1);
			param = param.substring(0, typeMark);
		}

		ArrayList<String> keys = splitString(param, '|');
		// Keys are tried in order and the first that yields a value wins; a key with neither a
		// query parameter nor an extra falls through to the next.
		for (String key : keys) {
			if (key.startsWith("__")) { // 系统按key在application中取值
				DPApplication app = DPApplication.instance();
				if ("__lat".equals(key)) {
					GPSCoordinate location = app.locationService().getLastGpsCoordinate();
					if (location == null) {
						return "";
					} else {
						return location.latitudeString();
					}
				} else if ("__lng".equals(key)) {
					GPSCoordinate location = app.locationService().getLastGpsCoordinate();
					if (location == null) {
						return "";
					} else {
						return location.longitudeString();
					}
				} else if ("__cityid".equals(key)) {
					return String.valueOf(app.cityConfig().cityId());
				} else if ("__token".equals(key)) {
					String token = app.accountService().getToken();
					if (token == null) {
						return "";
					} else {
						return token;
					}
				} else if ("__deviceid".equals(key)) {
					return AppConfig.deviceId();
				}else if ("__sessionid".equals(key)) {
					return AppConfig.sessionId();
				} else {
					Log2.error("url", "malformed url template, unknown param " + key + ", " + template);
					// An unknown system key is skipped, so a later key can still supply the value.
					continue;
				}
			}

			String value = null;
			Uri data = intent.getData();
			if (data != null) {
				// The data URI's query parameter takes precedence over an extra of the same name.
				value = data.getQueryParameter(key);
			}

			if (value == null && !intent.hasExtra(key)) {
				continue;
			}

			if (TextUtils.isEmpty(type)) {
				// A template such as "<id:>" leaves an empty type, which is treated as string.
				type = "string";
			}

			if ("string".equalsIgnoreCase(type)) {
				if (value == null) {
					value = intent.getStringExtra(key);
				}
				if (value == null) {
					value = "";
				}
				try {
					// Only string values and unparsable int, boolean and double values are
					// URL-encoded; other values are returned as given.
					return URLEncoder.encode(value, "UTF-8");
				} catch (Exception e) {
					return value;
				}
			} else if ("int".equalsIgnoreCase(type)) {
				if (value != null) {
					try {
						Integer.parseInt(value);
					} catch (NumberFormatException e) {
						Log2.warn("url", rawParam + " parse error for " + value + ", " + template);
						value = Uri.encode(value);
					}
					return value;
				} else {
					// Reached only when the extra exists, so the 0 default appears only if the
					// extra is not an int.
					return Integer.toString(intent.getIntExtra(key, 0));
				}
			} else if ("boolean".equalsIgnoreCase(type)) {
				if (value != null) {
					// Only "1" and "0" pass unchanged; any other text is logged and returned
					// through Uri.encode.
					if (!"1".equals(value) && !"0".equals(value)) {
						Log2.warn("url", rawParam + " parse error for " + value + ", " + template);
						value = Uri.encode(value);
					}
					return value;
				} else {
					if (intent.getBooleanExtra(key, false)) {
						return "1";
					} else {
						return "0";
					}
				}
			} else if ("object".equalsIgnoreCase(type)) {
				if (value != null) {
					return value;
				} else {
					// The extra is cast to DPObject and its bytes are encoded with ByteCodec; a
					// missing object gives "".
					DPObject obj = (DPObject) intent.getParcelableExtra(key);
					return obj == null ? "" : ByteCodec.encode(obj.toByteArray());
				}
			} else if (type.startsWith("double")) {
				DecimalFormat df = null;
				if (!type.equals("double")) {
					// The text after "double" sets the fraction digits, e.g. "double2" formats
					// 3.14159 as "3.14"; plain "double" returns the query text as given or
					// Double.toString of the extra.
					int length = Integer.parseInt(type.substring("double".length()));
					df = new DecimalFormat();
					df.setMaximumFractionDigits(length);
					df.setMinimumFractionDigits(length);
				}

				if (value != null) {
					try {
						double val = Double.parseDouble(value);
						return df == null ? value : df.format(val);
					} catch (NumberFormatException e) {
						Log2.warn("url", rawParam + " parse error for " + value + ", " + template);
						return Uri.encode(value);
					}
				} else {
					double val = intent.getDoubleExtra(key, 0);
					return df == null ? Double.toString(val) : df.format(val);
				}
			} else {
				Log2.error("url", "malformed url template, unknown type " + type + ", " + template);
				return "";
			}
		}
		// No key produced a value: required placeholders keep the pair with an empty value, while
		// optional ones return null so buildUrl drops it.
		return optional ? null : "";
	}

	/**
	 * Splits on sep and drops empty pieces, e.g. "a&&b&" gives [a, b] and "" gives an empty list.
	 */
	private ArrayList<String> splitString(final String string, final char sep) {
		final ArrayList<String> strings = new ArrayList<String>();
		final int length = string.length();
		int start = 0;
		for (int index = 0; index <= length; ++index) {
			if (index == length || string.charAt(index) == sep) {
				if (index > start) {
					strings.add(string.substring(start, index));
				}

				start = index + 1;
			}
		}
		return strings;
	}

}
