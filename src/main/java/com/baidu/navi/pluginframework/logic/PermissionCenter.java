/*
 * Declares an empty class with no fields or methods.
 */
package com.baidu.navi.pluginframework.logic;

public class PermissionCenter {
}
