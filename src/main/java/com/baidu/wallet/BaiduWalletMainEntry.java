/*
 * Wallet home screen that shows a focus-image carousel with dot indicators and a grid or list of
 * service entries, both described by CMS configuration. onCreate renders the cached configuration
 * from CmsManager and asks the server for updates, passing a MainHandler bound to the main looper.
 * That handler later calls refreshServices, or sets focusImageConfig and calls updateFocusImages.
 * Service clicks come in through ServiceItemClickListener, and handleItemClick routes them either
 * to a WalletApi page or to an external URL. The carousel reports its current page through
 * setCurrPos, which recolors the dots.
 */
package com.baidu.wallet;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.baidu.navi.resource.ResourceUtils;
import com.baidu.android.pay.util.JsonUtil;
import com.baidu.android.pay.util.LogUtil;
import com.baidu.android.pay.util.PayStatisticsUtil;
import com.baidu.wallet.api.WalletApi;
import com.baidu.wallet.cms.CmsManager;
import com.baidu.wallet.cms.ConfigItem;
import com.baidu.wallet.cms.FocusImageConfig;
import com.baidu.wallet.cms.WalletConfigInfo;
import com.baidu.wallet.ui.view.BDWalletServiceSquaredView;
import com.baidu.wallet.ui.view.BaiduWalletServiceListView;
import com.baidu.wallet.utils.PreferencesManager;
import com.baidu.wallet.widget.BdActionBar;
import com.baidu.wallet.widget.FocusImageViewGroup;
import com.baidu.wallet.widget.PositionListener;

import org.json.JSONException;

public class BaiduWalletMainEntry extends Activity implements PositionListener {

    private Context context;
    /**wallet服务CMS配置信息**/
    private WalletConfigInfo walletConfig;
    private CmsManager cmsManager;
    /**
     * Package-visible so that MainHandler can replace it with a server reply before it calls
     * updateFocusImages.
     */
    FocusImageConfig focusImageConfig;
    private FocusImageViewGroup focusImageGroup;
    private LinearLayout indicatorLayout;
    private LinearLayout serviceLayout;
    private View focusLayout;
    private WalletApi payApi;

