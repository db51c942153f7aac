/*
 * Runs a keyword search screen: an editable box in the title bar, a grid of category shortcuts,
 * and a list that mixes a nearby row, matching history entries and input suggestions. Each
 * keystroke can request suggestions from BNPoiSearcher. Choosing a row, a category or the search
 * button starts a text, nearby or category search, and its reply reaches searchHandler, which
 * opens the result fragment or retries in the other net mode. Flags read from mShowBundle in
 * handleIncomingType decide which search each action runs. searchMode and offlineMode are shared
 * by the search starters, resolveNetMode and the empty-result path, so each search sets them
 * before the handlers read them.
 */
package com.baidu.navi.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.adapter.SearchSuggestionAdapter;
import com.baidu.navi.route.OfflineDataHelper;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navi.view.CommonDialog.ButtonClickListener;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navi.view.MessageDialog;
import com.baidu.navi.view.pulltorefresh.PullToRefreshListView;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.comapi.voicecommand.BNVoiceCommandController;
import com.baidu.navisdk.logic.CommandResult;
import com.baidu.navisdk.logic.RspData;
import com.baidu.navisdk.model.GeoLocateModel;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.SearchCircle;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.model.datastruct.SearchPoiPager;
import com.baidu.navisdk.model.datastruct.SearchSugData;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.PoiSearchModel;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.ui.widget.BNNetworkingDialog;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.common.StringUtils;
import com.baidu.navisdk.util.db.model.SearchNameHistroyModel;
import com.baidu.navisdk.util.db.object.SearchNameDBObject;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关键词搜索界面
 */
public class NameSearchFragment extends ContentFragment {

	/**
	 * Static, so all instances share one networking dialog. showNetworkDialog calls
	 * dismissNetworkDialog first, which sets this to null, so every show builds a new dialog
	 * carrying that call's listeners.
	 */
	private static BNNetworkingDialog networkingDialog = null;
	private ViewGroup contentView;
	private CommonTitleBar titleBar; // 包含了一个关键词搜索框
	private RelativeLayout editTitleBar;
	private ImageView clearInputButton; // 点击直接清除输入框搜索关键词
	private EditText searchEditText; // 搜索框
	/**
	 * Trimmed box text, refreshed in afterTextChanged. updateListView uses it for the nearby row
	 * and to filter and highlight history and suggestion rows.
	 */
	private String searchText;
	
	private PullToRefreshListView pullRefreshListView;
	private ListView listView;
	private ViewGroup footerView;
	private TextView clearHistoryText;
	private ImageView clearHistoryDivider;
	private ViewGroup catalogLayout; // 目录的根layout
	private ViewGroup historyTitleLayout; // 历史记录的title
	
	/**
	 * Parallel to catalogTextIds and catalogIconIds: index i in all three arrays belongs to the
	 * same grid cell, and the same i selects catalogNames[i] and catalogIds[i].
	 */
	static final int[] catalogImageIds = { R.id.ns_catalog_oil_img,
			R.id.ns_catalog_scenery_img, R.id.ns_catalog_bank_img,
			R.id.ns_catalog_hotel_img, R.id.ns_catalog_catering_img };
	static final int[] catalogTextIds = { R.id.ns_catalog_oil_tv,
			R.id.ns_catalog_scenery_tv, R.id.ns_catalog_bank_tv,
			R.id.ns_catalog_hotel_tv, R.id.ns_catalog_catering_tv };
	/**
	 * Filled from string arrays in initCatalog or initCarmodeCatalog. Index 5 labels the "more"
	 * cell, so the name array needs at least six entries. catalogIds entries are hex digits
	 * without a prefix; the click listener decodes them with Long.decode after adding "0x".
	 */
	private String[] catalogNames;
	private String[] catalogIds;

	static final int[] catalogIconIds = { R.drawable.bnav_search_ic_gastro_small,
			R.drawable.bnav_search_ic_view_small, R.drawable.bnav_search_ic_bank_small,
			R.drawable.bnav_search_ic_hotels_small, R.drawable.bnav_search_ic_cuisine_small };
	/**
	 * Holds three icons, so car mode wires only the first three text cells of the catalog.
	 */
	static final int[] carmodeCatalogIconIds = {
			R.drawable.carmode_search_ic_gastro_small,
			R.drawable.carmode_search_ic_tour_small,
			R.drawable.carmode_search_ic_bank_small };

	/**
	 * Replaced by the model's suggestion list in updateListView once sugReady is true; it starts
	 * empty so the size log and copy never see null.
	 */
	private ArrayList<SearchSugData> sugList;
	/**
	 * Row maps keyed icon, text, address and sug_type. The adapter is built over this same list,
	 * so clearing and refilling it and then calling notifyDataSetChanged redraws the rows. List
	 * positions in the click listener index this list directly.
	 */
	private List<Map<String, Object>> suggestionItems;
	private SearchSuggestionAdapter adapter;
	/**
	 * Lets SimpleAdapter put a SpannableStringBuilder into a TextView and a Drawable into an
	 * ImageView; for any other pair it returns false and SimpleAdapter binds the value its own
	 * way.
	 */
	private SimpleAdapter.ViewBinder viewBinder;
	/**
	 * Manually chosen district, or the located one when none was chosen; refreshed by
	 * updateDistrictTitle and used for text searches and the suggestion engine.
	 */
	private DistrictInfo district;
	private int districtId = 0;

	private String cityShortName;
	private GeoPoint location;
	private String searchKey;
	/**
	 * Read once in onCreateContentView; it selects the normal or car-mode layouts, and views that
	 * exist only in the normal layout are touched only when it is true.
	 */
	private boolean isNormalMode = true; // 是否为普通模式
	/**
	 * True while searches are enabled and the box holds text; updateListView then puts the nearby
	 * row at position 0, and the click listener treats position 0 as that row.
	 */
	private boolean showNearItem = false;
	/**
	 * Cleared by the category-filter entry; the grid is then hidden and never shown again by the
	 * text watcher.
	 */
	private boolean catalogEnabled = true;
	/**
	 * False only in the category-filter entry: no suggestion requests are made and the right
	 * button keeps the search label instead of the city name.
	 */
	private boolean searchEnabled = true;
	/**
	 * Set when a suggestion reply succeeds and reset on resume and when the box is emptied;
	 * updateListView adds suggestion rows only while it is true.
	 */
	private boolean sugReady = false;
	/**
	 * Chooses a search around a center point (searchAroundCenter) over a district text search
	 * (searchByText) for typed or picked keys.
	 */
	private boolean spaceSearch = false;
	/**
	 * False while the box holds text; it hides the clear-history footer and makes long clicks do
	 * nothing.
	 */
	private boolean historyEnabled = true;
	/**
	 * True while the box is non-empty. The right button and the keyboard's search action run a
	 * search only in this state; otherwise the right button opens the city picker.
	 */
	private boolean inSearchMode = false;

	/**
	 * When true, nearby and category searches use spacePoi's view point as the center even without
	 * a valid device location.
	 */
	private boolean poiCenterMode = false;
	private SearchPoi spacePoi;
	private int catalogId;
	/**
	 * Set by resolveNetMode to whether local offline data covers the area (input mode 0). The
	 * result handlers read it to decide whether to retry the same pager in the other mode.
	 */
	private boolean offlineMode = false;
	/**
	 * Set for voice entries; failures are then reported to BNVoiceCommandController with result 2
	 * as well as shown as toasts.
	 */
	private boolean voiceMode = false;

	private int orientation = Configuration.ORIENTATION_UNDEFINED;

	/**
	 * Net mode of the current search, 0 offline or 1 online once resolveNetMode has run. Each
	 * search starter overwrites it, and the empty-result path flips it before a retry.
	 */
	private int searchMode = 3;
	/**
	 * Chosen in onResume from offline data coverage; the same value goes to every asynGetInputSug
	 * call and to releaseInputSug in onPause.
	 */
	private int sugNetMode = 3;
	/**
	 * Set by resolveNetMode: 30000 when the area has no offline data and the mode is online, 5000
	 * otherwise.
	 */
	private int netTimeout = 0;
	/**
	 * Shared by the history long-click dialog and showConfirmDialog. dismissConfirmDialog sets it
	 * to null, so each use builds a new dialog with that use's listeners.
	 */
	private MessageDialog confirmDialog = null;

