package com.weibo.android.net;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Weibo server and its sign-in, which can't be reached here: a plain in-process
 * server that signs players in, keeps the posts it is given and answers requests about them. A
 * post's reposts and comments are 0 until a test's own call sets them. The account that signs in
 * is a man with no followers unless a test's own call set its gender and followers before.
 */
public class WeiboServer {

	private static final Map<String, int[]> posts = new HashMap<String, int[]>();
	private static final Map<String, JSONObject> profiles = new HashMap<String, JSONObject>();
	private static final Map<String, JSONObject> followers = new HashMap<String, JSONObject>();
	private static long lastId = 3500000000L;
	private static String nextGender = "m";
	private static JSONArray nextFollowers = new JSONArray();

	/** Sign-in: a new access token and the uid of the account, as the sign-in page answers. */
	public static synchronized Bundle authorize() {
		Bundle values = new Bundle();
		String accessToken = UUID.randomUUID().toString();
		String uid = String.valueOf(++lastId);
		try {
			profiles.put(accessToken, new JSONObject().put("id", uid).put("gender", nextGender));
			followers.put(accessToken, new JSONObject().put("users", nextFollowers));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		nextGender = "m";
		nextFollowers = new JSONArray();
		values.putString("access_token", accessToken);
		values.putString("uid", uid);
		return values;
	}

	/** The profile of the account signed in with this token, {"id":"…","gender":"m"}; null if none. */
	public static synchronized String show(String accessToken) {
		return profiles.containsKey(accessToken) ? profiles.get(accessToken).toString() : null;
	}

	/**
	 * The followers of the account signed in with this token,
	 * {"users":[{"id":"…","screen_name":"…","gender":"f"}, …]}; null if none signed in with it.
	 */
	public static synchronized String followers(String accessToken) {
		return followers.containsKey(accessToken) ? followers.get(accessToken).toString() : null;
	}

	/**
	 * For tests: the gender ("m" or "f") of the account that signs in next, and its followers as
	 * screen name and gender pairs.
	 */
	public static synchronized void setNextAccount(String gender, String... followerNamesAndGenders) {
		nextGender = gender;
		nextFollowers = new JSONArray();
		try {
			for (int i = 0; i < followerNamesAndGenders.length; i += 2) {
				nextFollowers.put(new JSONObject().put("id", String.valueOf(++lastId))
						.put("screen_name", followerNamesAndGenders[i]).put("gender", followerNamesAndGenders[i + 1]));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Keeps a new post and answers it with its id: {"id":"…","text":"…"}. */
	public static synchronized String update(String status) {
		String id = String.valueOf(++lastId);
		posts.put(id, new int[2]);
		try {
			return new JSONObject().put("id", id).put("text", status).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Answers the reposts and comments of each id asked ("id1,id2"); unknown ids count 0. */
	public static synchronized String counts(String ids) {
		JSONArray answer = new JSONArray();
		try {
			for (String id : ids.split(",")) {
				int[] counts = posts.containsKey(id) ? posts.get(id) : new int[2];
				answer.put(new JSONObject().put("id", id).put("reposts", counts[0])
						.put("comments", counts[1]));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return answer.toString();
	}

	/** For tests: the reposts and comments that a post has gathered. */
	public static synchronized void setCounts(String id, int reposts, int comments) {
		posts.put(id, new int[] { reposts, comments });
	}
}
