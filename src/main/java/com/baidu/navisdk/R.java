package com.baidu.navisdk;

public final class R {

	public static final class styleable {
		public static final int[] BNHorizontalListView = { 16842976, 16843049,
				16843685, 1711341574 };
		public static final int BNHorizontalListView_android_divider = 1;
		public static final int BNHorizontalListView_android_fadingEdgeLength = 0;
		public static final int BNHorizontalListView_android_requiresFadingEdge = 2;
		public static final int BNHorizontalListView_bndividerWidth = 3;

		public static final int[] CircleProgressImageView = {
				1711341568, 1711341569,
				1711341570,
				1711341571,
				1711341572,
				1711341573 };
		public static final int CircleProgressImageView_fill = 1;
		public static final int CircleProgressImageView_inside_interval = 4;
		public static final int CircleProgressImageView_max = 0;
		public static final int CircleProgressImageView_paint_color = 3;
		public static final int CircleProgressImageView_paint_width = 2;
		public static final int CircleProgressImageView_text_color = 5;
		public static final int[] CommonTitleBar = { 1711341575,
				1711341576, 1711341577,
				1711341578, 1711341579,
				1711341580, 1711341581 };
		public static final int CommonTitleBar_backGroundImage = 0;
		public static final int CommonTitleBar_leftContentImage = 4;
		public static final int CommonTitleBar_leftContentText = 3;
		public static final int CommonTitleBar_middleContentText = 5;
		public static final int CommonTitleBar_rightContentImage = 1;
		public static final int CommonTitleBar_rightContentText = 2;
		public static final int CommonTitleBar_rightContentVisible = 6;
	}

	public static final class style {
		public static final int AppBaseTheme = 1711996959;
		public static final int BNDialog = 1711996937;
		public static final int ListView = 1711996947;
		public static final int ListView_defList = 1711996951;
		public static final int ListView_defListEx = 1711996948;
		public static final int ListView_defListItem = 1711996952;
		public static final int ListView_defListItemEx = 1711996950;
		public static final int ListView_shortcutListEx = 1711996949;
		public static final int LocationProgressStyle = 1711996936;
		public static final int NSDK_NaviExpandableListStyle = 1711996946;
		public static final int NSDK_Text = 1711996941;
		public static final int NSDK_Text_downloadManageListHeader = 1711996942;
		public static final int NSDK_Text_provinceCarStatus = 1711996945;
		public static final int NSDK_Text_provinceListName = 1711996943;
		public static final int NSDK_Text_provinceListStatus = 1711996944;
		public static final int NaviExpandableListStyle = 1711996955;
		public static final int RGAnimationMenu = 1711996935;
		public static final int RGRouteDescWinAnimation = 1711996928;
		public static final int Text = 1711996956;
		public static final int Text_CurRoadName = 1711996932;
		public static final int Text_NaviMenuRouteSearchText = 1711996954;
		public static final int Text_NaviSettingsText = 1711996953;
		public static final int Text_NextDist = 1711996931;
		public static final int Text_RoadName = 1711996929;
		public static final int Text_SettingListItemTitleMain = 1711996933;
		public static final int Text_SettingListItemTitleSub = 1711996934;
		public static final int Text_TotalInfo = 1711996930;
		public static final int Text_feedbackEmail = 1711996958;
		public static final int Text_feedbackEmailTitle = 1711996957;
		public static final int comm_progressdlg = 1711996938;
		public static final int theme_comm_progressdlg = 1711996939;
		public static final int theme_yaw_progressdlg = 1711996940;
	}

