package com.baidu.navi.protocol.model;

/**
 * "getFavoriteAsFile": writes the favourites to a file; the result names the file and the count.
 */
public class GetFavoriteAsFileDataStruct extends DataStruct {

    public static final String KEY_FAVNUM = "favNum";
    public static final String KEY_FAVFILEPATH = "favFilePath";

    public GetFavoriteAsFileDataStruct(String cmd) {
        super(cmd);
    }
}
