package com.baidu.navi.view;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.navi.R;

/**
 * A CommonDialog that shows a list in its list area, with a title above it and optional cancel
 * (first) and confirm (second) buttons below. Every setter returns this, so calls chain.
 */
public class BaseListDialog extends CommonDialog {

    protected ListView listView;

    public BaseListDialog(Activity activity) {
        super(activity);
        listView = (ListView) getLayoutInflater().inflate(R.layout.base_list_dialog, null);
        setContentList(listView);
    }

    public BaseListDialog setListAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
        return this;
    }

    public BaseListDialog setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
        return this;
    }

    @Override
    public BaseListDialog setTitleText(int resId) {
        setListTitleText(getContext().getString(resId));
        return this;
    }

    public BaseListDialog setCancelButtonText(int resId) {
        setFirstBtnText(resId);
        return this;
    }

    public BaseListDialog setCancelButtonListener(ButtonClickListener listener) {
        setOnFirstBtnClickListener(listener);
        return this;
    }

    public BaseListDialog setConfirmButtonText(int resId) {
        setSecondBtnText(resId);
        return this;
    }

    public BaseListDialog setConfirmButtonListener(ButtonClickListener listener) {
        setOnSecondBtnClickListener(listener);
        return this;
    }
}
