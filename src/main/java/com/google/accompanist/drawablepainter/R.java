package com.google.accompanist.drawablepainter;

public final class R {
      private R() {}

      public static final class color {

            private color() {}

            public static final int vector_tint_color = 2131100635;

            public static final int vector_tint_theme_color = 2131100636;
      }

      public static final class id {

            private id() {}

            public static final int accessibility_custom_action_0 = 2131427350;

            public static final int accessibility_custom_action_1 = 2131427351;

            public static final int accessibility_custom_action_10 = 2131427352;

            public static final int accessibility_custom_action_11 = 2131427353;

            public static final int accessibility_custom_action_12 = 2131427354;

            public static final int accessibility_custom_action_13 = 2131427355;

            public static final int accessibility_custom_action_14 = 2131427356;

            public static final int accessibility_custom_action_15 = 2131427357;

            public static final int accessibility_custom_action_16 = 2131427358;

            public static final int accessibility_custom_action_17 = 2131427359;

            public static final int accessibility_custom_action_18 = 2131427360;

            public static final int accessibility_custom_action_19 = 2131427361;

            public static final int accessibility_custom_action_2 = 2131427362;

            public static final int accessibility_custom_action_20 = 2131427363;

            public static final int accessibility_custom_action_21 = 2131427364;

            public static final int accessibility_custom_action_22 = 2131427365;

            public static final int accessibility_custom_action_23 = 2131427366;

            public static final int accessibility_custom_action_24 = 2131427367;

            public static final int accessibility_custom_action_25 = 2131427368;

            public static final int accessibility_custom_action_26 = 2131427369;

            public static final int accessibility_custom_action_27 = 2131427370;

            public static final int accessibility_custom_action_28 = 2131427371;

            public static final int accessibility_custom_action_29 = 2131427372;

            public static final int accessibility_custom_action_3 = 2131427373;

            public static final int accessibility_custom_action_30 = 2131427374;

            public static final int accessibility_custom_action_31 = 2131427375;

            public static final int accessibility_custom_action_4 = 2131427376;

            public static final int accessibility_custom_action_5 = 2131427377;

            public static final int accessibility_custom_action_6 = 2131427378;

            public static final int accessibility_custom_action_7 = 2131427379;

            public static final int accessibility_custom_action_8 = 2131427380;

            public static final int accessibility_custom_action_9 = 2131427381;

            public static final int androidx_compose_ui_view_composition_context = 2131427434;

            public static final int compose_view_saveable_id_tag = 2131427676;

            public static final int consume_window_insets_tag = 2131427695;

            public static final int hide_in_inspector_tag = 2131428043;

            public static final int inspection_slot_table_set = 2131428149;

            public static final int wrapped_composition_tag = 2131429048;
      }

      public static final class string {

            private string() {}

            public static final int close_drawer = 2132082966;

            public static final int close_sheet = 2132082967;

            public static final int default_error_message = 2132083076;

            public static final int default_popup_window_title = 2132083079;

            public static final int dropdown_menu = 2132083135;

            public static final int in_progress = 2132083483;

            public static final int indeterminate = 2132083485;

            public static final int navigation_menu = 2132083811;

            public static final int not_selected = 2132083841;

            public static final int off = 2132083851;

            public static final int on = 2132083867;

            public static final int range_end = 2132083960;

            public static final int range_start = 2132083961;

            public static final int selected = 2132084027;

            public static final int switch_role = 2132084098;

            public static final int tab = 2132084102;

            public static final int template_percent = 2132084139;
      }

      public static final class style {

            private style() {}

            public static final int DialogWindowTheme = 2132148568;

            public static final int FloatingDialogTheme = 2132148652;

            public static final int FloatingDialogWindowTheme = 2132148653;
      }
}
