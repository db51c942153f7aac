/*
 * Shows one saved location over the map and lets the user edit it. The location is either the home
 * or company address or a favorite point, and it comes from FavoriteManager's current item.
 * onResume runs loadFavoriteState to read the item into fields, then refreshButtons and
 * refreshViews fill the panel, start a reverse-geocode lookup through searchNearbyPoi and center
 * the map. The click listeners work on that shared state. They can unfavorite or refavorite the
 * point, add it to or remove it from the going-to list, rename it, or open the select-point page
 * for home or company. Leaving through finish, the title bar or back hands the previous page a
 * Bundle whose fav_action_key says what changed. Async handlers write antiGeoPoi, addressText and
 * phoneText, which later clicks and refreshes read.
 */
package com.baidu.navi.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.route.FavoriteManager;
import com.baidu.navi.route.PoiController;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navi.view.MapTitleBar;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.userdata.BNFavoriteManager;
import com.baidu.navisdk.model.AddressSettingModel;
import com.baidu.navisdk.model.datastruct.FavoritePoiInfo;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.PoiSearchModel;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.common.StringUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 * Views are looked up in bindViews during onCreateContentView, before onInitView attaches
 * listeners, so the listeners and refresh methods expect every view field to be non-null.
 */
public class FavoriteEditFragment extends MapContentFragment {

    /**
     * The layout listener in centerMapOnPoint shifts the map only while this is 0, and that
     * listener removes itself after its first pass.
     */
    private int mapAdjustState = 0; // 0表示还没有调整地图的中心
    private ViewGroup contentView;
    private MapTitleBar titleBar;
    private LinearLayout detailPanel;
    private LinearLayout poiDetailInfoPanel;
    private LinearLayout addressPanel;
    private LinearLayout phonePanel;
    private TextView poiNameView;// 点名称
    private EditText nameEdit;//用户编辑点名称
    private TextView addressView;//点地址
    private TextView phoneView; //电话
    private TextView deleteView; // 删除按钮
    private TextView goingtoView; // 添加经过点 按钮
    private TextView finishView; // 完成按钮
    /**
     * Holds the same object that FavoriteManager.getCurrentItem returned, not a copy, so
     * addFavorite's writes to data, name, address and cityName are visible through the manager
     * too.
     */
    private FavoriteManager.FavoriteItem editState;//点基本信息
    private GeoPoint viewPoint;//点经纬度
    private String addressText;//点地址
    private String phoneText;//电话
    /**
     * removeFavorite sets this to false and addFavorite sets it back to true. It picks the delete
     * button's label and icon and decides which result code finish and back send.
     */
    private boolean isFavorite;//是否收藏
    /**
     * The key passed to the manager's remove and rename calls. addFavorite replaces it with the
     * key of the newly created entry.
     */
    private String favKey;//key
    private SearchPoi favSearchPoi;//填充的searchPOI
    /**
     * Written only by the reverse-geocode handler. Until that lookup succeeds it stays null, and
     * finish then skips setting home or company.
     */
    private SearchPoi antiGeoPoi; // 当前地理位置反查结果
    /**
     * Becomes true after a successful addFavorite and is never cleared on this page. Together with
     * isFavorite it decides whether back reports action 2.
     */
    private boolean favAdded = false; // 是否为编辑页面为收藏状态
    /**
     * Set just before the select-point page opens for home or company, so that leaving afterwards
     * reports action 3.
     */
    private boolean fromSelectPoint = false; // 是否为从新的选择地图上展示的POI返回
    /**
     * Read again on every resume, so a home or company chosen on the select-point page shows up
     * when the user comes back.
     */
    private RoutePlanNode routeNode = null; // 家或公司的RoutePlanNode

    @Override
    protected void onStartContent() {
        setLocMode(1);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        // Inflated without a parent, so the finds in bindViews work on the detached tree that this
        // method returns.
        contentView = (ViewGroup) inflater.inflate(
                R.layout.frag_favorite_edit, null);
        bindViews();
        return contentView;
    }

