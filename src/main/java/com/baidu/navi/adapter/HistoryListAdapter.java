/*
 * Keeps a list of stored routes that have at least one plan node; refresh fills it from the
 * history model. Loading and deleting go through DBManager with one shared callback, and its
 * success methods post refresh to the main thread, so the rows follow the database after each
 * change. refreshLayout redraws and sets the visibility of the footer and the list by whether the
 * list is empty. Rows show the route's last node, and subclasses can change the binding, the go
 * button and its action.
 */
package com.baidu.navi.adapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.view.CommonDialog;
import com.baidu.navi.view.MessageDialog;
import com.baidu.navi.view.OnToggleListener;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.util.db.DBManager;
import com.baidu.navisdk.util.db.model.NaviRouteHistoryModel;
import com.baidu.navisdk.util.db.object.NaviRouteDBObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The history of planned routes, one row per route, showing where it went. In quick mode each
 * row has a go button that reports the row through the OnToggleListener (state false: the row
 * is a history row, not a quick-route row). A long press offers to delete the row; the footer
 * (the "clear history" row) shows only while there is history.
 */
public class HistoryListAdapter extends BaseAdapter {

    protected final Activity activity;
    private final boolean quickMode;
    private final OnToggleListener goListener;
    /**
     * Picks the layout only when a row view is first inflated, so a later change affects new row
     * views and the text colour, not reused layouts.
     */
    protected boolean carMode;
    /**
     * Portrait unless set; in landscape a row lays its texts side by side.
     */
    protected int orientation = Configuration.ORIENTATION_PORTRAIT;
    private ListView listView;
    private View footerView;
    private final List<NaviRouteDBObject> routes = new ArrayList<NaviRouteDBObject>();
    /**
     * Database callbacks are posted through this handler, so refresh and the view updates it
     * triggers run on the main thread whichever thread calls back.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * One callback serves loading, deleting one route and deleting all; both outcomes re-read the
     * model and redraw.
     */
    private final DBManager.DBOperateResultCallback dbCallback = new DBManager.DBOperateResultCallback() {
        @Override
        public void onAddOrDeleteSuccess() {
            postRefresh();
        }

        @Override
        public void onQuerySuccess() {
            postRefresh();
        }
    };

    public HistoryListAdapter(Activity activity, boolean quickMode) {
        this(activity, quickMode, null);
    }

    public HistoryListAdapter(Activity activity, boolean quickMode, OnToggleListener goListener) {
        this.activity = activity;
        this.quickMode = quickMode;
        this.goListener = goListener;
        // Loading in the constructor shows what the model already holds at once, and the rows
        // update again when the query succeeds.
        loadHistory();
    }

    public void setCarMode(boolean carMode) {
        this.carMode = carMode;
    }

    /** Reads the stored history; the rows are refreshed when the database answers. */
    public void loadHistory() {
        DBManager.getAllHistoryRoutes(dbCallback);
        // Draws what the model holds now, without waiting for the query.
        refresh();
    }

    private void postRefresh() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        // Sets the footer's visibility at once, since the history may already be loaded.
        updateFooter();
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void updateOrientation(int orientation) {
        setOrientation(orientation);
        // getView reads the orientation on every bind, so a redraw is enough to apply it.
        refreshLayout();
    }

    /** Takes the model's current history and redraws the rows. */
    public void refresh() {
        routes.clear();
        List<NaviRouteDBObject> stored = NaviRouteHistoryModel.getInstance().getNaviRouteList();
        if (stored != null) {
            for (NaviRouteDBObject route : stored) {
                // Routes with no nodes are skipped, which lets getNode take the last node without
                // a size check.
                if (route != null && route.getRoutePlanNodes() != null && route.getRoutePlanNodes().size() > 0) {
                    routes.add(route);
                }
            }
        }
        refreshLayout();
    }

    /** Redraws the rows without reading the history again. */
    public void refreshLayout() {
        notifyDataSetChanged();
        updateFooter();
    }

