/*
 * Exposes app functions to JavaScript running in a WebView. Page scripts fill the share fields and
 * then call doShare. They can also read the current location as raw GCJ-02 or converted BD-09
 * strings, read district and account data, start route planning, open the dialer or an external
 * link, and return to a home fragment. Static helpers decide whether a host is in the app's domain
 * list and whether a link leaves it. The account token is returned only after isTrustedPage
 * confirms an https page on those hosts, reading the view's URL on the UI thread.
 */
package com.baidu.navi.pluginframework.javascript;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navi.util.LoginManager;
import com.baidu.navi.route.UserCenterMsgManager;
import com.baidu.navi.fragment.RouteDetailFragment;
import com.baidu.navi.fragment.RoutePlanFragment;
import com.baidu.navi.fragment.WebViewFragment;
import com.baidu.navi.fragment.carmode.CarModeRoutePlanFragment;
import com.baidu.navi.util.AccountManager;
import com.baidu.navi.util.ShareDialog;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.GeoLocateModel;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class NaviJavascriptInterface {

    /**
     * Static, so each constructor call replaces the activity for every instance and for the static
     * phoneCall; until one instance is built, every method that uses it throws a
     * NullPointerException.
     */
    protected static NaviActivity mActivity;

    public NaviJavascriptInterface(NaviActivity activity) {
        mActivity = activity;
    }

    /** 应用自己网页的域名(含子域名): 只有其https页面能拿到bduss, 带本接口的页面只在页内打开这些域名的链接 */
    private static final String[] TRUSTED_HOSTS = {"navi.example", "mapsite.example", "service.example"};

    /** 挂着本接口的WebView */
    private WebView mWebView;

    /**
     * isTrustedPage reads the page URL from this view, so until it is set getCurrentUserBduss
     * returns null.
     */
    public void setWebView(WebView webView) {
        mWebView = webView;
    }

    /** Whether host is one of the app's own web hosts or a subdomain of one. */
    public static boolean isTrustedHost(String host) {
        if (host != null) {
            // Locale.US keeps lowercasing independent of the device language, so hosts compare the
            // same on every locale.
            host = host.toLowerCase(Locale.US);
            for (String trusted : TRUSTED_HOSTS) {
                // The leading dot lets subdomains match but not look-alike names: with
                // navi.example listed, m.navi.example matches and xnavi.example does not.
                if (host.equals(trusted) || host.endsWith("." + trusted)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whether url is a web link to a site other than the app's own and pageUrl's (the page the app
     * opened in the view): a view with this interface hands such a link to the browser.
     */
    public static boolean isExternalLink(String url, String pageUrl) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        return ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))
                && !isTrustedHost(host)
                && !(host != null && pageUrl != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost()));
    }

    /** Whether the view shows an https page of the app's own hosts; WebView is asked on the UI thread. */
    private boolean isTrustedPage() {
        // A final local lets the anonymous Callable capture the view; a null view means no page,
        // so the answer is false.
        final WebView webView = mWebView;
        if (webView == null) {
            return false;
        }
        // WebView methods must be called on the UI thread, while JavaScript interface calls arrive
        // on another thread, so the URL is read by a task posted there and get() blocks until it
        // has run; from the UI thread itself runOnUiThread runs the task at once, so get() does
        // not wait.
        FutureTask<String> pageUrl = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() {
                return webView.getUrl();
            }
        });
        mActivity.runOnUiThread(pageUrl);
        try {
            Uri page = Uri.parse(pageUrl.get());
            return "https".equalsIgnoreCase(page.getScheme()) && isTrustedHost(page.getHost());
        } catch (Exception e) {
            // Any failure while waiting for the URL or parsing it gives false, so no token is
            // handed out.
            return false;
        }
    }

    /**
     * Set by backToNavi when leaving one of four fragment classes; nothing in this class clears
     * it.
     */
    public static boolean carInfoChange = false;

    /*------------------------share------------------------*/
    /**
     * 是否有分享菜单
     */
    private boolean mIsExsitShare = false;

    @JavascriptInterface
    public boolean isExsitShare() {
        return mIsExsitShare;
    }

    @JavascriptInterface
    public synchronized void setIsExsitShare(boolean isExsitShare) {
        LogUtil.e("wywy", "setIsExsitShare=" + isExsitShare);
        mIsExsitShare = isExsitShare;
    }

    /**
     * Filled by the page's setters; doShare reads title, content and short URL, so the page sets
     * them before calling it. The four string fields start empty and mOpt starts null.
     */
    private String mShareTitle = "";
    private String mShareContent = "";
    private String mShareImg = "";
    private String mShareShortUrl = "";
    private String mOpt;

    @JavascriptInterface
    public String getShareTitle() {
        return mShareTitle;
    }

    @JavascriptInterface
    public void setShareTitle(String mShareTitle) {
        this.mShareTitle = mShareTitle;
    }

    @JavascriptInterface
    public String getShareContent() {
        return mShareContent;
    }

    @JavascriptInterface
    public void setShareContent(String mShareContent) {
        this.mShareContent = mShareContent;
    }

    @JavascriptInterface
    public String getShareImg() {
        return mShareImg;
    }

    @JavascriptInterface
    public void setShareImg(String mShareImg) {
        this.mShareImg = mShareImg;
    }

    @JavascriptInterface
    public String getShareShortUrl() {
        return mShareShortUrl;
    }

    @JavascriptInterface
    public void setShareShortUrl(String mShareShortUrl) {
        this.mShareShortUrl = mShareShortUrl;
    }

    @JavascriptInterface
    public String getOpt() {
        return mOpt;
    }

    @JavascriptInterface
    public void setOpt(String mOpt) {
        this.mOpt = mOpt;
    }

    private ShareDialog mShareTool;

    @JavascriptInterface
    public void doShare() {
        // The dialog is built on the first share and registered with UserCenterMsgManager as its
        // result handler; later calls reuse it.
        if (mShareTool == null) {
            mShareTool = new ShareDialog(mActivity, 8);
            UserCenterMsgManager.getInstance().setResultHandler(mShareTool);
        }

        String subject = "百度导航";
        String filepath = "";

        // ShareDialog.share receives these keys; subject is fixed and filepath is always empty
        // here.
        Bundle bundle = new Bundle();
        bundle.putString("subject", subject);
        bundle.putString("filepath", filepath);
        bundle.putString("content", mShareContent);
        bundle.putString("title", mShareTitle);
        bundle.putString("share_url", mShareShortUrl);
        TipTool.onCreateDebugToast(mActivity, mShareContent + " " + mShareTitle + " " + mShareShortUrl);
        mShareTool.share(bundle);
    }

    // 通过外部应用打开链接
    @JavascriptInterface
    public void loadURLByNavigator(String assignUrl) {
        // The system picks the receiving app by the URI's scheme. If no app can handle it,
        // startActivity throws ActivityNotFoundException.
        Intent i;
        i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(assignUrl);
        i.setData(content_url);
        mActivity.startActivity(i);
    }

    /*------------------------location------------------------*/

    @JavascriptInterface
    public String getCurrentLocationLatitude() {
        // Converts the last known fix from GCJ-02 to BD-09 and returns its latitude as a string;
        // null when there is no fix yet.
        String str = null;
        if (GeoLocateModel.getInstance().getLastLocation() == null) {
            return str;
        } else {
            Double dlt = GeoLocateModel.getInstance().getLastLocation().latitude;
            Double dln = GeoLocateModel.getInstance().getLastLocation().longitude;
            LocData mBD09LastLocation = new LocData();
            gcj02_to_bd09(dlt, dln, mBD09LastLocation);
            str = Double.valueOf(mBD09LastLocation.latitude).toString();
            return str;
        }
    }

    @JavascriptInterface
    public String getCurrentLocationLongtitude() {
        // Same conversion as the latitude getter, but returns the BD-09 longitude.
        String str = null;
        if (GeoLocateModel.getInstance().getLastLocation() == null) {
            return str;
        } else {
            Double dln = GeoLocateModel.getInstance().getLastLocation().longitude;
            Double dlt = GeoLocateModel.getInstance().getLastLocation().latitude;
            LocData mBD09LastLocation = new LocData();
            gcj02_to_bd09(dlt, dln, mBD09LastLocation);
            str = Double.valueOf(mBD09LastLocation.longitude).toString();
            return str;
        }
    }

    /**
     * 获取当前定位纬度
     */
    @JavascriptInterface
    public String getCurrentLocationLatitude(String coordType) {
        String str = null;
        // coordType must be non-null, since equals is called on it. gcj02ll returns the stored
        // value unconverted, bd09ll goes through the converting getter, and any other value
        // returns null.
        if (coordType.equals("gcj02ll")) {
            if (GeoLocateModel.getInstance().getLastLocation() != null) {
                Double dlt = GeoLocateModel.getInstance().getLastLocation().latitude;
                str = dlt.toString();
            }
        } else if (coordType.equals("bd09ll")) {
            str = getCurrentLocationLatitude();
        }

        return str;
    }

    /**
     * 获取当前定位经度
     */
    @JavascriptInterface
    public String getCurrentLocationLongtitude(String coordType) {
        String str = null;
        // Same dispatch as the latitude variant, returning longitudes.
        if (coordType.equals("gcj02ll")) {
            if (GeoLocateModel.getInstance().getLastLocation() != null) {
                Double dlt = GeoLocateModel.getInstance().getLastLocation().longitude;
                str = dlt.toString();
            }
        } else if (coordType.equals("bd09ll")) {
            str = getCurrentLocationLongtitude();
        }

        return str;
    }

    /**
     * 获取当前定位城市Id
     */
    @JavascriptInterface
    public int getCurrentLocationDistrictId() {
        // -1 means no district is known.
        return GeoLocateModel.getInstance().getCurrentDistrict() == null ? -1 : GeoLocateModel.getInstance()
                .getCurrentDistrict().mId;
    }

    /*------------------------personal center-------------------*/
    /**
     * 登录入口
     */
    @JavascriptInterface
    public void showLoginPage() {
        LoginManager.getInstance().login(null);
    }

    /**
     * 获取当前系统城市
     */
    @JavascriptInterface
    public String getCurrentCityName() {
        String currentCityName = null;
        DistrictInfo curDistrictInfo = GeoLocateModel.getInstance().getCurrentDistrict();
        if (curDistrictInfo != null) {
            currentCityName = curDistrictInfo.mName;
        }
        return currentCityName;
    }

    /**
     * 获取当前登录用户UID
     */
    @JavascriptInterface
    public String getCurrentUserUid() {
        String userUid = null;
        // The UID is read only while logged in; otherwise the result is null.
        if (AccountManager.getInstance().isLogin()) {
            userUid = AccountManager.getInstance().getUid();
        }
        return userUid;
    }

    /**
     * 获取当前登录用户bduss, 只给应用自己的https页面
     */
    @JavascriptInterface
    public String getCurrentUserBduss() {
        String userBduss = null;
        // Short-circuit && checks the page only when logged in, so logged-out calls never block on
        // the UI thread; the token goes only to https pages on listed hosts.
        if (AccountManager.getInstance().isLogin() && isTrustedPage()) {
            userBduss = AccountManager.getInstance().getBduss();
        }
        return userBduss;
    }

    /*------------------------coordinate tran------------------------*/
    private static double x_pi = Math.PI * 3000.0 / 180.0;

    /**
     * 火星坐标系 (GCJ-02) 转 百度坐标系 (BD-09)
     */
    public static void gcj02_to_bd09(double gg_lat, double gg_lon, LocData mBD09LastLocation) {
        // Treats the point as x=lon, y=lat, converts it to polar form, perturbs radius and angle
        // by small coordinate-dependent terms, then adds fixed offsets. For the origin, z=0 and
        // theta=0.000003, so the result is lat 0.006, lon 0.0065. Results go into the LocData
        // passed in, which must be non-null.
        double x = gg_lon, y = gg_lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        mBD09LastLocation.latitude = bd_lat;
        mBD09LastLocation.longitude = bd_lon;
    }

    /**
     * 百度坐标系 (BD-09) 转 火星坐标系 (GCJ-02)
     */
    public static void bd09_to_gcj02(double bd_lat, double bd_lon, LocData mGCJ02LastLocation) {
        // Applies the forward steps in reverse order: it removes the fixed offsets first, then
        // subtracts the perturbations. Input lat 0.006, lon 0.0065 gives x=y=0 and z=0, and
        // returns the origin, matching the forward example.
        double x = bd_lon - 0.0065, y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        double gg_lon = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        mGCJ02LastLocation.latitude = gg_lat;
        mGCJ02LastLocation.longitude = gg_lon;
    }

    /*------------------------route tools------------------------*/
    @JavascriptInterface
    public int getCityId() {
        // Same result as getCurrentLocationDistrictId: the district id, or -1.
        GeoLocateModel mGeoLocationModel = GeoLocateModel.getInstance();
        DistrictInfo district = mGeoLocationModel.getCurrentDistrict();
        return district == null ? -1 : district.mId;
    }

    /**
     * 算路
     *
     * @param longitude
     * @param latitude
     */
    @JavascriptInterface
    public void routePlan(double longitude, double latitude) {
        ArrayList<RoutePlanNode> nodes = new ArrayList<RoutePlanNode>();
        BNGeoLocateManager mBNGeoLocateManager = BNGeoLocateManager.getInstance();
        // Planning needs a valid current fix as the start node; without one the user sees a toast
        // and nothing is planned.
        if (mBNGeoLocateManager.isLocationValid()) {
            nodes.add(0, mBNGeoLocateManager.getCurLocationNode());
            GeoPoint startGp = new GeoPoint();
            // Degrees are scaled by 100000 and truncated toward zero by the int cast, so longitude
            // 116.5 becomes 11650000.
            startGp.setLatitudeE6((int) (latitude * 100000.0d));
            startGp.setLongitudeE6((int) (longitude * 100000.0d));
            RoutePlanNode endNode = new RoutePlanNode(startGp, 4, null, null);
            nodes.add(1, endNode);
            // The planner receives the start at index 0 and the destination at index 1.
            BNRoutePlaner.getInstance().setPointsToCalcRoute(nodes);
        } else {
            TipTool.onCreateToastDialog(mActivity, R.string.route_plan_toast_loc_invalid);
        }
    }

    /**
     * 一键拨打
     */
    @JavascriptInterface
    public static void phoneCall(String telNumber) {
        // ACTION_DIAL opens the dialer with the number filled in; the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telNumber));
        mActivity.startActivity(intent);
    }

    /**
     * 返回到导航首页
     */
    @JavascriptInterface
    public void backToNavi() {
        // The classes are compared exactly with ==, so a subclass of these fragments does not set
        // the flag. getCurrentFragment must return non-null here.
        if (mActivity.getNaviFragmentManager().getCurrentFragment().getClass() == WebViewFragment.class
                || mActivity.getNaviFragmentManager().getCurrentFragment().getClass() == RouteDetailFragment.class
                || mActivity.getNaviFragmentManager().getCurrentFragment().getClass() == RoutePlanFragment.class
                || mActivity.getNaviFragmentManager().getCurrentFragment().getClass() == CarModeRoutePlanFragment.class) {
            carInfoChange = true;

        }
        // The navigation back happens whether or not the flag was set.
        mActivity.getNaviFragmentManager().backTo(258, (Bundle) null);
    }
}
