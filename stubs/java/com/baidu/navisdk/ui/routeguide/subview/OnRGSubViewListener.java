/*
 * Stand-in for the navigation SDK's OnRGSubViewListener (com.baidu.navisdk.ui.routeguide.subview):
 * the handle route-guide sub views (route details, fellow panel, pick point) are given by their
 * host. No caller invokes a member of it.
 */
package com.baidu.navisdk.ui.routeguide.subview;

public interface OnRGSubViewListener {
}
