/*
 * Shows one H5 plugin page inside a WebView. onCreate resolves the PluginContext from the bundle's
 * "plugin.id"; onCreateContentView then builds the title bar and calls initWebView, which
 * configures the WebView, may expose a JavaScript bridge and loads the plugin URL. MyWebViewClient
 * decides each navigation: it hands custom-scheme links to intents, rewrites some URLs with the
 * user id, district or coordinates, and sends outside links to the system browser for
 * bridge-enabled plugins. It also tracks load success in two flags that onBackPressed reads.
 * Lifecycle calls are forwarded to the WebView.
 */
package com.baidu.navi.pluginframework.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.javascript.NaviJavascriptInterface;
import com.baidu.navi.pluginframework.logic.PluginController;
import com.baidu.navi.util.LoginManager;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navisdk.model.GeoLocateModel;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.common.WebviewUtils;

/**
 * 加载H5页面的Fragment
 * 
 */
public class H5PluginFragment extends PluginBaseFragment {

    private static final String TAG = H5PluginFragment.class.getSimpleName();
    /**
     * URL parts used by shouldOverrideUrlLoading. One rewrite is built as KUANTU_URL_PRE + uid +
     * KUANTU_URL_SUF + encoded district name; the other starts with DAIJIA_URL_PRE.
     */
    private final String KUANTU_URL_PRE = "https://m.kuanter.com/?from=baiduNav&uid=";
    private final String KUANTU_URL_SUF = "&to=shop/init?cityName=";
    private final String DAIJIA_URL_PRE = "http://h5.edaijia.cn/app/index.html?os=android&from=";

    private CommonTitleBar mTitleBar;
    private WebView mWebView;
    private TextView mTitlebarRightTxtView;
    private ImageView mTitlebarLoadingImgView;
    private PluginController mPluginController;
    private PluginContext mPluginContext;
    private ViewGroup mViewGroup;
    /**
     * True only after a page finishes with no error reported. onPageStarted resets it, and
     * onBackPressed requires it before handing the back key to the page's navi_back().
     */
    private boolean mURLLoadFinish = false;
    /**
     * Set by onReceivedError and cleared at each onPageStarted. It stops onPageFinished, which
     * also fires for failed loads, from marking the load as finished.
     */
    private boolean mReciveFail = false;

    /**
     * Intent action used for bdnavi links whose host is not "download".
     */
    public static final String COM_BAIDU_NAVI_ACTION_START = "com.baidu.navi.action.START";

    public static final String NAVI_DAY_COLOR = "#F5F6F6";
    public static final String NAVI_NIGHT_COLOR = "#34383C";

    /**
     * 获取PluginContext
     * 
     * @param savedInstanceState
     *            Activity保存的状态参数
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPluginController = PluginController.getInstance();
        // The plugin comes only from the "plugin.id" key. The id is recorded with setPluginID and
        // then looked up among H5 plugins, but only if no context is set yet.
        if (mShowBundle != null) {
            if (mShowBundle.containsKey("plugin.id")) {
                int pluginId = mShowBundle.getInt("plugin.id");
                setPluginID(pluginId);
                if (mPluginContext == null) {
                    mPluginContext = mPluginController
                            .getH5NormalPluginById(pluginId);
                }
            }
        }
        // With no plugin found there is nothing to show, so the fragment navigates back.
        // initWebView separately checks for a null context before loading.
        if (mPluginContext == null) {
            mNaviFragmentManager.back(null);
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        // Inflated with a null root; the fragment base class attaches the returned view.
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.frag_plugin_h5,null);
        mTitleBar = (CommonTitleBar) mViewGroup.findViewById(R.id.title_bar);
        mTitleBar.setLeftOnClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mNaviFragmentManager.back(null);
            }
        });
        mTitleBar.setRightOnClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload is ignored when no plugin context was resolved, because no URL was ever
                // loaded.
                if(mPluginContext != null){
                    mWebView.reload();
                    LogUtil.e(TAG, "webview reload...");
                }
            }
        });
        // Must follow the mTitleBar assignment: initWebView writes the title text, and its title
        // callback updates the bar.
        initWebView();
        initTitlebarRightButton();

        return mViewGroup;
    }

    /**
     * Builds the "refresh" label shown at the right of the title bar; onUpdateStyle later switches
     * its colour between day and night.
     */
    private void initTitlebarRightButton() {
        mTitlebarRightTxtView = new TextView(mActivity);
        mTitlebarRightTxtView.setGravity(Gravity.CENTER);
        mTitlebarRightTxtView.setTextSize(18);
        mTitlebarRightTxtView.setTextColor(Color.WHITE);
        // 8 dp of horizontal padding, converted to pixels for the current screen density.
        mTitlebarRightTxtView.setPadding(dip2px(8), 0, dip2px(8), 0);
        mTitlebarRightTxtView.setText(R.string.plugin_refresh);
        mTitlebarLoadingImgView = new ImageView(mActivity);
        mTitlebarLoadingImgView.setImageResource(R.drawable.plugin_installing);

        mTitleBar.setRightContent(mTitlebarRightTxtView);
        mTitleBar.setRightEnabled(true);
    }

