package com.ixnetix.sketches.uimenu;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.ixnetix.sketches.Preferences;
import com.ixnetix.sketches.uimenu.utils.Utils;
import com.ixnetix.sketches.uimenu.widget.tools.Tool;
import com.bribevel.sketches.lite.R;

/**
 * Opens the left tool panel by swipe or drag from the left edge and closes it by swiping left over
 * the panel.
 */
public class ToolsGestureListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * Both thresholds are in dp. OPEN is the width of the left edge zone where opening gestures
     * must start, and also the minimum horizontal travel. CLOSE is the zone width where closing
     * gestures must start.
     */
    public static final int FLING_CLOSE_THRESHOLD = 126;
    public static final int FLING_OPEN_THRESHOLD = 20;

    /**
     * Horizontal speed in dp per second. Scrolls at or above it are rejected and left to onFling.
     */
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    final UIMenu menu;
    private boolean isScrollingInside = false;

    public ToolsGestureListener(UIMenu menu) {
        super();
        this.menu = menu;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = false;
        // e1 may be null, so the last recorded down event is used instead.
        if (e1 == null)
            e1 = menu.lastDownEvent;

        // 1/ if the speed on X is above threshold AND scrolling is not on the tools
        if (Math.abs(Utils.pixelsToDp(menu.getApplicationContext(), (int) velocityX)) >= SWIPE_THRESHOLD_VELOCITY && !isScrollingInside) {
            int[] drawingMenuPosition = new int[2];
            menu.drawingMenu.getLocationOnScreen(drawingMenuPosition);
            // Flings that start above or below the drawing menu are ignored.
            if (e1.getY() < drawingMenuPosition[1] || e1.getY() > drawingMenuPosition[1] + menu.drawingMenu.getHeight()) {
                result = false;
            } else {
                // 1.1/ if the gesture starts at the left edge and it is a quick swipe to the right, opens the popup
                float diffX = Utils.pixelsToDp(menu.getApplicationContext(), (int) (e2.getX() - e1.getX()));
                double swipeAngle = Utils.angleBetweenLineAndX(e1.getX(), e1.getY(), e2.getX(), e2.getY());
                // While moving is enabled, flings never open or close the panel.
                if (menu.moveEnabled) {
                    result = false;
                } else if (diffX >= 0 && !menu.toolsDisplayed && Math.abs(diffX) >= FLING_OPEN_THRESHOLD
                        && Utils.pixelsToDp(menu.getApplicationContext(), (int) e1.getAxisValue(MotionEvent.AXIS_X)) <= FLING_OPEN_THRESHOLD
                        && swipeAngle < Math.PI / 2) {
                    menu.showToolMenu();
                    result = true;
                }
                // 1.1/ if the gesture is on the menu and it is a quick swipe to the left, closes the popup
                else if (menu.zooming == false && menu.moveEnabled == false && menu.toolsDisplayed && diffX < 0 && Math.abs(diffX) >= FLING_OPEN_THRESHOLD
                        && Utils.pixelsToDp(menu.getApplicationContext(), (int) e1.getAxisValue(MotionEvent.AXIS_X)) <= FLING_CLOSE_THRESHOLD
                        && swipeAngle < Math.PI / 2) {
                    menu.hideToolMenu(true);
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean result = true;
        // Measures from lastDownEvent rather than e1, so lastDownEvent must be set before any
        // scroll.
        MotionEvent startEvent = menu.lastDownEvent;

        // 1/ if the scroll speed is above a threshold, does not use it
        float velocityX = Math.abs(e2.getX() - startEvent.getX()) / ((e2.getEventTime() - startEvent.getEventTime()) / 1000f);
        velocityX = Utils.pixelsToDp(menu.getApplicationContext(), (int) velocityX);
        // With zero elapsed time the division gives infinity or NaN, so the speed check is skipped
        // in that case.
        if (((e2.getEventTime() - startEvent.getEventTime()) / 1000f) != 0 && velocityX >= SWIPE_THRESHOLD_VELOCITY) {
            result = false;
        }
        // if the menu is animated, don't use the scroll
        else if (menu.toolsContainer.getAnimation() != null
                && menu.toolsContainer.getAnimation().hasStarted() && !menu.toolsContainer.getAnimation().hasEnded()) {
            result = false;
        }
        // if we are swiping the tool menu, don't use the scroll
        else if (menu.swipeToolToCloseRunning) {
            result = false;
        }
        // if the gesture is on top or bottom of the toolbar, discards
        else {
            int[] drawingMenuPosition = new int[2];
            menu.drawingMenu.getLocationOnScreen(drawingMenuPosition);
            if (startEvent.getY() < drawingMenuPosition[1] || startEvent.getY() > drawingMenuPosition[1] + menu.drawingMenu.getHeight())
                result = false;
            // elif zooming, discard
            else {
                if (menu.zooming) {
                    result = false;
                }
                // elif the popup is closed and the scroll is on the left (0 to 20 dp), manage with scroll
                else if (!menu.toolsDisplayed && Utils.pixelsToDp(menu.getApplicationContext(), (int) startEvent.getX()) <= FLING_OPEN_THRESHOLD && !menu.moveEnabled) {
                    // Stays true until setScrollingInside(false); until then onFling ignores every
                    // swipe.
                    isScrollingInside = true;
                    // The stored tool number is 1-based, 0 means none, and 5 is the default. tools
                    // is indexed by number minus 1.
                    int previousToolIndex = menu.tempPrefs.getInt("selectedToolNumber", Preferences.SELECTED_TOOL_NUMBER_DEFAULT);
                    // unselect the previously selected tool
                    if (previousToolIndex != 0 && distanceX >= 0) {
                        menu.tools[previousToolIndex - 1].unselect();
                    }

                    // distanceX is the previous X minus the current X, so dragging right increases
                    // newX. The result is clamped to the range from tools_marginLeft to 0.
                    float newX = menu.toolsContainer.getX() - distanceX;
                    if (newX > 0.0f)
                        newX = 0.0f;
                    else if (newX < menu.getResources().getDimensionPixelSize(R.dimen.tools_marginLeft))
                        newX = menu.getResources().getDimensionPixelSize(R.dimen.tools_marginLeft);
                    menu.toolsContainer.setX(newX);
                }
                // elif the popup is opened AND the scroll starts within the menu, manage with scroll
                else if (menu.toolsDisplayed && Utils.pixelsToDp(menu.getApplicationContext(), (int) startEvent.getAxisValue(MotionEvent.AXIS_X)) <= FLING_CLOSE_THRESHOLD && !menu.moveEnabled) {
                    isScrollingInside = true;
                    int previousToolIndex = menu.tempPrefs.getInt("selectedToolNumber", Preferences.SELECTED_TOOL_NUMBER_DEFAULT);
                    // unselect the previously selected tool
                    if (previousToolIndex != 0 && (menu.toolsContainer.getX() != 0.f || !(distanceX < 0))) {
                        menu.tools[previousToolIndex - 1].unselect();
                    }
                    float newX = menu.toolsContainer.getX() - distanceX;
                    // Within 40 dp (2 × OPEN) of tools_marginLeft, the previous tool's image
                    // slides to its unselected X.
                    if (previousToolIndex != 0 && newX < menu.getResources().getDimensionPixelSize(R.dimen.tools_marginLeft) + Utils.dpToPixels(menu.getApplicationContext(), FLING_OPEN_THRESHOLD * 2)) {
                        ImageView imageView = menu.tools[previousToolIndex - 1].getToolImage();
                        Animator slideUnselected = ObjectAnimator.ofFloat(imageView, "X", imageView.getX(), menu.getResources().getDimensionPixelSize(R.dimen.brush_not_selected_x))
                                .setDuration(menu.getResources().getInteger(R.integer.brush_duration_unselected));
                        slideUnselected.start();
                    }

                    if (Utils.pixelsToDp(menu.getApplicationContext(), (int) startEvent.getAxisValue(MotionEvent.AXIS_X)) <= FLING_CLOSE_THRESHOLD) {
                        if (newX > 0.0f)
                            newX = 0.0f;
                        else if (newX < menu.getResources().getDimensionPixelSize(R.dimen.tools_marginLeft))
                            newX = menu.getResources().getDimensionPixelSize(R.dimen.tools_marginLeft);
                        menu.toolsContainer.setX(newX);
                    }
                } else if (Utils.pixelsToDp(menu.getApplicationContext(), (int) e2.getX()) <= FLING_CLOSE_THRESHOLD && !menu.zooming) { //swipe close left panel
                    menu.hideToolMenu(false);
                    result = false;
                }
            }
        }
        return result;
    }

    public boolean isScrollingInside() {
        return isScrollingInside;
    }

    public void setScrollingInside(boolean scrollingInside) {
        isScrollingInside = scrollingInside;
    }

}