    private void bindViews() {
        detailPanel = (LinearLayout) contentView
                .findViewById(R.id.ll_fav_detail_panel);
        titleBar = (MapTitleBar) contentView.findViewById(R.id.title_bar);
        poiNameView = (TextView) contentView
                .findViewById(R.id.tv_fav_poi_name);
        nameEdit = (EditText) contentView.findViewById(R.id.tv_fav_name);
        addressView = (TextView) contentView.findViewById(R.id.tv_fav_addr);
        phoneView = (TextView) contentView.findViewById(R.id.tv_fav_phone);
        deleteView = (TextView) contentView.findViewById(R.id.tv_fav_delete);
        // 添加经过点名称
        goingtoView = (TextView) contentView
                .findViewById(R.id.tv_fav_add_goningto);
        finishView = (TextView) contentView.findViewById(R.id.tv_edit_fav_finish);
        // 地址楼层
        addressPanel = (LinearLayout) contentView
                .findViewById(R.id.ll_fav_addr_panel);
        // 电话楼层
        phonePanel = (LinearLayout) contentView
                .findViewById(R.id.ll_fav_phone_panel);
        // 信息区域工具区域
        poiDetailInfoPanel = (LinearLayout) contentView
                .findViewById(R.id.rl_poi_detail_info);
        // Hides the soft keyboard when the name field loses focus, through focusListener near the
        // end of the class.
        nameEdit.setOnFocusChangeListener(focusListener);
    }

    @Override
    protected void onInitView() {
        // Listeners are installed once here. The state they read (editState, favKey and so on) is
        // filled later by onResume, so they must not fire before the first resume.
        setupTitleBar();
        bindListeners();
    }

    private void loadFavoriteState() {
        // Runs on every resume and expects a non-null current item; editState.type and
        // editState.name are read without a check.
        FavoriteManager.FavoriteItem currentItem = FavoriteManager.getInstance().getCurrentItem();
        // isFavorite is reset to true only when a different item is loaded. For home and company
        // it is never set to false by the code shown.
        if (currentItem != editState) {
            isFavorite = true;
        }
        editState = currentItem;
        if (editState.type == FavoriteManager.FavoriteItem.TYPE_ADDRESS) {
            // 处理家和公司的情况
            if (editState.name.equals(FavoriteManager.homeName)) {
                routeNode = FavoriteManager.getInstance().getHomeNode();
            } else {
                routeNode = FavoriteManager.getInstance().getCompanyNode();
            }
            // With no saved node the map falls back to the last device location. addressText keeps
            // whatever it held, and if it is null the reverse geocode fills it later.
            if (routeNode != null) {
                viewPoint = routeNode.mGeoPoint;
                addressText = routeNode.mDescription;
            } else {
                // 可能还没有选择家和公司
                viewPoint = BNGeoLocateManager.getInstance()
                        .getLastValidLocation();
            }
        } else {
            // 处理收藏点的情况
            FavoritePoiInfo data = (FavoritePoiInfo) editState.data;
            // The conversion result may be null. viewPoint then keeps its earlier value, and the
            // delete button shows the error toast because favSearchPoi is null.
            favSearchPoi = BNFavoriteManager.getInstance()
                    .favPoiToSearchPoi(data);
            if (favSearchPoi != null) {
                viewPoint = favSearchPoi.mViewPoint;
            }
            favKey = data.mFavKey;
            addressText = data.mFavAddr;
            phoneText = data.mPhone;
        }
    }

