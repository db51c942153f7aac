package com.baidu.navisdk.util.common;

import android.webkit.WebView;

/**
 * Pauses and resumes a WebView with its page (timers, scripts, media) as its page is hidden and
 * shown again.
 */
public class WebviewUtils {

	public static void pauseWebview(WebView webView) {
		if (webView != null) {
			webView.onPause();
		}
	}

	public static void resumeWebview(WebView webView) {
		if (webView != null) {
			webView.onResume();
		}
	}
}
