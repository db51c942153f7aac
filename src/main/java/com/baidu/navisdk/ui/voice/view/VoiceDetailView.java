/*
 * Shows one own voice pack, picked by the task id in the page arguments: its name, how many of the
 * eight prompts are recorded, its size in KB, a button to put it to use and one to go on
 * recording. The counts and size come from VoiceHelper reading the task's folder on each
 * initValues call, and onResume calls initValues(null) so takes made on the prompt list page show
 * up on return. The title bar's share text hands entries to the host's VoiceShareListener, but
 * only once every prompt is recorded.
 */
package com.baidu.navisdk.ui.voice.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.ui.voice.BNVoice;
import com.baidu.navisdk.ui.voice.BNVoiceParams;
import com.baidu.navisdk.ui.voice.VoiceShareListener;
import com.baidu.navisdk.ui.voice.controller.VoiceHelper;
import com.baidu.navisdk.ui.voice.model.VoiceShareData;
import com.baidu.navisdk.ui.widget.BNCommonTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Page 4: one own pack: how many prompts are recorded and their size. A finished pack can be put
 * to use and shared; recording goes on at the prompt list (page 2).
 */
public class VoiceDetailView extends VoiceBaseView {

    private TextView mName;
    private TextView mCount;
    private TextView mUseBtn;
    /**
     * Kept across initValues(null) calls from onResume, since a null bundle leaves it unchanged;
     * it stays null if no arguments ever carried a task id.
     */
    private String mTaskId;

    @Override
    protected View onInitView(Bundle configBundle) {
        BNCommonTitleBar titleBar = new BNCommonTitleBar(mActivity);
        LinearLayout page = buildPage(titleBar, R.string.nsdk_string_voice_detail_title);
        titleBar.setRightText(BNStyleManager.getString(R.string.nsdk_string_voice_share));
        titleBar.setRightOnClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        LinearLayout body = new LinearLayout(mActivity);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(dip(16), dip(16), dip(16), dip(16));
        mName = new TextView(mActivity);
        mName.setTextSize(18);
        body.addView(mName);
        mCount = new TextView(mActivity);
        body.addView(mCount);
        page.addView(body);

        LinearLayout buttons = new LinearLayout(mActivity);
        mUseBtn = button(R.string.nsdk_string_voice_use, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BNVoice.getInstance().switchVoice(mTaskId);
            }
        });
        buttons.addView(mUseBtn, new LinearLayout.LayoutParams(0, dip(48), 1.0f));
        buttons.addView(button(R.string.nsdk_string_voice_Record_title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mJumpListener != null) {
                    Bundle arguments = new Bundle();
                    arguments.putString(BNVoice.KEY_TASK_ID, mTaskId);
                    // The task id goes with the jump so the prompt list records into this same
                    // folder; on resume this page recounts it.
                    mJumpListener.onPageJump(BNVoice.PAGE_DETAIL, BNVoice.PAGE_RECORD_LIST, arguments);
                }
            }
        }), new LinearLayout.LayoutParams(0, dip(48), 1.0f));
        page.addView(buttons);
        return page;
    }

    @Override
    public void initValues(Bundle bundle) {
        // A bundle without the key, or the null passed from onResume, keeps the task id from
        // before.
        if (bundle != null && bundle.containsKey(BNVoice.KEY_TASK_ID)) {
            mTaskId = bundle.getString(BNVoice.KEY_TASK_ID);
        }
        // Counts prompts whose .amr file exists and is non-empty, so 0 to 8; a null task id gives
        // 0.
        int recorded = VoiceHelper.getInstance().getRecordVoiceDetailInfo(mTaskId).size();
        mName.setText(VoiceMainView.packName(mTaskId, recorded));
        mName.setTextColor(BNStyleManager.getColor(R.color.nsdk_voice_main_text_name_color));
        // Rounds up to whole KB: 0 bytes gives 0KB, 1 byte gives 1KB, 2048 bytes gives 2KB, 2049
        // bytes gives 3KB.
        long kb = (VoiceHelper.getInstance().getRecordSize(mTaskId) + 1023) / 1024;
        mCount.setText(String.format(BNStyleManager.getString(R.string.nsdk_string_voice_detail_cnt),
                recorded, BNVoiceParams.VOICE_RECORD_ORGWORD.length) + "  " + kb + "KB");
        mCount.setTextColor(BNStyleManager.getColor(R.color.nsdk_voice_main_text_size_color));
        // A null task id never counts as in use, even when BNVoice reports the normal voice.
        boolean inUse = mTaskId != null && mTaskId.equals(BNVoice.getInstance().getCurrentVoiceTaskId());
        // Usable needs all three: not already in use, no switch under way, and all eight prompts
        // recorded; with 7 of 8 recorded the button shows the use text but stays disabled.
        boolean usable = !inUse && !BNVoice.getInstance().isSwitching()
                && VoiceHelper.getInstance().isRecordComplete(mTaskId);
        // Label priority: in use first, then waiting while a switch runs, otherwise use.
        mUseBtn.setText(BNStyleManager.getString(inUse ? R.string.nsdk_string_voice_in_use
                : BNVoice.getInstance().isSwitching() ? R.string.nsdk_string_voice_main_waiting
                : R.string.nsdk_string_voice_use));
        mUseBtn.setEnabled(usable);
    }

    @Override
    public void onResume() {
        initValues(null);
    }

    /** Hands the host one share entry a channel (WeChat, WeChat moments, Weibo, SMS), linking to the voice square. */
    private void share() {
        VoiceShareListener listener = BNVoice.getInstance().getVoiceShareListener();
        // With no listener or an unfinished pack the share tap does nothing.
        if (listener == null || !VoiceHelper.getInstance().isRecordComplete(mTaskId)) {
            return;
        }
        // The array index becomes shareType: 0 and 1 both use the WeChat text, 2 the Weibo text, 3
        // the SMS and others text.
        int[] contents = {R.string.nsdk_string_my_voice_share_weixin_content,
                R.string.nsdk_string_my_voice_share_weixin_content,
                R.string.nsdk_string_my_voice_share_weibo_content,
                R.string.nsdk_string_my_voice_share_sms_other_content};
        List<VoiceShareData> list = new ArrayList<VoiceShareData>();
        for (int type = 0; type < contents.length; type++) {
            VoiceShareData data = new VoiceShareData();
            data.shareType = type;
            data.subject = BNStyleManager.getString(R.string.nsdk_string_my_voice_share_subject);
            data.content = BNStyleManager.getString(contents[type]);
            // Every entry carries the same subject, voice square link and user head image; only
            // the content text differs by channel.
            data.shareUrl = VoiceSquareView.VOICE_SQUARE_URL;
            data.imageUrl = BNVoice.getInstance().getUserHeadUrl();
            list.add(data);
        }
        listener.share(list);
    }

    private TextView button(int textResId, View.OnClickListener listener) {
        TextView button = new TextView(mActivity);
        button.setGravity(Gravity.CENTER);
        button.setText(BNStyleManager.getString(textResId));
        button.setTextColor(BNStyleManager.getColor(R.color.common_bottom_text_blue_color));
        button.setOnClickListener(listener);
        return button;
    }
}
