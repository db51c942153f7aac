/*
 * Shows two mileage leaderboards, total and this week, as ViewPager pages that each hold a
 * ListView, and puts the logged-in user's own rank and mileage above them. onCreateContentView
 * inflates the root and both pages and finds their views, then onInitView wires the pager and
 * adapters, asks MileageRankManager to load with dataHandler, and shows a loading dialog. When the
 * manager answers with -1 or -2, dataHandler copies its four results into fields and refreshData
 * redraws the summary and lists. isActive, set in onInitView and cleared by cancelling the dialog,
 * decides whether lists take new data.
 */
package com.baidu.navi.fragment.carmode;

import android.content.Context;
import android.content.DialogInterface;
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
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.fragment.ContentFragment;
import com.baidu.navi.util.LoginManager;
import com.baidu.navi.view.LoadingDialog;
import com.baidu.navisdk.ui.util.TipTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 车载模式-里程排行Fragment
 */
public class CarModeMileageRankFragment extends ContentFragment {

    private ViewGroup contentView = null;

    // 总里程排行Tab
    private TextView totalRankTitle = null;
    // 本周里程排行Tab
    private TextView weekRankTitle = null;

    // viewpager切换tab
    private ViewPager pager = null;

    // TAB显示内容
    private View totalPage = null;
    private View weekPage = null;

    // 里程排行列表
    private ListView totalList = null;
    private ListView weekList = null;

    // 用户总里程信息
    private View mileageHead = null;
    private TextView totalMileageText = null;

    private TextView totalRankText = null;

    // 用户本周里程信息
    private TextView weekRankText = null;

    private TextView weekMileageText = null;

    private List<View> pageViews = null;
    private List<String> pageTitles = null;
    private MileageAdapter totalAdapter = null;
    private MileageAdapter weekAdapter = null;

    private List<Map<String, Object>> totalRankItems = null;
    private List<Map<String, Object>> weekRankItems = null;

    private Map<String, Object> totalUserInfo = null;
    private Map<String, Object> weekUserInfo = null;

    /**
     * Set true once loading starts and false when the user cancels the loading dialog; updateLists
     * refuses to fill the lists while it is false.
     */
    private boolean isActive = false;
    private LoadingDialog loadingDialog = null;

    private int pendingTabIndex = 0;
    private int pendingRankStatus = 0;
    private int pendingSortOrder = 0;

    /**
     * MileageRankManager reports through this handler; it runs on the looper of the thread that
     * built the fragment, so the view updates below happen there.
     */
    private android.os.Handler dataHandler = new android.os.Handler(
            new Handler.Callback() {

                @Override
                public boolean handleMessage(final Message msg) {
                    switch (msg.what) {
                    // Loaded: copies both rank lists and both user records from the manager,
                    // redraws, and closes the dialog.
                    case -1:
                        totalRankItems = MileageRankManager.getInstance()
                                .getTotalRanks();
                        weekRankItems = MileageRankManager.getInstance()
                                .getWeekRanks();
                        totalUserInfo = MileageRankManager.getInstance()
                                .getTotalPerson();
                        weekUserInfo = MileageRankManager.getInstance()
                                .getWeekPerson();
                        refreshData();
                        dismissLoadingDialog();
                        break;
                    // Same copy and redraw as -1, so whatever the manager still holds is shown,
                    // then a failure toast is added.
                    case -2:
                        totalRankItems = MileageRankManager.getInstance()
                                .getTotalRanks();
                        weekRankItems = MileageRankManager.getInstance()
                                .getWeekRanks();
                        totalUserInfo = MileageRankManager.getInstance()
                                .getTotalPerson();
                        weekUserInfo = MileageRankManager.getInstance()
                                .getWeekPerson();
                        refreshData();
                        dismissLoadingDialog();
                        TipTool.onCreateToastDialog(CarModeMileageRankFragment.mContext,
                                R.string.mileage_rank_update_fail);
                        break;
                    default:
                        break;
                    }

                    // Returning false lets Handler.handleMessage run after this callback as well.
                    return false;
                }
            });

