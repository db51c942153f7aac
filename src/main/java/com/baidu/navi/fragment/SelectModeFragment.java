/*
 * Lets the user pick map mode or driving mode by tapping one of two icons, with a checkbox that
 * marks the choice to be remembered. bindViews wires both icons and the checkbox row to this
 * fragment's onClick, and sets the checkbox from the stored remember flag in BNSettingManager. A
 * mode tap stores its number (1 for map, 2 for driving) as the current mode, and also as the
 * default mode when the box is checked. It then leaves this screen and opens fragment type 258.
 * Pressing back exits the app.
 */
package com.baidu.navi.fragment;

import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.baidu.navi.R;
import com.baidu.navi.pluginframework.logic.drawable.ResDrawable;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.ui.util.ForbidDaulClickUtils;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.PreferenceHelper;

/**
 * 选择模式界面
 */
public class SelectModeFragment extends ContentFragment implements View.OnClickListener{

    private ViewGroup rootView;

    /**
     * 地图模式图标
     */
    private ImageView mapModeIcon;
    /**
     * 驾车模式图标
     */
    private ImageView driverModeIcon;
    /**
     * 只弹出一次信息布局
     */
    private View rememberLayout;

    /**
     * ’只弹出一次‘复选框
     */
    private CheckBox rememberCheckBox;

    private PreferenceHelper preferenceHelper;

    /**
     * 初始化View
     *
     * @param _v
     */
    private void bindViews(ViewGroup _v) {
        // Each view is null-checked, so a layout that lacks one of them still binds the rest.
        if (_v != null) {

            mapModeIcon = (ImageView) _v.findViewById(R.id.image_select_map_mode);
            driverModeIcon = (ImageView) _v.findViewById(R.id.image_select_driver_mode);

            rememberLayout = _v.findViewById(R.id.layout_select_mode_remember);
            rememberCheckBox = (CheckBox) _v.findViewById(R.id.checkbox_select_mode_remember);

            if (mapModeIcon != null) {
                mapModeIcon.setOnClickListener(this);
            }
            if (driverModeIcon != null) {
                driverModeIcon.setOnClickListener(this);
            }

            if (rememberLayout != null) {
                rememberLayout.setOnClickListener(this);
            }

            if (rememberCheckBox != null) {
                // The checkbox starts from the stored remember flag, so an earlier choice to
                // remember shows as checked.
                boolean isRemember = BNSettingManager.isRememberLaunchMode();
                rememberCheckBox.setChecked(isRemember);
            }

        }
    }

    @Override
    public boolean onBackPressed() {
        if (mActivity != null) {
            // Back closes the whole app instead of returning to an earlier screen, and is always
            // reported as handled.
            mActivity.exitApp(true);
        }
        return true;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        preferenceHelper = PreferenceHelper.getInstance(mActivity);

        rootView = (ViewGroup) inflater.inflate(R.layout.frag_select_mode, null);

        bindViews(rootView);

        return rootView;
    }

    @Override
    protected void onInitView() {
        //暂时无内容
    }

    @Override
    protected void onUpdateOrientation(int orientation) {
        //暂无处理
    }

    @Override
    protected void onUpdateStyle(boolean isDayStyle) {
        //暂无处理
    }

    /**
     * View的点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.image_select_map_mode) {
            // A second tap inside the utility's double-click window is only logged, so one tap
            // cannot start the mode switch twice.
            if (ForbidDaulClickUtils.isFastDoubleClick()) {
                LogUtil.e("SelectMode", ">> Fast double click detected: map_mode");
            }
            else {
                if (rememberCheckBox.isChecked()) {// 如果复选框是选中状态,保存为默认启动模式
                    BNSettingManager.setDefaultLaunchMode(1);
                }

                // The remember flag is saved whether the box is checked or not, so unchecking it
                // and then picking a mode turns remembering off. The default mode is overwritten
                // only when the box is checked.
                saveRememberSetting();
                BNSettingManager.setCurrentUsingMode(1);

                // 关闭当前Fragment
                mNaviFragmentManager.back(null);
                // The order is: leave this screen through the fragment manager, then open fragment
                // type 258.
                mNaviFragmentManager.showFragment(258, null);

                // Each mode sends its own statistics event id.
                StatisticManager.onEvent(mContext, "410000", "410000");

            }

        } else if (id == R.id.image_select_driver_mode) {
            if (ForbidDaulClickUtils.isFastDoubleClick()) {
                LogUtil.e("SelectMode", ">> Fast double click detected: drive_mode");
            }
            else {
                // Driving mode resets the resource style and locks the activity to landscape
                // before switching screens. Map mode does neither.
                ResourceUtils.resetStyle();
                if (rememberCheckBox.isChecked()) {// 如果复选框是选中状态,保存为默认启动模式
                    BNSettingManager.setDefaultLaunchMode(2);
                }

                saveRememberSetting();

                BNSettingManager.setCurrentUsingMode(2);

                // 推出当前页面
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mNaviFragmentManager.back(null);
                mNaviFragmentManager.showFragment(258, null);

                StatisticManager.onEvent(mContext, "410001", "410001");
            }

        } else if (id == R.id.layout_select_mode_remember) {

            // A tap anywhere on the row toggles the box. Nothing is saved until a mode is picked.
            rememberCheckBox.setChecked(!rememberCheckBox.isChecked());
        }

    }

    /**
     *保存当前复选框状态
     */
    private void saveRememberSetting() {
        if (rememberCheckBox != null) {
            BNSettingManager.setRememberLaunchMode(rememberCheckBox.isChecked());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The two icon images are loaded through ResDrawable on every start, not once at creation,
        // using the views bound in onCreateContentView.
        mapModeIcon.setImageDrawable(ResDrawable.getDrawable(R.drawable.bnav_select_map_mode));
        driverModeIcon.setImageDrawable(ResDrawable.getDrawable(R.drawable.bnav_select_car_mode));
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
