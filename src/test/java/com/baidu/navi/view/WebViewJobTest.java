package com.baidu.navi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navi.fragment.ContentFragmentManager;
import com.baidu.navi.fragment.WebViewFragment;
import com.baidu.navi.pluginframework.javascript.NaviJavascriptInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web page container, opened from the car-mode about page: title, share, error and back. */
@RunWith(RobolectricTestRunner.class)
public class WebViewJobTest {

    private static void click(NaviActivity activity, int id) {
        activity.findViewById(id).performClick();
        AppDriver.settle();
    }

    @Test
    public void aboutLinkOpensThePageWhichSharesWhenItCanShowsErrorsAndGoesBack() {
        NaviActivity activity = AppDriver.carHome();
        ContentFragmentManager manager = activity.getNaviFragmentManager();
        click(activity, R.id.layout_home_me);
        click(activity, R.id.right_imageview);
        click(activity, R.id.rl_about);
        AppDriver.tapRow(activity, activity.getString(R.string.weibo));
        assertTrue(manager.getCurrentFragment() instanceof WebViewFragment);
        assertEquals(activity.getString(R.string.weibo),
                ((TextView) activity.findViewById(R.id.title_bar_middle_text)).getText().toString());

        WebView page = (WebView) activity.findViewById(R.id.web_view);
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals("http://microblog.example/navi", url);
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageFinished(page, url);
        assertFalse(activity.findViewById(R.id.img_share).isShown());
        ((NaviJavascriptInterface) shadowOf(page).getJavascriptInterface("bdnavi")).setIsExsitShare(true);
        client.onPageFinished(page, url);
        assertTrue(activity.findViewById(R.id.img_share).isShown());

        client.onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "no host", url);
        AppDriver.settle();
        assertTrue(activity.findViewById(R.id.error_prompt).isShown());
        click(activity, R.id.refresh_btn);
        assertFalse(activity.findViewById(R.id.error_prompt).isShown());

        click(activity, R.id.left_imageview);
        assertEquals(261, manager.getCurrentFragmentType());
    }
}
