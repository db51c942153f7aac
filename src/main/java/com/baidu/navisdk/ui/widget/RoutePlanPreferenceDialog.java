/*
 * A preference panel for route calculation that keeps the chosen options as a bit mask in
 * mCalcPreference and lets the user toggle them, enter a car number and pick a car type. initData
 * builds the option ids and names from a Bundle, or from BNRoutePlaner when none is given,
 * intersects the last used mask with the offered ids and loads stored car data; the views are then
 * built, sized for the orientation, wired and styled. In car mode or landscape every offered id,
 * 32 and 64 included, is a group in an ExpandableListView with an inline child row for those two;
 * in portrait those two ids move to dedicated rows instead. Closing through the finish or right
 * title button runs reCalcRouteByPreference, which normalises and validates the mask and car
 * number, writes them to BNRoutePlaner and tells the OnPrefListener whether a recalculation is
 * needed.
 */
package com.baidu.navisdk.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.statistics.BNStatisticsManager;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.common.StringUtils;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Owns the mutable preference state and all its views; mCarNoEt, mCarDispTv and mCarDispOpenIv
 * first point at the portrait views and are repointed whenever the adapter builds a child row, so
 * methods always write to whichever was built last.
 */
public class RoutePlanPreferenceDialog extends LinearLayout {

	private OnPrefListener mOnPrefListener = null;
	private Context mContext = null;
	private View mContent;
	private BNCommonTitleBar mTitleBar;
	private ExpandableListView mListView;
	/**
	 * Car mode or landscape orientation selects the list-based layout driven by mIdArr; otherwise
	 * the portrait layout driven by mIdList is used.
	 */
	private boolean mIsCarMode = false;
	private boolean mIsForRouteDetail = false;
	private int mOrientation;

	/**
	 * Every offered option id in bundle order, 32 and 64 included; the group source in car mode
	 * and landscape.
	 */
	private int[] mIdArr;
	/**
	 * The same ids without 32 and 64, used as groups in portrait, where those two options have
	 * their own rows.
	 */
	private List<Integer> mIdList;
	/**
	 * Option names from the bundle; getGroup indexes this array directly by group position.
	 */
	private String[] mNameArr;
	/**
	 * Bit mask of selected options, where each option id is one bit (32 for the car-number row, 64
	 * for the mLLOilBill row); after initData it changes only through setPreference and
	 * clearPreference.
	 */
	private int mCalcPreference;
	/**
	 * Set when the offered ids contain 32 or 64; they decide whether the portrait car-number and
	 * oil rows are shown.
	 */
	private boolean mHasCarNo = false, mHasOilRef = false;
	
	private RelativeLayout mRLPortraitParent , mRLPreferListParent , mRLCarTypeParent , mRLFootBtnParent , mRLCarNo , mRLOilBill , mRLPreportraitId;
	private LinearLayout mLLOilBill , mLLCarNo , mLLEditCarnoParent;
	private CheckBox mCKCarNo , mCKOilBill;
	private TextView mTVOil ,mTVCarNo ,mCarDispTv;
	private ImageView mCarDispOpenIv;
	private EditText mCarNoEt;
	private View divide1 , divide2;

	private Button mFinishBtn;
	private RoutePlanModel mRoutePlanModel = null;
	private String mCarNoStr;
	private String mCarInfo , mCarSetUrl;
	/**
	 * The stored "calc_pref_caroilenum" value captured by initCalcPrefCarInfo, compared in
	 * reCalcRouteByPreference to detect a change made while the panel was open.
	 */
	private int mPrefOilEnumBeforechange;
    /**
     * Set by setCalcPrefCarInfo when incoming car info differs from the stored text; lets setCarNo
     * overwrite a non-empty number field once, after which it is reset.
     */
    private boolean mCarChangeFlag = false;

    /**
     * Table of single characters that checkCarNoValidate tests the car number against, for its
     * first character and for a count.
     */
    private String zoneStr = "\u4eac\u6d25\u6caa\u6e1d\u5180\u8c6b\u4e91\u8fbd\u9ed1\u6e58\u7696\u9c81\u82cf\u6d59\u8d63\u9102\u664b\u7518\u9655\u5409\u95fd\u8d35\u7ca4\u5ddd\u9752\u743c\u65b0\u6842\u8499\u85cf\u5b81";
	/**
	 * Callbacks to the host for closing with or without a recalculation, opening a car settings
	 * page by URL, and requesting car-number or car-type data.
	 */
	public interface OnPrefListener {
		void onCloseClick(boolean needRecalc);

		void onOpenCarSetWebView(String url);

		void onRequestCarNoInfo();

		void onRequestCarTypeInfo();

	}

	/**
	 * Order matters: initData fills the id lists and flags that initView needs to size the list
	 * and show rows, onUpdateOrientation needs those views, and onUpdateStyle runs last because it
	 * syncs checkboxes with mCalcPreference and writes to mCarNoEt.
	 */
	public RoutePlanPreferenceDialog(final Context context,
			final OnPrefListener listener, final boolean isCarMode,
			final boolean isForRouteDetail, final int orientation,
			final Bundle preferenceBundle) {
		super(context);
		this.mContext = context;
		mOnPrefListener = listener;
		mIsCarMode = isCarMode;
		mIsForRouteDetail = isForRouteDetail;
		mOrientation = orientation;

		initData(preferenceBundle);

		initView(orientation);

		onUpdateOrientation(orientation);

		initListener();

		onUpdateStyle();
	}

