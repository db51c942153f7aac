/*
 * Handles setting the home or company address from a chosen place and then offers a one-tap
 * desktop shortcut for it. setAddressFromPoi converts a SearchPoi to a RoutePlanNode and passes it
 * to handleAddressSelect. That method checks the coordinates, reads select_point_action from the
 * bundle and calls the home or company setter. Each setter shows a toast with the result and, on
 * success, opens its matching shortcut dialog. This address path is static and reads none of the
 * singleton's fields.
 */
package com.baidu.navi.logic.news;

import android.content.Context;
import android.os.Bundle;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navi.route.DesktopShortcutHelper;
import com.baidu.navi.view.CommonDialog;
import com.baidu.navi.view.MessageDialog;
import com.baidu.navisdk.model.AddressSettingModel;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.model.modelfactory.BaseModel;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.ui.util.TipTool;

import java.util.ArrayList;

/**
 * 
 *         首页常用地址的入口
 * 
 */
public class AddressShortcutHelper extends BaseModel {


    /**
     * Created by getInstance on its first call and returned unchanged after that.
     */
    private static AddressShortcutHelper instance;

    private boolean initialized = false;
    private boolean needUpdate = false;
    private boolean dataReady = false;
    private boolean checking = false;
    private boolean flagDone = false;

    public boolean autoSet = false;

    private ArrayList<RoutePlanNode> routeNodes = new ArrayList<RoutePlanNode>();
    public DistrictInfo districtInfo = null;

    private AddressShortcutHelper() {
    }

    public static AddressShortcutHelper getInstance() {
        if (instance == null) {
            instance = new AddressShortcutHelper();
        }
        return instance;
    }

    private int cityCode = 131;
    private String defaultCity="北京市";

    public void setNeedUpdate(boolean update) {
        needUpdate = update;
    }

    public void setDataReady(boolean newData) {
        dataReady = newData;
    }
    /**
     * Reports the last value given to setDataReady, or false if it was never called.
     */
    public boolean isDataReady() {
        return dataReady;
    }

    /**
     * 是否设置公司地址
     *
     * @param bundle
     * @return
     */
    private static boolean isSetCompanyAction(Bundle bundle) {
        // getInt without a default returns 0 when the key is absent, so a bundle without
        // select_point_action is never a company action. Only the value 5 means company.
        if (bundle.getInt("select_point_action") == 5) {
            return true;
        }
        return false;
    }

    /**
     * 是否设置home地址
     *
     * @param bundle
     * @return
     */
    private static boolean isSetHomeAction(Bundle bundle) {
        // The default here is -1, so a missing key is likewise not a home action. Only the value 4
        // means home.
        if (bundle.getInt("select_point_action", -1) == 4) {
            return true;
        }
        return false;
    }
    /**
     * 目前桌面快捷行为只有设置地址
     *
     * @param bundle
     * @return
     */
    public static boolean isAddressAction(Bundle bundle) {
        // True for select_point_action 4 or 5. Any other value, or a missing key, gives false.
        return isSetCompanyAction(bundle) || isSetHomeAction(bundle);
    }
    /**
     * 根据选定的poi信息设置地址
     *
     * @param poi
     * @param context
     * @param bundle
     */
    public static void setAddressFromPoi(SearchPoi poi, Context context,
                                         Bundle bundle) {
        RoutePlanNode node = RoutePlanModel.changeToRoutePlanNode(poi);
        handleAddressSelect(node, context, bundle);
    }
    /**
     * 设置地址
     *
     * @param node
     * @param context
     * @param bundle
     */
    public static void handleAddressSelect(RoutePlanNode node, Context context,
                                           Bundle bundle) {
        // A negative latitude or longitude (E6 units) gets the failure toast, while zero passes.
        // For example, latE6 -1 with lonE6 5 fails, and 0 with 0 passes.
        if (node.getLatitudeE6() >= 0 && node.getLongitudeE6() >= 0) {
            // Home is tested first. If the bundle holds neither 4 nor 5, a valid node is dropped
            // with no toast and no dialog.
            if (isSetHomeAction(bundle)) {
                setHomeAddress(node, context);
            } else if (isSetCompanyAction(bundle)) {
                setCompanyAddress(node, context);
            }
        } else {
            TipTool.onCreateToastDialog(context, context.getString(R.string.set_addr_fail));
        }
    }

    /**
     * 设置公司地址
     *
     * @param node
     * @param context
     */
    private static void setCompanyAddress(RoutePlanNode node, Context context) {
        // The company dialog opens only when AddressSettingModel reports that the save succeeded.
        // A false return shows the failure toast instead.
        if (AddressSettingModel.setCompAddress(context, node)) {
            TipTool.onCreateToastDialog(context, context.getString(R.string.set_comp_addr_sucess));
            showAddShortcutDialog(context);
        } else {
            TipTool.onCreateToastDialog(context, context.getString(R.string.set_addr_fail));
        }
    }

    /**
     * 设置家庭地址
     *
     * @param node
     * @param context
     */
    private static void setHomeAddress(RoutePlanNode node, Context context) {
        // As for the company address: the home shortcut dialog follows only a successful save.
        if (AddressSettingModel.setHomeAddress(context, node)) {
            TipTool.onCreateToastDialog(context, context.getString(R.string.set_home_addr_sucess));
            showQuickRouteDialog(context);
        } else {
            TipTool.onCreateToastDialog(context, context.getString(R.string.set_addr_fail));
        }
    }

    /**
     * 设置家庭地址成功后，弹出添加回家快捷方式到桌面的对话框
     *
     * @param mContext
     */
    public static void showQuickRouteDialog(Context mContext) {
        final DesktopShortcutHelper desktopShortcutHelper = new DesktopShortcutHelper(mContext);
        // The cast requires the context to be a NaviActivity. Any other Context throws
        // ClassCastException before the dialog is built.
        final NaviActivity mActivity = (NaviActivity) mContext;
        new MessageDialog(mActivity)
        .updateTitle(R.string.alert_notification)
        .setMessage(R.string.desktop_quick_route)
        .updateFirstBtn(R.string.desktop_add)
        .highlightFirstBtnText()
        .updateFirstBtnListener(new CommonDialog.ButtonClickListener(){
            @Override
            public void onClick() {
                // Adds the home shortcut, then asks the activity to refresh its current fragment.
                desktopShortcutHelper.addHomeShortcut();
                mActivity.refreshCurrentFragment();
            }
        })
        .updateSecondBtn(R.string.alert_cancel)
        .show();
    }

    /**
     * 设置公司地址成功后，弹出添加回公司快捷方式到桌面的对话框
     *
     * @param mContext
     */
    public static void showAddShortcutDialog(Context mContext) {
        final DesktopShortcutHelper desktopShortcutHelper = new DesktopShortcutHelper(mContext);
        final NaviActivity mActivity = (NaviActivity) mContext;
        // Same flow as showQuickRouteDialog but for the company shortcut. Here the message and the
        // first button's label are literal strings rather than resource ids.
        new MessageDialog(mActivity)
                .updateTitle(R.string.alert_notification)
                .setMessage("是否添加一键回公司快捷方式到桌面？")
                .updateFirstBtn("添加")
                .highlightFirstBtnText()
                .updateFirstBtnListener(new CommonDialog.ButtonClickListener(){
                    @Override
                    public void onClick() {
                        desktopShortcutHelper.addCompanyShortcut();
                        mActivity.refreshCurrentFragment();
                    }
                })
                .updateSecondBtn(R.string.alert_cancel)
                .show();
    }

}
