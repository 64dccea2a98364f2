package com.evlerel.viki;

public final class R {

    public static final class anim {
        public static final int ping_anim = 2130968576;
        public static final int tran_next_in = 2130968577;
        public static final int tran_next_out = 2130968578;
        public static final int tran_pre_in = 2130968579;
        public static final int tran_pre_out = 2130968580;
    }

    public static final class array {
        public static final int pref_development_ua_choices = 2131427328;
    }

    public static final class attr {
        public static final int behindOffset = 2130771971;
        public static final int behindScrollScale = 2130771973;
        public static final int behindWidth = 2130771972;
        public static final int fadeDegree = 2130771979;
        public static final int fadeEnabled = 2130771978;
        public static final int mode = 2130771968;
        public static final int selectorDrawable = 2130771981;
        public static final int selectorEnabled = 2130771980;
        public static final int shadowDrawable = 2130771976;
        public static final int shadowWidth = 2130771977;
        public static final int touchModeAbove = 2130771974;
        public static final int touchModeBehind = 2130771975;
        public static final int viewAbove = 2130771969;
        public static final int viewBehind = 2130771970;
    }

    public static final class color {
        public static final int user_layout_selected_bg = 2131230720;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296256;
        public static final int activity_vertical_margin = 2131296257;
        public static final int list_padding = 2131296259;
        public static final int shadow_width = 2131296260;
        public static final int slidingmenu_offset = 2131296258;
    }

    public static final class drawable {
        public static final int biaopan = 2130837504;
        public static final int biaopan2 = 2130837505;
        public static final int button1 = 2130837506;
        public static final int button2 = 2130837507;
        public static final int button2_ = 2130837508;
        public static final int button3 = 2130837509;
        public static final int button3_ = 2130837510;
        public static final int cancle = 2130837511;
        public static final int checkmoreimage = 2130837512;
        public static final int dianxin = 2130837513;
        public static final int down1 = 2130837514;
        public static final int floatchange = 2130837515;
        public static final int floatget = 2130837516;
        public static final int history = 2130837517;
        public static final int ic_launcher = 2130837518;
        public static final int icon = 2130837519;
        public static final int icon1 = 2130837520;
        public static final int liantong = 2130837521;
        public static final int logo = 2130837522;
        public static final int main_header_bg = 2130837523;
        public static final int main_header_return_bg = 2130837524;
        public static final int no_list = 2130837525;
        public static final int p02 = 2130837526;
        public static final int p0202 = 2130837527;
        public static final int p03 = 2130837528;
        public static final int p04 = 2130837529;
        public static final int p04_press = 2130837530;
        public static final int p05 = 2130837531;
        public static final int p05_press = 2130837532;
        public static final int p06 = 2130837533;
        public static final int p06_01 = 2130837534;
        public static final int p06_press = 2130837535;
        public static final int p07 = 2130837536;
        public static final int p2g = 2130837537;
        public static final int p3g = 2130837538;
        public static final int p4g = 2130837539;
        public static final int ping1 = 2130837540;
        public static final int ping2 = 2130837541;
        public static final int ping3 = 2130837542;
        public static final int ping4 = 2130837543;
        public static final int ping5 = 2130837544;
        public static final int remove = 2130837545;
        public static final int return1 = 2130837546;
        public static final int return2 = 2130837547;
        public static final int title_textview_selector = 2130837548;
        public static final int titlebar = 2130837549;
        public static final int up1 = 2130837550;
        public static final int wifi = 2130837551;
        public static final int yidong = 2130837552;
    }

