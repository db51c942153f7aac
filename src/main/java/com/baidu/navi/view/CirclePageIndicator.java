/*
 * Draws one circle per page of the bound pager and a filled marker for the current page. The
 * constructor reads the attributes into three paints, the radius and the flags. setViewPager must
 * run before anything shows: until then the page count is 0 and onDraw draws nothing. The pager's
 * scroll and selection callbacks update currentPage and pageOffset and invalidate. onDraw then
 * places the circles one step apart along the long axis and puts the marker at the page position,
 * or between pages while scrolling.
 */
package com.baidu.navi.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.navi.NaviResourceIds;
import com.baidu.navi.R;

/**
 * Row (or column) of circles under a ViewPager, one per page, with the current page filled. While
 * the pager scrolls the filled circle follows it, unless snap is set. Colours, radius, stroke,
 * orientation and centring come from the CirclePageIndicator attributes.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * pagePaint fills every page circle, strokePaint outlines it, and fillPaint draws the
     * current-page marker over them.
     */
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private int orientation;
    private boolean centered;
    private boolean snap;

    /**
     * currentPage is the page the marker sits on; pageOffset is the 0 to 1 fraction of the scroll
     * past it, which onDraw adds unless snap is set.
     */
    private ViewPager viewPager;
    private int currentPage;
    private float pageOffset;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = getResources();
        // Without these attributes the defaults are horizontal, centred and not snapping; the
        // array is recycled once every value is read.
        TypedArray a = context.obtainStyledAttributes(attrs, NaviResourceIds.StyleableAttrs.CirclePageIndicator);
        orientation = a.getInt(NaviResourceIds.StyleableAttrs.CirclePageIndicator_android_orientation,
                LinearLayout.HORIZONTAL);
        centered = a.getBoolean(NaviResourceIds.StyleableAttrs.CirclePageIndicator_centered, true);
        snap = a.getBoolean(NaviResourceIds.StyleableAttrs.CirclePageIndicator_snap, false);
        radius = a.getDimension(NaviResourceIds.StyleableAttrs.CirclePageIndicator_radius,
                res.getDimension(R.dimen.default_circle_indicator_radius));
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(a.getColor(NaviResourceIds.StyleableAttrs.CirclePageIndicator_pageColor,
                res.getColor(R.color.default_circle_indicator_page_color)));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(a.getColor(NaviResourceIds.StyleableAttrs.CirclePageIndicator_strokeColor,
                res.getColor(R.color.default_circle_indicator_stroke_color)));
        strokePaint.setStrokeWidth(a.getDimension(NaviResourceIds.StyleableAttrs.CirclePageIndicator_strokeWidth,
                res.getDimension(R.dimen.default_circle_indicator_stroke_width)));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(a.getColor(NaviResourceIds.StyleableAttrs.CirclePageIndicator_fillColor,
                res.getColor(R.color.default_circle_indicator_fill_color)));
        a.recycle();
    }

    /**
     * Binds the indicator to the pager and makes it the pager's page-change listener.
     *
     * @throws IllegalArgumentException when the pager has no adapter yet
     */
    public void setViewPager(ViewPager pager) {
        // The check is needed because getPageCount reads the adapter without a null check.
        if (pager.getAdapter() == null) {
            throw new IllegalArgumentException("ViewPager does not have adapter instance.");
        }
        viewPager = pager;
        // ViewPager keeps a single listener set this way, so any listener set before is replaced.
        viewPager.setOnPageChangeListener(this);
        currentPage = pager.getCurrentItem();
        invalidate();
    }

    private int getPageCount() {
        // Returning 0 before a pager is bound makes onDraw return early and onMeasure size for no
        // circles.
        return viewPager == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        boolean horizontal = orientation == LinearLayout.HORIZONTAL;
        int longSize = horizontal ? getWidth() : getHeight();
        int longPaddingBefore = horizontal ? getPaddingLeft() : getPaddingTop();
        int longPaddingAfter = horizontal ? getPaddingRight() : getPaddingBottom();
        int shortPaddingBefore = horizontal ? getPaddingTop() : getPaddingLeft();

        // A step is one diameter plus a gap of one radius: with radius 4, circle centres are 12 px
        // apart.
        float step = radius * 3;
        float shortOffset = shortPaddingBefore + radius;
        float longOffset = longPaddingBefore + radius;
        if (centered) {
            // Worked example: long size 200, no padding, 5 pages, radius 4 gives step 12 and
            // longOffset 4 + 100 - 30 = 74, so centres at 74, 86, 98, 110, 122.
            longOffset += ((longSize - longPaddingBefore - longPaddingAfter) / 2.0f) - ((count * step) / 2.0f);
        }
        // The page circle shrinks by half the stroke width so the fill stays inside the outline;
        // with stroke width 0 the radii match and the outline at the next check is skipped.
        float pageRadius = strokePaint.getStrokeWidth() > 0 ? radius - strokePaint.getStrokeWidth() / 2.0f : radius;
        for (int i = 0; i < count; i++) {
            float along = longOffset + (i * step);
            float x = horizontal ? along : shortOffset;
            float y = horizontal ? shortOffset : along;
            // A fully transparent page colour skips the fill draw entirely.
            if (pagePaint.getAlpha() > 0) {
                canvas.drawCircle(x, y, pageRadius, pagePaint);
            }
            if (pageRadius != radius) {
                canvas.drawCircle(x, y, radius, strokePaint);
            }
        }
        // Example: currentPage 1, pageOffset 0.5, step 12 puts the marker 18 px past the first
        // centre, halfway between pages 1 and 2; with snap the offset is ignored and the marker
        // jumps.
        float along = longOffset + (snap ? currentPage : currentPage + pageOffset) * step;
        canvas.drawCircle(horizontal ? along : shortOffset, horizontal ? shortOffset : along, radius, fillPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean horizontal = orientation == LinearLayout.HORIZONTAL;
        int count = getPageCount();
        // count diameters plus count - 1 radius gaps, plus 1 for the truncation: 5 pages at radius
        // 4 give 40 + 16 + 1 = 57.
        int longSize = (int) (count * 2 * radius + (count - 1) * radius) + 1;
        int shortSize = (int) (2 * radius + 1);
        int width = horizontal ? longSize + getPaddingLeft() + getPaddingRight()
                : shortSize + getPaddingLeft() + getPaddingRight();
        int height = horizontal ? shortSize + getPaddingTop() + getPaddingBottom()
                : longSize + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the parent's exact size or caps the wanted size at its limit.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // With snap on, currentPage changes only in onPageSelected; position here is the leftmost
        // visible page, so it trails during a rightward scroll.
        if (!snap) {
            currentPage = position;
        }
        pageOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // Without snap this does nothing, since onPageScrolled already moved currentPage.
        if (snap) {
            currentPage = position;
            invalidate();
        }
    }

    /**
     * Scroll state is not needed; position and offset carry everything onDraw uses.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
