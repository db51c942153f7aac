/*
 * Builds the yaw-reason page in code: a title bar, a transparent gap for the map, and a bottom
 * panel with point paging, a grid of reason cells and a commit button. Two indexes drive it.
 * mCurrent points into the point list taken from RGUgcRoadModel, and mReason points into the three
 * index-aligned reason arrays, with -1 meaning no reason. showPoint moves mCurrent and always
 * clears mReason. commit reads both, and after a successful save it removes the point and hands
 * the changed list back to the model through updateUgcYawItems.
 */
package com.baidu.navisdk.ui.ugc.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.jni.nativeif.JNIUgcRoadControl;
import com.baidu.navisdk.ui.routeguide.model.RGUgcRoadModel;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.ui.util.ForbidDaulClickUtils;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.ui.widget.BNCommonTitleBar;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

import java.util.ArrayList;

/**
 * After guidance: for each point where the car left the route, the user tells why and reports it
 * as a road report at that point. The map shows the point in turn; a saved point leaves the list,
 * and the page closes when none is left.
 */
public class UgcYawCommentView {

    /** Report kinds a reason is saved as, and the reasons' names and icons, in the same order. */
    static final int[] REASON_TYPES = {1, 2, 4, 8, 16, 32, 4096};
    /**
     * Must keep the same length and order as REASON_TYPES, since reasonView and commit index all
     * three arrays with the same mReason.
     */
    private static final String[] REASON_NAMES = {"路不通", "不好走", "禁止通行", "拥堵", "引导错误", "目的地有误", "其他"};
    private static final int[] REASON_ICONS = {
            R.drawable.nsdk_drawable_ugc_yaw_invalid_road, R.drawable.nsdk_drawable_ugc_yaw_narrow_road,
            R.drawable.nsdk_drawable_ugc_yaw_forbid, R.drawable.nsdk_drawable_ugc_yaw_jam,
            R.drawable.nsdk_drawable_ugc_yaw_guide_error, R.drawable.nsdk_drawable_ugc_yaw_dest_error,
            R.drawable.nsdk_drawable_ugc_yaw_other};

    public interface UgcYawCommentCallback {
        void onUgcBackPressed();
    }

    private final Activity mActivity;
    private final UgcYawCommentCallback mCallback;
    private final LinearLayout mRootView;
    private final BNCommonTitleBar mTitleBar;
    private final TextView mIndexText;
    private final TextView mCommitBtn;
    /**
     * Reason cells in the order of REASON_TYPES, added by reasonView as the grid is built, so
     * position i here is reason index i.
     */
    private final ArrayList<View> mReasonViews = new ArrayList<View>();
    /**
     * The point list is taken from the model once, at construction; commit removes saved points
     * from it.
     */
    private final ArrayList<GeoPoint> mPoints;
    /**
     * The index of the shown point; only showPoint moves it, and only to an index inside the list.
     */
    private int mCurrent = 0;
    /**
     * The index of the chosen reason into REASON_TYPES, or -1 while none is chosen.
     */
    private int mReason = -1;