    private int dip2px(int dipValue) {
        return ScreenUtil.getInstance().dip2px(dipValue);
    }

    @Override
    protected void onInitView() {

    }

    /**
     * Destroys the WebView before the base teardown. Setting the field to null makes onBackPressed
     * and onUpdateStyle skip the WebView afterwards.
     */
    public void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Every setting below is applied before loadUrl at the end of this method, so the first
        // page load already uses them.
        mWebView = (WebView) mViewGroup.findViewById(R.id.web_view);

        mWebView.setWebViewClient(new MyWebViewClient());
        WebSettings settings = mWebView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);

        // The app-private directory "h5_database" holds both the web database and the geolocation
        // permission data.
        String dir =  getActivity().getApplicationContext().getDir("h5_database",0).getPath();
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(dir);
        
        settings.setDomStorageEnabled(true);
        
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(dir);
        
        // The bridge is exposed to page scripts as "bdnavi" only for plugins that request
        // JavaScript support. For those plugins, shouldOverrideUrlLoading also sends outside links
        // to the system browser.
        if (mPluginContext != null
                && mPluginContext.isNeedJavascriptSupport()) {
            NaviJavascriptInterface jsInterface = new NaviJavascriptInterface(
                    getNaviActivity());
            jsInterface.setWebView(mWebView);
            mWebView.addJavascriptInterface(jsInterface, "bdnavi");
        }

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsHidePrompt() {
                super.onGeolocationPermissionsHidePrompt();
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin,
                    final GeolocationPermissions.Callback callback) {
                // The dialog cannot be dismissed, so the callback is always answered. The last
                // invoke argument is false, so the choice is not remembered and the prompt can
                // appear again.
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                new AlertDialog.Builder(mActivity)
                        .setTitle(origin)
                        .setMessage("Allow this page to use your location?")
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
            }

            // Only plugin id 11 shows the page's own title; every other plugin keeps the mName set
            // in initWebView.
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // 插件ID为11时标题跟随网页标题
                if (mPluginContext.mID == 11) {
                    mTitleBar.setMiddleText(title);
                }
            }
        });

        // 设置应用缓存
        settings.setAppCacheEnabled(true);
		String cacheDir = getActivity().getApplicationContext()
				.getDir("h5_cache", 0).getPath();
        settings.setAppCachePath(cacheDir);
        // App cache limit of 1024 * 1024 * 8 = 8,388,608 bytes (8 MB).
        settings.setAppCacheMaxSize(1024 * 1024 * 8);

        settings.setAllowFileAccess(true);
        // setAllowContentAccess exists from API 11 (HONEYCOMB) onward, so older devices skip the
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setAllowContentAccess(true);
        }

        // mDetails is used as the start URL and mName as the initial title.
        if (mPluginContext != null) {
            mTitleBar.setMiddleText(mPluginContext.mName);
            LogUtil.e(TAG, "webview load url: " + mPluginContext.mDetails);
            mWebView.loadUrl(mPluginContext.mDetails);
        } else {
            // onCreate has gone back already
            LogUtil.e(TAG, "null PluginContext");
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                SslError error) {
            // 证书校验失败时不继续加载
            handler.cancel();
        }

        /**
         * Always returns true, so the WebView never follows a link by itself. Each URL either goes
         * to an intent, is dropped, or is loaded again through view.loadUrl, possibly rewritten.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // URLs of 8 characters or fewer skip every check and are loaded unchanged.
            if (url.length() > 8) {
                // Because the length is above 8, substring(0, 6) cannot throw. Any URL starting
                // with "bdnavi" is handled here and never loaded in the WebView.
                if (url.substring(0, 6).equals("bdnavi")) {
                    Uri uri = Uri.parse(url);
                    String host = uri.getHost();
                    if ("download".equals(host)) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        String urlParam = uri.getQueryParameter("downloadURL");
                        // A missing downloadURL, or one whose scheme is not http or https, is
                        // swallowed: returning true drops the click without opening anything.
                        if (urlParam == null) {
                            return true;
                        }
                        Uri content_url = Uri.parse(urlParam);
                        String scheme = content_url.getScheme();
                        if (!"http".equalsIgnoreCase(scheme)
                                && !"https".equalsIgnoreCase(scheme)) {
                            return true;
                        }
                        intent.setData(content_url);
                        mActivity.startActivity(intent);
                        return true;
                    }

                    // Any other bdnavi host is forwarded whole, as the intent's data, to whatever
                    // handles the START action.
                    Intent intent = new Intent(COM_BAIDU_NAVI_ACTION_START);
                    intent.setData(uri);
                    H5PluginFragment.this.startActivity(intent);
                    return true;
                } else if (url.indexOf("from=baiduNav&uid=") != -1) {
                    // When a uid exists, the URL is rebuilt from the KUANTU constants plus the uid
                    // and encoded district. Otherwise only the encoded district name is appended
                    // to the original URL. If no district is known, an empty string is appended.
                    String uid = LoginManager.getInstance().getUid();
                    String locationName = "";
                    DistrictInfo info = GeoLocateModel.getInstance()
                            .getCurrentDistrict();
                    if (info != null && info.mName != null) {
                        // Uri.encode percent-encodes spaces and non-ASCII characters in the
                        // district name so it can sit in a query string.
                        locationName = Uri.encode(info.mName);
                    }
                    if (uid != null) {
                        url = KUANTU_URL_PRE + uid + KUANTU_URL_SUF
                                + locationName;
                    } else {
                        url = url + locationName;
                    }
                } else if (url.indexOf("edaijia") != -1) {
                    // The URL is rebuilt from scratch: DAIJIA_URL_PRE, then the original "from"
                    // value if present, then "&lng=" and "&lat=" from a new
                    // NaviJavascriptInterface. Any other query parameters of the original URL are
                    // dropped.
                    Uri uri = Uri.parse(url);
                    StringBuffer newUrl = new StringBuffer();
                    newUrl.append(DAIJIA_URL_PRE);
                    String from = uri.getQueryParameter("from");
                    if (from != null) {
                        newUrl.append(from);
                    }
                    NaviJavascriptInterface javaInterface = new NaviJavascriptInterface(
                            mActivity);
                    String lat = javaInterface.getCurrentLocationLatitude();
                    String lng = javaInterface.getCurrentLocationLongtitude();
                    newUrl.append("&lng=").append(lng).append("&lat=")
                            .append(lat);
                    url = newUrl.toString();
                    LogUtil.e("navi_dev", url);
                } else if (mPluginContext.isNeedJavascriptSupport()
                        && NaviJavascriptInterface.isExternalLink(url, mPluginContext.mDetails)) {
                    // 其他网站的链接交给系统浏览器, 不在带bdnavi接口的页面里打开
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
            }
            // Covers every case not returned above, including rewritten URLs, so they load inside
            // this WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Both flags restart for each page, so state from a previous page or error does not
            // carry over.
            mURLLoadFinish = false;
            mReciveFail = false;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            updateWebViewBgColor();
            // Hides the page elements with ids "app-mask" and "app-download". If an id is absent,
            // getElementById returns null and the script fails inside the page only.
            mWebView.loadUrl("javascript:document.getElementById('app-mask').style.display='none'");
            mWebView.loadUrl("javascript:document.getElementById('app-download').style.display='none'");
            // onPageFinished also fires after an error, so the failure flag keeps a failed load
            // from counting as finished.
            if(!mReciveFail){
                mURLLoadFinish = true;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            // Stops the load and marks it failed. The back key then uses WebView history instead
            // of calling the page's navi_back().
            view.stopLoading();
            mReciveFail = true;
            mURLLoadFinish = false;
        }

    }

    /**
     * Tried in order. For plugin id 11, with NetworkUtils.mConnectState nonzero and the page fully
     * loaded, the page's navi_back() runs and the key is consumed. Otherwise a history index above
     * 0 steps the WebView back. Index 0 is the first page, which falls through to the default
     * handling. This path reads mPluginContext.mID, so it needs a resolved context.
     */
    public boolean onBackPressed() {
        if (mWebView != null) {

            if (mPluginContext.mID == 11
                    && NetworkUtils.mConnectState != 0 && mURLLoadFinish) {
                mWebView.loadUrl("javascript:navi_back()");
                return true;
            } else {

                WebBackForwardList mWebBackForwardList = mWebView
                        .copyBackForwardList();
                int index = mWebBackForwardList.getCurrentIndex();
                LogUtil.e(TAG, "onBackPressed, BackForwardList index=" + index);
                if (index > 0) {
                    mWebView.goBack();
                    return true;

                } else {
                    return super.onBackPressed();
                }

            }
        }
        return super.onBackPressed();
    }

    @Override
    protected void onUpdateOrientation(int newOrientation) {
        // The title bar is shown only in portrait and hidden in every other orientation.
        if (newOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mTitleBar.setVisibility(View.VISIBLE);
        } else {
            mTitleBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onUpdateStyle(boolean isDayStyle) {
        if (mWebView != null) {
            mWebView.setBackgroundDrawable(ResourceUtils
                    .getDrawable(R.drawable.bnav_common_bg_card_normal));
            updateWebViewBgColor();
        }
        mTitleBar.updateStyle();
        // In night mode the refresh label uses the night title colour resource; in day mode it is
        // white.
        if(!isDayStyle){
            mTitlebarRightTxtView.setTextColor(ResourceUtils.getColor(R.color.bnav_cl_title_night_bg));
        }else{
            mTitlebarRightTxtView.setTextColor(Color.WHITE);
        }
    }

    private void updateWebViewBgColor() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after the base class resume; WebviewUtils receives the field even if it has already
        // been set to null.
        WebviewUtils.resumeWebview(mWebView);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView through WebviewUtils after the base class pause.
        WebviewUtils.pauseWebview(mWebView);
    }
}
