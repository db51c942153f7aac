/*
 * Floating tool view reached through one lazily created instance: init inflates the
 * tools_navigator layout from an Activity and wires its buttons. The control button opens or
 * closes a panel, and the picture, capture and audio buttons forward their IFeedbackEvent code to
 * the single listener set by register, so clicks before register do nothing. attach places another
 * view inside the container, show and hide switch the root's visibility, and updateStyle swaps day
 * and night drawables.
 */
package com.baidu.test.tools.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.navi.R;

/**
 * AppUI插件界面
 * 
 */
public class AppFeedbackView {

    /**
     * Codes passed to onEvent: 1 for picture, 2 for capture, 3 for audio, one per panel button.
     */
    public static interface IFeedbackEvent {
        int FEEDBACK_EVENT_PICTURE = 1;
        int FEEDBACK_EVENT_CAPTURE = 2;
        int FEEDBACK_EVENT_AUDIO = 3;

        void onEvent(int eventtype);
    }

    private static AppFeedbackView mInstance = null;

    private RelativeLayout mContainer;
    private View mContenView;

    private ImageView mPicture;
    private ImageView mCapture;
    private ImageView mAudio;
    private ImageView mControl;

    private View mPanel;
    private View mLine1;
    private View mLine2;

    /**
     * Only receiver of button events; register replaces any earlier one, and null stops delivery.
     */
    private IFeedbackEvent mEvent;

    /**
     * Created on first call and kept in a static field; init must still run before any button
     * exists.
     */
    public static AppFeedbackView getInstance() {
        if (mInstance == null) {
            mInstance = new AppFeedbackView();
        }

        return mInstance;
    }

    public void init(Activity activity) {
        // Inflated without a parent, so the root is placed nowhere until the caller adds the view
        // that attach returns.
        mContenView = LayoutInflater.from(activity).inflate(R.layout.tools_navigator, null);

        mContainer = (RelativeLayout) mContenView.findViewById(R.id.app_container);
        mPicture = (ImageView) mContenView.findViewById(R.id.app_picture);
        mCapture = (ImageView) mContenView.findViewById(R.id.app_capture);
        mAudio = (ImageView) mContenView.findViewById(R.id.app_audio);

        mControl = (ImageView) mContenView.findViewById(R.id.app_control);

        mPanel = mContenView.findViewById(R.id.app_panel);
        mLine1 = mContenView.findViewById(R.id.app_line_1);
        mLine2 = mContenView.findViewById(R.id.app_line_2);

        mControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isShown is true only while the panel and all its ancestors are visible, so the
                // toggle follows what is on screen rather than the panel's own flag.
                if (mPanel.isShown()) {
                    mPanel.setVisibility(View.GONE);
                } else {
                    mPanel.setVisibility(View.VISIBLE);
                }
            }
        });

        mPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEvent != null) {
                    mEvent.onEvent(IFeedbackEvent.FEEDBACK_EVENT_PICTURE);
                }
            }
        });

        mCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEvent != null) {
                    mEvent.onEvent(IFeedbackEvent.FEEDBACK_EVENT_CAPTURE);
                }
            }
        });

        mAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEvent != null) {
                    mEvent.onEvent(IFeedbackEvent.FEEDBACK_EVENT_AUDIO);
                }
            }
        });
    }

    /**
     * After init the given view goes into the container and the inflated root is returned for the
     * caller to place; without init the given view itself becomes the root that show and hide act
     * on, and is returned as is.
     */
    public View attach(View view) {
        if (mContainer != null) {
            mContainer.addView(view);
        } else {
            mContenView = view;
        }

        return mContenView;
    }

    public void register(IFeedbackEvent event) {
        mEvent = event;
    }

    public void show() {
        // Does nothing until init or attach has set a root.
        if ((mContenView != null) && !mContenView.isShown()) {
            mContenView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if ((mContenView != null) && mContenView.isShown()) {
            // The panel is closed first, so the next show brings back only the control button, not
            // the open panel.
            if (mPanel.isShown()) {
                mPanel.setVisibility(View.GONE);
            }
            mContenView.setVisibility(View.GONE);
        }
    }

    /**
     * true selects the normal drawables, false the night ones; all four buttons and both divider
     * lines get a matching background, and the buttons also a matching icon.
     */
    public void updateStyle(boolean day) {
        if (mContenView != null) {
            if (day) {
                mPicture.setBackgroundResource(R.drawable.tools_left_selector);
                mCapture.setBackgroundResource(R.drawable.tools_center_selector);
                mAudio.setBackgroundResource(R.drawable.tools_right_selector);
                mControl.setBackgroundResource(R.drawable.tools_card_selector);

                mLine1.setBackgroundResource(R.drawable.tools_line_vertical);
                mLine2.setBackgroundResource(R.drawable.tools_line_vertical);

                mPicture.setImageResource(R.drawable.tools_picture);
                mCapture.setImageResource(R.drawable.tools_capture);
                mAudio.setImageResource(R.drawable.tools_recordaudio);
                mControl.setImageResource(R.drawable.tools_control);
            } else {
                mPicture.setBackgroundResource(R.drawable.tools_left_night_selector);
                mCapture.setBackgroundResource(R.drawable.tools_center_night_selector);
                mAudio.setBackgroundResource(R.drawable.tools_right_night_selector);
                mControl.setBackgroundResource(R.drawable.tools_card_night_selector);

                mLine1.setBackgroundResource(R.drawable.tools_line_vertical_night);
                mLine2.setBackgroundResource(R.drawable.tools_line_vertical_night);

                mPicture.setImageResource(R.drawable.tools_picture_night);
                mCapture.setImageResource(R.drawable.tools_capture_night);
                mAudio.setImageResource(R.drawable.tools_recordaudio_night);
                mControl.setImageResource(R.drawable.tools_control_night);
            }
        }
    }

}
