/*
 * Hosts the voice SDK's main page. Besides page navigation and account lookups, it carries out
 * voice data switches that the SDK requests. BNVoice calls voiceDataSwitchListener with the target
 * mode and data path, and the listener drives BNTTSPlayer. Asynchronous switches pass
 * ttsSwitchListener, whose result is posted to a main-looper Handler and handed back to BNVoice
 * through handleVoiceDataSwitchResult. The Handler is created in onCreateContentView, so a result
 * that arrives before then is dropped. Lifecycle, back, orientation and style events are forwarded
 * to BNVoice with PAGE_MAIN.
 */
package com.baidu.navi.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.navi.util.LoginManager;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.baidu.navisdk.comapi.tts.OnTTSVoiceDataSwitchListener;
import com.baidu.navisdk.ui.voice.BNVoice;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.GetPortraitResponse;
import com.baidu.sapi2.shell.response.SapiResponse;

public class VoiceMainFragment extends ContentFragment {

    /**
     * Last portrait URL given to BNVoice; it is used to skip unchanged results and is cleared on
     * logout.
     */
    private String headUrl = null;
    
    /**
     * Delivers TTS switch results on the main thread; stays null until the content view is
     * created.
     */
    @SuppressLint("HandlerLeak") 
    private Handler handler;

