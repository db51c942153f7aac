/*
 * Inflates an icon layout into this LinearLayout and blinks the icon on the supplied Handler:
 * startAnimation posts a task that fades the icon out and reposts itself, and cancelAnimation
 * removes that same task to stop the cycle.
 */
package com.baidu.navisdk.fellow.ui;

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

	private Handler mHandler;

	private LinearLayout mAnimLayout;
	private ImageView mAnimIc;
	

	public FellowMemberLayout(Context context, MapGLSurfaceView mapView ,Handler handler) {
		super(context);
		mHandler = handler;
		
		// The context is cast to Activity, so passing any other kind of Context throws
		// ClassCastException here.
		JarUtils.inflate((Activity) context, R.layout.bnav_fellow_member_anim_layout, this);
		mAnimLayout = (LinearLayout)this.findViewById(R.id.bnav_fellow_member_layout);
		mAnimIc = (ImageView)this.findViewById(R.id.banv_fellow_member_ic);
	}

	// Fades the icon out and reschedules itself every 300 ms until cancelled
	private Runnable mAnimTask = new Runnable() {
		@Override
		public void run() {

			AnimationSet animationSet = new AnimationSet(true);
			AlphaAnimation alphaLayout = new AlphaAnimation(1.0f, 0.0f);

			// The 200 ms fade ends before the 300 ms repost, so the icon returns to full alpha for
			// about 100 ms between fades.
			alphaLayout.setDuration(200);
			animationSet.addAnimation(alphaLayout);
			mAnimIc.startAnimation(alphaLayout);
			
			mHandler.postDelayed(this, 300);
		}
	};
	
	public void startAnimation(){
		mHandler.post(mAnimTask);
	}
	
	public void cancelAnimation(){
		mHandler.removeCallbacks(mAnimTask);
	}

}
