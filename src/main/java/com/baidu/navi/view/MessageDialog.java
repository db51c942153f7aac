/*
 * Specializes CommonDialog into a dialog whose content is a single message text view, filled
 * through setMessage. Each inherited setter is overridden only to narrow its return type to
 * MessageDialog, so chained calls can still reach setMessage. Each override forwards to a matching
 * update method, which calls the superclass setter through super and returns this. Going through
 * super keeps an override and its update method from calling each other endlessly. Setters that
 * are not overridden, such as setContentList or setSecondBtnClickDismissless, still return
 * CommonDialog and end a MessageDialog chain.
 */
package com.baidu.navi.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navisdk.ui.util.BNStyleManager;

public class MessageDialog extends CommonDialog {
    /**
     * Stays bound to the inflated message layout even if setContent later replaces that layout,
     * after which setMessage changes text that is no longer on screen.
     */
    private TextView messageText;

    /**
     * 设置是否监听返回键
     * 
     * @param enableBackKey 为true：响应返回键 为false：不响应返回键
     */
    @Override
    public MessageDialog enableBackKey(boolean enableBackKey) {
        return updateBackKey(enableBackKey);
    }

    /**
     * Replacing the content removes the message layout built in the constructor.
     */
    @Override
    public MessageDialog setContent(View content) {
        return updateContent(content);
    }

    @Override
    public MessageDialog setContentHeight(int height) {
        return updateContentHeight(height);
    }

    @Override
    public MessageDialog setContentWidth(int width) {
        return updateContentWidth(width);
    }

    @Override
    public MessageDialog setFirstBtnEnabled(boolean isEnabled) {
        return updateFirstBtnEnabled(isEnabled);
    }

    @Override
    public MessageDialog setFirstBtnText(int resId) {
        return updateFirstBtn(resId);
    }

    @Override
    public MessageDialog setFirstBtnText(String text) {
        return updateFirstBtn(text);
    }

    @Override
    public MessageDialog setFirstBtnTextColorHighLight() {
        return highlightFirstBtnText();
    }

    @Override
    public MessageDialog setOnFirstBtnClickListener(ButtonClickListener listener) {
        return updateFirstBtnListener(listener);
    }

    @Override
    public MessageDialog setOnSecondBtnClickListener(ButtonClickListener listener) {
        return updateSecondBtnListener(listener);

    }

    @Override
    public MessageDialog setSecondBtnEnabled(boolean isEnabled) {
        return updateSecondBtnEnabled(isEnabled);

    }

    @Override
    public MessageDialog setSecondBtnText(int resId) {
        return updateSecondBtn(resId);
    }

    @Override
    public MessageDialog setSecondBtnText(String text) {
        return updateSecondBtn(text);

    }

    @Override
    public MessageDialog setSecondBtnTextColorHighLight() {
        return highlightSecondBtnText();
    }

    @Override
    public MessageDialog setTitleText(int resId) {
        return updateTitle(resId);

    }

    @Override
    public MessageDialog setTitleText(String text) {
        return updateTitle(text);
    }

    /**
     * The base constructor has already hidden the title and buttons. The message layout is
     * inflated without a parent, so the content frame becomes its parent when it is added.
     */
    public MessageDialog(Activity activity) {
        super(activity);
        View view = getLayoutInflater().inflate(R.layout.navi_message_dialog, null);
        messageText = (TextView)view.findViewById(R.id.text_view);
        // Uses the same BNStyleManager color as the base title and buttons.
        messageText.setTextColor(BNStyleManager.getColor(com.baidu.navisdk.R.color.nsdk_string_rg_comment_dialog_title));
        updateContent(view);
    }

    /**
     * Unlike the title setters, this never hides anything; a null message shows as empty text.
     */
    public MessageDialog setMessage(String message) {
        messageText.setText(message, TextView.BufferType.SPANNABLE);
        return this;
    }

    public MessageDialog setMessage(int resId) {
        String text = getContext().getString(resId);
        return setMessage(text);
    }

    /**
     * Calls super explicitly, because calling setTitleText here would dispatch to the override and
     * loop back into this method.
     */
    public MessageDialog updateTitle(String text) {
        super.setTitleText(text);
        return this;
    }

    public MessageDialog updateTitle(int resId) {
        super.setTitleText(resId);
        return this;
    }

    /**
     * The base setter recomputes both buttons' visibility, so setting only this button's text
     * shows it alone with the single-button background.
     */
    public MessageDialog updateFirstBtn(String text) {
        super.setFirstBtnText(text);
        return this;
    }

    public MessageDialog updateFirstBtn(int resId) {
        super.setFirstBtnText(resId);
        return this;
    }

    public MessageDialog updateSecondBtn(String text) {
        super.setSecondBtnText(text);
        return this;
    }

    public MessageDialog updateSecondBtn(int resId) {
        super.setSecondBtnText(resId);
        return this;
    }

    public MessageDialog updateContent(View content) {
        super.setContent(content);
        return this;
    }

    public MessageDialog updateFirstBtnListener(ButtonClickListener listener) {
        super.setOnFirstBtnClickListener(listener);
        return this;
    }

    public MessageDialog updateSecondBtnListener(ButtonClickListener listener) {
        super.setOnSecondBtnClickListener(listener);
        return this;
    }

    /**
     * The base setter changes the content frame's existing layout params, so this needs the frame
     * to have params.
     */
    public MessageDialog updateContentWidth(int width) {
        super.setContentWidth(width);
        return this;
    }

    public MessageDialog updateContentHeight(int height) {
        super.setContentHeight(height);
        return this;
    }

    public MessageDialog updateFirstBtnEnabled(boolean isEnabled) {
        super.setFirstBtnEnabled(isEnabled);
        return this;
    }

    public MessageDialog updateSecondBtnEnabled(boolean isEnabled) {
        super.setSecondBtnEnabled(isEnabled);
        return this;
    }

    public MessageDialog updateBackKey(boolean enableBackKey) {
        super.enableBackKey(enableBackKey);
        return this;
    }

    public MessageDialog highlightFirstBtnText() {
        super.setFirstBtnTextColorHighLight();
        return this;
    }

    public MessageDialog highlightSecondBtnText() {
        super.setSecondBtnTextColorHighLight();
        return this;
    }

}
