package com.example.gyyx;

public final class R {

    public static final class color {
        public static final int adapter_transparent = 2131165184;
        public static final int gyyx_pithy_transparent = 2131165185;
    }

    public static final class drawable {
        public static final int adapter_dialog_bg = 2130837504;
        public static final int gyyx_pithy_account_dialog = 2130837505;
        public static final int gyyx_pithy_account_logo = 2130837506;
        public static final int gyyx_pithy_acount_dirct = 2130837507;
        public static final int gyyx_pithy_captch = 2130837508;
        public static final int gyyx_pithy_captch_del = 2130837509;
        public static final int gyyx_pithy_float_fifth = 2130837510;
        public static final int gyyx_pithy_float_left_bg = 2130837511;
        public static final int gyyx_pithy_float_logo = 2130837512;
        public static final int gyyx_pithy_float_right_bg = 2130837513;
        public static final int gyyx_pithy_fullscreen_bar = 2130837514;
        public static final int gyyx_pithy_ic_launcher = 2130837515;
        public static final int gyyx_pithy_login_bg = 2130837516;
        public static final int wechat = 2130837518;
        public static final int wechat_people = 2130837519;
        public static final int weibo = 2130837520;
    }

    public static final class id {
        public static final int gyyx_pithy_bt1_captcha = 2131361808;
        public static final int gyyx_pithy_bt2_captcha = 2131361809;
        public static final int gyyx_pithy_bt3_captcha = 2131361810;
        public static final int gyyx_pithy_bt4_captcha = 2131361811;
        public static final int gyyx_pithy_bt_captcha_sure = 2131361807;
        public static final int gyyx_pithy_btn_login = 2131361801;
        public static final int gyyx_pithy_btn_quick_login = 2131361802;
        public static final int gyyx_pithy_delete_captcha = 2131361812;
        public static final int gyyx_pithy_et_captcha = 2131361804;
        public static final int gyyx_pithy_et_username = 2131361799;
        public static final int gyyx_pithy_et_userpassword = 2131361800;
        public static final int gyyx_pithy_img_widget_cachecontent = 2131361813;
        public static final int gyyx_pithy_img_widget_cachetitle = 2131361805;
        public static final int gyyx_pithy_iv_float_menu_fifth = 2131361819;
        public static final int gyyx_pithy_iv_float_menu_fifth_left = 2131361816;
        public static final int gyyx_pithy_iv_float_menu_logo = 2131361817;
        public static final int gyyx_pithy_ll_float_all = 2131361814;
        public static final int gyyx_pithy_ll_float_menu = 2131361818;
        public static final int gyyx_pithy_ll_float_menu_left = 2131361815;
        public static final int gyyx_pithy_pb_loading = 2131361803;
        public static final int gyyx_pithy_tv_amount = 2131361798;
        public static final int gyyx_pithy_tv_item = 2131361797;
        public static final int gyyx_pithy_tv_order_no = 2131361796;
        public static final int gyyx_pithy_tv_updatecache = 2131361806;
        public static final int rl_adapter_cancel = 2131361795;
        public static final int rl_adapter_wechat = 2131361793;
        public static final int rl_adapter_wechattimeline = 2131361792;
        public static final int rl_adapter_weibo = 2131361794;
    }

    public static final class layout {
        public static final int activity_main = 2130903040;
        public static final int adapter_sharedialog_layout = 2130903041;
        public static final int gyyx_pithy_activity_recharge = 2130903042;
        public static final int gyyx_pithy_dialog_account = 2130903043;
        public static final int gyyx_pithy_dialog_easycaptcha = 2130903044;
        public static final int gyyx_pithy_dialog_hardcaptcha = 2130903045;
        public static final int gyyx_pithy_gy_dialog_float_menu = 2130903046;
    }

    public static final class string {
        public static final int Exit_text = 2131034112;
        public static final int btn_cancel = 2131034113;
        public static final int dialog_sharetitle = 2131034114;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131099652;
        public static final int AppTheme = 2131099653;
        public static final int adapter_dialog_white = 2131099648;
        public static final int gydialog = 2131099649;
        public static final int gyupdatedialog = 2131099650;
        public static final int gyyx_pithy_dialog_white = 2131099651;
    }
}
