/*
 * Shows a non-cancelable spinner while an audio recording runs, with one button that aborts and
 * one that commits the recording named by the path showAudioView got from AppDataCollector. The
 * dialog opens only if that path is valid, and an orientation change closes and reopens it without
 * touching the recording.
 */
package com.baidu.test.tools.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.test.tools.AppDataCollector;
import com.baidu.test.tools.utils.Utils;

public class AudioViewDialog {
    private ProgressDialog mDialog;
    private Activity mContext;
    private String mPath;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    public AudioViewDialog(Activity context) {
        mContext = context;
        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage("正在录音...");
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "取消录音", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppDataCollector.getInstance().abortAudioRecord(mPath);
                mDialog.dismiss();
            }
        });
        mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "录音完毕", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppDataCollector.getInstance().commitAudioRecord(mPath);
                // The file name is the text after the last slash, so "/rec/a1.amr" gives "a1.amr".
                if (mPath != null && mPath.length() > 1) {
                    String name = mPath.substring(mPath.lastIndexOf("/") + 1);
                    TipTool.onCreateToastDialog(mContext, name + "录音已保存");
                }
                mDialog.dismiss();
            }
        });
        mDialog.setCancelable(false);
    }

    public void showAudioView() {
        // Checking isShowing keeps a second call from preparing another recording while one is
        // active.
        if (!mDialog.isShowing()) {
            mPath = AppDataCollector.getInstance().prepareAudioRecord();
            if (Utils.isValid(mPath))
                mDialog.show();
            else {
                TipTool.onCreateToastDialog(mContext, "录音初始化失败！");
            }
        }
    }

    public void onOrientationChanged() {
        if(mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            // The reopen is posted 100 ms later on the main looper; mPath is kept, so the same
            // recording can still be committed or aborted.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDialog.show();
                }
            }, 100);
        }
    }
}
