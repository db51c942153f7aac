/*
 * Hosts a WebView under a title bar, with a thin horizontal progress bar that follows page loading
 * and hides at completion. initValues loads the square page only the first time, because
 * mLoadedUrl stays set afterwards. onBackPressed steps back through the web history before letting
 * the page close, and onDestory releases the WebView. onInitView has to run before the other
 * methods, since they all use mWebView.
 */
package com.baidu.navisdk.ui.voice.view;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.baidu.navisdk.R;
import com.baidu.navisdk.ui.widget.BNCommonTitleBar;

/**
 * Page 5: the voice square, a web page of voice packs to download. Back first goes back within
 * the web page.
 */
public class VoiceSquareView extends VoiceBaseView {

    static final String VOICE_SQUARE_URL = "http://navi.example/voice/square";

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private String mLoadedUrl;

    @Override
    protected View onInitView(Bundle configBundle) {
        LinearLayout page = buildPage(new BNCommonTitleBar(mActivity), R.string.nsdk_string_voice_square_title);
        // The horizontal style shows progress as a bar; a max of 100 matches the 0 to 100 range
        // that onProgressChanged reports.
        mProgressBar = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        page.addView(mProgressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip(3)));
        mWebView = new WebView(mActivity);
        // With a WebViewClient set, links load inside this WebView instead of being handed to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        page.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
        return page;
    }

    @Override
    public void initValues(Bundle bundle) {
        // The null check keeps repeated initValues calls from reloading the page and losing the
        // user's place.
        if (mLoadedUrl == null) {
            mLoadedUrl = VOICE_SQUARE_URL;
            mWebView.loadUrl(mLoadedUrl);
        }
    }

    @Override
    public boolean onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            // Returns false after going back one web page, and true only when there is no web
            // history left.
            return false;
        }
        return true;
    }

    @Override
    public void onDestory() {
        mWebView.destroy();
    }
}
