/*
 * Shows the saved favorites as a list the user can pick from. A pick either plans a route or hands
 * the chosen point back to the screen that opened this one. fromType, read from the
 * "from_Fragment" key of the show bundle, decides which favorites are loaded, which row controls
 * are visible and what a pick does. Loading is asynchronous: setupListView shows a loading dialog
 * and asks FavoriteManager to load, and favDataHandler swaps in the fresh list when it gets
 * message 4102. Row taps and voice picks go through handleFavoriteAction. The row's guide button
 * goes through onFavoriteSelected and always routes from the current location.
 */
package com.baidu.navi.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.init.MapInitializer;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.stat.RoutePlanLogger;
import com.baidu.navi.logic.news.AddressShortcutHelper;
import com.baidu.navi.route.FavoriteManager;
import com.baidu.navi.route.RouteLauncher;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navi.view.LoadingDialog;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.comapi.userdata.BNFavoriteManager;
import com.baidu.navisdk.comapi.voicecommand.BNVoiceCommandController;
import com.baidu.navisdk.model.datastruct.FavoritePoiInfo;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.model.modelfactory.FavoriteModel;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.common.StringUtils;

import java.util.ArrayList;

public class FavoritePickFragment extends ContentFragment {

    /**
     * Visible only in map mode, and its left button navigates back with a null bundle.
     */
    private CommonTitleBar titleBar;

    private ListView listView;

    private FavoriteAdapter adapter;

    private ViewGroup contentView;

    /**
     * Taken from the host activity in onCreateContentView, so showLoading and hideLoading do
     * nothing before then because of their null checks.
     */
    private LoadingDialog loadingDialog;

    /**
     * Shows the dialog only when it is not already visible, so repeated calls do not show it
     * twice.
     */
    public void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Dismisses the dialog only when it is showing, so calling this after a failed or skipped show
     * is harmless.
     */
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Must run before the adapter is built, because the adapter constructor calls
        // loadFavoriteList, which filters by fromType; without this the first list would always
        // use the default value 49.
        readShowBundle();

