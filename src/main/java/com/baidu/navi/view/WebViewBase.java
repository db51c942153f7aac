/*
 * Hosts an H5 page under a title bar with close and share buttons, a refreshable error prompt and
 * the host activity's loading dialog. Both constructors inflate the layout, set up the WebView
 * with a JavaScript bridge registered as "bdnavi", and then wire the click listeners. loadUrl
 * records the opened URL and shows the loading dialog. The inner WebViewClient then tracks
 * pageLoaded, hides the dialog when a page finishes or fails, and refreshes the share button. The
 * context is cast to NaviActivity throughout, so it must be one.
 */
package com.baidu.navi.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.pluginframework.javascript.NaviJavascriptInterface;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.PackageUtil;

public class WebViewBase extends LinearLayout{
	private ViewGroup rootView = null;
	private Context context;
	private NaviJavascriptInterface jsInterface;
	private CommonTitleBar titleBar;
	private ImageView shareButton, closeButton;
	private View rightView;
	private WebView webView;
	private LoadingDialog loadingDialog;
	private WebViewEventListener eventListener;
	private boolean h5TitleFlag = false;
	private TextView refreshButton;
	private LinearLayout errorPrompt;
	private TextView errorText;
	private ImageView errorImage;
	/**
	 * When true, a back press on a loaded page with a nonzero connection state runs the page's own
	 * navi_back script instead of using WebView history.
	 */
	private boolean jsBackFlag = false; 
	/**
	 * Set true in onPageFinished, and set false by onPageStarted and onReceivedError.
	 */
	private boolean pageLoaded = false;
	private boolean loadError = false;
	private boolean isMapMode;
	/** 应用打开的页面 */
	private String openedUrl;
	