	public static final class string {
		public static final int Waiting = 1711670029;
		public static final int alert_cancel = 1711669616;
		public static final int alert_confirm = 1711669615;
		public static final int alert_delete = 1711669620;
		public static final int alert_exit_cur_navi = 1711669621;
		public static final int alert_i_know = 1711669618;
		public static final int alert_know = 1711669619;
		public static final int alert_notification = 1711669614;
		public static final int alert_setting = 1711669617;
		public static final int app_content_description = 1711669362;
		public static final int asr_can_not_recognize = 1711669293;
		public static final int asr_error_tip = 1711669302;
		public static final int asr_first_i_know = 1711669289;
		public static final int asr_first_message = 1711669290;
		public static final int asr_first_title = 1711669288;
		public static final int asr_location_err = 1711669303;
		public static final int asr_please_speak = 1711669291;
		public static final int asr_recognizing = 1711669292;
		public static final int asr_rg_arrive = 1711669319;
		public static final int asr_rg_arrive_confirm = 1711669356;
		public static final int asr_rg_back = 1711669318;
		public static final int asr_rg_back_confirm = 1711669355;
		public static final int asr_rg_bank = 1711669313;
		public static final int asr_rg_beginning = 1711669304;
		public static final int asr_rg_bye = 1711669321;
		public static final int asr_rg_cancle = 1711669354;
		public static final int asr_rg_catalog_confrim = 1711669357;
		public static final int asr_rg_close_over_speed = 1711669337;
		public static final int asr_rg_close_strait = 1711669330;
		public static final int asr_rg_close_tmc = 1711669328;
		public static final int asr_rg_comp = 1711669310;
		public static final int asr_rg_comp_confirm = 1711669361;
		public static final int asr_rg_comp_fail = 1711669311;
		public static final int asr_rg_confirm = 1711669353;
		public static final int asr_rg_current_street = 1711669352;
		public static final int asr_rg_default = 1711669305;
		public static final int asr_rg_direction = 1711669349;
		public static final int asr_rg_focus_fail = 1711669359;
		public static final int asr_rg_forward = 1711669323;
		public static final int asr_rg_home = 1711669308;
		public static final int asr_rg_home_confirm = 1711669360;
		public static final int asr_rg_home_fail = 1711669309;
		public static final int asr_rg_hotel = 1711669315;
		public static final int asr_rg_main_side = 1711669340;
		public static final int asr_rg_main_side_fail = 1711669339;
		public static final int asr_rg_mode_ar = 1711669342;
		public static final int asr_rg_mode_hud = 1711669344;
		public static final int asr_rg_mode_navi = 1711669341;
		public static final int asr_rg_mode_text = 1711669343;
		public static final int asr_rg_navi_street = 1711669350;
		public static final int asr_rg_north_forward = 1711669324;
		public static final int asr_rg_oil = 1711669306;
		public static final int asr_rg_open_over_speed = 1711669338;
		public static final int asr_rg_open_strait = 1711669331;
		public static final int asr_rg_open_tmc = 1711669329;
		public static final int asr_rg_park = 1711669316;
		public static final int asr_rg_rebeginning = 1711669322;
		public static final int asr_rg_refresh_confirm = 1711669358;
		public static final int asr_rg_refresh_route = 1711669320;
		public static final int asr_rg_repair = 1711669312;
		public static final int asr_rg_repeat = 1711669351;
		public static final int asr_rg_rest_distance = 1711669348;
		public static final int asr_rg_rest_time = 1711669347;
		public static final int asr_rg_restaurant = 1711669314;
		public static final int asr_rg_safe_mode = 1711669345;
		public static final int asr_rg_silence_mode = 1711669336;
		public static final int asr_rg_simple_mode = 1711669346;
		public static final int asr_rg_stop = 1711669307;
		public static final int asr_rg_toilet = 1711669317;
		public static final int asr_rg_view_forward_route = 1711669333;
		public static final int asr_rg_view_full_route = 1711669332;
		public static final int asr_rg_volume_down = 1711669325;
		public static final int asr_rg_volume_mute = 1711669327;
		public static final int asr_rg_volume_up = 1711669326;
		public static final int asr_rg_zoom_in = 1711669334;
		public static final int asr_rg_zoom_out = 1711669335;
		public static final int asr_tip_navi = 1711669296;
		public static final int asr_tip_navi_to_where = 1711669297;
		public static final int asr_tip_search = 1711669298;
		public static final int asr_tip_search_dest = 1711669294;
		public static final int asr_tip_search_where = 1711669299;
		public static final int asr_tip_show_other_result = 1711669295;
		public static final int asr_tip_space_search = 1711669300;
		public static final int asr_tip_space_search_where = 1711669301;
		public static final int bnav_string_hw_direction = 1711669783;
		public static final int bnav_string_hw_fullview = 1711669786;
		public static final int bnav_string_hw_no_service_area = 1711669785;
		public static final int bnav_string_hw_single_service_info = 1711669784;
		public static final int bnav_string_rg_cp_pause = 1711669788;
		public static final int bnav_string_rg_cp_play = 1711669787;
		public static final int bnav_string_rg_sg_fullview = 1711669416;
		public static final int bnav_string_rg_sg_street_view = 1711669419;
		public static final int cancel_all_select = 1711670023;
		public static final int cancel_download = 1711669591;
		public static final int check_all_items = 1711670020;
		public static final int cloud_delete = 1711670021;
		public static final int cloud_sync = 1711670017;
		public static final int data_ver_not_match_tips = 1711669767;
		public static final int del_common_data_notification = 1711669607;
		public static final int del_md5_data_download = 1711669613;
		public static final int del_md5_data_notification = 1711669612;
		public static final int del_navi_data_notification = 1711669594;
		public static final int download_complete_alert = 1711669597;
		public static final int download_request_fail = 1711669599;
		public static final int download_request_net_work = 1711669600;
		public static final int downloading_alert = 1711669595;
		public static final int feedback_comment_hint = 1711669861;
		public static final int feedback_contact_max_length = 1711669875;
		public static final int feedback_content_max_length = 1711669874;
		public static final int feedback_email_hint = 1711669860;
		public static final int fellow_button_tips_text = 1711670055;
		public static final int fellow_connect_server_failed = 1711670043;
		public static final int fellow_connect_server_success = 1711670042;
		public static final int fellow_current_city_not_support = 1711670049;
		public static final int fellow_current_city_support = 1711670050;
		public static final int fellow_error = 1711670046;
		public static final int fellow_exit_dialog_tips = 1711670041;
		public static final int fellow_group_member_chanage = 1711670048;
		public static final int fellow_new_message_tips = 1711670047;
		public static final int fellow_num_text = 1711670039;
		public static final int fellow_num_tips = 1711670038;
		public static final int fellow_num_zero_text = 1711670040;
		public static final int fellow_pull_new_msg_tips = 1711670052;
		public static final int fellow_quit_tips = 1711670051;
		public static final int fellow_record_tips = 1711670054;
		public static final int fellow_remainder_msg_nums = 1711670053;
		public static final int fellow_server_disconnect = 1711670044;
		public static final int fellow_server_reconnect = 1711670045;
		public static final int fellow_speak_default = 1711670031;
		public static final int fellow_speak_ready = 1711670032;
		public static final int fellow_speak_record_too_low = 1711670037;
		public static final int fellow_speak_send_failed = 1711670036;
		public static final int fellow_speak_send_success = 1711670035;
		public static final int fellow_speak_sending = 1711670034;
		public static final int fellow_speak_speaking = 1711670033;
		public static final int im_error_codec = 1711670027;
		public static final int im_error_default = 1711670028;
		public static final int its_switch_to_history = 1711670026;
		public static final int network_unconnected = 1711669592;
		public static final int no_name_road = 1711670019;
		public static final int no_select_ugc_point = 1711670012;
		public static final int nsdk_string_alert_iknown = 1711669544;
		public static final int nsdk_string_auto = 1711669791;
		public static final int nsdk_string_baidumap_name = 1711669978;
		public static final int nsdk_string_baidunavi_name = 1711669979;
		public static final int nsdk_string_browser_route_item = 1711669799;
		public static final int nsdk_string_close = 1711669790;
		public static final int nsdk_string_close_detail = 1711669506;
		public static final int nsdk_string_common_alert_cancel = 1711669680;
		public static final int nsdk_string_common_alert_confirm = 1711669679;
		public static final int nsdk_string_common_alert_delete = 1711669683;
		public static final int nsdk_string_common_alert_download = 1711669684;
		public static final int nsdk_string_common_alert_i_know = 1711669682;
		public static final int nsdk_string_common_alert_notification = 1711669678;
		public static final int nsdk_string_common_alert_setting = 1711669681;
		public static final int nsdk_string_confirm = 1711669548;
		public static final int nsdk_string_cruise_camera_desc = 1711669653;
		public static final int nsdk_string_cruise_camera_desc_prefix = 1711669668;
		public static final int nsdk_string_cruise_camera_distance = 1711669652;
		public static final int nsdk_string_cruise_car3d_mode = 1711669675;
		public static final int nsdk_string_cruise_close = 1711669645;
		public static final int nsdk_string_cruise_current_road = 1711669665;
		public static final int nsdk_string_cruise_current_speed = 1711669670;
		public static final int nsdk_string_cruise_detecting_camera = 1711669649;
		public static final int nsdk_string_cruise_distance_suffix = 1711669667;
		public static final int nsdk_string_cruise_exit_msg = 1711669671;
		public static final int nsdk_string_cruise_gps_not_open_and_set = 1711669672;
		public static final int nsdk_string_cruise_gps_setting = 1711669673;
		public static final int nsdk_string_cruise_its_first_tip = 1711669662;
		public static final int nsdk_string_cruise_locate_begin = 1711669623;
		public static final int nsdk_string_cruise_locate_failed = 1711669625;
		public static final int nsdk_string_cruise_locate_network_error = 1711669624;
		public static final int nsdk_string_cruise_located_succ = 1711669676;
		public static final int nsdk_string_cruise_mask_save_energy = 1711669646;
		public static final int nsdk_string_cruise_mileage = 1711669654;
		public static final int nsdk_string_cruise_network_unavailable = 1711669622;
		public static final int nsdk_string_cruise_new_guide_content = 1711669661;
		public static final int nsdk_string_cruise_new_guide_title = 1711669660;
		public static final int nsdk_string_cruise_newer_qa = 1711669643;
		public static final int nsdk_string_cruise_newer_qa_desc = 1711669644;
		public static final int nsdk_string_cruise_no_network = 1711669655;
		public static final int nsdk_string_cruise_no_network_short = 1711669656;
		public static final int nsdk_string_cruise_nogps_map_tip = 1711669648;
		public static final int nsdk_string_cruise_nogps_tip = 1711669647;
		public static final int nsdk_string_cruise_north2d_mode = 1711669674;
		public static final int nsdk_string_cruise_not_loc = 1711669659;
		public static final int nsdk_string_cruise_offline_data_manager = 1711669663;
		public static final int nsdk_string_cruise_offline_data_manager_desc = 1711669664;
		public static final int nsdk_string_cruise_open_net = 1711669658;
		public static final int nsdk_string_cruise_speed_unit = 1711669669;
		public static final int nsdk_string_cruise_try_locate = 1711669650;
		public static final int nsdk_string_cruise_try_locate_short = 1711669651;
		public static final int nsdk_string_cruise_unavailable = 1711669657;
		public static final int nsdk_string_cruise_unknow_road = 1711669666;
		public static final int nsdk_string_cruise_voice_break_rules = 1711669631;
		public static final int nsdk_string_cruise_voice_break_rules_close = 1711669634;
		public static final int nsdk_string_cruise_voice_break_rules_desc = 1711669632;
		public static final int nsdk_string_cruise_voice_break_rules_open = 1711669633;
		public static final int nsdk_string_cruise_voice_camera = 1711669635;
		public static final int nsdk_string_cruise_voice_camera_close = 1711669638;
		public static final int nsdk_string_cruise_voice_camera_desc = 1711669636;
		public static final int nsdk_string_cruise_voice_camera_open = 1711669637;
		public static final int nsdk_string_cruise_voice_content = 1711669626;
		public static final int nsdk_string_cruise_voice_safe = 1711669639;
		public static final int nsdk_string_cruise_voice_safe_close = 1711669641;
		public static final int nsdk_string_cruise_voice_safe_desc = 1711669642;
		public static final int nsdk_string_cruise_voice_safe_open = 1711669640;
		public static final int nsdk_string_cruise_voice_speed = 1711669627;
		public static final int nsdk_string_cruise_voice_speed_close = 1711669630;
		public static final int nsdk_string_cruise_voice_speed_desc = 1711669628;
		public static final int nsdk_string_cruise_voice_speed_open = 1711669629;
		public static final int nsdk_string_day_night_mode = 1711669794;
		public static final int nsdk_string_day_night_mode_auto = 1711669795;
		public static final int nsdk_string_day_night_mode_day = 1711669796;
		public static final int nsdk_string_day_night_mode_night = 1711669797;
		public static final int nsdk_string_dl_current_province = 1711669739;
		public static final int nsdk_string_dl_delete = 1711669736;
		public static final int nsdk_string_dl_download_all = 1711669734;
		public static final int nsdk_string_dl_is_added = 1711669743;
		public static final int nsdk_string_dl_newerguide_dlg_btn = 1711669764;
		public static final int nsdk_string_dl_newerguide_dlg_msg = 1711669765;
		public static final int nsdk_string_dl_newerguide_dlg_tip_0flow = 1711669766;
		public static final int nsdk_string_dl_newerguide_dlg_title = 1711669763;
		public static final int nsdk_string_dl_newver_dlg_btn_cancel = 1711669761;
		public static final int nsdk_string_dl_newver_dlg_btn_confirm = 1711669760;
		public static final int nsdk_string_dl_newver_dlg_msg = 1711669762;
		public static final int nsdk_string_dl_newver_dlg_title = 1711669759;
		public static final int nsdk_string_dl_notify_title = 1711669758;
		public static final int nsdk_string_dl_pause_all = 1711669735;
		public static final int nsdk_string_dl_province_list_title = 1711669738;
		public static final int nsdk_string_dl_search_hint = 1711669740;
		public static final int nsdk_string_dl_state_downloaded = 1711669746;
		public static final int nsdk_string_dl_state_downloading = 1711669745;
		public static final int nsdk_string_dl_state_finished = 1711669749;
		public static final int nsdk_string_dl_state_net_error = 1711669753;
		public static final int nsdk_string_dl_state_newversion = 1711669752;
		public static final int nsdk_string_dl_state_paused = 1711669748;
		public static final int nsdk_string_dl_state_requesting = 1711669744;
		public static final int nsdk_string_dl_state_sdcard_error = 1711669755;
		public static final int nsdk_string_dl_state_updating = 1711669750;
		public static final int nsdk_string_dl_state_waiting = 1711669747;
		public static final int nsdk_string_dl_state_waiting_update = 1711669751;
		public static final int nsdk_string_dl_state_wifi_error = 1711669754;
		public static final int nsdk_string_dl_tip_cost = 1711669742;
		public static final int nsdk_string_dl_tip_pc = 1711669741;
		public static final int nsdk_string_dl_title_downloaded = 1711669732;
		public static final int nsdk_string_dl_title_downloading = 1711669731;
		public static final int nsdk_string_dl_update = 1711669737;
		public static final int nsdk_string_dl_update_all = 1711669733;
		public static final int nsdk_string_dl_waiting_download_all = 1711669756;
		public static final int nsdk_string_dl_waiting_update_all = 1711669757;
		public static final int nsdk_string_drive_safty = 1711669810;
		public static final int nsdk_string_ele_camera = 1711669808;
		public static final int nsdk_string_error_gps_permission_fail = 1711669363;
		public static final int nsdk_string_failed_to_init_tts = 1711669913;
		public static final int nsdk_string_front_road_condition = 1711669811;
		public static final int nsdk_string_go_back_word = 1711669887;
		public static final int nsdk_string_gps_not_open_and_set = 1711669503;
		public static final int nsdk_string_gps_permission_disabled = 1711669891;
		public static final int nsdk_string_gps_permission_disabled_for_cruiser = 1711669892;
		public static final int nsdk_string_hw_after = 1711669778;
		public static final int nsdk_string_hw_from = 1711669780;
		public static final int nsdk_string_hw_go_ahead = 1711669777;
		public static final int nsdk_string_hw_go_out_from_highway = 1711669779;
		public static final int nsdk_string_hw_go_to = 1711669781;
		public static final int nsdk_string_hw_ic_code = 1711669782;
		public static final int nsdk_string_its_name = 1711669461;
		public static final int nsdk_string_its_online_is_on = 1711669898;
		public static final int nsdk_string_its_online_missing_data = 1711669392;
		public static final int nsdk_string_left_brackets = 1711669925;
		public static final int nsdk_string_main_auxiliary_switch = 1711669410;
		public static final int nsdk_string_mapcontrol_panel_kilometer = 1711669893;
		public static final int nsdk_string_mapcontrol_panel_locate_begin = 1711669897;
		public static final int nsdk_string_mapcontrol_panel_locate_failed = 1711669896;
		public static final int nsdk_string_mapcontrol_panel_locate_network_error = 1711669895;
		public static final int nsdk_string_mapcontrol_panel_meter = 1711669894;
		public static final int nsdk_string_my_voice_share_sms_other_content = 1711669987;
		public static final int nsdk_string_my_voice_share_subject = 1711669984;
		public static final int nsdk_string_my_voice_share_weibo_content = 1711669986;
		public static final int nsdk_string_my_voice_share_weixin_content = 1711669985;
		public static final int nsdk_string_nav_node_company = 1711669496;
		public static final int nsdk_string_nav_node_home = 1711669495;
		public static final int nsdk_string_nav_node_my_position = 1711669494;
		public static final int nsdk_string_navi_calc_mod_detail_format = 1711669480;
		public static final int nsdk_string_navi_calc_mod_format = 1711669479;
		public static final int nsdk_string_navi_calc_result_detail_format = 1711669482;
		public static final int nsdk_string_navi_calc_result_format = 1711669481;
		public static final int nsdk_string_navi_destination_bubble_format = 1711669486;
        public static final int nsdk_string_route_plan_lack_data_10 = 0x6606013f;
        public static final int nsdk_string_route_plan_lack_data_11 = 0x66060140;
        public static final int nsdk_string_route_plan_lack_data_12 = 0x66060141;
        public static final int nsdk_string_route_plan_lack_data_13 = 0x66060142;
        public static final int nsdk_string_route_plan_lack_data_14 = 0x66060143;
        public static final int nsdk_string_route_plan_lack_data_15 = 0x66060144;
        public static final int nsdk_string_route_plan_lack_data_16 = 0x66060145;
        public static final int nsdk_string_route_plan_lack_data_17 = 0x66060146;
        public static final int nsdk_string_route_plan_lack_data_18 = 0x66060147;
        public static final int nsdk_string_route_plan_lack_data_19 = 0x66060148;
        public static final int nsdk_string_route_plan_lack_data_2 = 0x66060137;
        public static final int nsdk_string_route_plan_lack_data_20 = 0x66060149;
        public static final int nsdk_string_route_plan_lack_data_21 = 0x6606014a;
        public static final int nsdk_string_route_plan_lack_data_22 = 0x6606014b;
        public static final int nsdk_string_route_plan_lack_data_23 = 0x6606014c;
        public static final int nsdk_string_route_plan_lack_data_24 = 0x6606014d;
        public static final int nsdk_string_route_plan_lack_data_25 = 0x6606014e;
        public static final int nsdk_string_route_plan_lack_data_26 = 0x6606014f;
        public static final int nsdk_string_route_plan_lack_data_27 = 0x66060150;
        public static final int nsdk_string_route_plan_lack_data_28 = 0x66060151;
        public static final int nsdk_string_route_plan_lack_data_29 = 0x66060152;
        public static final int nsdk_string_route_plan_lack_data_3 = 0x66060138;
        public static final int nsdk_string_route_plan_lack_data_30 = 0x66060153;
        public static final int nsdk_string_route_plan_lack_data_31 = 0x66060154;
        public static final int nsdk_string_route_plan_lack_data_32 = 0x66060155;
        public static final int nsdk_string_route_plan_lack_data_33 = 0x66060156;
        public static final int nsdk_string_route_plan_lack_data_4 = 0x66060139;
        public static final int nsdk_string_route_plan_lack_data_5 = 0x6606013a;
        public static final int nsdk_string_route_plan_lack_data_6 = 0x6606013b;
        public static final int nsdk_string_route_plan_lack_data_7 = 0x6606013c;
        public static final int nsdk_string_route_plan_lack_data_8 = 0x6606013d;
        public static final int nsdk_string_route_plan_lack_data_9 = 0x6606013e;
        public static final int nsdk_string_route_plan_map_point = 0x660600fa;
        public static final int nsdk_string_route_plan_mod_avoid_trafficjam = 0x660600dc;
        public static final int nsdk_string_route_plan_mod_recommend = 0x660600d9;
        public static final int nsdk_string_route_plan_mod_short = 0x660600da;
        public static final int nsdk_string_route_plan_mod_toll = 0x660600db;
        public static final int nsdk_string_route_plan_node_my_pos = 0x660600f9;
        public static final int nsdk_string_route_plan_toll_road = 0x660600dd;
        public static final int nsdk_string_route_search_fail = 0x660602a9;
        public static final int nsdk_string_route_search_more = 0x660602a7;
        public static final int nsdk_string_rp_alert_confirm = 0x66060122;
        public static final int nsdk_string_rp_alert_notification = 0x66060121;
        public static final int nsdk_string_rp_avoid_trafficjam = 0x66060126;
        public static final int nsdk_string_rp_avoid_trafficjam_error = 0x66060105;
        public static final int nsdk_string_rp_avoid_trafficjam_iknow = 0x66060127;
        public static final int nsdk_string_rp_confirm = 0x66060125;
        public static final int nsdk_string_rp_data_not_exist = 0x66060120;
        public static final int nsdk_string_rp_down_data = 0x66060132;
        public static final int nsdk_string_rp_fist_calc_tip = 0x66060134;
        public static final int nsdk_string_rp_lack_data_tips = 0x6606011f;
        public static final int nsdk_string_rp_lack_of_some_data = 0x6606011e;
        public static final int nsdk_string_rp_network_tip = 0x66060123;
        public static final int nsdk_string_rp_no_net_no_data_tip = 0x66060130;
        public static final int nsdk_string_rp_on2off_network_error = 0x66060106;
        public static final int nsdk_string_rp_online_network_error = 0x66060124;
        public static final int nsdk_string_rp_open_net = 0x66060131;
        public static final int nsdk_string_rp_recalc_tip = 0x6606012f;
        public static final int nsdk_string_rp_start_or_dest_invalid = 0x66060103;
        public static final int nsdk_string_rp_toast_calc_route_failed = 0x6606010c;
        public static final int nsdk_string_rp_toast_data_lack_failed = 0x6606010e;
        public static final int nsdk_string_rp_toast_fail_calc_cancel = 0x66060116;
        public static final int nsdk_string_rp_toast_fail_calc_fail = 0x66060114;
        public static final int nsdk_string_rp_toast_fail_dest1_deviate = 0x66060118;
        public static final int nsdk_string_rp_toast_fail_dest2_deviate = 0x66060119;
        public static final int nsdk_string_rp_toast_fail_dest3_deviate = 0x6606011a;
        public static final int nsdk_string_rp_toast_fail_dest4_deviate = 0x6606011b;
        public static final int nsdk_string_rp_toast_fail_dest5_deviate = 0x6606011c;
        public static final int nsdk_string_rp_toast_fail_low_version = 0x6606010f;
        public static final int nsdk_string_rp_toast_fail_no_start = 0x66060111;
        public static final int nsdk_string_rp_toast_fail_no_stop = 0x66060112;
        public static final int nsdk_string_rp_toast_fail_start_deviate = 0x66060117;
        public static final int nsdk_string_rp_toast_fail_too_close = 0x6606011d;
        public static final int nsdk_string_rp_toast_fail_wrong_coord = 0x66060113;
        public static final int nsdk_string_rp_toast_fail_wrong_version = 0x66060110;
        public static final int nsdk_string_rp_toast_loc_invalid = 0x66060107;
        public static final int nsdk_string_rp_toast_network_unconnected = 0x66060104;
        public static final int nsdk_string_rp_toast_nonet_nodata_failed = 0x6606010d;
        public static final int nsdk_string_rp_toast_offline_avoid_tafficjam_error = 0x66060108;
        public static final int nsdk_string_rp_toast_online_to_offline = 0x66060115;
        public static final int nsdk_string_rp_toast_route_node_not_complete = 0x66060109;
        public static final int nsdk_string_rp_toast_set_end_failed = 0x6606010b;
        public static final int nsdk_string_rp_toast_set_start_failed = 0x6606010a;
        public static final int nsdk_string_rp_use_online = 0x66060133;
        public static final int nsdk_string_rs_net_error = 0x660602a8;
        public static final int nsdk_string_search_download_offline_data = 0x6606012a;
        public static final int nsdk_string_search_network_tip = 0x6606012b;
        public static final int nsdk_string_search_online = 0x66060129;
        public static final int nsdk_string_speak_straight = 0x66060234;
        public static final int nsdk_string_speed_limit = 0x66060231;
        public static final int nsdk_string_square_share_content = 0x660602e5;
        public static final int nsdk_string_square_share_subject = 0x660602e4;
        public static final int nsdk_string_star_voice_share_sms_other_content = 0x660602df;
        public static final int nsdk_string_star_voice_share_subject = 0x660602dc;
        public static final int nsdk_string_star_voice_share_weibo_content = 0x660602de;
        public static final int nsdk_string_star_voice_share_weixin_content = 0x660602dd;
        public static final int nsdk_string_start_navi = 0x660600fc;
        public static final int nsdk_string_start_navi_count_down = 0x660600fd;
        public static final int nsdk_string_total_road_condition_bar = 0x66060221;
        public static final int nsdk_string_tts_need_network_to_check = 0x66060208;
        public static final int nsdk_string_voice_Record_abort = 0x660602b0;
        public static final int nsdk_string_voice_Record_cancel = 0x660602af;
        public static final int nsdk_string_voice_Record_detail = 0x660602b1;
        public static final int nsdk_string_voice_Record_info_save_msg = 0x660602c3;
        public static final int nsdk_string_voice_Record_result_error = 0x660602c5;
        public static final int nsdk_string_voice_Record_save = 0x660602ae;
        public static final int nsdk_string_voice_Record_save_fail = 0x660602c8;
        public static final int nsdk_string_voice_Record_save_success = 0x660602c7;
        public static final int nsdk_string_voice_Record_title = 0x660602ad;
        public static final int nsdk_string_voice_Record_too_short = 0x660602c4;
        public static final int nsdk_string_voice_Record_unknowm_error = 0x660602c6;
        public static final int nsdk_string_voice_Record_view_1 = 0x660602ba;
        public static final int nsdk_string_voice_Record_view_finish = 0x660602bf;
        public static final int nsdk_string_voice_Record_view_next = 0x660602c0;
        public static final int nsdk_string_voice_Record_view_play_again = 0x660602be;
        public static final int nsdk_string_voice_Record_view_save_tips = 0x660602c1;
        public static final int nsdk_string_voice_Record_view_save_tips_default = 0x660602c2;
        public static final int nsdk_string_voice_Record_view_status_record = 0x660602bb;
        public static final int nsdk_string_voice_Record_view_status_recording = 0x660602bc;
        public static final int nsdk_string_voice_Record_view_status_rerecord = 0x660602bd;
        public static final int nsdk_string_voice_cancel_title = 0x660602b8;
        public static final int nsdk_string_voice_default = 0x660602ce;
        public static final int nsdk_string_voice_delete_title = 0x660602b7;
        public static final int nsdk_string_voice_detail_cnt = 0x660602cd;
        public static final int nsdk_string_voice_detail_title = 0x660602c9;
        public static final int nsdk_string_voice_down_maidou_alert_message = 0x660602d9;
        public static final int nsdk_string_voice_down_maidou_alert_title = 0x660602d8;
        public static final int nsdk_string_voice_main_my_voice = 0x660602b3;
        public static final int nsdk_string_voice_main_new_record = 0x660602b6;
        public static final int nsdk_string_voice_main_recommend_voice = 0x660602b4;
        public static final int nsdk_string_voice_main_title = 0x660602b2;
        public static final int nsdk_string_voice_main_voice_square = 0x660602b5;
        public static final int nsdk_string_voice_main_waiting = 0x660602cc;
        public static final int nsdk_string_voice_normal = 0x660602b9;
        public static final int nsdk_string_voice_play_content = 0x6606022f;
        public static final int nsdk_string_voice_play_mode = 0x6606022b;
        public static final int nsdk_string_voice_play_mode_expert = 0x6606022d;
        public static final int nsdk_string_voice_play_mode_newer = 0x6606022c;
        public static final int nsdk_string_voice_play_mode_silence = 0x6606022e;
        public static final int nsdk_string_voice_play_settings = 0x6606022a;
        public static final int nsdk_string_voice_record_title_format_horizontial = 0x660602d1;
        public static final int nsdk_string_voice_record_title_format_horizontial_carmode = 0x660602d2;
        public static final int nsdk_string_voice_record_title_format_vertical = 0x660602d0;
        public static final int nsdk_string_voice_save_dialog_title = 0x660602d7;
        public static final int nsdk_string_voice_share = 0x660602ca;
        public static final int nsdk_string_voice_share_dialog_no = 0x660602d4;
        public static final int nsdk_string_voice_share_dialog_title = 0x660602d6;
        public static final int nsdk_string_voice_share_dialog_yes = 0x660602d5;
        public static final int nsdk_string_voice_square_title = 0x660602cb;
        public static final int nsdk_string_xijiang_delete = 0x66060328;
        public static final int nsdk_voice_net_work_unaiable = 0x660602d3;
        public static final int nsdk_voice_using_noedit = 0x660602cf;
        public static final int offline_data = 0x6606016b;
        public static final int offline_data_disk_space = 0x6606016a;
        public static final int offline_data_import = 0x66060168;
        public static final int offline_data_update_log = 0x66060169;
        public static final int pick_point_on_map = 0x66060302;
        public static final int route_feedback_additional_question = 0x66060267;
        public static final int route_feedback_commit = 0x66060269;
        public static final int route_feedback_contact = 0x66060268;
        public static final int route_feedback_content_error = 0x66060271;
        public static final int route_feedback_location = 0x6606026b;
        public static final int route_feedback_route = 0x6606026a;
        public static final int route_feedback_tip_empty = 0x6606026d;
        public static final int route_feedback_tip_fail = 0x66060270;
        public static final int route_feedback_tip_net_fail = 0x6606026e;
        public static final int route_feedback_tip_success = 0x6606026f;
        public static final int route_feedback_title = 0x66060266;
        public static final int route_feedback_tts = 0x6606026c;
        public static final int route_vomit_slot_deng_duo = 0x66060276;
        public static final int route_vomit_slot_duo_xiaolu = 0x66060279;
        public static final int route_vomit_slot_jam = 0x66060274;
        public static final int route_vomit_slot_kengwa = 0x6606027a;
        public static final int route_vomit_slot_no_highway = 0x66060277;
        public static final int route_vomit_slot_rao_lu = 0x66060275;
        public static final int route_vomit_slot_wrong_address = 0x6606027b;
        public static final int route_vomit_slot_wrong_guide = 0x6606027c;
        public static final int route_vomit_slot_zhuan_wan = 0x66060278;
        public static final int sdcard_error = 0x66060159;
        public static final int share_to = 0x6606030e;
        public static final int suspending_alert = 0x6606015c;
        public static final int switch_vc_city_downloaded = 0x66060025;
        public static final int switch_vc_city_more_cities = 0x66060027;
        public static final int switch_vc_city_undownloaded = 0x66060026;
        public static final int sync_login_fail = 0x66060308;
        public static final int title_edit = 0x66060300;
        public static final int title_finish = 0x66060306;
        public static final int track_sync_net_error = 0x66060309;
        public static final int ugc_manager_add = 0x660602f3;
        public static final int ugc_manager_title = 0x660602f2;
        public static final int update_complete_alert = 0x66060163;
        public static final int update_complete_alert0 = 0x66060166;
        public static final int update_complete_alert_only_poi = 0x66060165;
        public static final int update_complete_alert_only_rp = 0x66060164;
        public static final int update_suspend_alert = 0x66060162;
        public static final int updating_alert = 0x66060161;
        public static final int voice_control_baidu_navi = 0x66060021;
        public static final int voice_control_baidu_navi_toast = 0x66060022;
        public static final int voice_control_bc_invalid_command = 0x6606000d;
        public static final int voice_control_bc_say_company_address = 0x66060012;
        public static final int voice_control_bc_say_home_address = 0x66060011;
        public static final int voice_control_bc_say_nothing = 0x6606000e;
        public static final int voice_control_bc_say_poi = 0x66060010;
        public static final int voice_control_bc_say_poi_or_catalog = 0x66060013;
        public static final int voice_control_bc_search_fail = 0x66060019;
        public static final int voice_control_bc_search_fail_read = 0x6606001a;
        public static final int voice_control_bc_search_no_data = 0x6606001b;
        public static final int voice_control_bc_search_no_data_read = 0x6606001c;
        public static final int voice_control_bc_search_no_result = 0x66060015;
        public static final int voice_control_bc_search_no_result_read = 0x66060016;
        public static final int voice_control_bc_searching = 0x6606001d;
        public static final int voice_control_bc_select_poi = 0x6606000f;
        public static final int voice_control_bc_select_rec_result = 0x66060014;
        public static final int voice_control_bc_space_search_no_result = 0x66060017;
        public static final int voice_control_bc_space_search_no_result_read = 0x66060018;
        public static final int voice_control_download_city_hint = 0x6606001f;
        public static final int voice_control_hint_go_home = 0x66060007;
        public static final int voice_control_hint_go_home_1 = 0x66060008;
        public static final int voice_control_hint_go_home_2 = 0x66060009;
        public static final int voice_control_hint_guidance = 0x66060002;
        public static final int voice_control_hint_guidance_1 = 0x66060003;
        public static final int voice_control_hint_guidance_2 = 0x66060004;
        public static final int voice_control_hint_guidance_3 = 0x66060005;
        public static final int voice_control_hint_guidance_4 = 0x66060006;
        public static final int voice_control_hint_space_search = 0x6606000a;
        public static final int voice_control_hint_space_search_1 = 0x6606000b;
        public static final int voice_control_hint_space_search_2 = 0x6606000c;
        public static final int voice_control_hint_title = 0x66060001;
        public static final int voice_control_location_not_availiable = 0x66060024;
        public static final int voice_control_nation = 0x66060023;
        public static final int voice_control_select_city = 0x6606001e;
        public static final int voice_control_select_city_hint = 0x66060020;
        public static final int voice_control_title = 0x66060000;
        public static final int waiting_delete_data = 0x6606015e;
        public static final int nsdk_string_negative = 0x66060329;
        public static final int nsdk_string_od_sdcard_error = 0x6606032a;
        public static final int nsdk_string_od_sdcard_storage_deficiency = 0x6606032b;
        public static final int nsdk_string_rg_nav_title_tip = 0x6606032c;
        public static final int nsdk_string_rg_ugc_add_fail = 0x6606032d;
        public static final int nsdk_string_rg_ugc_road_save_toast = 0x6606032e;
        public static final int nsdk_string_voice_in_use = 0x6606032f;
        public static final int nsdk_string_voice_use = 0x66060330;
        public static final int nsdk_string_rg_pp_set_via_tips = 0x66060331;
        public static final int nsdk_string_rg_exit_check = 0x66060332;
        public static final int nsdk_string_rg_nav_dialog_cancel = 0x66060333;
        public static final int nsdk_string_rg_pp_set_via = 0x66060334;
	}

