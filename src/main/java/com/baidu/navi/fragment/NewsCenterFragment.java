/*
 * Shows the message center: a pull-to-refresh list of news items stored by NewsManager, with an
 * empty view when there are none. All list changes go through messageHandler. Message 31 reloads
 * from local storage, 30 deletes an item, and 1000002 ends a server request started by
 * UserCenterMsgManager.requestMessages. onResume sends 31 every time and makes the server request
 * only on the first resume. A tap opens an item's web page and marks it read, and a long press
 * asks to delete it.
 */
package com.baidu.navi.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.adapter.NewsListAdapter;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.logic.news.db.NewsManager;
import com.baidu.navi.logic.news.model.NewsItem;
import com.baidu.navi.route.DelayedTaskScheduler;
import com.baidu.navi.route.UserCenterMsgManager;
import com.baidu.navi.view.CommonDialog;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navi.view.LoadingDialog;
import com.baidu.navi.view.MessageDialog;
import com.baidu.navi.view.xpulltorefresh.XListView;
import com.baidu.navisdk.logic.CommandResult;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.ScreenUtil;

import java.util.List;

/**
 * Message center fragment
 */
public class NewsCenterFragment extends ContentFragment {

    private ViewGroup rootView;

    //Title bar
    private CommonTitleBar titleBar;

    // News list
    private XListView newsListView;

    // News list adapter
    private NewsListAdapter newsAdapter;

    // No news empty view
    private View emptyView;

    private TextView emptyText;

    // News List
    private List<NewsItem> newsList;

    private LoadingDialog loadingDialog = null;

    // List of dividing line height
    private int dividerHeight = 0;

