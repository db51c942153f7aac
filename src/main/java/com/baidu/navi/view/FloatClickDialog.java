/*
 * Shows a themed voice-help dialog whose single button opens a fresh AsrHelpDetailDialog, first
 * dismissing any detail dialog opened before. applyStyle recolors the header, texts and button for
 * the current day or night style, walking the header's children by position.
 */
package com.baidu.navi.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navisdk.ui.util.BNStyleManager;

public class FloatClickDialog extends Dialog {
    
    private static final String TAG = FloatClickDialog.class.getSimpleName();
    /**
     * The button whose click opens the detail dialog.
     */
    private TextView quitButton = null;
    /**
     * The detail dialog last opened, kept so the next open can dismiss it first; null before the
     * first click.
     */
    private AsrHelpDetailDialog detailDialog ;
    /**
     * The context this dialog was constructed with, used by showDetailDialog.
     */
    private Context context;
    /**
     * Header container; applyStyle expects child 0 to be a TextView and child 1 a LinearLayout
     * holding at least four TextViews.
     */
    private RelativeLayout topContent = null;

    public FloatClickDialog(Context context) {
        
        super(context, R.style.NaviDialog);
        this.context = context;
        LayoutInflater factory = LayoutInflater.from(this.context);
        View contentView = factory.inflate(R.layout.xiaodu_float_click_dialog, null);
        setContentView(contentView);
        quitButton = (TextView) contentView.findViewById(R.id.bnav_rg_quit);
        topContent = (RelativeLayout) contentView.findViewById(R.id.top_content);
        quitButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showDetailDialog();
            }
        });
        applyStyle();
    }

    private void applyStyle() {
    	
        // The second argument is the inverse of the day-style flag, so the background switches
        // with the day or night style.
        topContent.setBackgroundDrawable(BNStyleManager.getDrawable(com.baidu.navisdk.R.drawable.nsdk_drawable_common_dialog_top, !BNStyleManager.getDayStyle()));
        ((TextView) topContent.getChildAt(0)).setTextColor(ResourceUtils.getColor(R.color.xiaodu_help_text_color));
        ((TextView)((LinearLayout)topContent.getChildAt(1)).getChildAt(0)).setTextColor(ResourceUtils.getColor(R.color.xiaodu_help_text_color));
        ((TextView)((LinearLayout)topContent.getChildAt(1)).getChildAt(1)).setTextColor(ResourceUtils.getColor(R.color.xiaodu_help_text_color));
        ((TextView)((LinearLayout)topContent.getChildAt(1)).getChildAt(2)).setTextColor(ResourceUtils.getColor(R.color.xiaodu_help_text_color));
        ((TextView)((LinearLayout)topContent.getChildAt(1)).getChildAt(3)).setTextColor(ResourceUtils.getColor(R.color.xiaodu_help_text_color));
        quitButton.setTextColor(ResourceUtils.getColor(R.color.xiaodu_help_text_color));
        quitButton.setBackgroundDrawable(BNStyleManager.getDrawable(com.baidu.navisdk.R.drawable.nsdk_common_dialog_chang, !BNStyleManager.getDayStyle()));
    }
    
    private void showDetailDialog() {
        
        if (context != null) {
            // Any earlier detail dialog is dismissed and dropped before a new one is built, so
            // only one stays on screen and each open reloads the help data and styles.
            dismissDetailDialog();
            detailDialog = new AsrHelpDetailDialog(context);
            if (detailDialog.isShowing()) {
                detailDialog.dismiss();
            }
            if (!detailDialog.isShowing() && context != null) {
                detailDialog.show();
            }
        }
    }
    
    private void dismissDetailDialog() {
        
        // Checks context too, so with a null context the old reference is kept.
        if (detailDialog != null && context != null) {
            if (detailDialog.isShowing()) {
                detailDialog.dismiss();
            }
            detailDialog = null;
        }
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
