/*
 * Hosts the voice SDK's record list page for PAGE_RECORD_LIST and forwards lifecycle, orientation,
 * style and back events to BNVoice. The only jump it acts on is to the recording page, which opens
 * by fragment id; back goes through the activity.
 */
package com.baidu.navi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.navisdk.ui.voice.BNVoice;

public class VoiceRecordListFragment extends ContentFragment {

    private BNVoice.OnVoicePageJumpListener pageJumpListener = new BNVoice.OnVoicePageJumpListener() {

        @Override
        public void onPageJump(int from, int to, Bundle arguments) {

            // Only a jump to the recording page opens a fragment; any other target is ignored.
            if (to == BNVoice.PAGE_RECORD) {
                mNaviFragmentManager.showFragment(324, arguments);
            }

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

        return BNVoice.getInstance().initView(mActivity, pageJumpListener, mShowBundle, BNVoice.PAGE_RECORD_LIST);

    }

    @Override
    protected void onInitView() {
        BNVoice.getInstance().updateValues(mShowBundle, BNVoice.PAGE_RECORD_LIST);
    }

    @Override
    public void onResume() {
        super.onResume();
        BNVoice.getInstance().onResume(BNVoice.PAGE_RECORD_LIST);
    }

    @Override
    public void onPause() {
        // Here BNVoice is paused before super.onPause, while on resume it is called after
        // super.onResume.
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