    public UgcYawCommentView(Activity activity, Bundle bundle, MapGLSurfaceView mapView,
            UgcYawCommentCallback callback, int orientation) {
        mActivity = activity;
        mCallback = callback;
        mPoints = RGUgcRoadModel.getInstance().getUgcYawPointList();

        mRootView = new LinearLayout(activity);
        mRootView.setOrientation(LinearLayout.VERTICAL);
        mTitleBar = new BNCommonTitleBar(activity);
        mTitleBar.setMiddleText("偏航原因");
        mTitleBar.setLeftOnClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onUgcBackPressed();
                }
            }
        });
        mRootView.addView(mTitleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(48)));

        // The map shows through the empty middle of the page.
        mRootView.addView(new View(activity), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));

        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(BNStyleManager.getColor(R.color.common_list_bg_color));
        LinearLayout header = new LinearLayout(activity);
        header.setGravity(Gravity.CENTER);
        header.addView(pageButton("‹", -1));
        mIndexText = new TextView(activity);
        mIndexText.setPadding(dip(16), dip(8), dip(16), dip(8));
        header.addView(mIndexText);
        header.addView(pageButton("›", 1));
        panel.addView(header);

        LinearLayout row = null;
        // Cells go four to a row, and a new row starts at indexes 0, 4 and so on, so the seven
        // reasons fill one row of four and one row of three.
        for (int i = 0; i < REASON_TYPES.length; i++) {
            if (i % 4 == 0) {
                row = new LinearLayout(activity);
                panel.addView(row);
            }
            row.addView(reasonView(i), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        }
        // Pads the last row with equal-weight empty cells until it holds four, so its cells are as
        // wide as a full row's. With seven reasons the loop runs only for i = 7 and adds one
        // spacer.
        for (int i = REASON_TYPES.length; i % 4 != 0; i++) {
            row.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1.0f));
        }

        mCommitBtn = new TextView(activity);
        mCommitBtn.setGravity(Gravity.CENTER);
        mCommitBtn.setText("提交");
        mCommitBtn.setTextColor(0xffffffff);
        mCommitBtn.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_rd_start_navi_selector));
        mCommitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the app-wide double-tap window, so a second tap within a second of an
                // accepted tap cannot save the same point twice.
                if (!ForbidDaulClickUtils.isFastDoubleClick()) {
                    commit();
                }
            }
        });
        panel.addView(mCommitBtn, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(48)));
        mRootView.addView(panel);
        // onUpdateStyle needs mIndexText and every reason cell, so it comes only after the panel
        // is built.
        onUpdateStyle(BNStyleManager.getDayStyle());
        // Shows the first point; with an empty list this sets 0/0 and disables commit instead.
        showPoint(0);
    }

    public View getParentView() {
        return mRootView;
    }

    /** Shows the current point on the map. */
    public void onInitMap() {
        // Shows the current point again rather than the first. Since showPoint resets mReason, any
        // reason chosen so far is cleared.
        showPoint(mCurrent);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroyView() {
    }

    public void onBackPressed() {
    }

    public void onUpdateOrientation(int orientation) {
    }

    public void onUpdateStyle(boolean isDay) {
        mTitleBar.updateStyle();
        mIndexText.setTextColor(BNStyleManager.getColor(R.color.common_list_main_text_color));
        for (int i = 0; i < mReasonViews.size(); i++) {
            ((TextView) ((ViewGroup) mReasonViews.get(i)).getChildAt(1))
                    .setTextColor(BNStyleManager.getColor(R.color.nsdk_rg_menu_text_color));
        }
        // Reapplies the selection highlight to every cell.
        updateReasons();
    }

    /**
     * Saves the chosen reason as a report at the current point. Without a reason nothing is saved;
     * a saved point leaves the list, and after the last one the page closes.
     */
    void commit() {
        // A missing reason is reported before anything else is checked, and nothing is saved.
        if (mReason < 0) {
            TipTool.onCreateToastDialog(mActivity, BNStyleManager.getString(R.string.no_select_ugc_point));
            return;
        }
        // Guards against an index past the end of the list.
        if (mCurrent >= mPoints.size()) {
            return;
        }
        GeoPoint point = mPoints.get(mCurrent);
        JNIUgcRoadControl control = JNIUgcRoadControl.sInstance;
        // add is called only when selectLink returns true for the point's E6 coordinates. If
        // either call fails, the failure toast shows and the point stays in the list.
        if (control.selectLink(point.getLongitudeE6(), point.getLatitudeE6()) && control.add(REASON_TYPES[mReason])) {
            TipTool.onCreateToastDialog(mActivity, BNStyleManager.getString(R.string.nsdk_string_rg_ugc_road_save_toast));
            // The point is removed first and the shortened list is then handed to the model, so
            // the model never keeps a point that was saved.
            mPoints.remove(mCurrent);
            RGUgcRoadModel.getInstance().updateUgcYawItems(mPoints);
            // After the last point is saved, the page asks the host to close and shows nothing
            // more.
            if (mPoints.isEmpty()) {
                if (mCallback != null) {
                    mCallback.onUgcBackPressed();
                }
                return;
            }
            // Keeps the same position, or steps back when the last point was removed. With 3
            // points and mCurrent 2, the list drops to 2 and min(2, 1) shows index 1. With
            // mCurrent 0, the point that was second now sits at index 0 and is shown.
            showPoint(Math.min(mCurrent, mPoints.size() - 1));
        } else {
            TipTool.onCreateToastDialog(mActivity, BNStyleManager.getString(R.string.nsdk_string_rg_ugc_add_fail));
        }
    }

    private void showPoint(int index) {
        // Each shown point starts with no reason chosen, even when the same index is shown again.
        mReason = -1;
        updateReasons();
        // An index outside the list leaves mCurrent as it was, as with showPoint(0) on an empty
        // list.
        if (index < 0 || index >= mPoints.size()) {
            mIndexText.setText("0/0");
            mCommitBtn.setEnabled(false);
            return;
        }
        mCurrent = index;
        // The counter is one-based: index 0 of 3 points reads 1/3.
        mIndexText.setText((index + 1) + "/" + mPoints.size());
        mCommitBtn.setEnabled(true);
        RGUgcRoadModel.getInstance().animationByFrogleap(mPoints.get(index), 0L, 0L);
    }

    private View pageButton(String text, final int step) {
        TextView button = new TextView(mActivity);
        button.setText(text);
        button.setTextSize(22);
        button.setPadding(dip(16), 0, dip(16), 0);
        button.setTextColor(BNStyleManager.getColor(R.color.common_bottom_text_blue_color));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int next = mCurrent + step;
                // Paging does not wrap around: the back button does nothing at the first point,
                // and the forward button does nothing at the last.
                if (next >= 0 && next < mPoints.size()) {
                    showPoint(next);
                }
            }
        });
        return button;
    }

    private View reasonView(final int index) {
        LinearLayout view = new LinearLayout(mActivity);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, dip(8), 0, dip(8));
        ImageView icon = new ImageView(mActivity);
        icon.setImageDrawable(BNStyleManager.getDrawable(REASON_ICONS[index]));
        view.addView(icon);
        TextView name = new TextView(mActivity);
        name.setText(REASON_NAMES[index]);
        view.addView(name);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the chosen reason again clears the choice.
                mReason = mReason == index ? -1 : index;
                updateReasons();
            }
        });
        mReasonViews.add(view);
        return view;
    }

    private void updateReasons() {
        for (int i = 0; i < mReasonViews.size(); i++) {
            View view = mReasonViews.get(i);
            view.setSelected(i == mReason);
            // The chosen cell gets a tinted background, and every other cell's background is set
            // to 0, which is transparent.
            view.setBackgroundColor(i == mReason ? 0x33317bf0 : 0);
        }
    }

    private int dip(int value) {
        // Converts dp to pixels and rounds to the nearest pixel: at density 1.5, dip(16) is 16 ×
        // 1.5 + 0.5 = 24.5, which truncates to 24.
        return (int) (value * mActivity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
