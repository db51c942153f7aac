/*
 * Shows the car-mode favorites screen as one list whose rows 0 and 1 are home and company,
 * followed by ordinary saved points. Data flows from the shared FavoriteModel into the adapter
 * through loadFavoriteData. Every load, sync or delete request sent to FavoriteManager reports
 * back through favoriteHandler, which dismisses dialogs and refreshes the screen. The two title
 * bar buttons are shared by the sort panel, the more-menu panel and edit mode, so isEditMode,
 * isAllSelected and the panels' visibility together decide what each click does.
 */
package com.baidu.navi.fragment.carmode;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.adapter.FavoriteAdapterBase;
import com.baidu.navi.adapter.carmode.CarModeFavoriteAdapter;
import com.baidu.navi.route.FavoriteManager;
import com.baidu.navi.util.LoginManager;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.fragment.ContentFragment;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navi.view.CommonDialog;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navi.view.LoadingDialog;
import com.baidu.navi.view.MessageDialog;
import com.baidu.navisdk.comapi.userdata.BNFavoriteManager;
import com.baidu.navisdk.model.datastruct.FavoritePoiInfo;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.model.modelfactory.FavoriteModel;
import com.baidu.navisdk.ui.util.ForbidDaulClickUtils;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class CarModeFavoriteFragment extends ContentFragment {

    // 整个fragment的跟view
    private ViewGroup rootView;

    // 是否进入编辑模式，即排序，删除
    private boolean isEditMode;
    /**
     * True only in edit mode when every ordinary item is selected; it is reset on entering edit
     * mode, on back, and when one item is deselected while it is set.
     */
    private boolean isAllSelected;

    // 当前的列表适配器
    protected FavoriteAdapterBase favoriteAdapter;
    /**
     * Shared singleton assigned in onAttach. Android attaches a fragment before onCreate, so it is
     * already set when initAdapter reads its list.
     */
    protected FavoriteModel favoriteModel;

    /**
     * Shown while FavoriteManager syncs; cancelling this dialog also cancels the sync.
     */
    private LoadingDialog syncDialog;
    /**
     * Shown during list reloads and deletions, and dismissed by the 4101 and 4102 handler
     * messages.
     */
    private LoadingDialog loadingDialog;
    // 是否正等待选点
    private boolean isWaitingSelectPoint = false;

    // 排序弹出窗
    private RelativeLayout sortInfoLayout;
    private RelativeLayout sortTimeLayout;
    private ImageView sortCloseButton;
    private TextView sortTimeText;
    /**
     * Check icons mark the active sort order; updateSortIcons shows at most one of the two.
     */
    private ImageView sortTimeIcon;
    private RelativeLayout sortNameLayout;
    private TextView sortNameText;
    private ImageView sortNameIcon;

    // 更多菜单
    private RelativeLayout moreMenuLayout;
    private ImageView moreCloseButton;
    /**
     * Hidden with GONE whenever the more menu opens with no favorites, so edit mode cannot be
     * entered on an empty list.
     */
    private RelativeLayout moreMenuEditLayout;
    private TextView moreMenuEditText;
    private RelativeLayout moreMenuSyncLayout;
    private TextView moreMenuSyncText;

    // 收藏列表
    private ListView favoriteListView;

    // top
    private CommonTitleBar titleBar;
    /**
     * Text comes from getSubtitleText: the item count, plus the last sync time if one is stored.
     */
    private TextView subtitleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The adapter is created here, before any view exists, so initListView can later register
        // listeners on it and attach it to the list.
        super.onCreate(savedInstanceState);

        initAdapter();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {

        rootView = (ViewGroup) inflater.inflate(R.layout.carmode_frag_favorite, null, false);

        // Every listener and refresh method dereferences these view fields, so nothing may touch
        // them before this inflation has run.
        findViews();

        return rootView;
    }

    // 找控件
    private void findViews() {
        sortInfoLayout = (RelativeLayout) rootView.findViewById(R.id.fav_sort_info_layout);
        sortCloseButton = (ImageView) rootView.findViewById(R.id.fav_sort_close_btn);
        sortTimeLayout = (RelativeLayout) rootView.findViewById(R.id.fav_sort_time_layout);
        sortTimeText = (TextView) rootView.findViewById(R.id.fav_sort_time_tv);
        sortTimeIcon = (ImageView) rootView.findViewById(R.id.fav_sort_time_ic);
        sortNameLayout = (RelativeLayout) rootView.findViewById(R.id.fav_sort_name_layout);
        sortNameText = (TextView) rootView.findViewById(R.id.fav_sort_name_tv);
        sortNameIcon = (ImageView) rootView.findViewById(R.id.fav_sort_name_ic);

        moreMenuLayout = (RelativeLayout) rootView.findViewById(R.id.fav_more_menu_layout);
        moreCloseButton = (ImageView) rootView.findViewById(R.id.fav_more_close_btn);
        moreMenuEditLayout = (RelativeLayout) rootView.findViewById(R.id.fav_more_menu_edit_layout);
        moreMenuEditText = (TextView) rootView.findViewById(R.id.fav_menu_edit_tv);
        moreMenuSyncLayout = (RelativeLayout) rootView.findViewById(R.id.fav_more_menu_sync_layout);
        moreMenuSyncText = (TextView) rootView.findViewById(R.id.fav_menu_sync_tv);

        // 收藏列表
        favoriteListView = (ListView) rootView.findViewById(R.id.fav_vertical_list_view);

        titleBar = (CommonTitleBar) rootView.findViewById(R.id.fav_title_bar);
        subtitleText = (TextView) rootView.findViewById(R.id.subtitle_textview);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // loadFavoriteData and onDestroy both go through this reference.
        favoriteModel = FavoriteModel.getInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从其他页面返回，都默认隐藏这些弹出
        setSortLayoutVisible(false);
        // Panels are hidden with INVISIBLE rather than GONE because the title bar listeners
        // compare against INVISIBLE exactly. A GONE panel would block both buttons.
        moreMenuLayout.setVisibility(View.INVISIBLE);
        if (mBackBundle != null) {
            // -1 stands for a result bundle without the action key, and it falls through without a
            // reload.
            int action = -1;
            if (mBackBundle.containsKey("fav_action_key")) {
                action = mBackBundle.getInt("fav_action_key");
            }

            // Any other action value still consumes the bundle below but skips the reload.
            if (action == 1 || action == 2 || action == 3) {
                // 设置家、公司,添加收藏点的操作时，再设置一遍数据
                showLoadingDialog();
                FavoriteManager.getInstance().loadFavoriteList(favoriteHandler);
            }
            // Cleared so the same returned result is not handled again on the next resume.
            mBackBundle = null;
        } else if (isWaitingSelectPoint) {
            // 在收藏夹选点之后的回调 刷新收藏夹数据
            isWaitingSelectPoint = false;
            // The isWaitingSelectPoint branch runs only when no result bundle came back, because a
            // non-null bundle takes the first branch.
            showLoadingDialog();
            FavoriteManager.getInstance().loadFavoriteList(favoriteHandler);
        }

        // 刷新列表
        refreshUi();
    }

    @Override
    public void onPause() {
        super.onPause();
        // 通知engine停止同步
        FavoriteManager.getInstance().cancelSync();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The model is a singleton, so its cached list would outlive this screen; the next
        // instance reloads it through initListView.
        favoriteModel.clearFavDataList();
    }

    @Override
    protected void onInitView() {

        // initDialogs must run before initListView. initListView calls showLoadingDialog, which
        // silently shows nothing while loadingDialog is still null.
        initTitleBarListeners();
        initDialogs();
        initListView();
        initMoreMenuListeners();
        initSortListeners();
    }

    // 初始化标题栏控件
    private void initTitleBarListeners() {
        // 设置标题栏左右文字
        titleBar.setLeftText(R.string.carmode_order);
        titleBar.setRightText(R.string.carmode_more_menu);

        // 两个按钮点击事件
        titleBar.setLeftOnClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button reacts only while the more-menu panel is hidden, so it cannot
                // act underneath that overlay.
                if (moreMenuLayout.getVisibility() == View.INVISIBLE) {
                    if (isEditMode) {
                        // 全选或取消全选
                        StatisticManager.onEvent(mContext, "410227", "410227");
                        toggleSelectAll();
                    } else {
                        // 排序操作
                        sortInfoLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        titleBar.setRightOnClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button is likewise ignored while the sort panel is open. In edit mode
                // it becomes the delete button.
                if (sortInfoLayout.getVisibility() == View.INVISIBLE) {
                    if (!isEditMode) {
                        moreMenuLayout.setVisibility(View.VISIBLE);
                        // The count is read from the model each time the menu opens, so the edit
                        // entry follows the latest loaded data.
                        if (FavoriteModel.getInstance().getFavCount() > 0) {
                            moreMenuEditLayout.setVisibility(View.VISIBLE);
                        } else {
                            moreMenuEditLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // 删除操作
                        handleDeleteClick();
                    }
                }

            }
        });
    }

    // 初始化更多菜单事件
    private void initMoreMenuListeners() {

        // 屏蔽listview和titlebar的点击
        moreMenuLayout.setOnClickListener(new View.OnClickListener() {
            // An empty listener consumes clicks on the overlay so they do not reach the list or
            // title bar behind it.
            public void onClick(View v) {
                return;
            }
        });

        moreCloseButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                moreMenuLayout.setVisibility(View.INVISIBLE);

            }
        });

        moreMenuEditLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Repeated fast taps are dropped so edit mode is not toggled twice by one gesture.
                if (ForbidDaulClickUtils.isFastDoubleClick()) {
                    return;
                }
                moreMenuLayout.setVisibility(View.INVISIBLE);
                toggleEditMode();
            }
        });

        moreMenuSyncLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (ForbidDaulClickUtils.isFastDoubleClick()) {
                    return;
                }
                moreMenuLayout.setVisibility(View.INVISIBLE);

                StatisticManager.onEvent(mContext, "410240", "410240");
                // Sync progress and result return as messages 8193 and 8194 to favoriteHandler.
                FavoriteManager.getInstance().startSync(favoriteHandler);
            }
        });
    }

    // 初始化排序的弹出窗口
    private void initSortListeners() {

        // 屏蔽listview和titlebar的点击
        sortInfoLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                return;
            }

        });

        sortCloseButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                setSortLayoutVisible(false);
            }
        });

        // 2: 按时间排序
        sortTimeLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                setSortLayoutVisible(false);
                // The icon is updated at once for feedback; refreshUi later sets it again from the
                // engine's stored sort type when message 4101 arrives.
                updateSortIcons(2);
                showLoadingDialog();
                // The sort type is stored in the engine before the reload, so the reload returns
                // the list in the new order.
                BNFavoriteManager.getInstance().setFavSortType(2);
                FavoriteManager.getInstance().loadFavoriteList(favoriteHandler);
            }
        });

        // 1: 按名称排序
        sortNameLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                setSortLayoutVisible(false);
                updateSortIcons(1);
                showLoadingDialog();
                BNFavoriteManager.getInstance().setFavSortType(1);
                FavoriteManager.getInstance().loadFavoriteList(favoriteHandler);
            }
        });
    }

    // 显示/隐藏排序浮窗
    private void setSortLayoutVisible(boolean isVisiable) {
        // Uses INVISIBLE, not GONE, to match the visibility checks in the title bar listeners.
        if (isVisiable) {
            sortInfoLayout.setVisibility(View.VISIBLE);
        } else {
            sortInfoLayout.setVisibility(View.INVISIBLE);
        }
    }

    // 根据当前排序方式 改变排序图标的状态
    private void updateSortIcons(int curSortBy) {

        // Any value other than 1 or 2, including an unset type, hides both icons.
        if (curSortBy == 2) {
            sortTimeIcon.setVisibility(View.VISIBLE);
            sortNameIcon.setVisibility(View.INVISIBLE);
        } else if (curSortBy == 1) {
            sortTimeIcon.setVisibility(View.INVISIBLE);
            sortNameIcon.setVisibility(View.VISIBLE);
        } else {
            sortTimeIcon.setVisibility(View.INVISIBLE);
            sortNameIcon.setVisibility(View.INVISIBLE);
        }
    }

    public void showLoadingDialog() {
        // Checks both null and showing, so a call before initDialogs or a repeated call is a
        // no-op.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void handleDeleteClick() {
        // Deletion asks for confirmation only when at least one item is selected; otherwise a
        // toast explains that nothing was chosen.
        if (!favoriteAdapter.isSelectionEmpty()) {
            showDeleteConfirmDialog();
        } else {
            showNoSelectionToast();
        }
    }

    private void toggleEditMode() {
        // Entering edit mode always starts with nothing marked all-selected; the adapter gets both
        // flags before the title bar and list are redrawn.
        isEditMode = !isEditMode;
        if (isEditMode) {
            isAllSelected = false;
            StatisticManager.onEvent(mContext, "410230", "410230");
        }
        favoriteAdapter.setEditMode(isEditMode);
        favoriteAdapter.setAllSelected(isAllSelected);
        updateTitleBarState();
        refreshList();
    }

    private void toggleSelectAll() {
        // Flips between selecting all items and clearing the whole selection in the adapter, then
        // redraws the title text and the list.
        isAllSelected = !isAllSelected;
        favoriteAdapter.setAllSelected(isAllSelected);
        updateTitleBarState();
        refreshList();
    }

    private void showDeleteConfirmDialog() {
        // The first button only cancels. The second runs deleteSelectedFavorites, whose result
        // comes back through favoriteHandler.
        MessageDialog messageDialog = new MessageDialog(mActivity);
        messageDialog.setMessage(R.string.alert_delete);
        messageDialog.updateFirstBtn(R.string.alert_cancel);
        messageDialog.updateSecondBtn(R.string.alert_confirm);
        messageDialog.updateSecondBtnListener(new CommonDialog.ButtonClickListener() {

            @Override
            public void onClick() {
                deleteSelectedFavorites();
            }
        });
        messageDialog.show();
    }

    private void showNoSelectionToast() {
        TipTool.onCreateToastDialog(mActivity, R.string.no_select_point);
    }

    @Override
    protected void onUpdateOrientation(int orientation) {
    }

    @Override
    protected void onUpdateStyle(boolean dayStyle) {
        // Called on day or night style changes: restyles the title bar, removes list dividers,
        // resets the background, then redraws all state.
        titleBar.updateStyle();

        favoriteListView.setDivider(null);
        rootView.setBackgroundColor(ResourceUtils.getColor(R.color.carmode_common_bg));

        // 重刷一遍信息
        refreshUi();
    }

    // 设置收藏夹列表行为，并加载数据
    private void initListView() {

        // 长按不能删除
        favoriteListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Returning true consumes the long press, so it neither deletes nor falls through
                // to a normal click.
                return true;
            }
        });

        favoriteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isEditMode) {
                    // The row id is passed, not the position; ids 0 and 1 are treated as the home
                    // and company rows downstream.
                    toggleItemSelected((int) id);
                } else {
                    handleItemClick((int) id);
                }

            }
        });

        // Clicks reported by the adapter itself open the item through selectFavoriteData, unlike
        // row clicks, which go through handleItemClick.
        favoriteAdapter.setPositionListener(new FavoriteAdapterBase.AdapterPositionListener() {

            public void onPositionClick(int pos) {

                if (isEditMode) {
                    toggleItemSelected(pos);
                } else {
                    selectFavoriteData(pos);
                }
            }
        });

        favoriteListView.setAdapter(favoriteAdapter);

        // Initial load; the 4101 message later dismisses the dialog and refreshes the list.
        showLoadingDialog();
        FavoriteManager.getInstance().loadFavoriteList(favoriteHandler);
    }

    // 单项点击默认行为
    private void handleItemClick(long id) {
        // For rows 0 and 1 a null item means home or company is not set yet, so a point picker
        // opens instead of a detail page.
        Object obj = favoriteAdapter.getItem((int) id);
        if (id == 0) {
            if (obj == null) {
                // 选点设置家
                selectHome();
            } else {
                RoutePlanNode node = (RoutePlanNode) obj;
                openPoiFromNode(node);
            }
        } else if (id == 1) {
            if (obj == null) {
                // 选点设置公司
                selectCompany();
            } else {
                RoutePlanNode node = (RoutePlanNode) obj;
                openPoiFromNode(node);
            }
        } else {
            // Rows from 2 on hold FavoritePoiInfo. The engine lookup by key can fail, which shows
            // an error toast instead of opening the page.
            FavoritePoiInfo favData = (FavoritePoiInfo) favoriteAdapter.getItem((int) id);
            SearchPoi poi = BNFavoriteManager.getInstance().getSearchPoibyKey(favData.mFavKey);
            if (poi == null) {
                TipTool.onCreateToastDialog(mContext, R.string.fav_file_error);
            } else {
                openPoiDetail(poi);
            }
        }
    }

    private void openPoiFromNode(RoutePlanNode node) {
        // A route node becomes a SearchPoi so home and company open in the same detail page as
        // ordinary favorites.
        SearchPoi poi = new SearchPoi();
        poi.mName = node.mName;
        poi.mAddress = node.mDescription;
        poi.mViewPoint = node.mGeoPoint;
        // 选点界面和列表界面用这一个posInfo表征地点，需要手动赋值上导航点
        poi.mGuidePoint = node.mGeoPoint;
        openPoiDetail(poi);
    }

    private void openPoiDetail(SearchPoi poi) {
        StatisticManager.onEvent(mContext, "410239", "410239");

        // The POI travels through the shared model; the bundle carries only the incoming type.
        favoriteModel.setFavoriteSearchPoi(poi);
        Bundle bundle = new Bundle();
        bundle.putInt("incoming_type", 85);
        mNaviFragmentManager.showFragment(33, bundle);
    }

    private void toggleItemSelected(long id) {
        // 第一和第二个不能被全选
        if (id >= 2) {
            // 已经有选择的状态下，再点某项单独取消
            if (isAllSelected) {
                // With everything selected, tapping one item deselects it and clears the
                // all-selected flag.
                isAllSelected = false;
                favoriteAdapter.toggleSelection(id - 2);
            }
            // 单独选中某项
            else {
                favoriteAdapter.toggleSelection(id - 2);
                // After a new selection the adapter is asked whether every item is now selected,
                // so the left button can switch to cancel-all.
                if (favoriteAdapter.isAllSelected()) {
                    isAllSelected = true;
                }
            }

            updateTitleBarState();
            refreshList();
        }
    }

    private void selectCompany() {
        // Action 5 asks the picker for the company point; selectHome passes 4 for home.
        openSelectPoint(5);

    }

    private void selectHome() {
        openSelectPoint(4);
    }

    public void openSelectPoint(int action) {
        Bundle bundle = new Bundle();
        bundle.putInt("from_Fragment", 81);

        bundle.putInt("select_point_action", action);
        mNaviFragmentManager.showFragment(34, bundle);
        // Set after opening the picker; onResume reloads the list when the screen is shown again
        // without a result bundle.
        isWaitingSelectPoint = true;
    }

    private void selectFavoriteData(int pos) {
        // pos is used directly as the adapter index, with the same 0 and 1 meaning as in
        // handleItemClick.
        FavoriteManager.FavoriteItem favdata = null;
        // 家
        if (pos == 0) {
            favdata = FavoriteManager.getInstance().getHomeItem();
        }
        // 公司
        else if (pos == 1) {
            favdata = FavoriteManager.getInstance().getCompanyItem();
        }
        // 收藏夹普通项
        else {
            FavoritePoiInfo listData = (FavoritePoiInfo) favoriteAdapter.getItem(pos);
            favdata = FavoriteManager.getInstance().toFavoriteItem(listData);
        }

        navigateToFavoriteData(favdata);
    }

    // 到达选项详情
    private void navigateToFavoriteData(FavoriteManager.FavoriteItem favdata) {
        // The chosen item is handed to the next screen through FavoriteManager; the fragment opens
        // with no bundle.
        FavoriteManager.getInstance().setCurrentItem(favdata);
        mNaviFragmentManager.showFragment(89, null);

    }

    private void deleteFavorite(int id) {
        // id is an adapter index sent as arg1 of message 4099. A failed removal shows a toast, but
        // the UI is refreshed either way.
        FavoritePoiInfo data = (FavoritePoiInfo) favoriteAdapter.getItem(id);
        boolean ret = FavoriteManager.getInstance().removeFavorite(data.mFavKey);
        if (!ret) {
            showToastResId(R.string.fav_delete_fail);
        }
        refreshUi();
    }

    private void deleteSelectedFavorites() {
        // The keys are deleted asynchronously. Progress and completion come back as 4100 and 4102,
        // and nothing is sent if the selected key set is null.
        isEditMode = false;
        Set<String> delFavKeys = getSelectedKeys();
        if (delFavKeys != null) {
            FavoriteManager.getInstance().deleteFavorites(delFavKeys, favoriteHandler);
        }
    }

    // 初始化列表adapter
    private void initAdapter() {
        // When the adapter is rebuilt, the keys selected in the old one carry over; on the first
        // call the set starts empty.
        HashSet<String> delList = new HashSet<String>();
        if (favoriteAdapter != null) {
            delList = favoriteAdapter.getSelectedKeys();
        }
        favoriteAdapter = new CarModeFavoriteAdapter(mContext);
        favoriteAdapter.setEditMode(isEditMode);
        favoriteAdapter.setSelectedKeys(delList);
        loadFavoriteData();
    }

    // 副标题刷新
    private void updateSubtitle() {
        subtitleText.setText(getSubtitleText());
    }

    // 初始化各种dialog
    private void initDialogs() {
        // Both dialogs come from the activity. Cancelling the sync dialog stops the engine's sync
        // as well.
        syncDialog = mActivity.getLoadingDialog();
        syncDialog.setTipText(ResourceUtils.getString(R.string.fav_syncing));
        syncDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                FavoriteManager.getInstance().cancelSync();
            }
        });
        loadingDialog = mActivity.getLoadingDialog();
        loadingDialog.setTipText(ResourceUtils.getString(R.string.fav_loading));
    }

    public void showSyncDialog() {
        if (syncDialog != null && !syncDialog.isShowing()) {
            syncDialog.show();
        }
    }

    public void dismissSyncDialog() {
        if (syncDialog != null && syncDialog.isShowing()) {
            syncDialog.dismiss();
        }
    }

    public void showSyncMessage(String str) {
        // Text changes only while the sync dialog is showing, and null text is ignored.
        if (syncDialog != null && syncDialog.isShowing() && str != null) {
            syncDialog.setTipText(str);
        }
    }

    // 全界面刷新
    public void refreshUi() {
        // Runs a full redraw: sort icons from the engine's stored sort type, then list data,
        // subtitle and title bar.
        int curSortBy = BNFavoriteManager.getInstance().getCurFavSortType();
        updateSortIcons(curSortBy);
        refreshList();
        updateSubtitle();
        updateTitleBarState();
    }

    // 标题栏按钮刷新
    private void updateTitleBarState() {
        // 编辑状态 左边是全选，右边是删除
        if (isEditMode) {
            titleBar.setRightText(R.string.fav_delete);
            if (isAllSelected) {
                titleBar.setLeftText(R.string.cancel_all_select);
            } else {
                titleBar.setLeftText(R.string.check_all_items);
            }
            titleBar.setLeftTextColor(ResourceUtils.getColor(R.color.carmode_blue_text));
            // The delete label turns blue only when something is selected, matching when
            // handleDeleteClick will ask for confirmation.
            if (favoriteAdapter.isSelectionEmpty()) {
                titleBar.setRightTextColor(ResourceUtils.getColor(R.color.carmode_text_main_color));
            } else {
                titleBar.setRightTextColor(ResourceUtils.getColor(R.color.carmode_blue_text));
            }
        }
        // 普通状态 两个按钮分别是排序和更多
        else {
            titleBar.setRightText(R.string.carmode_more_menu);
            titleBar.setLeftText(R.string.carmode_order);
            titleBar.setLeftTextColor(ResourceUtils.getColor(R.color.carmode_text_main_color));
            titleBar.setRightTextColor(ResourceUtils.getColor(R.color.carmode_text_main_color));
        }
    }

    // 处理返回键被按下
    @Override
    public boolean onBackPressed() {
        // Back first leaves edit mode, then closes the sort panel, then the more menu. Each of
        // these consumes the key, and only otherwise does the screen itself go back.
        if (isEditMode) {
            isEditMode = false;
            isAllSelected = false;
            favoriteAdapter.setEditMode(isEditMode);
            favoriteAdapter.setAllSelected(isAllSelected);
            refreshList();
            updateTitleBarState();
        } else if (sortInfoLayout.getVisibility() == View.VISIBLE) {
            sortInfoLayout.setVisibility(View.INVISIBLE);
        } else if (moreMenuLayout.getVisibility() == View.VISIBLE) {
            moreMenuLayout.setVisibility(View.INVISIBLE);
        } else {
            return super.onBackPressed();
        }

        return true;

    }

    // 处理收藏夹加载、同步和删除的消息
    private Handler favoriteHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Codes are the message values FavoriteManager sends; unknown codes are ignored.
            switch (msg.what) {
                // 同步开始，弹出同步dialog
                case 8193:
                    showSyncDialog();
                    showSyncMessage(ResourceUtils.getString(R.string.fav_syncing));
                    break;
                // 同步结束,刷新收藏夹列表
                case 8194:
                    showSyncResult(msg.arg1);
                    refreshUi();
                    break;
                // 收藏列表数据已获取
                case 4101:

                    // The engine's cached favorites are fetched before the redraw below reads the
                    // model.
                    BNFavoriteManager.getInstance().getAllFavPoisFromEngineCache();
                    dismissLoadingDialog();
                    // The old selection is dropped because the reloaded list may no longer hold
                    // the selected items.
                    favoriteAdapter.clearSelection();
                    // 在界面重新获取收藏点的时候，adapter可能处于可编辑状态，需要强行设置回去
                    favoriteAdapter.setEditMode(false);
                    refreshUi();
                    break;
                // 开始删除
                case 4100:
                    showLoadingDialog();
                    showSyncMessage(ResourceUtils.getString(R.string.fav_delete_poi));
                    break;
                // 删除结束
                case 4102:
                    // After a deletion only the list and subtitle are redrawn, not the sort icons
                    // or the title bar.
                    dismissLoadingDialog();
                    refreshList();
                    updateSubtitle();
                    break;
                // 列表项请求删除
                case 4099:
                    // arg1 carries the adapter index of the item to remove.
                    deleteFavorite(msg.arg1);
                    break;
            }
        }
    };

    private void showSyncResult(int arg) {
        dismissSyncDialog();
        refreshUi();

        // A resource id of 0 shows no toast, because showToastResId skips it.
        int resId = FavoriteManager.getInstance().getMessageResId(arg);
        showToastResId(resId);
        // 2: 未登录
        if (arg == 2) {
            // Result code 2 marks a user who is not logged in, per the code's own label, and the
            // login flow is started after the toast.
            LoginManager.getInstance().login(null);
        }
    }

    public String getSubtitleText() {
        // Stays 0 when no adapter exists yet.
        int favNum = 0;
        if (favoriteAdapter != null) {
            favNum = favoriteAdapter.getCount() - 2;
        }

        // "NO_YET_SYN" is the default when no sync time has been stored. In that case the subtitle
        // shows only the count. favNum is the adapter row count less the home and company rows,
        // and 0 before the adapter exists.
        String time = PreferenceHelper.getInstance(mContext.getApplicationContext()).getString(
                "FAVORITY_SYN_TIME", "NO_YET_SYN");
        if ("NO_YET_SYN".equals(time)) {
            return ResourceUtils.formatString(R.string.fav_info_no_syn, favNum);
        }
        // Formats both the count and the stored sync time into the subtitle.
        return ResourceUtils.formatString(R.string.fav_info, favNum, time);
    }

    protected void showToastResId(int id) {
        // A resource id of 0 means there is no message, so no toast is shown.
        if (id != 0) {
            TipTool.onCreateToastDialog(mContext, ResourceUtils.getString(id));
        }
    }

    protected void refreshList() {
        // The list is re-read from the model before notifying, so every refresh reflects the
        // model's latest list.
        loadFavoriteData();
        favoriteAdapter.notifyDataSetChanged();
    }

    protected void loadFavoriteData() {
        // updatePositionMap must follow setData so the adapter's position mapping matches the new
        // list.
        ArrayList<FavoritePoiInfo> data = favoriteModel.getFavDataList();
        favoriteAdapter.setData(data);
        favoriteAdapter.updatePositionMap();
    }

    protected Set<String> getSelectedKeys() {

        // Returns whatever set the adapter keeps; deleteSelectedFavorites checks it for null
        // before use.
        return favoriteAdapter.getSelectedKeys();
    }

}
