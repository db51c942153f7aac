/*
 * Shows an expandable list of districts with a search box in the title bar, and stores the tapped
 * district in GeoLocateModel before going back. onCreateContentView builds the views and wires
 * every listener, and setupAdapter creates the adapter once, from onInitView or onResume, then
 * reuses it. The group listener records groupExpanded and expandedGroupPosition, and setupAdapter
 * reads them to reapply that state when it builds the list. Typed text is turned into pinyin and
 * passed to the adapter's search, and the list then expands the matching group and selects the
 * chosen child.
 */
package com.baidu.navi.fragment;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.navi.R;
import com.baidu.navi.adapter.DistrictListAdapter;
import com.baidu.navi.pinyin.PinyinUtils;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navisdk.model.GeoLocateModel;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.common.StringUtils;

/**
 * 搜索区域
 */
public class SearchDistrictFragment extends ContentFragment {

    /**
     * Created only once, by setupAdapter. Every later call finds it non-null and returns early, so
     * orientation and style changes reuse this same instance.
     */
    private DistrictListAdapter adapter;
    /**
     * Holds the orientation seen at creation or at the last change. onUpdateOrientation compares
     * against it so a repeated notice of the same orientation does nothing.
     */
    private int lastOrientation = 0;
    private ViewGroup rootView;
    private CommonTitleBar titleBar;
    private ExpandableListView districtListView;
    private RelativeLayout editTitleBar;
    private EditText searchEdit;
    private ImageView clearButton;
    /**
     * Holds the trimmed text of the search box and is refreshed on every edit.
     */
    private String keyword;
    /**
     * Set by the group listener when it expands or collapses a group. setupAdapter reads it
     * together with expandedGroupPosition to reapply that state to the list.
     */
    private boolean groupExpanded = false;
    /**
     * Stays -1 until a group is expanded. Collapsing a group does not reset it.
     */
    private int expandedGroupPosition = -1;
    /**
     * Read once, when the view is created, to pick between the day and car-mode layouts for the
     * title bar edit box.
     */
    private boolean dayStyle = true;

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        dayStyle = OrientationHelper.isDayStyle();
        lastOrientation = this.getResources().getConfiguration().orientation;

        rootView = (ViewGroup) inflater
                .inflate(R.layout.frag_search_district, null);

        districtListView = (ExpandableListView) rootView
                .findViewById(R.id.lv_search_district);

        titleBar = (CommonTitleBar)rootView.findViewById(R.id.title_bar);

        // Both listeners can end by storing a district and going back. Group taps may instead just
        // toggle the group open or closed.
        districtListView.setOnGroupClickListener(this.createGroupClickListener());
        districtListView.setOnChildClickListener(this.createChildClickListener());

        titleBar.setLeftOnClickedListener(this.createLeftClickListener());
        titleBar.setRightOnClickedListener(this.createRightClickListener());