	public static final class raw {
        public static final int cruiser_pass = 0x66050000;
        public static final int dididi = 0x66050001;
        public static final int ding = 0x66050002;
        public static final int stamp_voice = 0x66050003;
	}

	public static final class layout {
        public static final int bnav_fellow_member_anim_layout = 0x66030000;
        public static final int carmode_frag_ugc_pick_link_on_map = 0x66030001;
        public static final int carmode_layout_rd_preference_list_item = 0x66030002;
        public static final int nsdk_layout_rd_preference_list_carno_item = 0x66030003;
        public static final int nsdk_layout_rd_preference_list_cartype_item = 0x66030004;
        public static final int nsdk_layout_rd_preference_list_item = 0x66030005;
        public static final int nsdk_layout_rd_route_detail_new = 0x66030006;
        public static final int nsdk_layout_rd_route_detail_new_land = 0x66030007;
        public static final int nsdk_layout_rd_route_detail_outline_item = 0x66030008;
        public static final int nsdk_layout_rd_route_detail_outline_item_land = 0x66030009;
        public static final int nsdk_layout_ugc_pick_link_on_map = 0x6603000a;
        public static final int nsdk_layout_view_park_detail = 0x6603000b;
        public static final int nsdk_layout_view_park_detail_pager = 0x6603000c;
        public static final int nsdk_layout_voice_record_view = 0x6603000d;
        public static final int nsdk_layout_voice_record_view_land = 0x6603000e;
        public static final int nsdk_layout_voice_record_view_outline = 0x6603000f;
        public static final int view_routeplan_pref_dialog = 0x66030010;
        public static final int bnav_rgpickpoint_custom_layer_layout = 0x66030011;
        public static final int bnav_rg_fellow_panel = 0x66030012;
	}

	public static final class id {
        public static final int ugc_yaw_title = 1711865871; // 航迹列表界面（扫一扫）标题title 对应的id
        public static final int ugc_yaw_title_im = 1711865872; // 航迹列表界面（扫一扫）标题图标icon
                                                               // 对应的id
        public static final int ugc_yaw_title_tx = 1711865873; // 航迹列表界面（扫一扫）标题文字
                                                               // 对应的id
        public static final int ugc_yaw_title_desc = 1711865874; // 航迹列表界面（扫一扫）标题desc
                                                                 // text对应的id
        public static final int ugc_yaw_InvalidRoad = 1711865877; // 路况失效item对应的id
        public static final int ugc_yaw_InvalidRoad_iv = 1711865878; // 路况失效item对应的image
                                                                     // view
                                                                     // 的id
        public static final int ugc_yaw_InvalidRoad_iv_select = 1711865879; // 路况失效item对应的右边选中状态图片的id
        public static final int ugc_yaw_InvalidRoad_tv = 1711865880; // 路况失效item对应的文字提示对应的id

        public static final int ugc_yaw_NarrowRoad = 1711865882; // 道路变窄item对应的id
        public static final int ugc_yaw_NarrowRoad_iv = 1711865883; // 道路变窄item对应的image
                                                                    // view的id
        public static final int ugc_yaw_NarrowRoad_iv_select = 1711865884; // 道路变窄item对应的右边选中状态图片的id
        public static final int ugc_yaw_NarrowRoad_tv = 1711865885; // 道路变窄item对应的文字提示对应的id

        public static final int ugc_yaw_Jam = 1711866447; // 路况拥堵item对应的id
        public static final int ugc_yaw_Jam_iv = 1711866448; // 路况拥堵item对应的image
                                                             // view的id
        public static final int ugc_yaw_Jam_iv_select = 1711866449; // 路况拥堵item对应的右边选中状态图片的id
        public static final int ugc_yaw_Jam_tv = 1711866450; // 路况拥堵item对应的文字提示对应的id

        public static final int ugc_yaw_GuideError = 1711866451; // 引导错误item对应的id
        public static final int ugc_yaw_GuideError_iv = 1711866452; // 引导错误item对应的image
                                                                    // view的id
        public static final int ugc_yaw_GuideError_iv_select = 1711866453; // 引导错误item对应的右边选中状态图片的id
        public static final int ugc_yaw_GuideError_tv = 1711866454; // 引导错误item对应的文字提示对应的id

        public static final int ugc_yaw_DestError = 1711866455; // 目的地有误item对应的id
        public static final int ugc_yaw_DestError_iv = 1711866456; // 目的地有误item对应的image
                                                                   // view的id
        public static final int ugc_yaw_DestError_iv_select = 1711866457; // 目的地有误item对应的右边选中状态图片的id
        public static final int ugc_yaw_DestError_tv = 1711866458; // 目的地有误item对应的文字提示对应的id

        public static final int ugc_yaw_Forbid = 1711866437; // 禁止通行（正在封路）item对应的id
        public static final int ugc_yaw_Forbid_iv = 1711866438; // 禁止通行（正在封路）item对应的image
                                                                // view的id
        public static final int ugc_yaw_Forbid_iv_select = 1711866439; // 禁止通行（正在封路）item对应的右边选中状态图片的id
        public static final int ugc_yaw_Forbid_tv = 1711866440; // 禁止通行（正在封路）item对应的文字提示对应的id

        public static final int ugc_yaw_other = 1711866441; // 其他item对应的id
        public static final int ugc_yaw_other_iv = 1711866442; // 其他item对应的image
                                                               // view的id
        public static final int ugc_yaw_other_iv_select = 1711866443; // 其他item对应的右边选中状态图片的id
        public static final int ugc_yaw_other_tv = 1711866444; // 其他item对应的文字提示对应的id

        public static final int ugc_yaw_inner_panel = 1711865870; // inner
                                                                  // panel对应的id
        public static final int ugc_add_view = 1711866475; // add
                                                           // view对应的id

        public static final int ugc_yaw_deng_duo = 1711866127; // 通行拥堵item对应的id
        public static final int ugc_yaw_deng_duo_iv = 1711866128; // 通行拥堵item对应的image
                                                                  // view的id
        public static final int ugc_yaw_deng_duo_iv_select = 1711866129; // 通行拥堵item对应的右边选中状态图片的id
        public static final int ugc_yaw_deng_duo_tv = 1711866130; // 通行拥堵item对应的文字提示对应的id

        public static final int ugc_yaw_jam = 1711866119; // 道路拥堵item对应的id
        public static final int ugc_yaw_jam_iv = 1711866120; // 道路拥堵item对应的image view的id
        public static final int ugc_yaw_jam_iv_select = 1711866121; // 道路拥堵item对应的右边选中状态图片的id
        public static final int ugc_yaw_jam_tv = 1711866122; // 道路拥堵item对应的文字提示对应的id

        public static final int ugc_yaw_rao_lu = 1711866123; // 道路绕路item对应的id
        public static final int ugc_yaw_rao_lu_iv = 1711866124; // 道路绕路item对应的image
                                                                // view的id
        public static final int ugc_yaw_rao_lu_iv_select = 1711866125; // 道路绕路item对应的右边选中状态图片的id
        public static final int ugc_yaw_rao_lu_tv = 1711866126; // 道路绕路item对应的文字提示对应的id

