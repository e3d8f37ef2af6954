package com.ixnetix.sketches;

/**
 * Application constants
 * 
 */

public class ApplicationConstants {

    /**
     * Set the application stage DEV, QAS or PRD
     */
    public static final ApplicationConstants$Stage APPLICATION_STAGE = ApplicationConstants$Stage.QAS;

    /**
     * determine if we keep preferences
     */
    public static final boolean KEEP_PREFERENCES = false;

    /**
     * Determine if we use a disk cache for the images
     */
    public static final boolean ALLOW_DISK_CACHE = false;


    /**
     * Name of the gallery folder. The comments below describe the other folders as living inside
     * the application's home.
     */
    public static final String GALLERY_FOLDER = "Sketches";

    /**
     * The folder inside applications home containing assets
     */
    public static final String DIRECTORY_ASSETS = "assets";

    /**
     * The folder inside the assets folder containing drawings
     */
    public static final String DIRECTORY_DRAWINGS = "drawings";

    /**
     * The folder inside applications home containing sketches data
     */
    public static final String DIRECTORY_SKETCHES = "sketches";

    /**
     * The folder inside applications home containing thumbnails
     */
    public static final String DIRECTORY_TN_CACHE = "thumbnails";

    /**
     * The folder inside applications home for xml presets
     */
    public static final String XML_PRESETS_FOLDER = "xmls";

    /**
     * The application package
     */
    public static final String APP_PACKAGE = "com.bribevel.sketches.lite";
    /**
     * The application website
     */
    public static final String WEBSITE_URL = "http://bit.ly/example-drawing-app";
    
    public static final String FACEBOOK_URL = "http://www.facebook.com/ExampleDrawingStudio";

    /**
     * Names of the two preference stores, one kept and one temporary.
     */
    public static final String PERMANENT_PREFERENCES = "permanent_settings";
    public static final String TEMP_PREFERENCES = "temp_settings";

    public static final int TRY1HOUR_ALLOWED = 3;

    /**
     * The Amazon application store URL
     */
    public static final String AMAZON_APP_STORE_URL = "http://www.amazon.com/gp/mas/dl/android?p=";
    
    public static final String FILE_PREFIX = "layer";
    /**
     * Formatted with a layer index, e.g. String.format(FILE_LAYER, 2) gives "layer2.png".
     */
    public static final String FILE_LAYER = FILE_PREFIX + "%d.png";
    /**
     * Takes a layer index then a string suffix, e.g. 2 and "a" give "layer2-a.png".
     */
    public static final String FILE_UNDOREDO_LAYER = FILE_PREFIX + "%d-%s.png";
    public static final String FILE_THUMBNAIL = "thumbnail-%s.png";
    public static final String PRESET_ERASER_DYN_FILE_FORMAT = "brush-%s.xml";
    /**
     * Takes a name and a size, e.g. ("pen", 3) gives "brush-pen-size3.xml". The eraser form above
     * takes no size.
     */
    public static final String PRESET_FILE_FORMAT = "brush-%s-size%d.xml";
    /**
     * %1$s is an explicit index to the first format argument.
     */
    public static final String FILE_TO_SHARE = "sketches%1$s.png";
}
