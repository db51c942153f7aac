/*
 * Builds a two-button message dialog from one inflated layout, with chainable setters that each
 * return the same instance. The constructor looks up every view once and wires both buttons to run
 * an optional ButtonClickListener and then dismiss. It then applies the day colors and hides the
 * title and both buttons. Titles and buttons stay hidden until text is set. Each button text
 * setter records whether its button has text and calls setBtnVisible, which decides visibility and
 * the first button's background from both flags together. Content goes into the main frame, or
 * through setContentList into a separate list frame with its own title.
 */
package com.baidu.navi.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navisdk.ui.util.BNStyleManager;

/**
 * MessageDialog overrides these setters with covariant return types, so any change to a setter's
 * signature has to be mirrored there.
 */
public class CommonDialog extends Dialog {
    private TextView mTitleBar = null;
    private LinearLayout mTopContent = null;
    private FrameLayout mContent = null;
    private TextView mFirstBtn = null;
    private TextView mSecondBtn = null;

    private LinearLayout mLayoutContentList = null;
    private FrameLayout mContentList = null;
    private TextView mTitleBarList = null;

    private ButtonClickListener mOnFirstBtnClickListener = null;
    private ButtonClickListener mOnSecondBtnClickListener = null;
    /**
     * These two flags record whether each button last received non-null text; only the button text
     * setters change them, and setBtnVisible reads them.
     */
    private boolean mFirstHasText;
    private boolean mSecondHasText;

