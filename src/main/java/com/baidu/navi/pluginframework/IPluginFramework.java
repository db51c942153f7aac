package com.baidu.navi.pluginframework;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import java.util.List;
import java.util.Map;

/**
 * Services the host offers a plugin: title bar control, context access, commands, event
 * registration and statistics.
 */
public interface IPluginFramework {
    /**
     * Every call takes the key that identifies the plugin, as requestTTS documents. The same key
     * is passed through to releaseTTS.
     */
    interface IPluginTTSInterface {
        /**
         * 申请使用TTS
         * 
         * @param key
         *            插件身份
         */
        boolean requestTTS(String key);

        /**
         * 设置Plugin Handler
         * 
         * @param handler
         */
        void setTTSHandler(String key, Handler handler);

        /**
         * 播放TTS
         * 
         * @param key
         * @param tts
         * @param isforce
         */
        void playTTS(String key, String tts, boolean isforce);

        /**
         * 暂停TTS
         * 
         * @param key
         */
        void pauseTTS(String key);

        /**
         * 恢复TTS
         * 
         * @param key
         */
        void resumeTTS(String key);

        /**
         * release TTS interface
         * 
         * @param key
         */
        void releaseTTS(String key);
    };

    interface IPluginStatistics {
        void statistics(String pluginId, String sub, String label);
    };

    /**
     * Per-plugin forms of the framework calls below. Each takes the plugin ID or key as its first
     * argument, so one instance can serve several plugins.
     */
    interface IPluginCommon {
        /**
         * 设置导航的标题, 替换前一个title
         * 
         * @param title
         *            导航界面的标题
         * @param leftListener
         *            标题栏左侧按钮响应事件 如果是null则不显示左侧按钮
         * @param rightListener
         *            标题栏右侧按钮响应事件 如果是null则不显示右侧按钮
         */
        void setTitle(String pluginId, String title, String tips,
                View.OnClickListener leftListener, View.OnClickListener rightListener);

        /**
         * Same as the String overload, but the tips are shown as a drawable.
         */
        void setTitle(String pluginId, String title, Drawable tips,
                View.OnClickListener leftListener, View.OnClickListener rightListener);

        Context getApplicationContext(String key);

        /**
         * param values must implement IPluginAccessible; the map is keyed by strings.
         */
        void onCommand(String pluginId, int type,
                Map<String, IPluginAccessible> param);

        /**
         * Registration is per plugin ID. unregisterEvent takes no event list, so it cannot drop
         * single events.
         */
        void registerEvent(String pluginId, List<Integer> eventList);

        void unregisterEvent(String pluginId);

        /**
         * 隐藏Title
         */
        void hideTitle(String pluginId);
    };

    /**
     * 设置导航的标题, 替换前一个title
     * 
     * @param title
     *            导航界面的标题
     * @param leftListener
     *            标题栏左侧按钮响应事件 如果是null则不显示左侧按钮
     * @param rightListener
     *            标题栏右侧按钮响应事件 如果是null则不显示右侧按钮
     */
    void setTitle(String title, String tips, View.OnClickListener leftListener,
            View.OnClickListener rightListener);

    /**
     * Same as the String overload, but the tips are shown as a drawable.
     */
    void setTitle(String title, Drawable tips, View.OnClickListener leftListener,
            View.OnClickListener rightListener);

    /**
     * 隐藏Title
     */
    void hideTitle();

    /**
     * 插件列表界面，插件或者通知view显示或者隐藏方法
     * 
     * @param isVisible
     */
    void setTitleBarVisible(boolean isVisible);

    /**
     * 标题栏左侧文字/按钮 是否显示
     * 
     * @param isShow
     *            , 是否显示的标识
     */
    void setTitleBarLeftContentVisible(boolean isShow);

    /**
     * 标题栏右侧文字/按钮 是否显示
     * 
     * @param isShow
     *            , 是否显示的标识
     */
    void setTitleBarRightContentVisible(boolean isShow);

    /**
     * 设置标题栏中间区域的内容view
     * 
     * @param view
     */
    void setTitleMiddleContent(View view);

    /**
     * 获取fragment所在Activity的上下文
     * 
     * @return 上下文
     */
    Context getApplicationContext();

    void onCommand(int type, Map<String, IPluginAccessible> param);

    /**
     * Unlike IPluginCommon, registration here is keyed by an int instead of a plugin ID string.
     */
    void registerEvent(int eventId, List<Integer> eventList);

    void unregisterEvent(int eventId);

    /** 打开显示车盒切换按钮开关 */
    void showCarModeSideBar();

    /** 关闭显示车盒切换按钮开关 */
    void hideCarModeSideBar();

    /**
     * 退出插件
     */
    void finishPlugin();

    /**
     * 禁止插件区域的触摸事件
     * 
     * @param isForbid
     */
    void forbidTouch(boolean isForbid);

    /**
     * 统计调用方法，然后以key为服务器端id，加入本地tag数量
     * 
     * @param key
     *            统计服务器以此key生成id
     * @param tag
     *            统计服务器以此标识在对应id下进行分类统计次数
     */
    void statistics(String key, String tag);

    /**
     * int-key overload of statistics(String, String).
     */
    void statistics(int key, String tag);

    /**
     * 统计调用方法，然后以key为服务器端id，加入本地tag数量, value为这个tag的值
     * 
     * @param key
     *            统计服务器以此key生成
     * @param tag
     *            统计服务器以此标识在对应id下进行分类统计次数
     * @param value
     *            tag下对应的值
     */
    void statistics(String key, String tag, String value);

    /**
     * int-key overload of statistics(String, String, String).
     */
    void statistics(int key, String tag, String value);

}
