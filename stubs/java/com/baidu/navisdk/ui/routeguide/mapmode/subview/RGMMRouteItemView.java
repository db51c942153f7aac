/*
 * Stand-in for the navigation SDK's RGMMRouteItemView (com.baidu.navisdk.ui.routeguide.mapmode.subview):
 * browses the nodes of the selected route one at a time (RoutePlanModel's route node data): the
 * node's name and the distance to the next one, previous/next buttons and a back button, and the
 * map centred on the node shown.
 */
package com.baidu.navisdk.ui.routeguide.mapmode.subview;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.model.datastruct.RoutePlanResultItem;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.ui.routeguide.subview.OnRGSubViewListener;

import java.util.ArrayList;

public class RGMMRouteItemView {

    private final ViewGroup mParent;
    private final LinearLayout mLayout;
    private final TextView mItemText;
    private final Button mBackView;
    private final ArrayList<RoutePlanResultItem> mItems = new ArrayList<RoutePlanResultItem>();
    private int mCurrent;

    public RGMMRouteItemView(Activity activity, ViewGroup parent, OnRGSubViewListener listener, int orientation) {
        mParent = parent;
        RoutePlanModel model = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
        if (model != null && model.getRouteNodeData() != null) {
            mItems.addAll(model.getRouteNodeData());
        }
        mLayout = new LinearLayout(activity);
        mLayout.setOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE
                ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        mLayout.setBackgroundColor(Color.WHITE);
        mBackView = new Button(activity);
        mBackView.setText("返回");
        Button prev = new Button(activity);
        prev.setText("上一个");
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestToShowItem(mCurrent - 1);
            }
        });
        Button next = new Button(activity);
        next.setText("下一个");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestToShowItem(mCurrent + 1);
            }
        });
        mItemText = new TextView(activity);
        mItemText.setTextColor(Color.BLACK);
        mItemText.setPadding(16, 8, 16, 8);
        mLayout.addView(mBackView);
        mLayout.addView(prev);
        mLayout.addView(mItemText);
        mLayout.addView(next);
    }

    public void show() {
        if (mParent != null && mLayout.getParent() == null) {
            mParent.addView(mLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        requestToShowItem(mCurrent);
    }

    /** Shows the node at the index (kept within the route) and centres the map on it. */
    public void requestToShowItem(int index) {
        if (mItems.isEmpty()) {
            mItemText.setText("");
            return;
        }
        mCurrent = Math.max(0, Math.min(mItems.size() - 1, index));
        RoutePlanResultItem item = mItems.get(mCurrent);
        String name = item.mRoadName == null ? "" : item.mRoadName;
        String role = mCurrent == 0 ? "起点" : mCurrent == mItems.size() - 1 ? "终点" : "途经点";
        String leg = mCurrent < mItems.size() - 1 ? "，距下一点" + item.mDistance + "米" : "";
        mItemText.setText((mCurrent + 1) + "/" + mItems.size() + " " + role + " " + name + leg);
        if (item.mGeoPoint != null) {
            BNMapController.getInstance().locate(item.mGeoPoint.getLongitudeE6(), item.mGeoPoint.getLatitudeE6());
        }
    }

    public int getCurShowingItem() {
        return mCurrent;
    }

    public View getBackView() {
        return mBackView;
    }
}
