/*
 * Edits the push reminder of one custom route: its title, its time of day, and the weekdays on
 * which it repeats. onCreateContentView reads the edit mode and route index from the
 * RouteCustomManager singleton, finds the views and binds the listeners. onInitView then fills the
 * views with defaults for a new route or with the stored values. Edits are held in hour/minute,
 * weekDaySelected and the title EditText until the finish button's saveRouteSettings hands them to
 * the manager, saves, and goes back; the title-bar back and the physical back reset the manager
 * without saving. Orientation changes reload the route's distance and time and fit the map to the
 * route, retrying through a main-looper Handler while route info is not ready.
 */
package com.baidu.navi.fragment;

import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.baidu.navi.R;
import com.baidu.navi.route.RouteCustomManager;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.util.TimeFormatter;
import com.baidu.navi.view.MapTitleBar;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.datastruct.RoutePlanResultItem;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.ui.util.ForbidDaulClickUtils;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.common.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 路线定制详情编辑界面--可设置推送的标题、时间和重复日期。
 */
public class RouteCustomDetailFragment extends MapContentFragment {
    // 详情画面结构分为6行
    // 1.标题栏
    // 2.名字，总行程信息，设置功能
    // 3.标题，设置行程要播报的文字信息
    // 4.时间，设置时分
    // 5.重复，设置周一到周日的播报行程安排
    // 6.完成，完成按钮

    private ViewGroup contentView;

    // 标题
    private MapTitleBar titleBar;

    // 路线信息
    private RelativeLayout routeDetailLayout;
    /**
     * Divider images that are only recoloured, in onUpdateStyle.
     */
    private ImageView dividerVertical;
    private ImageView dividerHorizontal1;
    private ImageView dividerHorizontal2;
    private ImageView dividerHorizontal3;

    // 一.路线名称、信息
    private TextView routeNameText;
    /**
     * Hidden when the route calculation failed or when both total distance and total time are
     * zero.
     */
    private LinearLayout distanceTimeLayout;
    private TextView distanceText;
    private TextView timeText;
    private LinearLayout settingLayout;

    // 二.标题
    private RelativeLayout titleLayout;
    private TextView pushTitleText;
    /**
     * Limited to 20 characters by MaxLengthWatcher and read back, trimmed, when saving.
     */
    private EditText pushTitleValue;
    private ImageView pushTitleEditButton;
    private RelativeLayout pushTitleEditLayout;
    // 三.时间
    private RelativeLayout timeLayout;
    private TextView pushTimeText;
    private RelativeLayout pushTimeValueLayout;
    /**
     * The text shown here is parsed back into hour and minute by saveRouteSettings for a new
     * route, or when commit reports result code -1.
     */
    private TextView pushTimeValue;
    private ImageView enterTimeSetIcon;
    // 四.重复
    private RelativeLayout repeatLayout;
    private TextView repeatLabel;
    private TextView repeatTipsText;
    /**
     * Index 0 is Sunday through index 6 Saturday, matching weekDaySelected; stored day numbers are
     * the index plus one.
     */
    private TextView[] weekDayViews;
    // 五.完成
    private LinearLayout setFinishLayout;

    /**
     * Reused by the time picker only, to read the current hour and minute.
     */
    private Calendar calendar;
    /**
     * Both are set to -1 in onResume; -1 means no time was picked since then, so saveRouteSettings
     * skips its explicit setTime.
     */
    private int hour;
    private int minute;
    /**
     * -1 while creating from the current route; saveRouteSettings sets it from the manager once
     * the route has been added.
     */
    private int routeIndex;
    /**
     * Values loaded at init and compared at save, so unchanged repeat dates and titles are not
     * written again; both are empty strings for a new route.
     */
    private String originalRepeatDate;
    private String originalTitle;

    private RoutePlanModel routePlanModel;
    /**
     * Shared loop counter for setupWeekDayButtons, onUpdateStyle and buildRepeatDates; click
     * handlers must not read it, because it is 7 by the time they run.
     */
    private int loopIndex = 0;
    private boolean[] weekDaySelected;// 周几是否被选中
    /**
     * Copied from the manager; mode 1 builds a new route from the current one, and
     * saveRouteSettings switches it to 2 after adding so the route is not added twice.
     */
    private int editMode; // 编辑路线的类型，1 表示由当前路线新建

