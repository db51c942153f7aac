/*
 * Describes one navigation plugin as the plugin list reports it: identity, version, download and
 * icon URLs, package checksum, and a bit-mask type word. valueOf builds an instance from a JSON
 * entry, and the getIs/is methods test single bits of mType. The copy constructor lets the
 * downloading, downloaded and running subclasses start from a listed entry before each sets its
 * own mState. Equality and hashCode use mID alone, while the cache key joins mName and mID.
 */
package com.baidu.navi.pluginframework.base;

import com.baidu.navi.cache.Cacheable;
import com.baidu.navi.util.AppStoreRedirect;
import com.baidu.navi.pluginframework.IPluginAccessible;
import com.baidu.navi.pluginframework.PluginConst;
import com.baidu.navisdk.logic.RspData;
import com.baidu.navisdk.util.common.LogUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginContext implements Cacheable, IPluginAccessible,
		Serializable {

	/**
	 * Flag bits tested against mType: bits 0 to 6 plus bit 31. Bit 5 (JavaScript) sits below bit 6
	 * (APK), so the values are not in declaration order.
	 */
	public static final int K_NEED_LOGIN_FLAG = 1;
	public static final int K_AUTO_RUN_FLAG = 1 << 1;
	public static final int K_NEED_INSTALL_FLAG = 1 << 2;
	public static final int K_IS_MANUFACTURER_PLUGIN_FLAG = 1 << 3;
	public static final int K_IS_H5_PLUGIN_FLAG = 1 << 4;
	public static final int K_IS_APK_PLUGIN_FLAG = 1 << 6;
	public static final int K_NEED_JAVASCRIPT_SUPPORT = 1 << 5;// 如果是H5App，是否需要js
																// bridge
	public static final int K_DEBUG_MODE_FLAG = 1 << 31;

	public static final int K_CHILD_STATE_NORMAL = 0;
	public static final int K_CHILD_STATE_PAUSE = 1;

	public static final int K_STATE_RUNNING = 0;
	public static final int K_STATE_DOWNLOADED = 1;
	public static final int K_STATE_DOWNLOADING = 2;
	public static final int K_STATE_GETLIST = 3;
	public static final int K_STATE_SEARCHLIST = 4;
	public static final int K_STATE_BROKEN = 5;

	public static final int K_STATE_NORMAL = 6;
	public static final int K_STATE_UPDATE = 7;

	/**
	 * New and copied instances start in the list state; subclass constructors overwrite it.
	 */
	public int mState = K_STATE_GETLIST;
	public int mChildState = K_CHILD_STATE_NORMAL;
	private static final long serialVersionUID = 1L;
	public int mID;
	public String mName;
	public String mChannel;
	public int mSize;
	public String mVersion;
	public int mVersionCode;
	public String mSummary;// 插件中心 简短介绍
	public String mDetails; // 应用介绍
	public String mDownloadUrl;
	public String mIconUrl; // 应用列表界面icon url
	public String mIconUrlHome; // 主界面使用
	public String mMD5;
	public int mType;
	public String mMainClass;
	public String mExtra;
	public String mVendor;
	public boolean mMustUpgrade = false; // 是否强制升级,true表示强制升级，false 表示不是

	/**
	 * Copies the descriptive fields only. mState, mChildState and mMustUpgrade keep their
	 * defaults, and a null argument yields an all-default object.
	 */
	public PluginContext(PluginContext pc) {
		if (pc != null) {
			mID = pc.mID;
			mName = pc.mName;
			mChannel = pc.mChannel;
			mSize = pc.mSize;
			mVersion = pc.mVersion;
			mVersionCode = pc.mVersionCode;
			mSummary = pc.mSummary;
			mDetails = pc.mDetails;
			mDownloadUrl = pc.mDownloadUrl;
			mIconUrl = pc.mIconUrl;
			mMD5 = pc.mMD5;
			mType = pc.mType;
			mMainClass = pc.mMainClass;
			mExtra = pc.mExtra;
			mVendor = pc.mVendor;
			mIconUrlHome = pc.mIconUrlHome;
		}
	}

	@SuppressWarnings("unused")
	public PluginContext(boolean debug, String id) {
		// When debug is false nothing is set and the object stays at its defaults.
		if (debug) {
			mID = PluginConst.K_DEBUG_MODE_PLUGIN;
			mName = id;
			mChannel = "samplevendor";
			mSize = 9999;
			mVersion = "1.0";
			mType = K_DEBUG_MODE_FLAG;
		}
	}

	/**
	 * Returns null for null input. It also returns null, after logging, when any key read with a
	 * get call is missing or has the wrong type.
	 */
	public static PluginContext valueOf(JSONObject jsonData) {
		PluginContext pluginContext = null;
		if (jsonData != null) {
			pluginContext = new PluginContext();
			try {
				pluginContext.mID = jsonData.getInt("plugin_id");
				pluginContext.mName = jsonData.getString("plugin_name");
				pluginContext.mChannel = jsonData.getString("vendor");
				pluginContext.mSize = jsonData.getInt("pkg_size");
				pluginContext.mVersion = jsonData.getString("version_name");
				pluginContext.mVersionCode = jsonData.getInt("version_code");
				pluginContext.mSummary = jsonData.getString("summary");
				pluginContext.mDownloadUrl = AppStoreRedirect
						.transform(jsonData.getString("pkg_url"));
				pluginContext.mIconUrl = AppStoreRedirect
						.transform(jsonData.getString("icon_url"));
				pluginContext.mMD5 = jsonData.getString("pkg_md5");
				pluginContext.mType = jsonData.getInt("type");
				pluginContext.mMainClass = jsonData.getString("mainclass");
				// "detail" and "upgrade_must" are optional; every other key read here is required.
				pluginContext.mDetails = jsonData.optString("detail", null);
				// Only the value 1 forces an upgrade; 0, 2 or a missing key all give false.
				pluginContext.mMustUpgrade = jsonData
						.optInt("upgrade_must", 0) == 1 ? true : false;
				
				// "vendor" fills both mChannel and mVendor.
				pluginContext.mVendor = jsonData.getString("vendor");
				pluginContext.mIconUrlHome = AppStoreRedirect
						.transform(jsonData.getString("icon1_url"));
				
				// required field; a missing value rejects the entry
				jsonData.getInt("is_html5");
				// Only a present detail string is passed through the redirect transform.
				if (pluginContext.mDetails != null) {
					pluginContext.mDetails = AppStoreRedirect
							.transform(pluginContext.mDetails);
				}
			} catch (JSONException e) {
				LogUtil.e("plugin", e.getMessage());
				pluginContext = null;
			}

		}
		return pluginContext;
	}

	public boolean getIsAutoRun() {
		return (mType & K_AUTO_RUN_FLAG) != 0;
	}

	public boolean getIsNeedLogin() {
		return (mType & K_NEED_LOGIN_FLAG) != 0;
	}

	public boolean getIsNeedInstall() {
		return (mType & K_NEED_INSTALL_FLAG) != 0;
	}

	public boolean isManufacturerPlugin() {
		return (mType & K_IS_MANUFACTURER_PLUGIN_FLAG) != 0;
	}
	
	public boolean isH5Plugin() {
		return (mType & K_IS_H5_PLUGIN_FLAG) != 0;
	}
	
	public boolean isApkPlugin() {
		return (mType & K_IS_APK_PLUGIN_FLAG) != 0;
	}
	
    public boolean isNeedJavascriptSupport() {
    	// Needs both bits: mType 0x30 gives true, but 0x20 alone gives false.
    	return isH5Plugin() && ((mType & K_NEED_JAVASCRIPT_SUPPORT) != 0);
    }

	public PluginContext() {
		super();
	}

	@Override
	public String getCacheKey() {
		// Example: name "map" with ID 3 gives "map3".
		return mName + mID;
	}

	@Override
	public Serializable serializeCache(RspData msg) {
		// The cast throws ClassCastException unless msg.mData is a PluginContext or null.
		return (PluginContext) msg.mData;
	}

	@Override
	public RspData deserializeCache(Serializable data) {
		RspData msg = new RspData();
		msg.mData = data;
		return msg;
	}

	@Override
	public int hashCode() {
		// Matches equals, which compares only mID, so two versions of one plugin are equal.
		return mID;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}

		if (o instanceof PluginContext) {
			PluginContext t = (PluginContext) o;
			if (mID == t.mID) {
				return true;
			}
		}

		return false;
	}

}
