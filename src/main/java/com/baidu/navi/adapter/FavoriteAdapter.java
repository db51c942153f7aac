/*
 * Gives the base favourites adapter its row layout, and name and address colours picked by the
 * dayStyle flag fixed at construction.
 */
package com.baidu.navi.adapter;

import android.content.Context;

import com.baidu.navi.R;
import com.baidu.navi.resource.ResourceUtils;

/**
 * Favourite rows of the map-mode favourites page, in day or night colours.
 */
public class FavoriteAdapter extends FavoriteAdapterBase {

    private final boolean dayStyle;

    public FavoriteAdapter(Context context, boolean dayStyle) {
        super(context);
        this.dayStyle = dayStyle;
    }

    @Override
    protected int getRowLayout() {
        return R.layout.favorite_list_item;
    }

    /**
     * Called for every bound row, so a recycled row always gets the colours of this adapter's
     * style.
     */
    @Override
    protected void applyRowStyle(ViewHolder holder) {
        holder.name.setTextColor(ResourceUtils.getColor(dayStyle ? R.color.fav_name_text : R.color.fav_name_text_night));
        holder.address.setTextColor(ResourceUtils.getColor(dayStyle ? R.color.fav_addr_text : R.color.fav_addr_text_night));
    }
}