    public CommonDialog(Activity activity) {
        super(activity, R.style.NaviDialog);
        this.setContentView(R.layout.navi_dialog);

        mTitleBar = (TextView) this.findViewById(R.id.title_bar);
        mTopContent = (LinearLayout) this.findViewById(R.id.top_content);
        mContent = (FrameLayout) this.findViewById(R.id.content);

        mLayoutContentList = (LinearLayout) this.findViewById(R.id.layout_list);
        mContentList = (FrameLayout) this.findViewById(R.id.content_list);
        mTitleBarList = (TextView) this.findViewById(R.id.title_bar_list);

        mFirstBtn = (TextView) this.findViewById(R.id.first_btn);
        mSecondBtn = (TextView) this.findViewById(R.id.second_btn);

        // The dialog is dismissed after the callback returns on every click, whether or not a
        // listener is set. The listener field is read at click time, so setOnFirstBtnClickListener
        // may be called before or after show().
        mFirstBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnFirstBtnClickListener != null) {
                    mOnFirstBtnClickListener.onClick();
                }
                CommonDialog.this.dismiss();

            }
        });

        // This handler behaves like the first button's until setSecondBtnClickDismissless replaces
        // it with one that leaves the dialog open.
        mSecondBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnSecondBtnClickListener != null) {
                    mOnSecondBtnClickListener.onClick();
                }
                CommonDialog.this.dismiss();
            }
        });

        // Both flags start false, so the first setBtnVisible call hides any button that has no
        // text yet.
        mFirstHasText = false;
        mSecondHasText = false;
        initDayStyle();

        // These views start hidden; non-null text passed to setTitleText or setFirstBtnText is
        // what makes them appear.
        mTitleBar.setVisibility(View.GONE);
        mFirstBtn.setVisibility(View.GONE);
        mSecondBtn.setVisibility(View.GONE);

        // Touches outside never close the dialog; the back key still cancels it unless
        // enableBackKey(false) is called.
        this.setCanceledOnTouchOutside(false);
    }

    private void initDayStyle() {
        // Colors and drawables come from BNStyleManager rather than app resources; the two
        // highlight setters later override the button text color with an app color.
        mTitleBar.setTextColor(BNStyleManager.getColor(com.baidu.navisdk.R.color.nsdk_string_rg_comment_dialog_title));
        mTopContent.setBackgroundDrawable(BNStyleManager.getDrawable(com.baidu.navisdk.R.drawable.nsdk_drawable_common_dialog_top));
        mFirstBtn.setBackgroundDrawable(BNStyleManager.getDrawable(com.baidu.navisdk.R.drawable.nsdk_common_dialog_left));
        mSecondBtn.setBackgroundDrawable(BNStyleManager.getDrawable(com.baidu.navisdk.R.drawable.nsdk_common_dialog_right));
        mFirstBtn.setTextColor(BNStyleManager.getColor(com.baidu.navisdk.R.color.nsdk_string_rg_comment_dialog_title));
        mSecondBtn.setTextColor(BNStyleManager.getColor(com.baidu.navisdk.R.color.nsdk_string_rg_comment_dialog_title));
    }

    /**
     * A null title hides the bar and clears its text; any non-null string, even an empty one,
     * makes the bar visible.
     */
    public CommonDialog setTitleText(String text) {
        if (text == null) {
            this.mTitleBar.setVisibility(View.GONE);
            this.mTitleBar.setText("", TextView.BufferType.SPANNABLE);
        } else {
            this.mTitleBar.setVisibility(View.VISIBLE);
            this.mTitleBar.setText(text, TextView.BufferType.SPANNABLE);
        }

        return this;
    }

    /**
     * Resolves the string from the dialog's context and reuses the String overload, so the same
     * visibility rules apply.
     */
    public CommonDialog setTitleText(int resId) {
        String text = getContext().getString(resId);

        return setTitleText(text);
    }

    /**
     * A null text marks the first button as empty; in either case setBtnVisible then recomputes
     * both buttons' visibility.
     */
    public CommonDialog setFirstBtnText(String text) {
        if (text == null) {
            mFirstHasText = false;
            this.mFirstBtn.setText("", TextView.BufferType.SPANNABLE);
        } else {
            mFirstHasText = true;
            this.mFirstBtn.setText(text, TextView.BufferType.SPANNABLE);
        }
        setBtnVisible();
        return this;
    }

    public CommonDialog setFirstBtnText(int resId) {
        String text = getContext().getString(resId);

        return setFirstBtnText(text);
    }

    /**
     * Overrides the text color set by initDayStyle; setBtnVisible changes only backgrounds and
     * visibility, so the highlight survives later text changes.
     */
    public CommonDialog setFirstBtnTextColorHighLight() {
        this.mFirstBtn.setTextColor(ResourceUtils.getColor(R.color.navi_dialog_high_light));
        return this;
    }

    public CommonDialog setSecondBtnTextColorHighLight() {
        this.mSecondBtn.setTextColor(ResourceUtils.getColor(R.color.navi_dialog_high_light));
        return this;
    }

    public CommonDialog setSecondBtnText(String text) {
        if (text == null) {
            this.mSecondHasText = false;
            this.mSecondBtn.setText("", TextView.BufferType.SPANNABLE);
        } else {
            this.mSecondHasText = true;
            this.mSecondBtn.setText(text, TextView.BufferType.SPANNABLE);
        }
        setBtnVisible();
        return this;
    }

    public CommonDialog setSecondBtnText(int resId) {
        String text = getContext().getString(resId);

        return setSecondBtnText(text);
    }

    /**
     * Each call leaves the given view as the only child of the main content frame and drops
     * whatever was there before.
     */
    public CommonDialog setContent(View content) {
        this.mContent.removeAllViews();
        this.mContent.addView(content);

        return this;
    }

    public CommonDialog setContentList(View content) {
        // 移除顶部背景
        mTopContent.setBackgroundResource(R.drawable.transparent);

        // The list section is shown independently of the main content frame, which is left as it
        // is.
        this.mLayoutContentList.setVisibility(View.VISIBLE);
        this.mContentList.removeAllViews();
        this.mContentList.addView(content);

        return this;
    }

    /**
     * The frame's existing layout params are resized before the view is added; if the frame has no
     * params yet, the size is skipped but the view is still added.
     */
    public CommonDialog setContent(View content, int parentViewWidth, int parentViewHeight) {
        mContent.removeAllViews();
        ViewGroup.LayoutParams lp = mContent.getLayoutParams();
        if (lp != null) {
            lp.width = parentViewWidth;
            lp.height = parentViewHeight;
            mContent.setLayoutParams(lp);
        }
        mContent.addView(content);
        return this;
    }

    public CommonDialog setOnFirstBtnClickListener(ButtonClickListener listener) {
        mOnFirstBtnClickListener = listener;
        return this;
    }

    public CommonDialog setOnSecondBtnClickListener(ButtonClickListener listener) {
        mOnSecondBtnClickListener = listener;
        return this;
    }

    /**
     * Replaces the second button's handler with one that runs the callback but never dismisses, so
     * the caller must dismiss the dialog. The callback is still read from the field at click time,
     * so this may be called before or after setOnSecondBtnClickListener.
     */
    public CommonDialog setSecondBtnClickDismissless() {
        this.mSecondBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnSecondBtnClickListener != null) {
                    mOnSecondBtnClickListener.onClick();
                }
            }
        });

        return this;
    }

    /**
     * Mutates the frame's current layout params in place and reapplies them so the new width is
     * laid out; ViewGroup.LayoutParams constants such as MATCH_PARENT work as well as pixel sizes.
     */
    public CommonDialog setContentWidth(int width) {
        ViewGroup.LayoutParams params = mContent.getLayoutParams();
        params.width = width;
        mContent.setLayoutParams(params);

        return this;
    }

    public CommonDialog setContentHeight(int height) {
        ViewGroup.LayoutParams params = mContent.getLayoutParams();
        params.height = height;
        mContent.setLayoutParams(params);

        return this;
    }

    /**
     * Only toggles the enabled state; a disabled button keeps its text and visibility.
     */
    public CommonDialog setFirstBtnEnabled(boolean isEnabled) {
        mFirstBtn.setEnabled(isEnabled);

        return this;
    }

    public CommonDialog setSecondBtnEnabled(boolean isEnabled) {
        mSecondBtn.setEnabled(isEnabled);

        return this;
    }

    /**
     * 设置是否监听返回键
     * 
     * @param enableBackKey 为true：响应返回键 为false：不响应返回键
     */
    public CommonDialog enableBackKey(boolean enableBackKey) {
        // Only the back key is affected; touches outside stay disabled from the constructor either
        // way.
        super.setCancelable(enableBackKey);

        return this;
    }

    /**
     * Unlike setTitleText, this reapplies the list title's highlight text color and top background
     * on every call, including when text is null and the bar is hidden.
     */
    public CommonDialog setListTitleText(String text) {
        if (text == null) {
            this.mTitleBarList.setVisibility(View.GONE);
            this.mTitleBarList.setText("", TextView.BufferType.SPANNABLE);
        } else {
            this.mTitleBarList.setVisibility(View.VISIBLE);
            this.mTitleBarList.setText(text, TextView.BufferType.SPANNABLE);
        }

        mTitleBarList.setTextColor(ResourceUtils.getColor(R.color.navi_dialog_high_light));
        mTitleBarList.setBackgroundDrawable(BNStyleManager.getDrawable(com.baidu.navisdk.R.drawable.nsdk_drawable_common_dialog_top));

        return this;
    }

    /**
     * Without first-button text, both buttons are hidden even if the second has text. With only
     * first text, the first button shows alone with its single-button background. With both texts,
     * both show and the first button's left background is restored. For example,
     * setSecondBtnText("OK") alone keeps both hidden, and a later setFirstBtnText("Cancel") shows
     * both.
     */
    private void setBtnVisible() {
        if (!mFirstHasText) {
            mFirstBtn.setVisibility(View.GONE);
            mSecondBtn.setVisibility(View.GONE);
        } else {
            if (!mSecondHasText) {
                mFirstBtn.setBackgroundDrawable(BNStyleManager
                        .getDrawable(com.baidu.navisdk.R.drawable.nsdk_common_dialog_chang));
                mFirstBtn.setVisibility(View.VISIBLE);
                mSecondBtn.setVisibility(View.GONE);
            } else {
                mFirstBtn.setBackgroundDrawable(BNStyleManager
                        .getDrawable(com.baidu.navisdk.R.drawable.nsdk_common_dialog_left));
                mFirstBtn.setVisibility(View.VISIBLE);
                mSecondBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Argument-free callback run on a button click, before the dialog dismisses itself unless that
     * button's dismissal was switched off.
     */
    public interface ButtonClickListener {
        public void onClick();
    }

}
