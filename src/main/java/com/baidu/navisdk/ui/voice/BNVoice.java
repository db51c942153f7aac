package com.baidu.navisdk.ui.voice;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.ui.voice.controller.VoiceHelper;
import com.baidu.navisdk.ui.voice.controller.VoiceRecordController;
import com.baidu.navisdk.ui.voice.view.VoiceBaseView;
import com.baidu.navisdk.ui.voice.view.VoiceDetailView;
import com.baidu.navisdk.ui.voice.view.VoiceMainView;
import com.baidu.navisdk.ui.voice.view.VoiceRecordListView;
import com.baidu.navisdk.ui.voice.view.VoiceRecordView;
import com.baidu.navisdk.ui.voice.view.VoiceSquareView;
import com.baidu.navisdk.util.common.PreferenceHelper;

import java.util.ArrayList;

/**
 * The voice screens, one host fragment a page: 1 main (voice packs), 2 prompts of an own pack,
 * 3 recording a prompt, 4 one own pack, 5 the voice square. Pages open on top of each other; the
 * page resumed last gets back and pause, the page opened last is destroyed first. Switching the
 * navigation voice is asked of the host (VoiceDataSwitchListener), which answers through
 * handleVoiceDataSwitchResult.
 */
public class BNVoice {

    public static final int PAGE_MAIN = 1;
    public static final int PAGE_RECORD_LIST = 2;
    public static final int PAGE_RECORD = 3;
    public static final int PAGE_DETAIL = 4;
    public static final int PAGE_SQUARE = 5;

    /** Bundle keys of the page arguments. */
    public static final String KEY_TASK_ID = "TASK_ID";
    public static final String KEY_ORG_POSITION = "ORG_POSITION";

    private static final String PREF_CURRENT_TASK_ID = "NAVI_VOICE_CURRENT_TASK_ID";

    public interface OnVoicePageJumpListener {
        void onPageJump(int from, int to, Bundle arguments);

        void onBack(Bundle arguments);

        void onVoiceUserBehaviour(String bhevoir);
    }

    public interface VoiceAccountListener {
        void asynGetAccountHeadUrl();

        String onGetAccountBduss();
    }

    public interface VoiceDataSwitchListener {
        /** Returns true when the host took the switch on; the result comes later. */
        boolean onVoiceDataSwitch(boolean isNormal, String datapath, String newTaskId);
    }

    private static BNVoice sInstance;

    private final SparseArray<VoiceBaseView> mViews = new SparseArray<VoiceBaseView>();
    private final ArrayList<Integer> mPageStack = new ArrayList<Integer>();
    private int mCurPage = -1;

    private VoiceShareListener mShareListener;
    private VoiceAccountListener mAccountListener;
    private VoiceDataSwitchListener mDataSwitchListener;
    private String mUserHeadUrl;
    private String mLastTaskId;
    /** The pack a switch was asked for ("" = the normal voice), until its result comes. */
    private String mPendingTaskId;

    public static synchronized BNVoice getInstance() {
        if (sInstance == null) {
            sInstance = new BNVoice();
        }
        return sInstance;
    }

    public View initView(Activity activity, OnVoicePageJumpListener listener, Bundle bundle, int page) {
        final VoiceBaseView view;
        switch (page) {
            case PAGE_MAIN:
                view = new VoiceMainView();
                break;
            case PAGE_RECORD_LIST:
                view = new VoiceRecordListView();
                break;
            case PAGE_RECORD:
                final VoiceRecordView recordView = new VoiceRecordView();
                VoiceRecordController.getInstance().setRecordListener(new VoiceRecordController.OnRecordListener() {
                    @Override
                    public void onRecordTimeRefresh(long elapsedMillis) {
                        recordView.handleRecordRefreshTime(elapsedMillis);
                    }

                    @Override
                    public void onRecordTimeout(int result) {
                        recordView.handleRecordTimeout(result);
                    }
                });
                view = recordView;
                break;
            case PAGE_DETAIL:
                view = new VoiceDetailView();
                break;
            case PAGE_SQUARE:
                view = new VoiceSquareView();
                break;
            default:
                return null;
        }
        mViews.put(page, view);
        mPageStack.remove(Integer.valueOf(page));
        mPageStack.add(page);
        return view.create(activity, listener, bundle);
    }

    public void updateValues(Bundle bundle, int page) {
        VoiceBaseView view = mViews.get(page);
        if (view != null) {
            view.initValues(bundle);
        }
    }