        public static final int ugc_yaw_duo_xiaolu = 1711866139; // 多走小路item对应的id
        public static final int ugc_yaw_duo_xiaolu_iv = 1711866140; // 多走小路item对应的image
                                                                    // view的id
        public static final int ugc_yaw_duo_xiaolu_iv_select = 1711866141; // 多走小路item对应的右边选中状态图片的id
        public static final int ugc_yaw_duo_xiaolu_tv = 1711866142; // 多走小路item对应的文字提示对应的id

        public static final int ugc_yaw_kengwa = 1711866143; // 坑洼item对应的id
        public static final int ugc_yaw_kengwa_iv = 1711866144; // 坑洼item对应的image
                                                                // view的id
        public static final int ugc_yaw_kengwa_iv_select = 1711866145; // 坑洼item对应的右边选中状态图片的id
        public static final int ugc_yaw_kengwa_tv = 1711866146; // 坑洼item对应的文字提示对应的id

        public static final int ugc_yaw_no_highway = 1711866131; // 无高速（yaw）item对应的id
        public static final int ugc_yaw_no_highway_iv = 1711866132; // 无高速（yaw）item对应的image
                                                                    // view的id
        public static final int ugc_yaw_no_highway_iv_select = 1711866133; // 无高速（yaw）item对应的右边选中状态图片的id
        public static final int ugc_yaw_no_highway_tv = 1711866134; // 无高速（yaw）item对应的文字提示对应的id

        public static final int ugc_yaw_zhuan_wan = 1711866135; // 转弯问题（yaw）item对应的id
        public static final int ugc_yaw_zhuan_wan_iv = 1711866136; // 转弯问题（yaw）item对应的image
                                                                   // view的id
        public static final int ugc_yaw_zhuan_wan_iv_select = 1711866137; // 转弯问题（yaw）item对应的右边选中状态图片的id
        public static final int ugc_yaw_zhuan_wan_tv = 1711866138; // 转弯问题（yaw）item对应的文字提示对应的id

        public static final int ugc_yaw_wrong_address = 1711866147; // 地址错误（yaw）item对应的id
        public static final int ugc_yaw_wrong_address_iv = 1711866148; // 地址错误（yaw）item对应的image
                                                                       // view的id
        public static final int ugc_yaw_wrong_address_iv_select = 1711866149; // 地址错误（yaw）item对应的右边选中状态图片的id
        public static final int ugc_yaw_wrong_address_tv = 1711866150; // 地址错误（yaw）item对应的文字提示对应的id

        public static final int ugc_yaw_wrong_guide = 1711866151; // 引导问题（yaw）item对应的id
        public static final int ugc_yaw_wrong_guide_iv = 1711866152; // 引导问题（yaw）item对应的image
                                                                     // view的id
        public static final int ugc_yaw_wrong_guide_iv_select = 1711866153; // 引导问题（yaw）item对应的右边选中状态图片的id
        public static final int ugc_yaw_wrong_guide_tv = 1711866154; // 引导问题（yaw）item对应的文字提示对应的id

        public static final int ugc_yaw_wrongnn_guide = 1711866158; // 引导问题（yaw）item对应的id
        public static final int ugc_yaw_wrongnn_guide_iv = 1711866159; // 引导问题（yaw）item对应的image
                                                                       // view的id
        public static final int ugc_yaw_wrongnn_guide_iv_select = 1711866160; // 引导问题（yaw）item对应的右边选中状态图片的id
        public static final int ugc_yaw_wrongnn_guide_tv = 1711866161; // 引导问题（yaw）item对应的文字提示对应的id

        public static final int ugc_detail_inner_panel = 1711865887; // 提交页面inner
                                                                     // panel对应的id

        public static final int ugc_detail_type_im = 1711865888; // 提交页面road_type对应的image
                                                                 // view的id
        public static final int ugc_detail_type_tv = 1711865889; // 提交页面road_type对应的text
                                                                 // view的id
        public static final int ugc_detail_type_name = 1711865890; // 提交页面road_type对应的text
                                                                   // view的id

        public static final int ugc_panel = 1711865869; // panel对应的id
        public static final int ugc_commit = 1711865886; // 提交按钮对应的id

        public static final int ugc_road_inner_panel = 1711866434; // 批量上传（扫一扫）inner
                                                                   // panel对应的id

        public static final int ugc_yaw_num_layout = 1711866484; // 引导列表界面（道路）对应的id
        public static final int ugc_viewpager = 1711866483; // viewpager对应的id
        public static final int ugc_yaw_num_and_list_layout = 1711866488; // 引导列表界面（道路）对应的id

        public static final int vp_park_detail = 1711866500; // 停车
        public static final int voice_head_view = 1711866552;
        public static final int voice_info_listview_bg = 1711866544;
        public static final int voice_info_listview = 1711866547;
        public static final int voice_info_item_layout = 1711866539;
        public static final int voice_info_play_layout = 1711866540;
        public static final int voice_btn_area = 1711866553;
        public static final int voice_main_title_bar = 1711866548;
        public static final int voice_Record_detail = 1711866546;
        public static final int voice_detail_tag = 1711866530;
        public static final int voice_detail_edit = 1711866528;
        public static final int voice_detail_divider = 1711866529;
        public static final int voice_detail_title_bar = 1711866523;
        public static final int voice_detail_webview = 1711866532;
        public static final int voice_detail_progress_bar = 1711866533;

        public static final int voice_square_title_bar = 1711866579;
        public static final int voice_square_webview = 1711866580;
        public static final int voice_square_progress_bar = 1711866581;
        public static final int voice_title_bar = 1711866545;
        public static final int voice_category_title = 1711866522;
        public static final int voice_detail_head_view = 1711866525;
        public static final int voice_detail_name = 1711866526;
        public static final int voice_detail_size = 1711866527;
        public static final int voice_main_category_1 = 1711866576;
        public static final int voice_square = 1711866577;
        public static final int voice_main_category_2 = 1711866578;
        public static final int voice_main_my_voice_list = 1711866549;
        public static final int voice_new_record_ll = 1711866550;
        public static final int voice_main_new_btn = 1711866551;
        public static final int voice_downcnt = 1711866557;
        public static final int voice_size = 1711866556;
        public static final int voice_progress = 1711866555;
        public static final int voice_title = 1711866554;
        public static final int voice_used_text = 1711866558;
        public static final int voice_use_button = 1711866559;
        public static final int voice_down_button = 1711866560;
        public static final int voice_percent = 1711866561;
        public static final int banv_fellow_member_ic = 0x660902d6;
        public static final int bnav_fellow_member_layout = 0x660902d7;
        public static final int bnav_fellow_speak_layout = 0x660902d8;
        public static final int bnav_fellow_speak_progressbar = 0x660902d9;
        public static final int bnav_fellow_speak_status_ic = 0x660902da;
        public static final int bnav_fellow_speak_status_text = 0x660902db;
        public static final int bnav_fellow_switch_ic = 0x660902dc;
        public static final int bnav_fellow_switch_layout = 0x660902dd;
        public static final int fellow_debug_listview = 0x660902de;
        public static final int fellow_debug_listview_layout = 0x660902df;
        public static final int fellow_enter_tip = 0x660902e0;
        public static final int fellow_group_member_num_tv = 0x660902e1;
        public static final int fellow_group_topic_layout = 0x660902e2;
        public static final int fellow_group_topic_tv = 0x660902e3;
        public static final int fellow_record_tips_layout = 0x660902e4;
        public static final int fellow_record_tips_tv = 0x660902e5;
        public static final int fellow_speak_parent_layout = 0x660902e6;
        public static final int fellow_tips_text = 0x660902e7;
        public static final int btn_foot_finish = 0x660902e8;
        public static final int btn_park_focuse = 0x660902e9;
        public static final int btn_zoom_full_view = 0x660902ea;
        public static final int btn_zoom_in = 0x660902eb;
        public static final int btn_zoom_out = 0x660902ec;
        public static final int cb_carNo_portrait = 0x660902ed;
        public static final int cb_oil_portrait = 0x660902ee;
        public static final int cb_preference = 0x660902ef;
        public static final int center_point = 0x660902f0;
        public static final int driving_time_divider_line = 0x660902f1;
        public static final int et_carno = 0x660902f2;
        public static final int et_carno_portrait = 0x660902f3;
        public static final int guide_text = 0x660902f4;
        public static final int img_route_detail_arrow = 0x660902f5;
        public static final int iv_close_avoid = 0x660902f6;
        public static final int iv_close_route_browse = 0x660902f7;
        public static final int iv_h_divider_1 = 0x660902f8;
        public static final int iv_open = 0x660902f9;
        public static final int iv_open_portrait = 0x660902fa;
        public static final int iv_route_detail_open = 0x660902fb;
        public static final int iv_stamp = 0x660902fc;
        public static final int left_imageview = 0x660902fd;
        public static final int line_left = 0x660902fe;
        public static final int line_park_detail = 0x660902ff;
        public static final int line_park_detail_1 = 0x66090300;
        public static final int line_park_detail_2 = 0x66090301;
        public static final int line_park_detail_3 = 0x66090302;
        public static final int line_park_detail_4 = 0x66090303;
        public static final int line_park_vertical = 0x66090304;
        public static final int line_right = 0x66090305;
        public static final int list_item_divider = 0x66090306;
        public static final int ll_carNo_portrait = 0x66090307;
        public static final int ll_et_carno_p = 0x66090308;
        public static final int ll_oil_bill = 0x66090309;
        public static final int ll_park_detail_container = 0x6609030a;
        public static final int ll_route_detail = 0x6609030b;
        public static final int ll_route_detail_inner = 0x6609030c;
        public static final int ll_route_detail_item = 0x6609030d;
        public static final int ll_route_detail_open = 0x6609030e;
        public static final int ll_route_info_ligts_fees_new = 0x6609030f;
        public static final int ll_route_locker = 0x66090310;
        public static final int ll_route_node_list = 0x66090311;
        public static final int ll_route_outline = 0x66090312;
        public static final int ll_start_navi = 0x66090313;
        public static final int ll_start_navi_inner = 0x66090314;
        public static final int lv_pref = 0x66090315;
        public static final int mapview_frame = 0x66090316;
        public static final int nav_zoom_panel = 0x66090317;
        public static final int pager_down = 0x66090318;
        public static final int pager_up = 0x66090319;
        public static final int pre_dialog_id = 0x6609031a;
        public static final int pref_divider1 = 0x6609031b;
        public static final int pref_divider2 = 0x6609031c;
        public static final int preference_list_layout = 0x6609031d;
        public static final int record_org = 0x6609031e;
        public static final int record_org_btn_again = 0x6609031f;
        public static final int record_org_btn_end = 0x66090320;
        public static final int record_org_btn_record = 0x66090321;
        public static final int record_org_detail = 0x66090322;
        public static final int record_org_save_tips = 0x66090323;
        public static final int record_org_status = 0x66090324;
        public static final int record_org_time = 0x66090325;
        public static final int record_title_bar = 0x66090326;
        public static final int record_wave = 0x66090327;
        public static final int right_imageview = 0x66090328;
        public static final int rl_avoid_info = 0x66090329;
        public static final int rl_carNo_portrait = 0x6609032a;
        public static final int rl_driving_time_view = 0x6609032b;
        public static final int rl_empty_padding = 0x6609032c;
        public static final int rl_foot_finish = 0x6609032d;
        public static final int rl_info = 0x6609032e;
        public static final int rl_oil_bill = 0x6609032f;
        public static final int rl_park_btn = 0x66090330;
        public static final int rl_portrait_ui_parent = 0x66090331;
        public static final int rl_prefer_parent = 0x66090332;
        public static final int rl_preference_list = 0x66090333;
        public static final int rl_route_node_browser_bar = 0x66090334;
        public static final int rl_shadow_left = 0x66090335;
        public static final int rl_shadow_top = 0x66090336;
        public static final int rl_start_navi_parent = 0x66090337;
        public static final int rl_stop_btn_horizontal = 0x66090338;
        public static final int rl_tv_cartype_p = 0x66090339;
        public static final int route_detail_left_line = 0x6609033a;
        public static final int route_detail_right_line = 0x6609033b;
        public static final int route_detail_separate_line = 0x6609033c;
        public static final int route_separate_line = 0x6609033d;
        public static final int route_separate_space = 0x6609033e;
        public static final int tag_layout = 0x6609033f;
        public static final int title_bar = 0x66090340;
        public static final int tv_analog_start_navi_inner = 0x66090341;
        public static final int tv_arrive_time = 0x66090342;
        public static final int tv_avoid_info = 0x66090343;
        public static final int tv_carNo_portrait = 0x66090344;
        public static final int tv_car_position = 0x66090345;
        public static final int tv_car_position_tip = 0x66090346;
        public static final int tv_cartype = 0x66090347;
        public static final int tv_cartype_portrait = 0x66090348;
        public static final int tv_distance = 0x66090349;
        public static final int tv_distance_tip = 0x6609034a;
        public static final int tv_fee = 0x6609034b;
        public static final int tv_fee_tip = 0x6609034c;
        public static final int tv_indicator_left = 0x6609034d;
        public static final int tv_indicator_right = 0x6609034e;
        public static final int tv_lights = 0x6609034f;
        public static final int tv_lights_new = 0x66090350;
        public static final int tv_oil_portrait = 0x66090351;
        public static final int tv_oilcost = 0x66090352;
        public static final int tv_oilcost_new = 0x66090353;
        public static final int tv_park_detail_addr = 0x66090354;
        public static final int tv_park_detail_info = 0x66090355;
        public static final int tv_park_detail_name = 0x66090356;
        public static final int tv_preference = 0x66090357;
        public static final int tv_route_distance = 0x66090358;
        public static final int tv_route_time = 0x66090359;
        public static final int tv_start_navi = 0x6609035a;
        public static final int tv_start_navi_inner = 0x6609035b;
        public static final int tv_toll = 0x6609035c;
        public static final int tv_toll_new = 0x6609035d;
        public static final int tv_total_dist = 0x6609035e;
        public static final int tv_via = 0x6609035f;
        public static final int tv_via_title = 0x66090360;
        public static final int rg_pickpoint_custom_layout = 0x66090361;
        public static final int rg_pickpoint_main_info = 0x66090362;
        public static final int rg_pickpoint_main_name = 0x66090363;
        public static final int rg_pickpoint_main_addr = 0x66090364;
        public static final int rg_pickpoint_set_to_via = 0x66090365;
        public static final int scale_title = 0x66090366;
        public static final int scale_indicator = 0x66090367;
	}

	public static final class drawable {
        public static final int bnav_common_click_bg_normal = 1711407109; 
        public static final int bnav_common_click_bg_pressed = 1711407111; 
        public static final int bnav_common_click_bg_normal_night = 1711407110; 
        public static final int bnav_common_click_bg_pressed_night = 1711407112; 
        public static final int bnav_common_bg_pressed_mask_selector = 1711407107; 
        public static final int bnav_common_bg_pressed_mask_selector_night = 1711407108; 

        public static final int bnav_titlebar_btn_bg_normal = 1711407137; 
        public static final int bnav_titlebar_btn_bg_press = 1711407139; 
        public static final int bnav_titlebar_btn_bg_selector = 1711407141; 

        public static final int bnav_titlebar_btn_bg_normal_night = 1711407138; 
        public static final int bnav_titlebar_btn_bg_press_night = 1711407140; 
        public static final int bnav_titlebar_btn_bg_selector_night = 1711407142; 

