/*
 * Builds each row of a task list whose items are either a FixedTask or a TaskBundle, filling a
 * title, a description, a state label and an optional action button. getView reuses recycled rows
 * through a ViewHolder stored as the row's tag, picks texts by item type, and then shows either
 * the action button or the state label. A click on the button reports only the row position to the
 * OnQuickActionListener, which can be given at construction or set later.
 */
package com.baidu.test.tools.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.test.tools.data.BaseTaskInfo;
import com.baidu.test.tools.data.FixedTask;
import com.baidu.test.tools.data.TaskBundle;
import com.baidu.test.tools.utils.Utils;

import java.util.List;

public class AppMyTaskListAdapter extends ArrayAdapter<BaseTaskInfo> {
    private Context mContext;
    private OnQuickActionListener mListener;
    public AppMyTaskListAdapter(Context context, List<BaseTaskInfo> objects) {
        // Resource id 0 is passed because getView inflates its own layout and never uses
        // ArrayAdapter's default view creation.
        super(context, 0, objects);
        mContext = context;
    }

    public AppMyTaskListAdapter(Context context, List<BaseTaskInfo> objects, OnQuickActionListener listener) {
        this(context, objects);
        mListener = listener;
    }

    public void setOnQuickActionListener(OnQuickActionListener listener) {
        mListener = listener;
    }

    @SuppressLint("DefaultLocale")
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.tools_tasklistitem, null);
            holder.mTitle = (TextView) convertView.findViewById(R.id.app_title);
            holder.mDesc = (TextView) convertView.findViewById(R.id.app_desc);
            holder.mState = (TextView) convertView.findViewById(R.id.app_state);
            holder.mState.setText("");
            holder.mAction = (Button) convertView.findViewById(R.id.app_action);
            holder.mAction.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row still holds the previous item's state text, so it is cleared before
            // rebinding; only the uploading and completed cases below set it again.
            holder.mState.setText("");
        }

        String title = "";
        String desc = "";
        String action = "";
        BaseTaskInfo obj = this.getItem(position);
        if (obj instanceof FixedTask) {
            convertView.setBackgroundResource(android.R.drawable.title_bar);
            FixedTask task = (FixedTask) obj;
            // Title precedence: a valid parent bundle ID wins, then the task's own ID, and
            // otherwise the task is shown as a free task with an unspecified ID.
            if (Utils.isValid(task.mRefBundleID))
                title = String.format("路测包子任务(%s)", StyleAndConstants.highlight(task.mRefBundleID));
            else if (Utils.isValid(task.mID))
                title = String.format("路测任务(%s)", StyleAndConstants.highlight(Utils.format(task.mID)));
            else
                title = String.format("自由路测任务(%s)", StyleAndConstants.highlight("未指定"));
            desc = String.format("%s 至  %s%s",
                    StyleAndConstants.highlight(Utils.format(task.mStartPoint.mName)),
                    StyleAndConstants.highlight(Utils.format(task.mEndPoint.mName)), StyleAndConstants.page(task.mDesc));
            action = task.getAction();
            // stage 3: data sessions are being uploaded
            if (task.mStage == FixedTask.TaskStage.UPLOADING) {
                // Progress shows the finished count over the session count, so 2 finished of 5
                // sessions gives (2/5); the action is emptied so the button is hidden while
                // uploading.
                String text = String.format("上传中(%d/%d)", task.getFinishCount(), task.mDataSessions.size());
                holder.mState.setText(Html.fromHtml(StyleAndConstants.highlight(text)));
                action = "";
            }
        } else if (obj instanceof TaskBundle) {
            convertView.setBackgroundResource(android.R.drawable.title_bar_tall);
            TaskBundle bundle = (TaskBundle) obj;
            title = String.format("路测包(%s)", StyleAndConstants.highlight(bundle.mID));
            desc = bundle.mDesc;
            action = bundle.getAction();
            // A bundle counts as finished once its uploaded tasks reach its task count, so 4
            // uploaded of 4 shows (4/4).
            if (bundle.mUploadedCount >= bundle.mTaskCount) {
                String text = String.format("已完成(%d/%d)", bundle.mUploadedCount, bundle.mTaskCount);
                holder.mState.setText(Html.fromHtml(StyleAndConstants.highlight(text)));
            }
        }
        // Titles contain font tags from StyleAndConstants.highlight, so they are parsed as HTML
        // rather than shown as raw text.
        holder.mTitle.setText(Html.fromHtml(title));
        if (Utils.isValid(desc))
            holder.mDesc.setText(Html.fromHtml(desc));
        else
            holder.mDesc.setText(Utils.format(desc));
        // The button and the state label share the row: with an action, the button shows and the
        // state text is cleared even if it was set above; without one, the button is gone and the
        // state label shows.
        if (Utils.isValid(action)) {
        	holder.mAction.setVisibility(View.VISIBLE);
            holder.mAction.setText(action);
            holder.mAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read at click time, so rows bound before
                    // setOnQuickActionListener report to the listener set later; position is the
                    // value captured when this handler was installed on this bind.
                    if (mListener != null)
                        mListener.OnQuickAction(position);
                }
            });
            holder.mState.setText("");
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mDesc.getLayoutParams();
            // addRule with LEFT_OF replaces any earlier anchor for that verb, so a recycled row
            // switches cleanly between sitting left of the button and left of the state label.
            params.addRule(RelativeLayout.LEFT_OF, holder.mAction.getId());
            holder.mDesc.setLayoutParams(params);
        } else {
        	holder.mAction.setVisibility(View.GONE);
            holder.mAction.setOnClickListener(null);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mDesc.getLayoutParams();
            params.addRule(RelativeLayout.LEFT_OF, holder.mState.getId());
            holder.mDesc.setLayoutParams(params);
        }
        return convertView;
    }

    class ViewHolder {
        TextView mTitle;
        TextView mDesc;
        TextView mState;
        Button mAction;
    }
}
