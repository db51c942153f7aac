/*
 * Builds a car-mode destination screen: a title bar with a read-only search field in the middle
 * and the current city on the right, above four tiles for home, company, favorites and history.
 * onCreateContentView inflates three layouts, places two of them in the title bar and looks up the
 * views. onInitView then attaches the click listeners, so the view fields must be filled before
 * listeners are bound. Home and company taps go to a RoutePlanDataManager created in onAttach.
 * That manager reports an unset address through the callback field, which offers a dialog leading
 * to the address setting. The other taps open other fragments through the fragment manager, and
 * onResume re-reads the city label.
 */
package com.baidu.navi.fragment.carmode;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.fragment.ContentFragment;
import com.baidu.navi.route.RoutePlanCallback;
import com.baidu.navi.route.RoutePlanDataManager;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navi.view.CommonDialog;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navi.view.MessageDialog;
import com.baidu.navisdk.model.GeoLocateModel;
import com.baidu.navisdk.ui.util.ForbidDaulClickUtils;
import com.baidu.navisdk.util.common.LogUtil;

public class CarModeQuickRoutePlanFragment extends ContentFragment {

    /**
     * Created in onAttach with this fragment's callback; the tile listeners and the dialog buttons
     * both call into it, so it must exist before any click is handled.
     */
    private RoutePlanDataManager routePlanManager;
    private ViewGroup rootView;
    private ImageView searchIcon;
    private TextView cityText;
    private ImageView cityExpandIcon;
    private CommonTitleBar titleBar;
    private View homeLayout;
    private View companyLayout;
    private View favoriteLayout;
    private View historyLayout;
    private RelativeLayout quickRpLayout;
    private View cityLayout;
    private EditText searchEditText;
    private RelativeLayout titleBarSearchLayout;

    /**
     * Receives results from routePlanManager. Each not-set handler shows a two-button dialog: the
     * first button reopens address setting on the same manager, with a different argument for home
     * and for company, and the second button only dismisses.
     */
    private RoutePlanCallback routePlanCallback = new RoutePlanCallback() {
        @Override
        public void onHomeNotSet() {
            // A dialog needs a live window, so nothing is shown once the activity is gone or
            // finishing.
            if (mActivity != null && !mActivity.isFinishing()) {
                new MessageDialog(mActivity)
                    .setTitleText(R.string.alert_notification)
                    .setMessage(R.string.select_node_home_notset)
                    .setFirstBtnText(R.string.alert_setting).highlightFirstBtnText()
                    .setOnFirstBtnClickListener(new CommonDialog.ButtonClickListener() {
                        @Override
                        public void onClick() {
                            // 进入 “家” 设置界面
                            routePlanManager.openAddressSetting(4);
                        }
                    })
                    .setSecondBtnText(R.string.alert_cancel).show();
            }
        }

        @Override
        public void onCompanyNotSet() {
            if (mActivity != null && !mActivity.isFinishing()) {
                new MessageDialog(mActivity)
                    .setTitleText(R.string.alert_notification)
                    .setMessage(R.string.select_node_comp_notset)
                    .setFirstBtnText(R.string.alert_setting).highlightFirstBtnText()
                    .setOnFirstBtnClickListener(new CommonDialog.ButtonClickListener() {
                        @Override
                        public void onClick() {
                            // 进入 “公司” 设置界面
                            routePlanManager.openAddressSetting(5);
                        }
                    })
                    .setSecondBtnText(R.string.alert_cancel).show();
            }
        }

        @Override
        public void onComplete() {

        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Built on each attach, so a re-attached fragment gets a manager bound to the current
        // activity and fragment manager.
        routePlanManager = new RoutePlanDataManager(mActivity, routePlanCallback,
                mNaviFragmentManager);
    }

    @Override
    protected void onUpdateOrientation(int style) {
    }

    @Override
    protected void onUpdateStyle(boolean isDayStyle) {
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        // 获取 我要去的 fragment
        rootView = (ViewGroup) inflater.inflate(R.layout.carmode_frag_quick_route_plan, null);
        // These two layouts become title bar content, and initViews reads views from both, so they
        // have to be inflated before initViews runs.
        cityLayout = inflater.inflate(R.layout.carmode_quick_rp_city_layout, null);
        titleBarSearchLayout = (RelativeLayout) inflater.inflate(R.layout.carmode_com_title_bar_edit, null);

        titleBar = (CommonTitleBar) rootView.findViewById(R.id.title_bar);
        // The right slot shows the city label; its click handler is attached later in
        // bindTitleBarListeners.
        titleBar.setRightContent(cityLayout);

        // initSearchBar needs titleBar and titleBarSearchLayout, which are set above, so the two
        // calls are independent of each other's results.
        initViews();
        initSearchBar();

        // 快速路线规划的 点击监听事件写在 bindListeners 方法中
        return rootView;
    }

    public void initViews() {
        searchIcon = (ImageView) titleBarSearchLayout.findViewById(R.id.iv_search_icon);
        cityText = (TextView) cityLayout.findViewById(R.id.city_text);
        cityExpandIcon = (ImageView) cityLayout.findViewById(R.id.ic_city_expand);
        cityExpandIcon.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.carmode_ic_list_eclipse_down));