        public static final int bnav_loading_normal_night = 1711407115; 
        public static final int bnav_loading_normal = 1711407114; 

        public static final int bnav_titlebar_back_bg_selector = 1711407136; 
        public static final int bnav_titlebar_btn_transparent_bg_selector = 1711407143; 
        public static final int bnav_titlebar_btn_transparent_bg_selector_night = 1711407144; 
        public static final int bnav_titlebar_ic_back_normal_night = 1711407146; 
        public static final int bnav_titlebar_ic_back_normal = 1711407145; 

        public static final int carmode_maptitlebar_back = 1711407151; 
        public static final int carmode_ugc_manager_invalid_road = 1711407154; 
        public static final int carmode_ugc_manager_narrow_road = 1711407156; 
        public static final int carmode_ugc_manager_forbid = 1711407152; 
        public static final int carmode_ugc_manager_other = 1711407158; 

        public static final int carmode_ugc_manager_invalid_road_sync = 1711407155; 
        public static final int carmode_ugc_manager_narrow_road_sync = 1711407157; 
        public static final int carmode_ugc_manager_forbid_sync = 1711407153; 
        public static final int carmode_ugc_manager_other_sync = 1711407159; 

        public static final int bnav_bear_wait_end = 1711407104; 
        public static final int bnav_bear_wait_middle = 1711407105; 
        public static final int bnav_bear_wait_start = 1711407106; 

        public static final int bnav_rp_btn_navi_default = 1711407134; 
        public static final int bnav_rp_btn_navi_pressed = 1711407135; 

        public static final int carmode_icon_checkbox_checked = 1711407148; 
        public static final int carmode_icon_checkbox_default = 1711407149; 

        public static final int common_checked = 1711407160; 
        public static final int common_checked_night = 1711407161; 
        public static final int common_unchecked_night = 1711407165; 
        public static final int common_unchecked = 1711407164; 

        public static final int divide_list = 1711407166; 
        public static final int divide_list_night = 1711407168; 
        public static final int divide_list_carmode = 1711407167; 

        public static final int common_list_bg_selector = 1711407162; 
        public static final int common_list_bg_selector_night = 1711407163; 

        public static final int carmode_list_bg_selector = 1711407150; 
        public static final int carmode_checkbox_other_selector = 1711407147; 

        public static final int fellow_anim_forth = 1711407171; 
        public static final int fellow_anim_second = 1711407173; 
        public static final int fellow_anim_third = 1711407174; 
        public static final int fellow_anim_normal = 1711407172; 
        public static final int fellow_speak_status_defalu_ic = 1711407181; 
        public static final int fellow_speak_status_ready_ic = 1711407182; 
        public static final int fellow_enter_open_ic = 1711407177; 
        public static final int fellow_enter_default_ic = 1711407175; 
        public static final int fellow_enter_open_ic_night = 1711407178; 
        public static final int fellow_enter_default_ic_night = 1711407176; 
        public static final int fellow_progress_background = 1711407180; 
        public static final int bnav_fellow_member_ic = 1711407113; 
        public static final int fellow_speak_status_send_success_ic = 1711407183; 
        public static final int fellow_speak_status_speaking_ic = 1711407184; 

        public static final int feedback_bg = 1711407169; 
        public static final int feedback_bg_night = 1711407170; 

        public static final int fellow_enter_tips = 1711407179; 
        public static final int nsdk_asr_left_tips = 1711407185; 
        public static final int nsdk_asr_right_tips = 1711407186; 
        public static final int bnav_route_detail_guide = 1711407133; 

        public static final int bnav_poi_detail_ic_up_selector = 1711407131; 
        public static final int bnav_poi_detail_ic_down_selector = 1711407121; 
        public static final int bnav_poi_detail_ic_tag_select = 1711407125; 

        public static final int bnav_poi_detail_ic_up_normal = 1711407127; 
        public static final int bnav_poi_detail_ic_down_normal = 1711407117; 
        public static final int bnav_poi_detail_ic_tag_normal = 1711407123; 

        public static final int bnav_poi_detail_ic_up_selector_night = 1711407132; 
        public static final int bnav_poi_detail_ic_down_selector_night = 1711407122; 
        public static final int bnav_poi_detail_ic_tag_select_night = 1711407126; 

        public static final int bnav_poi_detail_ic_up_normal_night = 1711407128; 
        public static final int bnav_poi_detail_ic_down_normal_night = 1711407118; 
        public static final int bnav_poi_detail_ic_tag_normal_night = 1711407124; 

        public static final int bnav_poi_detail_ic_up_pressed = 1711407129; 
        public static final int bnav_poi_detail_ic_down_pressed = 1711407119; 

        public static final int bnav_poi_detail_ic_up_pressed_night = 1711407130; 
        public static final int bnav_poi_detail_ic_down_pressed_night = 1711407120; 

        public static final int bnav_pick_in_map_centerpoint = 1711407116; 

        public static final int nsdk_carmode_drawable_voice_unrecord_list_selector = 1711407191;
 
        public static final int nsdk_carmode_drawable_voice_record_list_selector = 1711407190;
        public static final int nsdk_carmode_drawable_voice_record_list_not_recorded_pressed = 1711407187;
        public static final int nsdk_carmode_drawable_voice_record_list_pressed = 1711407188;
        public static final int nsdk_carmode_drawable_voice_record_list_recorded = 1711407189; 

        public static final int nsdk_carmode_titlebar_btn_selector = 1711407194;
        public static final int nsdk_carmode_titlebar_text_selector = 1711407195; 
        public static final int nsdk_carmode_titlebar_btn_normal = 1711407192; 
        public static final int nsdk_carmode_titlebar_btn_press = 1711407193; 

        public static final int nsdk_carmode_voice_detail_edit_disable = 1711407196;
        public static final int nsdk_carmode_voice_detail_edit_enable = 1711407197; 

        public static final int nsdk_carmode_voice_main_bootom_newrecord_bg_selector = 1711407198;
        public static final int nsdk_carmode_voice_main_list_bg_selector = 1711407199; 
        public static final int nsdk_carmodedrawable_voice_record_list_not_recorded = 1711407200;
        
        public static final int nsdk_common_line_horizontal = 1711407263;
        public static final int nsdk_common_dialog_left = 1711407231;
        public static final int nsdk_common_dialog_middle = 1711407233;
        public static final int nsdk_common_dialog_right = 1711407235;
        public static final int nsdk_common_dialog_chang = 1711407229;
                
        public static final int nsdk_common_bg_pressed_mask = 1711407794;

        public static final int nsdk_common_bg_prj_card_top_selector = 1711407227;
        public static final int nsdk_common_bg_prj_card_top_normal = 1711407223;
        public static final int nsdk_common_bg_prj_card_top_pressed = 1711407225;
        public static final int nsdk_common_bg_prj_card_top_disable = 1711407221;
                
        public static final int nsdk_common_bg_prj_card_middle_selector = 1711407213;
        public static final int nsdk_common_bg_prj_card_middle_normal = 1711407209;
        public static final int nsdk_common_bg_prj_card_middle_pressed = 1711407211;
        
        public static final int nsdk_common_bg_prj_card_bottom_selector = 1711407207;
        public static final int nsdk_common_bg_prj_card_bottom_normal = 1711407203;
        public static final int nsdk_common_bg_prj_card_bottom_pressed = 1711407205;
        public static final int nsdk_common_bg_prj_card_bottom_disable = 1711407201;
        
        public static final int nsdk_common_bg_prj_card_selector = 1711407219;
        public static final int nsdk_common_bg_prj_card_normal = 1711407215;
        public static final int nsdk_common_bg_prj_card_pressed = 1711407217;
        
        public static final int nsdk_common_bg_normal = 1711407793;
        
        public static final int nsdk_common_ic_mapview_car_3d = 1711407251;
        public static final int nsdk_common_ic_fullview_off = 1711407239;
        public static final int nsdk_common_ic_fullview = 1711407237;
        public static final int nsdk_common_ic_map_its_off = 1711407245;
        public static final int nsdk_common_ic_map_networking = 1711407249;
        public static final int nsdk_common_ic_zoom_in_disabled = 1711407255;
        public static final int nsdk_common_ic_zoom_in_normal = 1711407257;
        public static final int nsdk_common_ic_zoom_out_disabled = 1711407259;
        public static final int nsdk_common_ic_zoom_out_normal = 1711407261;
        public static final int nsdk_common_ic_scale_indicator = 1711407253;
        public static final int nsdk_common_ic_locate_car_point = 1711407243;
        public static final int nsdk_common_ic_locate_car = 1711407241;
        public static final int nsdk_common_ic_map_its_on = 1711407247;
        public static final int nsdk_common_ic_fullview_off_night = 1711407240;
        public static final int nsdk_common_ic_mapview_car_3d_night = 1711407252;
        public static final int nsdk_common_ic_map_its_off_night = 1711407246;
        public static final int nsdk_common_ic_map_networking_night = 1711407250;
        public static final int nsdk_common_ic_zoom_in_disabled_night = 1711407256;
        public static final int nsdk_common_ic_zoom_in_normal_night = 1711407258;
        public static final int nsdk_common_ic_zoom_out_disabled_night = 1711407260;
        public static final int nsdk_common_ic_zoom_out_normal_night = 1711407262;
        public static final int nsdk_common_ic_scale_indicator_night = 1711407254;
        public static final int nsdk_common_ic_locate_car_point_night = 1711407244;
        public static final int nsdk_common_ic_locate_car_night = 1711407242;
        public static final int nsdk_common_ic_map_its_on_night = 1711407248;
        public static final int nsdk_common_ic_fullview_night = 1711407238;
        
        public static final int nsdk_common_line_horizontal_night = 1711407264;
        public static final int nsdk_common_dialog_left_night = 1711407232;
        public static final int nsdk_common_dialog_middle_night = 1711407234;
        public static final int nsdk_common_dialog_right_night = 1711407236;
        public static final int nsdk_common_dialog_chang_night = 1711407230;
                
        public static final int nsdk_common_bg_pressed_mask_night = 1711407795;

        public static final int nsdk_common_bg_prj_card_top_selector_night = 1711407228;
        public static final int nsdk_common_bg_prj_card_top_normal_night = 1711407224;
        public static final int nsdk_common_bg_prj_card_top_pressed_night = 1711407226;
        public static final int nsdk_common_bg_prj_card_top_disable_night = 1711407222;
                
        public static final int nsdk_common_bg_prj_card_middle_selector_night = 1711407214;
        public static final int nsdk_common_bg_prj_card_middle_normal_night = 1711407210;
        public static final int nsdk_common_bg_prj_card_middle_pressed_night = 1711407212;
        
        public static final int nsdk_common_bg_prj_card_bottom_selector_night = 1711407208;
        public static final int nsdk_common_bg_prj_card_bottom_normal_night = 1711407204;
        public static final int nsdk_common_bg_prj_card_bottom_pressed_night = 1711407206;
        public static final int nsdk_common_bg_prj_card_bottom_disable_night = 1711407202;
                
        public static final int nsdk_common_bg_prj_card_selector_night = 1711407220;
        public static final int nsdk_common_bg_prj_card_normal_night = 1711407216;
        public static final int nsdk_common_bg_prj_card_pressed_night = 1711407218;
        
        public static final int nsdk_drawable_common_bg_card_transparent_normal = 1711407279;
        public static final int nsdk_drawable_common_bg_card_projection_normal = 1711407275;
        public static final int nsdk_drawable_common_bg_card_projection_press = 1711407277;
        public static final int nsdk_drawable_common_bg_card_projection_normal_night = 1711407276;
        public static final int nsdk_drawable_common_bg_card_projection_press_night = 1711407278;
        public static final int nsdk_drawable_common_bg_card_projection_night = 1711407273;
        public static final int nsdk_drawable_common_bg_card_projection_night_press = 1711407274;
        
        public static final int nsdk_drawable_common_bad = 1711407272;
        public static final int nsdk_drawable_common_bg_pressed_mask = 1711407280;
        public static final int nsdk_drawable_common_bg_pressed_mask_night = 1711407281;
        public static final int nsdk_drawable_common_bg_pressed_mask_selector = 1711407282;
        public static final int nsdk_drawable_common_bg_pressed_mask_selector_night = 1711407283;
        public static final int nsdk_drawable_common_bg_prj_card_bottom_disable = 1711407284;
        public static final int nsdk_drawable_common_bg_prj_card_bottom_disable_night = 1711407285;
        public static final int nsdk_drawable_common_bg_prj_card_bottom_normal = 1711407286;
        public static final int nsdk_drawable_common_bg_prj_card_bottom_normal_night = 1711407287;
        public static final int nsdk_drawable_common_bg_prj_card_bottom_pressed = 1711407288;
        public static final int nsdk_drawable_bg_texture = 1711407269;
        public static final int nsdk_drawable_anolog_play = 1711407267;
        public static final int nsdk_drawable_anolog_play_night = 1711407268;
        public static final int nsdk_drawable_anolog_pause = 1711407265;
        public static final int nsdk_drawable_anolog_pause_night = 1711407266;
        public static final int nsdk_drawable_common_avoid_traffic_now = 1711407271;
        public static final int nsdk_drawable_common_avoid_traffic_cannel = 1711407270;
        
