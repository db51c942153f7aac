/*
 * Public-field holder for a contact's name, location, address and car details. index starts at -1
 * until a caller assigns one.
 */
package com.baidu.navi.logic.news.model;

/**
 * 联系人以及其相关信息
 * 
 */
public class ContactInfo{
    public String name;// 联系人名称
    public String city;// 联系人所在城市
    public String region;// 联系人所在区域
    public String address;// 联系人地址信息
    public String detail;// 联系人地址详细信息
    public String carNo;
    public String carType;
    public String carDisplacement;
    public int index = -1;
}
