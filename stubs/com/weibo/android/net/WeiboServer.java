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
 * post's reposts and comments are 0 until a test's own call sets them.
 */
public class WeiboServer {

	private static final Map<String, int[]> posts = new HashMap<String, int[]>();
	private static long lastId = 3500000000L;

	/** Sign-in: a new access token and the uid of the account, as the sign-in page answers. */
	public static synchronized Bundle authorize() {
		Bundle values = new Bundle();
		values.putString("access_token", UUID.randomUUID().toString());
		values.putString("uid", String.valueOf(++lastId));
		return values;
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