    @Override
    protected void onInitData() {
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        contentView = (ViewGroup) inflater.inflate(
                R.layout.frag_route_custom_detail, null);
        calendar = Calendar.getInstance();
        weekDaySelected = new boolean[7];
        weekDayViews = new TextView[7];
        editMode = RouteCustomManager.getInstance().getMode();
        // A new route has no stored index yet, so -1 keeps it from pointing at an existing entry.
        if (editMode == 1) {
            routeIndex = -1;
        } else {
            routeIndex = RouteCustomManager.getInstance().getRouteIndex();
        }
        initViews();
        bindListeners();
        return contentView;
    }

    @Override
    protected void onInitView() {
        for (int iRepeatView = 0; iRepeatView < 7; iRepeatView++) {
            weekDaySelected[iRepeatView] = false;
        }
        String name;
        String msg;
        if (editMode == 1) {
            name = RouteCustomManager.getInstance().getShowName(mContext);
            msg = RouteCustomManager.getInstance().getDefaultTimeText();
            routeNameText.setText(name);
            pushTimeValue.setText(msg);
            originalTitle = "";
            originalRepeatDate = "";
        } else {
            name = RouteCustomManager.getInstance().getRouteName(routeIndex);
            msg = RouteCustomManager.getInstance().getPushTime(routeIndex);
            routeNameText.setText(name);
            pushTimeValue.setText(msg);
            originalTitle = RouteCustomManager.getInstance().getTitle(routeIndex);
            originalRepeatDate = RouteCustomManager.getInstance().getRepeatDate(
                    routeIndex);
            // An empty stored title leaves the field untouched so its hint stays visible.
            if (!StringUtils.isEmpty(originalTitle)) {
                pushTitleValue.setText(originalTitle);
            }
            int[] dates = RouteCustomManager.getInstance().getRepeatDays(
                    routeIndex);
            if (dates != null) {
                for (int iLoop = 0; iLoop < dates.length; iLoop++) {
                    // Stored days are 1-based and must lie in 1..7; for example [2, 4] marks
                    // indices 1 and 3, which initViews maps to Monday and Wednesday.
                    weekDaySelected[dates[iLoop] - 1] = true;
                    weekDayViews[dates[iLoop] - 1]
                            .setTextColor(ResourceUtils
                                    .getColor(R.color.route_custom_repeat_week_day_selected));
                }
            }
        }
    }

    /**
     * 初始化各个控件
     */
    public void initViews() {
        // Looks up every view once; onInitView, onUpdateStyle and the listeners all depend on
        // these fields being non-null.
        titleBar = (MapTitleBar) contentView.findViewById(R.id.title_bar);
        // 1.标题名称 settingLayout
        routeDetailLayout = (RelativeLayout) contentView
                .findViewById(R.id.route_detail_layout);
        dividerVertical = (ImageView) contentView
                .findViewById(R.id.divider_vertical);
        dividerHorizontal1 = (ImageView) contentView
                .findViewById(R.id.divider_horizontal_1);
        dividerHorizontal2 = (ImageView) contentView
                .findViewById(R.id.divider_horizontal_2);
        dividerHorizontal3 = (ImageView) contentView
                .findViewById(R.id.divider_horizontal_3);
        routeNameText = (TextView) contentView
                .findViewById(R.id.route_custom_name);
        distanceTimeLayout = (LinearLayout) contentView
                .findViewById(R.id.route_distance_time_layout);
        distanceText = (TextView) contentView
                .findViewById(R.id.route_custom_distance_tv);
        timeText = (TextView) contentView.findViewById(R.id.route_custom_time_tv);
        settingLayout = (LinearLayout) contentView
                .findViewById(R.id.route_custom_setting_layout);
        // 2.标题 titleLayout
        titleLayout = (RelativeLayout) contentView
                .findViewById(R.id.route_custom_title_layout);
        pushTitleText = (TextView) contentView.findViewById(R.id.push_title_tv);
        pushTitleValue = (EditText) contentView
                .findViewById(R.id.push_title_value);
        pushTitleEditButton = (ImageView) contentView
                .findViewById(R.id.push_title_edit_btn);
        pushTitleEditLayout = (RelativeLayout) contentView
                .findViewById(R.id.push_title_edit_layout);
        // 3.时间 timeLayout
        timeLayout = (RelativeLayout) contentView
                .findViewById(R.id.route_custom_time_layout);
        pushTimeText = (TextView) contentView.findViewById(R.id.push_time_tv);
        pushTimeValueLayout = (RelativeLayout) contentView
                .findViewById(R.id.route_custom_push_time_value_layout);
        pushTimeValue = (TextView) contentView.findViewById(R.id.push_time_value);
        enterTimeSetIcon = (ImageView) contentView
                .findViewById(R.id.icon_enter_time_set);
        // 4.重复 repeatLayout
        repeatLayout = (RelativeLayout) contentView
                .findViewById(R.id.route_custom_repeat_layout);
        repeatLabel = (TextView) contentView.findViewById(R.id.push_repeat_tv);
        repeatTipsText = (TextView) contentView.findViewById(R.id.push_repeat_tips_tv);
        // This order fixes the day numbering used by buildRepeatDates and getRepeatDays: Sunday is
        // 1, Monday 2, and so on up to Saturday 7.
        weekDayViews[0] = (TextView) contentView.findViewById(R.id.repeat_sun);
        weekDayViews[1] = (TextView) contentView.findViewById(R.id.repeat_mon);
        weekDayViews[2] = (TextView) contentView.findViewById(R.id.repeat_tue);
        weekDayViews[3] = (TextView) contentView.findViewById(R.id.repeat_wed);
        weekDayViews[4] = (TextView) contentView.findViewById(R.id.repeat_thu);
        weekDayViews[5] = (TextView) contentView.findViewById(R.id.repeat_fri);
        weekDayViews[6] = (TextView) contentView.findViewById(R.id.repeat_sat);
        // 5.完成 setFinishLayout
        setFinishLayout = (LinearLayout) contentView
                .findViewById(R.id.route_custom_set_finish_layout);
    }

