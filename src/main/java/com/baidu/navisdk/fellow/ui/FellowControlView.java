/*
 * Drives a group voice-chat panel over the map view: it takes the entry button, the speak button
 * with its recording progress bar, the group topic and member-count labels and a debug list from
 * the root view group, and turns the feature on and off. show() registers the long connection and,
 * once it is connected, opens the UI through initUI, then starts the subsystem and asks the socket
 * thread to match a group. hide() and dispose() send a quit request, release the UI and post a
 * 5-second fallback that delivers the quit result. Results from the socket, audio and network
 * layers arrive as messages on the inner UIHandler, which runs on the main looper and updates the
 * views and the shared flags mIsOpenFellow, mCanSpeak and mSpeakCount. A SpeakCountDownTask
 * advances mSpeakCount once per interval and widens the progress bar in proportion to
 * SPEAK_MAX_TIME.
 */
package com.baidu.navisdk.fellow.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.customlayer.CustomLayerController;
import com.baidu.navisdk.fellow.FellowSocketCenter;
import com.baidu.navisdk.fellow.audio.AudioMsgControlCenter;
import com.baidu.navisdk.fellow.callback.FellowStatusCallback;
import com.baidu.navisdk.fellow.config.FellowConstants;
import com.baidu.navisdk.fellow.entryauth.FellowEntryAuth;
import com.baidu.navisdk.fellow.entryauth.FellowEntryAuth.FellowEntryAuthCallback;
import com.baidu.navisdk.fellow.group.GroupMemberInfo;
import com.baidu.navisdk.fellow.group.JoinGroupInfoModel;
import com.baidu.navisdk.fellow.groupmsg.GroupMsgController;
import com.baidu.navisdk.fellow.socket.base.BdBaseApplication;
import com.baidu.navisdk.fellow.socket.transfer.LongConnectManager;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;
import com.baidu.navisdk.ui.routeguide.subview.OnRGSubViewListener;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.ui.util.ForbidDaulClickUtils;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.ui.widget.BNBaseView;
import com.baidu.navisdk.ui.widget.BNCommonProgressDialog;
import com.baidu.navisdk.ui.widget.BNDialog;
import com.baidu.navisdk.ui.widget.BNDialog.OnNaviClickListener;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.navisdk.util.listener.NetworkListener;
import com.baidu.nplatform.comapi.MapItem;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

import java.util.ArrayList;

public class FellowControlView extends BNBaseView {

	/**
	 * UIHandler，负责消息更新
	 */
	private UIHandler mUIHandler;
	
	/**
	 * Fellow成员视图
	 */
	private FellowMemberLayout mFellowMemberLayout;
	/**
	 * Built in initViews with the same member layout and handler; after a successful group-info
	 * query it receives the member list and adds it to the map.
	 */
	private FellowLayerController mFellowLayerController;
	
	/**
	 * Fellow展开按钮
	 */
	private LinearLayout mFellowEnterLayout;
	/**
	 * Its background is the open drawable while mIsOpenFellow is true and the default drawable
	 * otherwise. During START_ANIM it is replaced by a frame animation.
	 */
	private ImageView mFellowEnterIc;
	private AnimationDrawable mFellowEnterAnim;
	/**
	 * Hint shown by showFellowEnter until the entry button has been clicked once; initUI and
	 * hideFellowEnter hide it, and so does a 31-second timer.
	 */
	private TextView mFellowButtonTipsTv;
	
	/**
	 * Width in pixels of the speak button, read when recording starts or after the first layout
	 * pass. The progress bar is scaled against it, so while it is still 0 the bar stays 0 pixels
	 * wide.
	 */
	private int mFellowSpeakLayoutWidth = 0;
	/**
	 * Elapsed count-down ticks of the current recording. The task's background thread increments
	 * it and the main thread reads it. It is reset to 0 on SPEAKE_SELF and RECORD_SUCESS and
	 * carried across orientation changes through FellowController.
	 */
	private int mSpeakCount = 0;
	
	/**
	 * Its width grows with mSpeakCount in onProgressUpdate.
	 */
	private LinearLayout mSpeakProgressbar;
	/**
	 * Made visible once mSpeakCount reaches SPEAK_ALARM_TIME; hidden when the recording ends.
	 */
	private LinearLayout mFellowTipsLayout;
	private TextView mFellowTipsTv;
	
	/**
	 * 语音button
	 */
	private RelativeLayout mFellowSpeakLayout;
	/**
	 * The icon and the text below move together through the default, ready, speaking, sending and
	 * sent states.
	 */
	private ImageView mFellowSpeakStatusIc;
	private TextView mFellowSpeakStatusTx;
	/**
	 * Holds the latest count-down task; startSpeakCountDown cancels the previous one, so at most
	 * one is tracked.
	 */
	private SpeakCountDownTask mSpeakCountDownAsyncTask;
	
	private TextView mFellowGroupTopicTv;
	private TextView mFellowGroupMemberNumTv;
	private LinearLayout mFellowGroupTopicLayout;
	/**
	 * Counts consecutive group-info queries that failed or returned no members. A query is re-sent
	 * while it stays below QUERY_GROUP_INFO_MAX, and it is reset to 0 when a query returns
	 * members.
	 */
	private int mQueryGroupInfoCount = 0;
	
	/**
	 * 群组退出组件
	 */
	private BNDialog mExitDialog = null;
	private BNCommonProgressDialog mExitProgressTips;
	
	/**
	 * 语音button的父视图
	 */
	private LinearLayout mFellowSpeakParentLayout;
	
	/**
	 * button是否处于可以说话的状态
	 */
	private boolean mCanSpeak = true;
	
	/**
	 * Set by the first global-layout callback in onShowUIOrientationChanged, so the restored
	 * count-down is started only once.
	 */
	private boolean mHasInitSpeakLayout;
	
	/**
	 * 是否开启了Fellow功能
	 */
	private boolean mIsOpenFellow = false;
	
	/**
	 * Fellow状态回调
	 */
	private FellowStatusCallback mFellowStatusCallback = null;
	
