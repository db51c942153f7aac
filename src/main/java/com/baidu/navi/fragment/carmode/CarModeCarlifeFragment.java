/*
 * Builds the car-mode screen: a WebView banner above a grid of H5 plugins. onCreateContentView
 * inflates the layout, sizes and configures the WebView, and starts a plugin-list query. The reply
 * arrives on pluginHandler as message 1001001, which refreshes the grid adapter and hides the
 * loading dialog. onResume reloads the page for the city code read in initWebView. Custom-scheme
 * links in the page either open the message page fragment directly or reveal an overlay whose text
 * opens it, with a login required first. firstLoad keeps the loading dialog and error toasts quiet
 * until the first dismissProgressDialog.
 */
package com.baidu.navi.fragment.carmode;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.util.AppStoreRedirect;
import com.baidu.navi.pluginframework.adapter.CarModePluginFuncCenterListAdapter;
import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.fragment.PluginBaseFragment;
import com.baidu.navi.pluginframework.logic.PluginController;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navi.util.LoginManager;
import com.baidu.navi.util.UrlUtil;
import com.baidu.navi.view.LoadingDialog;
import com.baidu.navisdk.model.GeoLocateModel;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.ScreenUtil;

import java.util.Map;

public class CarModeCarlifeFragment extends PluginBaseFragment implements
		OnItemClickListener {
	private ViewGroup contentView = null;
	private GridView pluginGridView = null;
	private WebView webView = null;
	private RelativeLayout webParentLayout = null;
	private LoadingDialog progressDialog;// 网络请求弹框
	private ImageView refreshButton = null;
	private LinearLayout webViewMark = null;
	private int cityCode;
	/**
	 * Stays true until dismissProgressDialog first runs; while true, the page start and finish
	 * callbacks show no dialog and no error toast.
	 */
	private boolean firstLoad = true;
	/**
	 * Recomputed on every resume and reused unchanged by the refresh button.
	 */
	private String webViewUrl;
	/**
	 * Null until a link has been handled, so taps on the choice text do nothing before then.
	 */
	private String aboutUrl = null;
	/** 防止重复打开消息页面 */
	private boolean navigating;

	/** H5弹窗 */
	private FrameLayout markLayout = null;
	private TextView choiceTextView = null;

	/**
	 * Runs on the UI thread and dismisses any dialog already showing before fetching one, so a
	 * second call does not leave the earlier dialog on screen.
	 */
	@Override
	public void showProgressDialog() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				progressDialog = mActivity.getLoadingDialog();
				progressDialog.setTipText(ResourceUtils
						.getString(R.string.plugin_loading));
				progressDialog.show();
			}
		});
	}

	/**
	 * Also clears firstLoad. The first call comes from the plugin-query reply, because the page
	 * callbacks skip dismissal while firstLoad is true; later page loads then get the dialog and
	 * toasts.
	 */
	private void dismissProgressDialog() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				progressDialog = null;
				firstLoad = false;
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPluginController = PluginController.getInstance();
		mPluginController.addObserver(this);
	}

	/**
	 * Ignores messages once canProcessUI is false. For 1001001, arg1 0 reloads the list into the
	 * adapter; any other arg1 decrements pendingRequests and shows a network-error toast. Every
	 * 1001001 reply dismisses the dialog.
	 */
	private Handler pluginHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (!canProcessUI()) {
				return;
			}

			switch (msg.what) {

			case 1001001:
				if (msg.arg1 == 0) {
					mAllPlugins = mPluginController.getH5PluginList();
					mAdapter.setPluginList(mAllPlugins);
					notifyDataSetChanged();
				} else if (msg.arg1 == 1) {
					pendingRequests--;
					TipTool.onCreateToastDialog(mActivity,
							ResourceUtils.getString(R.string.plugin_network_error));
				} else {
					pendingRequests--;
					TipTool.onCreateToastDialog(mActivity,
							ResourceUtils.getString(R.string.plugin_network_error));
				}
				dismissProgressDialog();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Incremented before each queryPluginList call and passed as that call's argument; only
	 * failure replies decrement it.
	 */
	private int pendingRequests = 0;

	@Override
	public void onResume() {
		super.onResume();

		// Hides an overlay left open from an earlier visit.
		if (markLayout.getVisibility() == View.VISIBLE) {
			markLayout.setVisibility(View.GONE);
		}

		webViewUrl = getWebViewURL(cityCode);
		webView.loadUrl(webViewUrl);
		// Reset here so that returning from the message page allows it to open again.
		navigating = false;

		AppStoreRedirect.handle(mActivity, mContext);
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		contentView = (ViewGroup) inflater.inflate(
				R.layout.carmode_frag_carlife, null);
		pluginGridView = (GridView) contentView
				.findViewById(R.id.carmode_cr_plungin_gridview);
		pluginGridView
				.setSelector(ResourceUtils.getDrawable(R.drawable.carmode_list_bg_selector));

		refreshButton = (ImageView) contentView
				.findViewById(R.id.carmode_cr_refresh);
		refreshButton.setOnClickListener(createClickListener());

		/** H5弹窗 */
		markLayout = (FrameLayout) contentView.findViewById(R.id.fl_mark);
		markLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				markLayout.setVisibility(View.GONE);
			}
		});

		choiceTextView = (TextView) contentView.findViewById(R.id.tv_choice);
		choiceTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (aboutUrl != null) {
					openAboutPage();
				}
			}
		});

		// initWebView must run first because initPluginList queries with the cityCode set there.
		initWebView();
		initPluginList();

		return contentView;
	}

	private void initWebView() {
		webParentLayout = (RelativeLayout) contentView
				.findViewById(R.id.carmode_cr_layout_web_parent);
		webViewMark = (LinearLayout) contentView
				.findViewById(R.id.carmode_cl_webViewMark);
		ScreenUtil mScreenUtil = ScreenUtil.getInstance();
		mScreenUtil.init(mActivity);
		int width = mScreenUtil.getWidthPixels();
		int barheight = mScreenUtil.getStatusBarHeight();
		RelativeLayout.LayoutParams mWebViewParentParams = (RelativeLayout.LayoutParams) webParentLayout
				.getLayoutParams();
		// Banner height is half of the screen width minus the status bar height; for example,
		// width 1280 and bar 50 give 615 px.
		mWebViewParentParams.height = (width - barheight) / 2;
		webParentLayout.setLayoutParams(mWebViewParentParams);

		GeoLocateModel mGeoLocationModel = GeoLocateModel.getInstance();
		// The city code is read only once here; later reloads and queries reuse it.
		cityCode = mGeoLocationModel.getCurrentDistrict().mId;
		
		webView = (WebView) contentView.findViewById(R.id.carmode_cl_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.setWebViewClient(new WebViewClient() {
			// Tracks load errors: onReceivedError sets it to 1, each onPageStarted lowers it
			// toward 0, and onPageFinished treats 0 as success. For example, an error mid-load
			// leaves 1, so finish keeps the error mark; the next reload's start brings it back to
			// 0.
			int loadState = 0;

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only URLs longer than 8 characters that start with "bdnavi" are handled. Every
				// call returns true, so the WebView never follows any link itself.
				if (url.length() > 8 && url.substring(0, 6).equals("bdnavi")) {
					Uri uri = Uri.parse(url);
					String host = uri.getHost();
					if ("link".equals(host)) {
						// 自定义跳转逻辑
						String bduss = LoginManager.getInstance().getBduss();
						// With a bduss, aboutUrl becomes the path from the link's query string
						// plus bduss, city_code and simplified=1.
						if (bduss != null && !bduss.equals("")) {
							String newUrl = uri.getQuery();
							String urlPath = UrlUtil.getUrlPath(newUrl);
							Map<String, String> querys = UrlUtil.parseQuery(newUrl);
							urlPath += "?bduss=" + bduss + "&city_code="
									+ cityCode + "&simplified=1";
							aboutUrl = urlPath;
							int opCode = 0;

							// If op_code is absent, it stays 0 and the page opens at once. If
							// op_code is present but unparsable, it stays -1 and the overlay
							// shows. Any parsed nonzero value also shows the overlay.
							if (querys.containsKey("op_code")) {
								opCode = -1;
								try {
									opCode = Integer
											.valueOf(querys.get("op_code"));
								} catch (Exception e) {
								}
							}

							// 是否显示H5弹出框，opCode != 0，表示显示
							if (opCode == 0) {
								openAboutPage();
							} else {
								markLayout.setVisibility(View.VISIBLE);
							}
						} else {
							// Without a bduss, login runs and only cookieSync follows on success;
							// this link is not processed again here.
							LoginManager.getInstance().login(mActivity, new LoginManager.LoginCallback() {

								@Override
								public void onLoginSuccess() {
									cookieSync();
								}

								@Override
								public void onReloginSuccess(boolean isSuccess) {
									cookieSync();
								}
							});
						}
					}
				}
				return true;
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Swaps the WebView for the error mark until a later load finishes cleanly.
				view.stopLoading();
				loadState = 1;
				webViewMark.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (canProcessUI()) {
					if (loadState > 0) {
						loadState--;
					}
					// No dialog during the first load, which is already covered by the
					// plugin-query dialog.
					if (!firstLoad) {
						showProgressDialog();
					}
					super.onPageStarted(view, url, favicon);
				}
			}

			public void onPageFinished(WebView view, String url) {
				if (canProcessUI()) {
					if (loadState == 0) {
						webViewMark.setVisibility(View.GONE);
						webView.setVisibility(View.VISIBLE);
					} else {
						if (!firstLoad) {
							TipTool.onCreateToastDialog(mActivity,
									ResourceUtils
											.getString(R.string.plugin_network_error));
						}
					}
					if (!firstLoad) {
						dismissProgressDialog();
					}
					super.onPageFinished(view, url);
				}
			}

		});
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
			}
		});
	}

	/**
	 * The navigating flag blocks duplicate opens until onResume clears it.
	 */
	private void openAboutPage() {
		if (!navigating) {
			navigating = true;
			Bundle bundle = new Bundle();
			bundle.putString("about_title_key", "消息内容");
			bundle.putString("about_url_key", aboutUrl);
			bundle.putInt("carlife", 1);
			mNaviFragmentManager.showFragment(289, bundle);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onInitView() {

	}
	
	private void initPluginList() {
		// The grid is filled with the cached list first; the query reply refreshes it through
		// pluginHandler.
		mAllPlugins = mPluginController.getH5PluginList();
		mAdapter = new CarModePluginFuncCenterListAdapter<PluginContext>(
				mActivity, false);
		mAdapter.setPluginList(mAllPlugins);

		pluginGridView.setAdapter(mAdapter);
		pluginGridView.setOnItemClickListener(this);

		// The pre-increment means the first query passes 1.
		mPluginController.queryPluginList(cityCode, ++pendingRequests,
				pluginHandler, 1);
		showProgressDialog();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PluginContext plugin = getPluginByPos(position);
		if (plugin != null) {
			// Logs the event with the plugin's id as its value.
			StatisticManager.onEvent(mContext, "410191", plugin.mID + "");
			Bundle bd = new Bundle();
			bd.putInt("plugin.id", plugin.mID);
			showNormalPluginFragment(plugin, bd);
		}
	}

	/**
	 * The back id pops the fragment. The refresh id reloads webViewUrl as computed at the last
	 * resume, without re-reading the city code.
	 */
	private OnClickListener createClickListener() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.left_imageview) {
					StatisticManager.onEvent(mContext, "410175", "410175");
					mNaviFragmentManager.back((Bundle) null);
				} else if (id == R.id.carmode_cr_refresh) {
					StatisticManager.onEvent(mContext, "410176", "410176");
					webView.loadUrl(webViewUrl);
				}
			}

		};
	}
}
