/*
 * Extends SimpleAdapter for search suggestions. The superclass binds each row's data first; in map
 * mode the row is then restyled. Each row except the first, when the nearby item is shown, gets a
 * fill button that copies the suggestion's text into the input box and puts the cursor at the end.
 * The address line is hidden whenever the row's "address" entry is empty.
 */
package com.baidu.navi.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.navi.BaiduNaviApplication;
import com.baidu.navi.R;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.util.StatisticManager;

import java.util.List;
import java.util.Map;

/*
 * 搜索建议
 */
public class SearchSuggestionAdapter extends SimpleAdapter {

	/**
	 * The input box that the fill button writes into.
	 */
	private EditText editText;
	private boolean nearItemShow = true;
	private boolean isMapMode = true;
	/**
	 * Read once at construction and reused for every row.
	 */
	private int textColor; 
	/**
	 * @param edittext 填充用的输入框
	 */
	public SearchSuggestionAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, EditText edittext, boolean isNearItemShow, boolean isMapMode) {
		super(context, data, resource, from, to);
		this.editText = edittext;
		this.nearItemShow = isNearItemShow;
		this.isMapMode = isMapMode;
		this.textColor = ResourceUtils.getColor(R.color.common_list_main_text_color);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass binds the from/to mapping first; bindFillButton then reads the text that
		// was bound.
		View view = super.getView(position, convertView, parent);
		if (!isMapMode) {
			bindFillButton(view, position);
			return view;
		}
		view.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.common_list_bg_selector));
		TextView tv = (TextView) view.findViewById(R.id.tv_name_search_list);
		
		View dividerView = view.findViewById(R.id.list_item_divider);
		dividerView.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.divide_list));
		tv.setTextColor(this.textColor);
		bindFillButton(view, position);
		
		return view;
	}
	
	private void bindFillButton(View view, int position) {
		ImageView fillBtn = (ImageView) view.findViewById(R.id.btn_fill);
		TextView sugText = (TextView) view.findViewById(R.id.tv_name_search_list);
		// The keyword is taken from the text already bound to this row and captured by the
		// listener, so each button fills in its own row's suggestion.
		final String keyword = sugText.getText().toString();
		// Address handling also runs only when the row layout has a fill button.
		if (fillBtn != null) {
			if (nearItemShow && position == 0) {
				// 第一个是附近项，不显示填充按钮
				fillBtn.setVisibility(View.GONE);
			} else {
				// 其它选项，显示填充按钮
				// 为填充按钮设置点击事件监听
				if (isMapMode) {
					fillBtn.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_keyborad));
				} else {
					fillBtn.setImageResource(R.drawable.carmode_ic_keyborad);
				}
				fillBtn.setVisibility(View.VISIBLE);
				fillBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						StatisticManager.onEvent(BaiduNaviApplication.getInstance().getApplicationContext(),
								"410052", "410052");
						editText.setText(keyword);
						Editable etext = editText.getText();
		                // Moves the cursor to the end, so typing continues after the filled-in
		                // keyword.
		                if (etext instanceof Spannable) {
		                    Spannable spanText = (Spannable) etext;
		                    Selection.setSelection(spanText, etext.length());
		                }
					}
				});
			}
			
			TextView tv = (TextView) view.findViewById(R.id.tv_addr_search_list);
		    // getItem returns this row's map from the data list. The "address" value must be a
		    // String, or the cast throws ClassCastException.
		    String address = (String) ((Map)getItem(position)).get("address");
		    if (TextUtils.isEmpty(address)) {
		        tv.setVisibility(View.GONE);
		    } else {
		        tv.setVisibility(View.VISIBLE);
		        tv.setTextColor(ResourceUtils.getColor(R.color.common_list_second_text_color));
		    }
		}
	}
}
