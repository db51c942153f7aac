/*
 * Turns integer animation ids into Animation objects. createAnimation maps each id to an animation
 * resource through a switch, loads it with AnimationUtils and sets it to keep its end state.
 * createTimedAnimation calls createAnimation and then overrides the start offset and the duration
 * when the given values are non-negative.
 */
package com.baidu.navi.animation;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.baidu.navi.R;

/**
 * 动画类
 */
public class AnimationFactory {
    /**
     * These values are switch keys for createAnimation; an id not listed there falls to the
     * default case.
     */
    public static final int ANIM_FADE_IN = 1;
    public static final int ANIM_FADE_OUT = 2;
    public static final int ANIM_LEFT_IN = 3;
    public static final int ANIM_LEFT_OUT = 4;
    public static final int ANIM_RIGHT_IN = 5;
    public static final int ANIM_RIGHT_OUT = 6;

    public static final int ANIM_POP_IN = 17;
    public static final int ANIM_POP_OUT = 18;
    public static final int ANIM_UP_IN = 19;
    public static final int ANIM_UP_OUT = 20;
    public static final int ANIM_DOWN_IN = 21;
    public static final int ANIM_DOWN_OUT = 22;
    public static final int ANIM_LEFT_IN1 = 23;
    public static final int ANIM_LEFT_OUT1 = 24;
    public static final int ANIM_RIGHT_IN1 = 25;
    public static final int ANIM_RIGHT_OUT1 = 26;
    public static final int ANIM_EXPAND_DOWN = 27;
    public static final int ANIM_ECLIPSE_UP = 28;

    public static final int ANIM_ENTER_HOME_FROM_LAUNCH = 0x101;

    /**
     * 根据id创建动画
     */
    public static Animation createAnimation(Context ctx, int id) {
        // A null context returns null, which is the only case in which a result can be null.
        if (ctx == null) {
            return null;
        }
        Animation anim = null;
        switch (id) {
            case ANIM_FADE_IN:
                anim = AnimationUtils.loadAnimation(ctx, R.anim.fade_in);
                break;
            case ANIM_FADE_OUT:
                anim = AnimationUtils.loadAnimation(ctx, R.anim.fade_out);
                break;
            case ANIM_LEFT_IN:
                anim = AnimationUtils.loadAnimation(ctx, R.anim.slide_in_left);
                break;
            case ANIM_LEFT_OUT:
                anim = AnimationUtils.loadAnimation(ctx, R.anim.slide_out_left);
                break;
            case ANIM_RIGHT_IN:
                anim = AnimationUtils.loadAnimation(ctx, R.anim.slide_in_right);
                break;
            case ANIM_RIGHT_OUT:
                anim = AnimationUtils.loadAnimation(ctx, R.anim.slide_out_right);
                break;
            case ANIM_POP_IN:
                anim = AnimationUtils.loadAnimation(ctx, R.anim.pop_in);
                break;
            case ANIM_POP_OUT:
                anim = AnimationUtils.loadAnimation(ctx, R.anim.pop_out);
                break;
            case ANIM_UP_IN:
                anim = AnimationUtils.loadAnimation(ctx, R.anim.up_in);
                break;
            case ANIM_UP_OUT:
                anim = AnimationUtils.loadAnimation(ctx, R.anim.up_out);
                break;
            case ANIM_DOWN_IN:
                anim = AnimationUtils.loadAnimation(ctx, R.anim.down_in);
                break;
            case ANIM_DOWN_OUT:
                anim = AnimationUtils.loadAnimation(ctx, R.anim.down_out);
                break;
            case ANIM_LEFT_IN1:
                anim = AnimationUtils.loadAnimation(ctx, R.anim.left_in);
                break;
            case ANIM_LEFT_OUT1:
                anim = AnimationUtils.loadAnimation(ctx, R.anim.left_out);
                break;
            case ANIM_RIGHT_IN1:
                anim = AnimationUtils.loadAnimation(ctx, R.anim.right_in);
                break;
            case ANIM_RIGHT_OUT1:
                anim = AnimationUtils.loadAnimation(ctx, R.anim.right_out);
                break;
            case ANIM_EXPAND_DOWN:
                anim = AnimationUtils.loadAnimation(ctx, R.anim.expand_down);
                break;
            case ANIM_ECLIPSE_UP:
                anim = AnimationUtils.loadAnimation(ctx, R.anim.eclipse_up);
                break;
            case ANIM_ENTER_HOME_FROM_LAUNCH:
                anim = AnimationUtils.loadAnimation(ctx, R.anim.enter_home_from_launch);
                break;
            default:
                // An unknown id gets an empty anonymous Animation whose default transformation
                // changes nothing, so callers still receive a non-null object.
                anim = new Animation() {
                };
                break;
        }
        // setFillAfter(true) makes the view keep the last frame's transformation after the
        // animation ends instead of snapping back.
        if (anim != null) {
            // 动画结束后保持最终状态
            anim.setFillAfter(true);
        }

        return anim;
    }

    /**
     * 创建带有起始偏移和时长的动画，负值表示不设置
     */
    public static Animation createTimedAnimation(Context ctx, int id, long startOffset,
                                                 long duration) {
        // The result is null only when the context is null, and that is passed straight through.
        Animation anim = createAnimation(ctx, id);
        if (anim == null) {
            return anim;
        }
        // A negative value leaves the value from the resource unchanged. For example,
        // createTimedAnimation(ctx, ANIM_FADE_IN, -1, 300) keeps the resource's offset and sets
        // the duration to 300 ms.
        if (startOffset >= 0) {
            anim.setStartOffset(startOffset);
        }
        if (duration >= 0) {
            anim.setDuration(duration);
        }
        return anim;
    }
}
