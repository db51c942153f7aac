/*
 * Runs the home map screen: it inflates the home layout, keeps references to the bottom bar,
 * control panel, top bar and a news banner, and updates them for orientation, day or night style,
 * back presses and incoming messages. createRootView fills the view fields that the later
 * callbacks use, and onCreateContentView then registers a map state listener and handles a data
 * version mismatch. The shared handler carries both the delayed task and the user-center replies
 * into handleMessage, which updates the unread notice or stores newsItem and shows the banner. A
 * click on the banner later reads that stored newsItem.
 */
package com.baidu.navi.fragment;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.logic.news.AddressShortcutHelper;
import com.baidu.navi.logic.news.model.NewsItem;
import com.baidu.navi.pluginframework.logic.drawable.UrlDrawable;
import com.baidu.navi.route.DelayedTaskScheduler;
import com.baidu.navi.route.IntentHelper;
import com.baidu.navi.route.MapStateNotifier;
import com.baidu.navi.route.ShareManager;
import com.baidu.navi.route.UserCenterMsgManager;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.view.BasePanel;
import com.baidu.navi.view.MapHomeControlPanel;
import com.baidu.navi.view.HomeTopBarView;
import com.baidu.navisdk.logic.RspData;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.NativeCrashUtils;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.statistic.SettingStatItem;

/**
 * 首页面
 */
public class MapHomeFragment extends MapHomeBasicFragment {
    private View bottomLayout;
    private View leftBarButton;
    private View rightBarButton;
    private View controlPanelLayout;

    private HomeTopBarView topBar;

    private RelativeLayout newsLayout;
    private LinearLayout newsCloseLayout;
    private ImageView newsCloseButton;

    private LinearLayout newsContentLayout;
    private TextView newsContentText;

    /**
     * Holds the latest news from a message with code 1000004; stays null until one arrives or when
     * the cast fails, and the banner click then only hides the banner.
     */
    private NewsItem newsItem = null;

    /**
     * Both refresh and change go through refreshAddressState; reset is ignored. It is added to the
     * notifier in registerStateListener.
     */
    private MapStateNotifier.StateListener stateListener = new MapStateNotifier.StateListener() {

        @Override
        public void onStateRefresh() {
            refreshAddressState();
        }

        @Override
        public void onStateReset() {
            // only reset状态下，无需处理
        }

        @Override
        public void onStateChanged() {
            refreshAddressState();
        }
    };

    @Override
    protected BasePanel createPanel() {
        return createHomePanel();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        super.onCreateContentView(inflater);

        applyRequestedOrientation();

        registerStateListener();
        // The tip is shown once, then the flag is cleared so later home screens skip it.
        if (mActivity.isDataVersionMismatch()) {
            mActivity.showTipDialog(ResourceUtils.getString(R.string.data_ver_not_match_tips));
            mActivity.setDataVersionMismatch(false);
        }
        topBar.initMeasureViews();
        topBar.updateVoiceSpinner();
        // 检查上次nativecrash状态
        NativeCrashUtils.startCheckNativeCrash();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity.onHomeFragmentCreated();
        new SettingStatItem().onEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        topBar.onResume();
        // Both calls use the same handler; replies from requestHomeMessages arrive in
        // handleMessage below.
        DelayedTaskScheduler.getInstance().postDelayed(handler, 500L);
        UserCenterMsgManager.getInstance().requestHomeMessages(handler);
    }

    @Override
    public void onPause() {
        super.onPause();
        topBar.onPause();
    }

