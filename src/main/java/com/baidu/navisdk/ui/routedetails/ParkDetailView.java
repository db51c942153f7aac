/*
 * Shows a swipeable panel of parking lots from the POI search model, one pager page per lot, with
 * a row of dots and labels naming the previous and next lot. A page change goes through
 * mOnPageChangeListener into handlePageSelect and then handleLayoutHeight. handlePageSelect moves
 * the selected dot, recentres the map on the lot and refreshes the neighbour labels.
 * handleLayoutHeight tells the listener whether the lot has toll or opening-time text. The lot
 * list is read once at construction and shared by the adapter, the dots and the click handlers,
 * all addressed through mCurrentIndex. Tapping a lot's stop button swaps the route's last node for
 * that lot and asks the planner to recompute.
 */
package com.baidu.navisdk.ui.routedetails;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.statistics.BNStatisticsManager;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.SearchParkPoi;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.PoiSearchModel;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.ui.routeguide.mapmode.RGMapModeViewController;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.common.StringUtils;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.map.MapAnimation;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.MapStatus;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.Date;

public class ParkDetailView extends FrameLayout {

	/**
	 * 当前停车点索引
	 */
	private int mCurrentIndex = 0;
	private TextView mLeftIndicatorTv;
	private TextView mRightIndicatorTv;
	/**
	 * One dot per lot, in list order. It stays null when the list is null or empty, which
	 * handlePageSelect checks before indexing.
	 */
	private ImageView[] mTagViews;
	private ViewPager mViewPager;
	private ParkDetailPagerAdapter mAdapter;
	private ImageView mPagerUpIv;
	private ImageView mPagerDownIv;
	/**
	 * Read once in initData. Every method checks it for null and bounds its index against its size
	 * before use.
	 */
	private ArrayList<SearchParkPoi> mSearchParkPoiList;
	private Activity mActivity;
	private LinearLayout mTagLL;
	/**
	 * When true, initeView leaves the shadow views as inflated, and fillView always uses the
	 * vertical stop-button layout.
	 */
	private boolean mIsNavi = false;
	private IParkDetailViewListener mIParkDetailViewListener;
	private View mLine;

	/**
	 * Written only in initeView, so pages built later still use the orientation from construction
	 * time.
	 */
	private int mOrientation;

	private RelativeLayout mInfoRL;

	private RelativeLayout mEdgetShadowTop;
	private RelativeLayout mEdgetShadowLeft;
	private RelativeLayout mPaddingRL;

	private View mGroupView;

	public ParkDetailView(Activity activity, boolean isNavi,
			IParkDetailViewListener listener) {
		super(activity);
		this.mActivity = activity;
		this.mIsNavi = isNavi;
		this.mIParkDetailViewListener = listener;
		initData();
		initeView();
	}

	/**
	 * The index preselects the matching dot, or dot 0 if it is out of range, but mCurrentIndex
	 * keeps the given value. The pager itself is not moved here and shows page 0 until
	 * setCurrentItem is called.
	 */
	public ParkDetailView(Activity activity, boolean isNavi, int index,
			IParkDetailViewListener listener) {
		super(activity);
		this.mActivity = activity;
		this.mIsNavi = isNavi;
		this.mCurrentIndex = index;
		this.mIParkDetailViewListener = listener;
		initData();
		initeView();
	}

	/**
	 * The model is looked up by name and cast. A null list is tolerated everywhere, and the pager
	 * then reports zero pages.
	 */
	private void initData() {
		PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine
				.getInstance().getModel("PoiSearchModel");
		mSearchParkPoiList = poiSearchModel.getSearchParkPoi();
	}