        public static final int nsdk_common_rd_start_navi_normal = 1711407796;
        public static final int nsdk_common_rd_start_navi_press = 1711407797;
        public static final int nsdk_drawable_common_bg_prj_card_bottom_pressed_night = 0x660200B9;
        public static final int nsdk_drawable_common_bg_prj_card_bottom_selector = 0x660200BA;
        public static final int nsdk_drawable_common_bg_prj_card_bottom_selector_night = 0x660200BB;
        public static final int nsdk_drawable_common_bg_prj_card_selector = 0x660200BC;
        public static final int nsdk_drawable_common_bg_prj_card_selector_night = 0x660200BD;
        public static final int nsdk_drawable_common_bg_prj_card_top_disable = 0x660200BE;
        public static final int nsdk_drawable_common_bg_prj_card_top_disable_night = 0x660200BF;
        public static final int nsdk_drawable_common_bg_prj_card_top_normal = 0x660200C0;
        public static final int nsdk_drawable_common_bg_prj_card_top_normal_night = 0x660200C1;
        public static final int nsdk_drawable_common_bg_prj_card_top_pressed = 0x660200C2;
        public static final int nsdk_drawable_common_bg_prj_card_top_pressed_night = 0x660200C3;
        public static final int nsdk_drawable_common_bg_prj_card_top_selector = 0x660200C4;
        public static final int nsdk_drawable_common_bg_prj_card_top_selector_night = 0x660200C5;
        public static final int nsdk_drawable_common_btn_back_black_night = 0x660200C6;
        public static final int nsdk_drawable_common_btn_back_pressed = 0x660200C7;
        public static final int nsdk_drawable_common_btn_bg = 0x660200C8;
        public static final int nsdk_drawable_common_btn_bg_night = 0x660200C9;
        public static final int nsdk_drawable_common_btn_menu_selector = 0x660200CA;
        public static final int nsdk_drawable_common_btn_menu_selector_night = 0x660200CB;
        public static final int nsdk_drawable_common_btn_quit_selector = 0x660200CC;
        public static final int nsdk_drawable_common_btn_quit_selector_night = 0x660200CD;
        public static final int nsdk_drawable_common_btn_transparent_selector = 0x660200CE;
        public static final int nsdk_drawable_common_btn_transparent_selector_night = 0x660200CF;
        public static final int nsdk_drawable_common_btn_white_normal = 0x660200D0;
        public static final int nsdk_drawable_common_btn_white_pressed = 0x660200D1;
        public static final int nsdk_drawable_common_btn_white_selector = 0x660200D2;
        public static final int nsdk_drawable_common_check_box_checked = 0x660200D3;
        public static final int nsdk_drawable_common_check_box_selector = 0x660200D4;
        public static final int nsdk_drawable_common_check_box_unchecked = 0x660200D5;
        public static final int nsdk_drawable_common_checkbox_disable = 0x660200D6;
        public static final int nsdk_drawable_common_checkbox_selector = 0x660200D7;
        public static final int nsdk_drawable_common_dialog_chang = 0x660200D8;
        public static final int nsdk_drawable_common_dialog_chang_night = 0x660200D9;
        public static final int nsdk_drawable_common_dialog_chang_night_press = 0x660200DA;
        public static final int nsdk_drawable_common_dialog_chang_press = 0x660200DB;
        public static final int nsdk_drawable_common_dialog_left = 0x660200DC;
        public static final int nsdk_drawable_common_dialog_left_night = 0x660200DD;
        public static final int nsdk_drawable_common_dialog_left_press = 0x660200DE;
        public static final int nsdk_drawable_common_dialog_left_press_night = 0x660200DF;
        public static final int nsdk_drawable_common_dialog_middle = 0x660200E0;
        public static final int nsdk_drawable_common_dialog_middle_night = 0x660200E1;
        public static final int nsdk_drawable_common_dialog_middle_press = 0x660200E2;
        public static final int nsdk_drawable_common_dialog_middle_press_night = 0x660200E3;
        public static final int nsdk_drawable_common_dialog_right = 0x660200E4;
        public static final int nsdk_drawable_common_dialog_right_night = 0x660200E5;
        public static final int nsdk_drawable_common_dialog_right_press = 0x660200E6;
        public static final int nsdk_drawable_common_dialog_right_press_night = 0x660200E7;
        public static final int nsdk_drawable_common_dialog_top = 0x660200E8;
        public static final int nsdk_drawable_common_dialog_top_night = 0x660200E9;
        public static final int nsdk_drawable_common_empty_poi = 0x660200EA;
        public static final int nsdk_drawable_common_empty_poi_night = 0x660200EB;
        public static final int nsdk_drawable_common_good = 0x660200EC;
        public static final int nsdk_drawable_common_ic_avoid_traffic_cannel = 0x660200ED;
        public static final int nsdk_drawable_common_ic_avoid_traffic_cannel_press = 0x660200EE;
        public static final int nsdk_drawable_common_ic_avoid_traffic_now = 0x660200EF;
        public static final int nsdk_drawable_common_ic_avoid_traffic_now_press = 0x660200F0;
        public static final int nsdk_drawable_common_ic_avoid_traffic_refresh = 0x660200F1;
        public static final int nsdk_drawable_common_ic_avoid_traffic_refresh_night = 0x660200F2;
        public static final int nsdk_drawable_common_ic_close = 0x660200F3;
        public static final int nsdk_drawable_common_ic_locate_car_point = 0x660200F4;
        public static final int nsdk_drawable_common_ic_locate_car_point_night = 0x660200F5;
        public static final int nsdk_drawable_common_ic_map_its_off = 0x660200F6;
        public static final int nsdk_drawable_common_ic_map_its_off_night = 0x660200F7;
        public static final int nsdk_drawable_common_ic_map_its_on = 0x660200F8;
        public static final int nsdk_drawable_common_ic_map_its_on_night = 0x660200F9;
        public static final int nsdk_drawable_common_ic_map_networking = 0x660200FA;
        public static final int nsdk_drawable_common_ic_map_networking_night = 0x660200FB;
        public static final int nsdk_drawable_common_ic_stamp = 0x660200FC;
        public static final int nsdk_drawable_common_ic_ugc_road = 0x660200FD;
        public static final int nsdk_drawable_common_ic_ugc_road_night = 0x660200FE;
        public static final int nsdk_drawable_common_left_arrow = 0x660200FF;
        public static final int nsdk_drawable_common_line_horizontal = 0x66020100;
        public static final int nsdk_drawable_common_line_horizontal_night = 0x66020101;
        public static final int nsdk_drawable_common_line_vertical = 0x66020102;
        public static final int nsdk_drawable_common_line_vertical_night = 0x66020103;
        public static final int nsdk_drawable_common_list_divider = 0x66020104;
        public static final int nsdk_drawable_common_list_divider_night = 0x66020105;
        public static final int nsdk_drawable_common_loading_box = 0x66020106;
        public static final int nsdk_drawable_common_loading_box_night = 0x66020107;
        public static final int nsdk_drawable_common_normal = 0x66020108;
        public static final int nsdk_drawable_common_right_arrow = 0x66020109;
        public static final int nsdk_drawable_common_shadow_edge = 0x6602010A;
        public static final int nsdk_drawable_common_shadow_edge_left = 0x6602010B;
        public static final int nsdk_drawable_common_zoom_in = 0x6602010C;
        public static final int nsdk_drawable_common_zoom_in_night = 0x6602010D;
        public static final int nsdk_drawable_common_zoom_out = 0x6602010E;
        public static final int nsdk_drawable_common_zoom_out_night = 0x6602010F;
        public static final int nsdk_drawable_cruise_newerguid_1 = 0x66020110;
        public static final int nsdk_drawable_cruise_newerguid_2 = 0x66020111;
        public static final int nsdk_drawable_cruise_newerguid_3 = 0x66020112;
        public static final int nsdk_drawable_detail_frame = 0x66020113;
        public static final int nsdk_drawable_download_list_def_divider = 0x66020114;
        public static final int nsdk_drawable_download_list_divider = 0x66020115;
        public static final int nsdk_drawable_download_newerguide = 0x66020116;
        public static final int nsdk_drawable_driveinfo_ic_highest = 0x66020117;
        public static final int nsdk_drawable_driveinfo_ic_lowest = 0x66020118;
        public static final int nsdk_drawable_enlarge_close_l = 0x66020119;
        public static final int nsdk_drawable_enlarge_close_p = 0x6602011A;
        public static final int nsdk_drawable_fellow_speak_layout_selector = 0x6602011B;
        public static final int nsdk_drawable_locker_pull_down = 0x6602011C;
        public static final int nsdk_drawable_locker_pull_down_night = 0x6602011D;
        public static final int nsdk_drawable_locker_pull_left = 0x6602011E;
        public static final int nsdk_drawable_locker_pull_left_night = 0x6602011F;
        public static final int nsdk_drawable_locker_pull_right = 0x66020120;
        public static final int nsdk_drawable_locker_pull_right_night = 0x66020121;
        public static final int nsdk_drawable_locker_pull_up = 0x66020122;
        public static final int nsdk_drawable_locker_pull_up_night = 0x66020123;
        public static final int nsdk_drawable_rd_avoid_close = 0x66020124;
        public static final int nsdk_drawable_rd_avoid_tips = 0x66020125;
        public static final int nsdk_drawable_rd_dragon_selector = 0x66020126;
        public static final int nsdk_drawable_rd_dragon_selector_night = 0x66020127;
        public static final int nsdk_drawable_rd_preference_item_selector = 0x66020128;
        public static final int nsdk_drawable_rd_preference_item_selector_night = 0x66020129;
        public static final int nsdk_drawable_rd_pulldown_press = 0x6602012A;
        public static final int nsdk_drawable_rd_pullleft_press = 0x6602012B;
        public static final int nsdk_drawable_rd_pullright_press = 0x6602012C;
        public static final int nsdk_drawable_rd_pullup_press = 0x6602012D;
        public static final int nsdk_drawable_rd_start_navi_inner_selector = 0x6602012E;
        public static final int nsdk_drawable_rd_start_navi_selector = 0x6602012F;
        public static final int nsdk_drawable_rg_ar_turn_back = 0x66020130;
        public static final int nsdk_drawable_rg_ar_turn_branch_center = 0x66020131;
        public static final int nsdk_drawable_rg_ar_turn_branch_left = 0x66020132;
        public static final int nsdk_drawable_rg_ar_turn_branch_left_straight = 0x66020133;
        public static final int nsdk_drawable_rg_ar_turn_branch_right = 0x66020134;
        public static final int nsdk_drawable_rg_ar_turn_branch_right_straight = 0x66020135;
        public static final int nsdk_drawable_rg_ar_turn_dest = 0x66020136;
        public static final int nsdk_drawable_rg_ar_turn_front = 0x66020137;
        public static final int nsdk_drawable_rg_ar_turn_left = 0x66020138;
        public static final int nsdk_drawable_rg_ar_turn_left_2branch_left = 0x66020139;
        public static final int nsdk_drawable_rg_ar_turn_left_2branch_right = 0x6602013A;
        public static final int nsdk_drawable_rg_ar_turn_left_3branch_left = 0x6602013B;
        public static final int nsdk_drawable_rg_ar_turn_left_3branch_middle = 0x6602013C;
        public static final int nsdk_drawable_rg_ar_turn_left_3branch_right = 0x6602013D;
        public static final int nsdk_drawable_rg_ar_turn_left_back = 0x6602013E;
        public static final int nsdk_drawable_rg_ar_turn_left_front = 0x6602013F;
        public static final int nsdk_drawable_rg_ar_turn_left_side = 0x66020140;
        public static final int nsdk_drawable_rg_ar_turn_left_side_ic = 0x66020141;
        public static final int nsdk_drawable_rg_ar_turn_left_side_main = 0x66020142;
        public static final int nsdk_drawable_rg_ar_turn_lf_2branch_left = 0x66020143;
        public static final int nsdk_drawable_rg_ar_turn_lf_2branch_right = 0x66020144;
        public static final int nsdk_drawable_rg_ar_turn_rf_2branch_left = 0x66020145;
        public static final int nsdk_drawable_rg_ar_turn_rf_2branch_right = 0x66020146;
        public static final int nsdk_drawable_rg_ar_turn_right = 0x66020147;
        public static final int nsdk_drawable_rg_ar_turn_right_2branch_left = 0x66020148;
        public static final int nsdk_drawable_rg_ar_turn_right_2branch_right = 0x66020149;
        public static final int nsdk_drawable_rg_ar_turn_right_3branch_left = 0x6602014A;
        public static final int nsdk_drawable_rg_ar_turn_right_3branch_middle = 0x6602014B;
        public static final int nsdk_drawable_rg_ar_turn_right_3branch_right = 0x6602014C;
        public static final int nsdk_drawable_rg_ar_turn_right_back = 0x6602014D;
        public static final int nsdk_drawable_rg_ar_turn_right_front = 0x6602014E;
        public static final int nsdk_drawable_rg_ar_turn_right_side = 0x6602014F;
        public static final int nsdk_drawable_rg_ar_turn_right_side_ic = 0x66020150;
        public static final int nsdk_drawable_rg_ar_turn_right_side_main = 0x66020151;
        public static final int nsdk_drawable_rg_ar_turn_tollgate = 0x66020152;
        public static final int nsdk_drawable_rg_ar_turn_via = 0x66020153;
        public static final int nsdk_drawable_rg_asr_panel_close = 0x66020154;
        public static final int nsdk_drawable_rg_assist_accident = 0x66020155;
        public static final int nsdk_drawable_rg_assist_blindbend_continuous = 0x66020156;
        public static final int nsdk_drawable_rg_assist_blindbend_left = 0x66020157;
        public static final int nsdk_drawable_rg_assist_blindbend_right = 0x66020158;
        public static final int nsdk_drawable_rg_assist_blindslope = 0x66020159;
        public static final int nsdk_drawable_rg_assist_blindslope_down = 0x6602015A;
        public static final int nsdk_drawable_rg_assist_blindslope_up = 0x6602015B;
        public static final int nsdk_drawable_rg_assist_bridge = 0x6602015C;
        public static final int nsdk_drawable_rg_assist_children = 0x6602015D;
        public static final int nsdk_drawable_rg_assist_honk = 0x6602015E;
        public static final int nsdk_drawable_rg_assist_joint_left = 0x6602015F;
        public static final int nsdk_drawable_rg_assist_joint_main = 0x66020160;
        public static final int nsdk_drawable_rg_assist_joint_right = 0x66020161;
        public static final int nsdk_drawable_rg_assist_limitcamera = 0x66020162;
        public static final int nsdk_drawable_rg_assist_main_auxiliary = 0x66020163;
        public static final int nsdk_drawable_rg_assist_narrow_both = 0x66020164;
        public static final int nsdk_drawable_rg_assist_narrow_left = 0x66020165;
        public static final int nsdk_drawable_rg_assist_narrow_right = 0x66020166;
        public static final int nsdk_drawable_rg_assist_normal_speed = 0x66020167;
        public static final int nsdk_drawable_rg_assist_over_speed = 0x66020168;
        public static final int nsdk_drawable_rg_assist_railway = 0x66020169;
        public static final int nsdk_drawable_rg_assist_rockfall_left = 0x6602016A;
        public static final int nsdk_drawable_rg_assist_rockfall_right = 0x6602016B;
        public static final int nsdk_drawable_rg_assist_trafficlightcamera = 0x6602016C;
        public static final int nsdk_drawable_rg_assist_tunnel = 0x6602016D;
        public static final int nsdk_drawable_rg_assist_uneven = 0x6602016E;
        public static final int nsdk_drawable_rg_bg_ar = 0x6602016F;
        public static final int nsdk_drawable_rg_bg_assist_progress = 0x66020170;
        public static final int nsdk_drawable_rg_bg_projection_card_selector = 0x66020171;
        public static final int nsdk_drawable_rg_bg_space_search_catalog_prj_night = 0x66020172;
        public static final int nsdk_drawable_rg_bg_space_search_catalog_prj_pressed_night = 0x66020173;
        public static final int nsdk_drawable_rg_btn_zoom_in_disabled = 0x66020174;
        public static final int nsdk_drawable_rg_btn_zoom_in_disabled_night = 0x66020175;
        public static final int nsdk_drawable_rg_btn_zoom_in_normal = 0x66020176;
        public static final int nsdk_drawable_rg_btn_zoom_in_normal_night = 0x66020177;
        public static final int nsdk_drawable_rg_btn_zoom_out_disabled = 0x66020178;
        public static final int nsdk_drawable_rg_btn_zoom_out_disabled_night = 0x66020179;
        public static final int nsdk_drawable_rg_btn_zoom_out_normal = 0x6602017A;
        public static final int nsdk_drawable_rg_btn_zoom_out_normal_night = 0x6602017B;
        public static final int nsdk_drawable_rg_cruise_accident = 0x6602017C;
        public static final int nsdk_drawable_rg_cruise_blindbend_continuous = 0x6602017D;
        public static final int nsdk_drawable_rg_cruise_blindbend_left = 0x6602017E;
        public static final int nsdk_drawable_rg_cruise_blindbend_right = 0x6602017F;
        public static final int nsdk_drawable_rg_cruise_blindslope = 0x66020180;
        public static final int nsdk_drawable_rg_cruise_blindslope_down = 0x66020181;
        public static final int nsdk_drawable_rg_cruise_blindslope_up = 0x66020182;
        public static final int nsdk_drawable_rg_cruise_bridge = 0x66020183;
        public static final int nsdk_drawable_rg_cruise_children = 0x66020184;
        public static final int nsdk_drawable_rg_cruise_honk = 0x66020185;
        public static final int nsdk_drawable_rg_cruise_intervalcamera = 0x66020186;
        public static final int nsdk_drawable_rg_cruise_joint_left = 0x66020187;
        public static final int nsdk_drawable_rg_cruise_joint_right = 0x66020188;
        public static final int nsdk_drawable_rg_cruise_limitcamera = 0x66020189;
        public static final int nsdk_drawable_rg_cruise_narrow_both = 0x6602018A;
        public static final int nsdk_drawable_rg_cruise_narrow_left = 0x6602018B;
        public static final int nsdk_drawable_rg_cruise_narrow_right = 0x6602018C;
        public static final int nsdk_drawable_rg_cruise_overtakeforbidden = 0x6602018D;
        public static final int nsdk_drawable_rg_cruise_railway = 0x6602018E;
        public static final int nsdk_drawable_rg_cruise_rockfall_left = 0x6602018F;
        public static final int nsdk_drawable_rg_cruise_rockfall_right = 0x66020190;
        public static final int nsdk_drawable_rg_cruise_slip = 0x66020191;
        public static final int nsdk_drawable_rg_cruise_speed_indicator = 0x66020192;
        public static final int nsdk_drawable_rg_cruise_speed_panel = 0x66020193;
        public static final int nsdk_drawable_rg_cruise_trafficlightcamera = 0x66020194;
        public static final int nsdk_drawable_rg_cruise_try_locate = 0x66020195;
        public static final int nsdk_drawable_rg_cruise_tunnel = 0x66020196;
        public static final int nsdk_drawable_rg_cruise_uneven = 0x66020197;
        public static final int nsdk_drawable_rg_cruise_viliage = 0x66020198;
        public static final int nsdk_drawable_rg_enlargeroadmap_progressbar = 0x66020199;
        public static final int nsdk_drawable_rg_gps_progressbar_style = 0x6602019A;
        public static final int nsdk_drawable_rg_highway_left_arrow = 0x6602019B;
        public static final int nsdk_drawable_rg_highway_right_arrow = 0x6602019C;
        public static final int nsdk_drawable_rg_highway_straight_arrow = 0x6602019D;
        public static final int nsdk_drawable_rg_hud_back = 0x6602019E;
        public static final int nsdk_drawable_rg_ic_car3d = 0x6602019F;
        public static final int nsdk_drawable_rg_ic_fullview = 0x660201A0;
        public static final int nsdk_drawable_rg_ic_fullview_night = 0x660201A1;
        public static final int nsdk_drawable_rg_ic_locate_car_point = 0x660201A2;
        public static final int nsdk_drawable_rg_ic_locate_loading = 0x660201A3;
        public static final int nsdk_drawable_rg_ic_more = 0x660201A4;
        public static final int nsdk_drawable_rg_ic_more_night = 0x660201A5;
        public static final int nsdk_drawable_rg_ic_north2d = 0x660201A6;
        public static final int nsdk_drawable_rg_ic_quit_guidance = 0x660201A7;
        public static final int nsdk_drawable_rg_ic_satellite_green = 0x660201A8;
        public static final int nsdk_drawable_rg_ic_satellite_red = 0x660201A9;
        public static final int nsdk_drawable_rg_ic_satellite_yellow = 0x660201AA;
        public static final int nsdk_drawable_rg_ic_space_search_night = 0x660201AB;
        public static final int nsdk_drawable_rg_ic_turn_back = 0x660201AC;
        public static final int nsdk_drawable_rg_ic_turn_back_s = 0x660201AD;
        public static final int nsdk_drawable_rg_ic_turn_branch_center = 0x660201AE;
        public static final int nsdk_drawable_rg_ic_turn_branch_center_s = 0x660201AF;
        public static final int nsdk_drawable_rg_ic_turn_branch_left = 0x660201B0;
        public static final int nsdk_drawable_rg_ic_turn_branch_left_s = 0x660201B1;
        public static final int nsdk_drawable_rg_ic_turn_branch_left_straight = 0x660201B2;
        public static final int nsdk_drawable_rg_ic_turn_branch_left_straight_s = 0x660201B3;
        public static final int nsdk_drawable_rg_ic_turn_branch_right = 0x660201B4;
        public static final int nsdk_drawable_rg_ic_turn_branch_right_s = 0x660201B5;
        public static final int nsdk_drawable_rg_ic_turn_branch_right_straight = 0x660201B6;
        public static final int nsdk_drawable_rg_ic_turn_branch_right_straight_s = 0x660201B7;
        public static final int nsdk_drawable_rg_ic_turn_dest = 0x660201B8;
        public static final int nsdk_drawable_rg_ic_turn_dest_s = 0x660201B9;
        public static final int nsdk_drawable_rg_ic_turn_front = 0x660201BA;
        public static final int nsdk_drawable_rg_ic_turn_front_2branch_left = 0x660201BB;
        public static final int nsdk_drawable_rg_ic_turn_front_2branch_right = 0x660201BC;
        public static final int nsdk_drawable_rg_ic_turn_front_3branch_left = 0x660201BD;
        public static final int nsdk_drawable_rg_ic_turn_front_3branch_middle = 0x660201BE;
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