    private void updateFooter() {
        if (footerView != null) {
            footerView.setVisibility(routes.isEmpty() ? View.GONE : View.VISIBLE);
        }
        if (listView != null) {
            // INVISIBLE rather than GONE keeps the list's space in the layout.
            listView.setVisibility(routes.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /** Asks, then deletes the whole history. */
    public void clearHistory() {
        // With an empty list there is nothing to confirm.
        if (routes.isEmpty()) {
            return;
        }
        new MessageDialog(activity).setMessage(R.string.history_clear_confirm).updateFirstBtn(R.string.alert_cancel)
                .updateSecondBtn(R.string.alert_confirm)
                .updateSecondBtnListener(new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick() {
                        // Runs only after confirmation; the callback then refreshes the rows.
                        DBManager.deleteAllHistoryRoutes(dbCallback);
                    }
                }).show();
    }

    /** Asks, then deletes the route of the given row. */
    public void handleLongClick(int position) {
        // The route is taken before the dialog opens, so the route deleted is the one pressed even
        // if the list refreshes in the meantime.
        final NaviRouteDBObject route = getRoute(position);
        if (route == null) {
            return;
        }
        new MessageDialog(activity).setMessage(R.string.history_delete_confirm).updateFirstBtn(R.string.alert_cancel)
                .updateSecondBtn(R.string.alert_confirm)
                .updateSecondBtnListener(new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick() {
                        DBManager.deleteHistoryRoute(route, dbCallback);
                    }
                }).show();
    }

    protected NaviRouteDBObject getRoute(int position) {
        return position >= 0 && position < routes.size() ? routes.get(position) : null;
    }

    /** Where the route of the given row went (its last node), or null past the rows. */
    public RoutePlanNode getNode(int position) {
        NaviRouteDBObject route = getRoute(position);
        if (route == null) {
            return null;
        }
        List<RoutePlanNode> nodes = route.getRoutePlanNodes();
        // The last node is the destination; refresh ensures there is at least one.
        return nodes.get(nodes.size() - 1);
    }

    @Override
    public int getCount() {
        return routes.size();
    }

    @Override
    public Object getItem(int position) {
        return getRoute(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when a row above is deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(
                    carMode ? R.layout.carmode_history_list_item : R.layout.navi_history_list_item, null);
            holder = new ViewHolder();
            holder.texts = (LinearLayout) convertView.findViewById(R.id.ll_history_texts);
            holder.name = (TextView) convertView.findViewById(R.id.tv_history_name);
            holder.detail = (TextView) convertView.findViewById(R.id.tv_history_detail);
            holder.go = convertView.findViewById(R.id.btn_history_go);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind, since a recycled row may have been laid out for the other
        // orientation.
        holder.texts.setOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE ? LinearLayout.HORIZONTAL
                : LinearLayout.VERTICAL);
        bindRow(holder, position);
        holder.go.setVisibility(hasGoButton() ? View.VISIBLE : View.GONE);
        holder.go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGoClicked(position);
            }
        });
        // Chosen from the current carMode on every bind, unlike the layout.
        int textColor = ResourceUtils.getColor(carMode ? R.color.carmode_text_main_color : R.color.bnav_home_text_color);
        holder.name.setTextColor(textColor);
        return convertView;
    }

    protected boolean hasGoButton() {
        return quickMode && goListener != null;
    }

    protected void onGoClicked(int position) {
        if (goListener != null) {
            goListener.onToggle(position, false);
        }
    }

    /** The destination's name and its description (below it in portrait, beside it in landscape). */
    protected void bindRow(ViewHolder holder, int position) {
        RoutePlanNode node = getNode(position);
        holder.name.setText(node.getName());
        String description = node.getDescription();
        // A null or empty description hides the detail view, so the name stands alone in the row.
        boolean hasDetail = description != null && description.length() > 0;
        holder.detail.setVisibility(hasDetail ? View.VISIBLE : View.GONE);
        holder.detail.setText(description);
    }

    protected static class ViewHolder {
        LinearLayout texts;
        TextView name;
        TextView detail;
        View go;
    }
}
