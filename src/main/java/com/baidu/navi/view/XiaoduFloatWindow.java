package com.baidu.navi.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.baidu.navi.R;
import com.baidu.navi.fragment.BaseFragment;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.comapi.voicecommand.BNVoiceCommandController;
import com.baidu.navisdk.comapi.voicecommand.OnVoiceStatusListener;
import com.baidu.navisdk.ui.cruise.BCruiser;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.common.ScreenUtil;

/**
 * Hover window displayed above the navigation page
 */
public class XiaoduFloatWindow {
	WindowManager windowManager = null;
	WindowManager.LayoutParams layoutParams = null;
	private Context context;
	View floatView;
	ImageView animImage;
	ImageView closeButton;
	private FloatClickDialog helpDialog;
	
	AnimationDrawable frameAnimation;
	private float rawX, rawY;								// current raw touch position
	private boolean dragging = false;					// whether in drag status
	private boolean thinkPending = false;
	private int statusBarHeight;						// added to the vertical touch offset
	private boolean attached = false;
	
	private boolean initialized = false;
	private boolean enabled = true;
	
	private static class InstanceHolder {
		/**
		 * Created lazily on the first getInstance() call, which is safe across threads because the
		 * JVM initializes the holder class once. The status bar height is captured at that moment
		 * and never changes; initView() refreshes the context.
		 */
		private static final XiaoduFloatWindow INSTANCE = new XiaoduFloatWindow( BaseFragment.getNaviActivity(), ScreenUtil.getInstance().getStatusBarHeight());
	}
	
	private XiaoduFloatWindow(Context context, int statusBarHeight) {
		this.context = context;
		this.statusBarHeight = statusBarHeight;
		
		// Registered once, for the lifetime of the singleton. On begin, the stored wake-up mode is
		// re-applied. On end, it is re-applied only while the latest voice status is 0.
		BNavigator.getInstance().addOnNaviBeginListener(new BNavigator.OnNaviBeginListener() {
			
			@Override
			public void onNaviBegin(boolean isNaviBegin) {
				if (isNaviBegin) {
					int wakupMode = BNSettingManager.getAsrWakupMode();
					BNSettingManager.setAsrWakupMode(wakupMode);
				} else {
					int status = BNVoiceCommandController.getInstance().getLastestVoiceStatus();
					if (status == 0) {
						int wakupMode = BNSettingManager.getAsrWakupMode();
						BNSettingManager.setAsrWakupMode(wakupMode);
					}
				}
			}
		});
		
		BCruiser.getInstance().addOnCruiseBeginListener(new BCruiser.OnCruiseBeginListener() {
			
			@Override
			public void onCruiseBegin(boolean isCruiseBegin) {
				if (isCruiseBegin) {
					int wakupMode = BNSettingManager.getAsrWakupMode();
					BNSettingManager.setAsrWakupMode(wakupMode);
				} else {
					int status = BNVoiceCommandController.getInstance().getLastestVoiceStatus();
					if (status == 0) {
						int wakupMode = BNSettingManager.getAsrWakupMode();
						BNSettingManager.setAsrWakupMode(wakupMode);
					}
				}
			}
		});
	}
	
	/**
	 * Get hover window instances
	 */
	public static XiaoduFloatWindow getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	/**
	 * Creates the float view
	 */
	public synchronized void initView() {
		// Repeat calls are no-ops until removeFloatView() clears the flag; after that the view is
		// inflated again.
		if (initialized) {
			return;
		}
		initialized = true;
		context = BaseFragment.getNaviActivity();
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams();
		floatView = LayoutInflater.from(context).inflate(R.layout.view_xiaodu_float, null);
		animImage = (ImageView) floatView.findViewById(R.id.imageView1);
		closeButton = (ImageView) floatView.findViewById(R.id.imageView2);
		frameAnimation = (AnimationDrawable) animImage.getDrawable();
		setupLayoutParams();
	}
	