    private void bindListeners() {
        // Returning true consumes every touch on the panel, so taps and drags there never reach
        // the map underneath.
        detailPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // 删除点或添加删除
        deleteView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                // 删除操作仅收藏点可用
                if (editState.type == FavoriteManager.FavoriteItem.TYPE_FAVORITE) {
                    StatisticManager.onEvent(mContext,
                            "410234",
                            "410234");
                    // The point must convert and have a valid coordinate. Otherwise neither toggle
                    // runs and only an error toast appears.
                    if (favSearchPoi != null
                            && favSearchPoi.mViewPoint.isValid()) {
                        // The same button toggles. When the point is favorited it removes it, and
                        // after a removal on this page it adds it back, using favSearchPoi both
                        // times.
                        if (isFavorite) {
                            // 取消收藏
                            removeFavorite();
                        } else {
                            // 添加收藏
                            addFavorite();
                        }
                    } else {
                        //非法操作点警告~_~!!
                        TipTool.onCreateToastDialog(mContext, "错误");
                    }
                }
            }
        });
        // 添加经过点
        goingtoView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // For favorites this button adds the point to or removes it from the going-to
                // list. For home and company it opens map point selection instead.
                if (editState.type == FavoriteManager.FavoriteItem.TYPE_FAVORITE) {
                    FavoritePoiInfo data = (FavoritePoiInfo) editState.data;
                    // Membership is checked against the current data object, which addFavorite may
                    // have replaced with the newly created entry.
                    if (FavoriteManager.getInstance().isGoingTo(data)) {
                  		/**
						 * isGoingTo 是否存在经过点中
                         * 删除经过点
						 */
                        StatisticManager.onEvent(mContext,
                                "410232",
                                "410232");
                        // 删除经过点
                        FavoriteManager.getInstance().removeGoingTo(data);
                        // 提示移除成功
                        TipTool.onCreateToastDialog(mContext, "\u79fb\u9664\u6210\u529f");
                        // 刷新View
                        refreshButtons();
                    } else {
         		      	/**
						 * 添加经过点
						 */
                        StatisticManager.onEvent(mContext,
                                "410231",
                                "410231");
                        // 检查是否已经有了三个经过点.
                        if (FavoriteManager.getInstance().isGoingToFull()) {
                            // 已经有了3个点了！
                            TipTool.onCreateToastDialog(mContext,
                                    "\u6700\u591a\u6dfb\u52a03\u4e2a\u5730\u70b9,\u8bf7\u5148\u79fb\u9664\u539f\u6709\u5730\u70b9\u518d\u6dfb\u52a0");
                        } else {
                            // 添加经过点
                            if (isFavorite) {
                                // Only a point that is still favorited is added. After a removal
                                // on this page, the else branch shows a notice and the list stays
                                // unchanged.
                                FavoriteManager.getInstance().addGoingTo(data);
                                TipTool.onCreateToastDialog(mContext,
                                        "\u6dfb\u52a0\u6210\u529f");
                            } else {
                                TipTool.onCreateToastDialog(mContext,
                                        ResourceUtils.getString(R.string.add_fav_goingto_not_favorite));
                            }
                            // Runs whether or not anything was added, so the label and icon always
                            // match the current membership.
                            refreshButtons();
                        }
                    }
                } else {
                    // 家和公司:打开地图选点页面
                    fromSelectPoint = true;
                    // fromSelectPoint is set before the page opens, so any later finish or back
                    // reports action 3. That holds even if no address was picked, unless action 2
                    // applies.
                    if (editState.name.equals(FavoriteManager.homeName)) {
                        // 选择设置家
                        selectHomeAddress();
                    } else {
                        // 选择设置公司
                        selectCompanyAddress();
                    }
                }
            }
        });
        // 完成按钮
        finishView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A favorite removed on this page has the list reload, as one re-added does.
                if (!isFavorite) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("from_Fragment", 89);
                    bundle.putInt("fav_action_key", 2);
                    // Returns before the name is validated, so a rename typed into the field is
                    // dropped when the favorite was removed on this page.
                    mNaviFragmentManager.back(bundle);
                    return;
                }

                // For home and company the name field is disabled, so finish only saves a pending
                // address and returns.
                if (editState.type == FavoriteManager.FavoriteItem.TYPE_ADDRESS) {
                    // 处理家和公司的情况
                    // 反查结果设置为家或公司地址
                    if (antiGeoPoi != null && antiGeoPoi.mViewPoint.isValid()) {
                        // The reverse-geocode result is saved only when no home or company address
                        // exists yet, so an address already set is never overwritten here.
                        if (editState.name.equals(FavoriteManager.homeName)) {
                            // 家
                            if (!AddressSettingModel.hasSetHomeAddr(BNaviModuleManager.getContext())) {
                          		/**
								 * hasSetHomeAddr 是否设置了家庭地址
								 */
                                StatisticManager.onEvent(mContext,
                                        "410237",
                                        "410237");
                                FavoriteManager.getInstance().selectPoiAsHome(
                                        antiGeoPoi);
                            }
                        } else {
                            // 公司
                            if (!AddressSettingModel
                                    .hasSetCompAddr(BNaviModuleManager.getContext())) {
                                StatisticManager.onEvent(mContext,
                                        "410238",
                                        "410238");
                                FavoriteManager.getInstance().selectPoiAsCompany(
                                        antiGeoPoi);
                            }

                        }
                    }
                    Bundle bundle = null;
                    // Without a visit to the select-point page the bundle stays null and the
                    // previous page gets no result code.
                    if (fromSelectPoint) {
                        bundle = new Bundle();
                        bundle.putInt("from_Fragment", 89);
                        bundle.putInt("fav_action_key", 3);
                    }
                    mNaviFragmentManager.back(bundle);
                } else {
                    // 处理收藏点的情况
                    StatisticManager.onEvent(mContext,
                            "410233",
                            "410233");
                    // 完成按钮,检查名称合法性,不能为空串,不能太长.
                    String newName = nameEdit.getText().toString();
                    // Checks run in order: blank or whitespace-only, longer than 30 characters,
                    // then equal to the home or company name. The first failure shows a toast and
                    // keeps the page open; for example "  " fails the trim check.
                    if (TextUtils.isEmpty(newName)
                            || TextUtils.isEmpty(newName.trim())) {
                        // 名称空白！
                        TipTool.onCreateToastDialog(mContext,
                                "\u540d\u79f0\u4e0d\u80fd\u4e3a\u7a7a");
                    } else if (newName.length() > 30) {
                        // 名称过长
                        TipTool.onCreateToastDialog(mContext,
                                "\u540d\u79f0\u592a\u957f");
                    } else if (newName.equals(FavoriteManager.homeName)
                            || newName.equals(FavoriteManager.companyName)) {
                        // 不能叫做家和公司,弹出toast提醒
                        TipTool.onCreateToastDialog(mContext,
                                "\u548c\u5176\u4ed6\u6536\u85cf\u70b9\u91cd\u540d");
                    } else {
                        // 合法！然后处理是否是改名字
                        // 判断是否改名字
                        if (newName.equals(editState.name)) {
                            // 名字没变,直接返回
                            Bundle bundle = null;
                            // The name is unchanged, so the list needs a reload only when the
                            // point was re-added on this page. Otherwise the page leaves without a
                            // result code.
                            if (favAdded && isFavorite) {
                                bundle = new Bundle();
                                bundle.putInt("from_Fragment", 89);
                                bundle.putInt("fav_action_key", 2);
                            }
                            mNaviFragmentManager.back(bundle);
                        } else {
                            // 名字换了,重命名
                            if (editState.type == FavoriteManager.FavoriteItem.TYPE_FAVORITE) {
                                // Renaming is async. The page stays open until the handler in
                                // renameFavorite gets a success reply.
                                renameFavorite(favKey, newName);
                            } else {
                                mNaviFragmentManager.back((Bundle) null);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // The result code tells the previous page what changed. Action 2 means a favorite was
        // added or removed and action 3 means the select-point page was visited. When both apply,
        // 2 wins.
        // Keep this in step with the title bar's back button.
        Bundle bundle = null;
        // Since && binds tighter than ||, this reads (favAdded && isFavorite) || !isFavorite. For
        // example, favAdded false, isFavorite true and fromSelectPoint true give action 3, while
        // isFavorite false gives action 2 whatever the other flags are.
        if (favAdded && isFavorite || !isFavorite) {
            bundle = new Bundle();
            bundle.putInt("from_Fragment", 89);
            bundle.putInt("fav_action_key", 2);
        } else if (fromSelectPoint) {
            bundle = new Bundle();
            bundle.putInt("from_Fragment", 89);
            bundle.putInt("fav_action_key", 3);
        }
        mNaviFragmentManager.back(bundle);
        // Returning true marks the back press as handled, so the default back handling does not
        // also run.
        return true;
    }

    /**
     * 把当前点显示完全
     */
    private void centerMapOnPoint() {
        // With no point nothing moves and no listener is added. Otherwise the map first jumps
        // straight to the point, and the layout listener then adjusts it once the panel's height
        // is known.
        if (viewPoint != null) {
            // 地图中心移动到当前点
            PoiController.getInstance().moveMapToPoint(viewPoint, 0, 0);
            // 获取控件高度
            detailPanel.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @SuppressWarnings("deprecation")
						@Override
                        public void onGlobalLayout() {
                            // Each call to centerMapOnPoint (once per resume) adds a new listener,
                            // and each one runs its move on the first layout it sees and then
                            // unregisters itself.
                            if (mapAdjustState == 0) {
                                // 第一次布局完成后调整地图中心
                                int height = detailPanel.getHeight();
                                int delta = ScreenUtil.getInstance()
                                        .getStatusBarHeight();
                                // Moves the map to the point, then shifts it by half the panel
                                // height minus half the status bar height, so the point sits clear
                                // of the detail panel. For a 600px panel and a 50px status bar the
                                // offset is 300 - 25 = 275. The x offset is 0 and the zoom level
                                // is 15.
                                PoiController.getInstance().moveMapTo(viewPoint, 0,
                                        height / 2 - delta / 2, 15);
                                
                                // The listener-removal method was renamed in API 16, so the older
                                // name is used on earlier releases.
                                if (Build.VERSION.SDK_INT < 16) {
                                	detailPanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                } else {
                                	detailPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                                
                            }
                        }
                    });
        }
    }

    // 根据编辑状态显示信息
    private void refreshViews() {
        // Favorites with a name show it in both the editable field and the label. Unnamed
        // favorites and address items hide the label until the reverse geocode supplies a name.
        if (editState.type == FavoriteManager.FavoriteItem.TYPE_FAVORITE) {
            nameEdit.setEnabled(true);
            FavoritePoiInfo favoritePoi = (FavoritePoiInfo) (editState.data);
            if (!StringUtils.isEmpty(editState.name)) {
                nameEdit.setText(editState.name);
                poiNameView.setText(editState.name);
            } else {
                poiNameView.setVisibility(View.GONE);
                // 地理位置反查
                searchNearbyPoi();
            }
        } else {
            // Home and company names are fixed, so the field shows the name but cannot be edited.
            nameEdit.setEnabled(false);
            nameEdit.setText(editState.name);
            // 隐藏名称
            poiNameView.setVisibility(View.GONE);
            // 地理位置反查
            searchNearbyPoi();
        }
        // Runs last, after the texts are set, so the panel's layout pass that the map-offset
        // listener waits for reflects the final content.
        centerMapOnPoint();
    }

    /**
     * 发起地址反查
     */
    private void searchNearbyPoi() {
        if (viewPoint != null) {
            // The Handler is created with no Looper argument during onResume, so it is bound to
            // the UI thread and handleMessage can touch views directly.
            BNPoiSearcher.getInstance().asynGetPoiByPoint(viewPoint, 30000,
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // Only a 1003 reply with arg1 0 is used. The result is read from the
                            // shared PoiSearchModel, not from the message, and every other reply
                            // is ignored.
                            switch (msg.what) {
                                // 地址反查的回调
                                case 1003: {
                                    // 返回结果
                                    if (msg.arg1 == 0) {
                                        PoiSearchModel model = (PoiSearchModel) NaviDataEngine
                                                .getInstance().getModel(
                                                        "PoiSearchModel");
                                        // 获得反查结果
                                        antiGeoPoi = model.getAntiGeoPoi();
                                        if (!StringUtils
                                                .isEmpty(antiGeoPoi.mName)) {
                                            poiNameView
                                                    .setText(antiGeoPoi.mName);
                                            poiNameView
                                                    .setVisibility(View.VISIBLE);
                                        }

                                        // 地址和电话没东西就显示返回的
                                        if (addressText == null) {
                                            addressText = antiGeoPoi.mAddress;
                                        }
                                        if (phoneText == null) {
                                            phoneText = antiGeoPoi.mPhone;
                                        }
                                        refreshAddressAndPhone();
                                    }
                                }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
        }
    }

    /**
     * 对收藏点重命名
     */
    private void renameFavorite(String id, String newname) {
        // Only the key and the new name are sent. The reply arrives as message 4098 with the
        // outcome in arg1.
        FavoriteManager.FavoriteUpdateParams body = new FavoriteManager.FavoriteUpdateParams();
        body.key = id;
        body.name = newname;
        FavoriteManager.getInstance().updateFavorite(body, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 4098:
                        // arg1 2 is a name clash and arg1 1 is a failure, and both keep the page
                        // open for another try. Any other value counts as success and returns with
                        // action 1.
                        if (msg.arg1 == 2) {
                            // 名称已存在！
                            TipTool.onCreateToastDialog(mContext,
                                    "\u548c\u5176\u4ed6\u6536\u85cf\u70b9\u91cd\u540d");
                        } else if (msg.arg1 == 1) {
                            // 重命名失败,留在本页面等待再次编辑
                            TipTool.onCreateToastDialog(mContext,
                                    "\u91cd\u547d\u540d\u5931\u8d25");
                        } else {
                            // 成功
                            TipTool.onCreateToastDialog(mContext,
                                    "\u91cd\u547d\u540d\u6210\u529f");
                            // 成功后返回收藏点列表
                            Bundle bundle = new Bundle();
                            bundle.putInt("from_Fragment", 89);
                            bundle.putInt("fav_action_key", 1);
                            mNaviFragmentManager.back(bundle);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onResume() {
        // The order matters: loadFavoriteState must fill editState and the text fields before
        // refreshButtons and refreshViews read them.
        super.onResume();
        // 进入此页面后,已经根据家公司或者收藏点等返回的编辑状态,设置过当前的点.
        loadFavoriteState();
        refreshButtons();
        refreshViews();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onUpdateOrientation(int orientation) {
    }

    @Override
    protected void onUpdateStyle(boolean isDayStyle) {
        super.onUpdateStyle(isDayStyle);
        // Re-applies the drawables and colours after a day or night style change, because
        // resources can differ by style.
        poiNameView.setBackgroundDrawable(ResourceUtils
                .getDrawable(R.drawable.bnavi_fav_poi_adress_bg));
        poiDetailInfoPanel.setBackgroundColor(ResourceUtils
                .getColor(R.color.common_list_bg_color));
        nameEdit.setBackgroundColor(ResourceUtils
                .getColor(R.color.common_list_bg_color));

        int count = poiDetailInfoPanel.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = poiDetailInfoPanel.getChildAt(i);
            if (view == null) {
                continue;
            }
            // Dividers are found by id among the direct children only, so a divider nested deeper
            // in the panel keeps its old background.
            if (view.getId() == R.id.fav_edit_divider) {
                view.setBackgroundDrawable(ResourceUtils
                        .getDrawable(R.drawable.divide_list));
            }
        }
    }

    /**
     * 选择公司地址
     */
    private void selectCompanyAddress() {
        StatisticManager.onEvent(mContext,
                "410238",
                "410238");
        // Action 5 asks the select-point page to set the company. The chosen point is read back
        // through getCompanyNode on the next resume.
        openSelectPointPage(5);
    }

    /**
     * 设置家的地址
     */
    private void selectHomeAddress() {
        StatisticManager.onEvent(mContext,
                "410237",
                "410237");
        // Action 4 asks the select-point page to set home. The chosen point is read back through
        // getHomeNode on the next resume.
        openSelectPointPage(4);
    }

    /**
     * 根据action打开地图选点页面
     * @param action 4表示设置家,5表示设置公司
     */
    public void openSelectPointPage(int action) {
        Bundle bundle = new Bundle();
        bundle.putInt("from_Fragment", 89);
        // 4表示设置家,5表示设置公司:
        bundle.putInt("select_point_action", action);
        // from_Fragment carries this page's id, 89, which is the same value this page puts in the
        // bundles it sends back.
        mNaviFragmentManager.showFragment(51,
                bundle);
    }

    // 取消收藏
    private void removeFavorite() {
        // On success isFavorite turns false. The delete button then offers adding back, and finish
        // or back has the list reload.
        boolean ret = BNFavoriteManager.getInstance().removePoiFromFavorite(
                favSearchPoi);
        // On success the map layer is redrawn and the entry is also dropped from FavoriteManager
        // by favKey. On failure the state is untouched and only a toast shows.
        if (ret) {
          	/**
			 * 更新收藏点图层
			 */
            BNMapController.getInstance().updateLayer(16);
            // 同时删除收藏点管理中保存的内容
            FavoriteManager.getInstance().removeFavorite(favKey);
            TipTool.onCreateToastDialog(mContext,
                    "\u53d6\u6d88\u6536\u85cf\u6210\u529f");
            isFavorite = false;
            refreshButtons();
        } else {
            TipTool.onCreateToastDialog(mContext,
                    "\u53d6\u6d88\u6536\u85cf\u5931\u8d25");
        }
    }

    // 添加收藏
    private void addFavorite() {
        int isSuccess;
        FavoritePoiInfo outFavPoiInfo = new FavoritePoiInfo();
        isSuccess = BNFavoriteManager.getInstance().addNewPoiToFavorite(
                favSearchPoi, outFavPoiInfo);
        // Only a return value of 1 counts as success, and any other value leaves the state
        // unchanged. The new entry's details come back through outFavPoiInfo.
        if (isSuccess == 1) {
         	/**
			 * 更新收藏点图层
			 */
            BNMapController.getInstance().updateLayer(16);
            isFavorite = true;
            favAdded = true;
            // 更新收藏点key
            favKey = outFavPoiInfo.mFavKey;
            // The item is updated in place, so the going-to checks and a later rename use the new
            // entry instead of the deleted one.
            editState.data = outFavPoiInfo;
            editState.address = outFavPoiInfo.mFavAddr;
            editState.name = outFavPoiInfo.mFavName;
            editState.cityName = outFavPoiInfo.mFavCityName;
            // 检查key是否返回了空串
            if (!TextUtils.isEmpty(favKey)) {
                // With an empty key, favSearchPoi, viewPoint and addressText keep their
                // pre-removal values.
                favSearchPoi = BNFavoriteManager.getInstance()
                        .favPoiToSearchPoi(outFavPoiInfo);
                // 更新Location
                if (favSearchPoi != null) {
                    viewPoint = favSearchPoi.mViewPoint;
                    addressText = favSearchPoi.mAddress;
                }
            }
            TipTool.onCreateToastDialog(mContext,
                    "\u6dfb\u52a0\u6536\u85cf\u6210\u529f");

            refreshButtons();
        } else {
            TipTool.onCreateToastDialog(mContext,
                    "\u6dfb\u52a0\u6536\u85cf\u5931\u8d25");
        }
    }

    /**
     * 根据状态刷新当前按钮
     */
    private void refreshButtons() {
        // Sets the text and icon of both buttons from the item type, the going-to membership and
        // isFavorite, then refreshes the address and phone rows.
        Drawable deleteDraw;
        Drawable goingtoDraw;
        String deleteText;
        String goingtoText;
        // 根据编辑状态分两种情况处理按钮
        if (editState.type == FavoriteManager.FavoriteItem.TYPE_ADDRESS) {
            // 家和公司中处理
            deleteView.setClickable(false);
            // The delete button is hidden for home and company. Its text and icon are still
            // assigned so the shared setters below always get values.
            deleteView.setVisibility(View.GONE);
            deleteText = ResourceUtils.getString(R.string.fav_delete);
            goingtoText = ResourceUtils.getString(R.string.fav_change_addr);
            deleteDraw = ResourceUtils
                    .getDrawable(R.drawable.bnav_quickroute_ic_favority);
            goingtoDraw = ResourceUtils.getDrawable(R.drawable.bnav_rp_btn_add);
        } else {
            // 收藏点处理
            deleteView.setClickable(true);
            deleteView.setVisibility(View.VISIBLE);
            FavoritePoiInfo data = (FavoritePoiInfo) editState.data;
            // Membership decides the button: a member shows remove with a delete icon, and a
            // non-member shows add.
            boolean inGoing = FavoriteManager.getInstance().isGoingTo(data);
            if (inGoing) {
                goingtoDraw = ResourceUtils.getDrawable(R.drawable.bnav_rp_ic_delete);
                goingtoText = ResourceUtils.getString(R.string.fav_remove_goningto);
            } else {
                goingtoDraw = ResourceUtils.getDrawable(R.drawable.bnav_rp_btn_add);
                goingtoText = ResourceUtils.getString(R.string.fav_add_goningto);
            }
            if (isFavorite) {
                deleteDraw = ResourceUtils
                        .getDrawable(R.drawable.bnav_quickroute_ic_favority);
                deleteText = ResourceUtils.getString(R.string.fav_delete);
            } else {
                deleteDraw = ResourceUtils
                        .getDrawable(R.drawable.bnav_poi_detail_ic_not_faverities);
                deleteText = ResourceUtils.getString(R.string.fav_add);
            }
        }
        deleteView.setText(deleteText);
        goingtoView.setText(goingtoText);
        deleteView.setCompoundDrawablesWithIntrinsicBounds(deleteDraw, null,
                null, null);
        goingtoView.setCompoundDrawablesWithIntrinsicBounds(goingtoDraw, null,
                null, null);
        // 刷新地址和电话
        refreshAddressAndPhone();
    }

    /**
     * A row is shown only when its text is non-empty. Each call can show a row again that an
     * earlier call hid.
     */
    private void refreshAddressAndPhone() {
        // 地址
        if (!TextUtils.isEmpty(addressText)) {
            addressView.setText(addressText);
            addressPanel.setVisibility(View.VISIBLE);
        } else {
            addressPanel.setVisibility(View.GONE);
        }
        // 电话
        if (TextUtils.isEmpty(phoneText) || phoneText.equals("null")) {
            // The literal string "null" is treated like a missing phone number, so a null that was
            // turned into text is not displayed.
            phonePanel.setVisibility(View.GONE);
        } else {
            phoneView.setText(phoneText);
            phonePanel.setVisibility(View.VISIBLE);
        }
    }

    private void setupTitleBar() {
        // Uses the same result-code rules as onBackPressed, so both ways of going back report the
        // same change.
        titleBar.setLeftOnClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = null;
                // For example, after removing the favorite (isFavorite false) this sends action 2
                // even if the select-point page was visited.
                if (favAdded && isFavorite || !isFavorite) {
                    bundle = new Bundle();
                    bundle.putInt("from_Fragment", 89);
                    bundle.putInt("fav_action_key", 2);
                } else if (fromSelectPoint) {
                    bundle = new Bundle();
                    bundle.putInt("from_Fragment", 89);
                    bundle.putInt("fav_action_key", 3);
                }
                mNaviFragmentManager.back(bundle);
                return;
            }
        });
    }

    /**
     * Shared by any EditText it is attached to. It casts the view to EditText, so attaching it to
     * another kind of view would fail.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // edittext失焦那么隐藏内置键盘
            if (!hasFocus) {
                EditText editText = (EditText) v;
                // 不管哪个edittext失焦,都隐藏键盘
                InputMethodManager imm = (InputMethodManager) BNaviModuleManager
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                // Uses the module's application context to get the input service. The field's
                // window token picks which window's keyboard to close.
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    };

}
