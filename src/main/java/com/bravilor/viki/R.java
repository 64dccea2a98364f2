package com.bravilor.viki;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f02000e;
    }
    public static final class id {
        public static final int surfaceView1=0x7f070067;
    }
    public static final class layout {
        public static final int video_layout=0x7f030009;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int weibosdk_demo_token_to_string_format_1=0x7f050001;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
