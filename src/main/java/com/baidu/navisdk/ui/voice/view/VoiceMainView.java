/*
 * Lists the normal voice first and then each own pack with at least one recording, newest first,
 * as VoiceHelper reports them. mPacks holds the task ids, with null at index 0 for the normal
 * voice, and both the adapter and the item click read it by position. Each row shows the pack's
 * name with its recorded count and a use control whose state comes from BNVoice. initValues
 * rebuilds the list and runs again on each resume, so packs recorded on later pages appear.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Page 1: the voice packs. The normal voice comes first, then the own packs. A pack with all its
 * prompts recorded can be put to use; tapping an own pack opens it (page 4). Below the list a new
 * pack is started (page 2) or the voice square opened (page 5).
 */
public class VoiceMainView extends VoiceBaseView {

    private ListView mListView;
    /** null stands for the normal voice. */
    private final List<String> mPacks = new ArrayList<String>();

    @Override
    protected View onInitView(Bundle configBundle) {
        LinearLayout page = buildPage(new BNCommonTitleBar(mActivity), R.string.nsdk_string_voice_main_title);
        mListView = new ListView(mActivity);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the normal voice (null) and opens nothing; an own pack opens the
                // detail page with its task id.
                String taskId = mPacks.get(position);
                if (taskId != null) {
                    jump(BNVoice.PAGE_DETAIL, taskId);
                }
            }
        });
        page.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));

        LinearLayout bottom = new LinearLayout(mActivity);
        bottom.addView(bottomButton(R.string.nsdk_string_voice_main_new_record, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mJumpListener != null) {
                    mJumpListener.onVoiceUserBehaviour("voice_new_record");
                }
                // The fresh task id's folder does not exist yet; startRecord creates it, and until
                // a prompt is recorded getRecordTaskIds leaves the pack out of this list.
                jump(BNVoice.PAGE_RECORD_LIST, VoiceHelper.getInstance().generateRandTaskId());
            }
        }), new LinearLayout.LayoutParams(0, dip(48), 1.0f));
        bottom.addView(bottomButton(R.string.nsdk_string_voice_main_voice_square, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The square needs no task id, so jump sends an empty bundle.
                jump(BNVoice.PAGE_SQUARE, null);
            }
        }), new LinearLayout.LayoutParams(0, dip(48), 1.0f));
        page.addView(bottom);
        return page;
    }

    @Override
    public void initValues(Bundle bundle) {
        // Rebuilt from scratch on each call and the bundle is ignored: null for the normal voice,
        // then the recorded packs.
        mPacks.clear();
        mPacks.add(null);
        mPacks.addAll(VoiceHelper.getInstance().getRecordTaskIds());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        // Packs may have been recorded or finished on the pages above.
        initValues(null);
    }

    @Override
    public void onUpdateStyle(boolean isDay) {
        // A style change only needs a redraw, because getView reads colours and strings from
        // BNStyleManager each time.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The arguments bundle is always created and holds KEY_TASK_ID only when a task id is given;
     * the source page is always PAGE_MAIN.
     */
    private void jump(int to, String taskId) {
        if (mJumpListener != null) {
            Bundle arguments = new Bundle();
            if (taskId != null) {
                arguments.putString(BNVoice.KEY_TASK_ID, taskId);
            }
            mJumpListener.onPageJump(BNVoice.PAGE_MAIN, to, arguments);
        }
    }

    private TextView bottomButton(int textResId, View.OnClickListener listener) {
        TextView button = new TextView(mActivity);
        button.setGravity(Gravity.CENTER);
        button.setText(BNStyleManager.getString(textResId));
        button.setTextColor(BNStyleManager.getColor(R.color.common_bottom_text_blue_color));
        button.setOnClickListener(listener);
        return button;
    }

    /** The pack's name: the normal voice, or "my voice" with the number of prompts recorded. */
    static String packName(String taskId, int recorded) {
        // Null means the normal voice, and the recorded count is then ignored.
        if (taskId == null) {
            return BNStyleManager.getString(R.string.nsdk_string_voice_normal);
        }
        // A pack with 3 of 8 prompts recorded gives the my-voice text followed by " (3/8)";
        // VoiceDetailView uses the same name.
        return BNStyleManager.getString(R.string.nsdk_string_voice_main_my_voice) + " (" + recorded
                + "/" + BNVoiceParams.VOICE_RECORD_ORGWORD.length + ")";
    }

    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mPacks.size();
        }

        @Override
        public Object getItem(int position) {
            return mPacks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Task ids are strings or null, so the row id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so each call builds a new row and rereads the pack's folder
            // from disk.
            final String taskId = mPacks.get(position);
            LinearLayout row = new LinearLayout(mActivity);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dip(16), dip(12), dip(16), dip(12));
            TextView name = new TextView(mActivity);
            // The normal voice shows no real count; an own pack counts its non-empty recordings.
            int recorded = taskId == null ? 0 : VoiceHelper.getInstance().getRecordVoiceDetailInfo(taskId).size();
            name.setText(packName(taskId, recorded));
            name.setTextColor(BNStyleManager.getColor(R.color.nsdk_voice_main_text_name_color));
            row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

            TextView use = new TextView(mActivity);
            use.setPadding(dip(12), dip(6), dip(12), dip(6));
            use.setTextColor(BNStyleManager.getColor(R.color.common_bottom_text_blue_color));
            BNVoice voice = BNVoice.getInstance();
            String current = voice.getCurrentVoiceTaskId();
            // The normal voice is in use when BNVoice reports no task id; an own pack is in use
            // when its id equals the current one.
            boolean inUse = taskId == null ? current == null : taskId.equals(current);
            // Only the last branch sets a click listener, so in-use and waiting labels do nothing
            // on tap, and an own pack with, say, 5 of 8 prompts gets an empty control with no text
            // and no listener.
            if (inUse) {
                use.setText(BNStyleManager.getString(R.string.nsdk_string_voice_in_use));
            } else if (voice.isSwitching()) {
                use.setText(BNStyleManager.getString(R.string.nsdk_string_voice_main_waiting));
            } else if (taskId == null || VoiceHelper.getInstance().isRecordComplete(taskId)) {
                use.setText(BNStyleManager.getString(R.string.nsdk_string_voice_use));
                use.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For the normal voice row taskId is null, so switchVoice is given null.
                        BNVoice.getInstance().switchVoice(taskId);
                    }
                });
            }
            row.addView(use);
            return row;
        }
    };
}
