/*
 * Stand-in for the native libraries that BaiduNaviApplication loads with System.loadLibrary (the
 * navigation engine, map renderer, speech and audio codecs). The build compiles this one file into a
 * lib<name>.so for each name, so that loading succeeds; the engine itself is stood in for in Java
 * (stubs/java), and no native method lives here.
 */
int JNI_OnLoad(void *vm, void *reserved) {
    (void) vm;
    (void) reserved;
    return 0x00010006; /* JNI_VERSION_1_6 */
}