	/**
	 * Without a bundle, options are requested from BNRoutePlaner for the last valid location, or
	 * for (0, 0) when there is none, with the stored "NAVI_RP_NET_MODE" value, defaulting to 3.
	 */
	private void initData(final Bundle preferenceBundle) {
		Bundle tmpBundle = preferenceBundle;
		if (tmpBundle == null) {
			GeoPoint pt = BNGeoLocateManager.getInstance().getLastValidLocation();
			if(pt == null){
				pt = new GeoPoint();
				pt.setLatitudeE6(0);
				pt.setLongitudeE6(0);
			}
			Context context = new WeakReference<>(mContext).get();
			int preferDefaultNetMode = PreferenceHelper
					.getInstance(context.getApplicationContext()).getInt("NAVI_RP_NET_MODE", 3);
			tmpBundle = BNRoutePlaner.getInstance().getPreferenceOptions(true,
					preferDefaultNetMode,
					pt.getLongitudeE6(), pt.getLatitudeE6());
		}
		int mLastTimePreference = 0;
		int mEnginePreference = 0;
		mCalcPreference = 0;
		// Route detail starts from the planner's shown preference and also loads RoutePlanModel,
		// which reCalcRouteByPreference needs later; otherwise the planner's calc preference is
		// used.
		if (mIsForRouteDetail) {
			mRoutePlanModel = (RoutePlanModel) NaviDataEngine.getInstance()
					.getModel("RoutePlanModel");
			mLastTimePreference = BNRoutePlaner.getInstance()
					.getShowPreferenceTap();
		} else {
			mLastTimePreference = BNRoutePlaner.getInstance()
					.getCalcPreference();
		}
		// If the planner returns no bundle either, the id arrays stay null, the list is empty and
		// mCalcPreference stays 0.
		if (tmpBundle != null) {
			mIdArr = tmpBundle.getIntArray("preferenceID");
			mNameArr = tmpBundle
					.getStringArray("preFerenceName");

			// Ids 32 and 64 set the flags instead of entering mIdList, but every id, those two
			// included, is ORed into mEnginePreference.
			if (mIdArr != null && mIdArr.length > 0) {
				mIdList = new ArrayList<>();
				for (int i = 0; i < mIdArr.length; i++) {
					if (mIdArr[i] == 32) {
						mHasCarNo = true;
					} else if (mIdArr[i] == 64) {
						mHasOilRef = true;
					} else {
						mIdList.add(mIdArr[i]);
					}
					mEnginePreference |= mIdArr[i];
				}
			}
			// Keeps only previously used bits that are still offered, with 1 as the fallback; e.g.
			// last 0x22 against offered {1, 2, 8, 32} (mask 0x2B) gives 0x22, while last 0x80
			// gives 0 and so becomes 0x01.
			mCalcPreference = mLastTimePreference & mEnginePreference;
			if (mCalcPreference == 0) {
				mCalcPreference = 0x01;
			}
		}
		// Runs after mCalcPreference is final because it requests car data only for the 0x20 and
		// 0x40 bits already selected.
		initCalcPrefCarInfo();
	}
	
	/**
	 * Inflates the layout through JarUtils with BNaviModuleManager's activity, caches every view
	 * that the listeners and style code use, and adds the content to this layout.
	 */
	@SuppressLint("InflateParams")
	private void initView(final int orientation) {
		if (mContext != null) {
			mContent = JarUtils.inflate(BNaviModuleManager.getActivity(), R.layout.view_routeplan_pref_dialog,
					null);
			mRLPortraitParent = (RelativeLayout) mContent.findViewById(R.id.rl_portrait_ui_parent);
			mRLPreferListParent = (RelativeLayout) mContent.findViewById(R.id.rl_preference_list);
			RelativeLayout.LayoutParams mRLPreferListParentParams = (RelativeLayout.LayoutParams)mRLPreferListParent.getLayoutParams();
			// In portrait the list gets a fixed height of 60 dp per mIdList entry, so four entries
			// give 240 dp converted to pixels; otherwise it fills the parent.
			if (!mIsCarMode && mOrientation != Configuration.ORIENTATION_LANDSCAPE) {
				mRLPreferListParentParams.height = ScreenUtil.getInstance().dip2px(60)*(mIdList == null ? 0 : mIdList.size());
				mRLPreferListParent.setLayoutParams(mRLPreferListParentParams);
			}else{
				mRLPreferListParentParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
				mRLPreferListParent.setLayoutParams(mRLPreferListParentParams);
			}
			mRLPreportraitId = (RelativeLayout) mContent.findViewById(R.id.pre_dialog_id);
			mFinishBtn = (Button) mContent.findViewById(R.id.btn_foot_finish);
			mTitleBar = (BNCommonTitleBar) mContent.findViewById(R.id.title_bar);
			mListView = (ExpandableListView) mContent.findViewById(R.id.lv_pref);
			// The adapter and listener fields are instance initializers, so they already exist
			// when the constructor body reaches this call.
			mListView.setAdapter(adapter);

			addView(mContent);
			
			// 竖版
			mLLEditCarnoParent = (LinearLayout) mContent.findViewById(R.id.ll_et_carno_p);
			mLLCarNo = (LinearLayout) mContent.findViewById(R.id.ll_carNo_portrait);
			mLLOilBill = (LinearLayout) mContent.findViewById(R.id.ll_oil_bill);
			mRLFootBtnParent = (RelativeLayout) mContent.findViewById(R.id.rl_foot_finish);
			mRLCarNo = (RelativeLayout) mContent.findViewById(R.id.rl_carNo_portrait);
			mRLOilBill = (RelativeLayout) mContent.findViewById(R.id.rl_oil_bill);
			mRLCarTypeParent = (RelativeLayout) mContent.findViewById(R.id.rl_tv_cartype_p);
			mCKCarNo = (CheckBox) mContent.findViewById(R.id.cb_carNo_portrait);
			mCKOilBill = (CheckBox) mContent.findViewById(R.id.cb_oil_portrait);

			mTVOil = (TextView) mContent.findViewById(R.id.tv_oil_portrait);
			mCarDispOpenIv = (ImageView) mContent.findViewById(R.id.iv_open_portrait);

			mTVCarNo = (TextView) mContent.findViewById(R.id.tv_carNo_portrait);
			mCarDispTv = (TextView) mContent.findViewById(R.id.tv_cartype_portrait);
			mCarNoEt = (EditText) mContent.findViewById(R.id.et_carno_portrait);
			divide1 = mContent.findViewById(R.id.pref_divider1);
			divide2 = mContent.findViewById(R.id.pref_divider2);

			mTitleBar.setMiddleText("\u7b97\u8def\u504f\u597d");
			mTitleBar.setRightText("\u5b8c\u6210");

			mCarDispOpenIv.setImageDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_poi_detail_ic_down_normal));
			
