package com.baidu.navisdk.util.common;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Ready-made view animations.
 */
public class AnimationUtil {

	public enum AnimationType {
		/** slides in from below its place */
		ANIM_DOWN_IN
	}

	/** The animation of the type, starting after delay ms and lasting duration ms. */
	public static Animation getAnimation(AnimationType type, long delay, long duration) {
		Animation anim;
		switch (type) {
		case ANIM_DOWN_IN:
		default:
			anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
			break;
		}
		anim.setStartOffset(delay);
		anim.setDuration(duration);
		return anim;
	}
}