    // Whether the messages have been requested once
    private boolean hasLoaded = false;

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        rootView = (ViewGroup) inflater.inflate(R.layout.frag_news_center, null);
        findViews();
        // The scheduler is set up only once, with a Handler bound to the looper of the thread that
        // creates this view.
        if (!DelayedTaskScheduler.getInstance().isInitialized()) {
            Handler uiHandler = new Handler();
            DelayedTaskScheduler.getInstance().postDelayed(uiHandler, 0L);
        }
        dividerHeight = ScreenUtil.getInstance().dip2px(1);
        return rootView;
    }

    private void findViews() {
        titleBar = (CommonTitleBar) rootView.findViewById(R.id.title_bar);
        newsListView = (XListView) rootView.findViewById(R.id.news_list_view);
        emptyView = rootView.findViewById(R.id.rl_empty_news);
        emptyText = (TextView) emptyView.findViewById(R.id.tv_empty_news);
        // Only pull-down refresh is enabled; loading more at the bottom and auto-load are turned
        // off, so onLoadMore is never needed.
        newsListView.setAutoLoadEnable(false);
        newsListView.setXListViewListener(listViewListener);
        newsListView.setPullRefreshEnable(true);
        newsListView.setPullLoadEnable(false);
    }

    @Override
    protected void onInitView() {
        setupTitleBar();
        setupListView();
        updateEmptyState();
    }

    @Override
    public void onResume() {
        super.onResume();
        //Request the messages on the first display
        if (!hasLoaded) {
        	UserCenterMsgManager.getInstance().requestMessages(messageHandler);
        	showLoadingDialog();
            hasLoaded = true;
        }
        // Sent through the handler rather than called directly, so the local reload runs after the
        // current lifecycle callback finishes.
        Message message = messageHandler.obtainMessage();
        message.what = 31;
        messageHandler.sendMessage(message);
        updateEmptyState();
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissLoadingDialog();
    }

    /**
     * Set top title bar
     */
    private void setupTitleBar() {
        titleBar.setLeftOnClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mNaviFragmentManager.back(null);
            }
        });

        titleBar.setRightOnClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Setting list
     */
    private void setupListView() {
        newsAdapter = new NewsListAdapter(mContext, ResourceUtils.isDayStyle());
        newsListView.setAdapter(newsAdapter);
        newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of newsList indexes, so position 1 opens item 0;
                // out-of-range positions are ignored.
                int pos = position - 1;
                if (pos >= 0 && pos < newsList.size()) {
                    openNews(newsList.get(pos));
                }
            }
        });
        newsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int pos = position - 1;
                if (pos >= 0 && pos < newsList.size()) {
                    showDeleteConfirm(newsList.get(pos));
                }
                return true;
            }
        });
    }

    /**
     * Update the state of the empty view
     */
    private void updateEmptyState() {
        // Check the current list of data is empty
        if (newsAdapter == null || newsAdapter.isEmpty()) {
            newsListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        else {
        	emptyView.setVisibility(View.GONE);
            newsListView.setVisibility(View.VISIBLE);
            newsAdapter.notifyDataSetChanged();
        }
    }

    private void showDeleteConfirm(NewsItem newsItem) {
        DeleteNewsDialog dialog = new DeleteNewsDialog(mActivity, newsItem, messageHandler);
        dialog.show();
    }

    /**
     * Open a news web page
     */
    private void openNews(NewsItem newsItem) {
        // stopTime is compared in seconds, and 0 means the item never expires; e.g. stopTime 1,000
        // with the clock at 1,000 s counts as expired, because the test is <=.
        if (newsItem.stopTime != 0 && newsItem.stopTime <= System.currentTimeMillis() / 1000) {
            TipTool.onCreateToastDialog(mContext, R.string.news_deprecated);
            return;
        }
        String url = newsItem.link;

        // Without a network only a toast is shown, and the item stays unread.
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            // Open the web page fragment
            Bundle bd = new Bundle();
            if (newsItem.title != null) {
                bd.putString("about_title_key", newsItem.title);
            }
            bd.putString("about_url_key", url);
            bd.putString("about_uid_key", newsItem.uid);
            mNaviFragmentManager.showFragment(289, bd);
            // Only an unread item (status 0) is marked read (1), and only after its page has been
            // opened.
            if (newsItem.status == 0) {
                // Updated status to read, local update
                NewsManager.getInstance().updateStatus(newsItem, 1);
            }
        } else {
            TipTool.onCreateToastDialog(mContext, R.string.network_unconnected);
        }
    }

    @Override
    protected void onUpdateOrientation(int orientation) {

    }

    @Override
    protected void onUpdateStyle(boolean isDay) {
        titleBar.updateStyle();
        newsListView.setDivider(null);
        rootView.setBackgroundColor(ResourceUtils.getColor(R.color.common_list_bg_color));
        emptyText.setTextColor(ResourceUtils.getColor(R.color.poi_addr));
        updateEmptyState();
    }

    private void showLoadingDialog(){
        // A new dialog is created only when none is showing, so repeated refreshes do not stack
        // dialogs.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialog(mActivity);
            loadingDialog.setTipText(ResourceUtils.getString(R.string.news_loading))
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dismissLoadingDialog();
                    // Cancelling the dialog also cancels the pending request, which is keyed by
                    // this class's simple name.
                    UserCenterMsgManager.getInstance().cancelRequest(NewsCenterFragment.class.getSimpleName());
                }
            });
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog(){
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            // Cleared so the next showLoadingDialog builds a fresh dialog.
            loadingDialog = null;
        }
    }

    /**
     * Delete dialog box
     */
    private class DeleteNewsDialog extends MessageDialog {
        public DeleteNewsDialog(Activity activity, final NewsItem newsItem, final Handler handler) {
            super(activity);
            this.setMessage(R.string.news_alert_clear_news);
            this.updateFirstBtn(R.string.alert_cancel);
            this.updateSecondBtn(R.string.alert_confirm);
            // Confirming does not delete directly; it posts message 30 with the item, so the
            // deletion and the list refresh run on messageHandler.
            this.updateSecondBtnListener(new CommonDialog.ButtonClickListener() {

                @Override
                public void onClick() {
                    Message message = handler.obtainMessage();
                    message.what = 30;
                    message.obj = newsItem;
                    messageHandler.sendMessage(message);
                }
            });

        }
    }

    /**
     * Must be initialized as a field, because findViews registers it during onCreateContentView.
     */
    private XListView.XListViewListener listViewListener = new XListView.XListViewListener(){

            @Override
            public void onRefresh() {
            	// The pull animation is stopped at once and the loading dialog takes its place
            	// until message 1000002 arrives.
            	newsListView.stopRefresh();
            	showLoadingDialog();
            	UserCenterMsgManager.getInstance().requestMessages(messageHandler);
            }

            @Override
            public void onLoadMore() {
            }
    };

    /**
     * Created with no looper argument, so it handles messages on the looper of the thread that
     * constructs the fragment.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 31:
                    // The items are read again from storage before the list is taken, so changes
                    // made elsewhere show up here.
                    NewsManager.getInstance().loadNewsList();
                    newsList = NewsManager.getInstance().getNewsList();
                    newsAdapter.setNews(newsList);
                    // Update information to the list
                    updateEmptyState();
                    break;
                case 30:
                    NewsItem newsItem = (NewsItem) msg.obj;
                    // The handler is passed along with the item; the list is then rebound from
                    // NewsManager's current list without reloading from storage.
                    UserCenterMsgManager.getInstance().deleteNews(newsItem, this);
                    newsList = NewsManager.getInstance().getNewsList();
                    newsAdapter.setNews(newsList);
                    updateEmptyState();
                    break;
                case 1000002:
                    // arg1 carries the request's result code; only a network error shows a toast,
                    // and in every case the list is rebound and the dialog closed.
                    if (CommandResult.isNetworkErr(msg.arg1)) {
                    	TipTool.onCreateToastDialog(mContext, R.string.network_conn_failed);
                    }
                    newsList = NewsManager.getInstance().getNewsList();
                    newsAdapter.setNews(newsList);
                    dismissLoadingDialog();
                    updateEmptyState();
                    break;
                default:
                    break;
            }
        }
    };
}
