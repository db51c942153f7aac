/*
 * The constructor creates three TextViews, stores each one at its StatusButtonChild ordinal, gives
 * them equal weight and hides the middle one. mChecked holds the single checked child, or null at
 * first. Every change to it, and every call to updateDayStyle, redraws all three buttons from that
 * state and from BNStyleManager's day flag. Only taps reach the listener; the
 * setLeft/Mid/RightBtnChecked setters change the state without calling it.
 */
package com.baidu.navisdk.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.ui.util.BNStyleManager;

/**
 * A row of two or three mutually exclusive buttons (left, middle, right), as used for the on/off
 * and three-way settings. A tap checks the tapped button, unchecks the others and then reports the
 * button to the listener. Given two texts, the middle button is hidden.
 */
public class StatusButton extends LinearLayout {

    /**
     * Their ordinals 0, 1 and 2 index mButtons and match the button order from left to right.
     */
    public enum StatusButtonChild {
        LEFT, MID, RIGHT
    }

    public interface onStatusButtonClickListener {
        void onClick(StatusButton sButton, StatusButtonChild child);
    }

    /**
     * CHECKED_BG is both the fill of the checked button and the border of every button.
     */
    private static final int DAY_TEXT = Color.rgb(0x33, 0x33, 0x33);
    private static final int DAY_BG = Color.rgb(0xf2, 0xf2, 0xf2);
    private static final int NIGHT_TEXT = Color.rgb(0xcc, 0xcc, 0xcc);
    private static final int NIGHT_BG = Color.rgb(0x2b, 0x2f, 0x36);
    private static final int CHECKED_TEXT = Color.WHITE;
    private static final int CHECKED_BG = Color.rgb(0x31, 0x7b, 0xf0);

    private final TextView[] mButtons = new TextView[3];
    /**
     * Null means no button is checked, and all three are then drawn unchecked.
     */
    private StatusButtonChild mChecked = null;
    private onStatusButtonClickListener mListener;

    public StatusButton(Context context) {
        this(context, null);
    }

    public StatusButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // values() returns the enum in declaration order, so children[i].ordinal() equals i here.
        final StatusButtonChild[] children = StatusButtonChild.values();
        for (int i = 0; i < mButtons.length; i++) {
            // This final copy is what the click listener captures for this button.
            final StatusButtonChild child = children[i];
            TextView button = new TextView(context);
            button.setGravity(Gravity.CENTER);
            button.setMinWidth((int) (56 * getResources().getDisplayMetrics().density));
            // This padding is in raw pixels, while the minimum width is 56 dp scaled by density.
            button.setPadding(12, 8, 12, 8);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is checked before the listener runs, so the listener already sees
                    // the new choice; tapping the button that is already checked notifies the
                    // listener again.
                    setChecked(child);
                    if (mListener != null) {
                        mListener.onClick(StatusButton.this, child);
                    }
                }
            });
            mButtons[i] = button;
            // A width of 0 with weight 1 splits the row evenly; a GONE middle takes no space, so
            // two visible buttons each get half.
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        }
        // The middle button becomes visible only through the three-text setAllButtonText.
        mButtons[StatusButtonChild.MID.ordinal()].setVisibility(GONE);
        // First draw, with no button checked.
        updateDayStyle();
    }

    public void setAllButtonText(int leftResId, int rightResId) {
        setAllButtonText(getContext().getString(leftResId), getContext().getString(rightResId));
    }

    public void setAllButtonText(int leftResId, int midResId, int rightResId) {
        setAllButtonText(getContext().getString(leftResId), getContext().getString(midResId),
                getContext().getString(rightResId));
    }

    /**
     * Hides the middle button but leaves its text and the checked state as they were.
     */
    public void setAllButtonText(String left, String right) {
        mButtons[0].setText(left);
        mButtons[2].setText(right);
        mButtons[1].setVisibility(GONE);
    }

    public void setAllButtonText(String left, String mid, String right) {
        mButtons[0].setText(left);
        mButtons[1].setText(mid);
        mButtons[2].setText(right);
        mButtons[1].setVisibility(VISIBLE);
    }

    public void setAllBtnClickListener(onStatusButtonClickListener listener) {
        mListener = listener;
    }

    /**
     * These setters redraw the buttons but do not call the listener.
     */
    public void setLeftBtnChecked() {
        setChecked(StatusButtonChild.LEFT);
    }

    public void setMidBtnChecked() {
        setChecked(StatusButtonChild.MID);
    }

    public void setRightBtnChecked() {
        setChecked(StatusButtonChild.RIGHT);
    }

    /** Redraws the buttons in the current day or night style. */
    public void updateDayStyle() {
        // The day flag is read again on every call, so calling this after a day/night switch is
        // enough to restyle the buttons.
        boolean day = BNStyleManager.getDayStyle();
        for (int i = 0; i < mButtons.length; i++) {
            boolean checked = mChecked != null && mChecked.ordinal() == i;
            TextView button = mButtons[i];
            button.setSelected(checked);
            // Each button gets a new drawable on every redraw, because fill colours differ per
            // button.
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(checked ? CHECKED_BG : (day ? DAY_BG : NIGHT_BG));
            // The border is 1 pixel wide, in the checked blue, whatever the state.
            bg.setStroke(1, CHECKED_BG);
            button.setBackgroundDrawable(bg);
            button.setTextColor(checked ? CHECKED_TEXT : (day ? DAY_TEXT : NIGHT_TEXT));
        }
    }

    /**
     * mChecked is set before the redraw, which reads it.
     */
    private void setChecked(StatusButtonChild child) {
        mChecked = child;
        updateDayStyle();
    }
}
