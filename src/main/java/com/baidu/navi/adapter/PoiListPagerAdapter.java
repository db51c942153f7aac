/*
 * Shows up to ten places as detail pages in a pager. Each page is a PoiDetailView, created once
 * and cached in detailViews by position, so the pager re-adds the same view with its state when it
 * returns to a page. A selection or a dragon-out flag set through the public methods is pushed at
 * once to views that exist. instantiateItem applies the same values to views it creates later.
 */
package com.baidu.navi.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.navi.route.PoiController;
import com.baidu.navi.view.PoiDetailView;
import com.baidu.navisdk.model.datastruct.SearchPoi;

import java.util.List;

/**
 *  详情页的adapter
 *
 */
public class PoiListPagerAdapter extends PagerAdapter {

    private List<SearchPoi> pois;

    private Context context;

    /**
     * Allocated once in the constructor from getCount; slot i caches the view for page i, or null
     * until that page is first instantiated.
     */
    private PoiDetailView[] detailViews;

    private boolean dragonOut = false;

    /**
     * A value of -1 means no pending selection; otherwise it holds a selection requested before
     * that page's view existed.
     */
    private int selectedIndex = -1;

    private View.OnClickListener clickListener;

    private PoiController controller;

    private View primaryView;

    private View.OnTouchListener touchListener;

    public PoiListPagerAdapter(Context mContext, List<SearchPoi> mPoiList, PoiController controller) {
        this.pois = mPoiList;
        this.context = mContext;
        this.controller = controller;
        // getCount is capped at ten, so this cache never has more than ten slots.
        detailViews = new PoiDetailView[getCount()];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PoiDetailView view = null;
        if (position >= getCount()) {
            return view;
        }
        // A cached view is reused as is, since destroyItem only detaches it from the container.
        view = detailViews[position];
        if (view == null) {
            view = new PoiDetailView(context);
            view.setController(controller);
            view.setSearchPoi(pois.get(position));
            int FcType=pois.get(position).mFCType;

            view.setIndex(position,FcType);
            view.setTag(position);
            view.setId(position);
            detailViews[position] = view;

            // Applies a selection that setSelectedIndex stored while this view did not yet exist.
            if (selectedIndex == position) {
                view.select();
            }

            view.setIsGragonOut(dragonOut);
            view.refresh();
        }

        // The listeners are set on every instantiate, cached views included, so a listener changed
        // through setClickListener reaches a page the next time it is added.
        view.setDragonOnClickListener(clickListener);
        view.setDragonOnTouchListener(touchListener);

        container.addView(view);

        return view;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        int count = 0;
        if (pois == null) {
            count = 0;
        } else {
            // The page count is capped at ten: 15 places give 10 pages, and 3 places give 3.
            count = pois.size() > 10 ? 10 : pois.size();
        }
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        primaryView = (View) object;
    }

    /**
     * 设置选中项；视图尚未创建时在创建后选中
     * @param selectIndex 选中的index
     */
    public void setSelectedIndex(int selectIndex) {
        selectedIndex = selectIndex;
        // An index outside the cache is stored but selects nothing now. If the view exists (say
        // index 2), it is selected and the pending value resets to -1. Otherwise the index stays
        // pending until instantiateItem creates that view.
        if (selectedIndex >= 0 && selectedIndex < detailViews.length) {
            PoiDetailView detailView = detailViews[selectedIndex];
            if (detailView != null) {
                selectedIndex = -1;
                detailView.select();
            }
        }
    }

    public void refreshAllViews() {
        // Only views that have already been created are refreshed; empty slots are skipped.
        for (int i = 0; i < detailViews.length; i++) {
            if (detailViews[i] != null) {
                detailViews[i].refresh();
            }
        }
    }

    /**
     * 滑出面板，当面板滑出时，需要设置此项
     */
    public void setDragonOut(boolean isDragonOut) {
        // The flag is also stored, so views created later get it in instantiateItem.
        this.dragonOut = isDragonOut;
        for (int i = 0; i < detailViews.length; i++) {
            PoiDetailView poiDetailView = detailViews[i];
            if (poiDetailView != null) {
                poiDetailView.setIsGragonOut(dragonOut);
            }
        }
    }
}
