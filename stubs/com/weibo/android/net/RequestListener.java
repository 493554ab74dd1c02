package com.weibo.android.net;

import com.weibo.android.WeiboException;

import java.io.IOException;

/**
 * Stand-in for the Weibo SDK's request callback (the SDK is not served by any registry here).
 */
public interface RequestListener {

	void onComplete(String response);

	void onIOException(IOException e);

	void onError(WeiboException e);
}
