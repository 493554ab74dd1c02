package android.webkit;

import java.io.File;

/**
 * Stand-in for the platform's android.webkit.CacheManager, which Android dropped in API 18 and
 * the API the game compiles against no longer has: the WebView keeps no HTTP cache folder that
 * the app can reach, so there is none to give.
 */
public final class CacheManager {

	public static File getCacheFileBaseDir() {
		return null;
	}
}
