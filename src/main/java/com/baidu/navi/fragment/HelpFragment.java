/*
 * Shows a one-page help pager whose buttons store a value under the "tmap" preference and then
 * start the navigation flow. onCreateContentView inflates the root layout, and initViews connects
 * a ViewPager to the inner adapter and a page indicator. The adapter inflates the help page and
 * registers the fragment as its click listener, so every button ends up in onClick. The jump
 * button first tries to open an external map package, then its app-store page, before launching
 * the flow. onDestroyView detaches the pager and indicator and drops the references made during
 * creation.
 */
package com.baidu.navi.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.navi.R;
import com.baidu.navi.route.NaviFlowLauncher;
import com.baidu.navi.view.CirclePageIndicator;
import com.baidu.navi.view.MessageDialog;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.PreferenceHelper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.List;

public class HelpFragment extends ContentFragment implements OnClickListener {
	
	/**
	 * Kept so onDestroyView can remove the pager and indicator from it.
	 */
	private ViewGroup rootView = null;
	private ViewPager pager = null;
	private HelpPagerAdapter pagerAdapter = null;
	private CirclePageIndicator indicator = null;
	private MessageDialog dialog = null;
	
	/**
	 * Uses the View-based PagerAdapter callbacks: pages are added to and removed from the
	 * ViewPager directly, and the page object handed back is the view itself, which
	 * isViewFromObject relies on.
	 */
	private class HelpPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View view, int position, Object object) {
			((ViewPager)view).removeView((View) object);	
		}

		@Override
		public int getCount() {
			// Only position 0 is ever built, so the pager holds a single page.
			return 1;
		}

		@Override
		public Object instantiateItem(View view, int position) {
			// The indicator is made visible first and then hidden again for page 0, so with a
			// count of 1 it always ends up invisible.
			if (indicator != null) {
				indicator.setVisibility(View.VISIBLE);
			}
			
			ViewGroup layout = null;
			if(0 == position) {
				layout = (ViewGroup) mActivity.getLayoutInflater().inflate(
						R.layout.help_3, null);
				// Close, jump and the enter image all route to HelpFragment.onClick, which tells
				// them apart by view id.
				View buttonClose = layout.findViewById(R.id.close);
				buttonClose.setOnClickListener(HelpFragment.this);
				View buttonJump = layout.findViewById(R.id.jump);
				buttonJump.setOnClickListener(HelpFragment.this);
				ImageView mProgress = (ImageView) layout.findViewById(R.id.enter_app_image_id);
				mProgress.setOnClickListener(HelpFragment.this);
				if (indicator != null) {
					indicator.setVisibility(View.INVISIBLE);
				}
			}
			// A failure while adding the page is only printed; the layout is still returned as the
			// page object.
			try {
				((ViewPager)view).addView(layout);
			} catch (Exception e) {
				e.printStackTrace();
			}
			

			return layout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// This matches because instantiateItem returns the inflated layout as the page key.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved, so the pager always rebuilds its one page.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
		
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
		}
	}

	private void initViews(ViewGroup root) {
		pager = (ViewPager) root.findViewById(R.id.pager);
		pagerAdapter = new HelpPagerAdapter();
		pager.setAdapter(pagerAdapter);

		// setViewPager can throw IllegalArgumentException; the error is logged and the pager keeps
		// working without the indicator.
		indicator = (CirclePageIndicator) root.findViewById(R.id.indicator);
		try {
			indicator.setViewPager(pager);
		} catch (IllegalArgumentException e) {
			LogUtil.e("Common", e.getMessage());
		}
	}
	
	@Override
	public boolean onBackPressed() {
		if(mActivity != null) {
			mActivity.handleBackPressed();
		}
		// Returning true marks the back press as consumed once the activity has handled it.
		return true;
	}

	@Override
	protected void onUpdateOrientation(int orientation) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Close and the enter image share one path: they store 2 under "tmap" and start the
		// navigation flow.
		case R.id.close:
		case R.id.enter_app_image_id:
			PreferenceHelper.getInstance(BNaviModuleManager.getContext()).putInt("tmap", 2);
			new NaviFlowLauncher(this.mActivity,
					this.mNaviFragmentManager).launch();
			break;
		case R.id.jump:
			// The store page is tried only when launching the installed app fails. Either way 1 is
			// stored and the flow is launched, so the fragment moves on whatever the external apps
			// did.
			if(!launchBaiduMap()) {				
				openMarketForBaiduMap();
			}
			PreferenceHelper.getInstance(BNaviModuleManager.getContext()).putInt("tmap", 1);
			new NaviFlowLauncher(this.mActivity,
					this.mNaviFragmentManager).launch();
			break;
		}
	}
	/**
	 * 启动百度地图
	 */
	private boolean launchBaiduMap() {
		boolean result = true;
		try {
			// A package that is not installed yields no launch intent. Any Throwable raised while
			// starting it is caught and reported as false, and onClick then falls back to the
			// store page.
			Intent start = BNaviModuleManager.getContext().getPackageManager().getLaunchIntentForPackage("com.baidu.BaiduMap");
			startActivity(start);
			result = true;
		} catch (Throwable e) {
			result = false;
		}
		return result;
	}

	/**
	 * 在应用市场中打开百度地图
	 */
	private void openMarketForBaiduMap() {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id="+ "com.baidu.BaiduMap"));
			// The market URI is started only when some activity resolves it, so on a device with
			// no store nothing happens; any error is swallowed.
			if (canResolveIntent(BNaviModuleManager.getContext(), intent)) {
				startActivity(intent);
			}

		} catch(Throwable e) {}
	}
	private boolean canResolveIntent(Context context, Intent intent) {
		List<ResolveInfo> results = context.getPackageManager()
				.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
		// True when at least one activity matches; a null or empty result counts as unresolvable.
		return results != null && results.size() > 0;
	}
	 
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The views are removed from the root first. Then the pager's adapter is cleared and its
		// children removed before the fields are nulled, so pager, adapter and indicator are not
		// held past the view.
		if(rootView != null){
			if(pager != null){
				rootView.removeView(pager);
			}
			if(indicator != null){
				rootView.removeView(indicator);
			}
		}
		if(pager != null){
			pager.setAdapter(null);
			pager.removeAllViews();
			pager = null;
			pagerAdapter = null;
		}
		if(indicator != null){
			indicator = null;
		}	
	}

	@Override
	protected void onUpdateStyle(boolean dayStyle) {

	}

	@Override
	protected void onInitView() {

	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		
		// Inflated without a parent. initViews has to run here because it looks up the pager and
		// indicator inside this root.
		rootView = (ViewGroup) inflater.inflate(R.layout.frag_help, null);
		initViews(rootView);
		return rootView;
	}

	
}