	private void initeView() {

		Configuration mConfiguration = this.getResources().getConfiguration();
		this.mOrientation = mConfiguration.orientation;
		// The whole panel is built from one inflated layout, which is added to this FrameLayout at
		// the end of initeView.
		mGroupView = (ViewGroup) JarUtils.inflate(mActivity,
				R.layout.nsdk_layout_view_park_detail, null);
		mInfoRL = (RelativeLayout) mGroupView.findViewById(R.id.rl_info);
		mInfoRL.setBackgroundColor(BNStyleManager
				.getColor(R.color.nsdk_rg_park_detail_panel));

		mEdgetShadowTop = (RelativeLayout) mGroupView
				.findViewById(R.id.rl_shadow_top);
		mEdgetShadowLeft = (RelativeLayout) mGroupView
				.findViewById(R.id.rl_shadow_left);
		mPaddingRL = (RelativeLayout) mGroupView
				.findViewById(R.id.rl_empty_padding);

		mPagerUpIv = (ImageView) mGroupView.findViewById(R.id.pager_up);
		mPagerDownIv = (ImageView) mGroupView.findViewById(R.id.pager_down);

		mViewPager = ((ViewPager) mGroupView.findViewById(R.id.vp_park_detail));
		mLeftIndicatorTv = (TextView) mGroupView
				.findViewById(R.id.tv_indicator_left);
		mLeftIndicatorTv.setTextColor(BNStyleManager
				.getColor(R.color.nsdk_rg_park_index));
		mRightIndicatorTv = (TextView) mGroupView
				.findViewById(R.id.tv_indicator_right);
		mLine = mGroupView.findViewById(R.id.line_park_detail);
		mLine.setBackgroundColor(BNStyleManager
				.getColor(R.color.nsdk_rg_park_poi_line));
		mRightIndicatorTv.setTextColor(BNStyleManager
				.getColor(R.color.nsdk_rg_park_index));
		mPagerUpIv.setBackgroundDrawable(BNStyleManager
				.getDrawable(R.drawable.nsdk_poi_detail_ic_up_selector));
		mPagerDownIv.setBackgroundDrawable(BNStyleManager
				.getDrawable(R.drawable.nsdk_poi_detail_ic_down_selector));

		mTagLL = (LinearLayout) mGroupView.findViewById(R.id.tag_layout);
		mAdapter = new ParkDetailPagerAdapter();
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(mOnPageChangeListener);
		// Called after setAdapter so the pager reads getCount for the list that initData already
		// loaded.
		mAdapter.notifyDataSetChanged();

		// 初始化小bar
		if (mSearchParkPoiList != null && mSearchParkPoiList.size() > 0) {
			mTagViews = new ImageView[mSearchParkPoiList.size()];

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			// With 5dp on each side, neighbouring dots sit 10dp apart.
			lp.leftMargin = ScreenUtil.getInstance().dip2px(5);
			lp.rightMargin = ScreenUtil.getInstance().dip2px(5);
			for (int i = 0; i < mSearchParkPoiList.size(); i++) {
				mTagViews[i] = new ImageView(getContext());
				mTagViews[i].setImageDrawable(BNStyleManager
						.getDrawable(R.drawable.nsdk_poi_detail_ic_tag_normal));
				mTagLL.addView(mTagViews[i], lp);
			}
			// The tag at mCurrentIndex is preselected. handlePageSelect later
			// clears the tag at mCurrentIndex, so these two must stay in step.
			int selTag = (mCurrentIndex >= 0 && mCurrentIndex < mTagViews.length) ? mCurrentIndex : 0;
			mTagViews[selTag].setImageDrawable(BNStyleManager
					.getDrawable(R.drawable.nsdk_poi_detail_ic_tag_select));
		}

		// Portrait shows the top shadow and the padding block, while landscape shows the left
		// shadow and drops the padding. In navigation none of the three is changed.
		if (mEdgetShadowTop != null && mEdgetShadowLeft != null && !mIsNavi) {
			if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
				mEdgetShadowTop.setVisibility(View.VISIBLE);
				mEdgetShadowLeft.setVisibility(View.GONE);
				mPaddingRL.setVisibility(View.VISIBLE);
			} else {
				mEdgetShadowTop.setVisibility(View.GONE);
				mEdgetShadowLeft.setVisibility(View.VISIBLE);
				mPaddingRL.setVisibility(View.GONE);
			}

		}

