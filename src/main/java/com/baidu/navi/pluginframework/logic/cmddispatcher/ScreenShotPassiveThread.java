/*
 * Background thread that captures the map view on demand and delivers each capture as JPEG bytes
 * to every callback waiting at that moment. onReceiveCommand queues a callback and wakes the loop;
 * run then asks the map controller to render into its buffer and waits on waitObject until the
 * observer built in the constructor copies the frame into mBitmap. The frame is stretched to the
 * size set in CommandExecutor, overlaid with the enlarged-road bitmap during navigation, encoded
 * and sent to all queued callbacks. waitCommandObject guards hasReceiveCommand between requests,
 * while waitObject carries the frame-ready signal plus wake-ups from onReceiveCommand and
 * notifyToCancel. startShot must set isRunning before start(), or run returns at once.
 */
package com.baidu.navi.pluginframework.logic.cmddispatcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.navi.pluginframework.ICommandCallback;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;
import com.baidu.navisdk.util.common.SysOSAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 被动截屏线程
 */
class ScreenShotPassiveThread extends Thread {
    /**
     * Upper bound used by removeAllUselessImage when trimming sendingImages.
     */
    private static final int MAX_SENDING_IMAGES = 10;
    /** 最大等待时间*/
    private static final int MAX_WAITING_TIME = 1200;
    /** 图片对象*/
    Bitmap mBitmap;
    /** 线程等待对象*/
    private Object waitObject = new Object();
    /**
     * Guards hasReceiveCommand; run waits on it between requests and onReceiveCommand notifies it.
     */
    private Object waitCommandObject = new Object();
    /** 回调方法*/
    List<ICommandCallback> callbacks = Collections.synchronizedList(new ArrayList<ICommandCallback>());
    /** 是否正在运行*/
    boolean isRunning = false;
    /** 是否收到新的截屏命令*/
    boolean hasReceiveCommand = false;
    /** 最近一次截屏时间*/
    long lastScreenShotBegin = 0;
    /**
     * When this is older than lastScreenShotBegin a capture is still in progress; onReceiveCommand
     * relies on that comparison.
     */
    long lastScreenShotEnd = 0;
    /** 最近正在发送的截屏图片*/
    List<String> sendingImages = new ArrayList<String>();
    String lastSendImage = null;

    public ScreenShotPassiveThread() {
        if (mMapMaskObserver != null) {
            BNMapController.getInstance().deleteObserver(mMapMaskObserver);
        }

        // The observer is not registered here: saveScreenShot adds it for each capture and it
        // removes itself after one finished frame, so each capture request handles at most one
        // frame.
        mMapMaskObserver = new BNMapObserver() {

            @Override
            public void update(BNSubject subject, int mType, int what, Object arg) {
                if (mType == 1) {
                    // 截屏完成
                    if (what == 260) {
                        // The frame size arrives in arg1 and arg2 of the Message passed as arg; a
                        // bitmap of exactly that size is allocated and filled by getScreenShot.
                        int inWidth = ((Message) arg).arg1;
                        int inHeight = ((Message) arg).arg2;

                        Bitmap mapBmp = Bitmap.createBitmap(inWidth, inHeight,
                                Bitmap.Config.ARGB_8888);
                        BNMapController.getInstance().getScreenShot(inWidth, inHeight, 1, mapBmp);
                        // mBitmap is assigned before the notify, so run finds the frame as soon as
                        // it wakes.
                        mBitmap = mapBmp;
                        BNMapController.getInstance().deleteObserver(mMapMaskObserver);

                        synchronized (waitObject) {
                            waitObject.notify();
                        }
                    }
                }
            }
        };
    }

    /**
     * 取消被动截屏线程
     */
    public void cancel() {
        // Only clears the flag; a thread blocked on waitCommandObject stays blocked until another
        // command arrives, and notifyToCancel wakes only the wait on waitObject.
        this.isRunning = false;
    }

    public void startShot() {
        this.isRunning = true;
    }

