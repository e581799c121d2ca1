/*
 * Static helpers that read a typed value by key from an Intent. Scalar getters first try the query
 * parameter of the intent's data URI and parse it. They fall back to the extra of the same key
 * when the parameter is absent, empty or unparseable; parse errors are printed, not thrown.
 * getStringList reads the URI only and splits it into a list. The array and list getters read
 * extras only.
 */
package com.dianping.schememodel.intentparams;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dianping.archive.DPObject;
import com.dianping.util.ByteCodec;

import java.net.URLDecoder;
import java.util.ArrayList;

public class IntentParams {
	/**
	 * A present, non-empty query value is parsed as an int. A missing or empty value, or one that
	 * fails to parse such as "abc", falls to getIntExtra with defaultValue. The intent must be
	 * non-null, since the fallback call sits outside the try.
	 */
	public static int getInt(Intent intent, String key, int defaultValue) {
		try {
			Uri uri = intent.getData();
			if (uri != null) {
				String value = uri.getQueryParameter(key);
				if (!TextUtils.isEmpty(value)) {
					return Integer.parseInt(value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return intent.getIntExtra(key, defaultValue);
	}

	/**
	 * Unlike the numeric getters, this checks only for null, so a query of "key=" returns the
	 * empty string instead of the extra.
	 */
	public static String getString(Intent intent, String key) {
		String res = null;
		try {
			Uri uri = intent.getData();
			if (uri != null && (res = uri.getQueryParameter(key)) != null) {
				return res;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return intent.getStringExtra(key);
	}

	public static double getDouble(Intent intent, String key,
			double defaultValue) {
		try {
			Uri uri = intent.getData();
			if (uri != null) {
				String value = uri.getQueryParameter(key);
				if (!TextUtils.isEmpty(value)) {
					return Double.parseDouble(value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return intent.getDoubleExtra(key, defaultValue);
	}

	/**
	 * Boolean.parseBoolean does not throw. Any value other than a case-insensitive "true", such as
	 * "1", yields false and never reaches the extra.
	 */
	public static boolean getBoolean(Intent intent, String key,
			boolean defaultValue) {
		try {
			Uri uri = intent.getData();
			if (uri != null) {
				String value = uri.getQueryParameter(key);
				if (!TextUtils.isEmpty(value)) {
					return Boolean.parseBoolean(value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return intent.getBooleanExtra(key, defaultValue);
	}

	/**
	 * Any present query value, even an empty one, is decoded by ByteCodec and wrapped as a
	 * DPObject over the whole byte array. If decoding or construction throws, the Parcelable extra
	 * is returned instead.
	 */
	public static Parcelable getParcelable(Intent intent, String key) {
		try {
			Uri uri = intent.getData();
			if (uri != null) {
				String value = uri.getQueryParameter(key);
				if (value != null) {
					byte[] bytes = ByteCodec.decode(value);
					return new DPObject(bytes, 0, bytes.length);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return intent.getParcelableExtra(key);
	}

	public static long getLong(Intent intent, String key, long defaultValue) {
		try {
			Uri uri = intent.getData();
			if (uri != null) {
				String value = uri.getQueryParameter(key);
				if (!TextUtils.isEmpty(value)) {
					return Long.parseLong(value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return intent.getLongExtra(key, defaultValue);
	}

	/**
	 * A value outside the short range, such as "40000", throws inside the try and falls back to
	 * the extra.
	 */
	public static short getShort(Intent intent, String key, short defaultValue) {
		try {
			Uri uri = intent.getData();
			if (uri != null) {
				String value = uri.getQueryParameter(key);
				if (!TextUtils.isEmpty(value)) {
					return Short.parseShort(value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return intent.getShortExtra(key, defaultValue);
	}

	/**
	 * Reads only the URI, never extras, and never returns null. getQueryParameter has already
	 * percent-decoded the value once; it is then split on commas and each piece is URL-decoded
	 * again as UTF-8. A comma inside one URL must therefore be double-encoded: "a%252Cb,c" becomes
	 * ["a,b", "c"]. If a piece fails to decode, the pieces before it are kept.
	 */
	public static ArrayList<String> getStringList(Intent intent, String key) {
		ArrayList<String> jumpurlList = new ArrayList<String>();

		try {
			Uri uri = intent.getData();
			if (uri != null) {
				String value = uri.getQueryParameter(key);
				if (!TextUtils.isEmpty(value)) {
					String[] urls = value.split(",");
					for (int i = 0; i < urls.length; ++i) {
						jumpurlList.add(URLDecoder.decode(urls[i], "UTF-8"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jumpurlList;
	}

	public static float getFloat(Intent intent, String key, float defaultValue) {
		try {
			Uri uri = intent.getData();
			if (uri != null) {
				String value = uri.getQueryParameter(key);
				if (!TextUtils.isEmpty(value)) {
					return Float.parseFloat(value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return intent.getFloatExtra(key, defaultValue);
	}

	/**
	 * Byte.parseByte accepts only -128 to 127, so "200" throws and the extra is returned.
	 */
	public static byte getByte(Intent intent, String key, byte defaultValue) {
		try {
			Uri uri = intent.getData();
			if (uri != null) {
				String value = uri.getQueryParameter(key);
				if (!TextUtils.isEmpty(value)) {
					return Byte.parseByte(value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return intent.getByteExtra(key, defaultValue);
	}

	/**
	 * Only the first character is used, so "abc" yields 'a'.
	 */
	public static char getChar(Intent intent, String key, char defaultValue) {
		try {
			Uri uri = intent.getData();
			if (uri != null) {
				String value = uri.getQueryParameter(key);
				if (!TextUtils.isEmpty(value)) {
					return value.charAt(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return intent.getCharExtra(key, defaultValue);
	}

	/**
	 * This and the getters below ignore the data URI and return null when the extra is absent.
	 */
	public static String[] getStringArray(Intent intent, String key) {
		return intent.getStringArrayExtra(key);
	}

	public static ArrayList<String> getStringArrayList(Intent intent, String key) {
		return intent.getStringArrayListExtra(key);
	}

	public static ArrayList<Integer> getIntegerArrayList(Intent intent,
			String key) {
		return intent.getIntegerArrayListExtra(key);
	}

	public static ArrayList<Parcelable> getParcelableArrayList(Intent intent,
			String key) {
		return intent.getParcelableArrayListExtra(key);
	}

	public static ArrayList<CharSequence> getCharSequenceArrayList(
			Intent intent, String key) {
		return intent.getCharSequenceArrayListExtra(key);
	}

	public static int[] getIntArray(Intent intent, String key) {
		return intent.getIntArrayExtra(key);
	}

	public static double[] getDoubleArray(Intent intent, String key) {
		return intent.getDoubleArrayExtra(key);
	}

	public static Parcelable[] getParcelableArray(Intent intent, String key) {
		return intent.getParcelableArrayExtra(key);
	}

	public static long[] getLongArray(Intent intent, String key) {
		return intent.getLongArrayExtra(key);
	}

	public static boolean[] getBooleanArray(Intent intent, String key) {
		return intent.getBooleanArrayExtra(key);
	}

	public static byte[] getByteArray(Intent intent, String key) {
		return intent.getByteArrayExtra(key);
	}

	public static char[] getCharArray(Intent intent, String key) {
		return intent.getCharArrayExtra(key);
	}
}