	/**
	 * Set by dispose(). When the quit result arrives, QUITA_FLLOW calls dispose() again. By then
	 * releaseUI has cleared mIsOpenFellow, so the second call reaches super.dispose().
	 */
	private boolean mIsDestroyFellowSystem = false;
	
	/**
	 * 是否支持Fellow功能
	 */
	private boolean mIsSupportFellow = true;

	// Fellow的小引导
	private View mFellowEnterTip;

	private MapGLSurfaceView mMapView;

	/**
	 * Cleared in releaseUI together with hiding the debug layout.
	 */
	private boolean mOpenDebug = false;

	private FellowDebugAdapter mDebugAdapter;

	private ListView mDebugListView;

	private ScrollView mDebugLayout;

	/**
	 * FellowController is given this wrapper rather than the outer callback. It forwards only
	 * speak-status changes; onSwitch reaches the outer callback directly from initUI and
	 * releaseUI.
	 */
	private FellowStatusCallback mInnerFellowStatusCallback = new FellowStatusCallback() {

		@Override
		public void onSwitch(boolean ifOn) {
		}

		@Override
		public void onSpeakStatusChanged(boolean isSpeaking) {
			// The outer callback may never have been set, so forwarding is skipped when it is
			// null.
			if (mFellowStatusCallback != null) {
				mFellowStatusCallback.onSpeakStatusChanged(isSpeaking);
			}
		}

	};

	/**
	 * The handler is bound to the main looper, so messages sent from socket or audio threads
	 * update views on the UI thread. The views are built before the long-connection service is
	 * created. This constructor also initialises BdBaseApplication with the host activity's
	 * Application, so BNaviModuleManager.getActivity() must already return an activity.
	 */
	public FellowControlView(Context context, ViewGroup viewGroup,
			MapGLSurfaceView mapView) {
		super(context, viewGroup);
		mMapView = mapView;
		mUIHandler = new UIHandler(context.getMainLooper());
		initViews();

		/*
		 * 初始化BdBaseApplication
		 */
		BdBaseApplication bdBaseApplication = new BdBaseApplication();
		bdBaseApplication.onCreate(BNaviModuleManager.getActivity()
				.getApplication());
		/*
		 * 实例化长连接服务
		 */
		LongConnectManager.getInstance().createLCS();
	}

	/**
	 * Same setup as the other constructor, plus a sub-view listener passed to the base view, and
	 * without the BdBaseApplication initialisation.
	 */
	public FellowControlView(Context context, ViewGroup viewGroup,
			MapGLSurfaceView mapView, OnRGSubViewListener onSubViewListener) {
		super(context, viewGroup, onSubViewListener);
		mMapView = mapView;
		mUIHandler = new UIHandler(context.getMainLooper());
		initViews();
		LongConnectManager.getInstance().createLCS();
	}

	/**
	 * 设置Fellow的状态回调
	 * @param callback
	 */
	public void setFellowStatusCallback(FellowStatusCallback callback) {
		// FellowController keeps the inner forwarding callback, which reads this field on each
		// event. A later call that replaces the outer callback takes effect at once.
		mFellowStatusCallback = callback;
		FellowController fellowController = FellowController.getInstance();
		fellowController.setFellowStatusCallback(mInnerFellowStatusCallback);
	}

	/**
	 * 开启一个子线程做倒计时逻辑
	 * @param time
	 */
	public void startSpeakCountDown(int time) {
		// A running task is cancelled first so that only one task publishes progress. The new task
		// resumes from the current mSpeakCount, not from zero.
		if (mSpeakCountDownAsyncTask != null && !mSpeakCountDownAsyncTask.isCancelled()) {
			mSpeakCountDownAsyncTask.cancelCountDown();
		}
		mSpeakCountDownAsyncTask = new SpeakCountDownTask();
		mSpeakCountDownAsyncTask.execute(time);
	}
	
	/**
	 * 取消倒计时逻辑
	 */
	public void cancleSpeakCountDownTask() {
		// The reference is dropped only if the task had not already been cancelled.
		if (mSpeakCountDownAsyncTask != null && !mSpeakCountDownAsyncTask.isCancelled()) {
			mSpeakCountDownAsyncTask.cancelCountDown();
			mSpeakCountDownAsyncTask = null;
		}
	}
	
	/**
	 * SpeakCountDownTask，实际执行倒计时的子线程
	 */
	private class SpeakCountDownTask extends AsyncTask<Integer, Integer, Void> {
		@Override
		protected Void doInBackground(Integer... params) {
			// time is the tick count at which the loop stops; callers pass SPEAK_MAX_TIME.
			int time = params[0];
			// The loop starts at mSpeakCount. For example, a task restarted with mSpeakCount = 3
			// and time = 10 runs 7 more ticks. Each tick publishes progress, sleeps one interval,
			// then increments the counter.
			for (int i = mSpeakCount; i < time; i++) {
				if (isCancelled()) {
					break;
				}
				
				// The value is published before the increment, but onProgressUpdate reads the
				// field itself and not the published value.
				publishProgress(mSpeakCount);
				// cancel(true) interrupts this sleep. The counter is still incremented once, and
				// the isCancelled check at the top of the next pass ends the loop.
				try {
					Thread.sleep(FellowConstants.SPEAK_COUNT_DOWN_INTERVAL);
				} catch (InterruptedException e) {
					
				}
				mSpeakCount++;
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
			// Runs on the main thread, so touching views here is allowed.
			if (mSpeakCount >= FellowConstants.SPEAK_ALARM_TIME) {
				mFellowTipsLayout.setVisibility(View.VISIBLE);
				mFellowTipsTv.setText(BNStyleManager.getString(R.string.fellow_record_tips));
			}
			// Multiplying before dividing keeps integer precision. For example, a 600-pixel button
			// with mSpeakCount 15 and a maximum of 60 gives 600 * 15 / 60 = 150 pixels.
			int newWidth = (mFellowSpeakLayoutWidth * mSpeakCount) / FellowConstants.SPEAK_MAX_TIME;
			LayoutParams layoutParams = mSpeakProgressbar.getLayoutParams();
			layoutParams.width = newWidth;
			mSpeakProgressbar.setLayoutParams(layoutParams);
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// When the full count is reached without cancellation, the recording ends
			// automatically: the tip is hidden and the audio thread is told to stop recording.
			if (!isCancelled()) {
				mFellowTipsLayout.setVisibility(View.GONE);
				AudioMsgControlCenter.getInstance().notifyAudioPlayThread(FellowConstants.MSG_STOP_RECORD_AUDIO);
			}
		}
		
		public void cancelCountDown() {
			// Passing true interrupts the background thread while it sleeps.
			this.cancel(true);
		}
	}
	
