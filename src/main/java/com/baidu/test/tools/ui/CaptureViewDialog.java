/*
 * Takes a combined screenshot: showCaptureView shows a progress dialog, then saveScreenShot draws
 * the activity window into a bitmap and registers a map observer before asking the map to save its
 * screen to a buffer. When the map's notification arrives, a new thread reads the map image at the
 * reported size, passes both bitmaps to AppDataCollector, toasts the file name on the UI thread,
 * unregisters the observer and dismisses the dialog. Cancel unregisters the observer, so a later
 * notification does nothing.
 */
package com.baidu.test.tools.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.test.tools.AppDataCollector;

public class CaptureViewDialog {
    private ProgressDialog mDialog;
    private Activity mContext;
    private BNMapObserver mMapMaskObserver;

    public CaptureViewDialog(final Activity context) {
        mContext = context;
        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage("正在截屏...");
        mDialog.setCancelable(false);
        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "取消截屏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mMapMaskObserver != null) {
                    BNMapController.getInstance().deleteObserver(mMapMaskObserver);
                }
                mDialog.dismiss();
            }
        });
        mDialog.setCancelable(false);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        window.setAttributes(lp);
    }

    public void saveScreenShot() {
        // Dropping a leftover observer first keeps at most one registered, so one notification
        // cannot produce two files.
        if (mMapMaskObserver != null) {
            BNMapController.getInstance().deleteObserver(mMapMaskObserver);
        }
        final View view = mContext.getWindow().getDecorView();
        final Bitmap comBmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(comBmp);
        // The decor view is drawn right away on the calling thread, so comBmp holds the window as
        // it looks when the capture starts, before the map image is read.
        view.draw(canvas);
        mMapMaskObserver = new BNMapObserver() {
            @Override
            public void update(BNSubject o, int type, int event, Object arg) {
                // map layer notification: screenshot buffer is ready
                if (type == 1 && event == 260) {
                    // The map reports the buffer's width and height in the Message's arg1 and
                    // arg2, and the map bitmap is allocated at that size.
                    final int inWidth = ((Message) arg).arg1;
                    final int inHeight = ((Message) arg).arg2;
                    new Thread() {
                        @Override
                        public void run() {
                            writeScreenShot(comBmp, inWidth, inHeight);
                        }
                    }.start();
                }
            }

            private void writeScreenShot(Bitmap comBmp, final int inWidth, final int inHeight) {
                Bitmap mapBmp = Bitmap.createBitmap(inWidth, inHeight, Bitmap.Config.ARGB_8888);
                // If reading the map image fails, nothing is saved, but the observer is still
                // removed and the dialog dismissed below.
                boolean ok = BNMapController.getInstance().getScreenShot(inWidth, inHeight, 1, mapBmp);
                if (ok) {
                    String path = AppDataCollector.getInstance().collectScreenshootRecord(mapBmp, comBmp);
                    if(path != null) {
                        int subStrPos = path.lastIndexOf("/") +1;
                        // With no slash in the path, lastIndexOf gives -1 and subStrPos is 0, so
                        // the whole path is used as the name.
                        if (path.length() >= subStrPos) {
                            final String name = path.substring(path.lastIndexOf("/") + 1);
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    TipTool.onCreateToastDialog(mContext, name + "截屏完成");
                                }
                            });
                        }
                    }
                }
                BNMapController.getInstance().deleteObserver(mMapMaskObserver);
                mDialog.dismiss();
            }
        };
        // The observer is added before the two map calls, so a notification they trigger is not
        // missed.
        BNMapController.getInstance().addObserver(mMapMaskObserver);
        BNMapController.getInstance().saveScreenToBuffer();
        BNMapController.getInstance().UpdataBaseLayers();
    }

    public void showCaptureView() {
        if (!mDialog.isShowing()) {
            mDialog.show();
            saveScreenShot();
        }
    }
}
