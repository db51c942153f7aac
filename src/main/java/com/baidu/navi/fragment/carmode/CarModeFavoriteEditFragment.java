/*
 * Shows and edits one favorite taken from FavoriteManager's current item. The item is either a
 * home/company address or a saved POI. onResume reloads the item's location, address and phone,
 * then redraws the action button and header; the header starts an asynchronous reverse geocode and
 * centres the map. For POIs the action button adds or removes the favorite; for addresses it opens
 * a point picker. Finish validates and renames. The shared flags favorited, favAdded and
 * pendingSelect decide which result bundle, if any, finish and back pass to
 * mNaviFragmentManager.back.
 */
package com.baidu.navi.fragment.carmode;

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
import com.baidu.navi.route.FavoriteManager;
import com.baidu.navi.route.FavoriteManager.FavoriteItem;
import com.baidu.navi.route.FavoriteManager.FavoriteUpdateParams;
import com.baidu.navi.route.PoiController;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.fragment.MapContentFragment;
import com.baidu.navi.util.StatisticManager;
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

public class CarModeFavoriteEditFragment extends MapContentFragment {

    /**
     * Sent as "from_Fragment" in every result bundle this screen builds, both when going back and
     * when opening the picker.
     */
    private static final int FRAGMENT_COLLECT_EDITOR_MODULE = 89;
    /**
     * Fragment id handed to showFragment in openSelectPoint to open the point picker.
     */
    private static final int FRAGMENT_PICK_POI_MODULE = 34;

    private ViewGroup contentView;
    private LinearLayout detailPanel;
    private TextView poiNameView;
    private EditText nameEdit;
    private TextView addressView;
    private TextView phoneView;
    private TextView deleteView;
    private TextView finishView;

    /**
     * Whether the POI is saved right now. It is reset to true when a different item is loaded,
     * cleared by removeFavorite and set by addFavorite. It drives the button label and the finish
     * and back results.
     */
    private boolean favorited;

    /**
     * The global-layout listener in focusPoiOnMap acts only while this is 0.
     */
    private int layoutStep = 0;

    // current editing favorite item
    private FavoriteItem editState;

    // favorite key
    private String favKey;

    // poi to edit
    private SearchPoi searchPoi;
    /**
     * Set by loadEditState and by addFavorite; used to centre the map and as the point for the
     * reverse geocode.
     */
    private GeoPoint geoPoint;
    /**
     * address and phone come from stored data first; the reverse-geocode result fills them only
     * while they are still null.
     */
    private String address;
    private String phone;

    // store search result
    private SearchPoi reverseGeoPoi;

    // is any favorite added.
    private boolean favAdded = false;
    /**
     * Set when the address picker is opened, so that finish and back report action key 3.
     */
    private boolean pendingSelect = false;

    /**
     * Stored home or company node; null when that address has not been set.
     */
    private RoutePlanNode routeNode = null;

    @Override
    protected void showContentPanel() {
        setContentPanelState(1);
    }

    @Override
    protected void onUpdateOrientation(int orientation) {
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        // Inflated with a null parent, so the root element's layout params from the XML are not
        // applied here.
        contentView =
                (ViewGroup) inflater.inflate(R.layout.carmode_favorite_edit,
                        null);
        initViews();
        return contentView;
    }

    private void initViews() {
        detailPanel = (LinearLayout) contentView
                .findViewById(R.id.ll_fav_detail_panel);
        poiNameView = (TextView) contentView.findViewById(R.id.tv_fav_poi_name);
        nameEdit = (EditText) contentView.findViewById(R.id.tv_fav_name);
        addressView = (TextView) contentView.findViewById(R.id.tv_fav_addr);
        phoneView = (TextView) contentView.findViewById(R.id.tv_fav_phone);
        deleteView = (TextView) contentView.findViewById(R.id.tv_fav_delete);
        finishView = (TextView) contentView.findViewById(R.id.tv_edit_fav_finish);
        // Hides the soft keyboard when the name field loses focus.
        nameEdit.setOnFocusChangeListener(focusListener);
    }

    @Override
    protected void onInitView() {
        // setupClickListeners uses the views found in initViews, so this hook must run after
        // onCreateContentView.
        setupClickListeners();
    }

    @Override
    protected void onUpdateStyle(boolean isDayStyle) {

    }