	/**
	 * The share flag starts false until a page reports sharing through the bridge. initViews must
	 * run before setListeners, because the listeners attach to the views that initViews looks up.
	 */
	public WebViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.jsInterface = new NaviJavascriptInterface((NaviActivity) this.context);
		this.jsInterface.setIsExsitShare(false);
		initViews();
		setListeners();
	}
	public WebViewBase(Context context) {
		super(context);
		this.context = context;
		this.jsInterface = new NaviJavascriptInterface((NaviActivity) this.context);
		this.jsInterface.setIsExsitShare(false);
		initViews();
		setListeners();
	}
	
	public interface WebViewEventListener {
		void onShareError();
	}
	
	/**
	 * When true, onReceivedTitle copies each page title into the title bar.
	 */
	public void setH5TitleFlag(boolean flag){
		this.h5TitleFlag = flag;
	}
	
	public void setJSBackFlag(boolean flag){
		this.jsBackFlag = flag;
	}
	
	public void setWebViewEventListener(WebViewEventListener mListener) {
		this.eventListener = mListener;
	}
	
	/**
	 * openedUrl is stored before loading because shouldOverrideUrlLoading compares every later
	 * link against it to decide whether the link is external.
	 */
	public void loadUrl(String url) {
		this.showLoadingDialog();
		openedUrl = url;
		webView.loadUrl(url);
		
	}
	
	public void setMiddleContent(CharSequence title) {
		titleBar.setMiddleText(title);
	}
	
	public WebView getWebView() {
		return webView;
	}
	
	private void initViews(){
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		isMapMode = BNSettingManager.isUsingMapMode();
		if (isMapMode) {
			rootView = (ViewGroup) inflater.inflate(R.layout.navi_layout_webview_base, this);
		} else {
			rootView = (ViewGroup) inflater.inflate(R.layout.navi_layout_webview_base, this);
		}
		titleBar = (CommonTitleBar)rootView.findViewById(R.id.title_bar);
		
		// Inflated with no parent and then added to the title bar's right content, which is cast
		// to FrameLayout.
		rightView = inflater.inflate(R.layout.navi_layout_webview_right_view, null);
		((FrameLayout) titleBar.getRightContent()).addView(rightView);
		closeButton = (ImageView)rightView.findViewById(R.id.img_close);
		shareButton = (ImageView)rightView.findViewById(R.id.img_share);
		webView = (WebView)rootView.findViewById(R.id.web_view);
		refreshButton = (TextView) rootView.findViewById(R.id.refresh_btn);
		errorPrompt = (LinearLayout) rootView.findViewById(R.id.error_prompt);
		// Runs before any loadUrl, so the bridge and both clients are in place when the first page
		// starts.
		configureWebView(webView, (Activity) context);
		
		errorImage = (ImageView)rootView.findViewById(R.id.error_prompt_image);
		errorText = (TextView)rootView.findViewById(R.id.error_prompt_text);

	}
	
	/**
	 * The close button pops the fragment whatever the history holds, while the back arrow goes
	 * through handleBack. Calling this again replaces every listener.
	 */
	public void setListeners(){
		titleBar.setLeftOnClickedListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleBack();
			}
		});		
		closeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((NaviActivity)context).getNaviFragmentManager().back((Bundle)null);
			}
		});
		shareButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any exception from share is caught and passed to eventListener if one is set.
				// With no listener set, it is dropped.
				try {
					share();
				} catch (Exception e) {
					if (eventListener != null) {
						eventListener.onShareError();
					}
				}
			}
		});
		
		refreshButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				webView.reload();
				errorPrompt.setVisibility(View.GONE);
			}
		});
		
	}
	
	/**
	 * Type 1 hides the share button and type 2 shows it. Any other value leaves its visibility
	 * unchanged.
	 */
	public void setType(int type){
		if(type == 1){
			shareButton.setVisibility(View.GONE);
		}else if(type == 2){
			shareButton.setVisibility(View.VISIBLE);
		}
	}
	
	public void configureWebView(WebView mWebView, Activity mActivity) {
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

		// The same private directory serves as both the database path and the geolocation database
		// path.
		String databasePath = mActivity.getApplicationContext().getDir("h5_database",
				Context.MODE_PRIVATE).getPath();
		settings.setDatabaseEnabled(true);
		settings.setDatabasePath(databasePath);
		settings.setDomStorageEnabled(true);
		
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(databasePath);
        
		settings.setAppCacheEnabled(true);
		String cacheDir = mActivity.getApplicationContext().getDir("h5_cache",
				Context.MODE_PRIVATE).getPath();
		settings.setAppCachePath(cacheDir);

		// 8 * 1024 * 1024 = 8388608 bytes, so the app cache is capped at 8 MiB.
		settings.setAppCacheMaxSize(8 * 1024 * 1024);
		settings.setAllowFileAccess(true);
		
		// 增加内核浏览器UA标识
		String oldUserAgent = settings.getUserAgentString();
		// The WebView's default agent string is kept and suffixed with "
		// baiduNavi_ANDR(<versionName>)", so pages can detect the app.
		String newUserAgent = oldUserAgent + " baiduNavi_ANDR(" + PackageUtil.getVersionName() + ")";
        settings.setUserAgentString(newUserAgent);
		
        if (Build.VERSION.SDK_INT >= 11){
        	settings.setAllowContentAccess(true);
        }
		// 添加js的提供者给h5
		jsInterface.setWebView(mWebView);
		// Page scripts reach the bridge as window.bdnavi. setWebView beforehand gives the bridge
		// the view it serves.
		mWebView.addJavascriptInterface(jsInterface, "bdnavi");
        mWebView.setWebChromeClient(new NaviWebChromeClient());
		mWebView.setWebViewClient(new NaviWebViewClient());		
	}
	
    /**
     * Returns true whenever a WebView exists, meaning the back press was consumed. Example: with
     * jsBackFlag false and a history index of 2, it goes back one page; at index 0 it pops the
     * navi fragment instead.
     */
    public boolean handleBack(){
		if(webView != null) {
			if (jsBackFlag && pageLoaded && NetworkUtils.mConnectState != 0) {
                webView.loadUrl("javascript:navi_back()");
            }else{
            	WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
            	int index = mWebBackForwardList.getCurrentIndex();
            	LogUtil.e("WebViewBase", "onBackPressed, BackForwardList index=" + index);
            	if(index > 0) {
            		webView.goBack();
            	}else{
            		((NaviActivity)context).getNaviFragmentManager().back((Bundle)null);
            	}
            	
            }
        return true;
		}
		return false;
	}
	
	public class NaviWebChromeClient extends
			WebChromeClient {

		@Override
		public void onGeolocationPermissionsHidePrompt() {
			super.onGeolocationPermissionsHidePrompt();
		}
		
		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin,
				final GeolocationPermissions.Callback callback) {
			// The dialog is not cancelable, so the page gets an answer only through OK or Cancel.
			// The third argument of invoke is false, so the choice is not retained for later
			// requests.
			super.onGeolocationPermissionsShowPrompt(origin, callback);
			new AlertDialog.Builder(context)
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

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// Without the flag, the title set through setMiddleContent stays.
			if(h5TitleFlag) {
				titleBar.setMiddleText(title);
			}
		}

	}

	public class NaviWebViewClient extends
			WebViewClient {

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Any SSL error cancels the load rather than proceeding.
			handler.cancel();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 其他网站的链接交给系统浏览器, 不在带bdnavi接口的页面里打开
			if (NaviJavascriptInterface.isExternalLink(url, openedUrl)) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
	    	view.loadUrl(url);
	    	return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Cleared at every start, so handleBack falls back to history instead of calling
			// navi_back on a half-loaded page.
			pageLoaded = false;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			pageLoaded = true;
	    	dismissLoadingDialog();
	    	// The share button is re-evaluated after every finished page, including pages reached
	    	// by in-page links.
	    	checkShare();
	    	LogUtil.e("wywy", "doCheckShare");
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// The error prompt stays visible until the refresh button hides it and reloads.
			// pageLoaded is cleared so back presses use history, not the page script.
			view.stopLoading();
			dismissLoadingDialog();
			errorPrompt.setVisibility(View.VISIBLE);
			loadError = true;
			pageLoaded = false;
		}
	}
	
	/**
	 * All drawables and colors are fetched again through ResourceUtils, so calling this after a
	 * theme switch repaints the title bar, buttons and error prompt.
	 */
	public void applyTheme() {
		
		titleBar.updateStyle();
        webView.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bnav_common_bg_card_normal));
		shareButton.setImageDrawable(ResourceUtils.getDrawable(R.drawable.bnav_webview_share_btn));
		closeButton.setImageDrawable(ResourceUtils.getDrawable(R.drawable.bnav_webview_titlebar_close_btn));
		
		errorPrompt.setBackgroundColor(ResourceUtils.getColor(R.color.bnav_webview_base_net_error_background));
		errorText.setTextColor(ResourceUtils.getColor(R.color.bnav_webview_base_net_error));
		errorImage.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bnav_webview_net_error));
	}
	
	/**
	 * The work is posted to the UI thread, so this can be called from any thread. Any dialog still
	 * showing is dismissed before the activity's loading dialog is taken and shown with the plugin
	 * loading text.
	 */
	public void showLoadingDialog(){
		((NaviActivity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(loadingDialog != null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				
				loadingDialog = ((NaviActivity) context).getLoadingDialog();
				loadingDialog.setTipText(ResourceUtils.getString(R.string.plugin_loading));
				loadingDialog.show();
			}
		});
	}
	
	private void dismissLoadingDialog(){
		((NaviActivity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(loadingDialog != null && loadingDialog.isShowing()){
					loadingDialog.dismiss();	
				}	
				// The field is cleared after dismissing, so a later finish or error with no dialog
				// open does nothing, and the next show fetches the dialog again.
				loadingDialog = null;
			}
		});
	}
	
	/**
	 * This calls the page function IFNative.share. The share button's listener catches any
	 * exception thrown here.
	 */
	public void share() {
    	webView.loadUrl("javascript:IFNative.share()");
	}    
	    
	/**
	 * Queues the page's IFNative.canNaviShare call. It then shows or hides the share button from
	 * the bridge's current share flag through setType(2) or setType(1).
	 */
	public void checkShare() {
	    LogUtil.e("wywy", "before checkShare=" + jsInterface.isExsitShare());
		webView.loadUrl("javascript:IFNative.canNaviShare()");
		try {
			if (jsInterface.isExsitShare()) {
				setType(2);
			} else {
				setType(1);
			}
		} catch (Exception e) {
		}
		
	}	
}
