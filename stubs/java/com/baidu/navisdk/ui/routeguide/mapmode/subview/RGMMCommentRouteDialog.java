/*
 * Stand-in for the navigation SDK's RGMMCommentRouteDialog
 * (com.baidu.navisdk.ui.routeguide.mapmode.subview): the dialog that asks the driver to rate the
 * route just driven; an answer thanks the driver and closes it.
 */
package com.baidu.navisdk.ui.routeguide.mapmode.subview;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class RGMMCommentRouteDialog extends Dialog {

    private static final String[] RATINGS = {"满意", "一般", "不满意"};

    public RGMMCommentRouteDialog(Activity activity, int type) {
        super(activity);
        setTitle("路线评价");
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 24, 32, 24);
        TextView question = new TextView(activity);
        question.setText("您对本次导航的路线满意吗？");
        layout.addView(question);
        for (int i = 0; i < RATINGS.length; i++) {
            Button b = new Button(activity);
            b.setText(RATINGS[i]);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getContext(), "感谢您的评价", Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            });
            layout.addView(b);
        }
        setContentView(layout);
    }
}