    /**
     * Routes SDK navigation from the main page: the record list, detail and square pages each open
     * a fragment by id, and any other target is ignored.
     */
    private BNVoice.OnVoicePageJumpListener pageJumpListener = new BNVoice.OnVoicePageJumpListener() {

        @Override
        public void onPageJump(int from, int to, Bundle arguments) {

            if (to == BNVoice.PAGE_RECORD_LIST) {
                mNaviFragmentManager.showFragment(323, arguments);
            } else if (to == BNVoice.PAGE_DETAIL) {
                mNaviFragmentManager.showFragment(321, arguments);
            } else if (to == BNVoice.PAGE_SQUARE) {
                mNaviFragmentManager.showFragment(322, arguments);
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

    private OnTTSVoiceDataSwitchListener ttsSwitchListener = new OnTTSVoiceDataSwitchListener() {
        @Override
        public void onTTSVoiceDataSwitched(boolean successed) {
            // Without a handler, the switch result is dropped instead of reported.
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 0;
                // The boolean travels as arg1, 1 for success and 0 for failure, and handleMessage
                // decodes it by comparing with 1.
                msg.arg1 = successed ? 1 : 0;
                handler.sendMessage(msg);
            }
        }
    };
    
    /**
     * Gates the restart branch of onVoiceDataSwitch; while this returns false, every switch goes
     * through the asynchronous branch.
     */
    private boolean isRestartAllowed() {
        return false;
    }
    
    private void onVoiceDataRestarted() {
    }

    /**
     * Applies a voice change requested by BNVoice and returns whether it was handled here: true
     * from the asynchronous switch branch, false from the restart branch.
     */
    private BNVoice.VoiceDataSwitchListener voiceDataSwitchListener = new BNVoice.VoiceDataSwitchListener() {

        @Override
        public boolean onVoiceDataSwitch(boolean isNormal, String datapath, String newTaskId) {
            boolean handled = false;
            // The current mode is read from the player: no custom TTS data path means the normal
            // voice is active.
            boolean normalold = (BNTTSPlayer.getInstance().getCurrentTTSVoiceDataPath() == null);
            // A restart is considered only when the mode actually flips. For example, a null
            // current path (normal) with isNormal false gives true.
            boolean needKillResume = normalold != isNormal;

            LogUtil.e("BNVoice", "onVoiceDataSwitch normal :" + isNormal + " path :" + datapath);
            if (needKillResume && isRestartAllowed()) {
                // Each restart case sets up the player and stores the matching personality setting
                // and task id. The three cases are: normal voice without data, normal voice with a
                // custom resource, and a custom data path.
                if (isNormal && datapath == null) {
                    BNTTSPlayer.getInstance().setTTSVoiceDataPath(null);
                    BNTTSPlayer.getInstance().loadCustomResource("");

                    BNSettingManager.setVoicePersonality(0);

                } else if (isNormal && datapath != null) {
                    BNTTSPlayer.getInstance().setTTSVoiceDataPath(null);
                    BNTTSPlayer.getInstance().loadCustomResource(datapath);

                    BNSettingManager.setVoicePersonality(2);
                    BNSettingManager.setVoiceTaskId(newTaskId);

                } else {
                    BNTTSPlayer.getInstance().setTTSVoiceDataPath(datapath);
                    BNTTSPlayer.getInstance().loadCustomResource("");
                    
                    BNSettingManager.setVoicePersonality(1);
                    BNSettingManager.setVoiceTaskId("9999");
                }
                onVoiceDataRestarted();
            } else {

                // Normal voice with no extra data: custom parameters are turned off, and the
                // player switches back to its default data.
                if (isNormal && datapath == null) {
                    BNTTSPlayer.getInstance().setCustomParams(false);
                    BNTTSPlayer.getInstance().switchTTSVoiceData(null, ttsSwitchListener);

                } else if (isNormal && datapath != null) {

                    // Normal voice with a custom resource: the resource is loaded before custom
                    // parameters are turned on and the switch is started.
                    BNTTSPlayer.getInstance().loadCustomResource(datapath);

                    BNTTSPlayer.getInstance().setCustomParams(true);
                    BNTTSPlayer.getInstance().switchTTSVoiceData(null, ttsSwitchListener);

                } else if (datapath != null) {
                    BNTTSPlayer.getInstance().setCustomParams(false);
                    BNTTSPlayer.getInstance().switchTTSVoiceData(datapath, ttsSwitchListener);

                }
                handled = true;
            }
            
            return handled;

        }
    };


    /**
     * Lets BNVoice ask for the user's avatar, which is delivered later through setUserHeadUrl, and
     * for the login token.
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


    /**
     * Initialises LoginManager with the host activity before checking the login state. After that
     * it fetches the session's portrait, or clears the cached avatar when logged out.
     */
    private void loadUserHeadUrl() {

        LoginManager.getInstance().init(getNaviActivity());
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
                        // Updates only when the cached URL is null or differs from the non-empty
                        // portrait, so a repeated identical result does not reset the avatar.
                        if (headUrl == null && response.portrait != null 
                                || headUrl != null && !headUrl.equals(response.portrait)) {
                            headUrl = response.portrait;
                            BNVoice.getInstance().setUserHeadUrl(headUrl);
                        }
                    }
                }

                // Failures are only logged; the previous avatar stays in place.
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

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {

        View view = BNVoice.getInstance().initView(mActivity, pageJumpListener, mShowBundle, BNVoice.PAGE_MAIN);
        // Bound to the activity's main looper, so handleVoiceDataSwitchResult runs on the UI
        // thread whichever thread the TTS callback arrives on.
        handler = new Handler(mActivity.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                // Only message code 0, the code ttsSwitchListener sends, is handled.
                if (msg.what == 0) {
                    BNVoice.getInstance().handleVoiceDataSwitchResult(msg.arg1 == 1);
                }
            }

        };
        // The listeners are registered after the handler exists, so a switch started through them
        // can report its result back.
        BNVoice.getInstance().setVoiceAccountListener(accountListener);
        BNVoice.getInstance().setVoiceDataSwitchListener(voiceDataSwitchListener);
        
        // The avatar lookup starts after the account listener is registered with BNVoice.
        loadUserHeadUrl();

        return view;

    }

    @Override
    protected void onInitView() {
        BNVoice.getInstance().updateValues(mShowBundle, BNVoice.PAGE_MAIN);
    }

    @Override
    protected void onRestoreView() {
        // Applies the bundle handed back from a later page, then clears it so it is applied only
        // once.
        BNVoice.getInstance().updateValues(mBackBundle, BNVoice.PAGE_MAIN);
        mBackBundle = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        BNVoice.getInstance().onResume(BNVoice.PAGE_MAIN);
    }


    @Override
    public void onPause() {
        super.onPause();
        BNVoice.getInstance().onPause();
    }

    @Override
    public void onDestroy() {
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