    /**
     * Runs on every onResume, so coming back from the picker re-reads the current item and the
     * home/company nodes. It fills geoPoint, address, phone, favKey and searchPoi, then centres
     * and zooms the map.
     */
    private void loadEditState() {
        FavoriteItem currentItem = FavoriteManager.getInstance().getCurrentItem();

        // default view state is favorited, for each item loaded; a resume keeps a removal
        if (currentItem != editState) {
            favorited = true;
        }
        editState = currentItem;

        // Any address item whose name differs from homeName is treated as the company.
        if (editState.type == FavoriteItem.TYPE_ADDRESS) {
            if (editState.name.equals(FavoriteManager.homeName)) {
                routeNode = FavoriteManager.getInstance().getHomeNode();
            } else {
                routeNode = FavoriteManager.getInstance().getCompanyNode();
            }
            if (routeNode != null) {
                geoPoint = routeNode.mGeoPoint;
                address = routeNode.mDescription;
            } else {
                // With no stored node, the map falls back to the last valid location; address is
                // left as it was, so on a first load the reverse geocode can fill it.
                geoPoint =
                        BNGeoLocateManager.getInstance().getLastValidLocation();
            }
        } else {
            // Every non-address item is cast to FavoritePoiInfo; a different data type would throw
            // ClassCastException here.
            FavoritePoiInfo data = (FavoritePoiInfo) editState.data;
            searchPoi =
                    BNFavoriteManager.getInstance().favPoiToSearchPoi(data);
            // A null conversion leaves geoPoint at whatever value it already had.
            if (searchPoi != null) {
                geoPoint = searchPoi.mViewPoint;
            }
            favKey = data.mFavKey;
            address = data.mFavAddr;
            phone = data.mPhone;
        }
        // The map is centred only on a valid point, but the zoom level 12 is applied in every
        // case.
        if (geoPoint != null && geoPoint.isValid()) {
            BNMapController.getInstance().locate(geoPoint.getLongitudeE6(),
                    geoPoint.getLatitudeE6());
        }
        // update map zoom level
        BNMapController.getInstance().setLevel(12.0F);
    }

