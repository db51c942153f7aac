/*
 * Base for the app's dialogs. Subclasses supply the Dialog through buildContentView; this class
 * builds it on the first show, reuses it afterwards and routes back-key releases to onBackPressed.
 * showMessage shows a tip over the same Activity.
 */
package com.baidu.test.tools.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.Window;

import com.baidu.navisdk.ui.util.TipTool;

/**
 * UI对话框基类
 *
 */

public abstract class AppUiBaseDialog {

    protected Activity mContext = null;
    protected Dialog mContentDialog;

    public AppUiBaseDialog(Activity context) {
        this.mContext = context;
    }

    public void dismiss() {
        if (null != mContentDialog && mContentDialog.isShowing()) {
            mContentDialog.dismiss();
        }
    }

    public void show() {
        // The Dialog is built and configured only once, so buildContentView runs at most once per
        // object and later calls just show the same instance again.
        if (null == mContentDialog) {
            mContentDialog = buildContentView();
            // Because the dialog is not cancelable, the back key does not close it by itself;
            // closing is left to onBackPressed in a subclass or to dismiss.
            mContentDialog.setCancelable(false);
            Window window = mContentDialog.getWindow();
            window.clearFlags(1536);
            window.addFlags(67840);
            window.setWindowAnimations(android.R.style.Animation_Translucent);
            mContentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    // Android delivers both key down and key up here, so only key up reaches
                    // onBackPressed, once per press; returning true consumes the key.
                    if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_UP) {
                        return onBackPressed();
                    }
                    return false;
                }
            });
        }
        mContentDialog.show();
    }

    /**
     * 构建显示内容
     *
     * @return
     */
    public abstract Dialog buildContentView();

    /**
     * 后退键响应
     *
     * @return true 自行处理，false 不处理
     */
    public boolean onBackPressed() {
        // Returning false leaves the key unconsumed, and since the dialog is not cancelable it
        // stays open.
        return false;
    };

  /**
   * 显示提示性信息
   *
   * @param msg
   */
  public void showMessage(String msg) {
    TipTool.onCreateToastDialog(mContext, msg);
  }
}