	/**
	 * Window Properties Settings
	 */
	public void setupLayoutParams() {
		// The float window never takes the input focus
		layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// Default position in the upper left corner
		layoutParams.gravity = 0x33;
		// Default position: x is 50 px, and y is 120 dp converted to pixels.
		layoutParams.x = 50;
		layoutParams.y = ScreenUtil.getInstance().dip2px(120);
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.format = PixelFormat.RGBA_8888;
		
		floatView.setOnTouchListener(createTouchListener());
		// The view starts hidden and only becomes visible through voice status messages.
		floatView.setVisibility(View.GONE);
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the view until the next idle status (message 4), which sets enabled back
				// to true.
				enabled = false;
				frameAnimation.stop();
				floatView.setVisibility(View.GONE);
			}
		});
		registerVoiceListener();
	}

	private boolean voiceListenerRegistered = false;

	private void registerVoiceListener() {
		if (!voiceListenerRegistered) {
			BNVoiceCommandController.getInstance().addOnVoiceStatusListener(voiceListener);
			voiceListenerRegistered = true;
		}
	}
	
	/**
	 * Bound to the main looper, so messages from the voice listener and from the background
	 * EdgeSnapTask both touch views on the UI thread.
	 */
	private Handler uiHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!initialized) {
				return;
			}
			// The flag is set only once addView succeeds, so addView is attempted again on later
			// messages until then, and only while the activity exists and is not finishing.
			if (!attached) {
				if (BNaviModuleManager.getActivity() != null && !BNaviModuleManager.getActivity().isFinishing()) {
					try { 
						windowManager.addView(floatView, layoutParams);
						attached = true;
					} catch (Exception e) {
					}
				}
			}
			// Every new message cancels a think switch that is still waiting to run.
			thinkPending = false;
			switch (msg.what) {
				case 1:		// speaking
					if (enabled) {
						floatView.setVisibility(View.VISIBLE);
						animImage.setImageResource(R.anim.animation_list_xiaodu_speak);
						frameAnimation = (AnimationDrawable) animImage.getDrawable();
						frameAnimation.stop();
						frameAnimation.start();
					}
					break;
				case 2:		// listening
					if (enabled) {
						floatView.setVisibility(View.VISIBLE);
						animImage.setImageResource(R.anim.animation_list_xiaodu_listen);
						frameAnimation = (AnimationDrawable) animImage.getDrawable();
						frameAnimation.stop();
						frameAnimation.start();
					}
					thinkPending = true;
					// Total listen animation length. For example, 10 frames of 80 ms each give an
					// 800 ms delay. When disabled, this sums whatever animation is current.
					int duration = 0;
					for (int index = 0; index < frameAnimation.getNumberOfFrames(); index++) {
						duration += frameAnimation.getDuration(index);
					}
					// switch to the think animation once the listen animation has played
					uiHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if (thinkPending) {
								animImage.setImageResource(R.anim.animation_list_xiaodu_think);
								frameAnimation = (AnimationDrawable) animImage.getDrawable();
								frameAnimation.stop();
								frameAnimation.start();
							}
						}
					}, duration);
					
					// The preference is cleared before the dialog opens, so the help shows only on
					// the first listening state.
					boolean isFirstShow = PreferenceHelper.getInstance(BNaviModuleManager.getContext()).getBoolean("SP_KEY_XIAODU_HELP", true);
    				if (isFirstShow) {
    					PreferenceHelper.getInstance(BNaviModuleManager.getContext()).putBoolean("SP_KEY_XIAODU_HELP", false);
    					showHelpDialog();
    					dragging = false;
    					layoutParams.x = 50;
    					layoutParams.y = 50;
    					try {
    						windowManager.updateViewLayout(floatView, layoutParams);
    					} catch (Exception e) {
    					}
    					touchOffsetX = touchOffsetY = 0;
    				}
					break;
				case 3:		// unknown
					if (enabled) {
						floatView.setVisibility(View.VISIBLE);
						animImage.setImageResource(R.anim.animation_list_xiaodu_unknown);
						frameAnimation = (AnimationDrawable) animImage.getDrawable();
						frameAnimation.stop();
						frameAnimation.start();
					}
					break;
				case 4:		// idle
					frameAnimation.stop();
					floatView.setVisibility(View.GONE);
					enabled = true;
					break;
				default:	// position update from the edge snap task
					if (attached) {
						windowManager.updateViewLayout(floatView, layoutParams);
					}
					break;
			}
			// Runs after the speaking, listening and unknown messages, and restarts the current
			// animation.
			if (msg.what >= 4) {
				return;
			}
			if(frameAnimation.isRunning()){
				frameAnimation.stop();
				frameAnimation.start();
			}else{
				frameAnimation.start();
			}
		}

	};

	/**
	 * Maps voice statuses to handler messages: 2 to 1 (speaking), 1 to 2 (listening), 3 to 3, and
	 * 0 to 4 (idle). Any other status is ignored.
	 */
	private OnVoiceStatusListener voiceListener = new OnVoiceStatusListener() {

		@Override
		public void onVoiceStatusChanged(int curStatus) {
			switch (curStatus) {
			case 2:
				Message msg = uiHandler.obtainMessage(1);
				uiHandler.sendMessage(msg);
				break;
			case 1:
				msg = uiHandler.obtainMessage(2);
				uiHandler.sendMessage(msg);
				break;
			case 3:
				msg = uiHandler.obtainMessage(3);
				uiHandler.sendMessage(msg);
				break;
			case 0:
				msg = uiHandler.obtainMessage(4);
				uiHandler.sendMessage(msg);
				int wakupMode = BNSettingManager.getAsrWakupMode();
				BNSettingManager.setAsrWakupMode(wakupMode);
				break;
			default:
				break;
			}
		}
	};

	float downRawX ;
	float downRawY;
	float upRawX;
	float upRawY;
	/**
	 * Construct drag listener Callback
	 */
	private View.OnTouchListener createTouchListener() {
		View.OnTouchListener onTouchListener = new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				LogUtil.e("", "===showHelpDialog==onTouch==================event.getAction()=== "+event.getAction());
				rawX = event.getRawX();
				rawY = event.getRawY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downRawX = event.getRawX();
					downRawY = event.getRawY();
					dragging = true;				// record start drag status
					touchOffsetX = event.getX();
					// Stores the grab point so the view keeps it under the finger. For example, a
					// touch at 30,20 with a 50 px status bar gives offsets 30 and 70.
					touchOffsetY = event.getY() + statusBarHeight;
					// falls through to move the view at once
				case MotionEvent.ACTION_MOVE:
					animImage.setDrawingCacheEnabled(true);
					updateFloatPosition();
					break;
				case MotionEvent.ACTION_UP:
					upRawX = event.getRawX();
					upRawY = event.getRawY();
					// Movement under 4 px on both axes counts as a tap. A tap opens the help and
					// puts the window back at 50,50 instead of snapping.
					if(Math.abs(downRawX-upRawX)<4&&Math.abs(downRawY-upRawY)<4){
					   // treated as a tap
					   LogUtil.e("", "===showHelpDialog=======================");
					   showHelpDialog();
					   dragging = false;
						layoutParams.x = 50;
						layoutParams.y = 50;
						windowManager.updateViewLayout(floatView, layoutParams);
						touchOffsetX = touchOffsetY = 0;
					}else{
						dragging = false;
						animImage.setDrawingCacheEnabled(false);
						updateFloatPosition();
						snapToEdge();
						touchOffsetX = touchOffsetY = 0;
					}
					break;
				// Other actions, such as cancel, end the drag and snap. Returning false leaves the
				// event unconsumed.
				default:
					dragging = false;
					snapToEdge();
					return false;
				}
				return true;
			}
			
		};
		return onTouchListener;
	}

	private float touchOffsetX, touchOffsetY;				// touch position inside the view when the drag started
	private int screenWidth, screenHeight;				// display size, read when the drag ends

	private void updateFloatPosition() {
		// For example, rawX 400 with offset 30 gives x 370.
		layoutParams.x = (int) (rawX - touchOffsetX);
		layoutParams.y = (int) (rawY - touchOffsetY);
		windowManager.updateViewLayout(floatView, layoutParams);
	}
	
	private void snapToEdge() {
		// Read when each drag ends, so the snap uses the current display size.
		screenHeight = ScreenUtil.getInstance().getDisplayMetrics().heightPixels;
		screenWidth = ScreenUtil.getInstance().getDisplayMetrics().widthPixels;
		new EdgeSnapTask().execute(null, null, null);
	}
	
	/**
	 * Slides the float window to the nearest screen edge.
	 */
	private class EdgeSnapTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... params) {
			int offsetX = 0;				// step on the X axis
			int offsetY = 0;				// step on the Y axis
			int floatWidth = floatView.getWidth();
			// Base step. On a 1080x1920 screen with a 120 px view: min(480, 900) / 128 = 3. The
			// view width is used for both axes, and the step is at least 1.
			int factor = Math.min( (screenWidth - floatWidth) / 2, (screenHeight - floatWidth) / 2) / 128;	// base step
			factor = Math.max(factor, 1);
			
			// Distance of the window centre to the nearest left/right and top/bottom edge
			int left2h = Math.min(layoutParams.x + floatWidth / 2, screenWidth - layoutParams.x - floatWidth / 2);
			int top2v = Math.min(layoutParams.y + floatWidth / 2, screenHeight - layoutParams.y - floatWidth / 2);
			// Ties go to the horizontal move.
			if (left2h <= top2v) {		// a left/right edge is not farther than a top/bottom edge
				if (left2h == layoutParams.x + floatWidth / 2) {//占屏幕左边宽度小，规划进行动画向左移动
					offsetX -= factor;
				} else {
					offsetX = factor;
				}
			} else {
				 if (top2v == layoutParams.y + floatWidth / 2) {// closer to the top edge, move up
					offsetY -= factor;
				} else {
					offsetY = factor;
				}
			}
			
			// Move step by step, speeding up, until an edge is reached or a drag starts
			int i = 1;
			if (offsetX != 0) {		// move horizontally
				// The pre-increment makes steps grow: with factor 3 they are 6, 9, 12 … px, one
				// every 20 ms. The last step can pass the edge, because the loop only checks after
				// moving.
				while ((layoutParams.x > 0) && (layoutParams.x < (screenWidth - floatWidth)) && !dragging) {
					layoutParams.x = layoutParams.x + ++i * offsetX;
					Message msg = uiHandler.obtainMessage(5);				// apply the new position on the UI thread
					uiHandler.sendMessage(msg);
						
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} else {				// move vertically
				while ((layoutParams.y > 0) && (layoutParams.y < (screenHeight - floatWidth)) && !dragging) {
					layoutParams.y = layoutParams.y + ++i * offsetY;
					Message msg = uiHandler.obtainMessage(5);				// apply the new position on the UI thread
					uiHandler.sendMessage(msg);
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}
	}
	
	/**
	 * Removes the float view
	 */
	public synchronized void removeFloatView() {
		// Only removes the view if it was added. Clearing initialized lets initView() build a new
		// view.
		if (attached) {
			windowManager.removeView(floatView);
			attached = false;
		}
		initialized = false;
	}

	/**
	 * Any open dialog is dismissed first, so at most one help dialog exists.
	 */
	public void showHelpDialog() {
		if (context != null) {
			dismissHelpDialog();
			helpDialog = new FloatClickDialog(context);
			if (helpDialog.isShowing())		// Hide before showing
				helpDialog.dismiss();
			if (!helpDialog.isShowing() && context != null) {
				helpDialog.show();
			}
		}
	}
	public void dismissHelpDialog() {
		if (helpDialog != null && context != null) {
			if (helpDialog.isShowing())
				helpDialog.dismiss();
			helpDialog = null;
		}
	}
}
