/*
 * Decides whether searches run in mode 0 or mode 1 by asking BNOfflineDataManager whether the
 * province around a point, a given district or the located current district has been downloaded; a
 * downloaded province yields 0, anything else 1. Each check first lifts the district to province
 * level: a district of type 2 is used as is, any other is replaced by its parent from
 * BNPoiSearcher. The lookups store the district they resolve in the shared district field. So
 * getDistrictId reports the latest lookup that wrote it, or the freshly constructed DistrictInfo
 * before any.
 */
package com.baidu.navi.route;

import android.content.Context;

import com.baidu.navi.R;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.model.GeoLocateModel;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class OfflineDataHelper {
	private Context context;
	private DistrictInfo district = new DistrictInfo();
	private static volatile OfflineDataHelper instance = null;  
    public OfflineDataHelper(Context mContext) {  
        context = mContext;  
    }  
    /**
     * Double-checked locking on the volatile field creates one shared instance; only the context
     * of the first call is kept and later arguments are ignored.
     */
    public static OfflineDataHelper getInstance(Context context)  
    {  
        if (instance == null)   
        {  
            synchronized (OfflineDataHelper.class)   
            {  
                if (instance == null)   
                {  
                	instance = new OfflineDataHelper(context);  
                }  
            }  
        }  
        return instance;  
    }  
	
	public int getDistrictId(){
		// -1 appears only after a lookup stored null, for example when no parent district or no
		// located district was found.
		return (district==null)?-1:district.mId;
	}
	/**
	 * 获取poi每页最大请求数量
	 * @param netMode
	 * @return
	 */
	public int getPoiMaxCount(int netMode) {
		// Mode 0 pages 100 results; mode 1 and any unknown mode page 20.
		switch (netMode) {
		case 0:
			return 100;

		case 1:
		default:
			return 20;
		}
	}
	
	/**
	 * 检查网络是否可用
	 * @param netMode
	 * @return
	 */
	public boolean checkNetworkAvailable(int netMode) {
		// Mode 0 needs no connection; otherwise a missing connection shows a toast and returns
		// false.
		if (netMode == 0 || NetworkUtils.isNetworkAvailable(context)) {
			return true;
		}

		TipTool.onCreateToastDialog(context, R.string.space_search_network_unavailable);
		return false;
	}
	public int getCurrentNetMode() {
			// 默认当前城市的模式
			return isCurrentDataDown() ? 0 : 1;		
	}
	/**
	 * 获取网络模式
	 * @param district
	 * @return
	 */
	public int getNetModeForDistrict(DistrictInfo district) {
		if (district == null) {
			return getCurrentNetMode();
		} else {
			return isDistrictDataDown(district) ? 0 : 1;
		}
	}
	public int getNetModeForPoint(GeoPoint point) {

		return isPointDataDown(point) ? 0 : 1;
	}
	/**
	 * 该点所在地区数据是否下载
	 * @param point
	 * @return
	 */
	public boolean isPointDataDown(GeoPoint point){
		boolean isDown = false;
		if (null != point) {
			// Nothing more is looked up unless id 0 reports as downloaded; a null point also
			// yields false.
			boolean pointIn = BNOfflineDataManager.getInstance().isProvinceDataDownload(0);
			if (pointIn) {
				district = BNPoiSearcher.getInstance().getDistrictByPoint(point, 0);
				if (district != null) {
					int type = district.mType;
					int id = 0;
					if (type == 2) {
						id = district.mId;
					} else {
						district = BNPoiSearcher.getInstance().getParentDistrict(district.mId);
						if (district == null) {
							return isDown;
						}
						id = district.mId;
					}
					isDown = BNOfflineDataManager.getInstance().isProvinceDataDownload(id);
				}
			}
		}
		return isDown;
	}
	/**
	 * 当前地区数据是否下载
	 * @param district
	 * @return
	 */
	public boolean isDistrictDataDown(DistrictInfo district) {
		boolean isDown = false;
		if (district != null) {
			int type = district.mType;
			int id = 0;
			if (type == 2) {
				id = district.mId;
			} else {
				this.district = BNPoiSearcher.getInstance().getParentDistrict(district.mId);
				if (this.district == null) {
					return isDown;
				} else {
					id = this.district.mId;
				}
			}
			isDown = BNOfflineDataManager.getInstance().isProvinceDataDownload(id);
				
		}
		return isDown;
	}
	public boolean isCurrentDataDown() {
		boolean isDown = false;
		int id = 0;
		this.district = GeoLocateModel.getInstance().getCurrentDistrict();
		if (district == null) {// 未定位到城市
			return isDown;
		}
		int type = district.mType;
		if (type == 2) {
			id = district.mId;// id是一个省
		} else {// 否则id是一个城市，往上推一级，取城市所在省
			district = BNPoiSearcher.getInstance().getParentDistrict(district.mId);
			if (district != null) {
				id = district.mId;
			}
		}
		isDown = BNOfflineDataManager.getInstance().isProvinceDataDownload(id);
	
		return isDown;
	}

	public boolean isNetModeAvailable(int netMode) {
		return false;
	}

}
