package com.baidu.navisdk;

/**
 *  Navi业务接口相关的资源文件标志值
 */
public final class R {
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
    }

}
