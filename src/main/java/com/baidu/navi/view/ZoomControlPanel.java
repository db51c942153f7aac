/*
 * Wires a zoom panel of three image buttons (zoom in, zoom out, full view) and two dividers that
 * it looks up inside a caller's root view. bind must run before any method that touches these
 * views, and it takes ids from the SDK resources when the panel is for route details and from the
 * app's resources otherwise. Zoom clicks call the map controller directly, notify the optional
 * listener and clear the full-view state, while full-view clicks only reach the listener. Changes
 * to the mode, the enabled flags or the full-view flag are redrawn by updateButtonStyles, and any
 * touch or click on a button drops a pending hide message from the handler.
 */
package com.baidu.navi.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.util.common.LogUtil;

/**
 * Zoom control panel.
 */
public class ZoomControlPanel {

    /**
     * A static nested handler that forwards each message to the owning panel's dispatchMessage, so
     * the panel's own logic decides what each message does.
     */
    private static class PanelHandler extends Handler {
        private ZoomControlPanel owner;

        private PanelHandler(ZoomControlPanel view) {
            owner = view;
        }

        @Override
        public void handleMessage(Message msg) {
            owner.dispatchMessage(msg);
        }
    }

    public interface ZoomListener {
        void onZoomOut();

        void onZoomIn();

        void onFullViewClick();
    }

    private Context context;
    private boolean forRouteDetails;

    private View panelView = null;

    private ImageView zoomInButton = null;

    private ImageView zoomOutButton = null;

    private ImageView fullViewButton = null;

    private View leftDivider = null;

    private View rightDivider = null;

    private ZoomListener listener;

    /**
     * Created while the panel is constructed, so it uses the Looper of the thread that builds the
     * panel.
     */
    private PanelHandler handler = new PanelHandler(this);

    private boolean twoButtonMode;
    private boolean dayStyle;
    private boolean zoomInEnabled;
    private boolean zoomOutEnabled;
    /**
     * Starts true, so the full-view button shows its "off" icon until a zoom or
     * setFullViewChecked(false) changes it.
     */
    private boolean fullView = true;

    public ZoomControlPanel() {
        forRouteDetails = false;
    }

    /**
     * Stores the flag before calling bind, because bind reads it to choose between the two sets of
     * resource ids.
     */
    public void bindForRouteDetails(Context context, View root, boolean isLandscape,
            boolean forRouteDetails) {
        this.forRouteDetails = forRouteDetails;
        this.bind(context, root, isLandscape);
    }

    /**
     * Each view looked up here is used right away, so root must contain all six ids from the
     * chosen resource set. Day style and both enabled flags are reset to true, and landscape
     * selects two-button mode.
     */
    public void bind(Context context, View root, boolean isLandscape) {

        this.context = context;
        panelView = root.findViewById(forRouteDetails ? R.id.nav_zoom_panel :
                                        com.baidu.navi.R.id.nav_zoom_panel);
        zoomInButton = (ImageView) root.findViewById(forRouteDetails ? R.id.btn_zoom_in :
                                                       com.baidu.navi.R.id.btn_zoom_in);
        zoomOutButton = (ImageView) root.findViewById(forRouteDetails ? R.id.btn_zoom_out :
                                                        com.baidu.navi.R.id.btn_zoom_out);
        fullViewButton = (ImageView) root.findViewById(forRouteDetails ? R.id.btn_zoom_full_view :
                                                            com.baidu.navi.R.id.btn_zoom_full_view);
        leftDivider = root.findViewById(forRouteDetails ? R.id.line_left :
                                            com.baidu.navi.R.id.line_left);
        rightDivider = root.findViewById(forRouteDetails ? R.id.line_right :
                                            com.baidu.navi.R.id.line_right);

        zoomInButton.setOnClickListener(clickListener);
        zoomOutButton.setOnClickListener(clickListener);
        fullViewButton.setOnClickListener(clickListener);

        zoomInButton.setOnTouchListener(touchListener);
        zoomOutButton.setOnTouchListener(touchListener);
        fullViewButton.setOnTouchListener(touchListener);

        dayStyle = true;
        zoomInEnabled = true;
        zoomOutEnabled = true;
        // Applies visibility and then styles, so the panel's look is rebuilt from the flags that
        // were just reset.
        setTwoButtonMode(isLandscape);
    }

    public void setTwoButtonMode(boolean twoButtonMode) {
        this.twoButtonMode = twoButtonMode;
        updateVisibility();
        updateButtonStyles();
    }

    public void setZoomEnabled(boolean zoomInEnabled, boolean zoomOutEnabled) {
        this.zoomInEnabled = zoomInEnabled;
        this.zoomOutEnabled = zoomOutEnabled;
        updateButtonStyles();
    }

    /**
     * A checked state shows the "off" full-view icon and an unchecked state shows the plain one.
     * Unlike updateButtonStyles, this also changes the icon in two-button mode, where the button
     * is hidden.
     */
    public void setFullViewChecked(boolean checked) {
        LogUtil.e("jzc", "onZoomFullViewBtnClick FullView=" + checked);
        fullView = checked;
        if (!forRouteDetails) {
            if (checked) {
                fullViewButton.setImageDrawable(
                        ResourceUtils.getDrawable(com.baidu.navi.R.drawable.bnav_common_ic_fullview_off));
            } else {
                fullViewButton.setImageDrawable(
                        ResourceUtils.getDrawable(com.baidu.navi.R.drawable.bnav_common_ic_fullview));
            }
        } else {
            fullView = checked;
            if (checked) {
                fullViewButton.setImageDrawable(
                        ResourceUtils.getDrawable(com.baidu.navi.R.drawable.bnav_common_ic_fullview_off));
            } else {
                fullViewButton.setImageDrawable(
                        ResourceUtils.getDrawable(com.baidu.navi.R.drawable.bnav_common_ic_fullview));
            }
        }
    }
    
