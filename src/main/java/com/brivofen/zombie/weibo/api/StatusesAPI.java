/*
 * Posts a status through WeiboServer for the share button.
 */
package com.brivofen.zombie.weibo.api;

import com.weibo.android.net.RequestListener;
import com.weibo.android.net.WeiboServer;

/**
 * 微博接口：以当前用户的 access token 发微博
 */
public class StatusesAPI {

	private String accessToken;

	public StatusesAPI(String accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * 发一条微博，应答（含新微博的id）交给 listener
	 */
	public void update(String status, RequestListener listener) {
		// The listener's onComplete runs on the calling thread before update returns, with
		// whatever WeiboServer.update gives back.
		listener.onComplete(WeiboServer.update(status));
	}
}
