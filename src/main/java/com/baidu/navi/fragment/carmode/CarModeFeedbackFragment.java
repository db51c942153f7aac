/*
 * Builds the car-mode feedback screen, where the user picks one of six category buttons, writes a
 * description of 4 to 300 characters, optionally adds a contact string, attaches pictures and
 * submits through FeedbackManager. The chosen category lives in selectedType, while pictures and
 * their file paths live in two lists owned by the FeedbackManager singleton, which the grid
 * adapter reads on every draw. The commit listener validates the input, allows one accepted
 * submission per 60 seconds, shows a loading dialog and hands uploadCallback to submitFeedback.
 * The callback closes the dialog and posts a message to FeedbackHandler, whose handleSubmitResult
 * shows the outcome and resets the form on success. Pictures come from camera or gallery
 * activities started from the picture-source dialog and return through onActivityResult.
 */
package com.baidu.navi.fragment.carmode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.route.FeedbackManager;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.fragment.ContentFragment;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navi.view.PicSourceDialog;
import com.baidu.navi.view.LoadingDialog;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.StringUtils;

import java.io.File;
import java.util.UUID;

/**
 * 行车模式下的意见反馈页面
 */
public class CarModeFeedbackFragment extends ContentFragment implements View.OnClickListener {

    /**
     * Category labels; in the shown code only the array length (6) is read, to recognize the last
     * category, "other", at index 5.
     */
    private static final int[] feedbackTypeIds = new int[] {
            R.string.feedback_type_location, R.string.feedback_type_mapshow,
            R.string.feedback_type_point, R.string.feedback_type_road,
            R.string.feedback_type_plan, R.string.feedback_type_other
    };

    private ViewGroup rootView;

    private TextView locationTypeText;
    private TextView mapShowTypeText;
    private TextView pointTypeText;
    private TextView roadTypeText;
    private TextView planTypeText;
    private TextView otherTypeText;

    private TextView commitButton;

    private TextView contentCountText;
    private TextView contentEdit;

    private TextView emailTitleText;
    private EditText emailEdit;

    /**
     * Index of the chosen category: -1 for none, 0 to 5 in the button order used by onClick, and 6
     * after an "other" selection has gone through the submit path.
     */
    private int selectedType = -1;

    /**
     * Fetched from the activity on the first valid submit and reused; uploadCallback dereferences
     * it, so it has to be set before submitFeedback is called.
     */
    private LoadingDialog loadingDialog;
    private GridView picGrid;
    private PicGridAdapter picAdapter;
    private LayoutInflater inflater;
    private ImageView addImageView;

    /**
     * Relays upload results into the fragment. It is built in onCreate with the no-argument
     * Handler constructor, so handleMessage runs on the looper of the thread that ran onCreate,
     * even when the callback fires on another thread.
     */
    private static class FeedbackHandler extends Handler {
        private CarModeFeedbackFragment fragment;

        private FeedbackHandler(CarModeFeedbackFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            fragment.handleSubmitResult(msg);
        }
    }

    private FeedbackHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new FeedbackHandler(this);
        // Prepares the shared picture and path lists before initViews appends the add-button
        // placeholder to them.
        FeedbackManager.getInstance().initPictureLists();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        rootView = (ViewGroup) inflater.inflate(R.layout.car_mode_frag_feedback, null);

        initViews(rootView);

