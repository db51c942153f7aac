/*
 * Shows the home screen's plugin grid as a paged list. The first two global cells are built-in
 * entries with ids -1 and -2, followed by plugins from PluginController, eight cells per page.
 * togglePanel fills the grid from the downloaded list and asks the controller for a fresh list.
 * Replies reach handler on the main thread, which sets the red dot and, while the grid shows,
 * rebuilds it from the full plugin list. Flings page through the grid by calling buildPluginItems,
 * refreshAdapter and updateHeight in that order. panelVisible gates reply handling, and owners
 * learn of red-dot and panel changes through PluginPanelListener.
 */
package com.baidu.navi.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navi.adapter.PluginGridAdapter;
import com.baidu.navi.animation.AnimationFactory;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.paging.PagingHelper;
import com.baidu.navi.fragment.ContentFragmentManager;
import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.logic.PluginController;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navisdk.model.GeoLocateModel;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.statistic.CruiseStatItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 插件面板
 * 
 */
public class PluginPanel {

	private NaviActivity activity;

	private GridView pluginGrid;
	private List<PluginContext> downloadedPlugins = null;
	private List<PluginContext> pluginItems = null;
	private RelativeLayout panelParent;
	private RelativeLayout pluginParent;
	private ImageView redPoint;
	private View mask;
	private boolean loadFlag;
	private boolean panelVisible;
	private RelativeLayout pluginManagerLayout;
	private View divider;
	private PagingHelper pagingHelper;
	/**
	 * Pre-incremented by each request, so the first query sends 1, the next 2, and so on.
	 */
	private int requestPage = 0;
	private PluginPanelListener panelListener;
	private PluginGridAdapter<PluginContext> pluginAdapter;
	private PluginController pluginController;
	protected ContentFragmentManager fragManager;

