/*
 * Maps each named dimension resource to the int identifier that Android's Resources accessors
 * take, so layout and drawing code can request sizes, margins, offsets and distances by name. The
 * identifier carries no size. Resources.getDimension returns a float in pixels after applying the
 * screen density; getDimensionPixelOffset truncates that float to an int, and
 * getDimensionPixelSize rounds it and raises any non-zero result to at least one pixel. The stored
 * size can differ per device configuration, so one constant can yield different pixel counts on
 * different screens. The constants must match the compiled resource table.
 */
package com.ixnetix.sketches;

/**
 * Declared final, so it cannot be subclassed. Every field is static, so callers read the constants
 * through the class name and never need an instance.
 */
public final class R$dimen
{

    /**
     * The no-argument constructor does nothing. Instances add nothing beyond the static fields.
     */
    public R$dimen()
    {
    }

    /**
     * The 267 identifiers are distinct and cover 2131296256 to 2131296522 without a gap, since
     * 2131296522 - 2131296256 + 1 = 267. Names are listed alphabetically, but values are not. This
     * first field takes 2131296278 because 33 entries spread through the list hold 2131296256 to
     * 2131296288. Those values sit below the name-ordered run that starts at 2131296289.
     */
    public static final int abc_action_bar_content_inset_material = 2131296278;
    public static final int abc_action_bar_content_inset_with_nav = 2131296279;
    public static final int abc_action_bar_default_height_material = 2131296264;
    public static final int abc_action_bar_default_padding_end_material = 2131296280;
    public static final int abc_action_bar_default_padding_start_material = 2131296281;
    public static final int abc_action_bar_elevation_material = 2131296289;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131296290;
    public static final int abc_action_bar_overflow_padding_end_material = 2131296291;
    public static final int abc_action_bar_overflow_padding_start_material = 2131296292;
    public static final int abc_action_bar_progress_bar_size = 2131296265;
    public static final int abc_action_bar_stacked_max_height = 2131296293;
    public static final int abc_action_bar_stacked_tab_max_width = 2131296294;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131296295;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131296296;
    public static final int abc_action_button_min_height_material = 2131296297;
    public static final int abc_action_button_min_width_material = 2131296298;
    public static final int abc_action_button_min_width_overflow_material = 2131296299;
    /**
     * Holds 2131296256, the lowest identifier in the class, while its listed neighbours hold
     * 2131296299 and 2131296300. A neighbouring resource can never be found by adding to or
     * subtracting from an identifier.
     */
    public static final int abc_alert_dialog_button_bar_height = 2131296256;
    public static final int abc_alert_dialog_button_dimen = 2131296300;
    public static final int abc_button_inset_horizontal_material = 2131296301;
    public static final int abc_button_inset_vertical_material = 2131296302;
    public static final int abc_button_padding_horizontal_material = 2131296303;
    public static final int abc_button_padding_vertical_material = 2131296304;
    public static final int abc_cascading_menus_min_smallest_width = 2131296305;
    /**
     * Each field is a compile-time constant, so javac copies the number into every class that
     * reads it, and the constants can serve as switch case labels. If a value here changes,
     * classes compiled earlier keep the old number until rebuilt. A lookup with that stale number
     * then throws Resources.NotFoundException or returns another resource's size.
     */
    public static final int abc_config_prefDialogWidth = 2131296268;
    public static final int abc_control_corner_material = 2131296306;
    public static final int abc_control_inset_material = 2131296307;
    public static final int abc_control_padding_material = 2131296308;
    public static final int abc_dialog_fixed_height_major = 2131296269;
    public static final int abc_dialog_fixed_height_minor = 2131296270;
    public static final int abc_dialog_fixed_width_major = 2131296271;
    public static final int abc_dialog_fixed_width_minor = 2131296272;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131296309;
    public static final int abc_dialog_list_padding_top_no_title = 2131296310;
    public static final int abc_dialog_min_width_major = 2131296273;
    public static final int abc_dialog_min_width_minor = 2131296274;
    public static final int abc_dialog_padding_material = 2131296311;
    public static final int abc_dialog_padding_top_material = 2131296312;
    public static final int abc_dialog_title_divider_material = 2131296313;
    public static final int abc_disabled_alpha_material_dark = 2131296314;
    public static final int abc_disabled_alpha_material_light = 2131296315;
    public static final int abc_dropdownitem_icon_width = 2131296316;
    public static final int abc_dropdownitem_text_padding_left = 2131296317;
    public static final int abc_dropdownitem_text_padding_right = 2131296318;
    public static final int abc_edit_text_inset_bottom_material = 2131296319;
    public static final int abc_edit_text_inset_horizontal_material = 2131296320;
    public static final int abc_edit_text_inset_top_material = 2131296321;
    public static final int abc_floating_window_z = 2131296322;
    public static final int abc_list_item_padding_horizontal_material = 2131296323;
    public static final int abc_panel_menu_list_width = 2131296324;
    public static final int abc_progress_bar_height_material = 2131296325;
    public static final int abc_search_view_preferred_height = 2131296326;
    public static final int abc_search_view_preferred_width = 2131296327;
    public static final int abc_seekbar_track_background_height_material = 2131296328;
    public static final int abc_seekbar_track_progress_height_material = 2131296329;
    public static final int abc_select_dialog_padding_start_material = 2131296330;
    public static final int abc_switch_padding = 2131296285;
    /**
     * Text-size entries are read like any other dimension, and a size declared in sp scales with
     * the user's font setting as well as density. A pixel result must go to
     * setTextSize(TypedValue.COMPLEX_UNIT_PX, px). The one-argument setTextSize treats its float
     * as sp and would scale it a second time.
     */
    public static final int abc_text_size_body_1_material = 2131296331;
    public static final int abc_text_size_body_2_material = 2131296332;
    public static final int abc_text_size_button_material = 2131296333;
    public static final int abc_text_size_caption_material = 2131296334;
    public static final int abc_text_size_display_1_material = 2131296335;
    public static final int abc_text_size_display_2_material = 2131296336;
    public static final int abc_text_size_display_3_material = 2131296337;
    public static final int abc_text_size_display_4_material = 2131296338;
    public static final int abc_text_size_headline_material = 2131296339;
    public static final int abc_text_size_large_material = 2131296340;
    public static final int abc_text_size_medium_material = 2131296341;
    public static final int abc_text_size_menu_header_material = 2131296342;
    public static final int abc_text_size_menu_material = 2131296343;
    public static final int abc_text_size_small_material = 2131296344;
    public static final int abc_text_size_subhead_material = 2131296345;
    public static final int abc_text_size_subtitle_material_toolbar = 2131296266;
    public static final int abc_text_size_title_material = 2131296346;
    public static final int abc_text_size_title_material_toolbar = 2131296267;
    public static final int activity_horizontal_margin = 2131296347;
    public static final int activity_vertical_margin = 2131296348;
    public static final int bar_length = 2131296349;
    public static final int bar_pointer_halo_radius = 2131296350;
    public static final int bar_pointer_radius = 2131296351;
    public static final int bar_thickness = 2131296352;
    public static final int browser_drawing_margin = 2131296353;
    public static final int browser_menu_height = 2131296354;
    public static final int browser_menu_marginBottom = 2131296355;
    public static final int browser_menu_width = 2131296356;
    public static final int browser_thumbnail_shadow_padding = 2131296357;
    /**
     * These three take 2131296257 to 2131296259, just above the lowest identifier. By name they
     * sit among the browser_ entries that hold 2131296353 to 2131296357.
     */
    public static final int browser_transition_leftImage_translation_modifier = 2131296257;
    public static final int browser_transition_rightImage_translation_modifier = 2131296258;
    public static final int browser_transition_size_modifier = 2131296259;
    public static final int brush_advpointmenu_1stSeekbar_marginTop = 2131296358;
    /**
     * 1stSeekbar_marginTop takes 2131296358 in the name-ordered run, but this entry takes
     * 2131296260 in the low block. Four brush_advpointmenu entries hold the low values 2131296260
     * to 2131296263 and are split across the list: this one, multiply_topMargin,
     * seekbar_marginLeft and sliderContainer_width.
     */
    public static final int brush_advpointmenu_2ndSeekbar_marginTop = 2131296260;
    public static final int brush_advpointmenu_brush_marginLeft = 2131296359;
    public static final int brush_advpointmenu_brush_marginTop = 2131296360;
    public static final int brush_advpointmenu_brush_selected_x = 2131296361;
    public static final int brush_advpointmenu_marginLeft = 2131296362;
    public static final int brush_advpointmenu_multiply_leftMargin = 2131296363;
    public static final int brush_advpointmenu_multiply_size = 2131296364;
    public static final int brush_advpointmenu_multiply_topMargin = 2131296261;
    public static final int brush_advpointmenu_pointMenu_width = 2131296365;
    public static final int brush_advpointmenu_seekbar_height = 2131296366;
    public static final int brush_advpointmenu_seekbar_marginLeft = 2131296262;
    public static final int brush_advpointmenu_seekbar_width = 2131296367;
    public static final int brush_advpointmenu_selected_x = 2131296368;
    public static final int brush_advpointmenu_sliderContainer_height = 2131296369;
    public static final int brush_advpointmenu_sliderContainer_marginTop = 2131296370;
    public static final int brush_advpointmenu_sliderContainer_width = 2131296263;
    /**
     * This field and brush_marginTop take 2131296275 and 2131296276 from the low block. The other
     * brush_ entries that do not start with brush_advpointmenu fall in the name-ordered run from
     * 2131296371 to 2131296405.
     */
    public static final int brush_extraMarginTop = 2131296275;
    public static final int brush_height = 2131296371;
    public static final int brush_marginLeft = 2131296372;
    public static final int brush_marginTop = 2131296276;
    public static final int brush_not_selected_x = 2131296373;
    public static final int brush_point10image_marginRight = 2131296374;
    public static final int brush_point125678image_marginRight = 2131296375;
    public static final int brush_point34image_marginRight = 2131296376;
    public static final int brush_pointmenu10_marginBottom = 2131296377;
    public static final int brush_pointmenu10_point12_margin = 2131296378;
    public static final int brush_pointmenu10_point23_margin = 2131296379;
    public static final int brush_pointmenu10_point34_margin = 2131296380;
    public static final int brush_pointmenu10_point45_margin = 2131296381;
    public static final int brush_pointmenu125678_point12_margin = 2131296382;
    public static final int brush_pointmenu125678_point23_margin = 2131296383;
    public static final int brush_pointmenu1_marginTop = 2131296384;
    public static final int brush_pointmenu2_marginTop = 2131296385;
    public static final int brush_pointmenu2_point3mult_margin = 2131296386;
    public static final int brush_pointmenu3_marginTop = 2131296387;
    public static final int brush_pointmenu4_marginTop = 2131296388;
    public static final int brush_pointmenu567_point3mult_margin = 2131296389;
    public static final int brush_pointmenu5_marginTop = 2131296390;
    public static final int brush_pointmenu6_marginTop = 2131296391;
    public static final int brush_pointmenu7_marginTop = 2131296392;
    public static final int brush_pointmenu8_marginBottom = 2131296393;
    public static final int brush_pointmenu8_point3mult_margin = 2131296394;
    public static final int brush_pointmenu_marginLeft = 2131296395;
    public static final int brush_pointmenu_selected_x = 2131296396;
    public static final int brush_pointmenu_size10_height = 2131296397;
    public static final int brush_pointmenu_size10_width = 2131296398;
    public static final int brush_pointmenu_size125678_height = 2131296399;
    public static final int brush_pointmenu_size125678_width = 2131296400;
    public static final int brush_pointmenu_size3_height = 2131296401;
    public static final int brush_pointmenu_size3_width = 2131296402;
    public static final int brush_pointmenu_size4_height = 2131296403;
    public static final int brush_pointmenu_size4_width = 2131296404;
    public static final int brush_unselected_x = 2131296405;
    public static final int cardview_compat_inset_shadow = 2131296406;
    public static final int cardview_default_elevation = 2131296407;
    public static final int cardview_default_radius = 2131296408;
    public static final int colorBar_marginBottom = 2131296409;
    public static final int colorBar_marginRight = 2131296410;
    public static final int colorBar_minus_marginLeft = 2131296411;
    public static final int colorBar_minus_marginRight = 2131296412;
    public static final int colorBar_not_selected_translationy = 2131296413;
    public static final int colorBar_not_selected_x = 2131296414;
    public static final int colorBar_paddingRight = 2131296415;
    public static final int colorBar_paddingTop = 2131296416;
    public static final int colorBar_plus_marginLeft = 2131296417;
    public static final int colorBar_scrollView_paddingTop = 2131296418;
    public static final int colorBar_width = 2131296419;
    public static final int color_center_halo_radius = 2131296420;
    public static final int color_center_radius = 2131296421;
    public static final int color_center_thickness = 2131296422;
    public static final int color_pointer_halo_radius = 2131296423;
    public static final int color_pointer_radius = 2131296424;
    public static final int color_pointer_thickness = 2131296425;
    public static final int color_wheel_radius = 2131296426;
    public static final int color_wheel_thickness = 2131296427;
    public static final int color_wheel_thickness_detection_modifier = 2131296428;
    public static final int compat_button_inset_horizontal_material = 2131296429;
    public static final int compat_button_inset_vertical_material = 2131296430;
    public static final int compat_button_padding_horizontal_material = 2131296431;
    public static final int compat_button_padding_vertical_material = 2131296432;
    public static final int compat_control_corner_material = 2131296433;
    public static final int disabled_alpha_material_dark = 2131296434;
    public static final int disabled_alpha_material_light = 2131296435;
    public static final int drawingmenu_unselected_x = 2131296436;
    public static final int exo_media_button_height = 2131296437;
    public static final int exo_media_button_width = 2131296438;
    public static final int fastscroll_default_thickness = 2131296439;
    public static final int fastscroll_margin = 2131296440;
    public static final int fastscroll_minimum_range = 2131296441;
    public static final int highlight_alpha_material_colored = 2131296442;
    public static final int highlight_alpha_material_dark = 2131296443;
    public static final int highlight_alpha_material_light = 2131296444;
    public static final int hint_alpha_material_dark = 2131296445;
    public static final int hint_alpha_material_light = 2131296446;
    public static final int hint_pressed_alpha_material_dark = 2131296447;
    public static final int hint_pressed_alpha_material_light = 2131296448;
    public static final int infoPanel_menu_arrow_icon_width = 2131296449;
    public static final int infoPanel_menu_close_marginRight = 2131296450;
    public static final int infoPanel_menu_content_marginVertical = 2131296451;
    public static final int infoPanel_menu_innerOption_leftPadding = 2131296452;
    public static final int infoPanel_menu_innerOption_width = 2131296453;
    public static final int infoPanel_menu_option_bgAnim_startingX = 2131296454;
    /**
     * Holds 2131296282 and, with infoPanel_menu_options_textSize at 2131296283, is one of only two
     * infoPanel_ entries in the low block. The rest run from 2131296449 to 2131296466.
     */
    public static final int infoPanel_menu_option_container_height = 2131296282;
    public static final int infoPanel_menu_option_height = 2131296455;
    public static final int infoPanel_menu_option_icon_height = 2131296456;
    public static final int infoPanel_menu_option_icon_width = 2131296457;
    public static final int infoPanel_menu_option_width = 2131296458;
    public static final int infoPanel_menu_options_textSize = 2131296283;
    public static final int infoPanel_menu_outerOption_leftPadding = 2131296459;
    public static final int infoPanel_menu_width = 2131296460;
    public static final int infoPanel_preferences_verticalSeparator_marginLeft = 2131296461;
    public static final int infoPanel_preferences_verticalSeparator_verticalMargin = 2131296462;
    public static final int infoPanel_selectedArrow_width = 2131296463;
    /**
     * Lookups turn the stored size into pixels by density. A dimension declared as 10dp gives 10 ×
     * density: 20.0 from getDimension at density 2.0, and 27.5 at density 2.75. At 27.5,
     * getDimensionPixelOffset gives 27 and getDimensionPixelSize gives 28.
     */
    public static final int infoPanel_selectedBg_width = 2131296464;
    public static final int infoPanel_separator_height = 2131296465;
    public static final int infoPanel_separator_leftMargin = 2131296466;
    public static final int infohelp_size = 2131296467;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131296468;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131296469;
    public static final int item_touch_helper_swipe_escape_velocity = 2131296470;
    public static final int layerOptionsDialog_width = 2131296471;
    public static final int layerRibbon_marginBottom = 2131296472;
    public static final int layerThumbnail_container_width = 2131296473;
    public static final int layerThumbnail_height = 2131296474;
    public static final int layerThumbnail_offset = 2131296475;
    public static final int layerThumbnail_width = 2131296476;
    public static final int layerView_marginRight = 2131296477;
    public static final int layerView_width = 2131296478;
    public static final int layer_extratools_ribbon_size = 2131296479;
    public static final int layerbutton_size = 2131296480;
    public static final int letraseteraser_height = 2131296481;
    public static final int notification_action_icon_size = 2131296482;
    public static final int notification_action_text_size = 2131296483;
    public static final int notification_big_circle_margin = 2131296484;
    /**
     * Four notification_ entries take low values: right_side_padding_top at 2131296284, then this
     * one at 2131296286, main_column_padding_top at 2131296287 and media_narrow_margin at
     * 2131296288. The remaining eleven run from 2131296482 to 2131296492.
     */
    public static final int notification_content_margin_start = 2131296286;
    public static final int notification_large_icon_height = 2131296485;
    public static final int notification_large_icon_width = 2131296486;
    public static final int notification_main_column_padding_top = 2131296287;
    public static final int notification_media_narrow_margin = 2131296288;
    public static final int notification_right_icon_size = 2131296487;
    public static final int notification_right_side_padding_top = 2131296284;
    public static final int notification_small_icon_background_padding = 2131296488;
    public static final int notification_small_icon_size_as_large = 2131296489;
    public static final int notification_subtext_size = 2131296490;
    public static final int notification_top_pad = 2131296491;
    public static final int notification_top_pad_large_text = 2131296492;
    public static final int saturation_circle_marginTop = 2131296493;
    public static final int seekBarLightness_height = 2131296494;
    public static final int seekBarLightness_width = 2131296495;
    /**
     * Holds 2131296277, in the low block, between brush_marginTop at 2131296276 and the first
     * listed field at 2131296278.
     */
    public static final int sketches_palette_android_height = 2131296277;
    /**
     * Whatever these four hold, a lookup returns pixels, the same unit as MotionEvent coordinates.
     * Comparing them with touch positions or movement deltas therefore needs no further
     * conversion, while comparing with a bare dp number would.
     */
    public static final int surface_draw_detection_distance = 2131296496;
    public static final int surface_swipe3_detection_distance = 2131296497;
    public static final int surface_undo_detection_distance = 2131296498;
    public static final int surface_zoom_detection_distance = 2131296499;
    public static final int tool_menu_width = 2131296500;
    public static final int tools_marginLeft = 2131296501;
    public static final int tools_width = 2131296502;
    public static final int tooltip_corner_radius = 2131296503;
    public static final int tooltip_horizontal_padding = 2131296504;
    public static final int tooltip_margin = 2131296505;
    public static final int tooltip_precise_anchor_extra_offset = 2131296506;
    public static final int tooltip_precise_anchor_threshold = 2131296507;
    public static final int tooltip_vertical_padding = 2131296508;
    public static final int tooltip_y_offset_non_touch = 2131296509;
    public static final int tooltip_y_offset_touch = 2131296510;
    public static final int transfer_pattern_columnWidth = 2131296511;
    public static final int transfer_pattern_gridView_height = 2131296512;
    public static final int transfer_pattern_gridView_marginLeft = 2131296513;
    public static final int transfer_pattern_gridView_marginTop = 2131296514;
    public static final int transfer_pattern_gridView_width = 2131296515;
    public static final int transfer_pattern_height = 2131296516;
    public static final int transfer_pattern_marginLeft = 2131296517;
    public static final int transfer_pattern_multiply_marginLeft = 2131296518;
    public static final int transfer_pattern_multiply_marginTop = 2131296519;
    public static final int transfer_pattern_spacing = 2131296520;
    public static final int transfer_pattern_width = 2131296521;
    /**
     * Holds 2131296522, the highest identifier, which closes the gapless range that starts at
     * 2131296256. A new field that reused any value here would make two names resolve to the same
     * resource.
     */
    public static final int undoredo_size = 2131296522;
}
