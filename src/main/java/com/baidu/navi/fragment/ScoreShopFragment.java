/*
 * Shows a web page inside a fragment under a title bar with back and reload controls. onCreate
 * reads the address from the show bundle's "url" key. onCreateContentView then sets up the WebView
 * with JavaScript, DOM and database storage, an app cache and geolocation, and loads that address.
 * Location permission is granted only to pages whose scheme and host match that address. A back
 * press first walks the WebView's own history, and the WebView is resumed, paused and destroyed
 * along with the fragment.
 */
package com.baidu.navi.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.common.WebviewUtils;

/**
 * 积分商城页面
 */
public class ScoreShopFragment extends ContentFragment {

    private static final String TAG = ScoreShopFragment.class.getSimpleName();
    private ViewGroup mContentView;
    private WebView mWebView;
    private CommonTitleBar mTitleBar;

    private TextView mRefreshButton;

    /**
     * Stays empty when there is no show bundle or no "url" key; getString can still store null
     * here, which isShopOrigin checks for.
     */
    private String mUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The address is read here, before onCreateContentView, because setupWebView loads it as
        // part of building the view.
        if (mShowBundle != null) {
            if (mShowBundle.containsKey("url")) {
                mUrl = mShowBundle.getString("url");
            }
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        mContentView = (ViewGroup) inflater
                .inflate(R.layout.score_shop_fragment, null);

        mTitleBar = (CommonTitleBar) mContentView.findViewById(R.id.title_bar);
        mTitleBar.setLeftOnClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // finish
                mNaviFragmentManager.back((Bundle) null);
            }
        });

        // Right-side taps reload the current page; setupRefreshButton supplies the text shown
        // there.
        mTitleBar.setRightOnClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mWebView.reload();
                LogUtil.e(TAG, "webview reload...");
            }
        });

        mTitleBar.setMiddleText(R.string.score_shop);

        setupWebView();
        setupRefreshButton();
        return mContentView;
    }

    private void setupRefreshButton() {
        mRefreshButton = new TextView(mActivity);
        mRefreshButton.setGravity(Gravity.CENTER);
        mRefreshButton.setTextSize(18);
        mRefreshButton.setTextColor(Color.WHITE);
        // Eight dip of horizontal padding on each side; at density 1.5 that is 12 pixels.
        int padding = dipToPx(8);
        mRefreshButton.setPadding(padding, 0, padding, 0);
        mRefreshButton.setText(R.string.plugin_refresh);

        // The new text view becomes the title bar's right content and the right side is enabled,
        // so taps reach the reload listener.
        mTitleBar.setRightContent(mRefreshButton);
        mTitleBar.setRightEnabled(true);
    }

    private int dipToPx(int dip) {
        return ScreenUtil.getInstance().dip2px(dip);
    }

    @Override
    protected void onInitView() {
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before super.onDestroy; the null check covers a fragment whose
        // view was never built.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        mWebView = (WebView) mContentView.findViewById(R.id.web_view);
        mWebView.setWebViewClient(new ScoreWebViewClient());
        WebSettings settings = mWebView.getSettings();

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(true);
        // 打开多窗口的设置
        settings.setSupportMultipleWindows(true);
        // 启用数据库
        String dbpath = getActivity().getApplicationContext()
                .getDir("h5_database", Context.MODE_PRIVATE).getPath();
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(dbpath);
        // 启用本地DOM存储
        settings.setDomStorageEnabled(true);
        // 开启地理定位服务
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(dbpath);

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onGeolocationPermissionsHidePrompt() {
                super.onGeolocationPermissionsHidePrompt();
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                    GeolocationPermissions.Callback callback) {
                // After the default handling, the callback is answered with a grant only when
                // isShopOrigin matches; retain is false, so the answer is not remembered and the
                // prompt repeats on later requests.
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // 接收定位权限给积分商城H5页面所在站点
                callback.invoke(origin, isShopOrigin(origin), false);
            }
        });

        // enable cache
        settings.setAppCacheEnabled(true);
        // The app cache uses its own private directory, and its limit 8 * 1024 * 1024 is 8,388,608
        // bytes.
        String appCachePath = getActivity().getApplicationContext()
                .getDir("h5_cache", Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(appCachePath);
        settings.setAppCacheMaxSize(8 * 1024 * 1024); // 8M

        settings.setAllowFileAccess(true);
        // setAllowContentAccess exists only from API 11, so the call is guarded by the SDK level.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            settings.setAllowContentAccess(true);
        }

        // The page loads only when mContext is set; otherwise the error is logged and the fragment
        // goes back at once.
        if (mContext != null) {
            mWebView.loadUrl(mUrl);
        } else {
            LogUtil.e(TAG, "null PluginContext");
            mNaviFragmentManager.back((Bundle) null);
        }
    }

    /**
     * Compares only scheme and host, ignoring case; port and path are not compared, so any page on
     * the same scheme and host gets the grant.
     */
    private boolean isShopOrigin(String origin) {
        if (origin == null || mUrl == null) {
            return false;
        }
        Uri originUri = Uri.parse(origin);
        Uri shopUri = Uri.parse(mUrl);
        String host = originUri.getHost();
        String scheme = originUri.getScheme();
        // A host or scheme missing from the origin gives false, and so does a host missing from
        // mUrl, because equalsIgnoreCase(null) is false.
        return host != null && scheme != null
                && host.equalsIgnoreCase(shopUri.getHost())
                && scheme.equalsIgnoreCase(shopUri.getScheme());
    }

    @Override
    public boolean onBackPressed() {
        boolean consume = true;
        if (mWebView != null) {
            WebBackForwardList mWebBackForwardList = mWebView
                    .copyBackForwardList();
            // At history index 2 the WebView goes back to index 1 and the press is consumed; at
            // index 0 the fragment's default back handling decides.
            int index = mWebBackForwardList.getCurrentIndex();
            LogUtil.e(TAG, "onBackPressed, BackForwardList index=" + index);
            // The WebView steps back when at least one entry comes before the current one.
            // At index 0 the back press goes to the fragment's default handling.
            if (index > 0) {
                mWebView.goBack();
                consume = true;
            } else {
                consume = super.onBackPressed();
            }
        } else {
            consume = super.onBackPressed();
        }
        return consume;
    }

    @Override
    protected void onUpdateOrientation(int orientation) {

    }

    @Override
    protected void onUpdateStyle(boolean dayStyle) {
        // Only normal mode is restyled; car mode keeps its layout as inflated.
        if (OrientationHelper.isNormalMode()) {
            mWebView.setBackgroundDrawable(ResourceUtils
                    .getDrawable(R.drawable.bnav_common_bg_card_normal));

            if (mWebView != null) {
                refreshWebStyle();
            }
            mTitleBar.updateStyle();

            // At night the refresh text takes the night title colour; by day it returns to white,
            // the colour setupRefreshButton first gave it.
            if (!dayStyle) {
                mRefreshButton.setTextColor(ResourceUtils
                        .getColor(R.color.bnav_cl_title_night_bg));
            } else {
                mRefreshButton.setTextColor(Color.WHITE);
            }
        }
    }

    private void refreshWebStyle() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // WebviewUtils resumes and pauses the WebView in step with the fragment, so page work does
        // not go on while the fragment is paused.
        WebviewUtils.resumeWebview(mWebView);
    }

    @Override
    public void onPause() {
        super.onPause();
        WebviewUtils.pauseWebview(mWebView);
    }

    /**
     * Handles this WebView's navigation and its SSL errors.
     */
    private class ScoreWebViewClient extends WebViewClient {

        /**
         * Any SSL error cancels the load, so the page never continues over a failed certificate
         * check.
         */
        @Override
        public void onReceivedSslError(WebView view,
                SslErrorHandler handler, SslError error) {
            // 证书校验失败时不继续加载
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Each link is loaded in this same WebView; returning true tells the WebView that the
            // request was handled, so it does not load the link a second time or pass it to
            // another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // 页面开始加载
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            refreshWebStyle();
        }
    }
}
