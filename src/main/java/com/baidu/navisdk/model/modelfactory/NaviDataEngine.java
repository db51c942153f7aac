package com.baidu.navisdk.model.modelfactory;

import java.util.HashMap;

/**
 * Keeps one instance of each data model, by its class name ("RoutePlanModel", "PoiSearchModel",
 * "OfflineDataModel"), created on first request.
 */
public class NaviDataEngine {

	private static final NaviDataEngine sInstance = new NaviDataEngine();

	private final HashMap<String, BaseModel> mModels = new HashMap<String, BaseModel>();

	public static NaviDataEngine getInstance() {
		return sInstance;
	}

	private NaviDataEngine() {
	}

	/** The model of that name, or null for a name that is no model. */
	public synchronized BaseModel getModel(String name) {
		BaseModel model = mModels.get(name);
		if (model == null) {
			if ("RoutePlanModel".equals(name)) {
				model = new RoutePlanModel();
			} else if ("PoiSearchModel".equals(name)) {
				model = new PoiSearchModel();
			} else if ("OfflineDataModel".equals(name)) {
				model = new OfflineDataModel();
			} else {
				return null;
			}
			mModels.put(name, model);
		}
		return model;
	}
}