	public static final class dimen {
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

	public static final class color {
        public static final int bnav_newer_guide_dialog = 0x66080000;
        public static final int nsdk_color_common_black = 0x66080001;
        public static final int nsdk_color_od_bg_progressbar_blue = 0x66080002;
        public static final int nsdk_color_od_home_card_text = 0x66080003;
        public static final int nsdk_color_od_home_card_text_night = 0x66080004;
        public static final int nsdk_color_od_bg_list_transparent = 0x66080005;
        public static final int nsdk_color_od_bg_list_test = 0x66080006;
        public static final int nsdk_color_dialog_content_text = 0x66080007;
        public static final int nsdk_color_dialog_content_text_night = 0x66080008;
        public static final int nsdk_color_dialog_cancel_sure_text = 0x66080009;
        public static final int nsdk_color_dialog_cancel_sure_text_night = 0x6608000a;
        public static final int nsdk_color_dialog_other_btn_text = 0x6608000b;
        public static final int nsdk_color_list_section_color = 0x6608000c;
        public static final int nsdk_color_download_list_press = 0x6608000d;
        public static final int nsdk_color_download_list_def = 0x6608000e;
        public static final int nsdk_color_downloaded = 0x6608000f;
        public static final int nsdk_color_downloading = 0x66080010;
        public static final int nsdk_color_download_normal = 0x66080011;
        public static final int nsdk_color_download_newversion = 0x66080012;
        public static final int nsdk_color_download_suspend = 0x66080013;
        public static final int nsdk_color_download_error = 0x66080014;
        public static final int nsdk_color_setting_list_item_text_main = 0x66080015;
        public static final int nsdk_color_setting_list_item_text_main_night = 0x66080016;
        public static final int nsdk_color_setting_list_item_text_sub = 0x66080017;
        public static final int nsdk_color_setting_list_item_text_sub_night = 0x66080018;
        public static final int bnav_rp_tc_title_scheme_name = 0x66080019;
        public static final int bnav_rp_tc_title_scheme_name_night = 0x6608001a;
        public static final int nsdk_default_title_text_normal = 0x6608001b;
        public static final int nsdk_default_title_text_normal_night = 0x6608001c;
        public static final int nsdk_default_title_text_press = 0x6608001d;
        public static final int nsdk_default_title_text_press_night = 0x6608001e;
        public static final int bnav_rp_od_bg_text_color = 0x6608001f;
        public static final int bnav_rp_od_bg_text_color_night = 0x66080020;
        public static final int bnav_rp_od_bg_color = 0x66080021;
        public static final int bnav_rp_od_bg_color_night = 0x66080022;
        public static final int bnav_rp_od_bg_bottom_status = 0x66080023;
        public static final int bnav_rp_od_bg_bottom_status_night = 0x66080024;
        public static final int bnav_rp_od_bg_bottom_info = 0x66080025;
        public static final int bnav_rp_od_bg_bottom_info_night = 0x66080026;
        public static final int common_list_bg_color = 0x66080027;
        public static final int common_list_bg_color_night = 0x66080028;
        public static final int nsdk_rp_bg_list_item_pressed = 0x66080029;
        public static final int nsdk_rp_bg_list_item_pressed_night = 0x6608002a;
        public static final int nsdk_rp_tc_title_scheme_name = 0x6608002b;
        public static final int nsdk_rp_tc_title_scheme_name_night = 0x6608002c;
        public static final int nsdk_rp_tc_list_scheme_name = 0x6608002d;
        public static final int nsdk_rp_tc_list_scheme_name_night = 0x6608002e;
        public static final int nsdk_statusbutton_tc_default_night = 0x6608002f;
        public static final int nsdk_statusbutton_tc_pressed_night = 0x66080030;
        public static final int nsdk_statusbutton_tc_pressed = 0x66080031;
        public static final int nsdk_statusbutton_tc_default = 0x66080032;
        public static final int nsdk_route_detial_none = 0x66080033;
        public static final int nsdk_route_detial_clear = 0x66080034;
        public static final int nsdk_route_detial_normal = 0x66080035;
        public static final int nsdk_route_detial_crowed = 0x66080036;
        public static final int nsdk_route_detial_snail = 0x66080037;
        public static final int nsdk_cruise_bg_bar = 0x66080038;
        public static final int nsdk_cruise_bg_bar_night = 0x66080039;
        public static final int nsdk_cruise_text_road_title = 0x6608003a;
        public static final int nsdk_cruise_text_road_title_night = 0x6608003b;
        public static final int nsdk_cruise_text_road_name = 0x6608003c;
        public static final int nsdk_cruise_text_road_name_night = 0x6608003d;
        public static final int nsdk_cruise_text_main = 0x6608003e;
        public static final int nsdk_cruise_text_assis = 0x6608003f;
        public static final int nsdk_cruise_mask = 0x66080040;
        public static final int nsdk_cruise_satellite_text_red = 0x66080041;
        public static final int nsdk_route_detial_text_main_focuse = 0x66080042;
        public static final int nsdk_route_detial_text_main_unfocus = 0x66080043;
        public static final int nsdk_route_detial_text_main_unfocus_night = 0x66080044;
        public static final int nsdk_route_detial_text_sub_unfocus = 0x66080045;
        public static final int nsdk_route_detial_text_sub_unfocus_night = 0x66080046;
        public static final int nsdk_route_detial_preference_focus = 0x66080047;
        public static final int nsdk_route_detial_preference_unfocus = 0x66080048;
        public static final int nsdk_route_detial_preference_btn = 0x66080049;
        public static final int nsdk_route_plan_preference_text = 0x6608004a;
        public static final int nsdk_route_plan_preference_text_night = 0x6608004b;
        public static final int nsdk_route_plan_preference_disable_text = 0x6608004c;
        public static final int nsdk_route_plan_preference_disable_text_night = 0x6608004d;
        public static final int nsdk_route_plan_preference_background = 0x6608004e;
        public static final int nsdk_route_plan_preference_background_night = 0x6608004f;
        public static final int nsdk_route_plan_preference_foreground = 0x66080050;
        public static final int nsdk_route_plan_preference_foreground_night = 0x66080051;
        public static final int nsdk_route_plan_preference_carmode = 0x66080052;
        public static final int nsdk_route_detial_drive_data_line = 0x66080053;
        public static final int nsdk_route_detial_drive_max = 0x66080054;
        public static final int nsdk_route_detial_drive_min = 0x66080055;
        public static final int nsdk_route_detial_drive_text = 0x66080056;
        public static final int nsdk_route_detial_drive_axix = 0x66080057;
        public static final int nsdk_route_detial_drive_axix_night = 0x66080058;
        public static final int nsdk_route_detial_drive_inner = 0x66080059;
        public static final int nsdk_route_detial_drive_inner_transparent = 0x6608005a;
        public static final int nsdk_route_detial_drive_title = 0x6608005b;
        public static final int nsdk_route_detial_drive_title_night = 0x6608005c;
        public static final int nsdk_route_detial_analog_start_navi_text = 0x6608005d;
        public static final int nsdk_route_detial_analog_start_navi_text_night = 0x6608005e;
        public static final int nsdk_common_rd_start_navi_inner_normal = 0x6608005f;
        public static final int nsdk_common_rd_start_navi_inner_press = 0x66080060;
        public static final int nsdk_route_detail_line = 0x66080061;
        public static final int nsdk_route_detail_line_night = 0x66080062;
        public static final int nsdk_route_detial_panel = 0x66080063;
        public static final int nsdk_route_detial_panel_night = 0x66080064;
        public static final int nsdk_route_detial_outline_panel = 0x66080065;
        public static final int nsdk_route_detial_outline_panel_night = 0x66080066;
        public static final int nsdk_route_detial_divider = 0x66080067;
        public static final int nsdk_route_detial_divider_night = 0x66080068;
        public static final int carmode_list_child_bg_color = 0x66080069;
        public static final int carmode_list_bg_press_color = 0x6608006a;
        public static final int carmode_list_bg_color = 0x6608006b;
        public static final int nsdk_rg_top_panel = 0x6608006c;
        public static final int nsdk_rg_top_panel_night = 0x6608006d;
        public static final int nsdk_rg_main_info = 0x6608006e;
        public static final int nsdk_rg_main_info_night = 0x6608006f;
        public static final int nsdk_rg_second_info = 0x66080070;
        public static final int nsdk_rg_second_info_night = 0x66080071;
        public static final int nsdk_rg_fullview_continue_nav = 0x66080072;
        public static final int nsdk_rg_total_dist_time_text = 0x66080073;
        public static final int nsdk_rg_cp_bottom_panel = 0x66080074;
        public static final int nsdk_rg_cp_bottom_panel_night = 0x66080075;
        public static final int nsdk_rg_cp_fullview_text = 0x66080076;
        public static final int nsdk_rg_cp_fullview_text_night = 0x66080077;
        public static final int nsdk_rg_cp_total_dist_time_text = 0x66080078;
        public static final int nsdk_rg_cp_total_dist_time_text_night = 0x66080079;
        public static final int nsdk_rg_assist_normal_speed = 0x6608007a;
        public static final int nsdk_rg_assist_normal_speed_night = 0x6608007b;
        public static final int nsdk_rg_assist_over_speed = 0x6608007c;
        public static final int nsdk_rg_assist_over_speed_night = 0x6608007d;
        public static final int nsdk_rg_assist_limit_speed = 0x6608007e;
        public static final int nsdk_rg_assist_limit_speed_night = 0x6608007f;
        public static final int nsdk_rg_hw_service_info = 0x66080080;
        public static final int nsdk_rg_hw_service_info_night = 0x66080081;
        public static final int nsdk_rg_hw_service_panel_night = 0x66080082;
        public static final int nsdk_string_rg_rpc_text_overmax_color = 0x66080083;
        public static final int nsdk_string_rg_rpc_text_content = 0x66080084;
        public static final int nsdk_string_rg_comment_dialog_title = 0x66080085;
        public static final int nsdk_string_rg_comment_dialog_title_night = 0x66080086;
        public static final int nsdk_string_rg_comment_dialog_content = 0x66080087;
        public static final int nsdk_string_rg_comment_dialog_content_night = 0x66080088;
        public static final int nsdk_rg_menu_panel = 0x66080089;
        public static final int nsdk_rg_menu_panel_night = 0x6608008a;
        public static final int nsdk_rg_menu_panel_h_line = 0x6608008b;
        public static final int nsdk_rg_cp_anolog_navi = 0x6608008c;
        public static final int nsdk_rg_cp_anolog_navi_night = 0x6608008d;
        public static final int nsdk_rg_quit_navi_add_integral = 0x6608008e;
        public static final int nsdk_rg_quit_navi_add_integral_night = 0x6608008f;
        public static final int nsdk_rg_quit_navi_integral_default = 0x66080090;
        public static final int nsdk_rg_quit_navi_integral_default_night = 0x66080091;
        public static final int poi_name = 0x66080092;
        public static final int poi_name_night = 0x66080093;
        public static final int poi_addr = 0x66080094;
        public static final int poi_addr_night = 0x66080095;
        public static final int bnav_common_bg = 0x66080096;
        public static final int bnav_common_bg_night = 0x66080097;
        public static final int nsdk_rg_common_view_bg = 0x66080098;
        public static final int bnav_titlebar_bg = 0x66080099;
        public static final int bnav_titlebar_bg_night = 0x6608009a;
        public static final int bnav_titlebar_middle_text = 0x6608009b;
        public static final int bnav_titlebar_middle_text_night = 0x6608009c;
        public static final int bnav_feedback_text_overmax_color = 0x6608009d;
        public static final int bnav_feedback_text_AboutButtonText = 0x6608009e;
        public static final int bnav_feedback_text_Hint = 0x6608009f;
        public static final int bnav_feedback_text_Hint_night = 0x660800a0;
        public static final int bnav_vomit_text_checked = 0x660800a1;
        public static final int bnav_vomit_text_checked_night = 0x660800a2;
        public static final int bnav_vomit_text_unchecked = 0x660800a3;
        public static final int bnav_vomit_text_unchecked_night = 0x660800a4;
        public static final int bnav_feedback_text_edit = 0x660800a5;
        public static final int bnav_feedback_text_edit_night = 0x660800a6;
        public static final int nsdk_rg_park_item_focus = 0x660800a7;
        public static final int nsdk_rg_park_item_unfocus = 0x660800a8;
        public static final int nsdk_rg_common_line_night = 0x660800a9;
        public static final int nsdk_rg_common_line = 0x660800aa;
        public static final int nsdk_rg_menu_text_color = 0x660800ab;
        public static final int nsdk_rg_menu_text_color_night = 0x660800ac;
        public static final int nsdk_rg_menu_category_text_color = 0x660800ad;
        public static final int nsdk_rg_menu_category_text_color_night = 0x660800ae;
        public static final int nsdk_rg_menu_category_text_bg_color = 0x660800af;
        public static final int nsdk_rg_menu_category_text_bg_color_night = 0x660800b0;
        public static final int nsdk_rg_menu_category_color = 0x660800b1;
        public static final int nsdk_rg_menu_category_color_night = 0x660800b2;
        public static final int nsdk_rg_park_detail_title = 0x660800b3;
        public static final int nsdk_rg_park_detail_title_night = 0x660800b4;
        public static final int nsdk_rg_park_detail_sub_title = 0x660800b5;
        public static final int nsdk_rg_park_detail_sub_title_night = 0x660800b6;
        public static final int nsdk_rg_park_detail_panel = 0x660800b7;
        public static final int nsdk_rg_park_detail_panel_night = 0x660800b8;
        public static final int nsdk_rg_park_detail_main = 0x660800b9;
        public static final int nsdk_rg_park_poi_line_night = 0x660800ba;
        public static final int nsdk_rg_park_poi_line = 0x660800bb;
        public static final int nsdk_rg_park_poi_info_blue = 0x660800bc;
        public static final int nsdk_rg_park_index = 0x660800bd;
        public static final int nsdk_rg_park_index_night = 0x660800be;
        public static final int nsdk_rg_navi_frame = 0x660800bf;
        public static final int nsdk_rg_navi_frame_transparent = 0x660800c0;
        public static final int nsdk_voice_common_background = 0x660800c1;
        public static final int nsdk_voice_common_background_night = 0x660800c2;
        public static final int nsdk_voice_color_title_bar_bg = 0x660800c3;
        public static final int nsdk_voice_color_record_title_bar_bg = 0x660800c4;
        public static final int nsdk_color_voice_title = 0x660800c5;
        public static final int nsdk_voice_main_bootom_newrecord_bg = 0x660800c6;
        public static final int nsdk_voice_main_bootom_newrecord_bg_night = 0x660800c7;
        public static final int nsdk_voice_main_bootom_newrecord_bg_pressed = 0x660800c8;
        public static final int nsdk_voice_main_bootom_newrecord_bg_pressed_night = 0x660800c9;
        public static final int nsdk_voice_category_bg_color = 0x660800ca;
        public static final int nsdk_voice_category_bg_color_night = 0x660800cb;
        public static final int nsdk_voice_category_text_color = 0x660800cc;
        public static final int nsdk_voice_category_text_color_night = 0x660800cd;
        public static final int nsdk_voice_main_text_name_color = 0x660800ce;
        public static final int nsdk_voice_main_text_name_color_night = 0x660800cf;
        public static final int nsdk_voice_main_text_size_color = 0x660800d0;
        public static final int nsdk_voice_main_text_size_color_night = 0x660800d1;
        public static final int nsdk_voice_main_text_use_color = 0x660800d2;
        public static final int nsdk_voice_main_progress_bar_bg_color = 0x660800d3;
        public static final int nsdk_voice_main_progress_bar_color = 0x660800d4;
        public static final int nsdk_voice_main_progress_percent_color = 0x660800d5;
        public static final int nsdk_voice_main_new_record_text_color = 0x660800d6;
        public static final int nsdk_voice_main_new_record_text_color_night = 0x660800d7;
        public static final int nsdk_voice_main_use_btn_text_color = 0x660800d8;
        public static final int nsdk_voice_main_use_btn_text_color_night = 0x660800d9;
        public static final int nsdk_voice_local_info_show_bg_color = 0x660800da;
        public static final int nsdk_voice_local_info_show_bg_color_night = 0x660800db;
        public static final int nsdk_voice_local_info_bg_color = 0x660800dc;
        public static final int nsdk_voice_local_info_bg_color_night = 0x660800dd;
        public static final int nsdk_voice_local_edit_disable_color = 0x660800de;
        public static final int nsdk_voice_local_edit_enable_color = 0x660800df;
        public static final int nsdk_voice_list_select_color = 0x660800e0;
        public static final int nsdk_voice_list_select_color_night = 0x660800e1;
        public static final int nsdk_voice_list_unselect_color = 0x660800e2;
        public static final int nsdk_voice_list_unselect_color_night = 0x660800e3;
        public static final int nsdk_voice_titlebar_disable_save_color = 0x660800e4;
        public static final int nsdk_voice_titlbar_pressed_save_bg_color = 0x660800e5;
        public static final int nsdk_voice_titlbar_enable_save_bg_color = 0x660800e6;
        public static final int nsdk_voice_record_time_color = 0x660800e7;
        public static final int nsdk_voice_record_time_alert_color = 0x660800e8;
        public static final int nsdk_voice_record_voice_Record_detail = 0x660800e9;
        public static final int nsdk_voice_record_voice_Record_detail_night = 0x660800ea;
        public static final int nsdk_voice_record_voice_textview_voice_info_record = 0x660800eb;
        public static final int nsdk_voice_record_voice_textview_voice_info = 0x660800ec;
        public static final int nsdk_voice_record_voice_textview_voice_info_night = 0x660800ed;
        public static final int nsdk_carmode_voice_common_background = 0x660800ee;
        public static final int nsdk_carmode_voice_main_bootom_newrecord_bg = 0x660800ef;
        public static final int nsdk_carmode_voice_main_bootom_newrecord_press_bg = 0x660800f0;
        public static final int nsdk_carmode_voice_main_text_name_color = 0x660800f1;
        public static final int nsdk_carmode_voice_main_text_size_color = 0x660800f2;
        public static final int nsdk_carmode_voice_category_text_color = 0x660800f3;
        public static final int nsdk_carmode_voice_category_bg_color = 0x660800f4;
        public static final int nsdk_carmode_voice_main_text_used_color = 0x660800f5;
        public static final int nsdk_carmode_voice_list_select_color = 0x660800f6;
        public static final int nsdk_carmode_voice_list_unselect_color = 0x660800f7;
        public static final int nsdk_carmode_common_divide_line = 0x660800f8;
        public static final int nsdk_carmode_voice_local_info_bg_color = 0x660800f9;
        public static final int nsdk_carmode_voice_local_edit_disable_color = 0x660800fa;
        public static final int nsdk_carmode_voice_local_edit_enable_color = 0x660800fb;
        public static final int nsdk_carmode_titlebar_intput_bg = 0x660800fc;
        public static final int nsdk_carmode_titlebar_bg = 0x660800fd;
        public static final int nsdk_carmode_titlebar_btn_bg = 0x660800fe;
        public static final int nsdk_carmode_titlebar_btn_pressed_bg = 0x660800ff;
        public static final int nsdk_carmode_titlebar_text_bg = 0x66080100;
        public static final int nsdk_carmode_titlebar_text_bg_blue = 0x66080101;
        public static final int nsdk_carmode_titlebar_text_pressed_bg = 0x66080102;
        public static final int nsdk_carmode_titlebar_input_hint = 0x66080103;
        public static final int nsdk_carmode_titlebar_title = 0x66080104;
        public static final int route_custom_push_title_value = 0x66080105;
        public static final int route_custom_push_title_value_night = 0x66080106;
        public static final int carmode_offline_title_bg_pressed = 0x66080107;
        public static final int carmode_offline_title_bg_normal = 0x66080108;
        public static final int common_bottom_text_blue_color = 0x66080109;
        public static final int route_custom_push_time_value = 0x6608010a;
        public static final int common_list_main_text_color = 0x6608010b;
        public static final int common_list_main_text_color_night = 0x6608010c;
        public static final int common_list_second_text_color = 0x6608010d;
        public static final int common_list_second_text_color_night = 0x6608010e;
        public static final int common_bottom_text_red_color = 0x6608010f;
        public static final int carmode_common_bg = 0x66080110;
        public static final int nsdk_loading_text_color = 0x66080111;
        public static final int nsdk_loading_text_color_night = 0x66080112;
        public static final int fellow_speak_progress_backgroud = 0x66080113;
        public static final int fellow_speak_layout_backgroud = 0x66080114;
        public static final int fellow_speak_layout_backgroud_night = 0x66080115;
        public static final int cl_text_a = 0x66080116;
        public static final int cl_text_b = 0x66080117;
        public static final int cl_text_c = 0x66080118;
        public static final int cl_text_d = 0x66080119;
        public static final int cl_text_e = 0x6608011a;
        public static final int cl_text_a_night = 0x6608011b;
        public static final int cl_text_b_night = 0x6608011c;
        public static final int cl_text_c_night = 0x6608011d;
        public static final int cl_text_d_night = 0x6608011e;
        public static final int cl_text_e_night = 0x6608011f;
        public static final int cl_link_a = 0x66080120;
        public static final int cl_link_b = 0x66080121;
        public static final int cl_link_c = 0x66080122;
        public static final int cl_link_a_night = 0x66080123;
        public static final int cl_link_b_night = 0x66080124;
        public static final int cl_link_c_night = 0x66080125;
        public static final int cl_bg_a = 0x66080126;
        public static final int cl_bg_b = 0x66080127;
        public static final int cl_bg_c = 0x66080128;
        public static final int cl_bg_d = 0x66080129;
        public static final int cl_bg_e = 0x6608012a;
        public static final int cl_bg_a_night = 0x6608012b;
        public static final int cl_bg_b_night = 0x6608012c;
        public static final int cl_bg_c_night = 0x6608012d;
        public static final int cl_bg_d_night = 0x6608012e;
        public static final int cl_bg_e_night = 0x6608012f;
        public static final int cl_click_a = 0x66080130;
        public static final int cl_click_b = 0x66080131;
        public static final int cl_click_c = 0x66080132;
        public static final int cl_click_d = 0x66080133;
        public static final int cl_click_a_night = 0x66080134;
        public static final int cl_click_b_night = 0x66080135;
        public static final int cl_click_c_night = 0x66080136;
        public static final int cl_click_d_night = 0x66080137;
        public static final int cl_other_a = 0x66080138;
        public static final int cl_other_b = 0x66080139;
        public static final int cl_other_c = 0x6608013a;
        public static final int cl_other_d = 0x6608013b;
        public static final int cl_other_e = 0x6608013c;
        public static final int cl_other_f = 0x6608013d;
        public static final int cl_other_g = 0x6608013e;
        public static final int cl_other_h = 0x6608013f;
        public static final int cl_other_i = 0x66080140;
        public static final int cl_other_a_night = 0x66080141;
        public static final int cl_other_b_night = 0x66080142;
        public static final int cl_other_c_night = 0x66080143;
        public static final int cl_other_d_night = 0x66080144;
        public static final int cl_other_e_night = 0x66080145;
        public static final int cl_other_f_night = 0x66080146;
        public static final int cl_other_g_night = 0x66080147;
        public static final int cl_other_h_night = 0x66080148;
        public static final int cl_other_i_night = 0x66080149;
        public static final int nsdk_color_download_list_selector_bg = 0x6608014a;
	}

