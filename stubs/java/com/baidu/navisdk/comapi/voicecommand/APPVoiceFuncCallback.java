/*
 * Stand-in for the navigation SDK's APPVoiceFuncCallback (com.baidu.navisdk.comapi.voicecommand):
 * the app functions the voice command engine calls when it has understood a command.
 */
package com.baidu.navisdk.comapi.voicecommand;

public interface APPVoiceFuncCallback {

    boolean exitAPP();

    boolean switchDayNightMode(int mode);

    boolean nameSearch(String key);

    boolean spaceSearch(String key);

    boolean goHome();

    boolean goOffice();

    boolean onFullview();

    String myLoc();

    boolean changeLocationMode(int locationMode);

    boolean washCar();

    boolean weather();

    boolean limitLine();

    void poiDataNotNew();

    int getPageType();

    boolean onOtherVoiceFunc(int value0, int value1, int value2, int value3);

    void showVoiceHelp();
}
