package com.baidu.navi.adapter.carmode;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.view.StatusListener;
import com.baidu.navi.view.draglistview.DragListView;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;

import java.util.Vector;

/**
 * Rows of the car-mode route planning page: the start, the via points and the destination, in
 * the order of the node list shared with the page. A row shows the node's name, or a hint while
 * the node is empty; its delete button reports the row through the StatusListener. Rows are
 * reordered by dragging their handle in the DragListView.
 */
public class RoutePlanNodeAdapter extends BaseAdapter implements DragListView.DropListener {

    private final Activity activity;
    private final StatusListener deleteListener;
    private final Vector<RoutePlanNode> nodes;

    public RoutePlanNodeAdapter(Activity activity, StatusListener deleteListener, Vector<RoutePlanNode> nodes) {
        this.activity = activity;
        this.deleteListener = deleteListener;
        this.nodes = nodes;
    }

    @Override
    public int getCount() {
        return nodes.size();
    }

    @Override
    public Object getItem(int position) {
        return nodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Moves the node at from to to; the others close up behind it. */
    @Override
    public void drop(int from, int to) {
        if (from < 0 || to < 0 || from >= nodes.size() || to >= nodes.size() || from == to) {
            return;
        }
        RoutePlanNode node = nodes.remove(from);
        nodes.add(to, node);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.carmode_route_plan_node_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_route_node_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_route_node_name);
            holder.delete = convertView.findViewById(R.id.iv_route_node_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        int hintId;
        int iconId;
        if (position == 0) {
            hintId = R.string.route_plan_start_hint;
            iconId = R.drawable.carmode_route_node_start;
        } else if (position == nodes.size() - 1) {
            hintId = R.string.route_plan_end_hint;
            iconId = R.drawable.carmode_route_node_end;
        } else {
            hintId = R.string.route_plan_via_hint;
            iconId = R.drawable.carmode_route_node_via;
        }
        holder.icon.setImageDrawable(ResourceUtils.getDrawable(iconId));

        RoutePlanNode node = nodes.get(position);
        String name = node.getName();
        if (name == null || name.length() == 0) {
            holder.name.setText(hintId);
            holder.name.setTextColor(ResourceUtils.getColor(R.color.carmode_common_second_text));
        } else {
            holder.name.setText(name);
            holder.name.setTextColor(ResourceUtils.getColor(R.color.carmode_text_main_color));
        }

        // With via points any row can be removed; with only start and destination a row can be
        // cleared while it holds a place (the page then puts an empty node in its slot).
        boolean deletable = nodes.size() > 2 || (name != null && name.length() > 0);
        holder.delete.setVisibility(deletable ? View.VISIBLE : View.INVISIBLE);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onStatusChange(position);
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView name;
        View delete;
    }
}
