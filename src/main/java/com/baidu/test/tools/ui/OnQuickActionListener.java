/*
 * Receives the list position of a row whose action button was clicked.
 */
package com.baidu.test.tools.ui;

public interface OnQuickActionListener {
    public void OnQuickAction(int position);
}
