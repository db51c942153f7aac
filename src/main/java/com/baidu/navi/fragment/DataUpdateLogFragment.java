/*
 * Shows the offline data update log in an ExpandableListView fed from
 * OfflineDataManager.getUpdateInfos() through DataUpdateLogAdapter. onAttach creates the manager
 * and the adapter. onCreateContentView inflates the normal or car-mode layout and wires the title
 * bar's back button, and onInitView binds the adapter. Groups are expanded on resume and group
 * clicks are consumed, so the groups stay open.
 */
package com.baidu.navi.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.baidu.navi.R;
import com.baidu.navi.adapter.DataUpdateLogAdapter;
import com.baidu.navi.route.OfflineDataManager;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.view.CommonTitleBar;

/**
 * 离线数据更新日志
 */
public class DataUpdateLogFragment extends ContentFragment {
	// title
	private View rootView;
	private CommonTitleBar titleBar;
	
	// ListView
	private ExpandableListView updateLogView;
	private DataUpdateLogAdapter adapter;
	private OfflineDataManager dataManager;

	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		// Car mode uses a separate layout; both layouts must contain title_bar and update_log, or
		// the casts below get null.
		if (OrientationHelper.isNormalMode()) {
			rootView = (ViewGroup) inflater.inflate(R.layout.frag_data_update_log,null);
		} else {
			rootView = (ViewGroup) inflater.inflate(R.layout.carmode_frag_data_update_log,null);
		}
		
		titleBar = (CommonTitleBar) rootView.findViewById(R.id.title_bar);
		
		updateLogView = (ExpandableListView) rootView.findViewById(R.id.update_log);
		
		initTitleBar();
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Both the manager and the adapter must exist before onInitView, which reads them.
		dataManager = OfflineDataManager.getInstance();
		adapter = new DataUpdateLogAdapter(mContext);
	}

	public void initTitleBar() {
		if (titleBar != null) {
			titleBar.setLeftOnClickedListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mNaviFragmentManager.back((Bundle) null);
				}
			});
			
			titleBar.setMiddleText(R.string.offline_data_update_log);
		}
	}

	@Override
	protected void onInitView() {
		adapter.setUpdateInfos(dataManager.getUpdateInfos());
		updateLogView.setAdapter(adapter);
		updateLogView.setGroupIndicator(null);
		// Returning true consumes the click, so tapping a header neither collapses nor expands the
		// group.
		updateLogView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
		updateLogView.setChildDivider(ResourceUtils.getDrawable(R.drawable.transparent));
		updateLogView.setDivider(ResourceUtils.getDrawable(R.drawable.transparent));
	}

	@Override
	protected void onUpdateOrientation(int newOrientation) {
	}

	@Override
	protected void onUpdateStyle(boolean isDayStyle) {
		// The background and title bar are restyled only in normal mode; the adapter is refreshed
		// in both modes.
		if (OrientationHelper.isNormalMode()) {
			int bg = ResourceUtils.getColor(R.color.bnav_common_bg);
			rootView.setBackgroundColor(bg);
			titleBar.updateStyle();
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		adapter.notifyDataSetChanged();
		// The group count is read after notifyDataSetChanged, so every group the adapter now
		// reports gets expanded.
		for(int i = 0; i < adapter.getGroupCount(); i++){
			updateLogView.expandGroup(i);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