        return rootView;
    }

    private void initViews(ViewGroup view) {
        contentCountText = (TextView) view.findViewById(R.id.edittext_content_num_count);

        locationTypeText = (TextView) view.findViewById(R.id.feedback_type_location);
        mapShowTypeText = (TextView) view.findViewById(R.id.feedback_type_mapshow);
        pointTypeText = (TextView) view.findViewById(R.id.feedback_type_point);
        roadTypeText = (TextView) view.findViewById(R.id.feedback_type_road);
        planTypeText = (TextView) view.findViewById(R.id.feedback_type_plan);
        otherTypeText = (TextView) view.findViewById(R.id.feedback_type_other);

        commitButton = (TextView) view.findViewById(R.id.feedback_commit);

        contentEdit = (EditText) view.findViewById(R.id.edittext_content);

        emailTitleText = (TextView) view.findViewById(R.id.feedback_email_title);
        emailEdit = (EditText) view.findViewById(R.id.edittext_email);

        picGrid = (GridView) view.findViewById(R.id.gridView);

        locationTypeText.setOnClickListener(this);
        mapShowTypeText.setOnClickListener(this);
        pointTypeText.setOnClickListener(this);
        roadTypeText.setOnClickListener(this);
        planTypeText.setOnClickListener(this);
        otherTypeText.setOnClickListener(this);

        emailEdit.clearFocus();
        contentEdit.clearFocus();

        // The trailing null is the placeholder for the add button: getView draws the last position
        // as the add item, and new pictures are inserted at index 0, so the null stays last and
        // the picture list is always one longer than the path list.
        FeedbackManager.getInstance().getPictures().add(null);
        picAdapter = new PicGridAdapter();
        picGrid.setAdapter(picAdapter);

        refreshTheme();
    }

    private void refreshTheme() {
    }

    @Override
    protected void onInitView() {
        setupCommitButton();
        setupTextWatchers();
    }

    private void setupCommitButton() {
        View.OnClickListener mTitleRightBtnListener = new View.OnClickListener() {
            // Seconds of the last accepted submission; it starts at 0, so the first click always
            // passes the 60-second check.
            private long lastClickTime; // 最后一次点击提交，目的反馈时间限制

            @Override
            public void onClick(View v) {
                long curentTime = System.currentTimeMillis() / 1000; // 当前时间（秒）
                // 两次提交时间间隔未超过1分钟，需要等待
                if (Math.abs(curentTime - lastClickTime) < 60) {
                    // Remaining wait in seconds: last accepted at 100 and now 130 gives |60 - 30|
                    // = 30. Taking the absolute difference also blocks a click when the clock
                    // moved backwards by less than 60 seconds.
                    long nWaitingTime = Math.abs(60 - Math.abs(curentTime - lastClickTime));
                    String title = ResourceUtils.formatString(R.string.feedback_too_frequet_error,
                            new Object[] {nWaitingTime});
                    TipTool.onCreateToastDialog(mActivity, title);
                    StatisticManager.onEvent(mContext, "410261", "410261");
                    return;
                }

                // Both values are trimmed, so the emptiness and length checks below apply to text
                // without leading or trailing whitespace.
                String contentStr = contentEdit.getText().toString().trim();
                String contactStr = emailEdit.getText().toString().trim();

                if (!StringUtils.isEmpty(contactStr)) {
                    StatisticManager.onEvent(mContext, "410260", "410260");
                }

                // Checks run in order and only the first failing one is reported: category chosen,
                // content not empty, at most 300 characters, at least 4. For example "abc" passes
                // the first three and fails the 4-character minimum.
                if (selectedType == -1) {
                    TipTool.onCreateToastDialog(mActivity, R.string.feedback_type_error);
                } else if (StringUtils.isEmpty(contentStr)) {
                    // Clears whitespace-only text that trimmed to empty.
                    contentEdit.setText("");
                    TipTool.onCreateToastDialog(mActivity, R.string.feedback_content_error);
                } else if (contentStr.length() > 300) {
                    TipTool.onCreateToastDialog(mActivity,
                            R.string.feedback_content_max_length);
                } else if (contentStr.length() < 4) {
                    TipTool.onCreateToastDialog(mActivity, R.string.feedback_content_short_error);
                } else {
                    // A refused submission here, like every validation failure above, happens
                    // before lastClickTime is updated, so the 60-second wait starts only for
                    // submissions that actually go out.
                    if (NetworkUtils.mConnectState == 0) {
                        TipTool.onCreateToastDialog(mActivity,
                                ResourceUtils.getString(R.string.network_unconnected));
                        StatisticManager.onEvent(mContext, "410261", "410261");
                        return;
                    }

                    // 更新最后提交时间为当前时间
                    lastClickTime = curentTime;

                    // "Other" at index 5 is sent as 6. The increment runs only when selectedType
                    // is exactly 5, so a retry after a failed upload keeps sending 6, and
                    // clearTypeSelection treats 5 and 6 alike.
                    if (selectedType == (feedbackTypeIds.length - 1)) {
                        selectedType++;
                    }

                    // The dialog is made non-cancelable so the user cannot dismiss it while the
                    // upload is pending; uploadCallback closes it.
                    if (loadingDialog == null) {
                        loadingDialog = mActivity.getLoadingDialog();
                        loadingDialog.setTipText(ResourceUtils.getString(R.string.feedback_waiting))
                                .setCancelable(false);
                    }
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }

                    // Sent once the dialog is there: the callback, which may come at once from the
                    // worker thread, closes it.
                    FeedbackManager.getInstance().submitFeedback(uploadCallback,
                            String.valueOf(selectedType), contentStr, contactStr);
                }

                // The same event code is recorded after every branch of the validation chain,
                // whether it failed or submitted; the two early returns above record it
                // themselves.
                StatisticManager.onEvent(mContext, "410261", "410261");
            }
        };

        commitButton.setOnClickListener(mTitleRightBtnListener);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void setupTextWatchers() {
        TextWatcher mContentTextWatcher = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the raw length including whitespace, e.g. "305/300", while
                // submit checks the trimmed length, so text padded with spaces can show over 300
                // and still pass.
                contentCountText.setText(s.length() + "/300");
                contentEdit.getSelectionStart();
                contentEdit.getSelectionEnd();

                boolean nOverMaxLength = false;
                // Above 300 characters the counter only switches to the warning color; the text is
                // not cut, unlike the contact field.
                if (s.length() > 300) {
                    nOverMaxLength = true;
                }

                if (nOverMaxLength) {
                    contentCountText.setTextColor(getResources().getColor(
                            R.color.bnav_feedback_text_overmax_color));
                } else {
                    contentCountText.setTextColor(getResources().getColor(
                            R.color.bnav_feedback_text_AboutButtonText));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };

        TextWatcher mContactTextWatcher = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                emailEdit.getSelectionStart();
                // Cursor position captured before any edit; the truncation below removes
                // characters just before it.
                int nSelEnd = emailEdit.getSelectionEnd();

                boolean nOverMaxLength = false;
                if (s.length() > 70) {
                    nOverMaxLength = true;
                }

                if (nOverMaxLength) {
                    TipTool.onCreateToastDialog(mActivity,
                            R.string.feedback_contact_max_length);
                    try {
                        // Removes the characters over the limit just before the cursor. For
                        // example, 72 characters with the cursor at the end loses the last 2.
                        // Editing s here runs this watcher again with the shorter text. Exceptions
                        // from the delete are caught and only printed.
                        int nExcess = s.length() - 70;
                        // Math.max keeps the start at 0 when the cursor is closer to the beginning
                        // than the excess count: cursor at 1 with 3 excess removes indexes 0 to 2.
                        int nStart = Math.max(0, nSelEnd - nExcess);
                        s.delete(nStart, nStart + nExcess);
                        emailEdit.setTextKeepState(s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // 判断是否为汉字
                boolean haveChinese = false;
                String str = s.toString();
                // Walks from the end so deleting index i does not shift the lower indexes still to
                // be visited; the i < s.length() check skips indexes that earlier deletions have
                // moved past the end. Each character in U+4E00 to U+9FA5 is removed, so "ab中c"
                // becomes "abc".
                for (int i = s.length() - 1; i >= 0; i--) {
                    if (i < s.length() && String.valueOf(s.charAt(i)).matches("[\u4E00-\u9FA5]")) {
                        haveChinese = true;
                        try {
                            s.delete(i, i + 1);
                            emailEdit.setTextKeepState(s);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // One toast after the loop, however many characters were removed.
                if (haveChinese) {
                    TipTool.onCreateToastDialog(mActivity, R.string.feedback_contact_error);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };

        // Attached after the fields are set up, so only user edits and later setText calls reach
        // the watchers.
        contentEdit.addTextChangedListener(mContentTextWatcher);
        emailEdit.addTextChangedListener(mContactTextWatcher);
    }

    @Override
    protected void onUpdateOrientation(int orientation) {
    }

    @Override
    protected void onUpdateStyle(boolean dayStyle) {
        refreshTheme();
    }

    /**
     * Each method cancels the loading dialog if it is showing, then posts -1 for success or -2 for
     * failure, so the toast and form reset happen in handleSubmitResult on the handler's thread.
     */
    final FeedbackManager.FeedbackCallback uploadCallback = new FeedbackManager.FeedbackCallback() {
        @Override
        public void onSuccess() {
            if (loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
            handler.sendMessage(handler.obtainMessage(-1));
        }

        @Override
        public void onFailure(Exception e) {
            if (loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
            handler.sendMessage(handler.obtainMessage(-2));
        }
    };

    /**
     * Only -1 and -2 are handled. Success shows a toast and resets the form; failure shows a toast
     * and keeps the input so it can be sent again once the 60-second wait has passed. Any other
     * message code is ignored.
     */
    private void handleSubmitResult(Message msg) {
        switch (msg.what) {
            case -1: {// 提交成功
                TipTool.onCreateToastDialog(mContext, ResourceUtils.getString(R.string.feedback_success));
                resetAfterSubmit();
                break;
            }
            case -2: {
                TipTool.onCreateToastDialog(mContext, ResourceUtils.getString(R.string.feedback_failure));
                break;
            }
        }
    }

    /**
     * Request code 2 marks a gallery pick; onActivityResult passes it with the result to
     * getPickedImagePath.
     */
    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }

    /**
     * Request code 1 marks a camera capture. When the SD card is mounted, a PNG file with a random
     * UUID name in the external storage root is stored as FeedbackManager's temp file and passed
     * as EXTRA_OUTPUT, so the camera writes the image there; otherwise no output location is
     * given.
     */
    public void openCamera() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (FeedbackManager.getInstance().isSdCardMounted()) {
            FeedbackManager.getInstance().setTempFile(
                    new File(Environment.getExternalStorageDirectory(),
                            (UUID.randomUUID().toString() + ".png")));
            Uri uri = Uri.fromFile(FeedbackManager.getInstance().getTempFile());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        startActivityForResult(intent, 1);
    }

    private void resetAfterSubmit() {
        // Runs before selectedType is set to -1 because it uses the current value to find the
        // button to restore; the picture list is then left holding only the null placeholder, so
        // the grid shows just the add button.
        clearTypeSelection();
        selectedType = -1;
        FeedbackManager.getInstance().getPictures().clear();
        FeedbackManager.getInstance().getPictures().add(null);
        FeedbackManager.getInstance().getPicturePaths().clear();
        if (picAdapter != null) {
            picAdapter.notifyDataSetChanged();
        }
        contentEdit.setText("");
        emailEdit.setText("");
    }

    /**
     * Restores the unselected look of the button for the current selectedType; 6 maps to the
     * "other" button like 5, and -1 changes nothing.
     */
    private void clearTypeSelection() {
        if (selectedType == 0) {
            locationTypeText.setTextColor(getResources().getColor(R.color.carmode_home_text));
            locationTypeText.setBackgroundResource(R.drawable.feedback_type_normal_night);
        } else if (selectedType == 1) {
            mapShowTypeText.setTextColor(getResources().getColor(R.color.carmode_home_text));
            mapShowTypeText.setBackgroundResource(R.drawable.feedback_type_normal_night);
        } else if (selectedType == 2) {
            pointTypeText.setTextColor(getResources().getColor(R.color.carmode_home_text));
            pointTypeText.setBackgroundResource(R.drawable.feedback_type_normal_night);
        } else if (selectedType == 3) {
            roadTypeText.setTextColor(getResources().getColor(R.color.carmode_home_text));
            roadTypeText.setBackgroundResource(R.drawable.feedback_type_normal_night);
        } else if (selectedType == 4) {
            planTypeText.setTextColor(getResources().getColor(R.color.carmode_home_text));
            planTypeText.setBackgroundResource(R.drawable.feedback_type_normal_night);
        } else if (selectedType == 5 || selectedType == 6) {
            otherTypeText.setTextColor(getResources().getColor(R.color.carmode_home_text));
            otherTypeText.setBackgroundResource(R.drawable.feedback_type_normal_night);
        }
    }

    /**
     * Each branch first clears the previous highlight while selectedType still holds the old
     * index, then stores the new index and highlights its button; clicking the selected button
     * again just re-highlights it.
     */
    @Override
    public void onClick(View v) {

        final int id = v.getId();
        if (id == R.id.feedback_type_location) {
            clearTypeSelection();
            selectedType = 0;
            locationTypeText.setTextColor(getResources().getColor(
                    R.color.bnav_rp_tc_title_scheme_name_night));
            locationTypeText.setBackgroundResource(R.drawable.feedback_type_pressed_night);

            StatisticManager.onEvent(mContext, "410254", "410254");
        } else if (id == R.id.feedback_type_mapshow) {
            clearTypeSelection();
            selectedType = 1;
            mapShowTypeText.setTextColor(getResources().getColor(
                    R.color.bnav_rp_tc_title_scheme_name_night));
            mapShowTypeText.setBackgroundResource(R.drawable.feedback_type_pressed_night);

            StatisticManager.onEvent(mContext, "410255", "410255");
        } else if (id == R.id.feedback_type_point) {
            clearTypeSelection();
            selectedType = 2;
            pointTypeText.setTextColor(getResources().getColor(
                    R.color.bnav_rp_tc_title_scheme_name_night));
            pointTypeText.setBackgroundResource(R.drawable.feedback_type_pressed_night);

            StatisticManager.onEvent(mContext, "410257", "410257");
        } else if (id == R.id.feedback_type_road) {
            clearTypeSelection();
            selectedType = 3;
            roadTypeText.setTextColor(getResources().getColor(
                    R.color.bnav_rp_tc_title_scheme_name_night));
            roadTypeText.setBackgroundResource(R.drawable.feedback_type_pressed_night);

            StatisticManager.onEvent(mContext, "410256", "410256");
        } else if (id == R.id.feedback_type_plan) {
            clearTypeSelection();
            selectedType = 4;
            planTypeText.setTextColor(getResources().getColor(
                    R.color.bnav_rp_tc_title_scheme_name_night));
            planTypeText.setBackgroundResource(R.drawable.feedback_type_pressed_night);

            StatisticManager.onEvent(mContext, "410258", "410258");

        } else if (id == R.id.feedback_type_other) {
            clearTypeSelection();
            selectedType = 5;
            otherTypeText.setTextColor(getResources().getColor(
                    R.color.bnav_rp_tc_title_scheme_name_night));
            otherTypeText.setBackgroundResource(R.drawable.feedback_type_pressed_night);

            StatisticManager.onEvent(mContext, "410259", "410259");
        }
    }

    // 图片来源选择对话框
    private PicSourceDialog picSourceDialog = null;

    /**
     * Resolves the returned image path through FeedbackManager for either request code and decodes
     * a scaled bitmap. Only when decoding yields a bitmap are the bitmap and its path inserted at
     * index 0 of their lists, which keeps both lists aligned by index and the null placeholder
     * last.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtil.e("FeedbackFragment", "resultCode:  " + resultCode + "  data: " + data);

        String picturePath = FeedbackManager.getInstance()
                .getPickedImagePath(mActivity, requestCode, resultCode, data);

        LogUtil.e("FeedbackFragment", "picturePath:  " + picturePath);

        Bitmap bmp = FeedbackManager.getInstance().decodeScaledBitmap(picturePath);
        if (bmp != null) {
            FeedbackManager.getInstance().getPictures().add(0, bmp);
            FeedbackManager.getInstance().getPicturePaths().add(0, picturePath);
            int PicListLength = FeedbackManager.getInstance().getPictures().size();
            LogUtil.e("FeedbackFragment", "PicListLength:  " + PicListLength);
            picAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the singleton picture list on every call instead of holding its own copy, so any list
     * change becomes visible after notifyDataSetChanged. The count includes the placeholder, so a
     * size of 1 shows only the add button.
     */
    public class PicGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return FeedbackManager.getInstance().getPictures() == null ? 0 : FeedbackManager
                    .getInstance().getPictures().size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for positions outside the list and for the placeholder slot.
            return FeedbackManager.getInstance().getPictures() == null || position < 0
                    || position >= FeedbackManager.getInstance().getPictures().size() ? null
                            : FeedbackManager.getInstance().getPictures().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The inflater is created from mContext on the first getView call and kept in the
            // fragment field.
            if (inflater == null) {
                inflater = LayoutInflater.from(mContext);
            }
            LogUtil.e("FeedbackFragment", "FeedbackController.getInstance().getmPicList().size():  "
                    + FeedbackManager.getInstance().getPictures().size() + "   position: "
                    + position);
            View picView;
            // 列表最后一项为添加按钮
            if (position == FeedbackManager.getInstance().getPictures().size() - 1) {
                picView = inflater.inflate(R.layout.car_mode_feedback_gv_item_add, null);
                addImageView = (ImageView) picView.findViewById(R.id.add);
                // A size of 4 means three pictures plus the placeholder; the add icon is hidden,
                // and its click handler below only records the event at that size.
                if (FeedbackManager.getInstance().getPictures().size() == 4) {
                    addImageView.setVisibility(View.INVISIBLE);
                }
                addImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FeedbackManager.getInstance().getPictures().size() == 4) {

                            StatisticManager.onEvent(mContext, "410252", "410252");
                        } else {
                            // 显示图片来源选择对话框
                            if (null == picSourceDialog) {
                                picSourceDialog = new PicSourceDialog(mActivity, 4, position,
                                        picSourceListener);
                            }
                            if (picSourceDialog != null && !picSourceDialog.isShowing()) {
                                picSourceDialog.show();
                            }

                            StatisticManager.onEvent(mContext, "410252", "410252");
                        }
                    }
                });
            } else {
                picView = inflater.inflate(R.layout.car_mode_feedback_gv_item_pic, null);
                ImageButton picIBtn = (ImageButton) picView.findViewById(R.id.pic);
                // Every position before the last holds a bitmap, because the placeholder is always
                // the final element.
                picIBtn.setImageBitmap(FeedbackManager.getInstance().getPictures()
                        .get(position));
                picIBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.e("FeedbackFragment", "openPicSrc  position:  " + position);
                        FeedbackManager.getInstance().openPicture(mActivity, position);
                    }
                });
                picView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing the same index from both lists works because paths line up with
                        // pictures at every position before the placeholder. The position is the
                        // one captured when this view was built; notifyDataSetChanged rebuilds the
                        // items with fresh positions.
                        FeedbackManager.getInstance().getPictures().remove(position);
                        FeedbackManager.getInstance().getPicturePaths().remove(position);
                        picAdapter.notifyDataSetChanged();

                        StatisticManager.onEvent(mContext, "410253", "410253");
                    }
                });
            }

            return picView;
        }
    }

    // 意见反馈图片源对话框监听
    private PicSourceDialog.PicSourceListener picSourceListener = new PicSourceDialog.PicSourceListener() {

        @Override
        public void onItemClick(int position) {
            // Item 0 starts the camera and item 1 the gallery; other positions and the remaining
            // dialog callbacks do nothing.
            if (position == 0) {// 摄像头
                openCamera();
            } else if (position == 1) {// 图库
                openGallery();
            }
        }

        @Override
        public void onItemLongClick(int position) {
        }

        @Override
        public void onCancel(int position) {
        }

        @Override
        public void onDismiss(int position) {
        }

        @Override
        public void onShow(int position) {
        }
    };

}
