/*
 * Runs the car-mode home screen: onCreateContentView builds the bottom bar, starts location
 * through BNSysLocationManager, creates the overlay controller, then runs the startup checks. The
 * handler shares the unread count kept in ShareManager with the bottom bar, and onResume hands
 * that handler to DelayedTaskScheduler. The controller's state callbacks come back through
 * refreshHomeData, which posts its view update onto the same handler. homeView is created only in
 * onCreateContentView, so onResume and every handler path depend on that having run with a
 * non-null layout.
 */
package com.baidu.navi.fragment.carmode;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.navi.R;
import com.baidu.navi.route.MapStateNotifier;
import com.baidu.navi.route.CarModeOverlayController;
import com.baidu.navi.route.DelayedTaskScheduler;
import com.baidu.navi.route.ShareManager;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.fragment.ContentFragment;
import com.baidu.navi.logic.news.AddressShortcutHelper;
import com.baidu.navi.view.CarModeHomeBottomBar;
import com.baidu.navi.view.HomeBottomBar;
import com.baidu.navisdk.logic.RspData;
import com.baidu.navisdk.util.common.NativeCrashUtils;
import com.baidu.navisdk.util.logic.BNLocationManager;
import com.baidu.navisdk.util.logic.BNSysLocationManager;
import com.baidu.navisdk.util.statistic.SettingStatItem;

/**
 * 车载模式首页Fragment
 *
 */
public class CarModeHomeFragment extends ContentFragment {

    private ViewGroup contentView = null;

    // 底层栏
    private HomeBottomBar homeView = null;

    private CarModeOverlayController carModeController = null;

    private BNLocationManager locationManager = null;

    /**
     * Created with no Looper argument, so messages run on the looper of the thread that built the
     * fragment; both handled codes end by pushing ShareManager's unread count into the bottom bar.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Tries to store the Integer carried in the RspData payload; a wrong type or null
            // payload throws, is swallowed, and the count already stored in ShareManager is shown
            // instead.
            case 1000001:
                try {
                    RspData rspData = (RspData) msg.obj;
                    int count = (Integer) rspData.mData;
                    ShareManager.getInstance().setUnreadCount(count);
                } catch (Exception e) {
                }
                int count = ShareManager.getInstance().getUnreadCount();
                homeView.updateNotice(count);
                break;
            // Stores nothing and only redisplays the count ShareManager already holds.
            case 1000006:
                int newCount = ShareManager.getInstance().getUnreadCount();
                homeView.updateNotice(newCount);
                break;
            default:
                break;
            }
        }
    };

    /**
     * Refresh and change both rebuild the notice through refreshHomeData, while reset does
     * nothing.
     */
    private MapStateNotifier.StateListener stateListener = new MapStateNotifier.StateListener() {
        @Override
        public void onStateRefresh() {
            refreshHomeData();
        }

        @Override
        public void onStateReset() {
        }

        @Override
        public void onStateChanged() {
            refreshHomeData();
        }
    };

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        // Order matters: initController reads the data-version flag before the block below clears
        // it, so with a mismatch the controller is never started and only the tip dialog is shown.
        contentView = (ViewGroup) inflater.inflate(R.layout.carmode_frag_home,
                null);
        initHomeView(contentView);
        initLocation();
        initController();
        // The flag is cleared after the tip is shown, so the dialog appears once per mismatch.
        if (mActivity.isDataVersionMismatch()) {
            mActivity.showTipDialog(ResourceUtils.getString(
                    R.string.data_ver_not_match_tips));
            mActivity.setDataVersionMismatch(false);
        }
        carModeController.checkStartupState();
        carModeController.checkStartupTasks();
        NativeCrashUtils.startCheckNativeCrash();
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity.onHomeFragmentCreated();
        new SettingStatItem().onEvent();

    }

    private void initHomeView(ViewGroup layout) {
        if (null != layout) {
            homeView = new CarModeHomeBottomBar(mActivity, layout, mNaviFragmentManager);
        }
    }

    @Override
    protected void afterAnimationIn(int fromPageTag) {
        notifyActivityReady();
        super.afterAnimationIn(fromPageTag);
    }

    @Override
    protected void onInitView() {
    }

    @Override
    public void onAttach(Activity activity) {
        // Landscape is requested before super.onAttach, but only when mActivity is already set
        // from an earlier attach.
        if (mActivity != null) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        }
        super.onAttach(activity);
    }

    @Override
    protected void onUpdateOrientation(int orientation) {

    }

    @Override
    protected void onUpdateStyle(boolean isDayStyle) {

    }

    @Override
    public boolean onBackPressed() {
        if (null != mActivity) {
            mActivity.handleBackPressed();
        }
        // Always returns true, so the back key is consumed here after the activity handles it.
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null != mActivity) {
            mActivity.setHomeShowing(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Needs homeView from onCreateContentView; the handler is then given to the scheduler with
        // a delay of 500 so the notice refresh comes later.
        homeView.refresh();
        DelayedTaskScheduler.getInstance().postDelayed(handler, 500L);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initController() {
        // Creates the controller only once, so repeated view creation reuses it and re-registers
        // the listener.
        if (carModeController == null) {
            carModeController = new CarModeOverlayController(mActivity, mNaviFragmentManager);
        }
        if (!mActivity.isDataVersionMismatch()) {
            carModeController.start();
        }
        carModeController.setStateListener(stateListener);
    }

    private void initLocation() {
        // 启动gps，获取方向值和当前位置
        locationManager = BNSysLocationManager.getInstance();
        locationManager.init(mActivity);
        locationManager.startNaviLocate(mActivity);
    }

    private void notifyActivityReady() {
        mActivity.onHomeReady();
    }

    private void refreshHomeData() {
        // Posting moves the bottom-bar update onto the handler's looper, whatever thread the state
        // listener is called on.
        handler.post(new Runnable() {

            @Override
            public void run() {
                homeView.updateNotice(AddressShortcutHelper.getInstance()
                        .isDataReady());
            }
        });
    }
}
