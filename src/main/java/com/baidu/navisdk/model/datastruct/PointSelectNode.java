package com.baidu.navisdk.model.datastruct;

/**
 * A slot of the route input (start, via or end) waiting for a picked place, and the place picked.
 */
public class PointSelectNode {

	private int mPointIndex;
	private String mTitle;
	private RoutePlanNode mNode = new RoutePlanNode();

	public int getPointIndex() {
		return mPointIndex;
	}

	public void setPointIndex(int pointIndex) {
		mPointIndex = pointIndex;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public RoutePlanNode getRoutePlanNode() {
		return mNode;
	}

	public void setRoutePlanNode(RoutePlanNode node) {
		mNode = node;
	}
}