	/**
	 * The footer must be inflated before initViews reads its children. initTitleBar creates
	 * searchEditText, which updateDistrictTitle reads. The footer is added here, before
	 * updateListView first sets an adapter.
	 */
	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		// Must be read before inflating, because it picks the layouts here and initViews and
		// initTitleBar branch on it too.
		isNormalMode = OrientationHelper.isNormalMode();
		// Cached so onUpdateOrientation can tell a real change from a repeat.
		orientation = getResources().getConfiguration().orientation;
		if (isNormalMode) {
			contentView = (ViewGroup) inflater.inflate(R.layout.frag_name_search, null);
			footerView = (ViewGroup) inflater.inflate(R.layout.common_listview_footer, null);
		} else {
			contentView = (ViewGroup) inflater.inflate(R.layout.carmode_frag_name_search, null);
			footerView = (ViewGroup) inflater.inflate(R.layout.carmode_common_listview_footer, null);
		}
		initViews();
		initTitleBar(inflater);
		titleBar.setLeftOnClickedListener(createLeftListener());
		titleBar.setRightOnClickedListener(createRightListener());
		listView.setOnItemClickListener(createItemClickListener());
		listView.setOnItemLongClickListener(createItemLongClickListener());
		listView.setOnScrollListener(createScrollListener());
		footerView.setOnClickListener(createFooterListener());
		listView.addFooterView(footerView);
		// Created here, before onResume's first updateListView, because the adapter wraps this
		// list and the suggestion copy reads sugList's size.
		suggestionItems = new ArrayList<Map<String, Object>>();
		sugList = new ArrayList<SearchSugData>();
		// The box is still empty, so this puts the short city name on the right button.
		updateDistrictTitle();
		return contentView;
	}
	
	
	private void initViews() {
		titleBar = (CommonTitleBar) contentView.findViewById(R.id.title_bar);
		pullRefreshListView = (PullToRefreshListView) contentView.findViewById(R.id.lv_name_search);
		// The inner ListView of the pull-to-refresh widget; listeners, footer and adapter all go
		// on it.
		listView = pullRefreshListView.getRefreshableView();
		clearHistoryText = (TextView) footerView.findViewById(R.id.btn_clear_history_desc);
		// Car mode leaves clearHistoryDivider and historyTitleLayout null; every later use of them
		// is inside an isNormalMode branch.
		if (isNormalMode) {
			clearHistoryDivider = (ImageView) footerView.findViewById(R.id.clear_history_desc_divider);
			historyTitleLayout = (ViewGroup) contentView.findViewById(R.id.ns_history_title);
		} else {
			titleBar.setRightTextBackground(ResourceUtils
					.getDrawable(R.drawable.carmode_titlebar_special_selector));
		}
	}
	
	
	@Override
	protected void onInitView() {
		LogUtil.e("PoiSearch", "onInitView()");
		// Runs before initCatalog because the category-filter entry clears catalogEnabled, which
		// makes initCatalog hide the grid. Intent and voice entries can also start a search from
		// here.
		handleIncomingType();
		initCatalog();
		// Created once; updateListView sets it on each adapter it builds.
		viewBinder = new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				boolean flag = true;
				if (view instanceof TextView && data instanceof SpannableStringBuilder) {
					TextView textView = (TextView) view;
					SpannableStringBuilder style = (SpannableStringBuilder) data;
					textView.setText(style);
				} else if (view instanceof ImageView && data instanceof Drawable) {
					ImageView imageView = (ImageView) view;
					imageView.setImageDrawable((Drawable) data);
				} else
					flag = false;
				return flag;
			}
		};
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// The list is rebuilt on every resume, so history changed on another screen shows up here.
		boolean dayStyle = mActivity.isDayStyle();
		updateListView(dayStyle);
		updateDistrictTitle();
		// Drops pagers left from an earlier search so the next result passes the one-pager check
		// in the result handlers.
		clearPagerList();
		boolean dataDown = false;
		// For a space search, coverage is checked at the last valid location rather than for the
		// current district.
		if (spaceSearch) {
			location = BNGeoLocateManager.getInstance().getLastValidLocation();
			dataDown = OfflineDataHelper.getInstance(mContext).isPointDataDown(location);
		} else {
			dataDown = OfflineDataHelper.getInstance(mContext).isCurrentDataDown();
		}
		// 0 when local data covers the area, else 1; resolveNetMode then applies the preference
		// and connectivity, and as side effects sets offlineMode and netTimeout.
		if (dataDown) {
			sugNetMode = 0;
		} else {
			sugNetMode = 1;
		}
		sugNetMode = resolveNetMode(sugNetMode);
		// Must come before any asynGetInputSug call; onPause pairs it with releaseInputSug.
		BNPoiSearcher.getInstance().initInputSug(district);
		searchEditText.requestFocus();
		// Hides suggestions from an earlier visit until a new reply arrives.
		sugReady = false;
	}
	
	
	@Override
	public void onPause() {
		// Cancels any pending query and hides its loading dialog before releasing the suggestion
		// engine started in onResume.
		BNPoiSearcher.getInstance().cancelQuery();
		mActivity.dismissLoadingDialog();
		BNPoiSearcher.getInstance().releaseInputSug(sugNetMode);
		hideKeyboard();// 隐藏键盘
		super.onPause();
	}

	
	@Override
	protected void onUpdateOrientation(int orientation) {
		// Only records the new value; nothing here changes the layout.
		if (orientation != this.orientation) {
			this.orientation = orientation;
		}
	}

	
	@Override
	public boolean onBackPressed() {
		// Returning true tells the caller the back press was handled here.
		mActivity.dismissLoadingDialog();
		mNaviFragmentManager.back(null);
		return true;
	}

	
	/**
	 * Relies on the adapter that updateListView built on resume.
	 */
	@Override
	protected void onUpdateStyle(boolean dayStyle) {
		// Re-running initCatalog reloads the grid's colors and icons for the new style;
		// updateListView builds a new adapter with matching icons.
		initCatalog();
		updateListView(dayStyle);
		// Car mode gets only the catalog and list rebuild; the colors below exist only for the
		// normal layout.
		if (isNormalMode) {
			contentView.setBackgroundColor(ResourceUtils
					.getColor(R.color.common_list_bg_color));
			adapter.notifyDataSetChanged();
			titleBar.updateStyle();
			historyTitleLayout.setBackgroundColor(ResourceUtils
					.getColor(R.color.bnav_common_bg_title));
			
			TextView history_tv = (TextView) historyTitleLayout.findViewById(R.id.ns_history_tv);
			history_tv.setTextColor(ResourceUtils.getColor(R.color.bnav_common_text_color_title));
			footerView.setBackgroundDrawable(ResourceUtils
					.getDrawable(R.drawable.common_list_bg_selector));
			clearHistoryText.setTextColor(ResourceUtils
					.getColor(R.color.common_list_second_text_color));
			clearHistoryDivider.setBackgroundDrawable(ResourceUtils
					.getDrawable(R.drawable.divide_list));
		}
	}

	
	@Override
	protected void afterAnimationIn(int fragmentType) {
		super.afterAnimationIn(fragmentType);
		// Shown only after the enter animation finishes; showKeyboard does nothing in car mode.
		showKeyboard();
	}

	
	private void initTitleBar(LayoutInflater inflater) {
		if (isNormalMode) {
			// The edit layout becomes the title bar's middle content, so the search box and clear
			// button live inside the title bar.
			editTitleBar = (RelativeLayout) inflater.inflate(R.layout.com_title_bar_edit, null);
		} else {
			editTitleBar = (RelativeLayout) inflater.inflate(R.layout.carmode_com_title_bar_edit, null);
		}
		searchEditText = (EditText) editTitleBar.findViewById(R.id.et_search);
		clearInputButton = (ImageView) editTitleBar.findViewById(R.id.iv_clear_input);
		// Hidden until afterTextChanged sees non-empty text.
		clearInputButton.setVisibility(View.GONE);
		clearInputButton.setOnClickListener(createClearListener());
		searchEditText.addTextChangedListener(createTextWatcher());
		searchEditText.setOnEditorActionListener(createEditorListener());
		titleBar.setMiddleContent(editTitleBar);
		// In car mode the box starts without focus.
		if (isNormalMode) {
			searchEditText.setFocusable(true);
		} else {
			searchEditText.clearFocus();
		}
	}
	

	private void updateDistrictTitle() {
		// A manually chosen district takes priority; the located district is the fallback.
		district = GeoLocateModel.getInstance().getDistrictByManMade();
		if (district == null) {
			district = GeoLocateModel.getInstance().getCurrentDistrict();
		}
		if (searchEnabled) {
			cityShortName = district.mName;
			// Keeps the first two characters for the button: a four-character name shows
			// characters 0 and 1, while a name of two or fewer is left as is.
			if (!TextUtils.isEmpty(cityShortName)
					&& cityShortName.length() > 2) {
				cityShortName = cityShortName.substring(0, 2);
			}
			// While the box holds text the button must read "search", since tapping it then runs a
			// search.
			if (!StringUtils.isEmpty(searchEditText.getText().toString().trim())) {
				titleBar.setRightText(R.string.search_right_btn_search);
			} else {
				titleBar.setRightText(cityShortName);
			}
		} else {
			// With searches disabled the city picker is not used, so the button always shows the
			// search label.
			titleBar.setRightText(R.string.search_right_btn_search);
		}
	}

	
	private void initCatalog() {
		if (!isNormalMode) {
			initCarmodeCatalog();
		} else {
			// The layout is used as a grid: child 0 is the header row, children 1 and 2 are rows
			// of three cells each.
			catalogLayout = (ViewGroup) contentView.findViewById(R.id.ns_recommendation_near);
			if (!catalogEnabled) {
				catalogLayout.setVisibility(View.GONE);
			} else {
				int textColor = ResourceUtils.getColor(R.color.common_list_main_text_color);
				catalogNames = ResourceUtils.getStringArray(R.array.name_search_catalog_name);
				catalogIds = ResourceUtils.getStringArray(R.array.name_search_catalog_id);
				TextView catalog_tv = (TextView) catalogLayout.findViewById(R.id.ns_catalog_tv);
				catalog_tv.setTextColor(ResourceUtils.getColor(R.color.common_list_second_text_color));
				catalogLayout.setBackgroundColor(ResourceUtils.getColor(R.color.bnav_common_line_color_vertical));
				
				// Header row; it gets the title background before the loop reuses this variable
				// for the rows.
				ViewGroup sonView = (ViewGroup) catalogLayout.getChildAt(0);
				sonView.setBackgroundColor(ResourceUtils.getColor(R.color.bnav_common_bg_title));
				// i/3+1 picks the row and i%3 the column: i=0..2 fill row 1, and i=3 and i=4 fill
				// cells 0 and 1 of row 2. For example, i=4 gives row 2, column 1.
				for (int i = 0; i < 5; i++) {
					ImageView imgView = (ImageView) contentView.findViewById(catalogImageIds[i]);
					TextView textView = (TextView) contentView.findViewById(catalogTextIds[i]);
					imgView.setImageResource(catalogIconIds[i]);
					textView.setText(catalogNames[i]);
					textView.setTextColor(textColor);
					sonView = (ViewGroup) catalogLayout.getChildAt(i / 3 + 1);
					ViewGroup grandSonView = (ViewGroup) sonView.getChildAt(i % 3);
					grandSonView.setBackgroundDrawable(ResourceUtils
							.getDrawable(R.drawable.common_list_bg_selector));
					// The tag carries i so the shared catalog listener can look up catalogNames[i]
					// and catalogIds[i].
					grandSonView.setTag(i);
					grandSonView.setOnClickListener(getCatalogListener());
				}
				ImageView imgView = (ImageView) contentView.findViewById(R.id.ns_catalog_more_img);
				TextView textView = (TextView) contentView.findViewById(R.id.ns_catalog_more_tv);
				imgView.setImageResource(R.drawable.bnav_search_ic_more_small);
				textView.setText(catalogNames[5]);
				textView.setTextColor(textColor);
				// After the loop sonView is row 2, so child 2 is the last cell of the grid, the
				// "more" cell.
				ViewGroup grandSonView = (ViewGroup) sonView.getChildAt(2);
				grandSonView.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.common_list_bg_selector));
				grandSonView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Skips navigation when the activity is finishing or no manager is
						// attached.
						if (mActivity != null && !mActivity.isFinishing()) {
							if (null != mNaviFragmentManager) {
								StatisticManager.onEvent(mContext, "410050", "410050");
								// 更多分类
								mNaviFragmentManager.showFragment(38, mShowBundle);
							}
						}
					}
				});
			}
		}
	}

	
	private void initCarmodeCatalog() {
		catalogLayout = (ViewGroup) contentView.findViewById(R.id.ns_recommendation_near);
		if (!catalogEnabled) {
			catalogLayout.setVisibility(View.GONE);
		} else {
			catalogNames = ResourceUtils.getStringArray(R.array.name_search_catalog_name);
			catalogIds = ResourceUtils.getStringArray(R.array.name_search_catalog_id);

			// Its size becomes the bounds used for every car-mode catalog icon, so all icons are
			// drawn at the same size. If this drawable is missing, none of the car-mode cells get
			// text or listeners.
			Drawable image = ResourceUtils.getDrawable(R.drawable.carmode_search_ic_more_small);
			if (image != null) {
				Rect rect = new Rect(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
				image.setBounds(rect);
				TextView textView = (TextView) contentView.findViewById(R.id.ns_catalog_more_tv);
				textView.setCompoundDrawables(null, image, null, null);
				textView.setText(catalogNames[5]);
				textView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mActivity != null && !mActivity.isFinishing()) {
							if (null != mNaviFragmentManager) {
								StatisticManager.onEvent(mContext, "410050", "410050");
								// 更多分类
								mNaviFragmentManager.showFragment(38, mShowBundle);
							}
						}
					}
				});
				// Wires one text cell per car-mode icon, so only indexes 0 to 2 of the name and id
				// arrays are used here.
				for (int i = 0; i < carmodeCatalogIconIds.length; i++) {
					image = ResourceUtils.getDrawable(carmodeCatalogIconIds[i]);
					image.setBounds(rect);
					TextView catalogTextView = (TextView) contentView.findViewById(catalogTextIds[i]);
					catalogTextView.setCompoundDrawables(null, image, null, null);
					catalogTextView.setText(catalogNames[i]);
					catalogTextView.setTag(i);
					catalogTextView.setOnClickListener(getCatalogListener());
				}
			}
		}
	}

	
	private void handleIncomingType() {
		// getInt returns 0 when the key is absent, which falls into the default case and starts
		// nothing.
		int incomingType = mShowBundle.getInt("incoming_type");
		String bundle_voice_key = null;
		switch (incomingType) {
		case 4: // 外部 intent 调用
			// voice_key holds search text, or, when poi_center_mode is true, a category id in hex
			// digits.
			if (mShowBundle
					.containsKey("voice_key")) {
				bundle_voice_key = mShowBundle
						.getString("voice_key");
			}
			if (mShowBundle
					.containsKey("poi_center_mode")) {
				spaceSearch = mShowBundle
						.getBoolean("poi_center_mode");
				// intentMode, intentPoint and intentRadius are used by the next searchByCatalog
				// and searchByCatalogId, which clears intentMode after one search.
				if (spaceSearch) {
					intentMode = true;
					if (mShowBundle.containsKey("intent_api_point")) {
						intentPoint = parseGeoPoint(mShowBundle
								.getString("intent_api_point"));
					}
					if (mShowBundle.containsKey("intent_api_radius")) {
						intentRadius = mShowBundle.getInt("intent_api_radius");
					}
					OfflineDataHelper.getInstance(mContext).isCurrentDataDown();
					int intentCatalogId;
					try {
						// The key is read as hex: "1000" gives 0x1000 = 4096. A missing key
						// becomes "0xnull", which throws NumberFormatException; the catch logs it
						// and breaks, so no search starts.
						intentCatalogId = Long.decode("0x" + bundle_voice_key).intValue();
					} catch (NumberFormatException e) {
						LogUtil.e("PoiSearch", "invalid catalog id in intent");
						break;
					}
					searchByCatalog(intentCatalogId);
				} else {
					searchByText(bundle_voice_key);
				}
			}
			break;
		case 3: // 语音
			// Set before the search so any failure it reaches reports back to the voice
			// controller.
			voiceMode = true;
			if (mShowBundle.containsKey("voice_key"))
				bundle_voice_key = mShowBundle.getString("voice_key");
			if (mShowBundle.containsKey("poi_center_mode")) {
				spaceSearch = mShowBundle.getBoolean("poi_center_mode");
				if (spaceSearch) {
					searchAroundCenter(bundle_voice_key);
				} else {
					searchByText(bundle_voice_key);
				}
			}
			break;
		case 1: // 分类筛选
			LogUtil.e("PoiSearch", "catalog in space search");
			// The category-filter entry turns off the grid and suggestions, and spaceSearch sends
			// typed keys to searchAroundCenter.
			spaceSearch = true;
			showNearItem = false;
			catalogEnabled = false;
			searchEnabled = false;
			searchEditText
					.setHint(R.string.more_catalog_search_hint);
			if (mShowBundle
					.containsKey("poi_center_mode")) {
				poiCenterMode = mShowBundle
						.getBoolean("poi_center_mode");
				if (poiCenterMode) {
					// The center POI comes from the shared PoiSearchModel; searchAroundCenter and
					// searchByCatalog use its view point when it is present.
					PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine
							.getInstance().getModel("PoiSearchModel");
					spacePoi = poiSearchModel.getSpaceSearchPoi();
				}
			}
			break;
		default:
			break;
		}
	}

	
	/**
	 * Expects "lat,lon" in decimal degrees and returns null for empty input, a part count other
	 * than two, an empty part or a non-number. The GeoPoint takes longitude first, each value
	 * scaled by 100000 and truncated: "40.5,116.25" gives (11625000, 4050000).
	 */
	private GeoPoint parseGeoPoint(String geoString) {
		GeoPoint point = null;
		if (!TextUtils.isEmpty(geoString)) {
			String[] geoArr = geoString.split(",");
			if (geoArr != null && geoArr.length == 2 && !TextUtils.isEmpty(geoArr[0]) && !TextUtils.isEmpty(geoArr[1])) {
				try {
					double lat = Double.valueOf(geoArr[0]);
					double lon = Double.valueOf(geoArr[1]);
					point = new GeoPoint((int) (lon * 100000), (int) (lat * 100000));
				} catch (NumberFormatException e) {

				}
			}
		}
		return point;
	}

	
	private View.OnClickListener createLeftListener() {
		View.OnClickListener leftBtnListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logs the back tap, then leaves the screen the same way as onBackPressed, except
				// that the loading dialog is not dismissed here.
				StatisticManager.onEvent(mContext, "410043", "410043");
				mNaviFragmentManager.back(null);
			}
		};
		return leftBtnListener;
	}

	
	private View.OnClickListener createRightListener() {
		View.OnClickListener rightBtnListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With text in the box, runs the same search as the keyboard action and also
				// stores the key in searchKey, which handleSpaceResult puts in the result bundle.
				if (inSearchMode) {
					String key = searchEditText.getText().toString().trim();
					LogUtil.e("PoiSearch", "mSearchKey:" + key);
					searchKey = key;
					if (spaceSearch) {
						searchAroundCenter(key);
					} else {
						searchByText(key);
					}
				} else if (searchEnabled) {
					StatisticManager
							.onEvent(mContext, "410044", "410044");
					if (mActivity != null && !mActivity.isFinishing()) {
						if (null != mNaviFragmentManager) {
							// 城市选择
							mNaviFragmentManager.showFragment(36, null);
						}
					}
				}
			}
		};
		return rightBtnListener;
	}

	
	private View.OnClickListener catalogClickListener;

	/**
	 * One listener instance is created lazily and shared by every catalog cell; the view's tag
	 * picks the category.
	 */
	private View.OnClickListener getCatalogListener() {
		if (catalogClickListener == null) {
			catalogClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					searchKey = catalogNames[index];
					// Hex decode of the id string: "800" becomes 0x800 = 2048, which both the
					// statistic switch and the search receive.
					catalogId = Long.decode("0x" + catalogIds[index]).intValue();
					sendCatalogStatistic(catalogId);
					searchByCatalog(catalogId);
				}
			};
		}
		return catalogClickListener;
	}

	
	private View.OnClickListener createClearListener() {
		View.OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires afterTextChanged, which leaves search mode and shows
				// the grid and history again.
				searchEditText.setText("");
			}
		};
		return listener;
	}

	
	private OnItemLongClickListener createItemLongClickListener() {
		OnItemLongClickListener listener = new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// While typing, history rows are not offered for deletion and the long click is
				// not consumed.
				if (!historyEnabled) {
					return false;
				}
				TextView tvSearch = (TextView) view.findViewById(R.id.tv_name_search_list);
				// Captured as final for the confirm callback; for history rows the name view holds
				// the stored history name.
				final String history = tvSearch.getText().toString();
				// Dropping any earlier dialog forces a new one below, so the confirm button
				// deletes this row's name and not the one captured by an earlier long press.
				dismissConfirmDialog();
				if (confirmDialog == null) {
					confirmDialog = new MessageDialog(BaseFragment.mActivity)
							.setMessage(R.string.search_alert_clear_history)
							.updateSecondBtn(R.string.alert_confirm)
							.updateSecondBtnListener(new ButtonClickListener() {
								@Override
								public void onClick() {
									// Deletes only this name; rebuilding the list then drops its
									// row and may hide the footer if no history is left.
									SearchNameHistroyModel.getInstance()
											.removeSearchName(history);
									boolean dayStyle = mActivity.isDayStyle();
									updateListView(dayStyle);
									dismissConfirmDialog();
								}
							}).updateFirstBtn(R.string.alert_cancel)
							.updateFirstBtnListener(new ButtonClickListener() {
								@Override
								public void onClick() {
									dismissConfirmDialog();
								}
							});
				}
				if (!confirmDialog.isShowing()) {
					confirmDialog.show();
				}
				return true;
			}
		};
		return listener;
	}

	
	/**
	 * List positions are those of suggestionItems, so position 0 is the first entry, which is
	 * the near item when it is shown. The search key is the row's name, plus a space and the
	 * address when an address is present.
	 */
	private OnItemClickListener createItemClickListener() {
		OnItemClickListener listener = new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView tvSearch = (TextView) view.findViewById(R.id.tv_name_search_list);
				TextView tvAddr = (TextView) view.findViewById(R.id.tv_addr_search_list);
				// Rows without both text views are ignored.
				if (tvSearch != null && tvAddr != null) {
					CharSequence keySequence = tvSearch.getText();
					if (keySequence == null) {
						return;
					}
					String key = keySequence.toString();
					if (!TextUtils.isEmpty(tvAddr.getText())) {
						key += " " + tvAddr.getText();
					}
					// Only position 0 can be the nearby row, and only while showNearItem is true.
					if (showNearItem && position == 0) {
						LogUtil.e("PoiSearch", "NearItem being click!");
						StatisticManager.onEvent(mContext, "410054", key);
						// Drops the first three characters, so the nearby prefix is expected to be
						// three characters long. With text "ab" the row reads prefix plus "ab"
						// (length 5), and substring(3) leaves "ab". Keys of three characters or
						// fewer are ignored.
						if (key.length() > 3) {
							key = key.substring(3, key.length());
							searchAroundCenter(key);
						}
					} else {
						// True when the grid is visible or there is no grid layout; only the
						// statistic event chosen below depends on it.
						boolean isFromCatalog = true;
						if (catalogLayout != null) {
							int viewStatus = catalogLayout.getVisibility();
							if (viewStatus == View.VISIBLE)
								isFromCatalog = true;
							else
								isFromCatalog = false;
						}
						boolean hasMoreCatalog;
						// Checks whether a fragment of type 38 is already on the stack; this only
						// changes which history event id is sent.
						if (mNaviFragmentManager.getFragmentCount(38) > 0)
							hasMoreCatalog = true;
						else
							hasMoreCatalog = false;
						if (isFromCatalog) {
							StatisticManager.onEvent(mContext, "410051", key);
						} else {
							ImageView imageView = (ImageView) view.findViewById(R.id.iv_name_search_list);
							// 0-附近；1-历史；2-联想
							int sugType = (Integer) suggestionItems.get(position).get("sug_type");
							if (sugType == 1) {
								if (!hasMoreCatalog) {
									StatisticManager.onEvent(mContext, "410055", key);
								} else {
									StatisticManager.onEvent(mContext, "410131", key);
								}
							} else {
								StatisticManager.onEvent(mContext, "410056", key);
							}
						}
						// The row text, plus the address when present, becomes the search key in
						// the same space or district path as a typed key.
						if (spaceSearch) {
							searchAroundCenter(key);
						} else {
							searchByText(key);
						}
					}
				}
			}
		};
		return listener;
	}

	
	private View.OnClickListener createFooterListener() {
		View.OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// footerview
				// 点击后清除搜索历史记录
				StatisticManager.onEvent(mContext, "410053", "410053");
				// Shows the dialog only when history exists; confirming clears all history and
				// rebuilds the list, which hides the footer.
				if (SearchNameHistroyModel.getInstance().mSearchNameDBObjects.size() > 0) {
					showConfirmDialog(R.string.search_alert_clear_history_all, new ButtonClickListener() {
								@Override
								public void onClick() {
									SearchNameHistroyModel.getInstance().clear();
									dismissConfirmDialog();
									boolean dayStyle = mActivity.isDayStyle();
									updateListView(dayStyle);
								}
							}, new ButtonClickListener() {
								@Override
								public void onClick() {
									dismissConfirmDialog();
								}
							});
				}
			}
		};
		return listener;
	}

	
	private TextView.OnEditorActionListener createEditorListener() {
		TextView.OnEditorActionListener listener = new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action with text in the box starts a search;
				// returning false leaves the editor's default handling in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH && inSearchMode) {
					String key = searchEditText.getText().toString().trim();
					LogUtil.e("PoiSearch", "mSearchKey:" + key);
					if (spaceSearch) {
						searchAroundCenter(key);
					} else {
						searchByText(key);
					}
				}
				return false;
			}
		};
		return listener;
	}

	
	private OnScrollListener createScrollListener() {
		OnScrollListener listener = new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any change in scroll state hides the keyboard, so dragging the list gets it out
				// of the way.
				hideKeyboard();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		};
		return listener;
	}

	
	private TextWatcher createTextWatcher() {
		TextWatcher textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				searchText = searchEditText.getText().toString().trim();
				// The nearby row is offered only when searches are enabled; the category-filter
				// entry never shows it.
				if (searchEnabled) {
					if (!StringUtils.isEmpty(searchText)) {
						showNearItem = true;
					} else {
						showNearItem = false;
					}
				}
				if (!StringUtils.isEmpty(searchText)) {
					// The switch into search mode happens once, on the first non-empty text; later
					// keystrokes skip this block.
					if (!inSearchMode) {
						clearInputButton.setVisibility(View.VISIBLE);
						titleBar.setRightText(R.string.search_right_btn_search);
						inSearchMode = true;
						historyEnabled = false;
					}
					// catalogLayout is checked through catalogEnabled because the grid is hidden
					// for good when the category-filter entry disabled it.
					if (catalogEnabled)
						catalogLayout.setVisibility(View.GONE);
					if (isNormalMode)
						historyTitleLayout.setVisibility(View.GONE);
					if (searchEnabled) {
						// Each keystroke sends a suggestion request with a 3000 timeout; the reply
						// comes back to searchHandler as message 1004.
						BNPoiSearcher.getInstance().asynGetInputSug(searchText,
								sugNetMode, 3000, searchHandler);
						LogUtil.e("PoiSearch", "asynGetInputSug key = " + searchText);
					}
				} else {
					// Emptying the box restores the grid, history title, city button and history
					// actions, and clears sugReady so old suggestions vanish.
					clearInputButton.setVisibility(View.GONE);
					if (inSearchMode) {
						inSearchMode = false;
						sugReady = false;
						historyEnabled = true;
					}
					if (catalogEnabled)
						catalogLayout.setVisibility(View.VISIBLE);
					if (isNormalMode)
						historyTitleLayout.setVisibility(View.VISIBLE);
					if (searchEnabled)
						titleBar.setRightText(cityShortName);
				}
				boolean dayStyle = mActivity.isDayStyle();
				// Rebuilt on every change, so history filtering and the nearby row follow the text
				// at once, before any suggestion reply.
				updateListView(dayStyle);
			}
		};
		return textWatcher;
	}

	
	private Handler searchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Replies that arrive when the fragment cannot update its UI are dropped.
			if (canProcessUI()) {
				RspData rsp = (RspData) msg.obj;
				if (msg.what == 1005) { // POI 检索结果
					if (mActivity != null && !mActivity.isFinishing()) {
						mActivity.dismissLoadingDialog();
					}
					SearchPoiPager searchPoiPager;
					searchPoiPager = (SearchPoiPager) rsp.mData;
					if (searchPoiPager == null) {
						// No data from an online search in an area with offline data: the original
						// pager is taken from the request parameters and retried offline once,
						// then offlineMode is cleared.
						if (searchMode == 1 && offlineMode) {
							searchPoiPager = (SearchPoiPager) rsp.mReq.mParams.get("param.search.pager");
							retrySearch(searchPoiPager);
							offlineMode = false;
						} else {
							LogUtil.e("PoiSearch", "search with pager fail");

							// With no data and no offline retry, a voice entry is told the command
							// failed before the toast.
							if (voiceMode) {
								BNVoiceCommandController
										.getInstance()
										.commonVoiceCommandResponse(
												BNVoiceCommandController
														.getInstance()
														.getLastestVCTopType(),
												2);
							}
							TipTool.onCreateToastDialog(mContext, R.string.search_result_toast_failed);
						}
					} else {
						// Records the net mode actually used so the result screen sees it.
						searchPoiPager.setNetMode(BNPoiSearcher.getInstance().getNetModeOfLastResult());
						switch (searchPoiPager.getSearchType()) {
						case 1: // 关键词检索
							if (msg.arg1 == 0) {
								handleSearchResult(searchPoiPager);
							} else {
								// 检索信息错误
								LogUtil.e("PoiSearch", "Name Search fail");
								TipTool.onCreateToastDialog(mContext, R.string.search_result_toast_failed);

							}
							break;
						case 3: // 分类检索
							if (msg.arg1 == 0) {
								LogUtil.e("PoiSearch", "onSearchCatalogSucc()");
								handleCatalogResult(searchPoiPager);
							} else {
								LogUtil.e("PoiSearch", "Space Search fail");

								TipTool.onCreateToastDialog(mContext, R.string.search_result_toast_failed);
							}
							break;
						case 5: // 周边检索
							if (msg.arg1 == 0) {
								LogUtil.e("PoiSearch", "onSearchCatalogSucc()");
								handleSpaceResult(searchPoiPager);
							} else {
								LogUtil.e("PoiSearch", "Space Search fail");
								TipTool.onCreateToastDialog(mContext, R.string.search_space_result_failed);
							}
							break;
						default:
							break;
						}
						// Any non-zero arg1 with a pager present also fails the voice command,
						// after the per-type toast.
						if (voiceMode && msg.arg1 != 0) {
							BNVoiceCommandController
									.getInstance()
									.commonVoiceCommandResponse(
											BNVoiceCommandController
													.getInstance()
													.getLastestVCTopType(),
											2);
						}
					}
				} else if (msg.what == 1004) { // 输入联想结果
					// A successful reply sets sugReady so the rebuild below reads the new list
					// from PoiSearchModel.
					if (msg.arg1 == 0) {
						LogUtil.e("PoiSearch", "Sug sucess!!!");
						sugReady = true;
						boolean dayStyle = mActivity.isDayStyle();
						updateListView(dayStyle);
					} else {
						// Network errors are not logged; in both failure cases the list keeps its
						// current rows.
						if(!CommandResult.isNetworkErr(msg.arg1)){
							LogUtil.e("PoiSearch", "Sug fail!!!");
						}
					}
				}
			}
		}
	};

	
	/**
	 * Expects exactly one pager in the model, which holds because clearPagerList runs before each
	 * search; any other count is handled as an empty result. On success the key is added to history and
	 * the result fragment is opened with mShowBundle itself, so flags passed in by the caller are
	 * carried along. Each result handler tags its own search_type.
	 */
	private void handleSearchResult(SearchPoiPager searchPoiPager) {
		PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel");
		List<SearchPoiPager> searchPoiPagers = poiSearchModel.getSearchPoiPagerList();
		if (searchPoiPagers.size() != 1) {
			handleEmptyResult(searchPoiPager);
		} else {
			List<SearchPoi> poiList = searchPoiPagers.get(0).getPoiList();
			if (poiList == null || poiList.size() == 0) {
				handleEmptyResult(searchPoiPager);
			} else {
				SearchNameHistroyModel.getInstance().addSearchName(searchPoiPager.getSearchKey());
				// mShowBundle is reused when present, so keys the caller put in it travel on to
				// the result screen along with the keys added here.
				Bundle bundle = mShowBundle == null ? new Bundle() : mShowBundle;
				bundle.putString("search_key", searchPoiPager.getSearchKey());
				bundle.putInt("search_mode", searchMode);
				bundle.putInt("search_type", 17);
				// Keyword results carry the current district's id, unlike the category and nearby
				// handlers.
				bundle.putInt("district_id", district.mId);
				if (voiceMode) {
					// Voice entries send a different incoming_type and forward the voice command
					// types, with -1 when the caller did not supply them.
					bundle.putInt("incoming_type", 35);
					bundle.putInt("Key_Bundle_VC_Top_Type", mShowBundle.getInt("Key_Bundle_VC_Top_Type", -1));
					bundle.putInt("Key_Bundle_VC_Sub_Type", mShowBundle.getInt("Key_Bundle_VC_Sub_Type", -1));
				}
				if (mActivity != null && !mActivity.isFinishing()) {
					if (null != mNaviFragmentManager) {
						mNaviFragmentManager.showFragment(35, bundle);
					}
				}
			}
		}
	}

	
	/**
	 * Same checks as handleSearchResult, but tags search_type 18, sends districtId, and adds
	 * poi_center_mode when the search used a POI center.
	 */
	private void handleCatalogResult(SearchPoiPager searchPoiPager) {
		PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel");
		List<SearchPoiPager> searchPoiPagers = poiSearchModel.getSearchPoiPagerList();
		if (searchPoiPagers.size() != 1) {
			handleEmptyResult(searchPoiPager);
		} else {
			List<SearchPoi> poiList = searchPoiPagers.get(0).getPoiList();
			if (poiList == null || poiList.size() == 0) {
				handleEmptyResult(searchPoiPager);
			} else {
				SearchNameHistroyModel.getInstance().addSearchName(searchPoiPager.getSearchKey());
				Bundle bundle = mShowBundle == null ? new Bundle() : mShowBundle;
				bundle.putString("search_key", searchPoiPager.getSearchKey());
				bundle.putInt("district_id", districtId);
				bundle.putInt("search_mode", searchMode);
				bundle.putInt("search_type", 18);
				if (poiCenterMode) {
					bundle.putBoolean("poi_center_mode", true);
				}
				if (voiceMode) {
					bundle.putInt("incoming_type", 35);
					bundle.putInt("Key_Bundle_VC_Top_Type",
							mShowBundle.getInt("Key_Bundle_VC_Top_Type", -1));
					bundle.putInt("Key_Bundle_VC_Sub_Type",
							mShowBundle.getInt("Key_Bundle_VC_Sub_Type", -1));
				}
				if (mActivity != null && !mActivity.isFinishing()) {
					if (null != mNaviFragmentManager)
						mNaviFragmentManager.showFragment(35, bundle);
				}
			}
		}
	}

	
	/**
	 * Same one-pager and non-empty checks as the other result handlers; success opens the result
	 * screen with incoming_type 33 and search_type 19.
	 */
	private void handleSpaceResult(SearchPoiPager searchPoiPager) {
		PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel");
		List<SearchPoiPager> searchPoiPagers = poiSearchModel.getSearchPoiPagerList();
		if (searchPoiPagers.size() != 1) {
			handleEmptyResult(searchPoiPager);
		} else {
			List<SearchPoi> poiList = searchPoiPagers.get(0).getPoiList();
			if (poiList == null || poiList.size() == 0) {
				handleEmptyResult(searchPoiPager);
			} else {
				SearchNameHistroyModel.getInstance().addSearchName(searchPoiPager.getSearchKey());
				Bundle bundle = mShowBundle == null ? new Bundle() : mShowBundle;
				if (poiCenterMode) {
					bundle.putBoolean("poi_center_mode", true);
				}
				// Uses the searchKey field, set by the right button and the catalog listener,
				// rather than the pager's own key.
				bundle.putString("search_key", searchKey);
				bundle.putInt("search_mode", searchMode);
				bundle.putInt("incoming_type", 33);
				bundle.putInt("search_type", 19);
				// A new DistrictInfo supplies its default id instead of the searched district's.
				bundle.putInt("district_id", new DistrictInfo().mId);
				if (mActivity != null && !mActivity.isFinishing()) {
					if (null != mNaviFragmentManager)
						mNaviFragmentManager.showFragment(35, bundle);
				}
			}
		}
	}

	
	/**
	 * Retries only when the failed search was online in an area with offline data: it switches to
	 * mode 0 and resends the same pager. Otherwise it reports failure to voice and as a toast.
	 */
	private void retrySearch(SearchPoiPager searchPoiPager) {
		if (offlineMode && searchMode == 1) {
			searchMode = 0;
			if (searchPoiPager != null) {
				searchPoiPager.setNetMode(searchMode);
				BNPoiSearcher.getInstance().asynSearchWithPager(searchPoiPager, searchHandler);
				mActivity.showLoadingDialog(cancelListener);
			}
		} else {
			if (voiceMode)
				BNVoiceCommandController
						.getInstance()
						.commonVoiceCommandResponse(
								BNVoiceCommandController.getInstance()
										.getLastestVCTopType(),
								2);
			TipTool.onCreateToastDialog(mContext, R.string.search_result_toast_failed);
		}
	}

	
	protected void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the search box's window token, so it works wherever focus sits in this window.
		imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
	}

	
	protected void showKeyboard() {
		if (isNormalMode) {
			InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput flips the keyboard state, so if the keyboard is already up this call
			// hides it.
			imm.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	
	/**
	 * Builds a new adapter on each call and refills suggestionItems in a fixed order: nearby row,
	 * then history, then suggestions. This order is what lets position 0 mean the nearby row.
	 */
	private void updateListView(boolean dayStyle) {
		LogUtil.e("PoiSearch", "updateListView()");
		int nearIconId;
		int historyIconId;
		int searchIconId;
		int mainColor;
		int secondColor;
		if (isNormalMode) {
			// Icons follow ResourceUtils.isDayStyle(); car mode uses a single icon set.
			if (ResourceUtils.isDayStyle()) {
				nearIconId = R.drawable.bnav_search_ic_nearby;
			} else {
				nearIconId = R.drawable.bnav_search_ic_nearby_night;
			}
			if (ResourceUtils.isDayStyle()) {
				historyIconId = R.drawable.bnav_search_ic_history;
			} else {
				historyIconId = R.drawable.bnav_search_ic_history_night;
			}
			if (ResourceUtils.isDayStyle()) {
				searchIconId = R.drawable.bnav_search_ic_search;
			} else {
				searchIconId = R.drawable.bnav_search_ic_search_night;
			}
			mainColor = ResourceUtils
					.getColor(R.color.common_list_main_text_color);
			secondColor = ResourceUtils
					.getColor(R.color.common_list_second_text_color);
			adapter = new SearchSuggestionAdapter(mContext, suggestionItems,
					R.layout.name_search_list_item, new String[] { "icon",
							"text", "address" }, new int[] {
							R.id.iv_name_search_list,
							R.id.tv_name_search_list,
							R.id.tv_addr_search_list }, searchEditText,
					showNearItem, isNormalMode);
		} else {
			nearIconId = R.drawable.carmode_search_ic_place_small;
			historyIconId = R.drawable.carmode_search_ic_history_small;
			searchIconId = R.drawable.carmode_search_ic_search_small;
			mainColor = ResourceUtils
					.getColor(R.color.carmode_common_main_text);
			secondColor = ResourceUtils
					.getColor(R.color.carmode_common_second_text);
			adapter = new SearchSuggestionAdapter(mContext, suggestionItems,
					R.layout.carmode_name_search_list_item, new String[] {
							"icon", "text", "address" }, new int[] {
							R.id.iv_name_search_list,
							R.id.tv_name_search_list,
							R.id.tv_addr_search_list }, searchEditText,
					showNearItem, isNormalMode);
		}
		adapter.setViewBinder(viewBinder);
		listView.setAdapter(adapter);
		// Cleared after the new adapter is attached; the adapter reads this same list, and
		// notifyDataSetChanged at the end shows the refilled rows.
		suggestionItems.clear();
		ForegroundColorSpan importantColor = new ForegroundColorSpan(mainColor);
		ForegroundColorSpan trivialColor = new ForegroundColorSpan(secondColor);

		/**
		 * show nearby search item
		 */
		if (showNearItem) {
			HashMap<String, Object> nearByMap = new HashMap<String, Object>();
			String nearPrefix = ResourceUtils.getString(R.string.search_space_nearby);
			SpannableStringBuilder style = new SpannableStringBuilder(
					ResourceUtils.getString(R.string.search_space_nearby) + searchText);
			// With a prefix of length p and text "ab", 0..p gets the secondary color and p..p+2
			// the main color.
			style.setSpan(trivialColor, 0, nearPrefix.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(importantColor, nearPrefix.length(), 
					nearPrefix.length() + searchText.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			nearByMap.put("icon", ResourceUtils.getDrawable(nearIconId));
			nearByMap.put("text", style);
			nearByMap.put("address", "");
			nearByMap.put("sug_type", 0);
			suggestionItems.add(nearByMap);
		}

		/**
		 * show search name history
		 */
		for (SearchNameDBObject historyObj : SearchNameHistroyModel.getInstance().mSearchNameDBObjects) {
			SpannableStringBuilder style = null;
			String hisName = historyObj.getName();
			// With an empty box every history name is listed plain; with text, only names
			// containing it are listed, highlighted at the first match. For name "xabx" and text
			// "ab", indexOf is 1, so 1..3 is highlighted.
			if (!StringUtils.isEmpty(searchText)) {
				if (hisName.contains(searchText)) {
					style = new SpannableStringBuilder(hisName);
					int startIndex = hisName.indexOf(searchText);
					style.setSpan(trivialColor, 0, hisName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					style.setSpan(importantColor, startIndex, searchText.length() + startIndex, 
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					continue;
				}
			}
			HashMap<String, Object> historyMap = new HashMap<String, Object>();
			historyMap.put("icon", ResourceUtils.getDrawable(historyIconId));
			if (style != null) {
				historyMap.put("text", style);
			} else {
				historyMap.put("text", hisName);
			}
			historyMap.put("address", "");
			historyMap.put("sug_type", 1);
			suggestionItems.add(historyMap);
		}
		// The footer is hidden while typing, and otherwise shown only when history exists.
		if (!historyEnabled)
			footerView.setVisibility(View.GONE);
		else if (SearchNameHistroyModel.getInstance().mSearchNameDBObjects.size() > 0) {
			footerView.setVisibility(View.VISIBLE);
			clearHistoryText.setText(R.string.search_clear_history_all);
		} else {
			footerView.setVisibility(View.GONE);
			clearHistoryText.setText(R.string.search_clear_history_empty);
		}
		// Suggestion rows appear only after a successful reply; before that the list holds only
		// the nearby and history rows.
		if (searchEnabled && sugReady) {
			PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel");
			if (poiSearchModel != null) {
				LogUtil.e("PoiSearch", "poiSearchModel.getSugList()");
				sugList = poiSearchModel.getSugList();
			}
			LogUtil.e("PoiSearch", "SugListSize:" + sugList.size());
			// The rows are built from a copy of the model's list.
			List<SearchSugData> subDataList = new ArrayList<SearchSugData>(sugList.size());
			subDataList.addAll(sugList);
			for (int i = 0; i < subDataList.size(); i++) {
				
				SearchSugData data = subDataList.get(i);
				if (data != null) {
					SpannableStringBuilder style = null;
					String address = data.getAddress();
					String sub = data.getName();
					// Entries with no name are skipped, and so is every entry while the box is
					// empty.
					if (TextUtils.isEmpty(sub) || TextUtils.isEmpty(searchText))
						continue;
					// The first name shorter than the text ends the loop, dropping it and every
					// later entry: with text "abc", the name "ab" stops it.
					if (sub.length() < searchText.length())
						break;
					style = new SpannableStringBuilder(sub);
					int startIndex = sub.indexOf(searchText);
					// Only names that contain the text become rows; the address may be empty, and
					// the item click listener then uses the name alone.
					if (startIndex >= 0) {
						style.setSpan(trivialColor, 0, sub.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						style.setSpan(
								importantColor, 
								startIndex,
								searchText.length() + startIndex, 
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						Map<String, Object> sugItem = new HashMap<String, Object>();
						sugItem.put("icon", ResourceUtils.getDrawable(searchIconId));
						sugItem.put("text", style);
						sugItem.put("sug_type", 2);
						sugItem.put("address", address);
						suggestionItems.add(sugItem);
					}
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	
	/**
	 * Clears the model's pager list so the size check in the result handlers sees only the pager
	 * of the next search: on resume and as each new search starts.
	 */
	private void clearPagerList() {
		PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel");
		List<SearchPoiPager> searchPoiPagers = poiSearchModel.getSearchPoiPagerList();
		searchPoiPagers.clear();
	}

	
	private void searchByText(final String key) {
		// The mode starts from offline coverage of the district; resolveNetMode then applies the
		// preference and connectivity and sets offlineMode.
		searchMode = OfflineDataHelper.getInstance(mContext).getNetModeForDistrict(district);
		int netModePref = BNSettingManager.getPrefSearchMode();
		searchMode = resolveNetMode(searchMode);
		// With preference 2, an available mode and no offline data for the area, the user is asked
		// first: confirm searches online, the middle button opens the offline data download,
		// cancel does nothing. Otherwise the search runs at once.
		if (OfflineDataHelper.getInstance(mContext).isNetModeAvailable(searchMode) && !offlineMode 
				&& netModePref == 2) {
			showNetworkDialog(mActivity, R.string.search_network_tip,
					R.string.routeplan_confirm, new OnClickListener() {
						@Override
						public void onClick(View v) {
							doSearch(key);
							// Confirming also records that the first online search has taken
							// place.
							PreferenceHelper.getInstance(mContext)
									.putBoolean("first_online_search", false);
							dismissNetworkDialog();
						}
					}, new OnClickListener() {
						@Override
						public void onClick(View v) {
							// 离线数据下载
							mNaviFragmentManager.showFragment(97, null);
							dismissNetworkDialog();
						}
					}, new OnClickListener() {
						@Override
						public void onClick(View v) {
							dismissNetworkDialog();
						}
					});
		} else {
			doSearch(key);
		}
	}

	
	private void doSearch(String key) {
		// Nothing is sent if the network check for this mode fails; a voice entry is then told the
		// command failed, and no toast is shown here.
		if (OfflineDataHelper.getInstance(mContext).checkNetworkAvailable(searchMode)) {
			if (searchMode == 1) {
				LogUtil.e("PoiSearch", "@移动统计 @我要去-在线POI检索总次数");
			}
			SearchPoiPager searchPoiPager = new SearchPoiPager(key, district, 10, searchMode);
			// Cleared just before sending so the reply's handler finds only this search's pager.
			clearPagerList();
			// The loading dialog appears only when the searcher accepted the request; cancelling
			// it cancels the query.
			if (BNPoiSearcher.getInstance().asynSearchWithPager(searchPoiPager, searchHandler)) {
				mActivity.showLoadingDialog(cancelListener);
			}
		} else if (voiceMode) {
			BNVoiceCommandController
					.getInstance()
					.commonVoiceCommandResponse(
							BNVoiceCommandController.getInstance()
									.getLastestVCTopType(),
							2);
		}
	}

	
	
	/**
	 * Radius from an external intent; 0 means the default 5000 is used.
	 */
	private int intentRadius = 0;
	private GeoPoint intentPoint;
	/**
	 * Set by the external category entry and cleared by searchByCatalogId after one search, so
	 * later category taps use the normal center.
	 */
	private boolean intentMode = false;

	private void searchAroundCenter(final String key) {
		// The last valid location is the center unless a POI center replaces it below.
		location = BNGeoLocateManager.getInstance().getLastValidLocation();
		// A search needs either a valid device location or POI-center mode; otherwise the error
		// toast below is shown.
		if (BNGeoLocateManager.getInstance().isLocationValid() || poiCenterMode) {
			if (poiCenterMode && spacePoi != null) {
				location = spacePoi.mViewPoint;
			}
			// Mode depends on offline coverage at the chosen center point, not on the district.
			searchMode = OfflineDataHelper.getInstance(mContext).getNetModeForPoint(location);
			int netModePref = BNSettingManager.getPrefSearchMode();
			searchMode = resolveNetMode(searchMode);
			// Same online prompt as searchByText, but confirming runs a nearby search.
			if (OfflineDataHelper.getInstance(mContext).isNetModeAvailable(searchMode) && !offlineMode 
					&& netModePref == 2) {
				showNetworkDialog(mActivity, R.string.search_network_tip,
						R.string.routeplan_confirm, new OnClickListener() {
							@Override
							public void onClick(View v) {
								searchNearby(key);
								PreferenceHelper.getInstance(mContext)
										.putBoolean("first_online_search", false);
								dismissNetworkDialog();
							}
						}, new OnClickListener() {
							@Override
							public void onClick(View v) {
								mNaviFragmentManager.showFragment(97, null);
								dismissNetworkDialog();
							}
						}, new OnClickListener() {
							@Override
							public void onClick(View v) {
								dismissNetworkDialog();
							}
						});
			} else {
				searchNearby(key);
			}
		} else {
			if (voiceMode)
				BNVoiceCommandController
						.getInstance()
						.commonVoiceCommandResponse(
								BNVoiceCommandController.getInstance()
										.getLastestVCTopType(),
								2);
			TipTool.onCreateToastDialog(mContext, R.string.space_search_center_error);
		}
	}

	
	private void searchNearby(String key) {
		// Searches a circle of radius 5000 around location, which the caller has already set.
		SearchCircle circle = new SearchCircle(location, 5000);
		// District of the center point, falling back to the current district when none is found.
		DistrictInfo districtInfo = BNPoiSearcher.getInstance().getDistrictByPoint(location,
				0);
		if (districtInfo == null)
			districtInfo = GeoLocateModel.getInstance().getCurrentDistrict();
		if (OfflineDataHelper.getInstance(mContext).checkNetworkAvailable(searchMode)) {
			if (searchMode == 1) {
				LogUtil.e("PoiSearch", "@移动统计 @ @我要去-在线POI检索总次数");
			}
			SearchPoiPager searchPoiPager = new SearchPoiPager(key, districtInfo, circle,
					10, searchMode);
			clearPagerList();
			// Unlike doSearch, the loading dialog is shown without checking whether the request
			// was accepted.
			BNPoiSearcher.getInstance().asynSearchWithPager(searchPoiPager, searchHandler);
			mActivity.showLoadingDialog(cancelListener);
		} else if (voiceMode) {
			BNVoiceCommandController
					.getInstance()
					.commonVoiceCommandResponse(
							BNVoiceCommandController.getInstance()
									.getLastestVCTopType(),
							2);
		}
	}
	
	private void searchByCatalog(final int id) {
		// Center order: a valid intent point, else the last valid location; a POI center, when
		// present, overrides both below.
		if (intentMode && intentPoint != null && intentPoint.isValid()) {
			location = intentPoint;
		} else {
			location = BNGeoLocateManager.getInstance().getLastValidLocation();
		}
		// The search proceeds if any one of these centers is usable.
		if (BNGeoLocateManager.getInstance().isLocationValid() || poiCenterMode
				|| (intentMode && intentPoint != null && intentPoint.isValid())) {
			if (poiCenterMode && spacePoi != null) {
				location = spacePoi.mViewPoint;
			}
			// Offline coverage at the chosen center sets the starting mode, which resolveNetMode
			// then adjusts.
			searchMode = OfflineDataHelper.getInstance(mContext).getNetModeForPoint(location);
			
			int netModePref = BNSettingManager.getPrefSearchMode();
			searchMode = resolveNetMode(searchMode);
			
			// Same online prompt as the other search starters; confirming runs the category
			// search.
			if (OfflineDataHelper.getInstance(mContext).isNetModeAvailable(searchMode) && !offlineMode 
					&& netModePref == 2) {
				showNetworkDialog(mActivity, R.string.search_network_tip,
						R.string.routeplan_confirm, new OnClickListener() {
							@Override
							public void onClick(View v) {
								searchByCatalogId(id);
								PreferenceHelper.getInstance(mContext)
										.putBoolean("first_online_search", false);
								dismissNetworkDialog();
							}
						}, new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (mActivity != null && !mActivity.isFinishing()) {
									if (null != mNaviFragmentManager) {
										mNaviFragmentManager.showFragment(97, null);
									}
								}
								dismissNetworkDialog();
							}
						}, new OnClickListener() {
							@Override
							public void onClick(View v) {
								dismissNetworkDialog();
							}
						});
			} else {
				searchByCatalogId(id);
			}
		} else {
			if (voiceMode)
				BNVoiceCommandController
						.getInstance()
						.commonVoiceCommandResponse(
								BNVoiceCommandController.getInstance()
										.getLastestVCTopType(),
								2);
			TipTool.onCreateToastDialog(mContext, R.string.space_search_center_error);
		}
	}

	
	private void searchByCatalogId(final int id) {
		SearchCircle cricle = new SearchCircle(location, 5000);
		// intentMode applies to one search only: it is cleared here, and the circle uses
		// intentRadius, or 5000 when the intent gave none.
		if (intentMode) {
			intentMode = false;
			cricle = new SearchCircle(location, intentRadius != 0 ? intentRadius
							: 5000);
		}
		// District of the center point, falling back to the current district when none is found.
		DistrictInfo districtInfo = BNPoiSearcher.getInstance().getDistrictByPoint(location,
				0);
		if (districtInfo == null)
			districtInfo = GeoLocateModel.getInstance().getCurrentDistrict();
		if (OfflineDataHelper.getInstance(mContext).checkNetworkAvailable(searchMode)) {
			// The pager is built from the category id, not from a key, so the reply comes back
			// with search type 3.
			SearchPoiPager searchPoiPager = new SearchPoiPager(id, districtInfo, cricle,
					10, searchMode);
			clearPagerList();
			BNPoiSearcher.getInstance().asynSearchWithPager(searchPoiPager, searchHandler);
			mActivity.showLoadingDialog(cancelListener);
		} else if (voiceMode) {
			BNVoiceCommandController
					.getInstance()
					.commonVoiceCommandResponse(
							BNVoiceCommandController.getInstance()
									.getLastestVCTopType(),
							2);
		}
	}

	
	// 网络模式：0 为离线，1 为在线
	private int resolveNetMode(int netMode) {
		// offlineMode records whether the input was 0, meaning local data covers the area.
		// Preference 2 keeps the input mode, and any other preference goes online unless there is
		// no network and offline data exists. For example, input 0, preference 1 and network up
		// give offlineMode true, a return of 1 and a timeout of 5000.
		int netModePref = BNSettingManager.getPrefSearchMode();
		if (netMode == 0) {
			offlineMode = true;
		} else {
			offlineMode = false;
		}
		if (netModePref == 2) {
			netMode = offlineMode ? 0
					: 1;
		} else {
			if (!NetworkUtils.isNetworkAvailable(mContext) && offlineMode)
				netMode = 0;
			else
				netMode = 1;
		}
		if (!offlineMode && netMode == 1) {
			netTimeout = 30000;
		} else {
			netTimeout = 5000;
		}
		return netMode;
	}

	
	/**
	 * Picks the fallback by mode. An empty offline search asks whether to retry online. An empty
	 * online search in an area with offline data retries offline once, clearing offlineMode so a
	 * second failure only shows a toast. Every other case reports failure. Returns false only for
	 * the online branch.
	 */
	private boolean handleEmptyResult(final SearchPoiPager searchPoiPager) {
		boolean flag = true;
		if (searchMode == 0 && offlineMode) { 
			showConfirmDialog(R.string.search_result_empty_offline, new ButtonClickListener() {
				@Override
				public void onClick() {
					dismissConfirmDialog();
					// Confirming switches to online and resends the same pager, but only if the
					// network check passes.
					searchMode = 1;
					if (OfflineDataHelper.getInstance(mContext).checkNetworkAvailable(searchMode)) {
						searchPoiPager.setNetMode(searchMode);
						BNPoiSearcher.getInstance().asynSearchWithPager(searchPoiPager, searchHandler);
						mActivity.showLoadingDialog(cancelListener);
					}
				}
			}, new ButtonClickListener() {
				@Override
				public void onClick() {
					dismissConfirmDialog();
				}
			});
		} else if (searchMode == 1) { 
			if (offlineMode) {
				offlineMode = false;
				searchMode = 0;
				searchPoiPager.setNetMode(searchMode);
				BNPoiSearcher.getInstance().asynSearchWithPager(searchPoiPager, searchHandler);
			} else {
				if (voiceMode) {
					BNVoiceCommandController
							.getInstance()
							.commonVoiceCommandResponse(
									BNVoiceCommandController.getInstance()
											.getLastestVCTopType(),
									2);
				}
				if (NetworkUtils.isNetworkAvailable(mContext)) {
					TipTool.onCreateToastDialog(mContext, R.string.search_result_toast_failed);
				} else {
					// 网络故障
					TipTool.onCreateToastDialog(mContext, R.string.space_search_network_unavailable);
				}
			}
			flag = false;
		} else {
			if (voiceMode)
				BNVoiceCommandController
						.getInstance()
						.commonVoiceCommandResponse(
								BNVoiceCommandController.getInstance()
										.getLastestVCTopType(),
								2);
			TipTool.onCreateToastDialog(mContext, R.string.search_result_toast_failed);
		}
		return flag;
	}
	
	public static void showNetworkDialog(Activity activity, int textId,
			int confirmId, OnClickListener rightListener,
			OnClickListener middleListener, OnClickListener leftListener) {
		// Clearing first means the null check below always passes, so the new dialog always
		// carries this call's three listeners.
		dismissNetworkDialog();
		if (networkingDialog == null) {
			networkingDialog = new BNNetworkingDialog(activity);
			// Right is the confirm-online action, middle the download action and left the cancel
			// action, as the search starters pass them.
			networkingDialog.setConfirmNetworkingListener(rightListener);
			networkingDialog.setDownloadListener(middleListener);
			networkingDialog.setCancleListener(leftListener);
		}
		networkingDialog.show();
	}

	
	public void showConfirmDialog(int contentStr, ButtonClickListener listenerX, ButtonClickListener listenerY) {
		// Clears any earlier confirm dialog, so the one built below always uses this call's
		// message and listeners.
		dismissConfirmDialog();
		if (confirmDialog == null) {
			// listenerX drives the second (confirm) button and listenerY the first (cancel)
			// button.
			confirmDialog = new MessageDialog(mActivity)
					.setMessage(contentStr)
					.updateSecondBtn(R.string.alert_confirm)
					.updateSecondBtnListener(listenerX)
					.updateFirstBtn(R.string.alert_cancel)
					.updateFirstBtnListener(listenerY);
		}
		confirmDialog.show();
	}

	
	public static boolean dismissNetworkDialog() {
		// Sets the field to null even when the dialog was not showing, so the next show always
		// builds a new one.
		if (networkingDialog != null && networkingDialog.isShowing())
			networkingDialog.dismiss();
		networkingDialog = null;
		return true;
	}

	
	public boolean dismissConfirmDialog() {
		// Sets the field to null after dismissing, so the next show or long press builds a fresh
		// dialog.
		if (confirmDialog != null && confirmDialog.isShowing())
			confirmDialog.dismiss();
		confirmDialog = null;
		return true;
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	
	/**
	 * Used by every loading dialog this screen shows; cancelling it stops the pending query.
	 */
	private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			BNPoiSearcher.getInstance().cancelQuery();
		}
	};

	
	
	private void sendCatalogStatistic(int catalogId) {
		// Sends one event per known decoded category id; any other id sends nothing.
		switch (catalogId) {
		case 24576:
			StatisticManager.onEvent(mContext, "410046",
					"410046");
			break;
		case 16448:
			StatisticManager.onEvent(mContext, "410047",
					"410047");
			break;
		case 4096:
			StatisticManager.onEvent(mContext, "410048",
					"410048");
			break;
		case 2048:
			StatisticManager.onEvent(mContext, "410049",
					"410049");
			break;
		case 31552:
			StatisticManager.onEvent(mContext, "410045",
					"410045");
			break;
		}
	}
}
