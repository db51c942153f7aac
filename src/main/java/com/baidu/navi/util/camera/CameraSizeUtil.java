package com.baidu.navi.util.camera;

import android.hardware.Camera;

import java.util.List;

/**
 * Picks the camera preview size for the screen.
 */
public class CameraSizeUtil {

    private static final double ASPECT_TOLERANCE = 0.1;

    /**
     * The size whose aspect ratio is within 0.1 of the screen's (width over height, taken in
     * landscape) and whose height is closest to the screen's; when no size has that ratio, the one
     * with the closest height. Null for an empty list.
     */
    public static Camera.Size findOptimalPreviewSize(List<Camera.Size> sizes, int width, int height) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        int w = Math.max(width, height);
        int h = Math.min(width, height);
        double targetRatio = (double) w / h;
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) <= ASPECT_TOLERANCE && Math.abs(size.height - h) < bestDiff) {
                best = size;
                bestDiff = Math.abs(size.height - h);
            }
        }
        if (best == null) {
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - h) < bestDiff) {
                    best = size;
                    bestDiff = Math.abs(size.height - h);
                }
            }
        }
        return best;
    }
}
