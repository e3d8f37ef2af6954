/*
 * Declares integer resource identifiers as public static final int constants, which javac inlines
 * into every class that reads them, so a caller compiled earlier keeps the number it saw then.
 */
package com.ixnetix.sketches;

public final class R$integer {
    /**
     * The 43 fields run from 2131689472 to 2131689514 in steps of one in listed order, so no two
     * share a value and none falls inside the ranges used by the layout, menu, raw, string or xml
     * classes beside this one.
     */
    public static final int abc_config_activityDefaultDur = 2131689472;
    public static final int abc_config_activityShortDur = 2131689473;
    public static final int browser_pager_pageChange_duration = 2131689474;
    public static final int browser_transition = 2131689475;
    public static final int brush_advpointmenu_hide_duration = 2131689476;
    public static final int brush_advpointmenu_select_duration = 2131689477;
    public static final int brush_duration = 2131689478;
    public static final int brush_duration_deselected = 2131689479;
    public static final int brush_duration_reselected = 2131689480;
    public static final int brush_duration_unselected = 2131689481;
    public static final int brush_launch_duration = 2131689482;
    public static final int brush_pointMenu_select_duration = 2131689483;
    public static final int brush_pointMenu_unselect_duration = 2131689484;
    public static final int cancel_button_image_alpha = 2131689485;
    public static final int color_delete_duration = 2131689486;
    public static final int config_tooltipAnimTime = 2131689487;
    public static final int duplicate_transition_duration = 2131689488;
    public static final int google_play_services_version = 2131689489;
    public static final int infopanel_help_arrow_alpha_transition_duration = 2131689490;
    public static final int infopanel_help_translation_transition_duration = 2131689491;
    public static final int infopanel_optionSelected_alpha_duration = 2131689492;
    public static final int infopanel_optionSelected_translation_duration = 2131689493;
    public static final int infopanel_transition_duration = 2131689494;
    public static final int layerView_hide_duration = 2131689495;
    public static final int layerView_show_duration = 2131689496;
    public static final int loader_fade_duration = 2131689497;
    public static final int loader_fade_start_delay = 2131689498;
    public static final int move_cross_hide_duration = 2131689499;
    public static final int move_cross_show_delay_duration = 2131689500;
    public static final int move_mode_enter_delay = 2131689501;
    public static final int move_mode_quit_delay = 2131689502;
    public static final int nope_hide_duration = 2131689503;
    public static final int save_hide_duration = 2131689504;
    public static final int shareMenu_button_fade_duration = 2131689505;
    public static final int shareMenu_show_duration = 2131689506;
    /**
     * Like every other field here, this holds an identifier to pass to a resource lookup, not the
     * stored integer itself, so reading the configured number needs that lookup.
     */
    public static final int status_bar_notification_info_maxnum = 2131689507;
    public static final int threeFingers_transition = 2131689508;
    public static final int tools_hide_duration = 2131689509;
    public static final int tools_shortScroll_hide_duration = 2131689510;
    public static final int tools_show_duration = 2131689511;
    public static final int transfer_pattern_select_duration = 2131689512;
    public static final int transfer_pattern_unselect_duration = 2131689513;
    public static final int undoredo_hide_duration = 2131689514;

    /**
     * The class holds only static constants and no instance state, so an object built with this
     * public constructor carries nothing, and callers read the fields through the class name.
     */
    public R$integer() {
    }
}
