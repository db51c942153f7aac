/*
 * Shows a portrait screen with a grid of H5 plugins under a banner WebView whose page depends on
 * the located city. onCreateContentView wires the views, then initWebView builds the page URL and
 * initData fills the grid and asks PluginController for the plugin list, whose reply arrives on
 * mHandler and ends the first loading dialog. Links tapped in the banner are intercepted: a bdnavi
 * link with a login token becomes mOpenUrl and is opened through openWebView, either at once or
 * after the user taps the mask choice. onResume reloads the banner and re-arms openWebView, and
 * onStop releases the portrait lock.
 */
package com.baidu.navi.pluginframework.fragment;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.util.AppStoreRedirect;
import com.baidu.navi.pluginframework.adapter.PluginFuncCenterListAdapter;
import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.logic.PluginController;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navi.util.LoginManager;
import com.baidu.navi.util.UrlUtil;
import com.baidu.navi.view.MapTitleBar;
import com.baidu.navi.view.LoadingDialog;
import com.baidu.navisdk.model.GeoLocateModel;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.ScreenUtil;

import java.util.Map;

/**
 * 汽车功能中心
 *
 */
public class PluginFuncCenterFragment extends PluginBaseFragment
                                            implements AdapterView.OnItemClickListener {

    // 整个界面的视图
    private ViewGroup mViewGroup = null;
    // 自定义的标题栏
    private MapTitleBar mTitleBar = null;
    private GridView mGridView = null;
    /* 网页加载失败时显示的遮罩层 */
    private LinearLayout mWebViewMask = null;
    /* 加载网页 */
    private WebView mWebView = null;
    //WebView的外层布局，设置高度
    private RelativeLayout mWebViewParent = null;
    /* 加载提示框 */
    private LoadingDialog mWaitDialog;
    /**
     * Starts true and turns false the first time cancelProgressDialog runs; until then WebView
     * page events neither show nor hide the loading dialog, so it is driven only by the plugin
     * query.
     */
    private boolean mIsFirstShowloadDialog = true;
    /**
     * City id used for both the banner URL and the plugin query; set in initWebView, with 131 used
     * when the located district id is 0 or negative.
     */
    private int mCityId;
    /**
     * Banner URL, rebuilt from mCityId in initWebView and onResume and reused unchanged by the
     * refresh button.
     */
    private String mUrl;
    private RelativeLayout mGridViewParent = null;

    /**
     * Shown when an intercepted link has an op_code other than 0, offering mChoice; tapping
     * anywhere else on it just hides it.
     */
    private FrameLayout mMaskLayout = null; // 跳转页遮罩
    private TextView mChoice = null;
    /**
     * Guards openWebView so a second link or tap cannot push the inner page twice; only onResume
     * sets it back to false.
     */
    private boolean mOpenFlag;
    /**
     * Target built from an intercepted bdnavi link; stays null until such a link arrives with a
     * login token, so mChoice does nothing before that.
     */
    private String mOpenUrl = null;

    @Override
    protected void onUpdateStyle(boolean isDayStyle) {
        // Same night/day background choice as in onCreateContentView, repeated here so a style
        // switch while the screen is open takes effect; the adapter is told too so grid items
        // redraw.
        if (!isDayStyle) {
            mGridViewParent.setBackgroundColor(ResourceUtils.getColor(R.color.bnav_cl_bg_night));
        } else {
            mGridViewParent.setBackgroundColor(Color.WHITE);
        }
        if (mAdapter != null) {
            mAdapter.setIsDayStyle(isDayStyle);
            mAdapter.notifyDataSetChanged();
        }
    }

    // 处理回调函数所在的UI线程。
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Drops messages once the fragment can no longer touch its UI, since the query reply
            // can arrive after the screen has gone.
            if (!canProcessUI()) {
                return;
            }

            switch (msg.what) {
                case 1001001:
                    // 异步查询插件后的回调，在此刷新列表
                    if (msg.arg1 == 0) {
                        // 重新获取，因为查询后的结果已经存入该集合
                        mAllPlugins = mPluginController.getH5PluginList();
                        mAdapter.setPluginList(mAllPlugins);
                        notifyDataSetChanged();
                    } else if (msg.arg1 == 1) {
                        // 处理无网络的问题
                        mPage --;
                        TipTool.onCreateToastDialog(mActivity, ResourceUtils.getString(R.string.plugin_network_error));
                    } else {
                        // 提示网络异常，请稍后再试
                        mPage --;
                        TipTool.onCreateToastDialog(mActivity, ResourceUtils.getString(R.string.plugin_network_error));
                    }
                    // 取消loading
                    cancelProgressDialog();
                    break;

                default:
                    break;
            }
        };
    };

    @Override
    public void showProgressDialog() {

		// Posted to the UI thread so callers need not be on it; any dialog still showing is
		// dismissed before the activity's loading dialog is reused.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mWaitDialog != null && mWaitDialog.isShowing()) {
					mWaitDialog.dismiss();
				}
				mWaitDialog = mActivity.getLoadingDialog();
				mWaitDialog.setTipText(ResourceUtils
						.getString(R.string.plugin_loading));
				mWaitDialog.show();
			}
		});

    }

    private void cancelProgressDialog() {

		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mWaitDialog != null && mWaitDialog.isShowing()) {
					mWaitDialog.dismiss();
				}
				// Clearing the field lets the next showProgressDialog fetch a fresh dialog instead
				// of dismissing a closed one.
				mWaitDialog = null;
				mIsFirstShowloadDialog = false;
			}
		});

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPluginController = PluginController.getInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides a mask left open when the user went to the inner page, so returning shows the
        // banner plainly.
        if(mMaskLayout.getVisibility() == View.VISIBLE) {
            mMaskLayout.setVisibility(View.GONE);
        }
        //重新加载WebView页面内容
        mUrl = getWebViewURL(mCityId);
        mWebView.loadUrl(mUrl);
        mOpenFlag = false;
        AppStoreRedirect.handle(mActivity, mContext);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        // Portrait is locked while this screen is built and released in onStop.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.frag_plugin_func_center_new,null);
        mWebViewParent = (RelativeLayout) mViewGroup.findViewById(R.id.cl_webView_parent);
        mGridView = (GridView) mViewGroup.findViewById(R.id.cr_plungin_gridview);
        mWebViewMask = (LinearLayout) mViewGroup.findViewById(R.id.cl_webViewMark);
        mTitleBar = (MapTitleBar) mViewGroup.findViewById(R.id.fun_plugin_title_bar);
        mTitleBar.setRightButtonBackground(ResourceUtils.getDrawable(R.drawable.carlife_refresh_selector));
        mGridViewParent = (RelativeLayout) mViewGroup.findViewById(R.id.cl_plugin_parent);
        // mDayStyle picks the grid background at creation; later switches come through
        // onUpdateStyle.
        if(!mDayStyle) {
            mGridViewParent.setBackgroundColor(ResourceUtils.getColor(R.color.bnav_cl_bg_night));
        } else {
            mGridViewParent.setBackgroundColor(Color.WHITE);
        }
        mWebView = (WebView) mViewGroup.findViewById(R.id.cl_webview);
        mMaskLayout = (FrameLayout) mViewGroup.findViewById(R.id.fl_mark);
        mMaskLayout.setOnClickListener(new View.OnClickListener() {//点击遮罩层时将其隐藏

            @Override
            public void onClick(View v) {
                mMaskLayout.setVisibility(View.GONE);
            }
        });

        mChoice = (TextView) mViewGroup.findViewById(R.id.tv_choice);
        mChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOpenUrl != null) {
                    //在内部页面中打开网页
                    openWebView();
                }
            }
        });

        // Both title bar buttons share one listener, which tells them apart by view id.
        mTitleBar.setRightButtonVisible(true);

        mTitleBar.setLeftOnClickedListener(getOnClickListener());
        mTitleBar.setRightOnClickedListener(getOnClickListener());

        // initWebView must run before initData because it sets mCityId, which the plugin query
        // sends.
        initWebView();
        initData();

        return mViewGroup;
    }

    /**
     * 初始化WebView
     */
    private void initWebView(){
        ScreenUtil mScreenUtil = ScreenUtil.getInstance();
        mScreenUtil.init(mActivity);
        int width = mScreenUtil.getWindowWidthPixels();
        RelativeLayout.LayoutParams mWebViewParentParams = (RelativeLayout.LayoutParams) mWebViewParent.getLayoutParams();
        //动态调整WebView的高度
        mWebViewParentParams.height = (int) (width/1.6);
        mWebViewParent.setLayoutParams(mWebViewParentParams);
        GeoLocateModel mGeoLocationModel = GeoLocateModel.getInstance();
        mCityId = mGeoLocationModel.getCurrentDistrict().mId;
        if(mCityId <= 0) {
            //如果定位城市为空（定位前为0），使用默认城市
            mCityId = 131;
        }
        mUrl = getWebViewURL(mCityId);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.setWebViewClient(new WebViewClient(){
            // Error counter for the banner: onReceivedError sets 2, each page start lowers it by
            // one, and onPageFinished reveals the WebView only at 0; after an error the next
            // started page still finishes at 1 and keeps the mask, and the one after that starts
            // from 0.
            int loadFlag = 0;
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true at the end means the WebView never follows a tapped link by
                // itself; only URLs longer than 8 characters whose first six are bdnavi and whose
                // host is link lead to any action.
                if(url.length() > 8 ) {
                    String schema = url.substring(0,6);
                    if (schema.equals("bdnavi")) {
                        Uri uri = Uri.parse(url);
                        String host = uri.getHost();
                        if ("link".equals(host)) {
                            String bduss = LoginManager.getInstance().getBduss();
                            // With a login token the link's query string gives the target path,
                            // which is rebuilt with the token, the city id and simplified=1; only
                            // op_code is read from the link's own parameters.
                            if (bduss != null && !bduss.isEmpty()){
                                String url_ = uri.getQuery();
                                String urlPath = UrlUtil.getUrlPath(url_);
                                Map<String, String> querys = UrlUtil.parseQuery(url_);
                                urlPath = urlPath
                                        + "?bduss=" + bduss
                                        + "&"
                                        + "city_code=" + mCityId
                                        + "&"
                                        + "simplified=1";
                                mOpenUrl = urlPath;

                                int opCode = -1;
                                try {
                                    // A missing or non-numeric op_code leaves -1, which takes the
                                    // mask path below; only op_code 0 opens the page at once.
                                    opCode = Integer.valueOf(querys.get("op_code"));
                                } catch (Exception e){}

                                if(opCode == 0) {
                                    openWebView();
                                } else {
                                    mMaskLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Without a token the user is sent to log in and cookies are
                                // synced on success; the tapped link is not opened afterwards and
                                // has to be tapped again.
                                LoginManager.getInstance().login(mActivity, new LoginManager.LoginCallback() {
                                    @Override
                                    public void onReloginSuccess(boolean isSuccess) {
                                        cookieSync();
                                    }
                                    @Override
                                    public void onLoginSuccess() {
                                        cookieSync();
                                    }
                                });
                            }
                        }
                    }
                }
                return true;
            }
            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                //加载链接失败
                view.stopLoading();
                loadFlag = 2;
                mWebViewMask.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
                // Page events touch the dialog only after the first plugin query has ended, so
                // they do not close the dialog that query opened.
                if(!mIsFirstShowloadDialog) {
                    cancelProgressDialog();
                }
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if(loadFlag > 0) {
                    loadFlag --;
                }
                if(!mIsFirstShowloadDialog) {
                    showProgressDialog();
                }
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onPageFinished(WebView view, String url) {

                if(loadFlag == 0) {
                    mWebViewMask.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                } else {// loadFlag > 0，加载失败
                    if(!mIsFirstShowloadDialog) {
                        TipTool.onCreateToastDialog(mActivity, ResourceUtils.getString(R.string.plugin_network_error));
                    }
                }
                if(!mIsFirstShowloadDialog) {
                    cancelProgressDialog();
                }
                super.onPageFinished(view, url);
            }
        });
    }

    private void openWebView() {
        if(!mOpenFlag) {
            //在内部页面中打开网页
            mOpenFlag = true;
            Bundle bundle = new Bundle();
            bundle.putString("about_title_key", "消息内容");
            bundle.putString("about_url_key", mOpenUrl);
            bundle.putInt("carlife", 1);
            // Passes the title, the built URL and the carlife flag to fragment 289 through the
            // navi fragment manager.
            mNaviFragmentManager.showFragment(289, bundle);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        mAllPlugins = mPluginController.getH5PluginList();
        mAdapter = new PluginFuncCenterListAdapter<>(mActivity, mDayStyle);
        mAdapter.setPluginList(mAllPlugins);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        // Connect state 0 means no network: only a toast is shown, no query is sent and no dialog
        // opens, so mIsFirstShowloadDialog stays true and banner loads never show the dialog.
        if (NetworkUtils.mConnectState == 0) {
            // 无网络时提示
            TipTool.onCreateToastDialog(mActivity, ResourceUtils.getString(R.string.plugin_network_error));
        } else {
            // mPage is raised before the query and lowered again by mHandler if it fails; the
            // handler runs on the main looper, so the grid is updated on the UI thread.
            mPluginController.queryPluginList(mCityId, ++mPage, mHandler, 1);
            showProgressDialog();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 根据点击位置获取插件
        PluginContext plugin = getPluginByPos(position);
        // A position with no plugin is ignored; otherwise a statistic event with the plugin id is
        // logged before its page opens.
        if (null != plugin) {
            StatisticManager.onEvent(mContext, "410191", plugin.mID+"");
            // 显示普通插件页面
            Bundle bd = new Bundle();
            bd.putInt("plugin.id", plugin.mID);
            showNormalPluginFragment(plugin, bd);
        }
    }
    private View.OnClickListener getOnClickListener(){
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.left_imageview) {// 左侧返回键
                    StatisticManager.onEvent(mContext, "410175", "410175");
                    mNaviFragmentManager.back((Bundle) null);
                } else if (id == R.id.right_imageview) {// webview刷新
                    StatisticManager.onEvent(mContext, "410176", "410176");
                    // Reloads the stored mUrl without re-reading the location, so a city change is
                    // picked up only on the next resume.
                    mWebView.loadUrl(mUrl);
                }

            }
        };

        return listener;
    }
    @Override
    public void onStop() {
        // Undoes the portrait lock from onCreateContentView so other screens follow the user's
        // orientation setting.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        super.onStop();
    }
}