    public boolean isFullView(){
    	return this.fullView;
    }

    public void setListener(ZoomListener listener) {
        this.listener = listener;
    }

    /**
     * After making the panel visible, asks the zoom-in button's parent to recompute its
     * transparent region with that button included.
     */
    public void show() {
        panelView.setVisibility(View.VISIBLE);
        zoomInButton.getParent().requestTransparentRegion(zoomInButton);
    }

    public void hide() {
        panelView.setVisibility(View.GONE);
    }

    public void setDayStyle(boolean isDay) {
        this.dayStyle = isDay;
        updateButtonStyles();
    }

    /**
     * Zoom in always gets the top card background. In three-button mode, zoom out gets the middle
     * background and full view gets the bottom one. In two-button mode, zoom out takes the bottom
     * background so the visible column still ends in a bottom card.
     */
    private void updateButtonStyles() {

        zoomInButton.setBackgroundDrawable(ResourceUtils.getDrawable(
                com.baidu.navi.R.drawable.bnav_common_bg_prj_card_top_selector));
        leftDivider.setBackgroundDrawable(ResourceUtils.getDrawable(
                com.baidu.navi.R.drawable.bnav_common_line_horizontal));

        if (!twoButtonMode) {
            zoomOutButton.setBackgroundDrawable(ResourceUtils.getDrawable(
                    com.baidu.navi.R.drawable.bnav_common_bg_prj_card_middle_selector));

            rightDivider.setBackgroundDrawable(ResourceUtils.getDrawable(
                    com.baidu.navi.R.drawable.bnav_common_line_horizontal));

            fullViewButton.setBackgroundDrawable(ResourceUtils.getDrawable(
                    com.baidu.navi.R.drawable.bnav_common_bg_prj_card_bottom_selector));

            if (fullView) {
                fullViewButton.setImageDrawable(ResourceUtils.getDrawable(
                        com.baidu.navi.R.drawable.bnav_common_ic_fullview_off));
            } else {
                fullViewButton.setImageDrawable(
                        ResourceUtils.getDrawable(com.baidu.navi.R.drawable.bnav_common_ic_fullview));
            }
        } else {
            zoomOutButton.setBackgroundDrawable(ResourceUtils.getDrawable(
                    com.baidu.navi.R.drawable.bnav_common_bg_prj_card_bottom_selector));
        }

        if (zoomInEnabled) {
            zoomInButton.setImageDrawable(ResourceUtils.getDrawable(
                    com.baidu.navi.R.drawable.bnav_common_ic_zoom_in_normal));
        } else {
            zoomInButton.setImageDrawable(ResourceUtils.getDrawable(
                    com.baidu.navi.R.drawable.bnav_common_ic_zoom_in_disabled));
        }

        if (zoomOutEnabled) {
            zoomOutButton.setImageDrawable(ResourceUtils.getDrawable(
                    com.baidu.navi.R.drawable.bnav_common_ic_zoom_out_normal));
        } else {
            zoomOutButton.setImageDrawable(ResourceUtils.getDrawable(
                    com.baidu.navi.R.drawable.bnav_common_ic_zoom_out_disabled));
        }

        // Disabling a button also stops it from receiving clicks, in addition to swapping its icon
        // for the disabled one.
        zoomInButton.setEnabled(zoomInEnabled);
        zoomOutButton.setEnabled(zoomOutEnabled);
    }

    private void updateVisibility() {
        if (twoButtonMode) {
            fullViewButton.setVisibility(View.GONE);
            rightDivider.setVisibility(View.GONE);
        } else {
            fullViewButton.setVisibility(View.VISIBLE);
            rightDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only message 8 has an effect, and it hides the whole panel; all other values are ignored.
     */
    private void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 8:     // hide the panel
                hide();
                break;
            default:
                break;
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // cancel a pending hide of the panel
            handler.removeMessages(8);
            // Compares the clicked view by identity against the bound views to pick the action. A
            // full-view click leaves the full-view flag and icon unchanged and only notifies the
            // listener.
            if (v == zoomInButton) {
                zoomIn2();
            } else if (v == zoomOutButton) {
                zoomOut2();
            } else if (v == fullViewButton) {
                if (listener != null) {
                    listener.onFullViewClick();
                }
            }
        }
    };

    /**
     * Zooms the map one step through the shared controller, notifies the listener, and then clears
     * full view. For example, if fullView was true, tapping zoom in ends with fullView false and
     * the plain full-view icon.
     */
    public void zoomIn2() {
    	
    	BNMapController.getInstance().zoomIn();
    	if (listener != null) {
    		listener.onZoomIn();
    	}
    	setFullViewChecked(false);
    }
    
    /**
     * Follows the same order as zoomIn2, but zooms out instead.
     */
    public void zoomOut2() {
    	BNMapController.getInstance().zoomOut();
    	if (listener != null) {
    		listener.onZoomOut();
    	}
    	setFullViewChecked(false);
    }
    
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v == zoomInButton || v == zoomOutButton || v == fullViewButton) {
                // cancel a pending hide of the panel
                handler.removeMessages(8);
            }
            // Returns false so the event is not consumed, which lets the click listener still fire
            // for the same tap.
            return false;
        }
    };

}
