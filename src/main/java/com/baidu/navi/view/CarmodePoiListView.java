/*
 * Shows search results in car mode as a swipeable pager with one tag dot per POI and up/down arrow
 * buttons. setSearchPoiList installs the adapter, builds the dots and wires the arrows. Every page
 * change, whether from a swipe, an arrow or a selection call, goes through pageChangeListener.
 * That listener moves the selected dot, sets arrow visibility and tells the PoiController what to
 * show: the single POI, or the POI with its children taken from childIndex/childCount.
 * poiController is called without null checks, so setController must come before a list is set or
 * a page changes.
 */
package com.baidu.navi.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.navi.BaiduNaviApplication;
import com.baidu.navi.R;
import com.baidu.navi.adapter.carmode.CarmodePoiListPagerAdapter;
import com.baidu.navi.route.PoiController;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.PoiSearchModel;
import com.baidu.navisdk.ui.util.ForbidDaulClickUtils;
import com.baidu.navisdk.util.common.ScreenUtil;

import java.util.ArrayList;

/**
 * 实车模式POI指示View，图标，标签，信息等
 */
public class CarmodePoiListView extends FrameLayout {
    /**
     * 上一个，下一个POI
     */
    private ImageView pagerUp, pagerDown;

    /**
     * VP对应的tag
     */
    private ImageView[] tagImages;

    /**
     * 当前展示的adapter
     */
    private CarmodePoiListPagerAdapter pagerAdapter;

    /**
     * vp容器
     */
    private HeightWrapableViewPager viewPager;

    /**
     * POI标签容器
     */
    private LinearLayout tagLayout;

    /**
     * 当前展示的POI Index
     */
    private int currentIndex = 0;

    /**
     * 当前展示的POI ID
     */
    private int currentId = 0;

    private boolean enabled = true;

    private int pendingIndex = 0;

    /**
     * 搜索POI集合
     */
    private ArrayList<SearchPoi> poiList;

    /**
     * 指示器是否展示，默认不展示
     */
    private boolean panelShown = false;

    private boolean loading = false;

    /**
     * 当前展示的POI选中的信息
     */
    private SearchPoi selectedPoi;

    /**
     * 与父类进行的交互
     */
    private PoiController poiController;

    /**
     * 主view
     */
    private View panelView;
    /**
     * 容纳指示器的view
     */
    private RelativeLayout poiIndicator;

    /**
     * 当前页面展示的poi集合
     */
    private ArrayList<SearchPoi> currentPoiList;

    /**
     * Per top-level page index: the start offset of that POI's children in the search model's POI
     * list, and how many children it has. onPageSelected indexes both arrays by the current page,
     * so they must have an entry for every page; the 200-entry defaults are replaced by
     * setChildIndex/setChildCnt.
     */
    private int[] childIndex = new int[200];
    private int[] childCount = new int[200];

    private Handler mainHandler;

