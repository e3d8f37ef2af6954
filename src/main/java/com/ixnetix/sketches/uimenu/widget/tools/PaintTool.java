/*
 * Shared setup for paint tools. init finds this tool's menu and container views by resource names
 * built from toolNumber and restores a saved selection, rewriting the selection keys in the temp
 * settings. It also makes the container swallow touches while the menu is open. It expects a
 * layout that contains views named after the tool number.
 */
package com.ixnetix.sketches.uimenu.widget.tools;

import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixnetix.sketches.Preferences;
import com.ixnetix.sketches.uimenu.UIMenu;

public abstract class PaintTool extends Tool {
	
	public PaintTool(String toolName, int toolNumber, ImageView toolImage,
			int[] toolImageIds, UIMenu uiMenu, boolean hasPopupMenu) {
		super(toolName, toolNumber, toolImage, toolImageIds, uiMenu, hasPopupMenu);
	}
	
	public void init(View view) {
		super.init();
		
		// Ids are resolved by name, so tool number 3 looks up MA_ll_pointmenu3_container and
		// MA_ll_pointmenu3.
		LinearLayout llContainer = (LinearLayout) view.findViewById(context.getResources().getIdentifier(
				"com.bribevel.sketches.lite:id/MA_ll_pointmenu" + toolNumber + "_container", null, null));
		toolMenu = (LinearLayout) view.findViewById(context.getResources().getIdentifier(
				"com.bribevel.sketches.lite:id/MA_ll_pointmenu" + toolNumber, null, null));
		
		// When this tool was the saved selection it comes back half-open and rewrites the selected
		// name, number and state, resetting the selected tip to 1.
		if (tempSettings.getInt("selectedToolNumber", Preferences.SELECTED_TOOL_NUMBER_DEFAULT) == toolNumber) {
			toolImage.setImageResource(toolImageIds[getPopupMode()]);
			setToolState(Tool.ToolState.UNSELECTED);
			
			// Store this tool as the selected one, with its state and tip
			SharedPreferences.Editor editor = tempSettings.edit();
			editor.putString("selectedToolName", toolName);
			editor.putInt("selectedToolNumber", toolNumber);
			editor.putString(toolName + ".state", Tool.ToolState.UNSELECTED.name());
			editor.putInt(toolName + ".selectedTip", 1);
			editor.commit();
		}
		
		llContainer.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches are consumed only when the menu exists and sits at X 0, fully open.
				return getToolMenu() != null && getToolMenu().getX() == 0;
			}
		});
		
		// The platform click sound is turned off for the tool icon.
		toolImage.setSoundEffectsEnabled(false);
	}

}
