package com.baidu.navisdk;

// Generated resource-id class R: drawable and dimen resource identifiers.
public final class R {
	public static final class drawable {
		public static final int nsdk_drawable_rg_ic_turn_front_3branch_right=
				0x660201BF;
		public static final int nsdk_drawable_rg_ic_turn_front_s=
				0x660201C0;
		public static final int nsdk_drawable_rg_ic_turn_inferry=
				0x660201C1;
		public static final int nsdk_drawable_rg_ic_turn_inferry_s=
				0x660201C2;
		public static final int nsdk_drawable_rg_ic_turn_left=
				0x660201C3;
		public static final int nsdk_drawable_rg_ic_turn_left_2branch_left=
				0x660201C4;
		public static final int nsdk_drawable_rg_ic_turn_left_2branch_right=
				0x660201C5;
		public static final int nsdk_drawable_rg_ic_turn_left_3branch_left=
				0x660201C6;
		public static final int nsdk_drawable_rg_ic_turn_left_3branch_middle=
				0x660201C7;
		public static final int nsdk_drawable_rg_ic_turn_left_3branch_right=
				0x660201C8;
		public static final int nsdk_drawable_rg_ic_turn_left_back=
				0x660201C9;
		public static final int nsdk_drawable_rg_ic_turn_left_back_s=
				0x660201CA;
		public static final int nsdk_drawable_rg_ic_turn_left_front=
				0x660201CB;
		public static final int nsdk_drawable_rg_ic_turn_left_front_s=
				0x660201CC;
		public static final int nsdk_drawable_rg_ic_turn_left_s=
				0x660201CD;
		public static final int nsdk_drawable_rg_ic_turn_left_side=
				0x660201CE;
		public static final int nsdk_drawable_rg_ic_turn_left_side_ic=
				0x660201CF;
		public static final int nsdk_drawable_rg_ic_turn_left_side_ic_s=
				0x660201D0;
		public static final int nsdk_drawable_rg_ic_turn_left_side_main=
				0x660201D1;
		public static final int nsdk_drawable_rg_ic_turn_left_side_main_s=
				0x660201D2;
		public static final int nsdk_drawable_rg_ic_turn_left_side_s=
				0x660201D3;
		public static final int nsdk_drawable_rg_ic_turn_lf_2branch_left=
				0x660201D4;
		public static final int nsdk_drawable_rg_ic_turn_lf_2branch_left_s=
				0x660201D5;
		public static final int nsdk_drawable_rg_ic_turn_lf_2branch_right=
				0x660201D6;
		public static final int nsdk_drawable_rg_ic_turn_lf_2branch_right_s=
				0x660201D7;
		public static final int nsdk_drawable_rg_ic_turn_rf_2branch_left=
				0x660201D8;
		public static final int nsdk_drawable_rg_ic_turn_rf_2branch_left_s=
				0x660201D9;
		public static final int nsdk_drawable_rg_ic_turn_rf_2branch_right=
				0x660201DA;
		public static final int nsdk_drawable_rg_ic_turn_rf_2branch_right_s=
				0x660201DB;
		public static final int nsdk_drawable_rg_ic_turn_right=
				0x660201DC;
		public static final int nsdk_drawable_rg_ic_turn_right_2branch_left=
				0x660201DD;
		public static final int nsdk_drawable_rg_ic_turn_right_2branch_right=
				0x660201DE;
		public static final int nsdk_drawable_rg_ic_turn_right_3branch_left=
				0x660201DF;
		public static final int nsdk_drawable_rg_ic_turn_right_3branch_middle=
				0x660201E0;
		public static final int nsdk_drawable_rg_ic_turn_right_3branch_right=
				0x660201E1;
		public static final int nsdk_drawable_rg_ic_turn_right_back=
				0x660201E2;
		public static final int nsdk_drawable_rg_ic_turn_right_back_s=
				0x660201E3;
		public static final int nsdk_drawable_rg_ic_turn_right_front=
				0x660201E4;
		public static final int nsdk_drawable_rg_ic_turn_right_front_s=
				0x660201E5;
		public static final int nsdk_drawable_rg_ic_turn_right_s=
				0x660201E6;
		public static final int nsdk_drawable_rg_ic_turn_right_side=
				0x660201E7;
		public static final int nsdk_drawable_rg_ic_turn_right_side_ic=
				0x660201E8;
		public static final int nsdk_drawable_rg_ic_turn_right_side_ic_s=
				0x660201E9;
		public static final int nsdk_drawable_rg_ic_turn_right_side_main=
				0x660201EA;
		public static final int nsdk_drawable_rg_ic_turn_right_side_main_s=
				0x660201EB;
		public static final int nsdk_drawable_rg_ic_turn_right_side_s=
				0x660201EC;
		public static final int nsdk_drawable_rg_ic_turn_ring=
				0x660201ED;
		public static final int nsdk_drawable_rg_ic_turn_ring_out=
				0x660201EE;
		public static final int nsdk_drawable_rg_ic_turn_ring_out_s=
				0x660201EF;
		public static final int nsdk_drawable_rg_ic_turn_ring_s=
				0x660201F0;
		public static final int nsdk_drawable_rg_ic_turn_start=
				0x660201F1;
		public static final int nsdk_drawable_rg_ic_turn_start_s=
				0x660201F2;
		public static final int nsdk_drawable_rg_ic_turn_tollgate=
				0x660201F3;
		public static final int nsdk_drawable_rg_ic_turn_tollgate_s=
				0x660201F4;
		public static final int nsdk_drawable_rg_ic_turn_via_1=
				0x660201F5;
		public static final int nsdk_drawable_rg_ic_turn_via_1_s=
				0x660201F6;
		public static final int nsdk_drawable_rg_line_horizontal=
				0x660201F7;
		public static final int nsdk_drawable_rg_line_vertical=
				0x660201F8;
		public static final int nsdk_drawable_rg_line_vertical_night=
				0x660201F9;
		public static final int nsdk_drawable_rg_loc_progress=
				0x660201FA;
		public static final int nsdk_drawable_rg_loc_progress_bar=
				0x660201FB;

