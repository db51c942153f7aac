/*
 * Hosts a right-hand view and a SlidingView that wraps the centre content, and animates a six-item
 * menu opening and closing over that content. Opening takes a half-size snapshot of the container
 * into a mask image and shrinks and dims it. When requested, snapshots of six source views also
 * fly from their recorded positions to the menu items' positions, after which the real items are
 * shown. Closing snapshots the container again, grows the mask back to full size, then hides it
 * and recycles its bitmap. setRightView must come before setCenterView, and the container, mask,
 * animation canvas and fragment manager must be set before the menu is opened or closed.
 */
package com.baidu.navi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.navi.R;
import com.baidu.navi.fragment.ContentFragmentManager;
import com.baidu.navisdk.ui.util.ForbidDaulClickUtils;
import com.baidu.navisdk.util.common.ScreenUtil;

public class SlidingMenu extends RelativeLayout {
	/**
	 * Set while the closing animation runs, so hideMenu ignores repeated calls until that
	 * animation ends.
	 */
	private boolean isAnimating = false;
	private SlidingView slidingView;
	private View rightView;
	/**
	 * Every per-item array is indexed 0 to 5, in the order the six menu items are looked up in
	 * setCenterView.
	 */
	private AbsoluteLayout.LayoutParams[] itemLayoutParams = new AbsoluteLayout.LayoutParams[6];
	private View[] menuItemViews = new View[6];
	private ImageView[] itemImages = new ImageView[6];
	/**
	 * Target positions and sizes of the menu items (screenLocations, itemSizes) and start
	 * positions and sizes of the source views (layoutLocations, fromSizes), all as screen
	 * coordinates less the status bar height.
	 */
	private int[][] screenLocations = new int[6][2];
	private int[][] layoutLocations = new int[6][2];
	private int[][] itemSizes = new int[6][2];
	private int[][] fromSizes = new int[6][2];
	private Context context;
	
	private ViewGroup maskContainer;
	private ViewGroup container;
	private ImageView maskImage;
	private AbsoluteLayout animCanvas;
	private ContentFragmentManager fragManager;
	private int statusBarHeight = ScreenUtil.getInstance().getStatusBarHeight();
	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public SlidingMenu(Context context) {
		super(context);
		this.context = context;
		Toast.makeText(this.context, "right menu bar create", Toast.LENGTH_LONG).show();
	}
	
	public SlidingMenu(Context context, AttributeSet attrs, int defType) {
		super(context, attrs, defType);
		this.context = context;
	}
	
	/**
	 * The view is stored so that setCenterView can hand it to the SlidingView; if it is set after
	 * setCenterView, the SlidingView never receives it.
	 */
	public void setRightView(View rightView) {
		LayoutParams rightViewLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		rightViewLayoutParams.addRule(ALIGN_PARENT_RIGHT);
		addView(rightView, rightViewLayoutParams);
		this.rightView = rightView;
	}
	
