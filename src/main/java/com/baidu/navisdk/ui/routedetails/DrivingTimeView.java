package com.baidu.navisdk.ui.routedetails;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import com.baidu.navisdk.R;
import com.baidu.navisdk.ui.util.BNStyleManager;

import java.util.Calendar;
import java.util.Locale;

/**
 * Drive time of one route by departure time: a bar for leaving now and one for each following
 * half hour, up to two hours. The planner's drive info gives the times by half hour of the day
 * (slot 0 = 00:00, 48 a day) sparsely: durationArray[k] (seconds) holds from slot indexArray[k]
 * until the next change point.
 */
public class DrivingTimeView extends View {

    /** Departure points shown: now, +30, +60, +90 and +120 minutes. */
    static final int POINT_COUNT = 5;
    static final int SLOTS_PER_DAY = 48;

    private final int mRouteIndex;
    private final int mStartSlot;
    private final int[] mDurations;
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DrivingTimeView(Activity activity, int routeIndex, Bundle driveInfo) {
        super(activity);
        mRouteIndex = routeIndex;
        Calendar now = Calendar.getInstance();
        mStartSlot = now.get(Calendar.HOUR_OF_DAY) * 2 + now.get(Calendar.MINUTE) / 30;
        mDurations = parseDurations(driveInfo, mStartSlot);
        float density = activity.getResources().getDisplayMetrics().density;
        mTextPaint.setTextSize(12 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        setMinimumHeight((int) (120 * density));
        setContentDescription("driving time of route " + (routeIndex + 1));
    }

    /** The point (0 = now) with the shortest drive; the earliest on a tie, -1 without data. */
    public int getMinTimeArrPoint() {
        return minPoint(mDurations);
    }

    static int minPoint(int[] durations) {
        int best = -1;
        for (int i = 0; i < durations.length; i++) {
            if (best < 0 || durations[i] < durations[best]) {
                best = i;
            }
        }
        return best;
    }

    /** The drive time when leaving now, as text; empty without data. */
    public String getCurrentTime() {
        return mDurations.length == 0 ? "" : formatDuration(mDurations[0]);
    }

    /**
     * The drive time of each departure point, from the half hour startSlot on (past midnight the
     * count starts again at slot 0). A slot takes the duration of the last change point at or
     * before it; slots before the first change point take the first duration. Missing or empty
     * arrays give no points.
     */
    static int[] parseDurations(Bundle driveInfo, int startSlot) {
        int[] indexArray = driveInfo == null ? null : driveInfo.getIntArray("indexArray");
        int[] durationArray = driveInfo == null ? null : driveInfo.getIntArray("durationArray");
        if (indexArray == null || durationArray == null || indexArray.length == 0
                || durationArray.length == 0) {
            return new int[0];
        }
        int changes = Math.min(indexArray.length, durationArray.length);
        int[] durations = new int[POINT_COUNT];
        for (int i = 0; i < POINT_COUNT; i++) {
            int slot = (startSlot + i) % SLOTS_PER_DAY;
            int k = 0;
            while (k + 1 < changes && indexArray[k + 1] <= slot) {
                k++;
            }
            durations[i] = durationArray[k];
        }
        return durations;
    }

    /** Seconds as 小时/分钟, rounded up to the minute: 3000 -> 50分钟, 3720 -> 1小时2分钟. */
    static String formatDuration(int seconds) {
        int minutes = (Math.max(seconds, 0) + 59) / 60;
        if (minutes < 60) {
            return minutes + "分钟";
        }
        int hours = minutes / 60;
        minutes %= 60;
        return minutes == 0 ? hours + "小时" : hours + "小时" + minutes + "分钟";
    }

    /** "现在" for the first point, the departure clock time (HH:mm) for the others. */
    private String pointLabel(int point) {
        if (point == 0) {
            return "现在";
        }
        int slot = (mStartSlot + point) % SLOTS_PER_DAY;
        return String.format(Locale.US, "%02d:%02d", slot / 2, slot % 2 * 30);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDurations.length == 0) {
            return;
        }
        int max = 1;
        for (int duration : mDurations) {
            max = Math.max(max, duration);
        }
        int best = getMinTimeArrPoint();
        float textHeight = mTextPaint.getTextSize();
        float chartTop = textHeight * 1.5f;
        float chartBottom = getHeight() - textHeight * 1.5f;
        float slotWidth = getWidth() / (float) mDurations.length;
        int textColor = BNStyleManager.getColor(R.color.common_list_main_text_color);
        mTextPaint.setColor(textColor);
        for (int i = 0; i < mDurations.length; i++) {
            float barTop = chartBottom - (chartBottom - chartTop) * mDurations[i] / max;
            float left = slotWidth * i + slotWidth * 0.3f;
            float right = slotWidth * (i + 1) - slotWidth * 0.3f;
            mBarPaint.setColor(BNStyleManager.getColor(i == best
                    ? R.color.common_bottom_text_blue_color : R.color.common_list_second_text_color));
            canvas.drawRect(left, barTop, right, chartBottom, mBarPaint);
            float centerX = slotWidth * i + slotWidth / 2;
            canvas.drawText(formatDuration(mDurations[i]), centerX, barTop - textHeight * 0.3f, mTextPaint);
            canvas.drawText(pointLabel(i), centerX, getHeight() - textHeight * 0.3f, mTextPaint);
        }
    }
}
