/*
 * Runs the main two-page screen of the field-test tool: one page lists tasks and task bundles from
 * the server, the other lists the user's own claimed or locally created tasks. The two lists are
 * shared state, edited by list clicks, HTTP response listeners, the upload manager callbacks and
 * the running-task observer. Every change ends in a message to mHandler, which re-sorts and
 * refreshes the affected adapter. Each refresh triggers a data-set observer that saves that list
 * to AppCacheManager and AppDataCenter. A fixed task moves through stages, and each stage maps to
 * one next action in mMyTaskListQuickAction.
 */
package com.baidu.test.tools.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.test.tools.AppCacheManager;
import com.baidu.test.tools.AppDataCenter;
import com.baidu.test.tools.AppDataCollector;
import com.baidu.test.tools.AppFramework;
import com.baidu.test.tools.AppUIManager;
import com.baidu.test.tools.base.AppUiBaseDialog;
import com.baidu.test.tools.base.HTTPGetRequestAction;
import com.baidu.test.tools.base.HTTPPostRequestAction;
import com.baidu.test.tools.base.HTTPRequestAction.HTTPResponseListener;
import com.baidu.test.tools.data.BaseTaskInfo;
import com.baidu.test.tools.data.FixedTask;
import com.baidu.test.tools.data.TaskBundle;
import com.baidu.test.tools.data.TaskDataUploadSession;
import com.baidu.test.tools.data.TaskTroubleShoot;
import com.baidu.test.tools.net.HTTPBundleTroubleShootAction;
import com.baidu.test.tools.net.HTTPClaimTaskAction;
import com.baidu.test.tools.net.HTTPClaimTaskBundleAction;
import com.baidu.test.tools.net.HTTPCreateVolunteerTaskAction;
import com.baidu.test.tools.net.HTTPFinishTaskAction;
import com.baidu.test.tools.net.HTTPGetBundleInfoAction;
import com.baidu.test.tools.net.HTTPGetTasksAction;
import com.baidu.test.tools.net.HTTPMakeBundleTaskAction;
import com.baidu.test.tools.net.HTTPTaskTroubleShootAction;
import com.baidu.test.tools.net.TaskUploadManager;
import com.baidu.test.tools.net.TaskUploadManager.OnTaskUploadStatusUpdate;
import com.baidu.test.tools.utils.JsonParserHelper;
import com.baidu.test.tools.utils.Utils;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * Registered as the click listener of both tab headers; the back and logout icons use their own
 * anonymous listeners.
 */
public class AppMainDialog extends AppUiBaseDialog implements OnClickListener {
    private ImageView mBack;
    private ImageView mLogOut;
    private TextView mTitle;
    /**
     * Backs the first page's adapter. It is cleared and refilled in place rather than replaced,
     * because mTaskAdapter keeps this same list object.
     */
    private List<BaseTaskInfo> mTasks;
    /**
     * Backs the second page's adapter and is likewise edited in place. It can hold FixedTask and
     * TaskBundle entries, including local tasks that have no valid mID yet.
     */
    private List<BaseTaskInfo> mMyTasks;
    /**
     * Pages in ViewPager order: index 0 is the task list view and index 1 is the my-task view,
     * matching TASK_LIST_POSITION and MYTASK_LIST_POSITION.
     */
    private List<View> mViews;
    /**
     * Created on the first upload request, with mUploadActionListener registered once at that
     * point. dismiss() aborts it if it still has tasks.
     */
    private TaskUploadManager mUploadManager;

    /**
     * The most recent popup shown by this screen; onBackPressed reads it to tell whether a popup
     * is still open.
     */
    private Dialog mCurrentDialog;

    private ViewPager mViewPager;
    private CheckedTextView mTaskTab;
    private CheckedTextView mMyTaskTab;
    private AppTaskListAdapter mTaskAdapter;
    private AppMyTaskListAdapter mMyTaskAdapter;

    /**
     * Created once and reused, so only one task-list query can be in flight at a time.
     */
    private HTTPGetTasksAction mGetTasksAction;
    private HTTPGetBundleInfoAction mGetBundleInfoAction;
    /**
     * Declared with the base GET type so it can hold either claim-task or claim-bundle requests.
     * mClaimActionListener checks the concrete type to find what was claimed, so the field must
     * not be reassigned while a request runs; excuteClaimAction blocks that.
     */
    private HTTPGetRequestAction mClaimAction;
    /**
     * Holds either a bundle-task or a volunteer-task creation request. The isRunning check in
     * excuteRelateAction keeps mRelateActionListener reading the same instance it answers for.
     */
    private HTTPPostRequestAction mRelateAction;
    private HTTPFinishTaskAction mCloseAction;
    private HTTPPostRequestAction mTroubleShootAction;

    /**
     * Page indexes must match the order in which initPagerViews adds views to mViews.
     */
    public static final int TASK_LIST_POSITION = 0;
    public static final int MYTASK_LIST_POSITION = 1;

    /**
     * Values of Message.what handled by mHandler; the ALL value refreshes both lists.
     */
    public static final int NOTIFY_MYTASKLIST_UPDATE = 1;
    public static final int NOTIFY_TASKLIST_UPDATE = 2;
    public static final int NOTIFY_ALLTASKLIST_UPDATE = 3;

