/*
 * Shows saved places as a list whose first two rows are the home and company entries, followed by
 * favorites, and lets the user sort, sync, open and batch-delete them. The data lives in the
 * shared FavoriteModel. loadFavData copies it into the adapter, and refreshUi redraws the sort
 * state, list, subtitle, title bar and bottom buttons from it. Loading, sorting, syncing and
 * deleting go through FavoriteManager with the handler as the callback, and its message codes
 * drive the dialogs and the refresh that follows. editMode and allSelected are pushed into the
 * adapter whenever they change, and the title bar and bottom buttons are derived from them.
 */
package com.baidu.navi.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.adapter.FavoriteAdapter;
import com.baidu.navi.adapter.FavoriteAdapterBase;
import com.baidu.navi.route.FavoriteManager;
import com.baidu.navi.util.LoginManager;
import com.baidu.navi.resource.ResourceUtils;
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
import com.baidu.navisdk.util.common.ScreenUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Relies on ContentFragment for mContext, mActivity, mBackBundle and mNaviFragmentManager. The
 * view fields below are only valid after findViews has run from onCreateContentView.
 */
public class FavoriteFragment extends ContentFragment {

    /**
     * flag for resume from other page
     */
    private boolean pendingRefresh = false;
    /**
     * True while list rows toggle selection instead of opening. It also switches the title bar
     * texts and swaps the delete and sync buttons.
     */
    private boolean editMode;
    /**
     * Mirrors whether every selectable row is checked. toggleItemSelection keeps it in step, and
     * it decides whether the left title text reads select-all or cancel-all.
     */
    private boolean allSelected;

    /**
     * root view
     */
    private ViewGroup rootView;

    // bottom buttons
    private FrameLayout bottomLayout;
    private LinearLayout deleteLayout;
    private LinearLayout syncLayout;
    // sort layout
    private LinearLayout sortEnterLayout;
    private TextView sortDesText;
    private ImageView sortDragButton;

    private LinearLayout sortInfoLayout;
    private RelativeLayout sortTimeLayout;
    private TextView sortTimeText;
    private CheckBox sortTimeCheck;
    private RelativeLayout sortNameLayout;
    private TextView sortNameText;
    private CheckBox sortNameCheck;

    private View dividerHor1;
    private View dividerHor2;

    /**
     * One dip converted to pixels for the current screen density.
     */
    private int dividerPx;

    private ListView listView;

    private CommonTitleBar titleBar;
    private TextView subtitleText;

    // dialogs
    private LoadingDialog syncDialog;

    private LoadingDialog loadingDialog;

    protected FavoriteAdapterBase favAdapter;
    protected FavoriteModel favoriteModel;

