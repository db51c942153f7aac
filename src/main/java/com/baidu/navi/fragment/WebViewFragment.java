/*
 * Shows a web page whose URL, title and flags come from mShowBundle, and adds a share action.
 * onCreateContentView reads the bundle and derives shareUrl; onInitView then sets the title and
 * loads the page. A share needs a short URL: without one, the share callback shows a loading
 * dialog, requests it and sets waitingForShortUrl, and the handler finishes the share when the
 * reply arrives. The listener, handler and dialog cancel path share url, shortUrl, shareDialog and
 * waitingForShortUrl. Pause, resume, destroy and back presses are passed on to the embedded web
 * view.
 */
package com.baidu.navi.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.route.UserCenterMsgManager;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.util.ShareDialog;
import com.baidu.navi.view.WebViewBase;
import com.baidu.navi.view.LoadingDialog;
import com.baidu.navisdk.util.common.StringUtils;
import com.baidu.navisdk.util.common.WebviewUtils;

/**
 * 执行外部URL链接或Html资源的公共Fragment，例如资讯中心、关于系统等
 */
public class WebViewFragment extends ContentFragment {

    private String title;
    private String url;
    private String uid;
    private String shortUrl;
    private String shareUrl;
    /** 营销活动,是否有营销活动 */
    private boolean marketActive = false;
    /** 等待产生短url */
    private boolean waitingForShortUrl = false;
    private ShareDialog shareDialog = null;
    private WebViewBase webView;
    private ViewGroup contentView;
    private View titleBarView;
    private LoadingDialog loadingDialog = null;



    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        // A value of 1 turns carlife mode on and any other value turns it off; without the key the
        // field keeps its default of false.
        if (mShowBundle.containsKey("carlife")) {
            carlifeMode = mShowBundle.getInt("carlife") == 1 ? true : false;
        }
        contentView = (ViewGroup) inflater.inflate(
                R.layout.about_web_view, null);

        webView = (WebViewBase) contentView.findViewById(R.id.web_view_base);

        // In carlife mode the web view takes its title from the page and lets JavaScript handle
        // back; otherwise both flags are cleared.
        if (carlifeMode) {
            webView.setH5TitleFlag(true);
            webView.setJSBackFlag(true);
        } else {
            webView.setH5TitleFlag(false);
            webView.setJSBackFlag(false);
        }
        titleBarView = inflater.inflate(R.layout.navi_news_title_content, null);

        if (mShowBundle != null) {
            if (mShowBundle.containsKey("about_title_key")) {
                title = mShowBundle.getString("about_title_key");
            }
            if (mShowBundle.containsKey("about_url_key")) {
                url = mShowBundle.getString("about_url_key");
                if (!StringUtils.isEmpty(url)) {
                    // The suffix is appended as is, so for url "page?id=5" shareUrl becomes
                    // "page?id=5&origin=share"; with an empty url shareUrl stays null.
                    shareUrl = url + "&origin=share";
                }
            }
            if (mShowBundle.containsKey("about_uid_key")) {
                uid = mShowBundle.getString("about_uid_key");
                // An empty or null uid becomes "-1", so once this key is present uid is never
                // null, which makes setupTitleBar pick the news title.
                if (TextUtils.isEmpty(uid)) {
                    uid = "-1";
                }
                // Only uid "default" requests the short URL ahead of time; the handler caches the
                // reply but shares only when a tap is pending.
                if ("default".equals(uid)) {
                    // 主动获取短url
                    UserCenterMsgManager.getInstance().requestShortUrl(
                            handler, shareUrl);
                }
            }
            if (mShowBundle.containsKey("market_active_key")) {
                marketActive = mShowBundle.getBoolean("market_active_key");
            }
        }