    /**
     * 注册各个控件事件
     */
    public void bindListeners() {
        // Runs after initViews, since each setup method dereferences views found there.
        setupTimePicker();
        setupTitleBar();
        setupWeekDayButtons();
        // 1.路线：拦截点击，不做处理
        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // 5.完成
        setFinishLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeated taps are ignored so the route is saved and the screen popped
                // once.
                if (!ForbidDaulClickUtils.isFastDoubleClick()) {
                    // Saving must finish before going back, because back leaves this fragment.
                    saveRouteSettings();
                    mNaviFragmentManager.back((Bundle) null);
                }
            }
        });
        // 2.点击了标题编辑布局
        pushTitleEditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is enabled and made focusable before requestFocus, so focus can land
                // on it before the keyboard is toggled.
                pushTitleValue.setEnabled(true);
                pushTitleValue.setFocusable(true);
                pushTitleValue.setFocusableInTouchMode(true);
                pushTitleValue.requestFocus();
                InputMethodManager imm = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips keyboard visibility rather than forcing it open.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        // 20 is the maximum title length in characters, enforced as the user types.
        pushTitleValue.addTextChangedListener(new MaxLengthWatcher(
                20, pushTitleValue));
    }

    /**
     * 注册周几的事件监听处理
     */
    public void setupWeekDayButtons() {
        for (loopIndex = 0; loopIndex < 7; loopIndex++) {
            // The day index travels in the view tag because the loopIndex field has moved on by
            // click time.
            weekDayViews[loopIndex].setTag(loopIndex);
            weekDayViews[loopIndex].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int iDayIndex = (Integer) v.getTag();
                    // Each tap flips the day; tapping Monday twice leaves it unselected and back
                    // in the default colour.
                    weekDaySelected[iDayIndex] = !weekDaySelected[iDayIndex];
                    if (weekDaySelected[iDayIndex]) {
                        weekDayViews[iDayIndex]
                                .setTextColor(ResourceUtils
                                        .getColor(R.color.route_custom_repeat_week_day_selected));
                    } else {
                        weekDayViews[iDayIndex]
                                .setTextColor(ResourceUtils
                                        .getColor(R.color.route_custom_repeat_week_day_default));
                    }
                }
            });
        }
    }

    /**
     * 注册时间监听控件
     */
    public void setupTimePicker() {
        if (pushTimeValueLayout != null) {
            pushTimeValueLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker always opens at the current wall-clock time, not at the time
                    // already shown or picked.
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    int initHour = calendar.get(Calendar.HOUR_OF_DAY);
                    int initMinute = calendar.get(Calendar.MINUTE);
                    // The final true shows the dialog in 24-hour mode.
                    new TimePickerDialog(mActivity,
                            new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker view, int set_hour,
                                                      int set_min) {
                                    // The label gets the formatted text while hour and minute keep
                                    // the raw values that saveRouteSettings applies.
                                    String txtTime = TimeFormatter.getInstance()
                                            .formatTime(set_hour, set_min);
                                    pushTimeValue.setText(txtTime);
                                    hour = set_hour;
                                    minute = set_min;
                                }
                            }, initHour, initMinute, true).show();
                }
            });
        }
    }

    /**
     * 注册标题当点击左上角返回标题
     */
    public void setupTitleBar() {
        // Leaving through the title bar discards the edits by resetting the manager without
        // saving.
        titleBar.setLeftOnClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteCustomManager.getInstance().resetState();
                mNaviFragmentManager.back((Bundle) null);
            }
        });
        // The right title-bar button is hidden on this screen.
        titleBar.setRightButtonVisible(false);
    }

    /**
     * 物理back点击
     */
    @Override
    public boolean onBackPressed() {
        // The physical back key resets the manager just like the title-bar back button.
        RouteCustomManager.getInstance().resetState();
        return super.onBackPressed();
    }

    @Override
    protected void onUpdateOrientation(final int orientation) {
        // 1.路线内容信息更新
        updateRouteInfo();
        // 2.地图视野更新
        loadRouteResult(orientation);
    }

    @Override
    protected void onUpdateStyle(final boolean isDayStyle) {
        titleBar.updateStyle(isDayStyle);
        // 前景色
        int textColor;

        // 名字
        textColor = ResourceUtils
                .getColor(R.color.route_custom_detail_info_text_color);
        routeNameText.setTextColor(textColor);
        // 距离
        distanceText.setTextColor(textColor);
        // 时间
        timeText.setTextColor(textColor);
        // The vertical divider is given a drawable built from the info-text colour resource
        // instead of a plain background colour.
        Drawable dividerVerticalDrawable = ResourceUtils
                .getDrawable(R.color.route_custom_detail_info_text_color);
        dividerVertical.setBackgroundDrawable(dividerVerticalDrawable);
        // 水平分割线
        textColor = ResourceUtils
                .getColor(R.color.route_custom_detail_hor_divider_color);
        dividerHorizontal1.setBackgroundColor(textColor);
        dividerHorizontal2.setBackgroundColor(textColor);
        dividerHorizontal3.setBackgroundColor(textColor);
        // 文字标题
        textColor = ResourceUtils
                .getColor(R.color.route_custom_detail_settingkey_color);
        pushTimeText.setTextColor(textColor);
        pushTitleText.setTextColor(textColor);
        repeatLabel.setTextColor(textColor);
        // 标题value
        textColor = ResourceUtils
                .getColor(R.color.route_custom_push_title_value);
        pushTitleValue.setTextColor(textColor);
        // 标题提示颜色
        textColor = ResourceUtils
                .getColor(R.color.route_custom_push_title_value_default);
        // This hint colour is also reused for the repeat tips text below.
        pushTitleValue.setHintTextColor(textColor);
        // 重复提示文字
        repeatTipsText.setTextColor(textColor);
        // 时间值
        textColor = ResourceUtils
                .getColor(R.color.route_custom_push_time_value);
        pushTimeValue.setTextColor(textColor);
        // 星期文字
        textColor = ResourceUtils
                .getColor(R.color.route_custom_repeat_week_day_default);
        // Selected days get the selected colour and the rest the default one, the same rule the
        // day click listeners use.
        for (loopIndex = 0; loopIndex < 7; loopIndex++) {
            if (weekDaySelected[loopIndex]) {
                textColor = ResourceUtils
                        .getColor(R.color.route_custom_repeat_week_day_selected);
                weekDayViews[loopIndex].setTextColor(textColor);
            } else {
                textColor = ResourceUtils
                        .getColor(R.color.route_custom_repeat_week_day_default);
                weekDayViews[loopIndex].setTextColor(textColor);
            }
        }
        // 背景颜色
        textColor = ResourceUtils.getColor(R.color.route_custom_mgr_bg);
        titleLayout.setBackgroundColor(textColor);
        timeLayout.setBackgroundColor(textColor);
        repeatLayout.setBackgroundColor(textColor);

        // 背景色
        textColor = ResourceUtils
                .getColor(R.color.route_custom_set_finish_layout_background);
        setFinishLayout.setBackgroundColor(textColor);
        // 点击编辑
        pushTitleEditButton
                .setBackgroundDrawable(ResourceUtils
                        .getDrawable(R.drawable.fav_edit_selector));
        // 时间编辑图标
        enterTimeSetIcon.setBackgroundDrawable(ResourceUtils
                .getDrawable(R.drawable.bnav_quickroute_btn_enter_fav));
    }

    /**
     * 保存路线的设置
     */
    private void saveRouteSettings() {
        // For a new route, it first adds the current route and fills the time from the shown
        // default text, where times[0] is the hour and times[1] the minute; a negative add result
        // stops here with nothing else saved. Then a picked time overrides the time, changed
        // repeat dates are set and committed, a changed title is set, and the manager saves and
        // finishes. For example, selecting Monday and Friday gives "2,6", which differs from an
        // original "2" and is committed.
        if (editMode == 1) {
            int result = RouteCustomManager.getInstance().addRouteFromCurrent(mContext);
            // Switching the mode keeps a later call from adding the same route again.
            editMode = 2;
            RouteCustomManager.getInstance().resetState();
            if (result < 0) {
                return;
            }
            this.routeIndex = RouteCustomManager.getInstance().getRouteIndex();
            String timeStr = pushTimeValue.getText().toString().trim();
            int[] times = RouteCustomManager.getInstance().parseTime(timeStr);
            RouteCustomManager.getInstance().setTime(times[0], times[1]);
        }
        RouteCustomManager.getInstance().resetState();
        // -1 means nothing was picked since onResume, so the time set above or already stored is
        // kept.
        if (hour != -1 && minute != -1) {
            RouteCustomManager.getInstance().setTime(hour, minute);
        }
        String newRepeatDate = buildRepeatDates();
        if (!newRepeatDate.equals(originalRepeatDate)) {
            RouteCustomManager.getInstance().setRepeatDates(newRepeatDate);
            RouteCustomManager.getInstance().commit();
            // A result code of -1 after commit makes the time be set again from the text shown on
            // screen.
            if (RouteCustomManager.getInstance().getResultCode() == -1) {
                String timeStr = pushTimeValue.getText().toString().trim();
                int[] times = RouteCustomManager.getInstance().parseTime(timeStr);
                RouteCustomManager.getInstance().setTime(times[0], times[1]);
            }
        }
        String title = pushTitleValue.getText().toString().trim();
        if (title == null) {
            title = "";
        }
        // The trimmed title is written only when it differs from the loaded one; an emptied field
        // becomes "" and is written if a title existed.
        if (!title.equals(originalTitle)) {
            RouteCustomManager.getInstance().setTitle(title);
        }
        RouteCustomManager.getInstance().setEditing(false);
        RouteCustomManager.getInstance().save(mContext);
        RouteCustomManager.getInstance().finish();
    }

    /**
     * 更新路线类容
     */
    private void updateRouteInfo() {
        // Fills the distance and time row for route 0. A show bundle whose calc_route_result_key
        // is false hides the row and sets layer mode 9. Otherwise it sets layer mode 5, selects
        // route 0, reads its info into a fresh bundle and parses it into the model.
        routePlanModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel(
                "RoutePlanModel");

        if (mShowBundle != null) {
            if (mShowBundle.containsKey("calc_route_result_key")) {
                boolean calcResult = mShowBundle.getBoolean("calc_route_result_key");
                if (calcResult == false) {
                    distanceTimeLayout.setVisibility(View.GONE);
                    BNMapController.getInstance().setLayerMode(9);
                    return;
                }
            }
        }
        BNMapController.getInstance().setLayerMode(5);
        BNRoutePlaner.getInstance().selectRoute(0);
        Bundle bundle = new Bundle();
        BNRoutePlaner.getInstance().getRouteInfo(0, bundle);
        routePlanModel.parseRouteResultMainInfo(bundle);
        int routeTotalDis = routePlanModel.getTotalDistanceInt();
        int routeTotalTime = routePlanModel.getTotalTimeInt();
        // Zero distance together with zero time means there is nothing to show, so the row is
        // hidden.
        if (routeTotalDis == 0 && routeTotalTime == 0) {
            distanceTimeLayout.setVisibility(View.GONE);
        } else {
            distanceTimeLayout.setVisibility(View.VISIBLE);
            String distance = routePlanModel.getTotalDistance();
            String time = routePlanModel.getTotalTime();
            distanceText.setText(distance);
            timeText.setText(time);
        }
    }

    /**
     * Fetches route 0's info: 0 does nothing, 1 means it is not ready yet, and 2 means it is ready
     * to parse and fit the map. Any other value does nothing.
     */
    private void loadRouteResult(final int orientation) {
        Bundle bundle = new Bundle();
        int ret = BNRoutePlaner.getInstance().getRouteInfo(0, bundle);
        if (ret == 0) {
            // do nothing
        } else if (ret == 1) {
            // 路线信息未就绪，等待回调后重新加载
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    BNRoutePlaner.getInstance().clearRouteInfoHandler();
                    loadRouteResult(orientation);
                }
            };
            BNRoutePlaner.getInstance().setRouteInfoHandler(handler);
            return;
        } else if (ret == 2) {
            routePlanModel.parseRouteResult(
                    BNaviModuleManager.getContext(), bundle);
            updateMapView(orientation);
            return;
        }
    }

    /**
     * Fits the map to the route's node data inside a rect that leaves room for the detail panel.
     */
    private void updateMapView(final int orientation) {
        ArrayList<RoutePlanResultItem> routeitems = routePlanModel
                .getRouteNodeData();
        // In orientation 1 the panel sits below the map, so 300 dp comes off the height; on a
        // 1080x1920 px screen where 300 dp is 900 px this gives a 1080x1020 rect.
        if (orientation == 1) {
            int w = ScreenUtil.getInstance().getWidthPixels();
            int h = ScreenUtil.getInstance().getHeightPixels();
            h = h - ScreenUtil.getInstance().dip2px(300);
            Rect rect = new Rect(0, 0, w, h);
            BNMapController.getInstance().updateMapViewForRP(routeitems, rect,
                    true);
        } else {
            // 320 dp is taken off the width. On the same screen turned to 1920x1080 px this gives
            // a 960x1080 rect.
            int w = ScreenUtil.getInstance().getWidthPixels();
            int h = ScreenUtil.getInstance().getHeightPixels();
            w = w - ScreenUtil.getInstance().dip2px(320);
            Rect rect = new Rect(0, 0, w, h);
            BNMapController.getInstance().updateMapViewForRP(routeitems, rect,
                    false);
        }
    }

    /**
     * 组装 repeat dates，以 ',' 分隔
     */
    private String buildRepeatDates() {
        String strRepeatDate = "";
        for (loopIndex = 0; loopIndex < 7; loopIndex++) {
            if (weekDaySelected[loopIndex]) {
                strRepeatDate += (loopIndex + 1);
                strRepeatDate += ",";
            }
        }
        // Leaves the shared counter at 0 after the loop.
        loopIndex = 0;
        // Any non-empty result ends with a comma and has at least two characters, so this removes
        // exactly that last comma.
        if (strRepeatDate.length() > 1) {
            strRepeatDate = strRepeatDate.substring(0,
                    strRepeatDate.length() - 1);
        }
        return strRepeatDate;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the picked time on every resume, so only a time chosen after the latest resume is
        // applied when saving.
        hour = -1;
        minute = -1;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Caps the EditText at maxLength characters: a longer text is cut to its first maxLength
     * characters, the caret is kept but clamped, and a too-long toast is shown.
     */
    private class MaxLengthWatcher implements TextWatcher {
        private int maxLength = 0;
        private EditText editText = null;

        public MaxLengthWatcher(int maxLen, EditText editText) {
            maxLength = maxLen;
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            return;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Reads the EditText's own content rather than s. setText below fires this method
            // again, but the text is then exactly maxLength, so the cut happens only once.
            Editable edit = editText.getText();
            int len = edit.length();
            if (len > maxLength) {
                int selEndIndex = Selection.getSelectionEnd(edit);
                String str = edit.toString();
                String newStr = null;
                newStr = str.substring(0, maxLength);
                editText.setText(newStr);
                edit = editText.getText();
                int newLen = edit.length();
                // The caret may lie past the new end; for example, typing a 21st character puts it
                // at 21, so it is clamped to 20.
                if (selEndIndex > newLen) {
                    selEndIndex = edit.length();
                }
                Selection.setSelection(edit, selEndIndex);
                TipTool.onCreateToastDialog(
                        mContext,
                        R.string.route_custom_rename_title_too_long_tips);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            return;
        }
    }

}
