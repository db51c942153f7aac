/*
 * Shows the car-mode list of news items, with pull-to-refresh, tap to open and long-press to
 * delete. Every data change goes through the fragment's handler. Message 30 deletes an item, 31
 * reloads the local list from NewsManager, and 1000002 arrives when the UserCenterMsgManager
 * request finishes. Each case replaces newsList from NewsManager, pushes it into the adapter and
 * then calls updateEmptyState, which switches between the list and the empty view. Views are found
 * in onCreateContentView before onInitView wires listeners and the adapter. Only the first resume
 * requests news from the network; after that, only a pull to refresh does.
 */
package com.baidu.navi.fragment.carmode;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.baidu.navi.R;
import com.baidu.navi.adapter.NewsListAdapter;
import com.baidu.navi.route.UserCenterMsgManager;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.fragment.ContentFragment;
import com.baidu.navi.fragment.NewsCenterFragment;
import com.baidu.navi.logic.news.db.NewsManager;
import com.baidu.navi.logic.news.model.NewsItem;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navi.view.LoadingDialog;
import com.baidu.navi.view.CommonDialog;
import com.baidu.navi.view.MessageDialog;
import com.baidu.navi.view.xpulltorefresh.XListView;
import com.baidu.navisdk.logic.CommandResult;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.NetworkUtils;

import java.util.List;

public class CarModeNewsCenterFragment extends ContentFragment {

	private ViewGroup rootView;
	private CommonTitleBar titleBar;
	private XListView newsListView;
	private NewsListAdapter newsAdapter;
	/**
	 * This is the list the adapter was last given, and the click handlers index into it, so it is
	 * always replaced together with the adapter contents.
	 */
	private List<NewsItem> newsList;
	private View emptyView;
	
	private LoadingDialog loadingDialog = null;
	/**
	 * Set on the first resume so that returning to this page reloads only local data instead of
	 * requesting news again.
	 */
	private boolean initialLoadDone = false;
	
	/**
	 * A Handler built with the no-arg constructor is bound to the thread that creates the
	 * fragment, so all list updates run there in message order.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 30:
				// long click to delete
				NewsItem deleteNews = (NewsItem) msg.obj;
				// The item is deleted first and the list is then read back from NewsManager, so
				// the adapter shows the list without the deleted item.
				UserCenterMsgManager.getInstance().deleteNews(deleteNews, this);
				newsList = NewsManager.getInstance().getNewsList();
				newsAdapter.setNews(newsList);
				updateEmptyState();
				break;
			case 31:
				NewsManager.getInstance().loadNewsList();
				newsList = NewsManager.getInstance().getNewsList();
				newsAdapter.setNews(newsList);
				updateEmptyState();
				break;
			case 1000002:
				// load messages finish
				if (CommandResult.isNetworkErr(msg.arg1)) {
					TipTool.onCreateToastDialog(mContext,
							R.string.network_conn_failed);
				}
				newsList = NewsManager.getInstance().getNewsList();
				newsAdapter.setNews(newsList);
				dismissLoadingDialog();
				updateEmptyState();
				break;
			}
		}
	};
	
	private XListView.XListViewListener xListViewListener = new XListView.XListViewListener() {
		@Override
		public void onRefresh() {
			// The pull header is stopped at once, and progress is shown by the loading dialog
			// until message 1000002 dismisses it.
			newsListView.stopRefresh();
			showLoadingDialog();
			UserCenterMsgManager.getInstance().requestMessages(handler);
		}
		
		@Override
		public void onLoadMore() {
			
		}
	};
	
	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		rootView = (ViewGroup) inflater.inflate(R.layout.frag_news_center, null);
		initViews();
		return rootView;
	}

	private void initViews() {
		titleBar = (CommonTitleBar) rootView.findViewById(R.id.title_bar);
		newsListView = (XListView) rootView.findViewById(R.id.news_list_view);
		emptyView = rootView.findViewById(R.id.rl_empty_news);
		
		newsListView.setAutoLoadEnable(false);
		newsListView.setXListViewListener(xListViewListener);
		newsListView.setPullRefreshEnable(true);
		newsListView.setPullLoadEnable(false);
	}
	
	@Override
	protected void onInitView() {
		setTitleBarListeners();
		setupListView();
		updateEmptyState();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// request all news
		if (!initialLoadDone) {
			UserCenterMsgManager.getInstance().requestMessages(handler);
			showLoadingDialog();
			initialLoadDone = true;
		}
		// This is posted on every resume, including the first, so local news shows while the
		// network request is still running. The updateEmptyState call below runs before this
		// queued message is handled.
		Message msg = handler.obtainMessage();
		msg.what = 31;
		handler.sendMessage(msg);
		// refresh news list
		updateEmptyState();
	}
	
	private void setTitleBarListeners() {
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
	
	private void setupListView() {
		newsAdapter = new NewsListAdapter(mContext, false);
		newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the first row of the list is the refresh header
				int newsPosition = position - 1;
				// Position 0 is the pull-refresh header, so position 1 opens newsList index 0. A
				// tap on the header (index -1) or past the end of the list is ignored.
				if (newsPosition >= 0 && newsPosition < newsList.size()) {
					// open up the news
					openNews(newsList.get(newsPosition));
				}
			}
		});
		newsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// delete news item
				int newsPosition = position - 1;
				// This uses the same header offset as a tap; only a real item opens the delete
				// confirmation.
				if (newsPosition >= 0 && newsPosition < newsList.size()) {
					showClearNewsDialog(newsList.get(newsPosition));
				}
				// Returning true consumes the long press, so the item click listener does not also
				// fire and open the item.
				return true;
			}
		});
		newsListView.setAdapter(newsAdapter);
	}
	
	private void updateEmptyState() {
		// The adapter is null before setupListView runs, and that case is treated as an empty
		// list.
		if (newsAdapter == null || newsAdapter.isEmpty()) {
			newsListView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
			newsListView.setVisibility(View.VISIBLE);
			// The adapter is told to redraw only when the list is visible.
			newsAdapter.notifyDataSetChanged();
		}
	}
	
	private void showClearNewsDialog(NewsItem news) {
		ClearNewsDialog dialog = new ClearNewsDialog(mActivity, news, handler);
		dialog.show();
	}
	
	/**
	 * Only the second (confirm) button gets a listener. It posts message 30 carrying the item, so
	 * the delete runs in the handler like every other list change.
	 */
	private class ClearNewsDialog extends MessageDialog {
		public ClearNewsDialog(Activity activity, final NewsItem news, final Handler handler) {
			super(activity);
			setMessage(R.string.news_alert_clear_news);
			updateFirstBtn(R.string.alert_cancel);
			updateSecondBtn(R.string.alert_confirm);
			updateSecondBtnListener(new CommonDialog.ButtonClickListener() {
				
				@Override
				public void onClick() {
					Message msg = handler.obtainMessage();
					msg.what = 30;
					msg.obj = news;
					CarModeNewsCenterFragment.this.handler.sendMessage(msg);
				}
			});
		}
	}
	
