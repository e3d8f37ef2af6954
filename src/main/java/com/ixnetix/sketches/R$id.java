/*
 * Declares a flat table of named int identifiers and nothing else. Apart from a no-argument
 * constructor, every member is a public static final int set to a literal, so no value is
 * computed, no field reads another, and there is no call order or mutable state to respect. Each
 * field is a constant variable, so Java copies its value into every class that reads it when that
 * class is compiled. Editing a number here therefore has no effect on callers that are already
 * compiled until they are rebuilt. Fields are listed by name with upper-case names first, which is
 * why the values jump back and forth down the list.
 */
package com.ixnetix.sketches;

/**
 * Marked final, so it cannot be subclassed, and nothing here is per instance, so callers reach
 * every identifier as a static field of the class. Each value is just a number to compare or look
 * up by. The grouping notes below show how related names sit in runs of adjacent numbers, but
 * nothing in the code ties one field to another. Refer to each value by its field name, never by
 * adding an offset to a neighbour.
 */
public final class R$id {
	/**
	 * ALT, CTRL, FUNCTION, META, SHIFT and SYM are spread across the list by name order, yet they
	 * hold the six consecutive values 2131624026 to 2131624031, in that same alphabetical order.
	 */
	public static final int ALT = 2131624026;
	/**
	 * BR_ values do not form one block: this one is 2131624221 while BR_rl_adapterViewRoot is
	 * 2131624184, and values of other prefixes such as CP_ fall in between. A range check on the
	 * number therefore cannot tell whether an id carries this prefix.
	 */
	public static final int BR_fragmentContainer = 2131624221;
	public static final int BR_imageView_delete = 2131624286;
	public static final int BR_imageView_drawing = 2131624185;
	public static final int BR_imageView_mail = 2131624278;
	public static final int BR_imageView_photoLibrary = 2131624282;
	public static final int BR_imageView_separator1 = 2131624276;
	public static final int BR_imageView_separator3 = 2131624280;
	public static final int BR_imageView_separator4 = 2131624284;
	public static final int BR_imageView_separator5 = 2131624288;
	/**
	 * The five BR_imageView_shadow fields run TopLeft 2131624271, TopCenter 2131624272, TopRight
	 * 2131624273, Left 2131624274 and Right 2131624275, so their numeric order differs from their
	 * name order.
	 */
	public static final int BR_imageView_shadowLeft = 2131624274;
	public static final int BR_imageView_shadowRight = 2131624275;
	public static final int BR_imageView_shadowTopCenter = 2131624272;
	public static final int BR_imageView_shadowTopLeft = 2131624271;
	public static final int BR_imageView_shadowTopRight = 2131624273;
	public static final int BR_imageView_share = 2131624222;
	/**
	 * Transition fields come in container-then-image pairs. BR_rl_transitionLeftImage 2131624215
	 * is followed by BR_imageView_transitionLeftImage 2131624216, then the center pair at
	 * 2131624217 and 2131624218, then the right pair at 2131624219 and 2131624220.
	 */
	public static final int BR_imageView_transitionCenterImage = 2131624218;
	public static final int BR_imageView_transitionLeftImage = 2131624216;
	public static final int BR_imageView_transitionRightImage = 2131624220;
	/**
	 * Each BR_ll_option field opens a run of four values. option1 at 2131624277 is followed by
	 * BR_imageView_mail 2131624278, BR_textView_sendByEmail 2131624279 and BR_imageView_separator3
	 * 2131624280. option3 starts the next run at 2131624281 and option4 the last at 2131624285.
	 */
	public static final int BR_ll_option1 = 2131624277;
	public static final int BR_ll_option3 = 2131624281;
	public static final int BR_ll_option4 = 2131624285;
	/**
	 * BR_rl_root 2131624211, BR_pagerContainer 2131624212, BR_viewPager 2131624213 and
	 * BR_touchesDispatcher 2131624214 are adjacent, and the transition pairs continue right after
	 * them.
	 */
	public static final int BR_pagerContainer = 2131624212;
	public static final int BR_rl_adapterViewRoot = 2131624184;
	public static final int BR_rl_root = 2131624211;
	public static final int BR_rl_transitionCenterImage = 2131624217;
	public static final int BR_rl_transitionLeftImage = 2131624215;
	public static final int BR_rl_transitionRightImage = 2131624219;
	public static final int BR_textView_delete = 2131624287;
	public static final int BR_textView_photoLibrary = 2131624283;
	public static final int BR_textView_sendByEmail = 2131624279;
	public static final int BR_touchesDispatcher = 2131624214;
	public static final int BR_viewPager = 2131624213;
	/**
	 * The three CP_ fields take 2131624194 to 2131624196: container first, then color, then icon.
	 */
	public static final int CP_imageView_color = 2131624195;
	public static final int CP_imageView_icon = 2131624196;
	public static final int CP_rl_container = 2131624194;
	public static final int CTRL = 2131624027;
	public static final int FUNCTION = 2131624028;
	/**
	 * GR_container, GR_imageView and GR_imageView_selector take the adjacent values 2131624289,
	 * 2131624290 and 2131624291, directly after BR_imageView_separator5 at 2131624288.
	 */
	public static final int GR_container = 2131624289;
	public static final int GR_imageView = 2131624290;
	public static final int GR_imageView_selector = 2131624291;
	/**
	 * HE_ values run root 2131624242, webview 2131624243, close 2131624244, so the close field has
	 * the highest value of the three although it sorts first by name.
	 */
	public static final int HE_imageView_close = 2131624244;
	public static final int HE_rl_root = 2131624242;
	public static final int HE_webview = 2131624243;
	public static final int IP_imageView_close = 2131624098;
	public static final int IP_imageView_credit = 2131624142;
	public static final int IP_imageView_extraTools = 2131624101;
	public static final int IP_imageView_facebook = 2131624130;
	public static final int IP_imageView_friend = 2131624126;
	public static final int IP_imageView_help = 2131624109;
	/**
	 * IP_sv_container 2131624093, IP_rl_root 2131624094, IP_ll_fragmentContainer 2131624095,
	 * IP_rl_infopanelMenu 2131624096 and this field at 2131624097 are adjacent, followed by
	 * IP_imageView_close 2131624098 and IP_separator1 2131624099.
	 */
	public static final int IP_imageView_leftMenu_bg = 2131624097;
	public static final int IP_imageView_mail = 2131624134;
	public static final int IP_imageView_no_more_ads = 2131624115;
	public static final int IP_imageView_preferences = 2131624105;
	public static final int IP_imageView_rate = 2131624122;
	public static final int IP_imageView_website = 2131624138;
	public static final int IP_ll_fragmentContainer = 2131624095;
	public static final int IP_ll_help = 2131624108;
	public static final int IP_ll_no_more_ads = 2131624114;
	public static final int IP_ll_prefContainer = 2131624245;
	public static final int IP_ll_preferences = 2131624104;
	public static final int IP_rl_credit = 2131624140;
	public static final int IP_rl_extraTools = 2131624100;
	public static final int IP_rl_facebook = 2131624128;
	public static final int IP_rl_friend = 2131624124;
	public static final int IP_rl_infopanelMenu = 2131624096;
	public static final int IP_rl_mail = 2131624132;
	/**
	 * From IP_rl_rate on, each row takes four adjacent values in the order container, text, image,
	 * separator. For rate that is 2131624120, IP_textView_rate 2131624121, IP_imageView_rate
	 * 2131624122 and IP_separator7 2131624123. Earlier rows such as IP_rl_extraTools 2131624100
	 * put the image before the text, so the slot order is not the same across all rows.
	 */
	public static final int IP_rl_rate = 2131624120;
	public static final int IP_rl_root = 2131624094;
	public static final int IP_rl_website = 2131624136;
	/**
	 * The number in an IP_separator name does not follow its value. IP_separator4 is 2131624111,
	 * IP_separator15 2131624112, IP_separator16 2131624113, IP_separator17 2131624117 and
	 * IP_separator5 2131624118, so a separator cannot be found from its suffix by arithmetic.
	 */
	public static final int IP_separator1 = 2131624099;
	public static final int IP_separator10 = 2131624135;
	public static final int IP_separator11 = 2131624139;
	public static final int IP_separator12 = 2131624143;
	public static final int IP_separator15 = 2131624112;
	public static final int IP_separator16 = 2131624113;
	public static final int IP_separator17 = 2131624117;
	public static final int IP_separator2 = 2131624103;
	public static final int IP_separator3 = 2131624107;
	public static final int IP_separator4 = 2131624111;
	public static final int IP_separator5 = 2131624118;
	public static final int IP_separator6 = 2131624119;
	public static final int IP_separator7 = 2131624123;
	public static final int IP_separator8 = 2131624127;
	public static final int IP_separator9 = 2131624131;
	public static final int IP_sv_container = 2131624093;
	/**
	 * The preference rows interleave text, switch and separator. IP_ll_prefContainer is
	 * 2131624245, then IP_view_separator2 2131624246, IP_textView_undoredo 2131624247,
	 * IP_switch_undoredo 2131624248 and IP_view_separator3 2131624249. The uisounds text and
	 * switch follow at 2131624250 and 2131624251, and IP_view_separator4 closes the run at
	 * 2131624252.
	 */
	public static final int IP_switch_uisounds = 2131624251;
	public static final int IP_switch_undoredo = 2131624248;
	public static final int IP_textView_credit = 2131624141;
	public static final int IP_textView_extraTools = 2131624102;
	public static final int IP_textView_facebook = 2131624129;
	public static final int IP_textView_friend = 2131624125;
	public static final int IP_textView_help = 2131624110;
	public static final int IP_textView_mail = 2131624133;
	public static final int IP_textView_no_more_ads = 2131624116;
	public static final int IP_textView_preferences = 2131624106;
	public static final int IP_textView_rate = 2131624121;
	public static final int IP_textView_uisounds = 2131624250;
	public static final int IP_textView_undoredo = 2131624247;
	public static final int IP_textView_website = 2131624137;
	public static final int IP_view_separator2 = 2131624246;
	public static final int IP_view_separator3 = 2131624249;
	public static final int IP_view_separator4 = 2131624252;
	/**
	 * The 17 LD_ fields fill 2131624253 to 2131624269 with no gaps or repeats. They start with
	 * this field and LD_textView_title, then run in rows of row, image, text, a checkbox in two of
	 * the rows, and separator. For example, LD_ll_multiplyMode 2131624256 is followed through to
	 * LD_imageView_separator2 2131624260.
	 */
	public static final int LD_imageView_close = 2131624253;
	public static final int LD_imageView_hide = 2131624266;
	public static final int LD_imageView_hideCheckbox = 2131624268;
	public static final int LD_imageView_merge = 2131624262;
	public static final int LD_imageView_multiply = 2131624257;
	public static final int LD_imageView_multiplyCheckbox = 2131624259;
	public static final int LD_imageView_separator1 = 2131624255;
	public static final int LD_imageView_separator2 = 2131624260;
	public static final int LD_imageView_separator3 = 2131624264;
	public static final int LD_imageView_separator4 = 2131624269;
	public static final int LD_ll_hide = 2131624265;
	public static final int LD_ll_mergeDown = 2131624261;
	public static final int LD_ll_multiplyMode = 2131624256;
	public static final int LD_textView_hide = 2131624267;
	public static final int LD_textView_mergeDown = 2131624263;
	public static final int LD_textView_multiplyMode = 2131624258;
	public static final int LD_textView_title = 2131624254;
	/**
	 * LO_imageView 2131624270 directly follows the last LD_ value and comes just before
	 * BR_imageView_shadowTopLeft at 2131624271.
	 */
	public static final int LO_imageView = 2131624270;
	public static final int MA_fragment_loader = 2131624183;
	public static final int MA_gridView_transfer_pattern = 2131624176;
	public static final int MA_hsv_color = 2131624181;
	public static final int MA_imageView_AdvPM_brush = 2131624155;
	/**
	 * The layer fields are grouped by layer, with layer 3 lowest. MA_rl_layerView is 2131624297.
	 * Layer 3 runs from MA_rl_layer3 2131624298 to MA_imageView_xtoolsRibbon3 2131624304, layer 2
	 * from 2131624305 to 2131624311, and layer 1 from MA_rl_layer1 2131624312 to
	 * MA_imageView_optionLayer1 2131624316. A higher layer number therefore means a lower id.
	 */
	public static final int MA_imageView_bookmarkLayer1 = 2131624315;
	public static final int MA_imageView_bookmarkLayer2 = 2131624309;
	public static final int MA_imageView_bookmarkLayer3 = 2131624302;
	public static final int MA_imageView_brush_airbrush = 2131624173;
	public static final int MA_imageView_brush_crayon01 = 2131624171;
	public static final int MA_imageView_brush_criterium = 2131624159;
	public static final int MA_imageView_brush_paint_fine = 2131624165;
	public static final int MA_imageView_brush_paint_large = 2131624169;
	public static final int MA_imageView_brush_pen_ink02 = 2131624163;
	public static final int MA_imageView_brush_pen_paint = 2131624167;
	public static final int MA_imageView_brush_rotring = 2131624161;
	public static final int MA_imageView_colorPickerSelector = 2131624151;
	public static final int MA_imageView_eraser = 2131624179;
	public static final int MA_imageView_layer1 = 2131624313;
	public static final int MA_imageView_layer2 = 2131624306;
	public static final int MA_imageView_layer3 = 2131624299;
	public static final int MA_imageView_letraset = 2131624177;
	public static final int MA_imageView_optionLayer1 = 2131624316;
	public static final int MA_imageView_optionLayer2 = 2131624310;
	public static final int MA_imageView_optionLayer3 = 2131624303;
	public static final int MA_imageView_overlay2 = 2131624307;
	public static final int MA_imageView_overlay3 = 2131624300;
	/**
	 * In every point menu here, each point's value is its MA_ll_pointmenu value plus the point
	 * number. MA_ll_pointmenu10 is 2131624201, and its point1 to point5 are 2131624202 to
	 * 2131624206. MA_ll_pointmenu3 is 2131624342, so its point4 is 2131624342 + 4 = 2131624346.
	 * This spacing is only what the literals hold, not a rule anything enforces.
	 */
	public static final int MA_imageView_pointmenu10_point1 = 2131624202;
	public static final int MA_imageView_pointmenu10_point2 = 2131624203;
	public static final int MA_imageView_pointmenu10_point3 = 2131624204;
	public static final int MA_imageView_pointmenu10_point4 = 2131624205;
	public static final int MA_imageView_pointmenu10_point5 = 2131624206;
	public static final int MA_imageView_pointmenu1_point1 = 2131624198;
	public static final int MA_imageView_pointmenu1_point2 = 2131624199;
	public static final int MA_imageView_pointmenu1_point3 = 2131624200;
	public static final int MA_imageView_pointmenu2_point1 = 2131624353;
	public static final int MA_imageView_pointmenu2_point2 = 2131624354;
	public static final int MA_imageView_pointmenu2_point3 = 2131624355;
	public static final int MA_imageView_pointmenu3_point1 = 2131624343;
	public static final int MA_imageView_pointmenu3_point2 = 2131624344;
	public static final int MA_imageView_pointmenu3_point3 = 2131624345;
	public static final int MA_imageView_pointmenu3_point4 = 2131624346;
	public static final int MA_imageView_pointmenu4_point1 = 2131624208;
	public static final int MA_imageView_pointmenu4_point2 = 2131624209;
	public static final int MA_imageView_pointmenu4_point3 = 2131624210;
	public static final int MA_imageView_pointmenu5_point1 = 2131624348;
	public static final int MA_imageView_pointmenu5_point2 = 2131624349;
	public static final int MA_imageView_pointmenu5_point3 = 2131624350;
	public static final int MA_imageView_pointmenu5_point4 = 2131624351;
	public static final int MA_imageView_pointmenu6_point1 = 2131624293;
	public static final int MA_imageView_pointmenu6_point2 = 2131624294;
	public static final int MA_imageView_pointmenu6_point3 = 2131624295;
	public static final int MA_imageView_pointmenu6_point4 = 2131624296;
	public static final int MA_imageView_pointmenu7_point1 = 2131624191;
	public static final int MA_imageView_pointmenu7_point2 = 2131624192;
	public static final int MA_imageView_pointmenu7_point3 = 2131624193;
	public static final int MA_imageView_pointmenu8_point1 = 2131624187;
	public static final int MA_imageView_pointmenu8_point2 = 2131624188;
	public static final int MA_imageView_pointmenu8_point3 = 2131624189;
	public static final int MA_imageView_ribbonLayer1 = 2131624314;
	public static final int MA_imageView_ribbonLayer2 = 2131624308;
	public static final int MA_imageView_ribbonLayer3 = 2131624301;
	public static final int MA_imageView_xtoolsRibbon2 = 2131624311;
	public static final int MA_imageView_xtoolsRibbon3 = 2131624304;
	public static final int MA_ll_brushesContainer = 2131624156;
	public static final int MA_ll_colorBar = 2131624180;
	public static final int MA_ll_colorContainer = 2131624182;
	public static final int MA_ll_drawingmenu = 2131624157;
	public static final int MA_ll_pointmenu10 = 2131624201;
	public static final int MA_ll_pointmenu10_container = 2131624178;
	public static final int MA_ll_pointmenu1 = 2131624197;
	/**
	 * The MA_ll_pointmenuN_container fields for N from 1 to 8 sit two apart at 2131624156 + 2N,
	 * and each is directly followed by one MA_imageView_brush field. For N = 5 that gives
	 * 2131624166, followed by MA_imageView_brush_pen_paint at 2131624167.
	 * MA_ll_pointmenu10_container breaks the pattern at 2131624178.
	 */
	public static final int MA_ll_pointmenu1_container = 2131624158;
	public static final int MA_ll_pointmenu2 = 2131624352;
	public static final int MA_ll_pointmenu2_container = 2131624160;
	public static final int MA_ll_pointmenu3 = 2131624342;
	public static final int MA_ll_pointmenu3_container = 2131624162;
	public static final int MA_ll_pointmenu4 = 2131624207;
	public static final int MA_ll_pointmenu4_container = 2131624164;
	public static final int MA_ll_pointmenu5 = 2131624347;
	public static final int MA_ll_pointmenu5_container = 2131624166;
	public static final int MA_ll_pointmenu6 = 2131624292;
	public static final int MA_ll_pointmenu6_container = 2131624168;
	public static final int MA_ll_pointmenu7 = 2131624190;
	public static final int MA_ll_pointmenu7_container = 2131624170;
	public static final int MA_ll_pointmenu8 = 2131624186;
	public static final int MA_ll_pointmenu8_container = 2131624172;
	public static final int MA_ll_transfer_patterns = 2131624175;
	public static final int MA_ll_transfer_patterns_container = 2131624174;
	/**
	 * This container at 2131624149 comes after MA_rl_root 2131624144, MA_surfaceView_drawing
	 * 2131624145, loaderRelativeLayout 2131624146, loaderGif 2131624147 and MA_rl_toolsContainer
	 * 2131624148. The picker container and MA_imageView_colorPickerSelector follow at 2131624150
	 * and 2131624151.
	 */
	public static final int MA_rl_AdvPointMenuContainer = 2131624149;
	public static final int MA_rl_AdvPointMenuPickerContainer = 2131624150;
	public static final int MA_rl_AdvPointMenuSlidersContainer = 2131624152;
	public static final int MA_rl_layer1 = 2131624312;
	public static final int MA_rl_layer2 = 2131624305;
	public static final int MA_rl_layer3 = 2131624298;
	public static final int MA_rl_layerView = 2131624297;
	public static final int MA_rl_root = 2131624144;
	public static final int MA_rl_toolsContainer = 2131624148;
	/**
	 * MA_seekbar_opacity 2131624153 and MA_seekbar_size 2131624154 sit between
	 * MA_rl_AdvPointMenuSlidersContainer 2131624152 and MA_imageView_AdvPM_brush 2131624155.
	 */
	public static final int MA_seekbar_opacity = 2131624153;
	public static final int MA_seekbar_size = 2131624154;
	public static final int MA_surfaceView_drawing = 2131624145;
	public static final int META = 2131624029;
	/**
	 * The seven PR_ fields fill 2131624235 to 2131624241 in the order extraToolsContainer, price,
	 * try1hour, moreInfo, title, subtitle, restoreIap.
	 */
	public static final int PR_ll_extraToolsContainer = 2131624235;
	public static final int PR_textView_moreInfo = 2131624238;
	public static final int PR_textView_price = 2131624236;
	public static final int PR_textView_restoreIap = 2131624241;
	public static final int PR_textView_subtitle = 2131624240;
	public static final int PR_textView_title = 2131624239;
	public static final int PR_textView_try1hour = 2131624237;
	public static final int RecyclerView = 2131624092;
	public static final int SHIFT = 2131624030;
	public static final int SYM = 2131624031;
	/**
	 * action0 2131624326 falls inside a gapless run from action_container 2131624323 to end_padder
	 * 2131624341. The run also holds action_image, action_text, cancel_action, media_actions, the
	 * notification_ fields, time, chronometer, info and right_icon, so prefixed and unprefixed
	 * names mix in it.
	 */
	public static final int action0 = 2131624326;
	public static final int action_bar = 2131624076;
	public static final int action_bar_activity_content = 2131623936;
	public static final int action_bar_container = 2131624075;
	public static final int action_bar_root = 2131624071;
	public static final int action_bar_spinner = 2131623937;
	public static final int action_bar_subtitle = 2131624043;
	public static final int action_bar_title = 2131624042;
	public static final int action_container = 2131624323;
	public static final int action_context_bar = 2131624077;
	public static final int action_divider = 2131624330;
	public static final int action_image = 2131624324;
	public static final int action_menu_divider = 2131623938;
	public static final int action_menu_presenter = 2131623939;
	public static final int action_mode_bar = 2131624073;
	public static final int action_mode_bar_stub = 2131624072;
	public static final int action_mode_close_button = 2131624044;
	public static final int action_settings = 2131624358;
	public static final int action_text = 2131624325;
	public static final int actions = 2131624339;
	public static final int activity_chooser_view_content = 2131624045;
	/**
	 * add, multiply, screen, src_atop, src_in and src_over hold the consecutive values 2131624002
	 * to 2131624007, with uniform and wrap_content following at 2131624008 and 2131624009.
	 */
	public static final int add = 2131624002;
	public static final int adjust_height = 2131624024;
	public static final int adjust_width = 2131624025;
	public static final int alertTitle = 2131624064;
	public static final int all = 2131624017;
	public static final int always = 2131624032;
	public static final int async = 2131624018;
	public static final int auto = 2131624039;
	public static final int barrier = 2131623981;
	public static final int beginning = 2131624022;
	public static final int blocking = 2131624019;
	/**
	 * bottom, end, left, right, start and top hold the consecutive values 2131623967 to
	 * 2131623972, in name order.
	 */
	public static final int bottom = 2131623967;
	public static final int buttonPanel = 2131624051;
	public static final int cancel_action = 2131624327;
	/**
	 * center, center_horizontal, center_vertical, clip_horizontal, clip_vertical, fill_horizontal
	 * and fill_vertical run consecutively from 2131624010 to 2131624016. fill without a suffix
	 * sits elsewhere, at 2131623987.
	 */
	public static final int center = 2131624010;
	public static final int center_horizontal = 2131624011;
	public static final int center_vertical = 2131624012;
	public static final int chains = 2131623982;
	public static final int checkbox = 2131624067;
	public static final int chronometer = 2131624335;
	/**
	 * cl1 2131624223, tv1, tv2 and tv2bis open a run of twelve adjacent values ending at
	 * textView_ok 2131624234. The run includes swipeTextView, seekBar_lightness, picker,
	 * saturation_container and both seekBar_saturation fields, and it ends just before
	 * PR_ll_extraToolsContainer 2131624235.
	 */
	public static final int cl1 = 2131624223;
	public static final int clip_horizontal = 2131624013;
	public static final int clip_vertical = 2131624014;
	public static final int collapseActionView = 2131624033;
	public static final int contentPanel = 2131624054;
	public static final int custom = 2131624061;
	public static final int customPanel = 2131624060;
	public static final int dark = 2131624040;
	public static final int decor_content_parent = 2131624074;
	public static final int default_activity_button = 2131624048;
	public static final int dimensions = 2131623983;
	public static final int direct = 2131623984;
	public static final int disableHome = 2131623996;
	public static final int edit_query = 2131624078;
	public static final int end = 2131623968;
	public static final int end_padder = 2131624341;
	/**
	 * The fifteen exo_ fields fill 2131623940 to 2131623954 in the same order as their names, from
	 * exo_artwork to exo_subtitles, directly after action_menu_presenter at 2131623939.
	 */
	public static final int exo_artwork = 2131623940;
	public static final int exo_content_frame = 2131623941;
	public static final int exo_controller_placeholder = 2131623942;
	public static final int exo_duration = 2131623943;
	public static final int exo_ffwd = 2131623944;
	public static final int exo_next = 2131623945;
	public static final int exo_overlay = 2131623946;
	public static final int exo_pause = 2131623947;
	public static final int exo_play = 2131623948;
	public static final int exo_position = 2131623949;
	public static final int exo_prev = 2131623950;
	public static final int exo_progress = 2131623951;
	public static final int exo_rew = 2131623952;
	public static final int exo_shutter = 2131623953;
	public static final int exo_subtitles = 2131623954;
	public static final int expand_activities_button = 2131624046;
	public static final int expanded_menu = 2131624066;
	public static final int fill = 2131623987;
	public static final int fill_horizontal = 2131624015;
	public static final int fill_vertical = 2131624016;
	public static final int fit = 2131623988;
	public static final int fixed_height = 2131623989;
	public static final int fixed_width = 2131623990;
	public static final int forever = 2131624020;
	public static final int gone = 2131623973;
	public static final int home = 2131623955;
	public static final int homeAsUp = 2131623997;
	public static final int icon = 2131624050;
	public static final int icon_group = 2131624340;
	public static final int icon_only = 2131624037;
	public static final int ifRoom = 2131624034;
	public static final int image = 2131624047;
	public static final int info = 2131624336;
	public static final int invisible = 2131623974;
	public static final int italic = 2131624021;
	public static final int item_touch_helper_previous_elevation = 2131623956;
	public static final int left = 2131623969;
	public static final int light = 2131624041;
	public static final int line1 = 2131623957;
	public static final int line3 = 2131623958;
	public static final int listMode = 2131623993;
	public static final int list_item = 2131624049;
	public static final int loaderGif = 2131624147;
	public static final int loaderRelativeLayout = 2131624146;
	public static final int media_actions = 2131624329;
	public static final int message = 2131624091;
	public static final int middle = 2131624023;
	public static final int multiply = 2131624003;
	public static final int native_ad_icon_image = 2131624319;
	/**
	 * The native_ad_ fields run from this one at 2131624317 through the main image, icon image,
	 * title and text fields to native_ad_privacy_information_icon_image 2131624322, an order
	 * unlike their name order.
	 */
	public static final int native_ad_layout = 2131624317;
	public static final int native_ad_main_image = 2131624318;
	public static final int native_ad_privacy_information_icon_image = 2131624322;
	public static final int native_ad_text = 2131624321;
	public static final int native_ad_title = 2131624320;
	public static final int never = 2131624035;
	public static final int none = 2131623985;
	public static final int normal = 2131623994;
	public static final int notification_background = 2131624337;
	public static final int notification_main_column = 2131624332;
	public static final int notification_main_column_container = 2131624331;
	/**
	 * os_images 2131624356 comes before os_button 2131624357 in value even though it sorts after
	 * it by name, and action_settings 2131624358 follows them.
	 */
	public static final int os_button = 2131624357;
	public static final int os_images = 2131624356;
	public static final int packed = 2131623979;
	public static final int parent = 2131623975;
	public static final int parentPanel = 2131624053;
	public static final int percent = 2131623976;
	public static final int picker = 2131624229;
	public static final int progress_circular = 2131623959;
	public static final int progress_horizontal = 2131623960;
	public static final int radio = 2131624069;
	public static final int right = 2131623970;
	public static final int right_icon = 2131624338;
	public static final int right_side = 2131624333;
	public static final int saturation_container = 2131624230;
	public static final int screen = 2131624004;
	public static final int scrollIndicatorDown = 2131624059;
	public static final int scrollIndicatorUp = 2131624055;
	public static final int scrollView = 2131624056;
	/**
	 * search_bar 2131624079 to search_voice_btn 2131624089 form an adjacent run with submit_area
	 * at 2131624087 inside it. edit_query sits just before the run at 2131624078, and
	 * select_dialog_listview just after it at 2131624090.
	 */
	public static final int search_badge = 2131624080;
	public static final int search_bar = 2131624079;
	public static final int search_button = 2131624081;
	public static final int search_close_btn = 2131624086;
	public static final int search_edit_frame = 2131624082;
	public static final int search_go_btn = 2131624088;
	public static final int search_mag_icon = 2131624083;
	public static final int search_plate = 2131624084;
	public static final int search_src_text = 2131624085;
	public static final int search_voice_btn = 2131624089;
	public static final int seekBar_lightness = 2131624228;
	public static final int seekBar_saturation = 2131624231;
	public static final int seekBar_saturation_circle = 2131624232;
	public static final int select_dialog_listview = 2131624090;
	public static final int shortcut = 2131624068;
	public static final int showCustom = 2131623998;
	public static final int showHome = 2131623999;
	public static final int showTitle = 2131624000;
	public static final int spacer = 2131624052;
	public static final int split_action_bar = 2131623961;
	public static final int spread = 2131623977;
	public static final int spread_inside = 2131623980;
	public static final int src_atop = 2131624005;
	public static final int src_in = 2131624006;
	public static final int src_over = 2131624007;
	public static final int standard = 2131623986;
	public static final int start = 2131623971;
	public static final int status_bar_latest_event_content = 2131624328;
	public static final int submenuarrow = 2131624070;
	public static final int submit_area = 2131624087;
	public static final int surface_view = 2131623991;
	public static final int swipeTextView = 2131624227;
	public static final int tabMode = 2131623995;
	public static final int tag_transition_group = 2131623962;
	public static final int text = 2131623963;
	public static final int text2 = 2131623964;
	public static final int textSpacerNoButtons = 2131624058;
	public static final int textSpacerNoTitle = 2131624057;
	public static final int textView_cancel = 2131624233;
	public static final int textView_ok = 2131624234;
	public static final int texture_view = 2131623992;
	public static final int time = 2131624334;
	public static final int title = 2131623965;
	public static final int titleDividerNoCustom = 2131624065;
	public static final int title_template = 2131624063;
	public static final int top = 2131623972;
	public static final int topPanel = 2131624062;
	public static final int tv1 = 2131624224;
	public static final int tv2 = 2131624225;
	public static final int tv2bis = 2131624226;
	public static final int uniform = 2131624008;
	public static final int up = 2131623966;
	public static final int useLogo = 2131624001;
	public static final int wide = 2131624038;
	public static final int withText = 2131624036;
	public static final int wrap = 2131623978;
	public static final int wrap_content = 2131624009;
	
	/**
	 * The constructor sets no state, since every field is static. An instance offers nothing the
	 * class name does not, and the values read the same whether or not one is ever created.
	 */
	public R$id() {
		super();
	}
}
