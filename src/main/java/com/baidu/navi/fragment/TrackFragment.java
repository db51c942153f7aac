/*
 * Shows the user's recorded driving tracks in a list and lets them open, rename, delete or
 * cloud-sync them. The track list is read from the native trajectory store into a
 * TrackListAdapter, which also holds the edit-mode flag and the set of selected track ids. Two
 * booleans, isEditMode and isAllSelected, drive both the adapter and the title bar and bottom
 * button; refreshAll pushes them out after each change. Rename, sync and delete work is handed to
 * TrackSyncController together with a TrackHandler, whose handleMessage runs the follow-up steps
 * and refreshes the views. Sync is cancelled and its listener unregistered in onPause, and
 * re-registered in onResume.
 */
package com.baidu.navi.fragment;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.adapter.TrackListAdapter;
import com.baidu.navi.adapter.VerticalTrackAdapter;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.route.LoginController;
import com.baidu.navi.route.TrackSyncController;
import com.baidu.navi.util.LoginManager;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navi.view.CommonDialog;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navi.view.FavLongPressDialog;
import com.baidu.navi.view.LoadingDialog;
import com.baidu.navi.view.MessageDialog;
import com.baidu.navi.view.RemovePoiDialog;
import com.baidu.navi.view.RenameDialog;
import com.baidu.navisdk.comapi.trajectory.NaviTrajectory;
import com.baidu.navisdk.jni.nativeif.JNITrajectoryControl;
import com.baidu.navisdk.ui.util.ForbidDaulClickUtils;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.common.ScreenUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class TrackFragment extends ContentFragment {
    /**
     * Holds the tracks and the selected ids; TrackHandler reaches into it directly to rename,
     * remove and clear selection.
     */
    private TrackListAdapter adapter;
    private CommonTitleBar titleBar;
    private ListView listView;
    private TextView subtitleView;
    private TextView deleteButton;

    private TrackHandler handler;

    /**
     * True while the list shows selection state; the bottom button then deletes instead of syncing
     * and the title bar's left button selects instead of going back.
     */
    private boolean isEditMode;
    /**
     * Mirrors whether the adapter currently has every track selected, so the left title text can
     * switch between select-all and cancel-all.
     */
    private boolean isAllSelected;

    /**
     * Taken from the activity in initProgressDialog; it is null until then, so every progress
     * method checks for null first.
     */
    private LoadingDialog progressDialog;

    private ViewGroup contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        createAdapter();

        // The handler is created on the thread running onCreate and handles its messages on that
        // thread's looper.
        handler = new TrackHandler(this);
    }

    /**
     * Builds a fresh adapter but carries over the selection and edit mode of any previous one,
     * then fills it from the native store; on the first call from onCreate the adapter is null, so
     * selection starts empty.
     */
    private void createAdapter() {
        HashSet<String> delList = new HashSet<>();
        if (adapter != null) {
            delList = adapter.getSelectedIds();
        }

        adapter = new VerticalTrackAdapter(mContext);
        adapter.setEditMode(isEditMode);
        adapter.setSelectedIds(delList);
        loadTrajectories();
    }

    @Override
    protected void onInitView() {

        // initTitleBar and initDeleteButton use the views found in bindViews, so
        // onCreateContentView must already have run.
        initTitleBar();
        initProgressDialog();

        initListListeners();
        initDeleteButton();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registering before refreshView means the sync controller is listening again before the
        // list is redrawn on return to this page.
        TrackSyncController.getInstance().registerListener();

        refreshView();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Any sync still running is cancelled before its listener is dropped, so no sync outlives
        // the visible page.
        TrackSyncController.getInstance().cancelSync();
        TrackSyncController.getInstance().unregisterListener();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {

        // Kept in a field because bindViews and onUpdateStyle both look up or restyle this root
        // view.
        contentView = (ViewGroup) inflater.inflate(R.layout.frag_track, null);

        bindViews();

        return contentView;
    }

    private void bindViews() {
        titleBar = (CommonTitleBar) contentView.findViewById(R.id.track_title_bar);

        subtitleView = (TextView) contentView.findViewById(R.id.subtitle_textview);
        deleteButton = (TextView) contentView.findViewById(R.id.delect_view);

        listView = (ListView) contentView.findViewById(R.id.track_vertical_list_view);

    }

    private void initListListeners() {
        OnItemClickListener onItemClickListener = new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isEditMode) {
                    // In edit mode a tap only changes the selection; the row id is used as the
                    // track key.
                    toggleItemSelection(id);
                } else {
                    // Outside edit mode a quick second tap is ignored so the detail page is not
                    // pushed twice.
                    if (ForbidDaulClickUtils.isFastDoubleClick())
                        return;
                    openTrackMap(id);
                }
            }
        };
        listView.setOnItemClickListener(onItemClickListener);

        OnItemLongClickListener onItemLongClickListener = new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (isEditMode) {
                    // Returning false leaves the long press unconsumed, so in edit mode it has no
                    // effect of its own.
                    return false;
                }

                FavLongPressDialog dialog = new FavLongPressDialog(mActivity,
                        new FavLongPressDialog.OnLongPressActionListener() {

                            @Override
                            public void onFirstAction(int pos) {
                                // The dialog's pos argument is ignored; the row id captured from
                                // the long press picks the track for both actions.
                                showRenameDialog((int) id);
                            }

                            @Override
                            public void onSecondAction(int pos) {
                                showDetailDialog((int) id);
                            }
                        });
                dialog.show();
                return true;
            }
        };

        listView.setOnItemLongClickListener(onItemLongClickListener);
        listView.setAdapter(adapter);
    }

    private void initTitleBar() {

        titleBar.setLeftText(R.string.check_all_items);
        titleBar.setRightText(R.string.title_edit);

        titleBar.setLeftOnClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isEditMode) {
                    // The left button doubles as select-all in edit mode and as back otherwise;
                    // updateTitleBarState switches its text and icon to match.
                    toggleSelectAll();
                } else {
                    mNaviFragmentManager.back(null);
                }
            }
        });
        titleBar.setRightOnClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleEditMode();
            }
        });
    }

    private void initDeleteButton() {
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Fast repeat taps are dropped so a sync or confirm dialog is not started twice.
                if (ForbidDaulClickUtils.isFastDoubleClick())
                    return;

                if (isEditMode) {
                    StatisticManager
                            .onEvent(mContext, "410244",
                                    "410244");
                    // Deleting with nothing selected only shows a toast instead of the confirm
                    // dialog.
                    if (!adapter.isSelectionEmpty()) {
                        showDeleteConfirmDialog();
                    } else {
                        showNoSelectionToast();
                    }
                } else {
                    // Outside edit mode the same button syncs; the handler is passed so sync
                    // events reach TrackHandler's sync cases.
                    TrackSyncController.getInstance().startSync(handler);
                }
            }
        };

        deleteButton.setOnClickListener(onClickListener);
    }

    /**
     * Redraws from the adapter's current data without reloading it; callers that need fresh data
     * call loadTrajectories first.
     */
    public void refreshView() {
        refreshAll();
        updateSubtitle();
    }

    /**
     * Replaces the adapter's tracks with whatever the native store returns, filled into outList;
     * when logged in the uid and BDUSS are passed, otherwise empty strings take their place.
     */
    private void loadTrajectories() {
        ArrayList<NaviTrajectory> outList = new ArrayList<>();
        if (LoginManager.getInstance().isLogin()) {
            JNITrajectoryControl.sInstance.getTrajectoryList(LoginManager.getInstance().getUid(), LoginManager
                    .getInstance().getBduss(), outList);
        } else {
            JNITrajectoryControl.sInstance.getTrajectoryList("", "", outList);
        }

        adapter.setTracks(outList);
    }

    /**
     * The bottom button has three states: red delete in edit mode, blue sync when logged in, and
     * hidden when logged out and not editing.
     */
    private void updateDeleteButton() {
        if (isEditMode) {
            deleteButton.setText(R.string.cloud_delete);
            deleteButton.setBackgroundColor(ResourceUtils.getColor(R.color.common_bottom_text_red_color));
            deleteButton.setVisibility(View.VISIBLE);
        } else if (LoginManager.getInstance().isLogin()) {
            deleteButton.setText(R.string.cloud_sync);
            deleteButton.setBackgroundColor(ResourceUtils.getColor(R.color.common_bottom_text_blue_color));
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
    }

    private void updateSubtitle() {
        subtitleView.setText(getSubtitleText());
    }

    /**
     * In edit mode the right button reads finish and the left shows select-all or cancel-all text
     * with no back icon; otherwise the back icon returns and edit is hidden when the list is
     * empty.
     */
    private void updateTitleBarState() {
        if (isEditMode) {
            titleBar.setRightText(R.string.title_finish);
            titleBar.setRightTextVisible(true);

            if (isAllSelected) {
                titleBar.setLeftText(R.string.cancel_all_select);
            } else {
                titleBar.setLeftText(R.string.check_all_items);
            }
            titleBar.setLeftIconVisible(false);
            titleBar.setLeftTextVisible(true);
        } else {
            // A null adapter counts as non-empty, so edit stays visible.
            if (adapter != null && adapter.getCount() == 0) {
                // 无数据不显示编辑
                titleBar.setRightTextVisible(false);

            } else {
                titleBar.setRightText(R.string.title_edit);
                titleBar.setRightTextVisible(true);
            }
            titleBar.setLeftIconVisible(true);
            titleBar.setLeftTextVisible(false);
        }
    }

    /**
     * The value passed here is the row id, used directly as the adapter index; the dialog also
     * gets the handler so it can post back to TrackHandler.
     */
    private void showRenameDialog(int position) {
        StatisticManager.onEvent(mContext, "410246",
                "410246");

        RenameDialog renameDialog = new RenameDialog(mActivity,
                (NaviTrajectory) adapter.getItem(position), handler);
        renameDialog.show();
    }

    /**
     * Builds the second long-press dialog for the same track, also wired to the handler.
     */
    private void showDetailDialog(int position) {
        RemovePoiDialog removePoiDialog = new RemovePoiDialog(mActivity,
                (NaviTrajectory) adapter.getItem(position), handler);
        removePoiDialog.show();
    }

    /**
     * Runs on the worker thread started by the confirm dialog. It only posts the flag clearing and
     * message 6 to the main thread. The tracks to delete are read when message 6 is handled, so
     * the selection must stay intact until then.
     */
    private void onDeleteConfirmed() {
        StatisticManager.onEvent(mContext, "410245",
                "410245");
        // The flag reset is posted before message 6 is sent from the same thread, so the queue
        // runs it first; the adapter keeps its own edit flag until the next refreshView.
        handler.post(new Runnable() {

            @Override
            public void run() {
                isEditMode = false;
            }
        });
        handler.sendEmptyMessage(6);
    }

    // 记录所有被选中的行程
    public Set<String> getSelectedTracks() {
        // Returns the adapter's selected-id set for message 6 to delete.
        return adapter.getSelectedIds();
    }

    private void showDeleteConfirmDialog() {
        MessageDialog dialog = new MessageDialog(mActivity);
        dialog.setMessage(R.string.alert_delete).updateFirstBtn(R.string.alert_cancel)
                .updateSecondBtn(R.string.alert_confirm)
                .updateSecondBtnListener(new CommonDialog.ButtonClickListener() {

                    @Override
                    public void onClick() {
                        // Only the confirm button gets a listener here; cancel just closes the
                        // dialog.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                onDeleteConfirmed();
                            }
                        }).start();
                    }
                }).show();
    }

    @Override
    public boolean onBackPressed() {
        boolean isHandled = false;
        // Back in edit mode leaves edit mode and consumes the press; the adapter's selection is
        // left as it was.
        if (isEditMode) {
            isEditMode = false;
            adapter.setEditMode(isEditMode);

            adapter.notifyDataSetChanged();
            updateTitleBarState();
            updateDeleteButton();
            isHandled = true;
        } else {
            isHandled = super.onBackPressed();
        }

        return isHandled;
    }

    public void showNoSelectionToast() {
        TipTool.onCreateToastDialog(mActivity, R.string.no_select_track_point);
    }

    @Override
    protected void onUpdateOrientation(int orientation) {
    }

    @Override
    protected void onUpdateStyle(boolean isDay) {
        titleBar.updateStyle();
        // Restyling resets the divider to the current day or night drawable, about 1dp high, and
        // the list background, then redraws so rows pick up the new style.
        Drawable divider = ResourceUtils.getDrawable(R.drawable.divide_list);
        listView.setDivider(divider);
        listView.setDividerHeight(ScreenUtil.getInstance().dip2px(1));
        contentView.setBackgroundColor(ResourceUtils.getColor(R.color.common_list_bg_color));
        refreshView();
    }

    private void initProgressDialog() {
        // The loading dialog belongs to the activity; cancelling it from this page cancels the
        // running sync.
        progressDialog = mActivity.getLoadingDialog();

        progressDialog.setTipText(ResourceUtils.getString(R.string.track_syning));
        progressDialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                TrackSyncController.getInstance().cancelSync();
            }
        });
    }

    public void showProgress() {
        if (progressDialog == null) {
            return;
        }
        // Showing is skipped when already visible, so repeated start messages do not stack
        // dialogs.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if (progressDialog == null) {
            return;
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void updateProgressText(String message) {
        if (progressDialog == null) {
            return;
        }

        // Text is only changed while the dialog is showing, so callers must call showProgress
        // first, as the handler's start cases do.
        if (progressDialog.isShowing() && message != null) {
            progressDialog.setTipText(message);
        }
    }

    /**
     * Order matters: the adapter gets the edit flag before notifyDataSetChanged so rows draw in
     * the right mode.
     */
    private void refreshAll() {
        adapter.setEditMode(isEditMode);

        updateDeleteButton();
        adapter.notifyDataSetChanged();

        updateTitleBarState();
    }

    private void toggleEditMode() {
        isEditMode = !isEditMode;

        // Entering edit mode resets isAllSelected, so the left button starts as select-all; the
        // adapter's selection itself is not cleared here.
        if (isEditMode) {
            // enter edit mode
            isAllSelected = false;
            StatisticManager.onEvent(mContext, "410241",
                    "410241");
        } else {
            StatisticManager.onEvent(mContext, "410243",
                    "410243");
        }

        refreshAll();

        if (!isEditMode) {
        }
    }

    private void toggleSelectAll() {
        // Flips between selecting every track and clearing all, then redraws the title text and
        // rows.
        isAllSelected = !isAllSelected;

        if (isAllSelected) {
            // check all item selected
            adapter.selectAll();
            StatisticManager.onEvent(mContext, "410242",
                    "410242");
        } else {
            // set no item selected
            adapter.clearSelection();
        }
        updateTitleBarState();
        adapter.notifyDataSetChanged();
    }

    private void toggleItemSelection(long brid) {

        // If everything was selected, any toggle leaves at least one track out, so the flag drops;
        // otherwise the adapter is asked after the toggle, e.g. with 3 tracks and 2 selected,
        // tapping the third makes all 3 selected and sets the flag.
        if (isAllSelected) {
            isAllSelected = false;
            adapter.toggleSelection(brid);
        } else {
            adapter.toggleSelection(brid);
            if (adapter.isAllSelected()) {
                isAllSelected = true;
            }
        }

        updateTitleBarState();
        adapter.notifyDataSetChanged();
    }

    /**
     * The row id is cast to int and used as the adapter index; a missing item or a nonzero result
     * from loadGpsList both end in the same error toast instead of opening the page.
     */
    private void openTrackMap(long brid) {
        StatisticManager.onEvent(mContext, "410247", "410247");
        NaviTrajectory mNaviTrajectory = (NaviTrajectory) adapter.getItem((int) brid);
        if (mNaviTrajectory == null) {
            TipTool.onCreateToastDialog(mContext, R.string.track_file_error);
        } else {
            if (JNITrajectoryControl.sInstance.loadGpsList(mNaviTrajectory.mUUID) != 0) {
                TipTool.onCreateToastDialog(mContext, R.string.track_file_error);
            } else {
                Bundle arguments = new Bundle();
                // The whole trajectory object travels to the detail page as a serializable
                // argument.
                arguments.putSerializable("KEY_TRACK", mNaviTrajectory);
                // 87: track detail page
                mNaviFragmentManager.showFragment(87, arguments);
            }
        }
    }

    private void showErrorMessage(int result_type, int error_code) {
        String errorText = TrackSyncController.getInstance().getSyncErrorText(result_type,
                error_code);
        showToast(errorText);
    }

    /**
     * Hides progress, then reloads the list from the native store so synced changes show, and
     * toasts the controller's result text; a result type of 3 also starts a relogin.
     */
    private void onSyncFinished(int result_type, int error_code) {
        hideProgress();

        loadTrajectories();
        refreshView();

        String finishedText = TrackSyncController.getInstance().getSyncResultText(result_type,
                error_code);
        showToast(finishedText);

        if (result_type == 3) {
            LoginController.getInstance().relogin();
        }
    }

    /**
     * The subtitle shows the track count, plus the last sync time if one was stored; the
     * "NO_YET_SYN" default marks that none was, e.g. 5 tracks and no stored time use
     * track_info_no_syn with 5.
     */
    private String getSubtitleText() {
        int count = 0;
        if (adapter != null) {
            count = adapter.getCount();
        }

        String time = PreferenceHelper.getInstance(mContext.getApplicationContext()).getString(
                "TRACK_SYN_TIME", "NO_YET_SYN");
        String strSubtitle;
        if ("NO_YET_SYN".equals(time)) {
            strSubtitle = ResourceUtils
                    .formatString(R.string.track_info_no_syn, new Object[] { Integer
                            .valueOf(count) });
        } else {
            strSubtitle = ResourceUtils.formatString(R.string.track_info_syn, Integer.valueOf(count), time);
        }

        return strSubtitle;
    }

    private void showToastResId(int resId) {
        // A resource id of 0 is skipped instead of looked up.
        if (resId != 0) {
            String strTip = ResourceUtils.getString(resId);
            TipTool.onCreateToastDialog(mContext, strTip);
        }
    }

    private void showToast(String message) {
        // Null text, such as a missing result from the sync controller, is skipped.
        if (message != null) {
            TipTool.onCreateToastDialog(mContext, message);
        }
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the fragment alive;
     * messages arriving after it is collected are dropped.
     */
    public static class TrackHandler extends Handler {
        private WeakReference<TrackFragment> fragmentRef;

        public TrackHandler(TrackFragment frag) {
            fragmentRef = new WeakReference<>(frag);
        }

        @Override
        public void handleMessage(Message msg) {
            TrackFragment frag = fragmentRef.get();
            if (frag == null) {
                return;
            }

            switch (msg.what) {
            case 12293: // rename request
                TrackSyncController.TrackRenameParam body = (TrackSyncController.TrackRenameParam) msg.obj;
                // Passes this handler on so the rename's started and result messages come back
                // here.
                TrackSyncController.getInstance().renameTrack(body, this);
                break;
            case 12289: // rename started
                frag.showProgress();
                frag.updateProgressText(ResourceUtils.getString(R.string.track_rename));
                break;
            case 12290: // rename result
                frag.hideProgress();
                // arg1 of 0 means success; the new name is applied in the adapter instead of
                // reloading the whole list.
                if (msg.arg1 == 0) {
                    frag.showToastResId(R.string.track_rename_sucess);
                    TrackSyncController.TrackRenameParam newBody = (TrackSyncController.TrackRenameParam) msg.obj;
                    frag.adapter.renameTrack(newBody.trackId, newBody.newName);
                } else {
                    frag.showToastResId(R.string.track_rename_fail);
                }
                frag.refreshView();
                break;
            case 4097: // sync started
                frag.showProgress();
                frag.updateProgressText(ResourceUtils.getString(R.string.track_syning));
                break;
            case 4099: // sync progress
                // arg1 and arg2 fill the track_syn_count format, e.g. 3 and 10 for the third of
                // ten tracks.
                int syncCount = msg.arg1;
                int totalCount = msg.arg2;
                String format = ResourceUtils.getString(R.string.track_syn_count);
                String message = String.format(format, syncCount, totalCount);
                frag.updateProgressText(message);
                break;
            case 4098: // sync finished
                frag.onSyncFinished(msg.arg1, msg.arg2);
                break;
            case 4100: // sync error
                frag.showErrorMessage(msg.arg1, msg.arg2);
                break;
            case 6: // delete selected tracks
                // The selection is read now, on the handler's thread, not when the user confirmed.
                Set<String> delTracks = frag.getSelectedTracks();
                if (delTracks != null) {
                    TrackSyncController.getInstance().deleteTracks(delTracks, this);
                }
                break;
            case 12294: // delete a single track
                String uuid = (String) msg.obj;
                int result = TrackSyncController.getInstance().deleteTrack(uuid);
                // A result of -1 means the delete failed and the row stays; any other result
                // removes it from the adapter without a full reload.
                if (result == -1) {
                    frag.showToastResId(R.string.track_delete_fail);
                } else {
                    frag.adapter.removeTrack(uuid);
                }
                frag.refreshView();
                break;
            case 12292: // delete finished
                // Selection is cleared and the list reloaded from the native store, so rows
                // deleted in the batch disappear.
                frag.adapter.clearSelection();
                frag.loadTrajectories();
                frag.refreshView();
                break;
            default:
                break;
            }
        }
    }
}
