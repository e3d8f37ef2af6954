/*
 * Holds one public static final int per named color resource, so code can hand Android's resource
 * lookups a stable identifier instead of a literal color. None of these numbers is a color. A call
 * such as ContextCompat.getColor(context, id) or Resources.getColor(id, theme) resolves the
 * identifier against the packaged resource table at run time, so the returned color can change
 * with the device configuration. The class keeps no state and needs no instance. It only maps
 * names to identifiers, and that mapping must match the compiled resources for lookups to succeed.
 */
package com.ixnetix.sketches;

/**
 * Declared final, so it cannot be subclassed. Every field is static, so callers read the constants
 * through the class name and never need an instance.
 */
public final class R$color
{

    /**
     * The no-argument constructor does nothing. An instance gives access to nothing that the
     * static fields do not already provide.
     */
    public R$color()
    {
    }

    /**
     * The 124 identifiers are all distinct and fill 2131492864 to 2131492987 with no gap, since
     * 2131492987 - 2131492864 + 1 = 124. Fields are ordered by name, not by value. This one sits
     * in a block of 25 high values, 2131492963 to 2131492987, scattered through the list. The 98
     * values 2131492865 to 2131492962 follow name order.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131492963;
    public static final int abc_background_cache_hint_selector_material_light = 2131492964;
    public static final int abc_btn_colored_borderless_text_material = 2131492965;
    public static final int abc_btn_colored_text_material = 2131492966;
    public static final int abc_color_highlight_material = 2131492967;
    public static final int abc_hint_foreground_material_dark = 2131492968;
    public static final int abc_hint_foreground_material_light = 2131492969;
    /**
     * Takes 2131492865 from the low run, although the entries just above and below it take
     * 2131492969 and 2131492970. No identifier can be worked out from another by arithmetic on
     * names or list positions.
     */
    public static final int abc_input_method_navigation_guard = 2131492865;
    public static final int abc_primary_text_disable_only_material_dark = 2131492970;
    public static final int abc_primary_text_disable_only_material_light = 2131492971;
    public static final int abc_primary_text_material_dark = 2131492972;
    public static final int abc_primary_text_material_light = 2131492973;
    public static final int abc_search_url_text = 2131492974;
    public static final int abc_search_url_text_normal = 2131492866;
    public static final int abc_search_url_text_pressed = 2131492867;
    public static final int abc_search_url_text_selected = 2131492868;
    public static final int abc_secondary_text_material_dark = 2131492975;
    public static final int abc_secondary_text_material_light = 2131492976;
    public static final int abc_tint_btn_checkable = 2131492977;
    public static final int abc_tint_default = 2131492978;
    public static final int abc_tint_edittext = 2131492979;
    public static final int abc_tint_seek_thumb = 2131492980;
    public static final int abc_tint_spinner = 2131492981;
    public static final int abc_tint_switch_track = 2131492982;
    public static final int accent_material_dark = 2131492869;
    public static final int accent_material_light = 2131492870;
    public static final int background_floating_material_dark = 2131492871;
    public static final int background_floating_material_light = 2131492872;
    public static final int background_material_dark = 2131492873;
    public static final int background_material_light = 2131492874;
    /**
     * Each field is a compile-time constant, so javac copies the number into every class that
     * reads it, and the constants can serve as switch case labels. If a value here changes,
     * classes compiled earlier keep the old number until rebuilt. A lookup with that stale number
     * then throws Resources.NotFoundException or returns a different resource.
     */
    public static final int blank = 2131492875;
    public static final int bright_foreground_disabled_material_dark = 2131492876;
    public static final int bright_foreground_disabled_material_light = 2131492877;
    public static final int bright_foreground_inverse_material_dark = 2131492878;
    public static final int bright_foreground_inverse_material_light = 2131492879;
    public static final int bright_foreground_material_dark = 2131492880;
    public static final int bright_foreground_material_light = 2131492881;
    public static final int browser_shareMenu_textColor = 2131492882;
    public static final int button_material_dark = 2131492883;
    public static final int button_material_light = 2131492884;
    public static final int cardview_dark_background = 2131492885;
    public static final int cardview_light_background = 2131492886;
    public static final int cardview_shadow_end_color = 2131492887;
    public static final int cardview_shadow_start_color = 2131492888;
    public static final int colorPicker_button_cancel_default = 2131492889;
    public static final int colorPicker_button_clicked = 2131492890;
    public static final int colorPicker_button_ok_default = 2131492891;
    /**
     * These identifiers go to color lookups, which return a packed ARGB int. Passing the
     * identifier itself where a color is expected, as in View.setBackgroundColor(id), draws
     * whatever color the identifier's bits happen to form rather than the resource's value.
     */
    public static final int common_google_signin_btn_text_dark = 2131492983;
    public static final int common_google_signin_btn_text_dark_default = 2131492892;
    public static final int common_google_signin_btn_text_dark_disabled = 2131492893;
    public static final int common_google_signin_btn_text_dark_focused = 2131492894;
    public static final int common_google_signin_btn_text_dark_pressed = 2131492895;
    public static final int common_google_signin_btn_text_light = 2131492984;
    public static final int common_google_signin_btn_text_light_default = 2131492896;
    public static final int common_google_signin_btn_text_light_disabled = 2131492897;
    public static final int common_google_signin_btn_text_light_focused = 2131492898;
    public static final int common_google_signin_btn_text_light_pressed = 2131492899;
    public static final int common_google_signin_btn_tint = 2131492985;
    public static final int dim_foreground_disabled_material_dark = 2131492900;
    public static final int dim_foreground_disabled_material_light = 2131492901;
    public static final int dim_foreground_material_dark = 2131492902;
    public static final int dim_foreground_material_light = 2131492903;
    public static final int error_color_material = 2131492904;
    public static final int exo_edit_mode_background_color = 2131492905;
    public static final int foreground_material_dark = 2131492906;
    public static final int foreground_material_light = 2131492907;
    public static final int grey_background = 2131492908;
    public static final int grey_filter_color = 2131492909;
    public static final int highlighted_text_material_dark = 2131492910;
    public static final int highlighted_text_material_light = 2131492911;
    public static final int infoPanel_arrow_pressed = 2131492912;
    public static final int infoPanel_icon_pressed = 2131492913;
    public static final int infoPanel_preferences_separator_color = 2131492914;
    public static final int infoPanel_preferences_switch_color = 2131492915;
    public static final int infoPanel_preferences_text_color = 2131492916;
    public static final int infoPanel_separator_color = 2131492917;
    public static final int layerView_background = 2131492918;
    public static final int layerView_dialog_optionColor = 2131492919;
    public static final int layerView_dialog_titleColor = 2131492920;
    public static final int layerView_greyOverlay = 2131492921;
    public static final int material_blue_grey_800 = 2131492922;
    public static final int material_blue_grey_900 = 2131492923;
    public static final int material_blue_grey_950 = 2131492924;
    public static final int material_deep_teal_200 = 2131492925;
    public static final int material_deep_teal_500 = 2131492926;
    public static final int material_grey_100 = 2131492927;
    public static final int material_grey_300 = 2131492928;
    public static final int material_grey_50 = 2131492929;
    public static final int material_grey_600 = 2131492930;
    public static final int material_grey_800 = 2131492931;
    public static final int material_grey_850 = 2131492932;
    public static final int material_grey_900 = 2131492933;
    /**
     * Holds 2131492864, the lowest value in the class, though it is listed among the n entries. It
     * is the only field outside both the name-ordered low run and the high block.
     */
    public static final int notification_action_color_filter = 2131492864;
    public static final int notification_icon_bg_color = 2131492934;
    public static final int notification_material_background_media_default_color = 2131492935;
    public static final int opacity1 = 2131492936;
    public static final int opacity2 = 2131492937;
    public static final int opacity3 = 2131492938;
    public static final int opacity4 = 2131492939;
    public static final int opacity5 = 2131492940;
    public static final int primary_dark_material_dark = 2131492941;
    public static final int primary_dark_material_light = 2131492942;
    public static final int primary_material_dark = 2131492943;
    public static final int primary_material_light = 2131492944;
    public static final int primary_text_default_material_dark = 2131492945;
    public static final int primary_text_default_material_light = 2131492946;
    public static final int primary_text_disabled_material_dark = 2131492947;
    public static final int primary_text_disabled_material_light = 2131492948;
    public static final int ripple_material_dark = 2131492949;
    public static final int ripple_material_light = 2131492950;
    public static final int secondary_text_default_material_dark = 2131492951;
    public static final int secondary_text_default_material_light = 2131492952;
    public static final int secondary_text_disabled_material_dark = 2131492953;
    public static final int secondary_text_disabled_material_light = 2131492954;
    public static final int switch_thumb_disabled_material_dark = 2131492955;
    public static final int switch_thumb_disabled_material_light = 2131492956;
    /**
     * This field and the next take 2131492986 and 2131492987, the top of the range. The other four
     * switch_thumb entries sit in the low run at 2131492955 to 2131492958. A value reused anywhere
     * in the class would make two names resolve to the same resource.
     */
    public static final int switch_thumb_material_dark = 2131492986;
    public static final int switch_thumb_material_light = 2131492987;
    public static final int switch_thumb_normal_material_dark = 2131492957;
    public static final int switch_thumb_normal_material_light = 2131492958;
    public static final int tooltip_background_dark = 2131492959;
    public static final int tooltip_background_light = 2131492960;
    /**
     * This field and the next close the name-ordered run at 2131492961 and 2131492962, one below
     * the start of the high block at 2131492963.
     */
    public static final int white_quarter_transparent = 2131492961;
    public static final int white_semi_transparent = 2131492962;
}
