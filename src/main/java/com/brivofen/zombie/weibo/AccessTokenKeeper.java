/*
 * Stores, reads and clears the Weibo access token and uid in a private preferences file of their
 * own, separate from the game's preferences.
 */
package com.brivofen.zombie.weibo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 微博绑定信息（access token 与 uid）保存在 SharedPreferences 中；没有 uid 即未绑定
 */
public class AccessTokenKeeper {

	private static final String PREFERENCES_NAME = "weibo_access_token";

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static void keepAccessToken(Context context, String accessToken, String uid) {
		// Both values go in one commit, so a saved token is always stored together with its uid.
		preferences(context).edit().putString("access_token", accessToken).putString("uid", uid).commit();
	}

	public static void clear(Context context) {
		// This empties the whole file, so readUid and readAccessToken then return null.
		preferences(context).edit().clear().commit();
	}

	public static String readUid(Context context) {
		return preferences(context).getString("uid", null);
	}

	public static String readAccessToken(Context context) {
		return preferences(context).getString("access_token", null);
	}
}
