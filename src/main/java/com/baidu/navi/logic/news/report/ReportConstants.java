package com.baidu.navi.logic.news.report;

/**
 * 类描述：上报常量
 * 
 */
public class ReportConstants {

    // 上传类型
    public static final int[] typeValues = { 1, 3 };

    // 上传文件大小限制
    // 单位 k
    public static final int[] sizeValues = { 200, 500, 1024, 2048 };
}
