package com.evretec.chaogainian.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes strings in the SharedPreferences file "config", where the login keeps
 * "userId" and "userToken".
 */
public class spUtil {
	private static final String SHARE_PREFS_NAME = "config";

	public static String getString(Context context, String key, String defValue) {
		SharedPreferences pref = context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE);
		return pref.getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		SharedPreferences pref = context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE);
		pref.edit().putString(key, value).commit();
	}
}