		public static final int nsdk_drawable_rg_menu_close_bg=
				0x660201FC;

		public static final int nsdk_drawable_rg_menu_close_default=
				0x660201FD;

		public static final int nsdk_drawable_rg_menu_close_pressed=
				0x660201FE;

		public static final int nsdk_drawable_rg_menu_default=
				0x660201FF;

		public static final int nsdk_drawable_rg_menu_default_night=
				0x66020200;

		public static final int nsdk_drawable_rg_menu_pressed=
				0x66020201;

		public static final int nsdk_drawable_rg_menu_pressed_night=
				0x66020202;

		public static final int nsdk_drawable_rg_pickpoint_bg=
				0x66020203;
		public static final int nsdk_drawable_rg_pickpoint_btn_right=
				0x66020204;
		public static final int nsdk_drawable_rg_pickpoint_btn_right_default=
				0x66020205;
		public static final int nsdk_drawable_rg_pickpoint_btn_right_pressed=
				0x66020206;

		public static final int nsdk_drawable_rg_popup_bg=
				0x66020207;

		public static final int nsdk_drawable_rg_popup_pointer_button=
				0x66020208;

		public static final int nsdk_drawable_rg_quit_default=
				0x66020209;

		public static final int nsdk_drawable_rg_quit_night=
				0x6602020A;

		public static final int nsdk_drawable_rg_quit_pressed=
				0x6602020B;