    /**
     * Both pages come from the same layout, so each gets its own ls_frag_mileage_rank list;
     * initViews must run after all three inflations because it searches them.
     */
    @Override
    protected View onCreateContentView(final LayoutInflater inflater) {
        // 所有内容
        contentView = (ViewGroup) inflater.inflate(
                R.layout.carmode_frag_mileage_rank, null);
        // 视图1
        totalPage = inflater.inflate(R.layout.carmode_frag_mileage_rank_viewpager,
                null);
        // 视图2
        weekPage = inflater.inflate(R.layout.carmode_frag_mileage_rank_viewpager,
                null);
        // 设置视图
        initViews();
        return contentView;
    }

    private void initViews() {
        // 显示用户里程信息等
        mileageHead = contentView.findViewById(R.id.mileage_head);
        // 总里程
        totalMileageText = (TextView) contentView
                .findViewById(R.id.tv_total_mileage);
        totalRankText = (TextView) contentView
                .findViewById(R.id.tv_total_mileage_rank);
        // 本周里程排行
        weekMileageText = (TextView) contentView
                .findViewById(R.id.tv_week_mileage);
        weekRankText = (TextView) contentView
                .findViewById(R.id.tv_week_mileage_rank);
        // 标题
        totalRankTitle = (TextView) contentView
                .findViewById(R.id.tv_total_rank_title);
        weekRankTitle = (TextView) contentView
                .findViewById(R.id.tv_week_rank_title);
        pager = (ViewPager) contentView.findViewById(R.id.mileage_rank_pager);
        // 里程排行
        totalList = (ListView) totalPage
                .findViewById(R.id.ls_frag_mileage_rank);
        weekList = (ListView) weekPage.findViewById(R.id.ls_frag_mileage_rank);

        // Colours tab 0 as selected from the start to match the pager's first page; later changes
        // come from PageChangeListener.
        totalRankTitle.setTextColor(ResourceUtils
                .getColor(R.color.carmode_offline_title_text_pressed));
        weekRankTitle
                .setTextColor(ResourceUtils
                        .getColor(R.color.carmode_offline_title_text_normal));
        totalRankTitle.setBackgroundColor(ResourceUtils
                .getColor(R.color.carmode_offline_title_bg_pressed));
        weekRankTitle.setBackgroundColor(ResourceUtils
                .getColor(R.color.carmode_offline_title_bg_normal));
    }

    @Override
    protected void onInitView() {
        // setupAdapters must come before refreshData, because updateLists calls into both
        // adapters.
        setupPager();
        setupAdapters();
        // 初始化
        MileageRankManager.getInstance().loadRank(mContext, dataHandler);
        isActive = true;
        showLoadingDialog();
        refreshData();
    }

    private void refreshData() {
        updateSummary();
        updateLists();
    }

    /**
     * Logged out: the header is hidden and nothing else runs. Logged in but with a null user
     * record: the header stays visible with its earlier texts.
     */
    private void updateSummary() {
        if (LoginManager.getInstance().isLogin()) {
            mileageHead.setVisibility(View.VISIBLE);
        } else {
            mileageHead.setVisibility(View.GONE);
            return;
        }

        if ((null == totalUserInfo) || (null == weekUserInfo)) {
            return;
        }

        // Values are cast to String, so the manager must store these entries as strings or a
        // ClassCastException follows.
        String totalRank = (String) totalUserInfo.get("user_rank");
        String totalMileage = (String) totalUserInfo.get("user_mileage");

        String weekRank = (String) weekUserInfo.get("user_rank");
        String weekMileage = (String) weekUserInfo.get("user_mileage");

        // Missing, empty or blank mileage shows "0公里", for example "  " becomes "0公里".
        if (null == weekMileage || TextUtils.isEmpty(weekMileage.trim())) {
            weekMileage = "0公里";
        }

        if (null == totalMileage || TextUtils.isEmpty(totalMileage.trim())) {
            totalMileage = "0公里";
        }

        // Missing or blank rank, or the exact string "10000", shows "500+"; "37" is shown
        // unchanged and " 10000" is not matched because the trim is used only for the emptiness
        // test.
        if (null == totalRank || TextUtils.isEmpty(totalRank.trim())
                || totalRank.equals("10000")) {
            totalRank = "500+";
        }

        if (null == weekRank || TextUtils.isEmpty(weekRank.trim())
                || weekRank.equals("10000")) {
            weekRank = "500+";
        }

        totalRankText.setText(totalRank);
        totalMileageText.setText(totalMileage);
        weekRankText.setText(weekRank);
        weekMileageText.setText(weekMileage);
    }