	/**
	 * 初始化View
	 */
	private void initViews() {
		// Without a root group no view is looked up, so every view field stays null.
		if (mRootViewGroup == null) {
			return;
		}
		// The member layout is added to the root but kept invisible.
		mFellowMemberLayout = new FellowMemberLayout(mContext, mMapView,
				mUIHandler);
		mRootViewGroup.addView(mFellowMemberLayout);
		mFellowMemberLayout.setVisibility(View.INVISIBLE);

		// 添加图层控制类
		mFellowLayerController = new FellowLayerController(mMapView,
				mFellowMemberLayout, mUIHandler);

		/*
		 * 导航进入Fellow按钮
		 */
		mFellowEnterLayout = (LinearLayout) mRootViewGroup
				.findViewById(R.id.bnav_fellow_switch_layout);
		mFellowEnterIc = (ImageView) mRootViewGroup
				.findViewById(R.id.bnav_fellow_switch_ic);
		mFellowEnterIc.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.fellow_enter_default_ic));

		/*
		 * 语音button样式
		 */
		mFellowSpeakParentLayout = (LinearLayout) mRootViewGroup.findViewById(R.id.fellow_speak_parent_layout);
		// Only this lookup is null-checked; the other view lookups here must succeed.
		if (mFellowSpeakParentLayout != null) {
			mFellowSpeakParentLayout.setBackgroundColor(BNStyleManager.getColor(R.color.fellow_speak_layout_backgroud));
		}
		mFellowSpeakLayout = (RelativeLayout) mRootViewGroup
				.findViewById(R.id.bnav_fellow_speak_layout);
		mFellowSpeakStatusIc = (ImageView) mRootViewGroup
				.findViewById(R.id.bnav_fellow_speak_status_ic);
		mFellowSpeakStatusTx = (TextView) mRootViewGroup
				.findViewById(R.id.bnav_fellow_speak_status_text);
		// The speak button and progress bar stay hidden until initUI opens the panel.
		mFellowSpeakLayout.setVisibility(View.GONE);
		mSpeakProgressbar = (LinearLayout) mRootViewGroup
				.findViewById(R.id.bnav_fellow_speak_progressbar);
		mSpeakProgressbar.setVisibility(View.GONE);

		mFellowGroupTopicLayout = (LinearLayout) mRootViewGroup
				.findViewById(R.id.fellow_group_topic_layout);
		mFellowGroupTopicTv = (TextView) mRootViewGroup
				.findViewById(R.id.fellow_group_topic_tv);
		mFellowGroupMemberNumTv = (TextView) mRootViewGroup
				.findViewById(R.id.fellow_group_member_num_tv);

		mFellowTipsLayout = (LinearLayout) mRootViewGroup
				.findViewById(R.id.fellow_record_tips_layout);
		mFellowTipsTv = (TextView) mRootViewGroup
				.findViewById(R.id.fellow_record_tips_tv);
		mFellowButtonTipsTv = (TextView) mRootViewGroup
				.findViewById(R.id.fellow_tips_text);

