/*
 * Static helpers convert between byte arrays, Base64 strings and Android bitmaps; each returns
 * null for null input instead of calling the platform API.
 */
package com.baidu.navisdk.hudsdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 主要负责其他工程提供一些静态方法
 */
public class BNRemoteUtils {

    /**
     * 编码一个byte[]类型数组
     *
     * @param data
     * @return
     */
    public static String encodeToBase64Str(byte[] data) {
        // Base64.DEFAULT pads the output and breaks long output into lines; decodeBase64Str uses
        // the same flag and so accepts that form.
        return data != null ? Base64.encodeToString(data, Base64.DEFAULT) : null;
    }

    /**
     * 解码一个base64String
     *
     * @param str
     * @return
     */
    public static byte[] decodeBase64Str(String str) {
        return str != null ? Base64.decode(str, Base64.DEFAULT) : null;
    }

    /**
     * 将图片转换成byte[]
     * @param bm
     * @return
     */
    public static byte[] bitmap2Bytes(Bitmap bm) {
        byte[] result = null;
        if (bm != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
            result = baos.toByteArray();
            // Closing a ByteArrayOutputStream has no effect, so the IOException is ignored.
            try {
                baos.close();
            } catch (IOException e) {
            }
        }
        return result;
    }

    /**
     * 将byte[]转为图片
     * @param buf
     * @return
     */
    public static Bitmap bytes2Bimap(byte[] buf) {
        // Null or empty input returns null without decoding; BitmapFactory also returns null for
        // bytes it cannot decode.
        return buf == null || buf.length == 0 ? null : BitmapFactory.decodeByteArray(buf, 0, buf.length);
    }
}
