/*
 * Builds a launcher shortcut whose intent reopens NaviActivity with the go-home or go-to-work
 * action, then broadcasts it to the launcher's install action. The two public methods differ only
 * in the action, the label and the icon.
 */
package com.baidu.navi.route;

import android.content.Context;
import android.content.Intent;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;

/**
 * Puts "go home" and "go to work" shortcuts on the launcher. A shortcut opens NaviActivity with
 * IntentHelper's action, which plans the route to the stored address.
 */
public class DesktopShortcutHelper {

    private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    private final Context context;

    public DesktopShortcutHelper(Context context) {
        this.context = context;
    }

    public void addHomeShortcut() {
        addShortcut(IntentHelper.ACTION_GO_HOME, R.string.shortcut_go_home, R.drawable.ic_shortcut_home);
    }

    public void addCompanyShortcut() {
        addShortcut(IntentHelper.ACTION_GO_COMPANY, R.string.shortcut_go_company, R.drawable.ic_shortcut_company);
    }

    private void addShortcut(String action, int nameId, int iconId) {
        Intent target = new Intent(context, NaviActivity.class);
        target.setAction(action);
        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The install broadcast carries the label, the target intent and the icon, given as a
        // resource of this app's package through fromContext.
        Intent install = new Intent(ACTION_INSTALL_SHORTCUT);
        install.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(nameId));
        install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
        install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, iconId));
        // A "duplicate" of false asks the launcher not to add a second shortcut when one with the
        // same name exists; whether this is honoured is up to the launcher.
        install.putExtra("duplicate", false);
        context.sendBroadcast(install);
    }
}
