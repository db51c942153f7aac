/*
 * Stand-in for the navigation SDK's IBCruiserListener (com.baidu.navisdk.ui.cruise): the listener
 * the app gives BCruiser to hear cruise start, locations, end and page jumps.
 */
package com.baidu.navisdk.ui.cruise;

import com.baidu.navisdk.model.datastruct.LocData;

public interface IBCruiserListener {

    /** jumpTo 1 leaves the cruise page; 2 carries a Boolean: true opens the offline data page. */
    void onPageJump(int jumpTo, Object arg);

    void notifyQuitCruiser();

    void notifyLoacteData(LocData locData);

    void notifyStartCruiser();
}
