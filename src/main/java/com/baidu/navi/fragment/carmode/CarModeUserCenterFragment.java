/*
 * Car-mode version of the user center, showing the base class's menu as a grid. Cells 0 and 1 are
 * handled directly: the score shop, and the wallet, which asks for login first when the user is
 * logged out. Every later cell maps through menuCodes to a fragment type opened via the fragment
 * manager, and some cells also log a statistics event. GridAdapter reuses the base MenuAdapter
 * with car-mode icons, a fixed cell height, and divider lines switched per cell from
 * lineVisibility.
 */
package com.baidu.navi.fragment.carmode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.baidu.navi.R;
import com.baidu.navi.fragment.UserCenterFragment;
import com.baidu.navi.util.AccountManager;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navi.util.LoginManager;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.wallet.api.BaiduWallet;

/**
 * 我的中心
 */
public class CarModeUserCenterFragment extends UserCenterFragment {

    // 各菜单项对应的页面类型
    protected static final int[] menuCodes = new int[] {
            97,
            320,
            81,
            326,
            83,
            86,
            84,
            262
    };

    private GridView gridView;

    private GridAdapter gridAdapter;

    /**
     * Order is left, top, bottom, right; the columns of lineVisibility follow this order.
     */
    private static final int[] lineIds = new int[] { R.id.line_left, R.id.line_top,
            R.id.line_bottom, R.id.line_right };

    /**
     * One row per grid position, from 0 to 5. Row 1, {true, false, true, true}, shows the left,
     * bottom and right lines and hides the top one. Positions from 6 on are not touched by
     * updateLineVisibility.
     */
    private static final boolean[][] lineVisibility = new boolean[][] { { false, false, true, true },
        { true, false, true, true }, { true, false, true, false }, { false, true, false, true },
        { true, true, false, true }, { true, true, false, false } };

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        contentLayout = (LinearLayout) inflater.inflate(R.layout.carmode_frag_user_center, null);

        // Created before findViews. notifyMenuChanged checks it for null because it can run before
        // this point.
        gridAdapter = new GridAdapter(mContext);

