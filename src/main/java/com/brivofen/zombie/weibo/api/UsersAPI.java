/*
 * Fetches the current user's profile and followers, and the repost and comment counts, through
 * WeiboServer. Each reply is handed to a RequestListener on the calling thread.
 */
package com.brivofen.zombie.weibo.api;

import android.content.SharedPreferences;

import com.weibo.android.WeiboException;
import com.weibo.android.net.RequestListener;
import com.weibo.android.net.WeiboServer;

/**
 * 微博接口：以当前用户的 access token 向微博服务器请求
 */
public class UsersAPI {

	private String accessToken;

	public UsersAPI(String accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * 查询一组微博（以逗号分隔的id）的转发数与评论数，应答交给 listener
	 */
	public void getCounts(SharedPreferences sharedPreferences, String ids, RequestListener listener) {
		listener.onComplete(WeiboServer.counts(ids));
	}

	/**
	 * 当前用户的资料（含性别），应答交给 listener
	 */
	public void show(RequestListener listener) {
		answer(WeiboServer.show(accessToken), listener);
	}

	/**
	 * 当前用户的粉丝列表，应答交给 listener
	 */
	public void followers(RequestListener listener) {
		answer(WeiboServer.followers(accessToken), listener);
	}

	/**
	 * A null reply is reported through onError as an invalid access token WeiboException. Any
	 * other reply, even an empty string, goes to onComplete.
	 */
	private static void answer(String response, RequestListener listener) {
		if (response == null) {
			listener.onError(new WeiboException("invalid access token"));
		} else {
			listener.onComplete(response);
		}
	}
}
