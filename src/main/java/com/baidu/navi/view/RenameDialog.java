/*
 * Lets the user edit a trajectory name in a text field and, on confirm, posts the new name and
 * track UUID to the caller's handler. The constructor inflates the layout and seeds the field with
 * the current name, capped in length. It then focuses the field and wires both buttons. The
 * keyboard is driven only by toggleSoftInput, once when the dialog shows and once on cancel, so
 * each call flips the current state rather than forcing it.
 */
package com.baidu.navi.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.navi.R;
import com.baidu.navi.route.TrackSyncController;
import com.baidu.navisdk.comapi.trajectory.NaviTrajectory;
import com.baidu.navisdk.ui.util.TipTool;

/**
 * 足迹重命名对话框
 * 
 */
public class RenameDialog extends CommonDialog {
    private Activity activity = null;
    private LinearLayout contentLayout = null;
    private EditText nameEdit = null;
    /**
     * Name before editing. It is set to an empty string when no trajectory is given, so the equals
     * check on confirm never meets null.
     */
    private String originalName = null;
    private InputMethodManager inputMethodManager = null;
    private Handler handler = null;

    public RenameDialog(Activity context, final NaviTrajectory naviTrajectory, Handler handler) {
        super(context);
        this.activity = context;
        this.handler = handler;
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (naviTrajectory != null) {
            originalName = naviTrajectory.mName;
        } else {
            originalName = "";
        }

        contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fav_rename_dialog,
                null);
        nameEdit = (EditText) contentLayout.findViewById(R.id.fav_rename_edit);
        // LengthFilter caps the field at 30 characters, both for typed text and for the setText
        // call below.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(30);
        nameEdit.setFilters(FilterArray);
        String editName = originalName;
        if (!TextUtils.isEmpty(originalName)) {
            // Names over 30 characters are cut to their first 29, e.g. a 35-character name shows
            // 29. Names of 30 or fewer pass whole.
            if (originalName.length() > 30) {
                editName = originalName.substring(0, 29);
            }
        }
        nameEdit.setText(editName);
        // Puts the cursor after the last character, so typing appends to the name.
        if (editName != null) {
            nameEdit.setSelection(editName.length());
        }

        setContent(contentLayout);
        // The field is made focusable and focused so the keyboard raised on show types into it.
        nameEdit.setFocusable(true);
        nameEdit.setFocusableInTouchMode(true);
        nameEdit.requestFocus();
        setFirstBtnText(R.string.alert_cancel);
        setSecondBtnText(R.string.alert_confirm);
        // The input is trimmed first. An empty result shows an error toast. An unchanged name
        // posts nothing, as does a dialog without a trajectory. Otherwise what 12293 is posted with a TrackRenameParam, which the handler
        // must match on.
        setOnSecondBtnClickListener(new ButtonClickListener() {
            @Override
            public void onClick() {
                String name = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    TipTool.onCreateToastDialog(RenameDialog.this.activity,
                            R.string.rename_poi_input_error);
                } else {
                    if (!originalName.equals(name)) {
                        // Length is rechecked after trimming; a too-long name shows a toast and
                        // posts nothing.
                        if (name.length() > 30) {
                            TipTool.onCreateToastDialog(RenameDialog.this.activity,
                                    R.string.rename_poi_name_length_error);
                        } else if (naviTrajectory != null) {
                            TrackSyncController.TrackRenameParam body = new TrackSyncController.TrackRenameParam();
                            body.newName = name;
                            body.trackId = naviTrajectory.mUUID;

                            Message msg = RenameDialog.this.handler.obtainMessage();
                            // rename-track message
                            msg.what = 12293;
                            msg.obj = body;
                            RenameDialog.this.handler.sendMessage(msg);
                        }
                    }
                }
            }
        });
        setOnFirstBtnClickListener(new ButtonClickListener() {

            @Override
            public void onClick() {
                // Cancel flips the keyboard state and drops the field's focusability.
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                nameEdit.setFocusable(false);
            }
        });
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Flips the keyboard when the dialog appears, bringing it up if it was hidden.
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

}