		public static final int nsdk_drawable_rg_route_desc_bg_above=
				0x6602020C;
		public static final int nsdk_drawable_rg_route_desc_bg_below=
				0x6602020D;
		public static final int nsdk_drawable_rg_route_desc_end_point=
				0x6602020E;
		public static final int nsdk_drawable_rg_route_search_bank=
				0x6602020F;
		public static final int nsdk_drawable_rg_route_search_bank_night=
				0x66020210;
		public static final int nsdk_drawable_rg_route_search_gas_station=
				0x66020211;
		public static final int nsdk_drawable_rg_route_search_gas_station_night=
				0x66020212;
		public static final int nsdk_drawable_rg_route_search_hotel=
				0x66020213;
		public static final int nsdk_drawable_rg_route_search_hotel_night=
				0x66020214;
		public static final int nsdk_drawable_rg_route_search_more=
				0x66020215;
		public static final int nsdk_drawable_rg_route_search_more_night=
				0x66020216;
		public static final int nsdk_drawable_rg_route_search_park=
				0x66020217;
		public static final int nsdk_drawable_rg_route_search_park_night=
				0x66020218;
		public static final int nsdk_drawable_rg_route_search_restaurant=
				0x66020219;
		public static final int nsdk_drawable_rg_route_search_restaurant_night=
				0x6602021A;
		public static final int nsdk_drawable_rg_route_search_service=
				0x6602021B;
		public static final int nsdk_drawable_rg_route_search_service_night=
				0x6602021C;
		public static final int nsdk_drawable_rg_route_search_spots=
				0x6602021D;
		public static final int nsdk_drawable_rg_route_search_spots_night=
				0x6602021E;
		public static final int nsdk_drawable_rg_route_search_toilet=
				0x6602021F;
		public static final int nsdk_drawable_rg_route_search_toilet_night=
				0x66020220;
		public static final int nsdk_drawable_rg_street_view_arrow=
				0x66020221;
		public static final int nsdk_drawable_rg_street_view_btn=
				0x66020222;
		public static final int nsdk_drawable_rg_street_view_icon=
				0x66020223;
		public static final int nsdk_drawable_rg_vector_map_car=
				0x66020224;
		public static final int nsdk_drawable_roadcondition_carpoint=
				0x66020225;
		public static final int nsdk_drawable_roadcondition_fg=
				0x66020226;
		public static final int nsdk_drawable_statusbtn_default_bg_left=
				0x66020227;
		public static final int nsdk_drawable_statusbtn_default_bg_left_carmode=
				0x66020228;
		public static final int nsdk_drawable_statusbtn_default_bg_left_night=
				0x66020229;
		public static final int nsdk_drawable_statusbtn_default_bg_middle_carmode=
				0x6602022A;
		public static final int nsdk_drawable_statusbtn_default_bg_middle_night=
				0x6602022B;
		public static final int nsdk_drawable_statusbtn_default_bg_right=
				0x6602022C;
		public static final int nsdk_drawable_statusbtn_default_bg_right_carmode=
				0x6602022D;
		public static final int nsdk_drawable_statusbtn_default_bg_right_night=
				0x6602022E;
		public static final int nsdk_drawable_statusbtn_selected_bg=
				0x6602022F;
		public static final int nsdk_drawable_statusbtn_selected_bg_left_carmode=
				0x66020230;
		public static final int nsdk_drawable_statusbtn_selected_bg_middle_carmode=
				0x66020231;
		public static final int nsdk_drawable_statusbtn_selected_bg_night=
				0x66020232;
		public static final int nsdk_drawable_statusbtn_selected_bg_right_carmode=
				0x66020233;
		public static final int nsdk_drawable_statusbutton_left_button=
				0x66020234;
		public static final int nsdk_drawable_statusbutton_left_button_carmode=
				0x66020235;
		public static final int nsdk_drawable_statusbutton_left_button_night=
				0x66020236;
		public static final int nsdk_drawable_statusbutton_mid_button=
				0x66020237;
		public static final int nsdk_drawable_statusbutton_mid_button_carmode=
				0x66020238;
		public static final int nsdk_drawable_statusbutton_mid_button_night=
				0x66020239;
		public static final int nsdk_drawable_statusbutton_right_button=
				0x6602023A;
		public static final int nsdk_drawable_statusbutton_right_button_carmode=
				0x6602023B;
		public static final int nsdk_drawable_statusbutton_right_button_night=
				0x6602023C;
		public static final int nsdk_drawable_statusbutton_textcolor_carmode=
				0x6602023D;
		public static final int nsdk_drawable_ugc_manager_forbid=
				0x6602023E;

