/*
 * Gathers picture attachments and submits user feedback to a server over HTTP. Picture paths and
 * their downscaled bitmaps live in two parallel lists on a shared instance. initPictureLists must
 * run before anything is added or submitted, and the bitmap at each index must belong to the path
 * at that index. getPickedImagePath turns a gallery or camera result into a file path, and
 * decodeScaledBitmap makes a small bitmap from it. submitFeedback starts a thread whose SubmitTask
 * posts the text fields, a signed token and up to three JPEG copies of the bitmaps as one
 * multipart request, then reports through the callback on that same thread.
 */
package com.baidu.navi.route;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.baidu.navi.pluginframework.logic.drawable.PathDrawable;
import com.baidu.navi.util.LoginManager;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.HttpUtils;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.PackageUtil;
import com.baidu.navisdk.vi.VDeviceAPI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackManager {

    /**
     * Both methods are called on the submission thread, not the UI thread. onFailure gets null
     * when the server answered but the reply was empty or carried a nonzero errno.
     */
    public interface FeedbackCallback {

        public void onSuccess();

        public void onFailure(Exception e);
    }

    private static FeedbackManager instance = null;
    /**
     * Bitmaps that SubmitTask attaches, indexed like picturePaths.
     */
    private ArrayList<Bitmap> pictures;
    /**
     * Its size decides how many pictures SubmitTask attaches.
     */
    private ArrayList<String> picturePaths;
    /**
     * Camera output file; it must be set before a capture with request code 1, whose result
     * returns this path.
     */
    private File tempFile;
    /**
     * Edge length in pixels that decodeScaledBitmap divides each dimension by.
     */
    private int targetSize = 120;

    /**
     * Created on the first call and shared afterwards, so the picture lists persist between
     * screens until initPictureLists replaces them.
     */
    public static FeedbackManager getInstance() {
        if (instance == null) {
            instance = new FeedbackManager();
        }
        return instance;
    }

    public ArrayList<Bitmap> getPictures() {
        return pictures;
    }

    public ArrayList<String> getPicturePaths() {
        return picturePaths;
    }

    /**
     * Drops any earlier pictures by replacing both lists with new empty ones.
     */
    public void initPictureLists() {
        pictures = new ArrayList<Bitmap>();
        picturePaths = new ArrayList<String>();
    }

    public File getTempFile() {
        return tempFile;
    }

    public void setTempFile(File tempFile) {
        this.tempFile = tempFile;
    }

    /**
     * Returns at once; the request runs on a new thread, and its outcome arrives only through
     * callback.
     */
    public void submitFeedback(FeedbackCallback callback, String type, String content,
            String contact) {
        SubmitTask task = new SubmitTask(callback, type, content, contact);
        Thread thread = new Thread(task, this.getClass().getSimpleName() + "_setupTitleBar");
        thread.start();
    }

    public boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Ignores a missing list or an out-of-range position, then asks the system to show the file at
     * that path in any image viewer.
     */
    public void openPicture(Activity mActivity, int position) {
        if (getInstance().getPicturePaths() == null) {
            return;
        }

        if (position < 0 || position >= getInstance().getPicturePaths().size()) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(getInstance().getPicturePaths().get(position))),
                "image/*");
        mActivity.startActivity(intent);
    }

    /**
     * Decodes twice: first only the bounds, then the pixels with a sample size. scale is the
     * larger of width/120 and height/120, but only when both quotients are at least 1, so an image
     * under 120 pixels on either side decodes at full size. Example: 1000x600 gives 8 and 5, so
     * inSampleSize is 8. An OutOfMemoryError gives null.
     */
    public Bitmap decodeScaledBitmap(String picturePath) {
        Bitmap bitmap = null;
        LogUtil.e("FeedbackFragment", "getBitmapByOpt===picturePath:  " + picturePath);
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picturePath, opt);
            int imgHeight = opt.outHeight;
            int imgWidth = opt.outWidth;
            int scaleX = imgWidth / targetSize;
            int scaleY = imgHeight / targetSize;
            int scale = 1;
            if (scaleX >= scaleY & scaleY >= 1) {
                scale = scaleX;
            }
            if (scaleY > scaleX & scaleX >= 1) {
                scale = scaleY;
            }
            opt.inJustDecodeBounds = false;
            opt.inSampleSize = scale;
            bitmap = BitmapFactory.decodeFile(picturePath, opt);
        } catch (OutOfMemoryError e) {
            bitmap = null;
        }
        return bitmap;
    }

    public File saveBitmapToFile(Bitmap bitmap) {
        // Each call writes a new file with a random UUID name in the cache path, as JPEG at
        // quality 50. The file is returned even when creating or opening it failed, in which case
        // it may be empty or missing.
        File f = new File(PathDrawable.getCachePath(), UUID.randomUUID().toString() + ".jpg");
        try {
            f.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        if (f != null) {
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(f);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return f;
            }
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                fOut.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return f;
    }

    /**
     * Request code 2 reads the picked item's path from the MediaStore DATA column of the first row
     * and closes the cursor whatever happens; a null cursor or any exception gives null. Request
     * code 1 returns tempFile's path when external storage is mounted, and otherwise shows a toast
     * and returns null. Every other code gives null.
     */
    public String getPickedImagePath(Activity mActivity, int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            if (data != null) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {
                    MediaStore.Images.Media.DATA
                };
                try {
                    Cursor cursor = mActivity.getApplicationContext().getContentResolver()
                            .query(selectedImage, filePathColumn, null, null, null);
                    String picturePath = null;
                    if (cursor != null) {
                        try {
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            picturePath = cursor.getString(columnIndex);
                        } finally {
                            cursor.close();
                        }
                    }
                    return picturePath;
                } catch (Exception e) {
                }
            }
        } else if (requestCode == 1) {
            if (isSdCardMounted()) {
                return tempFile.getAbsolutePath();
            } else {
                TipTool.onCreateToastDialog(mActivity.getApplicationContext(), "未找到存储卡，无法存储照片！");
            }
        }
        return null;
    }

    /**
     * Each task builds its own HTTP client and shuts it down in finally, so a task instance serves
     * one request.
     */
    private class SubmitTask implements Runnable {

        /**
         * Connect and socket timeouts in milliseconds, applied to httpParams in the constructor
         * before the client is built.
         */
        private int connectTimeout = 3000;
        private int socketTimeout = 5000;
        private JSONObject jsonResult = null;
        private HttpParams httpParams = new BasicHttpParams();
        private DefaultHttpClient httpClient;
        private FeedbackCallback callback;
        private String type;
        private String content;
        private String contact;

        public SubmitTask(FeedbackCallback callback, String type, String content, String contact) {
            HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeout);
            HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);
            httpClient = new DefaultHttpClient(httpParams);
            this.callback = callback;
            this.type = type;
            this.content = content;
            this.contact = contact;
        }

        @Override
        public void run() {
            try {
                String strDeviceUid = PackageUtil.getCuid();

                String strDeviceName = VDeviceAPI.getPhoneType();
                // Spaces are removed, and the same stripped name goes into both the signed list
                // and the request.
                strDeviceName = strDeviceName.replace(" ", "");

                // Only input for HttpUtils.calcUrlSign: it repeats the multipart fields, and the
                // token covers only what is in this list, so the two must stay in step.
                ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                NameValuePair par = new BasicNameValuePair("device_id", strDeviceUid);
                params.add(par);

                par = new BasicNameValuePair("suggestion", content);
                params.add(par);

                par = new BasicNameValuePair("contact", this.contact);
                params.add(par);

                par = new BasicNameValuePair("suggestion_type", this.type);
                params.add(par);

                par = new BasicNameValuePair("device_name", strDeviceName);
                params.add(par);

                par = new BasicNameValuePair("os_version", PackageUtil.getSystemVersion() + "");
                params.add(par);

                par = new BasicNameValuePair("app_version", PackageUtil.getVersionName());
                params.add(par);

                // The account field is both signed and sent only for a logged-in user; login is
                // checked separately here and again for the parts below.
                if (LoginManager.getInstance().isLogin()) {
                    LogUtil.e("FeedbackFragment",
                            "NaviAccountUtils.getInstance().getUid():  ***");
                    par = new BasicNameValuePair("bduss", LoginManager.getInstance().getUid());
                    params.add(par);
                }

                MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

                multipartEntity.addPart("device_id", new StringBody(strDeviceUid));
                // Only suggestion and contact are given an explicit UTF-8 charset; the other parts
                // use StringBody's default.
                multipartEntity.addPart("suggestion", new StringBody(content, Charset.forName("utf-8")));
                multipartEntity.addPart("contact", new StringBody(this.contact, Charset.forName("utf-8")));
                multipartEntity.addPart("suggestion_type", new StringBody(this.type));
                multipartEntity.addPart("device_name", new StringBody(strDeviceName));
                multipartEntity.addPart("os_version", new StringBody(PackageUtil.getSystemVersion()
                        + ""));
                multipartEntity.addPart("app_version", new StringBody(PackageUtil.getVersionName()));
                if (LoginManager.getInstance().isLogin()) {
                    LogUtil.e("FeedbackFragment",
                            "NaviAccountUtils.getInstance().getUid():  ***");
                    multipartEntity.addPart("bduss", new StringBody(LoginManager.getInstance()
                            .getUid()));
                }
                String tmpToken = HttpUtils.calcUrlSign(params);
                LogUtil.e("FeedbackFragment", "tmpToken:  " + tmpToken);
                multipartEntity.addPart("token", new StringBody(tmpToken));

                // The count comes from picturePaths but the images come from pictures, so both
                // lists must be initialized and the same length. Counts of 1 to 3 attach that many
                // JPEG copies as pic1 to pic3; a count of 0 or above 3 attaches none.
                int picSize = picturePaths.size();
                if (picSize == 1) {
                    multipartEntity.addPart("pic1", new FileBody(saveBitmapToFile(pictures.get(0))));
                } else if (picSize == 2) {
                    multipartEntity.addPart("pic1", new FileBody(saveBitmapToFile(pictures.get(0))));
                    multipartEntity.addPart("pic2", new FileBody(saveBitmapToFile(pictures.get(1))));
                } else if (picSize == 3) {
                    multipartEntity.addPart("pic1", new FileBody(saveBitmapToFile(pictures.get(0))));
                    multipartEntity.addPart("pic2", new FileBody(saveBitmapToFile(pictures.get(1))));
                    multipartEntity.addPart("pic3",
                            new FileBody(saveBitmapToFile(pictures.get(2))));
                }

                String strRequestUrl = "https://app.example/" + "feedback/v2/post";
                HttpPost postRequest = new HttpPost(strRequestUrl);
                postRequest.setEntity(multipartEntity);

                String result = null;
                HttpResponse httpResponse = null;
                // Retries up to two times, including requests that were already sent.
                httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(2, true));
                httpResponse = httpClient.execute(postRequest);
                result = EntityUtils.toString(httpResponse.getEntity());
                LogUtil.e("FeedbackFragment", "result:  " + result);
                // An empty body or a nonzero errno gives onFailure(null); a body that is not JSON,
                // or has no errno, passes the JSONException.
                if (TextUtils.isEmpty(result)) {
                    callback.onFailure(null);
                } else {
                    try {
                        jsonResult = new JSONObject(result);
                        int errorNo = jsonResult.getInt("errno");
                        if (errorNo != 0) {
                            callback.onFailure(null);
                        } else {
                            callback.onSuccess();
                        }

                    } catch (JSONException e) {
                        callback.onFailure(e);
                        e.printStackTrace();
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                callback.onFailure(e);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                callback.onFailure(e);
            } catch (IOException e) {
                e.printStackTrace();
                callback.onFailure(e);
            } finally {
                // Releases the client's connections on every path, success or failure.
                httpClient.getConnectionManager().shutdown();
            }
        }
    }
}
