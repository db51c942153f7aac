/*
 * Shows a full-screen translucent share sheet with four share targets and a close area, and
 * reports the chosen target to an OnShareListener as an index. The constructor first inflates the
 * layout and caches its views, then colors them, then binds clicks. That order matters because the
 * later steps read the fields initViews fills. Tapping an icon reports its index and hides the
 * dialog, and show replays an entry animation on the share panel. Closing uses hide rather than
 * dismiss, so the same instance can be shown again.
 */
package com.baidu.navi.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.util.common.AnimationUtil;

/**
 * 分享对话框
 * 
 */
public class SocialShareDialog extends Dialog {

    private View contentView = null;
    /**
     * Context used to inflate the layout; it is protected, so subclasses can reach it.
     */
    protected Context context;
    private LinearLayout sharePanel;
    private TextView titleView;

    /**
     * Receiver of share choices. It may be null, in which case taps only hide the sheet.
     */
    private OnShareListener listener;

    private LinearLayout closePanel;
    private LinearLayout weixinPanel;
    private LinearLayout weiboPanel;
    private LinearLayout friendPanel;
    private LinearLayout duanxinPanel;

    private ImageView weixinIcon;
    private ImageView weiboIcon;
    private ImageView friendIcon;
    private ImageView duanxinIcon;

    public SocialShareDialog(Context context, OnShareListener listener) {
        // The translucent no-title theme lets the content layout draw the panel over the screen.
        // FEATURE_NO_TITLE must be requested before setContentView runs in initViews.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.listener = listener;
        initViews();
        applyTheme(ResourceUtils.isDayStyle());
        bindListeners();

    }

    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.social_share_view, null);
        // View lookups run only if inflation returned a view. Otherwise every cached field stays
        // null, and applyTheme skips each one.
        if (contentView != null) {
            setContentView(contentView);
            sharePanel = (LinearLayout) contentView.findViewById(R.id.social_share_panel);
            titleView = (TextView) contentView.findViewById(R.id.social_share_title);
            closePanel = (LinearLayout) contentView.findViewById(R.id.social_share_close_panel);
            weixinPanel = (LinearLayout) contentView.findViewById(R.id.weixin);
            weiboPanel = (LinearLayout) contentView.findViewById(R.id.weibo);
            friendPanel = (LinearLayout) contentView.findViewById(R.id.friend);
            duanxinPanel = (LinearLayout) contentView.findViewById(R.id.duanxin);

            weixinIcon = (ImageView) contentView.findViewById(R.id.weixin_iv);
            weiboIcon = (ImageView) contentView.findViewById(R.id.weibo_iv);
            friendIcon = (ImageView) contentView.findViewById(R.id.friend_iv);
            duanxinIcon = (ImageView) contentView.findViewById(R.id.duanxin_iv);

        }

    }

    private void bindListeners() {
        if (closePanel != null) {
            closePanel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The close area only hides the sheet; no listener call is made.
                    SocialShareDialog.this.hide();
                }
            });

        }
        View.OnClickListener commonOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Icons map to fixed indexes: weixin 0, friend 1, weibo 2, duanxin 3, which
                // differs from the field order. Any tap hides the sheet, even with no listener or
                // an unmatched view.
                if (listener != null && v != null) {
                    if (v == weixinIcon) {
                        listener.onShareSelected(0);
                    } else if (v == friendIcon) {
                        listener.onShareSelected(1);
                    } else if (v == weiboIcon) {
                        listener.onShareSelected(2);
                    } else if (v == duanxinIcon) {
                        listener.onShareSelected(3);
                    }
                    SocialShareDialog.this.hide();
                } else {
                    SocialShareDialog.this.hide();
                }
            }
        };
        weixinIcon.setOnClickListener(commonOnClickListener);
        weiboIcon.setOnClickListener(commonOnClickListener);
        friendIcon.setOnClickListener(commonOnClickListener);
        duanxinIcon.setOnClickListener(commonOnClickListener);
    }

    /**
     * Each panel's second child is cast to TextView for its label color, so the share layouts must
     * keep the label at child index 1.
     */
    protected void applyTheme(boolean isDay) {
        if (titleView != null) {
            titleView.setTextColor(ResourceUtils.getColor(R.color.nsdk_rg_menu_text_color));
        }
        if (sharePanel != null) {
            sharePanel.setBackgroundColor(ResourceUtils.getColor(R.color.nsdk_rg_menu_panel));
        }
        if (closePanel != null) {
            closePanel.setBackgroundDrawable(BNStyleManager
                    .getDrawable(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_menu_close_bg));
        }
        if (weixinPanel != null) {
            weixinPanel.setBackgroundDrawable(BNStyleManager
                    .getDrawable(com.baidu.navisdk.R.drawable.nsdk_drawable_common_bg_pressed_mask_selector));
            ((TextView) weixinPanel.getChildAt(1)).setTextColor(ResourceUtils
                    .getColor(R.color.poi_item));
        }
        if (weiboPanel != null) {
            weiboPanel.setBackgroundDrawable(BNStyleManager
                    .getDrawable(com.baidu.navisdk.R.drawable.nsdk_drawable_common_bg_pressed_mask_selector));
            ((TextView) weiboPanel.getChildAt(1)).setTextColor(ResourceUtils
                    .getColor(R.color.poi_item));
        }
        if (friendPanel != null) {
            friendPanel.setBackgroundDrawable(BNStyleManager
                    .getDrawable(com.baidu.navisdk.R.drawable.nsdk_drawable_common_bg_pressed_mask_selector));
            ((TextView) friendPanel.getChildAt(1)).setTextColor(ResourceUtils
                    .getColor(R.color.poi_item));
        }
        if (duanxinPanel != null) {
            duanxinPanel.setBackgroundDrawable(BNStyleManager
                    .getDrawable(com.baidu.navisdk.R.drawable.nsdk_drawable_common_bg_pressed_mask_selector));
            ((TextView) duanxinPanel.getChildAt(1)).setTextColor(ResourceUtils
                    .getColor(R.color.poi_item));
        }
    }

    @Override
    public void show() {
        // The animation starts on the panel before super.show attaches the window, so each show,
        // including one after hide, replays the down-in entry.
        if (sharePanel != null) {
            Animation anim = AnimationUtil.getAnimation(
                    AnimationUtil.AnimationType.ANIM_DOWN_IN, 0L, 300L);
            sharePanel.startAnimation(anim);
        }
        super.show();
    }

    public interface OnShareListener {

        /**
         * idx is 0 for weixin, 1 for friend, 2 for weibo and 3 for duanxin, as set by the click
         * listener.
         */
        void onShareSelected(int idx);

    }

}
