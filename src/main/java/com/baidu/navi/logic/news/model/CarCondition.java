/*
 * Bean for car conditions: an array of limit rules plus weather and car-wash text. The setter
 * stores the caller's array reference as given, so the array is shared rather than copied.
 */
package com.baidu.navi.logic.news.model;

/**
 * 
 *         类描述：汽车限行等信息
 * 
 */
public class CarCondition {
    private String[] limitRules;
    private String weather;
    private String carWash;

    public String[] getLimitRules() {
        return limitRules;
    }

    public void setLimitRules(String[] mLimit) {
        this.limitRules = mLimit;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String mWeather) {
        this.weather = mWeather;
    }

    public String getCarWash() {
        return carWash;
    }

    public void setCarWash(String mWashCar) {
        this.carWash = mWashCar;
    }
}