    /**
     * Lists change only when both rank lists have arrived and loading was not cancelled.
     */
    private void updateLists() {
        if (totalRankItems == null || weekRankItems == null) {
            return;
        }
        if (!isActive) {
            return;
        }

        // setData copies each list, so later changes in the manager show only after the next
        // refresh.
        totalAdapter.setData(totalRankItems);
        weekAdapter.setData(weekRankItems);
        totalAdapter.notifyDataSetChanged();
        weekAdapter.notifyDataSetChanged();
    }

    /**
     * 显示进度框
     */
    private void showLoadingDialog() {
        // A dialog already on screen is kept, so repeated calls do not stack dialogs.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        loadingDialog = new LoadingDialog(mActivity);
        loadingDialog.setTipText(ResourceUtils
                .getString(R.string.mileage_rank_loading))
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Cancelling closes the dialog and clears isActive, so later results still
                    // update the summary but leave the lists as they are.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dismissLoadingDialog();
                        isActive = false;
                    }
                });
        loadingDialog.show();

    }

    /**
     * 取消进度框
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            // Clearing the reference makes the next showLoadingDialog build a fresh dialog.
            loadingDialog = null;
        }
    }

    private void setupPager() {
        // 构建分页视图和标题
        pageViews = new ArrayList<View>();
        // List order defines the page indexes: 0 is the total ranking and 1 the weekly one,
        // matching the TabClickListener indexes and the colour swap in PageChangeListener.
        pageViews.add(totalPage);
        pageViews.add(weekPage);

        pageTitles = new ArrayList<String>();
        pageTitles.add(
                ResourceUtils.getString(R.string.mileage_rank_total));
        pageTitles
                .add(ResourceUtils.getString(R.string.mileage_rank_week));
        // 设置界面模型
        pager.setAdapter(new TabPagerAdapter(pageViews, pageTitles));
        // 默认显示第一页
        pager.setCurrentItem(0);
        pager.setOnPageChangeListener(new PageChangeListener());
        // Tapping a title only moves the pager; the colour change then follows from
        // onPageSelected.
        totalRankTitle.setOnClickListener(new TabClickListener(0));
        weekRankTitle.setOnClickListener(new TabClickListener(1));
    }

    private void setupAdapters() {
        totalAdapter = new MileageAdapter(mContext);
        weekAdapter = new MileageAdapter(mContext);
        totalList.setAdapter(totalAdapter);
        weekList.setAdapter(weekAdapter);
    }

    @Override
    protected void onUpdateOrientation(int orientation) {

    }

    @Override
    protected void onUpdateStyle(boolean isDayStyle) {

    }

    //
    // viewPager
    //
    private class TabPagerAdapter extends PagerAdapter {
        private List<View> pageViews;
        private List<String> pageTitles;

        /**
         * Keeps references to the caller's lists, so the pages are the same two View objects for
         * the adapter's lifetime.
         */
        public TabPagerAdapter(List<View> pageViews, List<String> pageTitles) {
            this.pageViews = pageViews;
            this.pageTitles = pageTitles;
        }

        public int getCount() {
            return pageViews.size();
        }

        public boolean isViewFromObject(View view, Object object) {
            // Each page's key is the page view itself, so identity is enough.
            return view == object;
        }

        public Object instantiateItem(ViewGroup container, int position) {
            // The stored view is added back as it is rather than inflated again, and returned as
            // its own key.
            container.addView(pageViews.get(position), 0);
            return pageViews.get(position);
        }

        public void destroyItem(ViewGroup container, int postion, Object object) {
            // Removes the same stored view so that instantiateItem can add it again later without
            // it still having a parent.
            container.removeView(pageViews.get(postion));
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
            // Position 0 marks the total tab as selected; any other position marks the week tab,
            // which fits the two-page pager.
            if (position == 0) {
                totalRankTitle
                        .setTextColor(ResourceUtils
                                .getColor(R.color.carmode_offline_title_text_pressed));
                weekRankTitle
                        .setTextColor(ResourceUtils
                                .getColor(R.color.carmode_offline_title_text_normal));
                totalRankTitle
                        .setBackgroundColor(
                                ResourceUtils
                                        .getColor(R.color.carmode_offline_title_bg_pressed));
                weekRankTitle
                        .setBackgroundColor(
                                ResourceUtils
                                        .getColor(R.color.carmode_offline_title_bg_normal));
            } else {
                totalRankTitle
                        .setTextColor(ResourceUtils
                                .getColor(R.color.carmode_offline_title_text_normal));
                weekRankTitle
                        .setTextColor(ResourceUtils
                                .getColor(R.color.carmode_offline_title_text_pressed));
                totalRankTitle
                        .setBackgroundColor(
                                ResourceUtils
                                        .getColor(R.color.carmode_offline_title_bg_normal));
                weekRankTitle
                        .setBackgroundColor(
                                ResourceUtils
                                        .getColor(R.color.carmode_offline_title_bg_pressed));
            }

        }
    }

    /**
     * Holds a fixed page index and jumps the pager there on click.
     */
    private class TabClickListener implements View.OnClickListener {
        private int tabIndex = 0;

        public TabClickListener(int tab) {
            tabIndex = tab;
        }

        @Override
        public void onClick(View v) {
            pager.setCurrentItem(tabIndex);
        }
    }

    //
    // MileageAdapter
    //

    private class MileageAdapter extends BaseAdapter {
        /**
         * Starts empty so the lists show no rows until setData is called.
         */
        private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        /**
         * Row icons are chosen by position: row 0 gets the first drawable, row 9 the tenth.
         */
        private int[] rankIcons = new int[] { R.drawable.mileage_rank_01,
                R.drawable.mileage_rank_02, R.drawable.mileage_rank_03,
                R.drawable.mileage_rank_04, R.drawable.mileage_rank_05,
                R.drawable.mileage_rank_06, R.drawable.mileage_rank_07,
                R.drawable.mileage_rank_08, R.drawable.mileage_rank_09,
                R.drawable.mileage_rank_10 };
        private LayoutInflater inflater = null;

        public MileageAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setData(List<Map<String, Object>> data) {
            // Copies the list, so the caller can keep changing its own list without affecting the
            // rows shown.
            items = new ArrayList<Map<String, Object>>(data);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a row and caches its three child views in a ViewHolder tag only when no
            // recycled view is given; recycled rows reuse the cached holder.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.carmode_frag_mileage_rank_listitem, null);
                holder = new ViewHolder();
                holder.rankIcon = (ImageView) convertView
                        .findViewById(R.id.iv_mileage_rank);
                // 名字
                holder.userNameText = (TextView) convertView
                        .findViewById(R.id.tv_mileage_user_name);
                holder.rankText = (TextView) convertView
                        .findViewById(R.id.tv_mileage_user_rank);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            bindItem(position, holder);
            return convertView;
        }

        private void bindItem(int position, ViewHolder holder) {
            // The rank text shows each entry's user_mileage value, and the name comes from
            // user_name; both are cast to String.
            holder.rankIcon.setImageResource(rankIcons[position]);
            holder.userNameText.setText((String) items.get(position).get(
                    "user_name"));
            holder.rankText.setText((String) items.get(position).get(
                    "user_mileage"));
        }

        private class ViewHolder {
            // 排行图标
            public ImageView rankIcon;
            public TextView userNameText;
            public TextView rankText;
        }
    }

}
