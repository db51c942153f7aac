/*
 * Shows the user center page: a WebView head that shows either a remote head page or a bundled
 * local login page, a score and mileage strip, and a ListView of feature entries whose badges come
 * from counts cached in fields. onAttach builds the adapter, onCreateContentView inflates the
 * layouts and looks up views, onInitView wires listeners, observers and the WebView, and onResume
 * reloads the cached counts, checks whether the logged-in user changed and refreshes every part.
 * Network replies requested through ShareManager arrive as messages on the shared handler, which
 * stores results back into ShareManager, writes the text views and calls notifyMenuChanged to
 * redraw the rows. List positions map to MENU_IDS one way in gravity orientation mode and another
 * way in normal mode, where score shop and wallet are list rows and one entry is left out.
 */
package com.baidu.navi.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.BaiduNaviApplication;
import com.baidu.navi.R;
import com.baidu.navi.logic.news.AddressShortcutHelper;
import com.baidu.navi.logic.news.db.NewsManager;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.util.LoginManager;
import com.baidu.navi.route.MileageRankManager;
import com.baidu.navi.route.ShareManager;
import com.baidu.navi.util.AccountManager;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navi.view.LoadingDialog;
import com.baidu.navi.view.MapTitleBar;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataObserver;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.comapi.trajectory.MileageInfo;
import com.baidu.navisdk.logic.RspData;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.common.StringUtils;
import com.baidu.wallet.api.BaiduWallet;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Map;

/**
 * 类名称:UserCenterFragment
 * 类描述:"我的导航"主菜单
 */
public class UserCenterFragment extends ContentFragment {

    // 菜单项对应的页面类型（与 labelIds 数组一一对应）
    protected static final int[] MENU_IDS = new int[] {
            97,
            320,
            81,
            293,
            326,
            83,
            86,
            84,
            262
    };

    private View loginLayout;
    private View dataLayout;
    // 顶部标题栏
    protected MapTitleBar titleBar;
    // 顶部登陆区域
    private View loginMileagePanel;
    // 功能菜单列表
    protected LinearLayout contentLayout;
    private ListView menuListView;
    private MenuAdapter menuAdapter;
    // 当前分割线的高度
    private int dividerHeight = 0;

    private RelativeLayout mileageScoreLayout;
    private LinearLayout scoreLayout, mileageLayout;
    /**
     * Written by updateHeaderTexts and by the handler's point and mileage replies; the unsynced
     * replies may overwrite what updateHeaderTexts wrote moments before.
     */
    private TextView distanceText, scoreText;
    // 加载中dialog
    private LoadingDialog loadingDialog;
    // 当前登陆用户id
    private String currentUid = null;

    /**
     * Badge values read by MenuAdapter.updateItemView on every bind; a change shows only after
     * notifyMenuChanged makes the list rebind its rows.
     */
    private int newsCount = 0;
    private int favoriteCount = 0;
    private int trackCount = 0;
    private boolean hasUpdate = false;
    /**
     * Weekly rank as text; an empty or null value hides the badge, and the value "10000" is drawn
     * as "500+".
     */
    private String rankWeek = null;

    /**
     * Head area; its page is chosen by checkLoginState, loadLoginPage and the WebViewClient set in
     * initWebView.
     */
    private WebView headWebView;
    /**
     * Last head URL taken from ShareManager; it is loaded only when not null.
     */
    private String headUrl;

    // The login and offline data observers: registered once in onInitView, removed in onDestroy.
    private LoginManager.LoginCallback loginObserver;
    private BNOfflineDataObserver offlineDataObserver;

