/*
 * Turns the Weibo server's JSON replies into strings and entity lists. Each parser catches
 * JSONException, prints the stack trace and returns null. Callers therefore get null, not an
 * exception, for malformed text or a missing key.
 */
package com.brivofen.zombie.weibo.api;

import android.content.Context;

import com.brivofen.zombie.entity.Fensi;
import com.brivofen.zombie.entity.Weibo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 解析微博服务器的应答
 */
public class JsonParse {

	/**
	 * 发微博的应答：{"id":"…", …}，返回新微博的id；无法解析时返回null
	 */
	public static String ParseWeiboId(String response) {
		try {
			return new JSONObject(response).getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 转发数与评论数的应答：[{"id":"…","reposts":n,"comments":n}, …]；无法解析时返回null
	 */
	public static ArrayList<Weibo> ParseWeiboCount(String response, Context context) {
		try {
			// One element lacking id, reposts or comments makes the whole call return null rather
			// than a partial list. startTime is left unset on every parsed entry.
			JSONArray array = new JSONArray(response);
			ArrayList<Weibo> list = new ArrayList<Weibo>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				Weibo weibo = new Weibo();
				weibo.setId(object.getString("id"));
				weibo.setReposts(object.getInt("reposts"));
				weibo.setComments(object.getInt("comments"));
				list.add(weibo);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 用户资料的应答：{"id":"…","gender":"m"}，返回性别（"m"为男，"f"为女）；无法解析时返回null
	 */
	public static String ParseGender(String response) {
		try {
			return new JSONObject(response).getString("gender");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 粉丝列表的应答：{"users":[{"id":"…","screen_name":"…","gender":"m"}, …]}，返回未安置的粉丝；无法解析时返回null
	 */
	public static ArrayList<Fensi> ParseFensi(String response) {
		try {
			// Only the users array is read. Each follower takes its uid from the JSON id, while
			// the local id and used stay at their default 0. Any gender other than m, such as f,
			// becomes 女.
			JSONArray users = new JSONObject(response).getJSONArray("users");
			ArrayList<Fensi> list = new ArrayList<Fensi>();
			for (int i = 0; i < users.length(); i++) {
				JSONObject user = users.getJSONObject(i);
				Fensi fensi = new Fensi();
				fensi.setUid(user.getString("id"));
				fensi.setName(user.getString("screen_name"));
				fensi.setSex("m".equals(user.getString("gender")) ? "男" : "女");
				list.add(fensi);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