        findViews();
        return contentLayout;
    }

    @Override
    protected void findViews() {
        super.findViews();
        // super.findViews binds the base class's views first.
        gridView = (GridView) contentLayout.findViewById(R.id.user_center_grid_view);
    }

    /**
     * 初始化我的中心条目列表
     */
    @Override
    protected void initMenuList() {
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 have no menuCodes entry, so both return before the index
                // shift.
                if (position == 0) {
                    // score shop, as the cell is labelled
                    onScoreShopClick();
                    return;
                } else if (position == 1) {
                    // 百度钱包
                    if (LoginManager.getInstance().isLogin()) {
                        BaiduWallet.getInstance().startWallet(mActivity);
                    } else {
                        AccountManager.getInstance().login(null);
                    }
                    return;
                }

                // Shifts the position into menuCodes range. For example, position 2 becomes index
                // 0, which is code 97.
                position -= 2;
                reportMenuClick(position);
                // The first time the 320 entry is opened, the voice-guide setting is stored and
                // the flag set, so this happens only once.
                if (!voiceGuideShown && menuCodes[position] == 320) {
                    BNSettingManager.setVoiceGuideIsShow(true);
                    voiceGuideShown = true;
                }
                mNaviFragmentManager.showFragment(menuCodes[position], null);
            }
        };
        gridView.setOnItemClickListener(listener);
        gridView.setAdapter(gridAdapter);
    }

    /**
     * 初始化标题栏
     */
    @Override
    protected void initTitleBar() {
        View.OnClickListener titleRightBtnListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticManager.onEvent(mContext, "410220", "410220");
                mNaviFragmentManager.showFragment(260, null);
            }
        };

        // The left button is hidden; the right button logs an event and opens fragment type 260.
        titleBar.setLeftButtonVisible(false);
        titleBar.setRightButtonBackground(ResourceUtils
                .getDrawable(R.drawable.carmode_setting_titlebar_selector));
        titleBar.setRightOnClickedListener(titleRightBtnListener);
    }

    @Override
    protected void onUpdateOrientation(int mOrientation) {

    }

    @Override
    protected void onUpdateStyle(boolean mIsDay) {
        // A day/night change redraws the cells.
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyMenuChanged() {
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
    }

    private void reportMenuClick(int position) {
        // Only six codes log an event; 320 and 326 fall to default.
        int menu = menuCodes[position];
        switch (menu) {
            case 97:
                StatisticManager.onEvent(mContext, "410221", "410221");
                break;

            case 86:
                StatisticManager.onEvent(mContext, "410224", "410224");
                break;

            case 83:
                StatisticManager.onEvent(mContext, "410223", "410223");
                break;

            case 81:
                StatisticManager.onEvent(mContext, "410222", "410222");
                break;

            case 84:
                StatisticManager.onEvent(mContext, "410225", "410225");
                break;

            case 262:
                StatisticManager.onEvent(mContext, "410226", "410226");
                break;

            default:
                break;
        }
    }

    protected class GridAdapter extends UserCenterFragment.MenuAdapter {

        public GridAdapter(Context context) {
            super(context);
            // Replaces the base class's icon array, one icon per menu cell.
            iconIds = new int[] { R.drawable.carmode_ic_mycenter_data_manager,
                    R.drawable.carmode_ic_mycenter_voice, R.drawable.bnav_car_mode_poi_detail_ic_favorite,
                    R.drawable.carmode_ic_mycenter_ugc, R.drawable.carmode_ic_mycenter_mytrack,
                    R.drawable.carmode_ic_mycenter_news, R.drawable.carmode_ic_mycenter_mileage_rank,
                    R.drawable.carmode_ic_mycenter_feedback };
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View resultView = null;
            // obtainItemView sets the shared holder field that updateItemView then reads, so the
            // two calls must stay in this order.
            resultView = obtainItemView(convertView, position);
            updateItemView(position);
            return resultView;
        }

        @Override
        protected View obtainItemView(View convertView, int position) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.carmode_user_center_item, null);
                // Cell height is (screen width − status bar height) / 4. For example, (1280 − 40)
                // / 4 = 310 px.
                int height = (ScreenUtil.getInstance().getWidthPixels()
                        - ScreenUtil.getInstance().getStatusBarHeight()) / 4;
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, height);
                convertView.setLayoutParams(params);
                // A GridHolder must be in holder before bindItemViews runs, because bindItemViews
                // casts holder to GridHolder.
                holder = new GridHolder();
                bindItemViews(convertView);
                convertView.setTag(holder);
            } else {
                holder = (UserCenterFragment.MenuItemHolder) convertView.getTag();
            }
            return convertView;
        }

        @Override
        protected void bindItemViews(View convertView) {
            super.bindItemViews(convertView);
            GridHolder gridHolder = (GridHolder) holder;
            for (int i = 0; i < lineIds.length; i++) {
                gridHolder.lineViews[i] = convertView.findViewById(lineIds[i]);
            }
        }

        @Override
        protected void updateItemView(int position) {
            super.updateItemView(position);
            updateLineVisibility(position);
        }

        private void updateLineVisibility(int position) {
            // Positions beyond the table, and null line views, are left as they are.
            if (position < lineVisibility.length) {
                boolean[] visibilities = lineVisibility[position];

                GridHolder gridHolder = (GridHolder) holder;

                for (int i = 0; i < gridHolder.lineViews.length; i++) {
                    if (gridHolder.lineViews[i] != null && i < visibilities.length) {
                        gridHolder.lineViews[i].setVisibility(
                                visibilities[i] ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            }
        }

    }

    public static class GridHolder extends UserCenterFragment.MenuItemHolder {
        /**
         * Sized from lineIds, so index i here matches lineIds[i] and column i of lineVisibility.
         */
        public View[] lineViews = new View[lineIds.length];
    }
}
