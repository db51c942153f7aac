/*
 * Lets the route-plan node page pick a node, either by opening other content fragments with the
 * page's own bundle or by turning the current location into a node. A chosen node is stored in
 * RoutePlanModel by selectNode, after which the page navigates back. Unless the page came from
 * fragment 50, the location is first reverse-geocoded asynchronously. The reply arrives at
 * poiSearchHandler on the main looper, which closes the loading dialog and finishes the selection
 * or reports failure.
 */
package com.baidu.navi.route;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.navi.R;
import com.baidu.navi.fragment.ContentFragmentManager;
import com.baidu.navi.fragment.RoutePlanNodeFragment;
import com.baidu.navi.logic.news.AddressShortcutHelper;
import com.baidu.navi.view.LoadingDialog;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.PoiSearchModel;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.LogUtil;

public class RoutePlanNodeController {

	public Context context;
	protected RoutePlanNodeFragment fragment;
	private ContentFragmentManager contentFragmentManager;
	private String tag = "RoutePlanNodeController";
	private LoadingDialog tipDialog;

	public RoutePlanNodeController(Context context, RoutePlanNodeFragment fragment, ContentFragmentManager contentFragmentManager) {
		super();
		this.context = context;
		this.fragment = fragment;
		this.contentFragmentManager = contentFragmentManager;
	}

	/**
	 * 打开搜索页面
	 */
	public void openSearchPage() {
		contentFragmentManager.showFragment(34, fragment.getShowBundle());
	}
	
	/**
	 * 打开路线编辑页面
	 */
	public void openRouteEditPage() {
		contentFragmentManager.showFragment(18, fragment.getShowBundle());
	}

	/**
	 * 打开附近页面
	 */
	public void openNearbyPage() {
		contentFragmentManager.showFragment(88, fragment.getShowBundle());
	}

	/**
	 * 选择Node
	 */
	public void selectNode(RoutePlanNode node, int from) {
		// The node goes into the shared RoutePlanModel together with from before back() leaves the
		// page, so the previous page reads it from there.
		RoutePlanModel model = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
		model.setPointSelectNode(node, from);
		//返回上一界面
		contentFragmentManager.back(null);
	}

	private Handler poiSearchHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only message 1003 is handled; arg1 0 marks a successful lookup whose result is read
			// from PoiSearchModel rather than from the message.
			case 1003:
				if (msg.arg1 == 0) {
					if (tipDialog != null) {
						tipDialog.dismiss();
					}
					PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel");

					SearchPoi antiGeoPoi = poiSearchModel.getAntiGeoPoi();
					RoutePlanNode antiNode = new RoutePlanNode(antiGeoPoi.mViewPoint, 1,
							antiGeoPoi.mName, antiGeoPoi.mAddress, antiGeoPoi.mOriginUID);
					LogUtil.e("Map", "antiNode: ++++++++++++++++++++++++++"+antiNode+ "antiNode.getDescription():  " +antiNode.getDescription());
					// A node for which isNodeIntegrated returns false gets a toast and is not
					// selected.
					if (!antiNode.isNodeIntegrated()) {
						TipTool.onCreateToastDialog(context, context.getString(R.string.get_current_location_fail));
					} else {
						Bundle bundle = fragment.getShowBundle();
						// For an address action the address handler runs first; from fragment 50
						// the node is also selected, otherwise the page just goes back without
						// storing it.
						if (AddressShortcutHelper.isAddressAction(bundle)) {
							AddressShortcutHelper.handleAddressSelect(antiNode, context, bundle);
							if (bundle.getInt("from_Fragment", -1) == 50){
								selectNode(antiNode, 1);
							}else{
								contentFragmentManager.back(null);
							}
						}else{
							// Outside address actions the geocoded name is replaced by a fixed
							// label before selection.
							antiNode.setName("我的位置");
							selectNode(antiNode, 1);
						}
					}

				} else {
					if (tipDialog != null) {
						tipDialog.dismiss();
					}
					TipTool.onCreateToastDialog(context, context.getString(R.string.get_location_fail));
				}

				break;

			default:
				break;
			}
		}
	};

	/**
	 * 使用当前位置
	 */
	public void useCurrentLocation() {

		BNGeoLocateManager locManager = BNGeoLocateManager.getInstance();
		if (!locManager.isLocationValid()) {
			TipTool.onCreateToastDialog(context, context.getString(R.string.get_current_location_fail));
		} else {
			RoutePlanNode node = locManager.getCurLocationNode();
			// From fragment 50 the raw location node is selected without reverse geocoding and
			// without the dialog.
			if (fragment.getShowBundle().getInt("from_Fragment", -1) == 50) {
				selectNode(node, 1);
			} else {
				// The dialog is shown only if the search was accepted, so a refused request leaves
				// no dialog waiting for a reply.
				if (BNPoiSearcher.getInstance().asynGetPoiByPoint(node.mGeoPoint, 10000, poiSearchHandler)) {
					showLocatingDialog();
				}
			}
		}
	}

	private void showLocatingDialog() {
		// The dialog is taken from the fragment once and reused, so its text and cancelable flag
		// are set only on the first call.
		if(tipDialog == null) {
			tipDialog = fragment.getContentHost();
			tipDialog.setTipText(context.getString(R.string.tip_addr_setting)).setCancelable(true);
		}
		if (!tipDialog.isShowing()){
			tipDialog.show();
		}
	}
}
