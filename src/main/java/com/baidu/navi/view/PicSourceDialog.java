package com.baidu.navi.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.baidu.navi.R;

/**
 * Asks where a feedback picture comes from: row 0 is the camera, row 1 the gallery. Tapping a row
 * reports it and closes the dialog; the cancel button closes it without a choice.
 */
public class PicSourceDialog extends BaseListDialog {

    /** Position of the picture slot the dialog was opened for; handed back with each callback. */
    private final int position;
    private final PicSourceListener listener;

    /**
     * @param maxCount number of picture slots the caller allows, shown in the title
     * @param position picture slot the dialog is opened for
     */
    public PicSourceDialog(Activity activity, int maxCount, int position, PicSourceListener listener) {
        super(activity);
        this.position = position;
        this.listener = listener;
        setListAdapter(new ArrayAdapter<String>(activity, R.layout.pic_source_dialog_item, R.id.text_view,
                activity.getResources().getStringArray(R.array.pic_source_items)));
        setListTitleText(activity.getString(R.string.pic_source_title, maxCount - 1));
        setCancelButtonText(R.string.alert_cancel);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                dismiss();
                if (PicSourceDialog.this.listener != null) {
                    PicSourceDialog.this.listener.onItemClick(which);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int which, long id) {
                if (PicSourceDialog.this.listener != null) {
                    PicSourceDialog.this.listener.onItemLongClick(which);
                }
                return true;
            }
        });
        setCancelButtonListener(new ButtonClickListener() {
            @Override
            public void onClick() {
                if (PicSourceDialog.this.listener != null) {
                    PicSourceDialog.this.listener.onCancel(PicSourceDialog.this.position);
                }
            }
        });
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (PicSourceDialog.this.listener != null) {
                    PicSourceDialog.this.listener.onShow(PicSourceDialog.this.position);
                }
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (PicSourceDialog.this.listener != null) {
                    PicSourceDialog.this.listener.onDismiss(PicSourceDialog.this.position);
                }
            }
        });
    }

    /**
     * onItemClick and onItemLongClick get the row (0 camera, 1 gallery); the others get the
     * picture slot the dialog was opened for.
     */
    public interface PicSourceListener {
        void onShow(int position);

        void onCancel(int position);

        void onDismiss(int position);

        void onItemClick(int which);

        void onItemLongClick(int which);
    }
}
