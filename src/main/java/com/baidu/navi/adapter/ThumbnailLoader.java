/*
 * Produces scaled thumbnails for video paths and caches them by path as soft references. A cache
 * hit is returned at once. On a miss, the call returns null and starts a worker thread that builds
 * the thumbnail and stores it in the cache. The worker then posts the bitmap to a Handler on the
 * main looper, where the caller's ImageCallback receives it. Every read and write of the cache map
 * happens inside a lock on that map.
 */
package com.baidu.navi.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ThumbnailLoader {

    private Activity activity;
    /**
     * Soft references let the garbage collector reclaim bitmaps under memory pressure; a cleared
     * reference counts as a cache miss.
     */
    private HashMap<String, SoftReference<Bitmap>> bitmapCache = null;

    public ThumbnailLoader(Activity activity) {
        this.activity = activity;
        bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
    }

    /**
     * load thumbnail; returns the cached bitmap, or null and delivers it later through the callback
     */
    public Bitmap loadThumbnail(final ImageView imageView, final String videoUrl, final int width, final int height,
            final ImageCallback imageCallBack) {
        Bitmap bitmap = null;
        // step 1 : Check the cache first
        synchronized (bitmapCache) {
            if (bitmapCache.containsKey(videoUrl)) {
                SoftReference<Bitmap> bitmapReference = bitmapCache.get(videoUrl);
                // get() can return null if the bitmap was collected, and that falls through to a
                // reload.
                bitmap = bitmapReference.get();
            }
        }
        // If the cache is not fetched, request the data.
        if (bitmap == null) {
            // step 2: deliver the result on the main thread
            final Handler myHandler = new Handler(activity.getMainLooper()) {
                public void handleMessage(Message msg) {
                    imageCallBack.onImageLoaded(imageView, (Bitmap)msg.obj);
                }
            };
            // step 3: load on a new thread
            new Thread(getClass().getSimpleName() + "_loadImage") {
                public void run() {
                    try {
                        Bitmap bitmap = createThumbnail(videoUrl, width, height);
                        synchronized (bitmapCache) {
                            // The cached bitmap can be null if creation failed; such an entry
                            // reads as a miss on the next lookup.
                            bitmapCache.put(videoUrl, new SoftReference<Bitmap>(bitmap));
                        }
                        Message message = myHandler.obtainMessage(0, bitmap);
                        myHandler.sendMessage(message);
                    } catch (Exception e) {
                    }
                }
            }.start();
            // A null return tells the caller the image will arrive through the callback.
            return null;
        } else {
            return bitmap;
        }

    }

    public interface ImageCallback {
        public void onImageLoaded(ImageView imageView, Bitmap bitmap);
    }

    /**
     * Create thumbnail from file.
     */
    private Bitmap createThumbnail(final String path, final int width, final int height) {
        Bitmap bitmap = null;

        try {
            // Takes a MINI_KIND frame, then scales and crops it to width by height.
            // OPTIONS_RECYCLE_INPUT recycles the intermediate bitmap, and any exception leaves
            // null.
            bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        } catch (Exception e) {

        }

        return bitmap;
    }
}
