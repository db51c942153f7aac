/*
 * Builds one pager page per place in the list, showing its name, its address and a favorite
 * toggle. instantiateItem inflates a panel and hands it to bindPoi. bindPoi fills the fields and
 * reads the current favorite state from the BNFavoriteManager singleton. Each page's favorite
 * button gets its own FavoriteClickListener, which adds or removes that place and rewrites the
 * label it was given. destroyItem removes the page again, and setPrimaryItem records whichever
 * page the pager reports as current.
 */
package com.baidu.navi.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.userdata.BNFavoriteManager;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.ui.util.TipTool;

import java.util.ArrayList;

/**
 * 地点面板的adapter
 */
public class HomePoiSimpleAdapter extends PagerAdapter {

    /**
     * Held by reference from the caller, and indexed directly by page position.
     */
    private ArrayList<SearchPoi> pois;

    private Context context;

    /**
     * Updated by setPrimaryItem to the view of the page the pager currently treats as primary.
     */
    private View primaryView;

    public HomePoiSimpleAdapter(Context context, ArrayList<SearchPoi> pois) {
        this.context = context;
        this.pois = pois;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        // A position at or past the list end returns null and adds nothing to the container.
        if (position < pois.size()) {
            // Inflated without a parent, so the layout is attached only by the addView call below.
            view = LayoutInflater.from(context).inflate(R.layout.carmode_map_poi_panel, null);
            SearchPoi mCurrentPoi = pois.get(position);
            bindPoi(view, mCurrentPoi);
            // The tag records the page position on the view itself.
            view.setTag(Integer.valueOf(position));
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so it can be cast and removed
        // directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list is treated as zero pages instead of failing.
        return pois == null ? 0 : pois.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own view, so identity comparison is enough.
        return (view == object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        primaryView = (View) object;
    }

    /**
     * 在面板视图上绑定一个地点信息
     */
    private void bindPoi(View view, SearchPoi poi) {
        if (view == null || poi == null) {
            return;
        }
        view.setBackgroundColor(ResourceUtils.getColor(R.color.bnav_common_bg));
        TextView nameTV = (TextView) view.findViewById(R.id.tv_poi_title);
        TextView addrTV = (TextView) view.findViewById(R.id.tv_poi_addr);
        final TextView favTV = (TextView) view.findViewById(R.id.tv_poi_fav);
        TextView detailTV = (TextView) view.findViewById(R.id.tv_poi_detail);
        LinearLayout favBtn = (LinearLayout) view.findViewById(R.id.btn_fav);

        nameTV.setText(poi.mName);
        // A missing address hides the field with INVISIBLE rather than GONE, so the layout keeps
        // its space.
        if (poi.mAddress == null) {
            addrTV.setVisibility(View.INVISIBLE);
        } else {
            addrTV.setText(poi.mAddress);
        }

        // 收藏状态
        if (BNFavoriteManager.getInstance().isPoiExistInFavByPoint(poi)) {
            favTV.setText(R.string.detail_favorite);
        } else {
            favTV.setText(R.string.detail_add_favorite);
        }

        // 收藏按钮：添加或取消收藏
        favBtn.setOnClickListener(new FavoriteClickListener(poi, favTV));

        detailTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * Toggles one place's favorite state and reports the outcome with a toast, updating the label
     * it was built with.
     */
    private class FavoriteClickListener implements View.OnClickListener {

        private SearchPoi poi;

        private TextView favTextView;

        public FavoriteClickListener(SearchPoi poi, TextView textView) {
            this.poi = poi;
            this.favTextView = textView;
        }

        @Override
        public void onClick(View v) {
            // The state is read again at click time rather than taken from the label, so the
            // toggle follows the manager's current data.
            boolean is = BNFavoriteManager.getInstance().isPoiExistInFavByPoint(poi);

            if (!is) {
                // The result code picks the feedback. -2, -1 and 0 each show the failure toast
                // named by their string. 1 marks the label as favorite, refreshes map layer 16 and
                // confirms. Any other value does nothing.
                int result = BNFavoriteManager.getInstance().addNewPoiToFavorite(poi);
                switch (result) {
                    case -2:
                        TipTool.onCreateToastDialog(context,
                                context.getString(R.string.detail_fav_full));
                        break;
                    case -1:
                        TipTool.onCreateToastDialog(context,
                                context.getString(R.string.detail_fav_add_duplicate_or_null));
                        break;
                    case 0:
                        TipTool.onCreateToastDialog(context,
                                context.getString(R.string.detail_fav_fail));
                        break;
                    case 1:
                        favTextView.setText(R.string.detail_favorite);
                        BNMapController.getInstance().updateLayer(16);
                        TipTool.onCreateToastDialog(context,
                                context.getString(R.string.detail_favorite));
                        break;
                }
            } else {
                // Only a successful removal refreshes layer 16 and flips the label back; a failure
                // leaves both as they were and shows the failure toast.
                boolean result = BNFavoriteManager.getInstance().removePoiFromFavorite(poi);
                if (result) {
                    BNMapController.getInstance().updateLayer(16);
                    favTextView.setText(R.string.detail_add_favorite);
                    TipTool.onCreateToastDialog(context,
                            context.getString(R.string.detail_fav_cancle));
                } else {
                    TipTool.onCreateToastDialog(context,
                            context.getString(R.string.detail_fav_cancle_fail));
                }
            }
        }
    }

}