    /**
     * Package-visible so that ServiceItemClickListener can post its delayed clickability reset
     * here; onStop clears the pending refresh messages.
     */
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        View content = inflater.inflate(ResourceUtils.getLayoutId(this,
                "bd_wallet_main_entry"), null);
        setContentView(content);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = this;
        // The handler has to exist before the CmsManager requests below, because they receive it
        // for their replies.
        handler = new MainHandler(this, Looper.getMainLooper());
        cmsManager = new CmsManager(context);
        payApi = WalletApi.getInstance();
        // Views are looked up before any config is rendered, because setupServices and
        // updateFocusImages write into them.
        initViews();
        // Loads the cached config first so setupServices below can render it. Passing true also
        // asks the server for a newer version; without a cached config that parses, it asks here.
        loadServiceConfig(true);
        if (walletConfig == null) {
            cmsManager.getServiceConfigFromServer(null, handler);
        }
        loadFocusImages();
        setupActionBar();
        setupServices();
        PayStatisticsUtil.onEvent(this, "lbsWalletFirstPage");

    }

    private void initViews() {
        View mainEntryLayout = this.findViewById(ResourceUtils.getViewId(context,
                "bd_wallet_main_entry_layout"));
        serviceLayout = (LinearLayout) mainEntryLayout
                .findViewById(ResourceUtils.getViewId(context,
                        "bd_wallet_service_layout"));
        focusImageGroup = (FocusImageViewGroup) mainEntryLayout
                .findViewById(ResourceUtils.getViewId(context,
                        "bd_wallet_focuse_layout"));
        indicatorLayout = (LinearLayout) mainEntryLayout
                .findViewById(ResourceUtils.getViewId(context,
                        "bd_wallet_indicator_layout"));
        focusLayout = this
                .findViewById(ResourceUtils.getViewId(context,
                        "bd_wallet_focus_layout"));
    }

    private void setupServices() {
        if(walletConfig != null){
            // Style 2 selects the squared grid; any other value falls back to the list.
            if(walletConfig.style == 2){
                // Clearing first makes a refresh replace the previous view instead of adding a
                // second one.
                serviceLayout.removeAllViews();
                BDWalletServiceSquaredView squaredView = new BDWalletServiceSquaredView(context);
                squaredView.setServiceConfig(walletConfig);
                squaredView.setOnItemClickListener(new ServiceItemClickListener(this));
                serviceLayout.addView(squaredView);
            }else{
                serviceLayout.removeAllViews();
                BaiduWalletServiceListView listView = new BaiduWalletServiceListView(context);
                listView.setServiceConfig(walletConfig);
                listView.setOnItemClickListener(new ServiceItemClickListener(this));
                serviceLayout.addView(listView);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is paired with onPause under the same page name.
        PayStatisticsUtil.onResume(context, "BaiduWalletMainEntry");
        LogUtil.d("lbs", "BaiduWalletMainEntry");
    }

    /**
     * 加载缓存中的Wallet服务配置信息
     * @param fromCache 为true时保存服务列表并向服务器请求更新
     */
    private void loadServiceConfig(boolean fromCache) {
        // A null cache leaves walletConfig as it was, so a refresh with nothing cached keeps
        // showing the old services.
        String server_content = cmsManager.getServiceConfig();
        if (server_content == null) {
            return;
        }
        String json = null;
        try{
            // Keeps only the span from the first '{' to the last '}', so "cb({"a":1})" becomes
            // {"a":1}. Text with no '{' makes substring throw, json stays null and the method
            // returns.
            json = server_content.substring(
                    server_content.indexOf("{"),
                    server_content.lastIndexOf("}") + 1);
        }catch(IndexOutOfBoundsException e){
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            // A parse failure leaves the previous walletConfig in place, because the field is
            // assigned only when fromJson returns.
            walletConfig = JsonUtil.fromJson(json, WalletConfigInfo.class);
            if(walletConfig != null && fromCache){
                SharedPreferences spf = PreferencesManager.getServiceListPrefs(context);
                // The preferences are wiped before rewriting so that ids dropped from the config
                // do not remain; each entry maps the id, as text, to the item name.
                spf.edit().clear().commit();
                for (ConfigItem item : walletConfig.content) {
                    spf.edit().putString(String.valueOf(item.id), item.name).commit();
                }
                // The cached version goes with the request, and only the true path asks the
                // server, so refreshServices re-reads the cache without sending another request.
                cmsManager.getServiceConfigFromServer(walletConfig.version, handler);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
            return;
        }
    }



    @Override
    public void onPause() {
        super.onPause();
        PayStatisticsUtil.onPause(context, "BaiduWalletMainEntry");
        LogUtil.d("lbs", "BaiduWalletMainEntry");
    }

    private void setupActionBar() {
        BdActionBar actionBar = (BdActionBar) findViewById(ResourceUtils.getViewId(context, "bdactionbar"));
        if (actionBar != null) {
            actionBar.setBackgroundResource(ResourceUtils.getDrawableId(context, "bd_wallet_tab_bar_bg"));
            actionBar.setTitle(ResourceUtils.getString(context, "bd_wallet_my_wallet"));
            actionBar.setTitleAlignment(1);
            actionBar.setTitleColor(Color.WHITE);
            actionBar.setLeftZoneOnClickListener(new BackClickListener(this));
        }
    }

    final void updateFocusImages() {
        // Does nothing until the views are found and a config with a content array exists.
        if (focusImageGroup == null || indicatorLayout == null
                || focusImageConfig == null || focusImageConfig.content == null) {
            return;
        }
        // This is the only place the outer focus area changes visibility, and it is only ever
        // shown, so it stays visible once an image list has been non-empty.
        if (focusImageConfig.content.length > 0 && focusLayout != null) {
            focusLayout.setVisibility(View.VISIBLE);
        }
        final int normalIndicatorResId = ResourceUtils.getDrawableId(context, "bd_wallet_indic_normal");
        // Old dots are removed first so that a second update does not duplicate them.
        indicatorLayout.removeAllViews();
        if (focusImageConfig.content.length == 0) {
            focusImageGroup.setVisibility(View.GONE);
            indicatorLayout.setVisibility(View.GONE);
        }
        else {
            focusImageGroup.setVisibility(View.VISIBLE);
            focusImageGroup.setFocusConfigInfo(focusImageConfig);
            final int count = focusImageConfig.content.length;
            // Adds one dot per image, all in the normal state; setCurrPos later marks the current
            // one.
            for (int i = 0; i < count; i++) {
                ImageView imgView = new ImageView(context);
                imgView.setImageResource(normalIndicatorResId);
                imgView.setScaleType(ScaleType.CENTER_CROP);
                LayoutParams params = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                params.setMargins(5, 0, 5, 0);
                imgView.setLayoutParams(params);
                indicatorLayout.addView(imgView);
            }
            // A single image needs no pager dots: with 1 image the dot exists but is hidden, and
            // with 3 images all three dots show.
            if (focusImageConfig.content.length <= 1) {
                indicatorLayout.setVisibility(View.GONE);
            }
            else {
                indicatorLayout.setVisibility(View.VISIBLE);
            }

            // Registers this activity as the position listener, which drives setCurrPos and
            // therefore the dot highlighting.
            focusImageGroup.setCurrFocusImagePos(this);
        }
    }

    final void refreshServices() {
        // false re-reads the cached config without clearing the preferences or asking the server
        // again.
        loadServiceConfig(false);
        setupServices();
        if (serviceLayout != null) {
            serviceLayout.invalidate();
        }
    }

    /**初始化焦点图**/
    private void loadFocusImages() {
        String server_content = cmsManager.getFocusImageConfig();
        try{
            // A parse failure here leaves focusImageConfig null on first load, so no carousel is
            // built from the cache.
            focusImageConfig = JsonUtil.fromJson(server_content, FocusImageConfig.class);
        }catch(JSONException e){
            e.printStackTrace();
        }
        if (focusImageConfig != null) {
            updateFocusImages();
        }
        // The server is asked for images whether or not the cached config parsed.
        cmsManager.getFocusImageConfigFromServer(handler);
    }

    /**
     * 跳转activity
     * @param item 被点击的服务配置项
     */
    void handleItemClick(ConfigItem item) {
        if(item != null){
            // jump_type 0 opens a built-in WalletApi page chosen by id 1 to 7 and logs a matching
            // statistics event, and other ids do nothing. jump_type 1 opens action_data as a URL,
            // and other jump types are ignored.
            if (item.jump_type == 0) {
                if (item.id == 1) {
                    payApi.startMyBankCard(context);
                    PayStatisticsUtil.onEvent(context, "mainMyBankCard");
                }else if (item.id == 2) {
                    payApi.startTransRecord(context);
                    PayStatisticsUtil.onEvent(context, "mainTransRecord");
                }else if (item.id == 3) {
                    payApi.startSecurity(context);
                    PayStatisticsUtil.onEvent(context, "mainSecurity");
                }else if (item.id == 4) {
                    payApi.startMoneyTransfer(context);
                    PayStatisticsUtil.onEvent(context, "mainMoneyTransfer");
                }else if (item.id == 5) {
                    payApi.startCharge(context);
                    PayStatisticsUtil.onEvent(context, "mainCharge");
                }else if (item.id == 6) {
                    payApi.startBalance(context);
                    PayStatisticsUtil.onEvent(context, "mainBalance");
                }else if (item.id == 7) {
                    payApi.startCoupon(context);
                    PayStatisticsUtil.onEvent(context, "mainCoupon");
                }
            }else if (item.jump_type == 1){
                openUrl(item.action_data);
            }
        }
    }

    /**
     * A null url is ignored; otherwise the standard VIEW action lets the system choose an app for
     * the parsed URI.
     */
    private void openUrl(String url) {
        if(url != null){
            Uri uri = Uri.parse(url);
            Intent it = new Intent();
            it.setAction("android.intent.action.VIEW");
            // NEW_TASK lets the viewer open in its own task. If no app handles the URI, nothing
            // opens and the wallet stays.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.setData(uri);
            try {
                startActivity(it);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setCurrPos(int newPos, int count) {
        updateIndicator(newPos, count);
    }

    /**
     * Highlights the indicator at the given position
     *
     * @param position
     */

    private void updateIndicator(int position, int count) {
        if (this.indicatorLayout == null) {
            return;
        }
        // Example: position 1 with count 3 marks the second dot selected and the first and third
        // normal. The loop stops at once when the layout has no dots.
        for (int i = 0; i < count; i++) {
            if (this.indicatorLayout.getChildCount() <= 0) {
                break;
            }
            ImageView imgIndicator = (ImageView) this.indicatorLayout
            .getChildAt(i);
            int resId;
            if (i == position) {
                resId = ResourceUtils.getDrawableId(
                        context, "bd_wallet_indic_selected");
            }
            else {
                resId = ResourceUtils.getDrawableId(
                        context, "bd_wallet_indic_normal");
            }
            imgIndicator.setImageResource(resId);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(handler != null){
            // Pending refresh messages are dropped so that they do not rebuild views while the
            // screen is stopped.
            handler.removeMessages(MainHandler.MSG_SERVICE_REFRESH);
            handler.removeMessages(MainHandler.MSG_FOCUS_IMAGE_REFRESH);
        }
    }
}
