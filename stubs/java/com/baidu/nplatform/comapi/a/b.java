/*
 * Stand-in for an obfuscated class of the native map SDK (com.baidu.nplatform.comapi.a.b), which is
 * not available here. Callers read only b.b_3.b: true while a map gesture (a drag) is under way, so
 * that taps on map items that end a drag are not taken as clicks. MapGLSurfaceView keeps it.
 */
package com.baidu.nplatform.comapi.a;

public class b {

    public static class b_3 {
        public static volatile boolean b;
    }
}