	private void openNews(NewsItem news) {
		// stopTime is compared in seconds, and 0 means the item has no end time. For example, a
		// stopTime of 1700 with the clock at 1800 s gives the deprecated toast.
		if (news.stopTime != 0 && news.stopTime <= System.currentTimeMillis() / 1000) {
			TipTool.onCreateToastDialog(mContext, R.string.news_deprecated);
			return;
		}

		String link = news.link;
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			Bundle bundle = new Bundle();
			if (news.title != null)
				bundle.putString("about_title_key", news.title);
			bundle.putString("about_url_key", link);
			// The title is optional in the bundle, but the URL key is always put, even when link
			// is null.
			mNaviFragmentManager.showFragment(
					289,
					bundle);

			// Mark as read
			if (news.status == 0) {
				// An item is marked read only when it is opened online and its status is 0; an
				// offline tap leaves the status unchanged.
				NewsManager.getInstance().updateStatus(news, 1);
			}
		} else {
			TipTool.onCreateToastDialog(mContext,
					R.string.network_unconnected);
		}
	}
	
	@Override
	protected void onUpdateOrientation(int orientation) {
		// NO OP
	}

	@Override
	protected void onUpdateStyle(boolean isDay) {
		// Car mode hides the title bar and list dividers for both day and night styles.
		titleBar.setVisibility(View.GONE);
		newsListView.setDivider(null);
		rootView.setBackgroundColor(ResourceUtils.getColor(R.color.carmode_common_bg));
		// reload news list
		updateEmptyState();
	}

	private void showLoadingDialog() {
		// A new dialog is built only when none is showing, so repeated refreshes do not stack
		// loading dialogs.
		if (loadingDialog == null || !loadingDialog.isShowing()) {
			loadingDialog = new LoadingDialog(mActivity);
			loadingDialog.setTipText(ResourceUtils.getString(R.string.news_loading))
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							dismissLoadingDialog();
							// cancel network request
							UserCenterMsgManager.getInstance().cancelRequest(NewsCenterFragment.class.getSimpleName());
						}
					});
			loadingDialog.show();
		}
	}

	private void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			// Clearing the field lets the next showLoadingDialog build a fresh dialog.
			loadingDialog = null;
		}
	}
	
}