    /**
     * Update hub for both lists. It is bound to the looper of the thread that constructs the
     * dialog, so network and upload callbacks that post here get their sorting and adapter
     * notifications run on that thread. Each message sorts the matching list with mComparator
     * before notifying, so list order always follows the comparator after an update.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NOTIFY_TASKLIST_UPDATE:
                    Collections.sort(mTasks, mComparator);
                    mTaskAdapter.notifyDataSetChanged();
                    break;
                case NOTIFY_MYTASKLIST_UPDATE:
                    Collections.sort(mMyTasks, mComparator);
                    mMyTaskAdapter.notifyDataSetChanged();
                    break;
                case NOTIFY_ALLTASKLIST_UPDATE:
                    Collections.sort(mMyTasks, mComparator);
                    mMyTaskAdapter.notifyDataSetChanged();
                    Collections.sort(mTasks, mComparator);
                    mTaskAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }

            // Every notify helper puts its tip text in msg.obj. The tip is shown only when
            // Utils.isValid accepts it, so a refresh can run with no visible message.
            String tip = (String) msg.obj;
            if (Utils.isValid(tip)) {
                showMessage(tip);
            }
        }
    };

    // 获取任务列表
    private HTTPResponseListener mGetTasksActionListener = new HTTPResponseListener() {
        // Rebuilds mTasks from the server reply, tasks first and then bundles, and reconciles
        // mMyTasks against it. Claimed entries are copied into the my-task list. Entries with a
        // server ID that the server no longer returns are dropped from it.
        @Override
        public void onSuccess(JSONObject json) {
            if (!mTasks.isEmpty()) {
                mTasks.clear();
            }

            mTasks.addAll(JsonParserHelper.parseTasks(json));
            mTasks.addAll(JsonParserHelper.parseBundles(json));

            // 任务列表，加入到我的任务列表
            for (BaseTaskInfo task : mTasks) {
                if (task.mState.equalsIgnoreCase("claimed")) {
                    // An equal entry is already in the my-task list. For a bundle, the old object
                    // is removed and the fresh one appended, so the my-task list picks up the
                    // server's updated bundle data. For a plain task the local object is kept, so
                    // its local stage and collected data stay.
                    if (mMyTasks.contains(task)) {// [任务包更新]
                        if (task instanceof TaskBundle) {
                            mMyTasks.remove(task);
                            mMyTasks.add(task);
                        }
                    } else {
                        mMyTasks.add(task);
                    }
                }
            }

            // 我的任务列表，有效但不存在于任务列表，则清除
            List<BaseTaskInfo> temp = new ArrayList<>();
            // Removals are gathered in temp and applied after the loop, because removing inside
            // the for-each would break the iteration. Entries without a valid mID are local tasks
            // not yet sent to the server and are always kept. A task tied to a bundle stays unless
            // its bundle is removed, in which case all of bundle.mTasks go with it.
            for (BaseTaskInfo task : mMyTasks) {
                if (Utils.isValid(task.mID) && !mTasks.contains(task)) {
                    if (task instanceof FixedTask) {
                        FixedTask t = (FixedTask) task;
                        if (!Utils.isValid(t.mRefBundleID)) {
                            temp.add(task);
                        }
                    } else if (task instanceof TaskBundle) {
                        TaskBundle bundle = (TaskBundle) task;
                        temp.add(task);
                        temp.addAll(bundle.mTasks);
                    }
                }
            }
            // removeAll compares with equals, so any my-task entry equal to an entry in temp is
            // removed.
            mMyTasks.removeAll(temp);

            notifyAllTaskListUpdate("路测任务列表已更新！");
        }

        @Override
        public void onFailure(String errorstr) {
            showMessage(errorstr);
        }
    };

    /**
     * Swiping to a page only restyles the tab headers; no data is reloaded here.
     */
    private OnPageChangeListener mOnPageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            switchView(position);
        }
    };

    /**
     * Serves the two prebuilt views in mViews without recreating them. Each page's view object is
     * itself the key, hence the identity check in isViewFromObject.
     */
    private PagerAdapter mViewPagerAdapter = new PagerAdapter() {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(mViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(mViews.get(position));
            // The view itself is returned as the page key, and isViewFromObject relies on that.
            return mViews.get(position);
        }
    };

    /**
     * Shows the details of the tapped server entry, indexed straight into mTasks because the
     * adapter is backed by that list.
     */
    private OnItemClickListener mTaskListItemClick = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final BaseTaskInfo obj = mTasks.get(position);
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(obj.getDetails());
            // A claim button is offered only while the server state is unclaimed; the comparison
            // ignores case.
            if ("unclaimed".equalsIgnoreCase(obj.mState)) {
                builder.setPositiveButton("认领", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        excuteClaimAction(obj);
                    }
                });
            } else {
                // An entry that is already claimed but missing from my tasks only triggers a
                // my-task refresh with no tip. Nothing is added to the list here.
                if (!mMyTasks.contains(obj)) {
                    notifyMyTaskListUpdate("");
                }
            }

            // Feedback needs a server ID, so local entries get no feedback button.
            if (Utils.isValid(obj.mID)) {
                builder.setNeutralButton("反馈", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handleTroubleShoot(obj);
                    }
                });
            }

            builder.setNegativeButton("取消", null);
            // Not cancelable: the popup closes only through one of its buttons. It is kept in
            // mCurrentDialog so the back key can leave it alone.
            builder.setCancelable(false);
            mCurrentDialog = builder.create();
            mCurrentDialog.show();
        }
    };

    // 观察采集数据
    private Observer mRunningTaskObserver = new Observer() {
        // Attached to a task in excuteStartAction and detached in show(); any change the collector
        // reports on that task refreshes the my-task page.
        @Override
        public void update(Observable o, Object arg) {
            notifyMyTaskListUpdate("");
        }
    };

    /**
     * Offers to reset a task to its initial state, but only where no server-side progress would be
     * lost.
     */
    private OnItemLongClickListener mMyTaskListItemLongClick = new OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            boolean result = false;
            BaseTaskInfo obj = mMyTaskAdapter.getItem(position);
            // Anything that is not a bundle is cast to FixedTask, so the my-task list must hold
            // only these two kinds.
            if (!(obj instanceof TaskBundle)) {
                final FixedTask task = (FixedTask) obj;
                // Two resettable cases: a local task with no ID still waiting to be related, or a
                // task with an ID whose data is saved but not yet uploaded.
                if ((!Utils.isValid(task.mID) && task.mStage == FixedTask.TaskStage.NOT_RELATE)
                    || (Utils.isValid(task.mID) && task.mStage == FixedTask.TaskStage.NOT_UPLOAD)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("是否要恢复路测任务到初始状态？");
                    builder.setMessage(task.getDetails());
                    builder.setPositiveButton("是(Y)", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            task.clean();
                            notifyMyTaskListUpdate("路测任务已回复到初始状态！");
                        }
                    });
                    builder.setNegativeButton("否(N)", null);
                    builder.setCancelable(false);
                    mCurrentDialog = builder.create();
                    mCurrentDialog.show();
                    // Returning true consumes the long press. In every other case false is
                    // returned, so the list's normal handling continues.
                    result = true;
                }
            }

            return result;
        }
    };

    /**
     * Shows an entry's details with a positive button labeled by the entry's own getAction text;
     * that button runs the same step the adapter's quick action would.
     */
    private OnItemClickListener mMyTaskListItemClick = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            final BaseTaskInfo obj = mMyTaskAdapter.getItem(position);
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(obj.getDetails());
            // When the entry reports no valid action text, no positive button is added.
            String action = obj.getAction();
            if (Utils.isValid(action)) {
                builder.setPositiveButton(action, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes the adapter position on. The quick action indexes mMyTasks, which
                        // is the list backing mMyTaskAdapter.
                        mMyTaskListQuickAction.OnQuickAction(position);
                    }
                });
            }

            if (Utils.isValid(obj.mID)) {
                builder.setNeutralButton("反馈", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handleTroubleShoot(obj);
                    }
                });
            }

            builder.setNegativeButton("取消", null);
            builder.setCancelable(false);
            mCurrentDialog = builder.create();
            mCurrentDialog.show();
        }
    };

    // /////////////////////////////////////////////////////////////
    // 事件定义
    // /////////////////////////////////////////////////////////////

    private HTTPResponseListener mGetBundleInfoActionListener = new HTTPResponseListener() {
        // Refreshes the bundle that was queried (taken from the action object) with the server
        // reply, then decides whether a new task may be created under it.
        @Override
        public void onSuccess(JSONObject json) {
            // Example: with mUploadedCount 3 and mTaskCount 5, a new task is created through the
            // framework; at 5 of 5 only the limit message appears.
            TaskBundle bundle = mGetBundleInfoAction.mTaskBundle;
            bundle.update(json);
            // update
            notifyMyTaskListUpdate("");

            // 未达上限则新增任务
            if (bundle.mUploadedCount < bundle.mTaskCount) {
                excuteCreateTaskAction(bundle);
            } else {
                showMessage(String.format("任务包(%s)已到达限定任务上限！", bundle.mID));
            }
        }

        @Override
        public void onFailure(String errorstr) {
            showMessage(errorstr);
        }
    };

    /**
     * On a successful claim, marks the entry claimed, puts it in my tasks if missing, and
     * refreshes the task list with a completion tip.
     */
    private HTTPResponseListener mClaimActionListener = new HTTPResponseListener() {
        @Override
        public void onSuccess(JSONObject json) {
            BaseTaskInfo baseTask = null;
            // The claimed entry is recovered from whichever request type is stored in
            // mClaimAction.
            if (mClaimAction instanceof HTTPClaimTaskAction) {
                baseTask = ((HTTPClaimTaskAction) mClaimAction).mTask;
            } else if (mClaimAction instanceof HTTPClaimTaskBundleAction) {
                baseTask = ((HTTPClaimTaskBundleAction) mClaimAction).mTaskBundle;
                ((TaskBundle) baseTask).mUserCount++;
            }

            // The server state is updated locally, so the entry loses its claim button without
            // another query.
            baseTask.mState = "claimed";
            if (!mMyTasks.contains(baseTask)) {
                mMyTasks.add(baseTask);
                notifyMyTaskListUpdate("");
            }

            // The task list is refreshed even when the entry was already in my tasks, so the new
            // state is displayed.
            notifyTaskListUpdate("认领任务已完成！");
        }

        @Override
        public void onFailure(String errorstr) {
            showMessage(errorstr);
        }
    };

    /**
     * Handles the server reply to creating a task record for locally collected data. On success
     * the task is updated from the reply and its upload starts at once.
     */
    private HTTPResponseListener mRelateActionListener = new HTTPResponseListener() {
        @Override
        public void onSuccess(JSONObject json) {
            FixedTask task = null;
            // The task is taken from whichever creation request type was used, bundle-based or
            // volunteer.
            if (mRelateAction instanceof HTTPMakeBundleTaskAction) {
                task = ((HTTPMakeBundleTaskAction) mRelateAction).mTask;
            } else if (mRelateAction instanceof HTTPCreateVolunteerTaskAction) {
                task = ((HTTPCreateVolunteerTaskAction) mRelateAction).mTask;
            }

            // 关联路测任务
            if (mMyTasks.contains(task)) {
                // update(json) runs before excuteUploadAction, which submits only a task with a
                // valid mID in the NOT_UPLOAD stage.
                task.update(json);
                notifyMyTaskListUpdate("关联任务已完成！");

                // 开始上传
                excuteUploadAction(task);
            } else {
                showMessage("关联的任务不存在列表中！");
            }
        }

        @Override
        public void onFailure(String errorstr) {
            showMessage(errorstr);
        }
    };

    /**
     * Receives upload progress from TaskUploadManager and turns each event into a my-task refresh
     * with a tip.
     */
    private OnTaskUploadStatusUpdate mUploadActionListener = new OnTaskUploadStatusUpdate() {
        @Override
        public void notifySessionFinish(TaskDataUploadSession session) {
            String file = session.mFile;
            // Only the part after the last '/' is shown: "/x/y/log.dat" becomes "log.dat". A null
            // path or one of length 0 or 1 shows an empty name.
            if (file != null && file.length() > 1) {
                file = file.substring(file.lastIndexOf("/") + 1);
            } else {
                file = "";
            }
            notifyMyTaskListUpdate(String.format("文件(%s)上传成功！", file));
        }

        @Override
        public void notifySessionFail(TaskDataUploadSession session, String msg) {
            String file = session.mFile;
            if (file != null && file.length() > 1) {
                file = file.substring(file.lastIndexOf("/") + 1);
            } else {
                file = "";
            }
            notifyMyTaskListUpdate(String.format("文件(%s)上传失败！\n%s", file, msg));
        }

        @Override
        public void notifyTaskFinish(FixedTask task) {
            // After the last file of a task is uploaded, the close step runs at once when the task
            // is in NOT_CLOSE and every data session is counted as finished.
            task.mState = "finished";
            notifyMyTaskListUpdate(String.format("任务(%s)上传成功！", task.mID));

            // 全部文件上传完成，则执行下一步操作
            if (task.mStage == FixedTask.TaskStage.NOT_CLOSE
                && task.getFinishCount() == task.mDataSessions.size()) {
                // Reuses the quick-action dispatch by list index. For a NOT_CLOSE task that
                // dispatch calls excuteCloseAction.
                int index = mMyTasks.indexOf(task);
                if (mMyTaskListQuickAction != null) {
                    mMyTaskListQuickAction.OnQuickAction(index);
                }
            }
        }

        @Override
        public void notifyTaskStart(FixedTask task) {
            task.mState = "receiving";
            notifyMyTaskListUpdate(String.format("任务(%s)开始上传！", task.mID));
        }

        @Override
        public void notifyTaskCancel(FixedTask task) {
            notifyMyTaskListUpdate(String.format("任务(%s)取消上传！", task.mID));
        }
    };

    // 问题反馈
    private HTTPResponseListener mTroubleShootListener = new HTTPResponseListener() {
        // Only reports the outcome; neither list changes after a feedback request.
        @Override
        public void onSuccess(JSONObject json) {
            showMessage("问题已经反馈成功！");
        }

        @Override
        public void onFailure(String errorstr) {
            showMessage(errorstr);
        }
    };

    // 本地任务完成，主动从服务器删除任务
    private HTTPResponseListener mCloseActionListener = new HTTPResponseListener() {
        // After the server closes a finished task, removes it from both lists and counts it
        // against its bundle, so the bundle's limit check sees one more uploaded task.
        @Override
        public void onSuccess(JSONObject json) {
            FixedTask task = mCloseAction.mTask;
            if (mTasks.contains(task)) {
                // 从任务列表删除
                mTasks.remove(task);
            }
            // 从我的任务列表删除
            if (mMyTasks.contains(task)) {
                mMyTasks.remove(task);
                // Only the first my-task bundle whose ID matches mRefBundleID (ignoring case) has
                // its mUploadedCount raised by one.
                if (Utils.isValid(task.mRefBundleID)) {
                    for (BaseTaskInfo info : mMyTasks) {
                        if (info instanceof TaskBundle
                            && task.mRefBundleID.equalsIgnoreCase(info.mID)) {
                            TaskBundle bundle = (TaskBundle) info;
                            bundle.mUploadedCount++;
                            break;
                        }
                    }
                }
                // Both lists changed, so both are re-sorted and refreshed.
                notifyAllTaskListUpdate("关闭任务已完成！");
            } else {
                showMessage("关闭的任务不存在列表中！");
            }
        }

        @Override
        public void onFailure(String errorstr) {
            showMessage(errorstr);
        }
    };

    /**
     * Maps an entry in the my-task list to its next step. A bundle asks for a new task under it. A
     * fixed task advances by stage: start, relate, upload, cancel upload, or close.
     */
    private OnQuickActionListener mMyTaskListQuickAction = new OnQuickActionListener() {
        @Override
        public void OnQuickAction(int position) {
            BaseTaskInfo obj = mMyTasks.get(position);
            // Online, the bundle is first refreshed from the server; its listener then checks the
            // limit. Offline, the locally stored counts decide directly.
            if (obj instanceof TaskBundle) {
                TaskBundle bundle = (TaskBundle) obj;
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    excuteGetBundleInfoAction(bundle);
                } else {
                    // 没有网络情况，如果小于最大任务数，则继续添加
                    if (bundle.mUploadedCount < bundle.mTaskCount) {
                        excuteCreateTaskAction(bundle);
                    }
                }
            } else if (obj instanceof FixedTask) {
                FixedTask task = (FixedTask) obj;
                // Stages that are not listed here do nothing.
                if (task.mStage == FixedTask.TaskStage.NOT_START) {
                    // 开始路测任务
                    excuteStartAction(task);
                } else if (task.mStage == FixedTask.TaskStage.NOT_RELATE) {
                    // 关联路测任务，开始上传任务
                    excuteRelateAction(task);
                } else if (task.mStage == FixedTask.TaskStage.NOT_UPLOAD) {
                    // 开始上传任务
                    excuteUploadAction(task);
                } else if (task.mStage == FixedTask.TaskStage.UPLOADING) {
                    // 取消上传任务
                    excuteCancelAction(task);
                } else if (task.mStage == FixedTask.TaskStage.NOT_CLOSE) {
                    // 关闭任务
                    excuteCloseAction(task);
                }
            }
        }
    };

    /**
     * The lists are created here because buildContentView and the listeners use them; later loads
     * fill them in place.
     */
    public AppMainDialog(Activity context) {
        super(context);
        mTasks = new ArrayList<>();
        mMyTasks = new ArrayList<>();
        mViews = new ArrayList<>();
    }

    /**
     * Builds the full-screen layout and binds the header and tabs. It selects the my-task page,
     * then starts a task-list query.
     */
    @Override
    public Dialog buildContentView() {
        Dialog dialog = new Dialog(mContext, R.style.Dialog_Fullscreen);
        dialog.setContentView(R.layout.tools_maindialog);
        mBack = (ImageView) dialog.findViewById(R.id.app_back);
        mTitle = (TextView) dialog.findViewById(R.id.app_title);
        mLogOut = (ImageView) dialog.findViewById(R.id.app_set);
        mLogOut.setVisibility(View.VISIBLE);
        mTitle.setText("百度导航众测平台");
        mTaskTab = (CheckedTextView) dialog.findViewById(R.id.app_tasklist);
        mMyTaskTab = (CheckedTextView) dialog.findViewById(R.id.app_mytasklist);
        mViewPager = (ViewPager) dialog.findViewById(R.id.app_viewpager);
        // Must run before setAdapter, because the pager adapter's count reads mViews.
        initPagerViews();
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);

        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUIManager.getInstance().exit();
            }
        });

        mLogOut.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });

        mTaskTab.setOnClickListener(this);
        mMyTaskTab.setOnClickListener(this);
        // Goes through onClick: the pager starts on page 0, so the same-tab reload branch is
        // skipped and only the switch to page 1 happens.
        mMyTaskTab.performClick();

        // The server query runs in the background; its listener refreshes both lists when it
        // answers.
        getTasksFromNet();

        return dialog;
    }

    /**
     * Inflates both pages, fills them from AppDataCenter, and links each adapter to persistence.
     */
    private void initPagerViews() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View taskView = inflater.inflate(R.layout.tools_tasklistview, null);
        ListView taskListView = (ListView) taskView.findViewById(R.id.app_task_list);
        // mTasks is cleared before loading, so rebuilding the pages does not duplicate entries.
        mTasks.clear();
        if (AppDataCenter.has("app_tasklist")) {
            mTasks.addAll(AppDataCenter.getTaskList());
        }

        mTaskAdapter = new AppTaskListAdapter(mContext, mTasks);
        mTaskAdapter.OnQuickActionListener(new OnQuickActionListener() {
            @Override
            public void OnQuickAction(int position) {
                BaseTaskInfo obj = mTasks.get(position);
                excuteClaimAction(obj);
            }
        });

        // Each adapter notification saves the list to the cache and the in-memory data center. The
        // save is posted to mHandler, so it runs after the current handler work finishes.
        mTaskAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AppCacheManager.writeCache("tasklist", mTasks);
                        AppDataCenter.put("app_tasklist", mTasks);
                    }
                });
            }
        });
        taskListView.setAdapter(mTaskAdapter);
        taskListView.setOnItemClickListener(mTaskListItemClick);
        // Added first so it becomes page index 0.
        mViews.add(taskView);

        View myTaskView = inflater.inflate(R.layout.tools_tasklistview, null);
        ListView myTaskListView = (ListView) myTaskView.findViewById(R.id.app_task_list);
        // Restoring the my-task list from the data center.
        mMyTasks.clear();
        if (AppDataCenter.has("app_my_tasklist")) {
            mMyTasks.addAll(AppDataCenter.getMyTaskList());

            // 上传中断的任务恢复为待上传
            for(BaseTaskInfo info : mMyTasks) {
                if(info instanceof FixedTask) {
                    FixedTask t = (FixedTask) info;
                    // No upload survives a rebuild of this screen, so tasks left in UPLOADING are
                    // put back to NOT_UPLOAD and can be submitted again.
                    if(FixedTask.TaskStage.UPLOADING == t.mStage) {
                        t.mStage = FixedTask.TaskStage.NOT_UPLOAD;
                    }
                }
            }
        }

        mMyTaskAdapter = new AppMyTaskListAdapter(mContext, mMyTasks);
        mMyTaskAdapter.setOnQuickActionListener(mMyTaskListQuickAction);
        mMyTaskAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AppCacheManager.writeCache("mytasklist", mMyTasks);
                        AppDataCenter.put("app_my_tasklist", mMyTasks);
                    }
                });
            }
        });
        myTaskListView.setAdapter(mMyTaskAdapter);
        myTaskListView.setOnItemClickListener(mMyTaskListItemClick);
        myTaskListView.setOnItemLongClickListener(mMyTaskListItemLongClick);
        // Added second so it becomes page index 1.
        mViews.add(myTaskView);
    }

    private void getTasksFromNet() {
        // The action is created once. A tap during a running query does nothing.
        if (mGetTasksAction == null) {
            mGetTasksAction = new HTTPGetTasksAction(mGetTasksActionListener);
        }

        // 没在执行任务，才支持发请求查询
        if (!mGetTasksAction.isRunning()) {
            mGetTasksAction.excute();
        }
    }

    /**
     * Handles taps on both tab headers. Tapping the tab that is already current reloads that list;
     * tapping the other tab only switches pages.
     */
    @Override
    public void onClick(View v) {
        int index = 0;
        if (v.getId() == R.id.app_tasklist) {
            index = TASK_LIST_POSITION;
        } else if (v.getId() == R.id.app_mytasklist) {
            index = MYTASK_LIST_POSITION;
        }

        // Tab styles are updated before the reload check. An id other than the two tabs falls back
        // to index 0.
        switchView(index);

        // 点击同一标签，刷新
        if (mViewPager.getCurrentItem() == index) {
            // Online, the task list reloads from the server. Offline, it is replaced by the cached
            // copy and refreshed without a tip.
            if (index == TASK_LIST_POSITION) {
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    getTasksFromNet();
                } else {
                    if (!mTasks.isEmpty()) {
                        mTasks.clear();
                    }
                    mTasks.addAll(AppCacheManager.readCachedTaskList());
                    notifyTaskListUpdate("");
                }
            } else if (index == MYTASK_LIST_POSITION) {
                // The my-task reload is posted so that it runs after messages already queued on
                // mHandler.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mMyTasks.isEmpty()) {
                            mMyTasks.clear();
                        }
                        mMyTasks.addAll(AppCacheManager.readCachedMyTaskList());
                        notifyMyTaskListUpdate("");
                    }
                });
            }
        }
        // 切换view
        mViewPager.setCurrentItem(index, true);
    }

    /**
     * Moves the checked state and colors to the tab for the given page. A tab that is already
     * checked is left as it is, and an unknown position changes nothing.
     */
    private void switchView(int position) {
        switch (position) {
            case TASK_LIST_POSITION:
                // Checking isChecked avoids restyling when the tab click and the page change both
                // call this for the same page.
                if (!mTaskTab.isChecked()) {
                    setSelectedStyle(mTaskTab);
                    setUnSelectedStyle(mMyTaskTab);
                }
                break;
            case MYTASK_LIST_POSITION:
                if (!mMyTaskTab.isChecked()) {
                    setSelectedStyle(mMyTaskTab);
                    setUnSelectedStyle(mTaskTab);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A selected tab shows black text on a white background; an unselected tab shows white text on
     * dark gray.
     */
    private void setSelectedStyle(CheckedTextView tv) {
        tv.setChecked(true);
        int blackColor = mContext.getResources().getColor(android.R.color.black);
        tv.setTextColor(blackColor);
        tv.setBackgroundResource(android.R.color.white);
    }

    private void setUnSelectedStyle(CheckedTextView tv) {
        tv.setChecked(false);
        int whiteColor = mContext.getResources().getColor(android.R.color.white);
        tv.setTextColor(whiteColor);
        tv.setBackgroundResource(android.R.color.darker_gray);
    }

    /*
     * 认领任务
     */
    private boolean excuteClaimAction(BaseTaskInfo obj) {
        // Only one claim may run at a time. The return value is false only here; it is true even
        // when nothing is sent because the entry is not unclaimed.
        if (mClaimAction != null && mClaimAction.isRunning()) {
            showMessage("正在认领中，请稍后再试！");
            return false;
        }
        // The state test ignores case. The entry type picks the request class, and the listener
        // later checks that same type.
        if (obj.mState.equalsIgnoreCase("unclaimed")) {
            if (obj instanceof FixedTask) {
                mClaimAction = new HTTPClaimTaskAction((FixedTask) obj, mClaimActionListener);
            } else if (obj instanceof TaskBundle) {
                mClaimAction = new HTTPClaimTaskBundleAction((TaskBundle) obj,
                    mClaimActionListener);
            }
            mClaimAction.excute();
        }

        return true;
    }

    /*
     * 开始路测任务
     */
    private void excuteStartAction(FixedTask task) {
        // Clears old data and attaches the observer before handing the task to the framework, so
        // that updates during collection refresh the list.
        if (task != null) {
            task.clean(); // 初始数据
            task.addObserver(mRunningTaskObserver); // 添加观察者

            // Passes the task to the framework with command code 1; show() later takes it back
            // from AppDataCollector.
            AppFramework.getInstance().onCommand(1, task);
        }
    }

    /*
     * 关联路测任务 [表示路测任务已经准备好，开始上传了]
     */
    private void excuteRelateAction(FixedTask task) {
        // Checks run in order: network, a relate request already running, then task eligibility.
        // Only the first failing check shows a message, and ineligible tasks are skipped silently.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            showMessage("网络不可用，不能执行本次操作！");
        } else if (mRelateAction != null && mRelateAction.isRunning()) {
            showMessage("正在关联中，请稍后再试！");
        } else if (!Utils.isValid(task.mID) && task.mStage == FixedTask.TaskStage.NOT_RELATE) {
            // A task tied to a bundle is created under that bundle on the server; a task with no
            // bundle is created as a volunteer task.
            if (Utils.isValid(task.mRefBundleID)) {
                mRelateAction = new HTTPMakeBundleTaskAction(task, mRelateActionListener);
            } else {
                mRelateAction = new HTTPCreateVolunteerTaskAction(task, mRelateActionListener);
            }
            mRelateAction.excute();
        }
    }

    /*
     * 开始上传路测任务
     */
    private void excuteUploadAction(FixedTask task) {
        // Requires network, then creates the upload manager on first use and registers the
        // listener only then, so later calls never register it twice.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            showMessage("网络不可用，不能执行本次操作！");
        } else {
            if (mUploadManager == null) {
                mUploadManager = new TaskUploadManager();
                mUploadManager.registerOnTaskStatusUpdate(mUploadActionListener);
            }
            // Only tasks with a server ID in the NOT_UPLOAD stage are submitted; other stages are
            // ignored here.
            if (Utils.isValid(task.mID) && task.mStage == FixedTask.TaskStage.NOT_UPLOAD) {
                mUploadManager.submit(task);
            }
        }
    }

    /*
     * 取消上传任务
     */
    private void excuteCancelAction(final FixedTask task) {
        // Asks for confirmation and aborts just this task's upload; the manager then reports the
        // cancel through mUploadActionListener.
        if (task.mStage == FixedTask.TaskStage.UPLOADING) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("是否取消上传任务？");
            builder.setMessage(task.getDetails());
            builder.setPositiveButton("是(Y)", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The manager can be null only if no upload was ever started on this screen.
                    if (mUploadManager != null) {
                        mUploadManager.abort(task);
                    }
                }
            });
            builder.setNegativeButton("否(N)", null);
            builder.setCancelable(false);
            mCurrentDialog = builder.create();
            mCurrentDialog.show();
        }
    }

    /*
     * 关闭路测任务
     */
    private void excuteCloseAction(FixedTask task) {
        // Requires network and no close request already running. Only a task with an ID in the
        // NOT_CLOSE stage is sent to the server.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            showMessage("网络不可用，不能执行本次操作！");
        } else if (mCloseAction != null && mCloseAction.isRunning()) {
            showMessage("正在关闭中，请稍后再试！");
        } else if (Utils.isValid(task.mID) && task.mStage == FixedTask.TaskStage.NOT_CLOSE) {
            mCloseAction = new HTTPFinishTaskAction(task, mCloseActionListener);
            mCloseAction.excute();
        }
    }

    /**
     * Queues a task-list refresh with an optional tip. The three notify helpers differ only in the
     * message code.
     */
    private void notifyTaskListUpdate(String msg) {
        Message message = mHandler.obtainMessage(NOTIFY_TASKLIST_UPDATE);
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    private void notifyMyTaskListUpdate(String msg) {
        Message message = mHandler.obtainMessage(NOTIFY_MYTASKLIST_UPDATE);
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    private void notifyAllTaskListUpdate(String msg) {
        Message message = mHandler.obtainMessage(NOTIFY_ALLTASKLIST_UPDATE);
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    /*
     * 查询并更新任务包状态
     */
    private void excuteGetBundleInfoAction(TaskBundle bundle) {
        // Single-flight bundle query; the listener reads the bundle back from
        // mGetBundleInfoAction, so the field must stay stable while the query runs.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            showMessage("网络不可用，不能执行本次操作！");
        } else if (mGetBundleInfoAction != null && mGetBundleInfoAction.isRunning()) {
            showMessage("正在查询中，请稍后再试！");
        } else if (Utils.isValid(bundle.mID)) {
            mGetBundleInfoAction = new HTTPGetBundleInfoAction(bundle,
                mGetBundleInfoActionListener);
            mGetBundleInfoAction.excute();
        }
    }

    /**
     * Hands the bundle to the framework with command code 2; both the online and offline
     * quick-action paths check the bundle's limit before calling this.
     */
    private void excuteCreateTaskAction(TaskBundle bundle) {
        AppFramework.getInstance().onCommand(2, bundle);
    }

    /**
     * Switches the UI manager to the dialog registered as "AppLoginDialog".
     */
    private void logout() {
        AppUIManager.getInstance().jump("AppLoginDialog");
    }

    // 反馈路测任务或任务包问题
    private void handleTroubleShoot(final BaseTaskInfo info) {
        // 可疑的ID
        if (!Utils.isValid(info.mID)) {
            // Feedback is tied to a server ID, so entries without one show a message and no form.
            showMessage("没有合法的ID进行问题反馈！");
            return;
        }

        // Builds a form that shows the entry's ID (highlighted via StyleAndConstants) above email,
        // phone and problem fields.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.tools_troubleshoot, null);
        TextView mTaskId = (TextView) view.findViewById(R.id.app_taskid);
        if (info instanceof FixedTask) {
            mTaskId.setText(Html.fromHtml(String.format("路测任务ID：%s",
                StyleAndConstants.highlight(info.mID))));
        } else if (info instanceof TaskBundle) {
            mTaskId.setText(Html.fromHtml(String.format("任务包ID：%s",
                StyleAndConstants.highlight(info.mID))));
        }
        final EditText mEmail = (EditText) view.findViewById(R.id.app_email);
        final EditText mPhone = (EditText) view.findViewById(R.id.app_phone);
        final EditText mTrouble = (EditText) view.findViewById(R.id.app_trouble);

        builder.setView(view);
        builder.setPositiveButton("反馈问题", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TaskTroubleShoot trouble = new TaskTroubleShoot(info);
                trouble.mEmail = mEmail.getText().toString();
                // The email is optional, but when one is entered it must pass Utils.isValidEmail.
                // The phone number is not checked.
                if (Utils.isValid(trouble.mEmail) && !Utils.isValidEmail(trouble.mEmail)) {
                    mEmail.requestFocus();
                    showMessage(("必须输入合法的邮箱地址。"));
                    // Setting the dialog's showing flag to false keeps the form open after this
                    // button so the user can correct the input.
                    keepDialog(dialog, false);
                    return;
                }
                trouble.mPhone = mPhone.getText().toString();
                String content = mTrouble.getText().toString();
                // The problem text is required; an entry that Utils.isValid rejects keeps the form
                // open and focuses that field.
                if (Utils.isValid(content)) {
                    trouble.mTrouble = content;
                } else {
                    mTrouble.requestFocus();
                    showMessage("必须输入反馈问题内容。");
                    keepDialog(dialog, false);
                    return;
                }

                excuteTroubleShootAction(trouble);
                // The flag is set back to true so that the dialog's normal close after the button
                // click takes effect.
                keepDialog(dialog, true);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                keepDialog(dialog, true);
            }
        });
        builder.setCancelable(false);
        mCurrentDialog = builder.create();
        mCurrentDialog.show();
    }

    /**
     * Single-flight feedback request; the request class is chosen by whether the feedback refers
     * to a task or a bundle.
     */
    private void excuteTroubleShootAction(TaskTroubleShoot trouble) {
        if (mTroubleShootAction != null && mTroubleShootAction.isRunning()) {
            showMessage("有问题反馈中，请稍后再试！");
        } else {
            if (trouble.mTaskInfo instanceof FixedTask) {
                mTroubleShootAction = new HTTPTaskTroubleShootAction(trouble,
                    mTroubleShootListener);
            } else if (trouble.mTaskInfo instanceof TaskBundle) {
                mTroubleShootAction = new HTTPBundleTroubleShootAction(trouble,
                    mTroubleShootListener);
            }
            mTroubleShootAction.excute();
        }
    }

    // 通过反射控制Dialog点击按钮后是否关闭
    private void keepDialog(DialogInterface dialog, boolean close) {
        // Writes the given boolean into the mShowing field declared on the dialog's superclass.
        // This controls whether the automatic close after a button click takes effect. Any
        // reflection failure is only printed, and the dialog then follows its default behavior.
        try {
            Field field = dialog.getClass().getSuperclass()
                .getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, close);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always consumes the back key. The whole tool exits only when no popup from this screen is
     * open.
     */
    @Override
    public boolean onBackPressed() {
        if (mCurrentDialog == null || !mCurrentDialog.isShowing()) {
            AppUIManager.getInstance().exit();
        }
        return true;
    }

    @Override
    public void show() {
        // After showing, checks whether a collection run has finished. A task is taken from
        // AppDataCollector only when it reports isInit.
        super.show();
        if (AppDataCollector.getInstance().isInit()) {
            FixedTask task = AppDataCollector.getInstance().getRunningTask();
            // The task's collection is over, so the observer added in excuteStartAction is
            // detached.
            task.deleteObserver(mRunningTaskObserver);

            // 有效数据才允许保存
            if (task.isValid()) {
                saveDataOrNot(task);
            } else {
                showMessage("采集数据无效，请重新执行路测任务！");
            }

            // The collector is reset with null, so the same run is not handled again on the next
            // show.
            AppDataCollector.getInstance().init(null);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Closing the screen aborts all pending uploads; the next screen puts tasks still marked
        // UPLOADING back to NOT_UPLOAD when it is built.
        if (mUploadManager != null && mUploadManager.hasTasks()) {
            mUploadManager.abort();
        }
    }

    /**
     * Asks whether to keep a finished run's data. Keeping it sets the stage; discarding calls
     * clean().
     */
    private void saveDataOrNot(final FixedTask task) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("注意");
        builder.setMessage("是否保存本次路测结果？");
        builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A task that already has a server ID goes straight to NOT_UPLOAD; a local task
                // must first be related (NOT_RELATE) to get an ID.
                if (Utils.isValid(task.mID)) {
                    task.mStage = FixedTask.TaskStage.NOT_UPLOAD;
                } else {
                    task.mStage = FixedTask.TaskStage.NOT_RELATE;
                }
                notifyMyTaskListUpdate("任务状态已更新！");
            }
        });
        builder.setNegativeButton("放弃", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                task.clean();
                notifyMyTaskListUpdate("任务数据已经清空！");
            }
        });
        builder.setCancelable(false);
        mCurrentDialog = builder.create();
        mCurrentDialog.show();
    }

    /**
     * Sort order for both lists: every fixed task comes before every bundle.
     */
    private Comparator<BaseTaskInfo> mComparator = new Comparator<BaseTaskInfo>() {
        @Override
        public int compare(BaseTaskInfo lhs, BaseTaskInfo rhs) {
            int result = 0;
            // Pairs of any other types compare as equal, and a stable sort keeps their order.
            if (lhs instanceof FixedTask && rhs instanceof TaskBundle) {
                result = -1;
            } else if (lhs instanceof TaskBundle && rhs instanceof FixedTask) {
                result = 1;
            } else if (lhs instanceof TaskBundle && rhs instanceof TaskBundle) {
                // Bundles sort by ID, ascending and ignoring case.
                result = lhs.mID.compareToIgnoreCase(rhs.mID);
            } else if (lhs instanceof FixedTask && rhs instanceof FixedTask) {
                FixedTask lt = (FixedTask) lhs;
                FixedTask rt = (FixedTask) rhs;
                // Fixed tasks sort by release time text, descending and ignoring case: r is
                // compared with l, so a task with time "b" comes before one with "a".
                String l = lt.mReleaseTime;
                String r = rt.mReleaseTime;
                result = r.compareToIgnoreCase(l);
            }
            return result;
        }
    };
}
