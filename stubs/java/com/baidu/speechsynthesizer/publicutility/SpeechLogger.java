// Stand-in for the TTS engine's log switch (com.baidu.speechsynthesizer.publicutility.SpeechLogger).
package com.baidu.speechsynthesizer.publicutility;

public class SpeechLogger {

    private static int sLogLevel;

    public static void setLogLevel(int level) {
        sLogLevel = level;
    }
}
