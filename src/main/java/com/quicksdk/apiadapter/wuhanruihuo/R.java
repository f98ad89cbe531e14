package com.quicksdk.apiadapter.wuhanruihuo;

public final class R {
    private R() {}

    public static final class dimen {
        public static int fab_margin = 0x7f06005a;
        public static int x_1 = 0x7f060079;

        private dimen() {}
    }

    public static final class drawable {
        public static int ic_launcher_background = 0x7f070060;
        public static int ic_launcher_foreground = 0x7f070061;
        public static int round_5_dp = 0x7f070078;
        public static int wancms_color_selector = 0x7f07007e;
        public static int wancms_corner_10dp = 0x7f07007f;
        public static int wancms_corner_5dp = 0x7f070080;
        public static int wancms_float = 0x7f070081;
        public static int wancms_ic_alipay = 0x7f070082;
        public static int wancms_ic_back = 0x7f070083;
        public static int wancms_ic_ptb = 0x7f070084;
        public static int wancms_ic_voucher = 0x7f070085;
        public static int wancms_ic_wechat = 0x7f070086;
        public static int wancms_indicator = 0x7f070087;
        public static int wancms_selector = 0x7f070088;
        public static int wancms_selector_false = 0x7f070089;
        public static int wancms_selector_true = 0x7f07008a;

        private drawable() {}
    }

    public static final class id {
        public static int body = 0x7f08004e;
        public static int btn = 0x7f080050;
        public static int btn_change = 0x7f080051;
        public static int btn_charge = 0x7f080052;
        public static int btn_exit = 0x7f080053;
        public static int btn_login = 0x7f080054;
        public static int btn_logout = 0x7f080055;
        public static int btn_register = 0x7f080059;
        public static int et_id = 0x7f08006e;
        public static int et_name = 0x7f08006f;
        public static int et_password = 0x7f080070;
        public static int et_username = 0x7f080071;
        public static int iv = 0x7f080080;
        public static int iv_agree = 0x7f080081;
        public static int iv_back = 0x7f080082;
        public static int iv_float = 0x7f080083;
        public static int iv_select = 0x7f080084;
        public static int ll_agree = 0x7f080089;
        public static int ll_window = 0x7f08008a;
        public static int lv = 0x7f08008b;
        public static int tv_agreement = 0x7f0800d5;
        public static int tv_amount = 0x7f0800d6;
        public static int tv_extra = 0x7f0800d7;
        public static int tv_login = 0x7f0800d8;
        public static int tv_name = 0x7f0800d9;
        public static int tv_price = 0x7f0800da;
        public static int tv_privacy = 0x7f0800db;
        public static int tv_ptb = 0x7f0800dc;
        public static int tv_register = 0x7f0800dd;
        public static int tv_title = 0x7f0800de;
        public static int tv_username = 0x7f0800e0;
        public static int wv = 0x7f0800ee;

        private id() {}
    }

    public static final class layout {
        public static int wanputao_activity_splash = 0x7f0b002e;
        public static int wansdk_activity_charge = 0x7f0b002f;
        public static int wansdk_activity_login = 0x7f0b0030;
        public static int wansdk_activity_web = 0x7f0b0031;
        public static int wansdk_dialog_auth = 0x7f0b0032;
        public static int wansdk_dialog_exit = 0x7f0b0033;
        public static int wansdk_item_pay_way = 0x7f0b0034;
        public static int wansdk_view_float = 0x7f0b0035;
        public static int wansdk_view_login = 0x7f0b0036;
        public static int wansdk_view_register = 0x7f0b0037;
        public static int wansdk_window = 0x7f0b0038;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0c0000;
        public static int ic_launcher_round = 0x7f0c0001;

        private mipmap() {}
    }

    public static final class style {
        public static int AppTheme = 0x7f0e0005;
        public static int Theme_Wsdk_AppBarOverlay = 0x7f0e010b;
        public static int Theme_Wsdk_PopupOverlay = 0x7f0e010c;

        private style() {}
    }

    public static final class xml {
        public static int network_security_config = 0x7f100000;

        private xml() {}
    }
}
