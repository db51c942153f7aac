/*
 * Static helpers that map plugin fragment type codes to fragments and decide which plugin screen
 * to open for a plugin id. tryToCreatePluginFragment picks the map-mode or car-mode variant for
 * the function center and details screens. showPlugin looks the plugin up in the controller's
 * normal list and sends H5 plugins to the H5 screen, downloaded plugins to the content screen, and
 * others to the details screen. Before that it goes back once if a screen of the same kind is on
 * top. The helpers reach the fragment manager through the current NaviActivity, and onVoiceCommand
 * maps three voice keys to showPlugin.
 */
package com.baidu.navi.pluginframework.fragment;

import android.os.Bundle;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.fragment.ContentFragment;
import com.baidu.navi.fragment.ContentFragmentManager;
import com.baidu.navi.fragment.carmode.CarModeCarlifeFragment;
import com.baidu.navi.fragment.carmode.CarModePluginDetailsFragment;
import com.baidu.navi.pluginframework.PluginConst;
import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.base.PluginDownloadedContext;
import com.baidu.navi.pluginframework.logic.PluginController;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.voicecommand.BNVoiceCommandController;

/**
 * 功能中心Fragment Mgr, 管理所有功能和插件相关的Fragment.
 */
public class PluginFragmentManager {
    /**
     * Types run from 769 to 774 inclusive; TYPE_PLUGIN_H5 is 769 + 5 = 774. Codes 772 and 773 fall
     * in the range, but tryToCreatePluginFragment returns null for them.
     */
    public static final int PLUGIN_TYPE_MIN_VALUE = 769;
    public static final int PLUGIN_TYPE_MAX_VALUE = 774;

    /**
     * PluginFuncCenterFragment Type
     */
    public static final int TYPE_PLUGIN_FUNC_CENTER = 769;
    /**
     * PluginDetailsFragment Type
     */
    public static final int TYPE_PLUGIN_DETAILS = PLUGIN_TYPE_MIN_VALUE + 1;
    /**
     * PluginContentFragment Type
     */
    public static final int TYPE_PLUGIN_CONTENT = PLUGIN_TYPE_MIN_VALUE + 2;

    public static final int TYPE_PLUGIN_H5 = PLUGIN_TYPE_MIN_VALUE + 5;

    public static boolean isPluginFragment(int type) {

        // For example, 771 gives true and 775 gives false.
        if (type >= PLUGIN_TYPE_MIN_VALUE && type <= PLUGIN_TYPE_MAX_VALUE) {
            return true;
        } else {
            return false;
        }
    }

    public static ContentFragment tryToCreatePluginFragment(int type) {
        // In map mode the plain fragments are used; otherwise the car-mode fragments are. The
        // content and H5 screens are the same in both modes.
        boolean isNaviBg = ContentFragmentManager.isMapMode();
        ContentFragment fragment = null;
        switch (type) {
            case TYPE_PLUGIN_FUNC_CENTER:
                if (isNaviBg) {
                    fragment = new PluginFuncCenterFragment();
                } else {
                    fragment = new CarModeCarlifeFragment();
                }
                break;
            case TYPE_PLUGIN_DETAILS:
                if (isNaviBg) {
                    fragment = new PluginDetailsFragment();
                } else {
                    fragment = new CarModePluginDetailsFragment();
                }
                break;
            case TYPE_PLUGIN_CONTENT:
                fragment = new PluginContentFragment();
                break;
            case TYPE_PLUGIN_H5:
                fragment = new H5PluginFragment();
                break;
            // Unknown types give null, which the caller must handle.
            default:
                break;
        }

        return fragment;
    }

    /**
     * 根据传进来的插件Id进行判断 判断该插件是否已经下载 如果下载则显示内容页
     *
     * @param naviFragmentMgr
     * @param pluginId
     */
    public static void showPluginContent(
            ContentFragmentManager naviFragmentMgr, int pluginId) {
        if (naviFragmentMgr != null) {
            PluginController mPluginController = PluginController.getInstance();
            // Only downloaded plugins open; for any other id nothing happens and nothing is
            // reported.
            PluginDownloadedContext plugin = mPluginController
                    .getDownloadedPluginById(pluginId);
            if (plugin != null) {
                Bundle bundle = new Bundle();
                // PluginDetailsFragment.onCreate reads the plugin id from this "plugin.id" key.
                bundle.putInt("plugin.id", plugin.mID);
                naviFragmentMgr.showFragment(TYPE_PLUGIN_CONTENT,
                        bundle);
            }
        }
    }

