package com.weibo.android;

/**
 * Stand-in for the Weibo SDK's exception type (the SDK is not served by any registry here):
 * an error answered by the Weibo server.
 */
public class WeiboException extends Exception {

	public WeiboException(String message) {
		super(message);
	}
}
