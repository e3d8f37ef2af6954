/*
 * Eraser tool that clears the selected layer and then hands control back to the tool used before
 * it. init builds a five-point size menu from resources named after toolNumber and toolName, and
 * keeps the chosen point in the shared selectedPointState array. It also attaches an
 * EraserDoubleClickListener to the tool image. A double click or long press on that image opens
 * EraseConfirmationDialog, whose confirm button calls eraseSurface. The last tool number is kept
 * in tempSettings, so eraseSurface can find it again.
 */
package com.ixnetix.sketches.uimenu.widget.tools;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixnetix.sketches.Preferences;
import com.ixnetix.sketches.uimenu.UIMenu;
import com.bribevel.sketches.lite.R;

/**
 * Eraser widget that control the behaviour of the eraser.
 */
public class Eraser extends Brush {

    /**
     * XML settings file prefix.
     */
    public static final String XML_PFX = "Eraser";

    /**
     * XML settings file prefix (blur option).
     */
    public static final String XML_PFX_BLUR = "EraserBlur";

    /**
     * XML settings file prefix (dynamic size option).
     */
    public static final String XML_PFX_DYN = "Eraser-dynamic";

    /**
     * TAG for Developer Logs messages.
     */
    private static final String TAG = "Eraser";

    /**
     * One-based number of the tool that was active before the eraser; eraseSurface subtracts one
     * to index uiMenu.getTools(), so 1 maps to element 0.
     */
    protected int lastToolUsedNumber;


    /**
     * Creates a new Eraser instance.
     *
     * @param toolName      Tool name
     * @param toolNumber    Number (id) of the selected Tool.
     * @param toolImage     Image corresponding to the Tool.
     * @param toolImageIds  Id of the images of the Tool.
     * @param pointIds      Id of the images of the Stars.
     * @param uiMenu        UIMenu that contains all menus and widgets
     * @param extraTool     Tool is <code>true</code> an Extra Tool
     */
    public Eraser(final String toolName, final int toolNumber, final ImageView toolImage,
                  final int[] toolImageIds, final int[][] pointIds, final UIMenu uiMenu, final boolean extraTool) {
        super(toolName, toolNumber, toolImage, toolImageIds, pointIds, false, uiMenu, extraTool);

        // Restored from tempSettings under toolName plus ".lastToolUsedNumber", the same key
        // setLastToolUsedNumber writes; with no stored value it falls back to tool 1.
        this.lastToolUsedNumber = tempSettings.getInt(toolName + ".lastToolUsedNumber", 1);
    }

    /**
     * Initialize the Eraser Tool.
     *
     * @param view View
     */
    @Override
    public void init(final View view) {
        super.init(view);

        // Builds the point menu and fills selectedPointState; the point listeners created there
        // read and replace that array on every tap.
        initPointMenu(view);
        initExtraTools();

        final LinearLayout mainTools;
        mainTools = (LinearLayout) view.findViewById(R.id.MA_ll_drawingmenu);
        final RelativeLayout brushesContainer;
        brushesContainer = (RelativeLayout) view.findViewById(R.id.MA_ll_brushesContainer);
        final RelativeLayout advPointMenuContainer;
        advPointMenuContainer = (RelativeLayout) view.findViewById(R.id.MA_rl_AdvPointMenuContainer);
        final ImageView advPMBrush;
        advPMBrush = (ImageView) view.findViewById(R.id.MA_imageView_AdvPM_brush);

        // Set Listener to Eraser Button
        toolImage.setOnTouchListener(new EraserDoubleClickListener(this, uiMenu, toolImage));
    }

