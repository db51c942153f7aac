package com.baidu.navi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.route.FavoriteManager;
import com.baidu.navisdk.model.datastruct.FavoritePoiInfo;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Rows of a favourites page: row 0 is home, row 1 the company, and each further row a stored
 * favourite. In edit mode the favourite rows carry a check box; the selection is kept as
 * favourite keys, so it survives a reload of the list, and keys that have left the list drop out
 * of it when the position map is rebuilt. A row's more button reports the row to the position
 * listener. The map-mode and car-mode pages each give their own row layout and colours.
 */
public abstract class FavoriteAdapterBase extends BaseAdapter {

    /** Told when a row's more button is tapped. */
    public interface AdapterPositionListener {
        void onPositionClick(int pos);
    }

    /** Rows before the first favourite: home and company. */
    private static final int ADDRESS_ROWS = 2;

    protected final Context context;
    private ArrayList<FavoritePoiInfo> data = new ArrayList<FavoritePoiInfo>();
    private final HashMap<String, Integer> positionMap = new HashMap<String, Integer>();
    private HashSet<String> selectedKeys = new HashSet<String>();
    private boolean editMode;
    private AdapterPositionListener positionListener;

    protected FavoriteAdapterBase(Context context) {
        this.context = context;
    }

    /** Layout of a row; it holds the views ViewHolder names. */
    protected abstract int getRowLayout();

    /** Colours and backgrounds of a row. */
    protected abstract void applyRowStyle(ViewHolder holder);

    public void setData(ArrayList<FavoritePoiInfo> data) {
        this.data = data == null ? new ArrayList<FavoritePoiInfo>() : data;
    }

    /** Maps each favourite key to its index and drops selected keys no longer in the list. */
    public void updatePositionMap() {
        positionMap.clear();
        for (int i = 0; i < data.size(); i++) {
            positionMap.put(data.get(i).mFavKey, i);
        }
        selectedKeys.retainAll(positionMap.keySet());
    }

    public void setPositionListener(AdapterPositionListener listener) {
        positionListener = listener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setAllSelected(boolean allSelected) {
        selectedKeys.clear();
        if (allSelected) {
            for (FavoritePoiInfo info : data) {
                selectedKeys.add(info.mFavKey);
            }
        }
        notifyDataSetChanged();
    }

    public boolean isAllSelected() {
        if (data.isEmpty()) {
            return false;
        }
        for (FavoritePoiInfo info : data) {
            if (!selectedKeys.contains(info.mFavKey)) {
                return false;
            }
        }
        return true;
    }

    public boolean isSelectionEmpty() {
        return selectedKeys.isEmpty();
    }

    /** Selects or unselects the favourite at the given index of the favourite list (row - 2). */
    public void toggleSelection(long index) {
        if (index < 0 || index >= data.size()) {
            return;
        }
        String key = data.get((int) index).mFavKey;
        if (!selectedKeys.remove(key)) {
            selectedKeys.add(key);
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedKeys.clear();
        notifyDataSetChanged();
    }

    public HashSet<String> getSelectedKeys() {
        return new HashSet<String>(selectedKeys);
    }

    public void setSelectedKeys(HashSet<String> keys) {
        selectedKeys = keys == null ? new HashSet<String>() : new HashSet<String>(keys);
    }

    @Override
    public int getCount() {
        return ADDRESS_ROWS + data.size();
    }

    /**
     * Row 0 and 1: the home or company RoutePlanNode, null while unset. Further rows: the
     * FavoritePoiInfo.
     */
    @Override
    public Object getItem(int position) {
        if (position == 0) {
            return FavoriteManager.getInstance().getHomeNode();
        } else if (position == 1) {
            return FavoriteManager.getInstance().getCompanyNode();
        }
        int index = position - ADDRESS_ROWS;
        return index >= 0 && index < data.size() ? data.get(index) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getRowLayout(), null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_fav_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_fav_name);
            holder.address = (TextView) convertView.findViewById(R.id.tv_fav_addr);
            holder.check = (CheckBox) convertView.findViewById(R.id.cb_fav_select);
            holder.more = convertView.findViewById(R.id.btn_fav_more);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (position < ADDRESS_ROWS) {
            RoutePlanNode node = (RoutePlanNode) getItem(position);
            holder.icon.setImageResource(position == 0 ? R.drawable.fav_ic_home : R.drawable.fav_ic_company);
            holder.name.setText(position == 0 ? FavoriteManager.homeName : FavoriteManager.companyName);
            holder.address.setText(node != null ? node.mDescription
                    : context.getString(position == 0 ? R.string.fav_home_not_set : R.string.fav_company_not_set));
            holder.check.setVisibility(View.GONE);
            holder.more.setVisibility(editMode || node == null ? View.INVISIBLE : View.VISIBLE);
        } else {
            FavoritePoiInfo info = data.get(position - ADDRESS_ROWS);
            holder.icon.setImageResource(R.drawable.fav_ic_poi);
            holder.name.setText(info.mFavName);
            holder.address.setText(info.mFavAddr);
            holder.check.setVisibility(editMode ? View.VISIBLE : View.GONE);
            holder.check.setChecked(selectedKeys.contains(info.mFavKey));
            holder.more.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
        }
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positionListener != null) {
                    positionListener.onPositionClick(position);
                }
            }
        });
        applyRowStyle(holder);
        return convertView;
    }

    protected static class ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView address;
        public CheckBox check;
        public View more;
    }
}
