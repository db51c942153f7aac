/*
 * Serializable titled note whose createDate is stamped when the object is built and whose priority
 * defaults to 0.
 */
package com.baidu.navi.logic.news.report;

import java.io.Serializable;
import java.util.Date;

public class TimedRecord implements Serializable {
	public Date createDate        = new Date();
	public String	title;
	public String	content;
	public int 		priority      = 0;
}
