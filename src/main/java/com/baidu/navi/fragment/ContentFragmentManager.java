package com.baidu.navi.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.baidu.navi.R;
import com.baidu.navi.fragment.carmode.*;
import com.baidu.navi.pluginframework.fragment.PluginFragmentManager;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.util.common.LogUtil;

import java.util.ArrayList;

/**
 * Keeps the stack of screens of the main activity. Screens are asked for by type code; the class
 * created for a code depends on the using mode (map mode 1 or car mode 2), see createFragment.
 *
 * Only the top screen has a view. A screen covered by another keeps its instance and state and is
 * detached; going back attaches it again and hands it the result bundle (mBackBundle), which it
 * reads in onResume. Fragment transactions are committed asynchronously, while the stack itself
 * changes at once, so getCurrentFragment and getCurrentFragmentType answer right after a call.
 */
public class ContentFragmentManager implements NaviFragmentManager {
    private static final String TAG = "ContentFragmentManager";

    private static class Entry {
        final int type;
        final ContentFragment fragment;

        Entry(int type, ContentFragment fragment) {
            this.type = type;
            this.fragment = fragment;
        }
    }

    private final FragmentActivity activity;
    private final int containerId;
    private final ArrayList<Entry> stack = new ArrayList<Entry>();

    public ContentFragmentManager(FragmentActivity activity) {
        this.activity = activity;
        this.containerId = R.id.contain_frame;
    }

    /**
     * Creates the screen for a type code in the current mode (map mode 1 or car mode 2), or null
     * when the code has no screen. A code whose screen has one class uses it in both modes.
     */
    protected ContentFragment createFragment(int type) {
        boolean mapMode = isMapMode();
        switch (type) {
            case 17: return new CarModeMapFragment();
            case 18: return new CarModeMapFragment();
            case 20: return new StreetscapeFragment();
            case 33: return new CarModePoiDetailFragment();
            case 34: return new NameSearchFragment();
            case 35: return new CarModeSearchResultFragment();
            case 36: return new SearchDistrictFragment();
            case 38: return new MoreCatalogSearchFragment();
            case 49: return mapMode ? new QuickRoutePlanFragment() : new CarModeQuickRoutePlanFragment();
            case 50: return mapMode ? new RoutePlanFragment() : new CarModeRoutePlanFragment();
            case 51: return new RoutePlanNodeFragment();
            case 52: return new RouteDetailFragment();
            case 81: return mapMode ? new FavoriteFragment() : new CarModeFavoriteFragment();
            case 82: return mapMode ? new UserCenterFragment() : new CarModeUserCenterFragment();
            case 83: return mapMode ? new TrackFragment() : new CarModeTrackFragment();
            case 84: return mapMode ? new MileageRankFragment() : new CarModeMileageRankFragment();
            case 86: return mapMode ? new NewsCenterFragment() : new CarModeNewsCenterFragment();
            case 87: return mapMode ? new TrackDetailFragment() : new CarModeTrackDetailFragment();
            case 88: return new FavoritePickFragment();
            case 89: return mapMode ? new FavoriteEditFragment() : new CarModeFavoriteEditFragment();
            case 97: return new OfflineDataFragment();
            case 113: return new RouteGuideFragment();
            case 114: return new CruiseFragment();
            case 115: return new RouteGuideEndFragment();
            case 129: return new CarDrvRecordFragment();
            case 130: return new CarDrvPlayFragment();
            case 131: return new CarDrvListFragment();
            case 132: return new CarDrvSettingFragment();
            case 257: return new LaunchFragment();
            case 258: return mapMode ? new MapHomeFragment() : new CarModeHomeFragment();
            case 259: return new SelectModeFragment();
            case 260: return new SettingFragment();
            case 261: return new CarModeAboutFragment();
            case 262: return mapMode ? new FeedbackFragment() : new CarModeFeedbackFragment();
            case 263: return new HelpFragment();
            case 264: return new ShowDetailFragment();
            case 273: return mapMode ? new DrivingReferenceFragment() : new CarModeDrivingReferenceFragment();
            case 289: return new WebViewFragment();
            case 290: return new ScoreShopFragment();
            case 292: return new DataUpdateLogFragment();
            case 293: return new RouteCustomFragment();
            case 294: return new RouteCustomDetailFragment();
            case 304: return new CarModeRoutePlanFragment();
            case 305: return mapMode ? new NativePluginManagerFragment() : new CarModePluginManagerFragment();
            case 320: return new VoiceMainFragment();
            case 321: return new VoiceDetailFragment();
            case 322: return new VoiceSquareFragment();
            case 323: return new VoiceRecordListFragment();
            case 324: return new VoiceRecordFragment();
            case 325: return new UgcYawCommentFragment();
            case 326: return new UgcManagerFragment();
            case 327: return new UgcPickLinkOnMapFragment();
            default:
                if (type >= PluginFragmentManager.PLUGIN_TYPE_MIN_VALUE
                        && type <= PluginFragmentManager.PLUGIN_TYPE_MAX_VALUE) {
                    return PluginFragmentManager.tryToCreatePluginFragment(type);
                }
                return null;
        }
    }

