package com.baidu.navisdk;

/**
 * Final resource-ID holder classes for attributes, arrays and animations.
 */
public final class R {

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
