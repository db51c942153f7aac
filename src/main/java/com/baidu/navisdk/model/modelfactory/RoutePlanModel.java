package com.baidu.navisdk.model.modelfactory;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.datastruct.PointSelectNode;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.RoutePlanOutlineItem;
import com.baidu.navisdk.model.datastruct.RoutePlanResultItem;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.util.common.StringUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/**
 * The planned route as the pages show it: the route's nodes (as given to the planner), its main
 * figures, its nodes with the legs between them, the outlines of all planned routes, and the
 * place being picked for one slot of the route input.
 *
 * The route info bundles are the planner's (BNRoutePlaner.getRouteInfo): "total_distance" (m),
 * "total_time" (s), "traffic_lights", "toll_fees", "gas_money", "main_roads", and the nodes
 * "node_x" / "node_y" / "node_name" with "leg_distance" (m to the next node).
 */
public class RoutePlanModel extends BaseModel {

	private int mTotalDistance;
	private int mTotalTime;
	private int mTrafficLightCnt;
	private int mTollFees;
	private int mGasMoney;
	private String mMainRoads;
	private final ArrayList<RoutePlanResultItem> mRouteNodeData = new ArrayList<RoutePlanResultItem>();
	private final ArrayList<RoutePlanOutlineItem> mRouteOutlineData = new ArrayList<RoutePlanOutlineItem>();

	private PointSelectNode mPointSelectNode = new PointSelectNode();
	private boolean mSelectNode;
	private RoutePlanNode mPointPoiDetail = new RoutePlanNode();

	/** A route node for a searched place: its name, address, view point and uid. */
	public static RoutePlanNode changeToRoutePlanNode(SearchPoi poi) {
		if (poi == null) {
			return null;
		}
		GeoPoint point = poi.mViewPoint != null ? poi.mViewPoint : poi.mGuidePoint;
		return new RoutePlanNode(point == null ? null : new GeoPoint(point), 0, poi.mName,
				poi.mAddress, poi.mOriginUID);
	}

	/** A new empty node, for the caller to fill. */
	public RoutePlanNode getRoutePlanNode() {
		return new RoutePlanNode();
	}

	// ---- the route input ----

	/** The nodes of the route last given to the planner: start, via points, destination. */
	public ArrayList<RoutePlanNode> getRouteInput() {
		return BNRoutePlaner.getInstance().getRouteNodes();
	}

	public RoutePlanNode getStartNode() {
		ArrayList<RoutePlanNode> nodes = getRouteInput();
		return nodes.isEmpty() ? null : nodes.get(0);
	}

	public RoutePlanNode getEndNode() {
		ArrayList<RoutePlanNode> nodes = getRouteInput();
		return nodes.size() < 2 ? null : nodes.get(nodes.size() - 1);
	}

	/** The start's name; "我的位置" for a nameless "my position" start. */
	public String getStartName(Context context, boolean withAddress) {
		return nodeName(getStartNode(), withAddress);
	}

	/** The destination's name; "地图上的点" for a nameless point. */
	public String getEndName(Context context, boolean withAddress) {
		return nodeName(getEndNode(), withAddress);
	}

	private static String nodeName(RoutePlanNode node, boolean withAddress) {
		if (node == null) {
			return null;
		}
		String name = node.mName;
		if (TextUtils.isEmpty(name)) {
			name = node.mFrom == 1 ? "我的位置" : "地图上的点";
		}
		if (withAddress && !TextUtils.isEmpty(node.mDescription)) {
			name = name + " " + node.mDescription;
		}
		return name;
	}

	/** The preference the route was planned with (the planner's bits: 4, 8, 16 ...). */
	public int getRoutePlanMode() {
		return BNRoutePlaner.getInstance().getCalcPreference();
	}

	// ---- the planned route ----

	public void parseRouteResultMainInfo(Bundle bundle) {
		if (bundle == null) {
			return;
		}
		mTotalDistance = bundle.getInt("total_distance");
		mTotalTime = bundle.getInt("total_time");
		mTrafficLightCnt = bundle.getInt("traffic_lights");
		mTollFees = bundle.getInt("toll_fees");
		mGasMoney = bundle.getInt("gas_money");
		mMainRoads = bundle.getString("main_roads");
	}