    /**
     * Erase the drawing canvas.
     */
    final void eraseSurface() {
        final int selectedLayerNumber;
        // The layer number comes from the tempSettings key "selectedLayer" and defaults to 1 when
        // none is stored; uiMenu clears that layer.
        selectedLayerNumber = tempSettings.getInt("selectedLayer", 1);
        uiMenu.clearLayer(selectedLayerNumber);

        final int selectedToolNumber;
        selectedToolNumber = tempSettings.getInt("selectedToolNumber", Preferences.SELECTED_TOOL_NUMBER_DEFAULT);
        // When the eraser itself is the selected tool, the stored last tool is left alone, so
        // erasing still returns to the tool picked before it; for example, selected tool 3 stores
        // 3, and tools[2] is restored below.
        if (selectedToolNumber != toolNumber) {
            setLastToolUsedNumber(selectedToolNumber);
        }

        // Leaving the eraser NOT_SELECTED means the next single click on its button takes the
        // closeOtherTools and select path in EraserDoubleClickListener.
        this.toolState = ToolState.NOT_SELECTED;
        deselectTool();
        // The previous tool gets the image that getPopupMode() picks from its toolImageIds and is
        // unselected, which returns the menu to that tool.
        final Tool lastToolUsed = uiMenu.getTools()[getLastToolUsedNumber() - 1];
        lastToolUsed.getToolImage().setImageResource(lastToolUsed.getToolImageIds()[getPopupMode()]);
        lastToolUsed.unselect();
    }

