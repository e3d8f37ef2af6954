/*
 * Holds the key names for settings, their paired default values and a few mutable static flags;
 * the class itself reads and writes no storage.
 */
package com.ixnetix.sketches;

public class Preferences {

    public static final int PREFERENCES = 1;
    public static final int HELP = 2;
    /**
     * A non-final static shared by the whole process and not persisted by this class, like
     * adsDesactivate and EXTRA_TOOLS_ENABLED.
     */
    public static boolean firstTime = true;

    public static final int EXTRA_TOOLS = 0;
    public static final boolean EXTRA_TOOLS_DEFAULT = true;
    public static boolean adsDesactivate = false;


    public static final String SELECTED_TOOL_NAME = "selectedToolName";
    public static final String SELECTED_PATTERN = "selectedPattern";

    public static final String SELECTED_TOOL_NUMBER = "selectedToolNumber";
    /**
     * Default paired with the SELECTED_TOOL_NUMBER key.
     */
    public static final int SELECTED_TOOL_NUMBER_DEFAULT = 5;
    public static final String SELECTED_LAYER = "selectedLayer";

    /**
     * The SUB_ strings begin with a dot, so appending one to a base key such as PENPAINT gives a
     * key like "penpaint.size".
     */
    public static final String SUB_STATE = ".state";
    public static final String SUB_OPACITY = ".opacity";
    public static final String SUB_SELECTED_TIP = ".selectedTip";
    public static final int SUB_SELECTED_TIP_DEFAULT = 1;
    public static final String TIP = ".tip";
    public static final String SUB_SIZE = ".size";




    public static final String LAYER = "layer";
    /**
     * Holds the same ".multiplied" value as SUB_DRAWING_LAYER_MULTIPLIED, and SUB_LAYER_HIDDEN
     * equals SUB_DRAWING_LAYER_HIDDEN, so each pair builds identical keys from the same base.
     */
    public static final String SUB_LAYER_MULTIPLIED = ".multiplied";
    public static final String SUB_LAYER_HIDDEN = ".hidden";
    public static final String LAYER_ENABLED = "layerEnabled";
    public static final boolean LAYER_ENABLED_DEFAULT = false;

    public static final String UNDO_REDO_ENABLED = "undoRedoEnabled";
    public static final boolean UNDO_REDO_ENABLED_DEFAULT = true;

    public static final String INFO_HELP_ENABLED = "infoHelpEnabled";
    public static final boolean INFO_HELP_ENABLED_DEFAULT = true;

    public static final String COLOR_EYEDROPPER_ENABLED = "colorEyedropperEnabled";
    public static final boolean COLOR_EYEDROPPER_DEFAULT = false;

    public static final String SELECTED_PREFERENCE = "selectedPreference";

    public static final String LARGEPAINT = "largepaint";
    public static final String PENPAINT = "penpaint";
    public static final String FINEPAINT = "finepaint";
    public static final String AIRBRUSH = "airbrush";
    public static final String PENINK02 = "penInk02";
    public static final String ERASER = "eraser";

    public static final String ROTRING = "rotring";
    public static final String CHALK = "chalk";
    public static final String CRITERIUM = "criterium";
    /**
     * Its value "marker" matches neither the constant's name nor PENINK02's "penInk02".
     */
    public static final String PENINK02_ALTERNATIVE = "marker";
    public static final String LETRASET = "letraset";
    /**
     * This is ".multiply", not ".multiplied" as in the layer suffixes, so brush and layer keys
     * differ even when built from the same base.
     */
    public static final String SUB_BRUSH_MULTIPLIED = ".multiply";

    public static final String ACTIVE_DRAWING_ID = "activedrawingid";

    public static final String COLOR = "color";
    public static final String SUB_DRAWING_LAYER_MULTIPLIED = ".multiplied";
    public static final String SUB_DRAWING_LAYER_HIDDEN = ".hidden";
    public static final String SUB_LAST_TOOL_USED_NUMBER = ".lastToolUsedNumber";

    public static final String COLORTOOL = "colortool";
    public static final String COLOR_SATURATION = "colorSaturation";
    public static final String COLOR_LUMINOSITY = "colorLuminosity";
    public static final String COLOR_SET = "colorSet";
	
	/**
	 * Default for the SOUND_ENABLED key declared just below.
	 */
	public static final boolean SOUND_ENABLED_DEFAULT = true;

    public static final String SOUND_ENABLED = "soundEnabled";

    public static boolean EXTRA_TOOLS_ENABLED = true;
}
