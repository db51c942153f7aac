/*
 * Draws a horizontal strip of filled rectangles, one per route segment, each coloured by its
 * condition type. setRouteCondition copies the caller's total distance, point count and per-point
 * arrays into fields. Each onDraw reads the current view size, rebuilds the rectangle list through
 * buildRects and paints every rectangle in the colour getColorForType picks. A rectangle's width
 * is its share of totalDistance, and each one starts where the previous one ended, so the strip
 * runs unbroken from the left edge.
 */
package com.baidu.navi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.navi.R;
import com.baidu.navi.resource.ResourceUtils;

import java.util.ArrayList;

public class RouteConditionView extends View {

	/**
	 * Bounds of one segment in view pixels, plus the condition type that selects its fill colour.
	 */
	public class ConditionRect {
		public float left;
		public float top;
		public float right;
		public float bottom;
		public int condType;
	}
	
	/**
	 * Values are read as positions along the route in the same units as totalDistance, since
	 * buildRects divides them by it; each segment ends at its entry.
	 */
	private int[] roadShapeIndexes = null;
	
	private int[] routeCondTypes = null;
	
	private float left;
	private float top;
	private int viewWidth;
	private int viewHeight;
	
	private ArrayList<ConditionRect> rects;
	private Paint paint;
	
	private int pointCount;
	private int totalDistance;

	public RouteConditionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		rects = new ArrayList<ConditionRect>();
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		pointCount = 0;
		totalDistance = 0;
	}
	
	public RouteConditionView(Context context) {
		this(context, null);
	}

	public RouteConditionView(Context context, AttributeSet attrs, int defType) {
		super(context, attrs, defType);
		rects = new ArrayList<ConditionRect>();
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Size is re-read on every draw, so a resize changes the rectangles without new data being
		// set.
		left = 0;
		top = 0;
		viewWidth = this.getWidth();
		viewHeight = this.getHeight();
		buildRects(totalDistance, roadShapeIndexes, routeCondTypes, pointCount);
		if (rects != null) {
			for (ConditionRect rect : rects) {				
				int color = getColorForType(rect.condType);
				paint.setColor(color);
				canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
			}
		}
	}
	
	/**
	 * 外部调用接口，传入路径路况数据
	 * @param _totalDistance 路径总长
	 * @param _pointCount 点数
	 * @param _roadShapeIndexes 形状点索引数组
	 * @param _routeCondTypes 每两点间路况类型
	 */
	public void setRouteCondition(int _totalDistance, /*distance*/	 int _pointCount, /*key point number*/
			int[] _roadShapeIndexes, int[] _routeCondTypes) {
		// Only the first _pointCount entries are copied, so both source arrays must hold at least
		// that many or the copy throws ArrayIndexOutOfBoundsException. Nothing is invalidated
		// here, so the new data shows on the next draw.
		pointCount = _pointCount;
		totalDistance = _totalDistance;
		roadShapeIndexes = new int[pointCount];
		routeCondTypes = new int[pointCount];
		for (int i = 0; i < pointCount; i++) {
			roadShapeIndexes[i] = _roadShapeIndexes[i];
			routeCondTypes[i] = _routeCondTypes[i];
		}
	}
	
	/**
	 * 由路况标志获取显示颜色
	 * @param routeCondType
	 */
	public int getColorForType(int routeCondType) {
		// Type 0 and any value outside 1 to 3 fall back to the invalid colour.
		int color = ResourceUtils.getColor(R.color.road_cond_invalid);
		switch (routeCondType) {
		case 0:
			color = ResourceUtils.getColor(R.color.road_cond_invalid);
			break;
		case 1:
			color = ResourceUtils.getColor(R.color.road_cond_straightway);
			break;
		case 2:
			color = ResourceUtils.getColor(R.color.road_cond_slow);
			break;
		case 3:
			color = ResourceUtils.getColor(R.color.road_cond_onstruction);
			break;
		default:
			color = ResourceUtils.getColor(R.color.road_cond_invalid);
			break;
		}
		return color;
	}
	
	/**
	 * 构建由rect组成的RouteCondition
	 * @param totalDistance
	 * @param roadShapeIndex
	 * @param condTypes
	 * @param pNum
	 */
	public void buildRects(int totalDistance, int[] roadShapeIndex, int[] condTypes,
			int pNum) {
		// With no data, or a zero total that would divide by zero, the previous rectangle list is
		// kept and drawn unchanged.
		if (roadShapeIndex == null || condTypes == null 
				|| totalDistance == 0) {
			return;
		}
		if (rects != null) {
			rects.clear();
		} else {
			rects = new ArrayList<ConditionRect>();
		}
		float rectHeight = viewHeight;
		float rectWidth = 0.1f;
		float _bottom = top + rectHeight;
		float _left = 0;
		float _right = 0;
		float _top = top;
		//calculate rect postion along the base line.
		for (int index = 0; index < pNum; index++) {
			ConditionRect rect = new ConditionRect();
			if (index == 0) {
				// Integer arithmetic truncates before the float assignment: with viewWidth 300,
				// totalDistance 500 and index 101, the width is 300*101/500 = 60, not 60.6.
				rectWidth = viewWidth * roadShapeIndex[index] / totalDistance;
				_left = left;
				_right = _left + rectWidth;
			} else if (index > 0) {
				// Width comes from the gap between consecutive indexes. For example, indexes 100
				// then 250 with width 300 and total 500 give 300*150/500 = 90, so the second
				// rectangle spans 60 to 150. Reading rects.get(index - 1) relies on the list
				// having been cleared, so list positions match indexes.
				rectWidth = viewWidth * (roadShapeIndex[index] - roadShapeIndex[index- 1]) / totalDistance;
				_left = rects.get(index - 1).right;
				_right = _left + rectWidth;
			}
			rect.left = _left;
			rect.top = _top;
			rect.right = _right;
			rect.bottom = _bottom;
			rect.condType = condTypes[index];
			rects.add(rect);
		}
	}
	

}
