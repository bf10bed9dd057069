/*
 * Declares 601 int constants, one per name, whose values run without gaps from 0x7f050000 to
 * 0x7f050258. The values follow the names sorted by character code, so the field order and the
 * value order match. Each name maps to exactly one value, and no two names share one. Nothing here
 * holds state, computes at run time or needs calls in any set order. The table only pairs names
 * with fixed numbers for other code to read.
 */
package com.telsatec.compass;

/**
 * The class is final, so nothing can extend it. It declares no constructor, so Java supplies a
 * public no-argument one, but an instance carries no fields of its own; read every constant
 * through the class name. Every field is static final with a constant initializer, which makes
 * each one a compile-time constant. Such values can serve as case labels in a switch. The compiler
 * also copies them into each class that reads them. If a value here changes, classes compiled
 * against the old value keep the old number until they are compiled again.
 */
public final class R$color {
    /**
     * The value of any field minus 0x7f050000 gives its position in this list, counted from zero.
     * For this first field that is 0x7f050000 - 0x7f050000 = 0. Uppercase letters have lower
     * character codes than lowercase ones, so the four capitalised names come before every
     * lowercase name. That is why the sequence starts with them.
     */
    public static final int Blue = 0x7f050000;
    /**
     * Java names are case-sensitive, so this Green (0x7f050001, position 1) and the lowercase
     * green further down (0x7f050110, position 272) are two separate constants with different
     * values. Pick the exact spelling the caller needs; swapping one for the other still compiles
     * but yields a different number.
     */
    public static final int Green = 0x7f050001;
    public static final int Orange = 0x7f050002;
    /**
     * Yellow is the last capitalised name, at position 3. The next name begins with lowercase 'a',
     * whose code (0x61) sits above every uppercase letter, so the lowercase block starts right
     * after at 0x7f050004.
     */
    public static final int Yellow = 0x7f050003;
    /**
     * The names sharing the abc_ prefix fill positions 4 through 27 (0x7f050004 to 0x7f05001b), 24
     * fields in all. Where a name exists with both _dark and _light endings, the _dark one sorts
     * first because 'd' precedes 'l'. It therefore always holds the smaller of the two adjacent
     * values.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 0x7f050004;
    public static final int abc_background_cache_hint_selector_material_light = 0x7f050005;
    public static final int abc_btn_colored_borderless_text_material = 0x7f050006;
    public static final int abc_btn_colored_text_material = 0x7f050007;
    public static final int abc_color_highlight_material = 0x7f050008;
    public static final int abc_hint_foreground_material_dark = 0x7f050009;
    public static final int abc_hint_foreground_material_light = 0x7f05000a;
    public static final int abc_input_method_navigation_guard = 0x7f05000b;
    public static final int abc_primary_text_disable_only_material_dark = 0x7f05000c;
    public static final int abc_primary_text_disable_only_material_light = 0x7f05000d;
    public static final int abc_primary_text_material_dark = 0x7f05000e;
    public static final int abc_primary_text_material_light = 0x7f05000f;
    /**
     * A shorter name that is a prefix of longer ones sorts before them. Here abc_search_url_text
     * (0x7f050010) precedes its _normal, _pressed and _selected variants at 0x11, 0x12 and 0x13.
     */
    public static final int abc_search_url_text = 0x7f050010;
    public static final int abc_search_url_text_normal = 0x7f050011;
    public static final int abc_search_url_text_pressed = 0x7f050012;
    public static final int abc_search_url_text_selected = 0x7f050013;
    public static final int abc_secondary_text_material_dark = 0x7f050014;
    public static final int abc_secondary_text_material_light = 0x7f050015;
    public static final int abc_tint_btn_checkable = 0x7f050016;
    public static final int abc_tint_default = 0x7f050017;
    public static final int abc_tint_edittext = 0x7f050018;
    public static final int abc_tint_seek_thumb = 0x7f050019;
    public static final int abc_tint_spinner = 0x7f05001a;
    public static final int abc_tint_switch_track = 0x7f05001b;
    /**
     * Worked check of the position rule: 0x7f05001c - 0x7f050000 = 0x1c = 28, and accent is the
     * twenty-ninth field counting Blue as the first. Its two _material variants follow at 29 and
     * 30, because "accent" is a prefix of both.
     */
    public static final int accent = 0x7f05001c;
    public static final int accent_material_dark = 0x7f05001d;
    public static final int accent_material_light = 0x7f05001e;
    /**
     * The agenda_ names take positions 31 through 49 (0x7f05001f to 0x7f050031). In this block
     * every name with a _dark twin is followed at once by that twin, so the twin's value is the
     * base value plus one. For example, agenda_item_standard_color is 0x7f050027 and its _dark
     * form is 0x7f050028. That holds only because no other name sorts between the pair.
     */
    public static final int agenda_day_bar_background_color = 0x7f05001f;
    public static final int agenda_day_item_text_color = 0x7f050020;
    public static final int agenda_day_item_text_color_dark = 0x7f050021;
    public static final int agenda_general_background_color = 0x7f050022;
    public static final int agenda_general_background_color_dark = 0x7f050023;
    public static final int agenda_item_declined_color = 0x7f050024;
    public static final int agenda_item_declined_color_dark = 0x7f050025;
    public static final int agenda_item_not_selected = 0x7f050026;
    public static final int agenda_item_standard_color = 0x7f050027;
    public static final int agenda_item_standard_color_dark = 0x7f050028;
    public static final int agenda_item_where_declined_text_color = 0x7f050029;
    public static final int agenda_item_where_declined_text_color_dark = 0x7f05002a;
    public static final int agenda_item_where_text_color = 0x7f05002b;
    public static final int agenda_item_where_text_color_dark = 0x7f05002c;
    public static final int agenda_list_separator_color = 0x7f05002d;
    public static final int agenda_past_days_bar_background_color = 0x7f05002e;
    public static final int agenda_past_present_separator_color = 0x7f05002f;
    public static final int agenda_selected_background_color = 0x7f050030;
    public static final int agenda_selected_text_color = 0x7f050031;
    /**
     * The alart_ and alert_ prefixes are different strings, so they form two separate runs. The
     * alart_ run comes first because 'a' sorts before 'e' at the fourth character. The suffixes 1
     * to 4 are single digits, so alart_color1 to alart_color4 take 0x32 to 0x35 in numeric order.
     */
    public static final int alart_color1 = 0x7f050032;
    public static final int alart_color2 = 0x7f050033;
    public static final int alart_color3 = 0x7f050034;
    public static final int alart_color4 = 0x7f050035;
    public static final int alert_event_other = 0x7f050036;
    public static final int alert_event_title = 0x7f050037;
    public static final int alert_past_event = 0x7f050038;
    public static final int all_item_bg = 0x7f050039;
    /**
     * app_bar (0x7f05003a) comes before every appwidget_ name because '_' (0x5f) has a lower code
     * than 'w' (0x77). The appwidget_ names then fill 0x3b to 0x45, eleven fields.
     */
    public static final int app_bar = 0x7f05003a;
    public static final int appwidget_date = 0x7f05003b;
    public static final int appwidget_item_allday_color = 0x7f05003c;
    public static final int appwidget_item_declined_color = 0x7f05003d;
    public static final int appwidget_item_standard_color = 0x7f05003e;
    public static final int appwidget_month = 0x7f05003f;
    public static final int appwidget_no_events = 0x7f050040;
    public static final int appwidget_row_in_progress = 0x7f050041;
    public static final int appwidget_title = 0x7f050042;
    public static final int appwidget_week = 0x7f050043;
    public static final int appwidget_when = 0x7f050044;
    public static final int appwidget_where = 0x7f050045;
    /**
     * The six suffixes here are all one digit, so text order and numeric order agree. aqi_color_n
     * equals 0x7f050045 + n for n from 1 to 6. Check: aqi_color_1 is 0x46 and aqi_color_6 is 0x4b.
     * This shortcut would fail if a two-digit suffix were added, as the ring_ names show.
     */
    public static final int aqi_color_1 = 0x7f050046;
    public static final int aqi_color_2 = 0x7f050047;
    public static final int aqi_color_3 = 0x7f050048;
    public static final int aqi_color_4 = 0x7f050049;
    public static final int aqi_color_5 = 0x7f05004a;
    public static final int aqi_color_6 = 0x7f05004b;
    public static final int aqi_tip_text_color = 0x7f05004c;
    public static final int background_color = 0x7f05004d;
    public static final int background_floating_material_dark = 0x7f05004e;
    public static final int background_floating_material_light = 0x7f05004f;
    public static final int background_material_dark = 0x7f050050;
    public static final int background_material_light = 0x7f050051;
    public static final int basic_gray = 0x7f050052;
    public static final int bg_blue = 0x7f050053;
    public static final int bg_blue80 = 0x7f050054;
    public static final int bg_color = 0x7f050055;
    public static final int bg_white = 0x7f050056;
    public static final int birthday_circle_color = 0x7f050057;
    public static final int birthday_menu_dialog_text_selector = 0x7f050058;
    /**
     * A digit has a lower code than '_', so black1 (0x7f05005a) sorts before black_3 (0x7f05005b).
     * Both come after plain black (0x7f050059), which is a prefix of them.
     */
    public static final int black = 0x7f050059;
    public static final int black1 = 0x7f05005a;
    public static final int black_3 = 0x7f05005b;
    public static final int black_line_color = 0x7f05005c;
    public static final int bright_foreground_disabled_material_dark = 0x7f05005d;
    public static final int bright_foreground_disabled_material_light = 0x7f05005e;
    public static final int bright_foreground_inverse_material_dark = 0x7f05005f;
    public static final int bright_foreground_inverse_material_light = 0x7f050060;
    public static final int bright_foreground_material_dark = 0x7f050061;
    public static final int bright_foreground_material_light = 0x7f050062;
    public static final int button_material_dark = 0x7f050063;
    public static final int button_material_light = 0x7f050064;
    /**
     * The calendar_ names occupy 0x7f050065 through 0x7f05008b, 39 consecutive fields. Most base
     * names are followed by a _dark twin whose value is exactly one higher. Example:
     * calendar_hour_label 0x7b, calendar_hour_label_dark 0x7c.
     */
    public static final int calendar_date_banner_background = 0x7f050065;
    public static final int calendar_date_banner_background_dark = 0x7f050066;
    public static final int calendar_date_banner_text_color = 0x7f050067;
    public static final int calendar_date_banner_text_color_dark = 0x7f050068;
    public static final int calendar_date_range_color = 0x7f050069;
    public static final int calendar_day_bg_color = 0x7f05006a;
    public static final int calendar_event_text_color = 0x7f05006b;
    public static final int calendar_event_text_color_dark = 0x7f05006c;
    public static final int calendar_future_bg_color = 0x7f05006d;
    public static final int calendar_future_bg_color_dark = 0x7f05006e;
    public static final int calendar_grid_area_selected = 0x7f05006f;
    public static final int calendar_grid_area_selected_dark = 0x7f050070;
    public static final int calendar_grid_line_highlight_color = 0x7f050071;
    public static final int calendar_grid_line_highlight_color_dark = 0x7f050072;
    public static final int calendar_grid_line_inner_horizontal_color = 0x7f050073;
    public static final int calendar_grid_line_inner_horizontal_color_dark = 0x7f050074;
    public static final int calendar_grid_line_inner_vertical_color = 0x7f050075;
    public static final int calendar_grid_line_inner_vertical_color_dark = 0x7f050076;
    public static final int calendar_hidden = 0x7f050077;
    public static final int calendar_hidden_dark = 0x7f050078;
    public static final int calendar_hour_background = 0x7f050079;
    public static final int calendar_hour_background_dark = 0x7f05007a;
    public static final int calendar_hour_label = 0x7f05007b;
    public static final int calendar_hour_label_dark = 0x7f05007c;
    public static final int calendar_item_bg_color = 0x7f05007d;
    public static final int calendar_main_color = 0x7f05007e;
    public static final int calendar_main_color_tran = 0x7f05007f;
    public static final int calendar_owner_text_color = 0x7f050080;
    public static final int calendar_owner_text_color_dark = 0x7f050081;
    public static final int calendar_secondary_hidden = 0x7f050082;
    public static final int calendar_secondary_hidden_dark = 0x7f050083;
    public static final int calendar_secondary_visible = 0x7f050084;
    public static final int calendar_secondary_visible_dark = 0x7f050085;
    public static final int calendar_style_color = 0x7f050086;
    public static final int calendar_style_color_selected = 0x7f050087;
    /**
     * The _light variant here sorts after its base name because the base is a prefix of it.
     * calendar_view_switch_menu_text_color is 0x88 and the _light form is 0x89. calendar_visible
     * follows at 0x8a, since "vie" sorts before "vis".
     */
    public static final int calendar_view_switch_menu_text_color = 0x7f050088;
    public static final int calendar_view_switch_menu_text_color_light = 0x7f050089;
    public static final int calendar_visible = 0x7f05008a;
    public static final int calendar_visible_dark = 0x7f05008b;
    public static final int chart_line_color = 0x7f05008c;
    public static final int chips_dropdown_text_default = 0x7f05008d;
    public static final int chips_dropdown_text_highlighted = 0x7f05008e;
    public static final int circle_bg_color = 0x7f05008f;
    /**
     * Digits sort before uppercase letters, and uppercase letters sort before '_'. So color1 to
     * color6 take 0x90 to 0x95, colorAccent to colorRed take 0x96 to 0x9a, and only then does
     * color_0 begin at 0x9b.
     */
    public static final int color1 = 0x7f050090;
    public static final int color2 = 0x7f050091;
    public static final int color3 = 0x7f050092;
    public static final int color4 = 0x7f050093;
    public static final int color5 = 0x7f050094;
    public static final int color6 = 0x7f050095;
    public static final int colorAccent = 0x7f050096;
    public static final int colorAccentOverlay = 0x7f050097;
    public static final int colorPrimary = 0x7f050098;
    public static final int colorPrimaryDark = 0x7f050099;
    public static final int colorRed = 0x7f05009a;
    /**
     * The names after color_ sort as text, not as numbers. color_10 is 0x7f05009e while color_5 is
     * 0x7f0500a9. A larger number in the name can therefore mean a smaller value, and no value can
     * be worked out from its suffix.
     */
    public static final int color_0 = 0x7f05009b;
    /**
     * The characters after color_ are part of the name only; the value is not built from them.
     * This field holds 0x7f05009c simply because of its sorted place, position 156.
     */
    public static final int color_00E0EFFF = 0x7f05009c;
    public static final int color_0cd2a6 = 0x7f05009d;
    public static final int color_10 = 0x7f05009e;
    public static final int color_15 = 0x7f05009f;
    public static final int color_20 = 0x7f0500a0;
    public static final int color_25 = 0x7f0500a1;
    public static final int color_30 = 0x7f0500a2;
    public static final int color_304358 = 0x7f0500a3;
    public static final int color_35 = 0x7f0500a4;
    public static final int color_3e546e = 0x7f0500a5;
    public static final int color_40 = 0x7f0500a6;
    public static final int color_40ffffff = 0x7f0500a7;
    public static final int color_45A0FD = 0x7f0500a8;
    /**
     * color_5 sorts after color_45A0FD and before color_50838383. At the seventh character '5'
     * beats '4'. A shorter name that is a prefix of a longer one comes first.
     */
    public static final int color_5 = 0x7f0500a9;
    public static final int color_50838383 = 0x7f0500aa;
    public static final int color_666666 = 0x7f0500ab;
    public static final int color_78a3fa = 0x7f0500ac;
    public static final int color_7b7b7b = 0x7f0500ad;
    public static final int color_7e7e7e = 0x7f0500ae;
    public static final int color_9945A0FD = 0x7f0500af;
    public static final int color_CFDBDC = 0x7f0500b0;
    public static final int color_E55D34 = 0x7f0500b1;
    /**
     * Names with uppercase letters after color_ come before the double-underscore and lowercase
     * ones. 'E' (0x45) is below '_' (0x5f), which is below 'a' (0x61). So color_ECEFF1 at 0xb2 is
     * followed by color__10 at 0xb3.
     */
    public static final int color_ECEFF1 = 0x7f0500b2;
    /**
     * The double-underscore names fill 0xb3 to 0xba. Among them, color__5 is last at 0xba because
     * '5' beats '4' and every other leading digit in the run.
     */
    public static final int color__10 = 0x7f0500b3;
    public static final int color__15 = 0x7f0500b4;
    public static final int color__20 = 0x7f0500b5;
    public static final int color__25 = 0x7f0500b6;
    public static final int color__30 = 0x7f0500b7;
    public static final int color__35 = 0x7f0500b8;
    public static final int color__40 = 0x7f0500b9;
    public static final int color__5 = 0x7f0500ba;
    public static final int color_a0a0a0 = 0x7f0500bb;
    public static final int color_a7d1fc = 0x7f0500bc;
    public static final int color_acacac = 0x7f0500bd;
    public static final int color_bdbdbd = 0x7f0500be;
    /**
     * color_black_10 and color_black_20 (0xbf and 0xc0) sort after color_bdbdbd because 'l'
     * follows 'd' at the eighth character.
     */
    public static final int color_black_10 = 0x7f0500bf;
    public static final int color_black_20 = 0x7f0500c0;
    public static final int color_da4421 = 0x7f0500c1;
    public static final int color_eef1f4 = 0x7f0500c2;
    public static final int color_f7f7f7 = 0x7f0500c3;
    public static final int color_f8f8f8 = 0x7f0500c4;
    public static final int color_ff5858 = 0x7f0500c5;
    /**
     * Word-style names under color_ follow the hex-digit and mixed ones, since their leading
     * letters are higher. They run from color_high_temp at 0xc6 to color_sun_set at 0xce, which
     * closes the color_ prefix block of 52 fields.
     */
    public static final int color_high_temp = 0x7f0500c6;
    public static final int color_line = 0x7f0500c7;
    public static final int color_low_temp = 0x7f0500c8;
    public static final int color_rain = 0x7f0500c9;
    public static final int color_secondary_dark = 0x7f0500ca;
    public static final int color_secondary_daynight = 0x7f0500cb;
    public static final int color_secondary_light = 0x7f0500cc;
    public static final int color_sun_rise = 0x7f0500cd;
    public static final int color_sun_set = 0x7f0500ce;
    /**
     * Only create_event_date_color has a _dark twin in this group, at 0xd0. The divider and
     * more_details names have none, so the pair rule does not apply to them.
     */
    public static final int create_event_date_color = 0x7f0500cf;
    public static final int create_event_date_color_dark = 0x7f0500d0;
    public static final int create_event_divider_color = 0x7f0500d1;
    public static final int create_event_more_details_color = 0x7f0500d2;
    public static final int dark = 0x7f0500d3;
    public static final int day_clicked_background_color = 0x7f0500d4;
    public static final int day_clicked_background_color_dark = 0x7f0500d5;
    public static final int day_event_clicked_background_color = 0x7f0500d6;
    public static final int day_event_clicked_background_color_dark = 0x7f0500d7;
    public static final int day_past_background_color = 0x7f0500d8;
    /**
     * default_color (0xd9) and default_color1 (0xda) are adjacent because the first is a prefix of
     * the second. default_window_bg follows at 0xdb.
     */
    public static final int default_color = 0x7f0500d9;
    public static final int default_color1 = 0x7f0500da;
    public static final int default_window_bg = 0x7f0500db;
    public static final int des_color = 0x7f0500dc;
    public static final int des_color1 = 0x7f0500dd;
    public static final int des_color2 = 0x7f0500de;
    public static final int des_color3 = 0x7f0500df;
    public static final int dialog_bg_color = 0x7f0500e0;
    public static final int dim_foreground_disabled_material_dark = 0x7f0500e1;
    public static final int dim_foreground_disabled_material_light = 0x7f0500e2;
    public static final int dim_foreground_material_dark = 0x7f0500e3;
    public static final int dim_foreground_material_light = 0x7f0500e4;
    /**
     * disabledColor (0xe5) precedes divider_color (0xe6) because 's' sorts before 'v' at the third
     * character; the case of later letters does not matter here.
     */
    public static final int disabledColor = 0x7f0500e5;
    public static final int divider_color = 0x7f0500e6;
    public static final int edit_event_color = 0x7f0500e7;
    public static final int edit_event_color_dark = 0x7f0500e8;
    public static final int edit_event_separator = 0x7f0500e9;
    public static final int edit_event_small = 0x7f0500ea;
    public static final int edit_event_small_dark = 0x7f0500eb;
    public static final int edit_view_dialog_selected = 0x7f0500ec;
    public static final int emui_color_gray_1 = 0x7f0500ed;
    public static final int emui_color_gray_10 = 0x7f0500ee;
    public static final int emui_color_gray_7 = 0x7f0500ef;
    public static final int error_color_material_dark = 0x7f0500f0;
    public static final int error_color_material_light = 0x7f0500f1;
    public static final int event_background = 0x7f0500f2;
    public static final int event_center = 0x7f0500f3;
    /**
     * These suffixes are zero-padded to two digits, so text order matches numeric order.
     * event_color_0n equals 0x7f0500f3 + n for n from 1 to 4. Check: event_color_01 is 0xf4 and
     * event_color_04 is 0xf7.
     */
    public static final int event_color_01 = 0x7f0500f4;
    public static final int event_color_02 = 0x7f0500f5;
    public static final int event_color_03 = 0x7f0500f6;
    public static final int event_color_04 = 0x7f0500f7;
    /**
     * The event_info_ names take 0xf8 to 0x107, sixteen fields in eight pairs. Each base name
     * holds the smaller value and its _dark twin the next one up. For example,
     * event_info_label_color is 0x104 and the dark form is 0x105.
     */
    public static final int event_info_body_color = 0x7f0500f8;
    public static final int event_info_body_color_dark = 0x7f0500f9;
    public static final int event_info_description_color = 0x7f0500fa;
    public static final int event_info_description_color_dark = 0x7f0500fb;
    public static final int event_info_headline_color = 0x7f0500fc;
    public static final int event_info_headline_color_dark = 0x7f0500fd;
    public static final int event_info_headline_link_color = 0x7f0500fe;
    public static final int event_info_headline_link_color_dark = 0x7f0500ff;
    public static final int event_info_headline_transparent_color = 0x7f050100;
    public static final int event_info_headline_transparent_color_dark = 0x7f050101;
    public static final int event_info_label_background_color = 0x7f050102;
    public static final int event_info_label_background_color_dark = 0x7f050103;
    public static final int event_info_label_color = 0x7f050104;
    public static final int event_info_label_color_dark = 0x7f050105;
    public static final int event_info_organizer_color = 0x7f050106;
    public static final int event_info_organizer_color_dark = 0x7f050107;
    public static final int foreground_material_dark = 0x7f050108;
    public static final int foreground_material_light = 0x7f050109;
    public static final int game_edit_text_color = 0x7f05010a;
    public static final int golden_breed_color = 0x7f05010b;
    public static final int golden_data_line = 0x7f05010c;
    public static final int golden_title_color = 0x7f05010d;
    public static final int golden_title_line = 0x7f05010e;
    public static final int golden_title_text = 0x7f05010f;
    /**
     * Worked position check: 0x110 = 272, matching the field's place in the list. This lowercase
     * green is distinct from the capitalised Green at position 1.
     */
    public static final int green = 0x7f050110;
    public static final int high_shadow_color = 0x7f050111;
    public static final int highlighted_text_material_dark = 0x7f050112;
    public static final int highlighted_text_material_light = 0x7f050113;
    /**
     * hintColor (0x114) precedes hint_text_color (0x115) because 'C' (0x43) sorts before '_'
     * (0x5f).
     */
    public static final int hintColor = 0x7f050114;
    public static final int hint_text_color = 0x7f050115;
    public static final int holidayColor = 0x7f050116;
    public static final int hollowCircleColor = 0x7f050117;
    public static final int hourly_trend_bottom_bg_color = 0x7f050118;
    public static final int hourly_trend_top_bg_color = 0x7f050119;
    public static final int hourly_wind_bg_color = 0x7f05011a;
    public static final int huangli_ji_color = 0x7f05011b;
    public static final int huangli_line = 0x7f05011c;
    public static final int huangli_yi_color = 0x7f05011d;
    /**
     * The hw_cloud_dialog_ names fill 0x11e to 0x128. button_strong comes before
     * button_strong_text_color because it is a prefix of it. button_strong_text_color sorts before
     * button_text_color because 's' precedes 't'.
     */
    public static final int hw_cloud_dialog_bg = 0x7f05011e;
    public static final int hw_cloud_dialog_button_error = 0x7f05011f;
    public static final int hw_cloud_dialog_button_normal = 0x7f050120;
    public static final int hw_cloud_dialog_button_pressed = 0x7f050121;
    public static final int hw_cloud_dialog_button_strong = 0x7f050122;
    public static final int hw_cloud_dialog_button_strong_text_color = 0x7f050123;
    public static final int hw_cloud_dialog_button_text_color = 0x7f050124;
    public static final int hw_cloud_dialog_list_divider = 0x7f050125;
    public static final int hw_cloud_dialog_msg = 0x7f050126;
    public static final int hw_cloud_dialog_subtitle_text_color = 0x7f050127;
    public static final int hw_cloud_dialog_title_text_color = 0x7f050128;
    public static final int ic_launcher_background = 0x7f050129;
    public static final int income_text_color = 0x7f05012a;
    public static final int intro_color = 0x7f05012b;
    public static final int item_bg_color = 0x7f05012c;
    public static final int item_selected_color = 0x7f05012d;
    public static final int life_huangli_color = 0x7f05012e;
    public static final int life_service_bg = 0x7f05012f;
    public static final int list_select_color = 0x7f050130;
    public static final int lottery_blue_bg_color = 0x7f050131;
    public static final int lottery_date_color = 0x7f050132;
    public static final int lottery_name_color = 0x7f050133;
    public static final int lottery_red_bg_color = 0x7f050134;
    /**
     * The lottile_m1_ names span 0x135 to 0x13e, ten fields. lottery_ sorts before lottile_ at the
     * fifth character because 'e' comes before 'i'.
     */
    public static final int lottile_m1_black_cloud = 0x7f050135;
    public static final int lottile_m1_clear_day = 0x7f050136;
    public static final int lottile_m1_clear_night = 0x7f050137;
    public static final int lottile_m1_few_cloud_day = 0x7f050138;
    public static final int lottile_m1_few_cloud_night = 0x7f050139;
    public static final int lottile_m1_fog = 0x7f05013a;
    public static final int lottile_m1_haze = 0x7f05013b;
    public static final int lottile_m1_rain = 0x7f05013c;
    public static final int lottile_m1_snow = 0x7f05013d;
    public static final int lottile_m1_thunder = 0x7f05013e;
    public static final int low_shadow_color = 0x7f05013f;
    /**
     * Three fields differ only in case and underscores, and each holds its own value: 0x140, 0x141
     * and 0x142. Holiday sorts before Text, and uppercase 'T' sorts before '_'.
     */
    public static final int lunarHolidayTextColor = 0x7f050140;
    public static final int lunarTextColor = 0x7f050141;
    public static final int lunar_text_color = 0x7f050142;
    public static final int main_bg_color = 0x7f050143;
    /**
     * main_colo1r and main_color are separate fields with adjacent values, 0x144 and 0x145. The
     * digit '1' sorts before 'r', which places this one first.
     */
    public static final int main_colo1r = 0x7f050144;
    public static final int main_color = 0x7f050145;
    public static final int main_line_color = 0x7f050146;
    public static final int main_text_color = 0x7f050147;
    public static final int main_text_other_color = 0x7f050148;
    public static final int material_blue_grey_800 = 0x7f050149;
    public static final int material_blue_grey_900 = 0x7f05014a;
    public static final int material_blue_grey_950 = 0x7f05014b;
    public static final int material_deep_teal_200 = 0x7f05014c;
    public static final int material_deep_teal_500 = 0x7f05014d;
    public static final int material_grey_100 = 0x7f05014e;
    public static final int material_grey_300 = 0x7f05014f;
    /**
     * material_grey_50 (0x150) comes after material_grey_300 (0x14f) and before material_grey_600
     * (0x151). The comparison is made character by character, and '5' falls between '3' and '6'.
     */
    public static final int material_grey_50 = 0x7f050150;
    public static final int material_grey_600 = 0x7f050151;
    public static final int material_grey_800 = 0x7f050152;
    public static final int material_grey_850 = 0x7f050153;
    public static final int material_grey_900 = 0x7f050154;
    public static final int memo_circle_color = 0x7f050155;
    public static final int mini_month_bg_color = 0x7f050156;
    public static final int mini_month_today_outline_color = 0x7f050157;
    public static final int mini_month_today_outline_color_dark = 0x7f050158;
    /**
     * The month_ names occupy 0x159 to 0x182, 42 consecutive fields. Within this block a base name
     * followed by a _dark twin again differs by exactly one, as with month_sunday 0x179 and
     * month_sunday_dark 0x17a.
     */
    public static final int month_bgcolor = 0x7f050159;
    public static final int month_bgcolor_dark = 0x7f05015a;
    public static final int month_day_names_color = 0x7f05015b;
    public static final int month_day_names_color_dark = 0x7f05015c;
    public static final int month_day_number = 0x7f05015d;
    public static final int month_day_number_dark = 0x7f05015e;
    public static final int month_day_number_other = 0x7f05015f;
    public static final int month_day_number_other_dark = 0x7f050160;
    /**
     * month_dna_conflict_time_color (0x161) sits after every month_day_ name because "da" sorts
     * before "dn".
     */
    public static final int month_dna_conflict_time_color = 0x7f050161;
    public static final int month_event_color = 0x7f050162;
    public static final int month_event_color_dark = 0x7f050163;
    public static final int month_event_extra_color = 0x7f050164;
    public static final int month_event_extra_color_dark = 0x7f050165;
    public static final int month_event_extra_other_color = 0x7f050166;
    public static final int month_event_extra_other_color_dark = 0x7f050167;
    public static final int month_event_other_color = 0x7f050168;
    public static final int month_event_other_color_dark = 0x7f050169;
    public static final int month_focus_month_bgcolor = 0x7f05016a;
    public static final int month_focus_month_bgcolor_dark = 0x7f05016b;
    public static final int month_grid_lines = 0x7f05016c;
    public static final int month_grid_lines_dark = 0x7f05016d;
    public static final int month_lunar_color = 0x7f05016e;
    public static final int month_mini_day_number = 0x7f05016f;
    public static final int month_mini_day_number_dark = 0x7f050170;
    public static final int month_other_bgcolor = 0x7f050171;
    public static final int month_other_bgcolor_dark = 0x7f050172;
    public static final int month_other_month_day_number = 0x7f050173;
    public static final int month_other_month_day_number_dark = 0x7f050174;
    public static final int month_saturday = 0x7f050175;
    public static final int month_saturday_dark = 0x7f050176;
    public static final int month_selected_week_bgcolor = 0x7f050177;
    public static final int month_selected_week_bgcolor_dark = 0x7f050178;
    public static final int month_sunday = 0x7f050179;
    public static final int month_sunday_dark = 0x7f05017a;
    public static final int month_today_bgcolor = 0x7f05017b;
    public static final int month_today_bgcolor_dark = 0x7f05017c;
    /**
     * month_today_color (0x17d) and month_today_color1 (0x17e) are two different fields. The
     * shorter name is a prefix of the longer, so it comes first.
     */
    public static final int month_today_color = 0x7f05017d;
    public static final int month_today_color1 = 0x7f05017e;
    public static final int month_today_number = 0x7f05017f;
    public static final int month_today_number_dark = 0x7f050180;
    public static final int month_week_num_color = 0x7f050181;
    public static final int month_week_num_color_dark = 0x7f050182;
    public static final int moon_line_color = 0x7f050183;
    public static final int more_layout_bg_color = 0x7f050184;
    public static final int more_title_bg_color = 0x7f050185;
    public static final int my_item_color = 0x7f050186;
    public static final int new_event_hint_text_color = 0x7f050187;
    public static final int no_data_text_color = 0x7f050188;
    /**
     * no_this_month (0x189) precedes the notification_ names because '_' (0x5f) sorts below 't'
     * (0x74) at the third character.
     */
    public static final int no_this_month = 0x7f050189;
    public static final int notification_action_color_filter = 0x7f05018a;
    public static final int notification_icon_bg_color = 0x7f05018b;
    public static final int notification_material_background_media_default_color = 0x7f05018c;
    /**
     * The p2_weather_ names fill 0x18d to 0x195, nine fields. The digit '2' sorts before 'a', so
     * these come ahead of panel_text_foreground at 0x196.
     */
    public static final int p2_weather_color_clear = 0x7f05018d;
    public static final int p2_weather_color_clear_n = 0x7f05018e;
    public static final int p2_weather_color_cloudy = 0x7f05018f;
    public static final int p2_weather_color_few_cloudy = 0x7f050190;
    public static final int p2_weather_color_fog = 0x7f050191;
    public static final int p2_weather_color_hazy = 0x7f050192;
    public static final int p2_weather_color_rain = 0x7f050193;
    public static final int p2_weather_color_snow = 0x7f050194;
    public static final int p2_weather_color_storm = 0x7f050195;
    public static final int panel_text_foreground = 0x7f050196;
    public static final int pay_out_text_color = 0x7f050197;
    public static final int picker_item_text_color = 0x7f050198;
    public static final int picker_label_text_color = 0x7f050199;
    public static final int picker_line_color = 0x7f05019a;
    public static final int picker_list_desc_text_color = 0x7f05019b;
    public static final int picker_list_text_color = 0x7f05019c;
    public static final int picker_value_text_color = 0x7f05019d;
    public static final int pointColor = 0x7f05019e;
    public static final int pressed = 0x7f05019f;
    public static final int pressed_dark = 0x7f0501a0;
    public static final int primary_dark_material_dark = 0x7f0501a1;
    public static final int primary_dark_material_light = 0x7f0501a2;
    public static final int primary_material_dark = 0x7f0501a3;
    public static final int primary_material_light = 0x7f0501a4;
    public static final int primary_text_default_material_dark = 0x7f0501a5;
    public static final int primary_text_default_material_light = 0x7f0501a6;
    public static final int primary_text_disabled_material_dark = 0x7f0501a7;
    public static final int primary_text_disabled_material_light = 0x7f0501a8;
    public static final int record_add_text_color = 0x7f0501a9;
    public static final int recurrence_bubble_text_normal = 0x7f0501aa;
    public static final int recurrence_bubble_text_normal_dark = 0x7f0501ab;
    public static final int recurrence_done_dark = 0x7f0501ac;
    public static final int recurrence_picker_background = 0x7f0501ad;
    public static final int recurrence_picker_background_dark = 0x7f0501ae;
    /**
     * background_up_dark sorts after background_dark because 'u' follows 'd'. That puts this field
     * at 0x1af, after both plain background fields.
     */
    public static final int recurrence_picker_background_up_dark = 0x7f0501af;
    /**
     * The nineteen ring_ fields are contiguous, from 0x1b0 to 0x1c2, but not in numeric order.
     * ring_1 is 0x1b0 and ring_10 through ring_19 take 0x1b1 to 0x1ba. Adding n to ring_1 does not
     * give ring_n.
     */
    public static final int ring_1 = 0x7f0501b0;
    public static final int ring_10 = 0x7f0501b1;
    public static final int ring_11 = 0x7f0501b2;
    public static final int ring_12 = 0x7f0501b3;
    public static final int ring_13 = 0x7f0501b4;
    public static final int ring_14 = 0x7f0501b5;
    public static final int ring_15 = 0x7f0501b6;
    public static final int ring_16 = 0x7f0501b7;
    public static final int ring_17 = 0x7f0501b8;
    public static final int ring_18 = 0x7f0501b9;
    public static final int ring_19 = 0x7f0501ba;
    /**
     * ring_2 (0x1bb) is larger than ring_19 (0x1ba) because '2' sorts after '1' at the fifth
     * character. The single-digit names 2 through 9 then follow up to ring_9 at 0x1c2.
     */
    public static final int ring_2 = 0x7f0501bb;
    public static final int ring_3 = 0x7f0501bc;
    public static final int ring_4 = 0x7f0501bd;
    public static final int ring_5 = 0x7f0501be;
    public static final int ring_6 = 0x7f0501bf;
    public static final int ring_7 = 0x7f0501c0;
    public static final int ring_8 = 0x7f0501c1;
    public static final int ring_9 = 0x7f0501c2;
    public static final int ripple_material_dark = 0x7f0501c3;
    public static final int ripple_material_light = 0x7f0501c4;
    /**
     * schedule_circle_color (0x1c5) precedes schedule_color because "ci" sorts before "co".
     */
    public static final int schedule_circle_color = 0x7f0501c5;
    /**
     * Plain schedule_color has no suffix, so as a prefix of the numbered ones it sorts first at
     * 0x1c6. schedule_color1 follows at 0x1c7.
     */
    public static final int schedule_color = 0x7f0501c6;
    public static final int schedule_color1 = 0x7f0501c7;
    /**
     * schedule_color10 through schedule_color15 (0x1c8 to 0x1cd) sit between schedule_color1 and
     * schedule_color2. So schedule_color2 is 0x1ce, not 0x1c8.
     */
    public static final int schedule_color10 = 0x7f0501c8;
    public static final int schedule_color11 = 0x7f0501c9;
    public static final int schedule_color12 = 0x7f0501ca;
    public static final int schedule_color13 = 0x7f0501cb;
    public static final int schedule_color14 = 0x7f0501cc;
    public static final int schedule_color15 = 0x7f0501cd;
    public static final int schedule_color2 = 0x7f0501ce;
    public static final int schedule_color3 = 0x7f0501cf;
    public static final int schedule_color4 = 0x7f0501d0;
    public static final int schedule_color5 = 0x7f0501d1;
    public static final int schedule_color6 = 0x7f0501d2;
    public static final int schedule_color7 = 0x7f0501d3;
    public static final int schedule_color8 = 0x7f0501d4;
    /**
     * schedule_color9 ends the run at 0x1d5, fifteen numbered fields after the unnumbered one. The
     * schedule_title_ names continue from 0x1d6.
     */
    public static final int schedule_color9 = 0x7f0501d5;
    public static final int schedule_title_bg_color = 0x7f0501d6;
    public static final int schedule_title_past_text_color = 0x7f0501d7;
    public static final int schedule_title_text_color = 0x7f0501d8;
    public static final int search_city_no_data_bg_color = 0x7f0501d9;
    public static final int search_city_title_bg_color = 0x7f0501da;
    public static final int secondary_text_default_material_dark = 0x7f0501db;
    public static final int secondary_text_default_material_light = 0x7f0501dc;
    public static final int secondary_text_disabled_material_dark = 0x7f0501dd;
    public static final int secondary_text_disabled_material_light = 0x7f0501de;
    public static final int selectCircleColor = 0x7f0501df;
    public static final int selection = 0x7f0501e0;
    public static final int shadow_color = 0x7f0501e1;
    public static final int shichen_item_bg_color = 0x7f0501e2;
    public static final int sideindex_bar_bg_color = 0x7f0501e3;
    public static final int simple_bg = 0x7f0501e4;
    public static final int solarHolidayTextColor = 0x7f0501e5;
    public static final int solarTermTextColor = 0x7f0501e6;
    public static final int solarTextColor = 0x7f0501e7;
    public static final int spinner_button_color_dark = 0x7f0501e8;
    public static final int spinner_privacy_popupBackground = 0x7f0501e9;
    public static final int spinner_privacy_popupBackground_dark = 0x7f0501ea;
    public static final int sql_anqq_text_color = 0x7f0501eb;
    public static final int sql_line_color = 0x7f0501ec;
    public static final int sql_prq_text_color = 0x7f0501ed;
    public static final int sql_wxq_text_color = 0x7f0501ee;
    public static final int sql_yjq_text_color = 0x7f0501ef;
    public static final int start_color = 0x7f0501f0;
    public static final int status_bar_background_compat_daynight = 0x7f0501f1;
    public static final int status_bar_background_compat_light = 0x7f0501f2;
    public static final int stretchTextColor = 0x7f0501f3;
    public static final int switch_thumb_disabled_material_dark = 0x7f0501f4;
    public static final int switch_thumb_disabled_material_light = 0x7f0501f5;
    public static final int switch_thumb_material_dark = 0x7f0501f6;
    public static final int switch_thumb_material_light = 0x7f0501f7;
    public static final int switch_thumb_normal_material_dark = 0x7f0501f8;
    public static final int switch_thumb_normal_material_light = 0x7f0501f9;
    public static final int system_window_scrim_dark = 0x7f0501fa;
    public static final int system_window_scrim_daynight = 0x7f0501fb;
    public static final int system_window_scrim_light = 0x7f0501fc;
    /**
     * The twenty temp_color fields run from 0x1fd to 0x210 in text order. After temp_color1 come
     * temp_color10 to temp_color19, then temp_color2 and temp_color20, then temp_color3 to
     * temp_color9.
     */
    public static final int temp_color1 = 0x7f0501fd;
    public static final int temp_color10 = 0x7f0501fe;
    public static final int temp_color11 = 0x7f0501ff;
    /**
     * The step from temp_color11 (0x7f0501ff) to temp_color12 (0x7f050200) is still exactly one.
     * The carry moves into the third hex digit, and the sequence has no gap there.
     */
    public static final int temp_color12 = 0x7f050200;
    public static final int temp_color13 = 0x7f050201;
    public static final int temp_color14 = 0x7f050202;
    public static final int temp_color15 = 0x7f050203;
    public static final int temp_color16 = 0x7f050204;
    public static final int temp_color17 = 0x7f050205;
    public static final int temp_color18 = 0x7f050206;
    public static final int temp_color19 = 0x7f050207;
    public static final int temp_color2 = 0x7f050208;
    /**
     * temp_color20 (0x209) falls between temp_color2 (0x208) and temp_color3 (0x20a). temp_color2
     * is a prefix of it, and '0' sorts before '3'.
     */
    public static final int temp_color20 = 0x7f050209;
    public static final int temp_color3 = 0x7f05020a;
    public static final int temp_color4 = 0x7f05020b;
    public static final int temp_color5 = 0x7f05020c;
    public static final int temp_color6 = 0x7f05020d;
    public static final int temp_color7 = 0x7f05020e;
    public static final int temp_color8 = 0x7f05020f;
    public static final int temp_color9 = 0x7f050210;
    public static final int temp_high_line_color = 0x7f050211;
    public static final int temp_low_line_color = 0x7f050212;
    public static final int text_color = 0x7f050213;
    public static final int text_color_667d8a = 0x7f050214;
    public static final int text_shadow_color = 0x7f050215;
    public static final int text_view_4_orange = 0x7f050216;
    public static final int text_yellow = 0x7f050217;
    public static final int theme_5_main_bottom_textColor = 0x7f050218;
    public static final int titleTextColor = 0x7f050219;
    public static final int title_bar_background = 0x7f05021a;
    public static final int title_color = 0x7f05021b;
    public static final int title_text_color_selector = 0x7f05021c;
    public static final int todaySolarTextColor = 0x7f05021d;
    public static final int today_highlight_color = 0x7f05021e;
    public static final int today_highlight_color_dark = 0x7f05021f;
    public static final int today_history_line = 0x7f050220;
    public static final int toolbar = 0x7f050221;
    public static final int toolbar_text = 0x7f050222;
    public static final int tooltip_background_dark = 0x7f050223;
    public static final int tooltip_background_light = 0x7f050224;
    /**
     * transparence (0x225) and transparent (0x226) are separate fields. At the eleventh character
     * 'c' sorts before 't'.
     */
    public static final int transparence = 0x7f050225;
    public static final int transparent = 0x7f050226;
    /**
     * These suffixes sort as text: _10, _15p, _20, _3, _30p, _4, _60p, _70p, _80p, then the
     * transparent_black_ names. The black ones come after because 'b' follows every digit.
     */
    public static final int transparent_10 = 0x7f050227;
    public static final int transparent_15p = 0x7f050228;
    public static final int transparent_20 = 0x7f050229;
    public static final int transparent_3 = 0x7f05022a;
    public static final int transparent_30p = 0x7f05022b;
    public static final int transparent_4 = 0x7f05022c;
    public static final int transparent_60p = 0x7f05022d;
    public static final int transparent_70p = 0x7f05022e;
    public static final int transparent_80p = 0x7f05022f;
    /**
     * The transparent_black_ fields fill 0x230 to 0x239. transparent_black_5 lands at 0x235, after
     * _40 and before _50. A shorter name that is a prefix of a longer one sorts first.
     */
    public static final int transparent_black_10 = 0x7f050230;
    public static final int transparent_black_20 = 0x7f050231;
    public static final int transparent_black_30 = 0x7f050232;
    public static final int transparent_black_35 = 0x7f050233;
    public static final int transparent_black_40 = 0x7f050234;
    public static final int transparent_black_5 = 0x7f050235;
    public static final int transparent_black_50 = 0x7f050236;
    public static final int transparent_black_60 = 0x7f050237;
    public static final int transparent_black_70 = 0x7f050238;
    public static final int transparent_black_80 = 0x7f050239;
    public static final int txt_black_light = 0x7f05023a;
    /**
     * The upsdk_color_gray_ suffixes 1, 10 and 7 take 0x23b, 0x23c and 0x23d. That follows text
     * order, so the value for 10 comes before the value for 7.
     */
    public static final int upsdk_color_gray_1 = 0x7f05023b;
    public static final int upsdk_color_gray_10 = 0x7f05023c;
    public static final int upsdk_color_gray_7 = 0x7f05023d;
    public static final int video_style = 0x7f05023e;
    public static final int video_style_pre = 0x7f05023f;
    public static final int wave_color = 0x7f050240;
    public static final int wave_end_color = 0x7f050241;
    public static final int weather_main_text_color = 0x7f050242;
    public static final int weather_text_color = 0x7f050243;
    public static final int week_bg_color = 0x7f050244;
    public static final int week_saturday = 0x7f050245;
    public static final int week_saturday_dark = 0x7f050246;
    public static final int week_sunday = 0x7f050247;
    public static final int week_sunday_dark = 0x7f050248;
    public static final int week_text_color = 0x7f050249;
    public static final int week_title_text_color = 0x7f05024a;
    public static final int week_today = 0x7f05024b;
    public static final int week_today_dark = 0x7f05024c;
    /**
     * Worked position check: 0x24d = 589. The white_ suffix variants follow it at 0x24e onward.
     */
    public static final int white = 0x7f05024d;
    public static final int white_3 = 0x7f05024e;
    public static final int white_4 = 0x7f05024f;
    public static final int white_50 = 0x7f050250;
    public static final int white_8 = 0x7f050251;
    /**
     * white_E6 (0x252) sorts after white_8 because 'E' (0x45) is higher than '8' (0x38). It sorts
     * before white_desc_color because uppercase letters precede lowercase ones.
     */
    public static final int white_E6 = 0x7f050252;
    public static final int white_desc_color = 0x7f050253;
    public static final int white_mian_color = 0x7f050254;
    public static final int white_theme_bg_color = 0x7f050255;
    public static final int widget_top_bg_color = 0x7f050256;
    public static final int workdayColor = 0x7f050257;
    /**
     * This is the last and highest value, 0x7f050258, at position 600, which makes 601 fields in
     * all. In decimal it is 2131034712, while the lowest is 0x7f050000, or 2131034112. The top
     * byte 0x7f is below 0x80, so every value here is a positive int.
     */
    public static final int xingzuo_text_sel = 0x7f050258;
}
