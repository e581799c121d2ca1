package com.meituan.android.common.analyse;

public final class R {
    public final static class attr {
        public final static int font = 2130772371;
        public final static int fontProviderAuthority = 2130772364;
        public final static int fontProviderCerts = 2130772367;
        public final static int fontProviderFetchStrategy = 2130772368;
        public final static int fontProviderFetchTimeout = 2130772369;
        public final static int fontProviderPackage = 2130772365;
        public final static int fontProviderQuery = 2130772366;
        public final static int fontStyle = 2130772370;
        public final static int fontWeight = 2130772372;
    }
    
    public final static class bool {
        public final static int abc_action_bar_embed_tabs = 2131492864;
    }
    
    public final static class color {
        public final static int notification_action_color_filter = 2131623936;
        public final static int notification_icon_bg_color = 2131624167;
        public final static int notification_material_background_media_default_color = 2131624168;
        public final static int primary_text_default_material_dark = 2131624189;
        public final static int ripple_material_light = 2131624210;
        public final static int secondary_text_default_material_dark = 2131624218;
        public final static int secondary_text_default_material_light = 2131624219;
    }
    
    public final static class dimen {
        public final static int compat_button_inset_horizontal_material = 2131362562;
        public final static int compat_button_inset_vertical_material = 2131362563;
        public final static int compat_button_padding_horizontal_material = 2131362564;
        public final static int compat_button_padding_vertical_material = 2131362565;
        public final static int compat_control_corner_material = 2131362566;
        public final static int notification_action_icon_size = 2131362699;
        public final static int notification_action_text_size = 2131362700;
        public final static int notification_big_circle_margin = 2131362701;
        public final static int notification_content_margin_start = 2131362426;
        public final static int notification_large_icon_height = 2131362702;
        public final static int notification_large_icon_width = 2131362703;
        public final static int notification_main_column_padding_top = 2131362427;
        public final static int notification_media_narrow_margin = 2131362428;
        public final static int notification_right_icon_size = 2131362704;
        public final static int notification_right_side_padding_top = 2131362424;
        public final static int notification_small_icon_background_padding = 2131362705;
        public final static int notification_small_icon_size_as_large = 2131362706;
        public final static int notification_subtext_size = 2131362707;
        public final static int notification_top_pad = 2131362708;
        public final static int notification_top_pad_large_text = 2131362709;
    }
    
    public final static class drawable {
        public final static int notification_action_background = 2130838099;
        public final static int notification_bg = 2130838100;
        public final static int notification_bg_low = 2130838101;
        public final static int notification_bg_low_normal = 2130838102;
        public final static int notification_bg_low_pressed = 2130838103;
        public final static int notification_bg_normal = 2130838104;
        public final static int notification_bg_normal_pressed = 2130838105;
        public final static int notification_icon_background = 2130838106;
        public final static int notification_template_icon_bg = 2130838498;
        public final static int notification_template_icon_low_bg = 2130838499;
        public final static int notification_tile_bg = 2130838107;
        public final static int notify_panel_notification_icon_bg = 2130838109;
    }
    
    public final static class id {
        public final static int action0 = 2131755853;
        public final static int action_container = 2131755850;
        public final static int action_divider = 2131755857;
        public final static int action_image = 2131755851;
        public final static int action_text = 2131755852;
        public final static int actions = 2131755866;
        public final static int async = 2131755225;
        public final static int blocking = 2131755226;
        public final static int cancel_action = 2131755854;
        public final static int chronometer = 2131755862;
        public final static int end_padder = 2131755868;
        public final static int forever = 2131755227;
        public final static int icon = 2131755291;
        public final static int icon_group = 2131755867;
        public final static int info = 2131755863;
        public final static int italic = 2131755228;
        public final static int line1 = 2131755070;
        public final static int line3 = 2131755071;
        public final static int media_actions = 2131755856;
        public final static int normal = 2131755164;
        public final static int notification_background = 2131755864;
        public final static int notification_main_column = 2131755859;
        public final static int notification_main_column_container = 2131755858;
        public final static int right_icon = 2131755865;
        public final static int right_side = 2131755860;
        public final static int status_bar_latest_event_content = 2131755855;
        public final static int text = 2131755107;
        public final static int text2 = 2131755108;
        public final static int time = 2131755861;
        public final static int title = 2131755111;
    }
    
    public final static class integer {
        public final static int cancel_button_image_alpha = 2131558405;
        public final static int status_bar_notification_info_maxnum = 2131558409;
    }
    
    public final static class layout {
        public final static int notification_action = 2130968804;
        public final static int notification_action_tombstone = 2130968805;
        public final static int notification_media_action = 2130968806;
        public final static int notification_media_cancel_action = 2130968807;
        public final static int notification_template_big_media = 2130968808;
        public final static int notification_template_big_media_custom = 2130968809;
        public final static int notification_template_big_media_narrow = 2130968810;
        public final static int notification_template_big_media_narrow_custom = 2130968811;
        public final static int notification_template_custom_big = 2130968812;
        public final static int notification_template_icon_group = 2130968813;
        public final static int notification_template_lines_media = 2130968814;
        public final static int notification_template_media = 2130968815;
        public final static int notification_template_media_custom = 2130968816;
        public final static int notification_template_part_chronometer = 2130968817;
        public final static int notification_template_part_time = 2130968818;
    }
    
    public final static class string {
        public final static int app_name = 2131296320;
        public final static int status_bar_notification_info_overflow = 2131296274;
    }
    
    public final static class style {
        public final static int TextAppearance_Compat_Notification = 2131427451;
        public final static int TextAppearance_Compat_Notification_Info = 2131427452;
        public final static int TextAppearance_Compat_Notification_Info_Media = 2131427453;
        public final static int TextAppearance_Compat_Notification_Line2 = 2131427693;
        public final static int TextAppearance_Compat_Notification_Line2_Media = 2131427694;
        public final static int TextAppearance_Compat_Notification_Media = 2131427454;
        public final static int TextAppearance_Compat_Notification_Time = 2131427455;
        public final static int TextAppearance_Compat_Notification_Time_Media = 2131427456;
        public final static int TextAppearance_Compat_Notification_Title = 2131427457;
        public final static int TextAppearance_Compat_Notification_Title_Media = 2131427458;
        public final static int Widget_Compat_NotificationActionContainer = 2131427459;
        public final static int Widget_Compat_NotificationActionText = 2131427460;
    }
    
    public final static class styleable {
        public final static int[] FontFamily = {2130772364, 2130772365, 2130772366, 2130772367, 2130772368, 2130772369};
        public final static int FontFamily_fontProviderAuthority = 0;
        public final static int FontFamily_fontProviderCerts = 3;
        public final static int FontFamily_fontProviderFetchStrategy = 4;
        public final static int FontFamily_fontProviderFetchTimeout = 5;
        public final static int FontFamily_fontProviderPackage = 1;
        public final static int FontFamily_fontProviderQuery = 2;
        public final static int[] FontFamilyFont = {16844082, 16844083, 16844095, 2130772370, 2130772371, 2130772372};
        public final static int FontFamilyFont_font = 4;
        public final static int FontFamilyFont_fontStyle = 3;
        public final static int FontFamilyFont_fontWeight = 5;
    }
}
