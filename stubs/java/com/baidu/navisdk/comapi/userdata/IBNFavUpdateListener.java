/*
 * Stand-in for the navigation SDK's IBNFavUpdateListener (com.baidu.navisdk.comapi.userdata): told
 * when BNFavoriteManager has loaded the favourites into FavoriteModel.
 */
package com.baidu.navisdk.comapi.userdata;

public interface IBNFavUpdateListener {

    void onFavUpdateComplete();
}