        adapter = new FavoriteAdapter(mContext);
        // Network state is sampled once here; bindItemViews relies on this cached value to show or
        // hide the go button, while onGuideClicked checks the network again at click time.
        isNetworkAvailable = NetworkUtils.isNetworkAvailable(mContext);
    }

    private void readShowBundle() {
        // When the bundle is null or lacks the key, fromType keeps its current value, which starts
        // at 49.
        if (mShowBundle != null && mShowBundle.containsKey("from_Fragment")) {
            fromType = mShowBundle.getInt("from_Fragment");
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        contentView = (ViewGroup) inflater.inflate(R.layout.frag_favorite_pick, null);

        initViews();

        // The loading dialog belongs to the activity and is shared, so its tip text is set here
        // each time the content view is created.
        loadingDialog = mActivity.getLoadingDialog();
        loadingDialog.setTipText(ResourceUtils.getString(R.string.fav_loading));
        return contentView;
    }

    private void initViews() {
        titleBar = (CommonTitleBar) contentView.findViewById(R.id.fav_title_bar);
        listView = (ListView) contentView.findViewById(R.id.ls_favorite_pick);

    }

    @Override
    protected void onInitView() {

        // Reads fromType again from the current show bundle so that the title bar, list and
        // loading request below all see the same value.
        readShowBundle();
        setupTitleBar();
        setupListView();
    }

    private void setupListView() {
        // The adapter doubles as the click listener, so row taps arrive in
        // FavoriteAdapter.onItemClick.
        listView.setOnItemClickListener(adapter);
        listView.setAdapter(adapter);
        // loading favorite list
        showLoading();
        // The dialog stays up until favDataHandler receives message 4102; until then the list
        // shows whatever the adapter constructor loaded.
        FavoriteManager.getInstance().loadFavoriteList(favDataHandler);
    }

    private void setupTitleBar() {
        if (BNSettingManager.isUsingMapMode()) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }
        titleBar.setLeftOnClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mNaviFragmentManager.back((Bundle) null);
            }
        });
    }

    @Override
    protected void onUpdateOrientation(int orientation) {

    }

    @Override
    public boolean onVoiceCommand(int commandID, int subID, int info, Object content,
            boolean isMapState) {
        // When fromType is 50 the command is left unconsumed and unhandled. For any other fromType
        // this returns true even for commands it does not act on.
        boolean consume = true;
        if (fromType == 50) {
            consume = false;
        } else if (commandID == 3
                && subID == 3) {

            // The list position is info minus 21. For example, info 23 selects position 2 and is
            // answered with response code 1. Info 20 gives -1, is rejected by selectFavoriteAt,
            // and is answered with code 2.
            if (selectFavoriteAt(info - 21))
                BNVoiceCommandController.getInstance().commonVoiceCommandResponse(commandID,
                        1);
            else
                BNVoiceCommandController.getInstance().commonVoiceCommandResponse(commandID,
                        2);
        }

        return consume;
    }

    private boolean selectFavoriteAt(int pos) {
        boolean result = false;

        // Succeeds only for 0 <= pos < count, so an empty list or a position past the end returns
        // false and nothing is opened.
        if (pos >= 0 && adapter != null && adapter.getCount() > pos) {
            result = true;
            // select favorite(via voice command )
            adapter.selectItemById(pos);
        }

        return result;
    }

    @Override
    protected void onUpdateStyle(boolean isDayStyle) {
        // Map mode and car mode use different dividers and backgrounds. Only map mode restyles the
        // title bar, since setupTitleBar hides it otherwise.
        if (BNSettingManager.isUsingMapMode()) {
            titleBar.updateStyle();
            listView.setDivider(ResourceUtils.getDrawable(R.drawable.divide_list));
            listView.setDividerHeight(ScreenUtil.getInstance().dip2px(1));
            contentView.setBackgroundColor(ResourceUtils
                    .getColor(R.color.common_list_bg_color));
        } else {
            listView.setDivider(ResourceUtils.getDrawable(R.drawable.divide_list_carmode));
            listView.setDividerHeight(ScreenUtil.getInstance().dip2px(1));
            contentView.setBackgroundColor(ResourceUtils
                    .getColor(R.color.carmode_common_bg));
        }
        // Redraws the rows so that applyItemStyle picks up the new day or night colours; the data
        // itself is not reloaded.
        adapter.refresh();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws the rows on every resume; the favorite list is reloaded only through
        // favDataHandler.
        adapter.refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Empties the favorite data list held by the shared FavoriteModel when this fragment goes
        // away.
        FavoriteModel.getInstance().clearFavDataList();
    }

    // when user select one favorite item, get the route and show in
    // route plan result fragment
    private void onFavoriteSelected(FavoriteManager.FavoriteItem favData) {
        RoutePlanNode curNode = null;
        // Items of TYPE_FAVORITE are converted; other item types already carry a RoutePlanNode.
        if (favData.type == FavoriteManager.FavoriteItem.TYPE_FAVORITE) {
            FavoritePoiInfo data = (FavoritePoiInfo) favData.data;
            curNode = toRoutePlanNode(data);
        } else {
            curNode = (RoutePlanNode) favData.data;
        }
        // toRoutePlanNode returns null when the favorite cannot be converted, and the pick is then
        // silently dropped.
        if (curNode != null) {
            startRouteWithNode(curNode);
        }
    }

    /**
     * The route always has exactly two nodes: the current location node as the start and the
     * chosen node as the end. The bundle passes from_Fragment 49 to RouteLauncher.
     */
    private void startRouteWithNode(RoutePlanNode curNode) {
        ArrayList<RoutePlanNode> nodeList = new ArrayList<RoutePlanNode>();
        RoutePlanNode startPoint = BNGeoLocateManager.getInstance()
                .getCurLocationNode();
        nodeList.add(startPoint);
        nodeList.add(curNode);
        Bundle arg = new Bundle();
        arg.putInt("from_Fragment", 49);
        RouteLauncher.getInstance().startRoutePlan(nodeList, mNaviFragmentManager, arg);
    }

    private RoutePlanNode toRoutePlanNode(FavoritePoiInfo data) {
        RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine
                .getInstance().getModel("RoutePlanModel");
        // Uses the node returned by the RoutePlanModel and overwrites its fields with values from
        // the favorite.
        RoutePlanNode curNode = routePlanModel.getRoutePlanNode();
        SearchPoi poi = BNFavoriteManager.getInstance().favPoiToSearchPoi(data);
        // A null conversion result from favPoiToSearchPoi makes this method return null, which
        // callers treat as nothing to do.
        if (poi == null) {
            curNode = null;
        } else {
            // The origin marker is set to 6. The name comes from the favorite, while the position
            // and UID come from the converted POI.
            curNode.mFrom = 6;
            curNode.mName = data.mFavName;
            curNode.mDescription = data.mFavAddr;
            curNode.mGeoPoint = poi.mViewPoint;
            curNode.mUID = poi.mOriginUID;
            curNode.mDescription = poi.mAddress;
        }
        return curNode;
    }

    /**
     * Converts the item the same way onFavoriteSelected does, but passes the node to
     * handleNodeAction, whose effect depends on fromType, instead of always routing.
     */
    private void handleFavoriteAction(FavoriteManager.FavoriteItem favData) {
        RoutePlanNode curNode = null;
        if (favData.type == FavoriteManager.FavoriteItem.TYPE_FAVORITE) {
            FavoritePoiInfo data = (FavoritePoiInfo) favData.data;
            curNode = toRoutePlanNode(data);
        } else {
            curNode = (RoutePlanNode) favData.data;
        }
        if (curNode != null) {
            handleNodeAction(curNode);
        }
    }

    private void handleNodeAction(RoutePlanNode node) {
        // Bundle.getInt yields 0 when the key is absent, and no branch below treats 0 like 4 or 5.
        int fromState = mShowBundle.getInt("select_point_action");
        RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine
                .getInstance().getModel("RoutePlanModel");

        // 49 plans a route unless fromState is 4 or 5, in which case the node goes to
        // AddressShortcutHelper. 50 stores the node as the point-select node. 81 and 89 pass the
        // node to the helper only for fromState 4 or 5, but return to their screen in every case.
        // Any other value does nothing.
        switch (fromType) {
            case 49:
                if (fromState != 4 && fromState != 5) {
                    // The handler is added before MapInitializer.startRoutePlan(node, null) so that results
                    // started by init reach it.
                    BNRoutePlaner.getInstance().addRouteResultHandler(
                            routeResultHandler);
                    // Route results from this call arrive in routeResultHandler, which was
                    // registered just above.
                    MapInitializer.getInstance().startRoutePlan(node, null);
                    RoutePlanLogger.log();
                } else {
                    // 单点选点过来
                    AddressShortcutHelper.handleAddressSelect(node, mActivity,
                            mShowBundle);
                    mNaviFragmentManager.backTo(49, null);
                }
                break;
            case 50:
                // update the select node in routePlanModel
                routePlanModel.setPointSelectNode(node);
                mNaviFragmentManager.backTo(50, null);
                break;
            case 81:
                if (fromState == 4 || fromState == 5) {
                    AddressShortcutHelper.handleAddressSelect(node, mActivity,
                            mShowBundle);
                }
                mNaviFragmentManager.backTo(81, null);
                break;
            case 89:
                if (fromState == 4 || fromState == 5) {
                    AddressShortcutHelper.handleAddressSelect(node, mActivity,
                            mShowBundle);
                }
                mNaviFragmentManager.backTo(89, null);
                break;
            default:
                break;

        }
    }

    /**
     * Holds the favorite items and also handles row clicks. Its data comes first from the
     * constructor and is replaced through setData when loading finishes.
     */
    private class FavoriteAdapter extends BaseAdapter implements
            AdapterView.OnItemClickListener {
        private LayoutInflater inflater;

        private ArrayList<FavoriteManager.FavoriteItem> data;

        /**
         * Set by getView for the row being bound. bindItemViews and applyItemStyle read this field
         * instead of taking a parameter, so they are correct only when called right after getView
         * assigns it.
         */
        private ItemViewHolder holder;

        public FavoriteAdapter(Context ctxt) {
            inflater = LayoutInflater.from(ctxt);

            // Depends on the outer fromType, which onAttach reads before creating this adapter.
            data = loadFavoriteList();
        }

        public void setData(ArrayList<FavoriteManager.FavoriteItem> list) {
            data = list;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows no rows before data arrives.
            return (data == null) ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return (position >= 0) ? data.get(position) : data.get(0);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position itself, which lets onItemClick and selectItemById treat ids
            // as list indexes.
            return position;
        }

        private class ItemViewHolder {
            TextView textName;
            TextView textAddr;

            View guideLayout;
            ImageView guideIcon;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is offered, and its holder is stored as
            // the view tag for later reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.frag_favorite_pick_item, null);

                holder = new ItemViewHolder();
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            // view binding
            holder.textName = (TextView) convertView.findViewById(R.id.tv_fav_pick_name);
            // The child views are looked up again on every bind, even for recycled rows, so the
            // holder always points at this row's views.
            holder.textAddr = (TextView) convertView.findViewById(R.id.tv_fav_pick_addr);

            holder.guideIcon = (ImageView) convertView.findViewById(R.id.iv_fav_guide);
            holder.guideLayout = convertView.findViewById(R.id.ll_fav_guide);

            // set onclick listener
            holder.guideLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A new listener is set on every bind and captures the current position, so a
                    // recycled row opens the item it now shows.
                    onGuideClicked(position);
                }
            });

            // show data
            bindItemViews(position);

            // apply style to views
            applyItemStyle(convertView);

            return convertView;
        }

        private void bindItemViews(int pos) {

            FavoriteManager.FavoriteItem favdata = (FavoriteManager.FavoriteItem) getItem(pos);

            holder.textName.setText(favdata.name);

            // The address line is hidden when the address is empty, so the name row collapses to
            // one line.
            if (!StringUtils.isEmpty(favdata.address)) {
                holder.textAddr.setVisibility(View.VISIBLE);
                holder.textAddr.setText(favdata.address);
            } else {
                holder.textAddr.setVisibility(View.GONE);
            }

            // set icon and go button information according to the entry fragment
            switch (fromType) {
                case 49:

                    // hide go button when picking a point
                    int fromState = mShowBundle
                            .getInt("select_point_action");
                    // fromState 4 or 5 hides the go button for every row.
                    if (fromState == 4 || fromState == 5) {
                        holder.guideLayout.setVisibility(View.GONE);
                    } else {
                        // show go button when network is connected
                        if (isNetworkAvailable) {
                            holder.guideLayout.setVisibility(View.VISIBLE);
                        } else {
                            holder.guideLayout.setVisibility(View.GONE);
                        }

                    }

                    break;
                case 50:
                    // not show go button
                    holder.guideIcon.setVisibility(View.GONE);
                    break;
                case 81:
                    // not show go button
                    holder.guideIcon.setVisibility(View.GONE);
                    break;
                case 89:
                    // not show go button
                    holder.guideIcon.setVisibility(View.GONE);
                    break;
                default:
                    // not show go button
                    holder.guideIcon.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Because getItemId returns the position, the id cast to int is the tapped row index.
            openFavoriteAt((int) id);
        }

        /**
         * select a item by voice command
         */
        private void selectItemById(int pos) {
            // getItemId is the identity here, so voice picks and taps both end up in
            // openFavoriteAt with the same index.
            int postion = (int) getItemId(pos);
            openFavoriteAt(postion);
        }

        public void openFavoriteAt(int pos) {
            // A null list or an out-of-range index is ignored without feedback.
            if (data != null && pos >= 0 && pos < data.size()) {
                FavoriteManager.FavoriteItem favdata = data.get(pos);
                handleFavoriteAction(favdata);
            }
        }

        public void onGuideClicked(int pos) {
            // Checks the network at click time and shows a toast instead of routing when offline.
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                TipTool.onCreateToastDialog(mContext, R.string.network_unconnected);
            } else {
                FavoriteManager.FavoriteItem favdata = (FavoriteManager.FavoriteItem) getItem(pos);
                onFavoriteSelected(favdata);
            }
        }

        /**
         * parent is the whole row view. Text colours, the guide icon and the row background
         * selector all switch between the map-mode and car-mode resources.
         */
        public void applyItemStyle(View parent) {
            if (BNSettingManager.isUsingMapMode()) {
                // main text color
                holder.textName.setTextColor(ResourceUtils
                        .getColor(R.color.common_list_main_text_color));
                // sub text color
                holder.textAddr.setTextColor(ResourceUtils
                        .getColor(R.color.common_list_second_text_color));
                // guide icon
                holder.guideIcon.setImageDrawable(ResourceUtils
                        .getDrawable(R.drawable.bnav_rp_travel_ref_selected));

                // item background selector
                parent.setBackgroundDrawable(ResourceUtils
                        .getDrawable(R.drawable.common_list_bg_selector));
            } else {
                // main text color
                holder.textName.setTextColor(ResourceUtils
                        .getColor(R.color.carmode_common_main_text));
                // sub text color
                holder.textAddr.setTextColor(ResourceUtils
                        .getColor(R.color.carmode_common_second_text));
                // guide icon
                holder.guideIcon.setImageDrawable(ResourceUtils
                        .getDrawable(R.drawable.bnav_car_mode_poi_detail_ic_goout));

                // item background selector
                parent.setBackgroundDrawable(ResourceUtils
                        .getDrawable(R.drawable.carmode_list_bg_selector));
            }
        }

        public void refresh() {
            // Tells the ListView to redraw, which reruns getView, and therefore bindItemViews and
            // applyItemStyle, for every visible row.
            notifyDataSetChanged();
        }
    }

    /**
     * Created with Handler's no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment.
     */
    private Handler favDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4102:
                    // load data callback
                    hideLoading();
                    // The list is re-read through loadFavoriteList, so the fromType filter applies
                    // to the fresh data too.
                    adapter.setData(loadFavoriteList());
                    adapter.refresh();

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Picks the category passed to getFavoriteItems: 2 when fromType is 50, and 0 for every other
     * value, including 49, 81, 89 and unknown values. A null result leaves the adapter with a
     * count of 0.
     */
    public ArrayList<FavoriteManager.FavoriteItem> loadFavoriteList() {
        ArrayList<FavoriteManager.FavoriteItem> data = null;

        switch (fromType) {
            case 49:
                data = FavoriteManager.getInstance().getFavoriteItems(
                        0);
                break;
            case 50:
                data = FavoriteManager.getInstance().getFavoriteItems(
                        2);
                break;
            case 81:
                data = FavoriteManager.getInstance().getFavoriteItems(
                        0);
                break;
            case 89:
                data = FavoriteManager.getInstance().getFavoriteItems(
                        0);
                break;
            default:
                data = FavoriteManager.getInstance().getFavoriteItems(
                        0);
                break;
        }

        return data;
    }

    /**
     * Bound to the main looper, so route results are handled on the UI thread whichever thread
     * sends them.
     */
    private Handler routeResultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:

                    /**
                     * When receive upper message, remove the handler and don't
                     * monitor route computing any more.
                     */
                    BNRoutePlaner.getInstance().removeRouteResultHandler(
                            routeResultHandler);

                    // On message 4 the handler first unregisters itself, so later route results
                    // are ignored, and then shows fragment 52.
                    mNaviFragmentManager.showFragment(52,
                            null);
                    break;

                // Messages 7 and 32 only unregister the handler, so no screen change follows them.
                case 7:
                    BNRoutePlaner.getInstance().removeRouteResultHandler(
                            routeResultHandler);
                    break;

                case 32:
                    BNRoutePlaner.getInstance().removeRouteResultHandler(
                            routeResultHandler);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Stays at 49 when the show bundle has no "from_Fragment" key.
     */
    private int fromType = 49;

    /**
     * Written only in onAttach and read by bindItemViews to decide whether the go button is shown.
     */
    private boolean isNetworkAvailable;
}
