package com.baidu.navisdk.model.modelfactory;

/**
 * Base of the data models that NaviDataEngine keeps by name.
 */
public abstract class BaseModel {
}