    @Override
    protected ViewGroup createRootView() {
        // Inflated without a parent, so the root is not attached here; the caller places it.
        rootView = (ViewGroup) LayoutInflater.from(mActivity).inflate(
                R.layout.frag_map_home, null);
        bottomLayout = rootView.findViewById(R.id.map_home_bottom_layout);
        leftBarButton = bottomLayout
                .findViewById(R.id.map_home_bottom_bar_left);
        rightBarButton = bottomLayout
                .findViewById(R.id.map_home_bottom_bar_right);
        controlPanelLayout = rootView
                .findViewById(R.id.layout_map_control_panel);

        // init topbar
        topBar = new HomeTopBarView(mActivity, rootView, mNaviFragmentManager);
        newsLayout = (RelativeLayout) rootView.findViewById(R.id.home_notify_news_layout);
        newsCloseLayout = (LinearLayout) rootView.findViewById(R.id.home_notify_news_close_layout);
        newsCloseButton = (ImageView) rootView.findViewById(R.id.home_notify_news_close_btn);

        newsContentLayout = (LinearLayout) rootView.findViewById(R.id.home_notify_content_layout);
        newsContentText = (TextView) rootView.findViewById(R.id.home_notify_content_text);

        // The banner is hidden first, so it disappears even when no item is stored or the network
        // is down. With a network, fragment 289 opens with the link and, when present, the title;
        // otherwise a toast is shown.
        newsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                newsLayout.setVisibility(View.GONE);

                if (newsItem == null) {
                    return;
                }

                String link = newsItem.link;
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    Bundle bundle = new Bundle();
                    if (newsItem.title != null) {
                        bundle.putString("about_title_key", newsItem.title);
                    }
                    bundle.putString("about_url_key", link);
                    mNaviFragmentManager.showFragment(289, bundle);
                } else {
                    TipTool.onCreateToastDialog(mContext, R.string.network_unconnected);
                }
            }
        });
        // The close area only hides the banner; newsItem is kept.
        newsCloseLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                newsLayout.setVisibility(View.GONE);
            }
        });
        return rootView;
    }

    protected MapHomeControlPanel createHomePanel() {
        return new MapHomeControlPanel(mActivity,
                rootView, mNaviFragmentManager);
    }

    @Override
    protected void onInitView() {

    }

    @Override
    protected void onLoadData() {
        super.onLoadData();
    }

    @Override
    protected void onUpdateOrientation(int orientation) {
        super.onUpdateOrientation(orientation);
        // Portrait hides the side buttons as GONE and stacks the panel above the bottom bar;
        // landscape uses INVISIBLE, so the buttons keep their space, and pins the panel to the
        // parent bottom. Fresh params each time drop the rule from the other orientation.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            leftBarButton.setVisibility(View.GONE);
            rightBarButton.setVisibility(View.GONE);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.FILL_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ABOVE, bottomLayout.getId());
            controlPanelLayout.setLayoutParams(params);
        } else {
            leftBarButton.setVisibility(View.INVISIBLE);
            rightBarButton.setVisibility(View.INVISIBLE);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.FILL_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            controlPanelLayout.setLayoutParams(params);
        }

        topBar.onOrientationChanged(orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onUpdateStyle(boolean isDay) {
        super.onUpdateStyle(isDay);
        topBar.setDayMode(isDay);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // topBar is set only in createRootView, so it may still be null here.
        if (topBar != null) {
            topBar.dismissPopup();
        }
    }

    private void applyRequestedOrientation() {
        IntentHelper helper = mActivity.getIntentHelper();
        if (helper != null) {
            // Without a helper the current orientation is left unchanged.
            mActivity.setRequestedOrientation(helper.getRequestedOrientation());
        }
    }

    @Override
    public boolean onBackPressed() {
        // Tries super, then popup dismissal, then the activity's own back handling, stopping at
        // the first that acts; the method returns true in every case, so the back event always
        // counts as consumed.
        boolean handled = super.onBackPressed();

        if (!handled && topBar != null && topBar.dismissPopup()) {
            handled = true;
        }

        if (!handled && mActivity != null) {
            mActivity.handleBackPressed();
        }

        return true;
    }

    /**
     * 注册状态监听
     */
    private void registerStateListener() {
        if (mapStateNotifier != null) {
            // The state is reset only when data versions match; the listener is added either way
            // whenever a notifier exists.
            if (!mActivity.isDataVersionMismatch()) {
                mapStateNotifier.resetState();
            }
            mapStateNotifier.addStateListener(stateListener);
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
        case 1000001:
            // A failed cast leaves the stored unread count as it was, and the notice is still
            // redrawn from ShareManager.
            try {
                RspData data = (RspData) msg.obj;
                int unReadCount = (Integer) data.mData;
                ShareManager.getInstance().setUnreadCount(unReadCount);
            } catch (Exception e) {
            }
            topBar.updateNotice(ShareManager.getInstance()
                    .getUnreadCount());
            break;

        case 1000006:
            // Redraws the notice from the stored count without reading msg.obj.
            topBar.updateNotice(ShareManager.getInstance()
                    .getUnreadCount());
            break;

        case 1000004:// 获得Notify Message
            // value : request code ; error , 0 表示成功
            if (msg.arg1 != 0) {
                break;
            }

            // 获取数据成功
            if (msg.obj == null) {
                // On an error code or a missing payload, newsItem keeps any earlier value and the
                // banner is not changed.
                break;
            }
            try {
                RspData data = (RspData) msg.obj;
                newsItem = (NewsItem) data.mData;
            } catch (Exception e) {
                // A wrong payload type clears newsItem so a stale item is not shown.
                newsItem = null;
            }

            if (newsItem == null) {
                break;
            }
            // The item's update time is stored before anything is drawn; the banner becomes
            // visible for both text and picture items.
            UserCenterMsgManager.getInstance().setLastUpdateTime(newsItem.lastUpdateTime.longValue());
            newsLayout.setVisibility(View.VISIBLE);
            // 显示文字内容
            String picLink = newsItem.picLink;
            // Only an exactly empty picLink selects text mode; a null picLink fails this test and
            // goes to the picture branch.
            if ("".equals(picLink)) {
                newsContentLayout.setVisibility(View.VISIBLE);
                newsContentText.setVisibility(View.VISIBLE);
                newsContentText.setText(newsItem.title);
                // View.setAlpha exists from API 11, so older devices show the text banner fully
                // opaque.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    newsLayout.setAlpha((float) 0.5);
                }
                newsLayout.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.home_notify_news_layout_background));
            } else {
                // Picture mode hides the text views and uses the drawable loaded from the item's
                // picture link as the whole banner background.
                newsContentLayout.setVisibility(View.GONE);
                newsContentText.setVisibility(View.GONE);
                final Drawable d = UrlDrawable.getDrawable(newsItem.picLink);
                newsLayout.setBackgroundDrawable(d);
            }
            break;

        default:
            break;
        }
    }

    /**
     * The top bar update is posted to the same handler that handleMessage uses, instead of running
     * inside the notifier's callback; it passes whether the address shortcut data is ready.
     */
    private void refreshAddressState() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                topBar.updateNotice(AddressShortcutHelper.getInstance().isDataReady());
            }
        });
    }
}