    @Override
    public void run() {
        String dirPath = createDir();
        while (isRunning) {
            // A command that arrived while a capture was in progress leaves the flag set. The loop
            // then captures again without waiting.
            // 等待新的命令到来
            synchronized (waitCommandObject) {
                // The flag is tested under the same lock onReceiveCommand uses to set it, so a
                // request made before this wait begins is not lost.
                if (!hasReceiveCommand) {
                    try {
                        // 等待新的命令
                        waitCommandObject.wait();
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            // Re-checked after waking so a cancel followed by a wake-up exits without starting a
            // capture.
            if (!isRunning) {
                break;
            }
            // 有新的命令的时候操作
            mBitmap = null;
            // Registers the observer and requests a render; the frame arrives later through the
            // observer's update call.
            saveScreenShot();
            // Recorded after the request so onReceiveCommand can tell how long the current capture
            // has been pending.
            lastScreenShotBegin = System.currentTimeMillis();
            synchronized (waitObject) {
                try {
                    // 等待截屏完成的通知
                    if (mBitmap == null) {
                        // Skipped when the observer already delivered the frame. A wake-up without
                        // a frame, from the timeout in onReceiveCommand or from notifyToCancel,
                        // leaves mBitmap null; the pass then ends with no reply and the queued
                        // callbacks wait for the next pass.
                        waitObject.wait();
                    }
                    if (!isRunning) {
                        break;
                    }
                    if (mBitmap != null) {
                        // The file name is the current time in milliseconds with a .jpg suffix,
                        // appended to the directory path that ends in a slash.
                        String fileName = System.currentTimeMillis() + ".jpg";
                        String path = dirPath + fileName;

                        // A frame judged empty gets no reply and leaves hasReceiveCommand
                        // unchanged, so the loop captures again while requests are pending.
                        if (isBitmapValid(mBitmap)) {
                            // getPicturePixels recycles mBitmap and sets it to null as part of
                            // encoding.
                            byte[] bitmapData = getPicturePixels(path, mBitmap, true);
                            if (bitmapData != null) {
                                Bundle params = new Bundle();
                                params.putString("image", path);
                                params.putString("imagetype", "jpg");

                                Bundle data = new Bundle();
                                data.putString("image", path);
                                data.putByteArray("imageData", bitmapData);
                                params.putBundle("data", data);

                                // Drains the queue front to back, giving each callback the same
                                // params; callbacks added while draining get this image too. Only
                                // this loop removes entries, so size, get(0) and remove(0) keep
                                // seeing the same head while onReceiveCommand appends.
                                while (callbacks.size() > 0) {
                                    callbacks.get(0).callback(
                                            0,
                                            CmdDispatcherUtil.getParams(
                                                    "getMapImage", true, params));
                                    callbacks.remove(0);
                                }
                            }
                            // The name is recorded even when encoding returned null.
                            sendingImages.add(fileName);
                            mBitmap = null;
                            // Cleared only after a usable image. Requests still queued keep it
                            // set so the next pass captures for them.
                            synchronized (waitCommandObject) {
                                hasReceiveCommand = !callbacks.isEmpty();
                            }
                        }

                    }
                    // Set on every pass that gets this far, frameless ones included, which brings
                    // the end time past the begin time and stops onReceiveCommand from forcing
                    // further wake-ups.
                    lastScreenShotEnd = System.currentTimeMillis();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * 判断当前的图片是否为空
     * 
     * @param bitmap
     * @return
     */
    private boolean isBitmapValid(Bitmap bitmap) {
        // Reads two rows of width/2 pixels starting at (10, 10) with a stride of the full width,
        // then tests only the first 10 entries, the first ten pixels of row 10 from column 10; any
        // nonzero ARGB value counts as content. Example: a frame of all-zero pixels returns false.
        // getPixels throws if the bitmap is narrower than 20 or shorter than 12 pixels.
        boolean ret = false;
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int[] pixels = new int[width * 2];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 10, 10, width/2, 2);
            int count = 10;
            boolean hasContent = false;
            for (int i = 0; i < count; i++) {
                if (pixels[i] != 0) {
                    hasContent = true;
                    break;
                }
            }
            ret = hasContent;
        }

        return ret;
    }

    /**
     * 获取到对应的数据时处理
     * 
     * @param cb
     */
    public void onReceiveCommand(ICommandCallback cb) {
        // Queued before the flag is set, so the loop that wakes up finds this callback.
        callbacks.add(cb);
        synchronized (waitCommandObject) {
            this.hasReceiveCommand = true;
            waitCommandObject.notify();
        }
        // Breaks a capture that has hung: if one began more than 1200 ms ago and has not ended,
        // the frame wait is woken. Example: begin at 1000, end at 0, request at 2500 gives 1500 >
        // 1200 and end < begin, so waitObject is notified; a begin of 0 means no capture has
        // started and nothing is woken.
        if ((System.currentTimeMillis() - lastScreenShotBegin) > MAX_WAITING_TIME
                && lastScreenShotBegin > 0 && lastScreenShotEnd < lastScreenShotBegin) {
            synchronized (waitObject) {
                waitObject.notify();
            }
        }
    }

    /**
     * 获取当前指定目录中的已经获取到的图片数量，只取第一层
     * 
     * @param dirPath
     * @return
     */
    private int getPicCount(String dirPath) {
        // Counts every entry of the directory, subdirectories included; returns 0 for an empty
        // path or when list() gives null, as for a path that is not a directory.
        int ret = 0;
        if (!TextUtils.isEmpty(dirPath)) {
            File file = new File(dirPath);
            String[] files = file.list();
            if (files != null) {
                ret = files.length;
            }
        }

        return ret;
    }

    /**
     * 压缩图片，得到对应的二进制数据
     * 
     * @param path
     * @param bitmap
     * @param needToResize
     * @return
     */
    public byte[] getPicturePixels(String path, Bitmap bitmap, boolean needToResize) {
        // Stretches the frame to the size set in CommandExecutor, overlays the enlarged-road
        // bitmap during navigation, encodes JPEG at quality 80, then recycles both the encoded
        // bitmap and mBitmap. Returns null for a null bitmap. With needToResize false, the bitmap
        // passed in is itself drawn on and recycled.
        byte[] data = null;
        if (bitmap != null) {
            Bitmap bitmapDest = bitmap;
            if (needToResize) {
                bitmapDest = getStretchedCaptureRegion(bitmap,
                        CommandExecutor.getInstance().imageWidth,
                        CommandExecutor.getInstance().imageHeight);
            }

            // 合成放大图层
            if (BNavigator.getInstance().isNaviBegin()
                    && RGViewController.getInstance().isEnlargeRoadMapViewShow()) {
                Bitmap enlargeView = RGViewController.getInstance().getEnlargeBitmap();
                if (enlargeView != null) {
                    Canvas canvas = new Canvas(bitmapDest);
                    Paint paint = new Paint();

                    // 设置缩放矩阵
                    Matrix matrix = new Matrix();
                    // 设置长和宽放大缩小的比例
                    int destWidth = CommandExecutor.getInstance().imageWidth / 2;
                    int destHeight = CommandExecutor.getInstance().imageHeight;
                    int srcWidth = enlargeView.getWidth();
                    int srcHeight = enlargeView.getHeight();

                    // The overlay fills the left half at full height. Example: a 800x480 image
                    // with a 600x480 enlarged view gives ratios 400/600 = 0.667 and 480/480 = 1.0,
                    // drawn from the top-left corner.
                    float ratioOfWidth = (float) destWidth / srcWidth;
                    float ratioOfHeight = (float) destHeight / srcHeight;
                    matrix.setScale(ratioOfWidth, ratioOfHeight);
                    // 合成放大后的放大图层
                    canvas.drawBitmap(enlargeView, matrix, paint);
                }

            }

            if (bitmapDest != null) {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                bitmapDest.compress(Bitmap.CompressFormat.JPEG, 80, output);
                data = output.toByteArray();
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bitmapDest != null) {
                    bitmapDest.recycle();
                }

                // mBitmap is recycled as well, so the frame passed in from run must not be used
                // after this call.
                if (mBitmap != null) {
                    mBitmap.recycle();
                    mBitmap = null;
                }
            }

        }
        return data;
    }

    /**
     * Writes the image as JPEG at quality 90 to path, stretched when requested, then recycles the
     * written bitmap and mBitmap. Returns true only when compress and close finish without an IO
     * exception; false for a null bitmap or a file error.
     */
    public boolean savePicture(String path, Bitmap bitmap, boolean needToResize) {
        boolean ret = false;
        if (bitmap != null) {
            try {
                FileOutputStream out = new FileOutputStream(path);
                Bitmap bitmapDest = bitmap;
                if (needToResize) {
                    bitmapDest = getStretchedCaptureRegion(bitmap,
                        CommandExecutor.getInstance().imageWidth,
                        CommandExecutor.getInstance().imageHeight);
                }
               
                bitmapDest.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                if (bitmapDest != null) {
                    bitmapDest.recycle();
                }

                if (mBitmap != null) {
                    mBitmap.recycle();
                    mBitmap = null;
                }
                ret = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Created in the constructor and registered anew for each capture by saveScreenShot.
     */
    private BNMapObserver mMapMaskObserver;

    /**
     * 截取地图视图开放接口
     */
    public void saveScreenShot() {
        // The observer is added before the buffer is requested, so the completion event is seen.
        BNMapController.getInstance().addObserver(mMapMaskObserver);
        BNMapController.getInstance().saveScreenToBuffer();
        BNMapController.getInstance().UpdataBaseLayers();

    }

    /**
     * 保留对应的尺寸
     * <p>
     * 
     * @param width
     * @param height
     * @return
     */
    public Bitmap getCaptureRegion(Bitmap bitmap, int width, int height) {
        // Crops to width by height without scaling: centred normally, but during route guidance
        // with the enlarged view shown, offset toward the right edge in landscape or the bottom in
        // portrait. Example: a 1280x720 source and a 400x300 crop in landscape give left = 1280 -
        // 520 = 760 and top = 210. The region must fit inside the source, or createBitmap throws.
        Bitmap ret = null;
        if (bitmap != null) {
            int left = 0, top = 0, capWidth, capHeight;
            int srcWidth = bitmap.getWidth();
            int srcHeight = bitmap.getHeight();

            capWidth = width;
            capHeight = height;
            if (CommandExecutor.getInstance().isInRouteGuideFragment()
                    && RGViewController.getInstance().isEnlargeRoadMapViewShow()) {
                // 在导航界面且需要显示放大图层
                if (srcWidth > srcHeight) {
                    // 如果是横屏，则截取的参照为宽度
                    left = srcWidth - (int) (capWidth * 1.3);
                    top = (srcHeight - capHeight) / 2;
                } else {
                    // 如果是竖屏，则截取的参照为高度
                    left = (srcWidth - capWidth) / 2;
                    top = srcHeight - (int) (capHeight * 1.3);
                }
            } else {
                left = (srcWidth - capWidth) / 2;
                top = (srcHeight - capHeight) / 2;
            }
            ret = Bitmap.createBitmap(bitmap, left, top, capWidth, capHeight);
        }

        return ret;
    }

    /**
     * 根据图片的原始尺寸和目标尺寸进行截取合适的区域
     * <p>
     * 
     * @param destWidth
     * @param destHeight
     */
    public Bitmap getScaledAndCroppedRegion(Bitmap bitmap, int destWidth, int destHeight) {
        // If the target fits in the source, it scales by the larger of the two ratios so the
        // scaled image covers the target, then crops; otherwise it crops the largest target-shaped
        // region without scaling. Example: source 1280x720, target 400x300: ratios 0.3125 and
        // 0.4167 pick 0.4167, temp 533x300, crop 400x300 at left 66, top 0. Example: source
        // 300x200, target 400x300: source ratio 1.5 is not below 1.333, so the crop is 266x200.
        Bitmap ret = null;
        if (bitmap != null) {
            int left = 0, top = 0;
            // 源图片的宽和高
            int srcWidth = bitmap.getWidth();
            int srcHeight = bitmap.getHeight();

            // 目标图片的宽高比
            float destRatioOfWidthHeight = (float) destWidth / destHeight;

            int tempWidth, tempHeight;
            int captureWidth, captureHeight;
            boolean isRasterShow;

            float ratioOfResize;

            // 判断是否在导航且显示放大图层
            isRasterShow = CommandExecutor.getInstance().isInRouteGuideFragment()
                    && RGViewController.getInstance().isEnlargeRoadMapViewShow() ? true : false;

            // 如果目标尺寸不大于源图片的尺寸
            if (destWidth <= srcWidth && destHeight <= srcHeight) {
                // 按比例缩放
                float ratioOfWidth = (float) destWidth / srcWidth;
                float ratioOfHeight = (float) destHeight / srcHeight;

                ratioOfResize = Math.max(ratioOfWidth, ratioOfHeight);

                captureWidth = destWidth;
                captureHeight = destHeight;
            } else {
                // 按比例裁剪
                ratioOfResize = 1;

                float srcRatioOfWidthHeight = (float) srcWidth / srcHeight;

                if (srcRatioOfWidthHeight < destRatioOfWidthHeight) {
                    // 以宽为轴裁剪
                    captureWidth = srcWidth;
                    captureHeight = (int) (srcWidth / destRatioOfWidthHeight);
                } else {
                    // 以高为轴裁剪
                    captureWidth = (int) (srcHeight * destRatioOfWidthHeight);
                    captureHeight = srcHeight;
                }
            }

            // 伸缩
            tempWidth = (int) (srcWidth * ratioOfResize);
            tempHeight = (int) (srcHeight * ratioOfResize);
            Bitmap temp = Bitmap.createBitmap(tempWidth, tempHeight, Bitmap.Config.ARGB_8888);
            Matrix matrix = new Matrix();
            matrix.setScale(ratioOfResize, ratioOfResize);
            Canvas canvas = new Canvas(temp);
            Paint paint = new Paint();
            canvas.drawBitmap(bitmap, matrix, paint);

            // 伸缩完毕进行裁剪
            if (isRasterShow) {
                // 如果显示了栅格图
                if (tempWidth > tempHeight) {
                    // 如果是横屏
                    left = tempWidth - captureWidth;
                    top = (tempHeight - captureHeight) / 2;
                } else {
                    // 如果是竖屏
                    left = (tempWidth - captureWidth) / 2;
                    top = tempHeight - captureHeight;
                }
            } else {
                // 没有显示栅格图
                left = (tempWidth - captureWidth) / 2;
                top = (tempHeight - captureHeight) / 2;
            }
            ret = Bitmap.createBitmap(temp, left, top, captureWidth, captureHeight);
        }

        return ret;
    }

    /**
     * 截图-按比例缩放到目标尺寸
     * 
     * @param bitmap
     * @param destWidth
     * @param destHeight
     * @return
     */
    public Bitmap getStretchedCaptureRegion(Bitmap bitmap, int destWidth, int destHeight) {
        // Scales each axis on its own, so the aspect ratio is not kept. Example: 1280x720 to
        // 400x300 uses factors 0.3125 horizontally and 0.4167 vertically. Returns null for a null
        // bitmap.
        Bitmap ret = null;
        if (bitmap != null) {
            // 源图片的宽和高
            int srcWidth = bitmap.getWidth();
            int srcHeight = bitmap.getHeight();

            ret = Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(ret);
            Paint paint = new Paint();

            // 设置缩放矩阵
            Matrix matrix = new Matrix();
            // 设置长和宽放大缩小的比例
            float ratioOfWidth = (float) destWidth / srcWidth;
            float ratioOfHeight = (float) destHeight / srcHeight;

            matrix.setScale(ratioOfWidth, ratioOfHeight);
            // 按比例绘制到目标图片
            canvas.drawBitmap(bitmap, matrix, paint);
        }

        return ret;
    }

    /**
     * 唤醒等待截屏的线程以便取消
     */
    public void notifyToCancel() {
        // After cancel, this lets run leave the frame wait, see isRunning false and exit.
        synchronized (waitObject) {
            waitObject.notify();
        }
    }

    /**
     * Returns the path with a trailing slash so run can append a file name; the result of mkdirs
     * is not checked.
     */
    public String createDir() {
        String sdcardPath = SysOSAPI.getInstance().GetSDCardPath();
        String dirPath = sdcardPath + "/screenshot/";
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dirPath;
    }

    /**
     * 删除所有不需要的图片 即已经发送完成的图片 得到当前最近的待发送的10张图片，如果图片不在队列中需要删除
     */
    private void removeAllUselessImage(String dirPath) {
        // Deletes every file in the directory whose name is not in sendingImages. Any exception
        // ends the sweep quietly, and files already deleted stay deleted.
        long timeStart = System.currentTimeMillis();
        if (!TextUtils.isEmpty(dirPath)) {
            File dir = new File(dirPath);
            if (dir != null) {
                File[] files = dir.listFiles();
                if (files != null && files.length > 0) {
                    // 从最旧处开始
                    if (sendingImages.size() > MAX_SENDING_IMAGES) {
                        sendingImages.remove(0);
                    }
                    int count = files.length;
                    String filePath;
                    File file;
                    int length = sendingImages.size();
                    int i = 0;
                    int j;
                    try {
                        while (i < count) {
                            file = files[i];
                            filePath = file.getName();

                            for (j = 0; j < length; j++) {
                                if (sendingImages.get(j).equals(filePath)) {
                                    // 在当前进行的图片列表中，跳过删除
                                    break;
                                }
                            }
                            // j equal to length means the inner loop ran to the end without a
                            // match.
                            if (j == length) {
                                // 没有在当前进行的图片列表中, 需要删除
                                file.delete();
                            }
                            i++;
                        }
                    } catch (Exception e) {
                        return;
                    }

                }
            }
        }
    }

}
