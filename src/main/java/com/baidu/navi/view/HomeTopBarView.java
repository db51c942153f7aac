/*
 * Drives the home screen's top bar: a search row that opens a search screen, a voice button with a
 * busy spinner, and an entry that toggles a PluginPanel when ContentFragmentManager reports plugin
 * panel support. The constructor creates the panel first. bindViews then looks up the top-bar
 * views, and updateMeasureLayout attaches click handlers only to views that were found. The voice
 * state lives in voiceActive: updateVoiceStatus sets it from controller statuses and from clicks,
 * and updateVoiceSpinner mirrors it on screen. onResume and onPause attach and detach the voice
 * status listener, and a delayed decode start queued by a click is carried over a pause and run on
 * the next resume.
 */
package com.baidu.navi.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.fragment.ContentFragmentManager;
import com.baidu.navi.route.ShareManager;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.comapi.voicecommand.BNVoiceCommandController;
import com.baidu.navisdk.comapi.voicecommand.OnVoiceStatusListener;
import com.baidu.navisdk.ui.util.ForbidDaulClickUtils;
import com.baidu.navisdk.util.common.LogUtil;

public class HomeTopBarView extends HomeBottomBar {
	private RelativeLayout topLayout;
	private View searchLayout;
	private TextView searchEdit;

	private Animation voiceAnimation;

	/**
	 * True while the latest status is nonzero; it shows the spinner and makes the next voice click
	 * stop decoding instead of starting it.
	 */
	private boolean voiceActive = false;

	private ImageView getPluginEntryImage;

	private ImageView getPluginRedPoint;

	private ImageView pluginArrow;

	private ImageView voiceImage;

	private ProgressBar voiceSpinner;

	private FrameLayout pluginManagerLayout;

	private View topDivider;

	private FrameLayout topBarLayout;

	private PluginPanel pluginPanel;