		public static final int nsdk_drawable_ugc_manager_forbid_sync=
				0x6602023F;
		public static final int nsdk_drawable_ugc_manager_invalid_road=
				0x66020240;

		public static final int nsdk_drawable_ugc_manager_invalid_road_sync=
				0x66020241;
		public static final int nsdk_drawable_ugc_manager_narrow_road=
				0x66020242;

		public static final int nsdk_drawable_ugc_manager_narrow_road_sync=
				0x66020243;
		public static final int nsdk_drawable_ugc_manager_other=
				0x66020244;

		public static final int nsdk_drawable_ugc_manager_other_sync=
				0x66020245;
		public static final int nsdk_drawable_ugc_vlot_select_ic=
				0x66020246;

		public static final int nsdk_drawable_ugc_vlot_select_ic_night=
				0x66020247;
		public static final int nsdk_drawable_ugc_yaw_deng_duo=
				0x66020248;
		public static final int nsdk_drawable_ugc_yaw_dest_error=
				0x66020249;
		public static final int nsdk_drawable_ugc_yaw_forbid=
				0x6602024A;
		public static final int nsdk_drawable_ugc_yaw_guide_error=
				0x6602024B;
		public static final int nsdk_drawable_ugc_yaw_invalid_road=
				0x6602024C;
		public static final int nsdk_drawable_ugc_yaw_jam=
				0x6602024D;
		public static final int nsdk_drawable_ugc_yaw_kengwa=
				0x6602024E;
		public static final int nsdk_drawable_ugc_yaw_narrow_road=
				0x6602024F;
		public static final int nsdk_drawable_ugc_yaw_no_highway=
				0x66020250;
		public static final int nsdk_drawable_ugc_yaw_other=
				0x66020251;
		public static final int nsdk_drawable_ugc_yaw_poi=
				0x66020252;
		public static final int nsdk_drawable_ugc_yaw_rao_lu=
				0x66020253;

		public static final int nsdk_drawable_ugc_yaw_select_ic=
				0x66020254;

		public static final int nsdk_drawable_ugc_yaw_select_ic_night=
				0x66020255;