	public void setCenterView(View centerView) {
		LayoutParams centerViewLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		slidingView = new SlidingView(getContext(), this);
		slidingView.setView(centerView);
		addView(slidingView, centerViewLayoutParams);
		slidingView.setRightView(rightView);
		slidingView.invalidate();
		
		///侧滑栏的几个button响应
		menuItemViews[0] = centerView.findViewById(R.id.sliding_home_iwantgo);
		menuItemViews[1] = centerView.findViewById(R.id.sliding_home_route);
		menuItemViews[2] = centerView.findViewById(R.id.sliding_home_routeplan);
		menuItemViews[3] = centerView.findViewById(R.id.sliding_home_carlife);
		menuItemViews[4] = centerView.findViewById(R.id.sliding_home_tools);
		menuItemViews[5] = centerView.findViewById(R.id.sliding_home_me);

		// Each listener sits on the item's parent, so the whole row is clickable. It ignores a
		// fast double click, a click while the sliding view refuses clicks, or a click before a
		// fragment manager is set. Otherwise it shows the item's fragment, sets the same flag 258
		// and closes the menu.
		if (menuItemViews[0] != null) {
			((View)menuItemViews[0].getParent()).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ForbidDaulClickUtils.isFastDoubleClick()
							|| !slidingView.canRespondClick() || null == fragManager) {
						return;
					}
					fragManager.showFragment(49, null);
					fragManager.setFragmentFlag(258);
					hideMenu();
				}
			});
		}

		if (menuItemViews[1] != null) {
			((View)menuItemViews[1].getParent()).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ForbidDaulClickUtils.isFastDoubleClick()
							|| !slidingView.canRespondClick() || null == fragManager) {
						return;
					}
					fragManager.showFragment(17, null);
					fragManager.setFragmentFlag(258);
					hideMenu();
				}
			});
		}
		
		if (menuItemViews[2] != null) {
			((View)menuItemViews[2].getParent()).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ForbidDaulClickUtils.isFastDoubleClick()
							|| !slidingView.canRespondClick() || null == fragManager) {
						return;
					}
					fragManager.showFragment(50, null);
					fragManager.setFragmentFlag(258);
					hideMenu();
				}
			});
		}
		if (menuItemViews[3] != null) {
			((View)menuItemViews[3].getParent()).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ForbidDaulClickUtils.isFastDoubleClick()
							|| !slidingView.canRespondClick() || null == fragManager) {
						return;
					}
					fragManager.showFragment(769, null);
					fragManager.setFragmentFlag(258);
					hideMenu();
				}
			});
		}
		if (menuItemViews[4] != null) {
			((View)menuItemViews[4].getParent()).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ForbidDaulClickUtils.isFastDoubleClick()
							|| !slidingView.canRespondClick() || null == fragManager) {
						return;
					}
					fragManager.showFragment(305, null);
					fragManager.setFragmentFlag(258);
					hideMenu();
				}
			});
		}
		if (menuItemViews[5] != null) {
			((View)menuItemViews[5].getParent()).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ForbidDaulClickUtils.isFastDoubleClick()
							|| !slidingView.canRespondClick() || null == fragManager) {
						return;
					}
					fragManager.showFragment(82, null);
					fragManager.setFragmentFlag(258);
					hideMenu();
				}
			});
		}
	}
	
	public void setAnimCanvas(AbsoluteLayout _animCanvas) {
		animCanvas = _animCanvas;
	}
	
	public void setContainer(ViewGroup _container) {
		container = _container;
	}
	
	public void bindMask(ImageView imgMask, ViewGroup imgMaskBg) {
		maskContainer = imgMaskBg;
		maskImage= imgMask;
		
		// Tapping the mask closes the menu; animateOpen and hideMenu switch this off while their
		// animations run.
		maskImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideMenu();
			}
		});
	}
	
	public void setFragManager(ContentFragmentManager mNaviFragmentManager) {
		fragManager = mNaviFragmentManager;
	}

	public void showMenuItems() {
		// All six entries must be non-null; an id missing from the centre view leaves a null
		// entry, and this loop then throws NullPointerException.
		int count = menuItemViews.length;
		for (int i = 0; i < count; i++) {
			menuItemViews[i].setVisibility(View.VISIBLE);
		}
	}
	
	public void hideMenuItems() {
		int count = menuItemViews.length;
		for (int i = 0; i < count; i++) {
			menuItemViews[i].setVisibility(View.INVISIBLE);
		}
	}
	
	public void captureItemLayout() {
		// locations are captured only while item [1] is still unset
		if (screenLocations[1][1] == 0) {
			for (int i = 0; i < 6; i++) {
				try {
					menuItemViews[i].getLocationOnScreen(screenLocations[i]);
					// Subtracting the status bar height puts these positions in the same frame as
					// layoutLocations, which openMenu records the same way.
					screenLocations[i][1] -= statusBarHeight;
					itemSizes[i][0] = menuItemViews[i].getWidth();
					itemSizes[i][1] = menuItemViews[i].getHeight();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		// The SlidingView is notified even when the locations were captured on an earlier call.
		slidingView.onItemLayoutCaptured();
	}
	
	private AnimationSet createScaleOutAnimation(View _view) {
		int offset = ScreenUtil.getInstance().getStatusBarHeight();
		// Pivot is the view's centre, raised by the status bar height.
		Animation animScale = new ScaleAnimation(
				1, 0.8f, 
				1, 0.8f, 
				_view.getWidth() / 2, 
				_view.getHeight() / 2 - offset);
		animScale.setDuration(600);

		Animation animAlpha = new AlphaAnimation(1.0f, 0.5f);
		animAlpha.setDuration(600);

		AnimationSet animSet = new AnimationSet(false);
		// Fill-after keeps the mask at 80% size and half opacity after the animation, until the
		// scale-in animation replaces it.
		animSet.setFillAfter(true);
		animSet.addAnimation(animScale);
		animSet.addAnimation(animAlpha);

		return animSet;
	}
	
	private AnimationSet createScaleInAnimation(View _view) {
		int offset = ScreenUtil.getInstance().getStatusBarHeight();
		Animation animScale = new ScaleAnimation(
				0.8f, 1, 
				0.8f, 1, 
				_view.getWidth() / 2, 
				_view.getHeight() / 2 - offset);
		animScale.setDuration(600);
		
		Animation animAlpha = new AlphaAnimation(0.5f, 1);
		animAlpha.setDuration(600);
		
		// There is no fill-after, so when the grow animation ends the view returns to its
		// untransformed state.
		AnimationSet animSet = new AnimationSet(false);
		animSet.addAnimation(animScale);
		animSet.addAnimation(animAlpha);
		
		return animSet;
	}
	
	private AnimationSet createItemFlyAnimation(int index) {
		// Scale factors map the source size to the target size; for example, a 200x100 source
		// flying to a 100x50 item gives 0.5 on both axes. The float cast avoids integer division.
		float scaleX = (float)itemSizes[index][0] / fromSizes[index][0];
		float scaleY = (float)itemSizes[index][1] / fromSizes[index][1];
		
		
		// The offset is divided by the scale factor: with target x 300, source x 100 and scaleX
		// 0.5, moveX is 200 / 0.5 = 400.
		float moveX = (screenLocations[index][0] - layoutLocations[index][0]) / scaleX;
		float moveY = (screenLocations[index][1] - layoutLocations[index][1]) / scaleY;
		
		Animation animTrans = new TranslateAnimation(0, moveX, 0, moveY);
		
		animTrans.setDuration(600);
		animTrans.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Each of the six item animations runs this on ending, and each run repeats the
				// same visibility changes.
				animCanvas.setVisibility(View.GONE);
				showMenuItems();
			}
		});
		
		animTrans.setInterpolator(new Interpolator() {
			@Override
			public float getInterpolation(float v) {
				// Quadratic easing makes the movement start slowly and speed up, while the scale
				// below changes linearly.
				return v * v;
			}
		});
		
		ScaleAnimation animScale = new ScaleAnimation(
				1, scaleX, 
				1, scaleY);
		animScale.setDuration(600);
		
		animScale.setInterpolator(new Interpolator() {
			@Override
			public float getInterpolation(float v) {
				return v;
			}
		});
		
		AnimationSet animSet = new AnimationSet(false);
		animSet.addAnimation(animTrans);
		animSet.addAnimation(animScale);
		
		return animSet;
	}
	
	/**
	 * Returns a bitmap at half the view's width and height. The drawing cache is turned off and
	 * destroyed on every path. Null is returned when no cache can be built or when scaling runs
	 * out of memory.
	 */
	private Bitmap captureBitmap(View _view) {
		if (_view == null) {
			return null;
		}
		_view.setDrawingCacheEnabled(true); 
		_view.buildDrawingCache();
		Bitmap bmp = _view.getDrawingCache();
	    if (bmp == null) {
	    	_view.setDrawingCacheEnabled(false);
			_view.destroyDrawingCache();
			return null;
	    }
	    
	    Bitmap viewBitmap = null;
		try {
			viewBitmap = Bitmap.createScaledBitmap(bmp, _view.getWidth() / 2, _view.getHeight() / 2, false);
			_view.setDrawingCacheEnabled(false);
			_view.destroyDrawingCache();
		} catch (OutOfMemoryError e) {
			viewBitmap = null;
			_view.setDrawingCacheEnabled(false);
			_view.destroyDrawingCache();
		}
		return viewBitmap;
	}
	
	public void lockCenter() {
		slidingView.lockCenter();
	}
	
	public void unlockCenter() {
		slidingView.unlockCenter();
	}
	
	private void addItemImage(View _view, ImageView tmpView, int index) {
		// Layout params are created once per index, from the first source view's size and recorded
		// start position, and are reused on later openings.
		if (itemLayoutParams[index] == null) {
			itemLayoutParams[index] = new AbsoluteLayout.LayoutParams(
					_view.getWidth(), _view.getHeight(), 
					layoutLocations[index][0], layoutLocations[index][1]);
		}
		
		Bitmap bm = captureBitmap(_view);
		if (tmpView != null) {
			// The previous image's bitmap is recycled before a new image replaces it.
			recycleItemImage(index);
		}
		itemImages[index] = new ImageView(context);
		itemImages[index].setImageBitmap(bm);
		itemImages[index].setDrawingCacheEnabled(true);
		animCanvas.addView(itemImages[index], itemLayoutParams[index]);
	}
	
	private void recycleItemImage(int index) {
		itemImages[index].setDrawingCacheEnabled(false);
		BitmapDrawable bmpDra = ((BitmapDrawable)itemImages[index].getDrawable());
		Bitmap bmp = bmpDra.getBitmap();
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}
		itemImages[index] = null;
	}
	
	private void recycleMask(ImageView maskImgView) {
		maskImgView.setDrawingCacheEnabled(false);
		maskImgView.destroyDrawingCache();
		BitmapDrawable bmpDra = ((BitmapDrawable) maskImgView.getDrawable());
		if (bmpDra != null) {
			// The image is detached before its bitmap is recycled, so the view never draws a
			// recycled bitmap.
			maskImgView.setImageBitmap(null);
			Bitmap bmp = bmpDra.getBitmap(); 
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
		}
	}
	
	private void animateOpen(final boolean needScaleLarge) {
		Bitmap bm = captureBitmap(container);
		maskImage.setImageBitmap(bm);
		maskContainer.setVisibility(View.VISIBLE);
		// Mask clicks stay off until the shrink animation ends.
		maskImage.setClickable(false);

		AnimationSet as = createScaleOutAnimation(container);
		as.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				maskImage.setClickable(true);
				// With needScaleLarge set, the menu starts closing as soon as it has opened. While
				// animCount is below 4, auto-scrolling also begins.
				if (needScaleLarge) {
					hideMenu();
					if (animCount < 4) {
						postAutoScroll();
					}
				}
			}
		});
		maskImage.startAnimation(as);
	}
	
	/**
	 * Each run steps the sliding view, increments animCount and reposts itself 300 ms later while
	 * the count is below 4. Starting from 0, postAutoScroll makes one step at once and four task
	 * runs follow (counts 1 to 4), giving five steps in all.
	 */
	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			slidingView.scrollStep();
			animCount++;
			if (animCount < 4) {
				handler.postDelayed(new ScrollTask(), 300);
			}
		}
	}
	/**
	 * The field is static, so all instances share it. Nothing in this class resets it, so once it
	 * reaches 4, later openings skip the auto-scroll.
	 */
	private static int animCount = 0;
	private Handler handler = new Handler();
	private void postAutoScroll() {
		slidingView.scrollStep();
		handler.postDelayed(new ScrollTask(), 300);
	}
	
	public void openMenu(final boolean needScaleLarge, View[] from) {
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
			invalidate();
		}

		// The real items are measured and then hidden; the end of the fly animation shows them
		// again.
		if (needScaleLarge) {
			captureItemLayout();
			hideMenuItems();
		}
		
		unlockCenter();
		
		// Source positions are recorded only while item 1's y is still zero, and from must then
		// hold six views.
		if (layoutLocations[1][1] == 0 && from != null) {
			for (int i = 0; i < 6; i++) {
				from[i].getLocationOnScreen(layoutLocations[i]);
				layoutLocations[i][1] -= statusBarHeight;
				fromSizes[i][0] = from[i].getWidth();
				fromSizes[i][1] = from[i].getHeight();
			}
		}
		
		showItems(needScaleLarge, from);
		animateOpen(needScaleLarge);
	}
	
	public void closeMenu() {
		hideMenu();
	}
	
	private void hideMenu() {
		// Re-entry guard: isAnimating is cleared only when the grow animation ends.
		if (isAnimating) {
			return;
		}
		isAnimating = true;
		
		Bitmap bm = captureBitmap(container);
		maskImage.setImageBitmap(bm);
		maskContainer.setVisibility(View.VISIBLE);
		maskImage.setClickable(false);
		// The centre stays locked after closing; openMenu unlocks it again.
		lockCenter();
		
		AnimationSet as = createScaleInAnimation(maskImage);
		as.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				maskContainer.setVisibility(View.GONE);
				recycleMask(maskImage);
				isAnimating = false;
			}
		});
		maskImage.startAnimation(as);
	}
	
	private void showItems(boolean needScaleLarge, View[] itemViews) {
		if (!needScaleLarge) {
			return;
		}
		
		ForbidDaulClickUtils.isFastDoubleClick();
		
		// The canvas is cleared first because item images are kept across openings, and addView
		// throws IllegalStateException for a child that still has a parent.
		animCanvas.removeAllViews();
		animCanvas.setVisibility(View.VISIBLE);
		
		for (int i = 0; i < 6; i++) {
			if (itemImages[i] == null) {
				// Without source views no image can be made, so the loop stops here and the later
				// items are not animated.
				if (null == itemViews) {
					return;
				}
				addItemImage(itemViews[i], itemImages[i], i);
			} else {
				animCanvas.addView(itemImages[i], itemLayoutParams[i]);
			}
			
			Animation aniSet = createItemFlyAnimation(i);
			itemImages[i].startAnimation(aniSet);
		}
	}
	
	///返回一个判断布尔值
	public boolean closeIfShown() {
		// Returns true only when the mask is showing, in which case the close has already been
		// started.
		if (maskContainer != null && maskContainer.getVisibility() == View.VISIBLE) {
			hideMenu();
			return true;
		}
		return false;
	}
}
