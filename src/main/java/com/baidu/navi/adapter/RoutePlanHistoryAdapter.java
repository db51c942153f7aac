package com.baidu.navi.adapter;

import android.widget.ListView;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.fragment.carmode.CarModeRoutePlanFragment;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.util.db.object.NaviRouteDBObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Route history of the car-mode route planning page. A row shows a whole route, from its start
 * through its via points to its end, and its go button opens the route on the page.
 */
public class RoutePlanHistoryAdapter extends HistoryListAdapter {

    private final CarModeRoutePlanFragment fragment;

    public RoutePlanHistoryAdapter(NaviActivity activity, CarModeRoutePlanFragment fragment) {
        super(activity, false);
        this.fragment = fragment;
        setCarMode(true);
    }

    /** The page opens the history list (title bar) and closes it (back); the rows never show it. */
    @Override
    public void setListView(ListView listView) {
    }

    /** Reads the stored history again and redraws. */
    public void refreshData() {
        refresh();
    }

    /** A copy of the nodes of the route in the given row; empty past the rows. */
    public ArrayList<RoutePlanNode> getRouteNodes(int position) {
        ArrayList<RoutePlanNode> nodes = new ArrayList<RoutePlanNode>();
        NaviRouteDBObject route = getRoute(position);
        if (route != null) {
            for (RoutePlanNode node : route.getRoutePlanNodes()) {
                nodes.add(new RoutePlanNode(node));
            }
        }
        return nodes;
    }

    @Override
    protected boolean hasGoButton() {
        return true;
    }

    @Override
    protected void onGoClicked(int position) {
        fragment.openHistoryRoute(position);
    }

    /** The route's end as the title and "start - via - end" as the detail. */
    @Override
    protected void bindRow(ViewHolder holder, int position) {
        List<RoutePlanNode> nodes = getRoute(position).getRoutePlanNodes();
        holder.name.setText(nodes.get(nodes.size() - 1).getName());
        StringBuilder route = new StringBuilder();
        for (RoutePlanNode node : nodes) {
            if (route.length() > 0) {
                route.append(" - ");
            }
            route.append(node.getName());
        }
        holder.detail.setText(route.toString());
        holder.detail.setVisibility(android.view.View.VISIBLE);
    }
}
