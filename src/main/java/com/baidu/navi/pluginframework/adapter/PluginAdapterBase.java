/*
 * Base list adapter that lays plugin entries out as one flat sequence. A block of built-in slots
 * comes first, then the running, downloaded, downloading and plain plugin lists in that order.
 * getCount sums the section sizes. getItemViewType and getItem walk the same section order with a
 * running offset to turn a flat position into a section and an index within it. Subclasses supply
 * getView and read the shared fields filled through the setters: the lists, the day/night flag,
 * the listeners and the download size and flag.
 */
package com.baidu.navi.pluginframework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.navi.pluginframework.base.PluginContext;

import java.util.List;

/**
 * 插件管理Adapter基类<br>
 * 分别定义了getView()方法，适应不同的界面要求
 * 
 */
public class PluginAdapterBase<P extends PluginContext> extends BaseAdapter {
    /**
     * Context given at construction; the function-center subclass casts it to Activity to get a
     * layout inflater, so that subclass needs an Activity here.
     */
    protected Context mContext = null;

    /**
     * Each list holds the caller's own reference, not a copy, and may stay null; every reader
     * checks for null before use.
     */
    protected List<P> mPluginList = null;
    protected List<P> mRunningList = null;
    protected List<P> mDownloadedList = null;
    protected List<P> mDownloadingList = null;

    /**
     * 已经下载了的插件size（已下载的，下载中的等）
     */
    protected int mDownloadSize = 0;

    /**
     * 是否在下载中
     */
    protected boolean mIsDownloadFlag = false;

    /**
     * 当前的换肤属性
     */
    protected boolean isDayStyle;

    /**
     * Listeners are only stored here; subclasses decide when to fire them.
     */
    protected OnPluginDownloadEventListener mPluginDownlaodEventListener;
    protected OnPluginEventListener mPluginEventListener;

    // 界面显示中, GridView中, 固定布局开头部分
    public int mBuiltInPluginSize = 0;

    // 类型
    protected static final int HTML_TYPE_SIZE = 0;
    protected static final int NATIVE_TYPE_SIZE = 2;
    /**
     * getItemViewType only yields 0 to 3 or -1, which fits this count of four; the higher
     * VIEW_TYPE constants are never returned by it.
     */
    protected static final int VIEW_TYPE_COUNT = 4;

    // 创建用View时的type来区分
    public static final int VIEW_TYPE_COMMON = 0; // 普通
    public static final int VIEW_TYPE_RUNNING = 1; // 正在运行
    public static final int VIEW_TYPE_DOWNLOADED = 2; // 已经下载
    public static final int VIEW_TYPE_DOWNLOADDING = 3; // 正在下载
    public static final int VIEW_TYPE_PAUSE = 4; // 暂停
    public static final int VIEW_TYPE_H5 = 5; // H5插件
    public static final int VIEW_TYPE_UPDATE = 6; // 可更新


    /**
     * builtInPlugin reserves that many leading positions ahead of all list items; getCount adds
     * it, and the position mapping starts its offset there.
     */
    public PluginAdapterBase(Context context, boolean isDayStyle,int builtInPlugin) {
        this.mContext = context;
        this.isDayStyle = isDayStyle;
        mBuiltInPluginSize = builtInPlugin;
    }

    public void setDownloadSize(int size) {
        this.mDownloadSize = size;
    }

    public void setIsDownloadFlag(boolean flag) {
        this.mIsDownloadFlag = flag;
    }

    public boolean getDownloadFlag() {
        return this.mIsDownloadFlag;
    }

    public void setIsDayStyle(boolean isDayStyle) {
        this.isDayStyle = isDayStyle;
    }

    public void setOnPluginDownloadEventListener(OnPluginDownloadEventListener listener) {
        mPluginDownlaodEventListener = listener;
    }

    public void setOnPluginEventListener(OnPluginEventListener listener) {
        mPluginEventListener = listener;
    }


    @Override
    public int getItemViewType(int position) {
        // Walks the sections in fixed order (running, downloaded, downloading, plain). Each
        // non-empty section claims positions offset up to offset + size - 1, then moves offset
        // past itself. Example: 0 built-in, 2 running and 3 downloaded give running for positions
        // 0-1 and downloaded for 2-4, so position 4 is downloaded.
        int offset = mBuiltInPluginSize;
        // 运行中的item
        if (null != mRunningList && mRunningList.size() > 0) {
            if (position >= offset && position < (offset + mRunningList.size())) {
                return VIEW_TYPE_RUNNING;
            }
            offset += mRunningList.size();
        }
        // 已下载的item
        if (null != mDownloadedList && mDownloadedList.size() > 0) {
            if (position >= offset
                    && position < (offset + mDownloadedList.size())) {
                return VIEW_TYPE_DOWNLOADED;
            }
            offset += mDownloadedList.size();
        }
        // 下载中的item
        if (null != mDownloadingList && mDownloadingList.size() > 0) {
            if (position >= offset
                    && position < (offset + mDownloadingList.size())) {
                return VIEW_TYPE_DOWNLOADDING;
            }
            offset += mDownloadingList.size();
        }
        // 普通item
        if (null != mPluginList && mPluginList.size() > 0) {
            if (position >= offset && position < (offset + mPluginList.size())) {
                return VIEW_TYPE_COMMON;
            }
        }
        // Positions inside the built-in prefix or past the last section fall through to -1.
        return -1;
    }

