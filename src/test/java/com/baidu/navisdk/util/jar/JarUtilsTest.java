/*
 * Checks that JarUtils.getResources resolves ids from both the SDK package and the app package,
 * and that JarUtils.inflate builds an SDK layout on a created activity.
 */
package com.baidu.navisdk.util.jar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.view.View;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The SDK's resource package (0x66) is added at run time next to the app's own (0x7f). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JarUtilsTest {

    @Test
    public void sdkAndAppIdsResolveThroughTheAppResources() {
        BNaviModuleManager.initContext(RuntimeEnvironment.getApplication());
        Resources res = JarUtils.getResources();
        // The top byte of an id is its package id; the unsigned shift by 24 brings it down, giving
        // 0x66 for this SDK string.
        assertEquals(0x66, R.string.nsdk_string_voice_Record_view_next >>> 24);
        assertEquals("com.baidu.navisdk", res.getResourcePackageName(R.string.nsdk_string_voice_Record_view_next));
        assertEquals("nsdk_string_voice_Record_view_next", res.getResourceEntryName(R.string.nsdk_string_voice_Record_view_next));
        assertEquals("Next", res.getString(R.string.nsdk_string_voice_Record_view_next));
        // An app id resolves through the same Resources object as the SDK ids.
        assertEquals("com.baidu.navi", res.getResourcePackageName(com.baidu.navi.R.string.app_name));

        // Only create() is called; the activity is not resumed before inflating.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // Inflates with no parent; a non-null view shows the SDK layout id resolved.
        View view = JarUtils.inflate(activity, R.layout.nsdk_layout_voice_record_view_outline, null);
        assertNotNull(view);
    }
}
