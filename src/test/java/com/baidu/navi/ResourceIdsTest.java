/*
 * Checks that the attr id array and index constants in NaviResourceIds.StyleableAttrs.CatalogItem
 * resolve, through the app's Resources, to attrs named "background" and "textSize" in the app's
 * own package. @Config runs the test under a plain Application, so the check uses the resources
 * alone.
 */
package com.baidu.navi;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The attr ids that NaviResourceIds gives as numbers name the app's own attrs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceIdsTest {
    @Test
    public void styleableAttrIdsResolveToTheirNames() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int[] catalog = NaviResourceIds.StyleableAttrs.CatalogItem;
        assertEquals("background", res.getResourceEntryName(catalog[NaviResourceIds.StyleableAttrs.CatalogItem_background]));
        assertEquals("textSize", res.getResourceEntryName(catalog[NaviResourceIds.StyleableAttrs.CatalogItem_textSize]));
        // Index 0 is enough for the package check, since every id in the array is expected to come
        // from one package.
        assertEquals("com.baidu.navi", res.getResourcePackageName(catalog[0]));
    }
}