    /**
     * 根据传进来的插件Id进行判断 判断该插件是否已经下载 如果下载则显示内容页 如果没有下载 显示详情页 如果该插件没有显示在功能列表里面。不做任何操作。
     *
     * @param pluginId
     */
    public static boolean showPlugin(int pluginId) {
        boolean result = false;
        ContentFragmentManager naviFragmentMgr = PluginFragmentManager
                .getNaviFragmentManager();
        if (naviFragmentMgr != null) {
            PluginController mPluginController = PluginController.getInstance();
            // The plugin must be in the normal list; otherwise showPlugin returns false.
            PluginContext plugin = mPluginController
                    .getNormalPluginById(pluginId);
            if (plugin != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("plugin.id", plugin.mID);
                if (plugin.isH5Plugin()) {
                    // Going back first makes the new screen replace one of the same kind instead
                    // of stacking on it. For example, with plugin A's details showing, opening
                    // plugin B's details removes A's first.
                    if (isShowingH5PluginFragment()) {
                        naviFragmentMgr.back((Bundle) null);
                    }
                    naviFragmentMgr.showFragment(TYPE_PLUGIN_H5, bundle);
                    result = true;
                } else {
                    PluginDownloadedContext pluginDownloaded = mPluginController
                            .getDownloadedPluginById(pluginId);
                    if (pluginDownloaded != null) {
                        if (isShowingPluginContentFragment()) {
                            naviFragmentMgr.back((Bundle) null);
                        }
                        naviFragmentMgr.showFragment(TYPE_PLUGIN_CONTENT,
                                bundle);
                    } else {
                        if (isShowingPluginDetailsFragment()) {
                            naviFragmentMgr.back((Bundle) null);
                        }
                        naviFragmentMgr.showFragment(
                                TYPE_PLUGIN_DETAILS, bundle);
                    }
                    // True once a screen has been asked for; false when there is no fragment
                    // manager or the id is unknown.
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * @return 返回正在显示的插件Id
     */
    public static int getShowingFragmentPluginID() {
        // Stays -1 unless the current fragment is a PluginBaseFragment.
        int pluginId = -1;
        ContentFragmentManager naviFragMgr = PluginFragmentManager.getNaviFragmentManager();
        if (naviFragMgr != null && naviFragMgr.getCurrentFragment() != null
                && naviFragMgr.getCurrentFragment() instanceof PluginBaseFragment) {
            PluginBaseFragment fragment = (PluginBaseFragment) naviFragMgr.getCurrentFragment();
            pluginId = fragment.getPluginID();
        }
        return pluginId;
    }

    public static ContentFragmentManager getNaviFragmentManager() {
        ContentFragmentManager naviFragMgr = null;
        // Null when there is no activity or it is not a NaviActivity. Each helper that calls this
        // then does nothing.
        if (BNaviModuleManager.getActivity() != null
                && BNaviModuleManager.getActivity() instanceof NaviActivity) {
            naviFragMgr = ((NaviActivity) BNaviModuleManager.getActivity())
                    .getNaviFragmentManager();
        }
        return naviFragMgr;
    }

    /**
     * 当前fragment是否为 H5PluginFragment
     */
    public static boolean isShowingH5PluginFragment() {
        ContentFragmentManager naviFragmentManager = getNaviFragmentManager();
        if (naviFragmentManager != null && naviFragmentManager.getCurrentFragment() != null
                && naviFragmentManager.getCurrentFragment() instanceof H5PluginFragment) {
            return true;
        }
        return false;
    }

    /**
     * 当前fragment是否为 PluginContentFragment
     */
    public static boolean isShowingPluginContentFragment() {
        ContentFragmentManager naviFragmentManager = getNaviFragmentManager();
        if (naviFragmentManager != null && naviFragmentManager.getCurrentFragment() != null
                && naviFragmentManager.getCurrentFragment() instanceof PluginContentFragment) {
            return true;
        }
        return false;
    }

    /**
     * 当前fragment是否为 PluginDetailsFragment
     */
    public static boolean isShowingPluginDetailsFragment() {
        ContentFragmentManager naviFragmentManager = getNaviFragmentManager();
        if (naviFragmentManager != null && naviFragmentManager.getCurrentFragment() != null
                && naviFragmentManager.getCurrentFragment() instanceof PluginDetailsFragment) {
            return true;
        }
        return false;
    }

    /**
     * 语音命令控制
     *
     * @param type
     * @param subType
     * @param key
     * @param object
     * @param needResponse
     */
    public static boolean onVoiceCommand(final int type, final int subType, final int key, final Object object, final boolean needResponse) {
        boolean ret = false;
        // Only type 3 with subType 2 is handled; anything else returns false and sends no
        // response.
        if (type != 3 || subType != 2) {
            return ret;
        }
        ContentFragmentManager naviFragmentManager = PluginFragmentManager.getNaviFragmentManager();
        if (naviFragmentManager == null) {
            return ret;
        }
        switch (key) {
            // Keys 7, 8 and 9 each open one plugin, then send response code 1 if it was shown and
            // 2 if not. ret is true for these keys even when showPlugin failed.
            case 7:
                boolean success = showPlugin(PluginConst.PluginID.Violation_Queries);
                if (success) {
                    BNVoiceCommandController.getInstance().commonVoiceCommandResponse(type, 1);
                } else {
                    BNVoiceCommandController.getInstance().commonVoiceCommandResponse(type, 2);
                }
                ret = true;
                break;
            case 8:
                success = showPlugin(PluginConst.PluginID.TirePressureTest);
                if (success) {
                    BNVoiceCommandController.getInstance().commonVoiceCommandResponse(type, 1);
                } else {
                    BNVoiceCommandController.getInstance().commonVoiceCommandResponse(type, 2);
                }
                ret = true;
                break;
            case 9:
                success = showPlugin(PluginConst.PluginID.Taxi);
                if (success) {
                    BNVoiceCommandController.getInstance().commonVoiceCommandResponse(type, 1);
                } else {
                    BNVoiceCommandController.getInstance().commonVoiceCommandResponse(type, 2);
                }
                ret = true;
                break;
            // Other keys return false and send no response.
            default:
                break;
        }
        return ret;
    }

}