    /**
     * Pushes a new screen of the given type; args become its mShowBundle. Nothing is shown once
     * the activity is destroyed (a late answer, such as a route planned after the app was left).
     */
    public void showFragment(int type, Bundle args) {
        if (activity.isDestroyed()) {
            return;
        }
        ContentFragment fragment = createFragment(type);
        if (fragment == null) {
            LogUtil.e(TAG, "no screen for type " + type);
            return;
        }
        fragment.mShowBundle = args;
        Entry previous = top();
        int fromType = getCurrentFragmentType();
        stack.add(new Entry(type, fragment));

        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        if (previous != null) {
            previous.fragment.startExit(type, false);
            ft.detach(previous.fragment);
        }
        fragment.prepareEnter(fromType, false);
        ft.add(containerId, fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Closes the top screen and shows the one under it, which gets result as mBackBundle. The last
     * screen closes too (the mode choice makes way for the home); the caller shows the next one.
     */
    public void back(Bundle result) {
        if (stack.isEmpty() || activity.isDestroyed()) {
            return;
        }
        if (stack.size() == 1) {
            activity.getSupportFragmentManager().beginTransaction().remove(stack.remove(0).fragment)
                    .commitAllowingStateLoss();
            return;
        }
        popTo(stack.size() - 2, result);
    }

    /**
     * Closes the screens above the topmost one of the given type and hands it args as mBackBundle.
     * If no screen of that type is in the stack, the stack is emptied and a new one is shown with
     * args as its mShowBundle.
     */
    public void backTo(int type, Bundle args) {
        if (activity.isDestroyed()) {
            return;
        }
        int index = indexOf(type);
        if (index >= 0 && index == stack.size() - 1) {
            stack.get(index).fragment.mBackBundle = args;
        } else if (index >= 0) {
            popTo(index, args);
        } else {
            Entry previous = top();
            if (previous != null) {
                previous.fragment.startExit(type, true);
            }
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            for (Entry entry : stack) {
                ft.remove(entry.fragment);
            }
            stack.clear();
            ft.commitAllowingStateLoss();
            showFragment(type, args);
        }
    }

    /** Drops the screens of the given type from under the top one; nothing new is shown. */
    public void removeFragment(int type) {
        FragmentTransaction ft = null;
        for (int i = stack.size() - 2; i >= 0; i--) {
            Entry entry = stack.get(i);
            if (entry.type == type) {
                if (ft == null) {
                    ft = activity.getSupportFragmentManager().beginTransaction();
                }
                ft.remove(entry.fragment);
                stack.remove(i);
            }
        }
        if (ft != null) {
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Marks the top screen as opened from the given type: the screens between them are dropped, so
     * going back from the top screen reaches that type. Nothing changes if the type is not in the
     * stack.
     */
    public void setFragmentFlag(int type) {
        int index = -1;
        for (int i = stack.size() - 2; i >= 0; i--) {
            if (stack.get(i).type == type) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return;
        }
        FragmentTransaction ft = null;
        for (int i = stack.size() - 2; i > index; i--) {
            if (ft == null) {
                ft = activity.getSupportFragmentManager().beginTransaction();
            }
            ft.remove(stack.get(i).fragment);
            stack.remove(i);
        }
        if (ft != null) {
            ft.commitAllowingStateLoss();
        }
    }

    /** Hides the view of the screen of the given type, if it is showing one. */
    public void hideGlobalView(int type, Bundle args) {
        int index = indexOf(type);
        if (index >= 0) {
            ContentFragment fragment = stack.get(index).fragment;
            View view = fragment.getView();
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    /** The voice pack main page (320): back to it when it is open, else shown anew. */
    public void showVoicePage(Bundle args) {
        if (indexOf(320) >= 0) {
            backTo(320, args);
        } else {
            showFragment(320, args);
        }
    }

    public ContentFragment getCurrentFragment() {
        Entry entry = top();
        return entry == null ? null : entry.fragment;
    }

    /** Type of the top screen, 0 when nothing is shown. */
    public int getCurrentFragmentType() {
        Entry entry = top();
        return entry == null ? 0 : entry.type;
    }

    /** Number of screens under the top one. */
    public int getBackStackCount() {
        return stack.isEmpty() ? 0 : stack.size() - 1;
    }

    /** Number of screens of the given type in the stack. */
    public int getFragmentCount(int type) {
        int count = 0;
        for (Entry entry : stack) {
            if (entry.type == type) {
                count++;
            }
        }
        return count;
    }

    private void popTo(int index, Bundle result) {
        Entry top = top();
        Entry target = stack.get(index);
        top.fragment.startExit(target.type, true);
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        for (int i = stack.size() - 1; i > index; i--) {
            ft.remove(stack.get(i).fragment);
            stack.remove(i);
        }
        target.fragment.mBackBundle = result;
        target.fragment.prepareEnter(top.type, true);
        ft.attach(target.fragment);
        ft.commitAllowingStateLoss();
    }

    private Entry top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private int indexOf(int type) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).type == type) {
                return i;
            }
        }
        return -1;
    }

    /** Map mode (using mode 1), as opposed to car mode (2). */
    public static boolean isMapMode() {
        return BNSettingManager.getCurrentUsingMode() == 1;
    }

    /** The simple home bar (no tools entry, no sliding menu) is the map-mode one. */
    public static boolean isSimpleMode() {
        return isMapMode();
    }

    /** The plugin panel sits on the map-mode home top bar. */
    public static boolean isPluginPanelEnabled() {
        return isMapMode();
    }

    /** Car mode runs full screen, without the status bar. */
    public static boolean isFullScreenMode() {
        return !isMapMode();
    }
}
