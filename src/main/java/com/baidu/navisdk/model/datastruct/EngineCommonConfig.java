package com.baidu.navisdk.model.datastruct;

/**
 * Start-up settings handed to the engine: net modes (0 offline) and the data paths.
 */
public class EngineCommonConfig {

	public int mSearchNetMode;
	public int mGuidanceNetMode;
	public int mMapEngineNetMode;
	public int mOtherEngineNetMode;
	public String mStrProductName;
	public String mStrPath;
	public String mRootPath;
	public String mStrAppFolderName;
}
