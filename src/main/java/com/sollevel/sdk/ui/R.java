package com.sollevel.sdk.ui;

public final class R {

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131100055;
        public static final int notification_icon_bg_color = 2131100056;
        public static final int ripple_material_light = 2131100114;
        public static final int secondary_text_default_material_light = 2131100123;
        private color() {
        }
    }

    public static final class drawable {
        public static final int audio_banner_app_close = 2131230827;
        public static final int audio_banner_app_icon = 2131230828;
        public static final int big_direction_end = 2131230839;
        public static final int big_direction_exit_left = 2131230840;
        public static final int big_direction_exit_right = 2131230841;
        public static final int big_direction_forward = 2131230842;
        public static final int big_direction_left = 2131230843;
        public static final int big_direction_right = 2131230844;
        public static final int big_directions_roundabout = 2131230845;
        public static final int big_directions_roundabout_l = 2131230846;
        public static final int big_directions_roundabout_l_lhs = 2131230847;
        public static final int big_directions_roundabout_lhs = 2131230848;
        public static final int big_directions_roundabout_r = 2131230849;
        public static final int big_directions_roundabout_r_lhs = 2131230850;
        public static final int big_directions_roundabout_s = 2131230851;
        public static final int big_directions_roundabout_s_lhs = 2131230852;
        public static final int big_directions_roundabout_u = 2131230853;
        public static final int big_directions_roundabout_u_lhs = 2131230854;
        public static final int big_directions_uturn = 2131230855;
        public static final int big_directions_uturn_lhs = 2131230856;
        public static final int capsule_background = 2131230957;
        public static final int notification_action_background = 2131231766;
        public static final int notification_bg = 2131231767;
        public static final int notification_bg_low = 2131231768;
        public static final int notification_bg_low_normal = 2131231769;
        public static final int notification_bg_low_pressed = 2131231770;
        public static final int notification_bg_normal = 2131231771;
        public static final int notification_bg_normal_pressed = 2131231772;
        public static final int notification_icon_background = 2131231773;
        public static final int notification_template_icon_bg = 2131231774;
        public static final int notification_template_icon_low_bg = 2131231775;
        public static final int notification_tile_bg = 2131231776;
        public static final int notify_panel_notification_icon_bg = 2131231777;

        private drawable() {
        }
    }

    public static final class string {
        public static final int app_name = 2131952240;
        public static final int status_bar_notification_info_overflow = 2131953256;
        public static final int waze_nav_bar_see_waze_direction = 2131953493;
        public static final int waze_nav_bar_start_waze = 2131953494;
        private string() {
        }
    }

    public static final class styleable {
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamily_fontProviderSystemFontFamily = 6;
        public static final int WazeNavigationBar_enableBluetoothCheck = 0;
        public static final int WazeNavigationBar_navBarBackgroundColor = 1;
        public static final int WazeNavigationBar_navBarTextColor = 2;
        public static final int[] FontFamily = { 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117 };
        public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969109, 2130969118, 2130969119, 2130969120, 2130969893 };
        public static final int[] WazeNavigationBar = { 2130969032, 2130969465, 2130969466 };
        private styleable() {
        }
    }

    public static final class attr {
        public static final int enableBluetoothCheck = 2130969032;
        public static final int font = 2130969109;
        public static final int fontProviderAuthority = 2130969111;
        public static final int fontProviderCerts = 2130969112;
        public static final int fontProviderFetchStrategy = 2130969113;
        public static final int fontProviderFetchTimeout = 2130969114;
        public static final int fontProviderPackage = 2130969115;
        public static final int fontProviderQuery = 2130969116;
        public static final int fontStyle = 2130969118;
        public static final int fontWeight = 2130969120;
        public static final int navBarBackgroundColor = 2130969465;
        public static final int navBarTextColor = 2130969466;
        private attr() {
        }
    }

    public static final class id {
        public static final int action_container = 2131427395;
        public static final int action_divider = 2131427397;
        public static final int action_image = 2131427398;
        public static final int action_text = 2131427405;
        public static final int actions = 2131427406;
        public static final int async = 2131427461;
        public static final int blocking = 2131427487;
        public static final int chronometer = 2131427706;
        public static final int forever = 2131428018;
        public static final int icon = 2131428071;
        public static final int icon_group = 2131428076;
        public static final int info = 2131428178;
        public static final int italic = 2131428193;
        public static final int line1 = 2131428238;
        public static final int line3 = 2131428239;
        public static final int normal = 2131428489;
        public static final int notification_background = 2131428491;
        public static final int notification_main_column = 2131428492;
        public static final int notification_main_column_container = 2131428493;
        public static final int right_icon = 2131428698;
        public static final int right_side = 2131428699;
        public static final int tag_transition_group = 2131428875;
        public static final int text = 2131428886;
        public static final int text2 = 2131428887;
        public static final int time = 2131428951;
        public static final int title = 2131428955;
        public static final int wazeIcon = 2131429139;
        public static final int wazeNavBarCloseButton = 2131429140;
        public static final int wazeNavBarDistance = 2131429141;
        public static final int wazeNavBarGeneralLayout = 2131429142;
        public static final int wazeNavBarInstruction = 2131429143;
        public static final int wazeNavBarInstructionLayout = 2131429144;
        public static final int wazeNavBarNavigationLayout = 2131429145;
        public static final int wazeNavBarRoundaboutExitNumber = 2131429146;
        public static final int wazeNavBarStartWazeDescription = 2131429147;
        public static final int wazeNavBarStartWazeText = 2131429148;
        public static final int wazeNavBarStreetName = 2131429149;
        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131492930;
        private integer() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165345;
        public static final int compat_button_inset_vertical_material = 2131165346;
        public static final int compat_button_padding_horizontal_material = 2131165347;
        public static final int compat_button_padding_vertical_material = 2131165348;
        public static final int compat_control_corner_material = 2131165349;
        public static final int notification_action_icon_size = 2131165887;
        public static final int notification_action_text_size = 2131165888;
        public static final int notification_big_circle_margin = 2131165889;
        public static final int notification_content_margin_start = 2131165890;
        public static final int notification_large_icon_height = 2131165891;
        public static final int notification_large_icon_width = 2131165892;
        public static final int notification_main_column_padding_top = 2131165893;
        public static final int notification_media_narrow_margin = 2131165894;
        public static final int notification_right_icon_size = 2131165895;
        public static final int notification_right_side_padding_top = 2131165896;
        public static final int notification_small_icon_background_padding = 2131165897;
        public static final int notification_small_icon_size_as_large = 2131165898;
        public static final int notification_subtext_size = 2131165899;
        public static final int notification_top_pad = 2131165900;
        public static final int notification_top_pad_large_text = 2131165901;
        private dimen() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131624360;
        public static final int notification_action_tombstone = 2131624361;
        public static final int notification_template_custom_big = 2131624368;
        public static final int notification_template_icon_group = 2131624369;
        public static final int notification_template_part_chronometer = 2131624373;
        public static final int notification_template_part_time = 2131624374;
        public static final int waze_navigation_bar = 2131624533;

        private layout() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2132017806;
        public static final int TextAppearance_Compat_Notification_Info = 2132017807;
        public static final int TextAppearance_Compat_Notification_Line2 = 2132017809;
        public static final int TextAppearance_Compat_Notification_Time = 2132017812;
        public static final int TextAppearance_Compat_Notification_Title = 2132017814;
        public static final int WazeNavBarBlack = 2132018008;
        public static final int WazeNavBarBlue = 2132018009;
        public static final int WazeNavBarGreen = 2132018010;
        public static final int WazeNavBarWhite = 2132018011;
        public static final int Widget_Compat_NotificationActionContainer = 2132018085;
        public static final int Widget_Compat_NotificationActionText = 2132018086;
        private style() {
        }
    }

    private R() {
    }
}
