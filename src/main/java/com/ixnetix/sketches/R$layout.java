/*
 * Declares layout resource identifiers as public static final int constants on a final class. Each
 * is a compile-time constant, so javac copies the number into the bytecode of any class that uses
 * it. A changed value here therefore takes effect there only after that class is recompiled.
 */
package com.ixnetix.sketches;

/**
 * Final and with no instance members, the class acts only as a namespace for the constants below.
 */
public final class R$layout {
    /**
     * The 76 fields hold consecutive values from 2130903040 to 2130903115 in the order listed, so
     * a field's value equals 2130903040 plus its position counted from zero; for example
     * activity_file_manager sits at position 27 and holds 2130903067.
     */
    public static final int abc_action_bar_title_item = 2130903040;
    public static final int abc_action_bar_up_container = 2130903041;
    public static final int abc_action_menu_item_layout = 2130903042;
    public static final int abc_action_menu_layout = 2130903043;
    public static final int abc_action_mode_bar = 2130903044;
    public static final int abc_action_mode_close_item_material = 2130903045;
    public static final int abc_activity_chooser_view = 2130903046;
    public static final int abc_activity_chooser_view_list_item = 2130903047;
    public static final int abc_alert_dialog_button_bar_material = 2130903048;
    public static final int abc_alert_dialog_material = 2130903049;
    public static final int abc_alert_dialog_title_material = 2130903050;
    public static final int abc_dialog_title_material = 2130903051;
    public static final int abc_expanded_menu_layout = 2130903052;
    public static final int abc_list_menu_item_checkbox = 2130903053;
    public static final int abc_list_menu_item_icon = 2130903054;
    public static final int abc_list_menu_item_layout = 2130903055;
    public static final int abc_list_menu_item_radio = 2130903056;
    public static final int abc_popup_menu_header_item_layout = 2130903057;
    public static final int abc_popup_menu_item_layout = 2130903058;
    public static final int abc_screen_content_include = 2130903059;
    public static final int abc_screen_simple = 2130903060;
    public static final int abc_screen_simple_overlay_action_mode = 2130903061;
    public static final int abc_screen_toolbar = 2130903062;
    public static final int abc_search_dropdown_item_icons_2line = 2130903063;
    public static final int abc_search_view = 2130903064;
    public static final int abc_select_dialog_material = 2130903065;
    public static final int abc_tooltip = 2130903066;
    /**
     * Entries from here on no longer carry the abc_ prefix, yet the numbering continues without a
     * gap from abc_tooltip at 2130903066, so both groups share one run.
     */
    public static final int activity_file_manager = 2130903067;
    public static final int activity_infopanel = 2130903068;
    public static final int activity_main = 2130903069;
    public static final int adapter_browser = 2130903070;
    public static final int airbrush_pointmenu = 2130903071;
    public static final int chalk_pointmenu = 2130903072;
    public static final int colorpalette_item = 2130903073;
    public static final int criterium_pointmenu = 2130903074;
    public static final int dialog_credits = 2130903075;
    public static final int eraser_pointmenu = 2130903076;
    /**
     * The exo_ entries sit inside the same single run as every other field here, at 2130903077 and
     * 2130903078, rather than in a separate block as happens in R$string.
     */
    public static final int exo_playback_control_view = 2130903077;
    public static final int exo_simple_player_view = 2130903078;
    public static final int finepaint_pointmenu = 2130903079;
    public static final int fragment_browser = 2130903080;
    public static final int fragment_colorpicker = 2130903081;
    public static final int fragment_infopanel_extratools = 2130903082;
    public static final int fragment_infopanel_help = 2130903083;
    public static final int fragment_infopanel_preferences = 2130903084;
    public static final int fragment_layer_dialog = 2130903085;
    public static final int fragment_loader = 2130903086;
    public static final int fragment_menu_share = 2130903087;
    public static final int gridview_item = 2130903088;
    public static final int largepaint_pointmenu = 2130903089;
    public static final int layer_view = 2130903090;
    public static final int native_ad_layout = 2130903091;
    public static final int notification_action = 2130903092;
    public static final int notification_action_tombstone = 2130903093;
    public static final int notification_media_action = 2130903094;
    public static final int notification_media_cancel_action = 2130903095;
    public static final int notification_template_big_media = 2130903096;
    public static final int notification_template_big_media_custom = 2130903097;
    public static final int notification_template_big_media_narrow = 2130903098;
    public static final int notification_template_big_media_narrow_custom = 2130903099;
    public static final int notification_template_custom_big = 2130903100;
    public static final int notification_template_icon_group = 2130903101;
    public static final int notification_template_lines_media = 2130903102;
    public static final int notification_template_media = 2130903103;
    public static final int notification_template_media_custom = 2130903104;
    public static final int notification_template_part_chronometer = 2130903105;
    public static final int notification_template_part_time = 2130903106;
    public static final int penink02_pointmenu = 2130903107;
    public static final int penpaint_pointmenu = 2130903108;
    public static final int rotring_pointmenu = 2130903109;
    public static final int select_dialog_item_material = 2130903110;
    public static final int select_dialog_multichoice_material = 2130903111;
    public static final int select_dialog_singlechoice_material = 2130903112;
    public static final int simple_list_item = 2130903113;
    public static final int support_simple_spinner_dropdown_item = 2130903114;
    /**
     * The last value, 2130903115, lies below 2131099648 in R$xml and below every other sibling
     * range, so layout identifiers never coincide with those of other kinds.
     */
    public static final int swipe_to_browse_text = 2130903115;

    /**
     * The public no-argument constructor yields an object with no state; the constants are reached
     * as R$layout.name without any instance.
     */
    public R$layout() {
    }
}