        return contentView;
    }

    @Override
    protected void onInitView() {
        // The listener is attached here, before loadUrl starts the page.
        setupTitleBar();
        loadUrl();

    }

    private void setupTitleBar() {
        if (titleBarView != null) {
            TextView tv = (TextView) titleBarView
                    .findViewById(R.id.tv_title_bar_content);

            //资讯中心、关于中的分享传的都是title,使用uid来判断，uid为空的话就是关于
            if (uid != null) {
                tv.setText(ResourceUtils.getString(
                        R.string.news_detail_info_middle_text));
            } else {
                tv.setText(title);
            }

            // Whichever text was chosen is copied into the web view's middle content.
            webView.setMiddleContent(tv.getText());
        }
        webView.setWebViewEventListener(webViewListener);

        if (!"default".equals(uid)) {
            // 不设置分享
        }
    }

    private WebViewBase.WebViewEventListener webViewListener = new WebViewBase.WebViewEventListener() {
        @Override
        public void onShareError() {
            // With no url nothing happens; the first tap without a short URL waits for the
            // handler, and later taps reuse the cached shortUrl.
            if (url != null) {
                if (shortUrl == null) {
                    showLoadingDialog();
                    // 主动请求短链接
                    UserCenterMsgManager.getInstance().requestShortUrl(
                            handler, shareUrl);

                    waitingForShortUrl = true;
                } else {
                    // The dialog is created once and registered with the manager as its result
                    // handler, then reused for each later share.
                    if (shareDialog == null) {
                        shareDialog = new ShareDialog(mActivity, 8);
                        UserCenterMsgManager.getInstance().setResultHandler(
                                shareDialog);
                    }

                    shareDialog.share(buildShareBundle(shortUrl));
                }
            }
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Only this message code is handled; a payload that is not a String sets shortUrl to
            // "" rather than null, so later taps share directly without requesting again.
            case 1000012:
                dismissLoadingDialog();
                if (msg.obj instanceof String) {
                    shortUrl = (String) msg.obj;
                } else {
                    shortUrl = "";
                }
                // The share opens only if a tap is waiting; a reply to the early request made for
                // uid "default" is just cached.
                if (waitingForShortUrl) {
                    if (shareDialog == null) {
                        shareDialog = new ShareDialog(mActivity, 8);
                        UserCenterMsgManager.getInstance().setResultHandler(
                                shareDialog);
                    }

                    shareDialog.share(buildShareBundle(shortUrl));
                    waitingForShortUrl = false;
                }
                break;

            default:
                break;
            }
        }
    };

    private Bundle buildShareBundle(String shortUrl) {
        Bundle bundle = null;
        // Returns null when url is null; both callers only reach here after checking url.
        if (url != null) {

            String subject = "星途出行";

            String filepath = "";
            String content = "";
            bundle = new Bundle();
            bundle.putString("subject", subject);
            bundle.putString("filepath", filepath);
            bundle.putString("content", content);
            bundle.putString("title", title);
            bundle.putString("share_url", shareUrl);
            // The short link is left out only for null; an empty string from the handler is still
            // put in.
            if (shortUrl != null) {
                bundle.putString("share_short_url", shortUrl);
            }
        }
        return bundle;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadUrl() {
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onUpdateOrientation(int orientation) {

    }

    @Override
    protected void onUpdateStyle(boolean dayStyle) {
        webView.applyTheme();

    }

    private boolean carlifeMode = false;

    private void showLoadingDialog() {
        // A new dialog is built only when none is showing, so repeated taps don't stack dialogs.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialog(mActivity);
            loadingDialog.setTipText(
                    ResourceUtils.getString(R.string.share_short_url_loading))
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dismissLoadingDialog();
                            // Clearing the flag means a reply that arrives late only caches
                            // shortUrl and opens no share dialog.
                            waitingForShortUrl = false;
                            // 取消quest请求
                            UserCenterMsgManager.getInstance().cancelRequest(
                                    NewsCenterFragment.class.getSimpleName());

                        }
                    });
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            // Dropping the reference lets the next showLoadingDialog build a fresh dialog.
            loadingDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment's resume is passed on to the inner web view, and onPause passes on the
        // pause.
        WebviewUtils.resumeWebview(webView.getWebView());
    }

    @Override
    public void onPause() {
        super.onPause();
        WebviewUtils.pauseWebview(webView.getWebView());
    }

    @Override
    public void onDestroy() {
        // The inner web view is destroyed before the fragment's own teardown runs.
        if (webView.getWebView() != null) {
            webView.getWebView().destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // The web view's result is returned as is and tells the caller whether the back press was
        // consumed.
        return webView.handleBack();
    }

}
