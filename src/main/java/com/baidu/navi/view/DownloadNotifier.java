/*
 * Keeps download notifications in the status bar through one lazily built instance that holds five
 * prebuilt Notification objects. Each one opens NaviActivity with the "OpenDownloadManager" extra
 * and is posted under its own id: 11 progress, 12 suspended, 13 result, 14 finished, 15 merged.
 * Each show method cancels the ids it replaces, builds new RemoteViews and posts its notification,
 * and ignores any exception from notify. progress and downloadInfo carry the last progress values
 * over to the suspended view, while progressShowing and resultEnabled decide whether showResult
 * posts anything.
 */
package com.baidu.navi.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;

public class DownloadNotifier {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile DownloadNotifier instance;

    private String packageName;
    private NotificationManager notificationManager;
    private Notification progressNotification;
    private Notification suspendNotification;
    private Notification resultNotification;
    private Notification finishNotification;
    private Notification mergeNotification;
    /**
     * Last percentage given to showProgress, shown again in the suspended notification.
     */
    private int progress = 0;
    private String downloadInfo;
    /**
     * Lets showResult repeat a result after the first one; cleared by showProgress, showFinished,
     * showMerged and cancelAll.
     */
    private boolean resultEnabled = false;
    /**
     * Set by showProgress and cleared by showResult and cancelAll; showSuspended leaves it alone,
     * so progress, then suspend, then result still posts the result.
     */
    private boolean progressShowing = false;

    /**
     * Only the first caller's context is used; later calls return the same instance whatever
     * context they pass.
     */
    public static DownloadNotifier getInstance(Context aContext) {
        if (instance == null) {
            synchronized (DownloadNotifier.class) {
                if (instance == null) {
                    instance = new DownloadNotifier(aContext);
                }
            }
        }
        return instance;
    }

