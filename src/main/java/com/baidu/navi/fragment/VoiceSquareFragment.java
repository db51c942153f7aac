/*
 * Hosts the voice SDK's square page and lets it share voice entries. BNVoice builds the view for
 * PAGE_SQUARE, and a jump to the main page goes through showVoicePage. Share requests are
 * converted into ordered bundles and shown in a share dialog that is created on first use and
 * registered with ShareManager. Lifecycle, back, orientation and style events are forwarded to
 * BNVoice, and the share listener is unregistered on destroy before BNVoice is torn down.
 */
package com.baidu.navi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.navi.route.ShareManager;
import com.baidu.navi.util.ShareDialog;
import com.baidu.navisdk.ui.voice.BNVoice;
import com.baidu.navisdk.ui.voice.VoiceShareListener;
import com.baidu.navisdk.ui.voice.model.VoiceShareData;

import java.util.ArrayList;
import java.util.List;

public class VoiceSquareFragment extends ContentFragment {
    
    /**
     * Stays null until the first share request; after that, the same dialog serves every share.
     */
    private ShareDialog dialog = null;
    private BNVoice.OnVoicePageJumpListener pageJumpListener = new BNVoice.OnVoicePageJumpListener() {

        @Override
        public void onPageJump(int from, int to, Bundle arguments) {

            // Only a jump to the main voice page is acted on; other targets are ignored.
            if (to == BNVoice.PAGE_MAIN) {
                mNaviFragmentManager.showVoicePage(arguments);
            }

        }

        @Override
        public void onBack(Bundle arguments) {
            // Back is routed through the activity, so it follows the same path as a hardware back
            // press.
            mActivity.onBackPressed();

        }

        @Override
        public void onVoiceUserBehaviour(String bhevoir) {
        }
    };

    private VoiceShareListener shareListener = new VoiceShareListener() {
        
        @Override
        public void share(List<VoiceShareData> shareDataList) {
            if (dialog == null) {
                dialog = new ShareDialog(mActivity, 9);
                ShareManager.getInstance().setShareDialog(dialog);
            }
            List<Bundle> bundleList = buildShareBundles(shareDataList);
            dialog.show(bundleList);
        }
    };
    
    /**
     * Turns each VoiceShareData into a Bundle of string fields and places it at its share type, or
     * at the end when the list is still shorter. Example with types 3 then 1: 3 goes to
     * min(3,0)=0, giving [A]; 1 goes to min(1,1)=1, giving [A, B]. The type-3 entry thus stays
     * ahead. Null or empty input gives an empty list, and types outside 0 to 3 are left out.
     */
    private List<Bundle> buildShareBundles(List<VoiceShareData> shareDataList) {
        List<Bundle> bundleList = new ArrayList<Bundle>();
        if (shareDataList == null || shareDataList.size() == 0) {
            return bundleList;
        }
        for (int i = 0; i < shareDataList.size(); i++) {
            VoiceShareData shareData = shareDataList.get(i);
            Bundle shareDataBundle = new Bundle();
            shareDataBundle.putString("subject", shareData.subject);
            shareDataBundle.putString("filepath", "");
            shareDataBundle.putString("content", shareData.content);
            shareDataBundle.putString("share_url", shareData.shareUrl);
            // The short URL key receives the same value as the full URL.
            shareDataBundle.putString("share_short_url", shareData.shareUrl);
            shareDataBundle.putString("img_url", shareData.imageUrl);

            // the share type is also the bundle's position in the list, capped at the list size
            if (shareData.shareType == 0) {

                bundleList.add(0, shareDataBundle);

            } else if (shareData.shareType == 1) {

                bundleList.add(Math.min(1, bundleList.size()), shareDataBundle);

            } else if (shareData.shareType == 2) {

                bundleList.add(Math.min(2, bundleList.size()), shareDataBundle);

            } else if (shareData.shareType == 3) {

                bundleList.add(Math.min(3, bundleList.size()), shareDataBundle);

            }
        }
        return bundleList;
    }


    @Override
    protected View onCreateContentView(LayoutInflater inflater) {

        View view = BNVoice.getInstance().initView(mActivity, pageJumpListener, mShowBundle, BNVoice.PAGE_SQUARE);
        // The share listener is registered right after the view is built, so shares from the
        // square page reach this fragment's dialog.
        BNVoice.getInstance().setVoiceShareListener(shareListener);
        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        BNVoice.getInstance().onResume(BNVoice.PAGE_SQUARE);
    }

    @Override
    public void onPause() {
        super.onPause();
        BNVoice.getInstance().onPause();
    }

    @Override
    protected void onInitView() {
        BNVoice.getInstance().updateValues(mShowBundle, BNVoice.PAGE_SQUARE);
    }


    @Override
    public void onDestroy() {
        // Unregistering first means BNVoice no longer holds this fragment's share listener once it
        // is torn down.
        BNVoice.getInstance().setVoiceShareListener(null);
        BNVoice.getInstance().onDestory();
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // Returns the inverse of BNVoice's back result.
        return !BNVoice.getInstance().onBackPressed();

    }

    @Override
    protected void onUpdateOrientation(int newOrientaion) {
        BNVoice.getInstance().onUpdateOrientation(newOrientaion);
    }


    @Override
    protected void onUpdateStyle(boolean isDayStyle) {
        BNVoice.getInstance().updateStyle(isDayStyle);
    }


}
