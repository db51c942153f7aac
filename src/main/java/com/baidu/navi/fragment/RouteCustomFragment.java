/*
 * Shows the user's saved custom routes in a list and either starts route planning for a tapped row
 * or, in edit mode, lets the user select rows and delete them in bulk. The title bar's left and
 * right buttons, the bottom cancel bar and the list share the editMode and allSelected flags,
 * which decide what each tap means. enterEditMode and exitEditMode flip editMode, so they must
 * alternate. On each resume a route-condition request is posted through routeHandler, and its
 * reply is handed to the adapter.
 */
package com.baidu.navi.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.adapter.RouteCustomListAdapter;
import com.baidu.navi.route.RouteCustomManager;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.view.CommonDialog;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navi.view.MessageDialog;
import com.baidu.navisdk.logic.RspData;
import com.baidu.navisdk.model.datastruct.RouteConditionInfo;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.util.ForbidDaulClickUtils;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.db.model.RouteCustomModel;

import java.util.ArrayList;

public class RouteCustomFragment extends ContentFragment {

    private RelativeLayout managerLayout;
    private LinearLayout cancelLayout;
    private TextView cancelText;
    private CommonTitleBar titleBar;
    private ListView routeListView;
    private RouteCustomListAdapter routeAdapter;
    /**
     * Pixel height for list dividers, computed once from 8 dip and reapplied on each style change.
     */
    private int dividerHeight;
    //当前listView是否处于编辑状态
    private boolean editMode;
    // 是否全选
    private boolean allSelected;
    private View contentView;

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        contentView = (ViewGroup) inflater.inflate(R.layout.frag_route_custom,
                null);
        // The view fields must be filled before the adapter is wired up, because
        // initViewsAndListeners dereferences them.
        findViews();
        // The adapter has to exist before initViewsAndListeners, which hands it to the list and
        // uses it from the title-bar listeners.
        routeAdapter = new RouteCustomListAdapter(mActivity);
        initViewsAndListeners();
        dividerHeight = ScreenUtil.getInstance().dip2px(8);
        return contentView;
    }

    @Override
    protected void onInitView() {

    }

    /**
     * 功能：初始化布局文件
     */
    public void findViews() {
        managerLayout = (RelativeLayout) contentView.findViewById(R.id.route_custom_mgr_layout_id);
        titleBar = (CommonTitleBar) contentView.findViewById(R.id.title_bar);
        routeListView = (ListView) contentView.findViewById(R.id.route_custom_list);
        cancelLayout = (LinearLayout) contentView.findViewById(R.id.route_custom_cancel_layout);
        cancelText = (TextView) contentView.findViewById(R.id.route_custom_cancel_tv);
    }


    /**
     * 功能：初始化头部标题栏
     */
    public void initTitleBar() {
        // Resets both flags so the title-bar labels chosen below match a list that is not in edit
        // mode.
        editMode = false;
        allSelected = false;
        titleBar.setMiddleText(R.string.route_custom_title_name);
        titleBar.setLeftOnClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!editMode) {
                    // 默认状态下返回上一页
                    mNaviFragmentManager.back((Bundle) null);
                } else {
                    // 编辑状态下切换全选
                    if (!allSelected) {
                        // The left label names the next action. When nothing is selected yet it
                        // offers to cancel the selection it is about to make.
                        titleBar.setLeftText(R.string.route_custom_mgr_left_text_edit_cancel);
                    } else
                        titleBar.setLeftText(R.string.route_custom_mgr_left_text_edit);
                    allSelected = !allSelected;
                    routeAdapter.selectAll(allSelected);
                }
            }
        });

        // The right edit button is only wired when at least one saved route exists. With an empty
        // model the title bar gets no edit action.
        if (RouteCustomModel.getInstance().getRouteCustomSize() > 0) {
            titleBar.setRightText(R.string.route_custom_mgr_right_text_default);
            titleBar.setRightOnClickedListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!editMode) {
                        enterEditMode();
                    } else {
                        exitEditMode();
                        // Leaving edit mode through this button drops any selection, so
                        // re-entering starts with no rows marked.
                        routeAdapter.clearSelection();
                    }
                    routeAdapter.refresh();
                }
            });
        }
    }

    /**
     * 功能：初始化显示路线列表
     */
    public void initRouteList() {
        routeAdapter.setListView(routeListView);
        routeListView.setAdapter(routeAdapter);
        // 列表的click监听
        routeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!ForbidDaulClickUtils.isFastDoubleClick()) {// 快速点击无效
                    // 列表非编辑状态
                    if (!editMode) {
                        // Selects the route and prepares planning before its nodes are fetched by
                        // the same list position, so position must index the model in the
                        // adapter's order.
                        RouteCustomManager.getInstance().selectRoute(position);

                        RouteCustomManager.getInstance().prepareRoutePlan();
                        //查询获取节点信息
                        ArrayList<RoutePlanNode> nodes = RouteCustomModel.getInstance().getRouteNodesListByPos(position);
                        RouteCustomManager.getInstance().calcRoute(nodes, mNaviFragmentManager);
                    } else {
                        // 列表编辑状态
                        // 选中或取消选中列表行
                        routeAdapter.toggleSelect(view, position);
                        // 选中行的sum
                        int sum = routeAdapter.getSelectedCount();
                        // 判断选中行与列表行的总数关系，改变头部标题栏布局
                        if (sum == routeAdapter.getCount()) {
                            titleBar.setLeftText(R.string.route_custom_mgr_left_text_edit_cancel);
                            allSelected = true;
                        } else {
                            titleBar.setLeftText(R.string.route_custom_mgr_left_text_edit);
                            allSelected = false;
                        }
                    }
                }
            }
        });
        // 列表单行长按监听
        routeListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                           long id) {
                // Long press only offers single-row deletion outside edit mode. Returning true
                // consumes the press; returning false lets it fall through.
                if (!ForbidDaulClickUtils.isFastDoubleClick() && !editMode) {
                    routeAdapter.confirmDelete(position);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 功能：初始化所有的view和添加监听
     */
    public void initViewsAndListeners() {
        initTitleBar();
        initRouteList();
        // 列表编辑状态取消按钮的监听
        if (cancelLayout != null) {
            cancelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int sum = routeAdapter.getSelectedCount();
                    // With no rows marked, only a toast is shown and no confirmation dialog opens.
                    if (sum == 0) {
                        TipTool.onCreateToastDialog(mContext, R.string.route_custom_not_select_route_tips);
                    } else {
                        showDeleteDialog();
                    }
                }
            });
        }
    }

    /**
     * 功能：确认删除选中的路线
     */
    public void showDeleteDialog() {
        new MessageDialog(mActivity)
                .setMessage(R.string.route_custom_delete_select)
                .updateFirstBtn(R.string.alert_cancel)
                .updateSecondBtn(R.string.alert_confirm)
                .updateSecondBtnListener(new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick() {
                        // exitEditMode runs before deletion, so its own route-count check still
                        // sees the old count. The check below repeats it after deleting. Example:
                        // with 2 routes both selected, exitEditMode restores the edit label, then
                        // deleteSelected leaves 0 and the right text is hidden.
                        exitEditMode();
                        routeAdapter.deleteSelected();
                        // 判断是否无数据
                        if (RouteCustomModel.getInstance().getRouteCustomSize() > 0) {
                            titleBar.setRightText(R.string.route_custom_mgr_right_text_default);
                        } else {
                            titleBar.setRightTextVisible(false);
                        }
                    }
                }).show();
    }

    @Override
    protected void onUpdateOrientation(int orientation) {
        // Redraws rows so they fit the new orientation; no data is reloaded.
        routeAdapter.refresh();
    }

    @Override
    protected void onUpdateStyle(boolean isDayStyle) {
        managerLayout.setBackgroundColor(ResourceUtils.getColor(R.color.route_custom_mgr_bg));
        titleBar.updateStyle();
        int textColorId = ResourceUtils.getColor(R.color.bnav_titlebar_middle_text);
        titleBar.setRightTextColor(textColorId);
        titleBar.setLeftTextColor(textColorId);

        // The divider colour comes from the same resource as the manager background, so the gaps
        // between rows match the page colour.
        Drawable drawable = ResourceUtils.getDrawable(R.color.route_custom_mgr_bg);
        routeListView.setDivider(drawable);
        // ListView.setDivider resets the divider height from the drawable, so the stored height is
        // applied after it.
        routeListView.setDividerHeight(dividerHeight);
        cancelLayout.setBackgroundColor(ResourceUtils.getColor(R.color.route_custom_cancel_layout_background));
        routeAdapter.refresh();
    }

    /**
     * 功能：进入编辑状态
     */
    private void enterEditMode() {
        // Shows the bottom bar whose click deletes the selected rows.
        cancelLayout.setVisibility(View.VISIBLE);
        cancelText.setVisibility(View.VISIBLE);
        titleBar.setRightText(R.string.route_custom_mgr_right_text_edit);
        titleBar.setLeftText(R.string.route_custom_mgr_left_text_edit);
        // Flips rather than sets, so this is only correct when editMode is false beforehand.
        editMode = !editMode;
        allSelected = false;
        // The adapter is told the new mode so rows can show their selection state.
        routeAdapter.setEditMode(editMode);
    }


    /**
     * 功能：退出编辑状态
     */
    private void exitEditMode() {
        cancelLayout.setVisibility(View.GONE);
        cancelText.setVisibility(View.GONE);
        // 判断是否无数据
        if (RouteCustomModel.getInstance().getRouteCustomSize() > 0) {
            titleBar.setRightText(R.string.route_custom_mgr_right_text_default);
        } else {
            titleBar.setRightTextVisible(false);
        }
        // Outside edit mode the left button shows its icon and hides the select-all text.
        titleBar.setLeftIconVisible(true);
        titleBar.setLeftTextVisible(false);

        // Like enterEditMode, this flips the flag and assumes editMode was true.
        editMode = !editMode;
        allSelected = false;
        routeAdapter.setEditMode(editMode);
    }

    @Override
    public boolean onBackPressed() {
        boolean result;
        // 编辑状态
        if (editMode) {
            exitEditMode();
            routeAdapter.clearSelection();
            routeAdapter.refresh();
            result = true;
        } else {
            result = super.onBackPressed();
        }
        return result;
    }

    /**
     * Created as a field with the no-argument Handler constructor, so it runs messages on the
     * looper of the thread that builds the fragment.
     */
    private Handler routeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RouteCustomManager.MSG_ROUTE_CONDITIONS://获取路线自定义状态码
                    // Only a reply with arg1 equal to 0 is used. Its obj is cast to RspData, whose
                    // mData holds the condition list. Other replies leave the adapter unchanged.
                    if (msg.arg1 == 0) {
                        RspData rsp = (RspData) msg.obj;
                        ArrayList<RouteConditionInfo> list = (ArrayList<RouteConditionInfo>) rsp.mData;
                        routeAdapter.setConditionInfos(list);
                        routeAdapter.refresh();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Without a network no request is sent and nothing is retried until the next resume.
            if (NetworkUtils.isNetworkAvailable(mContext)) {
                RouteCustomManager.getInstance().requestRouteConditions(routeHandler);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Posting instead of calling directly lets the request start after onResume returns. Each
        // resume issues one request.
        routeHandler.post(refreshRunnable);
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
        // A null token removes every pending runnable and message, so no reply reaches the adapter
        // after the fragment is gone.
        routeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
