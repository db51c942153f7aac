/*
 * Draws group members as icons on a custom map overlay and animates the icon of whoever is
 * speaking. addFellowMemListToMap renders mLayoutView into one bitmap and builds an overlay item
 * per member, remembering each by user id. It then replaces all type-1 items on the layer.
 * startAnimWhenSpeak looks up the speaker's item and starts a runnable on mHandler. The runnable
 * re-renders the view into that item and reposts itself until stopAnim removes it.
 */
package com.baidu.navisdk.fellow.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import com.baidu.navisdk.customlayer.CustomLayerController;
import com.baidu.navisdk.fellow.group.GroupMemberInfo;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;
import com.baidu.nplatform.comapi.map.OverlayItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 个协的动画图层控制
 */
public class FellowLayerController {

    private Handler mHandler;

    //生成几何图层item与用户id对应,方便播放语音时的动画以及获取该图层item
    private HashMap<Long, OverlayItem> mUserIdMapItem;

    //当前用户的图层item
    private OverlayItem mFellowLayerItem;

    private View mLayoutView;

    /**
     * nSearchController is not used; each new instance calls addOverLay once.
     */
    public FellowLayerController(MapGLSurfaceView nSearchController, View mapViewContainer, Handler handler) {
        mHandler = handler;
        mUserIdMapItem = new HashMap<Long, OverlayItem>();
        mLayoutView = mapViewContainer;
        CustomLayerController.getInstance().addOverLay();
    }


    /**
     * 添加组队成员在地图上
     *
     * @param fellowMemberList
     */
    public void addFellowMemListToMap(ArrayList<GroupMemberInfo> fellowMemberList) {
        // A null or empty list returns early, so icons already on the map stay as they are.
        if (fellowMemberList == null || fellowMemberList.size() == 0) {
            return;
        }

        int memberNum = fellowMemberList.size();
        ArrayList<OverlayItem> itemList = new ArrayList<OverlayItem>(memberNum);

        //重用这个bitmap,避免频繁的new bitmap
        Bitmap bitmap = CustomLayerController.getInstance().transferViewToBitmap(mLayoutView);
        // All items share this single drawable built from one snapshot of the view.
        Drawable mdrawable = new BitmapDrawable(bitmap);
        for (int i = 0; i < memberNum; i++) {
            GroupMemberInfo groupMember = fellowMemberList.get(i);
            OverlayItem item = new OverlayItem(groupMember.getGeoPoint(), "zhangsan", "anim");
            item.setCoordType(OverlayItem.CoordType.CoordType_BD09LL);//这里注意，百度的经纬度用百度的接口，不要用googlemap的
            item.setIcon(mdrawable);
            item.setType(1);
            // Item ids are the millisecond time plus "_" and the index, such as T_0 and T_1, so
            // they are distinct within one call.
            long id = System.currentTimeMillis();
            item.setId(id + "_" + i);
            itemList.add(item);
            // Entries are replaced per user id but never removed, so a user missing from a later
            // list keeps an entry here.
            mUserIdMapItem.put(groupMember.getUserId(), item);
        }


        //添加进去之前先删除，个数不会太多，不用考虑耗时的问题
        CustomLayerController.getInstance().removeItemByType(1);
        // Adds the new items after all type-1 items, the type set above, were removed, so the
        // layer holds only the latest member list.
        CustomLayerController.getInstance().addItem(itemList);

        //更新地图展示
        CustomLayerController.getInstance().refreshOverlay();
    }

    /**
     * 根据用户id，返回对应的图层item信息
     *
     * @param userId
     * @return
     */
    public OverlayItem getOverlayItemByUserId(String userId) {
        if (mUserIdMapItem == null) {
            return null;
        }
        // Long.valueOf throws NumberFormatException for a non-numeric userId; an unknown user
        // gives null.
        return mUserIdMapItem.get(Long.valueOf(userId));
    }


    public void startAnimWhenSpeak(String userId) {
        mFellowLayerItem = getOverlayItemByUserId(userId);
        mHandler.post(mSyncAnimToMap);
    }

    public void stopAnim() {
        // removeCallbacks removes the pending post, and since each run reposts only itself, the
        // redraw loop stops.
        mHandler.removeCallbacks(mSyncAnimToMap);
    }


    /**
     * 播放语音时的动画效果
     */
    private Runnable mSyncAnimToMap = new Runnable() {

        @Override
        public void run() {
            Bitmap bitmap = CustomLayerController.getInstance().transferViewToBitmap(mLayoutView);
            CustomLayerController.getInstance().updateItem(mFellowLayerItem, bitmap);
            // Reposts with no delay, so the view is rendered and pushed to the item on every pass
            // of the handler's queue until stopAnim runs.
            mHandler.post(this);
        }
    };


}
