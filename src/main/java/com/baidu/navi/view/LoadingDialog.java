/*
 * A cancelable loading dialog with a tip text, a spinner image that starts rotating as soon as the
 * dialog is built, and a close button; touches outside it are ignored. setTipText returns the
 * dialog so calls can be chained.
 */
package com.baidu.navi.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.resource.ResourceUtils;

public class LoadingDialog extends Dialog {

	private TextView tipText;
	private RelativeLayout progressLayout;
	private ImageView spinnerImage;
	private Animation rotateAnim;

	/**
	 * Kept beside the listener given to the superclass because dismiss(), which the close button
	 * uses, does not fire the cancel listener.
	 */
	private OnCancelListener cancelListener = null;

	private ImageView closeButton;

	public LoadingDialog(Activity activity) {
		super(activity, R.style.theme_comm_progressdlg);
		setContentView(R.layout.common_progress_dialog_animation);
		progressLayout = (RelativeLayout) findViewById(R.id.progress_relative_layout);
		tipText = (TextView) findViewById(R.id.progress_tip_text);

		closeButton = (ImageView) findViewById(R.id.iv_dialog_close);

		spinnerImage = (ImageView) findViewById(R.id.progress_cycle_normal);
		progressLayout.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bg_common_loading_box));
		tipText.setTextColor(ResourceUtils.getColor(R.color.bnav_loading_text_color));
		spinnerImage.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bnav_loading_normal));

		rotateAnim = AnimationUtils.loadAnimation(activity, R.anim.bnav_anim_rotating);
		if (rotateAnim != null) {
			spinnerImage.startAnimation(rotateAnim);
		}

		setCanceledOnTouchOutside(false);
		setCancelable(true);
		getWindow().getAttributes().gravity = Gravity.CENTER;

		closeButton.setImageDrawable(ResourceUtils.getDrawable(R.drawable.bnav_common_ic_list_close));

		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The close button acts as a cancel: it calls the stored listener itself, stops
				// the rotation and then dismisses.
				if (cancelListener != null) {
					cancelListener.onCancel(LoadingDialog.this);
				}
				spinnerImage.clearAnimation();
				dismiss();
			}
		});

	}

	public LoadingDialog setTipText(String text) {
		this.tipText.setText(text);
		return this;
	}

	@Override
	public void setOnCancelListener(OnCancelListener listener) {
		this.cancelListener = listener;
		// The superclass still gets the listener, so cancels such as the back key reach it too.
		super.setOnCancelListener(listener);
	}

}
