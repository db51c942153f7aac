/*
 * Maps a command name from the protocol JSON to a new, empty struct whose subclass knows that
 * command's fields; BNaviProtocol.unpack then fills it through readParams. Commands without fields
 * get a plain DataStruct, and an absent or unknown name gives null, which unpack hands back as no
 * command.
 */
package com.baidu.navi.protocol.model;

/**
 * The struct for each command name of the plugin protocol.
 */
public class DataStructFactory {

    /**
     * An empty struct of the command's type, or null for a name the protocol does not know.
     */
    public static DataStruct createDataStruct(String cmd) {
        // A missing "cmd" arrives as null because unpack reads it with optString(.., null), and a
        // switch on a null String would throw NullPointerException.
        if (cmd == null) {
            return null;
        }
        switch (cmd) {
            case "route":
                return new RoutePlanDataStruct(cmd);
            case "reRoute":
                return new RerouteDataStruct(cmd);
            case "startNavi":
                return new StartNaviDataStruct(cmd);
            case "getMapImage":
                return new GetMapImageDataStruct(cmd);
            case "setImageSize":
                return new SetImageSizeDataStruct(cmd);
            case "keywordSuggest":
                return new KeywordSuggestDataStruct(cmd);
            case "searchByKeyword":
                return new SearchByKeywordDataStruct(cmd);
            case "searchByType":
                return new SearchByTypeDataStruct(cmd);
            case "getPluginInfo":
                return new GetPluginInfoDataStruct(cmd);
            case "updateDeviceStatus":
                return new UpdateDeviceStatusDataStruct(cmd);
            case "updateLocation":
                return new UpdateLocationDataStruct(cmd);
            case "addFavoriteByFile":
                return new AddFavoriteByFileDataStruct(cmd);
            case "getFavoriteAsFile":
                return new GetFavoriteAsFileDataStruct(cmd);
            // These commands read no request fields, so the base struct, whose readParams does
            // nothing, carries just the name and the result.
            case "stopNavi":
            case "getFavorite":
            case "getHomeAndCompany":
            case "voiceRecognise":
            case "getMapScale":
            case "mapZoomIn":
            case "mapZoomOut":
            case "getStatus":
                return new DataStruct(cmd);
            default:
                return null;
        }
    }
}
