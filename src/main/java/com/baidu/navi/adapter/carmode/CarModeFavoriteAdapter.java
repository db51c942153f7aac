/*
 * Fills the two hooks of FavoriteAdapterBase for car mode: the row layout to inflate, and the text
 * colours of a row, with the main car-mode colour for the name and the second text colour for the
 * address.
 */
package com.baidu.navi.adapter.carmode;

import android.content.Context;

import com.baidu.navi.R;
import com.baidu.navi.adapter.FavoriteAdapterBase;
import com.baidu.navi.resource.ResourceUtils;

/**
 * Favourite rows of the car-mode favourites page: larger rows in the car-mode colours.
 */
public class CarModeFavoriteAdapter extends FavoriteAdapterBase {

    public CarModeFavoriteAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getRowLayout() {
        return R.layout.carmode_favorite_list_item;
    }

    @Override
    protected void applyRowStyle(ViewHolder holder) {
        holder.name.setTextColor(ResourceUtils.getColor(R.color.carmode_text_main_color));
        holder.address.setTextColor(ResourceUtils.getColor(R.color.carmode_common_second_text));
    }
}