    public void onResume(int page) {
        mCurPage = page;
        VoiceBaseView view = mViews.get(page);
        if (view != null) {
            view.onResume();
        }
        if (mAccountListener != null && (page == PAGE_MAIN || page == PAGE_DETAIL)) {
            mAccountListener.asynGetAccountHeadUrl();
        }
    }

    public void onPause() {
        VoiceBaseView view = mViews.get(mCurPage);
        if (view != null) {
            view.onPause();
        }
    }

    /** Destroys the page opened last. */
    public void onDestory() {
        if (mPageStack.isEmpty()) {
            return;
        }
        int page = mPageStack.remove(mPageStack.size() - 1);
        VoiceBaseView view = mViews.get(page);
        mViews.remove(page);
        if (view != null) {
            view.onDestory();
        }
        if (page == PAGE_RECORD) {
            VoiceRecordController.getInstance().setRecordListener(null);
        }
        if (page == mCurPage) {
            mCurPage = mPageStack.isEmpty() ? -1 : mPageStack.get(mPageStack.size() - 1);
        }
    }

    /** True when the current page may close; false when it kept the back key. */
    public boolean onBackPressed() {
        VoiceBaseView view = mViews.get(mCurPage);
        return view == null || view.onBackPressed();
    }

    /** Each page is laid out again for the orientation, then filled again from what it holds. */
    public void onUpdateOrientation(int orientation) {
        for (int i = 0; i < mViews.size(); i++) {
            VoiceBaseView view = mViews.valueAt(i);
            view.onUpdateOrientation(orientation);
            view.initValues(null);
        }
    }

    public void updateStyle(boolean isDayStyle) {
        for (int i = 0; i < mViews.size(); i++) {
            mViews.valueAt(i).onUpdateStyle(isDayStyle);
        }
    }

    public void setVoiceShareListener(VoiceShareListener listener) {
        mShareListener = listener;
    }

    public VoiceShareListener getVoiceShareListener() {
        return mShareListener;
    }

    public void setVoiceAccountListener(VoiceAccountListener listener) {
        mAccountListener = listener;
    }

    public VoiceAccountListener getVoiceAccountListener() {
        return mAccountListener;
    }

    public void setVoiceDataSwitchListener(VoiceDataSwitchListener listener) {
        mDataSwitchListener = listener;
    }

    public void setUserHeadUrl(String url) {
        mUserHeadUrl = url;
    }

    public String getUserHeadUrl() {
        return mUserHeadUrl;
    }

    public String getLastTaskId() {
        return mLastTaskId;
    }

    public void setLastTaskId(String taskId) {
        mLastTaskId = taskId;
    }

    /** The own pack in use, or null for the normal voice. */
    public String getCurrentVoiceTaskId() {
        String taskId = PreferenceHelper.getInstance(BNaviModuleManager.getContext())
                .getString(PREF_CURRENT_TASK_ID, "");
        return taskId == null || taskId.length() == 0 ? null : taskId;
    }

    /** True while a switch waits for its result. */
    public boolean isSwitching() {
        return mPendingTaskId != null;
    }

    /**
     * Asks the host to make the own pack taskId (null: the normal voice) the navigation voice. An
     * own pack must have all its prompts recorded. Returns true when the host took the request.
     */
    public boolean switchVoice(String taskId) {
        if (mDataSwitchListener == null || mPendingTaskId != null
                || (taskId != null && !VoiceHelper.getInstance().isRecordComplete(taskId))) {
            return false;
        }
        mPendingTaskId = taskId == null ? "" : taskId;
        String path = taskId == null ? null : VoiceHelper.getInstance().getRecordDir(taskId).getAbsolutePath();
        if (!mDataSwitchListener.onVoiceDataSwitch(true, path, taskId)) {
            mPendingTaskId = null;
            return false;
        }
        refreshPacks();
        return true;
    }

    /** The host's answer to the last switch: on success the asked-for pack becomes current. */
    public void handleVoiceDataSwitchResult(boolean success) {
        if (mPendingTaskId == null) {
            return;
        }
        if (success) {
            PreferenceHelper.getInstance(BNaviModuleManager.getContext())
                    .putString(PREF_CURRENT_TASK_ID, mPendingTaskId);
        }
        mPendingTaskId = null;
        refreshPacks();
    }

    /** Redraws the pages that show packs (main and detail). */
    private void refreshPacks() {
        VoiceBaseView main = mViews.get(PAGE_MAIN);
        if (main != null) {
            main.initValues(null);
        }
        VoiceBaseView detail = mViews.get(PAGE_DETAIL);
        if (detail != null) {
            detail.initValues(null);
        }
    }
}
