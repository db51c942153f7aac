/*
 * Shows a non-cancelable progress dialog for plugin downloads with a bar, a percentage and a
 * current/total size text. setMax must come before setProgress, since a zero max keeps the waiting
 * text.
 */
package com.baidu.navi.pluginframework.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.view.CommonDialog;

public class PluginDownloadingDialog extends CommonDialog {

    private ProgressBar mProgressBar;
    private TextView mPercent;
    private TextView mSize;
    private int mCurrentProgress;
    private int mMax;

    @SuppressLint("InflateParams")
    public PluginDownloadingDialog(Activity activity) {
        super(activity);

        View view = activity.getLayoutInflater().inflate(R.layout.plugin_downloading_layout, null);
        setContent(view);
        mProgressBar = (ProgressBar) view.findViewById(R.id.plugin_downloading_progress_bar);
        mPercent = (TextView) view.findViewById(R.id.plugin_downloading_percent_tv);
        mSize = (TextView) view.findViewById(R.id.plugin_downloading_size_tv);

        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setMax(int max) {
        mProgressBar.setMax(max);
        mMax = max;
    }

    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
        mCurrentProgress = progress;
        updateText();
    }

    private void updateText() {
        // Zero progress or zero max shows the waiting string with no percentage.
        if (mCurrentProgress == 0 || mMax == 0) {
            mPercent.setText(null);
            mSize.setText(R.string.plugin_waitting);
        } else {
            // The long multiply avoids int overflow: 30,000,000 of 60,000,000 gives 3,000,000,000
            // / 60,000,000 = 50%.
            int percent = mMax == 0 ? 0 : (int) (mCurrentProgress * 100L / mMax);
            mPercent.setText(percent + "%");
            // Both values are formatted as byte counts, so progress and max are read as bytes.
            String current = Formatter.formatFileSize(getContext(), mCurrentProgress);
            String max = Formatter.formatFileSize(getContext(), mMax);
            mSize.setText(current + "/" + max);
        }
    }
}
