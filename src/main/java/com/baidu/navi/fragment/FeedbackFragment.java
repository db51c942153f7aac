/*
 * Runs a feedback form: the user picks one of six category buttons, types a description and an
 * optional contact, attaches pictures and submits it all through the FeedbackManager singleton.
 * Picture bitmaps and their paths live in the manager's lists, and the grid adapter reads those
 * lists on every call, so the activity-result code, the delete buttons and the reset each change
 * the lists and then ask the adapter to redraw. A submit first passes validation, a network flag
 * and a 60-second window. The manager reports back through a callback that posts -1 or -2 to a
 * Handler, and handleSubmitResult then shows a toast on the main thread and, on success, clears
 * the form.
 */
package com.baidu.navi.fragment;

import android.content.Intent;
import android.content.res.Configuration;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.route.FeedbackManager;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navi.view.PicSourceDialog;
import com.baidu.navi.view.LoadingDialog;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.common.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class FeedbackFragment extends ContentFragment implements
        OnClickListener {

    /**
     * Indices match the values onClick stores in selectedType, from 0 for location to 5 for other.
     * In the code shown only the length is read: length - 1, which is 5, marks the "other" type
     * when submitting.
     */
    private static final int[] feedbackTypeRes = {R.string.feedback_type_location, R.string.feedback_type_mapshow,
            R.string.feedback_type_point, R.string.feedback_type_road, R.string.feedback_type_plan,
            R.string.feedback_type_other};

    private GridView picGrid;
    private PicGridAdapter picAdapter;

    private LayoutInflater inflater;
    private FragmentHandler handler;
    private ViewGroup rootView;
    private View dividerView;
    private EditText emailEdit;
    private EditText contentEdit;
    private TextView typeTitle;
    private CommonTitleBar titleBar;
    private LoadingDialog waitingDialog;
    private TextView contentTitle;
    private TextView emailTitle;
    private TextView contentCountText;
    private TextView locationType;
    private TextView mapShowType;
    private TextView pointType;
    private TextView roadType;
    private TextView planType;
    private TextView otherType;
    private TextView commitButton;
    private LinearLayout contentLayout;
    private LinearLayout emailLayout;
    private LinearLayout typeLayout;
    private TextView contentCountLabel;

    /**
     * -1 means no type is chosen, and submit refuses to send in that case. onClick sets 0..5. A
     * submit of "other" raises 5 to 6, which is why resetTypeHighlight also accepts 6.
     */
    private int selectedType = -1;

    /**
     * Created in onCreate on the main thread, so it is bound to the main looper. Messages posted
     * from the submit callback are therefore handled on the UI thread, where handleSubmitResult
     * can touch views.
     */
    private static class FragmentHandler extends Handler {

        private FeedbackFragment frag;

        private FragmentHandler(FeedbackFragment frag) {
            this.frag = frag;
        }

        @Override
        public void handleMessage(Message msg) {
            this.frag.handleSubmitResult(msg);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before any submit, because feedbackCallback posts its result through this
        // handler.
        handler = new FragmentHandler(FeedbackFragment.this);
        // Sets up the manager's picture and path lists before bindViews appends the add-button
        // placeholder and the adapter starts reading them.
        FeedbackManager.getInstance().initPictureLists();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        // bindViews is called here, before onInitView, so every field that the listeners and
        // watchers use is already set by then.
        rootView = (ViewGroup) inflater.inflate(R.layout.frag_feedback, null);
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(ViewGroup view) {
        titleBar = (CommonTitleBar) view.findViewById(R.id.title_bar);

        contentCountText = (TextView) view
                .findViewById(R.id.edittext_content_num_count);

        locationType = (TextView) view.findViewById(R.id.feedback_type_location);
        mapShowType = (TextView) view.findViewById(R.id.feedback_type_mapshow);
        pointType = (TextView) view.findViewById(R.id.feedback_type_point);
        roadType = (TextView) view.findViewById(R.id.feedback_type_road);
        planType = (TextView) view.findViewById(R.id.feedback_type_plan);
        otherType = (TextView) view.findViewById(R.id.feedback_type_other);
        commitButton = (TextView) view.findViewById(R.id.feedback_commit);

        contentLayout = (LinearLayout) view
                .findViewById(R.id.edittext_content_layout);
        emailLayout = (LinearLayout) view
                .findViewById(R.id.email_content_layout);
        typeLayout = (LinearLayout) view
                .findViewById(R.id.feedback_type_layout);

        contentEdit = (EditText) view.findViewById(R.id.edittext_content);
        typeTitle = (TextView) view.findViewById(R.id.feedback_type_title);

        contentTitle = (TextView) view
                .findViewById(R.id.edittext_content_title);
        // Same view id as contentCountText, so both fields point to one TextView: the "n/300"
        // counter.
        contentCountLabel = (TextView) view
                .findViewById(R.id.edittext_content_num_count);

        emailTitle = (TextView) view.findViewById(R.id.feedback_email_title);
        emailEdit = (EditText) view.findViewById(R.id.edittext_email);
        dividerView = view.findViewById(R.id.list_item_divider);

        picGrid = (GridView) view.findViewById(R.id.gridView);
        // Appends a null entry at the end of the picture list. PicGridAdapter draws the last entry
        // as the add button, so this null keeps the add button in the final slot while real
        // bitmaps are inserted ahead of it.
        FeedbackManager.getInstance().getPictures().add(null);
        picAdapter = new PicGridAdapter();
        picGrid.setAdapter(picAdapter);
        locationType.setOnClickListener(this);
        mapShowType.setOnClickListener(this);
        pointType.setOnClickListener(this);
        roadType.setOnClickListener(this);
        planType.setOnClickListener(this);
        otherType.setOnClickListener(this);

        // Neither edit field starts focused.
        emailEdit.clearFocus();
        contentEdit.clearFocus();
        applyStyle();
    }

    /**
     * Runs at view creation and again on every day/night change through onUpdateStyle. Colours and
     * drawables come from ResourceUtils, so the same calls give the look of the current style.
     * Every type button is drawn in its normal state here, whatever selectedType holds.
     */
    private void applyStyle() {
        boolean isDayStyle = super.mActivity.isDayStyle();
        if (rootView != null) {
            rootView.setBackgroundColor(ResourceUtils.getColor(R.color.bnav_rp_od_bg_color));
        }

        contentLayout.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.feedback_bg));
        emailLayout.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.feedback_bg));
        typeLayout.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.feedback_bg));

        contentTitle.setTextColor(ResourceUtils.getColor(R.color.bnav_rp_od_bg_text_color));
        contentCountLabel.setTextColor(ResourceUtils.getColor(R.color.bnav_rp_od_bg_text_color));

        emailTitle.setTextColor(ResourceUtils.getColor(R.color.bnav_rp_od_bg_text_color));

        typeTitle.setTextColor(ResourceUtils.getColor(R.color.bnav_rp_od_bg_text_color));

        contentEdit.setHintTextColor(ResourceUtils.getColor(R.color.bnav_feedback_text_Hint));
        emailEdit.setHintTextColor(ResourceUtils.getColor(R.color.bnav_feedback_text_Hint));

        contentEdit.setTextColor(ResourceUtils.getColor(R.color.bnav_feedback_text_edit));
        emailEdit.setTextColor(ResourceUtils.getColor(R.color.bnav_feedback_text_edit));

        // The divider shows only in night style.
        dividerView.setVisibility(isDayStyle ? View.GONE : View.VISIBLE);

        // The add-button view exists only once the grid has built its last item. On the first call
        // from bindViews the grid may not have run getView yet, so this field can still be null.
        if (addPicView != null) {
            addPicView.setImageDrawable(ResourceUtils
                    .getDrawable(R.drawable.bnav_feedback_add_pic));
        }

        titleBar.updateStyle();

        locationType.setTextColor(getResources().getColor(R.color.bnav_feedback_text_AboutButtonText));
        locationType.setBackgroundDrawable(ResourceUtils
                .getDrawable(R.drawable.feedback_type_normal));
        mapShowType.setTextColor(getResources().getColor(R.color.bnav_feedback_text_AboutButtonText));
        mapShowType
                .setBackgroundDrawable(ResourceUtils
                        .getDrawable(R.drawable.feedback_type_normal));
        pointType.setTextColor(getResources().getColor(R.color.bnav_feedback_text_AboutButtonText));
        pointType
                .setBackgroundDrawable(ResourceUtils
                        .getDrawable(R.drawable.feedback_type_normal));
        roadType.setTextColor(getResources().getColor(R.color.bnav_feedback_text_AboutButtonText));
        roadType.setBackgroundDrawable(ResourceUtils
                .getDrawable(R.drawable.feedback_type_normal));
        planType.setTextColor(getResources().getColor(R.color.bnav_feedback_text_AboutButtonText));
        planType.setBackgroundDrawable(ResourceUtils
                .getDrawable(R.drawable.feedback_type_normal));
        otherType.setTextColor(getResources().getColor(R.color.bnav_feedback_text_AboutButtonText));
        otherType.setBackgroundDrawable(ResourceUtils
                .getDrawable(R.drawable.feedback_type_normal));
    }

    @Override
    protected void onInitView() {
        bindListeners();
        setupTextWatchers();
    }

    /**
     * Wires the back button and the commit button. The commit listener holds its own
     * lastClickTime, so the 60-second limit belongs to this listener instance.
     */
    private void bindListeners() {
        OnClickListener mTitleRightBtnListener = new OnClickListener() {

            // Seconds since the epoch of the last submit that was actually sent. It starts at 0,
            // so the first click is never throttled.
            private long lastClickTime;

            @Override
            public void onClick(View v) {

                // Time is in whole seconds to match lastClickTime. Example: last send at 1000 s
                // and now 1030 s gives a difference of 30, which is under 60. The wait shown is
                // |60 - 30| = 30 seconds. The abs also throttles when the clock has gone
                // backwards.
                long curentTime = System.currentTimeMillis() / 1000;
                if (Math.abs(curentTime - lastClickTime) < 60) {
                    long nWaitingTime = Math.abs(60
                            - Math.abs(curentTime - lastClickTime));

                    String title = ResourceUtils.formatString(R.string.feedback_too_frequet_error,
                            new Object[]{nWaitingTime});

                    TipTool.onCreateToastDialog(mActivity, title);
                    StatisticManager.onEvent(mContext, "410261", "410261");
                    return;
                }

                String contentStr = contentEdit.getText().toString().trim();
                String contactStr = emailEdit.getText().toString().trim();

                LogUtil.e("", "  contentStr  " + contentStr.length());

                // Checks run in order (type, empty, over 300, under 4) and the first failure shows
                // its toast. Only the success branch sends. Every path except the rate limit and
                // the offline return falls through to the statistics event at the end.
                if (selectedType == -1) {
                    TipTool.onCreateToastDialog(mActivity, R.string.feedback_type_error);
                } else if (StringUtils.isEmpty(contentStr)) {
                    // Clears a field that held only whitespace, since the trimmed text was empty.
                    contentEdit.setText("");
                    TipTool.onCreateToastDialog(mActivity, R.string.feedback_content_error);
                } else if (contentStr.length() > 300) {
                    TipTool.onCreateToastDialog(mActivity, R.string.feedback_content_max_length);
                } else if (contentStr.length() < 4) {
                    TipTool.onCreateToastDialog(mActivity, R.string.feedback_content_short_error);
                } else {

                    // 检查网络连接
                    if (NetworkUtils.mConnectState == 0) {
                        TipTool.onCreateToastDialog(mActivity, ResourceUtils.getString(R.string.network_unconnected));
                        StatisticManager.onEvent(mContext, "410261", "410261");
                        return;
                    }

                    // Set only after validation and the network check pass. A failed submit still
                    // starts the 60-second window, so a retry straight after a failure toast is
                    // throttled.
                    lastClickTime = curentTime;

                    // the "other" type is submitted as one past its index
                    if (selectedType == feedbackTypeRes.length - 1) {
                        selectedType += 1;
                    }

                    // The dialog comes from the activity and is cached on first use. Making it
                    // non-cancelable keeps the user from dismissing it while the request is
                    // running.
                    if (waitingDialog == null) {
                        waitingDialog = mActivity.getLoadingDialog();
                        waitingDialog.setTipText(ResourceUtils.getString(R.string.feedback_waiting)).setCancelable(false);
                    }

                    if (!waitingDialog.isShowing()) {
                        waitingDialog.show();
                    }

                    // Sent once the dialog is there: the callback, which may come at once from the
                    // worker thread, closes it.
                    FeedbackManager.getInstance().submitFeedback(feedbackCallback, String.valueOf(selectedType),
                            contentStr, contactStr);
                }
                StatisticManager.onEvent(mContext, "410261", "410261");
            }
        };

        OnClickListener mTitleLeftBtnListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null bundle passes no result to the previous fragment.
                mNaviFragmentManager.back((Bundle) null);
            }
        };
        // set listeners for the back and commit buttons
        titleBar.setLeftOnClickedListener(mTitleLeftBtnListener);
        commitButton.setOnClickListener(mTitleRightBtnListener);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Attaches the counter watcher to the description field and the filter watcher to the contact
     * field. The click on the contact field only logs a statistics event.
     */
    private void setupTextWatchers() {

        TextWatcher mContentTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including setText("") from resetForm, which puts the
                // counter back to "0/300".
                contentCountText.setText(s.length() + "/" + "300");

                int nSelStart = contentEdit.getSelectionStart();
                int nSelEnd = contentEdit.getSelectionEnd();

                // The text is never cut here. Example: 305 characters show "305/300" in the
                // over-max colour, and the commit button then refuses it with the max-length
                // toast.
                boolean nOverMaxLength = s.length() > 300;
                if (nOverMaxLength) {
                    contentCountText.setTextColor(getResources().getColor(
                            R.color.bnav_feedback_text_overmax_color));
                } else {
                    contentCountText.setTextColor(getResources().getColor(
                            R.color.bnav_feedback_text_AboutButtonText));
                }
            }
        };

        TextWatcher mContactTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int nSelStart = emailEdit.getSelectionStart();
                int nSelEnd = emailEdit.getSelectionEnd();

                // Over 70 characters, the text from index 70 up to the end is removed.
                // Typing one character at the end of 70 gives 71 and deletes index 70. Any
                // exception from the delete is logged and dropped.
                boolean nOverMaxLength = s.length() > 70;
                if (nOverMaxLength) {
                    TipTool.onCreateToastDialog(mActivity, R.string.feedback_contact_max_length);
                    try {
                        // Deleting from inside afterTextChanged calls this watcher again for the
                        // shorter text. On that inner call the length is 70, so nothing more is
                        // trimmed.
                        s.delete(70, s.length());
                        emailEdit.setTextKeepState(s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                boolean nContainChinese = false;
                int len = s.length();
                // Going from the end back to the start keeps the lower indices valid after each
                // single-character delete.
                for (int i = len - 1; i >= 0; i--) {
                    // Each delete re-enters this watcher and can shorten s below the len captured
                    // earlier. The i < s.length() guard keeps charAt in bounds for the rest of
                    // this outer loop.
                    if(i < s.length() && String.valueOf(s.charAt(i)).matches("[\u4e00-\u9fa5]")) {
                        nContainChinese = true;
                        try {
                            s.delete(i, i+1);
                            emailEdit.setTextKeepState(s);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (nContainChinese) {
                    TipTool.onCreateToastDialog(mActivity, R.string.feedback_contact_error);
                }
            }
        };
        contentEdit.addTextChangedListener(mContentTextWatcher);
        emailEdit.addTextChangedListener(mContactTextWatcher);

        emailEdit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticManager.onEvent(mContext, "410260", "410260");
            }
        });
    }

    /**
     * Grid spacing and padding are given as negative dp values, so items overlap and shift left.
     * Portrait uses -60dp spacing and no padding. Landscape uses -600dp spacing and -250dp left
     * padding.
     */
    @Override
    protected void onUpdateOrientation(int orientation) {
        if (this.mActivity != null) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (picGrid != null) {
                    picGrid.setHorizontalSpacing(-ScreenUtil.getInstance().dip2px(60));
                    picGrid.setPadding(0, 0, 0, 0);
                }
            } else {
                if (picGrid != null) {
                    picGrid.setHorizontalSpacing(-ScreenUtil.getInstance()
                            .dip2px(600));
                    picGrid.setPadding(-ScreenUtil.getInstance().dip2px(250), 0, 0, 0);
                }
            }
        }
    }

    @Override
    protected void onUpdateStyle(boolean dayStyle) {
        applyStyle();
    }

    /**
     * Passed to submitFeedback. Each result closes the waiting dialog if it is open and then posts
     * -1 (success) or -2 (failure) to the handler. The user-visible response is left to
     * handleSubmitResult, which runs on the main thread.
     */
    final FeedbackManager.FeedbackCallback feedbackCallback = new FeedbackManager.FeedbackCallback() {

        @Override
        public void onSuccess() {
            if (waitingDialog.isShowing()) {
                waitingDialog.cancel();
            }
            handler.sendMessage(handler.obtainMessage(-1));
        }

        @Override
        public void onFailure(Exception msg) {
            if (waitingDialog.isShowing()) {
                waitingDialog.cancel();
            }
            handler.sendMessage(handler.obtainMessage(-2));
        }

    };

    // -1: submit succeeded, -2: submit failed
    private void handleSubmitResult(Message msg) {
        switch (msg.what) {
            case -1:
                TipTool.onCreateToastDialog(mContext, ResourceUtils.getString(R.string.feedback_success));
                // Only success clears the form. On failure (-2) the typed text, type and pictures
                // stay, so the user can send again once the 60-second window has passed.
                this.resetForm();
                break;

            case -2:
                TipTool.onCreateToastDialog(mContext, ResourceUtils.getString(R.string.feedback_failure));
                break;

            default:
                break;
        }
    }

    /**
     * Built on the first tap of the add button and reused after that. The position captured at
     * that first tap is the one it keeps.
     */
    private PicSourceDialog photoDialog = null;

    /**
     * Only item clicks do anything: index 0 starts the camera and index 1 the gallery. Results
     * come back through onActivityResult with request code 1 or 2.
     */
    private PicSourceDialog.PicSourceListener pickListener = new PicSourceDialog.PicSourceListener() {
        @Override
        public void onShow(int position) {
            // to do nothing
        }

        @Override
        public void onCancel(int position) {
            // to do nothing
        }

        @Override
        public void onDismiss(int position) {
            // to do nothing
        }

        @Override
        public void onItemLongClick(int position) {
            // to do nothing
        }

        @Override
        public void onItemClick(int position) {
            if (position == 0) {
                openCamera();
            } else if (position == 1) {
                openGallery();
            }
        }

    };

    /**
     * Request code 2 marks a gallery pick in onActivityResult.
     */
    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }

    /**
     * Request code 1 marks a camera capture.
     */
    public void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When external storage is mounted, the photo is written to a new file under the external
        // storage root, named with a random UUID plus ".png". The manager keeps that file as the
        // current temp file. Otherwise no output URI is set and the camera app picks its own
        // return form.
        if (FeedbackManager.getInstance().isSdCardMounted()) {
            FeedbackManager.getInstance().setTempFile(new File(Environment
                    .getExternalStorageDirectory(),
                    UUID.randomUUID().toString() + ".png"));
            Uri uri = Uri
                    .fromFile(FeedbackManager.getInstance().getTempFile());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        startActivityForResult(intent, 1);
    }

    /**
     * Turns a camera or gallery result into a bitmap and adds it to the grid. A null bitmap, for
     * example after a cancelled pick, leaves the lists untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtil.e("FeedbackFragment",
                "requestCode:  " + requestCode + " resultCode:  " + resultCode + "  data: " + data);

        // Both the request code (1 camera, 2 gallery) and the result are handed to the manager,
        // which returns the path used below.
        String picturePath = FeedbackManager.getInstance().getPickedImagePath(this.mActivity,
                requestCode, resultCode, data);

        LogUtil.e("FeedbackFragment", "picturePath:  "
                + picturePath);

        Bitmap bmp = FeedbackManager.getInstance().decodeScaledBitmap(picturePath);
        if (bmp != null) {
            // Inserting at index 0 keeps the null placeholder last. The path goes to index 0 of
            // the path list as well, so bitmap i and path i stay paired for every i before the
            // placeholder.
            FeedbackManager.getInstance().getPictures().add(0, bmp);
            FeedbackManager.getInstance().getPicturePaths().add(0, picturePath);
            int PicListLength = FeedbackManager.getInstance().getPictures().size();
            LogUtil.e("FeedbackFragment", "PicListLength:  "
                    + PicListLength);
            picAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Keeps no data of its own. Every call reads the manager's picture list, so
     * notifyDataSetChanged after any change to that list is enough to redraw.
     */
    public class PicGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The count includes the null placeholder, so with two pictures the grid shows three
            // cells.
            return (FeedbackManager.getInstance().getPictures() == null) ? 0
                    : FeedbackManager.getInstance().getPictures().size();
        }

        @Override
        public Object getItem(int position) {

            Object o = null;
            ArrayList<Bitmap> picList = FeedbackManager.getInstance().getPictures();
            // Positions outside the list, and the null placeholder itself, both come back as null.
            if (picList != null && picList.size() != 0 && position >= 0
                    && position < picList.size()) {
                try {
                    o = picList.get(position);
                } catch (Exception e) {
                }
            }

            return o;

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a new item view on every call without reusing convertView. The last position
         * becomes the add button and every earlier one a picture with open and delete actions.
         * Position is final because the click listeners capture it.
         */
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View picView = null;

            // Created on first use from the fragment context and then shared through the fragment
            // field.
            if (inflater == null) {
                inflater = LayoutInflater.from(mContext);
            }
            ArrayList<Bitmap> picList = FeedbackManager.getInstance().getPictures();
            if (picList != null && picList.size() != 0 && position >= 0
                    && position < picList.size()) {
                // the last slot holds the add-picture button
                if (position == (picList.size() - 1)) {
                    picView = inflater
                            .inflate(R.layout.feedback_gv_item_add, null);
                    addPicView = (ImageView) picView.findViewById(R.id.add);
                    addPicView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.bnav_feedback_add_pic));
                    // A size of 4 means three pictures plus the placeholder. The add button is
                    // then hidden, and a tap at that size only logs the event.
                    if (picList.size() == 4) {
                        addPicView.setVisibility(View.INVISIBLE);
                    }

                    addPicView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (FeedbackManager.getInstance().getPictures().size() == 4) {
                                StatisticManager.onEvent(mContext, "410252", "410252");
                            } else {
                                if (photoDialog == null) {
                                    photoDialog = new PicSourceDialog(mActivity,
                                            4, position, pickListener);
                                }

                                if (photoDialog != null
                                        && !photoDialog.isShowing()) {
                                    photoDialog.show();
                                }
                                StatisticManager.onEvent(mContext, "410252", "410252");
                            }
                        }
                    });
                } else {
                    picView = inflater.inflate(R.layout.feedback_gv_item_pic,
                            null);
                    // The delete button and the picture view belong to the same cell, and both act
                    // on the same captured position.
                    ImageView picIBtn = (ImageView) picView.findViewById(R.id.pic);
                    picIBtn.setImageBitmap(picList.get(position));
                    picIBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtil.e("FeedbackFragment",
                                    "openPicSrc  position:  " + position);
                            // The position indexes the manager's lists, and those list the newest
                            // picture first.
                            FeedbackManager.getInstance().openPicture(mActivity, position);
                        }
                    });

                    View btn = picView.findViewById(R.id.delete);
                    btn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removing the same index from both lists keeps bitmaps and paths
                            // paired. The redraw rebuilds every cell, so the new listeners capture
                            // the shifted positions.
                            FeedbackManager.getInstance().getPictures().remove(position);
                            FeedbackManager.getInstance().getPicturePaths().remove(position);
                            picAdapter.notifyDataSetChanged();
                            StatisticManager.onEvent(mContext, "410253", "410253");
                        }
                    });
                }
            }

            return picView;
        }
    }

    /**
     * Set by getView each time the add cell is built. applyStyle reads it to redraw that cell's
     * icon.
     */
    private ImageView addPicView;

    /**
     * Runs after a successful submit. It clears the type, the picture lists and both text fields.
     */
    private void resetForm() {

        // Must run before selectedType is cleared, because it uses the current value to find which
        // button to un-highlight.
        resetTypeHighlight();
        selectedType = -1;

        // The placeholder is added back straight away so the grid still has its add cell. The path
        // list has no placeholder, so it is only cleared.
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
     * Puts back the normal look of only the button that selectedType points at, and leaves
     * selectedType unchanged. A value of -1 matches no branch and does nothing.
     */
    private void resetTypeHighlight() {

        if (selectedType == 0) {
            locationType.setTextColor(getResources().getColor(R.color.bnav_feedback_text_AboutButtonText));
            locationType.setBackgroundDrawable(ResourceUtils
                    .getDrawable(R.drawable.feedback_type_normal));
        } else if (selectedType == 1) {
            mapShowType.setTextColor(getResources().getColor(R.color.bnav_feedback_text_AboutButtonText));
            mapShowType
                    .setBackgroundDrawable(ResourceUtils
                            .getDrawable(R.drawable.feedback_type_normal));
        } else if (selectedType == 2) {
            pointType.setTextColor(getResources().getColor(R.color.bnav_feedback_text_AboutButtonText));
            pointType
                    .setBackgroundDrawable(ResourceUtils
                            .getDrawable(R.drawable.feedback_type_normal));
        } else if (selectedType == 3) {
            roadType.setTextColor(getResources().getColor(R.color.bnav_feedback_text_AboutButtonText));
            roadType.setBackgroundDrawable(ResourceUtils
                    .getDrawable(R.drawable.feedback_type_normal));
        } else if (selectedType == 4) {
            planType.setTextColor(getResources().getColor(R.color.bnav_feedback_text_AboutButtonText));
            planType.setBackgroundDrawable(ResourceUtils
                    .getDrawable(R.drawable.feedback_type_normal));
        } else if (selectedType == 5 || selectedType == 6) {
            otherType.setTextColor(getResources().getColor(R.color.bnav_feedback_text_AboutButtonText));
            otherType.setBackgroundDrawable(ResourceUtils
                    .getDrawable(R.drawable.feedback_type_normal));
        }
    }

    /**
     * Handles the six type buttons. Each branch first un-highlights the previous choice through
     * resetTypeHighlight (which still reads the old selectedType), then stores the new index,
     * highlights that button and logs its own statistics event.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.feedback_type_location) {
            resetTypeHighlight();

            selectedType = 0;
            locationType.setTextColor(getResources().getColor(R.color.bnav_rp_tc_title_scheme_name_night));
            locationType
                    .setBackgroundDrawable(ResourceUtils
                            .getDrawable(R.drawable.feedback_type_pressed));

            StatisticManager.onEvent(mContext, "410254", "410254");

        } else if (id == R.id.feedback_type_mapshow) {
            resetTypeHighlight();

            selectedType = 1;
            mapShowType.setTextColor(getResources().getColor(R.color.bnav_rp_tc_title_scheme_name_night));
            mapShowType
                    .setBackgroundDrawable(ResourceUtils
                            .getDrawable(R.drawable.feedback_type_pressed));

            StatisticManager.onEvent(mContext, "410255", "410255");

        } else if (id == R.id.feedback_type_point) {
            resetTypeHighlight();

            selectedType = 2;
            pointType.setTextColor(getResources().getColor(R.color.bnav_rp_tc_title_scheme_name_night));
            pointType
                    .setBackgroundDrawable(ResourceUtils
                            .getDrawable(R.drawable.feedback_type_pressed));

            StatisticManager.onEvent(mContext, "410257", "410257");

        } else if (id == R.id.feedback_type_road) {
            resetTypeHighlight();

            selectedType = 3;
            roadType.setTextColor(getResources().getColor(R.color.bnav_rp_tc_title_scheme_name_night));
            roadType.setBackgroundDrawable(ResourceUtils
                    .getDrawable(R.drawable.feedback_type_pressed));

            StatisticManager.onEvent(mContext, "410256", "410256");

        } else if (id == R.id.feedback_type_plan) {
            resetTypeHighlight();

            selectedType = 4;
            planType.setTextColor(getResources().getColor(R.color.bnav_rp_tc_title_scheme_name_night));
            planType.setBackgroundDrawable(ResourceUtils
                    .getDrawable(R.drawable.feedback_type_pressed));

            StatisticManager.onEvent(mContext, "410258", "410258");

        } else if (id == R.id.feedback_type_other) {
            resetTypeHighlight();

            selectedType = 5;
            otherType.setTextColor(getResources().getColor(R.color.bnav_rp_tc_title_scheme_name_night));
            otherType
                    .setBackgroundDrawable(ResourceUtils
                            .getDrawable(R.drawable.feedback_type_pressed));

            StatisticManager.onEvent(mContext, "410259", "410259");

        }
    }

}