	public static final class anim {
        public static final int fellow_enter_anim = 0x66040000;

        public static final int nsdk_anim_cycle_interpolator = 0x66040001;

        public static final int nsdk_anim_down_in = 0x66040002;

        public static final int nsdk_anim_down_out = 0x66040003;

        public static final int nsdk_anim_fade_in = 0x66040004;

        public static final int nsdk_anim_fade_out = 0x66040005;

        public static final int nsdk_anim_left_in = 0x66040006;

        public static final int nsdk_anim_left_out = 0x66040007;

        public static final int nsdk_anim_rg_desc_win_enter = 0x66040008;

        public static final int nsdk_anim_rg_desc_win_exit = 0x66040009;

        public static final int nsdk_anim_rg_menu_enter = 0x6604000a;

        public static final int nsdk_anim_rg_menu_exit = 0x6604000b;

        public static final int nsdk_anim_rg_slide_in_left = 0x6604000c;

        public static final int nsdk_anim_rg_slide_in_top = 0x6604000d;

        public static final int nsdk_anim_rg_slide_out_left = 0x6604000e;

        public static final int nsdk_anim_rg_slide_out_top = 0x6604000f;

        public static final int nsdk_anim_right_in = 0x66040010;

        public static final int nsdk_anim_right_out = 0x66040011;

        public static final int nsdk_anim_rotating = 0x66040012;
	}

	public static final class array {
        public static final int nsdk_cruise_camera_blindbend_names = 0x660a0004;

        public static final int nsdk_cruise_camera_joint_names = 0x660a0003;

        public static final int nsdk_cruise_camera_names = 0x660a0002;

        public static final int nsdk_cruise_camera_narrow_names = 0x660a0005;

        public static final int nsdk_cruise_camera_rockfall_names = 0x660a0007;

        public static final int nsdk_cruise_camera_slop_names = 0x660a0006;

        public static final int nsdk_rg_space_catalog_id = 0x660a0001;

        public static final int nsdk_rg_space_catalog_name = 0x660a0000;
	}

	public static final class attr {
        public static final int backGroundImage = 0x66010007;

        public static final int bndividerWidth = 0x66010006;

        public static final int fill = 0x66010001;

        public static final int inside_interval = 0x66010004;

        public static final int leftContentImage = 0x6601000b;

        public static final int leftContentText = 0x6601000a;

        public static final int middleContentText = 0x6601000c;

        public static final int paint_color = 0x66010003;

        public static final int max = 0x66010000;

        public static final int paint_width = 0x66010002;

        public static final int rightContentImage = 0x66010008;

        public static final int rightContentText = 0x66010009;

        public static final int rightContentVisible = 0x6601000d;

        public static final int text_color = 0x66010005;
	}
}