        quickRpLayout = (RelativeLayout) rootView.findViewById(R.id.quick_rp_layout);
        quickRpLayout.setBackgroundColor(ResourceUtils.getColor(R.color.carmode_common_bg));
        homeLayout = rootView.findViewById(R.id.home_layout);
        companyLayout = rootView.findViewById(R.id.company_layout);
        favoriteLayout = rootView.findViewById(R.id.favorite_layout);
        historyLayout = rootView.findViewById(R.id.history_layout);
    }

    @Override
    protected void onInitView() {
        // Listeners are bound here rather than in onCreateContentView; bindListeners depends on
        // initViews having already filled the tile fields.
        bindListeners();
    }

    // 快速路线规划 点击回调, 仅仅绑定监听
    public void bindListeners() {
        // 去"家"
        if (homeLayout != null) {
            // Each tile is wrapped in a null check, so a layout without that tile simply gets no
            // listener.
            homeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A second tap shortly after the first is dropped, so one tap does not start
                    // two route plans or push a screen twice.
                    if (!ForbidDaulClickUtils.isFastDoubleClick()) {
                        // 发起"家"算路
                        routePlanManager.routeToHome();
                    }
                }
            });
        }

        // 去"公司"
        if (companyLayout != null) {
            companyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ForbidDaulClickUtils.isFastDoubleClick()) {
                        // 发起"公司"算路或设置
                        routePlanManager.routeToCompany();
                    }
                }
            });
        }

        // 去"我的收藏"
        if (favoriteLayout != null) {
            favoriteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ForbidDaulClickUtils.isFastDoubleClick()) {
                        // The favorites tile logs a statistics event, then opens another fragment
                        // with a bundle that tells it which screen it was opened from.
                        StatisticManager.onEvent(mContext, "410039", "410039");
                        // 进入 我的收藏
                        Bundle bundle = new Bundle();
                        bundle.putInt("from_Fragment", 49);
                        mNaviFragmentManager.showFragment(88, bundle);
                    }
                }
            });
        }

        // 去"历史记录"
        if (historyLayout != null) {
            historyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ForbidDaulClickUtils.isFastDoubleClick()) {
                        // 进入 历史记录
                        Bundle bundle = new Bundle();
                        // The favorites and history tiles pass the same from_Fragment value, so
                        // both target screens see the same origin.
                        bundle.putInt("from_Fragment", 49);
                        mNaviFragmentManager.showFragment(304, bundle);
                    }
                }
            });
        }

        // Title bar listeners are bound at the end, so the back and city buttons only respond
        // after onInitView.
        bindTitleBarListeners();
    }

    private void initSearchBar() {
        searchEditText = (EditText) titleBarSearchLayout.findViewById(R.id.et_search);
        // Not focusable, so a tap does not raise the keyboard here; the click listener below opens
        // the search screen instead.
        searchEditText.setFocusable(false);
        titleBar.setMiddleContent(titleBarSearchLayout);
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The incoming_type value equals the id of the fragment being shown.
                bundle.putInt("incoming_type", 34);
                mNaviFragmentManager.showFragment(34, bundle);

                StatisticManager.onEvent(mContext, "410029", "410029");
            }
        });
    }

    private void bindTitleBarListeners() {
        titleBar.setLeftOnClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back with no result bundle.
                mNaviFragmentManager.back((Bundle) null);
            }
        });
        titleBar.setRightOnClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticManager.onEvent(mContext, "410030", "410030");
                LogUtil.e("DEBUG", "@移动统计 @我要去-城市选择");
                // The city area logs an event, then opens the city selection screen without
                // arguments.
                mNaviFragmentManager.showFragment(36, null);
            }
        });
    }

    /**
     * Reads the located city from the GeoLocateModel singleton; it is called from onResume, so the
     * label is refreshed each time the screen comes back to the foreground.
     */
    private void updateCityName() {
        String districtName = GeoLocateModel.getInstance().getCurCityName();
        cityText.setText(districtName);
    }

    @Override
    public void onResume() {
        super.onResume();

        // 刷新 cityName
        updateCityName();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