			// Each portrait-only row appears only when its id was offered.
			if (mHasCarNo) {
				mLLCarNo.setVisibility(VISIBLE);
			} else {
				mLLCarNo.setVisibility(GONE);
			}
			if (mHasOilRef) {
				mLLOilBill.setVisibility(VISIBLE);
			} else {
				mLLOilBill.setVisibility(GONE);
			}
		}
	}

	/**
	 * Acts only while bit 0x20 is selected: an empty field always takes the new number, a
	 * non-empty one only when mCarChangeFlag is set, which is then cleared so later calls keep the
	 * user's text. mCarNoStr follows the field in both cases.
	 */
	public void setCarNo(String carno) {
		if ((mCalcPreference & 0x20) != 0 && mCarNoEt != null) {
			String text = mCarNoEt.getText().toString();
			LogUtil.e("wywy", "text="+text+" carno="+carno+" mCarChangeFlag="+mCarChangeFlag);
			if(StringUtils.isEmpty(text)){
				mCarNoEt.setText(carno);
				mCarNoStr = carno;
				
			}else{
				if(mCarChangeFlag){
					mCarNoEt.setText(carno);
					mCarNoStr = carno;
					mCarChangeFlag = false;
				}
			}
		}
	}

	/**
	 * With bit 0x40 cleared the text is only emptied; otherwise it shows cardisp or nothing, and
	 * both values go to setCalcPrefCarInfo, which persists them.
	 */
	public void setCarDisp(String cardisp, String carSetUrl) {
		if ((mCalcPreference & 0x40) == 0) {
			mCarDispTv.setText("");
		} else if ((mCalcPreference & 0x40) != 0 && mCarDispTv != null
				&& mCarDispOpenIv != null) {
			if(!StringUtils.isEmpty(cardisp)){
				mCarDispTv.setText(cardisp);
			}else{
				mCarDispTv.setText("");
			}
			setCalcPrefCarInfo(cardisp, carSetUrl);
		}
	}

	/**
	 * The finish button and the title's right button both close with the result of
	 * reCalcRouteByPreference, while the left button closes with false and stores nothing.
	 */
	private void initListener() {
		if (mListView != null) {
			mListView.setOnGroupClickListener(mOnGroupClickListener);
		}
		
		if(mFinishBtn != null){
			mFinishBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mOnPrefListener != null) {
						mOnPrefListener
								.onCloseClick(reCalcRouteByPreference());
					}
				}
			});
		}

		// Toggles the car-number checkbox; checking restores mCarNoStr into the field, asks the
		// host for data and selects 32, which also drops bits 2, 4, 8 and 16, while unchecking
		// clears the bit and the field.
		if (mRLCarNo != null){

			mRLCarNo.setOnClickListener(new OnClickListener() {
			
				@Override
				public void onClick(View v) {
					
					mCKCarNo.setChecked(!mCKCarNo.isChecked());
					if (mCKCarNo.isChecked()) {
						mCarNoEt.setText(mCarNoStr);
						mCarNoEt.setEnabled(true);
						mTVCarNo.setTextColor(BNStyleManager
								.getColor(R.color.nsdk_route_detial_preference_focus));
						BNStatisticsManager.getInstance().onEvent(
								BNaviModuleManager.getContext(), "410359", "410359");
						if (mOnPrefListener != null) {
							mOnPrefListener.onRequestCarNoInfo();
						}
						setPreference(32);
						adapter.notifyDataSetChanged();
					} else {
						mTVCarNo.setTextColor(BNStyleManager
								.getColor(R.color.nsdk_route_plan_preference_text));
						clearPreference(32);
						clearCarNo();
					}
				}
			});
		}
		// Same toggle for bit 64; unchecking also resets the planner's oil enum to 0 and stores
		// empty car info, so initCalcPrefCarInfo later loads empty text.
		mRLOilBill.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				mCKOilBill.setChecked(! mCKOilBill.isChecked());

				if (mCKOilBill.isChecked()) {
					mTVOil.setTextColor(BNStyleManager
							.getColor(R.color.nsdk_route_detial_preference_focus));
					BNStatisticsManager.getInstance().onEvent(
							BNaviModuleManager.getContext(), "410357", "410357");
					if (mOnPrefListener != null) {
						mOnPrefListener.onRequestCarTypeInfo();
					}
					setPreference(64);
				} else {
					mCarDispTv.setText("");
					mTVOil.setTextColor(BNStyleManager
							.getColor(R.color.nsdk_route_plan_preference_text));
					clearPreference(64);
					BNRoutePlaner.getInstance().setCalcPrefCarOilEnum(0);
					setCalcPrefCarInfo("", "");
				}
			}
		});
		
		
		mTitleBar.setLeftOnClickedListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnPrefListener != null) {
					mOnPrefListener.onCloseClick(false);
				}

			}
		});

		mTitleBar.setRightOnClickedListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnPrefListener != null) {
					mOnPrefListener.onCloseClick(reCalcRouteByPreference());
				}
			}
		});
		
		// Only car mode in route detail shows the title's left content; every other combination
		// leaves the title bar as inflated.
		if ((mIsCarMode || mOrientation == Configuration.ORIENTATION_LANDSCAPE)) {
			if (mIsCarMode) {
				if (mIsForRouteDetail) {
					mTitleBar.setLeftContenVisible(true);
					
				} 
			}
		}
		
		// Shows the car info loaded by initCalcPrefCarInfo in the portrait car-type text.
		if(!StringUtils.isEmpty(mCarInfo)){
			mCarDispTv.setText(mCarInfo);
		}
		// In portrait this opens the settings page only when the oil checkbox is ticked.
		mRLCarTypeParent.setOnClickListener(mOnOpenWebViewListener);
		
		// Setting a click listener makes this container clickable, so taps on it are taken here
		// and only logged.
		mRLPreportraitId.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogUtil.e("aa", "dfdaf");
				
			}
		});
		// In portrait, touching the number field selects bit 32 and ticks the checkbox on every
		// touch event; returning false lets the EditText still take focus and place the cursor.
		if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
			mCarNoEt.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					mTVCarNo.setTextColor(BNStyleManager
							.getColor(R.color.nsdk_route_detial_preference_focus));
					if (mOnPrefListener != null) {
						mOnPrefListener.onRequestCarNoInfo();
					}
					setPreference(32);
					adapter.notifyDataSetChanged();
					mCKCarNo.setChecked(true);
					return false;
				}
			});
			
		}
	}

	/**
	 * The id is the group's preference bit from getGroupId, and the row's checkbox gives the
	 * current state: a ticked row clears its bit, and for 64 also resets the oil enum and stored
	 * car info; an unticked row sets its bit and, for 32 or 64, logs an event and asks the host
	 * for data. Returning false keeps the list's own expand and collapse.
	 */
	private ExpandableListView.OnGroupClickListener mOnGroupClickListener = new ExpandableListView.OnGroupClickListener() {

		@Override
		public boolean onGroupClick(final ExpandableListView parent,
				final View view, final int groupPosition, final long id) {
			LogUtil.e("RoutePlanPreferenceDialog-wywy ", "onGroupClick start");
			CheckBox cb = (CheckBox) view.findViewById(R.id.cb_preference);
			if (cb.isChecked()) {
				clearPreference((int) id);
				if (id == 32) {
					
				} else if (id == 64){
					BNRoutePlaner.getInstance().setCalcPrefCarOilEnum(0);
					setCalcPrefCarInfo("", "");
				}
				
			} else {
				setPreference((int) id);

				if (id == 32) {
					BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(), "410359", "410359");
					if (mOnPrefListener != null) {
						mOnPrefListener.onRequestCarNoInfo();
					}
				} else if (id == 64){
					BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(), "410357", "410357");
					if (mOnPrefListener != null) {
						mOnPrefListener.onRequestCarTypeInfo();
					}
				}
			}

			LogUtil.e("RoutePlanPreferenceDialog-wywy ", "onGroupClick end");
			return false;
		}
	};

	/**
	 * Car mode and landscape always pass mCarSetUrl to the host; portrait does so only with the
	 * oil checkbox ticked and otherwise shows a toast.
	 */
	private OnClickListener mOnOpenWebViewListener = new OnClickListener() {

		@Override
		public void onClick(final View v) {
			if ((mIsCarMode || mOrientation == Configuration.ORIENTATION_LANDSCAPE)) {
				if (mOnPrefListener != null) {
					LogUtil.e("RoutePlanPreferenceDialog-wywy ",
							"onOpenCarSetWebView start");
					mOnPrefListener.onOpenCarSetWebView(mCarSetUrl);
				}
			} else{
				if(mCKOilBill.isChecked()){
					if (mOnPrefListener != null) {
						LogUtil.e("RoutePlanPreferenceDialog-wywy ",
								"onOpenCarSetWebView start");
						mOnPrefListener.onOpenCarSetWebView(mCarSetUrl);
					}
				}else{
					String msg = "\u8bf7\u5148\u52fe\u9009\u6cb9\u8d39\u53c2\u8003";
					TipTool.onCreateToastDialog(BNaviModuleManager.getContext(), msg);
				}
			}
		}
	};

	/**
	 * Sets one bit and then drops conflicting ones: 2 excludes 4 and 8 and the reverse, 32
	 * excludes 2, 4, 8 and 16 (mask 30), and any of those four excludes 32 and collapses the
	 * car-number group. E.g. 0x21 with id 8 becomes 0x29, then 0x09.
	 */
	private void setPreference(final int id) {
		mCalcPreference |= id;
		if (id == 2) {
			clearPreference(12);
		} else if (id == 8 || id == 4) {
			clearPreference(2);
		}

		if (id == 32) {
			clearPreference(30);
		}

		if ((id & 2) != 0
				|| (id & 8) != 0
				|| (id & 0x10) != 0
				|| (id & 4) != 0) {
			clearPreference(32);
			if(mListView != null && mCarNoPosition >= 0){
				mListView.collapseGroup(mCarNoPosition);
			}
		}

		// When the checkbox itself is visible and 32 is no longer set, it is unticked and the
		// field emptied so the UI matches the mask.
		if (mCKCarNo.getVisibility() == VISIBLE) {
			if ((mCalcPreference & 0x20) == 0) {
				mCKCarNo.setChecked(false);
				clearCarNo();
			}
		}
	}

	/**
	 * Clears every bit set in id, so one call can drop several options, as with 12 or 30.
	 */
	private void clearPreference(final int id) {
		mCalcPreference &= ~id;
	}

	/**
	 * Returns whether the route must be recalculated; the mask and car number are written to
	 * BNRoutePlaner even when it returns false.
	 */
	public boolean reCalcRouteByPreference() {
		boolean needRecalc = false;
		// Bit 1 stays only when no other route option is set: it is removed first and restored
		// when nothing but 0x20 or 0x40 remains, so 0x21 becomes 0x20 and then 0x21 again, while
		// 0x03 ends as 0x02.
		if (mCalcPreference % 2 == 1) { // recommand
			clearPreference(1);
		}

		if (mCalcPreference == 0 || mCalcPreference == 0x20 || mCalcPreference == 0x40 || mCalcPreference == 0x60) {
			setPreference(1);
		}

		// Validation may empty mCarNoStr, and that value is what gets compared and stored.
		checkCarNoValidate();

		// A change is detected only in route detail: the mask, the car number or the stored oil
		// enum differs from the value before. Outside route detail the result is always false.
		if (mIsForRouteDetail) {
			int prefbeforchange = BNRoutePlaner.getInstance()
					.getCalcPreference();
			String prefCarnoBeforechange = BNRoutePlaner.getInstance()
					.getCalcPrefCarNo();
			int prefOilEnum = PreferenceHelper.getInstance(mContext).getInt(
					"calc_pref_caroilenum", 0);
			if (mCalcPreference != prefbeforchange
					|| !prefCarnoBeforechange.equals(mCarNoStr) || prefOilEnum != mPrefOilEnumBeforechange) {
				needRecalc = true;
			}
		}

		BNRoutePlaner.getInstance().setCalcPrference(mCalcPreference);
		BNRoutePlaner.getInstance().setCalcPrefCarNo(mCarNoStr);

		// Only route detail reaches this branch, the one case where initData loaded
		// mRoutePlanModel.
		if (needRecalc) {
			// 设置要计算答案的起终点信息
			BNRoutePlaner.getInstance().setPointsToCalcRoute(
					mRoutePlanModel.getRouteInput());
			needRecalc = true;
		} else {
			needRecalc = false;
		}
		return needRecalc;
	}

	/**
	 * Checks the trimmed field text in sequence; each failed check shows its own toast and empties
	 * mCarNoStr, so one input can raise several toasts. An empty field changes nothing and keeps
	 * the previous mCarNoStr.
	 */
	private void checkCarNoValidate() {
		if (mCarNoEt != null) {
			String check = mCarNoEt.getText().toString();
			if(!StringUtils.isEmpty(check)){
				check = check.trim();
				mCarNoStr = check;
				// Fewer than 7 characters fails, e.g. a 6-character entry.
				if (mCarNoStr.length() < 7){
					String msg = "\u8f66\u724c\u957f\u5ea6\u6709\u95ee\u9898";
					TipTool.onCreateToastDialog(BNaviModuleManager.getContext(), msg);
					mCarNoStr = "";
				}
				if(mCarNoStr.contains("O") || mCarNoStr.contains("I")){
					String msg = "\u8f66\u724c\u4e0d\u80fd\u5305\u542b\u5b57\u6bcdO\u548cI";
					TipTool.onCreateToastDialog(BNaviModuleManager.getContext(), msg);
					mCarNoStr = "";
				}
				
				boolean containZoneStr = false;
				
				// The first character of the trimmed text must appear in zoneStr.
				if(check.length() > 0){
					String start = check.substring(0, 1);
					containZoneStr = zoneStr.contains(start);
				}
				
				if(!containZoneStr){
					String msg = "\u8f66\u724c\u9996\u5b57\u6bcd\u4e0d\u662f\u5730\u533a\u7b80\u79f0";
					TipTool.onCreateToastDialog(BNaviModuleManager.getContext(), msg);
					mCarNoStr = "";
				}
				
				// Counts the split pieces of the text that zoneStr contains and rejects the number
				// when the count is above 2.
				int zoneCnt = 0;
				String[] strArray = check.split("");
				for(String x : strArray){  
					if(zoneStr.contains(x)){
						zoneCnt++;
					}
				}  
				if(zoneCnt > 2){
					String msg = "\u8f66\u724c\u8f93\u5165\u8d85\u8fc7\u4e00\u4e2a\u5730\u533a\u7b80\u79f0";
					TipTool.onCreateToastDialog(BNaviModuleManager.getContext(), msg);
					mCarNoStr = "";
				}
			}
		}
	}

	/**
	 * Caches a group row's views in its tag so recycled rows skip findViewById.
	 */
	static class ItemViewHolder {
		CheckBox cb;
		TextView tv;
		RelativeLayout rl;
		View line;
	}

	static class CarNoViewHolder {
		EditText carnoEt;
	}

	static class CarTypeViewHolder {
		TextView cartypeTv;
	}

	/**
	 * Group position of the car-number child, set when that child is built; -1 means it was never
	 * built, and setPreference then skips collapsing.
	 */
	private int mCarNoPosition = -1;
	/**
	 * One adapter serves both layouts, portrait from mIdList and car mode or landscape from
	 * mIdArr, so each method repeats the mode test and onUpdateOrientation must refresh it after a
	 * change.
	 */
	BaseExpandableListAdapter adapter = new BaseExpandableListAdapter() {
		private static final int CAR_NO_PREF_TYPE = 1;
		private static final int CAR_TYPE_PREF_TYPE = 2;

		// Maps a group to its child layout: id 32 gives the car-number editor, 64 the car-type
		// row, and any other id gives 0, for which getChildView builds nothing.
		public int getChildrenType(int groupPosition) {
			int tmpId = 0;
			if (!mIsCarMode && mOrientation != Configuration.ORIENTATION_LANDSCAPE) {
				if (mIdList == null || mIdList.size() == 0) {
					return 0;
				}
				tmpId = mIdList.get(groupPosition);
			} else {
				if (mIdArr == null || mIdArr.length == 0) {
					return 0;
				}
				tmpId = mIdArr[groupPosition];
			}
			if (tmpId == 32) {
				return CAR_NO_PREF_TYPE;
			} else if (tmpId == 64) {
				return CAR_TYPE_PREF_TYPE;
			}
			return 0;
		}

		@Override
		public int getGroupCount() {
			int size = 0;
			if (!mIsCarMode && mOrientation != Configuration.ORIENTATION_LANDSCAPE) {
				if (mIdList == null) {
					size = 0;
				} else {
					size = mIdList.size();
				}
			} else {
				if (mIdArr == null) {
					size = 0;
				} else {
					size = mIdArr.length;
				}
			}
			return size;
		}

		// Only groups with id 32 or 64 have a child, exactly one each.
		@Override
		public int getChildrenCount(int groupPosition) {
			if (!mIsCarMode && mOrientation != Configuration.ORIENTATION_LANDSCAPE) {
				if ((mIdList != null && mIdList.get(groupPosition) == 32)
						|| (mIdList.get(groupPosition) == 64)) {
					return 1;
				}
				return 0;
			} else {
				if ((mIdArr != null && mIdArr[groupPosition] == 32)
						|| (mIdArr[groupPosition] == 64)) {
					return 1;
				}
				return 0;
			}
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mNameArr != null ? mNameArr[groupPosition] : null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		// The group id is the preference bit itself, which the group click listener sets or
		// clears; hasStableIds reports true since the id follows the option, not the position.
		@Override
		public long getGroupId(int groupPosition) {
			long index = 0;
			if (!mIsCarMode && mOrientation != Configuration.ORIENTATION_LANDSCAPE) {
				if (mIdList != null) {
					index = mIdList.get(groupPosition);
				}
			} else {
				if (mIdArr != null) {
					index = mIdArr[groupPosition];
				}
			}
			return index;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			long index = 0;
			if (!mIsCarMode && mOrientation != Configuration.ORIENTATION_LANDSCAPE) {
				if (mIdList != null) {
					index = mIdList.get(groupPosition);
				}
			} else {
				if (mIdArr != null) {
					index = mIdArr[groupPosition];
				}
			}
			return index;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public int getGroupType(int groupPosition) {
			return 0;
		}

		// Reuses convertView through its ItemViewHolder tag; the checkbox and text colour are
		// recomputed from id & mCalcPreference on each call, so notifyDataSetChanged is how mask
		// changes reach the rows.
		@SuppressLint("InflateParams")
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ItemViewHolder holder;
			if (convertView == null) {
				if (mIsCarMode) {
					convertView = JarUtils.inflate(BNaviModuleManager.getActivity(),
							R.layout.carmode_layout_rd_preference_list_item,
							null);
				} else {
					convertView = JarUtils.inflate(BNaviModuleManager.getActivity(),
							R.layout.nsdk_layout_rd_preference_list_item, null);
				}
				holder = new ItemViewHolder();
				holder.cb = (CheckBox) convertView
						.findViewById(R.id.cb_preference);
				holder.tv = (TextView) convertView
						.findViewById(R.id.tv_preference);
				holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl_prefer_parent);
				holder.line = convertView.findViewById(
						R.id.list_item_divider);
				convertView.setTag(holder);

			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			holder.tv.setText((String) getGroup(groupPosition));
			holder.line.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_common_list_divider));
			if (mIsCarMode) {
				holder.rl.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.carmode_list_bg_selector));
			} else {
				holder.rl.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_rd_preference_item_selector));
			}
			
			int check = (int) getGroupId(groupPosition)
					& mCalcPreference;
			if (check != 0) {
				if (!mIsCarMode) {
					holder.tv.setTextColor(BNStyleManager
							.getColor(R.color.nsdk_route_detial_preference_focus));
				}
				holder.cb.setChecked(true);
			}else {
				if (!mIsCarMode) {
					holder.tv.setTextColor(BNStyleManager
							.getColor(R.color.nsdk_route_plan_preference_text));
				}
				holder.cb.setChecked(false);
			}
			return convertView;
		}

		// Inflates a new child on every call and repoints mCarNoEt, mCarDispTv and mCarDispOpenIv
		// at it, so validation, setCarNo and setCarDisp then act on the list child instead of the
		// portrait views.
		@SuppressLint("InflateParams")
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			int childType = getChildrenType(groupPosition);
			switch (childType) {
			case CAR_NO_PREF_TYPE: {
				convertView = JarUtils.inflate(BNaviModuleManager.getActivity(),
						R.layout.nsdk_layout_rd_preference_list_carno_item,
						null);
				CarNoViewHolder holder = new CarNoViewHolder();
				holder.carnoEt = (EditText) convertView
						.findViewById(R.id.et_carno);
				// Records the position so setPreference can collapse this group when a conflicting
				// option is chosen.
				mCarNoEt = holder.carnoEt;
				mCarNoPosition = groupPosition;
				if (!StringUtils.isEmpty(mCarNoStr)) {
					holder.carnoEt.setText(mCarNoStr);
					holder.carnoEt.setSelection(mCarNoStr.length());
				}

				if (mIsCarMode) {
					convertView.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.carmode_list_bg_selector));
					holder.carnoEt.setTextColor(BNStyleManager.getColor(R.color.nsdk_route_detial_preference_btn));
				} else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
					convertView.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_rd_preference_item_selector));
					holder.carnoEt.setTextColor(BNStyleManager
							.getColor(R.color.nsdk_route_plan_preference_text));
				}
				break;
			}
			case CAR_TYPE_PREF_TYPE: {
				convertView = JarUtils.inflate(BNaviModuleManager.getActivity(),
						R.layout.nsdk_layout_rd_preference_list_cartype_item,
						null);
				CarTypeViewHolder holder = new CarTypeViewHolder();
				holder.cartypeTv = (TextView) convertView
						.findViewById(R.id.tv_cartype);
				mCarDispTv = holder.cartypeTv;
				mCarDispOpenIv = (ImageView) convertView.findViewById(R.id.iv_open);
				if(!StringUtils.isEmpty(mCarInfo)){
					holder.cartypeTv.setText(mCarInfo);
				}
				mCarDispOpenIv.setImageDrawable(BNStyleManager
						.getDrawable(R.drawable.nsdk_poi_detail_ic_down_normal));

				// The car-type child opens the settings page through the same listener as the
				// portrait row.
				convertView.setOnClickListener(mOnOpenWebViewListener);
				if (mIsCarMode) {
					holder.cartypeTv
							.setTextColor(BNStyleManager
									.getColor(R.color.nsdk_route_detial_preference_btn));
					convertView.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.carmode_list_bg_selector));
				} else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
					convertView.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_rd_preference_item_selector));
					holder.cartypeTv.setTextColor(BNStyleManager
							.getColor(R.color.nsdk_route_plan_preference_text));
				}
				break;
			}
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	};
	/**
	 * 有CarNO、用油模式/车况类型信息用于显示
	 * 
	 * @param carinfo
	 */
	public void setCalcPrefCarInfo(String carinfo,String carSetUrl) {
		// The change flag is updated only when carinfo is non-null and a URL is given: text
		// different from the stored "calc_pref_carinfostr" sets it, equal text clears it; clearing
		// with empty strings leaves it untouched.
		if(carinfo != null && !StringUtils.isEmpty(carSetUrl)){
			final Context context = BNaviModuleManager.getContext();
			String oldCarInfo = PreferenceHelper.getInstance(context).getString("calc_pref_carinfostr", "");
			LogUtil.e("wywy", "oldCarInfo=" + oldCarInfo+" carInfo="+carinfo);
			if(oldCarInfo.equals(carinfo)){
				mCarChangeFlag = false;
			}else{
				mCarChangeFlag = true;
			}
		}
		
		// Both fields and both stored keys are overwritten on every call, empty strings included.
		mCarInfo = carinfo;
		mCarSetUrl = carSetUrl;
		
		LogUtil.e("wywy", "mCarSetUrl="+mCarSetUrl);
		final Context context = BNaviModuleManager.getContext();
		PreferenceHelper.getInstance(context).putString(
				"calc_pref_carinfostr", mCarInfo);
		PreferenceHelper.getInstance(context).putString(
				"calc_pref_carseturl",
				mCarSetUrl);
	}

	/**
	 * Loads the car number from the planner and car info and URL from stored preferences,
	 * snapshots the oil enum for reCalcRouteByPreference, and requests data for each car bit
	 * already selected; initData calls it before any view exists.
	 */
	public void initCalcPrefCarInfo(){
		final Context context = BNaviModuleManager.getContext();
		mCarNoStr = BNRoutePlaner.getInstance().getCalcPrefCarNo();
		mCarInfo = PreferenceHelper.getInstance(context).getString("calc_pref_carinfostr", "");
		mCarSetUrl = PreferenceHelper.getInstance(context).getString("calc_pref_carseturl", "");
		
		mPrefOilEnumBeforechange = PreferenceHelper.getInstance(mContext).getInt(
				"calc_pref_caroilenum", 0);
		if (mOnPrefListener != null) {
			if ((mCalcPreference & 0x40) != 0) {
				mOnPrefListener.onRequestCarTypeInfo();
			}
			if ((mCalcPreference & 0x20) != 0) {
				mOnPrefListener.onRequestCarNoInfo();
			}
		}
	}

	/**
	 * Reapplies colours and backgrounds from BNStyleManager and syncs the portrait checkboxes and
	 * fields with mCalcPreference, so every view initView looks up must exist.
	 */
	public void onUpdateStyle() {
		mTitleBar.updateStyle();
		mRLPreportraitId.setBackgroundColor(BNStyleManager.getColor(R.color.nsdk_route_plan_preference_background));
		mTVOil.setTextColor(BNStyleManager.getColor(R.color.nsdk_route_plan_preference_text));
		mTVCarNo.setTextColor(BNStyleManager.getColor(R.color.nsdk_route_plan_preference_text));
		divide1.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_common_list_divider));
		divide2.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_common_list_divider));
		mFinishBtn.setBackgroundColor(BNStyleManager.getColor(R.color.nsdk_route_detial_preference_btn));
		mLLEditCarnoParent.setBackgroundColor(BNStyleManager.getColor(R.color.nsdk_route_plan_preference_foreground));
		mRLCarTypeParent.setBackgroundColor(BNStyleManager.getColor(R.color.nsdk_route_plan_preference_foreground));
		mListView.setDivider(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_common_list_divider));
		mListView.setChildDivider(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_common_list_divider));
		if (mIsCarMode) {
			mRLCarNo.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.carmode_list_bg_selector));
			mRLOilBill.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.carmode_list_bg_selector));
			mListView.setBackgroundColor(BNStyleManager.getColor(R.color.nsdk_route_plan_preference_carmode));
		}else{
			mRLCarNo.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_rd_preference_item_selector));
			mRLOilBill.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_rd_preference_item_selector));
			mListView.setBackgroundColor(BNStyleManager.getColor(R.color.nsdk_route_plan_preference_foreground));
		}
		// A selected car number with a stored value is shown in the disabled-text colour; with
		// none stored, the host is asked for it.
		if ((mCalcPreference & 0x20)!= 0 ) {
			mCKCarNo.setChecked(true);
			mTVCarNo.setTextColor(BNStyleManager
					.getColor(R.color.nsdk_route_detial_preference_focus));
			mCarNoEt.setEnabled(true);
			if(mCarNoStr != null && !mCarNoStr.equals("")){
				mCarNoEt.setText(mCarNoStr);
				mCarNoEt.setTextColor(BNStyleManager
						.getColor(R.color.nsdk_route_plan_preference_disable_text));
			}else{
				if (mOnPrefListener != null) {
					mOnPrefListener.onRequestCarNoInfo();
				}
			}
		}else{
			// clearCarNo writes to whichever mCarNoEt is current, portrait or list child.
			mCKCarNo.setChecked(false);
			clearCarNo();
		}
		
		if ((mCalcPreference & 0x40) != 0) {
			mCKOilBill.setChecked(true);
			mTVOil.setTextColor(BNStyleManager
					.getColor(R.color.nsdk_route_detial_preference_focus));
			if( mCarInfo != null && ! mCarInfo.equals("")) {
				mCarDispTv.setText( mCarInfo);
				mCarDispTv.setTextColor(BNStyleManager
						.getColor(R.color.nsdk_route_plan_preference_disable_text));
			}
		} else {
			mCKOilBill.setChecked(false);
		}
	
	}
	
	private void clearCarNo(){
		mCarNoEt.setText("");
	}

	/**
	 * Refreshes the adapter first because group counts depend on mOrientation; car mode and
	 * landscape hide the portrait panel and footer, show the title's right button and expand the
	 * 32 and 64 groups when those bits are selected.
	 */
	public void onUpdateOrientation(final int orientation) {
		mOrientation = orientation;
		adapter.notifyDataSetChanged();
		if (mIsCarMode || orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mRLFootBtnParent.setVisibility(GONE);
			mRLPortraitParent.setVisibility(GONE);
			mTitleBar.setRightContenVisible(true);
			mTitleBar.setRightContentClickable(true);
			if ((mCalcPreference & 0x20) != 0) {
				if (mIdArr != null && mListView != null) {
					// The expanded position is the last index whose group id matches, or 0 when
					// none does.
					int position = 0;
					for (int i = 0; i < mIdArr.length; i++) {
						if (adapter.getGroupId(i) == 32) {
							position = i;
						}
					}
					mListView.expandGroup(position);
				}
			}
			if ((mCalcPreference & 0x40) != 0) {
				if (mIdList != null && mListView != null) {
					int position = 0;
					for (int i = 0; i < mIdArr.length; i++) {
						if (adapter.getGroupId(i) == 64) {
							position = i;
						}
					}
					mListView.expandGroup(position);
				}
			}
		}else{
			mRLFootBtnParent.setVisibility(VISIBLE);
			mRLPortraitParent.setVisibility(VISIBLE);
			mTitleBar.setRightContenVisible(false);
			mTitleBar.setRightContentClickable(false);
		}
	}
}
