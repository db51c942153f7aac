/*
 * Pins the text and number rules of StringUtils, CoordinateTransformUtil and HttpUtils with worked
 * values. Distances and times are formatted for the ZH unit language and sizes from byte counts.
 * Coordinates are converted one way and back, each round trip held to within one unit. The request
 * signature is compared across a reordering and across a changed value.
 */
package com.baidu.navisdk.util.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** Distances, times and sizes as text; coordinate conversions; request signatures. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NavisdkUtilRulesTest {

    /**
     * formatDistance appends to the buffer it is given, so a new buffer per call holds only this
     * distance.
     */
    private static String distance(int meters) {
        StringBuffer sb = new StringBuffer();
        StringUtils.formatDistance(meters, StringUtils.UnitLangEnum.ZH, sb);
        return sb.toString();
    }

    @Test
    public void distancesTimesAndSizesReadAsText() {
        // Below 1000 m the value is whole metres; whole kilometres drop the decimal (1000 gives 1,
        // 12040 gives 12), while 1250 gives 1.3.
        assertEquals("850米", distance(850));
        assertEquals("1公里", distance(1000));
        assertEquals("1.3公里", distance(1250));
        assertEquals("12公里", distance(12040));
        // 30 s rounds up to one minute; 3725 s is 1 h 2 min 5 s and shows as 1 h 3 min, so
        // leftover seconds round the minutes up.
        assertEquals("a part minute counts whole", "1分钟", StringUtils.formatTime2(30, 2));
        assertEquals("1小时", StringUtils.formatTime2(3600, 2));
        assertEquals("1小时3分钟", StringUtils.formatTime2(3725, 2));
        // 1536 is 1.5 × 1024, so sizes step by 1024; 512 stays in bytes.
        assertEquals("1.5K", StringUtils.ByteSizeToString(1536));
        assertEquals("512B", StringUtils.ByteSizeToStringForLong(512));
        // Inputs are in units of 1e-5 degree, so these points lie one degree of latitude apart,
        // about 111319 m, checked to within 50 m.
        double degreeOfLatitude = StringUtils.geoSphereDistance(11600000, 3900000, 11600000, 4000000);
        assertEquals(111319, degreeOfLatitude, 50);
    }

    @Test
    public void coordinatesConvertBothWays() {
        // Type 9 moves 116.397, 39.909 by between 100 and 1000 m.
        GeoPoint gcj = CoordinateTransformUtil.coordSysChangeByType(9, 116.397, 39.909);
        double offset = StringUtils.geoSphereDistance(11639700, 3990900, gcj.getLongitudeE6(), gcj.getLatitudeE6());
        assertTrue("GCJ-02 is some hundred metres off in Beijing: " + offset, offset > 100 && offset < 1000);
        // The E6 getters are divided by 1e5 to give degrees, so they hold units of 1e-5 degree;
        // type 8 then returns to within one unit of the start.
        GeoPoint back = CoordinateTransformUtil.coordSysChangeByType(8,
                gcj.getLongitudeE6() / 1e5, gcj.getLatitudeE6() / 1e5);
        assertEquals(11639700, back.getLongitudeE6(), 1);
        assertEquals(3990900, back.getLatitudeE6(), 1);
        // Here the point comes back unchanged, only scaled: 2.35 becomes 235000.
        GeoPoint paris = CoordinateTransformUtil.coordSysChangeByType(5, 2.35, 48.85);
        assertEquals("no offset outside China", new GeoPoint(235000, 4885000), paris);

        // LLE62MC and MC2LLE6 pass Bundles keyed MCx/MCy and LLx/LLy; MC2LL gives degrees as
        // doubles from the same keys.
        Bundle mc = CoordinateTransformUtil.LLE62MC(11639700, 3990900);
        Bundle ll = CoordinateTransformUtil.MC2LLE6(mc.getInt("MCx"), mc.getInt("MCy"));
        assertEquals(11639700, ll.getInt("LLx"), 1);
        assertEquals(3990900, ll.getInt("LLy"), 1);
        assertEquals(116.397, CoordinateTransformUtil.MC2LL(mc.getInt("MCx"), mc.getInt("MCy")).getDouble("LLx"), 1e-5);
    }

    @Test
    public void theSignatureDependsOnTheValuesNotTheirOrder() {
        // a and b hold the same pairs in opposite order; c differs only in cid.
        List<NameValuePair> a = Arrays.<NameValuePair>asList(new BasicNameValuePair("cid", "131"),
                new BasicNameValuePair("bduss", "-1"));
        List<NameValuePair> b = Arrays.<NameValuePair>asList(new BasicNameValuePair("bduss", "-1"),
                new BasicNameValuePair("cid", "131"));
        List<NameValuePair> c = Arrays.<NameValuePair>asList(new BasicNameValuePair("bduss", "-1"),
                new BasicNameValuePair("cid", "132"));
        assertEquals(HttpUtils.calcUrlSign(a), HttpUtils.calcUrlSign(b));
        assertNotEquals(HttpUtils.calcUrlSign(a), HttpUtils.calcUrlSign(c));
        // Pairs are joined in their given order with &, and values are form-encoded, so a space
        // becomes +.
        assertEquals("cid=131&name=a+b", HttpUtils.buildParamListInHttpRequestUrlEncode(Arrays.<NameValuePair>asList(
                new BasicNameValuePair("cid", "131"), new BasicNameValuePair("name", "a b"))));
    }
}
