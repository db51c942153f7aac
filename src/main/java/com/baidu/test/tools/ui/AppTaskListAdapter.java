/*
 * Builds rows for a list of claimable tasks and task bundles, and shows a single claim button only
 * on items whose state is unclaimed. getView reuses rows through a ViewHolder tag, formats the
 * title and description by item type, and reports button clicks to the OnQuickActionListener by
 * row position.
 */
package com.baidu.test.tools.ui;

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

public class AppTaskListAdapter extends ArrayAdapter<BaseTaskInfo> {
    private Context mContext;
    private OnQuickActionListener mListener;
    public AppTaskListAdapter(Context context, List<BaseTaskInfo> objects) {
        super(context, 0, objects);
        mContext = context;
    }

    public AppTaskListAdapter(Context context, List<BaseTaskInfo> objects, OnQuickActionListener listener) {
        this(context, objects);
        mListener = listener;
    }

    /**
     * Replaces the listener; the click handlers already installed read the field at click time, so
     * existing rows pick up the new listener.
     */
    public void OnQuickActionListener(OnQuickActionListener listener) {
        mListener = listener;
    }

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
            holder.mAction = (Button) convertView.findViewById(R.id.app_action);
            // The button label is set once, when the row is created, because every visible button
            // in this list carries the same claim action.
            holder.mAction.setText("一键认领");
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String title = "";
        String desc = "";
        BaseTaskInfo obj = this.getItem(position);
        // The raw mState field decides whether the button shows, while the label text comes from
        // getState(); these are separate members of the item.
        String state = obj.mState;
        if (obj instanceof FixedTask) {
            convertView.setBackgroundResource(android.R.drawable.title_bar);
            FixedTask task = (FixedTask) obj;
            // Unlike AppMyTaskListAdapter, a fixed task's title here uses its own ID, with no
            // bundle or free-task variant.
            title = String.format("路测任务(%s)", StyleAndConstants.highlight(Utils.format(task.mID)));
            desc = String.format("%s 至  %s%s",
                    StyleAndConstants.highlight(Utils.format(task.mStartPoint.mName)),
                    StyleAndConstants.highlight(Utils.format(task.mEndPoint.mName)), StyleAndConstants.page(task.mDesc));
        } else if (obj instanceof TaskBundle) {
            convertView.setBackgroundResource(android.R.drawable.title_bar_tall);
            TaskBundle bundle = (TaskBundle) obj;
            title = String.format("路测包(%s)", StyleAndConstants.highlight(bundle.mID));
            desc = bundle.mDesc;
        }
        holder.mTitle.setText(Html.fromHtml(title));
        if (Utils.isValid(desc))
            holder.mDesc.setText(Html.fromHtml(desc));
        else
            holder.mDesc.setText(Utils.format(desc));
        // The state label is set on every bind, which also overwrites text left behind by a
        // recycled row.
        holder.mState.setText(obj.getState());
        // The match ignores case, so "Unclaimed" and "UNCLAIMED" also show the button; any other
        // state hides it and leaves the state label visible.
        if (state.equalsIgnoreCase("unclaimed")) {
            holder.mAction.setVisibility(View.VISIBLE);
            holder.mAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.OnQuickAction(position);
                }
            });
            holder.mState.setText("");
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mDesc.getLayoutParams();
            // Anchoring the description left of whichever view is visible keeps it from running
            // under the button or the state label; addRule replaces the earlier LEFT_OF anchor on
            // recycled rows.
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
