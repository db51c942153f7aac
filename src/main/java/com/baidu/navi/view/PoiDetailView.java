package com.baidu.navi.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.route.PoiController;
import com.baidu.navisdk.model.datastruct.SearchPoi;

/**
 * One page of the map-mode POI pager: number, name and distance of a search POI, and, while the
 * panel is dragged out, its address and a go button. The name row is the drag handle that the
 * pager's owner listens to.
 */
public class PoiDetailView extends FrameLayout {

    private PoiController controller;
    private SearchPoi searchPoi;
    private boolean dragonOut;

    private final View dragonLayout;
    private final View detailLayout;
    private final TextView numText;
    private final TextView nameText;
    private final TextView distanceText;
    private final TextView addressText;

    public PoiDetailView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.poi_detail_view, this, true);
        dragonLayout = findViewById(R.id.poi_detail_dragon_layout);
        detailLayout = findViewById(R.id.poi_detail_more_layout);
        numText = (TextView) findViewById(R.id.tv_num);
        nameText = (TextView) findViewById(R.id.tv_poi_title);
        distanceText = (TextView) findViewById(R.id.tv_poi_distance);
        addressText = (TextView) findViewById(R.id.tv_poi_addr);
        findViewById(R.id.btn_poi_gonavi).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controller != null && searchPoi != null) {
                    controller.startNavi(searchPoi);
                }
            }
        });
    }

    public void setController(PoiController controller) {
        this.controller = controller;
    }

    public void setSearchPoi(SearchPoi poi) {
        searchPoi = poi;
    }

    /**
     * The number shows from 1, and only for plain results (FcType 0).
     */
    public void setIndex(int index, int fcType) {
        if (index < 0 || fcType != 0) {
            numText.setVisibility(View.GONE);
        } else {
            numText.setVisibility(View.VISIBLE);
            numText.setText(String.valueOf(index + 1));
        }
    }

    /** Marks this page's POI on the map and moves the map to it. */
    public void select() {
        if (controller != null && searchPoi != null) {
            controller.showPoiMarker(searchPoi);
            controller.moveMapToPoi(searchPoi, 0, 0);
        }
    }

    public void setIsGragonOut(boolean isOut) {
        dragonOut = isOut;
        detailLayout.setVisibility(dragonOut ? View.VISIBLE : View.GONE);
    }

    public void refresh() {
        if (searchPoi != null) {
            nameText.setText(searchPoi.mName);
            addressText.setText(searchPoi.mAddress);
            distanceText.setText(PoiController.getInstance().getDistanceText(searchPoi));
        }
        detailLayout.setVisibility(dragonOut ? View.VISIBLE : View.GONE);
    }

    public void setDragonOnClickListener(View.OnClickListener listener) {
        dragonLayout.setOnClickListener(listener);
    }

    public void setDragonOnTouchListener(View.OnTouchListener listener) {
        dragonLayout.setOnTouchListener(listener);
    }
}