    private DownloadNotifier(Context aContext) {
        packageName = aContext.getPackageName();
        notificationManager = (NotificationManager) aContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // 初始化 progress
        progressNotification = new Notification();
        progressNotification.icon = R.drawable.ic_launcher;

        Intent intent = new Intent(aContext, NaviActivity.class);
        // CLEAR_TOP removes activities stacked above an existing NaviActivity, and the extra lets
        // it react to the tap.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("OpenDownloadManager", "open");

        // The request code equals the notification id, so each notification gets its own
        // PendingIntent instead of sharing one.
        progressNotification.contentIntent = PendingIntent.getActivity(
                aContext, 11, intent, 0);
        // FLAG_AUTO_CANCEL removes the notification from the bar when the user taps it.
        progressNotification.flags = Notification.FLAG_AUTO_CANCEL;

        // 初始化 suspend
        suspendNotification = new Notification();
        suspendNotification.icon = R.drawable.ic_launcher;

        Intent suspendIntent = new Intent(aContext, NaviActivity.class);
        suspendIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        suspendIntent.putExtra("OpenDownloadManager", "open");

        suspendNotification.contentIntent = PendingIntent.getActivity(
                aContext, 12, suspendIntent, 0);
        suspendNotification.flags = Notification.FLAG_AUTO_CANCEL;

        // 初始化 result
        resultNotification = new Notification();
        resultNotification.icon = R.drawable.ic_launcher;

        Intent resultIntent = new Intent(aContext, NaviActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntent.putExtra("OpenDownloadManager", "open");

        resultNotification.contentIntent = PendingIntent.getActivity(aContext,
                13, suspendIntent, 0);
        resultNotification.flags = Notification.FLAG_AUTO_CANCEL;

        // 初始化 finish
        finishNotification = new Notification();
        finishNotification.icon = R.drawable.ic_launcher;

        Intent finishIntent = new Intent(aContext, NaviActivity.class);
        finishIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finishIntent.putExtra("OpenDownloadManager", "open");

        finishNotification.contentIntent = PendingIntent.getActivity(aContext,
                14, finishIntent, 0);
        finishNotification.flags = Notification.FLAG_AUTO_CANCEL;

        // 初始化 merge
        mergeNotification = new Notification();
        mergeNotification.icon = R.drawable.ic_launcher;
        
        Intent mergeIntent = new Intent(aContext, NaviActivity.class);
        mergeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mergeIntent.putExtra("OpenDownloadManager", "open");

        mergeNotification.contentIntent = PendingIntent.getActivity(aContext,
                15, mergeIntent, 0);
        mergeNotification.flags = Notification.FLAG_AUTO_CANCEL;
        
    }

    public void showProgress(String notifTitle, int aProgress, String downloadInfo) {
        if (notificationManager == null) {
            return;
        }

        // The suspended and result notifications are removed so only the progress one shows while
        // downloading.
        notificationManager.cancel(12);
        notificationManager.cancel(13);
        setResultEnabled(false);

        // Saved so a later showSuspended can draw the same bar and text without the caller passing
        // them again.
        progress = aProgress;
        this.downloadInfo = downloadInfo;

        progressNotification.contentView = new RemoteViews(packageName,
                R.layout.status_bar_progress);
        // The bar's maximum is 100, so aProgress is a percentage, e.g. 45 fills 45 of 100 steps.
        progressNotification.contentView.setProgressBar(R.id.progress_bar, 100,
                aProgress, false);
        progressNotification.contentView
                .setTextViewText(R.id.title, notifTitle);
        progressNotification.contentView.setTextViewText(R.id.progress_text,
                downloadInfo);
        try {
            notificationManager.notify(11, progressNotification);
        } catch (Exception e) {
        }
        // Set even if notify threw, since the exception is swallowed above.
        progressShowing = true;
    }

    public void showSuspended(String notifTitle) {
        if (notificationManager == null) {
            return;
        }

        notificationManager.cancel(13);
        notificationManager.cancel(11);

        suspendNotification.contentView = new RemoteViews(packageName,
                R.layout.status_bar_suspending);
        suspendNotification.contentView.setTextViewText(R.id.title, notifTitle);

        // Reuses the stored progress and downloadInfo, so before any showProgress call this draws
        // 0 and null text.
        suspendNotification.contentView.setProgressBar(R.id.progress_bar, 100,
                progress, false);
        suspendNotification.contentView.setTextViewText(R.id.progress_text,
                downloadInfo);
        try {
            notificationManager.notify(12, suspendNotification);
        } catch (Exception e) {
        }
    }

    public void showResult(Context aContext, String notifTitle) {
        if (notificationManager == null) {
            return;
        }

        notificationManager.cancel(11);
        notificationManager.cancel(12);

        resultNotification.contentView = new RemoteViews(packageName,
                R.layout.status_bar_result);

        // A result is posted only if a progress notification was shown or a result was already
        // enabled. Trace: showProgress then showResult posts it and enables repeats; a second
        // showResult posts again; after showFinished, showResult posts nothing.
        if (progressShowing) {
            resultNotification.contentView.setTextViewText(R.id.title,
                    notifTitle);
            
            try {
                notificationManager.notify(13, resultNotification);
            } catch (Exception e) {
            }
            // Only the first result after a progress run flips these flags; repeats go through the
            // resultEnabled branch.
            progressShowing = false;
            setResultEnabled(true);
        } else if(resultEnabled) {
            resultNotification.contentView.setTextViewText(R.id.title,
                    notifTitle);
            
            try {
                notificationManager.notify(13, resultNotification);
            } catch (Exception e) {
            }
        }
    }

    public void showFinished(Context aContext, String notifTitle) {
        if (notificationManager == null) {
            return;
        }
        try{
            // Removes progress, suspended, result and merged notifications so only the finished
            // one is left.
            notificationManager.cancel(13);
            notificationManager.cancel(11);
            notificationManager.cancel(12);
            notificationManager.cancel(15);
        }catch(Exception e) {
            
        }
        
        setResultEnabled(false);

        // The ticker text shows the title briefly in the status bar when the notification is
        // posted.
        finishNotification.tickerText = notifTitle;
        finishNotification.contentView = new RemoteViews(packageName,
                R.layout.status_bar_result);
        finishNotification.contentView.setTextViewText(R.id.title, notifTitle);

        try {
            notificationManager.notify(14, finishNotification);
        } catch (Exception e) {
        }
    }

    public void showMerged(Context aContext, String notifTitle) {
        if (notificationManager == null) {
            return;
        }
        
        try{
            // Only the progress and suspended notifications are removed; result and finished ones
            // stay.
            notificationManager.cancel(12);
            notificationManager.cancel(11);
        }catch(Exception e) {
            
        }
        
        setResultEnabled(false);
        mergeNotification.tickerText = notifTitle;
        mergeNotification.contentView = new RemoteViews(packageName,
                R.layout.status_bar_merge);
        mergeNotification.contentView.setTextViewText(R.id.title, notifTitle);

        try {
            notificationManager.notify(15, mergeNotification);
        } catch (Exception e) {
        }
    }
    
    /**
     * Clears ids 11 through 14 and resets both flags, so a later showResult posts nothing until
     * showProgress runs again.
     */
    public void cancelAll() {
        if (notificationManager == null) {
            return;
        }
        try {
            notificationManager.cancel(11);
            notificationManager.cancel(12);
            notificationManager.cancel(13);
            notificationManager.cancel(14);
            setResultEnabled(false);
            progressShowing = false;
        } catch(Exception e) {
        
        }
    }
    
    /**
     * Public so callers can turn repeat results on or off outside the show methods.
     */
    public void setResultEnabled(boolean isShow) {
        this.resultEnabled = isShow;
    }
    

}
