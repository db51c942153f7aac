/*
 * Translucent black bar that draws the word "remove" next to an icon, in white after setNormal and
 * in red after setHighlight. The icon is decoded and scaled on the first draw to a square the size
 * of the measured height. The text size is three quarters of that height, so both follow the bar's
 * height.
 */
package com.baidu.navi.view.dragdropgrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import com.baidu.navi.R;

public class RemoveIconView extends View {

    private boolean isNormal = true;
    private Paint normalPaint;
    private Paint highlightPaint;
    private Paint bitmapPaint;
    private Paint highlightBitmapPaint;

    private Rect textBounds = new Rect();

    private Bitmap icon;

    public RemoveIconView(Context context) {
        super(context);

        normalPaint = createTextPaint();
        normalPaint.setColor(Color.WHITE);

        highlightPaint = createTextPaint();
        highlightPaint.setColor(Color.RED);

        bitmapPaint = createBitmapPaint();

        highlightBitmapPaint = createBitmapPaint();
        // Multiplies each pixel by red and adds 1, so in highlight mode the icon keeps essentially
        // only its red channel.
        ColorFilter filter = new LightingColorFilter(Color.RED, 1);
        highlightBitmapPaint.setColorFilter(filter);

        setBackgroundColor(Color.BLACK);
        // Alpha 200 of 255 keeps the black background translucent.
        getBackground().setAlpha(200);
    }

    private Paint createTextPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.DEFAULT_BOLD);

        return paint;
    }

    private Paint createBitmapPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int viewHeight = getMeasuredHeight();
        int viewWidth = getMeasuredWidth();

        String removeStr = "remove";
        loadIcon();
        int textSize = viewHeight * 3 / 4;
        normalPaint.setTextSize(textSize);
        // Bounds are always measured with normalPaint. Both paints share the bold face and the
        // same size, so positions match in either state.
        normalPaint.getTextBounds(removeStr, 0, removeStr.length(), textBounds);
        if (isNormal) {
            normalPaint.setTextSize(textSize);

            // Example: height 40, width 400 and text bounds of 90 by 22 give a text size of 30 and
            // a 40 px icon. The text is centred at x 225 with its baseline at 40 - 9 = 31. The
            // icon's left edge is at 200 - 45 - 20 - 10 = 125.
            canvas.drawText(removeStr, viewWidth / 2 + icon.getWidth() / 2 + 5,
                    viewHeight - (viewHeight - textBounds.height()) / 2, normalPaint);
            
            canvas.drawBitmap(icon, viewWidth / 2 - textBounds.width() / 2 - icon.getWidth() / 2 - 10, 0, bitmapPaint);
        } else {
            highlightPaint.setTextSize(textSize);
            canvas.drawText(removeStr, viewWidth / 2 + icon.getWidth() / 2 + 5,
                    viewHeight - (viewHeight - textBounds.height()) / 2, highlightPaint);
            
            canvas.drawBitmap(icon, viewWidth / 2 - textBounds.width() / 2 - icon.getWidth() / 2 - 10, 0, highlightBitmapPaint);
        }
    }

    private void loadIcon() {
        if (icon == null) {
            // The size is fixed by the first draw; later size changes keep the cached icon.
            icon = loadScaledBitmap(R.drawable.bnav_home_ic_new, getMeasuredHeight(), getMeasuredHeight());
        }
    }

    public void setNormal() {
        isNormal = true;
        invalidate();
    }

    public void setHighlight() {
        isNormal = false;
        invalidate();
    }

    private Bitmap loadScaledBitmap(int resId, int width, int height) {
        Bitmap origin = BitmapFactory.decodeResource(getResources(), resId);
        Bitmap result = Bitmap.createScaledBitmap(origin, width, height, true);

        // The unscaled bitmap is recycled only when scaling produced a separate bitmap, and never
        // in the editor preview.
        if ((origin != null) && (origin != result) && !isInEditMode()) {
            origin.recycle();
        }

        invalidate();

        return result;
    }
}