		public static final int nsdk_drawable_ugc_yaw_vjam_road=
				0x66020256;
		public static final int nsdk_drawable_ugc_yaw_wrong_address=
				0x66020257;
		public static final int nsdk_drawable_ugc_yaw_wrong_guide=
				0x66020258;
		public static final int nsdk_drawable_ugc_yaw_xiaolu=
				0x66020259;
		public static final int nsdk_drawable_ugc_yaw_zhuan_wan=
				0x6602025A;
		public static final int nsdk_drawable_voice_play=
				0x6602025B;
		public static final int nsdk_drawable_voice_record_btn=
				0x6602025C;
		public static final int nsdk_drawable_voice_record_btn_normal=
				0x6602025D;
		public static final int nsdk_drawable_voice_record_btn_press=
				0x6602025E;
		public static final int nsdk_drawable_voice_record_list_not_recorded=
				0x6602025F;
		public static final int nsdk_drawable_voice_record_list_not_recorded_night=
				0x66020260;
		public static final int nsdk_drawable_voice_record_list_not_recorded_pressed=
				0x66020261;
		public static final int nsdk_drawable_voice_record_list_not_recorded_pressed_night=
				0x66020262;
		public static final int nsdk_drawable_voice_record_list_pressed=
				0x66020263;
		public static final int nsdk_drawable_voice_record_list_recorded=
				0x66020264;
		public static final int nsdk_drawable_voice_record_list_selector=
				0x66020265;
		public static final int nsdk_drawable_voice_record_play0=
				0x66020266;
		public static final int nsdk_drawable_voice_record_play1=
				0x66020267;
		public static final int nsdk_drawable_voice_record_play2=
				0x66020268;
		public static final int nsdk_drawable_voice_unrecord_list_selector=
				0x66020269;
		public static final int nsdk_drawable_voice_unrecord_list_selector_night=
				0x6602026A;
		public static final int nsdk_map_watermark=
				0x6602026B;
		public static final int nsdk_poi_detail_ic_down_normal=
				0x6602026C;
		public static final int nsdk_poi_detail_ic_down_normal_night=
				0x6602026D;
		public static final int nsdk_poi_detail_ic_down_pressed=
				0x6602026E;
		public static final int nsdk_poi_detail_ic_down_pressed_night=
				0x6602026F;
		public static final int nsdk_poi_detail_ic_down_selector=
				0x66020270;
		public static final int nsdk_poi_detail_ic_down_selector_night=
				0x66020271;
		public static final int nsdk_poi_detail_ic_tag_normal=
				0x66020272;
		public static final int nsdk_poi_detail_ic_tag_normal_night=
				0x66020273;
		public static final int nsdk_poi_detail_ic_tag_select=
				0x66020274;
		public static final int nsdk_poi_detail_ic_tag_select_night=
				0x66020275;
		public static final int nsdk_poi_detail_ic_up_normal=
				0x66020276;
		public static final int nsdk_poi_detail_ic_up_normal_night=
				0x66020277;
		public static final int nsdk_poi_detail_ic_up_pressed=
				0x66020278;
		public static final int nsdk_poi_detail_ic_up_pressed_night=
				0x66020279;
		public static final int nsdk_poi_detail_ic_up_selector=
				0x6602027A;
		public static final int nsdk_poi_detail_ic_up_selector_night=
				0x6602027B;
		public static final int nsdk_route_detail_arrow_right=
				0x6602027C;
		public static final int nsdk_route_detail_arrow_right_night=
				0x6602027D;
		public static final int nsdk_route_detail_arrow_up=
				0x6602027E;
		public static final int nsdk_route_detail_arrow_up_night=
				0x6602027F;
		public static final int nsdk_route_detial_panel=
				0x660202B8;
		public static final int nsdk_route_detial_panel_night=
				0x660202B9;