        // Must run after titleBar is found, because the edit layout is installed as the title
        // bar's middle content.
        setupTitleBarEdit(inflater);

        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Does nothing once the adapter exists, so a resume does not rebuild the list.
        setupAdapter();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the soft keyboard the search box may have opened, so it does not stay on screen
        // after the fragment leaves.
        hideKeyboard();
    }

    @Override
    protected void onInitView() {
        ensureBundle();
        setupAdapter();
    }

    private void ensureBundle() {
        if (mShowBundle == null) {

        }
    }

    @Override
    protected void onUpdateOrientation(int orientation) {
        // Only a real change of orientation is handled. lastOrientation is updated afterwards, so
        // a second call with the same value is ignored.
        if (orientation != lastOrientation) {
            setupAdapter();
            lastOrientation = orientation;
        }
    }

    @Override
    protected void onUpdateStyle(boolean dayStyle) {
        // Makes sure adapter is non-null before adapter.updateStyle is called below.
        setupAdapter();
        // The right icon and its background are fetched again through ResourceUtils before the
        // title bar restyles itself.
        titleBar.setRightIcon(ResourceUtils.getDrawable(R.drawable.search_district_download));
        titleBar.setRightIconBackGround(ResourceUtils
                .getDrawable(R.drawable.carmode_titlebar_special_selector));
        titleBar.updateStyle();

        adapter.updateStyle();
        // Restyling the adapter alone does not redraw rows already on screen. Notifying the
        // adapter and invalidating the list make the visible rows rebuild.
        adapter.notifyDataSetChanged();
        districtListView.invalidate();
    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed here. The fragment manager leaves this screen, and returning
        // true ends further handling.
        mNaviFragmentManager.back(null);
        return true;
    }

    private void setupTitleBarEdit(LayoutInflater inflater) {

        // This choice is made only when the view is created. onUpdateStyle does not swap this
        // layout later.
        if (dayStyle) {
            editTitleBar = (RelativeLayout) inflater.inflate(
                    R.layout.com_title_bar_edit, null);
        } else {
            editTitleBar = (RelativeLayout) inflater.inflate(
                    R.layout.carmode_com_title_bar_edit, null);
        }

        searchEdit = (EditText) editTitleBar.findViewById(R.id.et_search);
        searchEdit.setHint(R.string.search_district_edit_hint);
        searchEdit.setPadding(ScreenUtil.getInstance().dip2px(12), 0,
                ScreenUtil.getInstance().dip2px(35), 0);

        clearButton = (ImageView) editTitleBar
                .findViewById(R.id.iv_clear_input);
        // Hidden until the text watcher sees non-empty text.
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(this.createClearClickListener());

        searchEdit.addTextChangedListener(this.createTextWatcher());

        titleBar.setMiddleContent(editTitleBar);

        searchEdit.setFocusable(true);
    }


    private void setupAdapter() {
        if (adapter != null) {
            return;
        }
        // The adapter is built with the activity and the list is made visible at once.
        adapter = new DistrictListAdapter(mActivity);
        districtListView.setAdapter(adapter);
        districtListView.setVisibility(View.VISIBLE);
        // Reapplies the last state the group listener recorded. Only a position above 0 is used,
        // so neither the starting -1 nor group 0 is reapplied. For example, after group 3 was
        // expanded, the new list opens with group 3 expanded and selected.
        if (groupExpanded) {
            if (expandedGroupPosition > 0) {
                districtListView.expandGroup(expandedGroupPosition);
                districtListView.setSelectedGroup(expandedGroupPosition);
            }
        }else {
            if (expandedGroupPosition > 0) {
                districtListView.collapseGroup(expandedGroupPosition);
                districtListView.setSelectedGroup(expandedGroupPosition);
            }
        }

    }

    private View.OnClickListener createLeftClickListener() {
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mNaviFragmentManager.back(null);
            }
        };
        return onClickListener;
    }

    private View.OnClickListener createRightClickListener() {
        View.OnClickListener rightClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens fragment type 97 through the fragment manager, without calling back first.
                mNaviFragmentManager.showFragment(97, null);
            }
        };
        return rightClickListener;
    }

    private ExpandableListView.OnGroupClickListener createGroupClickListener() {

        ExpandableListView.OnGroupClickListener onGroupClickListener = new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                    int groupPosition, long id) {
                // A group whose id is -1 is ignored. The listener still returns true for every
                // group tap, so the list never applies its own expand or collapse.
                if (id != -1) {
                    // A group that is not the current district, and whose child count is not 0,
                    // toggles open. Otherwise the group itself is picked as the district and the
                    // screen closes.
                    if ((id != GeoLocateModel.getInstance().getCurrentDistrict().mId)
                            && (adapter.getChildrenCount(groupPosition) != 0)) {
                        // Collapsing sets groupExpanded to false but leaves expandedGroupPosition
                        // unchanged, so setupAdapter later collapses and selects that same group.
                        if (districtListView.isGroupExpanded(groupPosition)) {
                            districtListView.collapseGroup(groupPosition);
                            groupExpanded = false;
                        } else {
                            groupExpanded = true;
                            expandedGroupPosition = groupPosition;

                            // Every other expanded group is closed first, so only the tapped group
                            // is open after this branch.
                            int count = adapter.getGroupCount();
                            for (int i = 0; i < count; i++) {
                                if ((i != groupPosition) && (districtListView.isGroupExpanded(i))) {
                                    districtListView.collapseGroup(i);
                                }
                            }

                            districtListView.expandGroup(groupPosition);
                        }
                        // Moves the selection to the tapped group in both cases, whether it was
                        // just opened or just closed.
                        districtListView.setSelectedGroup(groupPosition);
                    } else {
                        // The group's own id is used as the district id, narrowed to int for the
                        // model.
                        GeoLocateModel.getInstance().setDistrictByIdByManMade((int) id);
                        mNaviFragmentManager.back(null);
                    }
                }

                return true;
            }
        };
        return onGroupClickListener;
    }

    private ExpandableListView.OnChildClickListener createChildClickListener() {
        ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // The child's id is logged, then passed on as the district id, the same way a
                // group pick is.
                LogUtil.e("PoiSearch", "district ID:" + id);
                GeoLocateModel.getInstance().setDistrictByIdByManMade((int) id);
                mNaviFragmentManager.back(null);
                return true;
            }
        };
        return onChildClickListener;
    }

    private View.OnClickListener createClearClickListener() {
        View.OnClickListener clearClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which hides the clear button again.
                searchEdit.setText("");
            }
        };
        return clearClickListener;
    }

    private TextWatcher createTextWatcher() {
        TextWatcher _textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the edit box itself rather than the Editable argument, and trims it, so
                // text made only of spaces counts as empty.
                keyword = searchEdit.getText().toString().trim();

                if (!StringUtils.isEmpty(keyword)) {
                    clearButton.setVisibility(View.VISIBLE);
                    // The adapter is searched by the pinyin form of the keyword. A null result
                    // shows only a toast and leaves the list as it is.
                    String prefix = PinyinUtils.toPinyin(keyword);
                    DistrictListAdapter.DistrictSearchResult searchResult = adapter.search(prefix);
                    if (searchResult == null) {
                        TipTool.onCreateToastDialog(mContext, "未找到结果");
                    } else {
                        // Zero also means "not chosen yet". If no later step picks a group above
                        // 0, the search result's own position is used.
                        int groupPosition = 0;
                        int childPosition = 0;
                        if (keyword.length() > 0) {
                            String first = keyword.substring(0, 1);
                            int asciiValue = PinyinUtils.getAscii(first);
                            // If the first character's value is from 1 to 159, the search result's
                            // position is taken directly. Any other first character goes on to
                            // compare it with the first character of the cached names.
                            if (asciiValue > 0 && asciiValue < 160) {
                                groupPosition = searchResult.groupPosition;
                                childPosition = searchResult.childPosition;
                            } else if (searchResult.positions != null) {
                                boolean isFind = false;
                                int cacheCount = searchResult.positions.size();
                                DistrictListAdapter.DistrictChildItem info = null;
                                int p = 0;
                                int c = 0;
                                Integer num = null;
                                // The scan starts at the second cached entry and stops at the
                                // first child whose name begins with the keyword's first
                                // character. For example, the entry 1203 gives p = 12 and c = 3.
                                for (int i = 1; i < cacheCount; i++) {
                                    // 缓存值按 group * 100 + child 编码
                                    num = searchResult.positions.get(i);
                                    p = num / 100;
                                    c = num - p * 100;
                                    info = (DistrictListAdapter.DistrictChildItem) adapter.getChild(p, c);
                                    if (info.name.charAt(0) == keyword.charAt(0)) {
                                        isFind = true;
                                        break;
                                    }
                                }
                                // With no name match, p and c are dropped and the fallback below
                                // applies.
                                if (isFind) {
                                    groupPosition = p;
                                    childPosition = c;
                                }
                            }
                        }
                        // This fallback is also taken when the name match was in group 0, because
                        // that case looks the same as no choice.
                        if (groupPosition == 0) {
                            groupPosition = searchResult.groupPosition;
                            childPosition = searchResult.childPosition;
                        }


                        // Works like the group listener: close the other groups, then open the
                        // target group and select the child so it scrolls into view. Unlike the
                        // listener, this does not update groupExpanded or expandedGroupPosition.
                        int count = adapter.getGroupCount();
                        for (int i = 0; i < count; i++) {
                            if ((i != groupPosition) && (districtListView.isGroupExpanded(i))) {
                                districtListView.collapseGroup(i);
                            }
                        }

                        districtListView.expandGroup(groupPosition);
                        districtListView.setSelectedChild(groupPosition, childPosition, true);
                    }
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        };
        return _textWatcher;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.mActivity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Uses the search box's window token, so onCreateContentView must have run before onPause
        // calls this.
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }
}