    /**
     * Copies the badge counts and the voice guide flag from ShareManager and BNSettingManager into
     * fields, without redrawing; callers must follow with notifyMenuChanged, as onResume does
     * through refreshAll.
     */
    public void refreshUserData() {
        newsCount = ShareManager.getInstance().getNewsCount();
        favoriteCount = ShareManager.getInstance().getFavoriteCount();
        // trackCount is only refreshed while autoSet is true; otherwise it keeps its previous
        // value, which is 0 before the first refresh.
        if (AddressShortcutHelper.getInstance().autoSet) {
            trackCount = ShareManager.getInstance().getTrackCount();
        }
        hasUpdate = ShareManager.getInstance().hasOfflineUpdate();
        rankWeek = ShareManager.getInstance().getRankWeek();
        voiceGuideShown = BNSettingManager.getVoiceGuideIsShow();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Built here because initMenuList hands it to the ListView; the application context is
        // used, so the adapter keeps no reference to the activity.
        menuAdapter = new MenuAdapter(activity.getApplicationContext());
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        // In map mode the page is held in portrait while it is shown; onDestroyView hands
        // orientation back to the user.
        if(BNSettingManager.isUsingMapMode())
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        contentLayout = (LinearLayout) inflater.inflate(R.layout.frag_user_center_new, null);
        // Inflated before findViews runs, because findViews looks up the gravity mode header views
        // inside this layout.
        scoreShopHeader = inflater.inflate(R.layout.score_shop_enter_layout, null);
        findViews();
        // One dp converted to pixels, later applied as the list divider height in onUpdateStyle.
        dividerHeight = ScreenUtil.getInstance().dip2px(1);
        return contentLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(BNSettingManager.isUsingMapMode())
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    @Override
    public void onDestroy() {
        // Removes the two observers that registerObservers added in onInitView, so neither calls
        // back into a destroyed fragment.
        LoginManager.getInstance().unregisterLoginObserver(loginObserver);
        BNOfflineDataManager.getInstance().deleteObserver(offlineDataObserver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any score shop open still waiting, so a reply that arrives after coming back does
        // not jump to the shop unasked.
        pendingScoreShopOpen = false;
        // Counts are reloaded before refreshAll, so the notifyMenuChanged inside refreshAll draws
        // current values.
        refreshUserData();
        checkLoginState();
        ShareManager.getInstance().registerHandler(handler);
        refreshAll();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared again on pause so a score shop reply that lands while the page is hidden opens
        // nothing.
        pendingScoreShopOpen = false;
        ShareManager.getInstance().onPageEnd(getClass().getSimpleName());
    }


    /**
     * Reloads the head only when the user id differs from the one last seen; a logged-out user
     * counts as the empty id. With currentUid null on the first call the head is always loaded
     * once, and a switch from a user "a" to logged out ("") reloads it again.
     */
    private void checkLoginState() {
        String newUid = "";
        if (AccountManager.getInstance().isLogin()) {
            newUid = AccountManager.getInstance().getUid();
        }
        if (currentUid == null || !currentUid.equals(newUid)) {
            // Offline, the bundled page matching the login state is shown instead of the remote
            // head URL.
            if(!NetworkUtils.isNetworkAvailable(BaiduNaviApplication.getInstance().getApplicationContext())) {
                loadLoginPage();
            }else {
                headUrl = ShareManager.getInstance().getHeadUrl();
                if (headUrl != null) {
                    headWebView.loadUrl(headUrl);
                }
            }
            // Recorded after loading, so the same user on the next resume does not reload the
            // head.
            currentUid = newUid;
        }
    }

    /**
     * Picks one of the two bundled head pages by the current login state; also the fallback used
     * by onReceivedError.
     */
    public void loadLoginPage() {
        if (AccountManager.getInstance().isLogin()) {
            headWebView.loadUrl("file:///android_asset/usercenter_h5/login.html");
        }else{
            headWebView.loadUrl("file:///android_asset/usercenter_h5/before_login.html");
        }
    }

    /**
     * After a successful login, asks for the user's points, the score shop info and a mileage
     * sync, with replies posted to handler, reloads the news list and records a statistic event.
     */
    public void syncUserData() {
        ShareManager.getInstance().requestUserPoint(handler);
        ShareManager.getInstance().requestScoreShopInfo(handler);
        ShareManager.getInstance().syncMileage(1, handler);
        NewsManager.getInstance().loadNewsList();
        StatisticManager.onEvent(mContext, "410218", "410218");
    }

    /**
     * Must run after findViews has set headWebView; it sets the settings and a client that turns
     * custom bdnavi links into native actions.
     */
    @SuppressLint({ "setJavaScriptEnabled", "InlinedApi" })
    @SuppressWarnings("deprecation")
    public void initWebView() {
        try {
            // A NullPointerException from the settings call is only logged, and setup carries on
            // with the remaining settings.
            headWebView.getSettings().setJavaScriptEnabled(true);
        }catch (NullPointerException e) {
            LogUtil.e("UserCenter", e.toString());
        }

        // Caching is turned off and the old cache cleared, so each load of the head fetches a
        // fresh page.
        headWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        headWebView.clearCache(true);

        headWebView.setWebChromeClient(new WebChromeClient());
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Draws the WebView in software from API level 11 on, where layer types exist.
            headWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        headWebView.setWebViewClient(new WebViewClient() {

            int skipCount = 0;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {


                if (skipCount > 0) {
                    skipCount --;
                }

                // A login link stops the page and starts the native login; on success the user
                // data is synced, whose replies redraw the page.
                if (url.contains("bdnavi:login=none")) {
                    view.stopLoading();
                    LoginManager.getInstance().login(new LoginManager.LoginCallback() {
                        @Override
                        public void onLoginResult(boolean isLogin) {
                            LogUtil.e("UserCenter", "on login result = " + isLogin);
                            if (isLogin) {
                                syncUserData();
                            }

                            loginCallbackDone = true;
                        }
                    });
                }
                else if (url.contains("bdnavi:link=")) {
                    // A link of the form bdnavi:link=URL&name=NAME opens the URL in a native page
                    // titled with the decoded name.
                    view.stopLoading();
                    int prefix = url.indexOf("=");
                    int suffiex = url.indexOf("&name=");
                    int index = url.lastIndexOf("=");
                    String activeUrl = url.substring(prefix + 1, suffiex);
                    String encodedName = url.substring(index + 1);
                    String activeName;
                    try {
                        activeName = URLDecoder.decode(encodedName, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    // If the name cannot be decoded as UTF-8, no page opens and the link is still
                    // consumed.
                    return true;
                    }

                    // These keys and the market flag are what page 289 receives; its reading of
                    // them lies outside this class.
                    Bundle bundle = new Bundle();
                    bundle.putString("about_title_key", activeName);
                    bundle.putString("about_url_key", activeUrl);
                    bundle.putBoolean("market_active_key", true);
                    mNaviFragmentManager.showFragment(289, bundle);
                }
                else {
                    // 链接点击
                    view.loadUrl(url);
                }


                // Returning true for every URL keeps the WebView from navigating by itself;
                // ordinary links are only shown through the explicit loadUrl in the last branch.
                return true;
            }



            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On any load error the failing page is stopped and the bundled login page for the
                // current state is shown instead.
                view.stopLoading();
                skipCount = 2;
                loadLoginPage();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The head becomes visible when any page finishes, the local fallback pages
                // included.
                headWebView.setVisibility(View.VISIBLE);
                super.onPageFinished(view, url);
            }

        });
    }

    /**
     * Needs contentLayout and scoreShopHeader inflated first; it must run before onInitView, which
     * uses every view found here.
     */
    protected void findViews() {
        loginLayout = contentLayout.findViewById(R.id.user_login_layout);
        dataLayout = contentLayout.findViewById(R.id.user_data_layout);
        titleBar = (MapTitleBar) contentLayout.findViewById(R.id.title_bar);
        loginMileagePanel = contentLayout.findViewById(R.id.login_mile_panel);
        menuListView = (ListView) contentLayout.findViewById(R.id.user_center_lv);
        mileageScoreLayout= (RelativeLayout)contentLayout.findViewById(R.id.mileage_score_layout);
        scoreLayout = (LinearLayout)contentLayout.findViewById(R.id.score_layout);
        mileageLayout = (LinearLayout)contentLayout.findViewById(R.id.mileage_layout);
        distanceText = (TextView)contentLayout.findViewById(R.id.distance_value);
        scoreText = (TextView)contentLayout.findViewById(R.id.score_value);
        headWebView = (WebView) contentLayout.findViewById(R.id.web_view_head);

        // The header views are only looked up in gravity mode; in normal mode they stay null, so
        // each later use is guarded by a null check or a gravity mode check.
        if (OrientationHelper.isGravityMode()) { //重力横竖屏
            dividerTop = (ImageView)scoreShopHeader.findViewById(R.id.divider_horizontal_top);
            dividerBottom = (ImageView)scoreShopHeader.findViewById(R.id.divider_horizontal_below);
            scoreShopLayout = (RelativeLayout) scoreShopHeader.findViewById(R.id.score_shop_layout);
            walletLayout = (RelativeLayout) scoreShopHeader.findViewById(R.id.rl_my_wallet);
            walletText = (TextView) scoreShopHeader.findViewById(R.id.tx_my_wallet);
            scoreShopIcon = (ImageView) scoreShopHeader.findViewById(R.id.ic_enter_score_shop);
            walletIcon = (ImageView) scoreShopHeader.findViewById(R.id.iv_my_wallet);
            headerDivider = scoreShopHeader.findViewById(R.id.hearder_divide);

            totalMileageText = (TextView)scoreShopHeader.findViewById(R.id.login_total_mile);
        }
    }

    @Override
    protected void onInitView() {
        // Order matters: initMenuList needs the adapter from onAttach and the header from
        // onCreateContentView, and the listener binders rely on the views findViews found.
        initTitleBar();
        initPlaceholder();
        initMenuList();
        initLoadingDialog();
        registerObservers();
        bindScoreShopListener();
        bindWalletListener();
        setClickListeners();
        initWebView();
    }

    /**
     * Tapping the score strip runs the same score shop flow as the header and the list row.
     */
    public void setClickListeners() {
        scoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onScoreShopClick();
            }
        });

        mileageLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 84 is the page id that MENU_IDS pairs with the mileage rank label, so this opens
                // the same page as that list row.
                mNaviFragmentManager
                        .showFragment(84, null);
            }
        });
    }

    private void bindScoreShopListener() {
        // scoreShopLayout is only found in gravity mode, so in normal mode no listener is set and
        // the list row handles the tap.
        if(scoreShopLayout != null){
            scoreShopLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onScoreShopClick();
                }
            });
        }
    }

    private void bindWalletListener() {
        if(walletLayout != null) {
            walletLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged in, the wallet opens at once; otherwise only login starts, with no
                    // callback, so the user must tap again afterwards.
                    if (AccountManager.getInstance().isLogin()) {
                        BaiduWallet.getInstance().startWallet(mActivity);
                    }else{
                        LoginManager.getInstance().login(null);
                    }
                }
            });
        }
    }

    /**
     * Opens the score shop when a shop URL is cached; otherwise it marks the open as pending and
     * lets the 1000008 reply in handler finish it. Offline it shows a toast and leaves the pending
     * flag untouched.
     */
    protected void onScoreShopClick() {
        if (!NetworkUtils.isNetworkAvailable(BNaviModuleManager.getContext())) {
            TipTool.onCreateToastDialog(BNaviModuleManager.getContext(), R.string.travel_ref_network_exception);
            return;
        }

        // Set before the branches; only the path that opens the shop right away clears it here.
        pendingScoreShopOpen = true;

        if (AccountManager.getInstance().isLogin()) {
            String scoreShopUrl = ShareManager.getInstance().getScoreShopUrl();
            // With no cached URL the shop info is requested, and the handler opens the shop when a
            // usable link comes back while the flag is still set.
            if (TextUtils.isEmpty(scoreShopUrl)) {
                ShareManager.getInstance().requestScoreShopInfo(handler);
            } else {
                // The shop opens synchronously below, so no reply should open it a second time.
                pendingScoreShopOpen = false;
                String budss = AccountManager.getInstance().getBduss();
                // An empty BDUSS is sent as "-1", so the cookie always carries a value.
                if (TextUtils.isEmpty(budss)) {
                    budss = "-1";
                }

                // The BDUSS cookie is written and synced before page 290 opens, so the shop's web
                // page can be signed in.
                CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(mContext);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                cookieManager.setCookie("https://www.baidu.com", "BDUSS=" + budss + "; domain=baidu.com; path=/; secure");
                cookieSyncManager.sync();

                Bundle bundle = new Bundle();
                bundle.putString("url", scoreShopUrl);
                mNaviFragmentManager.showFragment(290, bundle);
            }
        } else {
            // Login runs with the pending flag still set; a later score shop reply opens the shop
            // only if onResume or onPause has not cleared the flag meanwhile.
            LoginManager.getInstance().login(new LoginManager.LoginCallback() {
                @Override
                public void onLoginResult(boolean isLogin) {
                    LogUtil.e("UserCenter", "on login result = " + isLogin);
                    if (isLogin) {
                        syncUserData();
                        // Stores when the BDUSS was last checked, in milliseconds since the epoch,
                        // after a successful login.
                        BNSettingManager.setLastCheckBudssTime(System.currentTimeMillis());
                    }
                    loginCallbackDone = true;
                }
            });
        }
    }

    /**
     * Both observers are kept in fields so onDestroy can remove exactly these instances.
     */
    private void registerObservers() {
        // 注册登录状态变化的观察者
        loginObserver = new LoginManager.LoginCallback() {
            @Override
            public void onLoginResult(boolean isLogin) {
                // The favorite count can change with the account, so it is reread on every login
                // result, success or not.
                favoriteCount = ShareManager.getInstance().getFavoriteCount();

                // The redraw goes through handler, so notifyMenuChanged runs on the thread that
                // built the fragment, and only while the list is visible.
                if (menuListView != null && menuListView.getVisibility() == View.VISIBLE) {
                    handler.sendEmptyMessage(0);
                }

                if (isLogin) {
                    syncUserData();
                }
            }
        };
        LoginManager.getInstance().registerLoginObserver(loginObserver);

        // 注册离线数据更新的观察者
        offlineDataObserver = new BNOfflineDataObserver() {

            @Override
            public void update(BNSubject o, int Type, int event, Object arg) {
                // Only type 2 with event 267 rereads the offline update flag; every other offline
                // data event is ignored.
                if (Type == 2
                        && event == 267) {
                    hasUpdate = ShareManager.getInstance().hasOfflineUpdate();
                    if (menuListView != null && menuListView.getVisibility() == View.VISIBLE) {
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        };
        BNOfflineDataManager.getInstance().addObserver(offlineDataObserver);
    }

    /**
     * The left button goes back and the right one opens page 260; each records its own statistic
     * event first.
     */
    protected void initTitleBar() {
        View.OnClickListener titleLeftBtnListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticManager.onEvent(mContext,
                        "410217", "410217");
                // A null bundle is passed, so the previous page receives no result.
                mNaviFragmentManager.back((Bundle) null);
            }
        };

        View.OnClickListener titleRightBtnListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticManager.onEvent(mContext,
                        "410220", "410220");
                mNaviFragmentManager.showFragment(
                        260, null);
            }
        };

        titleBar.setRightButtonBackground(ResourceUtils.getDrawable(R.drawable.setting_titlebar_selector));
        titleBar.setLeftOnClickedListener(titleLeftBtnListener);
        titleBar.setRightOnClickedListener(titleRightBtnListener);
    }

    private void initPlaceholder() {
    }

    /**
     * 功能:初始化菜单列表视图。
     */
    protected void initMenuList() {
        // List positions count the header as 0. In normal mode position 1 is score shop and 2 is
        // wallet; the rest are shifted to MENU_IDS indices. In gravity mode position p maps to
        // index p - 1.
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!OrientationHelper.isGravityMode()) { //普通竖屏
                    if (position == 1) {
                        onScoreShopClick();
                        return;
                    } else if (position == 2) {
                        if (AccountManager.getInstance().isLogin()) {
                            BaiduWallet.getInstance().startWallet(mActivity);
                        } else {
                            LoginManager.getInstance().login(null);
                        }
                        return;
                    }
                    // Normal mode example: position 3 becomes 1, index 0; position 6 becomes 4,
                    // then 5 by the skip, index 4, so MENU_IDS[3] is never reached; position 10
                    // becomes 9, index 8.
                    position -= 2;
                    if (position >= 4) {
                        position += 1;
                    }
                }
                // Filters the header (0, or -2 after the normal mode shift) and any position past
                // MENU_IDS, so a click there does nothing.
                if (position >= 1 && position <= MENU_IDS.length) {

                    int index = position - 1;

                    // The first tap on the voice entry hides its notify dot for good, in settings
                    // and in the field the adapter reads.
                    if (!voiceGuideShown && MENU_IDS[index] == 320) {
                        BNSettingManager.setVoiceGuideIsShow(true);
                        voiceGuideShown = true;
                    }

                    reportMenuClick(index);
                    mNaviFragmentManager.showFragment(MENU_IDS[index], null);
                }
            }
        };

        menuListView.setOnItemClickListener(onItemClickListener);
        // The header is added before setAdapter, which older ListView versions require, and it
        // takes list position 0, shifting every adapter row by one.
        menuListView.addHeaderView(scoreShopHeader);

        menuListView.setAdapter(menuAdapter);
    }

    private void initLoadingDialog() {
        // Reuses the activity's shared loading dialog; its text is set here and cancelling it does
        // nothing extra.
        loadingDialog = mActivity.getLoadingDialog();
        loadingDialog.setTipText(ResourceUtils
                .getString(R.string.fav_syncing));
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }

    @Override
    protected void onUpdateOrientation(int ort) {
    }

    @Override
    protected void onUpdateStyle(boolean isDay) {
        // Reapplies the divider, backgrounds and row styles from ResourceUtils for the current
        // style; notifyDataSetChanged makes applyItemStyle restyle each row.
        menuListView.setDivider(ResourceUtils.getDrawable(R.drawable.divide_list));
        menuListView.setDividerHeight(dividerHeight);
        menuListView.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.common_list_bg_selector));
        menuAdapter.notifyDataSetChanged();
        contentLayout.setBackgroundColor(ResourceUtils.getColor(R.color.common_list_bg_color));

        // The header views exist only in gravity mode; in normal mode they are null, so this guard
        // keeps the calls below from failing.
        if (OrientationHelper.isGravityMode()) { //重力横竖屏
            dividerTop.setBackgroundColor(ResourceUtils.getColor(R.color.bnav_usercenter_scoreshop_divider_bg));
            dividerBottom.setBackgroundColor(ResourceUtils.getColor(R.color.bnav_usercenter_scoreshop_divider_bg));
            scoreShopLayout.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.common_list_bg_selector));
            totalMileageText.setTextColor(ResourceUtils.getColor(R.color.bnav_rp_point_text_color));
            walletLayout.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.common_list_bg_selector));
            headerDivider.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.divide_list));
            scoreShopIcon.setImageDrawable(ResourceUtils.getDrawable(R.drawable.bnav_quickroute_btn_enter_fav));
            walletIcon.setImageDrawable(ResourceUtils.getDrawable(R.drawable.bnav_quickroute_btn_enter_fav));
        }
    }

    /**
     * Redraws the list, then sets the header texts and asks for fresh mileage; updateHeaderTexts
     * writes totalMileageText again after updateTotalMileage.
     */
    public void refreshAll() {
        notifyMenuChanged();
        updateTotalMileage();
        refreshMileageData();
        updateHeaderTexts();
    }

    // 更新导航列表
    public void notifyMenuChanged() {
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
    }

    public void updateTotalMileage() {
        if (totalMileageText != null) {
            String dis =ShareManager.getInstance().getTips();
            // The tip is shown only when logged in and not empty; otherwise the previous text
            // stays.
            if(dis != null && !TextUtils.isEmpty(dis) && AccountManager.getInstance().isLogin()){
                totalMileageText.setText(dis);
            }
        }
    }

    public void refreshMileageData() {
        ShareManager.getInstance().requestMileageData();
    }

    // 更新积分与里程文字
    public void updateHeaderTexts() {
        // Logged in and online, shows the stored mileage and score and asks for fresh values;
        // otherwise shows zero values and asks for the unsynced mileage, whose reply updates both
        // texts.
        int mileage;
        int score;
        String scoreValue;
        String mileageValue;
        String tips="";

        // Both network and login are needed; either one missing takes the zero branch.
        if (NetworkUtils.isNetworkAvailable(BNaviModuleManager.getContext()) && AccountManager.getInstance().isLogin()) {
            mileage = ShareManager.getInstance().getMileage();
            score = ShareManager.getInstance().getScore();
            mileageValue = ShareManager.getInstance().formatMileage(mileage);
            scoreValue = ShareManager.getInstance().formatScore(score);
            tips = ShareManager.getInstance().getTips();

            distanceText.setText(mileageValue);
            scoreText .setText(scoreValue);
            if (totalMileageText != null) {
                totalMileageText.setText(tips);
            }

            ShareManager.getInstance().requestUserPoint(handler);
            ShareManager.getInstance().requestScoreShopInfo(handler);

        }else{
            // The request goes out before the zeros are written, but its reply comes through
            // handler later, so the zeros show first.
            ShareManager.getInstance().requestUnsyncMileage(handler);
            score = 0;
            mileage = 0;
            scoreValue = ShareManager.getInstance().formatScore(score);
            mileageValue = ShareManager.getInstance().formatMileage(mileage);
            distanceText.setText(mileageValue);
            scoreText .setText(scoreValue);
            if (totalMileageText != null) {
                // tips is still "" here, so the header tip text is cleared.
                totalMileageText.setText(tips);
            }

        }
    }

    /**
     * Caches the row views of one list item; set as the row's tag so a recycled row skips its
     * findViewById calls.
     */
    public static class MenuItemHolder {
        public RelativeLayout itemLayout;
        public TextView titleText;
        public ImageView titleIcon;
        public TextView dataCount;
        public ImageView dataNotify;
        public ImageView enterIcon;
    }


    /**
     * Handles the replies to ShareManager requests and the redraw message 0; built without a
     * Looper, it runs on the thread that constructed the fragment, where view changes are allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Sent by the observers to redraw the list from the cached fields.
            case 0:
                notifyMenuChanged();
                break;

            // A failed cast or missing data falls back to the stored news count; the store and the
            // list change only when the count differs.
            case 1000001:
                try {
                    RspData rspData = (RspData) msg.obj;
                    newsCount = ((Integer) rspData.mData).intValue();
                } catch (Exception exception) {
                    newsCount = ShareManager.getInstance().getNewsCount();
                }
                if (newsCount != ShareManager.getInstance().getNewsCount()) {
                    ShareManager.getInstance().setNewsCount(newsCount);
                    notifyMenuChanged();
                }
                break;

            // Reads rank_week from the personal mileage map; null or an unchanged value leaves the
            // store and the list as they are.
            case -5:
                Map<String, Object> map = MileageRankManager.getInstance().getPersonalMileage();
                rankWeek = (String) map.get("rank_week");
                if (rankWeek != null && !rankWeek.equals(ShareManager.getInstance().getRankWeek())) {
                    ShareManager.getInstance().setRankWeek(rankWeek);
                    notifyMenuChanged();
                }
                break;

            // A point reply with arg1 0 and errno 0 stores the score and mileage and shows them
            // formatted.
            case 1000007:
                if (msg.arg1 == 0) {
                    RspData rspData = (RspData) msg.obj;
                    Bundle bundle = (Bundle) rspData.mData;
                    int errno = bundle.getInt("errno");
                    if (errno == 0) {
                        int point = bundle.getInt("point");
                        int mile = bundle.getInt("distance");
                        ShareManager.getInstance().setScore(point); // 更新本地积分
                        ShareManager.getInstance().setMileage(mile);

                        String scoreValue = ShareManager.getInstance().formatScore(point);
                        scoreText.setText(scoreValue);

                        String mileageValue = ShareManager.getInstance().formatMileage(mile);
                        distanceText.setText(mileageValue);
                    }
                }
                // The unsynced mileage request is made whatever the outcome, so the 1000010 reply
                // can add unsynced mileage to the shown total.
                ShareManager.getInstance().requestUnsyncMileage(handler);
                break;

            // A score shop reply: with open 1 and a link, the link and tips are stored and a
            // pending open completes; otherwise a pending open only gets a toast. Failures leave
            // the pending flag set.
            case 1000008:
                if (msg.arg1 == 0) {
                    RspData rspData = (RspData) msg.obj;
                    Bundle bundle = (Bundle) rspData.mData;
                    int errno = bundle.getInt("errno");
                    if (errno == 0) {
                        String url = bundle.getString("link");
                        String tips = bundle.getString("tips");
                        int open = bundle.getInt("open");
                        if (open == 1 && !StringUtils.isEmpty(url)) {
                            ShareManager.getInstance().setScoreShopUrl(url);
                            ShareManager.getInstance().setScoreShopTips(tips);
                            if (totalMileageText != null) {
                                totalMileageText.setText(tips);
                            }
                            // The flag is cleared before showing the page, so a second reply does
                            // not open the shop again.
                            if (pendingScoreShopOpen) {
                                pendingScoreShopOpen = false;
                                if (mShowBundle == null) {
                                    mShowBundle = new Bundle();
                                }
                                mShowBundle.putString("url", url);
                                mNaviFragmentManager.showFragment(290, mShowBundle);
                            }
                            // This break leaves the switch, the same as the one at the end of the
                            // case.
                            break;
                        } else {
                            if (pendingScoreShopOpen) {
                                TipTool.onCreateToastDialog(mContext, R.string.score_shop_close_tips);
                            }
                        }
                    } else {
                        if (pendingScoreShopOpen) {
                            TipTool.onCreateToastDialog(mContext, R.string.score_shop_enter_fail);
                        }
                    }
                }
                break;

            // Sums the unsynced mileage list. Online and logged in, it adds the stored mileage, so
            // 1200 stored plus 300 unsynced shows as 1500; logged out or offline, only the
            // unsynced sum is shown with a score of "0分".
            case 1000010:
                if (msg.arg1 == 0) {

                    RspData rspData = (RspData) msg.obj;
                    ArrayList<MileageInfo> unsyncMileageList = (ArrayList<MileageInfo>) rspData.mData;

                    if (NetworkUtils.isNetworkAvailable(BNaviModuleManager.getContext())) {
                        int unsyncMileage = ShareManager.getInstance().getTotalMileage(unsyncMileageList);
                        if (AccountManager.getInstance().isLogin()) {
                            int totalMileage = ShareManager.getInstance().getMileage() + unsyncMileage;
                            String disString = ShareManager.getInstance().formatMileage(totalMileage);
                            distanceText.setText(disString);
                        } else {
                            scoreText.setText("0分");
                            String disString = ShareManager.getInstance().formatMileage(unsyncMileage);
                            distanceText.setText(disString);
                        }

                        // Points are asked for the unsynced trips only when there are any, with
                        // replies going back to this handler.
                        if (unsyncMileageList != null && unsyncMileageList.size() > 0) {
                            ShareManager.getInstance().requestUnsyncPoint(unsyncMileageList, this);
                        }

                    } else {
                        int unsyncMileage = ShareManager.getInstance().getTotalMileage(unsyncMileageList);
                        String dis = ShareManager.getInstance().formatMileage(unsyncMileage);
                        distanceText.setText(dis);
                        scoreText.setText("0分");
                    }

                }
                break;

            // Logged in, the point reply is added to the stored score, so 50 stored plus 8 shows
            // 58; logged out, only the reply's points show.
            case 1000009:
                if (msg.arg1 == 0) {
                    RspData rspData = (RspData) msg.obj;
                    Bundle bundle = (Bundle) rspData.mData;
                    int errno = bundle.getInt("errno");
                    if (errno == 0) {
                        int scorePoint = bundle.getInt("point");
                        if (AccountManager.getInstance().isLogin()) {
                            int totalPoint = scorePoint + ShareManager.getInstance().getScore();
                            String scoreValue = ShareManager.getInstance().formatScore(totalPoint);
                            scoreText.setText(scoreValue);
                        } else {
                            String scoreValue = ShareManager.getInstance().formatScore(scorePoint);
                            scoreText.setText(scoreValue);
                        }

                    }
                }
                break;

            default:
                break;
            }
        }
    };

    /**
     * Builds the menu rows; in normal mode rows 0 and 1 are score shop and wallet, and the other
     * rows come from the two arrays below, in gravity mode row p uses index p.
     */
    public class MenuAdapter extends BaseAdapter {

        protected LayoutInflater inflater;
        /**
         * One holder field shared by every bind; obtainItemView sets it for the row being bound,
         * and updateItemView and applyItemStyle read it, so that order must hold in getView.
         */
        protected MenuItemHolder holder;

        /**
         * Parallel to iconIds and to MENU_IDS; all three have nine entries and the same index must
         * mean the same entry.
         */
        private int[] labelIds = new int[] {
                R.string.offline_data,
                R.string.navi_voice,
                R.string.title_favorite,
                R.string.route_custom_title_name,
                R.string.ugc_manager_title,
                R.string.my_track,
                R.string.my_news,
                R.string.my_mileage_rank,
                R.string.feedback
        };

        protected int[] iconIds = new int[] {
                R.drawable.ic_mycenter_data_manager,
                R.drawable.ic_mycenter_navi_voice,
                R.drawable.ic_mycenter_favorite,
                R.drawable.ic_mycenter_subscribe,
                R.drawable.ic_mycenter_myugc,
                R.drawable.ic_mycenter_mytrack,
                R.drawable.ic_mycenter_news,
                R.drawable.ic_mycenter_mileage_rank,
                R.drawable.ic_mycenter_feedback
        };

        public MenuAdapter(Context context) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Normal mode adds one row, since the two extra rows, score shop and wallet, take the
            // place of the one skipped entry: 9 + 2 - 1 = 10 rows.
            int count = labelIds.length;
            if (!OrientationHelper.isGravityMode()) { //普通竖屏
                count++;
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Items are just their positions; the rows are driven by position alone.
            return Integer.valueOf(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * obtainItemView must come first because it points holder at this row's views.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = obtainItemView(convertView, position);
            updateItemView(position);
            applyItemStyle(view);
            return view;
        }

        /**
         * Inflates a row and tags it with a new holder when nothing can be recycled; otherwise
         * reuses the holder tagged on the recycled view.
         */
        protected View obtainItemView(View convertView, int position) {
            if (convertView == null) {
                // 如果没有convertView需先用inflater布局出来，再赋给holder(ViewHolder)
                convertView = inflater.inflate(R.layout.user_center_item_vertical, null);
                holder = new MenuItemHolder();
                bindItemViews(convertView);
                convertView.setTag(holder);
            } else {
                // 如果convertView存在就直接利用getTag()得到对应的holder(ViewHolder)
                holder = (MenuItemHolder) convertView.getTag();
            }
            return convertView;
        }

        protected void bindItemViews(View convertView) {
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            holder.titleIcon = (ImageView) convertView.findViewById(R.id.title_icon);
            holder.titleText = (TextView) convertView.findViewById(R.id.title_text);
            holder.dataCount = (TextView) convertView.findViewById(R.id.data_count);
            holder.dataNotify = (ImageView) convertView.findViewById(R.id.data_notify);
            holder.enterIcon = (ImageView) convertView.findViewById(R.id.enter_icon);
        }

        /**
         * Fills the row at this adapter position from the cached counts and flags. Both modes
         * cover the offline data, voice, favorite, track, news and mileage rank entries; the rest
         * get no badge.
         */
        protected void updateItemView(int position) {
            if (holder != null) {
                // Rows missing any needed view are left as they are; enterIcon is only used in
                // gravity mode.
                if (holder.titleIcon == null || holder.titleText == null || holder.dataCount == null || holder.dataNotify == null) {
                    return;
                }

                if (!OrientationHelper.isGravityMode()) { //处理普通竖屏
                    if (position == 0) {
                        holder.titleText.setText(R.string.score_shop);
                        holder.titleIcon.setImageResource(R.drawable.banv_carmode_usercenter_ic_score_shop);
                        holder.dataCount.setVisibility(View.GONE);
                    } else if (position == 1) {
                        holder.titleText.setText(R.string.my_wallet);
                        holder.titleIcon.setImageResource(R.drawable.carmode_my_wallet);
                        holder.dataCount.setVisibility(View.GONE);
                    } else {
                        // Rows from 2 on are moved back by 2, so row 2 is entry 0, row 4 is entry
                        // 2 and row 5 is 3, which the default branch turns into 4.
                        position -= 2;
                        holder.titleIcon.setImageResource(iconIds[position]);

                        switch (position) {
                            case 0:
                            case 1:
                            case 2:
                                holder.titleText.setText(labelIds[position]);
                                switch (position) {
                                    case 0:
                                        if (hasUpdate) {
                                            holder.dataCount.setText(ResourceUtils.getString(R.string.user_center_update));
                                            holder.dataCount.setTextSize(12);
                                            holder.dataCount.setTextColor(Color.WHITE);
                                            holder.dataCount.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.news_notify));
                                            holder.dataCount.setVisibility(View.VISIBLE);
                                        } else {
                                            holder.dataCount.setVisibility(View.GONE);
                                        }
                                        holder.dataNotify.setVisibility(View.GONE);
                                        break;

                                    case 1:
                                        holder.dataCount.setVisibility(View.GONE);
                                        if (!voiceGuideShown) {
                                            holder.dataNotify.setVisibility(View.VISIBLE);
                                        } else {
                                            holder.dataNotify.setVisibility(View.GONE);
                                        }
                                        break;

                                    case 2:
                                        if (favoriteCount > 0) {
                                            holder.dataCount.setText(String.valueOf(favoriteCount));
                                            holder.dataCount.setTextSize(14);
                                            holder.dataCount.setVisibility(View.VISIBLE);
                                            holder.dataCount.setBackgroundDrawable(null);
                                            holder.dataCount.setTextColor(ResourceUtils.getColor(R.color.common_list_second_text_color));
                                        } else {
                                            holder.dataCount.setVisibility(View.GONE);
                                        }
                                        holder.dataNotify.setVisibility(View.GONE);
                                        break;
                                }
                                break;

                            default:
                                // Skips entry 3: row 5 shows labelIds[4], and row 9 shows
                                // labelIds[8].
                                position += 1;
                                holder.titleText.setText(labelIds[position]);
                                switch (position) {
                                    case 4:
                                        holder.dataCount.setVisibility(View.GONE);
                                        holder.dataNotify.setVisibility(View.GONE);
                                        break;
                                    case 5:
                                        if (trackCount > 0) {
                                            holder.dataCount.setTextSize(14);
                                            holder.dataCount.setText(String.valueOf(trackCount));
                                            holder.dataCount.setVisibility(View.VISIBLE);
                                            holder.dataCount.setBackgroundDrawable(null);
                                            holder.dataCount.setTextColor(ResourceUtils.getColor(R.color.common_list_second_text_color));
                                        } else {
                                            holder.dataCount.setVisibility(View.GONE);
                                        }
                                        holder.dataNotify.setVisibility(View.GONE);
                                        break;
                                    case 6:
                                        if (newsCount > 0) {
                                            // The padding spaces widen the text over the notify
                                            // background.
                                            holder.dataCount.setText("  " + String.valueOf(newsCount) + "  ");
                                            holder.dataCount.setTextSize(12);
                                            holder.dataCount.setTextColor(Color.WHITE);
                                            holder.dataCount.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.news_notify));
                                            holder.dataCount.setVisibility(View.VISIBLE);
                                            holder.dataCount.setTextColor(ResourceUtils.getColor(R.color.news_count_notify_color));
                                        } else {
                                            holder.dataCount.setVisibility(View.GONE);
                                        }
                                        holder.dataNotify.setVisibility(View.GONE);
                                        break;
                                    case 7:
                                        if (!TextUtils.isEmpty(rankWeek)) {
                                            // The value "10000" is drawn as "500+"; any other rank
                                            // is shown as is.
                                            holder.dataCount.setText(rankWeek.equals("10000") ? "500+" : rankWeek);
                                            holder.dataCount.setTextSize(14);
                                            holder.dataCount.setTextColor(ResourceUtils.getColor(R.color.bnav_user_center_color));
                                            holder.dataCount.setVisibility(View.VISIBLE);
                                            holder.dataCount.setBackgroundDrawable(null);
                                        } else {
                                            holder.dataCount.setVisibility(View.GONE);
                                        }
                                        holder.dataNotify.setVisibility(View.GONE);
                                        break;
                                    default:
                                        holder.dataCount.setVisibility(View.GONE);
                                        holder.dataNotify.setVisibility(View.GONE);
                                        break;
                                }
                                break;
                        }
                    }
                } else {//竖屏：原重力横屏样式
                    // Gravity mode: row p shows entry p, with row 0 using its own label text.
                    holder.enterIcon.setImageDrawable(ResourceUtils.getDrawable(R.drawable.bnav_quickroute_btn_enter_fav));
                    if (position == 0) {
                        holder.titleText.setText(ResourceUtils.getString(R.string.offline_data_new));
                    } else {
                        holder.titleText.setText(labelIds[position]);
                    }
                    holder.titleIcon.setImageResource(iconIds[position]);

                    // Entries 3 and 8 fall to default and show no badge.
                    switch (position) {
                        case 0:
                            if (hasUpdate) {
                                holder.dataCount.setText(ResourceUtils.getString(R.string.user_center_update));
                                holder.dataCount.setTextSize(12);
                                holder.dataCount.setTextColor(Color.WHITE);
                                holder.dataCount.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.news_notify));
                                holder.dataCount.setVisibility(View.VISIBLE);
                            } else {
                                holder.dataCount.setVisibility(View.GONE);
                            }
                            holder.dataNotify.setVisibility(View.GONE);
                            break;

                        case 1:
                            holder.dataCount.setVisibility(View.GONE);
                            if (!voiceGuideShown) {
                                holder.dataNotify.setVisibility(View.VISIBLE);
                            } else {
                                holder.dataNotify.setVisibility(View.GONE);
                            }
                            break;

                        case 2:
                            if (favoriteCount > 0) {
                                holder.dataCount.setText(String.valueOf(favoriteCount));
                                holder.dataCount.setTextSize(14);
                                holder.dataCount.setVisibility(View.VISIBLE);
                                holder.dataCount.setBackgroundDrawable(null);
                                holder.dataCount.setTextColor(ResourceUtils.getColor(R.color.common_list_second_text_color));
                            } else {
                                holder.dataCount.setVisibility(View.GONE);
                            }
                            holder.dataNotify.setVisibility(View.GONE);
                            break;

                        case 4:
                            holder.dataCount.setVisibility(View.GONE);
                            holder.dataNotify.setVisibility(View.GONE);
                            break;
                        case 5:
                            if (trackCount > 0) {
                                holder.dataCount.setTextSize(14);
                                holder.dataCount.setText(String.valueOf(trackCount));
                                holder.dataCount.setVisibility(View.VISIBLE);
                                holder.dataCount.setBackgroundDrawable(null);
                                holder.dataCount.setTextColor(ResourceUtils.getColor(R.color.common_list_second_text_color));
                            } else {
                                holder.dataCount.setVisibility(View.GONE);
                            }
                            holder.dataNotify.setVisibility(View.GONE);
                            break;
                        case 6:
                            if (newsCount > 0) {
                                holder.dataCount.setText("  " + String.valueOf(newsCount) + "  ");
                                holder.dataCount.setTextSize(12);
                                holder.dataCount.setTextColor(Color.WHITE);
                                holder.dataCount.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.news_notify));
                                holder.dataCount.setVisibility(View.VISIBLE);
                                holder.dataCount.setTextColor(ResourceUtils.getColor(R.color.news_count_notify_color));
                            } else {
                                holder.dataCount.setVisibility(View.GONE);
                            }
                            holder.dataNotify.setVisibility(View.GONE);
                            break;
                        case 7:
                            if (!TextUtils.isEmpty(rankWeek)) {
                                holder.dataCount.setText(rankWeek.equals("10000") ? "500+" : rankWeek);
                                holder.dataCount.setTextSize(14);
                                holder.dataCount.setTextColor(ResourceUtils.getColor(R.color.bnav_user_center_color));
                                holder.dataCount.setVisibility(View.VISIBLE);
                                holder.dataCount.setBackgroundDrawable(null);
                            } else {
                                holder.dataCount.setVisibility(View.GONE);
                            }
                            holder.dataNotify.setVisibility(View.GONE);
                            break;
                        default:
                            holder.dataCount.setVisibility(View.GONE);
                            holder.dataNotify.setVisibility(View.GONE);
                    }
                }

            }
        }

        /**
         * Restyles every bound row from ResourceUtils, so a recycled row takes the current colors
         * after onUpdateStyle; rows without itemLayout are left alone.
         */
        private void applyItemStyle(View convertView) {
            if (holder != null) {
                if (holder.itemLayout == null) {
                    return;
                }
                holder.titleText.setTextColor(ResourceUtils.getColor(R.color.common_list_main_text_color));
                convertView
                        .setBackgroundDrawable(ResourceUtils
                                .getDrawable(R.drawable.common_list_bg_selector));
            }
        }
    }

    /**
     * 功能:统计菜单的点击数。
     *
     * @param index
     */
    private void reportMenuClick(int index) {
        // index must be in 0 to 8, as the range check in initMenuList ensures; menu ids without a
        // case, such as 320 and 293, record nothing.
        int menuId = MENU_IDS[index];
        switch (menuId) {
            // 离线数据下载
            case 97:
                StatisticManager.onEvent(mContext,
                        "410221", "410221");
                break;

            // 我的收藏
            case 81:
                StatisticManager.onEvent(mContext,
                        "410222", "410222");
                break;

            // 我的UGC
            case 326:
                StatisticManager.onEvent(mContext,
                        "410223", "410223");
                break;

            // 轨迹管理
            case 83:
                StatisticManager.onEvent(mContext,
                        "410223", "410223");
                break;

            // 我的消息
            case 86:
                StatisticManager.onEvent(mContext,
                        "410224", "410224");
                break;

            // 里程排行榜
            case 84:
                StatisticManager.onEvent(mContext,
                        "410225", "410225");
                break;

            // 意见反馈
            case 262:
                StatisticManager.onEvent(mContext,
                        "410226", "410226");
                break;

            default:
                break;
        }
    }

    //重力横竖屏部分
    private TextView totalMileageText;
    /**
     * Header of the menu list, inflated in onCreateContentView and added in initMenuList; its
     * child views are only looked up in gravity mode.
     */
    private View scoreShopHeader;

    /** 顶部分割线*/
    private ImageView dividerTop;
    /** 顶部导航按钮*/
    private RelativeLayout scoreShopLayout;
    private RelativeLayout walletLayout;
    /** 钱包按钮文字*/
    private TextView walletText;
    /** 顶部积分导航图标*/
    private ImageView scoreShopIcon;
    private ImageView walletIcon;
    /** header与conent的分割线*/
    private View headerDivider;
    /** 底部分割线*/
    private ImageView dividerBottom;
    /**
     * Set by onScoreShopClick while the shop URL is still being fetched; the 1000008 reply opens
     * the shop only while it is true, and onResume and onPause clear it.
     */
    private boolean pendingScoreShopOpen = false;
    private boolean loginCallbackDone = false;

    // 语音引导是否已显示
    protected boolean voiceGuideShown = false;


}
