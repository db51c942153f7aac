/*
 * Draws BAR_COUNT vertical bars centred on the view's middle line. While running, a posted
 * Runnable gives every bar a random level every FRAME_MILLIS and redraws. start and end switch
 * mRunning and the queued frame. Detaching from the window calls end, so no frame stays posted on
 * a view that is gone.
 */
package com.baidu.navisdk.ui.voice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/** Bars that move while a prompt is being recorded and lie flat otherwise. */
public class VoiceWaveView extends View {

    private static final int BAR_COUNT = 12;
    private static final long FRAME_MILLIS = 120;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random mRandom = new Random();
    private final float[] mLevels = new float[BAR_COUNT];
    private boolean mRunning = false;

    public VoiceWaveView(Context context) {
        this(context, null);
    }

    public VoiceWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xff317bf0);
    }

    public void start() {
        mRunning = true;
        // Removing before posting keeps a single frame loop, even when start is called twice in a
        // row.
        removeCallbacks(mFrame);
        post(mFrame);
    }

    public void end() {
        mRunning = false;
        removeCallbacks(mFrame);
        // Zeroed levels draw every bar at the 2 px minimum half-height, a flat line.
        for (int i = 0; i < BAR_COUNT; i++) {
            mLevels[i] = 0;
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        end();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each bar gets one slot and fills only its middle half. For example, width 240 gives a
        // slot of 20, and bar 0 spans x 5 to 15.
        float slot = getWidth() / (float) BAR_COUNT;
        float mid = getHeight() / 2f;
        for (int i = 0; i < BAR_COUNT; i++) {
            // A level of 1.0 reaches the top and bottom edges; the 2 px floor keeps flat bars
            // visible.
            float half = Math.max(2f, mLevels[i] * mid);
            canvas.drawRect(slot * i + slot * 0.25f, mid - half, slot * (i + 1) - slot * 0.25f, mid + half, mPaint);
        }
    }

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            // Stops a frame that still runs after end has cleared mRunning.
            if (!mRunning) {
                return;
            }
            for (int i = 0; i < BAR_COUNT; i++) {
                // Levels fall between 0.2 and 1.0, so a running wave never looks flat.
                mLevels[i] = 0.2f + 0.8f * mRandom.nextFloat();
            }
            invalidate();
            postDelayed(this, FRAME_MILLIS);
        }
    };
}