	public HomeTopBarView(NaviActivity activity,
			View parentLayout, ContentFragmentManager fragmentManager) {
		super(activity, parentLayout, fragmentManager);

		// 动态导航插件面板已支持
		if (ContentFragmentManager.isPluginPanelEnabled()) {
			pluginPanel = new PluginPanel(activity, parentLayout, fragmentManager);
			// The callbacks mirror the panel's state onto views owned by this bar: the red dot,
			// and the arrow plus the on/off entry drawable.
			pluginPanel.setPanelListener(new PluginPanel.PluginPanelListener() {
				
				@Override
				public void onRedPointChanged(boolean show) {
					if (show) {
						getPluginRedPoint.setVisibility(View.VISIBLE);
					} else {
						getPluginRedPoint.setVisibility(View.GONE);
					}
				}
				
				@Override
				public void onPanelToggled(boolean show) {
					if (show) {
						pluginArrow.setVisibility(View.VISIBLE);
						getPluginEntryImage.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.plugin_entry_on));
					} else {
						pluginArrow.setVisibility(View.GONE);
						getPluginEntryImage.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.plugin_entry));
					}
				}
			});
			
		}
		// Must run before updateMeasureLayout, which reads the fields that bindViews fills.
		bindViews(parentLayout);
		updateMeasureLayout();
	}

	@Override
	public void onResume() {
		iWantGoLayout.requestFocus();

		if (pluginPanel != null) {
			pluginPanel.markVisible();
		}

		// The user badge shows if there is an unread share message or the voice guide has not been
		// shown yet.
		setUserNewsVisible(ShareManager.getInstance().hasNewMessage() || !BNSettingManager.getVoiceGuideIsShow());

		// 初始化语音状态
		int status = BNVoiceCommandController.getInstance().getLastestVoiceStatus();
		// Syncs the spinner with the controller's last status before listening, so a change made
		// while paused is not missed.
		updateVoiceStatus(status);

		BNVoiceCommandController.getInstance().addOnVoiceStatusListener(voiceStatusListener);

		// pendingDecode is still set only if a pause cancelled its delayed run. The decode it
		// would have started is started here instead, and the listener was already re-added just
		// above.
		if (pendingDecode != null) {
			pendingDecode = null;
			int ret = BNVoiceCommandController.getInstance().startVoiceRegDecode();
			LogUtil.e("MapHome", "start asr assistant, result " + voiceActive + ", ret=" + ret);
		}
	}

	@Override
	public void onPause() {
		if (pendingDecode != null) {
			handler.removeCallbacks(pendingDecode);
		}
		// Only the view is hidden; voiceActive is kept and recomputed in onResume from the
		// controller's last status.
		if (voiceActive) {
			voiceSpinner.setVisibility(View.GONE);
		}
		BNVoiceCommandController.getInstance().removeOnVoiceStatusListener(voiceStatusListener);
	}

	@Override
	public void onOrientationChanged(boolean isPortrait) {
		if (isPortrait) {
			iWantGoLayout.setOrientation(LinearLayout.VERTICAL);
			routeLayout.setOrientation(LinearLayout.VERTICAL);
			carLifeLayout.setOrientation(LinearLayout.VERTICAL);

			((LinearLayout) userLayout).setOrientation(LinearLayout.VERTICAL);
		} else {
			iWantGoLayout.setOrientation(LinearLayout.HORIZONTAL);
			routeLayout.setOrientation(LinearLayout.HORIZONTAL);
			carLifeLayout.setOrientation(LinearLayout.HORIZONTAL);

			((LinearLayout) userLayout).setOrientation(LinearLayout.HORIZONTAL);
		}
	}

	@Override
	public void setDayMode(boolean isDayMode) {
		// isDayMode is not read; every drawable and color is fetched again from ResourceUtils and
		// reapplied.
		iWantGoLayout.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bnav_common_bg_pressed_mask_selector));
		routeLayout.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bnav_common_bg_pressed_mask_selector));
		carLifeLayout.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bnav_common_bg_pressed_mask_selector));
		userLayout.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bnav_common_bg_pressed_mask_selector));
		pluginArrow.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.map_home_arrow));

		// Padding is set after the new backgrounds, since setting a background drawable can
		// replace a view's padding.
		int paddingPx = activity.getResources().getDimensionPixelSize(R.dimen.home_bottom_bar_padding);
		iWantGoLayout.setPadding(0, paddingPx, 0, paddingPx);
		routeLayout.setPadding(0, paddingPx, 0, paddingPx);
		carLifeLayout.setPadding(0, paddingPx, 0, paddingPx);
		userLayout.setPadding(0, paddingPx, 0, paddingPx);

		iWantGoText.setTextColor(ResourceUtils.getColor(R.color.bnav_home_text_color));
		routeText.setTextColor(ResourceUtils.getColor(R.color.bnav_home_text_color));
		carLifeText.setTextColor(ResourceUtils.getColor(R.color.bnav_home_text_color));
		userText.setTextColor(ResourceUtils.getColor(R.color.bnav_home_text_color));
		searchEdit.setTextColor(ResourceUtils.getColor(R.color.bnav_home_search_text_color));

		topLayout.setBackgroundDrawable(ResourceUtils
				.getDrawable(R.drawable.bnav_bg_home_top));
		bottomLayout.setBackgroundDrawable(ResourceUtils
				.getDrawable(R.drawable.bnav_bg_home_bottom_bar));
		getPluginEntryImage.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.plugin_entry));

		topDivider.setBackgroundDrawable(ResourceUtils
				.getDrawable(R.drawable.bnav_map_home_plugin_line_divider));

		voiceImage.setImageDrawable(ResourceUtils
				.getDrawable(R.drawable.bnav_home_ic_voice_assistant_off));

		// pluginPanel is non-null here because the constructor creates it under the same
		// condition.
		if (ContentFragmentManager.isPluginPanelEnabled()) {
			pluginPanel.applyTheme();
		}
	}

	private void bindViews(View parentLayout) {

		topLayout = (RelativeLayout) rootView.findViewById(R.id.layout_home_top);

		// Without the top layout every field below stays null, and the null checks in
		// updateMeasureLayout, initMeasureViews and updateVoiceSpinner then skip their work.
		if (topLayout != null) {
			searchEdit = (TextView) topLayout.findViewById(R.id.edit_home_search);
			searchLayout = topLayout.findViewById(R.id.layout_home_search);
			voiceImage = (ImageView) topLayout.findViewById(R.id.img_home_voice);
			voiceSpinner = (ProgressBar) topLayout.findViewById(R.id.img_home_voice_spinner);

			voiceAnimation = AnimationUtils.loadAnimation(activity, R.anim.carmode_bar_voice_active);
			voiceAnimation.setInterpolator(new LinearInterpolator());
			pluginManagerLayout = (FrameLayout) topLayout.findViewById(R.id.fl_native_plugin_manager);

			getPluginEntryImage = (ImageView) topLayout.findViewById(R.id.img_native_plugin_manager);
			getPluginRedPoint = (ImageView) topLayout.findViewById(R.id.img_native_plugin_redPoint);
			pluginArrow = (ImageView) topLayout.findViewById(R.id.img_native_plugin_arrow);

			topBarLayout = (FrameLayout) topLayout.findViewById(R.id.map_home_top_bar_layout);
			topDivider = topLayout.findViewById(R.id.plugin_top_divider);
			// voiceActive is still false at construction, so the spinner starts hidden.
			updateVoiceSpinner();
		}
	}

	private void updateMeasureLayout() {
		initMeasureViews();

		if (voiceImage != null) {
			voiceImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks within 800 ms of the previous one are ignored.
					if (!ForbidDaulClickUtils.isFastDoubleClick(800)) {
						StatisticManager.onEvent(HomeTopBarView.this.activity,
								"410003", "410003");

						int opType = BNSettingManager.getAsrWakupMode();
						// When active, decoding stops and the status is reset to 0, which hides
						// the spinner at once without waiting for a callback.
						if (voiceActive) {
							int result = BNVoiceCommandController.getInstance().stopVoiceRegDecode();
							LogUtil.e("MapHome", "stop decode assistant, result " + result);
							updateVoiceStatus(0);
						} else {
							// Decoding starts at once only when the wake mode setting is 1 and the
							// controller is already started. Otherwise ASR is started first and
							// decoding follows 800 ms later.
							if (opType == 1 && BNVoiceCommandController.getInstance().isStarted()) {
								int ret = BNVoiceCommandController.getInstance().startVoiceRegDecode();
								LogUtil.e("MapHome", "start decode assistant, result " + voiceActive + ", ret=" + ret);
							} else {
								// While the listener is removed, status callbacks cannot reach
								// updateVoiceStatus, so the spinner set by updateVoiceStatus(1)
								// below stays until the runnable re-adds the listener.
								BNVoiceCommandController.getInstance().removeOnVoiceStatusListener(voiceStatusListener);
								BNVoiceCommandController.getInstance().startASR();

								pendingDecode = new Runnable() {

									@Override
									public void run() {
										pendingDecode = null;
										BNVoiceCommandController.getInstance().addOnVoiceStatusListener(voiceStatusListener);
										int ret = BNVoiceCommandController.getInstance().startVoiceRegDecode();
										LogUtil.e("MapHome", "start asr assistant, result " + voiceActive + ", ret=" + ret);
									}
								};
								handler.postDelayed(pendingDecode, 800);
							}
							// Both start paths show the spinner before any status arrives from the
							// controller.
							updateVoiceStatus(1);
						}
					}
				}
			});
		}

		// 动态导航插件面板已支持
		if (ContentFragmentManager.isPluginPanelEnabled()) {
			if (pluginManagerLayout != null) {
				pluginManagerLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						pluginPanel.togglePanel();
					}
				});
			}
		}
	}

	public void initMeasureViews() {
		if (searchEdit != null) {
			// The search field is not focusable, so taps go to searchLayout, whose click opens the
			// search screen instead of a keyboard.
			searchEdit.setFocusable(false);

			searchLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openSearch();
				}
			});
		}
	}

	private void openSearch() {
		if (fragmentManager != null) {
			StatisticManager.onEvent(activity,
					"410002", "410002");
			Bundle bdle = new Bundle();
			// The same value 34 is passed as the bundle's incoming_type and as the fragment id.
			bdle.putInt("incoming_type", 34);
			fragmentManager.showFragment(34, bdle);
		}
	}

	public void updateVoiceSpinner() {
		// A non-null voiceImage means the top layout was bound; voiceSpinner is looked up in the
		// same block.
		if (voiceImage != null) {
			if (voiceActive) {
				voiceSpinner.setVisibility(View.VISIBLE);
			} else {
				voiceSpinner.setVisibility(View.GONE);
			}
		}
	}

	private void updateVoiceStatus(int status) {
		LogUtil.e("MapHome", "updateVoiceStatus: status " + status);
		// Any nonzero status counts as active: the click handler passes 1 to show the spinner and
		// 0 to hide it.
		voiceActive = status != 0;
		updateVoiceSpinner();
	}

	/**
	 * Bound to the looper of the thread that builds this view; the delayed decode runs there.
	 */
	private Handler handler = new Handler(Looper.myLooper());

	/**
	 * Set only while a delayed decode start is queued; cleared when it runs or when onResume
	 * starts the decode itself.
	 */
	private Runnable pendingDecode;

	private OnVoiceStatusListener voiceStatusListener = new OnVoiceStatusListener() {

		@Override
		public void onVoiceStatusChanged(int curStatus) {
			updateVoiceStatus(curStatus);
		}
	};

	public boolean dismissPopup() {
		// Returns true only when it hid a visible plugin panel, so the caller can tell whether the
		// event was used.
		if (pluginPanel != null && pluginPanel.isPanelVisible()) {
			pluginPanel.hidePanel();
			return true;
		}
		return false;
	}

}