    private void setupClickListeners() {
        // Returning true consumes every touch on the detail panel, so touches do not fall through
        // to the map behind it.
        detailPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For saved POIs the button toggles the saved state. It needs a searchPoi with a
                // valid view point; otherwise it only shows a toast.
                if (editState.type == FavoriteItem.TYPE_FAVORITE) {
                    StatisticManager.onEvent(
                            mContext, "410234",
                            "410234");
                    if (searchPoi != null && searchPoi.mViewPoint.isValid()) {
                        if (favorited) {
                            removeFavorite();
                        } else {
                            addFavorite();
                        }
                    } else {
                        TipTool.onCreateToastDialog(mContext, "错误");
                    }
                } else {
                    // For address items the button opens the picker. The flag makes a later finish
                    // or back report action key 3.
                    pendingSelect = true;
                    // 选择地址
                    if (editState.name.equals(FavoriteManager.homeName)) {
                        pickHomeAddress();
                    } else {
                        pickCompanyAddress();
                    }
                }
            }
        });
        finishView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Once the POI is unsaved there is nothing to rename: leave, and the list reloads.
                if (!favorited) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("from_Fragment", FRAGMENT_COLLECT_EDITOR_MODULE);
                    bundle.putInt("fav_action_key", 2);
                    mNaviFragmentManager.back(bundle);
                    return;
                }

                // If the reverse geocode returned a valid point and the home/company address is
                // not yet set, that result is saved as the address. An address that is already set
                // is left untouched.
                if (editState.type == FavoriteItem.TYPE_ADDRESS) {
                    // set home or company point first
                    if (reverseGeoPoi != null
                            && reverseGeoPoi.mViewPoint.isValid()) {
                        if (editState.name.equals(FavoriteManager.homeName)) {
                            if (!AddressSettingModel.hasSetHomeAddr(BNaviModuleManager
                                    .getContext())) {
                                FavoriteManager.getInstance()
                                        .selectPoiAsHome(reverseGeoPoi);
                            }
                        } else {
                            if (!AddressSettingModel.hasSetCompAddr(BNaviModuleManager
                                    .getContext())) {
                                FavoriteManager.getInstance()
                                        .selectPoiAsCompany(reverseGeoPoi);
                            }
                        }
                    }
                    // With no pending pick, back receives null and reports no action.
                    Bundle bundle = null;
                    if (pendingSelect) {
                        bundle = new Bundle();
                        bundle.putInt("from_Fragment",
                                FRAGMENT_COLLECT_EDITOR_MODULE);
                        bundle.putInt("fav_action_key", 3);
                    }
                    mNaviFragmentManager.back(bundle);
                } else {
                    StatisticManager.onEvent(
                            mContext, "410233",
                            "410233");
                    // Checks run in this order: empty or whitespace-only, longer than 30
                    // characters (30 passes, 31 is rejected), equal to the home or company name,
                    // unchanged, and otherwise rename.
                    String newName = nameEdit.getText().toString();
                    if (TextUtils.isEmpty(newName)
                            || TextUtils.isEmpty(newName.trim())) {
                        TipTool.onCreateToastDialog(mContext, "名称不能为空");
                    } else if (newName.length() > 30) {
                        TipTool.onCreateToastDialog(mContext, "名称太长");
                    } else if (newName.equals(FavoriteManager.homeName)
                            || newName.equals(FavoriteManager.companyName)) {
                        TipTool.onCreateToastDialog(mContext, "和其他收藏点重名");
                    } else if (newName.equals(editState.name)) {
                        // An unchanged name leaves the screen. It reports action key 2 only if the
                        // POI was added during this visit and is still saved.
                        Bundle bundle = null;
                        if (favAdded && favorited) {
                            bundle = new Bundle();
                            bundle.putInt("from_Fragment",
                                    FRAGMENT_COLLECT_EDITOR_MODULE);
                            bundle.putInt("fav_action_key", 2);
                        }
                        mNaviFragmentManager.back(bundle);
                    } else {
                        // Only TYPE_FAVORITE items are renamed through FavoriteManager; other
                        // types just leave with no result.
                        if (editState.type == FavoriteItem.TYPE_FAVORITE) {
                            renameFavorite(favKey, newName);
                        } else {
                            mNaviFragmentManager.back((Bundle) null);
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        Bundle bundle = null;
        // && binds tighter than ||, so this reads (favAdded && favorited) || !favorited, which
        // equals favAdded || !favorited. For example, favAdded true and favorited false gives key
        // 2, and favAdded false and favorited true falls through to the pendingSelect check.
        if (favAdded && favorited || !favorited) {
            bundle = new Bundle();
            bundle.putInt("from_Fragment",
                    FRAGMENT_COLLECT_EDITOR_MODULE);
            bundle.putInt("fav_action_key", 2);
        } else if (pendingSelect) {
            bundle = new Bundle();
            bundle.putInt("from_Fragment",
                    FRAGMENT_COLLECT_EDITOR_MODULE);
            bundle.putInt("fav_action_key", 3);
        }
        mNaviFragmentManager.back(bundle);

        // Navigates back itself and reports the key as handled in every case.
        return true;
    }

    /**
     * focus the map to poi's location.
     */
    private void focusPoiOnMap() {
        // Without a location there is nothing to focus, and no layout listener is added.
        if (geoPoint == null) {
            return;
        }

        PoiController.getInstance().focusPoint(geoPoint);

        // The move waits for layout because detailPanel's height is 0 until it is laid out. For
        // example, a 400 px panel with a 50 px status bar gives a vertical offset of 200 - 25 =
        // 175. At density 2.0, dip2px(80) is 160, giving a left padding of 80. The map level is
        // 15.
        detailPanel.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if (layoutStep == 0) {
                            int pHei =
                                    detailPanel.getHeight();
                            int statusHei = ScreenUtil.getInstance()
                                    .getStatusBarHeight();
                            int bubbleWid =
                                    ScreenUtil.getInstance().dip2px(80);
                            int leftPadding = bubbleWid / 2;
                            PoiController.getInstance().moveMapTo(geoPoint, leftPadding,
                                            pHei / 2 - statusHei / 2, 15);
                            // removeOnGlobalLayoutListener exists only from API 16; older releases
                            // need the deprecated name. Removing the listener after its first run
                            // makes the map move once per call.
                            int sdkInt = Build.VERSION.SDK_INT;
                            if (sdkInt < 16) {
                                detailPanel.getViewTreeObserver()
                                        .removeGlobalOnLayoutListener(this);
                            } else {
                                detailPanel.getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                            }
                        }
                    }
                });
    }

    /**
     * A POI with a name shows it in both the edit field and the title. A nameless POI, and any
     * address item, hides the title and asks the reverse geocode for a name. Address names cannot
     * be edited.
     */
    private void refreshHeader() {
        if (editState.type == FavoriteItem.TYPE_FAVORITE) {
            nameEdit.setEnabled(true);
            FavoritePoiInfo data = (FavoritePoiInfo) editState.data;
            String favAlias = data.mFavAlias;
            if (!StringUtils.isEmpty(editState.name)) {
                nameEdit.setText(editState.name);
                poiNameView.setText(editState.name);
            } else {
                poiNameView.setVisibility(View.GONE);
                searchPoiAtLocation();
            }
        } else {
            nameEdit.setEnabled(false);
            nameEdit.setText(editState.name);
            poiNameView.setVisibility(View.GONE);
            searchPoiAtLocation();
        }
        // Map focusing does not wait for the reverse geocode started above.
        focusPoiOnMap();
    }

    /**
     * reverse geo
     */
    private void searchPoiAtLocation() {
        // With no point, no search is made, and address and phone keep the values from
        // loadEditState.
        if (geoPoint == null) {
            return;
        }
        // new Handler() binds to the calling thread's looper; onResume runs on the main thread, so
        // the callback can touch views.
        BNPoiSearcher.getInstance().asynGetPoiByPoint(geoPoint, 30000,
                new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            // Only message 1003 with arg1 0 is handled; any other arg1 leaves the
                            // views as they are. The result is read from the PoiSearchModel in
                            // NaviDataEngine, not from the message.
                            case 1003:
                                if (msg.arg1 != 0) {
                                    return;
                                }
                                PoiSearchModel poiSearchModel =
                                        (PoiSearchModel) NaviDataEngine
                                                .getInstance().getModel(
                                                        "PoiSearchModel");

                                reverseGeoPoi =
                                        poiSearchModel.getAntiGeoPoi();

                                // The title is shown again only when the geocoded name is
                                // non-empty.
                                if (!StringUtils
                                        .isEmpty(reverseGeoPoi.mName)) {
                                    poiNameView
                                            .setText(reverseGeoPoi.mName);
                                    poiNameView.setVisibility(View.VISIBLE);
                                }

                                // Stored values take priority. Only null is replaced, so an empty
                                // stored string stays empty.
                                if (address == null) {
                                    address = reverseGeoPoi.mAddress;
                                }

                                if (phone == null) {
                                    phone = reverseGeoPoi.mPhone;
                                }
                                refreshAddressAndPhone();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * rename favorite
     *
     * @param key fav key
     * @param newName new name
     */
    private void renameFavorite(final String key, final String newName) {
        // Only key and name are set; the outcome arrives on the handler below.
        FavoriteUpdateParams body = new FavoriteUpdateParams();
        body.key = key;
        body.name = newName;

        FavoriteManager.getInstance().updateFavorite(body, new Handler() {
            @Override
            public void handleMessage(Message message) {
                int what = message.what;
                // Message 4098 carries the outcome in arg1. A value of 2 shows the same
                // duplicate-name toast as the local check, 1 shows a failure toast, and any other
                // value leaves with action key 1. Other message codes are ignored.
                if (what == 4098) {
                    int result = message.arg1;
                    if (result == 2) {
                        TipTool.onCreateToastDialog(mContext, "和其他收藏点重名");
                    } else if (result == 1) {
                        TipTool.onCreateToastDialog(mContext, "重命名失败");
                    } else {
                        TipTool.onCreateToastDialog(mContext, "重命名成功");
                        Bundle bundle = new Bundle();
                        bundle.putInt("from_Fragment",
                                FRAGMENT_COLLECT_EDITOR_MODULE);
                        bundle.putInt("fav_action_key", 1);
                        mNaviFragmentManager.back(bundle);
                    }
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // loadEditState must run first because both refresh methods dereference editState.
        loadEditState();
        refreshDeleteButton();
        refreshHeader();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * open select company point view
     */
    private void pickCompanyAddress() {
        StatisticManager
                .onEvent(mContext, "410238",
                        "410238");
        // select_point_action 5 opens the picker for the company address; pickHomeAddress passes 4
        // for home.
        openSelectPoint(5);
    }

    /**
     * open select home point view
     */
    private void pickHomeAddress() {
        StatisticManager.onEvent(mContext,
                "410237",
                "410237");
        openSelectPoint(4);
    }

    /**
     * The pick result is not read here; the next onResume picks up any change through
     * loadEditState.
     */
    public void openSelectPoint(int action) {
        Bundle bundle = new Bundle();
        bundle.putInt("from_Fragment",
                FRAGMENT_COLLECT_EDITOR_MODULE);
        bundle.putInt("select_point_action", action);
        mNaviFragmentManager.showFragment(FRAGMENT_PICK_POI_MODULE, bundle);
    }

    /**
     * remove favorite
     */
    private void removeFavorite() {
        // On success the map layer is refreshed, the key is dropped from FavoriteManager,
        // favorited is cleared and the button is redrawn. favAdded keeps its value, and !favorited
        // alone makes back report key 2.
        boolean ret =
                BNFavoriteManager.getInstance().removePoiFromFavorite(searchPoi);
        if (ret) {
            BNMapController.getInstance().updateLayer(16);
            FavoriteManager.getInstance().dropGoingToKey(favKey);
            TipTool.onCreateToastDialog(mContext, "取消收藏成功");
            favorited = false;
            refreshDeleteButton();
        } else {
            TipTool.onCreateToastDialog(mContext, "取消收藏失败");
        }
    }

    /**
     * add favorite
     */
    private void addFavorite() {
        // Only a return of 1 counts as success. The record filled in by the call then replaces
        // editState's data, address, name and city, so the item matches the saved favorite.
        FavoritePoiInfo outFavPoiInfo = new FavoritePoiInfo();
        int ret =
                BNFavoriteManager.getInstance().addNewPoiToFavorite(searchPoi,
                        outFavPoiInfo);
        if (ret == 1) {
            BNMapController.getInstance().updateLayer(16);
            favorited = true;
            favAdded = true;
            favKey = outFavPoiInfo.mFavKey;
            editState.data = outFavPoiInfo;
            editState.address = outFavPoiInfo.mFavAddr;
            editState.name = outFavPoiInfo.mFavName;
            editState.cityName = outFavPoiInfo.mFavCityName;
            favKey = outFavPoiInfo.mFavKey;
            // searchPoi, geoPoint and address are rebuilt only when the new record has a non-empty
            // key.
            if (!TextUtils.isEmpty(favKey)) {
                searchPoi =
                        BNFavoriteManager.getInstance().favPoiToSearchPoi(
                                outFavPoiInfo);
                if (searchPoi != null) {
                    geoPoint = searchPoi.mViewPoint;
                    address = searchPoi.mAddress;
                }
            }
            TipTool.onCreateToastDialog(mContext, "添加收藏成功");
            refreshDeleteButton();
        } else {
            TipTool.onCreateToastDialog(mContext, "添加收藏失败");
        }
    }

    /**
     * refresh button state depend on edit state
     */
    private void refreshDeleteButton() {
        // Address items always show the change-address button; POIs show remove or add depending
        // on favorited.
        Drawable buttonIcon;
        String buttonText;
        if (editState.type == FavoriteItem.TYPE_ADDRESS) {
            buttonText = ResourceUtils.getString(R.string.fav_change_addr);
            buttonIcon = ResourceUtils.getDrawable(R.drawable.bnav_rp_btn_add);
        } else {
            FavoritePoiInfo favPoi = (FavoritePoiInfo) editState.data;
            if (favorited) {
                buttonIcon = ResourceUtils.getDrawable(R.drawable.ic_mycenter_favorite);
                buttonText = ResourceUtils.getString(R.string.fav_delete);
            } else {
                buttonIcon = ResourceUtils.getDrawable(R.drawable.bnav_poi_detail_ic_not_faverities);
                buttonText = ResourceUtils.getString(R.string.fav_add);
            }
        }
        deleteView.setText(buttonText);
        deleteView.setCompoundDrawablesWithIntrinsicBounds(buttonIcon, null,
                null, null);
        // Also redraws address and phone, because addFavorite may have replaced the address.
        refreshAddressAndPhone();
    }

    private void refreshAddressAndPhone() {
        if (!TextUtils.isEmpty(address)) {
            addressView.setText(address);
            addressView.setVisibility(View.VISIBLE);
        } else {
            addressView.setVisibility(View.GONE);
        }
        // The literal string "null" counts as no phone, so a phone value of "null" hides the row.
        if (!TextUtils.isEmpty(phone) && !phone.equals("null")) {
            phoneView.setText(phone);
            phoneView.setVisibility(View.VISIBLE);
        } else {
            phoneView.setVisibility(View.GONE);
        }
    }

    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                EditText edit = (EditText) v;
                InputMethodManager imm = (InputMethodManager) BNaviModuleManager
                        .getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Uses the field's own window token with flags 0 to close the keyboard opened for
                // it.
                imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
            }
        }
    };
}