    /**
     * Created without an explicit Looper, so it runs on the thread that built the fragment.
     * FavoriteManager receives it for list loading, syncing and batch deletes, and the branches
     * below react to the codes posted back; each code is used exactly as it stands.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 8193:
                    showSyncDialog();
                    setSyncDialogText(ResourceUtils.getString(R.string.fav_syncing));
                    break;
                case 8194:
                    // sync finish
                    onSyncResult(msg.arg1);
                    break;
                case 4100:
                    // deleting favorites..
                    showLoadingDialog();
                    setSyncDialogText(ResourceUtils.getString(R.string.fav_delete_poi));
                    break;
                case 4099:
                    deleteFavorite(msg.arg1);
                    break;
                case 4101:
                    // delete finish
                    BNFavoriteManager.getInstance().getAllFavPoisFromEngineCache();
                    hideLoadingDialog();
                    favAdapter.clearSelection();
                    favAdapter.setEditMode(false);
                    refreshUi();
                    break;
                // Closes the loading dialog and redraws only the list, subtitle and title bar.
                // Sort state and button visibility are left as they are.
                case 4102:
                    hideLoadingDialog();
                    refreshList();
                    updateInfoText();
                    updateTitleBar();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs after a sync ends. It dismisses the sync dialog and redraws everything, then shows the
     * message FavoriteManager maps to the code; a zero id is ignored by showToast. A result code
     * of 2 additionally calls login.
     */
    private void onSyncResult(int resultCode) {
        hideSyncDialog();
        refreshUi();
        int msgId = FavoriteManager.getInstance().getMessageResId(resultCode);
        showToast(msgId);
        if (resultCode == 2) {
            LoginManager.getInstance().login(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // favoriteModel is assigned in onAttach, which the fragment lifecycle runs before
        // onCreate, so loadFavData inside initAdapter can already read it.
        initAdapter();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        rootView = (ViewGroup)inflater.inflate(R.layout.frag_favorite, null, false);

        dividerPx = ScreenUtil.getInstance().dip2px(1);

        findViews();
        return rootView;
    }

    private void findViews() {
        bottomLayout = (FrameLayout)rootView.findViewById(R.id.fav_bottom_layout);
        deleteLayout = (LinearLayout)rootView.findViewById(R.id.fav_delete_layout);
        syncLayout = (LinearLayout)rootView.findViewById(R.id.fav_sync_layout);
        sortEnterLayout = (LinearLayout)rootView.findViewById(R.id.fav_sort_enter_layout);
        sortDesText = (TextView)rootView.findViewById(R.id.fav_sort_des_tv);
        sortDragButton = (ImageView)rootView.findViewById(R.id.fav_sort_drag_btn);
        sortInfoLayout = (LinearLayout)rootView.findViewById(R.id.fav_sort_info_layout);
        sortTimeLayout = (RelativeLayout)rootView.findViewById(R.id.fav_sort_time_layout);
        sortTimeText = (TextView)rootView.findViewById(R.id.fav_sort_time_tv);
        sortTimeCheck = (CheckBox)rootView.findViewById(R.id.fav_sort_time_ic);
        sortNameLayout = (RelativeLayout)rootView.findViewById(R.id.fav_sort_name_layout);
        sortNameText = (TextView)rootView.findViewById(R.id.fav_sort_name_tv);
        sortNameCheck = (CheckBox)rootView.findViewById(R.id.fav_sort_name_ic);
        dividerHor1 = rootView.findViewById(R.id.divider_hor1);
        dividerHor2 = rootView.findViewById(R.id.divider_hor2);

        // list view
        listView = (ListView)rootView.findViewById(R.id.fav_vertical_list_view);

        // title bar
        titleBar = (CommonTitleBar)rootView.findViewById(R.id.fav_title_bar);
        subtitleText = (TextView)rootView.findViewById(R.id.subtitle_textview);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        favoriteModel = FavoriteModel.getInstance();
    }

    @Override
    public void onResume() {
        super.onResume();

        setSortPanelVisible(false);

        // A back bundle takes precedence over pendingRefresh and is consumed once by nulling it.
        // Only actions 1, 2 and 3 trigger a reload. On this path pendingRefresh is not cleared, so
        // a later resume without a bundle still reloads.
        if (mBackBundle != null) {
            int action = -1;
            if (mBackBundle.containsKey("fav_action_key")) {
                action = mBackBundle.getInt("fav_action_key");
            }
            if (action == 1
                    || action == 2
                    || action == 3) {
                showLoadingDialog();
                FavoriteManager.getInstance().loadFavoriteList(handler);
            }
            mBackBundle = null;
        } else if (pendingRefresh) {
            pendingRefresh = false;
            // need refresh data
            showLoadingDialog();
            FavoriteManager.getInstance().loadFavoriteList(handler);
        }
        // Runs on every resume, even when no reload was started, so the view reflects whatever the
        // shared model currently holds.
        refreshUi();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any sync in progress when the page leaves the foreground, so no sync result
        // arrives while it is not visible.
        FavoriteManager.getInstance().cancelSync();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // favoriteModel is a shared singleton, so this empties the list for every reader of the
        // model, not just this fragment.
        favoriteModel.clearFavDataList();
    }

    @Override
    protected void onInitView() {
        // These calls dereference the view fields that findViews assigns. setupListView also
        // starts the first list load.
        bindTitleBar();
        initDialogs();
        setupListView();
        bindBottomListeners();
        bindSortListeners();
    }

    /**
     * INVISIBLE rather than GONE keeps the panel's space in the layout. The drag icon is swapped
     * together with the visibility so that the two always match.
     */
    private void setSortPanelVisible(boolean isVisiable) {
        if (isVisiable) {
            sortInfoLayout.setVisibility(View.VISIBLE);
            sortDragButton.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.fav_sort_push_ic));
        } else {
            sortInfoLayout.setVisibility(View.INVISIBLE);
            sortDragButton.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.fav_sort_drag_ic));
        }
    }

    /**
     * Sort type 2 checks the time row and 1 checks the name row. Any other value unchecks both
     * rows but still shows the time tip text. The icon is then resynced to the panel visibility,
     * and a GONE panel leaves the icon untouched.
     */
    private void updateSortState(int curSortBy) {
        if (curSortBy == 2) {
            sortDesText.setText(R.string.fav_sort_time_tips);
            sortTimeText.setTextColor(ResourceUtils.getColor(R.color.fav_sort_info_text_color_select));
            sortTimeCheck.setChecked(true);
            sortNameText.setTextColor(ResourceUtils.getColor(R.color.fav_sort_info_text_color_default));
            sortNameCheck.setChecked(false);
        } else if (curSortBy == 1) {
            sortDesText.setText(R.string.fav_sort_name_tips);
            sortTimeText.setTextColor(ResourceUtils.getColor(R.color.fav_sort_info_text_color_default));
            sortTimeCheck.setChecked(false);
            sortNameText.setTextColor(ResourceUtils.getColor(R.color.fav_sort_info_text_color_select));
            sortNameCheck.setChecked(true);
        } else {
            sortDesText.setText(R.string.fav_sort_time_tips);
            sortTimeText.setTextColor(ResourceUtils.getColor(R.color.fav_sort_info_text_color_default));
            sortTimeCheck.setChecked(false);
            sortNameText.setTextColor(ResourceUtils.getColor(R.color.fav_sort_info_text_color_default));
            sortNameCheck.setChecked(false);
        }

        if (sortInfoLayout.getVisibility() == View.INVISIBLE) {
            sortDragButton.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.fav_sort_drag_ic));
        } else if (sortInfoLayout.getVisibility() == View.VISIBLE) {
            sortDragButton.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.fav_sort_push_ic));
        }
    }

    /**
     * listeners for sort info panel
     */
    private void bindSortListeners() {
        // Registering any click listener makes the panel clickable, so taps on its blank area are
        // consumed and do not reach the views beneath it.
        sortInfoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // swallow clicks on the panel
            }
        });

        sortEnterLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ForbidDaulClickUtils.isFastDoubleClick()) {
                    return;
                }
                // The sort panel cannot be opened while rows are being selected for deletion.
                if (editMode) {
                    return;
                }
                if (sortInfoLayout.getVisibility() == View.VISIBLE) {
                    setSortPanelVisible(false);
                } else if (sortInfoLayout.getVisibility() == View.INVISIBLE) {
                    setSortPanelVisible(true);
                }
            }
        });

        sortTimeLayout.setOnClickListener(new View.OnClickListener() {

            // Check marks are updated immediately, before the reload finishes. The sort type is
            // stored in the engine first, so the reload returns the list in the new order and
            // refreshUi reads the same type back later.
            @Override
            public void onClick(View v) {
                setSortPanelVisible(false);
                updateSortState(2);

                showLoadingDialog();
                BNFavoriteManager.getInstance().setFavSortType(2);
                FavoriteManager.getInstance().loadFavoriteList(handler);

            }
        });

        sortNameLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setSortPanelVisible(false);
                updateSortState(1);

                showLoadingDialog();
                BNFavoriteManager.getInstance().setFavSortType(1);
                FavoriteManager.getInstance().loadFavoriteList(handler);

            }
        });
    }

    private void bindTitleBar() {
        // left button
        titleBar.setLeftText(R.string.check_all_items);
        titleBar.setRightText(R.string.title_edit);

        // The left button doubles as select-all in edit mode and as back navigation otherwise;
        // updateTitleBar switches its text and icon to match.
        titleBar.setLeftOnClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (editMode) {
                    StatisticManager.onEvent(mContext, "410227", "410227");
                    toggleSelectAll();
                } else {
                    mNaviFragmentManager.back((Bundle)null);
                }
            }
        });
        // edit button
        titleBar.setRightOnClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setSortPanelVisible(false);
                toggleEditMode();
            }
        });
    }

    private void bindBottomListeners() {
        deleteLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ForbidDaulClickUtils.isFastDoubleClick()) {
                    return;
                }
                // The confirmation dialog is shown only when the adapter holds at least one
                // selected key; otherwise a toast says that nothing was selected.
                if (!favAdapter.isSelectionEmpty()) {
                    StatisticManager.onEvent(mContext, "410229", "410229");
                    showDeleteConfirm();
                } else {
                    showNoSelectToast();
                }
            }
        });

        syncLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ForbidDaulClickUtils.isFastDoubleClick()) {
                    return;
                }
                StatisticManager.onEvent(mContext, "410240", "410240");
                // Progress and the result come back through handler, which shows the sync dialog
                // and later calls onSyncResult.
                FavoriteManager.getInstance().startSync(handler);
            }
        });
    }

    /**
     * Entering edit mode always starts with nothing marked as all-selected. Both directions push
     * the flags into the adapter before refreshUi, so rows render their checkboxes correctly.
     */
    private void toggleEditMode() {
        editMode = !editMode;
        if (editMode) {
            allSelected = false;
            StatisticManager.onEvent(mContext, "410228", "410228");
        } else {
            StatisticManager.onEvent(mContext, "410230", "410230");
        }
        favAdapter.setEditMode(editMode);
        favAdapter.setAllSelected(allSelected);
        refreshUi();
    }

    /**
     * Flips between selecting and clearing every selectable row. Button visibility does not change
     * here, so only the title bar and the list are redrawn.
     */
    private void toggleSelectAll() {
        allSelected = !allSelected;
        favAdapter.setAllSelected(allSelected);
        updateTitleBar();
        refreshList();
    }

    private void showDeleteConfirm() {
        MessageDialog dialog = new MessageDialog(mActivity);
        dialog.setMessage(R.string.alert_delete);
        dialog.updateFirstBtn(R.string.alert_cancel);
        dialog.updateSecondBtn(R.string.alert_confirm);
        // Only the confirm button gets a listener. The cancel button just closes the dialog and
        // leaves the selection intact.
        dialog.updateSecondBtnListener(new CommonDialog.ButtonClickListener() {

            @Override
            public void onClick() {
                deleteSelected();
            }
        });
        dialog.show();
    }

    private void showNoSelectToast() {
        TipTool.onCreateToastDialog(mActivity, R.string.no_select_point);
    }

    @Override
    protected void onUpdateOrientation(int orientation) {
        // nothing to do
    }

    @Override
    protected void onUpdateStyle(boolean isDayMode) {
        titleBar.updateStyle();
        // list divider
        listView.setDivider(null);

        rootView.setBackgroundColor(ResourceUtils.getColor(R.color.common_list_bg_color));
        // bottom button panel
        deleteLayout.setBackgroundColor(ResourceUtils
                .getColor(R.color.common_bottom_text_red_color));
        syncLayout.setBackgroundColor(ResourceUtils
                .getColor(R.color.common_bottom_text_blue_color));

        sortEnterLayout.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.common_list_bg_selector));
        sortTimeLayout.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.common_list_bg_selector));
        sortNameLayout.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.common_list_bg_selector));
        sortDesText.setTextColor(ResourceUtils.getColor(R.color.common_list_main_text_color));
        dividerHor1.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.divide_list));
        dividerHor2.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.divide_list));
        // Ends with a full redraw so the list rows and title bar pick up the new day or night
        // resources.
        refreshUi();
    }

    private void setupListView() {
        // Returning true consumes long presses, so they never fall through to the item click
        // handling.
        AdapterView.OnItemLongClickListener longListener = new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
                return true;
            }
        };
        listView.setOnItemLongClickListener(longListener);

        AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                if (editMode) {
                    // just toggle the select box
                    toggleItemSelection((int)id);
                } else {
                    // open item
                    onItemClicked((int)id);
                }
            }
        };
        listView.setOnItemClickListener(clickListener);

        // Clicks reported by the adapter itself take a different route than row clicks: outside
        // edit mode they open the favorite's detail page through openFavoriteAt instead of the POI
        // page.
        favAdapter.setPositionListener(new FavoriteAdapterBase.AdapterPositionListener() {

            @Override
            public void onPositionClick(int pos) {
                if (editMode) {
                    // just toggle the select box
                    toggleItemSelection(pos);
                } else {
                    // open item
                    openFavoriteAt(pos);
                }
            }
        });

        listView.setAdapter(favAdapter);
        // The loading dialog stays up until the handler receives the load result and hides it.
        showLoadingDialog();
        FavoriteManager.getInstance().loadFavoriteList(handler);
    }

    private void onItemClicked(long id) {
        FavoritePoiInfo data = null;
        Object obj = favAdapter.getItem((int)id);

        // Ids 0 and 1 are the home and company rows. A null item there means the slot is unset, so
        // the user is sent to pick a point; a set slot is a RoutePlanNode. All other ids hold
        // FavoritePoiInfo entries.
        if (id == 0L) {
            if (obj == null) {
                chooseHome();
            } else {
                RoutePlanNode node = (RoutePlanNode)obj;
                openNodeAsPoi(node);
            }
        } else if (id == 1L) {
            if (obj == null) {
                chooseCompany();
            } else {
                RoutePlanNode node = (RoutePlanNode)obj;
                openNodeAsPoi(node);
            }
        } else {
            data = (FavoritePoiInfo)favAdapter.getItem((int)id);
            SearchPoi poi = BNFavoriteManager.getInstance().favPoiToSearchPoi(data);

            // A favorite that cannot be converted to a SearchPoi produces an error toast and no
            // navigation.
            if (poi == null) {
                TipTool.onCreateToastDialog(mContext,
                        R.string.fav_file_error);
            } else {
                openPoi(poi);
            }
        }
    }

    private void openNodeAsPoi(RoutePlanNode node) {
        SearchPoi poi = new SearchPoi();
        poi.mName = node.mName;
        poi.mAddress = node.mDescription;
        // The node carries only one coordinate, so it is used both as the view point and as the
        // guide point.
        poi.mViewPoint = node.mGeoPoint;
        poi.mGuidePoint = node.mGeoPoint;
        openPoi(poi);
    }

    private void openPoi(SearchPoi poi) {
        StatisticManager.onEvent(mContext, "410239", "410239");

        // The chosen POI is handed to the next page through the shared model rather than through
        // the bundle, so it must be set before showFragment.
        favoriteModel.setFavoriteSearchPoi(poi);

        Bundle bundle = new Bundle();
        bundle.putInt("incoming_type", 85);
        mNaviFragmentManager.showFragment(33, bundle);
    }

    /**
     * Toggles selection of a list entry; the first two entries (home, company) are not selectable.
     */
    private void toggleItemSelection(long id) {
        // Ids below 2 are ignored. Adapter selection indexes skip the two fixed rows, so id 4
        // toggles selection index 2.
        if (id >= 2L) {
            // When everything was selected, toggling any row must leave at least one unselected,
            // so the flag drops without asking the adapter. Otherwise the adapter is asked after
            // the toggle whether the selection has now become complete.
            if (allSelected) {
                allSelected = false;
                favAdapter.toggleSelection(id - 2);
            } else {
                favAdapter.toggleSelection(id - 2);
                if (favAdapter.isAllSelected()) {
                    allSelected = true;
                }
            }
            updateTitleBar();
            refreshList();
        }
    }

    private void chooseHome() {
        openSelectPoint(4);
    }

    private void chooseCompany() {
        openSelectPoint(5);
    }

    public void openSelectPoint(int action) {
        Bundle bundle = new Bundle();
        bundle.putInt("from_Fragment", 81);
        bundle.putInt("select_point_action", action);
        mNaviFragmentManager.showFragment(51, bundle);
        // Set so that the resume after returning from point selection reloads the list and shows
        // the new home or company entry.
        pendingRefresh = true;
    }

    private void openFavoriteAt(int pos) {
        FavoriteManager.FavoriteItem favdata = null;
        FavoritePoiInfo listData;
        // Positions 0 and 1 come from FavoriteManager's home and company items; any other position
        // converts the adapter's FavoritePoiInfo.
        if (pos == 0) {
            favdata = FavoriteManager.getInstance().getHomeItem();
        } else if (pos == 1) {
            favdata = FavoriteManager.getInstance().getCompanyItem();
        } else {
            listData = (FavoritePoiInfo)favAdapter.getItem(pos);
            favdata = FavoriteManager.getInstance().toFavoriteItem(listData);
        }
        openFavoriteData(favdata);
    }

    private void openFavoriteData(FavoriteManager.FavoriteItem favdata) {
        // The detail page reads the current item from FavoriteManager, so it is stored before the
        // page is shown with a null bundle.
        FavoriteManager.getInstance().setCurrentItem(favdata);

        mNaviFragmentManager
                .showFragment(
                        89,
                        null);
    }

    /**
     * Removes a single favorite by its key when message 4099 arrives. A failed removal shows a
     * toast, and the UI is redrawn either way.
     */
    private void deleteFavorite(int id) {
        boolean ret = false;
        FavoritePoiInfo data = (FavoritePoiInfo)favAdapter.getItem(id);
        ret = FavoriteManager.getInstance().removeFavorite(data.mFavKey);
        if (!ret) {
            showToast(R.string.fav_delete_fail);
        }
        refreshUi();
    }

    private void deleteSelected() {
        // Edit mode is cleared before the asynchronous delete starts. The handler's completion
        // branch then clears the adapter's selection and edit flag and redraws, and a null key set
        // starts no delete.
        editMode = false;
        Set<String> delFavKeys = getSelectedKeys();
        if (delFavKeys != null) {
            FavoriteManager.getInstance().deleteFavorites(delFavKeys, handler);
        }
    }

    private void initAdapter() {
        // If an adapter already exists, its selected keys are carried into the new one so that
        // rebuilding it keeps the user's marks. Otherwise the selection starts empty.
        HashSet<String> delList = new HashSet<String>();
        if (favAdapter != null) {
            delList = favAdapter.getSelectedKeys();
        }
        favAdapter = new FavoriteAdapter(mContext, ResourceUtils.isDayStyle());

        favAdapter.setEditMode(editMode);
        favAdapter.setSelectedKeys(delList);
        loadFavData();
    }

    /**
     * The delete and sync buttons are exclusive: edit mode shows only delete, and normal mode
     * shows only sync.
     */
    private void updateButtonVisibility() {
        if (editMode) {
            deleteLayout.setVisibility(View.VISIBLE);
            syncLayout.setVisibility(View.GONE);
        } else {
            deleteLayout.setVisibility(View.GONE);
            syncLayout.setVisibility(View.VISIBLE);
        }
    }

    // --------------------------sub title layout------------------------
    private void updateInfoText() {
        subtitleText.setText(getSyncInfoText());
    }

    // ------------------------------dialogs start----------------------------
    private void initDialogs() {
        // Both dialogs come from the activity's getLoadingDialog. Cancelling the sync dialog also
        // stops the sync in FavoriteManager.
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

    /**
     * The isShowing checks make these show and hide helpers safe to call repeatedly, and they do
     * nothing before initDialogs has run.
     */
    public void showLoadingDialog() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showSyncDialog() {
        if (syncDialog != null && !syncDialog.isShowing()) {
            syncDialog.show();
        }
    }

    public void hideSyncDialog() {
        if (syncDialog != null && syncDialog.isShowing()) {
            syncDialog.dismiss();
        }
    }

    /**
     * Text is applied only while the sync dialog is visible, and null text is ignored.
     */
    public void setSyncDialogText(String str) {
        if (syncDialog != null && syncDialog.isShowing()) {
            if (str != null) {
                syncDialog.setTipText(str);
            }
        }
    }

    // ---------------------------------------dialogs end------------------

    public void refreshUi() {
        // The sort type is read back from the engine, so the check marks follow the stored setting
        // rather than the last click.
        int curSortBy = BNFavoriteManager.getInstance().getCurFavSortType();
        updateSortState(curSortBy);
        refreshList();
        updateInfoText();
        updateTitleBar();
        updateButtonVisibility();
    }

    private void updateTitleBar() {
        if (editMode) {
            titleBar.setRightText(R.string.title_finish);
            if (allSelected) {
                titleBar.setLeftText(R.string.cancel_all_select);
            } else {
                titleBar.setLeftText(R.string.check_all_items);
            }
            titleBar.setLeftIconVisible(false);
            titleBar.setLeftTextVisible(true);
        } else {
            // Outside edit mode the edit button appears only when the model holds at least one
            // favorite, so an empty list cannot enter edit mode from the title bar.
            if (FavoriteModel.getInstance().getFavCount() > 0) {
                titleBar.setRightText(R.string.title_edit);
                titleBar.setRightTextVisible(true);
            } else {
                titleBar.setRightTextVisible(false);
            }

            titleBar.setLeftIconVisible(true);
            titleBar.setLeftTextVisible(false);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is handled in order of priority: leave edit mode, else close the sort panel, else
        // defer to the base class. Only the last case can report that the event was not consumed.
        boolean consumed = true;
        if (editMode) {
            editMode = false;
            allSelected = false;
            favAdapter.setEditMode(editMode);
            favAdapter.setAllSelected(allSelected);
            refreshList();
            updateTitleBar();
            updateButtonVisibility();
        } else if (sortInfoLayout.getVisibility() == View.VISIBLE) {
            setSortPanelVisible(false);
        } else {
            consumed = super.onBackPressed();
        }
        return consumed;
    }

    public String getSyncInfoText() {
        // favorite sync info.
        int favNum = 0;
        // Before the adapter exists the count reads as 0; the home and company rows are no
        // favorites.
        if (favAdapter != null) {
            // With an adapter count of 7, for example, the subtitle reports 5 favorites.
            favNum = favAdapter.getCount() - 2;
        }
        // The stored value is the last sync time. The default "NO_YET_SYN" acts as a marker that
        // no sync has happened, which picks the text that shows only the count.
        String time = PreferenceHelper.getInstance(mContext.getApplicationContext()).
                getString("FAVORITY_SYN_TIME",
                "NO_YET_SYN");
        String infoText = "NO_YET_SYN".equals(time) ?
                ResourceUtils.formatString(R.string.fav_info_no_syn, favNum) :
                ResourceUtils.formatString(R.string.fav_info, favNum, time);

        return infoText;
    }

    protected void showToast(int resId) {
        // A resource id of 0 means there is no message to show, so it is skipped.
        if (resId != 0) {
            TipTool.onCreateToastDialog(mContext, ResourceUtils.getString(resId));
        }
    }

    /**
     * The data is reloaded from the model before the adapter is notified, so every refresh shows
     * the model's current list.
     */
    protected void refreshList() {
        loadFavData();
        favAdapter.notifyDataSetChanged();
    }

    protected void loadFavData() {
        ArrayList<FavoritePoiInfo> data = favoriteModel.getFavDataList();
        favAdapter.setData(data);
        // The position map is rebuilt after every data change so that row ids keep matching the
        // new list.
        favAdapter.updatePositionMap();
    }

    protected Set<String> getSelectedKeys() {
        return favAdapter.getSelectedKeys();
    }

}
