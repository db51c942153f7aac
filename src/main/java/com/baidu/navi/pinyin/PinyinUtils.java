package com.baidu.navi.pinyin;

import android.icu.text.Transliterator;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * Pinyin for the city search: Chinese characters are spelled in pinyin, lower case, without tone
 * marks or spaces ("北京" gives "beijing"); other letters are lower-cased.
 */
public class PinyinUtils {

    private static Transliterator sTransliterator;

    public static synchronized String toPinyin(String text) {
        if (text == null) {
            return null;
        }
        if (sTransliterator == null) {
            sTransliterator = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII");
        }
        return sTransliterator.transliterate(text).replace(" ", "").toLowerCase(Locale.US);
    }

    /**
     * The character code of the text's first character in GB2312: its ASCII value (1..127) for
     * an ASCII character, a negative value for a Chinese one (high byte * 256 + low byte - 65536),
     * and 0 for empty text or a character GB2312 lacks.
     */
    public static int getAscii(String text) {
        if (text == null || text.length() == 0) {
            return 0;
        }
        try {
            byte[] bytes = text.substring(0, 1).getBytes("GB2312");
            if (bytes.length == 1) {
                return bytes[0] == '?' && text.charAt(0) != '?' ? 0 : bytes[0];
            }
            if (bytes.length == 2) {
                return (256 + bytes[0]) * 256 + (256 + bytes[1]) - 256 * 256;
            }
        } catch (UnsupportedEncodingException e) {
            // GB2312 is always present
        }
        return 0;
    }
}
