package com.dianping.util;

public final class R {

    public static final class attr {
        public static final int font = 2130772371;
        public static final int fontProviderAuthority = 2130772364;
        public static final int fontProviderCerts = 2130772367;
        public static final int fontProviderFetchStrategy = 2130772368;
        public static final int fontProviderFetchTimeout = 2130772369;
        public static final int fontProviderPackage = 2130772365;
        public static final int fontProviderQuery = 2130772366;
        public static final int fontStyle = 2130772370;
        public static final int fontWeight = 2130772372;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131492864;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131623936;
        public static final int notification_icon_bg_color = 2131624167;
        public static final int notification_material_background_media_default_color = 2131624168;
        public static final int primary_text_default_material_dark = 2131624189;
        public static final int ripple_material_light = 2131624210;
        public static final int secondary_text_default_material_dark = 2131624218;
        public static final int secondary_text_default_material_light = 2131624219;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131362562;
        public static final int compat_button_inset_vertical_material = 2131362563;
        public static final int compat_button_padding_horizontal_material = 2131362564;
        public static final int compat_button_padding_vertical_material = 2131362565;
        public static final int compat_control_corner_material = 2131362566;
        public static final int notification_action_icon_size = 2131362699;
        public static final int notification_action_text_size = 2131362700;
        public static final int notification_big_circle_margin = 2131362701;
        public static final int notification_content_margin_start = 2131362426;
        public static final int notification_large_icon_height = 2131362702;
        public static final int notification_large_icon_width = 2131362703;
        public static final int notification_main_column_padding_top = 2131362427;
        public static final int notification_media_narrow_margin = 2131362428;
        public static final int notification_right_icon_size = 2131362704;
        public static final int notification_right_side_padding_top = 2131362424;
        public static final int notification_small_icon_background_padding = 2131362705;
        public static final int notification_small_icon_size_as_large = 2131362706;
        public static final int notification_subtext_size = 2131362707;
        public static final int notification_top_pad = 2131362708;
        public static final int notification_top_pad_large_text = 2131362709;
    }

    public static final class drawable {
        public static final int notification_action_background = 2130838099;
        public static final int notification_bg = 2130838100;
        public static final int notification_bg_low = 2130838101;
        public static final int notification_bg_low_normal = 2130838102;
        public static final int notification_bg_low_pressed = 2130838103;
        public static final int notification_bg_normal = 2130838104;
        public static final int notification_bg_normal_pressed = 2130838105;
        public static final int notification_icon_background = 2130838106;
        public static final int notification_template_icon_bg = 2130838498;
        public static final int notification_template_icon_low_bg = 2130838499;
        public static final int notification_tile_bg = 2130838107;
        public static final int notify_panel_notification_icon_bg = 2130838109;
    }

    public static final class id {
        public static final int action0 = 2131755853;
        public static final int action_container = 2131755850;
        public static final int action_divider = 2131755857;
        public static final int action_image = 2131755851;
        public static final int action_text = 2131755852;
        public static final int actions = 2131755866;
        public static final int async = 2131755225;
        public static final int blocking = 2131755226;
        public static final int cancel_action = 2131755854;
        public static final int chronometer = 2131755862;
        public static final int end_padder = 2131755868;
        public static final int forever = 2131755227;
        public static final int icon = 2131755291;
        public static final int icon_group = 2131755867;
        public static final int id_spacing_extra = 2131755053;
        public static final int info = 2131755863;
        public static final int italic = 2131755228;
        public static final int line1 = 2131755070;
        public static final int line3 = 2131755071;
        public static final int media_actions = 2131755856;
        public static final int normal = 2131755164;
        public static final int notification_background = 2131755864;
        public static final int notification_main_column = 2131755859;
        public static final int notification_main_column_container = 2131755858;
        public static final int right_icon = 2131755865;
        public static final int right_side = 2131755860;
        public static final int status_bar_latest_event_content = 2131755855;
        public static final int text = 2131755107;
        public static final int text2 = 2131755108;
        public static final int time = 2131755861;
        public static final int title = 2131755111;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131558405;
        public static final int status_bar_notification_info_maxnum = 2131558409;
    }

    public static final class layout {
        public static final int notification_action = 2130968804;
        public static final int notification_action_tombstone = 2130968805;
        public static final int notification_media_action = 2130968806;
        public static final int notification_media_cancel_action = 2130968807;
        public static final int notification_template_big_media = 2130968808;
        public static final int notification_template_big_media_custom = 2130968809;
        public static final int notification_template_big_media_narrow = 2130968810;
        public static final int notification_template_big_media_narrow_custom = 2130968811;
        public static final int notification_template_custom_big = 2130968812;
        public static final int notification_template_icon_group = 2130968813;
        public static final int notification_template_lines_media = 2130968814;
        public static final int notification_template_media = 2130968815;
        public static final int notification_template_media_custom = 2130968816;
        public static final int notification_template_part_chronometer = 2130968817;
        public static final int notification_template_part_time = 2130968818;
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131296274;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131427451;
        public static final int TextAppearance_Compat_Notification_Info = 2131427452;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131427453;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131427693;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131427694;
        public static final int TextAppearance_Compat_Notification_Media = 2131427454;
        public static final int TextAppearance_Compat_Notification_Time = 2131427455;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131427456;
        public static final int TextAppearance_Compat_Notification_Title = 2131427457;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131427458;
        public static final int Widget_Compat_NotificationActionContainer = 2131427459;
        public static final int Widget_Compat_NotificationActionText = 2131427460;
    }

    public static final class styleable {
        public static final int[] FontFamily = new int[]{2130772364, 2130772365, 2130772366, 2130772367, 2130772368, 2130772369};
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 2130772370, 2130772371, 2130772372};
        public static final int FontFamilyFont_font = 4;
        public static final int FontFamilyFont_fontStyle = 3;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
    }
}
