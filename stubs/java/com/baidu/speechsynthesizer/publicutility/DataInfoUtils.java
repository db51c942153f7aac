// Stand-in for the TTS engine's data file check (com.baidu.speechsynthesizer.publicutility.DataInfoUtils):
// a data file passes when it exists and is not empty.
package com.baidu.speechsynthesizer.publicutility;

import java.io.File;

public class DataInfoUtils {

    public static boolean verifyDataFile(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }
}
