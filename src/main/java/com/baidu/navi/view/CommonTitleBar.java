/*
 * Builds a three-area title bar from the common_title_bar layout and applies the attributes given
 * in XML. Left and right each switch between an icon and a text, and setting one of right text or
 * right icon hides the other. Two flags remember a background or left image given in XML, so a
 * later updateStyle leaves them alone. updateStyle always rewrites all three text colours, so
 * custom colours set through the colour setters must be applied after it.
 */
package com.baidu.navi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.NaviResourceIds;
import com.baidu.navi.R;
import com.baidu.navi.resource.ResourceUtils;

/**
 * Title bar with a left, a middle and a right content area. Left and right each hold an icon and
 * a text; the middle holds a text. Callers may replace the middle or right content with their own
 * view. The initial texts, icons and background come from the CommonTitleBar attributes.
 */
public class CommonTitleBar extends RelativeLayout {

    /**
     * The three FrameLayouts are the areas that click listeners, area visibility, enabling and
     * replaced content act on; the icon and text fields are the default views looked up by id.
     */
    private FrameLayout leftContent;
    private FrameLayout middleContent;
    private FrameLayout rightContent;
    private ImageView leftIcon;
    private TextView leftText;
    private TextView middleText;
    private ImageView rightIcon;
    private TextView rightText;
    /**
     * Set only in applyAttributes; they keep updateStyle from overwriting a background or left
     * image that came from XML.
     */
    private boolean hasBackground;
    private boolean hasLeftImage;

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true makes the layout's views children of this bar, so the
        // lookups below find them at once.
        LayoutInflater.from(context).inflate(R.layout.common_title_bar, this, true);
        leftContent = (FrameLayout) findViewById(R.id.left_imageview);
        middleContent = (FrameLayout) findViewById(R.id.title_bar_middle_content);
        rightContent = (FrameLayout) findViewById(R.id.right_imageview);
        leftIcon = (ImageView) findViewById(R.id.title_bar_left_icon);
        leftText = (TextView) findViewById(R.id.title_bar_left_text);
        middleText = (TextView) findViewById(R.id.title_bar_middle_text);
        rightIcon = (ImageView) findViewById(R.id.title_bar_right_icon);
        rightText = (TextView) findViewById(R.id.title_bar_right_text);
        // Runs after the lookups because it writes to these views.
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // The one-argument constructor passes null, so the views keep their layout state and both
        // flags stay false, letting updateStyle set the default background and back icon.
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, NaviResourceIds.StyleableAttrs.CommonTitleBar);
        Drawable background = a.getDrawable(NaviResourceIds.StyleableAttrs.CommonTitleBar_backGroundImage);
        if (background != null) {
            hasBackground = true;
            setBackgroundDrawable(background);
        }
        Drawable image = a.getDrawable(NaviResourceIds.StyleableAttrs.CommonTitleBar_leftContentImage);
        if (image != null) {
            hasLeftImage = true;
            leftIcon.setImageDrawable(image);
        }
        image = a.getDrawable(NaviResourceIds.StyleableAttrs.CommonTitleBar_rightContentImage);
        if (image != null) {
            // setRightIcon hides the right text; if rightContentText is also set, it is applied
            // later and the text wins, hiding the icon again.
            setRightIcon(image);
        }
        CharSequence text = a.getText(NaviResourceIds.StyleableAttrs.CommonTitleBar_leftContentText);
        // A left text shows the text and hides the icon, even when leftContentImage was also
        // given.
        if (text != null) {
            leftText.setText(text);
            setLeftTextVisible(true);
            setLeftIconVisible(false);
        }
        text = a.getText(NaviResourceIds.StyleableAttrs.CommonTitleBar_middleContentText);
        if (text != null) {
            middleText.setText(text);
        }
        text = a.getText(NaviResourceIds.StyleableAttrs.CommonTitleBar_rightContentText);
        if (text != null) {
            setRightText(text.toString());
        }
        // The right area is visible by default; false makes it INVISIBLE, so it still takes its
        // space.
        setRightContenVisible(a.getBoolean(NaviResourceIds.StyleableAttrs.CommonTitleBar_rightContentVisible, true));
        a.recycle();
    }

    /**
     * Re-applies the current day or night colours. A background or left image given in the layout
     * is kept.
     */
    public void updateStyle() {
        // Both resources go through ResourceUtils on each call, so calling this again after a
        // theme change picks up the new drawables and colour.
        if (!hasBackground) {
            setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bnav_titlebar_bg));
        }
        int color = ResourceUtils.getColor(R.color.bnav_titlebar_middle_text);
        leftText.setTextColor(color);
        middleText.setTextColor(color);
        rightText.setTextColor(color);
        if (!hasLeftImage) {
            // Only the left icon is restyled; the right icon keeps whatever was set.
            leftIcon.setImageDrawable(ResourceUtils.getDrawable(R.drawable.bnav_titlebar_ic_back));
        }
    }

    public void setLeftOnClickedListener(View.OnClickListener listener) {
        leftContent.setOnClickListener(listener);
    }

    public void setMiddleOnClickedListener(View.OnClickListener listener) {
        middleContent.setOnClickListener(listener);
    }

    public void setRightOnClickedListener(View.OnClickListener listener) {
        rightContent.setOnClickListener(listener);
    }

    public void setLeftText(int resId) {
        leftText.setText(resId);
    }

    public void setLeftTextColor(int color) {
        leftText.setTextColor(color);
    }

    public void setLeftTextVisible(boolean visible) {
        // Text and icon visibility use GONE so the other view can take the space.
        leftText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLeftIconVisible(boolean visible) {
        leftIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Whole areas use INVISIBLE instead, so hiding one side does not shift the middle area.
     */
    public void setLeftContenVisible(boolean visible) {
        leftContent.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setMiddleText(int resId) {
        middleText.setText(resId);
    }

    public void setMiddleText(CharSequence text) {
        middleText.setText(text);
    }

    public void setMiddleTextColor(int color) {
        middleText.setTextColor(color);
    }

    public void setMiddleTextVisible(boolean visible) {
        middleText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces whatever the middle area holds with the given view.
     */
    public void setMiddleContent(View view) {
        // Every child of the middle area is removed first, so repeated calls replace the view
        // instead of stacking.
        middleContent.removeAllViews();
        middleContent.addView(view);
    }

    /**
     * Shows the right text instead of the right icon.
     */
    public void setRightText(int resId) {
        setRightText(getContext().getString(resId));
    }

    public void setRightText(String text) {
        rightText.setText(text);
        // Right text and right icon are kept mutually exclusive: showing one hides the other.
        rightText.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.GONE);
    }

    public void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }

    public void setRightTextVisible(boolean visible) {
        rightText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightTextBackground(Drawable drawable) {
        rightText.setBackgroundDrawable(drawable);
    }

    /**
     * Shows the right icon instead of the right text.
     */
    public void setRightIcon(Drawable drawable) {
        rightIcon.setImageDrawable(drawable);
        rightIcon.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.GONE);
    }

    public void setRightIconBackGround(Drawable drawable) {
        rightIcon.setBackgroundDrawable(drawable);
    }

    /**
     * Replaces whatever the right area holds with the given view.
     */
    public void setRightContent(View view) {
        // Like setMiddleContent, removes every child of the right area before adding the new view.
        rightContent.removeAllViews();
        rightContent.addView(view);
    }

    public void setRightContenVisible(boolean visible) {
        rightContent.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Enables the area and its direct children only; views nested deeper inside a custom right
     * view keep their own state.
     */
    public void setRightEnabled(boolean enabled) {
        rightContent.setEnabled(enabled);
        for (int i = 0; i < rightContent.getChildCount(); i++) {
            rightContent.getChildAt(i).setEnabled(enabled);
        }
    }

    /**
     * These return the area containers, not the icon or text views inside.
     */
    public View getLeftContent() {
        return leftContent;
    }

    public View getMiddleContent() {
        return middleContent;
    }

    public View getRightContent() {
        return rightContent;
    }
}
