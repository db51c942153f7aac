package com.baidu.navisdk.ui.widget;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.ui.util.BNStyleManager;

/**
 * A dialog with a title, a message and up to two buttons (first on the left, second on the
 * right). A button shows once it has a text. Tapping it closes the dialog and then calls its
 * listener, so a listener that only closes may be empty.
 */
public class BNDialog extends BNBaseDialog {

    /** A dialog button was tapped (also importable as BNDialog.OnNaviClickListener). */
    public interface OnNaviClickListener extends BNBaseDialog.OnNaviClickListener {
    }

    private final TextView mFirstBtn;
    private final TextView mSecondBtn;
    private BNBaseDialog.OnNaviClickListener mFirstListener;
    private BNBaseDialog.OnNaviClickListener mSecondListener;

    public BNDialog(Activity activity) {
        super(activity);
        mFirstBtn = addButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mFirstListener != null) {
                    mFirstListener.onClick();
                }
            }
        });
        mSecondBtn = addButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mSecondListener != null) {
                    mSecondListener.onClick();
                }
            }
        });
    }

    @Override
    public BNDialog enableBackKey(boolean enable) {
        super.enableBackKey(enable);
        return this;
    }

    public BNDialog setTitleText(String title) {
        setText(mTitleText, title);
        return this;
    }

    public BNDialog setContentMessage(String message) {
        setText(mContentText, message);
        return this;
    }

    public BNDialog setFirstBtnText(String text) {
        setText(mFirstBtn, text);
        updateButtonBackgrounds();
        return this;
    }

    public BNDialog setSecondBtnText(String text) {
        setText(mSecondBtn, text);
        updateButtonBackgrounds();
        return this;
    }

    /** Marks the second button as the one to take. */
    public BNDialog setSecondBtnTextColorHighLight() {
        mSecondBtn.setTextColor(BNStyleManager.getColor(R.color.common_bottom_text_blue_color));
        return this;
    }

    public BNDialog setOnFirstBtnClickListener(BNBaseDialog.OnNaviClickListener listener) {
        mFirstListener = listener;
        return this;
    }

    public BNDialog setOnSecondBtnClickListener(BNBaseDialog.OnNaviClickListener listener) {
        mSecondListener = listener;
        return this;
    }
}