		// ViewPager clamps the requested item to its page range, and onPageSelected then runs the
		// usual selection handling. Moving past an edge therefore changes nothing, and the edge
		// labels are hidden there anyway.
		mRightIndicatorTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setCurrentItem(mCurrentIndex + 1);
			}
		});

		mLeftIndicatorTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setCurrentItem(mCurrentIndex - 1);
			}
		});

		addView(mGroupView);

		// Reports the info state of the first lot, which matches the pager's initial page 0.
		handleLayoutHeight(0);
	}

	/**
	 * ViewPager does not fire onPageSelected when the requested item is already current, so id 0
	 * calls handlePageSelect directly to still focus the map and set the edge labels. When the
	 * pager really moves to 0, handlePageSelect runs twice, which only repeats the same dot change
	 * and map focus. handleLayoutHeight is not called on this direct path.
	 */
	public void setCurrentItem(int id) {
		if (mViewPager != null) {
			mViewPager.setCurrentItem(id);
			if (id == 0) {
				handlePageSelect(0);
			}
		}
	}

	/**
	 * 焦点当前poi
	 */
	private void focusPoi() {
		// The lot's view point is converted from E6 longitude and latitude to map coordinates.
		// Only the centre of the current map status is replaced, so zoom and the other status
		// fields are kept.
		if (mSearchParkPoiList != null && mCurrentIndex >= 0
				&& mCurrentIndex < mSearchParkPoiList.size()) {
			SearchParkPoi focusPoi = mSearchParkPoiList.get(mCurrentIndex);
			if (focusPoi != null) {
				GeoPoint geopoint = focusPoi.mViewPoint;
				if (geopoint != null) {
					MapStatus curMapStatus = BNMapController.getInstance()
							.getMapStatus();
					Bundle bundle = CoordinateTransformUtil.LLE62MC(
							geopoint.getLongitudeE6(),
							geopoint.getLatitudeE6());
					curMapStatus._CenterPtX = bundle.getInt("MCx");
					curMapStatus._CenterPtY = bundle.getInt("MCy");
					BNMapController.getInstance().setMapStatus(curMapStatus,
							MapAnimation.AnimationType.eAnimationInelligent);
					// The item is addressed by mCurrentIndex, so the map's items are taken at the
					// same positions as this list.
					BNMapController.getInstance().focusItem(4,
							mCurrentIndex, true);

				}
			}
		}
	}

	/**
	 * 小bar的开关
	 * 
	 * @param index
	 */
	private void handlePageSelect(int index) {
		// Runs only while the old mCurrentIndex is valid; otherwise nothing changes, not even
		// mCurrentIndex. For example, with 3 lots, moving from 1 to 2 resets dot 1, stores 2,
		// selects dot 2, focuses lot 2 and hides the right label. If the new index is out of
		// range, the old dot is cleared and mCurrentIndex is stored, but nothing is selected.
		if (mSearchParkPoiList != null) {
			int cnt = mSearchParkPoiList.size();
			if (mCurrentIndex >= 0 && mCurrentIndex <= (cnt - 1)
					&& mTagViews != null && mTagViews.length >= 1) {
				mTagViews[mCurrentIndex].setImageDrawable(BNStyleManager
						.getDrawable(R.drawable.nsdk_poi_detail_ic_tag_normal));
				mCurrentIndex = index;
				if (mCurrentIndex >= 0 && mCurrentIndex <= (cnt - 1)) {
					mTagViews[mCurrentIndex]
							.setImageDrawable(BNStyleManager
									.getDrawable(R.drawable.nsdk_poi_detail_ic_tag_select));
					focusPoi();
					handleEdgeIndicator();
				}
			}
		}
	}

	/**
	 * 根据信息栏是否有内容通知监听者显示或隐藏
	 * 
	 * @param index
	 */
	protected void handleLayoutHeight(int index) {
		// A lot counts as having info when its toll text plus its opening time is not empty under
		// StringUtils.isEmpty. The listener hears exactly one of show or hide per valid index, and
		// nothing for an invalid one.
		if (mSearchParkPoiList == null || mSearchParkPoiList.size() == 0
				|| index < 0 || index >= mSearchParkPoiList.size()) {
			return;
		}

		LogUtil.e("dtj", "handleLayoutHeight index = " + index);

		SearchParkPoi poi = mSearchParkPoiList.get(index);
		String infoText = poi.mTollText + poi.mOpenTime;

		if (StringUtils.isEmpty(infoText)) {
			if (mIParkDetailViewListener != null) {
				LogUtil.e("dtj", "handleLayoutHeight infoLayoutHide");
				mIParkDetailViewListener.infoLayoutHide();
			}
		} else {
			if (mIParkDetailViewListener != null) {
				LogUtil.e("dtj", "handleLayoutHeight infoLayoutShow");
				mIParkDetailViewListener.infoLayoutShow();
			}
		}

	}

	/**
	 * 左右图标的开关
	 */
	public void handleEdgeIndicator() {
		if (mSearchParkPoiList == null || mLeftIndicatorTv == null
				|| mRightIndicatorTv == null || mPagerUpIv == null
				|| mPagerDownIv == null) {
			return;
		}

		mLeftIndicatorTv.setVisibility(View.VISIBLE);
		mRightIndicatorTv.setVisibility(View.VISIBLE);
		mPagerUpIv.setVisibility(View.VISIBLE);
		mPagerDownIv.setVisibility(View.VISIBLE);

		if (mCurrentIndex > 0) {
			SearchParkPoi lefPoi = mSearchParkPoiList.get(mCurrentIndex - 1);
			String leftTip = "P" + (mCurrentIndex) + " " + lefPoi.mDistance
					+ "米";
			mLeftIndicatorTv.setText(leftTip);
		}

		if (mCurrentIndex < mSearchParkPoiList.size() - 1) {
			SearchParkPoi rightPoi = mSearchParkPoiList.get(mCurrentIndex + 1);
			String rightTip = "P" + (mCurrentIndex + 2) + " "
					+ rightPoi.mDistance + "米 ";
			mRightIndicatorTv.setText(rightTip);
		}

		if (mCurrentIndex == 0) {
			mLeftIndicatorTv.setVisibility(View.INVISIBLE);
			mPagerUpIv.setVisibility(View.INVISIBLE);
		}
		if (mCurrentIndex == mSearchParkPoiList.size() - 1) {
			mRightIndicatorTv.setVisibility(View.INVISIBLE);
			mPagerDownIv.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * startCalcRoute fires after the new route points are handed to the planner. infoLayoutShow
	 * and infoLayoutHide follow the per-lot check in handleLayoutHeight.
	 */
	public interface IParkDetailViewListener {
		public void startCalcRoute();

		void infoLayoutShow();

		void infoLayoutHide();
	}

	/**
	 * 停车点addapter
	 * 
	 */
	private class ParkDetailPagerAdapter extends PagerAdapter {

		/**
		 * Each page is inflated fresh in instantiateItem and removed in destroyItem, so there is
		 * no view reuse between lots.
		 */
		@Override
		public int getCount() {
			return mSearchParkPoiList == null ? 0 : mSearchParkPoiList.size();
		}

		@Override
		public boolean isViewFromObject(View v, Object obj) {
			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough.
			return v == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ViewGroup view = (ViewGroup) JarUtils.inflate(mActivity,
					R.layout.nsdk_layout_view_park_detail_pager, null);
			fillView(view, position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * For an out-of-range position the inflated layout is left unstyled and empty.
		 */
		private void fillView(View view, int position) {
			if (mSearchParkPoiList == null || mSearchParkPoiList.size() == 0
					|| position < 0 || position >= mSearchParkPoiList.size()) {
				return;
			}

			SearchParkPoi poi = mSearchParkPoiList.get(position);
			TextView nameTv = (TextView) view
					.findViewById(R.id.tv_park_detail_name);
			TextView addrTv = (TextView) view
					.findViewById(R.id.tv_park_detail_addr);

			TextView infoTv = (TextView) view
					.findViewById(R.id.tv_park_detail_info);

			View stopHereBtn = view.findViewById(R.id.rl_park_btn);
			View stopHereBtnHorizontal = view
					.findViewById(R.id.rl_stop_btn_horizontal);
			View line = view.findViewById(R.id.line_park_detail_1);

			View verLine = view.findViewById(R.id.line_park_vertical);

			View line2 = view.findViewById(R.id.line_park_detail_2);
			View line3 = view.findViewById(R.id.line_park_detail_3);
			View line4 = view.findViewById(R.id.line_park_detail_4);

			TextView distanceTv = (TextView) view.findViewById(R.id.tv_distance);
			TextView distanceTipTv = (TextView) view
					.findViewById(R.id.tv_distance_tip);

			TextView carPositionTv = (TextView) view
					.findViewById(R.id.tv_car_position);
			TextView carPositionTipTv = (TextView) view
					.findViewById(R.id.tv_car_position_tip);

			TextView feeTv = (TextView) view.findViewById(R.id.tv_fee);
			TextView feeTipTv = (TextView) view.findViewById(R.id.tv_fee_tip);

			stopHereBtnHorizontal
					.setBackgroundDrawable(BNStyleManager
							.getDrawable(R.drawable.nsdk_drawable_common_bg_pressed_mask_selector));
			line.setBackgroundColor(BNStyleManager
					.getColor(R.color.nsdk_rg_park_poi_line));
			line2.setBackgroundColor(BNStyleManager
					.getColor(R.color.nsdk_rg_park_poi_line));
			line3.setBackgroundColor(BNStyleManager
					.getColor(R.color.nsdk_rg_park_poi_line));
			line4.setBackgroundColor(BNStyleManager
					.getColor(R.color.nsdk_rg_park_poi_line));
			verLine.setBackgroundColor(BNStyleManager
					.getColor(R.color.nsdk_rg_park_poi_line));

			nameTv.setTextColor(BNStyleManager
					.getColor(R.color.nsdk_rg_park_detail_title));
			addrTv.setTextColor(BNStyleManager
					.getColor(R.color.nsdk_rg_park_detail_sub_title));
			distanceTipTv.setTextColor(BNStyleManager
					.getColor(R.color.nsdk_rg_park_detail_sub_title));
			carPositionTipTv.setTextColor(BNStyleManager
					.getColor(R.color.nsdk_rg_park_detail_sub_title));
			feeTipTv.setTextColor(BNStyleManager
					.getColor(R.color.nsdk_rg_park_detail_sub_title));
			infoTv.setTextColor(BNStyleManager
					.getColor(R.color.nsdk_rg_park_detail_sub_title));
			stopHereBtn
					.setBackgroundDrawable(BNStyleManager
							.getDrawable(R.drawable.nsdk_drawable_common_bg_pressed_mask_selector));

			// 扩大点击区域
			stopHereBtn.setPadding(ScreenUtil.getInstance().dip2px(20),
					ScreenUtil.getInstance().dip2px(20), ScreenUtil
							.getInstance().dip2px(20), ScreenUtil
							.getInstance().dip2px(20));

			// Both buttons act on mCurrentIndex rather than this page's position, so a tap always
			// targets the selected lot.
			stopHereBtn.setOnClickListener(mOnStartNaviListener);
			stopHereBtnHorizontal.setOnClickListener(mOnStartNaviListener);

			nameTv.setText("P" + (position + 1) + " " + poi.mName);
			addrTv.setText(poi.mAddress);
			distanceTv.setText(poi.mDistance + "米");

			int leftCnt = poi.mLeftCnt;
			// A count of zero or less is shown as the grey no-information text. A positive count
			// is shown in blue with the 个 suffix, for example 12 becomes 12个.
			if (leftCnt <= 0) {
				carPositionTv.setText("暂无信息");
				carPositionTv.setTextColor(BNStyleManager
						.getColor(R.color.nsdk_rg_park_detail_sub_title));
			} else {
				carPositionTv.setText("" + leftCnt + "个");
				carPositionTv.setTextColor(BNStyleManager
						.getColor(R.color.nsdk_rg_park_poi_info_blue));
			}

			feeTv.setText("暂无信息");
			feeTv.setTextColor(BNStyleManager
					.getColor(R.color.nsdk_rg_park_detail_sub_title));
			// The placeholder stays grey when both prices are zero or less. For example, with a
			// day price of 5 and a night price of 3, 22:00 shows 3 and 14:00 shows 5. With a day
			// price of 0 and a night price of 3, 14:00 falls through to the night branch and still
			// shows 3.
			if (poi.mDbPriceDay > 0.0 || poi.mDbPriceNight > 0.0) {
				feeTv.setTextColor(BNStyleManager
						.getColor(R.color.nsdk_rg_park_poi_info_blue));
				if (!isDayTime() && poi.mDbPriceNight > 0.0) {
					feeTv.setText(poi.mDbPriceNight + "元/小时");
				} else if (poi.mDbPriceDay > 0.0) {
					feeTv.setText(poi.mDbPriceDay + "元/小时");
				} else if (poi.mDbPriceNight > 0.0) {
					feeTv.setText(poi.mDbPriceNight + "元/小时");
				}
			}

			String infoText = poi.mTollText + poi.mOpenTime;
			LogUtil.e("parkdetail", "infoText = " + infoText);

			// Hidden by default, and shown again only in the landscape layout outside navigation.
			line3.setVisibility(View.GONE);

			// Landscape outside navigation swaps to the horizontal stop button and drops the
			// vertical divider. Every other case uses the vertical button. Both branches show the
			// info text and line2 only when the text is non-empty.
			if (!mIsNavi && mOrientation == Configuration.ORIENTATION_LANDSCAPE) {

				stopHereBtn.setVisibility(View.GONE);
				stopHereBtnHorizontal.setVisibility(View.VISIBLE);
				verLine.setVisibility(View.GONE);
				line3.setVisibility(View.VISIBLE);

				if (StringUtils.isEmpty(infoText)) {
					infoTv.setVisibility(View.GONE);
					line2.setVisibility(View.GONE);
				} else {
					infoTv.setVisibility(View.VISIBLE);
					infoTv.setText(infoText);
					line2.setVisibility(View.VISIBLE);
				}

			} else {

				stopHereBtn.setVisibility(View.VISIBLE);
				stopHereBtnHorizontal.setVisibility(View.GONE);
				verLine.setVisibility(View.VISIBLE);

				if (StringUtils.isEmpty(infoText)) {
					infoTv.setVisibility(View.GONE);
					line2.setVisibility(View.GONE);
				} else {
					infoTv.setVisibility(View.VISIBLE);
					infoTv.setText(infoText);
					line2.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	public int getCurrentIndex() {
		return mCurrentIndex;
	}

	/**
	 * Counts as day only when the current hour lies strictly between 6 and 21. For example, 14:xx
	 * is day and 05:xx or 22:xx is night.
	 */
	public boolean isDayTime() {
		Date now = new Date();
		// Date.getHours gives the hour in the device's default time zone.
		int hour = now.getHours();

		// Both comparisons are strict and use the hour only, so 6:xx and 21:xx are always night.
		return (hour < 21 && hour > 6);
	}

	/**
	 * First records a statistics event whose code depends on whether navigation has begun. It then
	 * needs a route input of at least two nodes: the last node is replaced with a new node at the
	 * lot's guide point. For example, [start, via, oldDest] becomes [start, via, lot]. With fewer
	 * nodes, only the statistic is recorded.
	 */
	private OnClickListener mOnStartNaviListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (BNavigator.getInstance().isNaviBegin()) {
				BNStatisticsManager.getInstance().onEvent(
						BNaviModuleManager.getContext(), "410298", "410298");
			} else {
				BNStatisticsManager.getInstance().onEvent(
						BNaviModuleManager.getContext(), "410324", "410324");
			}

			RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine
					.getInstance().getModel("RoutePlanModel");
			if (routePlanModel != null && mSearchParkPoiList != null
					&& mCurrentIndex >= 0
					&& mCurrentIndex < mSearchParkPoiList.size()) {
				SearchParkPoi dest = mSearchParkPoiList.get(mCurrentIndex);
				RoutePlanNode node = new RoutePlanNode();
				node.mGeoPoint = dest.mGuidePoint;
				ArrayList<RoutePlanNode> list = routePlanModel.getRouteInput();
				if (list != null && list.size() >= 2) {
					list.remove(list.size() - 1);
					list.add(node);
					BNRoutePlaner.getInstance().setPointsToCalcRoute(list);
					// During navigation this panel is closed through the map-mode controller
					// before the listener is told to start the route calculation.
					if (BNavigator.getInstance().isNaviBegin()) {
						RGMapModeViewController.getInstance()
								.closeParkDetailView();
					}
					if (mIParkDetailViewListener != null) {
						mIParkDetailViewListener.startCalcRoute();
					}
				}

			}
		}
	};

	/**
	 * Selection is handled first, so mCurrentIndex is already updated before the info check runs.
	 * The scroll callbacks do nothing.
	 */
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int index) {
			handlePageSelect(index);
			handleLayoutHeight(index);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * Replaces the listener given to the constructor. Null is allowed, since every call site
	 * checks before calling.
	 */
	public void setParkDetailViewListener(IParkDetailViewListener listener) {
		this.mIParkDetailViewListener = listener;
	}

}
