package com.baidu.navi.pluginframework.logic.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.baidu.navi.cache.BitmapLruCache;
import com.baidu.navi.http.FileDownloader;
import com.baidu.navi.http.FileResponseHandler;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Images named by URL (plugin icons, message pictures). An image is downloaded once into the image
 * folder (PathDrawable.getCachePath(), a file per URL) and kept in memory for the most recent 30
 * URLs (the memory cache recycles the images it drops; a drawable whose image was dropped reads
 * it again from the folder). A URL not yet downloaded gives a drawable that stays empty until its
 * image has arrived and then draws it. Local paths ("/..." or "file://...") are read from the file.
 */
public class UrlDrawable extends Drawable {

    private static final int MEMORY_CACHE_SIZE = 30;

    private static BitmapLruCache sCache;
    private static final ExecutorService sLoader = Executors.newSingleThreadExecutor();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final String mUrl;
    private Bitmap mBitmap;

    private UrlDrawable(String url) {
        mUrl = url;
    }

    private static synchronized BitmapLruCache cache() {
        if (sCache == null) {
            sCache = new BitmapLruCache(PathDrawable.getCachePath(), MEMORY_CACHE_SIZE);
        }
        return sCache;
    }

    /**
     * Null for a null or empty URL, or a local file that holds no image.
     */
    public static Drawable getDrawable(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        if (url.startsWith("/")) {
            return PathDrawable.getDrawable(url);
        }
        if (url.startsWith("file://")) {
            return PathDrawable.getDrawable(url.substring("file://".length()));
        }
        UrlDrawable drawable = new UrlDrawable(url);
        drawable.mBitmap = readCached(url);
        if (drawable.mBitmap == null) {
            drawable.load();
        }
        return drawable;
    }

    /**
     * The URL's image from memory or the folder, or null when it has not been downloaded.
     */
    private static Bitmap readCached(String url) {
        Bitmap bitmap = cache().getBitmap(url);
        if (bitmap == null || bitmap.isRecycled()) {
            String path = getCachedFile(url);
            bitmap = path == null ? null : BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                cache().putBitmap(url, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * The file the URL's image was downloaded to, or null when it has not been.
     */
    public static String getCachedFile(String url) {
        File file = new File(cache().getPath(url));
        return file.isFile() && file.length() > 0 ? file.getAbsolutePath() : null;
    }

    private void load() {
        final String url = mUrl;
        final String path = cache().getPath(url);
        sLoader.execute(new Runnable() {
            @Override
            public void run() {
                FileResponseHandler handler = new FileResponseHandler(path, path + ".tmp", 0) {
                    @Override
                    public void onSuccess(Object file) {
                        final Bitmap bitmap = BitmapFactory.decodeFile(path);
                        if (bitmap == null) {
                            new File(path).delete();
                            return;
                        }
                        cache().putBitmap(url, bitmap);
                        sMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mBitmap = bitmap;
                                invalidateSelf();
                            }
                        });
                    }
                };
                new FileDownloader().download(url, handler);
            }
        });
    }

    @Override
    public void draw(Canvas canvas) {
        if (mBitmap != null && mBitmap.isRecycled()) {
            mBitmap = readCached(mUrl);
        }
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, null, getBounds(), mPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmap == null ? -1 : mBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap == null ? -1 : mBitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
