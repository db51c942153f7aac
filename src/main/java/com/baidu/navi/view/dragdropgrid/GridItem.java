/*
 * Plain data holder for one grid cell (position index, name and drawable resource id), with a
 * toString for logging.
 */
package com.baidu.navi.view.dragdropgrid;

public class GridItem {

    public int index = 0;

    public String name;

    public int drawableId;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("mIndex:");
        sb.append(index);
        sb.append(", mName:");
        sb.append(name);
        sb.append(", mDrawable:");
        sb.append(drawableId);

        return sb.toString();
    }
}
