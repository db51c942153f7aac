package com.baidu.navisdk.model.modelfactory;

import com.baidu.navisdk.model.datastruct.FavoritePoiInfo;
import com.baidu.navisdk.model.datastruct.SearchPoi;

import java.util.ArrayList;

/**
 * The favourites as last read from the favourite store, and the favourite place handed from the
 * list to the detail page.
 */
public class FavoriteModel extends BaseModel {

	private static final FavoriteModel sInstance = new FavoriteModel();

	private final ArrayList<FavoritePoiInfo> mFavDataList = new ArrayList<FavoritePoiInfo>();
	private SearchPoi mFavoriteSearchPoi;

	public static FavoriteModel getInstance() {
		return sInstance;
	}

	private FavoriteModel() {
	}

	/** The list itself (never null); empty until the store has been read. */
	public ArrayList<FavoritePoiInfo> getFavDataList() {
		return mFavDataList;
	}


	public void clearFavDataList() {
		mFavDataList.clear();
	}

	public int getFavCount() {
		return mFavDataList.size();
	}

	public SearchPoi getFavoriteSearchPoi() {
		return mFavoriteSearchPoi;
	}

	public void setFavoriteSearchPoi(SearchPoi poi) {
		mFavoriteSearchPoi = poi;
	}
}