    protected int getViewTypeByPluginState(int state) {
        // States not listed below fall back to the common type.
        int viewtype = VIEW_TYPE_COMMON;
        switch (state) {
            case PluginContext.K_STATE_RUNNING:
                viewtype = VIEW_TYPE_RUNNING;
                break;
            case PluginContext.K_STATE_DOWNLOADED:
                viewtype = VIEW_TYPE_DOWNLOADED;
                break;
            case PluginContext.K_STATE_DOWNLOADING:
                viewtype = VIEW_TYPE_DOWNLOADDING;
                break;
            case PluginContext.K_STATE_UPDATE:
                viewtype = 7;
                break;
            default:
                break;
        }
        return viewtype;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getCount() {
        // Adds the sections in a different order from the mapping methods, which does not change
        // the total; a null list counts as zero.
        int itemcount = mBuiltInPluginSize;
        // 普通item
        if (null != mPluginList) {
            itemcount += mPluginList.size();
        }
        // 运行中的item
        if (null != mRunningList) {
            itemcount += mRunningList.size();
        }
        // 已下载的item
        if (null != mDownloadedList) {
            itemcount += mDownloadedList.size();
        }
        // 下载中的item
        if (null != mDownloadingList) {
            itemcount += mDownloadingList.size();
        }
        return itemcount;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object getItem(int position) {
        Object object = null;
        // Same section order and offsets as getItemViewType, so a position's type and item agree.
        // Example: 1 built-in and 2 running items make position 2 return mRunningList.get(1).
        int offset = mBuiltInPluginSize;
        // 运行中的item
        if (null != mRunningList && mRunningList.size() > 0) {
            if (position >= offset && position < (offset + mRunningList.size())) {
                return mRunningList.get(position - offset);
            }
            offset += mRunningList.size();
        }
        // 已下载的item
        if (null != mDownloadedList && mDownloadedList.size() > 0) {
            if (position >= offset
                    && position < (offset + mDownloadedList.size())) {
                return mDownloadedList.get(position - offset);
            }
            offset += mDownloadedList.size();
        }
        // 下载中的item
        if (null != mDownloadingList && mDownloadingList.size() > 0) {
            if (position >= offset
                    && position < (offset + mDownloadingList.size())) {
                return mDownloadingList.get(position - offset);
            }
            offset += mDownloadingList.size();
        }
        // 普通item
        if (null != mPluginList && mPluginList.size() > 0) {
            if (position >= offset && position < (offset + mPluginList.size())) {
                return mPluginList.get(position - offset);
            }
        }
        // Built-in and out-of-range positions return null, so callers must check the result.
        return object;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when lists before it grow or shrink.
        return position;
    }

    /**
     * set普通item数据
     * @param mPluginList
     */
    public void setPluginList(List<P> mPluginList) {
        // Stores the reference directly, so a later clear() also empties the caller's list.
        this.mPluginList = mPluginList;
    }

    /**
     * set运行中的item数据
     * @param mRunningList
     */
    public void setRunningList(List<P> mRunningList) {
        this.mRunningList = mRunningList;
    }

    /**
     * set已下载的item数据
     * @param mDownloadedList
     */
    public void setDownloadedList(List<P> mDownloadedList) {
        this.mDownloadedList = mDownloadedList;
    }

    /**
     * set下载中的item数据
     * @param mDownloadingList
     */
    public void setDownloadingList(List<P> mDownloadingList) {
        this.mDownloadingList = mDownloadingList;
    }

    /**
     * Empties each list in place rather than dropping it, so lists shared with callers are emptied
     * too and getCount falls back to the built-in size.
     */
    public void clear() {
        if (null != this.mPluginList) {
            this.mPluginList.clear();
        }
        if (null != this.mRunningList) {
            this.mRunningList.clear();
        }
        if (null != this.mDownloadedList) {
            this.mDownloadedList.clear();
        }
        if (null != this.mDownloadingList) {
            this.mDownloadingList.clear();
        }
    }

    /**
     * 获取描述插件的文字(运行中,已下载,下载中)
     */
    private String getPluginStateText(int pos) {
        String statetxt = "";
        // Reuses the position-to-type mapping; built-in and plain items get an empty string.
        int type = this.getItemViewType(pos);
        switch (type) {
            case VIEW_TYPE_RUNNING:
                statetxt = "运行中";
                break;
            case VIEW_TYPE_DOWNLOADED:
                statetxt = "已下载";
                break;
            case VIEW_TYPE_DOWNLOADDING:
                statetxt = "下载中";
                break;
            default:
                break;
        }
        return statetxt;
    }

    /**
     * 默认getView方法, 自定义逻辑放在子类的getView()中
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Returns no view; a subclass must override this for anything to be shown.
        return null;
    }

    /**
     * 插件删除监听
     */
    public interface OnPluginEventListener {
        /**
         * 删除Adapter中下载中的状态item
         *
         * @param adapter
         */
        public void onPluginDeleted(BaseAdapter adapter);

        /**
         * 显示全黑的progressbar
         */
        public void onPluginDownloading();
    }

    /**
     * 插件下载监听
     */
    public interface OnPluginDownloadEventListener {
        /**
         * 通知插件服务器开发启动下载某插件
         *
         * @param presentPluginContext
         */
        public void startDownloadPlugin(PluginContext presentPluginContext);
    }

}
