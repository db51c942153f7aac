package com.baidu.navi.pluginframework.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navi.fragment.ContentFragment;
import com.baidu.navi.fragment.WebViewFragment;
import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.logic.PluginController;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The function center: its H5 plugins open once online (and signed in, where asked); banner links carry the sign-in. */
@RunWith(RobolectricTestRunner.class)
public class PluginFuncCenterJobTest {

    @After
    public void signOut() {
        AppDriver.signIn(null);
    }

    @Test
    public void h5PluginOpensFromTheGridOnceOnlineAndSignedIn() {
        NaviActivity activity = AppDriver.home();
        PluginContext carWash = new PluginContext();
        carWash.mID = 7701;
        carWash.mName = "Car wash";
        carWash.mType = PluginContext.K_IS_H5_PLUGIN_FLAG | PluginContext.K_NEED_LOGIN_FLAG;
        carWash.mDetails = "https://h5.navi.example/carwash.html";
        PluginController.getInstance().appendToAll(Collections.singletonList(carWash));
        AppDriver.network(false);
        AppDriver.show(activity, 769, null);

        ShadowToast.reset();
        AppDriver.tapRow(activity, "Car wash");
        assertTrue(ShadowToast.showedToast("Network error, try again later"));
        AppDriver.network(true);
        AppDriver.tapRow(activity, "Car wash");
        assertEquals(769, activity.getNaviFragmentManager().getCurrentFragmentType());

        AppDriver.answerSignIn("Mo");
        ContentFragment page = activity.getNaviFragmentManager().getCurrentFragment();
        assertTrue(page instanceof H5PluginFragment);
        assertTrue(AppDriver.find(page.getView(), TextView.class, "Car wash").isShown());
    }

    @Test
    public void bannerLinkOpensTheOfferPageWithTheSignIn() {
        NaviActivity activity = AppDriver.home();
        AppDriver.network(false);
        AppDriver.signIn("3030");
        ContentFragment center = AppDriver.show(activity, 769, null);
        WebView banner = (WebView) center.getView().findViewById(R.id.cl_webview);

        shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner,
                "bdnavi://link?https://act.navi.example/a?op_code=0");
        AppDriver.settle();
        ContentFragment page = activity.getNaviFragmentManager().getCurrentFragment();
        assertTrue(page instanceof WebViewFragment);
        String url = shadowOf((WebView) AppDriver.find(page.getView(), WebView.class, null)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://act.navi.example/a?bduss=bduss-3030&city_code="));
        assertTrue(url, url.endsWith("&simplified=1"));
    }
}
