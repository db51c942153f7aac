/*
 * Hosts the voice SDK's recording page. BNVoice builds the view for PAGE_RECORD, and every
 * lifecycle, orientation, style and back event is forwarded to it. The page-jump listener acts
 * only on back, through the activity; jump requests change nothing here.
 */
package com.baidu.navi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.navisdk.ui.voice.BNVoice;

public class VoiceRecordFragment extends ContentFragment {

    private BNVoice.OnVoicePageJumpListener pageJumpListener = new BNVoice.OnVoicePageJumpListener() {

        @Override
        public void onPageJump(int from, int to, Bundle arguments) {

            

        }

        @Override
        public void onBack(Bundle arguments) {
            mActivity.onBackPressed();

        }

        @Override
        public void onVoiceUserBehaviour(String bhevoir) {

        }

    };



    @Override
    protected View onCreateContentView(LayoutInflater inflater) {

        return BNVoice.getInstance().initView(mActivity, pageJumpListener, mShowBundle, BNVoice.PAGE_RECORD);

    }

    @Override
    protected void onInitView() {
        BNVoice.getInstance().updateValues(mShowBundle, BNVoice.PAGE_RECORD);
    }

    @Override
    public void onResume() {
        // Unlike the other voice pages, BNVoice is resumed before the fragment's own onResume and
        // paused before its onPause.
        BNVoice.getInstance().onResume(BNVoice.PAGE_RECORD);
        super.onResume();
    }

    @Override
    public void onPause() {
        BNVoice.getInstance().onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        BNVoice.getInstance().onDestory();
        super.onDestroy();
    }

    @Override
    protected void onUpdateOrientation(int newOrientaion) {
        BNVoice.getInstance().onUpdateOrientation(newOrientaion);
    }

    @Override
    protected void onUpdateStyle(boolean isDayStyle) {
        BNVoice.getInstance().updateStyle(isDayStyle);
    }

    @Override
    public boolean onBackPressed() {
        // Returns the inverse of BNVoice's back result.
        return !BNVoice.getInstance().onBackPressed();

    }

}
