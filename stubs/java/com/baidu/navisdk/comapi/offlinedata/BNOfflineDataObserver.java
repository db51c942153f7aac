/*
 * Stand-in for the navigation SDK's BNOfflineDataObserver (com.baidu.navisdk.comapi.offlinedata):
 * the observer BNOfflineDataManager calls. type 1: the lists changed; type 2: a download event
 * with a DownloadArg (258 request failed, 259 no network, 260 started, 261 progress, 262 done,
 * 263 suspended, 264 waiting, 265/266 update progress, 267 update done, 268 update suspended,
 * 269 removed, 272/273 app package progress, 274 app package done); type 3: errors (275/276 app
 * package failed, 277 data being updated, 278 MD5 check failed).
 */
package com.baidu.navisdk.comapi.offlinedata;

import com.baidu.navisdk.comapi.base.BNObserver;

public interface BNOfflineDataObserver extends BNObserver {

    /** What a download event is about. */
    class DownloadArg {
        public String mName;
        public int mProgress;
        public int mUpdatePoiCount;
        public int mUpdateRouteCount;

        public DownloadArg(String name, int progress) {
            mName = name;
            mProgress = progress;
        }
    }
}
