package com.baidu.navi.adapter.carmode;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.navi.route.PoiController;
import com.baidu.navi.view.CarmodePoiDetailView;
import com.baidu.navisdk.model.datastruct.SearchPoi;

import java.util.ArrayList;

/**
 * Pages of the car-mode POI list: one detail card per search POI, built once and kept. Every
 * card follows the panel's shown state (expanded while the panel is shown) and reports its own
 * toggles through the toggle listener.
 */
public class CarmodePoiListPagerAdapter extends PagerAdapter {

    private final Context context;
    private final ArrayList<SearchPoi> pois;
    private final PoiController controller;
    private final CarmodePoiDetailView[] detailViews;
    private CarmodePoiDetailView.ToggleListener toggleListener;
    private boolean panelShown = false;

    public CarmodePoiListPagerAdapter(Context context, ArrayList<SearchPoi> pois, PoiController controller) {
        this.context = context;
        this.pois = pois;
        this.controller = controller;
        detailViews = new CarmodePoiDetailView[getCount()];
    }

    @Override
    public int getCount() {
        return pois == null ? 0 : pois.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CarmodePoiDetailView view = detailViews[position];
        if (view == null) {
            view = new CarmodePoiDetailView(context);
            view.setController(controller);
            SearchPoi poi = pois.get(position);
            view.setSearchPoi(poi);
            view.setIndex(position, poi.mFCType);
            view.syncExpanded(panelShown);
            detailViews[position] = view;
        }
        view.setOnToggleListener(toggleListener);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setToggleListener(CarmodePoiDetailView.ToggleListener listener) {
        toggleListener = listener;
        for (CarmodePoiDetailView view : detailViews) {
            if (view != null) {
                view.setOnToggleListener(listener);
            }
        }
    }

    /** Expands every built card while the panel is shown, collapses them otherwise. */
    public void setPanelShown(boolean shown) {
        panelShown = shown;
        for (CarmodePoiDetailView view : detailViews) {
            if (view != null) {
                view.syncExpanded(shown);
            }
        }
    }

    /** The page now in front; its card is brought in line with the panel state. */
    public void setCurrentIndex(int index) {
        if (index >= 0 && index < detailViews.length && detailViews[index] != null) {
            detailViews[index].syncExpanded(panelShown);
        }
    }
}