	public PluginPanel(NaviActivity mActivity, View viewGroup, ContentFragmentManager fragManager) {
		this.activity = mActivity;
		gestureDetector = new GestureDetector(mActivity, gestureListener);
		this.fragManager = fragManager;
		// Starts true so a reply to the constructor's first request is handled even before the
		// panel is opened.
		panelVisible = true;
		// When the plugin manager layout is missing, nothing else is set up and the controller,
		// adapter and grid listener stay null.
		boolean flag = bindViews(viewGroup);

		if (flag) {
			pluginController = PluginController.getInstance();
			pluginController.init();
			pluginAdapter = new PluginGridAdapter<PluginContext>(mActivity, loadFlag);
			pluginGrid.setOnItemClickListener(itemClickListener);
			// The first plugin list request goes out one second after construction.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					requestPluginList();
				}
			}, 1000);
		}
	}

	/** 监听面板变化 */
	public interface PluginPanelListener {
		public void onRedPointChanged(boolean show);

		public void onPanelToggled(boolean show);
	}

	/** Whether the panel shows; panelVisible only says whether list replies are handled. */
	public boolean isPanelVisible() {
		return panelParent.getVisibility() == View.VISIBLE;
	}

	public void setPanelListener(PluginPanelListener listener) {
		this.panelListener = listener;
	}

	private void buildPluginItems() {
		// The same list object is reused, so a rebuild refills the list handed to the adapter in
		// togglePanel instead of replacing it.
		if (pluginItems == null) {
			pluginItems = new ArrayList<PluginContext>();
		} else {
			pluginItems.clear();
		}
		int startPos = pagingHelper.getStartIndex();
		int endPos = pagingHelper.getEndIndex();
		// Global index i maps to a cell: 0 and 1 are the built-ins, and i >= 2 reads
		// downloadedPlugins at i - 2. With 10 downloaded plugins there are 12 cells; if a page
		// runs from index 8 to 12, it holds downloaded entries 6 to 9.
		for (int i = startPos; i < endPos; i++) {
			if (i == 0) {
				PluginContext mWatchDog = new PluginContext();
				mWatchDog.mName = "电子狗";
				mWatchDog.mID = -1;
				pluginItems.add(0, mWatchDog);
			} else if (i == 1) {
				PluginContext mRecord = new PluginContext();
				mRecord.mName = "行车记录仪";
				mRecord.mID = -2;
				pluginItems.add(1, mRecord);
			} else {
				pluginItems.add(downloadedPlugins.get(i - 2));
			}
		}
	}

	private void refreshAdapter() {
		if (pluginAdapter != null) {
			pluginAdapter.notifyDataSetChanged();
		}
	}

	private void updateHeight() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pluginParent.getLayoutParams();
		// More than four cells get the taller 196 dp grid; four or fewer get 116 dp.
		if (pluginItems.size() > 4) {
			lp.height = ScreenUtil.getInstance().dip2px(196);
		} else {
			lp.height = ScreenUtil.getInstance().dip2px(116);
		}
		pluginParent.setLayoutParams(lp);
	}

	private boolean bindViews(View viewGroup) {
		boolean flag = false;
		pluginManagerLayout = (RelativeLayout) viewGroup.findViewById(R.id.map_home_plugin_manager_rl);
		if (pluginManagerLayout != null) {
			divider = viewGroup.findViewById(R.id.plugin_divider);

			pluginManagerLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the manager row clears the red dot here and in the owner before
					// opening fragment 305.
					if (panelListener != null) {
						panelListener.onRedPointChanged(false);
					}
					redPoint.setVisibility(View.GONE);
					fragManager.showFragment(305, null);
				}
			});
			pluginGrid = (GridView) viewGroup.findViewById(R.id.gv_plungin_gridview);
			pluginGrid.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// All gesture callbacks below return false, so swipes page the grid without
					// the detector claiming the touch, and item clicks still reach the grid.
					return gestureDetector.onTouchEvent(event);
				}
			});
			panelParent = (RelativeLayout) viewGroup.findViewById(R.id.rl_plugin_panel_parent);
			panelParent.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning false leaves touches on the panel background unconsumed.
					return false;
				}
			});
			pluginParent = (RelativeLayout) viewGroup.findViewById(R.id.rl_plugin_parent);
			redPoint = (ImageView) viewGroup.findViewById(R.id.img_mapHome_native_plugin_redPoint);
			mask = viewGroup.findViewById(R.id.plugin_mask);
			// Tapping the mask around the grid closes the panel.
			mask.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					hidePanel();
				}
			});
			flag = true;
		}
		return flag;
	}

	public void markVisible() {
		// Re-enables reply handling after hidePanel turned it off.
		panelVisible = true;
	}

	public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Indices 0 and 1, the first page's first two cells, open the two built-in screens.
			// Other cells are read from the adapter.
			int index = pagingHelper.getStartIndex() + position;
			if (index == 0) {
				// 电子狗
				StatisticManager.onEvent(activity.getApplicationContext(), "410181", "");

				hidePanel();
				fragManager.showFragment(114, null);
				CruiseStatItem.getInstance().setCruiseFrom("2");
			} else if (index == 1) {
				// 行车记录仪
				StatisticManager.onEvent(activity.getApplicationContext(), "410186", "");

				fragManager.showFragment(129, null);
			} else {
				// Looked up by page-local position, since the adapter holds only the current
				// page's cells.
				PluginContext plugin = getPluginAt(position);
				if (plugin != null) {
					StatisticManager.onEvent(activity.getApplicationContext(), "410191", plugin.mID + "");
					Bundle bd = new Bundle();
					bd.putInt("plugin.id", plugin.mID);
					// In states 0 and 1, an APK plugin is started through the controller and any
					// other plugin opens fragment 771. If the APK start returns false, the page is
					// rebuilt and redrawn. State 7 and all other states open fragment 770 through
					// launchPlugin.
					switch (plugin.mState) {
					case 0:
					case 1:
						if (plugin.isApkPlugin()) {
							if (!pluginController.startApkPlugin(plugin, activity)) {
								if (pluginAdapter != null) {
									buildPluginItems();
									refreshAdapter();
								}
							}
						} else {
							fragManager.showFragment(771, bd);
						}
						break;
					case 7:
						// 启动该插件
						launchPlugin(plugin, bd);
						break;
					default:
						launchPlugin(plugin, bd);
						break;
					}
				}
			}
		}
	};

	private PluginContext getPluginAt(int position) {
		return pluginAdapter != null ? (PluginContext) pluginAdapter.getItem(position) : null;
	}

	private void launchPlugin(PluginContext plugin, Bundle bd) {
		if (plugin != null)
			fragManager.showFragment(770, bd);
	}

	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message message) {
			// Replies that arrive after hidePanel are dropped until togglePanel or markVisible
			// sets panelVisible again.
			if (panelVisible) {
				switch (message.what) {
				case 1001001:
					// Only an arg1 of 0 is processed; other values are ignored.
					if (message.arg1 == 0) {
						if (pluginController.mGuideRedPoint != 0) {
							redPoint.setVisibility(View.VISIBLE);
							if (panelListener != null) {
								panelListener.onRedPointChanged(true);
							}
						}
						if (pluginParent.getVisibility() == View.VISIBLE) {
							downloadedPlugins = pluginController.getAllPluginList();
							int page = pagingHelper.getCurrentPage();
							// The full list replaces the downloaded list. The paging helper is
							// rebuilt for the new count plus the two built-ins, and the current
							// page is carried over.
							pagingHelper = new PagingHelper(8, downloadedPlugins.size() + 2);
							pagingHelper.setCurrentPage(page);
							buildPluginItems();
							refreshAdapter();
							updateHeight();
						}
					}
					break;
				}
			}
		};
	};

	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			int curPage = pagingHelper.getCurrentPage();
			// Swiping left by more than 50 px moves forward unless on the last page, and swiping
			// right by more than 50 px moves back unless on page 1. Both tests read curPage from
			// before either change, and no swipe passes both distance tests, so one fling moves at
			// most one page.
			if (curPage < pagingHelper.getPageCount()) {
				if (e1.getX() - e2.getX() > 50 && Math.abs(velocityX) > 0) {
					pagingHelper.setCurrentPage(curPage + 1);
					buildPluginItems();
					refreshAdapter();
					updateHeight();
				}
			}

			if (curPage > 1) {
				if (e2.getX() - e1.getX() > 50 && Math.abs(velocityX) > 0) {
					pagingHelper.setCurrentPage(curPage - 1);
					buildPluginItems();
					refreshAdapter();
					updateHeight();
				}
			}
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}
	};
	private GestureDetector gestureDetector;

	/** 显示面板 */
	public void togglePanel() {
		// Opening resets paging, since a new PagingHelper is built from the downloaded list size
		// plus two.
		if (panelParent.getVisibility() == View.VISIBLE) {
			hidePanel();
		} else {
			if (panelListener != null) {
				panelListener.onPanelToggled(true);
			}
			panelVisible = true;
			pluginParent.setBackgroundColor(ResourceUtils.getColor(R.color.bnav_map_home_gird_bg));

			downloadedPlugins = pluginController.getDownloadedPluginList();
			pagingHelper = new PagingHelper(8, downloadedPlugins.size() + 2);
			buildPluginItems();
			pluginAdapter.setData(pluginItems);
			pluginGrid.setAdapter(pluginAdapter);

			updateHeight();

			pluginParent.setVisibility(View.VISIBLE);
			mask.setVisibility(View.VISIBLE);
			panelParent.setVisibility(View.VISIBLE);

			// A fresh list is requested each time the panel opens; its reply can replace the
			// downloaded list with the full one.
			requestPluginList();

			Animation startAnimation = AnimationFactory.createAnimation(activity, AnimationFactory.ANIM_UP_IN);
			if (startAnimation != null) {
				startAnimation.setDuration(200);
				panelParent.setAnimation(startAnimation);
			}
		}
	}

	private void requestPluginList() {
		if (NetworkUtils.mConnectState != 0) {
			GeoLocateModel mGeoLocationModel = GeoLocateModel.getInstance();
			int mCityId = mGeoLocationModel.getCurrentDistrict().mId;
			pluginController.queryPluginList(mCityId, ++requestPage, handler, 0);
		}
	}

	public void hidePanel() {
		// The views are hidden only when the 200 ms exit animation ends, so they stay on screen
		// while it plays.
		if (panelParent.getVisibility() == View.VISIBLE) {
			Animation destoryAnim = AnimationFactory.createAnimation(activity, AnimationFactory.ANIM_UP_OUT);
			if (destoryAnim != null) {
				destoryAnim.setDuration(200);
				destoryAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						panelParent.setVisibility(View.GONE);
						mask.setVisibility(View.GONE);
						pluginParent.setVisibility(View.GONE);
					}
				});
				panelParent.setAnimation(destoryAnim);
			}
		}
		// The owner is notified and reply handling is turned off even when the panel was already
		// hidden.
		if (panelListener != null) {
			panelListener.onPanelToggled(false);
		}
		panelVisible = false;
	}

	public void applyTheme() {
		// Called from HomeTopBarView.setDayMode to reapply the grid background and divider.
		pluginParent.setBackgroundColor(ResourceUtils.getColor(R.color.bnav_map_home_gird_bg));
		divider.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bnav_map_home_plugin_line_divider));
	}

}
