package com.baidu.navi.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navi.fragment.ContentFragmentManager;
import com.baidu.navi.route.DelayedTaskScheduler;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.PreferenceHelper;

/**
 * 首页底部控制栏
 */
public class HomeBottomBar {
    protected View rootView;
    protected View bottomLayout;
    protected NaviActivity activity;
    protected ContentFragmentManager fragmentManager;

    // 布局
    protected LinearLayout iWantGoLayout;
    protected LinearLayout routeLayout;
    protected LinearLayout carLifeLayout;
    protected View userLayout;

    protected LinearLayout toolsLayout;
    protected LinearLayout meLayout;

    // 文字
    protected TextView iWantGoText;
    protected TextView routeText;
    protected TextView carLifeText;
    protected TextView userText;
    protected ImageView userNewsImage;

    /** Unread share messages and new offline data both light the user badge. */
    protected int unreadCount = 0;
    protected boolean newDataReady = false;

    /** 主界面测量视图的控制**/
    private View[] measureViews = new View[6];

    private boolean isSimpleMode = true;

    public HomeBottomBar(NaviActivity ac, View viewGroup,
            ContentFragmentManager fragManager) {
        activity = ac;
        fragmentManager = fragManager;

        // Read once here; every click handler and initMeasureViews branch on this cached value, so
        // a later mode change is not picked up.
        isSimpleMode = ContentFragmentManager.isSimpleMode();

        bindViews(viewGroup);
        bindClickListeners();
    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void setDayMode(boolean dayMode) {

    }

    public void onOrientationChanged(boolean portrait) {

    }

    public void updateNotice(int unreadCount) {
        this.unreadCount = unreadCount;
        refresh();
    }

    public void updateNotice(boolean newDataReady) {
        this.newDataReady = newDataReady;
        refresh();
    }

    public void refresh() {
        if (userNewsImage != null) {
            setUserNewsVisible(unreadCount > 0 || newDataReady);
        }
    }

    private void bindViews(View viewGroup) {

        rootView = viewGroup;
        bottomLayout = rootView.findViewById(R.id.layout_home_bottom);
        if (bottomLayout != null) {
            iWantGoLayout = (LinearLayout) bottomLayout
                    .findViewById(R.id.layout_home_iwantgo);
            routeLayout = (LinearLayout) bottomLayout
                    .findViewById(R.id.layout_home_route);
            carLifeLayout = (LinearLayout) bottomLayout
                    .findViewById(R.id.layout_home_carlife);
            userLayout = bottomLayout
                    .findViewById(R.id.layout_home_user);

            // The tools and me entries are bound only outside simple mode. In simple mode they
            // stay null, bindClickListeners skips them and they are not shown.
            if (!ContentFragmentManager.isSimpleMode()) {
                toolsLayout = (LinearLayout) bottomLayout
                        .findViewById(R.id.layout_home_tools);
                meLayout = (LinearLayout) bottomLayout
                        .findViewById(R.id.layout_home_me);
            } else {
                bottomLayout.findViewById(R.id.layout_home_tools).setVisibility(View.GONE);
                bottomLayout.findViewById(R.id.layout_home_me).setVisibility(View.GONE);
            }

            iWantGoText = (TextView) bottomLayout
                    .findViewById(R.id.text_home_iwantgo);
            routeText = (TextView) bottomLayout
                    .findViewById(R.id.text_home_route);
            carLifeText = (TextView) bottomLayout
                    .findViewById(R.id.text_home_carlife);
            userText = (TextView) bottomLayout
                    .findViewById(R.id.text_home_user);
            // Looked up from rootView rather than bottomLayout, but only when bottomLayout was
            // found. Otherwise it stays null.
            userNewsImage = (ImageView) rootView
                    .findViewById(R.id.img_user_news);
        }

        // Runs whether or not the bottom layout was found.
        initMeasureViews();
    }

    /**
     * Listeners are attached only to views that were found. A missing view silently gets no
     * handler.
     */
    private void bindClickListeners() {
        // 我想去
        if (iWantGoLayout != null) {
            iWantGoLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    StatisticManager.onEvent(activity, "410010", "410010");
                    updateMeasureLayout();
                    if (fragmentManager != null) {
                        fragmentManager.showFragment(49,
                                null);
                    }
                }
            });
        }

        // 路线
        if (routeLayout != null) {
            routeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isSimpleMode) {
                        StatisticManager.onEvent(activity, "410011",
                                "410011");
                        updateMeasureLayout();
                        if (fragmentManager != null) {
                            fragmentManager.showFragment(
                                    50, null);
                        }
                    } else {
                        // Outside simple mode the route entry sends no statistic event and opens
                        // fragment 17 instead of 50.
                        updateMeasureLayout();
                        if (fragmentManager != null) {
                            fragmentManager.showFragment(
                                    17,
                                    null);
                        }
                    }
                }
            });
        }
        // 车生活
        if (carLifeLayout != null) {
            carLifeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isSimpleMode) {
                        StatisticManager.onEvent(activity, "410012",
                                "410012");
                        // Until the scheduler reports it is initialized, the click only shows a
                        // toast and opens nothing. The statistic event above is still sent.
                        if (!DelayedTaskScheduler.getInstance().isInitialized()) {
                            TipTool.onCreateToastDialog(activity, "初始化启动中稍后重试");
                        } else {
                            updateMeasureLayout();
                            if (fragmentManager != null) {
                                fragmentManager
                                        .showFragment(769,
                                                null);
                            }
                        }
                    } else {
                        StatisticManager.onEvent(activity, "410012",
                                "410012");
                        if (!DelayedTaskScheduler.getInstance().isInitialized()) {
                            TipTool.onCreateToastDialog(activity, "初始化启动中稍后重试");
                        } else {
                            updateMeasureLayout();
                            if (fragmentManager != null) {
                                fragmentManager
                                        .showFragment(769,
                                                null);
                            }
                        }
                    }
                }
            });
        }
        // 首页 我的
        if (userLayout != null) {
            userLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each mode gives this entry a different target. In simple mode it opens
                    // fragment 82. Otherwise it sends the 410011 event and opens fragment 50, as
                    // the route entry does in simple mode.
                    if (isSimpleMode) {
                        StatisticManager.onEvent(activity, "410013",
                                "410013");
                        if (!DelayedTaskScheduler.getInstance().isInitialized()) {
                            TipTool.onCreateToastDialog(activity, "初始化启动中稍后重试");
                        } else {
                            updateMeasureLayout();
                            if (fragmentManager != null) {
                                // The unread-news flag is cleared only when the fragment is
                                // actually about to be shown, after the init check and the null
                                // check.
                                PreferenceHelper.getInstance(activity)
                                        .putBoolean(
                                                "sp_news_unread_home",
                                                false);
                                fragmentManager.showFragment(82,
                                        null);
                            }
                        }
                    } else {
                        StatisticManager.onEvent(activity, "410011",
                                "410011");
                        updateMeasureLayout();
                        if (fragmentManager != null) {
                            fragmentManager.showFragment(
                                    50, null);
                        }
                    }
                }
            });
        }

        if (toolsLayout != null) {
            toolsLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    updateMeasureLayout();
                    if (fragmentManager != null) {
                        fragmentManager.showFragment(305,
                                null);
                    }
                }
            });
        }
        // 我
        if (meLayout != null) {
            meLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    StatisticManager
                            .onEvent(activity, "410013", "410013");
                    updateMeasureLayout();
                    if (fragmentManager != null) {
                        fragmentManager.showFragment(82,
                                null);
                    }
                }
            });
        }

    }

    /**
     * Outside simple mode, the sliding menu animation is started before the handlers call
     * showFragment.
     */
    private void updateMeasureLayout() {
        if (!isSimpleMode) {
            activity.animateSlidingMenu(true, measureViews);
        }
    }

    /**
     * In simple mode the array stays all null; it is only passed on in non-simple mode, where
     * updateMeasureLayout uses it.
     */
    private void initMeasureViews() {
        if (!isSimpleMode) {
            // Slots 0 to 5 hold iwantgo, route, user, carlife, tools and me, filling all six
            // entries. These are looked up from rootView, so they are set even when
            // layout_home_bottom is absent.
            measureViews[0] = rootView.findViewById(R.id.measure_home_iwantgo);
            measureViews[1] = rootView.findViewById(R.id.measure_home_route);
            measureViews[2] = rootView.findViewById(R.id.measure_home_user);

            measureViews[3] = rootView.findViewById(R.id.measure_home_carlife);
            measureViews[4] = rootView.findViewById(R.id.measure_home_tools);
            measureViews[5] = rootView.findViewById(R.id.measure_home_me);
        }
    }

    /**
     * Acts only in simple mode. It assumes img_user_news was found in bindViews.
     */
    public void setUserNewsVisible(boolean flag) {
        if (isSimpleMode) {
            if (flag) {
                userNewsImage.setVisibility(View.VISIBLE);
            } else {
                userNewsImage.setVisibility(View.GONE);
            }
        }
    }
}