    public static final class id {
        public static final int action_settings = 2131165290;
        public static final int bar_button = 2131165267;
        public static final int bar_title = 2131165189;
        public static final int botton_bar = 2131165248;
        public static final int btn_more = 2131165255;
        public static final int btn_ret = 2131165191;
        public static final int btn_return = 2131165190;
        public static final int btn_sel = 2131165273;
        public static final int button = 2131165286;
        public static final int button1 = 2131165210;
        public static final int check_btn = 2131165204;
        public static final int check_more = 2131165202;
        public static final int checkmorecontent = 2131165194;
        public static final int checkmoreend = 2131165195;
        public static final int checkmoreendcontent = 2131165196;
        public static final int checkmoretitle = 2131165193;
        public static final int content_title = 2131165200;
        public static final int currentrate = 2131165270;
        public static final int day = 2131165251;
        public static final int down_rate = 2131165252;
        public static final int flowtchange = 2131165199;
        public static final int flowtget = 2131165198;
        public static final int fullscreen = 2131165187;
        public static final int head = 2131165212;
        public static final int imageView1 = 2131165207;
        public static final int image_test = 2131165246;
        public static final int imagebackup = 2131165257;
        public static final int imagepointer = 2131165263;
        public static final int ivLogo = 2131165281;
        public static final int iv_downLoadImage = 2131165277;
        public static final int iv_pingImage = 2131165275;
        public static final int iv_upLoadImage = 2131165279;
        public static final int left = 2131165184;
        public static final int linear1 = 2131165261;
        public static final int listview = 2131165247;
        public static final int margin = 2131165186;
        public static final int message = 2131165203;
        public static final int mobiletype = 2131165258;
        public static final int netdialrate = 2131165259;
        public static final int netdialrateunit = 2131165260;
        public static final int netname = 2131165249;
        public static final int no_test = 2131165245;
        public static final int noti_active = 2131165197;
        public static final int noti_content = 2131165201;
        public static final int noti_title = 2131165205;
        public static final int pbDownload = 2131165282;
        public static final int picleft = 2131165262;
        public static final int picright = 2131165264;
        public static final int ping_delay = 2131165254;
        public static final int rateCurve = 2131165266;
        public static final int ratePanle = 2131165265;
        public static final int ratedial = 2131165256;
        public static final int ratetest = 2131165269;
        public static final int ratetext = 2131165268;
        public static final int right = 2131165185;
        public static final int scrollView1 = 2131165192;
        public static final int selected_view = 2131165188;
        public static final int surfaceView1 = 2131165287;
        public static final int text1 = 2131165213;
        public static final int text2 = 2131165214;
        public static final int text3 = 2131165216;
        public static final int text31 = 2131165215;
        public static final int text4 = 2131165218;
        public static final int text41 = 2131165217;
        public static final int text5 = 2131165220;
        public static final int text51 = 2131165219;
        public static final int text52 = 2131165221;
        public static final int text6 = 2131165222;
        public static final int text61 = 2131165223;
        public static final int text62 = 2131165224;
        public static final int text63 = 2131165225;
        public static final int text64 = 2131165226;
        public static final int text65 = 2131165227;
        public static final int text66 = 2131165228;
        public static final int text67 = 2131165229;
        public static final int text7 = 2131165231;
        public static final int text71 = 2131165230;
        public static final int text8 = 2131165232;
        public static final int text81 = 2131165233;
        public static final int text82 = 2131165234;
        public static final int text83 = 2131165235;
        public static final int text84 = 2131165236;
        public static final int text85 = 2131165237;
        public static final int text86 = 2131165238;
        public static final int text87 = 2131165239;
        public static final int text88 = 2131165240;
        public static final int text89 = 2131165241;
        public static final int text9 = 2131165242;
        public static final int text91 = 2131165243;
        public static final int textView1 = 2131165208;
        public static final int textView2 = 2131165206;
        public static final int textView3 = 2131165209;
        public static final int textView4 = 2131165211;
        public static final int textView5 = 2131165272;
        public static final int textView6 = 2131165271;
        public static final int timeString = 2131165250;
        public static final int title = 2131165244;
        public static final int trace = 2131165289;
        public static final int tvProcess = 2131165283;
        public static final int tv_downLoad = 2131165276;
        public static final int tv_ping = 2131165274;
        public static final int tv_sel = 2131165280;
        public static final int tv_text = 2131165284;
        public static final int tv_text1 = 2131165285;
        public static final int tv_upLoad = 2131165278;
        public static final int up_rate = 2131165253;
        public static final int webview = 2131165288;
    }

    public static final class integer {
        public static final int num_cols = 2131361792;
    }

    public static final class layout {
        public static final int activity_checkmore = 2130903040;
        public static final int activity_notification_intent = 2130903041;
        public static final int disclaimers = 2130903042;
        public static final int disclaimersinfo = 2130903043;
        public static final int flow = 2130903044;
        public static final int flow_list_view_item = 2130903045;
        public static final int netspeed = 2130903046;
        public static final int nettext = 2130903047;
        public static final int upgrade_view = 2130903048;
        public static final int video_layout = 2130903049;
        public static final int webview = 2130903050;
    }

    public static final class menu {
        public static final int disclaimers = 2131492864;
        public static final int intent_content = 2131492865;
        public static final int main = 2131492866;
    }

    public static final class string {
        public static final int action_settings = 2131034114;
        public static final int app_name = 2131034112;
        public static final int build_time = 2131034123;
        public static final int checkmore = 2131034127;
        public static final int commenback = 2131034129;
        public static final int copyright = 2131034119;
        public static final int hello_world = 2131034115;
        public static final int login_cancel = 2131034121;
        public static final int login_note = 2131034122;
        public static final int login_string = 2131034120;
        public static final int title_activity_checkmore = 2131034128;
        public static final int title_activity_disclaimers = 2131034125;
        public static final int title_activity_intent_content = 2131034130;
        public static final int title_activity_main = 2131034124;
        public static final int title_activity_menu = 2131034116;
        public static final int title_activity_notification_intent = 2131034126;
        public static final int title_activity_viki = 2131034117;
        public static final int unicomName = 2131034118;
        public static final int weibosdk_demo_token_to_string_format_1 = 2131034113;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131099648;
        public static final int AppTheme = 2131099649;
        public static final int LoginFormContainer = 2131099650;
    }

    public static final class styleable {
        public static final int[] SlidingMenu = {R.attr.mode, R.attr.viewAbove, R.attr.viewBehind, R.attr.behindOffset, R.attr.behindWidth, R.attr.behindScrollScale, R.attr.touchModeAbove, R.attr.touchModeBehind, R.attr.shadowDrawable, R.attr.shadowWidth, R.attr.fadeEnabled, R.attr.fadeDegree, R.attr.selectorEnabled, R.attr.selectorDrawable};
        public static final int SlidingMenu_behindOffset = 3;
        public static final int SlidingMenu_behindScrollScale = 5;
        public static final int SlidingMenu_behindWidth = 4;
        public static final int SlidingMenu_fadeDegree = 11;
        public static final int SlidingMenu_fadeEnabled = 10;
        public static final int SlidingMenu_mode = 0;
        public static final int SlidingMenu_selectorDrawable = 13;
        public static final int SlidingMenu_selectorEnabled = 12;
        public static final int SlidingMenu_shadowDrawable = 8;
        public static final int SlidingMenu_shadowWidth = 9;
        public static final int SlidingMenu_touchModeAbove = 6;
        public static final int SlidingMenu_touchModeBehind = 7;
        public static final int SlidingMenu_viewAbove = 1;
        public static final int SlidingMenu_viewBehind = 2;
    }
}
