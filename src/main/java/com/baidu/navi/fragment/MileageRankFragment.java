/*
 * Shows a mileage leaderboard with two swipeable pages, one for cumulative ranks and one for
 * weekly ranks, plus a header with the logged-in user's own mileage and rank. onCreateContentView
 * inflates the root layout and two copies of one page layout, and bindViews then looks up the
 * widgets. onInitView wires the title bar, tabs and list adapters, then asks MileageRankManager to
 * load data. The manager reports back through messageHandler, which copies the four result sets
 * from the manager into fields and calls refreshViews. A loading dialog covers the wait;
 * cancelling it clears dataReady, so later results stop reaching the lists, and the screen stays
 * locked to portrait while the view exists.
 */
package com.baidu.navi.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.route.MileageRankManager;
import com.baidu.navi.util.LoginManager;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.view.LoadingDialog;
import com.baidu.navi.view.MapTitleBar;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.ScreenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MileageRankFragment extends ContentFragment {

    private ViewGroup rootView;

    private MapTitleBar titleBar;

    private View userRankInfo;

    private View mileageHead;

    private TextView userNameView;

    private TextView totalMileageView;

    private TextView totalRankView;

    private TextView weekMileageView;

    private TextView weekRankView;

    private ViewPager viewPager;

    private View totalPage;

    private View weekPage;

    private ListView totalListView;

    private ListView weekListView;

    private TextView totalRankTitle;

    private TextView weekRankTitle;

    private List<View> pageViews;

    private List<String> tabTitles;

    // 是否刷新列表数据（取消加载后不再刷新）
    private boolean dataReady = false;

    /**
     * Holds the dialog only while it is showing; dismissLoadingDialog resets it to null so the
     * next showLoadingDialog builds a fresh one.
     */
    private LoadingDialog loadingDialog = null;

    private MileageListAdapter totalAdapter;

    private MileageListAdapter weekAdapter;

    /**
     * Leaderboard rows taken from MileageRankManager when a load message arrives; the list adapter
     * reads each map by the keys "user_name" and "user_mileage". The field stays null until the
     * first message, which keeps refreshLists from touching the adapters.
     */
    private List<Map<String, Object>> totalList;

    private List<Map<String, Object>> weekList;

    /**
     * The current user's own entry for the cumulative board, read by the keys "user_rank" and
     * "user_mileage" in updateUserRank.
     */
    private Map<String, Object> totalRankInfo;

    private Map<String, Object> weekRankInfo;

    private View viewPagerTitle;

    /**
     * Receives the outcome of MileageRankManager.loadRank. Codes -2 and -1 both reread all four
     * data sets from the manager, refresh the header and lists and close the dialog, so a failed
     * update still shows whatever the manager holds. Code -2 also shows a failure toast, and any
     * other code is ignored.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case -2: // 数据更新失败
                // 更新视图数据
                totalList = MileageRankManager.getInstance().getTotalRanks();
                weekList = MileageRankManager.getInstance().getWeekRanks();
                totalRankInfo = MileageRankManager.getInstance().getTotalPerson();
                weekRankInfo = MileageRankManager.getInstance().getWeekPerson();
                refreshViews();
                dismissLoadingDialog();
                TipTool.onCreateToastDialog(mContext, R.string.mileage_rank_update_fail);
                break;
            case -1: // 里程排行更新完成
                // 更新视图数据
                totalList = MileageRankManager.getInstance().getTotalRanks();
                weekList = MileageRankManager.getInstance().getWeekRanks();
                totalRankInfo = MileageRankManager.getInstance().getTotalPerson();
                weekRankInfo = MileageRankManager.getInstance().getWeekPerson();
                refreshViews();
                dismissLoadingDialog();
                break;
            default:
                break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback, as the
            // Handler.Callback contract defines.
            return false;
        }
    });

    private int pageState = 0;

    private int rankState = 0;

    private int tabState = 0;

    /**
     * One dip converted to pixels, computed once in onCreateContentView and reused as the divider
     * height of both lists in onUpdateStyle.
     */
    private int dividerHeight = 0;

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        /**
		 * 里程排行界面只支持竖屏
		 */
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        rootView = (ViewGroup) inflater.inflate(R.layout.frag_mileage_rank, null);
        // 两个TAB页面（累计排行、周排行）共用同一布局
        totalPage = inflater.inflate(R.layout.frag_mileage_rank_viewpager, null);
        weekPage = inflater.inflate(R.layout.frag_mileage_rank_viewpager, null);
        // Must run after both pages are inflated, because it looks up a list view inside each
        // page.
        bindViews();
        dividerHeight = ScreenUtil.getInstance().dip2px(1);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the portrait lock set in onCreateContentView and hands orientation back to the
        // user's setting.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    private void bindViews() {
        titleBar = (MapTitleBar) rootView.findViewById(R.id.title_bar);
        userRankInfo = rootView.findViewById(R.id.user_rank_info);

        mileageHead = rootView.findViewById(R.id.mileage_head);
        userNameView = (TextView) rootView.findViewById(R.id.tv_mileage_user_name);
        totalMileageView = (TextView) rootView.findViewById(R.id.tv_total_mileage);
        totalRankView = (TextView) rootView.findViewById(R.id.tv_total_mileage_rank);
        weekMileageView = (TextView) rootView.findViewById(R.id.tv_week_mileage);
        weekRankView = (TextView) rootView.findViewById(R.id.tv_week_mileage_rank);

        totalRankTitle = (TextView) rootView.findViewById(R.id.tv_total_rank_title);
        weekRankTitle = (TextView) rootView.findViewById(R.id.tv_week_rank_title);

        viewPager = (ViewPager) rootView.findViewById(R.id.mileage_rank_pager);

        // Both pages come from the same layout, so the same id is looked up in each page rather
        // than in rootView, giving two distinct lists.
        totalListView = (ListView) totalPage.findViewById(R.id.ls_frag_mileage_rank);
        weekListView = (ListView) weekPage.findViewById(R.id.ls_frag_mileage_rank);

        viewPagerTitle = rootView.findViewById(R.id.viewpager_title);
    }

    @Override
    protected void onInitView() {
        // Tabs and adapters must exist before loading starts, because refreshViews and the
        // handler's messages write into the adapters.
        setupTitleBar();
        setupTabs();
        setupListAdapters();
        // 更新数据
        MileageRankManager.getInstance().loadRank(mContext, messageHandler);
        // Set only after the load request is issued; cancelling the dialog turns it off again.
        dataReady = true;
        // The refreshViews call below runs with whatever the fields already hold; on a fresh
        // fragment the lists and rank maps are still null, so only the header's visibility and
        // user name change.
        showLoadingDialog();
        // 刷新视图数据
        refreshViews();

    }

    private void refreshViews() {
        updateUserRank();
        refreshLists();
    }

    /**
	 * 更新用户里程累计、周排行数据
	 * 
	 */
    private void updateUserRank() {
        // When no user is logged in, the whole header is hidden and the rank maps are not read.
        if (LoginManager.getInstance().isLogin()) {
            mileageHead.setVisibility(View.VISIBLE);
            userNameView.setText(LoginManager.getInstance().getUserName());
            // If either rank map is still null, the four text views keep their previous text,
            // while the user name above is still set.
            if (totalRankInfo != null && weekRankInfo != null) {
                String totalRank = (String) totalRankInfo.get("user_rank");
                String totalMileage = (String) totalRankInfo.get("user_mileage");
                String weekRank = (String) weekRankInfo.get("user_rank");
                String weekMileage = (String) weekRankInfo.get("user_mileage");
                // A missing or blank mileage is shown as "0公里"; for example, "  " trims to empty
                // and becomes "0公里".
                if (weekMileage == null || TextUtils.isEmpty(weekMileage.trim())) {
                    weekMileage = "0公里";
                }
                if (totalMileage == null || TextUtils.isEmpty(totalMileage.trim())) {
                    totalMileage = "0公里";
                }
                // A missing or blank rank, or the exact string "10000", is shown as "500+"; for
                // example, "42" is shown unchanged while "10000" becomes "500+".
                if (totalRank == null || TextUtils.isEmpty(totalRank.trim()) || totalRank.equals("10000")) {
                    totalRank = "500+";
                }
                if (weekRank == null || TextUtils.isEmpty(weekRank.trim()) || weekRank.equals("10000")) {
                    weekRank = "500+";
                }
                totalRankView.setText(totalRank);
                totalMileageView.setText(totalMileage);
                weekRankView.setText(weekRank);
                weekMileageView.setText(weekMileage);
            }
        } else {
            mileageHead.setVisibility(View.GONE);
        }
    }

    private void setupTitleBar() {
        titleBar.setLeftOnClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back arrow leaves this fragment through the fragment manager with no result
                // bundle.
                mNaviFragmentManager.back((Bundle) null);
            }
        });
    }

    private void refreshLists() {

        // Updates only when both lists have arrived and the user has not cancelled the loading
        // dialog; otherwise the adapters keep their previous rows.
        if (totalList != null && weekList != null && dataReady) {

            totalAdapter.setData(totalList);
            weekAdapter.setData(weekList);
            totalAdapter.notifyDataSetChanged();
            weekAdapter.notifyDataSetChanged();
        }

    }

    private void showLoadingDialog() {
        // Skips creating a second dialog when one is already showing; a dialog reference that
        // exists but is not showing is replaced.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialog(mActivity);
            loadingDialog.setTipText(ResourceUtils.getString(R.string.mileage_rank_loading)).setOnCancelListener(
                    new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling hides the dialog and clears dataReady, so results that
                            // arrive later still update the header through updateUserRank but no
                            // longer change the lists.
                            dismissLoadingDialog();
                            dataReady = false;
                        }
                    });
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        // Dismisses only a dialog that exists and is showing, and drops the reference only after a
        // real dismiss.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void setupTabs() {
        // Page order defines the tab indexes: 0 is the cumulative board and 1 the weekly board,
        // matching the TabClickListener indexes and onPageSelected.
        pageViews = new ArrayList<View>();
        pageViews.add(totalPage);
        pageViews.add(weekPage);
        tabTitles = new ArrayList<String>();
        tabTitles.add(ResourceUtils.getString(R.string.mileage_rank_total));
        tabTitles.add(ResourceUtils.getString(R.string.mileage_rank_week));
        viewPager.setAdapter(new MileagePagerAdapter(pageViews));
        // The page listener is attached after setCurrentItem(0), so the initial tab highlighting
        // is set directly below rather than through onPageSelected.
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new TabPageChangeListener());
        totalRankTitle.setOnClickListener(new TabClickListener(0));
        weekRankTitle.setOnClickListener(new TabClickListener(1));
        totalRankTitle.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bnav_qa_tab_bg_selected));
        weekRankTitle.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bnav_qa_tab_bg_unselected));
        totalRankTitle.setTextColor(ResourceUtils.getColor(R.color.mileage_rank_text_selected_color));
        weekRankTitle.setTextColor(ResourceUtils.getColor(R.color.mileage_rank_text_unselected_color));
    }

    private void setupListAdapters() {
        // Each list gets its own adapter instance, and both stay empty until refreshLists calls
        // setData.
        totalAdapter = new MileageListAdapter(mContext);
        weekAdapter = new MileageListAdapter(mContext);
        totalListView.setAdapter(totalAdapter);
        weekListView.setAdapter(weekAdapter);
    }

    @Override
    protected void onUpdateOrientation(int orientation) {
    }

    @Override
    protected void onUpdateStyle(boolean isDay) {
        // Reapplies the header background and list dividers and backgrounds from ResourceUtils
        // when the style changes; both lists get identical treatment, with the divider height from
        // dividerHeight.
        userRankInfo.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bnav_user_center_default_bg));

        totalListView.setDivider(ResourceUtils.getDrawable(R.drawable.divide_list));
        totalListView.setDividerHeight(dividerHeight);
        totalListView.setBackgroundColor(-2631463);
        totalListView.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.common_list_bg_selector));

        weekListView.setDivider(ResourceUtils.getDrawable(R.drawable.divide_list));
        weekListView.setDividerHeight(dividerHeight);
        weekListView.setBackgroundColor(-2631463);
        weekListView.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.common_list_bg_selector));

        viewPagerTitle.setBackgroundColor(ResourceUtils.getColor(R.color.common_list_bg_color));
    }

    /**
     * Adapter for one leaderboard list; it keeps its own copy of the rows and turns each row into
     * a badge icon, a user name and a mileage text.
     */
    private class MileageListAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        private List<Map<String, Object>> rankItems = new ArrayList<Map<String, Object>>();

        /**
         * Rank badges in row order: position 0 uses mileage_rank_01 and position 9 uses
         * mileage_rank_10, so each row index must fall within these ten entries.
         */
        private int[] rankIcons = { R.drawable.mileage_rank_01, R.drawable.mileage_rank_02,
                R.drawable.mileage_rank_03, R.drawable.mileage_rank_04, R.drawable.mileage_rank_05,
                R.drawable.mileage_rank_06, R.drawable.mileage_rank_07, R.drawable.mileage_rank_08,
                R.drawable.mileage_rank_09, R.drawable.mileage_rank_10 };

        public MileageListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setData(List<Map<String, Object>> data) {
            // Copies the incoming list, so later changes to the manager's list do not reach the
            // adapter until the next setData. A null argument would throw, which the null check in
            // refreshLists prevents.
            rankItems = new ArrayList<Map<String, Object>>(data);
        }

        @Override
        public int getCount() {
            return rankItems.size();
        }

        @Override
        public Object getItem(int position) {
            return rankItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // View-holder reuse: a new row is inflated and its three child views are cached in the
            // tag once, and a recycled row reuses the cached lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.frag_mileage_rank_listitem, null);
                viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_mileage_rank);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_mileage_user_name);
                viewHolder.rankText = (TextView) convertView.findViewById(R.id.tv_mileage_user_rank);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            bindView(position, viewHolder);
            return convertView;
        }

        private void bindView(int position, ViewHolder viewHolder) {
            viewHolder.icon.setImageDrawable(ResourceUtils.getDrawable(rankIcons[position]));
            // Values are cast to String, so the maps must store these keys as strings; note that
            // "user_mileage" goes into the view held as rankText.
            viewHolder.nameText.setText((String) rankItems.get(position).get("user_name"));
            viewHolder.rankText.setText((String) rankItems.get(position).get("user_mileage"));
            viewHolder.rankText.setTextColor(ResourceUtils.getColor(R.color.week_rank_color));
        }

        private class ViewHolder {
            public ImageView icon;

            public TextView nameText;

            public TextView rankText;
        }
    }

    private class TabClickListener implements View.OnClickListener {

        private int tabIndex = 0;

        /**
         * type is the page index this tab title selects.
         */
        public TabClickListener(int type) {
            this.tabIndex = type;
        }

        @Override
        public void onClick(View v) {
            // Switching the page fires onPageSelected, which restyles the two tab titles; the
            // click itself changes no styling.
            viewPager.setCurrentItem(tabIndex);
        }

    }

    private class TabPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Position 0 highlights the cumulative title and dims the weekly one; any other
            // position, here only 1, does the reverse.
            if (position == 0) {
                totalRankTitle.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bnav_qa_tab_bg_selected));
                weekRankTitle.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bnav_qa_tab_bg_unselected));
                totalRankTitle.setTextColor(ResourceUtils.getColor(R.color.mileage_rank_text_selected_color));
                weekRankTitle.setTextColor(ResourceUtils.getColor(R.color.mileage_rank_text_unselected_color));
            } else {
                totalRankTitle.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bnav_qa_tab_bg_unselected));
                weekRankTitle.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bnav_qa_tab_bg_selected));
                totalRankTitle.setTextColor(ResourceUtils.getColor(R.color.mileage_rank_text_unselected_color));
                weekRankTitle.setTextColor(ResourceUtils.getColor(R.color.mileage_rank_text_selected_color));
            }
        }
    }

    /**
     * Serves the two prebuilt page views instead of creating views on demand, using each view
     * itself as its page key.
     */
    private class MileagePagerAdapter extends PagerAdapter {

        private List<View> pageViews;

        public MileagePagerAdapter(List<View> views) {
            this.pageViews = views;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pageViews.get(position);
            // Adds the stored view to the pager and returns that same view, so the identity check
            // in isViewFromObject matches it.
            container.addView(view, 0);
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = pageViews.get(position);
            // Removes the stored view for this position; the view stays in pageViews, so
            // instantiateItem can add it again later.
            container.removeView(view);
        }

    }

}
