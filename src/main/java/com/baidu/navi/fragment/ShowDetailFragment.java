/*
 * Shows a title and a block of text taken from the show bundle, and falls back to the service
 * terms strings when either one is missing. onCreateContentView must run first, because it reads
 * the bundle into fields and finds the views that onInitView then fills.
 */
package com.baidu.navi.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.view.CommonTitleBar;

public class ShowDetailFragment extends ContentFragment {

    private TextView titleView;
    private TextView detailView;

    private CommonTitleBar titleBar;
    private String title;
    private String content;
    private String barTitle;

    /**
     * Goes back only when a fragment manager exists. Without one, the click does nothing.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mNaviFragmentManager != null) {
                mNaviFragmentManager.back(null);
            }
        }
    };

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        if (mShowBundle != null) {
            title = mShowBundle.getString("bundle_title");
            content = mShowBundle.getString("bundle_content");

            // The bar title is read only when its key is present. Otherwise it stays null.
            if (mShowBundle.containsKey("bundle_bartitle")) {
                barTitle = mShowBundle.getString("bundle_bartitle");
            }
        }

        ViewGroup rootView = (ViewGroup) inflater
                .inflate(R.layout.frag_service_terms, null);
        titleBar = (CommonTitleBar) rootView
                .findViewById(R.id.title_bar);
        titleBar
                .setLeftOnClickedListener(backClickListener);

        titleView = (TextView) rootView.findViewById(R.id.TextView02);
        detailView = (TextView) rootView.findViewById(R.id.service_items_txt);

        return rootView;
    }

    @Override
    protected void onInitView() {
        // A title from the bundle also sets the title bar text to barTitle, which is still null if
        // no bar title was sent. Without a title, both views use the service terms title.
        if (title != null) {
            titleView.setText(title);
            titleBar.setMiddleText(barTitle);
        } else {
            titleView.setText(R.string.service_terms_title);
            titleBar.setMiddleText(R.string.service_terms_title);
        }
        // The content falls back to its default on its own, whatever happened with the title.
        if (content != null) {
            detailView.setText(content);
        } else {
            detailView.setText(R.string.service_terms_detail);
        }
    }

    @Override
    protected void onUpdateOrientation(int orientation) {
    }

    @Override
    protected void onUpdateStyle(boolean isDayStyle) {
        // Only the title bar is restyled. The two text views keep their current look.
        this.titleBar.updateStyle();
    }

}