    /**
     * 构造函数
     * 
     * @param context
     */
    public CarmodePoiListView(Context context) {
        super(context);
        // tagImages is still null during construction, so this refreshTagImages call changes
        // nothing; the dots are created later by createTagViews.
        initViews(context);
        refreshTagImages();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 构造函数
     * 
     * @param context
     * @param attrs
     */
    public CarmodePoiListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        refreshTagImages();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 构造函数
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public CarmodePoiListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
        refreshTagImages();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 设置搜索poi信息
     * 
     * @param poiList
     */
    public void setSearchPoiList(ArrayList<SearchPoi> poiList) {
        // A null list is ignored, and the previous adapter, dots and arrow listeners stay in
        // place.
        if (poiList != null) {
            this.poiList = poiList;
            // Reset to 0 to match the first page of the new adapter and the first dot that
            // createTagViews marks as selected.
            currentIndex = 0;
            pagerAdapter = new CarmodePoiListPagerAdapter(getContext(), this.poiList, poiController);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOnPageChangeListener(pageChangeListener);
            createTagViews();
            // A toggle from the detail page shows or hides the indicator row through togglePanel.
            pagerAdapter.setToggleListener(new CarmodePoiDetailView.ToggleListener() {
                @Override
                public void onToggle(boolean isOut) {
                    togglePanel();
                }
            });

        }
    }

    public void setChildIndex(int[] ChildIndex) {
        this.childIndex = ChildIndex;
    }

    public void setChildCnt(int[] ChildCnt) {
        this.childCount = ChildCnt;
    }

    /**
     * Flips the indicator row between VISIBLE and GONE and passes the new state to the adapter.
     * pagerAdapter is used directly, so setSearchPoiList must have run first.
     */
    public void togglePanel() {
        if (poiIndicator.getVisibility() == View.VISIBLE) {
            poiIndicator.setVisibility(View.GONE);
            panelShown = false;
        } else {
            poiIndicator.setVisibility(View.VISIBLE);
            panelShown = true;
        }
        pagerAdapter.setPanelShown(panelShown);
    }

    /**
     * 根据 POIChildren选中当前POI
     * 
     * @param index 当前选中POI Index
     */
    public void selectPoi(int index, ArrayList<SearchPoi> PoiList, int id) {
        // index is only checked to be non-negative, but id must fall inside PoiList. For example,
        // with index 2, a three-item PoiList and id 1, selectedPoi becomes PoiList[1].
        if (index >= 0 && PoiList != null && id < PoiList.size()) {
            this.selectedPoi = PoiList.get(id);
            this.currentPoiList = PoiList;
            currentId = id;
            // If the pager is already on this page, the controller refreshes the POI directly.
            // Otherwise moving the pager runs onPageSelected, which can reassign currentId and
            // currentPoiList.
            if (currentIndex == index) {
                poiController.refreshPoi(selectedPoi);
            } else {
                viewPager.setCurrentItem(index);
            }
            // A list with more than one entry is shown as a list with entry id highlighted; a
            // single entry is shown as one POI.
            if (PoiList.size() > 1) {
                poiController.showPoiList(PoiList, id);
            } else {
                poiController.showPoi(selectedPoi);
            }
        }
    }

    public ArrayList<SearchPoi> getCurrentPoiList() {
        return currentPoiList;
    }

    /**
     * 根据 POI Index 选中当前POI
     * 
     * @param index 当前选中POI Index
     */
    public void setCurrentIndex(int index) {
        // Unlike selectPoi, the index is checked against poiList, and the selected POI is taken
        // from the top-level list at that index.
        if (index >= 0 && poiList != null && index < poiList.size()) {
            selectedPoi = poiList.get(index);
            // The pager is already on this page, so the POI is shown and refreshed here rather
            // than through the page-change listener.
            if (currentIndex == index) {
                poiController.showPoi(selectedPoi);
                poiController.refreshPoi(selectedPoi);
            } else {
                viewPager.setCurrentItem(index);
            }
        }
    }

    public void setController(PoiController controller) {
        this.poiController = controller;
    }

    public int getCurretnIndex() {
        return currentIndex;
    }

    public int getCurretnId() {
        return currentId;
    }

    public SearchPoi getCurrentSearchPoi() {
        return selectedPoi;
    }

    /**
     * 初始化View
     * 
     * @param context
     */
    private void initViews(Context context) {
        // The layout is inflated without a parent and then added to this frame, so its root is
        // sized by FrameLayout's default params.
        panelView = LayoutInflater.from(context).inflate(R.layout.car_mode_poi_list_panel, null);
        addView(panelView);
        pagerDown = (ImageView) panelView.findViewById(R.id.pager_down);
        pagerUp = (ImageView) panelView.findViewById(R.id.pager_up);
        viewPager = (HeightWrapableViewPager) panelView.findViewById(R.id.vp_poi_switch);
        tagLayout = (LinearLayout) panelView.findViewById(R.id.tag_layout);
        // The up arrow starts hidden because the first page is shown first. The down arrow is left
        // as the layout defines it.
        pagerUp.setVisibility(View.INVISIBLE);
        poiIndicator = (RelativeLayout) panelView.findViewById(R.id.rl_poi_indicator);
    }

    /**
     * 刷新Tag状态
     */
    private void refreshTagImages() {
        // tagImages is null until a list has been set.
        if (tagImages != null) {
            for (int i = 0; i < tagImages.length; i++) {
                tagImages[i].setImageDrawable(ResourceUtils
                        .getDrawable(R.drawable.bnav_poi_detail_ic_tag_normal));
            }
            // A bounds check keeps an out-of-range currentIndex, such as -1, from indexing the
            // array.
            if (currentIndex >= 0 && currentIndex < tagImages.length) {
                tagImages[currentIndex].setImageDrawable(ResourceUtils
                        .getDrawable(R.drawable.bnav_poi_detail_ic_tag_select));
            }
        }
    }

    /**
     * 创建ViewPage 的Tag标签
     */
    private void createTagViews() {
        // An empty or missing list returns early. This matters because tagImages[0] below needs at
        // least one POI.
        if (poiList == null || poiList.size() == 0) {
            return;
        }
        tagLayout.removeAllViews();
        // One dot per POI. All the dots share one LayoutParams, centred with 10dp margins on each
        // side.
        tagImages = new ImageView[poiList.size()];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        lp.leftMargin = ScreenUtil.getInstance().dip2px(10);
        lp.rightMargin = ScreenUtil.getInstance().dip2px(10);
        for (int i = 0; i < poiList.size(); i++) {
            tagImages[i] = new ImageView(getContext());
            tagImages[i].setImageDrawable(ResourceUtils
                    .getDrawable(R.drawable.bnav_poi_detail_ic_tag_normal));
            tagLayout.addView(tagImages[i], lp);
        }
        tagImages[0].setImageDrawable(ResourceUtils
                .getDrawable(R.drawable.bnav_poi_detail_ic_tag_select));
        pagerUp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks filtered as fast double clicks do nothing. Otherwise the statistic event
                // is sent even when already on the first page.
                if (!ForbidDaulClickUtils.isFastDoubleClick()) {
                    if (currentIndex > 0) {
                        viewPager.setCurrentItem(currentIndex - 1, true);
                    }
                    StatisticManager.onEvent(
                            BaiduNaviApplication.getInstance().getApplicationContext(), "410141",
                            "410141");
                }
            }
        });
        pagerDown.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ForbidDaulClickUtils.isFastDoubleClick()) {
                    // A negative index is clamped so the bound check and currentIndex + 1 stay
                    // valid.
                    if (currentIndex < 0) {
                        currentIndex = 0;
                    }
                    // With 3 POIs and currentIndex 2, 2 < 2 is false and the pager stays put, but
                    // the event below is still logged.
                    if (currentIndex < poiList.size() - 1) {
                        viewPager.setCurrentItem(currentIndex + 1, true);
                    }
                    StatisticManager.onEvent(
                            BaiduNaviApplication.getInstance().getApplicationContext(), "410142",
                            "410142");
                }
            }
        });
    }

    /**
     * 滑动事件监听
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // -1 is treated as page 0 so that the dot array can be indexed.
            if (currentIndex == -1) {
                currentIndex = 0;
            }
            // Compares the old index with the new position to log a forward or a backward move; if
            // the two are equal, no event is sent.
            if (currentIndex < position) {
                StatisticManager.onEvent(BaiduNaviApplication.getInstance()
                        .getApplicationContext(), "410139", "410139");
            } else if (currentIndex > position) {
                StatisticManager.onEvent(BaiduNaviApplication.getInstance()
                        .getApplicationContext(), "410140", "410140");
            }
            // The old dot is reset before currentIndex is overwritten; afterwards the index of the
            // old dot is lost.
            tagImages[currentIndex].setImageDrawable(ResourceUtils
                    .getDrawable(R.drawable.bnav_poi_detail_ic_tag_normal));
            currentIndex = position;
            selectedPoi = poiList.get(currentIndex);
            tagImages[currentIndex].setImageDrawable(ResourceUtils
                    .getDrawable(R.drawable.bnav_poi_detail_ic_tag_select));
            if (currentIndex == 0) {
                pagerUp.setVisibility(View.INVISIBLE);
            } else {
                pagerUp.setVisibility(View.VISIBLE);
            }
            // With 4 dots, page 3 hides the down arrow. With a single dot, both arrows end up
            // hidden.
            if (currentIndex == tagImages.length - 1) {
                pagerDown.setVisibility(View.INVISIBLE);
            } else {
                pagerDown.setVisibility(View.VISIBLE);
            }

            // Parent with children: a list is built from the parent followed by its children, read
            // from the search model's POI list rather than poiList. For example, with currentIndex
            // 1, childIndex[1]=10 and childCount[1]=2, the list is [model[1], model[10],
            // model[11]] and the parent at id 0 is highlighted.
            if (childCount != null && childCount[currentIndex] > 0) {
                ArrayList<SearchPoi> mCurrentPoiList = new ArrayList<SearchPoi>(
                        childCount[currentIndex] + 1);
                PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine.getInstance()
                        .getModel("PoiSearchModel");
                ArrayList<SearchPoi> poiList = poiSearchModel.getPoiList();
                mCurrentPoiList.add(poiList.get(currentIndex));
                for (int i = 0; i < childCount[currentIndex]; i++) {
                    mCurrentPoiList.add(poiList.get(childIndex[currentIndex] + i));
                }
                currentId = 0;
                currentPoiList = mCurrentPoiList;
                poiController.showPoiList(currentPoiList, currentId);
            } else if (selectedPoi.mFCType == 1) {
                currentId = currentIndex + 1;
                poiController.showPoiList(currentPoiList, currentId);
            } else {
                currentId = 0;
                poiController.showPoi(selectedPoi);
            }

            // Every page change ends by notifying the controller of the selection and syncing the
            // adapter's index.
            poiController.onPoiSelected(selectedPoi);
            pagerAdapter.setCurrentIndex(currentIndex);
        }
    };

}
