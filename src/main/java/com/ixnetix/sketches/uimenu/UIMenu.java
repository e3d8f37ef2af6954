/*
 * Runs the drawing screen: it builds the canvas surface, the sliding tool menu, the layer panel
 * and the corner buttons, and moves them between their shown and hidden positions with property
 * animators. onCreate wires everything in a fixed order, and onResume and resumeDrawing load the
 * active drawing and schedule an auto-save. onPause, a back press and the three-finger gesture all
 * save through SaveManager; onSaveFinished can re-run onResume once a save that was pending at
 * resume has ended. Two preference files hold the shared state: permPrefs keeps activedrawingid,
 * while tempPrefs holds the selected tool and layer and per-layer flags and is wiped on create and
 * on destroy. Zoom is tracked as zoomFrame, measured against the reset baseZoomFrame, and
 * updateZoomAnimation settles it one step at a time.
 */
package com.ixnetix.sketches.uimenu;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ads.Interstitial;
import com.crashlytics.android.Crashlytics;
import com.ixnetix.sketches.ApplicationConstants;
import com.ixnetix.sketches.ApplicationConstants$Stage;
import com.ixnetix.sketches.LoaderFragment;
import com.ixnetix.sketches.Preferences;
import com.ixnetix.sketches.Sketches;
import com.ixnetix.sketches.engine.DrawingSurface;
import com.ixnetix.sketches.engine.Layer;
import com.bribevel.sketches.lite.R;
import com.ixnetix.sketches.uimenu.browser.BrowserFragment;
import com.ixnetix.sketches.uimenu.iap.IapManager;
import com.ixnetix.sketches.uimenu.iap.IapManager.IapProduct;
import com.ixnetix.sketches.uimenu.iap.MySku;
import com.ixnetix.sketches.uimenu.iap.Try1HourManager;
import com.ixnetix.sketches.uimenu.iap.Try1HourManager$Try1HourExpiredListener;
import com.ixnetix.sketches.uimenu.iap.Try1HourManager$TryListener;
import com.ixnetix.sketches.uimenu.listeners.OnFirstLoadListener;
import com.ixnetix.sketches.uimenu.utils.BitmapCacheManager;
import com.ixnetix.sketches.uimenu.utils.SaveManager;
import com.ixnetix.sketches.uimenu.utils.SoundManager;
import com.ixnetix.sketches.uimenu.utils.UndoManager;
import com.ixnetix.sketches.uimenu.utils.Utils;
import com.ixnetix.sketches.uimenu.widget.LinearLayoutWithIntercept;
import com.ixnetix.sketches.uimenu.widget.RelativeLayoutWithIntercept;
import com.ixnetix.sketches.uimenu.widget.VerticalSeekBar;
import com.ixnetix.sketches.uimenu.widget.VerticalSeekBar.SeekBarType;
import com.ixnetix.sketches.uimenu.widget.tools.Brush;
import com.ixnetix.sketches.uimenu.widget.tools.ColorBar;
import com.ixnetix.sketches.uimenu.widget.tools.Eraser;
import com.ixnetix.sketches.uimenu.widget.tools.Letraset;
import com.ixnetix.sketches.uimenu.widget.tools.Tool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

/**
 * Registers itself with IapManager and Try1HourManager in onCreate, and onDestroy removes both
 * registrations, so purchase and trial callbacks reach this activity only while it is alive.
 */
