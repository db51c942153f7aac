/*
 * Declares an empty class with no fields or methods.
 */
package com.baidu.navisdk.fellow;

public class FellowMsgMgr {

}