    /**
     * Initialize the PointMenu for this Tool.
     * Add a stars menu with 5 stars on to the new PointMenu.
     *
     * @param view View
     */
    private void initPointMenu(final View view) {
        final int resId;
        // Resource ids are looked up by name with toolNumber built in; for toolNumber 4 this asks
        // for "id/MA_ll_pointmenu4_container", so the id names must follow this pattern.
        resId = context.getResources().getIdentifier("com.bribevel.sketches.lite:"
                + "id/MA_ll_pointmenu" + toolNumber + "_container", null, null);
        final LinearLayout pointMenus;
        pointMenus = (LinearLayout) view.findViewById(resId);

        final int layoutResId;
        // The layout name is the lower-cased tool name plus "_pointmenu"; a toolName of "Eraser"
        // would ask for "layout/eraser_pointmenu".
        layoutResId = context.getResources().getIdentifier("com.bribevel.sketches.lite:"
                + "layout/" + toolName.toLowerCase() + "_pointmenu", null, null);
        final LayoutInflater pointMenuInflater;
        pointMenuInflater = LayoutInflater.from(uiMenu);
        final LinearLayout pointMenu;
        pointMenu = (LinearLayout) pointMenuInflater.inflate(layoutResId, null);
        // The inflated menu is added to the container and shifted right by
        // brush_pointmenu_marginLeft, the same x the point listeners animate toolMenu back to.
        pointMenus.addView(pointMenu);
        pointMenu.setX(uiMenu.getResources()
                .getDimensionPixelSize(R.dimen.brush_pointmenu_marginLeft));

        final int resIdViewPointMenu;
        resIdViewPointMenu = context.getResources().getIdentifier("com.bribevel.sketches.lite:"
                + "id/MA_ll_pointmenu" + toolNumber, null, null);
        // Looked up after addView, so views inside the inflated layout can be found through view.
        this.toolMenu = (LinearLayout) view.findViewById(resIdViewPointMenu);

        final int resIdViewPoint1;
        // Each of the five point images is found with the same name pattern, using the suffixes
        // _point1 to _point5.
        resIdViewPoint1 = context.getResources().getIdentifier("com.bribevel.sketches.lite:"
                + "id/MA_imageView_pointmenu" + toolNumber + "_point1", null, null);
        final ImageView pointView1;
        pointView1 = (ImageView) view.findViewById(resIdViewPoint1);
        final int resIdViewPoint2;
        resIdViewPoint2 = context.getResources().getIdentifier("com.bribevel.sketches.lite:"
                + "id/MA_imageView_pointmenu" + toolNumber + "_point2", null, null);
        final ImageView pointView2;
        pointView2 = (ImageView) view.findViewById(resIdViewPoint2);
        final int resIdViewPoint3;
        resIdViewPoint3 = context.getResources().getIdentifier("com.bribevel.sketches.lite:"
                + "id/MA_imageView_pointmenu" + toolNumber + "_point3", null, null);
        final ImageView pointView3;
        pointView3 = (ImageView) view.findViewById(resIdViewPoint3);
        final int resIdViewPoint4;
        resIdViewPoint4 = context.getResources().getIdentifier("com.bribevel.sketches.lite:"
                + "id/MA_imageView_pointmenu" + toolNumber + "_point4", null, null);
        final ImageView pointView4;
        pointView4 = (ImageView) view.findViewById(resIdViewPoint4);
        final int resIdViewPoint5;
        resIdViewPoint5 = context.getResources().getIdentifier("com.bribevel.sketches.lite:"
                + "id/MA_imageView_pointmenu" + toolNumber + "_point5", null, null);
        final ImageView pointView5;
        pointView5 = (ImageView) view.findViewById(resIdViewPoint5);

        final PointOneClickListener pointOneClickListener;
        // Every listener gets the Eraser, its own point image and the pointMenus container, which
        // it invalidates after changing images.
        pointOneClickListener = new PointOneClickListener(this, pointView1, pointMenus);
        pointView1.setOnClickListener(pointOneClickListener);
        final PointTwoClickListener pointTwoClickListener;
        pointTwoClickListener = new PointTwoClickListener(this, pointView2, pointMenus);
        pointView2.setOnClickListener(pointTwoClickListener);
        final PointThreeClickListener pointThreeClickListener;
        pointThreeClickListener = new PointThreeClickListener(this, pointView3, pointMenus);
        pointView3.setOnClickListener(pointThreeClickListener);
        final PointFourClickListener pointFourClickListener;
        pointFourClickListener = new PointFourClickListener(this, pointView4, pointMenus);
        pointView4.setOnClickListener(pointFourClickListener);
        final PointFiveClickListener pointFiveClickListener;
        pointFiveClickListener = new PointFiveClickListener(this, pointView5, pointMenus);
        pointView5.setOnClickListener(pointFiveClickListener);

        // selectedPointState holds: [0] selected view, [1] its listener, [2] its unselected image
        switch (brushSelectedPointNumber) {
            // brushSelectedPointNumber is zero-based: 0 selects pointView1 and row 0 of pointIds,
            // up to 4 for pointView5. Element [0] of a row is stored as the image to restore on
            // deselection, and element [1] is shown now as the selected image.
            case 0:
                this.selectedPointState[0] = pointView1;
                this.selectedPointState[1] = pointOneClickListener;
                this.selectedPointState[2] = pointIds[0][0];
                break;

            case 1:
                this.selectedPointState[0] = pointView2;
                this.selectedPointState[1] = pointTwoClickListener;
                this.selectedPointState[2] = pointIds[1][0];
                break;

            case 2:
                this.selectedPointState[0] = pointView3;
                this.selectedPointState[1] = pointThreeClickListener;
                this.selectedPointState[2] = pointIds[2][0];
                break;

            case 3:
                this.selectedPointState[0] = pointView4;
                this.selectedPointState[1] = pointFourClickListener;
                this.selectedPointState[2] = pointIds[3][0];
                break;

            case 4:
                this.selectedPointState[0] = pointView5;
                this.selectedPointState[1] = pointFiveClickListener;
                this.selectedPointState[2] = pointIds[4][0];
                break;

            // For any other value the array keeps whatever it held before.
            default:
                break;
        }
        ((ImageView) this.selectedPointState[0])
                .setImageResource(pointIds[brushSelectedPointNumber][1]);
    }

    /**
     * Initializes extra tools if any.
     */
    private void initExtraTools() {
        // Only an extra tool takes its extraToolsEnabled value from
        // Preferences.EXTRA_TOOLS_ENABLED; other tools keep the inherited value.
        if(this.extraTool) {
            this.extraToolsEnabled = Preferences.EXTRA_TOOLS_ENABLED;
        }
    }

    /**
     * Stores the flag only; this override does not call the superclass method.
     */
    @Override
    public void setEnabled(final boolean b) {
        this.enabled = b;
    }

    // ===========================================================
    // Getters & Setters
    // ===========================================================

    public int getLastToolUsedNumber() {
        return lastToolUsedNumber;
    }

    public void setLastToolUsedNumber(int lastToolUsedNumber) {
        this.lastToolUsedNumber = lastToolUsedNumber;
        // commit() writes the value synchronously, so a newly created Eraser reads it back in its
        // constructor under the same key.
        tempSettings.edit().putInt(this.toolName + ".lastToolUsedNumber", lastToolUsedNumber).commit();
    }
}