		mFellowSpeakStatusIc.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.fellow_speak_status_defalu_ic));

		// Fellow展开按钮上面的提示气泡
		mFellowEnterTip = mRootViewGroup.findViewById(R.id.fellow_enter_tip);
		// The callback is registered before asyncEntryAuth so the result has a receiver. A result
		// of 0 marks the city unsupported, hides the entry and closes the panel if it is open; any
		// other value marks it supported.
		FellowEntryAuth.getInstance().setEntryAuthCallback(
				new FellowEntryAuthCallback() {

					@Override
					public void onEntryAuthResult(int isSupport) {
						if (isSupport == 0) {
							TipTool.onCreateDebugToast(mContext, BNStyleManager.getString(R.string.fellow_current_city_not_support));
							mIsSupportFellow = false;
							hideFellowEnter();
							if (mIsOpenFellow) {
								hide();
							}
						} else {
							mIsSupportFellow = true;
							TipTool.onCreateDebugToast(mContext, BNStyleManager.getString(R.string.fellow_current_city_support));
						}
					}

				});
		FellowEntryAuth.getInstance().asyncEntryAuth();
		// The guide bubble is shown again when RGViewController still records it as visible.
		if (RGViewController.getInstance().ismIsFellowTipsShow()) {
			mFellowEnterTip.setVisibility(View.VISIBLE);
		}

		mFellowEnterTip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideFellowTips();
			}
		});
		// When closed, the click is recorded (showFellowEnter then stops showing the button hint)
		// and the panel opens only with a network connection. When open, the click closes the
		// panel.
		mFellowEnterLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!mIsOpenFellow) {
					BNSettingManager.setFellowButtonClick(true);
					if (NetworkUtils.isNetworkAvailable(BNaviModuleManager.getContext())) {
						show();
					} else {
						TipTool.onCreateToastDialog(mContext, BNStyleManager.getString(R.string.network_unconnected));
					}
				} else {
					hide();
				}
			}
		});

		/*
		 * 语音组件的点击监听
		 */
		mFellowSpeakLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rapid repeated taps are dropped.
				if (ForbidDaulClickUtils.isFastDoubleClick()) {
					return;
				}
				// A tap during recording stops it. It clears the bar and the tip, cancels the
				// count-down and tells the audio thread to stop.
				if (AudioMsgControlCenter.getInstance().checkIsSpeaking()) {
					mFellowTipsLayout.setVisibility(View.GONE);
					mSpeakProgressbar.setVisibility(View.GONE);
					cancleSpeakCountDownTask();
					AudioMsgControlCenter.getInstance().notifyAudioPlayThread(FellowConstants.MSG_STOP_RECORD_AUDIO);
					return;
				}
				if (NetworkUtils.isNetworkAvailable(BNaviModuleManager.getContext())) {
					// mCanSpeak is false while the previous message is being sent, and taps do
					// nothing then.
					if (mCanSpeak) {
						mFellowSpeakStatusTx.setText(BNStyleManager.getString(R.string.fellow_speak_ready));
						mFellowSpeakStatusIc.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.fellow_speak_status_ready_ic));
						mSpeakProgressbar.setVisibility(View.VISIBLE);
						// The width is read here because the button is laid out by now. The bar is
						// reset to 0 pixels. The count-down itself starts later, when SPEAKE_SELF
						// arrives.
						mFellowSpeakLayoutWidth = mFellowSpeakLayout.getWidth();
						LayoutParams layoutParams = mSpeakProgressbar
								.getLayoutParams();
						layoutParams.width = 0;
						mSpeakProgressbar.setLayoutParams(layoutParams);
						AudioMsgControlCenter.getInstance().notifyAudioPlayThread(FellowConstants.MSG_START_RECORD_AUDIO);
					}
				} else {
					TipTool.onCreateToastDialog(
							mContext,
							BNStyleManager.getString(R.string.network_unconnected));
				}
			}
		});
		
		/*
		 * 地图Marker点击事件监听
		 */
		CustomLayerController.getInstance().addTouchEventListener(new CustomLayerController.onTouchEventListener() {
			
			@Override
			public boolean onTap(MapItem mapItem, int clickedX, int clickedY) {
				boolean shouldConsumeEvent = true;
				if (mapItem.mItemType == 1) {
					TipTool.onCreateDebugToast(mContext, "xxxxxxxxxxxx");
					shouldConsumeEvent = false;
				}
				return shouldConsumeEvent;
			}
		});
		
		mDebugLayout = (ScrollView) mRootViewGroup.findViewById(R.id.fellow_debug_listview_layout);
		mDebugListView = (ListView) mRootViewGroup.findViewById(R.id.fellow_debug_listview);
		mDebugAdapter = new FellowDebugAdapter(mContext);
		mDebugListView.setAdapter(mDebugAdapter);
	}

	/**
	 * 打开Fellow功能
	 */
	@Override
	public void show() {
		// The service is registered before the connection is checked. If it is not connected, only
		// a failure toast is shown and the panel stays closed.
		LongConnectManager.getInstance().registerLCS();
		
		if (LongConnectManager.getInstance().isConnectService()) {
			if (BNSettingManager.isFellowTipsShow()) {
				showFellowTips();
			}
			// initUI marks the panel open and hands the handler to FellowController before the
			// subsystem starts and group matching is requested, so replies have a handler to
			// reach.
			initUI();
			FellowController.getInstance().startFellowSubSystem();// 开启Fellow子系统
			if (mUIHandler != null) {
				mUIHandler.sendMessage(UIHandler.FELLOW_CONNECT_SERVER_SUC);
			}
			FellowSocketCenter.getInstance().notifySocketThread(FellowConstants.SocketThreadMsgType.MSG_MATCH_GROUP);
		} else {
			// Fellow连接不上服务器的提示
			TipTool.onCreateToastDialog(
					mContext,
					BNStyleManager.getString(
							R.string.fellow_connect_server_failed));

		}

	}

	/**
	 * 退出Fellow功能
	 */
	@Override
	public void hide() {
		// Runs only while open. It sends the quit request, releases the UI, stops the subsystem,
		// and then posts a fallback that delivers a successful QUITA_FLLOW after 5 seconds if the
		// real result does not arrive first.
		if (mIsOpenFellow) {
			FellowSocketCenter.getInstance().notifySocketThread(FellowConstants.SocketThreadMsgType.MSG_QUIT_GROUP);
			releaseUI();
			// 关闭Fellow子系统
			FellowController.getInstance().stopFellowSubSystem();
			
			mUIHandler.postDelayed(mQuitFellowRunnable, 5000);
		}
	}

	@Override
	public void dispose() {
		// The flag is set first, so that QUITA_FLLOW finishes the teardown by calling dispose()
		// again after the quit completes.
		mIsDestroyFellowSystem = true;
		if (mIsOpenFellow) {
			FellowSocketCenter.getInstance().notifySocketThread(FellowConstants.SocketThreadMsgType.MSG_QUIT_GROUP);
			releaseUI();
			// 关闭Fellow子系统
			FellowController.getInstance().stopFellowSubSystem();
			
			mUIHandler.postDelayed(mQuitFellowRunnable, 5000);
		} else {
			super.dispose();
		}
	}

	/**
	 * 样式更新
	 */
	public void onUpdateStyle() {
		// Fetches the drawables and colour again from BNStyleManager so a style change shows. The
		// icon is chosen by mIsOpenFellow.
		if (!mIsOpenFellow) {
			mFellowEnterIc.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.fellow_enter_default_ic));
		} else {
			mFellowEnterIc.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.fellow_enter_open_ic));
		}
		/*
		 * 语音button样式
		 */
		if (mFellowSpeakParentLayout != null) {
			mFellowSpeakParentLayout.setBackgroundColor(BNStyleManager.getColor(R.color.fellow_speak_layout_backgroud));
		}
	}

	/**
	 * 横竖调整后的UI调整
	 */
	public void onShowUIOrientationChanged() {
		// Applies the open-state UI again through initUI. The group labels are restored only when
		// a group id greater than 0 is held; the member count is formatted when positive and shows
		// the zero text otherwise.
		initUI();
		if (JoinGroupInfoModel.getInstance().getGroupId() > 0) {
			mFellowGroupTopicTv.setVisibility(View.VISIBLE);
			mFellowGroupTopicTv.setText(JoinGroupInfoModel.getInstance()
					.getGroupTopic());
			RGViewController.getInstance().showFellowGroupInfoView();
			mFellowGroupMemberNumTv.setVisibility(View.VISIBLE);
			if (JoinGroupInfoModel.getInstance().getGroupMemNum() > 0) {
				String format = JarUtils.getResources().
						getString(R.string.fellow_num_text, JoinGroupInfoModel.getInstance().getGroupMemNum());
				mFellowGroupMemberNumTv
				.setText(format);
			} else {
				mFellowGroupMemberNumTv
						.setText(BNStyleManager.getString(R.string.fellow_num_zero_text));
			}
		}
		/*
		 * 如果正在说话则初始化说话计时器
		 */
		if (FellowController.getInstance().checkIsSpeaking()) {
			mFellowSpeakStatusTx.setText(BNStyleManager.getString(R.string.fellow_speak_speaking));
			mFellowSpeakStatusIc.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.fellow_speak_status_speaking_ic));
			mSpeakCount = FellowController.getInstance().getSpeakTimeCount();
			mFellowSpeakLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				
				@Override
				public void onGlobalLayout() {
					if (!mHasInitSpeakLayout) {
						mHasInitSpeakLayout = true;
						mFellowSpeakLayoutWidth = mFellowSpeakLayout.getWidth();
						cancleSpeakCountDownTask();
						startSpeakCountDown(FellowConstants.SPEAK_MAX_TIME);
						mSpeakProgressbar.setVisibility(View.VISIBLE);
						// The listener removes itself after its first run.
						mFellowSpeakLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				}
			});
		}
	}

	public void onDestroyUIOrientationChanged() {
		// The count is saved so onShowUIOrientationChanged can resume from it. The task and both
		// pending runnables are then cancelled so none of them touches views that are being
		// disposed.
		if (FellowController.getInstance().checkIsSpeaking()) {
			FellowController.getInstance().setSpeakTimeCount(mSpeakCount);
		}
		cancleSpeakCountDownTask();
		mUIHandler.removeCallbacks(mSendingStatusRunnable);
		mUIHandler.removeCallbacks(mQuitFellowRunnable);
		super.dispose();
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		// Opens the panel: it notifies the outer callback, hides the button hint, marks the panel
		// open and shows the speak button. It also registers the handler with NetworkListener and
		// FellowController so their messages reach it.
		if (mFellowStatusCallback != null) {
			mFellowStatusCallback.onSwitch(true);
		}
		if (mFellowButtonTipsTv != null) {
			mFellowButtonTipsTv.setVisibility(View.GONE);
		}
		mIsOpenFellow = true;
		mFellowSpeakLayout.setVisibility(View.VISIBLE);
		
		mFellowGroupMemberNumTv.setText("");
		
		RGViewController.getInstance().requestShowExpendView(
				4, true);

		mSpeakProgressbar.setVisibility(View.GONE);
		// The tips view is looked up again from the root group.
		mFellowTipsTv = (TextView) mRootViewGroup
				.findViewById(R.id.fellow_record_tips_tv);

		mFellowEnterIc.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.fellow_enter_open_ic));
		NetworkListener.registerMessageHandler(mUIHandler);
		FellowController.getInstance().setUIHandler(mUIHandler);
	}

	/**
	 * 释放Fellow UI
	 */
	private void releaseUI() {
		// Undoes initUI and removes both pending runnables. It does not detach the handler from
		// FellowController; QUITA_FLLOW does that later, so the quit result can still arrive.
		if (mFellowStatusCallback != null) {
			mFellowStatusCallback.onSwitch(false);
			mFellowStatusCallback.onSpeakStatusChanged(false);
		}
		
		mDebugLayout.setVisibility(View.GONE);
		mOpenDebug = false;

		mIsOpenFellow = false;
		RGViewController.getInstance().requestShowExpendView(
				4, false);

		mFellowSpeakLayout.setVisibility(View.GONE);
		mSpeakProgressbar.setVisibility(View.GONE);

		mFellowEnterIc.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.fellow_enter_default_ic));

		NetworkListener.unRegisterMessageHandler(mUIHandler);

		cancleSpeakCountDownTask();
		mUIHandler.removeCallbacks(mSendingStatusRunnable);
		mUIHandler.removeCallbacks(mQuitFellowRunnable);
	}

	/**
	 * 显示Fellow组群信息
	 */
	public void showFellowGroupInfoView() {
		mFellowGroupTopicLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏Fellow组群信息
	 */
	public void hideFellowGroupInfoView() {
		mFellowGroupTopicLayout.setVisibility(View.GONE);
	}

	/**
	 * Same steps as the stop branch of the speak button's click handler, except that code 4005 is
	 * sent to the audio thread.
	 */
	public void onEndSpeak() {
		mFellowTipsLayout.setVisibility(View.GONE);
		mSpeakProgressbar.setVisibility(View.GONE);
		cancleSpeakCountDownTask();
		AudioMsgControlCenter.getInstance().notifyAudioPlayThread(
				4005);
	}

	/**
	 * 显示Fellow入口按钮
	 */
	public void showFellowEnter() {
		// The entry is shown only when its layout exists, the setting switch is on and entry auth
		// has not reported the city as unsupported.
		if (mFellowEnterLayout != null && BNSettingManager.getFellowSwitchStatus() && mIsSupportFellow) {
			mFellowEnterLayout.setVisibility(View.VISIBLE);
		}
		
		// Until the entry button has been clicked once, the hint appears each time this runs and
		// hides itself after 31 seconds.
		if (!BNSettingManager.isFellowButtonClick()) {
			if (mFellowButtonTipsTv != null) {
				mFellowButtonTipsTv.setVisibility(View.VISIBLE);
			}
			
			if (mUIHandler != null) {
				mUIHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (mFellowButtonTipsTv != null) {
							mFellowButtonTipsTv.setVisibility(View.GONE);
						}
					}
				}, 31 * 1000);
			}
			
		}
	}

	public void hideFellowEnter() {
		if (mFellowEnterLayout != null) {
			mFellowEnterLayout.setVisibility(View.GONE);
		}
		if (mFellowButtonTipsTv != null) {
			mFellowButtonTipsTv.setVisibility(View.GONE);
		}
	}

	/**
	 * The cast expects the animation resource to resolve to an AnimationDrawable.
	 */
	private void startFellowEnterAnim() {
		mFellowEnterIc.setBackgroundDrawable(BNStyleManager.getDrawable(R.anim.fellow_enter_anim));
		mFellowEnterAnim = (AnimationDrawable) mFellowEnterIc.getBackground();
		mFellowEnterAnim.start();
	}

	/**
	 * Stopping restores the open icon, not the default one.
	 */
	private void stopFellowEnterAnim() {
		if (mFellowEnterAnim != null) {
			mFellowEnterAnim.stop();
			mFellowEnterAnim = null;
		}
		mFellowEnterIc.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.fellow_enter_open_ic));
	}

	/**
	 * 显示Fellow引导
	 */
	private void showFellowTips() {
		// The guide is shown at most once: the stored setting is cleared before it appears, and
		// mhideFellowTips hides it after 11 seconds.
		if (mFellowEnterTip == null) {
			return;
		}
		if (!BNSettingManager.isFellowTipsShow()) {
			return;
		}
		BNSettingManager.setFellowTipsShow(false);
		RGViewController.getInstance().setmIsFellowTipsShow(true);
		mFellowEnterTip.setVisibility(View.VISIBLE);
		
		if (mUIHandler != null) {
			mUIHandler.postDelayed(mhideFellowTips, 11 * 1000);
		}
	}

	/**
	 * 隐藏Fellow引导
	 */
	public void hideFellowTips() {
		// Clears both the stored setting and the RGViewController flag, and cancels the pending
		// auto-hide.
		if (mFellowEnterTip != null) {
			BNSettingManager.setFellowTipsShow(false);
			RGViewController.getInstance().setmIsFellowTipsShow(false);
			mFellowEnterTip.setVisibility(View.GONE);
			
			if (mUIHandler != null) {
				mUIHandler.removeCallbacks(mhideFellowTips);
			}
		}
	}

	/**
	 * Posted 8 seconds after a recording is accepted. If no send confirmation arrives, it makes
	 * speaking possible again with default visuals. FELLOW_CAN_SPEAK_AGAIN and
	 * FELLOW_SPEAK_SEND_FAILED remove it first.
	 */
	private Runnable mSendingStatusRunnable = new Runnable() {

		@Override
		public void run() {
			if (!mCanSpeak) {
				mCanSpeak = true;
				mFellowSpeakStatusTx.setText(BNStyleManager.getString(R.string.fellow_speak_default));
				mFellowSpeakStatusIc.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.fellow_speak_status_defalu_ic));
			}
		}
	};
	
	/**
	 * Fallback for the quit: it delivers a successful quit result when the real one has not come
	 * within the delay.
	 */
	private Runnable mQuitFellowRunnable = new Runnable() {
		
		@Override
		public void run() {
			if (mUIHandler != null) {
				mUIHandler.sendMessage(UIHandler.QUITA_FLLOW, true);
			}
		}
	};

	private Runnable mhideFellowTips = new Runnable() {

		@Override
		public void run() {
			hideFellowTips();
		}
	};

	/**
	 * Receives the codes below from other components on the main looper. msg.obj must be a Boolean
	 * for QUERY_GROUPINFO, CREATE_GROUP, ADD_GROUP and QUITA_FLLOW, an Integer for RECORD_SUCESS,
	 * and a String for FELLOW_SERVER_ERROR. A null obj in the unboxing cases throws a
	 * NullPointerException.
	 */
	private class UIHandler extends Handler {

		private static final int NEW_MESSAGE = 1792;
		private static final int FELLOW_ERROR = 769;
		private static final int FELLOW_CONNECT_SERVER_SUC = 0x0300;
		private static final int FELLOW_SERVER_ERROR = 0x0200;
		private static final int FELLOW_SERVER_DISCONNECT = 0x0302;
		private static final int FELLOW_SERVER_RECONNECT = 0x0303;

		private static final int START_ANIM = 0x0600;
		private static final int STOP_ANIM = 0x0601;
		
		private static final int FELLOW_BUTTON_CLICK = 0x0104;
		private static final int RECORD_SUCESS = 0x0102;
		private static final int SPEAKE_SELF = 0x0100;
		private static final int CREATE_GROUP = 0x0500;
		private static final int ADD_GROUP = 0x0501;
		private static final int QUITA_FLLOW = 0x0502;
		private static final int QUERY_GROUPINFO = 0x0503;
		private static final int FELLOW_CAN_SPEAK_AGAIN = 0x0504;
		private static final int FELLOW_SPEAK_SEND_FAILED = 0x0505;
		private static final int HAS_NEW_MSG_TIPS = 0x0506;
		private static final int GROUP_MEM_CHANAGE = 0x0701;
		
		private static final int NETWORK_CHANGED = 5555;

		public UIHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				return;
			}
			switch (msg.what) {
			
			// 查询群组信息结果
			case QUERY_GROUPINFO:
				// When the query succeeds with members, the count and topic are shown, the members
				// are put on the map and the retry counter is reset. With zero members or on
				// failure, the zero text is shown and the query is repeated while the counter is
				// below the maximum. For example, with a maximum of 3, re-queries follow the first
				// and second misses and stop at the third.
				boolean ifChanageSuc = (Boolean) msg.obj;
				if (ifChanageSuc) {
					if (JoinGroupInfoModel.getInstance().getGroupMemNum() > 0) {
						mFellowGroupMemberNumTv.setVisibility(View.VISIBLE);
						String format = JarUtils.getResources().
								getString(R.string.fellow_num_text, JoinGroupInfoModel.getInstance().getGroupMemNum());
						mFellowGroupMemberNumTv
								.setText(format);
						mFellowGroupTopicTv.setText(JoinGroupInfoModel.getInstance().getGroupTopic());
						
						ArrayList<GroupMemberInfo> memberList = JoinGroupInfoModel
								.getInstance().getGroupMemInfoList();
						mFellowLayerController.addFellowMemListToMap(memberList);
						
						mQueryGroupInfoCount = 0;
					} else {
						mFellowGroupMemberNumTv.setVisibility(View.VISIBLE);
						mFellowGroupMemberNumTv
								.setText(BNStyleManager.getString(R.string.fellow_num_zero_text));
						mQueryGroupInfoCount ++;
						if (mQueryGroupInfoCount < FellowConstants.QUERY_GROUP_INFO_MAX) {
							FellowSocketCenter.getInstance().notifySocketThread(FellowConstants.SocketThreadMsgType.MSG_QUERY_GROUP_INFO);
						} 
					}
				} else {
					mFellowGroupMemberNumTv.setVisibility(View.VISIBLE);
					mFellowGroupMemberNumTv
							.setText(BNStyleManager.getString(R.string.fellow_num_zero_text));
					mQueryGroupInfoCount ++;
					if (mQueryGroupInfoCount < FellowConstants.QUERY_GROUP_INFO_MAX) {
						FellowSocketCenter.getInstance().notifySocketThread(FellowConstants.SocketThreadMsgType.MSG_QUERY_GROUP_INFO);
					} 
				}

				break;
			
			// 匹配组群结果
			case CREATE_GROUP:
				// A failed match closes the panel through releaseUI.
				boolean ifCreateGroupSuc = (Boolean) msg.obj;
				if (ifCreateGroupSuc) {
					TipTool.onCreateToastDialog(mContext, "匹配群组成功！");
				} else {
					TipTool.onCreateToastDialog(mContext, "匹配群组失败！");
					releaseUI();
				}

				break;
			
			// 正常加入组群
			case ADD_GROUP:
				boolean ifAddGroupSuc = (Boolean) msg.obj;
				if (ifAddGroupSuc) {
					TipTool.onCreateToastDialog(mContext, "加入群组成功！");

					// After joining, audio messages not yet finished are sent.
					AudioMsgControlCenter.getInstance()
							.sendUnFinishedAudioMsg();
				} else {
					TipTool.onCreateToastDialog(mContext, "加入群组失败！");
				}

				break;
			
			// 退出组群
			case QUITA_FLLOW:
				// The fallback is removed, so a real result that arrives first is handled only
				// once. Then the handler is detached from FellowController, the network system is
				// stopped and the long connection is unregistered.
				removeCallbacks(mQuitFellowRunnable);
				boolean ifQuitaFellowSuc = (Boolean) msg.obj;
				if (ifQuitaFellowSuc) {
					TipTool.onCreateToastDialog(mContext, "退出群组成功！");
				} else {
					TipTool.onCreateToastDialog(mContext, "退出群组成功！");
				}

				FellowController.getInstance().setUIHandler(null);
				FellowController.getInstance().stopFellowNetworkSystem();
				LongConnectManager.getInstance().unregisterLCS();
				
				// Completes the teardown that dispose() began.
				if (mIsDestroyFellowSystem) {
					dispose();
				}

				break;
			
			case GROUP_MEM_CHANAGE:
				TipTool.onCreateDebugToast(mContext, BNStyleManager.getString(R.string.fellow_group_member_chanage));
				break;

			case NEW_MESSAGE:
				TipTool.onCreateDebugToast(mContext,
						BNStyleManager.getString(R.string.fellow_new_message_tips));
				break;

			// Recording has started: the count and the bar are reset and a fresh count-down to
			// SPEAK_MAX_TIME begins from zero.
			case SPEAKE_SELF:
				mFellowSpeakStatusTx
						.setText(BNStyleManager.getString(R.string.fellow_speak_speaking));
				mFellowSpeakStatusIc
						.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.fellow_speak_status_speaking_ic));
				mSpeakProgressbar.setVisibility(View.VISIBLE);
				LayoutParams layoutParams = mSpeakProgressbar
						.getLayoutParams();
				layoutParams.width = 0;
				mSpeakProgressbar.setLayoutParams(layoutParams);
				mSpeakCount = 0;
				cancleSpeakCountDownTask();
				startSpeakCountDown(FellowConstants.SPEAK_MAX_TIME);
				LogUtil.e("fellow_debug",
						"UIHandle....................handleMessage().........StartTime = "
								+ System.currentTimeMillis());
				break;
			case RECORD_SUCESS:
				// RECORD_OK blocks new recordings, shows the sending state and arms the 8-second
				// fallback. RECORD_ERROR_TOO_LOW shows a toast and returns to default. In every
				// case the count-down stops and the bar is hidden afterwards.
				int sendResult = (Integer) msg.obj;
				if (sendResult == FellowConstants.RECORD_OK) {
					mCanSpeak = false;
					mFellowSpeakStatusTx
							.setText(BNStyleManager.getString(R.string.fellow_speak_sending));
					mFellowSpeakStatusIc
							.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.fellow_speak_status_ready_ic));
					postDelayed(mSendingStatusRunnable, 8000);
				} else if (sendResult == FellowConstants.RECORD_ERROR_TOO_LOW) {
					TipTool.onCreateToastDialog(
							mContext,
							BNStyleManager.getString(R.string.fellow_speak_record_too_low));
					mFellowSpeakStatusTx
							.setText(BNStyleManager.getString(R.string.fellow_speak_default));
					mFellowSpeakStatusIc
							.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.fellow_speak_status_defalu_ic));
				}
				LogUtil.e("fellow_debug",
						"UIHandle....................handleMessage().........EndTime = "
								+ System.currentTimeMillis());
				cancleSpeakCountDownTask();
				mSpeakCount = 0;
				mSpeakProgressbar.setVisibility(View.GONE);

				break;
			case FELLOW_CONNECT_SERVER_SUC:
				TipTool.onCreateToastDialog(mContext, BNStyleManager.getString(R.string.fellow_connect_server_success));
				break;
			case FELLOW_SERVER_ERROR:
				String errorText = (String) msg.obj;
				TipTool.onCreateToastDialog(mContext, errorText);
				break;
			case FELLOW_SERVER_DISCONNECT:
				TipTool.onCreateToastDialog(mContext, BNStyleManager
						.getString(R.string.fellow_server_disconnect));
				break;
			// After a reconnect, the group is joined again only if the panel is open.
			case FELLOW_SERVER_RECONNECT:
				TipTool.onCreateToastDialog(mContext, BNStyleManager
						.getString(R.string.fellow_server_reconnect));
				if (mIsOpenFellow) {
					FellowSocketCenter.getInstance().notifySocketThread(FellowConstants.SocketThreadMsgType.MSG_JOIN_GROUP);
				}
				
				break;
			case FELLOW_ERROR:
				TipTool.onCreateToastDialog(mContext,
						BNStyleManager.getString(R.string.fellow_error));
				releaseUI();
				break;

			case START_ANIM:
				startFellowEnterAnim();
				break;
			case FELLOW_BUTTON_CLICK:
				if (NetworkUtils.isNetworkAvailable(BNaviModuleManager.getContext())) {
					show();
				} else {
					TipTool.onCreateToastDialog(mContext, BNStyleManager.getString(R.string.network_unconnected));
				}
				break;
			case STOP_ANIM:
				stopFellowEnterAnim();
				break;
			
			// Only registered with NetworkListener between initUI and releaseUI, so rejoining
			// happens only while the panel is open and a network is available.
			case NETWORK_CHANGED:
				if (NetworkUtils.isNetworkAvailable(BNaviModuleManager.getContext())) {
					FellowSocketCenter.getInstance().notifySocketThread(FellowConstants.SocketThreadMsgType.MSG_JOIN_GROUP);
				}
				break;
				
			// The confirmation is ignored while a new recording is running. Otherwise the sent
			// state is shown for 2 seconds before speaking is enabled again.
			case FELLOW_CAN_SPEAK_AGAIN:
				if (!AudioMsgControlCenter.getInstance().checkIsSpeaking()) {
					removeCallbacks(mSendingStatusRunnable);
					mFellowSpeakStatusTx
							.setText(BNStyleManager.getString(R.string.fellow_speak_send_success));
					mFellowSpeakStatusIc
							.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.fellow_speak_status_send_success_ic));
					postDelayed(new Runnable() {
						public void run() {
							mCanSpeak = true;
							mFellowSpeakStatusTx
									.setText(BNStyleManager.getString(R.string.fellow_speak_default));
							mFellowSpeakStatusIc
									.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.fellow_speak_status_defalu_ic));
						}
					}, 2000);
				}
				break;
				
			// On a failed send, speaking is enabled again at once and the 8-second fallback is
			// dropped.
			case FELLOW_SPEAK_SEND_FAILED:
				mCanSpeak = true;
				removeCallbacks(mSendingStatusRunnable);
				mFellowSpeakStatusTx
						.setText(BNStyleManager.getString(R.string.fellow_speak_default));
				mFellowSpeakStatusIc
						.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.fellow_speak_status_defalu_ic));
				TipTool.onCreateToastDialog(mContext, 
						BNStyleManager.getString(R.string.fellow_speak_send_failed));
				break;

			// The count is shown and then reset, so the next tip counts only messages that arrived
			// after it.
			case HAS_NEW_MSG_TIPS:
				String format = JarUtils.getResources().
						getString(R.string.fellow_pull_new_msg_tips, 
						GroupMsgController.getInstance().getNewMsgCount());
				TipTool.onCreateToastDialog(mContext,format);
				GroupMsgController.getInstance().resetNewMsgCount();
				break;
			}
		}

		/**
		 * Overloads that add int-based sends next to Handler's sendMessage(Message); each builds
		 * the message with obtainMessage.
		 */
		public void sendMessage(int msgWhat) {
			Message msg = obtainMessage(msgWhat);
			sendMessage(msg);
		}

		public void sendMessage(int msgWhat, Object object) {
			Message msg = obtainMessage(msgWhat);
			msg.obj = object;
			sendMessage(msg);
		}
	}
	
	/**
	 * mContext is cast to an Activity, so it must be one. Any previous dialog is dismissed first.
	 * Confirming closes the panel through hide() and cancelling dismisses the dialog. Exceptions
	 * while building or showing the dialog are caught and ignored.
	 */
	public void showQuitDialog() {
		if (mContext == null) {
			return;
		}
		dismissQuitDialog();
		Activity activity = (Activity) mContext;
		try {
			mExitDialog = new BNDialog(activity).enableBackKey(true).setTitleText(JarUtils.getResources().
					getString(R.string.nsdk_string_rg_nav_title_tip))
					.setContentMessage(JarUtils.getResources().getString(R.string.fellow_exit_dialog_tips))
					.setSecondBtnText(JarUtils.getResources().getString(R.string.nsdk_string_confirm))
					.setSecondBtnTextColorHighLight()
					.setOnSecondBtnClickListener(new OnNaviClickListener() {
								
								@Override
								public void onClick() {
									hide();
								}
							}
					).setFirstBtnText(JarUtils.getResources().getString(R.string.nsdk_string_negative))
					.setOnFirstBtnClickListener(new OnNaviClickListener() {
						
						@Override
						public void onClick() {
							dismissQuitDialog();
						}
					});
			// The dialog is shown only while the activity is not finishing.
			if (!mExitDialog.isShowing() && mContext != null && !activity.isFinishing()) {
				mExitDialog.show();
			}
		} catch (Exception e) {
		}
	}
	
	public void dismissQuitDialog() {
		if (mContext == null) {
			return;
		}
		Activity activity = (Activity) mContext;
		// The dialog is dismissed and its reference dropped only while the activity is alive; if
		// the activity is finishing, the reference is kept.
		if (mExitDialog != null) {
			if (activity != null && !activity.isFinishing()) {
				if (mExitDialog.isShowing()) {
					mExitDialog.dismiss();
				}
				mExitDialog = null;
			}
		}
	}
}
