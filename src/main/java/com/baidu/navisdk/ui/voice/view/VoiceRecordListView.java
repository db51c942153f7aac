/*
 * Shows one row for each fixed prompt word, marked by whether the current task already has a
 * recording for it, and passes a tapped row to the jump listener so the recording page opens at
 * that prompt. initValues fixes the task id, taking it from the arguments or generating a random
 * one, and then calls refresh. refresh loads the task's recorded prompts from VoiceHelper into
 * mRecorded and redraws the list. onResume runs refresh again, so the marks update on return from
 * the recording page. The adapter takes its row count and keys from the BNVoiceParams prompt
 * arrays.
 */
package com.baidu.navisdk.ui.voice.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.ui.voice.BNVoice;
import com.baidu.navisdk.ui.voice.BNVoiceParams;
import com.baidu.navisdk.ui.voice.controller.VoiceHelper;
import com.baidu.navisdk.ui.widget.BNCommonTitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 * Page 2: the prompts of one own pack, each marked recorded or not. Tapping a prompt opens the
 * recording page (page 3) at it. Without a task id in its arguments the page starts a new pack.
 */
public class VoiceRecordListView extends VoiceBaseView {

    private ListView mListView;
    /**
     * Kept once set: a later initValues call whose bundle lacks the key reuses this id instead of
     * generating a new one.
     */
    private String mTaskId;
    /**
     * Only the keys are read, as prompt words that have a recording. Starting with an empty map
     * lets rows be drawn before the first refresh.
     */
    private Map<String, String> mRecorded = new HashMap<String, String>();

    @Override
    protected View onInitView(Bundle configBundle) {
        LinearLayout page = buildPage(new BNCommonTitleBar(mActivity), R.string.nsdk_string_voice_Record_title);
        mListView = new ListView(mActivity);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mJumpListener != null) {
                    Bundle arguments = new Bundle();
                    // The recording page gets the same task id plus the tapped row index, which is
                    // also the index into the prompt arrays.
                    arguments.putString(BNVoice.KEY_TASK_ID, mTaskId);
                    arguments.putInt(BNVoice.KEY_ORG_POSITION, position);
                    mJumpListener.onPageJump(BNVoice.PAGE_RECORD_LIST, BNVoice.PAGE_RECORD, arguments);
                }
            }
        });
        // Height 0 with weight 1 gives the list all the room left below the title bar.
        page.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
        return page;
    }

    @Override
    public void initValues(Bundle bundle) {
        // A bundle without the key leaves any existing id unchanged.
        if (bundle != null && bundle.containsKey(BNVoice.KEY_TASK_ID)) {
            mTaskId = bundle.getString(BNVoice.KEY_TASK_ID);
        }
        if (mTaskId == null) {
            mTaskId = VoiceHelper.getInstance().generateRandTaskId();
        }
        refresh();
    }

    @Override
    public void onResume() {
        // The recording page above may have recorded prompts.
        refresh();
    }

    private void refresh() {
        // Replaces the whole map rather than merging, so prompts that are no longer recorded lose
        // their mark.
        mRecorded = VoiceHelper.getInstance().getRecordVoiceDetailInfo(mTaskId);
        mAdapter.notifyDataSetChanged();
    }

    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // getView also indexes VOICE_RECORD_ORGWORD_DETAIL_FORNAVI by the same position, so
            // that array needs at least this many entries.
            return BNVoiceParams.VOICE_RECORD_ORGWORD.length;
        }

        @Override
        public Object getItem(int position) {
            return BNVoiceParams.VOICE_RECORD_ORGWORD[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is built on every call and convertView is ignored.
            LinearLayout row = new LinearLayout(mActivity);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dip(16), dip(12), dip(16), dip(12));
            TextView word = new TextView(mActivity);
            word.setText(BNVoiceParams.VOICE_RECORD_ORGWORD_DETAIL_FORNAVI[position]);
            word.setTextColor(BNStyleManager.getColor(R.color.nsdk_voice_main_text_name_color));
            row.addView(word, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            TextView status = new TextView(mActivity);
            // The lookup uses the short prompt word, not the detail text shown. A recorded row
            // shows the re-record label in the plain text colour; other rows show the record label
            // in the highlight colour.
            boolean recorded = mRecorded.containsKey(BNVoiceParams.VOICE_RECORD_ORGWORD[position]);
            status.setText(BNStyleManager.getString(recorded
                    ? R.string.nsdk_string_voice_Record_view_status_rerecord
                    : R.string.nsdk_string_voice_Record_view_status_record));
            status.setTextColor(BNStyleManager.getColor(recorded
                    ? R.color.nsdk_voice_main_text_size_color : R.color.common_bottom_text_blue_color));
            row.addView(status);
            return row;
        }
    };
}
