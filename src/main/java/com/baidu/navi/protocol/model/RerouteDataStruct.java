package com.baidu.navi.protocol.model;

/**
 * "reRoute": plan again, with the same fields as "route".
 */
public class RerouteDataStruct extends RoutePlanDataStruct {

    public RerouteDataStruct(String cmd) {
        super(cmd);
    }
}
