package com.baidu.navi.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.baidu.navi.R;
import com.baidu.navi.view.SocialShareDialog;
import com.baidu.navisdk.ui.util.TipTool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shares a text (a page, a track, a voice) with another app. The user picks the target in the
 * share panel: WeChat (0), WeChat moments (1), Weibo (2) or SMS (3). The share bundle holds
 * "subject", "title", "content", "share_url", "share_short_url" (preferred over share_url),
 * "filepath" (an image to attach) and "img_url". When the picked app is not installed, the system's
 * app chooser is offered instead. The type given on creation (1 track, 8 page, 9 voice) only
 * names what is shared; every type shares the same way.
 */
public class ShareDialog implements SocialShareDialog.OnShareListener {

    /** Request code of the share activity; its result comes back through onActivityResult. */
    public static final int REQUEST_SHARE = 0x5348;

    private static final String PACKAGE_WEIXIN = "com.tencent.mm";
    private static final String PACKAGE_WEIBO = "com.sina.weibo";

    private final Context mContext;
    private SocialShareDialog mPanel;
    private List<Bundle> mBundles = new ArrayList<Bundle>();
    private Bitmap mMapBitmap;

    public ShareDialog(Context context, int type) {
        mContext = context;
    }

    /**
     * An image shared along with the next share (a track's map).
     */
    public void setMapBitmap(Bitmap bitmap) {
        mMapBitmap = bitmap;
    }

    /**
     * Shows the share panel for one bundle, whatever target is picked. A null bundle is ignored.
     */
    public void share(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        List<Bundle> bundles = new ArrayList<Bundle>();
        bundles.add(bundle);
        show(bundles);
    }

    /**
     * Shows the share panel with one bundle per target, in target order; a target beyond the list
     * shares the first bundle. An empty list is ignored.
     */
    public void show(List<Bundle> bundles) {
        if (bundles == null || bundles.isEmpty()) {
            return;
        }
        mBundles = new ArrayList<Bundle>(bundles);
        if (mPanel == null) {
            mPanel = new SocialShareDialog(mContext, this);
        }
        mPanel.show();
    }

    @Override
    public void onShareSelected(int idx) {
        if (mBundles.isEmpty()) {
            return;
        }
        Bundle bundle = idx >= 0 && idx < mBundles.size() ? mBundles.get(idx) : mBundles.get(0);
        Intent intent = buildIntent(idx, bundle);
        try {
            if (mContext instanceof Activity) {
                ((Activity) mContext).startActivityForResult(intent, REQUEST_SHARE);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            TipTool.onCreateToastDialog(mContext, mContext.getString(R.string.share_no_app));
        }
    }

    Intent buildIntent(int idx, Bundle bundle) {
        String text = getText(bundle);
        if (idx == 3) {
            Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            sms.putExtra("sms_body", text);
            return sms;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        String subject = bundle.getString("title");
        if (TextUtils.isEmpty(subject)) {
            subject = bundle.getString("subject");
        }
        send.putExtra(Intent.EXTRA_SUBJECT, subject);
        send.putExtra(Intent.EXTRA_TEXT, text);
        Uri image = getImage(bundle);
        if (image != null) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, image);
        } else {
            send.setType("text/plain");
        }
        String pkg = idx == 2 ? PACKAGE_WEIBO : PACKAGE_WEIXIN;
        send.setPackage(pkg);
        if (send.resolveActivity(mContext.getPackageManager()) == null) {
            send.setPackage(null);
            return Intent.createChooser(send, mContext.getString(R.string.share_title));
        }
        return send;
    }

    /**
     * The content followed by the link (the short one when there is one).
     */
    static String getText(Bundle bundle) {
        String content = bundle.getString("content");
        String url = bundle.getString("share_short_url");
        if (TextUtils.isEmpty(url)) {
            url = bundle.getString("share_url");
        }
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(content)) {
            text.append(content);
        }
        if (!TextUtils.isEmpty(url) && (content == null || !content.contains(url))) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(url);
        }
        return text.toString();
    }

    private Uri getImage(Bundle bundle) {
        if (mMapBitmap != null) {
            String url = MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
                    mMapBitmap, bundle.getString("subject"), null);
            mMapBitmap = null;
            if (url != null) {
                return Uri.parse(url);
            }
        }
        String path = bundle.getString("filepath");
        if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
            try {
                String url = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), path,
                        new File(path).getName(), null);
                return url == null ? null : Uri.parse(url);
            } catch (java.io.FileNotFoundException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * The share activity's result: a completed share is confirmed to the user.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SHARE && resultCode == Activity.RESULT_OK) {
            TipTool.onCreateToastDialog(mContext, mContext.getString(R.string.share_done));
        }
    }
}
