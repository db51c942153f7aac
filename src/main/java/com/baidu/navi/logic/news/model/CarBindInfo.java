/*
 * Result holder for a car-binding reply: whether the user has a car, and a URL string. They start
 * as false and null until their setters are called.
 */
package com.baidu.navi.logic.news.model;

/**
 * 类描述：绑定车辆返回值
 *
 */
public class CarBindInfo {

    private boolean hasCar;
    private String bandCarUrl;

    public boolean getHasCar() {
        return hasCar;
    }

    public void setHasCar(boolean hasCar) {
        this.hasCar = hasCar;
    }

    public String getBandCarUrl() {
        return bandCarUrl;
    }

    public void setBandCarUrl(String bandCarUrl) {
        this.bandCarUrl = bandCarUrl;
    }
}