		public static final int nsdk_route_drag_on=
				0x660202B6;
		public static final int nsdk_route_drag_on_night=
				0x660202B7;
		public static final int nsdk_route_preferencd_item_norma_night=
				0x66020280;
		public static final int nsdk_route_preferencd_item_normal=
				0x66020281;
		public static final int nsdk_route_preferencd_item_press=
				0x66020282;
		public static final int nsdk_route_preferencd_press_night=
				0x66020283;
		public static final int nsdk_titlebar_back_bg_normal=
				0x66020284;
		public static final int nsdk_titlebar_back_bg_press=
				0x66020285;
		public static final int nsdk_titlebar_back_bg_selector=
				0x66020286;
		public static final int nsdk_titlebar_preference_bg_normal=
				0x66020287;
		public static final int nsdk_titlebar_preference_bg_press=
				0x66020288;
		public static final int nsdk_titlebar_preference_bg_selector=
				0x66020289;
		public static final int nsdk_titlebar_ugc_bg_normal=
				0x6602028A;
		public static final int nsdk_titlebar_ugc_bg_press=
				0x6602028B;
		public static final int nsdk_titlebar_ugc_bg_selector=
				0x6602028C;
		public static final int nsdk_voice_download_progressbar=
				0x6602028D;
		public static final int nsdk_voice_download_progressbar_night=
				0x6602028E;
		public static final int nsdk_voice_main_bootom_newrecord_bg_selector=
				0x6602028F;
		public static final int nsdk_voice_main_bootom_newrecord_bg_selector_night=
				0x66020290;
		public static final int nsdk_voice_main_list_bg_selector=
				0x66020291;
		public static final int nsdk_voice_main_list_bg_selector_night=
				0x66020292;
		public static final int nsdk_voice_title_right_bg_selector=
				0x66020293;
		public static final int nsdk_voice_use_btn_bg_selector=
				0x66020294;
		public static final int nsdk_voice_webview_progressbar=
				0x66020295;
		public static final int nsdk_voice_webview_progressbar_night=
				0x66020296;
		public static final int right_dir_list_common=
				0x66020297;
		public static final int right_dir_list_common_night=
				0x66020298;
		public static final int route_detail_park=
				0x66020299;
		public static final int route_plan_navi_btn_selector=
				0x6602029A;
		public static final int voice_common_head_view=
				0x6602029B;
		public static final int voice_detail_car=
				0x6602029C;
		public static final int voice_detail_earth=
				0x6602029D;
		public static final int voice_detail_edit_disable=
				0x6602029E;
		public static final int voice_detail_edit_enable=
				0x6602029F;
		public static final int voice_detail_pause=
				0x660202A0;
		public static final int voice_detail_play=
				0x660202A1;
		public static final int voice_download_pause=
				0x660202A2;
		public static final int voice_download_pause_night=
				0x660202A3;
		public static final int voice_download_resume=
				0x660202A4;
		public static final int voice_download_resume_night=
				0x660202A5;
		public static final int voice_download_start=
				0x660202A6;
		public static final int voice_download_start_night=
				0x660202A7;
		public static final int voice_map_share_icon=
				0x660202A8;
		public static final int voice_navi_share_icon=
				0x660202A9;
		public static final int voice_normal_head_view=
				0x660202AA;
		public static final int voice_record=
				0x660202AB;
		public static final int voice_record_night=
				0x660202AC;
		public static final int voice_title_back_icon=
				0x660202AD;
		public static final int voice_title_bar_shadow=
				0x660202AE;
		public static final int voice_use_btn_bg=
				0x660202AF;
		public static final int voice_use_btn_bg_click=
				0x660202B0;
	}
	public static final class dimen{
		public static final int activity_horizontal_margin=
				0x66070000;
		public static final int nsdk_checkbox_padding_left=
				0x66070019;
		public static final int nsdk_cruise_guide_text_size=
				0x66070006;
		public static final int nsdk_cruise_guide_title_text_size=
				0x66070007;
		public static final int nsdk_header_footer_left_right_padding=
				0x66070004;
		public static final int nsdk_header_footer_top_bottom_padding=
				0x66070005;
		public static final int nsdk_indicator_corner_radius=
				0x66070002;
		public static final int nsdk_indicator_internal_padding=
				0x66070003;
		public static final int nsdk_indicator_right_padding=
				0x66070001;
		public static final int nsdk_rg_avoid_traffic_view_height=
				0x6607001B;
		public static final int nsdk_rg_common_view_height=
				0x6607001A;
		public static final int nsdk_rg_control_panel_btn_height=
				0x6607000C;
		public static final int nsdk_rg_control_panel_btn_width=
				0x6607000B;
		public static final int nsdk_rg_control_panel_vertical_line_height=
				0x6607000D;
		public static final int nsdk_rg_cp_bottom_height=
				0x66070009;
		public static final int nsdk_rg_enlarge_btn_height=
				0x66070010;
		public static final int nsdk_rg_enlarge_btn_width=
				0x6607000F;
		public static final int nsdk_rg_icon_edge_margin=
				0x66070011;
		public static final int nsdk_rg_menu_item_height=
				0x66070018;
		public static final int nsdk_rg_text_margin=
				0x6607000E;
		public static final int nsdk_rg_top_panel_height=
				0x66070008;
		public static final int nsdk_rg_vline_width=
				0x6607000A;
		public static final int nsdk_text_size_rg_cp_fullview=
				0x66070014;
		public static final int nsdk_text_size_rg_cp_total_dist_time=
				0x66070015;
		public static final int nsdk_text_size_rg_fullview_continue_nav=
				0x66070017;
		public static final int nsdk_text_size_rg_hw_service_info=
				0x66070016;
		public static final int nsdk_text_size_rg_main_info=
				0x66070012;
		public static final int nsdk_text_size_rg_second_info=
				0x66070013;
	}
}
