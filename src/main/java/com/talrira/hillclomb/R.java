package com.talrira.hillclomb;

public final class R {
    public static final class attr {
        public static final int adSize=0x7f010000;
        public static final int animation=0x7f010008;
        public static final int backgroundColor=0x7f010002;
        public static final int bannerType=0x7f010006;
        public static final int deliverOnlyText=0x7f010007;
        public static final int isTestMode=0x7f010005;
        public static final int mraid=0x7f01000a;
        public static final int placement_type=0x7f010009;
        public static final int secondsToRefresh=0x7f010001;
        public static final int textColor=0x7f010004;
        public static final int textSize=0x7f010003;
    }
    public static final class anim {
        public static final int fade_in=0x7f040000;
        public static final int fade_out=0x7f040001;
        public static final int slide_bottom_in=0x7f040002;
        public static final int slide_bottom_out=0x7f040003;
        public static final int slide_left_in=0x7f040004;
        public static final int slide_left_out=0x7f040005;
        public static final int slide_right_in=0x7f040006;
        public static final int slide_right_out=0x7f040007;
        public static final int slide_top_in=0x7f040008;
        public static final int slide_top_out=0x7f040009;
    }
    public static final class drawable {
        public static final int aboutbg=0x7f020000;
        public static final int getjar_gold=0x7f020001;
        public static final int icon=0x7f020002;
        public static final int icon_about=0x7f020003;
        public static final int icon_facebook=0x7f020004;
        public static final int icon_google_plus=0x7f020005;
        public static final int icon_moreapps=0x7f020006;
        public static final int icon_share=0x7f020007;
        public static final int icon_twitter=0x7f020008;
    }
    public static final class id {
        public static final int ScrollView01=0x7f06000e;
        public static final int about_item_desc=0x7f060003;
        public static final int about_item_icon=0x7f060001;
        public static final int about_item_name=0x7f060002;
        public static final int adview=0x7f060004;
        public static final int apprelease_app_desc=0x7f06000a;
        public static final int apprelease_app_icon=0x7f060008;
        public static final int apprelease_app_name=0x7f060009;
        public static final int apprelease_button_never=0x7f06000c;
        public static final int apprelease_button_no=0x7f06000d;
        public static final int apprelease_button_yes=0x7f06000b;
        public static final int banner=0x7f060005;
        public static final int madad=0x7f060006;
        public static final int mopubad=0x7f060007;
        public static final int samsungad=0x7f060010;
        public static final int morelist=0x7f060000;
        public static final int textView=0x7f06000f;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int about_listitem=0x7f030001;
        public static final int ad_amazon=0x7f030002;
        public static final int ad_inmobi=0x7f030003;
        public static final int ad_madvertise=0x7f030004;
        public static final int ad_mopub=0x7f030005;
        public static final int ad_samsung=0x7f030008;
        public static final int apprelease=0x7f030006;
        public static final int credits=0x7f030007;
    }
    public static final class string {
        public static final int ad_server_address=0x7f050002;
        public static final int app_name=0x7f050000;
        public static final int credits=0x7f050001;
    }
    public static final class styleable {
    	
        public static final int[] Amazon = { 0x7f010000 };
        public static final int Amazon_adSize = 0;
        
        public static final int[] de_madvertise_android_sdk_MadView = {
            0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004,
            0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008,
            0x7f010009, 0x7f01000a
        };
        public static final int de_madvertise_android_sdk_MadView_secondsToRefresh = 0;
        public static final int de_madvertise_android_sdk_MadView_backgroundColor = 1;
        public static final int de_madvertise_android_sdk_MadView_textSize = 2;
        public static final int de_madvertise_android_sdk_MadView_textColor = 3;
        public static final int de_madvertise_android_sdk_MadView_isTestMode = 4;
        public static final int de_madvertise_android_sdk_MadView_bannerType = 5;
        public static final int de_madvertise_android_sdk_MadView_deliverOnlyText = 6;
        public static final int de_madvertise_android_sdk_MadView_animation = 7;
        public static final int de_madvertise_android_sdk_MadView_placement_type = 8;
        public static final int de_madvertise_android_sdk_MadView_mraid = 9;
    }
}