	/** The main figures and the nodes of the route, with the leg from each node to the next. */
	public void parseRouteResult(Context context, Bundle bundle) {
		parseRouteResultMainInfo(bundle);
		mRouteNodeData.clear();
		if (bundle == null) {
			return;
		}
		int[] x = bundle.getIntArray("node_x");
		int[] y = bundle.getIntArray("node_y");
		String[] names = bundle.getStringArray("node_name");
		int[] legs = bundle.getIntArray("leg_distance");
		if (x == null || y == null) {
			return;
		}
		for (int i = 0; i < x.length && i < y.length; i++) {
			String name = names != null && i < names.length ? names[i] : null;
			int leg = legs != null && i < legs.length ? legs[i] : 0;
			mRouteNodeData.add(new RoutePlanResultItem(name, leg, new GeoPoint(x[i], y[i])));
		}
	}

	/** One outline per planned route; the first (the recommended one) is the five-star route. */
	public void parseRouteResultOutline(ArrayList<Bundle> bundles) {
		mRouteOutlineData.clear();
		if (bundles == null) {
			return;
		}
		for (int i = 0; i < bundles.size(); i++) {
			Bundle b = bundles.get(i);
			mRouteOutlineData.add(new RoutePlanOutlineItem(b.getInt("total_distance"),
					b.getInt("total_time"), i == 0));
		}
	}

	/** Puts back the figures of the route selected in the planner (after browsing another). */
	public void restoreCurRouteNaviBrowseInfo() {
		BNRoutePlaner planer = BNRoutePlaner.getInstance();
		Bundle bundle = new Bundle();
		if (planer.getRouteInfo(planer.getSelectedRouteIndex(), bundle) == 2) {
			parseRouteResultMainInfo(bundle);
		}
	}

	public ArrayList<RoutePlanResultItem> getRouteNodeData() {
		return mRouteNodeData;
	}

	public ArrayList<RoutePlanOutlineItem> getRouteOutlineData() {
		return mRouteOutlineData;
	}

	public int getTotalDistanceInt() {
		return mTotalDistance;
	}

	public int getTotalTimeInt() {
		return mTotalTime;
	}

	/** The length as text ("12.5公里"). */
	public String getTotalDistance() {
		StringBuffer sb = new StringBuffer();
		StringUtils.formatDistance(mTotalDistance, StringUtils.UnitLangEnum.ZH, sb);
		return sb.toString();
	}

	/** The length in metres, as text. */
	public String getDistance() {
		return String.valueOf(mTotalDistance);
	}

	/** The travel time as text ("1小时5分钟"). */
	public String getTotalTime() {
		return StringUtils.formatTime2(mTotalTime, 2);
	}

	public int getTrafficLightCnt() {
		return mTrafficLightCnt;
	}

	public int getTollFees() {
		return mTollFees;
	}

	public int getGasMoney() {
		return mGasMoney;
	}

	public String getMainRoads() {
		return mMainRoads;
	}

	// ---- picking a place for a slot ----

	/** Remembers which slot a place is being picked for, before the pick page opens. */
	public void setPointSelectNodeInfo(int index, String title) {
		mPointSelectNode.setPointIndex(index);
		mPointSelectNode.setTitle(title);
	}

	public void setPointSelectNode(RoutePlanNode node) {
		if (node != null) {
			mPointSelectNode.setRoutePlanNode(new RoutePlanNode(node));
			mSelectNode = true;
		}
	}

	public void setPointSelectNode(RoutePlanNode node, int from) {
		if (node != null) {
			RoutePlanNode copy = new RoutePlanNode(node);
			copy.mFrom = from;
			mPointSelectNode.setRoutePlanNode(copy);
			mSelectNode = true;
		}
	}

	public void setPointSelectNode(SearchPoi poi) {
		setPointSelectNode(changeToRoutePlanNode(poi));
	}

	/** True once a place has been picked and not yet taken. */
	public boolean isSelectNode() {
		return mSelectNode;
	}

	public PointSelectNode getPointSelectNode() {
		return mPointSelectNode;
	}

	public void clearSelectNode() {
		mSelectNode = false;
		mPointSelectNode.setRoutePlanNode(new RoutePlanNode());
	}

	/** The place handed over from a place's detail page (empty when none). */
	public RoutePlanNode getPointPoiDetail() {
		return mPointPoiDetail;
	}

	public void clearPointPoiDetail() {
		mPointPoiDetail = new RoutePlanNode();
	}
}
