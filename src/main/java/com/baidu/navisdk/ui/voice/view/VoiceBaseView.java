package com.baidu.navisdk.ui.voice.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.navisdk.R;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.ui.voice.BNVoice;
import com.baidu.navisdk.ui.widget.BNCommonTitleBar;

/**
 * One page of the voice screens, run by BNVoice. create builds the page's view (onInitView), then
 * lays it out for the current orientation (onUpdateOrientation); initValues fills it from the
 * page's arguments.
 */
public abstract class VoiceBaseView {

    protected Activity mActivity;
    protected Handler mHandler;
    protected BNVoice.OnVoicePageJumpListener mJumpListener;

    public View create(Activity activity, BNVoice.OnVoicePageJumpListener jumpListener, Bundle configBundle) {
        mActivity = activity;
        mJumpListener = jumpListener;
        mHandler = new Handler(Looper.getMainLooper());
        View view = onInitView(configBundle);
        onUpdateOrientation(activity.getResources().getConfiguration().orientation);
        return view;
    }

    protected abstract View onInitView(Bundle configBundle);

    public abstract void initValues(Bundle bundle);

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestory() {
    }

    public void onUpdateStyle(boolean isDay) {
    }

    public void onUpdateOrientation(int ori) {
    }

    /** True when the page may close on back; false keeps it open. */
    public boolean onBackPressed() {
        return true;
    }

    /** A page frame: a title bar whose back icon goes back, above the page's content. */
    protected LinearLayout buildPage(BNCommonTitleBar titleBar, int titleResId) {
        LinearLayout page = new LinearLayout(mActivity);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(BNStyleManager.getColor(R.color.nsdk_voice_common_background));
        titleBar.setMiddleText(BNStyleManager.getString(titleResId));
        titleBar.setLeftOnClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mJumpListener != null) {
                    mJumpListener.onBack(null);
                }
            }
        });
        page.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip(48)));
        return page;
    }

    protected int dip(int value) {
        return (int) (value * mActivity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
