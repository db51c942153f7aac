/*
 * Inflates a fellow-member layout into itself and blinks its icon by repeating a fade on the given
 * handler.
 */
package com.baidu.navisdk.fellow;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.navisdk.R;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

public class FellowMemberLayout extends LinearLayout {
	private LinearLayout mAnimLayout;
	private ImageView mAnimIc;

	private Handler mHandler;

	public FellowMemberLayout(Context context, MapGLSurfaceView mapView, Handler handler) {
		super(context);

		mHandler = handler;
		// The context is cast to Activity, so any other context type throws ClassCastException
		// here.
		JarUtils.inflate((Activity) context,
				R.layout.bnav_fellow_member_anim_layout, this);
		mAnimLayout = (LinearLayout) findViewById(R.id.bnav_fellow_member_layout);
		mAnimIc = (ImageView) findViewById(R.id.banv_fellow_member_ic);
	}

	public void startAnimation() {
		mHandler.post(mAnimTask);
	}

	public void cancelAnimation() {
		mHandler.removeCallbacks(mAnimTask);
	}

	private Runnable mAnimTask = new Runnable() {

		@Override
		public void run() {
			AnimationSet set = new AnimationSet(true);
			AlphaAnimation animation = new AlphaAnimation(1, 0);
			animation.setDuration(200);
			set.addAnimation(animation);

			mAnimIc.startAnimation(animation);
			// Each run fades the icon from opaque to clear over 200 ms and reschedules itself 300
			// ms later, so it blinks until cancelAnimation removes the pending post.
			mHandler.postDelayed(this, 300);
		}
	};
}
