/*
 * Holds fixed lookup tables that map named UI attributes to their resource ids. Each int[] lists
 * the attribute ids for one widget group. Each int constant whose name starts with that group's
 * name is a zero-based position in that array, so a value is found in two steps: pick the group's
 * array, then index it with the constant. This matches the Android styleable layout, where the
 * array selects which attributes to resolve and the index picks one from the result. Nothing here
 * is computed at run time; every value is a compile-time constant.
 */
package com.baidu.navi;

/**
 * Final, so it cannot be subclassed; it acts only as the outer name for the nested constant
 * tables.
 */
public final class NaviResourceIds {
    /**
     * An index constant is meaningful only against the array named by its prefix. The same number,
     * such as 0, points at a different attribute in each group. The index constants are declared
     * in alphabetical order by name, not by position, so to see what sits at a given position,
     * search for the constant whose value equals it.
     */
    public static final class StyleableAttrs {
        /**
         * Example: index 19 reads BdWalletActionBar[19] = 2130771991, the last of that array's
         * twenty entries. Valid indices for this group therefore run from 0 to 19.
         */
        public static final int BdWalletActionBar_BdWalletrightImgZone1ImageSrc = 19;
        public static final int BdWalletActionBar_BdWalletrightImgZone1Visibility = 2;
        public static final int BdWalletActionBar_BdWalletrightImgZone2ImageSrc = 18;
        public static final int BdWalletActionBar_BdWalletrightImgZone2Visibility = 3;
        public static final int BdWalletActionBar_BdWalletrightTxtZone1Text = 11;
        public static final int BdWalletActionBar_BdWalletrightTxtZone1TxtColor = 12;
        public static final int BdWalletActionBar_BdWalletrightTxtZone1TxtShadowColor = 17;
        public static final int BdWalletActionBar_BdWalletrightTxtZone1TxtShadowDx = 15;
        public static final int BdWalletActionBar_BdWalletrightTxtZone1TxtShadowDy = 16;
        public static final int BdWalletActionBar_BdWalletrightTxtZone1TxtShadowRadius = 14;
        public static final int BdWalletActionBar_BdWalletrightTxtZone1TxtSize = 13;
        /**
         * Index 0 reads the first entry, BdWalletActionBar[0] = 2130771972.
         */
        public static final int BdWalletActionBar_BdWalletrightTxtZone1Visibility = 0;
        public static final int BdWalletActionBar_BdWalletrightZonesVisibility = 1;
        public static final int BdWalletActionBar_BdWallettitleAlignment = 4;
        public static final int BdWalletActionBar_BdWallettitleColor = 6;
        public static final int BdWalletActionBar_BdWallettitleText = 5;
        public static final int BdWalletActionBar_BdWallettitleTxtShadowColor = 10;
        public static final int BdWalletActionBar_BdWallettitleTxtShadowDx = 8;
        public static final int BdWalletActionBar_BdWallettitleTxtShadowDy = 9;
        public static final int BdWalletActionBar_BdWallettitleTxtShadowRadius = 7;
        /**
         * The two android_ entries take positions 0 and 1, matching the two smaller values at the
         * front of the array below. The group's own attributes follow at 2 to 4.
         */
        public static final int BdWalletDrawablePageIndicator_BdWalletshadow_left = 2;
        public static final int BdWalletDrawablePageIndicator_BdWalletshadow_right = 3;
        public static final int BdWalletDrawablePageIndicator_BdWalletvpi_height = 4;
        public static final int BdWalletDrawablePageIndicator_android_background = 0;
        public static final int BdWalletDrawablePageIndicator_android_src = 1;
        /**
         * A one-entry group, so 0 is its only valid index.
         */
        public static final int BdWalletViewPagerIndicator_BdWalletvpiDrawablePageIndicatorStyle = 0;
        /**
         * Indices 0 to 6 cover all seven entries of the CardView array exactly once.
         */
        public static final int CardView_content = 3;
        public static final int CardView_content_background = 6;
        public static final int CardView_content_height = 5;
        public static final int CardView_content_width = 4;
        public static final int CardView_icon = 0;
        public static final int CardView_icon_height = 2;
        public static final int CardView_icon_width = 1;
        public static final int CatalogItem_background = 0;
        public static final int CatalogItem_height = 6;
        public static final int CatalogItem_image = 1;
        public static final int CatalogItem_text = 2;
        public static final int CatalogItem_textColor = 4;
        public static final int CatalogItem_textSize = 3;
        public static final int CatalogItem_width = 5;
        /**
         * android_orientation is at 0, in front of the seven group attributes at 1 to 7, for eight
         * entries in all.
         */
        public static final int CirclePageIndicator_android_orientation = 0;
        public static final int CirclePageIndicator_centered = 1;
        public static final int CirclePageIndicator_fillColor = 2;
        public static final int CirclePageIndicator_pageColor = 3;
        public static final int CirclePageIndicator_radius = 4;
        public static final int CirclePageIndicator_snap = 5;
        public static final int CirclePageIndicator_strokeColor = 6;
        public static final int CirclePageIndicator_strokeWidth = 7;
        public static final int CommonTitleBar_backGroundImage = 0;
        public static final int CommonTitleBar_leftContentImage = 4;
        public static final int CommonTitleBar_leftContentText = 3;
        public static final int CommonTitleBar_middleContentText = 5;
        public static final int CommonTitleBar_rightContentImage = 1;
        public static final int CommonTitleBar_rightContentText = 2;
        public static final int CommonTitleBar_rightContentVisible = 6;
        /**
         * This group and HorizontalListView share the same first three values in the same order.
         * They differ only at index 3, which is divider_width here and dividerWidth there, each
         * holding a different id.
         */
        public static final int DragHorizontalListView_android_divider = 1;
        public static final int DragHorizontalListView_android_fadingEdgeLength = 0;
        public static final int DragHorizontalListView_android_requiresFadingEdge = 2;
        public static final int DragHorizontalListView_divider_width = 3;
        /**
         * Seven positions, 0 to 6, one per entry of the DragSortListView array.
         */
        public static final int DragSortListView_collapsed_height = 0;
        public static final int DragSortListView_drag_scroll_start = 1;
        public static final int DragSortListView_float_alpha = 6;
        public static final int DragSortListView_float_background_color = 3;
        public static final int DragSortListView_max_drag_scroll_speed = 2;
        public static final int DragSortListView_remove_mode = 4;
        public static final int DragSortListView_track_drag_scroll = 5;
        /**
         * The five android_ attributes fill positions 0 to 4, and the group's single own
         * attribute, hdividerWidth, sits last at 5.
         */
        public static final int HorizontalAndVerticalListView_android_cacheColorHint = 2;
        public static final int HorizontalAndVerticalListView_android_divider = 3;
        public static final int HorizontalAndVerticalListView_android_dividerHeight = 4;
        public static final int HorizontalAndVerticalListView_android_fadingEdgeLength = 0;
        public static final int HorizontalAndVerticalListView_android_listSelector = 1;
        public static final int HorizontalAndVerticalListView_hdividerWidth = 5;
        /**
         * Same positions as the DragHorizontalListView entries above, but these constants must be
         * used with the HorizontalListView array.
         */
        public static final int HorizontalListView_android_divider = 1;
        public static final int HorizontalListView_android_fadingEdgeLength = 0;
        public static final int HorizontalListView_android_requiresFadingEdge = 2;
        public static final int HorizontalListView_dividerWidth = 3;
        /**
         * PullToRefresh is the largest group, with 21 entries. The indices 0 to 20 each appear
         * once, and index 20 (ptrDrawableBottom) is the last valid one.
         */
        public static final int PullToRefresh_ptrAdapterViewBackground = 18;
        public static final int PullToRefresh_ptrAnimationStyle = 14;
        public static final int PullToRefresh_ptrDrawable = 8;
        public static final int PullToRefresh_ptrDrawableBottom = 20;
        public static final int PullToRefresh_ptrDrawableEnd = 10;
        public static final int PullToRefresh_ptrDrawableStart = 9;
        public static final int PullToRefresh_ptrDrawableTop = 19;
        public static final int PullToRefresh_ptrFooterPadding = 1;
        public static final int PullToRefresh_ptrHeaderBackground = 3;
        public static final int PullToRefresh_ptrHeaderPadding = 0;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 5;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 12;
        public static final int PullToRefresh_ptrHeaderTextColor = 4;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 16;
        public static final int PullToRefresh_ptrMode = 6;
        public static final int PullToRefresh_ptrOverScroll = 11;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 2;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 17;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 15;
        public static final int PullToRefresh_ptrShowIndicator = 7;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 13;
        /**
         * Two entries: checked at 0, button at 1.
         */
        public static final int TabButton_button = 1;
        public static final int TabButton_checked = 0;
        public static final int TabGroup_checkedButton = 1;
        public static final int TabGroup_orientation = 2;
        public static final int TabGroup_tabButtonStyle = 0;
        /**
         * Example: android_background is index 1 here, yet the same id, 16842964, is at index 0 in
         * BdWalletDrawablePageIndicator. The same attribute can sit at different positions in
         * different groups.
         */
        public static final int TextViewWithStyle_android_background = 1;
        public static final int TextViewWithStyle_android_textColor = 0;
        public static final int TextViewWithStyle_backgroundNight = 3;
        public static final int TextViewWithStyle_backgroundRid = 4;
        public static final int TextViewWithStyle_textColorNight = 2;
        /**
         * Seven entries, indices 0 to 6.
         */
        public static final int TitleBar_fakeInput = 5;
        public static final int TitleBar_rightImage = 4;
        public static final int TitleBar_searchBarMode = 6;
        public static final int TitleBar_title = 1;
        public static final int TitleBar_titleColor = 3;
        public static final int TitleBar_titleSize = 2;
        public static final int TitleBar_twoButtonMode = 0;
        /**
         * Five entries, indices 0 to 4, each naming another style attribute.
         */
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 1;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 3;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 2;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 4;
        /**
         * This index belongs to the one-entry ebpay_Switch_Style array. It does not belong to
         * ebpay_Switch, even though both names start the same way.
         */
        public static final int ebpay_Switch_Style_ebpay_switchStyle = 0;
        /**
         * ebpay_Switch has eight entries, so its indices run from 0 to 7.
         */
        public static final int ebpay_Switch_ebpay_switchMinWidth = 6;
        public static final int ebpay_Switch_ebpay_switchPadding = 7;
        public static final int ebpay_Switch_ebpay_switchTextAppearance = 5;
        public static final int ebpay_Switch_ebpay_textOff = 3;
        public static final int ebpay_Switch_ebpay_textOn = 2;
        public static final int ebpay_Switch_ebpay_thumb = 0;
        public static final int ebpay_Switch_ebpay_thumbTextPadding = 4;
        public static final int ebpay_Switch_ebpay_track = 1;
        /**
         * ebpay_TextAppearance also has eight entries, with indices 0 to 7.
         */
        public static final int ebpay_TextAppearance_ebpay_textAllCaps = 7;
        public static final int ebpay_TextAppearance_ebpay_textColor = 0;
        public static final int ebpay_TextAppearance_ebpay_textColorHighlight = 4;
        public static final int ebpay_TextAppearance_ebpay_textColorHint = 5;
        public static final int ebpay_TextAppearance_ebpay_textColorLink = 6;
        public static final int ebpay_TextAppearance_ebpay_textSize = 1;
        public static final int ebpay_TextAppearance_ebpay_textStyle = 2;
        public static final int ebpay_TextAppearance_ebpay_typeface = 3;
        /**
         * In every array the values ascend, with any smaller ids first. Each index constant above
         * depends on this exact order. Inserting, removing or reordering an entry shifts later
         * positions and makes the matching constants read the wrong attribute unless they are
         * renumbered with it. The final modifier fixes only the array reference; the elements can
         * still be written, and every reader sees any change.
         */
        public static final int[] BdWalletActionBar = new int[]{2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991};
        /**
         * Two small ids at positions 0 and 1, then three group ids. This lines up with the
         * android_ constants 0 and 1 and the group constants 2 to 4.
         */
        public static final int[] BdWalletDrawablePageIndicator = new int[]{16842964, 16843033, 2130771969, 2130771970, 2130771971};
        public static final int[] BdWalletViewPagerIndicator = new int[]{2130771968};
        public static final int[] CardView = new int[]{2130772012, 2130772013, 2130772014, 2130772015, 2130772016, 2130772017, 2130772018};
        public static final int[] CatalogItem = new int[]{2130772026, 2130772027, 2130772028, 2130772029, 2130772030, 2130772031, 2130772032};
        /**
         * The single smaller id at index 0 is the slot named
         * CirclePageIndicator_android_orientation.
         */
        public static final int[] CirclePageIndicator = new int[]{16842948, 2130772043, 2130772044, 2130772045, 2130772046, 2130772047, 2130772048, 2130772049};
        public static final int[] CommonTitleBar = new int[]{2130772073, 2130772074, 2130772075, 2130772076, 2130772077, 2130772078, 2130772079};
        /**
         * The first three values are identical to those in HorizontalListView; only the final
         * entry differs.
         */
        public static final int[] DragHorizontalListView = new int[]{16842976, 16843049, 16843685, 2130772050};
        public static final int[] DragSortListView = new int[]{2130772083, 2130772084, 2130772085, 2130772086, 2130772087, 2130772088, 2130772089};
        /**
         * Values 16842976 and 16843049 also open the two horizontal list arrays. Here they sit at
         * positions 0 and 3 because 16843003 falls between them.
         */
        public static final int[] HorizontalAndVerticalListView = new int[]{16842976, 16843003, 16843009, 16843049, 16843050, 2130772011};
        public static final int[] HorizontalListView = new int[]{16842976, 16843049, 16843685, 2130772051};
        /**
         * Twenty-one consecutive ids, from 2130772052 to 2130772072, so PullToRefresh[i] equals
         * 2130772052 + i. For example, index 6 (ptrMode) gives 2130772058.
         */
        public static final int[] PullToRefresh = new int[]{2130772052, 2130772053, 2130772054, 2130772055, 2130772056, 2130772057, 2130772058, 2130772059, 2130772060, 2130772061, 2130772062, 2130772063, 2130772064, 2130772065, 2130772066, 2130772067, 2130772068, 2130772069, 2130772070, 2130772071, 2130772072};
        public static final int[] TabButton = new int[]{2130772033, 2130772034};
        public static final int[] TabGroup = new int[]{2130772035, 2130772036, 2130772037};
        /**
         * Two smaller ids lead, at positions 0 (textColor) and 1 (background). The three night and
         * background variants follow at 2 to 4.
         */
        public static final int[] TextViewWithStyle = new int[]{16842904, 16842964, 2130772080, 2130772081, 2130772082};
        public static final int[] TitleBar = new int[]{2130772019, 2130772020, 2130772021, 2130772022, 2130772023, 2130772024, 2130772025};
        public static final int[] ViewPagerIndicator = new int[]{2130772038, 2130772039, 2130772040, 2130772041, 2130772042};
        /**
         * Eight ids, from 2130771995 to 2130771; each ebpay_Switch_ constant from 0 to 7 selects
         * one of them.
         */
        public static final int[] ebpay_Switch = new int[]{2130771995, 2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002};
        /**
         * Holds a single id, reached with ebpay_Switch_Style_ebpay_switchStyle = 0.
         */
        public static final int[] ebpay_Switch_Style = new int[]{2130771994};
        /**
         * Eight consecutive ids, from 2130772003 to 2130772010. For example, index 7 (textAllCaps)
         * gives 2130772010.
         */
        public static final int[] ebpay_TextAppearance = new int[]{2130772003, 2130772004, 2130772005, 2130772006, 2130772007, 2130772008, 2130772009, 2130772010};
    }
}
