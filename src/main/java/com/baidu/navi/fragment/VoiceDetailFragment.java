/*
 * Hosts the voice SDK's detail page inside a content fragment. BNVoice builds the view, and this
 * class supplies the listeners it calls back into. Page-jump requests are routed to the fragment
 * manager, and account requests are answered from the login state and the account service's
 * portrait lookup. Share requests are turned into ordered bundles and shown in a share dialog that
 * is created once. Lifecycle, back, orientation and style events are forwarded to the BNVoice
 * singleton with PAGE_DETAIL, and the share listener is unregistered on destroy.
 */
package com.baidu.navi.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.navi.route.ShareManager;
import com.baidu.navi.util.LoginManager;
import com.baidu.navi.util.ShareDialog;
import com.baidu.navisdk.ui.voice.BNVoice;
import com.baidu.navisdk.ui.voice.VoiceShareListener;
import com.baidu.navisdk.ui.voice.model.VoiceShareData;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.GetPortraitResponse;
import com.baidu.sapi2.shell.response.SapiResponse;

import java.util.ArrayList;
import java.util.List;

public class VoiceDetailFragment extends ContentFragment {

    /**
     * Last portrait URL pushed to BNVoice. Each new lookup is compared against it, so BNVoice is
     * updated only when the URL changes, and it is reset to null when the user is found logged
     * out.
     */
    private String headUrl = null;

    /**
     * Stays null until the first share request builds it; that same instance is then reused for
     * every later share and is the one registered with ShareManager.
     */
    private ShareDialog dialog = null;
    /**
     * Translates BNVoice navigation requests from the detail page: the main voice page opens
     * through showVoicePage, the record list opens through showFragment with its id, and any other
     * target is ignored.
     */
    private BNVoice.OnVoicePageJumpListener pageJumpListener = new BNVoice.OnVoicePageJumpListener() {

        @Override
        public void onPageJump(int from, int to, Bundle arguments) {

            if (to == BNVoice.PAGE_MAIN) {
                mNaviFragmentManager.showVoicePage(arguments);
            } else if (to == BNVoice.PAGE_RECORD_LIST) {
                mNaviFragmentManager.showFragment(323, arguments);
            }

        }

        @Override
        public void onBack(Bundle arguments) {
            // Back from the SDK page is routed through the activity, so it follows the same path
            // as a hardware back press.
            mActivity.onBackPressed();

        }

        @Override
        public void onVoiceUserBehaviour(String bhevoir) {

        }

    };

    /**
     * Lets BNVoice ask for the user's avatar, which is delivered later through loadUserHeadUrl and
     * setUserHeadUrl rather than returned, and for the login token.
     */
    private BNVoice.VoiceAccountListener accountListener = new BNVoice.VoiceAccountListener() {

        @Override
        public void asynGetAccountHeadUrl() {
            loadUserHeadUrl();
        }

        @Override
        public String onGetAccountBduss() {
            String bduss = LoginManager.getInstance().getBduss();
            // An empty token is reported as null, so BNVoice sees a single value for "no token".
            if (TextUtils.isEmpty(bduss)) {
                bduss = null;
            }
            return bduss;
        }

    };

    private VoiceShareListener shareListener = new VoiceShareListener() {

        @Override
        public void share(List<VoiceShareData> shareDataList) {
            // Built on the first share and kept in the field, so later shares reuse the dialog and
            // ShareManager keeps pointing at the same instance.
            if (dialog == null) {
                dialog = new ShareDialog(mActivity, 9);
                ShareManager.getInstance().setShareDialog(dialog);
            }
            List<Bundle> bundleList = buildShareBundles(shareDataList);
            dialog.show(bundleList);

        }
    };

    /**
     * When logged in, asks the account service for the current session's portrait and applies it
     * in the callback. When logged out, clears any avatar previously pushed to BNVoice. Nothing is
     * returned; the result reaches BNVoice only through setUserHeadUrl.
     */
    private void loadUserHeadUrl() {
        if (LoginManager.getInstance().isLogin()) {

            SapiAccount mSapiAccount = SapiAccountManager.getInstance().getSession();
            LogUtil.e("BNVoice", "get headview getPortrait ");

            SapiCallBack callback = new SapiCallBack() {

                @Override
                public void onSuccess(SapiResponse response) {
                    onPortraitLoaded((GetPortraitResponse)response);
                }

                public void onPortraitLoaded(GetPortraitResponse response) {
                    LogUtil.e("BNVoice", "get headview onSuccess " + response.portrait);
                    if (response != null && !TextUtils.isEmpty(response.portrait)) {
                        // The outer check already rules out an empty portrait, so this reduces to
                        // "cached URL is null or differs". For example, a null cache with a set
                        // portrait gives an update, while a cache equal to the portrait gives
                        // none.
                        if (headUrl == null && response.portrait != null 
                                || headUrl != null && !headUrl.equals(response.portrait)) {
                            headUrl = response.portrait;
                            BNVoice.getInstance().setUserHeadUrl(headUrl);
                        }
                    }
                }

                // Failures are only logged; headUrl and the avatar in BNVoice keep their previous
                // values.
                @Override
                public void onNetworkFailed() {
                    LogUtil.e("BNVoice", "get headview fail ");
                }

                @Override
                public void onSystemError(int errorCode) {
                    LogUtil.e("BNVoice", "get headview fail ");

                }
            };
            SapiAccountManager.getInstance().getAccountService().getPortrait(callback, mSapiAccount.bduss,
                    mSapiAccount.ptoken, mSapiAccount.stoken);
        } else {
            LogUtil.e("BNVoice", "get headview not login");
            // Clears BNVoice only once; further calls while logged out find headUrl null and do
            // nothing.
            if (headUrl != null) {
                BNVoice.getInstance().setUserHeadUrl(null);
                headUrl = null;
            }
        }

    }
    
    /**
     * Maps each VoiceShareData to a Bundle of string fields for ShareDialog and orders the bundles
     * by share type; a null or empty list yields an empty list. Example with types 2, 0, 1 in that
     * order: 2 goes to min(2,0)=0, giving [A]; 0 goes to the front, giving [B, A]; 1 goes to
     * min(1,2)=1, giving [B, C, A]. Entries whose type is not 0 to 3 are left out.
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

            // the share type is also the bundle's position in the list, capped at the current size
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

        // Builds the SDK page first, then starts the avatar lookup and registers the account and
        // share listeners on the same BNVoice singleton.
        View view = BNVoice.getInstance().initView(mActivity, pageJumpListener, mShowBundle, BNVoice.PAGE_DETAIL);

        loadUserHeadUrl();
        BNVoice.getInstance().setVoiceAccountListener(accountListener);
        BNVoice.getInstance().setVoiceShareListener(shareListener);

        return view;

    }

    @Override
    protected void onInitView() {
        // Pushes the current showing bundle into the already built detail page.
        BNVoice.getInstance().updateValues(mShowBundle, BNVoice.PAGE_DETAIL);
    }

    @Override
    public void onResume() {
        super.onResume();
        BNVoice.getInstance().onResume(BNVoice.PAGE_DETAIL);
    }

    @Override
    public void onPause() {
        super.onPause();
        BNVoice.getInstance().onPause();
    }

    @Override
    public void onDestroy() {
        // The share listener is unregistered before BNVoice is torn down, so the SDK no longer
        // holds a listener that refers to this fragment's dialog.
        BNVoice.getInstance().setVoiceShareListener(null);
        BNVoice.getInstance().onDestory();
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // Returns the inverse of the result reported by BNVoice's own back handling.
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
