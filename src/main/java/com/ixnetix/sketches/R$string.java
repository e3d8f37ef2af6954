/*
 * Declares string resource identifiers as public static final int constants. Unlike the sibling
 * classes, the listing order here does not follow the numbering: the 165 fields cover each value
 * from 2131230720 to 2131230884 exactly once, but several prefix groups hold blocks out of
 * sequence with their alphabetical neighbours. As compile-time constants the values are inlined
 * wherever read, so any change needs dependent classes recompiled.
 */
package com.ixnetix.sketches;

/**
 * The class is final and holds no instance fields, so it serves only as a holder for the
 * constants.
 */
public final class R$string {
    /**
     * The plain abc_ strings take 2131230720 through 2131230736, seventeen consecutive values,
     * continuing into abc_search_hint and the entries after it rather than into the font-family
     * group listed next.
     */
    public static final int abc_action_bar_home_description = 2131230720;
    public static final int abc_action_bar_up_description = 2131230721;
    public static final int abc_action_menu_overflow_description = 2131230722;
    public static final int abc_action_mode_done = 2131230723;
    public static final int abc_activity_chooser_view_see_all = 2131230724;
    public static final int abc_activitychooserview_choose_application = 2131230725;
    public static final int abc_capital_off = 2131230726;
    public static final int abc_capital_on = 2131230727;
    /**
     * Worked example of the gap: abc_capital_on above holds 2131230727, but this block of twelve
     * font-family entries holds 2131230776 to 2131230787, and abc_search_hint resumes at
     * 2131230728, so a value cannot be inferred from a neighbour's.
     */
    public static final int abc_font_family_body_1_material = 2131230776;
    public static final int abc_font_family_body_2_material = 2131230777;
    public static final int abc_font_family_button_material = 2131230778;
    public static final int abc_font_family_caption_material = 2131230779;
    public static final int abc_font_family_display_1_material = 2131230780;
    public static final int abc_font_family_display_2_material = 2131230781;
    public static final int abc_font_family_display_3_material = 2131230782;
    public static final int abc_font_family_display_4_material = 2131230783;
    public static final int abc_font_family_headline_material = 2131230784;
    public static final int abc_font_family_menu_material = 2131230785;
    public static final int abc_font_family_subhead_material = 2131230786;
    public static final int abc_font_family_title_material = 2131230787;
    public static final int abc_search_hint = 2131230728;
    public static final int abc_searchview_description_clear = 2131230729;
    public static final int abc_searchview_description_query = 2131230730;
    public static final int abc_searchview_description_search = 2131230731;
    public static final int abc_searchview_description_submit = 2131230732;
    public static final int abc_searchview_description_voice = 2131230733;
    public static final int abc_shareactionprovider_share_with = 2131230734;
    public static final int abc_shareactionprovider_share_with_application = 2131230735;
    public static final int abc_toolbar_collapse_description = 2131230736;
    /**
     * The main run begins here at 2131230788, the first value after the font-family block, and
     * rises by one for each field in listed order that is not in the lower blocks, ending at
     * writeUs_email_to with 2131230884.
     */
    public static final int action_settings = 2131230788;
    public static final int app_name = 2131230789;
    public static final int browser_delete = 2131230790;
    public static final int browser_delete_dialog_no = 2131230791;
    public static final int browser_delete_dialog_title = 2131230792;
    public static final int browser_delete_dialog_yes = 2131230793;
    public static final int browser_delete_toast = 2131230794;
    public static final int browser_email_dialog_title = 2131230795;
    public static final int browser_email_subject = 2131230796;
    public static final int browser_email_text = 2131230797;
    public static final int browser_putInPhotoLibrary = 2131230798;
    public static final int browser_sendByMail = 2131230799;
    public static final int browser_toast_photoLibrary = 2131230800;
    public static final int colorpicker_dialog_cancel = 2131230801;
    public static final int colorpicker_dialog_ok = 2131230802;
    /**
     * The value 2131230803 falls in the main run between colorpicker_dialog_ok and credits_code;
     * the common_ entries listed next are skipped over by that run.
     */
    public static final int com_crashlytics_android_build_id = 2131230803;
    /**
     * These eighteen common_ entries form their own block, 2131230737 to 2131230754, directly
     * after the last plain abc_ value and before the exo_ block.
     */
    public static final int common_google_play_services_enable_button = 2131230737;
    public static final int common_google_play_services_enable_text = 2131230738;
    public static final int common_google_play_services_enable_title = 2131230739;
    public static final int common_google_play_services_install_button = 2131230740;
    public static final int common_google_play_services_install_text = 2131230741;
    public static final int common_google_play_services_install_title = 2131230742;
    public static final int common_google_play_services_notification_channel_name = 2131230743;
    public static final int common_google_play_services_notification_ticker = 2131230744;
    public static final int common_google_play_services_unknown_issue = 2131230745;
    public static final int common_google_play_services_unsupported_text = 2131230746;
    public static final int common_google_play_services_update_button = 2131230747;
    public static final int common_google_play_services_update_text = 2131230748;
    public static final int common_google_play_services_update_title = 2131230749;
    public static final int common_google_play_services_updating_text = 2131230750;
    public static final int common_google_play_services_wear_update_text = 2131230751;
    public static final int common_open_on_phone = 2131230752;
    public static final int common_signin_button_text = 2131230753;
    public static final int common_signin_button_text_long = 2131230754;
    public static final int credits_code = 2131230804;
    public static final int credits_coder = 2131230805;
    public static final int credits_design = 2131230806;
    public static final int credits_designer = 2131230807;
    public static final int credits_graphic_design = 2131230808;
    public static final int credits_graphic_designer = 2131230809;
    public static final int credits_ok = 2131230810;
    public static final int credits_title = 2131230811;
    public static final int default_web_client_id = 2131230812;
    /**
     * The seven exo_controls_ entries take 2131230755 to 2131230761, so extraTools_moreInfo below
     * resumes the main run at 2131230813 right after default_web_client_id at 2131230812.
     */
    public static final int exo_controls_fastforward_description = 2131230755;
    public static final int exo_controls_next_description = 2131230756;
    public static final int exo_controls_pause_description = 2131230757;
    public static final int exo_controls_play_description = 2131230758;
    public static final int exo_controls_previous_description = 2131230759;
    public static final int exo_controls_rewind_description = 2131230760;
    public static final int exo_controls_stop_description = 2131230761;
    public static final int extraTools_moreInfo = 2131230813;
    public static final int extraTools_proBundle = 2131230814;
    public static final int extraTools_proBundle_subtitle = 2131230815;
    public static final int extraTools_restoreIap = 2131230816;
    public static final int extraTools_try1hour = 2131230817;
    /**
     * From ga_trackingId through google_crash_reporting_api_key the values run 2131230818 to
     * 2131230822 with no gap, each holding only an identifier for a lookup rather than the text
     * itself.
     */
    public static final int ga_trackingId = 2131230818;
    public static final int gcm_defaultSenderId = 2131230819;
    public static final int google_api_key = 2131230820;
    public static final int google_app_id = 2131230821;
    public static final int google_crash_reporting_api_key = 2131230822;
    public static final int hello_world = 2131230823;
    public static final int infopanel_credit = 2131230824;
    public static final int infopanel_extraTools = 2131230825;
    public static final int infopanel_facebook = 2131230826;
    public static final int infopanel_help = 2131230827;
    public static final int infopanel_iap_extraTools_notAvailable = 2131230828;
    public static final int infopanel_iap_notConnected = 2131230829;
    public static final int infopanel_iap_purchaseFailed = 2131230830;
    public static final int infopanel_iap_purchaseFailed_alreadyPurchased = 2131230831;
    public static final int infopanel_iap_purchaseFailed_badSignature = 2131230832;
    public static final int infopanel_iap_purchaseFailed_errorAccessingStore = 2131230833;
    public static final int infopanel_iap_purchaseFailed_errorInStoreResponse = 2131230834;
    public static final int infopanel_iap_purchaseFailed_error_code = 2131230835;
    public static final int infopanel_iap_purchaseFailed_invalidSku = 2131230836;
    public static final int infopanel_iap_purchaseFailed_notSupported = 2131230837;
    public static final int infopanel_iap_purchaseFailed_wrongPayload = 2131230838;
    public static final int infopanel_iap_purchaseNotCompleted = 2131230839;
    public static final int infopanel_iap_purchaseNotVerified = 2131230840;
    public static final int infopanel_no_more_ads = 2131230841;
    public static final int infopanel_preferences = 2131230842;
    public static final int infopanel_rate = 2131230843;
    public static final int infopanel_restoreiap = 2131230844;
    public static final int infopanel_tellafriend = 2131230845;
    public static final int infopanel_website = 2131230846;
    public static final int infopanel_writeus = 2131230847;
    public static final int layerview_dialog_hide = 2131230848;
    public static final int layerview_dialog_mergeDown = 2131230849;
    public static final int layerview_dialog_multiplyMode = 2131230850;
    public static final int layerview_dialog_title = 2131230851;
    public static final int layerview_eraseDialog_cancel = 2131230852;
    public static final int layerview_eraseDialog_ok = 2131230853;
    public static final int layerview_eraseDialog_text = 2131230854;
    public static final int layerview_eraseDialog_title = 2131230855;
    public static final int layerview_eraseLayerDialog_title = 2131230856;
    public static final int layerview_hiddenDialog_ok = 2131230857;
    public static final int layerview_hiddenDialog_text = 2131230858;
    public static final int layerview_hiddenDialog_title = 2131230859;
    public static final int noMoreAds_description = 2131230860;
    public static final int noMoreAds_title = 2131230861;
    public static final int onboarding_buy = 2131230862;
    public static final int onboarding_price = 2131230863;
    public static final int onboarding_try = 2131230864;
    public static final int preferences_extraTools = 2131230865;
    public static final int preferences_eyedropper = 2131230866;
    public static final int preferences_layers = 2131230867;
    public static final int preferences_switch_off = 2131230868;
    public static final int preferences_switch_on = 2131230869;
    public static final int preferences_uisounds = 2131230870;
    public static final int preferences_undoredo = 2131230871;
    public static final int project_id = 2131230872;
    /**
     * The five rate_dialog_ entries sit in the lower blocks at 2131230771 to 2131230775, between
     * status_bar_notification_info_overflow at 2131230770 and the font-family block at 2131230776.
     */
    public static final int rate_dialog_cancel = 2131230771;
    public static final int rate_dialog_message = 2131230772;
    public static final int rate_dialog_no = 2131230773;
    public static final int rate_dialog_ok = 2131230774;
    public static final int rate_dialog_title = 2131230775;
    /**
     * The entries s1 to s7 hold 2131230762 to 2131230768 in order, followed by search_menu_title
     * at 2131230769 and status_bar_notification_info_overflow at 2131230770, which closes the gap
     * up to the rate_dialog_ block.
     */
    public static final int s1 = 2131230762;
    public static final int s2 = 2131230763;
    public static final int s3 = 2131230764;
    public static final int s4 = 2131230765;
    public static final int s5 = 2131230766;
    public static final int s6 = 2131230767;
    public static final int s7 = 2131230768;
    public static final int search_menu_title = 2131230769;
    public static final int status_bar_notification_info_overflow = 2131230770;
    /**
     * The main run picks up again here at 2131230873, one after project_id at 2131230872, since
     * the rate_dialog_, s, search and status_bar entries between them belong to the lower blocks.
     */
    public static final int tellAFriend_email_subject = 2131230873;
    public static final int tellAFriend_email_text = 2131230874;
    public static final int title_activity_info_panel = 2131230875;
    public static final int try1hour_button_OK = 2131230876;
    public static final int try1hour_button_buy = 2131230877;
    public static final int try1hour_button_cancel = 2131230878;
    public static final int try1hour_dialog_KO = 2131230879;
    public static final int try1hour_dialog_OK = 2131230880;
    public static final int try1hour_dialog_expired = 2131230881;
    public static final int try1hour_dialog_title = 2131230882;
    public static final int writeUs_email_subject = 2131230883;
    /**
     * At 2131230884 this is the highest value in the class, still far below the R$integer range
     * starting at 2131689472, so string and integer identifiers never coincide.
     */
    public static final int writeUs_email_to = 2131230884;

    /**
     * The public constructor creates an instance with no state; the fields are static and read
     * through the class name.
     */
    public R$string() {
    }
}
