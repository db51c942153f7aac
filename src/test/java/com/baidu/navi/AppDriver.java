package com.baidu.navi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.navi.fragment.ContentFragment;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Drives the app in tests as a user would: start, answer what it asks, show screens, tap. */
public final class AppDriver {

    private AppDriver() {
    }

    /** Lets the main looper run for ten seconds of app time. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /** The first view under root of the given type (and text, if given), depth first. */
    public static View find(View root, Class<?> type, String text) {
        if (type.isInstance(root) && (text == null
                || text.contentEquals(((TextView) root).getText()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The open dialog's view, or null. */
    public static View dialogView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
    }

    /** Taps the text shown in the open dialog, or on the screen when no dialog is open. */
    public static void tap(NaviActivity activity, String text) {
        View root = dialogView();
        View view = find(root != null ? root : activity.getWindow().getDecorView(), TextView.class, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" shown");
        }
        view.performClick();
        settle();
    }

    /** The app started and taken through the launch flow (what of it shows) to the home screen. */
    public static NaviActivity home() {
        NaviActivity activity = NaviHost.start(Duration.ofSeconds(10));
        if (dialogView() != null) {
            ((CheckBox) find(dialogView(), CheckBox.class, null)).setChecked(true);
            tap(activity, "Accept");
        }
        View close = activity.findViewById(R.id.close);
        if (close != null && close.isShown()) {
            close.performClick();
            settle();
        }
        return activity;
    }

    /** Shows the screen of a type code through the app's screen manager. */
    public static ContentFragment show(NaviActivity activity, int type, Bundle args) {
        activity.getNaviFragmentManager().showFragment(type, args);
        settle();
        return activity.getNaviFragmentManager().getCurrentFragment();
    }
}