public class UIMenu extends Activity 
  implements OnSharedPreferenceChangeListener, 
  IapManager.IapListener, Try1HourManager$TryListener {
  /**
   * Raw weak reference written in onCreate and read only through getUiMenu().
   */
  private static WeakReference instance;
  
  RelativeLayoutWithIntercept root;
  DrawingSurface surface;
  private LayerObserver layerPanelController;
  /**
   * Keyed by layer number; the code here reads keys 1, 2 and 3, so createLayers must return at
   * least those.
   */
  HashMap<Integer, Layer> layers;
  
  /**
   * Slides between x 0 (shown) and tools_marginLeft (hidden); showToolMenu and hideToolMenu test
   * its X as well as toolsDisplayed.
   */
  RelativeLayoutWithIntercept toolsContainer;
  LinearLayout drawingMenu;
  LinearLayoutWithIntercept layerView;
  private RelativeLayout brushesContainer;
  ColorBar colorTool;
  RelativeLayout advPointMenuContainer;
  ImageView advPmBrush;
  private VerticalSeekBar opacitySeekBar,sizeSeekBar;
  ImageView multiplySelector;
  private ImageView infoButton,helpButton;
  ImageView layerButton;
  private ImageView toolButton;
  
  ToolsGestureListener gestureListener;
  GestureDetector gestureDetector;
  
  SaveManager saveManager;
  private IapManager iapManager;
  UndoManager undoManager;
  SoundManager mSoundManager;
  
  /**
   * lastZoomState is the state seen most recently, counted by setZoomState; zoomState is the one
   * the caller has committed.
   */
  ZoomState lastZoomState,zoomState;
  
  long touchTimestamp;
  boolean pendingFlag;
  MotionEvent lastDownEvent;
  /**
   * Created by enterModeMoving and emptied by quitModeMoving, so at most the latest delayed cross
   * is pending.
   */
  Handler crossHandler;
  
  /**
   * Both are in surface pixels multiplied by displayScale; resetZoomOnSurface makes them the same
   * Rect, and zoom steps replace zoomFrame with a new one.
   */
  Rect zoomFrame,baseZoomFrame;
  
  String lastDrawingId;
  
  boolean dirty;
  
  /**
   * permPrefs persists across launches and is the only file with a change listener; tempPrefs is
   * cleared in onCreate and onDestroy, so tool and layer choices last one session.
   */
  SharedPreferences permPrefs;
  SharedPreferences tempPrefs;
  
  /**
   * Filled on the first onResume; onPause and resumeDrawing use it afterwards, so it must be
   * non-null by then.
   */
  LoaderFragment loaderFragment = null;
  
  boolean rootTouchListenerEnabled = true;
  /**
   * While true, onPause shows no loader and starts no save, and resumeDrawing skips loading;
   * resumeDrawing sets it back to false.
   */
  boolean restoring = false;
  
  /**
   * Always flipped together with rootTouchListenerEnabled, by enableAdvPointMenuTouchListener and
   * clearMenuState.
   */
  boolean menuActive = false;
  boolean toolsDisplayed = true;
  boolean layerViewDisplayed = false;
  boolean layerViewDisplayedWhenLastDown = false;
  
  TreeSet<Long> eventsNotForSurface = new TreeSet<Long>();
  
  /**
   * Eleven tools, where tool number n sits at index n-1, as onCreate fills them.
   */
  Tool[] tools = new Tool[11];
  
  boolean zoomHandled = false;
  boolean toolsLocked = false;
  
  /**
   * Set by a tool touched while the menu is hidden; the next stroke's end then leaves the menu
   * hidden.
   */
  public static boolean toolsHidebyScroll = false;
  boolean toolsHideByTouch = false;
  boolean swipeToolToCloseRunning = false;
  
  private boolean receiverRegistered = false;
  
  /**
   * Registered in onCreate and unregistered in onDestroy; the pair must stay balanced or
   * unregisterReceiver throws.
   */
  private Try1HourManager$Try1HourExpiredListener purchaseReceiver = new Try1HourManager$Try1HourExpiredListener();
  
  /**
   * Serializes createLayerView and closeLayerView, which both write layerViewDisplayed and
   * layerPanelController.
   */
  private Object layerLock = new Object();
  
  /**
   * Set when back starts a full save, so the onPause that follows does not start a second save of
   * the same drawing.
   */
  private boolean saveRequested = false;
  
  /**
   * True until the first drawing load has finished and played the launch animation.
   */
  public static boolean firstLoad = true;
  TimerTask autoSaveTask = null;
  /**
   * A new Timer is made for each schedule and the previous one is cancelled, so only the newest
   * timer and task stay live.
   */
  Timer autoSaveTimer = null;
  
  boolean debugLog = true;
  
  MotionEvent lastMoveEvent;
  
  boolean zooming = false;
  boolean zoomAnimating = false;
  boolean pinchActive = false;
  boolean gestureActive = false;
  String currentToolName = "";
  
  /**
   * Reset to 0 whenever the detected zoom state changes.
   */
  int sameStateCount = 0;
  /**
   * DRAWING normally; MOVING from enterModeMoving until quitModeMoving.
   */
  ZoomMode zoomMode = ZoomMode.DRAWING;
  
  boolean moveEnabled = false;
  int drawingPointerId = -1;
  
  boolean layerEnabled = false;
  
  /**
   * Two entries each, the start and current positions of the two pinch fingers;
   * updateZoomAnimation averages each pair into a midpoint.
   */
  Point[] pinchPoints = new Point[2];
  Point[] pinchCurrentPoints = new Point[2];
  
  ArrayList<MotionEventData> eventsQueue = null;
  
  /**
   * Multiplies surface width and height into zoomFrame units; at 1.0 the two scales match.
   */
  float displayScale = 1.0f;
  HashMap<Integer, Point> lastPointerPositions = new HashMap<Integer, Point>(); 
  HashMap<Integer, Point> pointerStartPositions = new HashMap<Integer, Point>(); 
  HashMap<Integer, Point> pointerOffsets = new HashMap<Integer, Point>();
  
  boolean needsRefresh = false;
  
  /**
   * Instance initializers run in textual order, so this reads displayScale as 1.0 and gives 400. If this
   * field moved above displayScale, it would read 0.0 and the limit would become 0.
   */
  final int edgeLimit = (int)(400 * displayScale);
  
  /**
   * Non-null while a save started by onPause is running; onResume checks it to decide between
   * deferring and resuming at once.
   */
  SaveOnPauseListener saveTask = null;
  
  /**
   * Blocks a second back press from starting another save while the first exit is under way.
   */
  private boolean exiting = false;
  
  /**
   * Guard checked and set by startThreeFingersAnimation so a new drawing transition cannot start
   * twice.
   */
  boolean threeFingersAnimationRunning = false;
  
  private Interstitial interstitial = null;
  
  /**
   * Slides the tool menu back to x 0 and, when a tool is selected, lets ToolMenuShowListener
   * handle that tool once the slide ends.
   */
  final void showToolMenu()
  {
    Log.d("UIMenu", "showToolMenu, toolsContainer x " + toolsContainer.getX() + ", toolsDisplayed " + toolsDisplayed);
    // Also runs when the flag already says shown but a drag has left the container off x 0, so a
    // half-open menu is finished.
    if(!toolsDisplayed || toolsContainer.getX() != 0)
    {
      int selectedTool = tempPrefs.getInt("selectedToolNumber", Preferences.SELECTED_TOOL_NUMBER_DEFAULT);
      // Tool number 0 means nothing is selected; any other number n reads tools[n-1].
      Tool button = selectedTool != 0 ? tools[selectedTool - 1] : null;

      ObjectAnimator oa = ObjectAnimator.ofFloat(toolsContainer, "X", toolsContainer.getX(), 0).setDuration(getResources().getInteger(R.integer.tools_show_duration));
      
      if(selectedTool != 0)
      {
        oa.addListener(new ToolMenuShowListener(this, button));
      }
      
      // Made visible before the animation starts so the slide is seen from its first frame.
      toolsContainer.setVisibility(View.VISIBLE);
      
      oa.start();
      
      toolsDisplayed = true;
      // The menu is back, so the next touch on a tool is no longer one from a hidden menu.
      toolsHidebyScroll = false;
      // The corner tool button is only needed while the menu is hidden.
      toolButton.setVisibility(View.INVISIBLE);
    }
  }
  
  /**
   * Buttons are stacked top-right: layer button, info below it, help below info, all shifted down
   * by room for two undo/redo buttons. Example: undoredo 48 and layerbutton 48 put layer at 96 and
   * info at 144.
   */
  private void addCanvasButtons()
  {
    int undoRedoOffset = 0;
    // With infoHelpEnabled false nothing is added, so infoButton, helpButton, layerButton and
    // toolButton stay null.
    if(permPrefs.getBoolean("infoHelpEnabled", true) == true)
    {
      if(permPrefs.getBoolean("undoRedoEnabled", true))
      {
        // Room for two undo/redo buttons of undoredo_size each, as the stacked buttons are placed
        // below them.
        undoRedoOffset = 2 * getResources().getDimensionPixelSize(R.dimen.undoredo_size);
      }
      
      infoButton = new ImageView(this);
      infoButton.setImageResource(R.drawable.canvas_info_bt);
      RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
      infoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
      infoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
      infoParams.setMargins(0, undoRedoOffset + getResources().getDimensionPixelSize(R.dimen.layerbutton_size), 0, 0);
      infoButton.setLayoutParams(infoParams);
      infoButton.setOnTouchListener(new InfoButtonTouchListener(this, infoButton));
      
      // Fixed child indexes 1 to 4 put these buttons right after the root's first child and ahead
      // of any later children in drawing order.
      root.addView(infoButton, 1);
      
      helpButton = new ImageView(this);
      helpButton.setImageResource(R.drawable.canvas_help_bt);
      RelativeLayout.LayoutParams helpParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
      helpParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
      helpParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
      // Help sits below info, so its offset adds the info size to the layer button size.
      helpParams.setMargins(0, undoRedoOffset + getResources().getDimensionPixelSize(R.dimen.infohelp_size) + getResources().getDimensionPixelSize(R.dimen.layerbutton_size), 0, 0);
      helpButton.setLayoutParams(helpParams);
      helpButton.setOnTouchListener(new HelpButtonTouchListener(this, helpButton));
      
      root.addView(helpButton, 2);
      
      layerButton = new ImageView(getApplicationContext());
      RelativeLayout.LayoutParams layerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
      layerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
      layerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
      layerParams.setMargins(0, undoRedoOffset, 0, 0);
      layerButton.setLayoutParams(layerParams);
      
      // With the extra tools unlocked the button shows the layer image; otherwise it shows the
      // purchase image.
      if(Preferences.EXTRA_TOOLS_ENABLED == true)
      {
        layerButton.setImageResource(R.drawable.canvas_bt_layer); //layer
      }
      else
      {
        layerButton.setImageResource(R.drawable.sketches_plus_off); //in-app purchase
      }
      
      root.addView(layerButton, 3);
      
      layerButton.setOnTouchListener(new LayerButtonTouchListener(this, layerButton));
      
      toolButton = new ImageView(getApplicationContext());
      RelativeLayout.LayoutParams toolParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
      toolParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
      toolParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
      toolParams.setMargins(0, 0, 0, 0);
      toolButton.setLayoutParams(toolParams);
      
      toolButton.setImageResource(R.drawable.canvas_tool_bt);
      // Starts invisible because the menu starts shown; hideToolMenu and setToolsDisplayed make it
      // visible.
      toolButton.setVisibility(View.INVISIBLE);
      
      root.addView(toolButton, 4);
      
      toolButton.setOnTouchListener(new ToolButtonTouchListener(this, toolButton));
    }
  }
  
  /**
   * Inflates the layer panel, marks the selected layer and hidden or locked layers, attaches
   * listeners, requests three thumbnails and parks the panel just past the surface's right edge.
   */
  final void createLayerView()
  {
    synchronized (layerLock) {
    Log.d("UIMenu", "createLayerView");

    // Set before any view work, inside the lock, so closeLayerView sees the panel as open.
    layerViewDisplayed = true;
    
    layerView = (LinearLayoutWithIntercept) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layer_view,null);
    
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.layerView_width), LayoutParams.MATCH_PARENT);
    
    layerView.setLayoutParams(params);
    
    // closeLayerView clears this observer and drops it.
    layerPanelController = new LayerObserver(this, layers);
    
    // View ids are resolved at run time from a name ending in the layer number; layer 2 resolves
    // the view named MA_imageView_ribbonLayer2.
    int selectedLayer = tempPrefs.getInt("selectedLayer", 1);
    int resID = getResources().getIdentifier("com.bribevel.sketches.lite:id/MA_imageView_ribbonLayer" + selectedLayer, null, null);
    ImageView ribbon = (ImageView)layerView.findViewById(resID);
    ribbon.setVisibility(View.VISIBLE);
    
    resID = getResources().getIdentifier("com.bribevel.sketches.lite:id/MA_imageView_bookmarkLayer" + selectedLayer, null, null);
    ImageView bookmark = (ImageView)layerView.findViewById(resID); 
    
    boolean multiply = tempPrefs.getBoolean("layer" + selectedLayer + ".multiplied", false);
    
    // Hidden wins over multiply; a visible, plain layer leaves the bookmark as the layout set it.
    if(tempPrefs.getBoolean("layer" + selectedLayer + ".hidden", false))
    {
      bookmark.setVisibility(View.VISIBLE);
      bookmark.setImageResource(R.drawable.bookmark_layer_hide);
    } 
    else if(multiply)
    {
      bookmark.setVisibility(View.VISIBLE);
      bookmark.setImageResource(R.drawable.bookmark_layer_multiply);
    }
    
    for(Layer currentLayer : layers.values())
    {
      if(currentLayer.isHidden())
      {
        // Any layer can be hidden, so the overlay lookup is null-checked in case that id is
        // absent.
        resID = getResources().getIdentifier("com.bribevel.sketches.lite:id/MA_imageView_overlay" + currentLayer.getNumber(), null, null);
        ImageView overlay = (ImageView)layerView.findViewById(resID);        
        
        if(overlay != null)
        {
          overlay.setVisibility(View.VISIBLE);          
        }
      }
      
      // Only layers 2 and up carry the locked ribbon, shown while the extra tools are not
      // unlocked.
      if(currentLayer.getNumber() > 1)
      {
        resID = getResources().getIdentifier("com.bribevel.sketches.lite:id/MA_imageView_xtoolsRibbon" + currentLayer.getNumber(), null, null);
        ImageView xToolsRibbon = (ImageView)layerView.findViewById(resID);
        
        if(Preferences.EXTRA_TOOLS_ENABLED)
        {
          xToolsRibbon.setVisibility(View.GONE);
        }
        else
        {
          xToolsRibbon.setVisibility(View.VISIBLE);
        }
      }
    }
    
    layerView.setOnTouchListener(new LayerViewTouchListener(this));
    
    // Each option button gets press feedback on touch and its layer number for the click.
    ImageView optionLayer3 = (ImageView) layerView.findViewById(R.id.MA_imageView_optionLayer3);
    optionLayer3.setOnTouchListener(new PressFeedbackTouchListener());
    
    optionLayer3.setOnClickListener(new OptionLayerClickListener(this, 3));

    ImageView optionLayer2 = (ImageView) layerView.findViewById(R.id.MA_imageView_optionLayer2);
    optionLayer2.setOnTouchListener(new PressFeedbackTouchListener());
    
    optionLayer2.setOnClickListener(new OptionLayerClickListener(this, 2));

    ImageView optionLayer1 = (ImageView) layerView.findViewById(R.id.MA_imageView_optionLayer1);
    optionLayer1.setOnTouchListener(new PressFeedbackTouchListener());
    
    optionLayer1.setOnClickListener(new OptionLayerClickListener(this, 1));
    
    ImageView layer1 = (ImageView) layerView.findViewById(R.id.MA_imageView_layer1);
      
    // Only layer 3 passes true, so the surface is asked to render once, after all three thumbnail
    // requests are made.
    refreshThumbnailForLayer(1, false);
    
    layer1.setOnClickListener(new LayerClickListener(this, 1));
    
    ImageView layer2 = (ImageView) layerView.findViewById(R.id.MA_imageView_layer2);
    
    refreshThumbnailForLayer(2, false);  
      
    layer2.setOnClickListener(new LayerClickListener(this, 2));
    
    ImageView layer3 = (ImageView) layerView.findViewById(R.id.MA_imageView_layer3);
    
    refreshThumbnailForLayer(3, true);
    
    layer3.setOnClickListener(new LayerClickListener(this, 3));

    // Added as the last child so the panel is drawn above every other view in the root.
    root.addView(layerView, root.getChildCount());
    
    // x equal to the surface width puts the panel just outside the visible area.
    layerView.setX(surface.getWidth());
    }
  }
  
  /**
   * Refuses to close while the selected layer is hidden and shows LayerHiddenDialog instead. The
   * dialog opens at most once, checked by both fragment tag and LayerHiddenDialog.isStarting().
   * Returns true only when the close animation starts.
   */
  final synchronized boolean closeLayerView()
  {
    synchronized (layerLock)
    {
      if(!layerViewDisplayed)
        return false;
      
      // The stored number is looked up in layers, so it must be a key there.
      int selectedLayer = tempPrefs.getInt("selectedLayer", 3);
      
      if(layers.get(selectedLayer).isHidden())
      {
        if(getFragmentManager().findFragmentByTag("hiddenLayer") == null && LayerHiddenDialog.isStarting() == false)
        {
          DialogFragment fragment = new LayerHiddenDialog();
          
          fragment.show(getFragmentManager(), "hiddenLayer");
        }
        
        return false;
      }
      
      // Cleared before the animation, so a repeat call during the slide returns false at once.
      layerViewDisplayed = false;
      
      if(layerPanelController != null)
      {
        layerPanelController.clearObservers();
      }
      
      layerPanelController = null;
      
      // The end x is the surface width plus the panel width, so the panel ends fully off screen.
      ObjectAnimator oa = ObjectAnimator.ofFloat(layerView, "X", layerView.getX(), surface.getWidth() + getResources().getDimensionPixelSize(R.dimen.layerView_width)).setDuration(getResources().getInteger(R.integer.layerView_hide_duration));
       
      oa.addListener(new LayerViewHideListener(this));
      
      oa.start();
      
      // The layer button shows again as the panel leaves.
      layerButton.setVisibility(View.VISIBLE);
      
      return true;
    }
  }

  /**
   * Slides the advanced point menu and its brush back to their resting margins while the drawing
   * menu and brushes container return to x 0 together; AdvMenuCloseListener gets the selected tool
   * number for the end of the set.
   */
  final void closeAdvMenuWithAnim()
  {
    int selectedTool = tempPrefs.getInt("selectedToolNumber", Preferences.SELECTED_TOOL_NUMBER_DEFAULT);
    
    // These two animators run on their own, beside the set below, with the hide duration.
    ObjectAnimator.ofFloat(advPointMenuContainer, "X", advPointMenuContainer.getX(), getResources().getDimensionPixelSize(R.dimen.brush_advpointmenu_marginLeft)).setDuration(getResources().getInteger(R.integer.brush_advpointmenu_hide_duration)).start();
    ObjectAnimator.ofFloat(advPmBrush, "X", advPmBrush.getX(), getResources().getDimensionPixelSize(R.dimen.brush_advpointmenu_brush_marginLeft)).setDuration(getResources().getInteger(R.integer.brush_advpointmenu_hide_duration)).start();
    
    AnimatorSet as = new AnimatorSet();
    
    ObjectAnimator oa = ObjectAnimator.ofFloat(drawingMenu, "X", drawingMenu.getX(), 0).setDuration(getResources().getInteger(R.integer.brush_duration));
    ObjectAnimator oa2 = ObjectAnimator.ofFloat(brushesContainer, "X", brushesContainer.getX(), 0).setDuration(getResources().getInteger(R.integer.brush_duration));
    
    as.play(oa).with(oa2);
    
    as.addListener(new AdvMenuCloseListener(this, selectedTool));
    
    as.start();
  }

  /**
   * Same end positions as closeAdvMenuWithAnim(), applied at once.
   */
  private void closeAdvMenuWithoutAnim()
  {
    Log.d("UIMenu", "closeAdvMenuWithoutAnim");

    int selectedTool = tempPrefs.getInt("selectedToolNumber", Preferences.SELECTED_TOOL_NUMBER_DEFAULT);

    advPointMenuContainer.setX(getResources().getDimensionPixelSize(R.dimen.brush_advpointmenu_marginLeft));
    advPmBrush.setX(getResources().getDimensionPixelSize(R.dimen.brush_advpointmenu_brush_marginLeft));
    drawingMenu.setX(0);
    brushesContainer.setX(0);
    // Needs a selected tool number of at least 1, since 0 would index -1.
    tools[selectedTool - 1].reselect();
    clearMenuState();
    setToolsDisplayed(true);
  }
  
  /**
   * Counts layers flagged for saving; onBackPressed saves only when the count is above zero.
   */
  final int calculateLayersToBeSaved()
  {
    int layersToBeSaved = 0;
    
    for(Layer currentLayer : layers.values())
    {
      if(currentLayer.isToBeSaved())
      {
        layersToBeSaved++;
      }
    }
    
    return layersToBeSaved;
  }
  
  /**
   * Returns the frame origin that keeps the content point under `middle` fixed while scaling by
   * `scale`, then shifts the frame by the midpoint's movement to middle2. Example: baseZoomFrame at
   * 0,0, this.displayScale 1, middle (100,100), scale 2 and no movement give origin (-100,-100), so
   * content point 100 maps back to -100+100*2 = 100. angle does not enter the result.
   */
  Point originFromScale(float scale, Point middle, Point middle2, float angle)
  {
    // The midpoint in displayScale units, relative to the base frame's origin.
    Point p1d1 = new Point((int)(middle.x*this.displayScale - baseZoomFrame.left), (int)(middle.y*this.displayScale - baseZoomFrame.top));
    
    return new Point((int)(baseZoomFrame.left + p1d1.x*(1.0 - scale) + (middle2.x - middle.x)*this.displayScale), (int)(baseZoomFrame.top + p1d1.y*(1.0 - scale) + (middle2.y - middle.y)*this.displayScale));
  }
  
  /**
   * Delegates with transparentButton false, so the corner tool button is shown afterwards.
   */
  public void hideToolMenu(boolean animated)
  {
    hideToolMenu(animated, false);
  }
  
  /**
   * Slides the tool menu to tools_marginLeft and, when a tool is selected, unselects it either at
   * the end of the slide through ToolMenuHideListener or at once when not animated.
   */
  private void hideToolMenu(boolean animated, final boolean transparentButton)
  {
    // Runs when the menu is flagged shown or its X has not yet reached the hidden position, which
    // covers a half-dragged menu.
    if(toolsDisplayed || toolsContainer.getX()!=getResources().getDimensionPixelSize(R.dimen.tools_marginLeft))
    {
      Log.d("UIMenu", "hideToolMenu");
      
      int selectedTool = tempPrefs.getInt("selectedToolNumber", Preferences.SELECTED_TOOL_NUMBER_DEFAULT);
      Tool button = selectedTool != 0 ? tools[selectedTool - 1] : null;
      
      ObjectAnimator oa = ObjectAnimator.ofFloat(toolsContainer, "X", toolsContainer.getX(), getResources().getDimensionPixelSize(R.dimen.tools_marginLeft)).setDuration(getResources().getInteger(R.integer.tools_hide_duration));
      
      if(selectedTool!=0)
      {
        if(animated)
        {
          oa.addListener(new ToolMenuHideListener(this, button));
        }
        else
        {
          // A selected tool is unselected at once; tools in other states are left alone.
          if(button.getToolState() == Tool.ToolState.SELECTED)
          {
            button.unselect();
          }
        }
      }
      
      oa.start();
      toolsDisplayed = false;
      // transparentButton true keeps the corner button hidden even though the menu is now hidden.
      toolButton.setVisibility(transparentButton ? View.INVISIBLE: View.VISIBLE);
    }
  }
  
  /**
   * Linear scan of the event's pointers; returns false for an id that is not present.
   */
  boolean eventContainsId(MotionEvent ev, int pointerID)
  {
    boolean hasPointer = false;
    
    for(int i = 0; i < ev.getPointerCount(); i++)
    {
      if(ev.getPointerId(i) == pointerID)
      {
        hasPointer = true;
        
        break;
      }
    }   
    
    return hasPointer;
  }
  
  /**
   * The fragment's tag is its class name, which onBackPressed, resumeDrawing and
   * onSaveInstanceState use to find it again.
   */
  private void addBrowserFragment(boolean hide)
  {
    FragmentTransaction ft = getFragmentManager().beginTransaction();
    BrowserFragment bf = new BrowserFragment();
    ft.add(R.id.MA_rl_root, bf, BrowserFragment.class.getName());
    if(hide)
    {
      // Hidden in the same transaction as the add, so it is never shown between the two.
      ft.hide(bf);
    }
    ft.commit();
  }
  
  
  /**
   * Shows the loaded interstitial, if any; the next one is loaded on a later browser opening.
   */
  public void showInterstitial()
  {
    if(interstitial != null && interstitial.isLoaded())
    {
      interstitial.show();
      interstitial = null;
    }
  }
  
  public Interstitial getInterstitial()
  {
    return interstitial;
  }
  
  /**
   * Replaces any earlier reference with a new one and starts loading it.
   */
  public void loadInterstitial()
  {
    interstitial = new Interstitial(this);
    interstitial.load();
  }
  
  /**
   * Three fingers on the canvas start a new drawing: the current one is saved, a blank page slides
   * in from the right, and ThreeFingersAnimationListener clears the layers and loads the new
   * drawing when it ends.
   */
  final void startThreeFingersAnimation()
  {
    if(threeFingersAnimationRunning)
    {
      return;
    }
    
    threeFingersAnimationRunning = true;
    // Zoom and move mode are stopped and auto-save cancelled so none of them acts on the drawing
    // being replaced.
    zooming = false;
    quitModeMoving();
    cancelAutoSave();
    // The drawing left is saved whole, with its thumbnail, before the slide's end clears its layers.
    String drawingId = permPrefs.getString("activedrawingid", null);
    surface.getPreviewPNG(new PreviewCallback(this, drawingId), Utils.pixelsToDpx(getApplicationContext(), Math.round(surface.getWidth() * 0.72f)), Utils.pixelsToDpy(getApplicationContext(), Math.round(surface.getHeight() * 0.72f)));
    saveManager.save(drawingId, layers, surface, null);
    // Surface input stays blocked until the new drawing is loaded.
    surface.setBlockingInteractions(true);
    // Resets to scale 1 so the new page starts unzoomed.
    resetZoomOnSurface();
    
    // Swallows touches until the new drawing is loaded.
    LinearLayout tmpOverlaySelection = new LinearLayout(this);
    tmpOverlaySelection.setClickable(true);
    root.addView(tmpOverlaySelection, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    
    View page = new View(this);
    // The white page is added after the overlay, so it is drawn on top of everything during the
    // slide.
    page.setBackgroundColor(Color.WHITE);
    root.addView(page, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    
    // Slides from the right edge (x equal to the surface width) to x 0.
    ObjectAnimator oa = ObjectAnimator.ofFloat(page, "X", surface.getWidth(), 0).setDuration(getResources().getInteger(R.integer.threeFingers_transition));
    oa.addListener(new ThreeFingersAnimationListener(this, page, tmpOverlaySelection));
    oa.start();
    
    mSoundManager.playSound(SoundManager.SWIPE02_CLICK);
  }
  
  /**
   * Returns null before the first onCreate and after the activity has been collected.
   */
  public static UIMenu getUiMenu() {
    return instance != null ? (UIMenu)instance.get() : null;
  }
  
  /**
   * Plays one animator per tool, each starting when the previous ends, so the tools settle one
   * after another in array order.
   */
  final void playLaunchAnimation()
  {
    ObjectAnimator button_OA[] = new ObjectAnimator[11];
    AnimatorSet brushesAnimSet = new AnimatorSet();
    
    for(int i=0; i<(tools.length); i++)
    {
      // The selected tool moves to its selected resting x; the ColorBar slides vertically; every
      // other tool moves to the unselected x.
      if(tempPrefs.getInt("selectedToolNumber", Preferences.SELECTED_TOOL_NUMBER_DEFAULT) == tools[i].getToolNumber())
      {
        button_OA[i] = ObjectAnimator.ofFloat(tools[i].getToolImage(), "X", (float)getResources().getDimensionPixelSize(R.dimen.brush_marginLeft), (float)getResources().getDimensionPixelSize(R.dimen.brush_unselected_x)).setDuration(getResources().getInteger(R.integer.brush_launch_duration));
      }
      else
      {
        if(tools[i] instanceof ColorBar)
        {
          button_OA[i] = ObjectAnimator.ofFloat(((ColorBar)tools[i]).getColorBar(), "translationY", ((ColorBar)tools[i]).getColorBar().getTranslationY(), (float)getResources().getDimensionPixelSize(R.dimen.colorBar_not_selected_translationy)).setDuration(getResources().getInteger(R.integer.brush_launch_duration));
        }
        else
        {
          button_OA[i] = ObjectAnimator.ofFloat(tools[i].getToolImage(), "X", (float)getResources().getDimensionPixelSize(R.dimen.brush_marginLeft), (float)getResources().getDimensionPixelSize(R.dimen.brush_not_selected_x)).setDuration(getResources().getInteger(R.integer.brush_launch_duration));
        }
      }
    }
    
    // The array length equals tools.length, and every slot is filled in the loop, so the sequence
    // has no gaps.
    brushesAnimSet.playSequentially(button_OA);
    brushesAnimSet.start();
  }
  
  /**
   * The move cross appears only after the configured delay; quitModeMoving cancels it if the mode
   * ends first.
   */
  final void enterModeMoving()
  {
    if(debugLog) Log.d("UIMenu", "enterModeMoving");
    
    // The mode switches at once; only the visible cross waits for the delay.
    zoomMode = ZoomMode.MOVING;
    
    // The Handler is bound to the calling thread's looper, so the cross runnable runs there.
    crossHandler = new Handler();
    crossHandler.postDelayed(new MoveCrossRunnable(new SurfaceSpecialGestureListener(this)), getResources().getInteger(R.integer.move_cross_show_delay_duration));
  }
  
  final void quitModeMoving()
  {
    // Drawing mode is restored even when no cross was ever scheduled.
    zoomMode = ZoomMode.DRAWING;
    
    if(crossHandler != null)
    {
      if(debugLog) Log.d("UIMenu", "quitModeMoving");
      // null removes every pending callback and message, including the cross runnable.
      crossHandler.removeCallbacksAndMessages(null);
    }
  }
  
  /**
   * Sets the criterium brush's top margin so a 500 dp tall block is centred in the smaller of the
   * screen height and palette height.
   */
  private void positionCriterium()
  {
    DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
    
    float density  = dm.density;
    
    float realHeight = (float)Math.min(dm.heightPixels, getResources().getDimensionPixelSize(R.dimen.sketches_palette_android_height));
    // Example: density 2, screen 1200 px and palette 1400 px give realHeight 1200 and margin (1200
    // - 1000)/2 = 100; a screen shorter than 500 dp gives a negative margin.
    float requiredMargin = (realHeight - density*500)/2;
    
    ImageView criterium = (ImageView)root.findViewById(R.id.MA_imageView_brush_criterium);  
    
    RelativeLayout.LayoutParams originalParams = (RelativeLayout.LayoutParams)criterium.getLayoutParams();
    
    // The new params carry no layout rules from the old ones; only the left, right and bottom
    // margins are copied.
    RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    
    params.setMargins(originalParams.leftMargin, (int)requiredMargin, originalParams.rightMargin, originalParams.bottomMargin);
    
    criterium.setLayoutParams(params);    
  }
  
  /**
   * Returns the requested zoom pinned to the range 1..6 of surface width. trueScale converts the
   * factor to that range; with baseZoomFrame equal to the surface and this.displayScale 1, trueScale equals
   * scale. Below 1 with elasticity e, the overshoot d is damped to min(d,e)^2/e. Example:
   * trueScale 0.8 and e 0.5 give d 0.2, damped to 0.08, so the result is 0.92.
   */
  float computeClampedScale(float scale, float elasticity, Boolean left, Boolean allowSnap)
  {
    if(left)
    {
      left = false;
    }
    
    // Upper zoom limit as a multiple of the surface width.
    float maxZoomLevel = 6;
    
    if(debugLog) Log.d("UIMenu", "scale " + scale + ", offset " + elasticity + ", zoomFrame width " + baseZoomFrame.width() + ", surface width " + surface.getWidth());
    
    float trueScale = scale*baseZoomFrame.width()/(surface.getWidth()*this.displayScale);
    if(debugLog) Log.d("UIMenu", "trueScale " + trueScale);
    
    if(trueScale < 1)
    {
      if(debugLog) Log.d("UIMenu", "scale < zoom min");
      
      Boolean completed = false;
      
      float distance = 1 - trueScale;
      
      // Without elasticity the result sits exactly at trueScale 1.
      scale = 1*surface.getWidth()*this.displayScale/baseZoomFrame.width();
      
      // Overshoots of 0.01 or less are not damped and stay pinned at 1.
      if(elasticity > 0 && distance > 0.01)
      {
        scale = (1 - Math.min(distance, elasticity)*Math.min(distance, elasticity)/elasticity)*surface.getWidth()*this.displayScale/baseZoomFrame.width();
      }
      
      if(left == true)
      {
        completed = distance > 0.01;
      }
    }
    else if(trueScale > maxZoomLevel) 
    {
      if(debugLog) Log.d("UIMenu", "scale > zoom max");
      
      Boolean completed = false;
      
      // Above the maximum, any positive elasticity is replaced by 1, so the damping there is
      // min(d,1)^2. Example: trueScale 6.5 gives d 0.5, damped to 0.25, so the result is 6.25.
      if(elasticity > 0)
      {
        elasticity = 1;
      }
      
      float scaleDiff = trueScale - maxZoomLevel;
      
      scale = maxZoomLevel*surface.getWidth()*this.displayScale/baseZoomFrame.width();
      
      if(elasticity > 0 && scaleDiff > 0.01)
      {
        scale = (maxZoomLevel + Math.min(scaleDiff, elasticity)*Math.min(scaleDiff, elasticity)/elasticity)*surface.getWidth()*this.displayScale/baseZoomFrame.width();
      }
      
      if(left == true)
      {
        completed = scaleDiff > 0.01;
      }
    }
    
    float[] snapScales = new float[] {1.5f, 2.0f, 3.0f, 4.0f};
    
    if(allowSnap)
    {
      Boolean completed = false;
    }    
    
    return scale;
}
  
  /**
   * Cancels the task only; the Timer is cancelled by the next scheduleAutoSave.
   */
  public void cancelAutoSave()
  {
    Log.d("UIMenu", "Auto save cancelled");
    
    if(autoSaveTask != null)
    {
      autoSaveTask.cancel();
    }
    
    autoSaveTask = null;
  }
  
  /**
   * buttonNumber is a tool number, so index buttonNumber-1 is skipped; a number outside 1 to 11
   * deselects every tool.
   */
  public void closeOtherTools(int buttonNumber)
  {
    for(int i=0; i<tools.length; i++)
    {
       if(i!=buttonNumber-1)
       {
         Log.d("UIMenu", "deselect from closeOtherTools");
         tools[i].deselectTool();
       }
    }
  }
  
  /**
   * Handles the drawing picker's result, request code 1; cancel does nothing, picking the active
   * drawing does nothing, and any other pick loads that drawing and resets every layer.
   */
  public void onActivityResult(int requestCode, int resultCode,
      Intent data, SaveManager.DrawingLoadedListener callback)
  {
    if(requestCode == 1)
    {
      String currentId = permPrefs.getString("activedrawingid", null);

      Log.d("UIMenu", "onActivityResult currentId " + currentId);
      
      String idToLoad = null;
    
      switch(resultCode)
      {
        case Activity.RESULT_CANCELED:
          return;
        case Activity.RESULT_OK:
          // OK must carry the id extra; equals is called on it directly.
          idToLoad = data.getStringExtra("intent_drawing_id_to_load");
        
          Log.d("UIMenu", "onActivityResult idToLoad " + idToLoad);
        
          if(idToLoad.equals(currentId))
          {
            return;
          }
        // RESULT_OK with a new id has no break and falls through into here; other result codes
        // reach here too, with idToLoad null.
        default:
          // Input is blocked before loading, and the id is committed first so the active drawing
          // matches what is loaded.
          surface.setBlockingInteractions(true);
          permPrefs.edit().putString("activedrawingid",
              idToLoad).commit();
          saveManager.loadDrawing(idToLoad, surface,
              true, callback);
          for (Layer l : layers.values())
          {
            l.init();
          }
          // Layer 1 is selected after init, and the surface is told directly as if selectedLayer
          // had changed, since tempPrefs is not written here.
          layers.get(1).setSelected(true);
          surface.onSharedPreferenceChanged(tempPrefs, "selectedLayer");
      }
    }
  }
  
  /**
   * Finds the thumbnail by a run-time id and asks the surface for that layer's PNG at thumbnail
   * size; layerView must already exist.
   */
  public void refreshThumbnailForLayer(int layerNumber, boolean requestRender)
  {
    int resID = getResources().getIdentifier("com.bribevel.sketches.lite:id/MA_imageView_layer" + layerNumber, null, null);
    ImageView layer = (ImageView) layerView.findViewById(resID);
    
    GetLayerPNGAndDisplay callback = new GetLayerPNGAndDisplay(this, layer);
    
    surface.getLayerCurrentPNG(layerNumber, callback, getResources().getDimensionPixelSize(R.dimen.layerThumbnail_width), getResources().getDimensionPixelSize(R.dimen.layerThumbnail_height));
    
    if(requestRender)
    {
      surface.requestRender();
    }    
  }
  
  /**
   * Each call makes a new Timer and cancels the previous one with its task, so only the latest
   * task fires and the old Timer's thread ends; it runs on the Timer's thread, not the UI thread.
   */
  public void scheduleAutoSave(long delay)
  {
    Log.d("UIMenu", "Auto save scheduled");
    
    if(autoSaveTimer != null)
    {
      autoSaveTimer.cancel();
    }
    autoSaveTimer = new Timer();
    
    if(autoSaveTask != null)
    {
      autoSaveTask.cancel();
    }
    
    autoSaveTask = new AutoSaveTask(this);
    
    // One-shot run after delay milliseconds; it does not repeat.
    autoSaveTimer.schedule(autoSaveTask, delay);
  }

  /**
   * When a scroll inside the menu ends with the finger lifted, snaps the menu open or shut by the
   * lift position.
   */
  public void correctToolMenuPosition(MotionEvent ev)
  {
    if(gestureListener.isScrollingInside() && ev.getAction() == MotionEvent.ACTION_UP)
    {
      gestureListener.setScrollingInside(false);
      
      // Example: at density 2, 50 dp is 100 px, so lifting at x 120 shows the menu and lifting at
      // x 80 hides it.
      if(ev.getX() >= Utils.dpToPixels(getApplicationContext(), 50))
      {
        showToolMenu();
        Log.d("UIMenu", "Correction, tools displayed");
      }
      else
      {
        Log.d("UIMenu", "hide correctToolMenuPosition");
        // Hidden without animation listener, so a selected tool is unselected at once.
        hideToolMenu(false, false);
      }
    }
  }

  @Override
  public void onProductDataReceived(IapProduct product)
  {
  }

  /**
   * Counts consecutive detections of the same gesture state in lastZoomState; any change resets the
   * count to 0. The caller commits lastZoomState to zoomState once the count is positive.
   */
  void setZoomState(ZoomState selection)
  {
    // States are compared by reference.
    if(lastZoomState == selection)
    {
      sameStateCount++;
    }
    else
    {
      sameStateCount = 0;
    }
    
    lastZoomState = selection;   
  }

  /**
   * The corner tool button is visible exactly when the menu is not.
   */
  public void setToolsDisplayed(boolean displayed)
  {
    toolsDisplayed = displayed;
    toolButton.setVisibility( displayed ? View.INVISIBLE : View.VISIBLE );
  }

  public void resetZoomOnSurface()
  {
    // baseZoomFrame and zoomFrame start as the same object. Later zoom code always assigns a new Rect to
    // zoomFrame, so baseZoomFrame keeps this reset frame as the reference for scale maths.
    zoomFrame = new Rect(0, 0, (int)(surface.getWidth()*displayScale), (int)(surface.getHeight()*displayScale));
    // Example: an 800 by 600 surface at displayScale 1 gives Rect(0, 0, 800, 600).
    baseZoomFrame = zoomFrame;
    
    surface.setDrawingFrame(zoomFrame.left, zoomFrame.top, zoomFrame.width(), zoomFrame.height());
  }

  /**
   * Marking the layer makes calculateLayersToBeSaved include it, so leaving with back saves it.
   */
  public void clearLayer(int layerNumber)
  {
    surface.clearLayer(layerNumber);
    layers.get(layerNumber).setToBeSaved(true);   
  }

  @Override
  public void onPurchaseBegun(String sku)
  {
  }
  
  /**
   * Linear scan by tool number; returns null when no tool has that number.
   */
  public Tool getToolByNumber(int number)
  {
    Tool tool = null;
    
    for(Tool button : tools)
    {
      if(button.getToolNumber() == number)
      {
        tool = button;
        
        break;
      }
    }
    
    return tool;
  }
  
  /**
   * Runs one step of the zoom settling animation and reposts itself until the scale is within 0.5%
   * of the target.
   */
  void updateZoomAnimation()
  {
    if(zoomFrame == null || surface == null)
    {
      zooming = false;
      
      return;
    }
    if(debugLog) Log.d("UIMenu", "updateZoomingEnded");
    
    final long frameDuration = 20;
    final long transitionDuration = 60;
    
    // Scale is the frame width relative to the scaled surface width.
    float currentScale = (float) zoomFrame.width()/(surface.getWidth()*displayScale);
    
    // Above 6 settles to 6; any other scale, including one between 1 and 6, settles to 1.
    float targetScale = (currentScale > 6) ? 6 : 1;
    
    if(debugLog) Log.d("UIMenu", "currentScale before " + currentScale);
    
    // Each step covers 20/60, one third, of the remaining gap. Example: 0.7 toward 1 becomes 0.8,
    // then about 0.867.
    currentScale = (float) (currentScale + (targetScale - currentScale) * (double) frameDuration / transitionDuration);
   
    // Stops when current/target is within 0.005 of 1.
    Boolean stop = Math.abs(currentScale/targetScale - 1.0) < 0.005;
    
    if(debugLog) Log.d("UIMenu", "currentScale " + currentScale + ", target " + targetScale + ", stop " + stop);

    if(targetScale < 6)
    {
      if(stop)
      {
        int w = (int)(surface.getWidth()*displayScale);
        int h = (int)(surface.getHeight()*displayScale);
        
        // On stop the frame snaps to the full surface.
        zoomFrame = new Rect(0, 0, w, h);
      }
      else
      {
        float scale = surface.getWidth()*this.displayScale*currentScale/baseZoomFrame.width();
        
        Point topLeft = new Point(zoomFrame.left, zoomFrame.top);
        // The top-left corner also closes one third of its distance to 0 each step, so position
        // and scale arrive together.
        topLeft.x -= topLeft.x * frameDuration / (double) transitionDuration;
        topLeft.y -= topLeft.y * frameDuration / (double) transitionDuration;
        
        int x = topLeft.x;
        int y = topLeft.y;
        
        int right = (int)(topLeft.x + baseZoomFrame.width()*scale);
        int bottom = (int)(topLeft.y + baseZoomFrame.height()*scale);
        
        zoomFrame = new Rect(x, y, right, bottom);
      }
    }
    else
    {
      // The zoom is kept centred on the midpoint of the two tracked touches. Both pinchPoints and
      // pinchCurrentPoints must already hold two non-null points.
      float scale = (stop ? targetScale : currentScale)*(surface.getWidth()*this.displayScale)/baseZoomFrame.width();
      
      Point p1d1 = new Point((int)((pinchPoints[0].x + pinchPoints[1].x)/2.0), (int)((pinchPoints[0].y + pinchPoints[1].y)/2.0));
      
      Point p1d2 = new Point((int)((pinchCurrentPoints[0].x + pinchCurrentPoints[1].x)/2.0), (int)((pinchCurrentPoints[0].y + pinchCurrentPoints[1].y)/2.0));
      
      Point origin = originFromScale(scale, p1d1, p1d2, 0);
      
      int x = origin.x;
      int y = origin.y;
      
      int right = (int)(origin.x + baseZoomFrame.width()*scale);
      int bottom = (int)(origin.y + baseZoomFrame.height()*scale);
      
      zoomFrame = new Rect(x, y, right, bottom);
      
      if(debugLog) Log.d("UIMenu", "x " + zoomFrame.left + " y " + zoomFrame.top + " right " + zoomFrame.right + " bottom " + zoomFrame.bottom + " w " + zoomFrame.width() + " h " + zoomFrame.height());

      // Clamped after each step so the zoomed frame stays within edgeLimit of the surface edges.
      clampZoomFrame();
      
      if(debugLog) Log.d("UIMenu", "x " + zoomFrame.left + " y " + zoomFrame.top + " right " + zoomFrame.right + " bottom " + zoomFrame.bottom + " w " + zoomFrame.width() + " h " + zoomFrame.height());
    }
    
    surface.setDrawingFrame(zoomFrame.left, zoomFrame.top, zoomFrame.width(), zoomFrame.height());
    
    if(stop)
    {
      // Nothing is reposted, so the loop ends here.
      zooming = false;
    }
    else
    {
      Handler handler = new Handler();
      
      // A new Handler each step; the next step runs 16 ms later.
      handler.postDelayed(new ZoomingUpdateRunnable(this), 16L);
    }
  }
  
  /**
   * A purchase is handled like any availability change.
   */
  @Override
  public void onPurchaseSucceeded(String sku)
  {
    onProductAvailabilityChanged(sku);
  }
 
  /**
   * Snaps a nearly unzoomed frame back to the full surface, or else shifts the frame without
   * resizing it so its edges stay within edgeLimit of the surface edges.
   */
  void clampZoomFrame()
  {
    // Near identity means width within 2% of the surface width, left within 2.5% of it and top
    // within 3.5% of the height.
    if(Math.abs(zoomFrame.width() / (surface.getWidth()*displayScale) - 1 ) < 0.02
        && Math.abs(zoomFrame.left) < 0.025*surface.getWidth()
        && Math.abs(zoomFrame.top) < 0.035*surface.getHeight())
    {
      if(debugLog) Log.d("UIMenu", "reset to surface");
      zoomFrame = new Rect(0, 0, surface.getWidth(), surface.getHeight());
    }
    else
    {
      // Example: surface 1000 wide, frame 2000 wide, edgeLimit 400. Left 500 becomes 400; left
      // -1700 puts the right edge at 300, under 600, so left becomes 1000-400-2000 = -1400.
      if(zoomFrame.left > edgeLimit)
      {
        if(debugLog) Log.d("UIMenu", "max right reached");
        zoomFrame = new Rect(edgeLimit, zoomFrame.top, edgeLimit + zoomFrame.width(), zoomFrame.bottom);
      }
      else if(zoomFrame.left + zoomFrame.width() < surface.getWidth()*displayScale - edgeLimit)
      {
        if(debugLog) Log.d("UIMenu", "max left reached");
        zoomFrame = new Rect((int)(surface.getWidth()*displayScale - edgeLimit - zoomFrame.width()), zoomFrame.top, (int)(surface.getWidth()*displayScale - edgeLimit), zoomFrame.bottom);
      }
      
      // The vertical check works the same way with heights.
      if(zoomFrame.top > edgeLimit)
      {
        if(debugLog) Log.d("UIMenu", "max bottom reached");
        zoomFrame = new Rect(zoomFrame.left, edgeLimit, zoomFrame.right, edgeLimit + zoomFrame.height());
      }
      else if(zoomFrame.top + zoomFrame.height() < surface.getHeight()*displayScale - edgeLimit)
      {
        if(debugLog) Log.d("UIMenu", "max top reached");
        zoomFrame = new Rect(zoomFrame.left, (int)(surface.getHeight()*displayScale - edgeLimit - zoomFrame.height()), zoomFrame.right, (int)(surface.getHeight()*displayScale - edgeLimit));
      }
    }
  }
  
  @Override
  public void onPurchaseFailed(String sku)
  {
  }

  /**
   * A trial shows the layer button's own image while it runs, as addCanvasButtons does with the
   * extra tools enabled; at its end the purchase image comes back unless the tools were bought.
   */
  @Override
  public void onTryOK()
  {
    if(layerButton != null) layerButton.setImageResource(R.drawable.canvas_bt_layer);
  }

  @Override
  public void onTryKO()
  {
  }

  @Override
  public void tryPeriodExpired()
  {
    if(layerButton != null && !Preferences.EXTRA_TOOLS_ENABLED) layerButton.setImageResource(R.drawable.sketches_plus_off);
  }
  
  /**
   * Returns the live map, not a copy.
   */
  public HashMap<Integer, Layer> getLayers(){ return layers;}
  
  /**
   * On loss of extra tools, for example a trial expiring, the advanced menu closes with no
   * animation, layers 2 and 3 show the locked ribbon and layer 1 is selected. Ribbons are only
   * updated while the panel exists; createLayerView sets them from Preferences when it builds the
   * panel.
   */
  @Override
  public void onProductAvailabilityChanged(String sku)
  {
      Log.d("UIMenu", "onProductAvailabilityChanged");
      
      // A purchase or a restored one unlocks the extra tools now; the tools read the flag next.
      if(iapManager.isProductPurchased(sku))
      {
        Preferences.EXTRA_TOOLS_ENABLED = true;
      }
      
      // Reached after a refund or a trial end with no purchase, since a purchase above has already
      // set the flag.
      if(!iapManager.isProductPurchased(sku) && !Preferences.EXTRA_TOOLS_ENABLED)
      {
        closeAdvMenuWithoutAnim();
        
        if(layerViewDisplayed)
        {
          for(int i = 2; i <= 3; i++)
          {
            // The ribbon id uses the layer's own number, which here matches the key i.
            int resID = getResources().getIdentifier("com.bribevel.sketches.lite:id/MA_imageView_xtoolsRibbon" + ((Layer) layers.get(i)).getNumber(), null, null);
            ImageView xToolsRibbon = (ImageView)layerView.findViewById(resID);
            xToolsRibbon.setVisibility(View.VISIBLE);
          }
        }
        
        ((Layer) layers.get(1)).setSelected(true);
      }
      else
      {
        if(layerViewDisplayed)
        {
          for(int i = 2; i <= 3; i++)
          {
            int resID = getResources().getIdentifier("com.bribevel.sketches.lite:id/MA_imageView_xtoolsRibbon" + ((Layer) layers.get(i)).getNumber(), null, null);
            ImageView xToolsRibbon = (ImageView)layerView.findViewById(resID);
            xToolsRibbon.setVisibility(View.GONE);
          }
        }
      }
  }

  /**
   * Clears layers 1 to 3 and flags each for saving through clearLayer.
   */
  public void clearAllLayers()
  {
    for(int i = 1; i <= 3; i++)
    {
      clearLayer(i);
    }
  }

  @Override
  public void finish()
  {
    // The surface is marked uninitialized before the activity finishes.
    if(surface != null)
    {
      surface.setSurfaceInitialized(false);
    }
    
    super.finish();
    
    exiting = false;
  }

  /**
   * Assumes the selected tool is a Brush; number 0 means no tool is selected. Each
   * seek bar is bound to the tool before its value is set from the tool's current size index.
   */
  public void initAdvMenu()
  {
    int selectedToolNumber = tempPrefs.getInt("selectedToolNumber", Preferences.SELECTED_TOOL_NUMBER_DEFAULT);
    
    if(selectedToolNumber != 0)
    {
      Brush currentTool = (Brush)tools[selectedToolNumber-1];
      
      opacitySeekBar.setAssociatedBrush(currentTool);
      opacitySeekBar.setProgressValue(currentTool.getOpacity(currentTool.getBrushSelectedPointNumber()));
      
      sizeSeekBar.setAssociatedBrush(currentTool);
      sizeSeekBar.setProgressValue(currentTool.getSize(currentTool.getBrushSelectedPointNumber()));
      
      // Multiply is stored per tool name, so each brush keeps its own setting.
      if(tempPrefs.getBoolean(currentTool.getToolName() + ".multiply", false)) 
      {
        multiplySelector.setImageResource(R.drawable.multiply_on);
      }
      else
      {
        multiplySelector.setImageResource(R.drawable.multiply_off);
      }
    }
    
    // The corner tool button is hidden while the advanced menu is set up.
    toolButton.setVisibility(View.INVISIBLE);
  }
  
  /**
   * Adds the purchase onboarding fragment over the root; each call adds a new instance.
   */
  public void showIAPOnboarding()
  {    
    FragmentTransaction ft = getFragmentManager().beginTransaction();
    
    ft.add(R.id.MA_rl_root, new IAPFragment(), "IAPOnboarding");
    
    ft.commit();
  }
  
  public boolean isToolsDisplayed()
  {
    return toolsDisplayed;
  }
  
  /**
   * Inverse of enableAdvPointMenuTouchListener; the root's own touch handling is on again.
   */
  public void clearMenuState()
  {
    menuActive = false;
    rootTouchListenerEnabled = true;
  }
  
  public void enableAdvPointMenuTouchListener()
  {
    rootTouchListenerEnabled = false;
    menuActive = true;
  }
  
  /**
   * Reports menuActive, which these two methods keep as the inverse of rootTouchListenerEnabled.
   */
  public boolean isAdvPointMenuTouchListenerEnabled()
  {
    return menuActive;
  }
  
  public ImageView getAdvPointMenuBrush()
  {
    return advPmBrush;
  }
  
  public ImageView getMultiplySelector()
  {
    return multiplySelector;
  }
  
  public Tool[] getTools()
  {
    return tools;
  }
  
  /**
   * Purchase results go to IapManager first, then the same result is checked for a drawing pick,
   * with no load callback.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) 
  {
    iapManager.manageOnActivityResultForPurchase(requestCode, resultCode, data);
    
    onActivityResult(requestCode, resultCode, data, (SaveManager.DrawingLoadedListener) null);
  }
  
  @Override
  public synchronized void onBackPressed()
  {
    // While the browser is visible, back hides it and shows the tools instead of leaving.
    if(getFragmentManager().findFragmentByTag(BrowserFragment.class.getName()).isVisible())
    {
      FragmentTransaction ft = getFragmentManager().beginTransaction();
      
      BrowserFragment bf = (BrowserFragment) getFragmentManager().findFragmentByTag(BrowserFragment.class.getName());
      
      ft.hide(bf);      
      
      ft.commit();
      
      // Runs the hide now, so the browser layout is reset on a fragment already hidden.
      getFragmentManager().executePendingTransactions();
      
      bf.getAdapter().resetBrowserLayout();
      
      showToolMenu();
    }
    else
    {
      if(exiting)
      {
        return;
      }
      
      exiting = true;
      
      // Tool 5 becomes the only selected tool before the exit.
      closeOtherTools(5);
      getToolByNumber(5).select();
      
      // Input stays blocked while the exit save runs.
      surface.setBlockingInteractions(true);
      
      int layersToBeSavedNb = calculateLayersToBeSaved();
      
      Log.d("UIMenu", "layersToBeSavedNb " + layersToBeSavedNb);
      
      // Cleared so the next create skips playLaunchAnimation(), which runs only while this is true.
      UIMenu.firstLoad = false;
      
      if(layersToBeSavedNb > 0)
      {
        // FullSaveListener gets the save view returned by displaySave, to follow the save to its
        // end.
        FullSaveListener callback = new FullSaveListener(this, saveManager.displaySave(root));
        callback.init();
        
        String drawingId = permPrefs.getString("activedrawingid", null);
        PreviewCallback previewCallback = new PreviewCallback(this, drawingId);
        // The preview is 72% of the surface size before Utils scaling. Example: a 1280 px
        // wide surface gives round(921.6) = 922.
        int w = Utils.pixelsToDpx(getApplicationContext(), Math.round(surface.getWidth() * 0.72f));
        int h = Utils.pixelsToDpy(getApplicationContext(), Math.round(surface.getHeight() * 0.72f));
        //Here we get the according canvas preview
        surface.getPreviewPNG(previewCallback, w, h);
        saveManager.save(drawingId, layers, surface, callback);
        
        // The onPause that follows sees this and skips its own save.
        saveRequested = true;
      }
      else
      {
        // Nothing changed, so the activity finishes without saving.
        finish();
      }
    }
  }
  
  /**
   * Order matters: layout and views first, then managers and purchase state, then preferences,
   * layers, canvas buttons, listeners and the tools, each step using fields the earlier ones set.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    // Crash reporting starts only outside the DEV stage.
    if (ApplicationConstants.APPLICATION_STAGE != ApplicationConstants$Stage.DEV)
    {
      Crashlytics.start(getApplicationContext());
    }
    
    // Held weakly so getUiMenu() does not keep a finished activity alive; getUiMenu() returns
    // null once it is collected.
    UIMenu.instance = new WeakReference(this);
    
    // Full-screen flags and a hidden action bar on API 16 and up.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
    { 
      getWindow().getDecorView().setSystemUiVisibility(
          View.SYSTEM_UI_FLAG_FULLSCREEN); 
      if(getActionBar() != null)
      {
        getActionBar().hide();
      }
    }
    
    Log.d("UIMenu", "android version " + android.os.Build.VERSION.SDK_INT);
    
    setContentView(R.layout.activity_main);
    
    this.root = (RelativeLayoutWithIntercept) findViewById(R.id.MA_rl_root);
    this.surface = (DrawingSurface) findViewById(R.id.MA_surfaceView_drawing);
    
    // Added hidden: the browser is shown when a pinch from the full view opens it.
    addBrowserFragment(true);
    
    saveManager = SaveManager.getInstance(getApplicationContext());
    mSoundManager = SoundManager.getInstance(getApplicationContext());
    
    iapManager = IapManager.getInstance(getApplicationContext());
    iapManager.addIapListener(this);
    iapManager.init();    
    Try1HourManager.getInstance(this).addBuyListener(this);
    
    // A purchase unlocks the extra tools; otherwise an unexpired trial time in the app properties
    // can.
    Preferences.EXTRA_TOOLS_ENABLED = iapManager.isProductPurchased(MySku.EXTRA_TOOLS.getSku());
    
    if(Preferences.EXTRA_TOOLS_ENABLED == false)
    {
      Properties p = Sketches.getApplication().getAppProperties();
      if(p.get("expiration_date") != null)
      {
        // The property is epoch milliseconds; a non-numeric value makes parseLong throw.
        long expirationDate = Long.parseLong(p.getProperty("expiration_date"));
        
        if(expirationDate > System.currentTimeMillis())
        {
          Preferences.EXTRA_TOOLS_ENABLED = true;
          
          AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
          
          // FLAG_UPDATE_CURRENT with request code 1 reuses one pending broadcast, so a later
          // launch updates it instead of adding another.
          PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(), 1, new Intent(Try1HourManager.INTENT_TRY1HOUR_EXPIRED), PendingIntent.FLAG_UPDATE_CURRENT);
          
          // An RTC alarm fires the expiry broadcast at that wall-clock time, which
          // purchaseReceiver listens for.
          am.set(AlarmManager.RTC, expirationDate, pi);
        }
      }
    } 

    registerReceiver(purchaseReceiver, new IntentFilter(Try1HourManager.INTENT_TRY1HOUR_EXPIRED));
    
    permPrefs = getSharedPreferences("permanent_settings", MODE_PRIVATE);
    tempPrefs = getSharedPreferences("temp_settings", MODE_PRIVATE);
   
    permPrefs.registerOnSharedPreferenceChangeListener(this);
    
    // Clearing tempPrefs makes every launch start with the default tool and layer 1.
    tempPrefs.edit().clear().commit();
    
    // The layer map comes from the surface and must exist before createLayerView, the save paths
    // and the selection below.
    layers = surface.createLayers();
    
    this.toolsContainer = (RelativeLayoutWithIntercept) findViewById(R.id.MA_rl_toolsContainer);
    this.drawingMenu = (LinearLayout) findViewById(R.id.MA_ll_drawingmenu);
    this.brushesContainer = (RelativeLayout) findViewById(R.id.MA_ll_brushesContainer);
    
    ImageView criterium = (ImageView) findViewById(R.id.MA_imageView_brush_criterium);
    ImageView rotring = (ImageView) findViewById(R.id.MA_imageView_brush_rotring);
    ImageView penInk02 = (ImageView) findViewById(R.id.MA_imageView_brush_pen_ink02);
    ImageView fineGrainPaint = (ImageView) findViewById(R.id.MA_imageView_brush_paint_fine);
    ImageView thickPen = (ImageView) findViewById(R.id.MA_imageView_brush_pen_paint);
    ImageView largePaintBrush = (ImageView) findViewById(R.id.MA_imageView_brush_paint_large);
    ImageView crayon = (ImageView) findViewById(R.id.MA_imageView_brush_crayon01);
    ImageView airbrush = (ImageView) findViewById(R.id.MA_imageView_brush_airbrush);
    
    ImageView letrasetBT = (ImageView) findViewById(R.id.MA_imageView_letraset);
    ImageView eraserBT = (ImageView) findViewById(R.id.MA_imageView_eraser);
    
    
    this.advPointMenuContainer = (RelativeLayout) findViewById(R.id.MA_rl_AdvPointMenuContainer);
    this.advPmBrush = (ImageView) findViewById(R.id.MA_imageView_AdvPM_brush);
    
    ImageView colorPickerSelector = (ImageView) findViewById(R.id.MA_imageView_colorPickerSelector);
        
    opacitySeekBar = (VerticalSeekBar) findViewById(R.id.MA_seekbar_opacity);
    sizeSeekBar = (VerticalSeekBar) findViewById(R.id.MA_seekbar_size);
    multiplySelector = (ImageView) findViewById(R.id.MA_imageView_multiplySelector);
    
    // Needs root and permPrefs, both set above.
    addCanvasButtons();
    
    undoManager = UndoManager.getInstance(this);
    undoManager.init();
    
    // With no saved drawings, a new one is created and made active, so resumeDrawing always has an
    // id to load.
    if(saveManager.getDrawingIds().length == 0)
    {
      String id = saveManager.createNewDrawing();
      permPrefs.edit().putString("activedrawingid", id).commit();
    }
    
    layers.get(1).setSelected(true);
    
    gestureListener = new ToolsGestureListener(this);
    gestureDetector = new GestureDetector(gestureListener);
    
    // The intercept listener sees touches before the root's children; the touch listener handles
    // those that reach the root.
    root.setOnInterceptTouchListener( new RootInterceptListener(this));
    
    root.setOnTouchListener( new RootTouchListener(this));
    
    drawingMenu.setOnTouchListener( new DrawingMenuTouchListener(this));
     
    toolsContainer.setOnInterceptTouchListener( new ToolsContainerInterceptListener(this));
    
    surface.setOnTouchListener(new SurfaceTouchListener(this));
    
    brushesContainer.setOnTouchListener(new BrushesContainerTouchListener(this));
    
    
    AdvMenuGestureListener advPointMenuGestureListener = new 
        AdvMenuGestureListener(this);
    
    // A separate detector so advanced menu gestures do not share state with the tools detector.
    final GestureDetector advPointMenuGestureDetector = new GestureDetector(advPointMenuGestureListener);
    
    advPointMenuContainer.setOnTouchListener(new AdvPointMenuTouchListener(this, advPointMenuGestureDetector));  
    
    advPmBrush.setOnTouchListener( new PressFeedbackTouchListener());
    advPmBrush.setOnClickListener(  new AdvBrushClickListener(this));

    colorPickerSelector.setOnTouchListener( new PressFeedbackTouchListener());
    
    colorPickerSelector.setOnClickListener(  new ColorPickerClickListener(this));
    
    opacitySeekBar.setSeekBarType(SeekBarType.OPACITY);
    
    sizeSeekBar.setSeekBarType(SeekBarType.SIZE);
        
    multiplySelector.setOnTouchListener( new PressFeedbackTouchListener());
    multiplySelector.setOnClickListener(  new MultiplyClickListener(this));       
    
    // The multiply button's own click sound is turned off.
    multiplySelector.setSoundEffectsEnabled(false);
    
    // Each tool gets its number, its image view and its off/on drawable pairs; the numbers here
    // are the ones stored as selectedToolNumber.
    Brush criteriumButton = new Brush("criterium", 1, criterium, new int[]{R.drawable.sketches_tool_criterium_off,R.drawable.sketches_tool_criterium_on}, new int[][]{{R.drawable.sketches_size_1_off, R.drawable.sketches_size_1_on},{R.drawable.sketches_size_2_off,R.drawable.sketches_size_2_on},{R.drawable.sketches_size_3_off,R.drawable.sketches_size_3_on}},false, this, false);
    Brush rotringButton = new Brush("rotring", 2, rotring, new int[]{R.drawable.sketches_tool_rotring_off,R.drawable.sketches_tool_rotring_on}, new int[][]{{R.drawable.sketches_size_1_off,R.drawable.sketches_size_1_on},{R.drawable.sketches_size_2_off,R.drawable.sketches_size_2_on},{R.drawable.sketches_size_3_off,R.drawable.sketches_size_3_on}}, true, this, false);
    Brush penInk02Button = new Brush("penInk02", 3, penInk02, new int[]{R.drawable.sketches_tool_pen_ink02_off,R.drawable.sketches_tool_pen_ink02_on}, new int[][]{{R.drawable.sketches_size_2_off,R.drawable.sketches_size_2_on},{R.drawable.sketches_size_3_off,R.drawable.sketches_size_3_on},{R.drawable.square_size_3_off,R.drawable.square_size_3_on},{R.drawable.square_size_4_off,R.drawable.square_size_4_on}}, true, this, false);
    Brush fineGrainPaintButton = new Brush("finepaint", 4, fineGrainPaint, new int[]{R.drawable.sketches_tool_paint_fine_off,R.drawable.sketches_tool_paint_fine_on}, new int[][]{{R.drawable.sketches_size_2_off,R.drawable.sketches_size_2_on},{R.drawable.sketches_size_3_off,R.drawable.sketches_size_3_on},{R.drawable.sketches_size_4_off,R.drawable.sketches_size_4_on}}, true, this, false);
    Brush thickPenButton = new Brush("penpaint", 5, thickPen, new int[]{R.drawable.sketches_tool_pen_paint_off,R.drawable.sketches_tool_pen_paint_on}, new int[][]{{R.drawable.speed_size0_off,R.drawable.speed_size0_on},{R.drawable.speed_size1_off,R.drawable.speed_size1_on},{R.drawable.speed_inv_size0_off,R.drawable.speed_inv_size0_on},{R.drawable.speed_inv_size1_off,R.drawable.speed_inv_size1_on}}, true, this, false);
    Brush largePaintBrushButton = new Brush("largepaint", 6, largePaintBrush, new int[]{R.drawable.sketches_tool_paint_large_off,R.drawable.sketches_tool_paint_large_on,R.drawable.sketches_tool_paint_large_on}, new int[][]{{R.drawable.sketches_size_2_off,R.drawable.sketches_size_2_on},{R.drawable.sketches_size_3_off,R.drawable.sketches_size_3_on},{R.drawable.speed_inv_size0_off,R.drawable.speed_inv_size0_on},{R.drawable.speed_inv_size1_off,R.drawable.speed_inv_size1_on}}, true, this, false);
    Brush crayonButton = new Brush("chalk", 7, crayon, new int[]{R.drawable.sketches_tool_crayon01_off,R.drawable.sketches_tool_crayon01_on,R.drawable.sketches_tool_crayon01_on}, new int[][]{{R.drawable.sketches_size_1_off,R.drawable.sketches_size_1_on},{R.drawable.sketches_size_2_off,R.drawable.sketches_size_2_on},{R.drawable.sketches_size_3_off,R.drawable.sketches_size_3_on}}, true, this, false);
    Brush airbrushButton = new Brush("airbrush", 8, airbrush, new int[]{R.drawable.sketches_tool_airbrush_off,R.drawable.sketches_tool_airbrush_on,R.drawable.sketches_tool_airbrush_on}, new int[][]{{R.drawable.sketches_size_2_off,R.drawable.sketches_size_2_on},{R.drawable.sketches_size_3_off,R.drawable.sketches_size_3_on},{R.drawable.sketches_size_4_off,R.drawable.sketches_size_4_on}}, true, this, false);
    
    Letraset letrasetButton = new Letraset("letraset", 9, letrasetBT, new int[]{R.drawable.sketches_tool_letraset_patterns_off,R.drawable.sketches_tool_letraset_patterns_on,R.drawable.sketches_tool_letraset_patterns_on}, this, false);
    
    Eraser eraserButton = new Eraser("eraser", 10, eraserBT, new int[]{R.drawable.sketches_tool_eraser_off,R.drawable.sketches_tool_eraser_on}, new int[][]{{R.drawable.speed_size1_off,R.drawable.speed_size1_on},{R.drawable.sketches_size_2_off,R.drawable.sketches_size_2_on},{R.drawable.sketches_size_3_off,R.drawable.sketches_size_3_on},{R.drawable.eraser_blur_size_2_off,R.drawable.eraser_blur_size_2_on},{R.drawable.eraser_blur_size_3_off,R.drawable.eraser_blur_size_3_on}}, this, false);
    
    colorTool = new ColorBar("colortool", 11, this);
  
    // Tool number n must sit at index n-1; showToolMenu, hideToolMenu and initAdvMenu index
    // tools with selectedToolNumber - 1.
    tools[0] = criteriumButton;
    tools[1] = rotringButton;
    tools[2] = penInk02Button;
    tools[3] = fineGrainPaintButton;
    tools[4] = thickPenButton;
    tools[5] = largePaintBrushButton;
    tools[6] = crayonButton;
    tools[7] = airbrushButton;
    tools[8] = letrasetButton;

    tools[9] = eraserButton;
    tools[10] = colorTool;

    // Each tool is initialized against the root after the whole array is filled.
    criteriumButton.init(root);
    rotringButton.init(root);
    penInk02Button.init(root);
    fineGrainPaintButton.init(root);
    thickPenButton.init(root);
    largePaintBrushButton.init(root);
    crayonButton.init(root);
    airbrushButton.init(root);
    letrasetButton.init(root);
    eraserButton.init(root);
    colorTool.init(root);
    
    // Run after the tools are initialized, on the criterium view's params.
    positionCriterium();
    
    a.a.a.a_2.a((Context) UIMenu.this).b(0).a(3).c(
        2).a(true).b(false).a(new RateDialogClickListener(UIMenu.this)).a();
    
    a.a.a.a_2.a(UIMenu.this);
  }
  
  /**
   * Undoes onCreate's registrations, releases managers, the surface and the tools, and drops the
   * surface view.
   */
  @Override
  protected void onDestroy()
  {
    Log.d("UIMenu", "onDestroy");
    
    BitmapCacheManager.getInstance().deleteCache();

    unregisterReceiver(purchaseReceiver);
    Try1HourManager.getInstance(this).removeTryListener(this);
    
    // Session choices are wiped so the next launch starts from defaults.
    tempPrefs.edit().clear().commit();
    
    // onPause reads this flag and skips its save once it is set.
    permPrefs.edit().putBoolean("UIMenu.destroyed", true).commit();
    
    saveManager.recycle();
    
    undoManager.recycle();
    
    mSoundManager.recycle();
    
    surface.recycle();
    
    for(Tool brushTool : tools)
    {
      brushTool.recycle();
    }
    
    // Listeners are removed by this class rather than by instance.
    iapManager.removeIapListenerListener(UIMenu.class);
    
    iapManager.release();
    
    root.removeView(surface);
    // The surface is dropped here, so nothing may use it after onDestroy.
    surface = null;
    
    System.gc();
    
    super.onDestroy();
  }
  
  /**
   * Shows the loader, blocks input and starts a save of the active drawing with its preview, then
   * cancels auto-save.
   */
  @Override
  protected void onPause()
  {
    Log.d("UIMenu", "onPause");
    super.onPause();
   
    String drawingId = permPrefs.getString("activedrawingid", null);
    
    if(!restoring)
    {
      loaderFragment.setImageResource(R.drawable.sketches_loader_android_working_1024);
      // executePendingTransactions shows the loader now rather than at a later frame.
      getFragmentManager().beginTransaction().show(loaderFragment).commit();
      getFragmentManager().executePendingTransactions();
    }

    surface.setBlockingInteractions(true);
    
    // Skipped after onDestroy has run, after back already started a save, and while restoring.
    if(!permPrefs.getBoolean("UIMenu.destroyed",false) && !saveRequested && !restoring)
    {
      PreviewCallback previewCallback = new PreviewCallback(this, drawingId);
      int w = Utils.pixelsToDpx(getApplicationContext(), Math.round(surface.getWidth() * 0.72f));
      int h = Utils.pixelsToDpy(getApplicationContext(), Math.round(surface.getHeight() * 0.72f));
      //Here we get the according canvas preview
      surface.getPreviewPNG(previewCallback, w, h);
      // saveTask is set before the save starts, so an onResume that arrives first defers to it.
      saveTask = new SaveOnPauseListener(this);
      saveTask.init(this);
      saveManager.save(drawingId, layers, surface, saveTask);
    }
    
    // Cancelled so the timer task does not run while paused; resumeDrawing schedules a new one.
    cancelAutoSave();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    
    // Looked up once by id; onPause and resumeDrawing both need it to be present.
    if(loaderFragment == null)
    {
      loaderFragment = (LoaderFragment)getFragmentManager().findFragmentById(R.id.MA_fragment_loader);
    }
    
    // A pending save resumes the drawing once it has finished
    if(saveTask != null)
    {
      saveTask.needsResume = true;
    }
    else
    {
      // No save pending, so the drawing resumes at once.
      resumeDrawing();
    }
  }

  /**
   * Removes the browser fragment before state is saved, so it is not restored from the bundle;
   * resumeDrawing adds it back when missing.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    FragmentManager fragmentManager = this.getFragmentManager();
    
    if(fragmentManager != null)
    {
      BrowserFragment bf = (BrowserFragment) fragmentManager.findFragmentByTag(BrowserFragment.class.getName());
      
      if(bf != null)
      {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        
        ft.remove(bf);      
        
        ft.commit();
        
        // Runs the removal now, before super saves the fragment state.
        fragmentManager.executePendingTransactions();
      }
    }
    
    super.onSaveInstanceState(outState);
  }
  
  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
  {
    // Keep these margins identical to the ones in addCanvasButtons. Only permPrefs is
    // registered, so keys from tempPrefs never arrive here.
    // The canvas buttons exist only with infoHelpEnabled (addCanvasButtons).
    if(key.compareTo("undoRedoEnabled") == 0 && infoButton != null)
    {
      RelativeLayout.LayoutParams infoParams = (RelativeLayout.LayoutParams)infoButton.getLayoutParams();
      
      RelativeLayout.LayoutParams helpParams = (RelativeLayout.LayoutParams)helpButton.getLayoutParams();
      
      RelativeLayout.LayoutParams canvasParams = (RelativeLayout.LayoutParams)layerButton.getLayoutParams();
      
      int undoRedoOffset = 0;
      
      // Reads the new value, treating a missing key as true, like addCanvasButtons.
      if(sharedPreferences.getBoolean(key, true))
      {
        undoRedoOffset = 2 * getResources().getDimensionPixelSize(R.dimen.undoredo_size);
      }
      
      infoParams.setMargins(0, undoRedoOffset + getResources().getDimensionPixelSize(R.dimen.layerbutton_size), 0, 0);
      helpParams.setMargins(0, undoRedoOffset + getResources().getDimensionPixelSize(R.dimen.infohelp_size) + getResources().getDimensionPixelSize(R.dimen.layerbutton_size), 0, 0);
      
      canvasParams.setMargins(0, undoRedoOffset, 0, 0);
      
      infoButton.setLayoutParams(infoParams);
      helpButton.setLayoutParams(helpParams);
      layerButton.setLayoutParams(canvasParams);
    }
  }
  
  public ColorBar getColorTool()
  {
    return colorTool;
  }
  
  public RelativeLayout getRoot()
  {
    return root;
  }
  
  public DrawingSurface getSurface()
  {
    return surface;
  }

  /**
   * Pauses the surface after a save and, if onResume came during it, resumes the drawing now.
   */
  public void onSaveFinished() {
    Log.d("UIMenu", "onSaveFinished");
    
    if(surface != null)
    {
      surface.onPause();
    }
    
    if(saveTask != null)
    {
      boolean resume = saveTask.needsResume;
      
      // Clear saveTask before calling onResume(). If it were still set, onResume() would only set
      // needsResume again, and resumeDrawing() would never run.
      saveTask = null;
      
      if(resume == true)
      {
        onResume();
      }
    }
  }
  
  /**
   * Unblocks the surface, loads the active drawing unless restoring, ensures the browser fragment
   * exists, refreshes purchases and schedules auto-save.
   */
  protected void resumeDrawing()
  {
    Log.d("UIMenu", "onResume ");
    
    super.onResume();
    
    // The loader stays shown until OnFirstLoadListener slides it away once the layers are loaded.
    surface.setBlockingInteractions(false);
    surface.onResume();
      
    // Reset before loading so the surface starts from a clean state.
    surface.resetSurface();
    
    String lastDrawingId = permPrefs.getString("activedrawingid", null);
    
    if(!restoring)
    {
      OnFirstLoadListener callback = new OnFirstLoadListener(this, loaderFragment, permPrefs, new FirstLoadFinishedListener(this));
      callback.init();
      saveManager.loadDrawing(lastDrawingId, surface, false, callback);
    }

    Fragment browser = getFragmentManager().findFragmentByTag(BrowserFragment.class.getName()); 
    if(browser == null)
    {
      // Re-added hidden when onSaveInstanceState removed it.
      addBrowserFragment(true);
    }
    
    restoring = false;
    
    // Purchases are re-queried on each resume, so availability changes made outside the app are
    // picked up.
    iapManager.getPurchases();
    
    // 300000 ms is five minutes.
    scheduleAutoSave(300000);  
  }
}
