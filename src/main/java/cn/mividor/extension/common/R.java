package cn.mividor.extension.common;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class color {
        public static final int adapter_transparent=0x7f080000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f090000;
        public static final int activity_vertical_margin=0x7f090001;
    }
    public static final class drawable {
        public static final int adapter_dialog_bg=0x7f02000a;
        public static final int gy_logo=0x7f02007b;
        public static final int ic_launcher=0x7f02008d;
        public static final int shape_progressbar_bg=0x7f0200a8;
        public static final int shape_progressbar_mini=0x7f0200a9;
        public static final int share_cancel=0x7f0200aa;
        public static final int wechat=0x7f0200ad;
        public static final int wechat_people=0x7f0200ae;
        public static final int weibo=0x7f0200af;
    }
    public static final class id {
        public static final int img_gysplash=0x7f0b0129;
        public static final int pb_updategamepb=0x7f0b012a;
        public static final int rl_adapter_cancel=0x7f0b001d;
        public static final int rl_adapter_wechat=0x7f0b001b;
        public static final int rl_adapter_wechattimeline=0x7f0b001a;
        public static final int rl_adapter_weibo=0x7f0b001c;
        public static final int tv_updategame_progress=0x7f0b012b;
    }
    public static final class layout {
        public static final int adapter_sharedialog_layout=0x7f030002;
        public static final int layout_splash=0x7f030031;
        public static final int layout_update_game=0x7f030032;
    }
    public static final class string {
        public static final int action_settings=0x7f070004;
        public static final int app_name=0x7f070002;
        public static final int btn_cancel=0x7f070000;
        public static final int dialog_sharetitle=0x7f070001;
        public static final int hello=0x7f070003;
        public static final int hello_world=0x7f070005;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060003;
        public static final int AppTheme=0x7f060005;
        public static final int StyleProgressBarMini=0x7f060004;
        public static final int adapter_dialog_white=0x7f060000;
        public static final int gydialog=0x7f060001;
        public static final int gyupdatedialog=0x7f060002;
    }
}
