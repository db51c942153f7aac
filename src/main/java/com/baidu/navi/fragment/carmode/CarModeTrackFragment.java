/*
 * Shows the car-mode list of recorded trajectories. From this list the user can open a track,
 * rename it, delete it, or sync the list with the cloud when logged in. The adapter and the
 * FragmentHandler are built in onCreate, before any view exists. onCreateContentView and
 * onInitView then bind the views and wire the listeners. onResume registers the sync listener, and
 * onPause cancels any sync and unregisters. Dialogs and TrackSyncController report back only
 * through FragmentHandler messages, which are turned into calls on the fragment. The editMode and
 * allSelected flags are shared by the click listeners and the refresh methods, and they decide
 * what each tap does and what the two buttons say.
 */
package com.baidu.navi.fragment.carmode;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.adapter.TrackListAdapter2;
import com.baidu.navi.util.AccountManager;
import com.baidu.navi.route.TrackSyncController;
import com.baidu.navi.fragment.ContentFragment;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navi.util.LoginManager;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.view.LoadingDialog;
import com.baidu.navi.view.CommonDialog;
import com.baidu.navi.view.MessageDialog;
import com.baidu.navi.view.RemovePoiDialog;
import com.baidu.navi.view.RenameDialog;
import com.baidu.navi.view.FavLongPressDialog;
import com.baidu.navisdk.comapi.trajectory.NaviTrajectory;
import com.baidu.navisdk.jni.nativeif.JNITrajectoryControl;
import com.baidu.navisdk.ui.util.ForbidDaulClickUtils;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.PreferenceHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class CarModeTrackFragment extends ContentFragment {

    /**
     * Root view from onCreateContentView. bindViews finds every child view inside it, so it must
     * be assigned before bindViews runs.
     */
    private ViewGroup contentView;

    /**
     * Static and holding only a weak reference, so a queued message does not keep the fragment
     * reachable. Once the fragment has been collected, every message is dropped.
     */
    public static class FragmentHandler extends Handler {

        private WeakReference<CarModeTrackFragment> fragmentRef;

        public FragmentHandler(CarModeTrackFragment frag) {
            fragmentRef = new WeakReference<CarModeTrackFragment>(frag);
        }

        @Override
        public void handleMessage(Message msg) {
            CarModeTrackFragment trackFragment = fragmentRef.get();
            if (trackFragment == null) {
                return;
            }
            switch (msg.what) {
                case 6: // 删除选中的轨迹
                    // The adapter's selected uuid set is handed to the controller, with this
                    // handler as the callback target.
                    Set<String> selectedTracks = trackFragment.getSelectedTracks();

                    if (selectedTracks != null) {
                        TrackSyncController.getInstance().deleteTracks(selectedTracks, this);
                    }
                    break;

                case 12293: // 提交重命名
                    // For this code msg.obj must be a TrackRenameParam; any other object fails the
                    // cast with ClassCastException.
                    TrackSyncController.TrackRenameParam param = (TrackSyncController.TrackRenameParam) msg.obj;
                    TrackSyncController.getInstance().renameTrack(param, this);
                    break;

                case 4097: // 同步开始
                    // The progress dialog is shown first because showProgressText changes the text
                    // only while the dialog is visible.
                    trackFragment.showProgress();
                    trackFragment.showProgressText(ResourceUtils
                            .getString(R.string.track_syning));
                    break;

                case 4099: // 同步进度
                    // arg1 and arg2 fill the two placeholders of track_syn_count in that order.
                    // For example, arg1=3 and arg2=10 give String.format(format, 3, 10).
                    int succ = msg.arg1;
                    int count = msg.arg2;
                    String format = ResourceUtils.getString(R.string.track_syn_count);
                    String syncText = String.format(format, succ, count);
                    trackFragment.showProgressText(syncText);
                    break;

                case 4100: // 同步出错
                    int errno = msg.arg1;
                    int msgid = msg.arg2;
                    trackFragment.showSyncError(errno, msgid);
                    break;

                case 4098: // 同步结束
                    trackFragment.onSyncResult(msg.arg1, msg.arg2);
                    break;

                case 12294: // 删除单条轨迹
                    String trackID = (String) msg.obj;
                    // A return of -1 means the delete failed, and the row stays. Any other value
                    // removes the row from the adapter without reloading the list. refreshView
                    // runs in both cases so the subtitle count follows.
                    if (TrackSyncController.getInstance().deleteTrack(trackID) == -1) {
                        trackFragment.showToastResource(R.string.track_delete_fail);
                    } else {
                        trackFragment.trackAdapter.removeTrack(trackID);
                    }
                    trackFragment.refreshView();
                    break;

                case 12289: // 重命名开始
                    trackFragment.showProgress();
                    trackFragment.showProgressText(ResourceUtils
                            .getString(R.string.track_rename));
                    break;

                case 12290: // 重命名结束
                    // The dialog is hidden whatever the outcome. arg1 == 0 is success, and then
                    // obj must carry the track id and new name so the row can be renamed in place.
                    trackFragment.hideProgress();
                    if (msg.arg1 == 0) {
                        trackFragment.showToastResource(R.string.track_rename_sucess);
                        TrackSyncController.TrackRenameParam newBody = (TrackSyncController.TrackRenameParam) msg.obj;
                        trackFragment.trackAdapter.renameTrack(newBody.trackId, newBody.newName);
                    } else {
                        trackFragment.showToastResource(R.string.track_rename_fail);
                    }
                    trackFragment.refreshView();
                    break;

                case 12292: // 重新加载本地列表
                    // The selection is cleared before reloading, so uuids of tracks no longer
                    // listed do not stay selected.
                    trackFragment.trackAdapter.clearSelection();
                    trackFragment.loadTrajectories();
                    trackFragment.refreshView();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * The activity's shared loading dialog. It stays null until onInitView, which is why every
     * show, hide and text call checks it first.
     */
    private LoadingDialog progressDialog;

    private ListView listView;

    private TextView subtitleView;
    private TextView bottomActionView;

    private TrackListAdapter2 trackAdapter;

    private FragmentHandler handler;

    /**
     * Also switches what the edit button, the bottom button and list taps do.
     */
    private boolean editMode = false; // true 表示编辑状态；false 表示非编辑状态
    /**
     * Tracks whether every row is selected. It picks the bottom button text in edit mode, is reset
     * on entering edit mode, and is kept in step by toggleSelectAll and toggleItemSelection.
     */
    private boolean allSelected = false;

    private TextView editView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter must exist before onInitView, because setupListView attaches it.
        // rebuildAdapter does not use the handler, so the handler can be created afterwards.
        rebuildAdapter();
        handler = new FragmentHandler(this);
    }

    /**
     * Carries the old adapter's selected uuids into the new one. On the first call trackAdapter is
     * null, so the selection starts empty.
     */
    private void rebuildAdapter() {
        HashSet<String> delList = new HashSet<String>();

        if (trackAdapter != null) {
            delList = trackAdapter.getSelectedUuids();
        }

        trackAdapter = new TrackListAdapter2(mContext);

        trackAdapter.setEditMode(editMode);
        trackAdapter.setSelectedUuids(delList);

        // Must come after trackAdapter is assigned, because loadTrajectories calls setTracks on
        // it.
        loadTrajectories();
    }

    @Override
    protected void onInitView() {
        // setupListView and setupBottomAction use views found by bindViews, so onCreateContentView
        // must already have run.
        initProgressDialog();
        setupListView();
        setupBottomAction();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregisterListener in onPause.
        TrackSyncController.getInstance().registerListener();
        refreshView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any running sync is cancelled before unregistering, so it does not continue while the
        // fragment is paused.
        TrackSyncController.getInstance().cancelSync();
        TrackSyncController.getInstance().unregisterListener();
    }

    @Override
    protected void onUpdateOrientation(int mOrientation) {

    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        contentView = (ViewGroup) inflater.inflate(R.layout.car_mode_frag_track, null);

        bindViews();
        return contentView;
    }

    private void bindViews() {
        subtitleView = (TextView) contentView.findViewById(R.id.subtitle_textview);
        bottomActionView = (TextView) contentView.findViewById(R.id.delect_view);
        listView = (ListView) contentView.findViewById(R.id.track_vertical_list_view);
        editView = (TextView) contentView.findViewById(R.id.Edit_View);
        // 添加编辑按钮监听事件
        editView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The same button is both the delete button in edit mode (its text is switched by
                // updateEditButtons) and the way into edit mode. With nothing selected, a toast is
                // shown instead of the confirm dialog.
                if (editMode) {
                    if (!trackAdapter.isSelectionEmpty()) {
                        confirmDelete();
                    } else {
                        showNoSelectionToast();
                    }
                } else {
                    toggleEditMode();
                }
            }
        });
    }

    @Override
    protected void onUpdateStyle(boolean isDay) {

    }

    private void initProgressDialog() {
        progressDialog = mActivity.getLoadingDialog();
        progressDialog.setTipText(ResourceUtils.getString(R.string.track_syning));
        // Cancelling the loading dialog also cancels the sync.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                TrackSyncController.getInstance().cancelSync();
            }
        });
    }

    public void showProgress() {
        // The isShowing checks make repeated start or end messages harmless.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showProgressText(String text) {
        if (progressDialog != null && progressDialog.isShowing() && text != null) {
            progressDialog.setTipText(text);
        }
    }

    // 刷新页面
    public void refreshView() {
        // 列表更新
        refreshListState();
        // 更新文字描述
        updateSubtitle();
    }

    // 加载轨迹点
    private void loadTrajectories() {
        // The native call fills this list in place, using the logged-in user's uid and bduss, or
        // empty strings otherwise. The adapter then takes the filled list.
        ArrayList<NaviTrajectory> tracks = new ArrayList<NaviTrajectory>();
        if (LoginManager.getInstance().isLogin()) {
            JNITrajectoryControl.sInstance.getTrajectoryList(LoginManager.getInstance().getUid(),
                    LoginManager.getInstance().getBduss(), tracks);
        } else {
            JNITrajectoryControl.sInstance.getTrajectoryList("", "", tracks);
        }
        trackAdapter.setTracks(tracks);
    }

    // 更新底部面板上的按钮
    private void updateBottomActionView() {
        // In edit mode only the visibility of the bottom button is set here; its text comes from
        // updateEditButtons. Outside edit mode the sync button shows only for a logged-in user.
        if (editMode) {
            // 编辑模式
            editView.setText(R.string.cloud_delete);
            bottomActionView.setVisibility(View.VISIBLE);
            return;
        }

        if (LoginManager.getInstance().isLogin()) {
            bottomActionView.setText(R.string.cloud_sync);
            bottomActionView.setVisibility(View.VISIBLE);
        } else {
            bottomActionView.setVisibility(View.GONE);
        }
    }

    // 更新标题
    private void updateSubtitle() {
        subtitleView.setText(buildSubtitleText());
    }

    // 更新编辑和删除按钮
    private void updateEditButtons() {
        // In edit mode the top button reads delete, and the bottom button offers cancel-all or
        // select-all depending on allSelected. Outside edit mode the edit button is hidden when
        // the list has no rows.
        if (editMode) {
            editView.setText(R.string.cloud_delete);
            editView.setVisibility(View.VISIBLE);
            if (allSelected) {
                bottomActionView.setText(R.string.cancel_all_select);
            } else {
                bottomActionView.setText(R.string.check_all_items);
            }
        } else {
            editView.setText(R.string.title_edit);
            if (trackAdapter != null && trackAdapter.getCount() == 0) {
                editView.setVisibility(View.GONE);
            } else {
                editView.setVisibility(View.VISIBLE);
            }
        }

    }

    // 获取选中待删除的轨迹
    public Set<String> getSelectedTracks() {
        return trackAdapter.getSelectedUuids();
    }

    // 退出编辑状态并发送删除消息
    private void finishDelete() {
        // Runs on the thread started in confirmDelete. The flag clearing and the deletion (message
        // 6) both go to the handler's thread, the one that created it in onCreate.
        handler.post(new Runnable() {

            @Override
            public void run() {
                editMode = false;
            }
        });
        // The post is queued before message 6 on the same queue, so editMode is already false when
        // the deletion message is handled.
        handler.sendEmptyMessage(6);
    }

    // 显示没有选择的提示
    public void showNoSelectionToast() {
        TipTool.onCreateToastDialog(mActivity, R.string.no_select_track_point);
    }

    // 删除确认
    private void confirmDelete() {
        StatisticManager.onEvent(mContext, "410244", "410244");
        // Only the second (confirm) button gets a listener here. It logs an event and starts a
        // thread that calls finishDelete.
        new MessageDialog(mActivity).setMessage(R.string.alert_delete)
                .updateFirstBtn(R.string.alert_cancel).updateSecondBtn(R.string.alert_confirm)
                .updateSecondBtnListener(new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick() {
                        StatisticManager.onEvent(mContext, "410245", "410245");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                finishDelete();
                            }
                        }).start();
                    }
                }).show();
    }

    private void setupListView() {
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode a tap only toggles selection. Otherwise it opens the track, and
                // fast double taps are ignored so the same track is not opened twice.
                if (editMode) {
                    // 在编辑状态下切换条目的选中状态
                    toggleItemSelection(id);
                } else {
                    // 在非编辑状态下进入到后续界面
                    if (ForbidDaulClickUtils.isFastDoubleClick()) {
                        return;
                    }
                    openTrack(id);
                }
            }
        };
        listView.setOnItemClickListener(itemClickListener);

        AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
                    long id) {
                if (!editMode) {
                    // Shown only outside edit mode. The first action opens RenameDialog through
                    // showTrackDetail, and the second opens RemovePoiDialog through showTrackMenu.
                    // Both receive the row id cast to int.
                    FavLongPressDialog favLongPressDialog = new FavLongPressDialog(mActivity,
                            new FavLongPressDialog.OnLongPressActionListener() {

                                @Override
                                public void onSecondAction(int pos) {
                                    showTrackMenu((int) id);
                                }

                                @Override
                                public void onFirstAction(int pos) {
                                    showTrackDetail((int) id);
                                }

                            });
                    favLongPressDialog.show();
                }
                // The long press is reported as consumed only outside edit mode.
                return !editMode;
            }

        };
        listView.setOnItemLongClickListener(itemLongClickListener);
        // Attaches the adapter built in onCreate.
        listView.setAdapter(trackAdapter);

    }

    private void setupBottomAction() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode the bottom button toggles select-all. Otherwise it starts a sync,
                // with this fragment's handler as the target.
                if (editMode) {
                    StatisticManager.onEvent(mContext, "410242", "410242");
                    toggleSelectAll();
                } else {
                    TrackSyncController.getInstance().startSync(handler);
                }
            }
        };
        bottomActionView.setOnClickListener(listener);
    }

    // 刷新列表的状态，包括是否处于删除状态与底部按钮的描述
    private void refreshListState() {
        // The adapter's edit mode is set before notifyDataSetChanged so the rows redraw in the
        // right state. updateEditButtons runs after updateBottomActionView because, in edit mode,
        // only updateEditButtons sets the bottom button's text.
        trackAdapter.setEditMode(editMode);
        updateBottomActionView();
        trackAdapter.notifyDataSetChanged();
        updateEditButtons();
    }

    // 切换编辑模式
    private void toggleEditMode() {
        StatisticManager.onEvent(mContext, "410241", "410241");
        editMode = !editMode;
        // Entering edit mode resets the flag, so the bottom button first offers select-all.
        if (editMode) {
            allSelected = false;
        }
        refreshListState();
        if (!editMode) {
        }
    }

    // 全选和取消全选
    private void toggleSelectAll() {
        // For example, with allSelected false a tap makes it true, selects every row, and switches
        // the bottom button to cancel_all_select. A second tap clears every row.
        allSelected = !allSelected;
        if (allSelected) {
            trackAdapter.selectAll();
        } else {
            trackAdapter.clearSelection();
        }
        updateEditButtons();
        trackAdapter.notifyDataSetChanged();
    }

    // 选择ＩＴＥＭ的操作
    private void toggleItemSelection(long id) {
        // If every row was selected, any tap deselects one, so the flag drops. Otherwise the flag
        // becomes true only when the tap completes the set. For example, with 3 rows and 2
        // selected, tapping the third sets allSelected and the button reads cancel.
        if (allSelected) {
            allSelected = false;
            trackAdapter.toggleSelection(id);
        } else {
            trackAdapter.toggleSelection(id);
            if (trackAdapter.isAllSelected()) {
                allSelected = true;
            }
        }
        updateEditButtons();
        trackAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onBackPressed() {
        // Back in edit mode only leaves edit mode and returns true, so the fragment stays open.
        // The adapter's selection is not cleared here.
        if (editMode) {
            editMode = false;
            trackAdapter.setEditMode(editMode);
            trackAdapter.notifyDataSetChanged();
            updateEditButtons();
            updateBottomActionView();
            return true;
        }
        return super.onBackPressed();
    }

    // 打开一个轨迹
    private void openTrack(long id) {
        // A null item, or a nonzero result from loadGpsList, shows track_file_error and stops. On
        // success the trajectory is passed serialized under KEY_TRACK to fragment type 87.
        NaviTrajectory mNaviTrajectory = (NaviTrajectory) trackAdapter.getItem((int) id);
        if (mNaviTrajectory == null) {
            TipTool.onCreateToastDialog(mContext, R.string.track_file_error);
            return;
        }
        if (JNITrajectoryControl.sInstance.loadGpsList(mNaviTrajectory.mUUID) != 0) {
            TipTool.onCreateToastDialog(mContext, R.string.track_file_error);
            return;
        }

        StatisticManager.onEvent(mContext, "410247", "410247");
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_TRACK", mNaviTrajectory);
        mNaviFragmentManager.showFragment(87, bundle);
    }

    // 显示轨迹的详细信息
    private void showTrackDetail(int id) {
        StatisticManager.onEvent(mContext, "410246", "410246");
        // The dialog gets the handler so it can post back to this fragment.
        new RenameDialog(mActivity, (NaviTrajectory) trackAdapter.getItem(id), handler).show();
    }

    // 对轨迹进行展示、删除与上传的操作
    private void showTrackMenu(int id) {
        new RemovePoiDialog(mActivity, (NaviTrajectory) trackAdapter.getItem(id), handler).show();
    }

    /**
     * Uses the row count plus the sync time stored under TRACK_SYN_TIME. The NO_YET_SYN default
     * marks a sync that has never happened. For example, with 5 tracks and no stored time, the
     * result is formatString(track_info_no_syn, 5). With a stored time the time string is passed
     * as the second argument.
     */
    private String buildSubtitleText() {
        int totalCount = 0;
        if (trackAdapter != null) {
            totalCount = trackAdapter.getCount();
        }

        String syncText = PreferenceHelper.getInstance(mContext.getApplicationContext())
                .getString("TRACK_SYN_TIME", "NO_YET_SYN");

        if ("NO_YET_SYN".equals(syncText)) {
            syncText = ResourceUtils.formatString(R.string.track_info_no_syn,
                    totalCount);
        } else {
            syncText = ResourceUtils.formatString(
                    R.string.track_info_syn,
                    totalCount, syncText);
        }
        return syncText;
    }

    private void onSyncResult(int type, int status) {
        // Hides progress, reloads from native storage and refreshes before showing the toast. A
        // type of 3 additionally logs the account out.
        hideProgress();

        loadTrajectories();
        refreshView();

        String msg = TrackSyncController.getInstance()
                .getSyncResultText(type, status);
        showToast(msg);

        if (type == 3) {
            AccountManager.getInstance().logout();
        }
    }

    private void showSyncError(int errno, int msgid) {
        String msg = TrackSyncController.getInstance().getSyncErrorText(errno, msgid);
        showToast(msg);
    }

    private void showToastResource(int resId) {
        // A resource id of 0 means there is no message to show.
        if (resId != 0) {
            TipTool.onCreateToastDialog(mContext, ResourceUtils.getString(resId));
        }
    }

    private void showToast(String msg) {
        // Null result or error text from the controller is skipped.
        if (msg != null) {
            TipTool.onCreateToastDialog(mContext, msg);
        }
    }
}
