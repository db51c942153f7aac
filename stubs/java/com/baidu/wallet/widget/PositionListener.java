// Stand-in for the wallet SDK's carousel position callback (com.baidu.wallet.widget.PositionListener).
package com.baidu.wallet.widget;

public interface PositionListener {
    void setCurrPos(int newPos, int count);
}
