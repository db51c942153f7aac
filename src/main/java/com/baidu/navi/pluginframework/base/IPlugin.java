package com.baidu.navi.pluginframework.base;

import android.app.Activity;
import android.view.View;

import com.baidu.navi.pluginframework.IPluginAccessible;
import com.baidu.navi.pluginframework.IPluginFramework;

import java.util.Map;

/**
 * 所有插件components需实现的接口
 * 
 * 
 */
public interface IPlugin {
    /**
     * 引擎创建component<BR>
     * 引擎调用该方法，使插件component得到插件描述信息和插件引擎接口, 该方法不运行在ui线程中, onCreate()运行在ui线程中
     * 
     * @param pluginContext
     * @param controller
     */
    @Deprecated
    public abstract void init(PluginDownloadedContext pluginContext, IPluginFramework controller);

    /**
     * 插件component退出<BR>
     * 插件component的destroy和exit方法在一次插件运行中只执行一次
     * 应用退出前需要调用destroy，系统插件管理器也会在framework在退出的情况下调用exit方法 一般在destroy前调用
     * Destroy在用户主动删除插件时调用，插件删除后需要重启框架, 插件在重启时不会被重新
     */
    public abstract void exit();

    /**
     * 引擎创建component
     * 
     */
    public abstract void onCreate(Activity context);

    /**
     * 插件component在框架destroy时销毁<BR>
     * 插件component的destroy和exit方法在一次插件运行中只执行一次
     * 插件模块根据返回值判断是否成功。从二阶段的代码删除来说，这个方法的返回值就是需要框架强杀插件进程， 在框架释放完所有资源后做的事，所以返回值无所谓，强杀进程。
     * 其中onDestroy是会在用户主动删除插件时调用， 即使没有强杀进程，插件的资源都会释放。
     * 
     * @return 销毁是否成功
     */
    public abstract boolean onDestroy();

    /**
     * 插件component在框架onResume时调用
     */
    public abstract void onResume();

    /**
     * 插件component在框架onPause时调用
     */
    public abstract void onPause();

    /**
     * 引擎事件<br>
     * 接受引擎事件, 引擎事件被保存在子插件的消息队列中
     * 
     * @param eventType
     *            不同插件不同，由插件自己定义
     * @param params
     *            参数
     */
    public abstract void onEvent(int eventType, Map<String, IPluginAccessible> params);

    /**
     * 插件component响应back操作<BR>
     * 插件崩溃的时候，back事件无法被accept，所以back事件是由框架主动调用
     */
    public interface IPluginToAdd {
        public abstract void onBackPressed();
    };

    /**
     * 插件component界面<BR>
     * 框架将插件componet.getView()获得的View放置到Activity里
     * 
     * @return
     */
    public abstract View getView();

}
